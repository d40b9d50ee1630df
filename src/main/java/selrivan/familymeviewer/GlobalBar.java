package selrivan.familymeviewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.folg.gedcom.model.CharacterSet;
import org.folg.gedcom.model.EventFact;
import org.folg.gedcom.model.Family;
import org.folg.gedcom.model.Gedcom;
import org.folg.gedcom.model.GedcomVersion;
import org.folg.gedcom.model.Generator;
import org.folg.gedcom.model.Header;
import org.folg.gedcom.model.Media;
import org.folg.gedcom.model.Name;
import org.folg.gedcom.model.Note;
import org.folg.gedcom.model.Person;
import org.folg.gedcom.parser.JsonParser;
import org.folg.gedcom.parser.ModelParser;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * The app's shared state and the helpers that every screen uses.
 */
public class GlobalBar {
    // The app mode: "selrivan.familymeedit" (edit) or "selrivan.familymeviewer" (viewer). A new
    // process comes back in the mode that setMode or Login stored under "modetype".
    public static String mode = GlobalBarTyny.getStringTinyDB("modetype").isEmpty() ? "selrivan.familymeedit"
            : GlobalBarTyny.getStringTinyDB("modetype");
    public static String eMailG = "";
    public static String eMailG4Photo = "";
    public static String editTabG = "";
    public static String MyFamilyMecollects = "";
    public static String PorukaBirthdayG = "";
    public static boolean bShowBirthday;
    public static String app_title = "";
    public static String DB_PATH = "";
    public static String dirMyFiles = "MyFiles";
    public static String ABCopyrightVer = "";
    public static boolean ABCopyrightVerChange;
    public static String APP_VERSION_TXT = "FamilyMe ";
    // DatabaseHelper's version: a higher number reruns its onCreate on an existing database.
    public static int DATABASE_VERSION = 1;
    // Where a new version is found. It does not contain the Google Play marker, so this build
    // offers registration and the registered-user texts.
    public static String urlMarket = "https://www.genealogy-app.example/download";
    public static String urlMarketconst_googleplay = "play.google.com";
    // Google Drive prefixes: a file id appended gives its download / view address. The system
    // properties familyme.drivegoogle and familyme.drivegoogleview point them elsewhere (the builds
    // here point them at the back-end stand-in under stubs/backend).
    public static String urldrivegoogle = System.getProperty("familyme.drivegoogle", "https://drive.google.com/uc?export=download&id=");
    public static String urldrivegoogleview = System.getProperty("familyme.drivegoogleview", "https://drive.google.com/uc?export=view&id=");
    // The server folder that, followed by the e-mail and "/", prefixes the names of zips that
    // came from it.
    public static String FamilyMeFTPCGG = "FamilyMeFTP/";
    public static boolean notsavegetAndroid;
    public static String RETURNSHAREUSERSToast = "";
    public static String serviceToast = "";
    public static String updateF = "";
    public static int updateEditF;
    public static boolean updateData4Size;
    public static boolean updateData4New;
    public static boolean updateData4NewForce;
    public static boolean exportGS;
    public static String cCREATETABRETURNSHAREUSERSRETURNALLDATAProveraStatus = "";
    public static JSONArray bodyAllrowsCREATETABRETURNSHAREUSERSRETURNALLDATAProveraStatus;
    public static int bodyAllrowslength;
    public static int iImportSheet;
    public static int endImportSheet;
    public static String pIDarr = "";
    public static ProgressDialog dialogPriprema;
    public static ProgressBar progressBarPriprema;
    public static boolean famiglia_sibling;
    public static boolean bEditNote;
    public static String horizontal = "false";
    public static String simplerender = "false";
    public static String spouserender = "true";
    public static String colorrender = "true";
    public static String shapesrender = "'Rectangle'";
    public static Context originalContext;

    /**
     * The folder of the trees (<id>.json), the database and MyFiles: the app's files folder, the
     * same in every mode, because the imports write there directly. It ends in "/".
     */
    public static String getDB_PATH(String mode) {
        return Globale.contesto.getFilesDir().getAbsolutePath() + "/";
    }

    /**
     * Lets the app's network requests run from any thread.
     */
    public static void CheckInternet() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }

    public static boolean isNetAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo rete = cm.getActiveNetworkInfo();
            return rete != null && rete.isConnected();
        } catch (Exception e) {
            GlobalBarError.errorLog(e.getMessage());
            return false;
        }
    }

    public static boolean eMailGisEmpty(String eMail) { return eMail == null || eMail.trim().isEmpty(); }

    /**
     * Forgets the stored account before a new one is written: every stored setting except the
     * language, and the account's e-mail and trees in memory. The process goes on.
     */
    public static void clearAppData() {
        String language = GlobalBarTyny.getStringTinyDB("language");
        PreferenceManager.getDefaultSharedPreferences(Globale.contesto).edit().clear().commit();
        GlobalBarTyny.setStringTinyDB("language", language);
        eMailG = "";
        Globale.gc = null;
        Globale.preferenze = null;
    }

    /**
     * Stores the language, which every screen created from now on shows (BaseActivity).
     */
    public static void setNewLocale(Context context, String language) {
        Globale.localeManager.setNewLocale(context, language);
    }

    /**
     * Switches the app mode; GlobalBarLib.izlaznaalberi reads it back from "modetype".
     */
    public static void setMode(String mode) {
        GlobalBar.mode = mode;
        GlobalBarTyny.setStringTinyDB("modetype", mode);
    }

    /**
     * Closes the progress dialog dialogPriprema, if one is showing; callable from any thread.
     */
    public static void closeDialog() {
        Runnable chiudi = () -> {
            try {
                if (dialogPriprema != null && dialogPriprema.isShowing())
                    dialogPriprema.dismiss();
            } catch (Exception e) {
                GlobalBarError.errorLog(e.getMessage());
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper())
            chiudi.run();
        else
            new Handler(Looper.getMainLooper()).post(chiudi);
    }

    /**
     * Finishes the waiting screen on its UI thread; callable from any thread.
     */
    public static void closeAlberiWait(Activity activity) {
        if (activity != null)
            activity.runOnUiThread(activity::finish);
    }

    /**
     * The header of a new tree written by this app: GEDCOM 5.5.1, UTF-8.
     */
    public static Header creaTestata(String fileName) {
        Header testata = new Header();
        Generator app = new Generator();
        app.setValue("FamilyMe");
        app.setName("FamilyMe");
        testata.setGenerator(app);
        testata.setFile(fileName);
        CharacterSet codifica = new CharacterSet();
        codifica.setValue("UTF-8");
        testata.setCharacterSet(codifica);
        GedcomVersion versione = new GedcomVersion();
        versione.setVersion("5.5.1");
        versione.setForm("LINEAGE-LINKED");
        testata.setGedcomVersion(versione);
        return testata;
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void eliminaFileCartelle(File file) {
        File[] figli = file.listFiles();
        if (figli != null)
            for (File figlio : figli)
                eliminaFileCartelle(figlio);
        file.delete();
    }

    /**
     * Deletes tree id: its <id>.json, its media folder and its entry in the list; for tree 1 with
     * a name also the saved MyFiles/<nome>.zip. The open tree is closed if it is this one.
     */
    public static void eliminateAlberto(Context context, int id, String nome, boolean salvaMyList) {
        File fileAlb = new File(DB_PATH, id + ".json");
        fileAlb.delete();

        if (!nome.isEmpty() && id == 1) {
            File file = new File(DB_PATH + dirMyFiles, nome + ".zip");
            file.delete();
        }

        eliminaFileCartelle(new File(context.getFilesDir(), String.valueOf(id)));

        if (Globale.preferenze.idAprendo == id) {
            Globale.gc = null;
        }
        Globale.preferenze.elimina(id);
    }

    /**
     * The saved zips in DB_PATH+dirMyFiles named zipName: empty when the name is free.
     */
    public static List<String> postFileAlberelliList(String zipName) {
        List<String> trovati = new ArrayList<>();
        File[] files = new File(DB_PATH + dirMyFiles).listFiles();
        if (files != null)
            for (File f : files)
                if (f.getName().equals(zipName))
                    trovati.add(f.getName());
        return trovati;
    }

    /**
     * Offers DB_PATH+dirMyFiles/<nome>.<ext> (ext "zip" or "ged") to the apps that can share it.
     */
    public static void startShareDatabase(Activity activity, Context context, String nome, String ext) {
        try {
            File file = new File(DB_PATH + dirMyFiles, nome + "." + ext);
            Uri uri = FileProvider.getUriForFile(context, "selrivan.familymeviewer.provider", file);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType(ext.equals("zip") ? "application/zip" : "text/plain");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.putExtra(Intent.EXTRA_SUBJECT, nome);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(share, context.getString(R.string.share_gedcom)));
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.Greska) + " " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the app's support by e-mail to turn on Google Sheets edit mode for this account.
     */
    public static void SendGMail_EditMode(Context context, String subject, String body, String chooserTitle) {
        sendMail(context, "support@genealogy-app.example", subject, body, chooserTitle);
    }

    public static void SendGMail_HereIam(Activity activity, String to, String subject, String body, String chooserTitle) {
        sendMail(activity, to, subject, body, chooserTitle);
    }

    private static void sendMail(Context context, String to, String subject, String body, String chooserTitle) {
        try {
            Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
            mail.putExtra(Intent.EXTRA_SUBJECT, subject);
            mail.putExtra(Intent.EXTRA_TEXT, body);
            context.startActivity(Intent.createChooser(mail, chooserTitle));
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.Greska) + " " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Makes GEDCOM text one JavaScript string literal's content (in '', "" or ``), as the chart page
     * takes it: quotes and line breaks escaped, and no "</" that would end the page's script.
     */
    public static String replaceBadCar(String testo) {
        return testo.replace("\\", "\\\\").replace("\r", "").replace("\n", "\\n")
                .replace("'", "\\'").replace("\"", "\\\"").replace("`", "\\`").replace("$", "\\$")
                .replace("</", "<\\/");
    }

    // ---- Back end: the requests to the app's web back end and the tasks that send them ----

    // The back end's addresses: the web app that takes the device reports and answers the sheet
    // reads, its deployment that takes the sheet edits, and the site that keeps the trees and
    // photos users upload, their shares, the example trees and the web tokens. The system
    // properties familyme.webapp, familyme.webappdeployment and familyme.website point them
    // elsewhere (the builds here point them at the stand-in under stubs/backend).
    public static String urlWebApp = System.getProperty("familyme.webapp", "https://script.google.com/macros/s/YOUR_SCRIPT_ID/exec");
    public static String urlWebAppDeployment = System.getProperty("familyme.webappdeployment", "https://script.google.com/macros/s/YOUR_SCRIPT_DEPLOYMENT_ID/exec");
    public static String urlWebSite = System.getProperty("familyme.website", "https://www.treesite.example/insertgedcom/");

    /** "k=v&k=v…" with each value URL-encoded as UTF-8. */
    static String webParams(String... keyValues) {
        StringBuilder params = new StringBuilder();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                params.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * A read of the site's indexandroid.php for this account. ServiceCallPhp2Gedcom routes the reply
     * by the action, with ident, gMailFrom and tabela, and opens the next screen; keyValues are
     * further request fields.
     */
    static void webSiteRead(Activity activity, String action, String ident, String gMailFrom, String tabela, String... keyValues) {
        try {
            URL url = new URL(urlWebSite + "indexandroid.php?"
                    + webParams("sheetAction", action, "GMail", eMailG, "IDENT", ident, "GMailFrom", gMailFrom, "Tabela", tabela)
                    + (keyValues.length > 0 ? "&" + webParams(keyValues) : ""));
            ServiceCallPhp2Gedcom.doServerCall("GET", url, action, ident, gMailFrom, tabela, activity);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /** A form POST to a page of the site, off the main thread; returns the reply. */
    static String webSitePost(String page, String... keyValues) throws IOException {
        return webPost(urlWebSite + page, keyValues);
    }

    /** A form POST to the back end, off the main thread; returns the reply. */
    static String webPost(String address, String... keyValues) throws IOException {
        HttpsURLConnection con = (HttpsURLConnection) new URL(address).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = con.getOutputStream()) {
            out.write(webParams(keyValues).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = con.getInputStream()) {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        }
    }

    /** The account whose drive holds the photos: the app's, else the one chosen for photos (EditaIndividuo). */
    static String accountFoto() {
        return eMailGisEmpty(eMailG) ? eMailG4Photo : eMailG;
    }

    /**
     * Asks the web app for the drive photos of the tree: GETGOOGLEDISKPHOTO adds them to the persons
     * they belong to, GETGOOGLEDISKALLPHOTO keeps the list (ServiceCallGedcom).
     */
    public static void updateAndroidGogleDiskPhoto2Local(String action, String gedcom) {
        try {
            URL url = new URL(urlWebApp + "?" + webParams("sheetAction", action, "gmail", accountFoto(), "gedcom", gedcom));
            ServiceCallGedcom.doServerCall("GET", url, -1, -1, action, "", false, gedcom, 1, true);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    // The sheet: a tab of person rows per tree in the account's sheet (or in a sheet shared with
    // it), read by GET requests whose replies ServiceCallGedcom applies, and written by form POSTs
    // that the WebViews of AlberiToSheet and AlberiGoogleSheet send. The rows' columns are those that
    // ServiceCallGedcom reads; parent and spouse ids go without their "I".

    /**
     * The fields that name the tab of tree gedcom: the account, the tree, the sheet (googleSheet4edit
     * in edit mode, else googleSheet, as ServiceCallGedcom stamps it) and, for a tree shared with the
     * account, its owner (googleSheetUser, which the share lists keep).
     */
    static String[] sheetTab(String eMail, String gedcom) {
        String sheet = GlobalBarTyny.getStringTinyDB((mode.equals("selrivan.familymeedit") ? "googleSheet4edit" : "googleSheet") + eMailG);
        return new String[]{"gmail", eMail, "gedcom", gedcom, "sheet", GlobalBarEmpty.okStr(sheet),
                "owner", GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("googleSheetUser" + mode + eMailG + gedcom))};
    }

    /** A request about the tab of gedcom; ServiceCallGedcom applies the reply by the action. */
    static void sheetRead(String action, String eMail, String gedcom, int iEnd, int iCur, String sheetActionext,
                          boolean bobrisiFamAll, int treeNumber, boolean onlyOneStep, String... keyValues) {
        try {
            URL url = new URL(urlWebApp + "?" + webParams("sheetAction", action) + "&" + webParams(sheetTab(eMail, gedcom))
                    + (keyValues.length > 0 ? "&" + webParams(keyValues) : ""));
            ServiceCallGedcom.doServerCall("GET", url, iEnd, iCur, action, sheetActionext, bobrisiFamAll, gedcom, treeNumber, onlyOneStep);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /** The body of a form POST about the tab of gedcom. */
    static byte[] sheetPost(String action, String gedcom, String... keyValues) {
        return (webParams("sheetAction", action) + "&" + webParams(sheetTab(eMailG, gedcom)) + "&" + webParams(keyValues))
                .getBytes(StandardCharsets.UTF_8);
    }

    /** A person id as the parent and spouse columns hold it: "I12" is "12". */
    static String senzaI(String id) {
        return id != null && id.startsWith("I") ? id.substring(1) : GlobalBarEmpty.okStr(id);
    }

    /** The row's main photo: the primary media file, else the first; a photo of the tree's Foto folder by its name. */
    static String fotoRiga(Person p) {
        String foto = "";
        for (Media m : p.getMedia())
            if (foto.isEmpty() || "Y".equals(m.getPrimary()))
                foto = GlobalBarEmpty.okStr(m.getFile());
        String cartella = DB_PATH + dirMyFiles + "/Foto/";
        return foto.startsWith(cartella) ? foto.substring(cartella.length()) : foto;
    }

    /** The sheet row of a person of the open tree, with foto as its main photo. */
    static Map<String, String> rigaSheet(Person p, String foto) {
        Map<String, String> riga = new LinkedHashMap<>();
        riga.put("pID", p.getId());
        for (Name n : p.getNames()) {
            String valore = GlobalBarEmpty.okStr(n.getValue());
            if (!riga.containsKey("pNome")) {
                int a = valore.indexOf('/'), b = valore.indexOf('/', a + 1);
                riga.put("pNome", (a < 0 ? valore : valore.substring(0, a)).trim());
                riga.put("pCognome", a < 0 ? "" : valore.substring(a + 1, b < 0 ? valore.length() : b).trim());
                riga.put("pMarriedName", GlobalBarEmpty.okStr(n.getMarriedName()));
            }
            if (n.getNickname() != null) riga.put("pNickname", n.getNickname());
            String tipo = GlobalBarEmpty.okStr(n.getType());
            if (tipo.equals("aka")) riga.put("pAlias", valore);
            if (tipo.equals("birth")) riga.put("pNameBirth", valore);
            if (tipo.equals("maiden")) riga.put("pNameMaiden", valore);
            if (tipo.equals("married")) riga.put("pNameMarried", valore);
        }
        for (EventFact ef : p.getEventsFacts()) {
            String data = GlobalBarEmpty.okStr(ef.getDate()), luogo = GlobalBarEmpty.okStr(ef.getPlace());
            if (ef.getTag().equals("SEX")) riga.put("pPol", GlobalBarEmpty.okStr(ef.getValue()));
            if (ef.getTag().equals("BIRT")) { riga.put("dataNascitaOpis", data); riga.put("pLuogoNascita", luogo); }
            if (ef.getTag().equals("RESI")) riga.put("pLuogoResi", luogo);
            if (ef.getTag().equals("DEAT")) { riga.put("pMorte", "Y"); riga.put("dataMorteOpis", data); riga.put("pLuogoMorte", luogo); }
            if (ef.getTag().equals("BURI")) { riga.put("dataBuriOpis", data); riga.put("pLuogoBuri", luogo); }
        }
        for (Family f : p.getParentFamilies(Globale.gc)) {
            for (Person padre : f.getHusbands(Globale.gc)) riga.put("pFatherID", senzaI(padre.getId()));
            for (Person madre : f.getWives(Globale.gc)) riga.put("pMotherID", senzaI(madre.getId()));
            break;
        }
        for (Family f : p.getSpouseFamilies(Globale.gc)) {
            List<Person> coniugi = new ArrayList<>(f.getHusbands(Globale.gc));
            coniugi.addAll(f.getWives(Globale.gc));
            coniugi.remove(p);
            if (coniugi.isEmpty()) continue;
            riga.put("pSpouseID", senzaI(coniugi.get(0).getId()));
            for (EventFact ef : f.getEventsFacts()) {
                if (ef.getTag().equals("MARR")) {
                    riga.put("dataWeddingOpis", GlobalBarEmpty.okStr(ef.getDate()));
                    riga.put("pSpouseVanue", GlobalBarEmpty.okStr(ef.getPlace()));
                }
                if (ef.getTag().equals("DIV")) riga.put("dataDivorceOpis", GlobalBarEmpty.okStr(ef.getDate()));
            }
            break;
        }
        riga.put("pPhotoLink", foto);
        StringBuilder altre = new StringBuilder(), note = new StringBuilder();
        for (Media m : p.getMedia()) {
            String file = GlobalBarEmpty.okStr(m.getFile());
            if (!file.equals(foto) && (file.startsWith("http:") || file.startsWith("https:")))
                altre.append(altre.length() > 0 ? "<br/>" : "").append(file);
        }
        for (Note n : p.getNotes())
            note.append(note.length() > 0 ? "\n" : "").append(GlobalBarEmpty.okStr(n.getValue()));
        riga.put("pPhotoLinkAll", altre.toString());
        riga.put("pNoteData", note.toString());
        return riga;
    }

    /**
     * Reads the tab of gedcom: its rows (RETURNALLDATA, CREATETABRETURNALLDATA...), the share list
     * (RETURNSHAREUSERS, RETURNSHAREVIEW: with onlyOneStep false ServiceCallGedcom goes on to read the
     * rows) or the status check (CREATETABRETURNSHAREUSERSRETURNALLDATA), which compares the tab's
     * time with the one of this device's last check or write (SHEETlastModifiedTime). The CREATETAB
     * reads make the tab in the account's own sheet when it is not there. The last two arguments (a
     * status check, an empty tree) ask nothing more of the web app.
     */
    public static void savegetAndroidPersonFromSheet(String action, int iCur, String eMail, String gedcom, boolean bobrisiFamAll,
                                                     boolean onlyOneStep, int treeNumber, boolean stato, boolean vuoto) {
        sheetRead(action, eMail, gedcom, -1, iCur, "", bobrisiFamAll, treeNumber, onlyOneStep,
                "lastModifiedTime", GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("SHEETlastModifiedTime" + eMailG + gedcom)));
    }

    /**
     * Writes the person's row into the tab (UPDATE1), over the row with its id, else as a new row;
     * urlgoogle is its photo. The reply carries the tab's new time; with iCur below iEnd
     * ServiceCallGedcom goes on with the next person as sheetActionext says.
     */
    public static void savegetAndroidPerson2Sheet(String action, int iEnd, int iCur, String eMail, String gedcom, Person person,
                                                  String sheetActionext, boolean b1, int treeNumber, String urlgoogle) {
        Map<String, String> riga = rigaSheet(person, urlgoogle);
        List<String> coppie = new ArrayList<>();
        for (Map.Entry<String, String> e : riga.entrySet()) {
            coppie.add(e.getKey());
            coppie.add(e.getValue());
        }
        sheetRead(action, eMail, gedcom, iEnd, iCur, sheetActionext, false, treeNumber, true, coppie.toArray(new String[0]));
    }

    /** A row typed into the sheet without an id (ROW<row>) gets the id the app gave its person (UPDATENEW). */
    public static void savegetAndroidNewPerson2Sheet(String action, String eMail, String gedcom, String row, String idNuovo, boolean b1) {
        sheetRead(action, eMail, gedcom, -1, -1, "", false, 1, true, "row", row, "id", idNuovo);
    }

    /** Makes the tab of gedcom in the account's own sheet (CREATETAB), for the export that follows. */
    public static void savegetAndroidCreateTab2Sheet(String action, String eMail, String gedcom, boolean b1) {
        sheetRead(action, eMail, gedcom, -1, -1, "", false, 1, true);
    }

    /**
     * The POST that writes persons into the open tree's tab: UPDATEALL all of them, in place of the
     * rows there; UPDATEALLNEW those changed since the last export (UPDATENEWPERSON), over their rows
     * or as new ones. Those persons are no longer pending then, nor, after UPDATEALL, the deletions.
     */
    public static byte[] onExportGedcomToSheet(String action, List<Person> persone) {
        String albero = U.getCassettoNome();
        String cambiati = ";" + GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("UPDATENEWPERSON" + eMailG + albero));
        JSONArray righe = new JSONArray();
        for (Person p : persone)
            if (action.equals("UPDATEALL") || cambiati.contains(";" + p.getId() + ";"))
                righe.put(new JSONObject(rigaSheet(p, fotoRiga(p))));
        GlobalBarTyny.setStringTinyDB("UPDATENEWPERSON" + eMailG + albero, "");
        if (action.equals("UPDATEALL"))
            GlobalBarTyny.setStringTinyDB("DELETEPERSONS" + eMailG + albero, "");
        return sheetPost(action, albero, "rows", righe.toString());
    }

    /** The POST that deletes from the open tree's tab the rows of the persons deleted since (DELETEPERSONS, "I3;I7;"). */
    public static byte[] onDeleteGedcomToSheet(String action) {
        String albero = U.getCassettoNome();
        String ids = GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("DELETEPERSONS" + eMailG + albero));
        GlobalBarTyny.setStringTinyDB("DELETEPERSONS" + eMailG + albero, "");
        return sheetPost(action, albero, "ids", ids);
    }

    /**
     * Where AlberiFromSheet goes when its progress dialog closes, the sheet's reply applied: to the
     * tree when the sheet answered with the tab (ServiceCallGedcom stamps the day under the sheet);
     * when the tab is not open to the account, to the trees shared with it, to open one of those
     * (AlberiShareList in viewer mode, AlberiShareList4edit in edit mode).
     */
    public static void fineLetturaSheet(Activity activity) {
        if (activity.isFinishing())
            return;
        String sheet = GlobalBarTyny.getStringTinyDB((mode.equals("selrivan.familymeedit") ? "googleSheet4edit" : "googleSheet") + eMailG);
        boolean letto = !GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("sheetAction" + GlobalBarEmpty.okStr(sheet)
                + "CREATETABRETURNALLDATAabsoft.familymeedit")).isEmpty();
        Class<?> dopo = letto ? GlobalBarLib.izlaznaalberi()
                : mode.equals("selrivan.familymeviewer") ? AlberiShareList.class : AlberiShareList4edit.class;
        activity.startActivity(new Intent(activity, dopo));
        activity.finish();
    }

    /** My uploaded trees (RETURNPHPGEDCOMS), or one of them (RETURNPHPGEDCOM, RETURNPHPGEDCOM2SQL). */
    public static void savegetAndroidGedcomFromWEB(Activity activity, String action, String nome, String tabela) {
        webSiteRead(activity, action, nome, eMailG, tabela);
    }

    /** The photos uploaded for my tree nome (RETURNPHPGEDCOMPHOTOS). */
    public static void savegetAndroidGedcomPhotosFromWEB(Activity activity, String action, String nome) {
        webSiteRead(activity, action, nome, eMailG, "");
    }

    /**
     * The trees I may view (RETURNPHPSHAREGEDCOMS). An account whose sheet list is the example
     * sheets (Globale.isPrimeri) gets the example trees instead (RETURNPHPSHAREGEDCOMSEXAMPLES).
     * An account with a sheet (googleSheet, from the device report) views the tabs that the report
     * listed (AlberiSheetList), or the example sheets when they are all it listed (AlberiExamplesList).
     */
    public static void savegetAndroidGedcomFromWEBPHPlist(Activity activity, String action) {
        if (!GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("googleSheet" + eMailG)).isEmpty()) {
            activity.startActivity(new Intent(activity, Globale.isPrimeri() ? AlberiExamplesList.class : AlberiSheetList.class));
            closeAlberiWait(activity);
            return;
        }
        webSiteRead(activity, Globale.isPrimeri() ? "RETURNPHPSHAREGEDCOMSEXAMPLES" : action, "", eMailG, "");
    }

    /** The shares I made (RETURNPHPSHARELIST4TO). */
    public static void savegetAndroidGedcomFromWEBPHPSHARELIST4TO(Activity activity, String action) {
        webSiteRead(activity, action, "", eMailG, "");
    }

    /** One tree of gMailFrom that I may view (RETURNPHPSHAREGEDCOM). No UI work: it is also called off the main thread. */
    public static void savegetAndroidGedcomFromWEBPHP(Activity activity, String action, String titolo, String gMailFrom, String tabela) {
        webSiteRead(activity, action, titolo, gMailFrom, tabela);
    }

    /** One example tree (RETURNPHPSHAREGEDCOMEXAMPLES), dati being its id. */
    public static void savegetAndroidGedcomFromWEBPHPExamples(Activity activity, String action, String titolo, String dati) {
        webSiteRead(activity, action, titolo, dati, "");
    }

    /** Shares my tree titolo with eMailTo (UPDATESHARE1). */
    public static void savegetAndroidGedcomInsertSharePHP(Activity activity, String action, String titolo, String eMailTo) {
        webSiteRead(activity, action, titolo, eMailG, "", "GMailTo", eMailTo);
    }

    /** Ends the share of my tree titolo with eMailTo (DELETESHARE1). */
    public static void savegetAndroidGedcomDeleteSharePHP(Activity activity, String action, String titolo, String eMailTo) {
        webSiteRead(activity, action, titolo, eMailG, "", "GMailTo", eMailTo);
    }

    /**
     * Installs a downloaded tree as the only tree, id 1; body is a JSON array whose last element is
     * the GEDCOM text. The owner and table are kept for the tree, except for the example trees.
     */
    public static void onGedcomPHPResult(String titolo, String gMailFrom, String tabela, String body) {
        try {
            JSONArray reply = new JSONArray(body);
            String gedcomStr = reply.length() > 0 ? reply.getString(reply.length() - 1) : "";
            Gedcom gedcom = new ModelParser().parseGedcom(
                    new ByteArrayInputStream(gedcomStr.getBytes(StandardCharsets.UTF_8)));
            if (gedcom.getHeader() == null) return; // not a GEDCOM: the trees stay as they are
            gedcom.createIndexes();
            int num = 0;
            for (Armadio.Cassetto item : Globale.preferenze.alberi) num = item.id;
            for (int id = num; id > 0; id--) eliminateAlberto(Globale.contesto, id, "", true);
            U.findMedia(gedcom, false);
            FileUtils.writeStringToFile(new File(DB_PATH, "1.json"),
                    new JsonParser().toJson(gedcom), StandardCharsets.UTF_8);
            String radice = U.trovaRadiceSet(gedcom, titolo);
            Globale.preferenze.aggiungi(new Armadio.Cassetto(1, titolo, null, gedcom.getPeople().size(),
                    U.quanteGenerazioni(gedcom, radice), radice, null, 0, null));
            Globale.preferenze.salva();
            boolean esempio = tabela.equals("GedcomExamples");
            GlobalBarTyny.setStringTinyDB("googleSheetUser" + mode + eMailG + titolo, esempio ? "" : gMailFrom);
            GlobalBarTyny.setStringTinyDB("googleSheetTabela" + mode + eMailG + titolo, esempio ? "" : tabela);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the open tree as GEDCOM text to the site, under its title and table: "Gedcom" in
     * sheet-edit mode, "GedcomAndroid" otherwise. The site keeps the last copy of each.
     */
    public static class LongOperationExportGedcom2Web extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                String titolo = U.getCassettoNome();
                String gedcom = U.esportaGedcomToString();
                if (titolo.isEmpty() || gedcom.isEmpty() || eMailGisEmpty(eMailG)) return "";
                String tabela = GlobalBarTyny.getStringTinyDB("modemode").equals("selrivan.familymeeditgsheet") ? "Gedcom" : "GedcomAndroid";
                return webSitePost("indexgedcom.php", "GMail", eMailG, "IDENT", titolo, "Tabela", tabela, "Gedcom", gedcom);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * The status check of the tree's tab (CREATETABRETURNSHAREUSERSRETURNALLDATA): ServiceCallGedcom
     * compares its rows and times with the tree and sets the flags of the sync button.
     */
    public static class LongOperationImportSheet4 extends AsyncTask<String, Void, String> {
        private final boolean bobrisiFamAll;
        private final String gedcom;

        public LongOperationImportSheet4(boolean bobrisiFamAll, String gedcom) {
            this.bobrisiFamAll = bobrisiFamAll;
            this.gedcom = gedcom;
        }

        @Override
        protected String doInBackground(String... params) {
            savegetAndroidPersonFromSheet("CREATETABRETURNSHAREUSERSRETURNALLDATA", -1, eMailG, gedcom, bobrisiFamAll, false, 4, true,
                    Globale.gc == null || Globale.gc.getPeople().isEmpty());
            return "";
        }
    }

    /**
     * Uploads the person's photo files to the site, under the open tree; the site keeps one photo per
     * file name and tree, the last one sent.
     */
    public static class LongOperationExportPhotos2Web extends AsyncTask<String, Void, String> {
        private final Person person;

        public LongOperationExportPhotos2Web(String updateOption, Person person) {
            this.person = person;
        }

        @Override
        protected String doInBackground(String... params) {
            String titolo = U.getCassettoNome();
            for (Media media : person.getMedia()) {
                try {
                    File foto = U.fileLocale(media.getFile());
                    if (foto == null) continue; // not a photo on this device
                    String base64 = Base64.encodeToString(
                            FileUtils.readFileToByteArray(foto), Base64.NO_WRAP);
                    webSitePost("indexphoto.php", "GMail", eMailG, "IDENT", titolo, "physicalName", media.getFile(),
                            "shortName", foto.getName(), "Photo", base64);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return "";
        }
    }

    /**
     * After the person was saved in sheet-edit mode: a photo from the device (path) goes onto the
     * drive, in the tree's folder and tied to the person, and the person's row into the sheet
     * (UPDATE1). Offline the person waits in UPDATENEWPERSON for the next export.
     */
    public static class LongOperationExportPhotoGedcom2GSheetArhiva extends AsyncTask<String, Void, String> {
        private final Person person;
        private final String path;

        public LongOperationExportPhotoGedcom2GSheetArhiva(Person person, String path) {
            this.person = person;
            this.path = path;
        }

        @Override
        protected String doInBackground(String... params) {
            if (!GlobalBarTyny.getStringTinyDB("modemode").equals("selrivan.familymeeditgsheet")
                    || GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("googleSheet4edit" + eMailG)).isEmpty())
                return "";
            String albero = U.getCassettoNome();
            if (!isNetAvailable(Globale.contesto)) {
                String cambiati = GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("UPDATENEWPERSON" + eMailG + albero));
                if (!(";" + cambiati).contains(";" + person.getId() + ";"))
                    GlobalBarTyny.setStringTinyDB("UPDATENEWPERSON" + eMailG + albero, cambiati + person.getId() + ";");
                return "";
            }
            try {
                File foto = new File(path);
                if (!path.isEmpty() && foto.isFile())
                    webPost(urlWebApp, "sheetAction", "INSERTGOOGLEDISKPHOTO", "gmail", accountFoto(), "gedcom", albero,
                            "person", person.getId(), "name", foto.getName(), "Photo", Base64.encodeToString(
                                    FileUtils.readFileToByteArray(foto), Base64.NO_WRAP));
            } catch (Exception e) {
                e.printStackTrace();
            }
            savegetAndroidPerson2Sheet("UPDATE1", 0, 0, eMailG, albero, person, "", true, -1, fotoRiga(person));
            return "";
        }
    }
}
