package selrivan.familymeviewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.folg.gedcom.model.Media;
import org.folg.gedcom.model.Person;
import org.folg.gedcom.parser.ModelParser;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import javax.net.ssl.HttpsURLConnection;

/**
 * The jobs that go through the app's web back end, against the stand-in (stubs/backend) that
 * mvn test starts; GlobalBar's addresses point at it through the system properties.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    static final String GED = "0 HEAD\n1 CHAR UTF-8\n0 @I1@ INDI\n1 NAME Marco /Rossi/\n1 SEX M\n1 FAMS @F1@\n"
            + "0 @I2@ INDI\n1 NAME Ana /Petrović/\n1 SEX F\n1 FAMS @F1@\n0 @F1@ FAM\n1 HUSB @I1@\n1 WIFE @I2@\n0 TRLR\n";

    Application app;
    String email;

    @BeforeClass
    public static void waitForBackEnd() throws Exception {
        URL site = new URL(System.getProperty("familyme.website"));
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try (Socket s = new Socket(site.getHost(), site.getPort())) {
                return;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(100);
            }
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        email = "u" + System.nanoTime() + "@test.example";
        GlobalBar.setMode("selrivan.familymeedit");
        GlobalBarTyny.setStringTinyDB("eMailabsoft.familymeedit", email);
        GlobalBarTyny.setStringTinyDB("modeSQL", "");
        GlobalBarTyny.setStringTinyDB("modemode", "");
        GlobalBar.eMailG = email;
        GlobalBar.DB_PATH = GlobalBar.getDB_PATH(GlobalBar.mode);
        Globale.gc = null;
        Globale.avvia(true);
    }

    /** Polls done while running the main looper, for the threads of the ServiceCall classes. */
    static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            ShadowLooper.idleMainLooper();
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next started activity of that class; the others started before it are passed over. */
    static Intent awaitStarted(Class<?> target) {
        Intent[] found = new Intent[1];
        await(target.getSimpleName(), () -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static String get(String url) throws IOException {
        try (InputStream in = new URL(url).openConnection().getInputStream()) {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        }
    }

    /** What the web app knows of this account: the device report as another device sends it. */
    String report() throws IOException {
        return get(GlobalBar.urlWebApp + "?token=t&gmail=" + email + "&idapp=test&TokenWeb=&returndata=D");
    }

    /** Tree 1, named titolo, open, uploaded from this account. */
    void uploadedTree(String titolo) throws Exception {
        Globale.gc = new ModelParser().parseGedcom(new ByteArrayInputStream(GED.getBytes(StandardCharsets.UTF_8)));
        Globale.gc.createIndexes();
        Globale.preferenze.aggiungi(new Armadio.Cassetto(1, titolo, null, 2, 1, "I1", null, 0, null));
        Globale.preferenze.idAprendo = 1;
        Globale.preferenze.salva();
        String reply = new GlobalBar.LongOperationExportGedcom2Web().execute().get(20, TimeUnit.SECONDS);
        assertTrue(reply, reply.contains(titolo));
    }

    /** Job 1: the report at start stores the sheets of the reply; a reply without a token gets one. */
    @Test
    public void deviceReportStoresSheetsAndWebToken() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalBarLib.izlaznapocetak(activity);
        // A new account has no token: the app makes one and reports again, and the web app keeps it.
        String token = GlobalBarLib.getTokenWeb(email);
        await("the web token", () -> GlobalBarTyny.getStringTinyDB("TokenWeb" + email).equals(token));
        await("the report with the token", () -> {
            try {
                return report().contains(";TokenWeb:" + token + ";");
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        // With no sheet of its own, the account gets the example sheets, kept for the edit lists.
        await("the sheet list", () -> GlobalBarTyny.getStringTinyDB("googleSheetWithTabTmp" + email).startsWith("YOUR_SHEET_ID_1:"));
        assertEquals("", GlobalBarTyny.getStringTinyDB("googleSheet4edit" + email));
    }

    @Implements(WebView.class)
    public static class ShadowPostingWebView extends ShadowWebView {
        static String url;
        static byte[] post;

        @Implementation
        protected void postUrl(String url, byte[] post) {
            ShadowPostingWebView.url = url;
            ShadowPostingWebView.post = post;
        }
    }

    /** Job 2: the token dialog stores the digits and posts them to the site, which keeps them. */
    @Test
    @Config(shadows = ShadowPostingWebView.class)
    public void webTokenDialogStoresAndPostsTheDigits() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        activity.setTheme(R.style.AppTheme);
        GlobalBarLib.TokenWeb(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.webToken)).setText("4321");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("4321", GlobalBarTyny.getStringTinyDB("TokenWeb" + email));
        assertEquals(GlobalBar.urlWebSite + "indextokenweb.php", ShadowPostingWebView.url);
        // Robolectric's WebView sends nothing: the test sends what it was given.
        HttpsURLConnection con = (HttpsURLConnection) new URL(ShadowPostingWebView.url).openConnection();
        con.setDoOutput(true);
        try (OutputStream out = con.getOutputStream()) {
            out.write(ShadowPostingWebView.post);
        }
        assertEquals(200, con.getResponseCode());
        assertTrue(report().contains(";TokenWeb:4321;"));
    }

    /** The rows of a list screen, laid out. */
    static View row(Activity screen, int position) {
        ListView lista = screen.findViewById(R.id.lista_alberi);
        shadowOf(lista).populateItems();
        return lista.getChildAt(position);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static Intent wait(String what) {
        return new Intent(RuntimeEnvironment.getApplication(), AlberiWait.class).putExtra("AlberiWait", what);
    }

    /** Job 3: a tree exported to the web is listed and imported (menu 1702), as JSON and in SQL mode. */
    @Test
    public void treeExportedToTheWebIsImported() throws Exception {
        // Nothing uploaded yet: the empty list only closes the wait screen.
        AlberiWait nothing = Robolectric.buildActivity(AlberiWait.class, wait("RETURNPHPGEDCOMS")).setup().get();
        await("the empty list", nothing::isFinishing);
        uploadedTree("Rossi");
        Globale.preferenze.elimina(1);
        Robolectric.buildActivity(AlberiWait.class, wait("RETURNPHPGEDCOMS")).setup();
        AlberiFromPHP list = Robolectric.buildActivity(AlberiFromPHP.class, awaitStarted(AlberiFromPHP.class)).setup().get();
        assertEquals("Rossi", text(row(list, 0), R.id.albero_titolo));
        row(list, 0).performClick();
        Robolectric.buildActivity(AlberiWait.class, awaitStarted(AlberiWait.class)).setup();
        awaitStarted(AlberiPhotoImport.class);
        assertEquals("Rossi", Globale.preferenze.getAlbero(1).nome);
        assertTrue(FileUtils.readFileToString(new File(GlobalBar.DB_PATH, "1.json"), StandardCharsets.UTF_8).contains("Petrović"));

        GlobalBarTyny.setStringTinyDB("modeSQL", "modeSQL");
        list = Robolectric.buildActivity(AlberiFromPHP.class).setup().get();
        row(list, 0).performClick();
        Intent sql = awaitStarted(AlberiWait.class);
        assertEquals("RETURNPHPGEDCOM2SQL", sql.getStringExtra("AlberiWait"));
        Robolectric.buildActivity(AlberiWait.class, sql).setup();
        assertEquals("Rossi", awaitStarted(AlberiDirListSQL.class).getStringExtra("AlberiDirListSQL"));
        assertTrue(new File(GlobalBar.DB_PATH + GlobalBar.dirMyFiles, "Rossi.zip").isFile());
    }

    /** A tree on the web that is no GEDCOM (no header) is refused with a message and the trees stay, as JSON and in SQL mode. */
    @Test
    public void invalidGedcomFromTheWebLeavesTheTrees() throws Exception {
        uploadedTree("Rossi");
        GlobalBar.webSitePost("indexgedcom.php", "GMail", email, "IDENT", "Blu", "Tabela", "GedcomAndroid",
                "Gedcom", "0 @I1@ INDI\n1 NAME Blu\n0 TRLR\n");
        Robolectric.buildActivity(AlberiWait.class, wait("RETURNPHPGEDCOM").putExtra("Name", "Blu").putExtra("Tabela", "GedcomAndroid")).setup();
        awaitStarted(AlberiPhotoImport.class);
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.invalid_gedcom), ShadowToast.getTextOfLatestToast());
        assertEquals("Rossi", Globale.preferenze.getAlbero(1).nome);

        ShadowToast.reset();
        GlobalBarTyny.setStringTinyDB("modeSQL", "modeSQL");
        Robolectric.buildActivity(AlberiWait.class, wait("RETURNPHPGEDCOM2SQL").putExtra("Name", "Blu").putExtra("Tabela", "GedcomAndroid")).setup();
        awaitStarted(AlberiDirListSQL.class);
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.invalid_gedcom), ShadowToast.getTextOfLatestToast());
        assertEquals("Rossi", Globale.preferenze.getAlbero(1).nome);
    }

    /** How many times the tree list was started, of the activities started since the last call. */
    static int treeListStarts() {
        int n = 0;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(GlobalBarLib.izlaznaalberi().getName())) n++;
        return n;
    }

    /** The back key on the wait screen goes to the tree list once. */
    @Test
    public void waitScreenBackKeyLeavesOnce() {
        AlberiWait screen = Robolectric.buildActivity(AlberiWait.class, wait("RETURNPHPSHARELIST4TO")).setup().get();
        treeListStarts();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, treeListStarts());
    }

    /** Job 4: the photos exported to the web come back into the tree's photo folder (menu 1706). */
    @Test
    public void photosExportedToTheWebAreImported() throws Exception {
        uploadedTree("Verdi");
        File foto = new File(GlobalBar.DB_PATH + GlobalBar.dirMyFiles + "/Foto", "marco.jpg");
        FileUtils.writeByteArrayToFile(foto, new byte[]{1, 2, 3});
        Person marco = Globale.gc.getPerson("I1");
        Media media = new Media();
        media.setFile("marco.jpg");
        marco.addMedia(media);
        new GlobalBar.LongOperationExportPhotos2Web("UPDATE", marco).execute().get(20, TimeUnit.SECONDS);
        assertTrue(foto.delete());
        Robolectric.buildActivity(AlberiWait.class, wait("RETURNPHPGEDCOMPHOTOS").putExtra("Name", "Verdi")).setup();
        awaitStarted(AlberiPhotoImport.class);
        assertArrayEquals(new byte[]{1, 2, 3}, FileUtils.readFileToByteArray(foto));
        // A tree without photos on the web: back to the tree list.
        Robolectric.buildActivity(AlberiWait.class, wait("RETURNPHPGEDCOMPHOTOS").putExtra("Name", "Bianchi")).setup();
        awaitStarted(Alberi.class);
    }

    /** Clicks the item with that id in the popup menu that is showing. */
    static void clickPopupItem(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == id) {
                items.performItemClick(null, i, items.getAdapter().getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        fail("no menu item " + id);
    }

    /** Job 5: my shares (menu 35): none yet, one added for another e-mail, then deleted. */
    @Test
    public void mySharesAreListedAddedAndDeleted() throws Exception {
        uploadedTree("Neri");
        Robolectric.buildActivity(AlberiWait.class, wait("RETURNPHPSHARELIST4TO")).setup();
        AlberiShareList4To shares = Robolectric.buildActivity(AlberiShareList4To.class, awaitStarted(AlberiShareList4To.class)).setup().get();
        assertNull(row(shares, 0));
        shares.findViewById(R.id.fab).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.eMail)).setText("friend@test.example");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        awaitStarted(Alberi.class);

        Robolectric.buildActivity(AlberiWait.class, wait("RETURNPHPSHARELIST4TO")).setup();
        shares = Robolectric.buildActivity(AlberiShareList4To.class, awaitStarted(AlberiShareList4To.class)).setup().get();
        // Offline, menu 35 of the tree list shows the list as it was last fetched.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(Alberi.class).setup().get().findViewById(R.id.albero_menu).performClick();
        clickPopupItem(35);
        shares = Robolectric.buildActivity(AlberiShareList4To.class, awaitStarted(AlberiShareList4To.class)).setup().get();
        View share = row(shares, 0);
        assertEquals("Neri", text(share, R.id.albero_titolo));
        assertEquals("friend@test.example", text(share, R.id.albero_dati));
        shadowOf(cm).setActiveNetworkInfo(online);
        share.findViewById(R.id.albero_menu).performClick();
        clickPopupItem(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        awaitStarted(Alberi.class);

        Robolectric.buildActivity(AlberiWait.class, wait("RETURNPHPSHARELIST4TO")).setup();
        shares = Robolectric.buildActivity(AlberiShareList4To.class, awaitStarted(AlberiShareList4To.class)).setup().get();
        assertNull(row(shares, 0));
    }

    /** With several trees stored, the share dialog offers none of them, and OK shares nothing. */
    @Test
    public void shareDialogWithSeveralTrees() {
        Globale.preferenze.aggiungi(new Armadio.Cassetto(1, "Uno", null, 0, null, null, null, 0, null));
        Globale.preferenze.aggiungi(new Armadio.Cassetto(2, "Due", null, 0, null, null, null, 0, null));
        AlberiShareList4To shares = Robolectric.buildActivity(AlberiShareList4To.class).setup().get();
        shares.findViewById(R.id.fab).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.eMail)).setText("friend@test.example");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.select_mojrod_user_not), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Job 6: switched to viewer mode (menu 992), an account with nothing of its own is offered the
     * example trees, and a viewer with a tree shared with him gets that tree; each is downloaded
     * and opened. The start's device report fills the lists that the viewer's menu 15 offers.
     */
    @Test
    public void viewerOpensSharedAndExampleTrees() throws Exception {
        String newUser = email, recipient = "s" + System.nanoTime() + "@test.example";
        GlobalBar.eMailG = email = "o" + System.nanoTime() + "@test.example";
        uploadedTree("Gialli");
        Activity owner = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalBar.savegetAndroidGedcomInsertSharePHP(owner, "UPDATESHARE1", "Gialli", recipient);
        awaitStarted(Alberi.class);

        // This device, new, for a new account.
        GlobalBar.eMailG = email = newUser;
        Globale.avvia(true);
        Globale.preferenze.salva();
        Globale.gc = null;
        TreesTest.menu(list(Alberi.class, null), 992);
        AlberiViewer screen = viewer(awaitStarted(Start.class));
        await("the example sheets", Globale::isPrimeri);
        TreesTest.menu(screen, 15);
        Robolectric.buildActivity(AlberiWait.class, awaitStarted(AlberiWait.class)).setup();
        AlberiFromPHPShareExamples examples = Robolectric.buildActivity(AlberiFromPHPShareExamples.class,
                awaitStarted(AlberiFromPHPShareExamples.class)).setup().get();
        assertEquals("Example Tree", text(row(examples, 0), R.id.albero_titolo));
        row(examples, 0).performClick();
        awaitStarted(AlberiViewer.class);
        assertEquals("Example Tree", Globale.preferenze.getAlbero(1).nome);

        // Another account, already a viewer, starts the app.
        GlobalBarTyny.setStringTinyDB("eMailabsoft.familymeedit", recipient);
        TreesTest.menu(viewer(null), 15);
        Robolectric.buildActivity(AlberiWait.class, awaitStarted(AlberiWait.class)).setup();
        AlberiFromPHPShare list = Robolectric.buildActivity(AlberiFromPHPShare.class, awaitStarted(AlberiFromPHPShare.class)).setup().get();
        assertTrue(text(row(list, 0), R.id.albero_titolo).endsWith("Gialli"));
        row(list, 0).performClick();
        awaitStarted(AlberiViewer.class);
        assertEquals("Gialli", Globale.preferenze.getAlbero(1).nome);
        assertTrue(FileUtils.readFileToString(new File(GlobalBar.DB_PATH, "1.json"), StandardCharsets.UTF_8).contains("Petrović"));
    }

    /** The viewer's share of a tree (menu 7) offers the tree's zip only once its export has written it. */
    @Test
    public void sharedTreeZipIsWrittenBeforeTheShare() throws Exception {
        Globale.gc = new ModelParser().parseGedcom(new ByteArrayInputStream(GED.getBytes(StandardCharsets.UTF_8)));
        Globale.preferenze.aggiungi(new Armadio.Cassetto(1, "Bianchi", null, 2, 1, "I1", null, 0, null));
        Globale.preferenze.idAprendo = 1;
        ScheduledExecutorService slow = Executors.newSingleThreadScheduledExecutor();   // a large tree's export
        ShadowPausedAsyncTask.overrideExecutor(task -> slow.schedule(task, 500, TimeUnit.MILLISECONDS));
        Activity viewer = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalBarLib.EsportaGedcom(viewer, viewer, "Bianchi",
                Collections.singletonList(Collections.singletonMap("titolo", "Bianchi")));
        try (ZipFile zip = new ZipFile(TreesTest.condiviso(viewer, "Bianchi.zip"))) {
            assertTrue(zip.getEntry("Bianchi.ged") != null);
        }
    }

    /**
     * A shared tree opened directly, as the viewer's start hands it over: offline from the copy
     * that its download kept; back on the progress dialog of its download goes to the tree list once.
     */
    @Test
    public void sharedTreeOpenedDirectly() throws Exception {
        String owner = "o" + System.nanoTime() + "@test.example";
        GlobalBarTyny.setStringTinyDB("RETURNPHPSHAREGEDCOM" + email + "Gialli" + owner + "GedcomAndroid",
                new JSONArray().put("Gialli").put("2").put("GedcomAndroid").put(GED).toString());
        Intent direct = new Intent(app, AlberiFromPHPShare.class).putExtra("NameFromPHP", "Gialli")
                .putExtra("GMailFromFromPHP", owner).putExtra("TabelaFromPHP", "GedcomAndroid");
        SheetsTest.offline(() -> assertTrue(Robolectric.buildActivity(AlberiFromPHPShare.class, direct).setup().get().isFinishing()));
        assertEquals("Gialli", Globale.preferenze.getAlbero(1).nome);

        String site = GlobalBar.urlWebSite;
        GlobalBar.urlWebSite = "https://localhost:1/"; // no site: the download fails and starts nothing
        try {
            CountDownLatch busy = new CountDownLatch(1); // the download task waits behind it, still to run
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            });
            Robolectric.buildActivity(AlberiFromPHPShare.class, direct).setup();
            treeListStarts();
            ShadowDialog.getLatestDialog().onBackPressed();
            busy.countDown();
            FutureTask<Void> end = new FutureTask<>(() -> null); // runs after the download task
            AsyncTask.SERIAL_EXECUTOR.execute(end);
            end.get(20, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper();
            assertEquals(1, treeListStarts());
        } finally {
            GlobalBar.urlWebSite = site;
        }
    }

    /** Offline, an example tree without a kept copy says so, and its row can be tapped again. */
    @Test
    public void exampleTreeOfflineWithoutCopy() {
        GlobalBarTyny.setStringTinyDB("RETURNPHPSHAREGEDCOMSEXAMPLES" + email, "[\"Example Tree\",\"1\"]");
        View riga = row(Robolectric.buildActivity(AlberiFromPHPShareExamples.class).setup().get(), 0);
        SheetsTest.offline(riga::performClick);
        assertEquals(app.getString(R.string.Internet_nije_aktivan0), ShadowToast.getTextOfLatestToast());
        assertTrue(riga.isEnabled());
    }

    /** With several trees the viewer's card shows the first, the one it opens. */
    @Test
    public void viewerCardShowsTheFirstTree() throws Exception {
        SheetsTest.tree("Uno", GED);
        Globale.preferenze.aggiungi(new Armadio.Cassetto(2, "Due", null, 0, null, null, null, 0, null));
        Globale.preferenze.salva();
        GlobalBar.bShowBirthday = true;
        AlberiViewer screen = Robolectric.buildActivity(AlberiViewer.class).setup().get();
        assertEquals("Uno", ((TextView) screen.findViewById(R.id.albero_titolo)).getText().toString());
    }

    /** Start (its about screen answered when shown) reports the device and opens the viewer. */
    static AlberiViewer viewer(Intent start) {
        Start s = Robolectric.buildActivity(Start.class, start).setup().get();
        if (!s.isFinishing()) s.findViewById(R.id.buttonnext).performClick();
        return list(AlberiViewer.class, awaitStarted(AlberiViewer.class));
    }

    /** The tree list, started by intent; with no tree yet it has the example tree made first. */
    static <T extends Activity> T list(Class<T> screen, Intent intent) {
        T list = Robolectric.buildActivity(screen, intent).setup().get();
        if (!list.isFinishing()) return list;
        Robolectric.buildActivity(AlberoNuovoAssets.class, awaitStarted(AlberoNuovoAssets.class)).setup();
        return Robolectric.buildActivity(screen, awaitStarted(screen)).setup().get();
    }
}
