package selrivan.familymeviewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import org.folg.gedcom.model.Header;
import org.folg.gedcom.model.Person;
import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's shared state and the helpers that every screen uses.
 */
public class GlobalBar {
    // SKELETON: every body below is a placeholder, to be written for real.

    public static String mode = "selrivan.familymeedit";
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
    public static String APP_VERSION_TXT = "";
    public static int DATABASE_VERSION = 1;
    public static String urlMarket = "";
    public static String urlMarketconst_googleplay = "";
    public static String urldrivegoogle = "";
    public static String urldrivegoogleview = "";
    public static String FamilyMeFTPCGG = "";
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

    public static String getDB_PATH(String mode) { return ""; }
    public static void CheckInternet() { }
    public static boolean isNetAvailable(Context context) { return false; }
    public static boolean eMailGisEmpty(String eMail) { return eMail == null || eMail.trim().isEmpty(); }
    public static void clearAppData() { }
    public static void setNewLocale(Context context, String language) { }
    public static void set99(String mode) { }
    public static void closeDialog() { }
    public static void closeAlberiWait(Activity activity) { }
    public static Header creaTestata(String fileName) { return new Header(); }
    public static void eliminaFileCartelle(File file) { }
    public static void eliminateAlberto(Context context, int id, String nome, boolean salvaMyList) { }
    public static List<String> postFileAlberelliList(String zipName) { return new ArrayList<>(); }
    public static void startShareDatabase(Activity activity, Context context, String nome, String ext) { }
    public static void SendGMail_EditMode(Context context, String subject, String body, String chooserTitle) { }
    public static void SendGMail_HereIam(Activity activity, String to, String subject, String body, String chooserTitle) { }
    public static String replaceBadCar(String testo) { return testo; }

    // ---- Back end: the requests to the app's web back end and the tasks that send them ----

    public static void updateAndroidGogleDiskPhoto2Local(String action, String gedcom) { }
    public static void savegetAndroidPersonFromSheet(String action, int iCur, String eMail, String gedcom, boolean bobrisiFamAll,
                                                     boolean b1, int treeNumber, boolean b2, boolean onlyOneStep) { }
    public static void savegetAndroidPerson2Sheet(String action, int iEnd, int iCur, String eMail, String gedcom, Person person,
                                                  String sheetActionext, boolean b1, int treeNumber, String urlgoogle) { }
    public static void savegetAndroidNewPerson2Sheet(String action, String eMail, String gedcom, String row, String idNuovo, boolean b1) { }
    public static void savegetAndroidCreateTab2Sheet(String action, String eMail, String gedcom, boolean b1) { }
    public static byte[] onExportGedcomToSheet(String action, List<Person> persone) { return new byte[0]; }
    public static byte[] onDeleteGedcomToSheet(String action) { return new byte[0]; }
    public static void savegetAndroidGedcomFromWEB(Activity activity, String action, String nome, String tabela) { }
    public static void savegetAndroidGedcomPhotosFromWEB(Activity activity, String action, String nome) { }
    public static void savegetAndroidGedcomFromWEBPHPlist(Activity activity, String action) { }
    public static void savegetAndroidGedcomFromWEBPHPSHARELIST4TO(Activity activity, String action) { }
    public static void savegetAndroidGedcomFromWEBPHP(Activity activity, String action, String titolo, String gMailFrom, String tabela) { }
    public static void savegetAndroidGedcomFromWEBPHPExamples(Activity activity, String action, String titolo, String dati) { }
    public static void savegetAndroidGedcomInsertSharePHP(Activity activity, String action, String titolo, String eMailTo) { }
    public static void savegetAndroidGedcomDeleteSharePHP(Activity activity, String action, String titolo, String eMailTo) { }
    public static void onGedcomPHPResult(String titolo, String gMailFrom, String tabela, String body) { }

    public static class LongOperationExportGedcom2Web extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) { return ""; }
    }

    public static class LongOperationImportSheet4 extends AsyncTask<String, Void, String> {
        public LongOperationImportSheet4(boolean bobrisiFamAll, String gedcom) { }
        @Override
        protected String doInBackground(String... params) { return ""; }
    }

    public static class LongOperationExportPhotos2Web extends AsyncTask<String, Void, String> {
        public LongOperationExportPhotos2Web(String updateOption, Person person) { }
        @Override
        protected String doInBackground(String... params) { return ""; }
    }

    public static class LongOperationExportPhotoGedcom2GSheetArhiva extends AsyncTask<String, Void, String> {
        public LongOperationExportPhotoGedcom2GSheetArhiva(Person person, String path) { }
        @Override
        protected String doInBackground(String... params) { return ""; }
    }
}
