/*
 * Tests the tree chart screen under Robolectric. A small two-person GEDCOM is parsed, the static
 * globals are set, and then GedcomBrowserWebActivity writes the chart page to its data folder and
 * loads it into its WebView. page reads that file back, so the tests check the page's text after
 * each menu choice. record swaps the WebView's engine for a proxy that logs calls and hands out a
 * do-nothing print adapter. Together these cover zoom, print, opening in a browser, a tapped
 * person and the back key.
 */
package selrivan.familymeviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.IPrintManager;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewProvider;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.appcompat.view.menu.MenuAdapter;

import org.apache.commons.io.FileUtils;
import org.folg.gedcom.model.Gedcom;
import org.folg.gedcom.parser.ModelParser;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The tree chart: the page that GedcomBrowserWebActivity writes and loads, its menu and its ways out. */
@RunWith(RobolectricTestRunner.class)
public class ChartTest {

    /**
     * Ana (I1) has a birth date and is the tree's root; Luka (I2) is her child in F1.
     */
    static final String GED = "0 HEAD\n1 CHAR UTF-8\n"
            + "0 @I1@ INDI\n1 NAME Ana /Ilic/\n1 SEX F\n1 BIRT\n2 DATE 5 JUN 1925\n1 FAMS @F1@\n"
            + "0 @I2@ INDI\n1 NAME Luka /Ilic/\n1 SEX M\n1 FAMC @F1@\n"
            + "0 @F1@ FAM\n1 WIFE @I1@\n1 CHIL @I2@\n0 TRLR\n";

    /**
     * The settings are static, so each test sets them again before an activity reads them.
     */
    @Before
    public void setUp() throws Exception {
        Globale.gc = new ModelParser().parseGedcom(new ByteArrayInputStream(GED.getBytes(StandardCharsets.UTF_8)));
        Globale.gc.createIndexes();
        Globale.preferenze = new Armadio();
        Globale.preferenze.alberi.add(new Armadio.Cassetto(1, "Ilic", "", 2, 2, "I1", null, 0, null));
        Globale.preferenze.idAprendo = 1;
        Globale.preferenze.salva();
        // Empty, so the chart uses the root stored in the tree entry, and the first test finds
        // 'I1'.
        Globale.individuo4browser = "";
        GlobalBar.horizontal = "false";
        GlobalBar.simplerender = "false";
        GlobalBar.spouserender = "true";
        GlobalBar.colorrender = "true";
        // Quoted because the value is written into the page as a script literal, as 'Circle' is
        // checked later.
        GlobalBar.shapesrender = "'Rectangle'";
        // An empty value means no font has been chosen yet.
        GlobalBarTyny.setStringTinyDB("fontwebview", "");
        // No birthday scan on opening the tree list.
        GlobalBar.bShowBirthday = true;
        GlobalBar.PorukaBirthdayG = "";
        // Memoria starts empty, so the later oggettoCapo check sees only what the tap put there.
        Memoria.setPrimo(null);
    }

    /**
     * The full lifecycle runs, so the page is already written and loaded when this returns.
     */
    static GedcomBrowserWebActivity chart() {
        return Robolectric.buildActivity(GedcomBrowserWebActivity.class).setup().get();
    }

    /**
     * Checks that the WebView's last load was this very file and then returns its current text, so
     * one call shows both that the page was rewritten and that it was loaded again.
     */
    static String page(GedcomBrowserWebActivity a) throws Exception {
        File file = new File(a.getDataDir(), "androidgedcom.html");
        WebView web = a.findViewById(R.id.webviewsharetree);
        assertEquals("file://" + file.getAbsolutePath(), shadowOf(web).getLastLoadedUrl());
        return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    }

    /** Robolectric's WebView has no engine: record what the activity asks of it, and make a print adapter. */
    static List<String> record(WebView web) {
        // Each call is logged by name, with its first argument added when that is a String, as in
        // "createPrintDocumentAdapter Ilic.pdf". Any call other than the print adapter goes on to
        // the original engine through reflection.
        List<String> calls = new ArrayList<>();
        Object engine = ReflectionHelpers.getField(web, "mProvider");
        PrintDocumentAdapter adapter = new PrintDocumentAdapter() {
            public void onLayout(PrintAttributes o, PrintAttributes n, CancellationSignal c, LayoutResultCallback r, Bundle b) { }
            public void onWrite(PageRange[] p, ParcelFileDescriptor d, CancellationSignal c, WriteResultCallback r) { }
        };
        ReflectionHelpers.setField(web, "mProvider", Proxy.newProxyInstance(WebViewProvider.class.getClassLoader(),
                new Class<?>[]{WebViewProvider.class}, (p, m, args) -> {
                    calls.add(m.getName() + (args != null && args[0] instanceof String ? " " + args[0] : ""));
                    return m.getName().equals("createPrintDocumentAdapter") ? adapter : m.invoke(engine, args);
                }));
        return calls;
    }

    /**
     * Calls the popup's listener directly with the item of that id, without drawing the menu.
     */
    static void pick(PopupMenu popup, int id) {
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
    }

    @Test
    public void opensFromTheTreeMenuAndTheBirthdaysDialog() throws Exception {
        Alberi alberi = Robolectric.buildActivity(Alberi.class).setup().get();
        alberi.findViewById(R.id.albero_menu).performClick();
        // The tree menu is an appcompat popup: its list is the last window added.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(alberi.getWindowManager())).getViews();
        ViewGroup popup = (ViewGroup) ((ViewGroup) windows.get(windows.size() - 1)).getChildAt(0);
        Menu menu = ((MenuAdapter) ((ListView) popup.getChildAt(0)).getAdapter()).getAdapterMenu();
        // Item 28 of the tree menu opens the chart.
        menu.performIdentifierAction(28, 0);
        Intent intent = shadowOf(alberi).getNextStartedActivity();
        assertEquals(GedcomBrowserWebActivity.class.getName(), intent.getComponent().getClassName());

        String html = page(Robolectric.buildActivity(GedcomBrowserWebActivity.class, intent).setup().get());
        assertTrue(html.contains("var idIndyG= 'I1';"));
        assertTrue(html.contains("NAME Ana /Ilic/"));
        assertFalse(html.contains("strd3v4"));
        assertTrue(html.contains("d3js.org Version 4"));

        // A non-empty message gives the birthday button a dialog whose neutral button opens the
        // chart.
        GlobalBar.PorukaBirthdayG = "Ana";
        alberi.findViewById(R.id.btMessageBirthday).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(GedcomBrowserWebActivity.class.getName(),
                shadowOf(alberi).getNextStartedActivity().getComponent().getClassName());

        // The person last shown comes before the root.
        Globale.individuo4browser = "I2";
        assertTrue(page(chart()).contains("var idIndyG= 'I2';"));
    }

    @Test
    public void eachOptionRewritesThePageAndZoomZooms() throws Exception {
        GedcomBrowserWebActivity a = chart();
        String html = page(a);
        // By default the chart is vertical and shows ids, because simple rendering is off.
        assertTrue(html.contains("var horizontalG = false"));
        assertTrue(html.contains("getIndi(data).showId() ? data.indi.id : ''"));
        a.findViewById(R.id.diagram_save).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();

        // Each pick rewrites and reloads the page: 2 turns horizontal on, 32 turns simple
        // rendering on and drops the id display, 33 turns spouses off, 41 turns colour off, 53
        // picks circles, and 31 turns simple rendering off again.
        pick(popup, 2);
        assertTrue(page(a).contains("var horizontalG = true"));
        pick(popup, 32);
        html = page(a);
        assertTrue(html.contains("var SimpleRenderG = true"));
        assertFalse(html.contains("showId() ?"));
        pick(popup, 33);
        assertTrue(page(a).contains("var SpouseRenderG = false"));
        pick(popup, 41);
        assertTrue(page(a).contains("var RendererColorG = false"));
        pick(popup, 53);
        assertTrue(page(a).contains("var RendererShapesG = 'Circle'"));
        pick(popup, 31);
        assertTrue(page(a).contains("var SimpleRenderG = false"));

        // The last entry of the fonts submenu is always there.
        Menu fonts = null;
        // The fonts submenu sits on the item of group 666; the chosen name goes into the page's
        // CSS and is kept under fontwebview.
        for (int i = 0; i < popup.getMenu().size(); i++)
            if (popup.getMenu().getItem(i).getGroupId() == 666) fonts = popup.getMenu().getItem(i).getSubMenu();
        assertNotNull(fonts);
        String font = fonts.getItem(fonts.size() - 1).getTitle().toString();
        pick(popup, fonts.getItem(fonts.size() - 1).getItemId());
        assertTrue(page(a).contains("font-family: " + font));
        assertEquals(font, GlobalBarTyny.getStringTinyDB("fontwebview"));

        // Recording starts only after the page is loaded, so only the zoom buttons' calls are
        // logged: one zoomIn and one zoomOut, in click order.
        List<String> calls = record(a.findViewById(R.id.webviewsharetree));
        a.findViewById(R.id.zoomplus).performClick();
        a.findViewById(R.id.zoomminus).performClick();
        assertEquals(List.of("zoomIn", "zoomOut"), calls);

        // With the language set to sr, a new chart writes the locale 'sr-latn'.
        GlobalBarTyny.setStringTinyDB("language", "sr");
        assertTrue(page(chart()).contains("locale: 'sr-latn'"));
    }

    @Test
    public void printsAndHandsThePageToABrowser() throws Exception {
        GedcomBrowserWebActivity a = chart();
        GlobalBar.originalContext = a;
        List<String> calls = record(a.findViewById(R.id.webviewsharetree));
        // Nor has the activity's context a print service: stand in for it and take the job's name.
        List<String> jobs = new ArrayList<>();
        // The proxy keeps the job name, the first argument of print; every other call returns
        // null.
        IPrintManager service = (IPrintManager) Proxy.newProxyInstance(IPrintManager.class.getClassLoader(),
                new Class<?>[]{IPrintManager.class}, (p, m, args) -> {
                    if (m.getName().equals("print")) jobs.add((String) args[0]);
                    return null;
                });
        // Unwraps the context chain down to the ContextImpl, whose shadow accepts a replacement
        // system service.
        Context base = a.getBaseContext();
        while (base instanceof ContextWrapper) base = ((ContextWrapper) base).getBaseContext();
        ((ShadowContextImpl) Shadow.extract(base)).setSystemService(Context.PRINT_SERVICE, new PrintManager(a, service, 0, 0));
        a.findViewById(R.id.diagram_save).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Item 1 prints: the adapter is named after the tree ("Ilic.pdf"), and the job is named
        // with the app name and the tree name.
        pick(popup, 1);
        assertTrue(calls.contains("createPrintDocumentAdapter Ilic.pdf"));
        assertEquals(List.of(a.getString(R.string.app_name) + " Ilic"), jobs);

        // Item 7 writes indexpremium.html without the Android bridge and opens it through the
        // app's FileProvider with read permission granted; after that the chart closes.
        pick(popup, 7);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("selrivan.familymeviewer.provider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        String html = FileUtils.readFileToString(new File(a.getFilesDir(), "indexpremium.html"), StandardCharsets.UTF_8);
        assertTrue(html.contains("NAME Ana /Ilic/"));
        assertFalse(html.contains("Android.sendData"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aTappedPersonOpensTheirScreenAndNoPersonOpensStart() throws Exception {
        GedcomBrowserWebActivity a = chart();
        WebView web = a.findViewById(R.id.webviewsharetree);
        assertTrue(page(a).contains("Android.sendData(idIndyG);"));
        ((GedcomBrowserWebActivity.WebAppInterface) shadowOf(web).getJavascriptInterface("Android")).sendData("I2");
        a.findViewById(R.id.indibrowser).performClick();
        assertEquals(Individuo.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertSame(Globale.gc.getPerson("I2"), Memoria.oggettoCapo());

        // With an empty tree there is no person to show, so back leads to Start.
        Globale.gc = new Gedcom();
        a = chart();
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Start.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
