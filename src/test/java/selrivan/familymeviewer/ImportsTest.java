/*
 * Robolectric tests that drive the app's tree import, merge, renumbering and photo screens end to
 * end, in JSON mode and, after "modeSQL" is set in TinyDB, in SQL mode. Each test can seed tree 1
 * with albero, starts an activity, confirms its dialog with clickOK and answers its file picker
 * with scegli. It then waits with prossima for the next started screen and checks the preferences,
 * the stored JSON or SQL rows and the files under MyFiles. setUp resets the static GlobalBar,
 * GlobalBarSQL and Globale state before every test, because the screens read and write those
 * statics rather than anything owned by the test.
 */
package selrivan.familymeviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.apache.commons.io.FileUtils;
import org.folg.gedcom.model.Family;
import org.folg.gedcom.model.Gedcom;
import org.folg.gedcom.model.Person;
import org.folg.gedcom.parser.JsonParser;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Jobs 7, 8 and 9 of the trees issue: new tree and GEDCOM import, the saved-tree list, merge,
 *  renumbering and photo zips, in JSON and SQL mode. */
@RunWith(RobolectricTestRunner.class)
public class ImportsTest {

    /**
     * A small GEDCOM with a header, three people and one family F1 whose marriage is dated 1975.
     * Mario carries an OBJE with a Windows path, and the photo tests expect that link to end up
     * pointing at MyFiles/Foto/mario.jpg.
     */
    static final String ROSSI = "0 HEAD\n1 CHAR UTF-8\n"
            + "0 @I1@ INDI\n1 NAME Mario /Rossi/\n1 SEX M\n1 BIRT\n2 DATE 3 MAR 1950\n1 FAMS @F1@\n"
            + "1 OBJE\n2 FILE C:\\foto\\mario.jpg\n"
            + "0 @I2@ INDI\n1 NAME Anna /Bianchi/\n1 SEX F\n1 FAMS @F1@\n"
            + "0 @I3@ INDI\n1 NAME Luca /Rossi/\n1 SEX M\n1 FAMC @F1@\n"
            + "0 @F1@ FAM\n1 HUSB @I1@\n1 WIFE @I2@\n1 MARR\n2 DATE 1975\n1 CHIL @I3@\n0 TRLR\n";
    // ids with leading zeros, as many programs write them
    static final String VERDI = "0 HEAD\n1 CHAR UTF-8\n"
            + "0 @I01@ INDI\n1 NAME Carlo /Verdi/\n1 SEX M\n1 FAMS @F01@\n"
            + "0 @I02@ INDI\n1 NAME Rosa /Verdi/\n1 SEX F\n1 FAMC @F01@\n"
            + "0 @F01@ FAM\n1 HUSB @I01@\n1 CHIL @I02@\n0 TRLR\n";

    /**
     * The Robolectric application, used to build intents, to read string resources and to reach
     * the cache dir where test files are written.
     */
    Application app;

    @Before
    public void setUp() {
        // Everything below is static, so it must be set again for each test or one test's state
        // would leak into the next.
        app = RuntimeEnvironment.getApplication();
        // The mode string decides the folder that getDB_PATH returns, so it has to be set before
        // DB_PATH is computed on the next lines.
        GlobalBar.mode = "selrivan.familymeedit";
        GlobalBar.eMailG = "";
        GlobalBar.dirMyFiles = "MyFiles";
        GlobalBar.DB_PATH = GlobalBar.getDB_PATH(GlobalBar.mode);
        // as Start does: only MyFiles
        new File(GlobalBar.DB_PATH + "MyFiles").mkdirs();
        // A fresh DatabaseHelper for each test; onCreate is called by hand so the tables exist
        // before any SQL-mode test writes rows.
        GlobalBarSQL.db = new DatabaseHelper(app, GlobalBar.DB_PATH);
        GlobalBarSQL.db.onCreate(GlobalBarSQL.db.getWritableDatabase());
        Globale.avvia(true);
        // No tree is loaded at the start; the renumbering tests load Globale.gc themselves before
        // they open AlberoID2IFStandard.
        Globale.gc = null;
        // Clears the toasts so that getTextOfLatestToast, and the aspetta waits built on it, only
        // see toasts raised by this test.
        ShadowToast.reset();
    }

    // ---------------------------------------------------------------- job 7

    @Test
    public void newTreeReplacesTheTrees() throws Exception {
        // An old tree is seeded first, so the asserts that follow show the new tree replacing it:
        // one tree is left, and tree 1 is named Nuovo.
        albero("Vecchio", ROSSI);
        // In these tests NEWSHEET 1 opens the name dialog for an empty tree, while NEWSHEET 2
        // (through avvia) leads on to a file pick.
        AlberoNuovo a = Robolectric.buildActivity(AlberoNuovo.class,
                new Intent(app, AlberoNuovo.class).putExtra("NEWSHEET", 1)).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // OK with an empty name is refused: the empty_name toast appears and the dialog stays open
        // for another try.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.empty_name), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.nuovo_nome_albero)).setText(" Nuovo ");
        // The name is typed with spaces around it, and the stored name is expected to be the
        // trimmed "Nuovo".
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = prossima(a);
        assertEquals(AlberiLokal.class.getName(), next.getComponent().getClassName());
        assertEquals(1, Globale.preferenze.alberi.size());
        assertEquals("Nuovo", Globale.preferenze.getAlbero(1).nome);
        // The new tree is still a real GEDCOM: it has a header but holds no people.
        Gedcom gc = Globale.leggiJson(1);
        assertNotNull(gc.getHeader());
        assertEquals(0, gc.getPeople().size());
    }

    @Test
    public void newTreeSQL() {
        // Switches the app to SQL mode; this must happen before the activity is built.
        GlobalBarTyny.setStringTinyDB("modeSQL", "modeSQL");
        AlberoNuovoSQL a = Robolectric.buildActivity(AlberoNuovoSQL.class,
                new Intent(app, AlberoNuovoSQL.class).putExtra("NEWSHEET", 1)).setup().get();
        ((EditText) ShadowAlertDialog.getLatestDialog().findViewById(R.id.nuovo_nome_albero)).setText("Nuovo");
        clickOK();
        assertEquals(AlberiLokalSQL.class.getName(), prossima(a).getComponent().getClassName());
        // the list keeps the empty tree, it does not import the example tree instead
        AlberiLokalSQL l = Robolectric.buildActivity(AlberiLokalSQL.class).setup().get();
        // No started activity means that opening the list did not go off and import another tree
        // instead of the new one.
        assertNull(shadowOf(l).getNextStartedActivity());
        assertEquals("Nuovo", ((TextView) l.findViewById(R.id.albero_titolo)).getText().toString());
    }

    @Test
    public void importGedcomFile() throws Exception {
        // VERDI has two people and ROSSI has three, so the count of 3 proves the picked file
        // replaced the seeded tree.
        albero("Vecchio", VERDI);
        AlberoNuovo a = avvia(AlberoNuovo.class, 2);
        scegli(a, scrivi("Rossi.ged", ROSSI));
        assertEquals(AlberiPhotoImport.class.getName(), prossima(a).getComponent().getClassName());
        assertEquals(1, Globale.preferenze.alberi.size());
        assertEquals("Rossi", Globale.preferenze.getAlbero(1).nome);
        assertEquals(3, Globale.preferenze.getAlbero(1).individui);
        assertEquals("Mario /Rossi/", Globale.leggiJson(1).getPeople().get(0).getNames().get(0).getValue());
    }

    @Test
    public void importGedcomZipSQL() throws Exception {
        GlobalBarTyny.setStringTinyDB("modeSQL", "modeSQL");
        AlberoNuovoSQL a = avvia(AlberoNuovoSQL.class, 2);
        // The zip holds the GEDCOM and a photo under foto/; the photo is expected flattened into
        // MyFiles/Foto without that subfolder.
        scegli(a, zip(new File(app.getCacheDir(), "scelto.zip"), "Rossi.ged", ROSSI, "foto/mario.jpg", "JPG"));
        assertEquals(AlberiPhotoImport.class.getName(), prossima(a).getComponent().getClassName());
        assertEquals("Rossi", Globale.preferenze.getAlbero(1).nome);
        // SQL rows are counted by tree name, one for each of ROSSI's three people.
        assertEquals(3, GlobalBarSQL.db.getRodoslovCount("Rossi"));
        assertEquals(3, GlobalBarSQL.leggiJson(1, null).getPeople().size());
        assertTrue(new File(GlobalBar.DB_PATH + "MyFiles/Foto/mario.jpg").exists());
    }

    // ---------------------------------------------------------------- job 8

    @Test
    public void savedZipFromTheLocalList() throws Exception {
        // a tree saved as the tree menu saves it, on a device without the tree and its photos
        albero("Rossi", ROSSI);
        // The photo has to exist before the export so that it is packed with the tree.
        File foto = new File(GlobalBar.DB_PATH + "MyFiles/Foto/mario.jpg");
        FileUtils.writeStringToFile(foto, "JPG", StandardCharsets.UTF_8);
        U.esportaGedcom(1, "Rossi");
        // Deleting the Foto folder and restarting the globals stands for a device that has the
        // saved zip but neither the tree nor its photos.
        GlobalBar.eliminaFileCartelle(foto.getParentFile());
        Globale.avvia(true);
        // A FamilyMe.zip holding VERDI sits beside the export, yet the list is expected to show
        // only one entry, Rossi.
        zip(new File(GlobalBar.DB_PATH + "MyFiles", "FamilyMe.zip"), "FamilyMe.ged", VERDI);
        AlberiDirList a = Robolectric.buildActivity(AlberiDirList.class,
                new Intent(app, AlberiDirList.class).putExtra("noWITHemail", "1")).setup().get();
        ListView lista = a.findViewById(R.id.lista_alberi);
        // Makes the ListView build its child views, without which getChildAt would return nothing
        // to click.
        shadowOf(lista).populateItems();
        assertEquals(1, lista.getChildCount());
        assertEquals("Rossi", ((TextView) lista.getChildAt(0).findViewById(R.id.albero_titolo)).getText().toString());
        lista.getChildAt(0).performClick();
        assertEquals(AlberiPhotoImport.class.getName(), prossima(a).getComponent().getClassName());
        assertEquals("Rossi", Globale.preferenze.getAlbero(1).nome);
        assertEquals(3, Globale.leggiJson(1).getPeople().size());
        // Importing the saved zip has to bring the photo back into Foto.
        assertTrue(foto.exists());
    }

    @Test
    public void savedZipFromTheLocalListSQL() throws Exception {
        GlobalBarTyny.setStringTinyDB("modeSQL", "modeSQL");
        // Here the photo sits at the zip root instead of in a subfolder, and it must still land in
        // Foto.
        zip(new File(GlobalBar.DB_PATH + "MyFiles", "Rossi.zip"), "Rossi.ged", ROSSI, "mario.jpg", "JPG");
        AlberiDirListSQL a = Robolectric.buildActivity(AlberiDirListSQL.class).setup().get();
        ListView lista = a.findViewById(R.id.lista_alberi);
        shadowOf(lista).populateItems();
        lista.getChildAt(0).performClick();
        assertEquals(AlberiPhotoImport.class.getName(), prossima(a).getComponent().getClassName());
        assertEquals("Rossi", Globale.preferenze.getAlbero(1).nome);
        assertEquals(3, GlobalBarSQL.db.getRodoslovCount("Rossi"));
        assertTrue(new File(GlobalBar.DB_PATH + "MyFiles/Foto/mario.jpg").exists());
    }

    // ---------------------------------------------------------------- job 9

    @Test
    public void mergeTwoGedcomsThenRenumber() throws Exception {
        // The merge screen asks twice: each clickOK confirms a prompt, and each scegli then
        // answers a file pick.
        Albero2u1 a = Robolectric.buildActivity(Albero2u1.class).setup().get();
        clickOK();
        // The first file is a zip with Verdi (two people) and a photo; the second is plain ROSSI
        // with three people, so the merged tree 1 has 5.
        scegli(a, zip(new File(app.getCacheDir(), "uno.zip"), "Verdi.ged", VERDI, "carlo.png", "PNG"));
        clickOK();
        scegli(a, scrivi("Rossi.ged", ROSSI));
        Intent next = prossima(a);
        assertEquals(AlberoID2IFStandard.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(GlobalBar.DB_PATH + "MyFiles/Foto/carlo.png").exists());
        assertEquals(5, Globale.leggiJson(1).getPeople().size());

        // The renumbering screen gets the intent the merge produced, then passes on to the photo
        // screen, which ends on the local tree list.
        AlberoID2IFStandard r = Robolectric.buildActivity(AlberoID2IFStandard.class, next).setup().get();
        next = prossima(r);
        assertEquals(AlberiPhotoImport.class.getName(), next.getComponent().getClassName());
        AlberiPhotoImport f = Robolectric.buildActivity(AlberiPhotoImport.class, next).setup().get();
        assertEquals(AlberiLokal.class.getName(), prossima(f).getComponent().getClassName());

        Gedcom gc = Globale.leggiJson(1);
        assertNotNull(gc.getHeader());
        // Builds the id lookup tables that getFamily and the getters resolving refs through gc
        // rely on.
        gc.createIndexes();
        List<String> ids = new ArrayList<>();
        for (Person p : gc.getPeople())
            ids.add(p.getId());
        // Verdi's two people come first and Rossi's three follow, and all five are renumbered I1
        // to I5 in that order.
        assertEquals(List.of("I1", "I2", "I3", "I4", "I5"), ids);
        assertEquals("F1", gc.getFamilies().get(0).getId());
        // every family still joins its people
        for (Family fam : gc.getFamilies())
            for (Person p : fam.getHusbands(gc))
                assertTrue(p.getSpouseFamilies(gc).contains(fam));
        // F1 is Verdi's family, so its husband and child are Carlo and Rosa after renumbering.
        assertEquals("Carlo /Verdi/", gc.getFamilies().get(0).getHusbands(gc).get(0).getNames().get(0).getValue());
        assertEquals("Rosa /Verdi/", gc.getFamilies().get(0).getChildren(gc).get(0).getNames().get(0).getValue());
        // the second file's family keeps its marriage
        assertEquals("1975", gc.getFamily("F2").getEventsFacts().get(0).getDate());
    }

    @Test
    public void importPhotoZipThenFindMedia() throws Exception {
        albero("Rossi", ROSSI);
        // The zip holds an image inside album/ and a text file; only the image is expected in
        // Foto, with the folder dropped.
        AlberoImportPhotoZip a = Robolectric.buildActivity(AlberoImportPhotoZip.class).setup().get();
        clickOK();
        scegli(a, zip(new File(app.getCacheDir(), "foto.zip"), "album/mario.jpg", "JPG", "leggimi.txt", "testo"));
        Intent next = prossima(a);
        assertEquals(AlberiPhotoImport.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(GlobalBar.DB_PATH + "MyFiles/Foto/mario.jpg").exists());
        assertFalse(new File(GlobalBar.DB_PATH + "MyFiles/Foto/leggimi.txt").exists());

        AlberiPhotoImport f = Robolectric.buildActivity(AlberiPhotoImport.class, next).setup().get();
        prossima(f);
        // After AlberiPhotoImport runs, I1's OBJE, once a Windows path, holds the full path of the
        // copied photo.
        String file = Globale.leggiJson(1).getPerson("I1").getMedia().get(0).getFile();
        assertEquals(new File(GlobalBar.DB_PATH + "MyFiles/Foto/mario.jpg").getPath(), file);
    }

    /** Back while the photos are saved does not open the tree list a second time. */
    @Test
    public void backWhilePhotosAreSavedOpensTheListOnce() throws Exception {
        albero("Rossi", ROSSI);
        // AsyncTask work is collected here instead of being run, so back can be pressed before the
        // saving starts.
        List<Runnable> lavori = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(lavori::add);
        AlberiPhotoImport f = Robolectric.buildActivity(AlberiPhotoImport.class).setup().get();
        // Back is pressed while the save is still pending.
        f.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The collected task runs on its own thread, so aspetta can keep idling the main looper
        // while it works.
        new Thread(lavori.get(0)).start();
        assertEquals(AlberiLokal.class.getName(), prossima(f).getComponent().getClassName());
        // progressBarPriprema going null is taken as the save having finished; after that, no
        // second list may have been started.
        aspetta(() -> GlobalBar.progressBarPriprema == null);
        assertNull(shadowOf(f).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void fileWithoutHeadIsRefused() throws Exception {
        // Removes the header lines, so the file parses into people but has no HEAD.
        String senzaHead = ROSSI.replace("0 HEAD\n1 CHAR UTF-8\n", "");
        albero("Vecchio", VERDI);
        AlberoNuovo a = avvia(AlberoNuovo.class, 2);
        scegli(a, scrivi("Rossi.ged", senzaHead));
        // A refused import ends on the local list with the invalid_gedcom toast, and the old tree
        // keeps its name.
        assertEquals(AlberiLokal.class.getName(), prossima(a).getComponent().getClassName());
        assertEquals(app.getString(R.string.invalid_gedcom), ShadowToast.getTextOfLatestToast());
        assertEquals("Vecchio", Globale.preferenze.getAlbero(1).nome);

        // the saved list says so too, from its worker thread
        ShadowToast.reset();
        // The same headerless text, now zipped in MyFiles, is offered through the saved-tree list.
        zip(new File(GlobalBar.DB_PATH + "MyFiles", "Rossi.zip"), "Rossi.ged", senzaHead);
        AlberiDirList l = Robolectric.buildActivity(AlberiDirList.class).setup().get();
        ListView lista = l.findViewById(R.id.lista_alberi);
        shadowOf(lista).populateItems();
        lista.getChildAt(0).performClick();
        prossima(l);
        assertEquals(app.getString(R.string.invalid_gedcom), ShadowToast.getTextOfLatestToast());
    }

    /** A refused zip from the saved lists leaves the trees there were, and says why. */
    @Test
    public void refusedZipsLeaveTheTrees() throws Exception {
        albero("Vecchio", VERDI);
        // A zip whose GEDCOM entry is plain text; the same file is rewritten on each pass of the
        // loop below.
        File zip = zip(new File(GlobalBar.DB_PATH + "MyFiles", "Rossi.zip"), "Rossi.ged", "non un albero");
        AlberiDirList l = Robolectric.buildActivity(AlberiDirList.class).setup().get();
        ListView lista = l.findViewById(R.id.lista_alberi);
        shadowOf(lista).populateItems();
        lista.getChildAt(0).performClick();
        prossima(l);
        // Only some toast is required here, not a particular text.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals("Vecchio", Globale.preferenze.getAlbero(1).nome);

        // the import list, from its worker thread: a file without a header, then one that is no GEDCOM
        for (String ged : new String[]{ROSSI.replace("0 HEAD\n1 CHAR UTF-8\n", ""), "non un albero"}) {
            // Clears the toast left by the previous pass, or the wait below would return at once.
            ShadowToast.reset();
            // Rewrites the existing zip so that it now holds this pass's text.
            zip(zip, "Rossi.ged", ged);
            AlberiImportLocal i = Robolectric.buildActivity(AlberiImportLocal.class).setup().get();
            lista = i.findViewById(R.id.lista_alberi);
            shadowOf(lista).populateItems();
            lista.getChildAt(0).performClick();
            // This list reports on a worker thread, so the test waits for the toast rather than
            // for a started screen.
            aspetta(() -> ShadowToast.getTextOfLatestToast() != null);
            // Only the headerless variant starts with "0 @I1@", so the invalid_gedcom text is
            // checked for that one; the plain-text one only needs a toast.
            if (ged.startsWith("0 @I1@"))
                assertEquals(app.getString(R.string.invalid_gedcom), ShadowToast.getTextOfLatestToast());
            assertEquals("Vecchio", Globale.preferenze.getAlbero(1).nome);
            // VERDI's two people are still stored, so neither refused zip touched tree 1.
            assertEquals(2, Globale.leggiJson(1).getPeople().size());
        }
    }

    @Test
    public void refusedZipLeavesTheTreesSQL() throws Exception {
        GlobalBarTyny.setStringTinyDB("modeSQL", "modeSQL");
        albero("Verdi", VERDI);
        zip(new File(GlobalBar.DB_PATH + "MyFiles", "Rossi.zip"), "Rossi.ged", ROSSI.replace("0 HEAD\n1 CHAR UTF-8\n", ""));
        // No list item is tapped here; the extra names the zip, and the screen goes on to import
        // it directly.
        AlberiDirListSQL a = Robolectric.buildActivity(AlberiDirListSQL.class,
                new Intent(app, AlberiDirListSQL.class).putExtra("AlberiDirListSQL", "Rossi")).setup().get();
        // Even the refused import moves on to the photo screen, yet the Verdi tree and its rows
        // have to stay as they were.
        assertEquals(AlberiPhotoImport.class.getName(), prossima(a).getComponent().getClassName());
        assertEquals("Verdi", Globale.preferenze.getAlbero(1).nome);
        assertEquals(2, GlobalBarSQL.db.getRodoslovCount("Verdi"));
        assertEquals(2, GlobalBarSQL.leggiJson(1, null).getPeople().size());
    }

    @Test
    public void renumberingTwiceStartsAtOne() throws Exception {
        // ROSSI has ids starting at I1 and VERDI has zero-padded ids, so both rounds must end with
        // I1 and F1 first.
        for (String ged : new String[]{ROSSI, VERDI}) {
            // Each round restarts the globals so the second renumbering does not build on the
            // first one.
            Globale.avvia(true);
            albero("Albero", ged);
            // Built without an intent, the renumbering screen works on Globale.gc, so the tree is
            // loaded into it first.
            Globale.gc = Globale.leggiJson(1);
            AlberoID2IFStandard r = Robolectric.buildActivity(AlberoID2IFStandard.class).setup().get();
            clickOK();
            prossima(r);
            assertEquals("I1", Globale.gc.getPeople().get(0).getId());
            assertEquals("F1", Globale.gc.getFamilies().get(0).getId());
        }
    }

    // ---------------------------------------------------------------- wrong results seen

    @Test
    public void standardIdsKeepTheFamilysEvents() throws Exception {
        // Ids P10, P11 and G7 have to become I1, I2 and F1, while the family keeps its marriage
        // date, its note and its husband ref.
        albero("Albero", "0 HEAD\n0 @P10@ INDI\n1 NAME Ivo /Kos/\n1 FAMS @G7@\n0 @P11@ INDI\n1 NAME Eva /Kos/\n1 FAMS @G7@\n"
                + "0 @G7@ FAM\n1 HUSB @P10@\n1 WIFE @P11@\n1 MARR\n2 DATE 20 AUG 1970\n1 NOTE Nozze\n0 TRLR\n");
        Globale.gc = Globale.leggiJson(1);
        AlberoID2IFStandard r = Robolectric.buildActivity(AlberoID2IFStandard.class).setup().get();
        clickOK();
        prossima(r);
        Family f1 = Globale.gc.getFamily("F1");
        assertEquals("20 AUG 1970", f1.getEventsFacts().get(0).getDate());
        assertEquals("Nozze", f1.getNotes().get(0).getValue());
        assertEquals("I1", f1.getHusbandRefs().get(0).getRef());
    }

    /** A copy of the tree that can't be read leaves the tree as it was loaded, and the user is told. */
    @Test
    public void failedRenumberingKeepsTheTree() throws Exception {
        albero("Albero", VERDI);
        Globale.gc = Globale.leggiJson(1);
        // After the tree is loaded, its stored JSON is replaced with "{", a copy that can't be
        // parsed.
        FileUtils.writeStringToFile(new File(GlobalBar.DB_PATH, "1.json"), "{", "UTF-8");
        AlberoID2IFStandard r = Robolectric.buildActivity(AlberoID2IFStandard.class).setup().get();
        clickOK();
        AlberiPhotoImport f = Robolectric.buildActivity(AlberiPhotoImport.class, prossima(r)).setup().get();
        prossima(f);
        assertEquals("Albero", Globale.preferenze.getAlbero(1).nome);
        // The stored tree can be read again with its original id I01, so renumbering did not
        // rewrite it, and something_wrong is shown.
        assertEquals("Carlo /Verdi/", Globale.leggiJson(1).getPerson("I01").getNames().get(0).getValue());
        assertEquals(app.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedMergeLeavesTheTrees() throws Exception {
        albero("Vecchio", VERDI);
        Albero2u1 a = Robolectric.buildActivity(Albero2u1.class).setup().get();
        clickOK();
        scegli(a, scrivi("Rossi.ged", ROSSI));
        clickOK();
        // The second pick is not a GEDCOM, so the merge fails: it returns to Start with the
        // literal "GECOM 2 error" toast, and tree 1 is unchanged.
        scegli(a, scrivi("leggimi.txt", "non un albero"));
        assertEquals(Start.class.getName(), prossima(a).getComponent().getClassName());
        assertEquals("GECOM 2 error", ShadowToast.getTextOfLatestToast());
        assertEquals("Vecchio", Globale.preferenze.getAlbero(1).nome);
        assertEquals("Carlo /Verdi/", Globale.leggiJson(1).getPerson("I01").getNames().get(0).getValue());
    }

    @Test
    public void standardIdsRewriteTheRowsSQL() throws Exception {
        GlobalBarTyny.setStringTinyDB("modeSQL", "modeSQL");
        albero("Verdi", VERDI);
        Globale.gc = GlobalBarSQL.leggiJson(1, null);
        AlberoID2IFStandard r = Robolectric.buildActivity(AlberoID2IFStandard.class).setup().get();
        clickOK();
        Robolectric.buildActivity(AlberiPhotoImport.class, prossima(r)).setup();
        List<String> ids = new ArrayList<>();
        // Reads the person ids stored for tree Verdi in id order; renumbering must have changed
        // the rows from I01 and I02 to I1 and I2.
        try (Cursor c = GlobalBarSQL.db.getReadableDatabase().rawQuery("SELECT " + DatabaseHelper.colIDOsoba
                + " FROM " + GlobalBarSQL.Persons + " WHERE " + DatabaseHelper.colNazivRodoslova + " = ? ORDER BY 1", new String[]{"Verdi"})) {
            while (c.moveToNext())
                ids.add(c.getString(0));
        }
        assertEquals(List.of("I1", "I2"), ids);
    }

    @Test
    public void aFileThatIsNotAGedcomIsInvalid() throws Exception {
        // A text file with no GEDCOM lines at all gets the same invalid_gedcom toast, and the old
        // tree is kept.
        albero("Vecchio", VERDI);
        AlberoNuovo a = avvia(AlberoNuovo.class, 2);
        scegli(a, scrivi("leggimi.txt", "non un albero"));
        prossima(a);
        assertEquals(app.getString(R.string.invalid_gedcom), ShadowToast.getTextOfLatestToast());
        assertEquals("Vecchio", Globale.preferenze.getAlbero(1).nome);
    }

    // ---------------------------------------------------------------- helpers

    /** Stores text as tree 1, as an earlier import would have; in SQL mode with its rows. */
    void albero(String nome, String ged) throws Exception {
        // The text is parsed with the GEDCOM ModelParser from a file in the cache dir.
        File f = scrivi(nome + ".ged", ged);
        Gedcom gc = new org.folg.gedcom.parser.ModelParser().parseGedcom(f);
        // In SQL mode the tree is saved both as split JSON and as rows under its name; the first
        // person's id and throwaway progress views are passed to the row saver.
        if (U.modoSQL()) {
            gc.createIndexes();
            GlobalBarSQL.saveSplitJson(gc);
            GlobalBarSQL.db.saveGedcomtSQL(gc, nome, GlobalBarSQL.db.getWritableDatabase(), gc.getPeople().get(0).getId(),
                    new ProgressBar(app), new TextView(app), new TextView(app), new TextView(app));
        } else {
            // In JSON mode tree 1 is simply the file 1.json in DB_PATH.
            FileUtils.writeStringToFile(new File(GlobalBar.DB_PATH, "1.json"), new JsonParser().toJson(gc), "UTF-8");
        }
        // Registers the tree with id 1 and its people count, then saves the preferences so that
        // screens reading them find the tree.
        Globale.preferenze.aggiungi(new Armadio.Cassetto(1, nome, null, gc.getPeople().size(), 1, "I1", null, 0, null));
        Globale.preferenze.salva();
    }

    <T extends Activity> T avvia(Class<T> c, int newsheet) {
        // Builds the activity with the given NEWSHEET value and confirms its first dialog; scegli
        // can then answer the file pick that follows.
        T a = Robolectric.buildActivity(c, new Intent(app, c).putExtra("NEWSHEET", newsheet)).setup().get();
        clickOK();
        return a;
    }

    /**
     * Presses the positive button of the most recent dialog, then idles the main looper so work
     * posted by the click runs before the test goes on.
     */
    static void clickOK() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Answers the file picker with a content uri of the app's FileProvider. */
    void scegli(Activity a, File f) {
        // Takes the pending request for a result, which is needed to send the picked file back to
        // the same request.
        Intent richiesta = shadowOf(a).getNextStartedActivityForResult().intent;
        // Also takes the same request off the started-activity queue, so that a later prossima
        // returns the next screen and not the picker.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(a).getNextStartedActivity().getAction());
        // The authority has to match the app's FileProvider, and the file has to sit under a
        // folder the provider shares; the tests use the cache dir and MyFiles.
        Uri uri = FileProvider.getUriForFile(app, "selrivan.familymeviewer.provider", f);
        shadowOf(a).receiveResult(richiesta, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * Writes the text as UTF-8 into the cache dir, replacing any file of the same name, and
     * returns it for scegli or the parser.
     */
    File scrivi(String nome, String testo) throws Exception {
        File f = new File(app.getCacheDir(), nome);
        FileUtils.writeStringToFile(f, testo, StandardCharsets.UTF_8);
        return f;
    }

    /** Pairs of entry name and content. */
    static File zip(File f, String... voci) throws Exception {
        // Names and contents alternate: zip(f, "a.ged", ged, "b.jpg", "JPG") writes two entries.
        // An odd count throws when voci[i + 1] runs past the end, and an existing file is
        // truncated and rewritten.
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            for (int i = 0; i < voci.length; i += 2) {
                z.putNextEntry(new ZipEntry(voci[i]));
                z.write(voci[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return f;
    }

    /** Waits for the background work to end, then gives the next screen. */
    static Intent prossima(Activity a) {
        // peek leaves the intent queued, so the get on the next line returns that same intent and
        // removes it.
        aspetta(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Polls the condition, idling the main looper on each round so that toasts and activity starts
     * posted by worker threads get delivered.
     */
    static void aspetta(BooleanSupplier fatto) {
        // Gives up after 20 seconds, failing the test instead of hanging when the expected result
        // never comes.
        long fine = System.currentTimeMillis() + 20000;
        while (!fatto.getAsBoolean()) {
            if (System.currentTimeMillis() > fine)
                fail("timed out");
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
    }
}
