/*
 * Tests the tree-list screens in both storage modes, JSON files and SQL rows, and the tree rules
 * behind them: counting generations, choosing a root, finding and repairing reference errors,
 * relations between persons and upcoming birthdays. Every tree is built from GEDCOM text, PETROVI
 * or a variant made by string replacement, parsed by gedcom and written by albero as tree 1 in
 * whichever mode the store currently selects, then registered in Globale.preferenze. setUp points
 * GlobalBar at the database path for the mode and builds the SQL tables before each test. Screens
 * are driven through helpers that click and drain the main looper; prossima and aspetta poll until
 * background work starts the next screen, failing the test after 20 seconds.
 */
package selrivan.familymeviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuAdapter;

import com.google.android.material.navigation.NavigationView;

import org.apache.commons.io.FileUtils;
import org.folg.gedcom.model.Gedcom;
import org.folg.gedcom.parser.JsonParser;
import org.folg.gedcom.parser.ModelParser;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import selrivan.familymeviewer.constants.Relation;

/** The tree lists (jobs 1, 10, 11 and 12 of the trees issue) and the rules of U they rest on. */
@RunWith(RobolectricTestRunner.class)
public class TreesTest {

    /** Three generations; Olga's birth date is filled in. I1 died. */
    static final String PETROVI = "0 HEAD\n1 CHAR UTF-8\n"
            + "0 @I1@ INDI\n1 NAME Ivan /Petrov/\n1 SEX M\n1 BIRT\n2 DATE 1 JAN 1920\n1 DEAT\n2 DATE 1 JUN 1990\n1 FAMS @F1@\n"
            + "0 @I2@ INDI\n1 NAME Vera /Petrova/\n1 SEX F\n1 FAMS @F1@\n"
            + "0 @I3@ INDI\n1 NAME Olga /Petrova/\n1 SEX F\n1 BIRT\n2 DATE %s\n1 FAMC @F1@\n1 FAMS @F2@\n"
            + "0 @I4@ INDI\n1 NAME Boris /Ivanov/\n1 SEX M\n1 FAMS @F2@\n"
            + "0 @I5@ INDI\n1 NAME Nina /Ivanova/\n1 SEX F\n1 FAMC @F2@\n"
            + "0 @F1@ FAM\n1 HUSB @I1@\n1 WIFE @I2@\n1 CHIL @I3@\n"
            + "0 @F2@ FAM\n1 HUSB @I4@\n1 WIFE @I3@\n1 CHIL @I5@\n0 TRLR\n";

    /**
     * The application context, set in setUp; it supplies resources, the views albero builds
     * outside any activity, and the database helper's context.
     */
    Application app;

    /**
     * Order matters here: mode must be set before getDB_PATH computes the path from it, the
     * MyFiles folder and DatabaseHelper need that path, and onCreate is run by hand on the
     * writable database so the tables exist before any list screen queries them.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GlobalBar.mode = "selrivan.familymeedit";
        GlobalBar.eMailG = "";
        GlobalBar.dirMyFiles = "MyFiles";
        GlobalBar.DB_PATH = GlobalBar.getDB_PATH(GlobalBar.mode);
        new File(GlobalBar.DB_PATH + "MyFiles").mkdirs();
        GlobalBarSQL.db = new DatabaseHelper(app, GlobalBar.DB_PATH);
        GlobalBarSQL.db.onCreate(GlobalBarSQL.db.getWritableDatabase());
        // Tests call Globale.preferenze right away (aggiungi, getAlbero, salva), so avvia has to
        // leave it set; gc is cleared afterwards so each test loads or builds its own tree.
        Globale.avvia(true);
        Globale.gc = null;
        // The birthday flag and message are reset so one test's birthday text can't satisfy
        // another's assertions; ShadowToast.reset does the same for the toasts read by
        // getTextOfLatestToast.
        GlobalBar.bShowBirthday = false;
        GlobalBar.PorukaBirthdayG = "";
        ShadowToast.reset();
    }

    // ---------------------------------------------------------------- job 1

    @Test
    public void firstTreeIsTheExample() {
        // The empty list starts AlberoNuovoAssets, which installs the example tree and returns to
        // AlberiLokal; the rebuilt list then shows that tree's card.
        AlberiLokal lista = Robolectric.buildActivity(AlberiLokal.class).setup().get();
        Intent esempio = prossima(lista, AlberoNuovoAssets.class);
        Intent ritorno = prossima(Robolectric.buildActivity(AlberoNuovoAssets.class, esempio).setup().get(), AlberiLokal.class);
        lista = Robolectric.buildActivity(AlberiLokal.class, ritorno).setup().get();
        assertEquals("FamilyMe", testo(lista, R.id.albero_titolo));
        // the example asset: 12 persons in 4 generations, 6 women and 6 men, one dead
        String dati = testo(lista, R.id.albero_dati);
        assertTrue(dati, dati.contains(app.getString(R.string.persons) + ": 12"));
        assertTrue(dati, dati.contains("♀: 6 ♂: 6"));
        assertTrue(dati, dati.contains("✝: 1"));
        assertTrue(dati, dati.contains(app.getString(R.string.generations) + ": 4"));
    }

    @Test
    public void firstTreeIsTheExampleSQL() {
        // Storing "modeSQL" under the key modeSQL is how these tests select SQL mode, the same
        // value that makes izlaznaalberi give the SQL list classes.
        GlobalBarTyny.setStringTinyDB("modeSQL", "modeSQL");
        Activity a = Robolectric.buildActivity(AlberiLokalSQL.class).setup().get();
        Intent i = prossima(a, AlberoNuovoAssetsSQL.class);
        i = prossima(Robolectric.buildActivity(AlberoNuovoAssetsSQL.class, i).setup().get(), AlberiLokalSQL.class);
        // the tree has no rows yet: the list has them made from MyFiles/FamilyMe.zip
        i = prossima(Robolectric.buildActivity(AlberiLokalSQL.class, i).setup().get(), AlberiDirListSQL.class);
        // The directory list is handed the tree's name in an extra named after its own class.
        assertEquals("FamilyMe", i.getStringExtra("AlberiDirListSQL"));
        i = prossima(Robolectric.buildActivity(AlberiDirListSQL.class, i).setup().get(), AlberiPhotoImport.class);
        i = prossima(Robolectric.buildActivity(AlberiPhotoImport.class, i).setup().get(), AlberiLokalSQL.class);
        a = Robolectric.buildActivity(AlberiLokalSQL.class, i).setup().get();
        // After the photo import the SQL rows must hold the example's 12 persons in 4 generations,
        // the same counts the JSON card shows.
        assertEquals(12, GlobalBarSQL.db.getRodoslovCount("FamilyMe"));
        assertEquals(4, GlobalBarSQL.db.getGenerazioniCount("FamilyMe"));
        assertEquals("FamilyMe", testo(a, R.id.albero_titolo));
        assertTrue(testo(a, R.id.albero_dati).contains(app.getString(R.string.FeaturesFamilyMe00)));
    }

    // ---------------------------------------------------------------- job 10

    @Test
    public void renameFixShareAndDeleteATree() throws Exception {
        // Boris names a family that does not exist
        albero("Petrovi", String.format(PETROVI, "1 JAN 1950").replace("1 FAMS @F2@\n0 @I5@", "1 FAMS @F2@\n1 FAMS @F9@\n0 @I5@"));
        // The ids passed to menu() are the card popup's items: 3 checks for errors, 7 and 77 share
        // the tree as a zip and as GEDCOM, 2 renames and 8 deletes, as the assertions after each
        // call show.
        AlberiLokal a = Robolectric.buildActivity(AlberiLokal.class).setup().get();

        menu(a, 3);
        AlertDialog errori = (AlertDialog) ShadowDialog.getLatestDialog();
        // errors_found is a format string; the extra FAMS to the missing F9 gives one error, and
        // after the positive button repairs it the toast reports zero.
        assertEquals(app.getString(R.string.errors_found, 1), ((TextView) errori.findViewById(android.R.id.message)).getText().toString());
        premi(errori.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(app.getString(R.string.errors_found, 0), ShadowToast.getTextOfLatestToast());
        // Reading tree 1 back from its file shows the repair was saved: I4 keeps a single
        // spouse-family reference.
        assertEquals(1, Globale.leggiJson(1).getPerson("I4").getSpouseFamilyRefs().size());

        menu(a, 7);
        // The zip offered to the share chooser must hold the GEDCOM export and tree.json;
        // try-with-resources closes it before the next menu action.
        try (ZipFile zip = new ZipFile(condiviso(a, "Petrovi.zip"))) {
            assertTrue(zip.getEntry("Petrovi.ged") != null && zip.getEntry("tree.json") != null);
        }
        menu(a, 77);
        // The GEDCOM export is parsed back and must still list all five persons.
        Gedcom ged = new ModelParser().parseGedcom(condiviso(a, "Petrovi.ged"));
        assertEquals(5, ged.getPeople().size());

        menu(a, 2);
        AlertDialog nome = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) nome.findViewById(R.id.nuovo_nome_albero)).setText(" Ivanovi ");
        premi(nome.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Ivanovi", Globale.preferenze.getAlbero(1).nome);
        assertEquals("Ivanovi", testo(a, R.id.albero_titolo));

        // Deleting the only tree empties the preference list, removes 1.json and starts Start.
        menu(a, 8);
        premi(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Start.class.getName(), prossima(a).getComponent().getClassName());
        assertTrue(Globale.preferenze.alberi.isEmpty());
        assertFalse(new File(GlobalBar.DB_PATH, "1.json").exists());
    }

    /** The edit list's rename dialog is the one shown, so the keyboard's Done renames. */
    @Test
    public void renameWithTheDoneKey() throws Exception {
        rinominaConDone(Alberi.class);
    }

    /** The same in the SQL edit list. */
    @Test
    public void renameWithTheDoneKeySQL() throws Exception {
        GlobalBarTyny.setStringTinyDB("modeSQL", "modeSQL");
        rinominaConDone(AlberiSQL.class);
    }

    /** Renames tree 1 in the list's rename dialog (menu 2) with the keyboard's Done. */
    void rinominaConDone(Class<? extends Activity> lista) throws Exception {
        // Builds tree 1 in the current mode and opens the given list before calling up the rename
        // dialog.
        albero("Petrovi", String.format(PETROVI, "1 JAN 1950"));
        Activity a = Robolectric.buildActivity(lista).setup().get();
        menu(a, 2);
        EditText nome = ShadowDialog.getLatestDialog().findViewById(R.id.nuovo_nome_albero);
        nome.setText("Ivanovi");
        // onEditorAction delivers IME_ACTION_DONE as the keyboard would; no button is pressed, so
        // the rename has to come from the field's editor action.
        nome.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper();
        assertEquals("Ivanovi", Globale.preferenze.getAlbero(1).nome);
    }

    /** With two trees the card shows the first, the one its tap and menu act on. */
    @Test
    public void theCardShowsTheTreeItActsOn() throws Exception {
        albero("Petrovi", String.format(PETROVI, "1 JAN 1950"));
        // Tree 2 is only an entry in the preference list, with no file or rows, and it is added
        // after tree 1; the card must still pick tree 1.
        Globale.preferenze.aggiungi(new Armadio.Cassetto(2, "Altri", null, 0, 1, null, null, 0, null));
        Globale.preferenze.salva();
        assertEquals("Petrovi", testo(Robolectric.buildActivity(AlberiLokal.class).setup().get(), R.id.albero_titolo));
        assertEquals("Petrovi", testo(Robolectric.buildActivity(Alberi.class).setup().get(), R.id.albero_titolo));
    }

    @Test
    public void theCardShowsTheTreeItActsOnSQL() throws Exception {
        GlobalBarTyny.setStringTinyDB("modeSQL", "modeSQL");
        albero("Petrovi", String.format(PETROVI, "1 JAN 1950"));
        Globale.preferenze.aggiungi(new Armadio.Cassetto(2, "Altri", null, 0, 1, null, null, 0, null));
        Globale.preferenze.salva();
        AlberiSQL a = Robolectric.buildActivity(AlberiSQL.class).setup().get();
        assertEquals("Petrovi", testo(a, R.id.albero_titolo));
        // The SQL card counts the five persons from tree 1's rows.
        assertTrue(testo(a, R.id.albero_dati).startsWith(app.getString(R.string.persons) + ": 5"));
        assertEquals("Petrovi", testo(Robolectric.buildActivity(AlberiLokalSQL.class).setup().get(), R.id.albero_titolo));
    }

    @Test
    public void renameFixAndDeleteATreeSQL() throws Exception {
        GlobalBarTyny.setStringTinyDB("modeSQL", "modeSQL");
        // The same dangling F9 reference as the JSON test; here the repair must reach the split
        // JSON that GlobalBarSQL.leggiJson reads.
        albero("Petrovi", String.format(PETROVI, "1 JAN 1950").replace("1 FAMS @F2@\n0 @I5@", "1 FAMS @F2@\n1 FAMS @F9@\n0 @I5@"));
        AlberiLokalSQL a = Robolectric.buildActivity(AlberiLokalSQL.class).setup().get();

        menu(a, 3);
        AlertDialog errori = (AlertDialog) ShadowDialog.getLatestDialog();
        premi(errori.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(app.getString(R.string.errors_found, 0), ShadowToast.getTextOfLatestToast());
        // the repair reached the saved tree
        assertEquals(1, GlobalBarSQL.leggiJson(1, null).getPerson("I4").getSpouseFamilyRefs().size());

        menu(a, 2);
        AlertDialog nome = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) nome.findViewById(R.id.nuovo_nome_albero)).setText("Ivanovi");
        premi(nome.getButton(DialogInterface.BUTTON_POSITIVE));
        // the card still counts the persons, now under the new name
        assertTrue(testo(a, R.id.albero_dati).startsWith(app.getString(R.string.persons) + ": 5"));
        // After the rename the rows are counted under the new name, so the SQL rows follow the
        // tree's name.
        assertEquals(5, GlobalBarSQL.db.getRodoslovCount("Ivanovi"));

        menu(a, 8);
        premi(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Start.class.getName(), prossima(a).getComponent().getClassName());
        assertTrue(Globale.preferenze.alberi.isEmpty());
    }

    // ---------------------------------------------------------------- job 11

    @Test
    public void birthdaysBannerAndDialog() throws Exception {
        // The date filled into PETROVI is today forty years back, so I3 has a birthday today at
        // age 40 and the banner must name her with it.
        albero("Petrovi", String.format(PETROVI, data(Calendar.getInstance(), -40)));
        AlberiLokal a = Robolectric.buildActivity(AlberiLokal.class).setup().get();
        TextView banner = a.findViewById(R.id.showMessageBirthday);
        // The banner appears after background work, so the test polls for it instead of checking
        // once.
        aspetta(() -> banner.getVisibility() == View.VISIBLE);
        assertTrue(banner.getText().toString().contains("Olga Petrova (40)"));
        a.findViewById(R.id.btMessageBirthday).performClick();
        // The banner button opens an alert dialog; only its negative button is pressed here.
        premi(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        // the menu's "birthdays" opens the dialog
        ShadowAlertDialog.reset();
        menu(a, 27);
        aspetta(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Olga Petrova"));
        premi(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The positive button stores -14 as the ordering value and I3 as the position, both under
        // keys built from mode and tree name, then opens Principe.
        assertEquals(-14, (int) GlobalBarTyny.getIntTinyDB("ordine" + GlobalBar.mode + "Petrovi"));
        assertEquals("I3", GlobalBarTyny.getStringTinyDB("posizioneid" + GlobalBar.mode + "Petrovi"));
        assertEquals(Principe.class.getName(), prossima(a).getComponent().getClassName());
    }

    @Test
    public void birthdaysBannerAndDialogSQL() throws Exception {
        GlobalBarTyny.setStringTinyDB("modeSQL", "modeSQL");
        // SQLite's date('now') is in UTC
        albero("Petrovi", String.format(PETROVI, data(Calendar.getInstance(TimeZone.getTimeZone("UTC")), -40)));
        AlberiLokalSQL a = Robolectric.buildActivity(AlberiLokalSQL.class).setup().get();
        TextView banner = a.findViewById(R.id.showMessageBirthday);
        aspetta(() -> banner.getVisibility() == View.VISIBLE);
        assertTrue(banner.getText().toString().contains("Olga Petrova"));
        ShadowAlertDialog.reset();
        menu(a, 27);
        aspetta(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        premi(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The SQL list stores its ordering value under a key with "Force" after "ordine".
        assertEquals(-14, (int) GlobalBarTyny.getIntTinyDB("ordineForce" + GlobalBar.mode + "Petrovi"));
        assertEquals(Principe.class.getName(), prossima(a).getComponent().getClassName());
    }

    // ---------------------------------------------------------------- job 12

    @Test
    public void switchJsonAndSqlFromTheDrawer() throws Exception {
        albero("Petrovi", String.format(PETROVI, "1 JAN 1950"));
        AlberiLokal json = Robolectric.buildActivity(AlberiLokal.class).setup().get();
        // The drawer dialog's positive button switches to SQL: modeSQL is stored, Start opens and
        // izlaznaalberi now gives the SQL list.
        cassetto(json, android.app.AlertDialog.BUTTON_POSITIVE);
        assertEquals("modeSQL", GlobalBarTyny.getStringTinyDB("modeSQL"));
        assertEquals(Start.class.getName(), prossima(json).getComponent().getClassName());
        assertEquals(AlberiLokalSQL.class, GlobalBarLib.izlaznaalberi());
        // the JSON tree is gone: the SQL list starts from the example
        assertTrue(Globale.preferenze.alberi.isEmpty());
        // With the JSON tree dropped, the SQL list goes straight to the example installer.
        prossima(Robolectric.buildActivity(AlberiLokalSQL.class).setup().get(), AlberoNuovoAssetsSQL.class);

        // albero runs again, now in SQL mode, so tree 1 gets its rows.
        albero("Petrovi", String.format(PETROVI, "1 JAN 1950"));
        AlberiLokalSQL sql = Robolectric.buildActivity(AlberiLokalSQL.class).setup().get();
        assertTrue(testo(sql, R.id.albero_dati).startsWith(app.getString(R.string.persons) + ": 5"));
        // Tapping the card opens Principe, whose fragment in contenitore_fragment is expected to
        // be AnagrafeSQL in SQL mode and Anagrafe in JSON mode.
        sql.findViewById(R.id.pezzo_albero).performClick();
        assertTrue(persone(prossima(sql, Principe.class)) instanceof AnagrafeSQL);

        // The neutral button switches back to JSON mode, leaving modeSQL stored as empty.
        cassetto(sql, android.app.AlertDialog.BUTTON_NEUTRAL);
        assertEquals("", GlobalBarTyny.getStringTinyDB("modeSQL"));
        assertEquals(AlberiLokal.class, GlobalBarLib.izlaznaalberi());
        albero("Petrovi", String.format(PETROVI, "1 JAN 1950"));
        json = Robolectric.buildActivity(AlberiLokal.class).setup().get();
        json.findViewById(R.id.pezzo_albero).performClick();
        assertTrue(persone(prossima(json, Principe.class)) instanceof Anagrafe);
    }

    // ---------------------------------------------------------------- rules of U

    @Test
    public void relationsAndTheirNames() throws Exception {
        // Ivan has Olga with Vera and Petr with Zoya: Petr is Olga's half-brother
        Globale.gc = gedcom(String.format(PETROVI, "1 JAN 1950").replace("1 FAMS @F1@\n0 @I2@", "1 FAMS @F1@\n1 FAMS @F3@\n0 @I2@")
                .replace("0 TRLR", "0 @I6@ INDI\n1 NAME Zoya /Orlova/\n1 SEX F\n1 FAMS @F3@\n"
                        + "0 @I7@ INDI\n1 NAME Petr /Petrov/\n1 SEX M\n1 FAMC @F3@\n"
                        + "0 @I8@ INDI\n1 NAME Lev /Petrov/\n1 FAMC @F1@\n"
                        + "0 @F3@ FAM\n1 HUSB @I1@\n1 WIFE @I6@\n1 CHIL @I7@\n0 TRLR")
                .replace("1 CHIL @I3@\n", "1 CHIL @I3@\n1 CHIL @I8@\n"));
        // Each row pairs a person with the string-resource name expected for that person's
        // relation to I3; null expects 0, given for I6, mother of the half-brother, and for I3
        // herself. I8 has no SEX line and is expected as sibling, while I7, male and a child of I1
        // in F3, is expected as half_brother.
        String[][] attesi = {
                {"I1", "father"}, {"I2", "mother"}, {"I8", "sibling"}, {"I7", "half_brother"},
                {"I4", "husband"}, {"I5", "daughter"}, {"I6", null}, {"I3", null}};
        for (String[] atteso : attesi) {
            Relation r = U.getRelacione4Persons(Globale.gc.getPerson("I3"), Globale.gc.getPerson(atteso[0]));
            int ruolo = U.getRuolo4Persons(Globale.gc.getPerson(atteso[0]), r);
            // getIdentifier turns the expected name into a string id, and the person's id serves
            // as the assert message so a failing row is named.
            assertEquals(atteso[0], atteso[1] == null ? 0 : app.getResources().getIdentifier(atteso[1], "string", app.getPackageName()), ruolo);
        }
        // Seen from I1, I7 is expected to be a CHILD.
        assertEquals(Relation.CHILD, U.getRelacione4Persons(Globale.gc.getPerson("I1"), Globale.gc.getPerson("I7")));
    }

    @Test
    public void generationsAndRoot() throws Exception {
        // Boris's parents come in: from Nina up to them and to Ivan it is three generations
        Gedcom gc = gedcom(String.format(PETROVI, "1 JAN 1950").replace("0 TRLR",
                "0 @I9@ INDI\n1 NAME Oleg /Ivanov/\n1 FAMS @F4@\n0 @F4@ FAM\n1 HUSB @I9@\n1 CHIL @I4@\n0 TRLR")
                .replace("1 FAMS @F2@\n0 @I5@", "1 FAMS @F2@\n1 FAMC @F4@\n0 @I5@"));
        // The longest chains are I9, I4, I5 and I1, I3, I5, three persons each, so the expected
        // count is 3 from either end.
        assertEquals(3, U.quanteGenerazioni(gc, "I5"));
        assertEquals(3, U.quanteGenerazioni(gc, "I9"));
        // In this small tree only I1 and I2 are linked and I3 stands alone, so the count from I2
        // is expected to be 2.
        assertEquals(2, U.quanteGenerazioni(gedcom("0 HEAD\n0 @I1@ INDI\n1 FAMS @F1@\n0 @I2@ INDI\n1 FAMC @F1@\n"
                + "0 @I3@ INDI\n0 @F1@ FAM\n1 HUSB @I1@\n1 CHIL @I2@\n0 TRLR"), "I2"));
        // the root kept for the tree wins while it is in the tree, else the first person
        Globale.preferenze.aggiungi(new Armadio.Cassetto(1, "Petrovi", null, "I4", 0));
        assertEquals("I4", U.trovaRadiceSet(gc, "Petrovi"));
        assertEquals("I1", U.trovaRadiceSet(gc, "Altri"));
        Globale.preferenze.getAlbero(1).radice = "I77";
        assertEquals("I1", U.trovaRadiceSet(gc, "Petrovi"));
        // An empty Gedcom is expected to give no root, and 0 generations below.
        assertNull(U.trovaRadiceSet(new Gedcom(), "Petrovi"));
        assertEquals(0, U.quanteGenerazioni(new Gedcom(), null));
    }

    @Test
    public void errorsAreCountedAndAllRepairedAtOnce() throws Exception {
        Gedcom gc = gedcom(String.format(PETROVI, "1 JAN 1950")
                // Nina's parent family listed twice, and a child that Vera's family does not know
                .replace("1 FAMC @F2@\n0 @F1@", "1 FAMC @F2@\n1 FAMC @F2@\n0 @F1@")
                .replace("1 FAMC @F1@\n1 FAMS @F2@", "1 FAMC @F1@\n1 FAMC @F5@\n1 FAMS @F2@")
                // a family of one, and a family naming a person who does not name it
                .replace("0 TRLR", "0 @F5@ FAM\n1 HUSB @I4@\n0 @F6@ FAM\n1 WIFE @I2@\n1 CHIL @I5@\n0 TRLR"));
        // The stored root I99 is not in the tree, which is one of the counted errors; after the
        // repair I1 is expected as root.
        Globale.preferenze.aggiungi(new Armadio.Cassetto(1, "Petrovi", null, "I99", 0));
        // the root, the duplicate FAMC, F5 and Olga's reference to it, F6's two references
        assertEquals(6, U.trovaErroricorreggi(gc, 1, false));
        // the repairs leave F6 empty: it goes too
        assertEquals(7, U.trovaErroricorreggi(gc, 1, true));
        // A second check after the repair is expected to find nothing left.
        assertEquals(0, U.trovaErroricorreggi(gc, 1, false));
        assertEquals("I1", Globale.preferenze.getAlbero(1).radice);
        assertEquals(1, gc.getPerson("I5").getParentFamilyRefs().size());
        assertEquals(1, gc.getPerson("I3").getParentFamilyRefs().size());
        assertNull(gc.getFamily("F5"));
        assertNull(gc.getFamily("F6"));
        // F1 keeps its husband, wife and one child, three references, so the repairs removed none
        // of its valid ones.
        assertEquals(3, gc.getFamily("F1").getHusbandRefs().size() + gc.getFamily("F1").getWifeRefs().size() + gc.getFamily("F1").getChildRefs().size());
    }

    @Test
    public void birthdaysUntilTheEndOfNextMonthNearestFirst() throws Exception {
        // Dates are built around today: tomorrow, the last day of next month, the day after that,
        // yesterday, a month-and-year date, and today for a dead person. If today is 15 March,
        // ultimo becomes 30 April and fuori 1 May; the message must list today's, tomorrow's and
        // ultimo's in that order and leave the others out.
        Calendar oggi = Calendar.getInstance();
        Calendar domani = (Calendar) oggi.clone();
        domani.add(Calendar.DAY_OF_MONTH, 1);
        Calendar ultimo = (Calendar) oggi.clone();
        ultimo.set(Calendar.DAY_OF_MONTH, 1);
        ultimo.add(Calendar.MONTH, 2);
        Calendar fuori = (Calendar) ultimo.clone();
        ultimo.add(Calendar.DAY_OF_MONTH, -1);
        Calendar ieri = (Calendar) oggi.clone();
        ieri.add(Calendar.DAY_OF_MONTH, -1);
        // The DEAT lines are appended after I6's birth lines, so they belong to that last person.
        Globale.gc = gedcom("0 HEAD\n"
                + persona("I1", "Ultimo", data(ultimo, -30)) + persona("I2", "Domani", data(domani, -20))
                + persona("I3", "Fuori", data(fuori, -20)) + persona("I4", "Ieri", data(ieri, -20))
                + persona("I5", "Mese", new SimpleDateFormat("MMM yyyy", Locale.ENGLISH).format(domani.getTime()))
                + persona("I6", "Morto", data(oggi, -80)) + "1 DEAT\n2 DATE 1 JAN 2000\n0 TRLR");
        U.birthdayNotifyTapped();
        // The message is read from GlobalBar.PorukaBirthdayG after the call, and the nearest
        // person, I6, from the store.
        String m = GlobalBar.PorukaBirthdayG;
        assertTrue(m, m.indexOf("Morto") < m.indexOf("Domani") && m.indexOf("Domani") < m.indexOf("Ultimo"));
        assertFalse(m, m.contains("Fuori") || m.contains("Ieri") || m.contains("Mese"));
        // the dead show their years, the living the age they reach
        assertTrue(m, m.contains((oggi.get(Calendar.YEAR) - 80) + "–2000"));
        assertTrue(m, m.contains("Domani (20)"));
        assertEquals("I6", GlobalBarTyny.getStringTinyDB("posizioneidrodj" + GlobalBar.mode + U.getCassettoNome()));
    }

    // ---------------------------------------------------------------- wrong results seen

    @Test
    public void deletingATreeRemovesItsRowsSQL() throws Exception {
        GlobalBarTyny.setStringTinyDB("modeSQL", "modeSQL");
        albero("Petrovi", String.format(PETROVI, "1 JAN 1950"));
        AlberiLokalSQL a = Robolectric.buildActivity(AlberiLokalSQL.class).setup().get();
        menu(a, 8);
        premi(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // After deletion neither the individual rows nor the rodoslov rows may remain for the
        // tree's name.
        assertEquals(0, GlobalBarSQL.db.getIndividuiCountSQL("Petrovi"));
        assertEquals(0, GlobalBarSQL.db.getRodoslovCount("Petrovi"));
    }

    /** In December, when it was seen, next month's birthdays are January's: the rest of December's come first. */
    @Test
    public void birthdaysNearestFirstSQL() throws Exception {
        GlobalBarTyny.setStringTinyDB("modeSQL", "modeSQL");
        // SQLite's date('now') is in UTC
        Calendar fine = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // fine is the month's last day and primo the next month's first; fine's birthday is the
        // nearer one, so it must come first and be the position stored.
        fine.set(Calendar.DAY_OF_MONTH, fine.getActualMaximum(Calendar.DAY_OF_MONTH));
        Calendar primo = (Calendar) fine.clone();
        primo.add(Calendar.DAY_OF_MONTH, 1);
        albero("Petrovi", "0 HEAD\n" + persona("I1", "Primo", data(primo, -20)) + persona("I2", "Fine", data(fine, -30)) + "0 TRLR");
        // The tree is read back from its split JSON so Globale.gc holds what the SQL list would
        // load.
        Globale.gc = GlobalBarSQL.leggiJson(1, null);
        GlobalBarSQL.birthdayNotifyTapped();
        String m = GlobalBar.PorukaBirthdayG;
        assertTrue(m, m.indexOf("Fine") < m.indexOf("Primo"));
        assertEquals("I2", GlobalBarTyny.getStringTinyDB("posizioneidrodj" + GlobalBar.mode + "Petrovi"));
    }

    /** Two photos of one person are no error; the same one named twice is, and the repair drops that reference. */
    @Test
    public void distinctPhotosAreNoErrorSQL() throws Exception {
        // I1 names M1, M2 and M1 again; only the repeated M1 counts, so one error is expected and
        // the repair keeps M1 then M2 in that order.
        Globale.gc = gedcom("0 HEAD\n0 @I1@ INDI\n1 NAME Ivan /Petrov/\n1 OBJE @M1@\n1 OBJE @M2@\n1 OBJE @M1@\n"
                + "0 @M1@ OBJE\n1 FILE a.jpg\n0 @M2@ OBJE\n1 FILE b.jpg\n0 TRLR\n");
        Globale.preferenze.aggiungi(new Armadio.Cassetto(1, "Petrovi", null, "I1", 0));
        assertEquals(1, GlobalBarSQL.trovaErroricorreggi(1, false));
        GlobalBarSQL.trovaErroricorreggi(1, true);
        List<String> refs = new ArrayList<>();
        for (org.folg.gedcom.model.MediaRef r : Globale.gc.getPerson("I1").getMediaRefs())
            refs.add(r.getRef());
        assertEquals(List.of("M1", "M2"), refs);
    }

    /** A part of the tree that can't be written leaves the tree whole, ends the save and is reported. */
    @Test
    public void aPartNotWrittenKeepsItsPersonsSQL() throws Exception {
        Gedcom gc = gedcom(String.format(PETROVI, "1 JAN 1950"));
        // 1_1.json can't be written: a folder has its name
        new File(GlobalBar.DB_PATH, "1_1.json/x").mkdirs();
        // CriticPeopleNumber is lowered to 2 so the five persons are split over several part
        // files, the first of them 1_1.json; finally restores the old value so other tests are
        // unaffected.
        int parte = GlobalBarSQL.CriticPeopleNumber;
        GlobalBarSQL.CriticPeopleNumber = 2;
        try {
            GlobalBarSQL.saveSplitJson(gc);
            fail("not reported");
        } catch (java.io.IOException atteso) {
        } finally {
            GlobalBarSQL.CriticPeopleNumber = parte;
        }
        // After the failure the Gedcom still holds all five persons, and no later part file was
        // written.
        assertEquals(5, gc.getPeople().size());
        assertFalse(new File(GlobalBar.DB_PATH, "1_2.json").exists());
    }

    /** Without its file, the card still counts the tree's rows; a person without sex is no woman. */
    @Test
    public void cardOfATreeWithoutItsFileSQL() throws Exception {
        GlobalBarTyny.setStringTinyDB("modeSQL", "modeSQL");
        // Removing the SEX line from I5 leaves two women and two men among five persons; the card
        // is then counted from the SQL rows after 1.json is deleted.
        albero("Petrovi", String.format(PETROVI, "1 JAN 1950").replace("Nina /Ivanova/\n1 SEX F\n", "Nina /Ivanova/\n"));
        new File(GlobalBar.DB_PATH, "1.json").delete();
        String dati = GlobalBarSQL.scriviDati(app, Globale.preferenze.getAlbero(1));
        assertTrue(dati, dati.startsWith(app.getString(R.string.persons) + ": 5"));
        assertTrue(dati, dati.contains("♀: 2 ♂: 2"));
    }

    // ---------------------------------------------------------------- helpers

    /** Tree 1 as the imports leave it, in SQL mode with its rows. */
    void albero(String nome, String ged) throws Exception {
        // In SQL mode the tree goes to split JSON plus SQL rows with I1 as root, otherwise to a
        // single 1.json; either way entry 1 is added and saved, and gc is cleared so screens load
        // the tree from storage.
        Gedcom gc = gedcom(ged);
        if (U.modoSQL()) {
            GlobalBarSQL.saveSplitJson(gc);
            GlobalBarSQL.db.saveGedcomtSQL(gc, nome, GlobalBarSQL.db.getWritableDatabase(), "I1",
                    new ProgressBar(app), new TextView(app), new TextView(app), new TextView(app));
        } else {
            FileUtils.writeStringToFile(new File(GlobalBar.DB_PATH, "1.json"), new JsonParser().toJson(gc), "UTF-8");
        }
        // The person count kept in the entry comes from the parsed tree.
        Globale.preferenze.aggiungi(new Armadio.Cassetto(1, nome, null, gc.getPeople().size(), 3, "I1", null, 0, null));
        Globale.preferenze.salva();
        Globale.gc = null;
    }

    static Gedcom gedcom(String ged) throws Exception {
        // createIndexes runs after parsing so getPerson and getFamily can look up records by id.
        Gedcom gc = new ModelParser().parseGedcom(new ByteArrayInputStream(ged.getBytes(StandardCharsets.UTF_8)));
        gc.createIndexes();
        return gc;
    }

    static String persona(String id, String nome, String nato) {
        // Writes only a name and a birth date; callers may append lines such as DEAT, which then
        // belong to the last person written.
        return "0 @" + id + "@ INDI\n1 NAME " + nome + "\n1 BIRT\n2 DATE " + nato + "\n";
    }

    /** The day of c, anni years earlier, as GEDCOM writes it. */
    static String data(Calendar c, int anni) {
        // Works on a clone so the caller's calendar stays as it was; the formatter takes c's time
        // zone, so a UTC calendar gives the UTC day. For 5 March with anni -40 the result is "5
        // MAR" and the year forty earlier.
        Calendar d = (Calendar) c.clone();
        d.add(Calendar.YEAR, anni);
        SimpleDateFormat f = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);
        f.setTimeZone(c.getTimeZone());
        return f.format(d.getTime()).toUpperCase();
    }

    static void premi(View bottone) {
        bottone.performClick();
        ShadowLooper.idleMainLooper();
    }

    static String testo(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks an item of the tree card's menu, an appcompat popup: its list is the last window added. */
    static void menu(Activity a, int id) {
        a.findViewById(R.id.albero_menu).performClick();
        // The popup is found by position: the last window view holds a container whose first child
        // is the ListView, and its MenuAdapter gives the Menu, so items run by id without clicking
        // rows.
        List<View> finestre = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        ViewGroup popup = (ViewGroup) ((ViewGroup) finestre.get(finestre.size() - 1)).getChildAt(0);
        Menu menu = ((MenuAdapter) ((ListView) popup.getChildAt(0)).getAdapter()).getAdapterMenu();
        menu.performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    /** The drawer's JSON/SQL item, answered with that button of its dialog. */
    static void cassetto(Activity a, int bottone) {
        // The activity itself is cast to the listener, so this works only for list screens that
        // implement OnNavigationItemSelectedListener; the item is handled without opening the
        // drawer.
        NavigationView nav = a.findViewById(R.id.nav_view);
        ((NavigationView.OnNavigationItemSelectedListener) a).onNavigationItemSelected(nav.getMenu().findItem(R.id.SQLorJSON));
        premi(ShadowAlertDialog.getLatestAlertDialog().getButton(bottone));
        ShadowLooper.idleMainLooper();
    }

    /** The file that the share chooser offers, and that it is the one named. */
    static File condiviso(Activity a, String nome) {
        Intent scelta = prossima(a);
        assertEquals(Intent.ACTION_CHOOSER, scelta.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT, and that intent carries the file's
        // URI in EXTRA_STREAM.
        Uri uri = ((Intent) scelta.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        File f = new File(U.uriPercorsoFile(uri));
        assertEquals(nome, f.getName());
        return f;
    }

    /** The person list that Principe shows. */
    static Object persone(Intent i) {
        // The activity is set up fully so its fragment is attached before the lookup.
        Principe p = Robolectric.buildActivity(Principe.class, i).setup().get();
        return p.getSupportFragmentManager().findFragmentById(R.id.contenitore_fragment);
    }

    static Intent prossima(Activity a, Class<?> attesa) {
        Intent i = prossima(a);
        assertEquals(attesa.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Waits for the background work to end, then gives the next screen. */
    static Intent prossima(Activity a) {
        // peekNextStartedActivity leaves the intent queued while waiting; getNextStartedActivity
        // then takes it off the queue.
        aspetta(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static void aspetta(BooleanSupplier fatto) {
        long fine = System.currentTimeMillis() + 20000;
        // Each pass drains the main looper and yields so background threads can post their
        // results; past 20 seconds the test fails.
        while (!fatto.getAsBoolean()) {
            if (System.currentTimeMillis() > fine)
                fail("timed out");
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
    }
}
