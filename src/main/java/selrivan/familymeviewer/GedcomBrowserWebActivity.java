/*
 * Shows the family tree in a WebView by building one HTML page from asset templates through
 * literal text replacement. The replacements insert the D3 library, two script files, the GEDCOM
 * export, the render options kept in GlobalBar and the id of the starting person. The page is
 * written to the app's data directory and loaded by file URL, or, for the web-browser menu item,
 * handed to an outside viewer through FileProvider. A JavaScript interface named Android lets the
 * page report a chosen person's id, which later renders and onNazad use. The popup menu changes
 * the options and then renders again.
 */
package selrivan.familymeviewer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.folg.gedcom.model.Person;

public class GedcomBrowserWebActivity extends BaseActivity {


    WebView mWebView;
    Context dbcontext;
    /**
     * Empty until the page calls sendData. Once set, it wins over Globale.individuo4browser and
     * the first tree's root as the starting person.
     */
    String selectInd4browser = "";
    public RelativeLayout box;
    /**
     * JavaScript expression put in place of #showId# in the first script. Menu item 32 sets it to
     * an empty string literal so ids are not shown.
     */
    String renderID = "getIndi(data).showId() ? data.indi.id : ''";
    private static final String KEY_LANG = "language";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gedcombrowser);

        findViewById(R.id.zoomplus).setOnClickListener(view ->{
            // Zoom acts only when the tree has people.
            if (Globale.gc.getPeople().size() > 0) mWebView.zoomIn();
        });
        findViewById(R.id.zoomminus).setOnClickListener(view ->{
            if (Globale.gc.getPeople().size() > 0) mWebView.zoomOut();
        });

        findViewById(R.id.indibrowser).setOnClickListener(view -> onNazad());

        findViewById(R.id.diagram_save).setOnClickListener(view -> {

            try {
                // The menu is built only for a tree with people.
                if (Globale.gc.getPeople().size() > 0) {
                    PopupMenu popup = new PopupMenu(GedcomBrowserWebActivity.this, view);
                    Menu objPopupMenu = popup.getMenu();
                    objPopupMenu.add(0, 1, 0, R.string.export_pdf);
                    objPopupMenu.add(0, 2, 0, R.string.direction);

                    // Submenu groups 333, 444, 555 and 666 hold items whose ids start with the
                    // group's digit. Each such id matches a case in the listener below.
                    SubMenu ChildMenuRender = objPopupMenu.addSubMenu(333, -1, 0,R.string.Rendered);
                    ChildMenuRender.add(333, 31, 0, R.string.Detailed);
                    ChildMenuRender.add(333, 32, 0, R.string.Simple);
                    ChildMenuRender.add(333, 33, 0, R.string.spouse);

                    SubMenu ChildMenuColor = objPopupMenu.addSubMenu(444, -1, 0,R.string.color);
                    ChildMenuColor.add(444, 41, 0, R.string.Crnobela);
                    ChildMenuColor.add(444, 42, 0, R.string.Kolor);

                    SubMenu ChildMenuShape = objPopupMenu.addSubMenu(555, -1, 0,R.string.shape);
                    ChildMenuShape.add(555, 51, 0, R.string.shaperectangle);
                    ChildMenuShape.add(555, 52, 0, R.string.shapeellipse);
                    ChildMenuShape.add(555, 53, 0, R.string.shapecircle);

                    SubMenu ChildMenuFont = objPopupMenu.addSubMenu(666, -1, 0,R.string.fontwebview);

                    // The font map comes from reflection and is null if that fails.
                    // getKeyWithValue then throws before its own try block, the catch at the end
                    // of this listener drops it, and no menu is shown.
                    final Map<String, Typeface> sSystemFontMap = getSSystemFontMap();
                    List<String> nomiFont = getKeyWithValue(sSystemFontMap, sSystemFontMap);
                    // font entries get ids from 6661 upward
                    int ii = 0;
                    for (String typefaceName : nomiFont) {
                        // With 20 font names the ids run from 6661 to 6680 and Rosemary takes
                        // 6681. The default case accepts 6661 to 6998.
                        int id = 6661 + ii++;
                        ChildMenuFont.add(666, id, 0, typefaceName);
                    }
                    ChildMenuFont.add(666, 6661 + ii, 0, "Rosemary");

                    objPopupMenu.add(0, 7, 0, R.string.web_browser);
                    popup.show();
                    popup.setOnMenuItemClickListener(item -> {
                        switch (item.getItemId()) {
                            case 1:
                                createWebPrintJob();
                                break;
                            case 2:
                                // Any value other than false turns into false, so the toggle
                                // settles on the two strings.
                                if (GlobalBar.horizontal.equals("false"))
                                    GlobalBar.horizontal = "true";
                                else GlobalBar.horizontal = "false";
                                mostraDiagramma();
                                break;
                            case 31:
                                renderID = "getIndi(data).showId() ? data.indi.id : ''";
                                GlobalBar.simplerender = "false";
                                mostraDiagramma();
                                break;
                            case 32:
                                renderID = "''";
                                GlobalBar.simplerender = "true";
                                mostraDiagramma();
                                break;
                            case 33:
                                GlobalBar.spouserender = GlobalBar.spouserender.equals("true") ? "false" : "true";
                                mostraDiagramma();
                                break;
                            case 41:
                                GlobalBar.colorrender = "false";
                                mostraDiagramma();
                                break;
                            case 42:
                                GlobalBar.colorrender = "true";
                                mostraDiagramma();
                                break;
                            case 51:
                                // Shape values keep their quotes because they are pasted into the
                                // page as JavaScript string literals.
                                GlobalBar.shapesrender = "'Rectangle'";
                                mostraDiagramma();
                                break;
                            case 52:
                                GlobalBar.shapesrender = "'Ellipse'";
                                mostraDiagramma();
                                break;
                            case 53:
                                GlobalBar.shapesrender = "'Circle'";
                                mostraDiagramma();
                                break;
                            case 7:
                                // Passing showFile as true sends the page to an outside viewer,
                                // which also finishes this activity.
                                creaDiagramma(GlobalBar.horizontal, renderID, GlobalBar.simplerender, GlobalBar.colorrender, GlobalBar.shapesrender, true, GlobalBar.spouserender);
                                break;
                            default:
                                if (item.getItemId() > 6660 && item.getItemId() < 6999) {
                                    // The item's toString() text is kept as the font name. It
                                    // replaces verdana in the page style on this and later
                                    // renders.
                                    GlobalBarTyny.setStringTinyDB("fontwebview", item.toString());
                                    mostraDiagramma();
                                    break;
                                }
                                // Ids outside the handled ranges report the click as not consumed.
                                return false;
                        }

                        return true;
                    });
                }
            } catch(Exception e3){
                e3.printStackTrace();
            }
        });

        box = findViewById(R.id.diagram_box);

        // First render. It also assigns mWebView, which the zoom and print actions rely on.
        mostraDiagramma();

    }


    public void mostraDiagramma() {

        creaDiagramma(GlobalBar.horizontal,  renderID, GlobalBar.simplerender, GlobalBar.colorrender, GlobalBar.shapesrender, false, GlobalBar.spouserender);

    }

    /**
     * Each call re-reads every asset and rebuilds the page from scratch, so menu options take
     * effect only through this method.
     */
    public void creaDiagramma(String horiz, String renderI, String simplerender, String colorrender, String shapesrender, boolean showFile, String spouserender) {

        mWebView = findViewById(R.id.webviewsharetree);
        dbcontext = this;
        try {
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);      //web storage
            webSettings.setBuiltInZoomControls(true);    //pinch to zoom
            webSettings.setDisplayZoomControls(false);   //hide + and -
            webSettings.setAllowFileAccess(true);        //file access
            webSettings.setAllowContentAccess(true);     //content access
            webSettings.setLoadsImagesAutomatically(true);
            mWebView.setHorizontalScrollBarEnabled(false);
            mWebView.setVerticalScrollBarEnabled(false);
            // The cache is cleared and disabled so that the file, rewritten under the same name,
            // loads fresh.
            mWebView.clearCache(true);
            mWebView.clearFormData();
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

            String language = GlobalBarTyny.getStringTinyDB(KEY_LANG);
            // The stored language comes first. With none stored, the system's first locale is
            // used.
            if (language.isEmpty())
                language  = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();

            String htmlStr = leggiAsset("html/androidgedcom.html");
            String d3v4 = leggiAsset("html/d3.v4.min.js");
            String strmyfamilymegedcom0js = leggiAsset("html/myfamilymegedcom0.js");
            // Only sr or zu switch the script's locale. replace works on exact text, so a template
            // without locale: 'en' stays unchanged.
            if (language.equals("sr") || language.equals("zu") )
                strmyfamilymegedcom0js = strmyfamilymegedcom0js.replace("locale: 'en'", "locale: 'sr-latn'");
            strmyfamilymegedcom0js = strmyfamilymegedcom0js.replace("#showId#", renderI);
            String strmyfamilymegedcom1js = leggiAsset("html/myfamilymegedcom1.js");
            // Each String.replace swaps every occurrence of the placeholder text for the asset's
            // content.
            htmlStr = htmlStr.replace("strd3v4", d3v4);
            htmlStr = htmlStr.replace("strmyfamilymegedcom0js", strmyfamilymegedcom0js);
            htmlStr = htmlStr.replace("strmyfamilymegedcom1js", strmyfamilymegedcom1js);

            // Backslashes in the export become forward slashes before GlobalBar.replaceBadCar
            // runs. The result replaces the text file.ged.
            String gedcomStr = GlobalBar.replaceBadCar(U.esportaGedcomToString().replace("\\", "/"));

            htmlStr = htmlStr.replace("file.ged", gedcomStr);
            // These defaults are replaced only if the template holds them exactly, spaces
            // included. The values are pasted in as raw JavaScript.
            htmlStr = htmlStr.replace("var horizontalG = false", "var horizontalG = " + horiz);
            htmlStr = htmlStr.replace("var SimpleRenderG = false", "var SimpleRenderG = " + simplerender);
            htmlStr = htmlStr.replace("var SpouseRenderG = true", "var SpouseRenderG = " + spouserender);
            htmlStr = htmlStr.replace("var RendererColorG = true", "var RendererColorG = " + colorrender);
            htmlStr = htmlStr.replace("var RendererShapesG = 'Rectangle'", "var RendererShapesG = " + shapesrender);

            // The starting person is chosen in this order: selectInd4browser, then
            // Globale.individuo4browser, then the root of the first tree when it has people and a
            // root.
            if (selectInd4browser.isEmpty()) {
                if (Globale.individuo4browser != null && !Globale.individuo4browser.isEmpty()
                   ) {

                    htmlStr = htmlStr.replace("var idIndyG;", "var idIndyG= '" + Globale.individuo4browser + "';");
                } else {
                    // An empty tree list makes get(0) throw, which ends in the catch below and its
                    // Error toast.
                    Armadio.Cassetto alb0 = Globale.preferenze.alberi.get(0);
                    if (alb0.individui > 0) {
                        if (alb0.radice != null)
                            htmlStr = htmlStr.replace("var idIndyG;", "var idIndyG= '" + alb0.radice + "';");

                    }
                }
            } else {
                htmlStr = htmlStr.replace("var idIndyG;", "var idIndyG= '" + selectInd4browser + "';");
            }
            // Fallback for when no id was set above: the variable gets an empty string. After an
            // earlier replacement the search text is gone, so this does nothing.
            htmlStr = htmlStr.replace("var idIndyG;", "var idIndyG= '';");

            htmlStr = htmlStr.replace("documents current", "documentscurrent");

            String str = GlobalBarTyny.getStringTinyDB("fontwebview");
            // Font chosen in the menu. With none stored, the template keeps verdana.
            if (!GlobalBarEmpty.isEmpty(str)) {
                htmlStr = htmlStr.replace("font-family: verdana", "font-family: " + str);
            }

            if (showFile) {
                // The outside viewer has no Android interface, so the page's call to it is
                // removed.
                htmlStr = htmlStr.replace("Android.sendData(idIndyG);", "");
                InputStream inputStream = new ByteArrayInputStream(htmlStr.getBytes(StandardCharsets.UTF_8));
                apriNelBrowser(inputStream);
        } else {
            // The page goes to a file in the data directory and is loaded by file URL, which
            // setAllowFileAccess above permits.
            File file = new File(this.getDataDir(), "androidgedcom.html");
            InputStream inputStream = new ByteArrayInputStream(htmlStr.getBytes(StandardCharsets.UTF_8));
            FileUtils.copyInputStreamToFile(inputStream, file);
            // Registered under the name that the page's Android.sendData call uses.
            mWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
            String baseUrl = "file://" + file.getAbsolutePath();
            mWebView.loadUrl(baseUrl);
        }

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * Copies the page to the files directory, shares it through the FileProvider authority with
     * read permission, and finishes. If the copy fails, it shows a toast and stays on this screen.
     */
    void apriNelBrowser(InputStream is) {
        String filename = "indexpremium.html";
        File file = new File(getFilesDir(), filename);
        try {
            copy(is, file);
        } catch (IOException e) {
            Log.e("FileProvider", "Exception copying from assets", e);
            Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
            return;
        }

        Uri uri = FileProvider.getUriForFile(this, "selrivan.familymeviewer.provider", file);
        Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
        myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(myIntent);
        finish();

    }
    /**
     * Copies in 1 KB chunks until read returns no more bytes, then closes both streams.
     */
    private static void copy(InputStream in, File dst) throws IOException {
        FileOutputStream out = new FileOutputStream(dst);
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);

        }
        in.close();
        out.close();
    }

    /**
     * Overwrites a fixed-name file under GlobalBar.DB_PATH, creating it first if needed. On an I/O
     * error it shows a toast and still returns the File.
     */
    public File saveStringToHtmlFile(String data) {
        File myFile = null;
        try {

            String dir    = GlobalBar.DB_PATH + "MyFiles/Foto";
            final String fileName = "HTML_FILE_NAME.html";
            myFile = new File( dir, fileName );
            if( !myFile.exists() )
                myFile.createNewFile();

            BufferedWriter writer = new BufferedWriter( new FileWriter(myFile, false) ); //overwrite, no append
            writer.write( data );
            writer.close();


        } catch(IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
        }
        return myFile;
    }

    /**
     * Sizes the buffer from available() and fills it with readFully, then decodes it with the
     * platform default charset. On failure it shows a toast and returns an empty string, so that
     * part is missing from the page.
     */
    public String leggiAsset(String filename){
        String element = "";
        try
        {
            InputStream is = getAssets().open(filename);
            int size = is.available();
            byte[] buffer = new byte[size];
            IOUtils.readFully(is, buffer);
            is.close();
            element = new String(buffer);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
        }
        return element;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves through onNazad, which starts the next screen and finishes this one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                onNazad();
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Picks the person in the same order as creaDiagramma, makes it the first person in Memoria,
     * and opens Individuo. With no person, or an id that getPerson cannot find, it opens Start
     * instead.
     */
    private void onNazad() {
        Person individuo = null;
        try {
            if (Globale.gc.getPeople().size() > 0) {
                if (selectInd4browser.isEmpty()) {

                    if (Globale.individuo4browser != null && !Globale.individuo4browser.isEmpty()
                     ) {
                        individuo = Globale.gc.getPerson(Globale.individuo4browser);
                    } else {
                        Armadio.Cassetto alb0 = Globale.preferenze.alberi.get(0);
                        if (alb0.individui > 0) {
                            if (alb0.radice != null) individuo = Globale.gc.getPerson(alb0.radice);
                        }
                    }
                } else individuo = Globale.gc.getPerson(selectInd4browser);

                if (individuo != null) Memoria.setPrimo(individuo);
            }
        } catch (Exception ex) { ex.printStackTrace(); }


        if (individuo != null) startActivity(new Intent(this, Individuo.class));
        else startActivity(new Intent(this, Start.class));
        finish();
    }

    public class WebAppInterface {
        Context mContext;
        String data;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void sendData(String varString) {
            data = varString;
            // Only records the id. It takes effect on the next render or when leaving through
            // onNazad.
            selectInd4browser = varString;
        }
    }


    /**
     * Creating  WebPrintJob
     */
    private void createWebPrintJob() {

        // Needs mWebView to hold a loaded page. The PDF is named after the tree and printed on A4
        // without margins.
        PrintManager printManager = (PrintManager) GlobalBar.originalContext.getSystemService(Context.PRINT_SERVICE);

        String nomealbero = U.getCassettoNome();

        PrintDocumentAdapter printAdapter = mWebView.createPrintDocumentAdapter(nomealbero + ".pdf");

        printAdapter.onFinish();

        String jobName = getString(R.string.app_name) + " " + nomealbero;
        printManager.print(jobName, printAdapter, new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build());


    }

    protected Map<String, Typeface> getSSystemFontMap() {
        Map<String, Typeface> res = null;
        try {
            Typeface t = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
            // Reads Typeface's private static field sSystemFontMap by reflection; Field.get
            // ignores the instance for a static field. If the field is missing or not accessible,
            // the method returns null.
            Field field = Typeface.class.getDeclaredField("sSystemFontMap");
            field.setAccessible(true);
            res = (Map<String, Typeface>) field.get(t);
            for (Map.Entry<String, Typeface> tt : res.entrySet()) {
                Log.d("FontMap", tt.getKey() + " ---> " + tt.getValue() + "\n");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
    /**
     * Keeps each key whose value equals some value of value1. Called with the same map twice, it
     * returns all of the map's keys without duplicates and sorted; for example, serif and
     * monospace give monospace, serif.
     */
    private static List<String> getKeyWithValue(Map<String, Typeface> map,
                                                final Map<String, Typeface> value1) {
        Set<Map.Entry<String, Typeface>> mapEntries = map.entrySet();
        List<String> values = new ArrayList<String>();
        try {
            for (Typeface a :  value1.values()) {
                for (Map.Entry<String, Typeface> entry : mapEntries) {
                    if (entry.getValue().equals(a)) {
                        if (!values.contains(entry.getKey()))
                            values.add(entry.getKey());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.sort(values);
        return values;
    }
}
