package selrivan.familymeviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selrivan.familymeviewer.BackendTest.await;
import static selrivan.familymeviewer.BackendTest.awaitStarted;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuAdapter;

import org.folg.gedcom.model.EventFact;
import org.folg.gedcom.model.Family;
import org.folg.gedcom.model.Name;
import org.folg.gedcom.model.Person;
import org.folg.gedcom.parser.ModelParser;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The sheet-edit mode and the drive photos, against the back-end stand-in (stubs/backend) that mvn
 * test starts. Robolectric's WebView sends nothing: a test sends the POST it was given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackendTest.ShadowPostingWebView.class)
public class SheetsTest {

    static final String HEAD = "0 HEAD\n1 CHAR UTF-8\n";
    // Piero, Marco's son by an unknown mother, comes before Luca, Marco's son by Ana; Piero has a
    // son by an unknown mother too, and a wife with no children.
    static final String ROSSI = HEAD
            + "0 @I1@ INDI\n1 NAME Marco /Rossi/\n1 SEX M\n1 FAMS @F1@\n1 FAMS @F2@\n"
            + "0 @I2@ INDI\n1 NAME Ana /Petrović/\n1 SEX F\n1 BIRT\n2 DATE 3 JUN 1924\n2 PLAC Split\n1 FAMS @F1@\n"
            + "0 @I3@ INDI\n1 NAME Piero /Rossi/\n1 SEX M\n1 FAMC @F2@\n1 FAMS @F3@\n1 FAMS @F4@\n"
            + "0 @I4@ INDI\n1 NAME Luca /Rossi/\n1 SEX M\n1 FAMC @F1@\n"
            + "0 @I5@ INDI\n1 NAME Sara /Bianchi/\n1 SEX F\n1 FAMS @F3@\n"
            + "0 @I6@ INDI\n1 NAME Nino /Rossi/\n1 SEX M\n1 FAMC @F4@\n"
            + "0 @F1@ FAM\n1 HUSB @I1@\n1 WIFE @I2@\n1 CHIL @I4@\n1 MARR\n2 DATE 1948\n"
            + "0 @F2@ FAM\n1 HUSB @I1@\n1 CHIL @I3@\n0 @F3@ FAM\n1 HUSB @I3@\n1 WIFE @I5@\n"
            + "0 @F4@ FAM\n1 HUSB @I3@\n1 CHIL @I6@\n0 TRLR\n";
    static final String VERDI = HEAD + "0 @I1@ INDI\n1 NAME Gino /Verdi/\n1 SEX M\n1 FAMS @F1@\n"
            + "0 @I2@ INDI\n1 NAME Lia /Verdi/\n1 SEX F\n1 FAMS @F1@\n0 @I3@ INDI\n1 NAME Teo /Verdi/\n1 SEX M\n1 FAMC @F1@\n"
            + "0 @F1@ FAM\n1 HUSB @I1@\n1 WIFE @I2@\n1 CHIL @I3@\n0 TRLR\n";
    static final String ALONE = HEAD + "0 @I1@ INDI\n1 NAME Zed /Neri/\n1 SEX M\n0 TRLR\n";

    Application app;
    String email;

    @BeforeClass
    public static void waitForBackEnd() throws Exception {
        BackendTest.waitForBackEnd();
    }

    @Before
    public void setUp() throws Exception {
        // In the app Start loads GlobalBarSQL on the main thread, where its Handler must be made.
        Class.forName(GlobalBarSQL.class.getName());
        app = RuntimeEnvironment.getApplication();
        email = "s" + System.nanoTime() + "@test.example";
        GlobalBar.setMode("selrivan.familymeedit");
        GlobalBarTyny.setStringTinyDB("eMailabsoft.familymeedit", email);
        GlobalBarTyny.setStringTinyDB("modeSQL", "");
        GlobalBarTyny.setStringTinyDB("modemode", "selrivan.familymeeditgsheet");
        GlobalBar.eMailG = email;
        GlobalBar.eMailG4Photo = "";
        GlobalBar.DB_PATH = GlobalBar.getDB_PATH(GlobalBar.mode);
        GlobalBar.bShowBirthday = true;
        // A start of the tree screen that checks nothing (the check is started where a test needs it).
        GlobalBar.updateEditF = 1;
        GlobalBar.updateF = "";
        GlobalBar.updateData4Size = GlobalBar.updateData4New = GlobalBar.updateData4NewForce = GlobalBar.exportGS = false;
        GlobalBar.cCREATETABRETURNSHAREUSERSRETURNALLDATAProveraStatus = "";
        GlobalBar.bodyAllrowsCREATETABRETURNSHAREUSERSRETURNALLDATAProveraStatus = null;
        GlobalBar.dialogPriprema = null;
        BackendTest.ShadowPostingWebView.url = null;
        Globale.gc = null;
        Globale.avvia(true);
    }

    // ---- helpers ----

    /** Tree 1, named titolo, open and saved. */
    static void tree(String titolo, String ged) throws Exception {
        Globale.gc = new ModelParser().parseGedcom(new ByteArrayInputStream(ged.getBytes(StandardCharsets.UTF_8)));
        Globale.gc.createIndexes();
        Globale.avvia(true);
        Globale.preferenze.aggiungi(new Armadio.Cassetto(1, titolo, null, Globale.gc.getPeople().size(), 1, "I1", null, 0, null));
        Globale.preferenze.idAprendo = 1;
        Globale.preferenze.salva();
        U.salvaJson(Globale.gc, 1, true);
    }

    /** What a WebView was given to post, sent. */
    static void post(String url, byte[] body) throws Exception {
        javax.net.ssl.HttpsURLConnection con = (javax.net.ssl.HttpsURLConnection) new java.net.URL(url).openConnection();
        con.setDoOutput(true);
        try (java.io.OutputStream out = con.getOutputStream()) {
            out.write(body);
        }
        assertEquals(200, con.getResponseCode());
    }

    /** The POST that the WebView of AlberiToSheet was given, sent. */
    static void sendWebViewPost() throws Exception {
        await("the POST", () -> BackendTest.ShadowPostingWebView.url != null);
        post(BackendTest.ShadowPostingWebView.url, BackendTest.ShadowPostingWebView.post);
        BackendTest.ShadowPostingWebView.url = null;
    }

    /** An e-mail to the support, handed to its mailbox on the stand-in (there is no mail app here). */
    static void mail(String subject, String text) throws Exception {
        GlobalBar.webPost(GlobalBar.urlWebApp.replaceFirst("/macros/.*", "/mail"), "to", "support@genealogy-app.example",
                "subject", subject, "text", text);
    }

    /** This account gets a sheet from the support, which its next device report names. */
    void sheet() throws Exception {
        mail("FamilyMe Google Sheets:" + email, "edit mode");
        report();
        await("the sheet", () -> !GlobalBarTyny.getStringTinyDB("googleSheet4edit" + email).isEmpty());
    }

    void report() {
        GlobalBarLib.savegetAndroid(null, email, "", email, "FamilyMe 1", "", "1");
    }

    /** The tree titolo in this account's sheet, written as another device of the account does. */
    static void upload(String titolo, String ged) throws Exception {
        tree(titolo, ged);
        post(GlobalBar.urlWebApp, GlobalBar.onExportGedcomToSheet("UPDATEALL", Globale.gc.getPeople()));
    }

    /** The rows of the tab titolo of this account's sheet. */
    JSONArray rows(String titolo) throws Exception {
        String reply = BackendTest.get(GlobalBar.urlWebApp + "?sheetAction=RETURNALLDATA&gmail=" + URLEncoder.encode(email, "UTF-8")
                + "&gedcom=" + titolo + "&sheet=" + GlobalBarTyny.getStringTinyDB("googleSheet4edit" + email));
        return new JSONObject(reply).getJSONArray("body");
    }

    static List<String> values(JSONArray rows, String column) throws Exception {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++)
            values.add(rows.getJSONObject(i).getString(column));
        return values;
    }

    /** The tree screen's menu item id, also one in a submenu. */
    static void menu(Activity screen, int id) {
        screen.findViewById(R.id.albero_menu).performClick();
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((MenuAdapter) items.getAdapter()).getAdapterMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The tree screen of sheet-edit mode, without the birthdays' wait (during which its menu does not open). */
    static AlberiGoogleSheet sheetScreen() {
        GlobalBar.bShowBirthday = true;
        return Robolectric.buildActivity(AlberiGoogleSheet.class).setup().get();
    }

    /**
     * AlberiFromSheet, from the intent that started it, until it has applied the sheet's reply and
     * gone on to the tree screen (the tree screen that AlberiToSheet starts may be counted late).
     */
    void fromSheet(Intent intent) {
        AlberiFromSheet screen = Robolectric.buildActivity(AlberiFromSheet.class, intent).setup().get();
        await("the sheet's rows", screen::isFinishing);
        awaitStarted(AlberiGoogleSheet.class);
    }

    /** The ids of the parents ("father+mother") or of the spouses of a person of the open tree. */
    static String parents(String id) {
        StringBuilder s = new StringBuilder();
        for (Family f : Globale.gc.getPerson(id).getParentFamilies(Globale.gc)) {
            for (Person p : f.getHusbands(Globale.gc)) s.append(p.getId());
            s.append("+");
            for (Person p : f.getWives(Globale.gc)) s.append(p.getId());
        }
        return s.toString();
    }

    static String spouses(String id) {
        StringBuilder s = new StringBuilder();
        for (Family f : Globale.gc.getPerson(id).getSpouseFamilies(Globale.gc))
            for (Person p : f.getWives(Globale.gc)) s.append(p.getId());
        return s.toString();
    }

    /**
     * The tree screen showing its sync button: another device of the account wrote the tab, and the
     * status check found it changed since this device's last check.
     */
    static AlberiGoogleSheet syncButton(String titolo) throws Exception {
        post(GlobalBar.urlWebApp, GlobalBar.sheetPost("UPDATEALLNEW", titolo, "rows", "[]"));
        GlobalBar.updateEditF = 0;
        GlobalBar.updateData4New = false;
        new GlobalBar.LongOperationImportSheet4(true, titolo).execute();
        await("the status check", () -> GlobalBar.updateData4New);
        AlberiGoogleSheet screen = sheetScreen();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sinhgsheetandroid).getVisibility());
        return screen;
    }

    /** Runs while the device is offline. */
    static void offline(Runnable run) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        run.run();
        shadowOf(cm).setActiveNetworkInfo(online);
    }

    // ---- the jobs ----

    /** Job 1: tree menu 9930 asks support by e-mail, and with the sheet of the next report enters sheet-edit mode; 9930 leaves it. */
    @Test
    public void entersAndLeavesSheetEditMode() throws Exception {
        GlobalBarTyny.setStringTinyDB("modemode", "");
        tree("Rossi", ALONE);
        Alberi alberi = Robolectric.buildActivity(Alberi.class).setup().get();
        menu(alberi, 9930);
        press(DialogInterface.BUTTON_POSITIVE);
        Intent mail = shadowOf(alberi).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@genealogy-app.example", mail.getDataString());
        mail(mail.getStringExtra(Intent.EXTRA_SUBJECT), mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Alberi.class, GlobalBarLib.izlaznaalberi());
        report();
        await("the sheet", () -> !GlobalBarTyny.getStringTinyDB("googleSheet4edit" + email).isEmpty());
        String sheet = GlobalBarTyny.getStringTinyDB("googleSheet4edit" + email);

        menu(alberi, 9930);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().endsWith(sheet));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Start.class.getName(), shadowOf(alberi).getNextStartedActivity().getComponent().getClassName());
        assertEquals(AlberiGoogleSheet.class, GlobalBarLib.izlaznaalberi());

        AlberiGoogleSheet edit = sheetScreen();
        assertTrue(((TextView) edit.findViewById(R.id.txtTelID)).getText().toString().contains(sheet));
        menu(edit, 9930);
        assertEquals(Start.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Alberi.class, GlobalBarLib.izlaznaalberi());
    }

    /**
     * Job 2: menu 1717 makes the sheet's rows the tree, with their parents and spouses; a person
     * only on the device goes with the sync button's choice (type 44); a tree that is not in the
     * sheet leads to the trees shared for editing.
     */
    @Test
    public void importsTheTreeFromItsSheet() throws Exception {
        sheet();
        upload("Rossi", ROSSI);
        tree("Rossi", ALONE);
        menu(sheetScreen(), 1717);
        press(DialogInterface.BUTTON_POSITIVE);
        Intent intent = awaitStarted(AlberiFromSheet.class);
        assertEquals(5, intent.getIntExtra("AlberiFromSheetType", 0));
        fromSheet(intent);
        assertEquals(6, Globale.gc.getPeople().size());
        assertEquals("Marco /Rossi/", Globale.gc.getPerson("I1").getNames().get(0).getValue());
        assertEquals("I1+", parents("I3"));
        assertEquals("I1+I2", parents("I4"));
        assertEquals("I3+", parents("I6"));
        assertEquals("I5", spouses("I3"));
        EventFact nascita = Globale.gc.getPerson("I2").getEventsFacts().get(1);
        assertEquals("3 JUN 1924 Split", nascita.getDate() + " " + nascita.getPlace());
        for (Family f : Globale.gc.getPerson("I2").getSpouseFamilies(Globale.gc))
            assertEquals("1948", f.getEventsFacts().get(0).getDate());
        assertNotNull(GlobalBarLib.leggiJson(1).getPerson("I6"));

        // One more person on the device than rows in the sheet: the status check offers to export
        // or to drop him, and dropping reads the sheet's rows again.
        Person zed = new Person();
        zed.setId("I7");
        Globale.gc.addPerson(zed);
        GlobalBar.updateEditF = 0;
        new GlobalBar.LongOperationImportSheet4(true, "Rossi").execute();
        await("the status", () -> GlobalBar.updateData4Size);
        AlberiGoogleSheet edit = sheetScreen();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.sinhgsheetandroid).getVisibility());
        edit.findViewById(R.id.sinhgsheetandroid).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        intent = awaitStarted(AlberiFromSheet.class);
        assertEquals(44, intent.getIntExtra("AlberiFromSheetType", 0));
        fromSheet(intent);
        assertEquals(6, Globale.gc.getPeople().size());
        assertNull(Globale.gc.getPerson("I7"));

        tree("Bianchi", ALONE);
        menu(sheetScreen(), 1717);
        press(DialogInterface.BUTTON_POSITIVE);
        Robolectric.buildActivity(AlberiFromSheet.class, awaitStarted(AlberiFromSheet.class)).setup();
        awaitStarted(AlberiShareList4edit.class);
        assertEquals("Zed /Neri/", Globale.gc.getPerson("I1").getNames().get(0).getValue());
    }

    /** A sheet row as the sheet sends it, with the optional keys given as key, value pairs. */
    static JSONObject riga(String id, String nome, String sesso, String... opzionali) throws Exception {
        JSONObject r = new JSONObject().put("pID", id).put("pNome", nome).put("pCognome", "Rossi").put("pPol", sesso);
        for (String k : new String[]{"pMarriedName", "pDataNascita", "pLuogoNascita", "pLuogoResi", "pDataMorte",
                "pLuogoMorte", "pDataBuri", "pLuogoBuri", "pFatherID", "pMotherID"})
            r.put(k, "");
        for (int i = 0; i < opzionali.length; i += 2)
            r.put(opzionali[i], opzionali[i + 1]);
        return r;
    }

    /**
     * Rows replayed from the status check (type 44) each keep their own values: a row without the
     * optional keys takes nothing of the row before it; a spouse id may carry its "I"; a row typed
     * into the sheet (ROW<n>) gets a new id.
     */
    @Test
    public void sheetRowsKeepTheirOwnValues() throws Exception {
        tree("Rossi", ALONE);
        JSONArray rows = new JSONArray()
                .put(riga("1", "Marco", "M", "pSpouseID", "I2", "pMorte", "1", "pNoteData", "nota"))
                .put(riga("2", "Ana", "F", "pSpouseID", "I1", "pSpouseDate", "1948-06-03"))
                .put(riga("3", "Eva", "F", "pSpouseID", "I1"))
                .put(riga("4", "Luca", "M"))
                .put(riga("ROW5", "Nino", "M"));
        ServiceCallGedcom.arrPor = new java.util.HashSet<>(); // as the status check's reply leaves it
        ServiceCallGedcom.print_jsonCREATETABRETURNSHAREUSERSRETURNALLDATAProveraStatus("CREATETABRETURNSHAREUSERSRETURNALLDATA", rows, "Rossi");
        assertEquals("I2I3", spouses("I1"));
        for (Family f : Globale.gc.getPerson("I2").getSpouseFamilies(Globale.gc))
            assertEquals("03 Jun 1948", f.getEventsFacts().get(0).getDate());
        Person luca = Globale.gc.getPerson("I4");
        for (EventFact e : luca.getEventsFacts())
            assertEquals("SEX", e.getTag());
        assertTrue(luca.getNotes().isEmpty());
        for (Family f : Globale.gc.getPerson("I3").getSpouseFamilies(Globale.gc))
            assertTrue(f.getEventsFacts().isEmpty());
        assertEquals("Nino /Rossi/", Globale.gc.getPerson("I5").getNames().get(0).getValue());
    }

    /**
     * Job 3: with the tab still empty the status check offers the export (menu 1616: CREATETAB and
     * type 56); then the sync button sends the changed and new persons (57) and the deleted ones
     * (58); a row typed into the sheet gets the id of its person.
     */
    @Test
    public void exportsTheTreeChangesAndDeletions() throws Exception {
        sheet();
        tree("Verdi", VERDI);
        GlobalBar.updateEditF = 0;
        new GlobalBar.LongOperationImportSheet4(true, "Verdi").execute();
        await("the empty tab", () -> GlobalBar.exportGS);
        menu(sheetScreen(), 1616);
        press(DialogInterface.BUTTON_POSITIVE);
        Intent intent = awaitStarted(AlberiToSheet.class);
        assertEquals(56, intent.getIntExtra("AlberiToSheetType", 0));
        Robolectric.buildActivity(AlberiToSheet.class, intent).setup();
        sendWebViewPost();
        JSONArray rows = rows("Verdi");
        assertEquals(List.of("I1", "I2", "I3"), values(rows, "pID"));
        assertEquals("1 2", rows.getJSONObject(2).getString("pFatherID") + " " + rows.getJSONObject(2).getString("pMotherID"));
        assertEquals("2", rows.getJSONObject(0).getString("pSpouseID"));

        // Saved offline, a changed and a new person wait for the export; the sync button sends them.
        AlberiGoogleSheet edit = syncButton("Verdi");
        Person gino = Globale.gc.getPerson("I1");
        gino.getNames().get(0).setValue("Giorgio /Verdi/");
        Person ada = new Person();
        ada.setId("I4");
        Name nome = new Name();
        nome.setValue("Ada /Verdi/");
        ada.addName(nome);
        Globale.gc.addPerson(ada);
        offline(() -> {
            for (Person p : new Person[]{gino, ada})
                try {
                    new GlobalBar.LongOperationExportPhotoGedcom2GSheetArhiva(p, "").execute().get(20, TimeUnit.SECONDS);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
        });
        assertEquals("I1;I4;", GlobalBarTyny.getStringTinyDB("UPDATENEWPERSON" + email + "Verdi"));
        GlobalBarTyny.setStringTinyDB("DELETEPERSONS" + email + "Verdi", "I3;");
        edit.findViewById(R.id.sinhgsheetandroid).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        intent = awaitStarted(AlberiToSheet.class);
        assertEquals(57, intent.getIntExtra("AlberiToSheetType", 0));
        Robolectric.buildActivity(AlberiToSheet.class, intent).setup();
        sendWebViewPost();
        assertEquals(List.of("Giorgio", "Lia", "Teo", "Ada"), values(rows("Verdi"), "pNome"));

        // A person deleted on its screen goes from the sheet with the next press.
        GlobalBarTyny.setStringTinyDB("DELETEPERSONS" + email + "Verdi", "");
        edit = syncButton("Verdi");
        Memoria.setPrimo(Globale.gc.getPerson("I3"));
        shadowOf(Robolectric.buildActivity(Individuo.class).setup().get()).clickMenuItem(33);
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(Globale.gc.getPerson("I3"));
        assertEquals("I3;", GlobalBarTyny.getStringTinyDB("DELETEPERSONS" + email + "Verdi"));
        edit.findViewById(R.id.sinhgsheetandroid).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        intent = awaitStarted(AlberiToSheet.class);
        assertEquals(58, intent.getIntExtra("AlberiToSheetType", 0));
        Robolectric.buildActivity(AlberiToSheet.class, intent).setup();
        sendWebViewPost();
        assertEquals(List.of("I1", "I2", "I4"), values(rows("Verdi"), "pID"));

        // A row typed into the sheet has no id; importing it gives its person one, which goes back.
        post(GlobalBar.urlWebApp, GlobalBar.sheetPost("UPDATEALLNEW", "Verdi", "rows", "[{\"pNome\":\"Eva\",\"pCognome\":\"Verdi\"}]"));
        menu(sheetScreen(), 1717);
        press(DialogInterface.BUTTON_POSITIVE);
        fromSheet(awaitStarted(AlberiFromSheet.class));
        assertEquals("Eva /Verdi/", Globale.gc.getPerson("I5").getNames().get(0).getValue());
        await("the id in the sheet", () -> {
            try {
                return rows("Verdi").getJSONObject(3).getString("pID").equals("I5");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** A sheet read that fails in the screen (here with no tree open) is shown, and the screen goes on. */
    @Test
    public void sheetReadFailureIsShown() {
        Globale.gc = null;
        AlberiFromSheet screen = Robolectric.buildActivity(AlberiFromSheet.class,
                new Intent(app, AlberiFromSheet.class).putExtra("AlberiFromSheetType", 44)).setup().get();
        await("the screen's end", screen::isFinishing);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /**
     * Job 4: the status check finds the sheet changed since the last check (not by this device's own
     * writes): the tree screen offers the import, and the person editor leaves at once.
     */
    @Test
    public void sheetChangedElsewhereIsOfferedForImport() throws Exception {
        sheet();
        upload("Bianchi", VERDI);
        GlobalBar.updateEditF = 0;
        new GlobalBar.LongOperationImportSheet4(true, "Bianchi").execute();
        await("the first check", () -> GlobalBar.updateEditF == 1);
        // Checked again with no change in between: nothing to offer.
        GlobalBar.updateEditF = 0;
        GlobalBar.updateF = "Bianchi";
        new GlobalBar.LongOperationImportSheet4(true, "Bianchi").execute();
        await("the second check", () -> GlobalBar.cCREATETABRETURNSHAREUSERSRETURNALLDATAProveraStatus.isEmpty()
                && GlobalBar.bodyAllrowsCREATETABRETURNSHAREUSERSRETURNALLDATAProveraStatus == null);
        assertEquals(0, GlobalBar.updateEditF);
        assertEquals("Bianchi", GlobalBar.updateF);

        // Another device of the account changes a person.
        post(GlobalBar.urlWebApp, GlobalBar.sheetPost("UPDATEALLNEW", "Bianchi", "rows", "[{\"pID\":\"I2\",\"pNome\":\"Lea\",\"pCognome\":\"Verdi\"}]"));
        GlobalBar.updateData4New = false;
        new GlobalBar.LongOperationImportSheet4(true, "Bianchi").execute();
        await("the third check", () -> GlobalBar.updateData4New);
        assertEquals(1, GlobalBar.updateEditF);
        assertEquals("", GlobalBar.updateF);

        EditaIndividuo edita = Robolectric.buildActivity(EditaIndividuo.class,
                new Intent(app, EditaIndividuo.class).putExtra("idIndividuo", "I1")).setup().get();
        assertTrue(edita.isFinishing());
        assertEquals(app.getString(R.string.googlesheetchanged), ShadowToast.getTextOfLatestToast());

        AlberiGoogleSheet edit = sheetScreen();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.sinhgsheetandroid).getVisibility());
        edit.findViewById(R.id.sinhgsheetandroid).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        fromSheet(awaitStarted(AlberiFromSheet.class));
        assertEquals("Lea /Verdi/", Globale.gc.getPerson("I2").getNames().get(0).getValue());
    }

    /** The example tree's tile opens the menu and can be tapped again. */
    @Test
    public void exampleTreeTileStaysEnabled() throws Exception {
        tree("FamilyMe", ALONE);
        View tile = sheetScreen().findViewById(R.id.pezzo_albero);
        tile.performClick();
        assertNotNull(shadowOf(app).getLatestPopupWindow());
        assertTrue(tile.isEnabled());
    }

    /** Job 5: the sheet list (menu 2552) opens another tab of the sheet as the tree. */
    @Test
    public void sheetListOpensAnotherSheet() throws Exception {
        sheet();
        upload("Due", ROSSI);
        upload("Uno", VERDI);
        report();
        await("the tabs", () -> GlobalBarTyny.getStringTinyDB("googleSheetWithTabTmp" + email).contains(":Due"));
        menu(sheetScreen(), 2552);
        AlberiSheetListEdit list = Robolectric.buildActivity(AlberiSheetListEdit.class, awaitStarted(AlberiSheetListEdit.class)).setup().get();
        assertEquals("Due", BackendTest.text(BackendTest.row(list, 0), R.id.albero_titolo));
        BackendTest.row(list, 0).performClick();
        Robolectric.buildActivity(AlberiGoogleSheet.class, awaitStarted(AlberiGoogleSheet.class)).setup();
        fromSheet(awaitStarted(AlberiFromSheet.class));
        assertEquals("Due", U.getCassettoNome());
        assertEquals("I1+I2", parents("I4"));
    }

    /**
     * The lists that the device report fills when the app starts in viewer mode (menu 992), for an
     * account with a sheet: the example sheets while it has no tab (AlberiExamplesList), then its
     * tabs (AlberiSheetList); the chosen one is read from the sheet (AlberiFromSheet 3) and shown.
     */
    @Test
    public void viewerOpensItsTabsOrTheExampleSheets() throws Exception {
        sheet();
        menu(BackendTest.list(AlberiGoogleSheet.class, null), 992);
        AlberiViewer viewer = BackendTest.viewer(awaitStarted(Start.class));
        await("the example sheets", Globale::isPrimeri);
        menu(viewer, 15);
        Robolectric.buildActivity(AlberiWait.class, awaitStarted(AlberiWait.class)).setup();
        AlberiExamplesList examples = Robolectric.buildActivity(AlberiExamplesList.class, awaitStarted(AlberiExamplesList.class)).setup().get();
        BackendTest.row(examples, 0).performClick();
        Robolectric.buildActivity(AlberiFromSheet.class, awaitStarted(AlberiFromSheet.class)).setup();
        awaitStarted(AlberiViewer.class);
        assertEquals("Example Tree", U.getCassettoNome());
        assertEquals("I1+I2", parents("I4"));

        // Another device of the account writes two tabs; the app starts again.
        GlobalBar.setMode("selrivan.familymeedit");
        upload("Due", ROSSI);
        upload("Uno", VERDI);
        GlobalBar.setMode("selrivan.familymeviewer");
        viewer = BackendTest.viewer(null);
        await("the viewer's tabs", () -> GlobalBarTyny.getStringTinyDB("googleSheetWithTab" + email).contains(":Uno"));
        menu(viewer, 15);
        Robolectric.buildActivity(AlberiWait.class, awaitStarted(AlberiWait.class)).setup();
        AlberiSheetList tabs = Robolectric.buildActivity(AlberiSheetList.class, awaitStarted(AlberiSheetList.class)).setup().get();
        assertEquals("Uno", BackendTest.text(BackendTest.row(tabs, 1), R.id.albero_titolo));
        BackendTest.row(tabs, 1).performClick();
        Intent intent = awaitStarted(AlberiFromSheet.class);
        assertEquals(3, intent.getIntExtra("AlberiFromSheetType", 0));
        Robolectric.buildActivity(AlberiFromSheet.class, intent).setup();
        awaitStarted(AlberiViewer.class);
        assertEquals("Uno", U.getCassettoNome());
        assertEquals("I1+I2", parents("I3"));
    }

    /**
     * Job 6: a photo of the device goes onto the drive; the photo list shows it; the tree tile gives
     * the person its drive photo, which is shown and kept; the daily photo sync; the photo account.
     */
    @Test
    public void drivePhotos() throws Exception {
        sheet();
        tree("Neri", ALONE);
        File jpg = new File(app.getCacheDir(), "zed.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        new GlobalBar.LongOperationExportPhotoGedcom2GSheetArhiva(Globale.gc.getPerson("I1"), jpg.getPath()).execute().get(20, TimeUnit.SECONDS);

        // The photo list fetches the drive's list, and shows it the next time.
        Principe photos = Robolectric.buildActivity(Principe.class, new Intent(app, Principe.class).putExtra("getListaPhoto", true)).setup().get();
        assertEquals(app.getString(R.string.foto) + ": 0", photos.getSupportActionBar().getTitle());
        await("the drive's list", () -> GlobalBarTyny.getStringTinyDB("GETGOOGLEDISKALLPHOTO" + email).contains("zed.jpg"));
        photos = Robolectric.buildActivity(Principe.class, new Intent(app, Principe.class).putExtra("getListaPhoto", true)).setup().get();
        assertEquals(app.getString(R.string.foto) + ": 1", photos.getSupportActionBar().getTitle());
        String id = new JSONArray(GlobalBarTyny.getStringTinyDB("GETGOOGLEDISKALLPHOTO" + email)).getJSONArray(0).getString(0);

        // The tree screen's daily sync puts the tree on the site; its tile gives Zed the drive photo.
        AlberiGoogleSheet edit = sheetScreen();
        assertEquals(GlobalBarDateTime.GetDateTimeNowFormat_yyyyMMdd(), GlobalBarTyny.getStringTinyDB("ExportPhotoDate" + email + "Neri"));
        await("the tree on the site", () -> {
            try {
                return BackendTest.get(GlobalBar.urlWebSite + "indexandroid.php?sheetAction=RETURNPHPGEDCOMS&GMail="
                        + URLEncoder.encode(email, "UTF-8")).contains("\"Neri\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        edit.findViewById(R.id.pezzo_albero).performClick();
        awaitStarted(Principe.class);
        await("the drive photo", () -> !Globale.gc.getPerson("I1").getMedia().isEmpty());
        assertEquals(GlobalBar.urldrivegoogle + id, Globale.gc.getPerson("I1").getMedia().get(0).getFile());
        ImageView view = new ImageView(edit);
        U.unaFoto(Globale.gc, Globale.gc.getPerson("I1"), view);
        File kept = new File(app.getCacheDir(), "1/google" + id + ".jpg");
        await("the photo", () -> kept.isFile() && view.getVisibility() == View.VISIBLE);

        // Without an account of the app, the photos are those of an account chosen for them.
        String account = email;
        GlobalBar.eMailG = "";
        GlobalBarTyny.setStringTinyDB("modemode", "");
        EditaIndividuo edita = Robolectric.buildActivity(EditaIndividuo.class, new Intent(app, EditaIndividuo.class)
                .putExtra("idIndividuo", "I1").putExtra("conphoto", true)).setup().get();
        press(DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(edita).getNextStartedActivityForResult().intent;
        shadowOf(edita).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("authAccount", account));
        assertEquals(account, GlobalBar.eMailG4Photo);
        await("the account's list", () -> GlobalBarTyny.getStringTinyDB("GETGOOGLEDISKALLPHOTO").contains(id));
    }
}
