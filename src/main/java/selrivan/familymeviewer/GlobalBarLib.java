/*
 * Shared static helpers behind the viewer's activities, with the Application subclass itself
 * applying the locale through Globale.localeManager. They handle drawer menu actions and the entry
 * of a numeric web token, which is stored, posted through a hidden WebView and reported again to
 * the web app. They also build the device report that savegetAndroid sends as one GET query from
 * TinyDB values. Other paths load <id>.json from GlobalBar.DB_PATH into Globale.gc, export trees
 * and share the result, and show birthday messages. State is shared through static fields of
 * Globale and GlobalBar and through TinyDB keys, many of them suffixed with GlobalBar.eMailG.
 */
package selrivan.familymeviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.folg.gedcom.model.Gedcom;
import org.folg.gedcom.parser.JsonParser;

/**
 * Extends Application and overrides its context and configuration hooks; the remaining members are
 * static and are called without an instance.
 */
public class GlobalBarLib extends Application {

    private static final String KEY_LANG = "language";

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    protected void attachBaseContext(Context base) {
        // Hands the framework the context returned by Globale.localeManager.setLocale(base)
        // instead of base itself.
        super.attachBaseContext(Globale.localeManager.setLocale(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the locale to this application after a configuration change; the returned
        // context is not used here.
        Globale.localeManager.setLocale(this);
    }

    public static boolean isTablet(Context context) {
        // Masks out the size bits of screenLayout; the size constants are ordered small < normal <
        // large < xlarge, so both large and xlarge screens count as tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    static public void onOptionsItemSelectedNovaVerzija(Activity activity) {
        activity.finishAffinity(); // Chiude TUTTE le Activity
        // After the task is closed, a VIEW intent opens GlobalBar.urlMarket.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(GlobalBar.urlMarket));
        activity.startActivity(intent);
    }

    static public void CheckInternet() {
        GlobalBar.CheckInternet();
    }

    static public String postToken() {
        // Returns the stored "Token" value, trimmed; a missing or empty value, or the text "null",
        // gives "".
        return (GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("Token")));
    }

    static public void savegetAndroid(Context context, String eMail, String tokenid, String androidid, String appVersion, String googleSheet, String tokenWeb) {
        // Sends "N" as returndata when GlobalBar.eMailGisEmpty rejects the email, and "D"
        // otherwise.
        String returnData = GlobalBar.eMailGisEmpty(eMail) ? "N" : "D";

        // Maps the stored mode to a report label. The viewer package gives PREVIEW. The edit
        // package gives NOREG when GlobalBar.eMailG (not the eMail argument) is empty, GSHEET when
        // gsheet mode is chosen and a googleSheet4edit entry exists for that email, and LOKAL
        // otherwise. Any other stored value is sent unchanged.
        String modeType = GlobalBarTyny.getStringTinyDB("modetype");

        if (modeType.equals("selrivan.familymeviewer")) {
            modeType = "PREVIEW";
        } else {
            if (modeType.equals("selrivan.familymeedit")) {
                if (GlobalBar.eMailGisEmpty(GlobalBar.eMailG.trim())) modeType = "NOREG";
                else {
                    String myMode = GlobalBarTyny.getStringTinyDB("modemode");
                    String ldGS4EDIT = GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("googleSheet4edit" + GlobalBar.eMailG));
                    if (myMode.equals("selrivan.familymeeditgsheet") && !ldGS4EDIT.isEmpty()) modeType = "GSHEET";
                    else modeType = "LOKAL";
                }
            }
        }

        String langMobile = GlobalBarTyny.getStringTinyDB("language");
        String systemLanguage = GlobalBarTyny.getStringTinyDB("systemLanguage");
        // ANSWERS_SHEET_NAME
        String googleSheetLD = GlobalBarTyny.getStringTinyDB("googleSheet" + GlobalBar.eMailG);
        if (googleSheetLD.isEmpty())
            googleSheetLD = GlobalBarTyny.getStringTinyDB("googleSheet4edit" + GlobalBar.eMailG);
        String ANSWERS_SHEET_NAME = "&ANSWERS_SHEET_NAME=answersFamilyMe";

        String langURL = "&langmobile=" + langMobile + "&modemobile=" + modeType + "&systemLanguage=" + systemLanguage + ANSWERS_SHEET_NAME;

        // Only googleSheet and googleSheetLD are trimmed here; tokenid, eMail, androidid and
        // tokenWeb go into the query as given.
        String url = GlobalBar.urlWebApp + "?" + "token=" + tokenid + "&gmail=" + eMail + "&idapp=" + androidid + "&verapp=" + appVersion + "&googlesheet=" + googleSheet.trim() + "&googlesheetedit=" + googleSheetLD.trim() + "&TokenWeb=" + tokenWeb + "&returndata=" + returnData + langURL;

        boolean bOK = true;
        // numParm stays at 2 only when both eMail and androidid are non-blank, and only then is
        // the request sent; for example, a blank androidid drops it to 1 and nothing is sent.
        int numParm = 2;

        if (eMail.trim().isEmpty() || androidid.trim().isEmpty()) numParm--;

        try {
            // A null context skips the network check and leaves bOK true, so the token dialog,
            // which passes null, still sends its report.
            if (context != null) {
                bOK = GlobalBar.isNetAvailable(context);
            }

            if (bOK) {
                if (numParm > 1) {
                    ServiceCall.doServerCall("GET", new URL(url));
                }
            }

        } catch (Exception e) {
            // Any failure, such as a malformed URL or an exception from ServiceCall, is only
            // printed; callers get no signal.
            e.printStackTrace();
        }
    }

    // TokenWeb

    static public String getTokenWeb(String tWEB) {
        // The result is 10000 minus the sum of the character codes: "ab" gives 10000-97-98 =
        // "9805", "" gives "10000", and long input can go negative. A null argument throws inside
        // the try and yields "".
        int sommaASCII = 10000;
        String sTokenWeb = "";
        try {
            char[] arrChar = tWEB.toCharArray();
            for (char c : arrChar) {
                sommaASCII -= c;
            }
            sTokenWeb = String.valueOf(sommaASCII);
        } catch (Exception e) {
            sTokenWeb = "";
        }
        return sTokenWeb;
    }

    static public String getkey_lang_full(Context context, String lang) {
        // Maps each of twenty language codes to its display-name string resource; any other code,
        // including "en", falls to the English string. lang must not be null.
        String keyMessage = "";

        if (lang.equals("sr")) {
            keyMessage = context.getResources().getString(R.string.settings_lang_sr);
        } else if (lang.equals("zu")) {
            keyMessage = context.getResources().getString(R.string.settings_lang_zu);
        } else if (lang.equals("ar")) {
            keyMessage = context.getResources().getString(R.string.settings_lang_ar);
        } else if (lang.equals("cs")) {
            keyMessage = context.getResources().getString(R.string.settings_lang_cs);
        } else if (lang.equals("de")) {
            keyMessage = context.getResources().getString(R.string.settings_lang_de);
        } else if (lang.equals("el")) {
            keyMessage = context.getResources().getString(R.string.settings_lang_el);
        } else if (lang.equals("es")) {
            keyMessage = context.getResources().getString(R.string.settings_lang_es);
        } else if (lang.equals("fr")) {
            keyMessage = context.getResources().getString(R.string.settings_lang_fr);
        } else if (lang.equals("hu")) {
            keyMessage = context.getResources().getString(R.string.settings_lang_hu);
        } else if (lang.equals("it")) {
            keyMessage = context.getResources().getString(R.string.settings_lang_it);
        } else if (lang.equals("iw")) {
            keyMessage = context.getResources().getString(R.string.settings_lang_iw);
        } else if (lang.equals("nl")) {
            keyMessage = context.getResources().getString(R.string.settings_lang_nl);
        } else if (lang.equals("pl")) {
            keyMessage = context.getResources().getString(R.string.settings_lang_pl);
        } else if (lang.equals("pt")) {
            keyMessage = context.getResources().getString(R.string.settings_lang_pt);
        } else if (lang.equals("ru")) {
            keyMessage = context.getResources().getString(R.string.settings_lang_ru);
        } else if (lang.equals("uk")) {
            keyMessage = context.getResources().getString(R.string.settings_lang_uk);
        } else if (lang.equals("sv")) {
            keyMessage = context.getResources().getString(R.string.settings_lang_sv);
        } else if (lang.equals("hi")) {
            keyMessage = context.getResources().getString(R.string.settings_lang_hi);
        } else if (lang.equals("zh")) {
            keyMessage = context.getResources().getString(R.string.settings_lang_zh);
        } else if (lang.equals("ja")) {
            keyMessage = context.getResources().getString(R.string.settings_lang_ja);
        } else {
            keyMessage = context.getResources().getString(R.string.settings_lang_en);
        }

        return keyMessage;
    }

    static public String getkey_lang(Context context, String lang) {
        // Applies the locale for the same twenty codes that getkey_lang_full accepts and returns
        // that code; any other code, for example "fi", switches to "en" and returns "en", so the
        // result is always a supported code.
        if (lang.equals("sr") || lang.equals("zu") || lang.equals("ar") || lang.equals("cs")
                || lang.equals("de") || lang.equals("el") || lang.equals("es") || lang.equals("fr")
                || lang.equals("hu") || lang.equals("it") || lang.equals("iw") || lang.equals("nl")
                || lang.equals("pl") || lang.equals("pt") || lang.equals("ru") || lang.equals("sv")
                || lang.equals("hi") || lang.equals("zh") || lang.equals("ja") || lang.equals("uk")) {
            GlobalBar.setNewLocale(context, lang);
        } else {
            GlobalBar.setNewLocale(context, "en");
            lang = "en";
        }

        return lang;
    }

    static public void Registracija(Activity activity) {
        try {
            // When online, the two stored preference strings for the current email are blanked,
            // the login menu opens with openDialog set, and this activity finishes. When offline,
            // a toast is shown, the whole task is closed and Globale.goStart runs.
            if (GlobalBar.isNetAvailable(activity))
            {
                GlobalBarTyny.setStringTinyDB("preferenzefamilymeviewer" + GlobalBar.eMailG, "");
                GlobalBarTyny.setStringTinyDB("preferenzefamilyme" + GlobalBar.eMailG, "");
                Intent loginMenu = new Intent(activity, LoginActivityMenu.class);
                loginMenu.putExtra("openDialog", true);
                activity.startActivity(loginMenu);
                activity.finish();
            } else {
                Toast.makeText(activity, R.string.Internet_nije_aktivan, Toast.LENGTH_LONG).show();
                activity.finishAffinity(); // Chiude TUTTE le Activity
                Globale.goStart(activity, activity);
            }
        } catch (Exception e) {
            Toast.makeText(activity, activity.getResources().getString(R.string.Greska) + " " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean onNavigationItemSelected(Context context, Activity thisActivity, DrawerLayout drawer_layout, MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Unmatched ids pass through every branch and do nothing; the method returns true in every
        // case, so the item is always reported as handled.
        if (id == R.id.About_M) {
            AlertDialog.Builder adb = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
            adb.setTitle(R.string.About);
            // The about_text format string receives ten arguments in this order; the third is
            // empty, and the fourth joins three strings with newlines.
            adb.setMessage(context.getString(R.string.about_text,
                    context.getString(R.string.about_text0),
                    context.getString(R.string.about_text1),
                    "",
                    context.getString(R.string.about_text2) + "\n" + context.getString(R.string.smeskosign) + "\n"
                            + context.getString(R.string.about_podrska),
                    context.getString(R.string.ABCopyright),
                    context.getString(R.string.about_text3),
                    context.getString(R.string.author),
                    context.getString(R.string.smeskosign),
                    context.getString(R.string.enjoy),
                    context.getString(R.string.smeskosign)));
            adb.setPositiveButton(R.string.OK, (dialog, which) -> dialog.dismiss());
            adb.create().show();
        } else if (id == R.id.Privace_M) {
            AlertDialog.Builder adb = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
            adb.setTitle(R.string.PolitikaPri);
            adb.setMessage(GlobalBar.MyFamilyMecollects);
            adb.setPositiveButton(R.string.OK, (dialog, which) -> dialog.dismiss());
            // Exit from the privacy dialog closes the whole task and then restarts through
            // Globale.goStart.
            adb.setNegativeButton(R.string.Exit, (dialog, which) -> {
                thisActivity.finishAffinity();
                Globale.goStart(context, thisActivity);
            });
            adb.create().show();
        } else if (id == R.id.settings) {
            Settings(thisActivity, thisActivity);
        } else if (id == R.id.SQLorJSON) {
            GlobalBarSQL.SQLorJSON(thisActivity);
        } else if (id == R.id.token) {
            TokenWeb(thisActivity);
        } else if (id == R.id.registration) {
            Registracija(thisActivity);
        } else if (id == R.id.novaverzija_M) {
            onOptionsItemSelectedNovaVerzija(thisActivity);
        } else if (id == R.id.exit_M) {
            thisActivity.finishAffinity();
        } else if (id == R.id.familytree) {
            // The family tree item only closes the drawer from its start edge.
            drawer_layout.closeDrawer(GravityCompat.START);
        }

        return true;
    }

    static public void Settings(Context context, Activity thisActivity) {
        try {
            // The settings activity is started first; finishAffinity then finishes this activity
            // and those below it in the task that share its affinity.
            Intent settings = new Intent(context, ParametarActivity.class);
            thisActivity.startActivity(settings);
            thisActivity.finishAffinity();
        } catch (Exception e) {
            Toast.makeText(context, "Error Settings: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    static public void TokenWeb(Context context) {
        String tokenWeb = "";
        try {
            // Prefills the field with the token stored for the current email; getStringTinyDB
            // gives "" when reading fails.
            tokenWeb = GlobalBarTyny.getStringTinyDB("TokenWeb" + GlobalBar.eMailG);

            View tokenView = LayoutInflater.from(context).inflate(R.layout.pezzo_albero_webtoken, null);
            EditText webToken = tokenView.findViewById(R.id.webToken);
            webToken.setText(tokenWeb);

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            builder.setTitle(R.string.Token)
                    .setView(tokenView)
                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            String myTokenWeb = webToken.getText().toString();

                            // Empty input shows a toast. Input that is not all digits is ignored
                            // silently and the dialog closes; matches() tests the whole string, so
                            // "12a4" fails while "1234" passes.
                            if (myTokenWeb.isEmpty()) {
                                Toast.makeText(context, R.string.empty_token, Toast.LENGTH_LONG).show();
                            } else {
                                Pattern patternNumeric = Pattern.compile("\\d+");
                                Matcher matcherNumeric = patternNumeric.matcher(myTokenWeb);
                                if (matcherNumeric.matches()) {
                                    // An accepted token is saved, posted by setWebToken, then
                                    // reported by savegetAndroid. That call passes a null context,
                                    // the email as both gmail and device id, and an empty token id
                                    // and sheet.
                                    GlobalBarTyny.setStringTinyDB("TokenWeb" + GlobalBar.eMailG, myTokenWeb);
                                    setWebToken(context, GlobalBar.eMailG, myTokenWeb);
                                    savegetAndroid(null, GlobalBar.eMailG, "", GlobalBar.eMailG, GlobalBar.ABCopyrightVer, "", myTokenWeb);
                                }
                            }
                        }
                    })
                    .setNegativeButton(R.string.Exit, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    }).show();
        } catch (Exception e) {
            Toast.makeText(context, "Error Settings: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    static void setWebToken(Context context, String mailG, String tokenWeb) {
        // Posts nothing unless both the email and the token are non-empty, and even then only when
        // the network is reported available.
        if (!tokenWeb.isEmpty() && !mailG.isEmpty()) {
            String urlSendToken = GlobalBar.urlWebSite + "indextokenweb.php";
            String vars = "GMail=" + mailG + "&TokenWeb=" + tokenWeb;
            // The request body is the form pair encoded as UTF-8 bytes, for example
            // GMail=<email>&TokenWeb=1234.
            byte[] post = vars.getBytes(StandardCharsets.UTF_8);

            // The WebView is built on Globale.contesto rather than the context argument and is
            // never added to a view hierarchy here. A WebView must be created on the main thread,
            // which holds for the dialog click handler that calls this.
            WebView webView = new WebView(Globale.contesto);
            webView.setVisibility(View.GONE); // mettere GONE
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true); // alcuni cookie
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);

            if (GlobalBar.isNetAvailable(context)) {
                // Cache and stored form data are cleared and LOAD_NO_CACHE is set before posting,
                // so this load uses no cached content.
                webView.clearCache(true);
                webView.clearFormData();
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.postUrl(urlSendToken, post);
            }
        }
    }


    static void showMessageBirthday(Activity gedcomActivity, View vistaAlbero1, String title, String message) {
        try {
            // Offers three buttons: birthdays, tree and Exit, where Exit only dismisses. The
            // message is parsed as legacy HTML, so the <br/> and <font> markup that getAlberiData
            // adds is rendered.
            AlertDialog.Builder builder = new AlertDialog.Builder(gedcomActivity);
            builder.setCancelable(true);
            builder.setTitle(title);
            builder.setMessage(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            builder.setInverseBackgroundForced(true);
            builder.setPositiveButton(R.string.birthdays,
                    (dialog, which) -> {  // Si apre Activity Lista Compleanni
                        dialog.dismiss();
                        String treeName = U.getCassettoNome();
                        // Stores -14 under both the ordine and ordineForce keys for the current
                        // mode and tree, using the tree name read once above.
                        GlobalBarTyny.setIntTinyDB("ordine" + GlobalBar.mode + treeName, -14);
                        GlobalBarTyny.setIntTinyDB("ordineForce" + GlobalBar.mode + treeName, -14);
                        if (vistaAlbero1 != null) {
                            // Copies the posizioneidrodj value into posizioneid before the click
                            // is simulated; with a null vistaAlbero1, only the two order keys are
                            // written and nothing else happens.
                            String idRD = GlobalBarTyny.getStringTinyDB("posizioneidrodj" + GlobalBar.mode + U.getCassettoNome());
                            GlobalBarTyny.setStringTinyDB("posizioneid" + GlobalBar.mode + U.getCassettoNome(), idRD);
                            vistaAlbero1.performClick();
                        }
                    });

            builder.setNeutralButton(R.string.tree,
                    (dialog, which) -> { // Si apre Activity Alberi Genealogici
                        dialog.dismiss();
                        // Clears Globale.individuo4browser before GedcomBrowserWebActivity starts.
                        Globale.individuo4browser = "";
                        gedcomActivity.startActivity(new Intent(gedcomActivity, GedcomBrowserWebActivity.class));
                    });

            builder.setNegativeButton(R.string.Exit,
                    (dialog, which) -> dialog.dismiss());

            builder.show();
        } catch (Exception e) {
            // Any failure while building or showing the dialog is only printed.
            e.printStackTrace();
        }
    }

    static String getAlberiData(Context context, String messAlberiData) {
        // Newlines become <br/> first. Then every occurrence of the female, male and krst sign
        // strings is wrapped in a font tag coloured #FF00CC, blue and black. For example, A, a
        // newline, then B becomes A<br/>B.
        return (messAlberiData.replace("\n", "<br/>")
                .replace(context.getString(R.string.femalesign), "<font color='#FF00CC'>" + context.getString(R.string.femalesign) + "</font>")
                .replace(context.getString(R.string.malesign), "<font color='blue'>" + context.getString(R.string.malesign) + "</font>")
                .replace(context.getString(R.string.krstsign), "<font color='black'>" + context.getString(R.string.krstsign) + "</font>")
        );
    }

    /**
     * Background task for birthday text. The spinner rotella0 is shown and
     * GlobalBar.PorukaBirthdayG is cleared on the main thread, and U.birthdayNotifyTapped runs off
     * it. The message is then read back from PorukaBirthdayG, not from the returned string.
     */
    static class LongOperationWait extends AsyncTask<String, Void, String> {

        Context context;
        Activity Alberiactivity;
        View vistaAlbero1, rotella0;
        boolean bshowMessageBirthday;

        // constructor
        public LongOperationWait(Context context, Activity Alberiactivity, View vistaAlbero1, View rotella0, boolean bshowMessageBirthday) {
            this.vistaAlbero1 = vistaAlbero1;
            this.context = context;
            this.Alberiactivity = Alberiactivity;
            this.rotella0 = rotella0;
            this.bshowMessageBirthday = bshowMessageBirthday;
        }

        @Override
        protected void onPreExecute() {
            rotella0.setVisibility(View.VISIBLE);
            // Because the message is cleared here, onPostExecute shows one only if PorukaBirthdayG
            // is non-empty again by then; text left from an earlier run is not displayed.
            GlobalBar.PorukaBirthdayG = "";
        }

        @Override
        protected String doInBackground(String... strings) {
            U.birthdayNotifyTapped();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // With a message, bShowBirthday is set, the text view and button are shown with
                // the text parsed as HTML, and a long click on the text is simulated when
                // bshowMessageBirthday was passed. With no message, the views are left as they
                // are. Afterwards the spinner is hidden.
                if (!GlobalBar.PorukaBirthdayG.isEmpty()) {
                    GlobalBar.bShowBirthday = true;
                    TextView t = Alberiactivity.findViewById(R.id.showMessageBirthday);
                    TextView b = Alberiactivity.findViewById(R.id.btMessageBirthday);
                    t.setText(Html.fromHtml(GlobalBar.PorukaBirthdayG, Html.FROM_HTML_MODE_LEGACY));
                    t.setVisibility(View.VISIBLE);
                    b.setVisibility(View.VISIBLE);
                    // The button label is the birthdays string, upper-cased, between two
                    // smeskosign strings.
                    b.setText(Html.fromHtml(context.getString(R.string.smeskosign) + " " + context.getString(R.string.birthdays).toUpperCase() + " "
                            + context.getString(R.string.smeskosign), Html.FROM_HTML_MODE_LEGACY));

                    if (bshowMessageBirthday)
                        t.performLongClick();
                }
                rotella0.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static boolean apriGedcom(int idSelezionato, boolean memorizza) {
        // Loads only when Globale.gc is null, so a tree already held there is kept even if
        // idSelezionato names another one; to switch trees, Globale.gc must be null before this
        // call.
        if (Globale.gc == null) {
            Globale.gc = leggiJson(idSelezionato);
        }
        if (Globale.gc == null) {
            // A failed load returns false before any preference or other global is changed.
            return false;
        } else if (memorizza) {
            // With memorizza, idSelezionato is saved and preferences are written, even when the
            // tree was already in memory.
            Globale.preferenze.idAprendo = idSelezionato;
            Globale.preferenze.salva();
        }

        Globale.individuo = Globale.preferenze.alberoAperto().radice;
        Globale.numFamiglia = 0;  // parte dal primo Marito
        Globale.daSalvare = false;  // c'è già una copia della situazione originale
        return true;
    }

    static Gedcom leggiJson(int id) {
        Gedcom gc_ = null;
        try {
            // The file is named by id; for example, id 3 reads 3.json from GlobalBar.DB_PATH.
            File jsonFile = new File(GlobalBar.DB_PATH, (id + ".json"));
            String jsonGedcom = FileUtils.readFileToString(jsonFile, "UTF-8");
            gc_ = (new JsonParser()).fromJson(jsonGedcom);
            // A null parse result, any exception (such as a missing file or bad JSON) and an
            // OutOfMemoryError all return null; the out-of-memory case is also printed and logged
            // under ANDRO_ASYNC.
            if (gc_ == null) {
                return null;
            }
        } catch (Exception ign) {
            return null;
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            Log.d("ANDRO_ASYNC", String.format("Out Of Memory error"));
            return null;
        }
        return gc_;
    }

    static void EsportaGedcom(Context context, Activity activity, String MyDatabase, List<Map<String, String>> alberelli) {
        // get() blocks the calling thread until the export task ends; any exception from the wait
        // is printed, and sharing is still attempted.
        LongOperationesportaGedcom esportaGedcom = new LongOperationesportaGedcom(alberelli);
        try {
            esportaGedcom.execute().get(); // the share below sends the zip that this export writes
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The share intent starts only when the network is available; otherwise only a toast
        // appears.
        if (GlobalBar.isNetAvailable(context)) {
            GlobalBar.startShareDatabase(activity, context, MyDatabase, "zip"); // Intent share
        } else {
            Toast.makeText(context, R.string.Internet_nije_aktivan0, Toast.LENGTH_SHORT).show();
        }
    }

    static void EsportaGedcomZIP(Context context, Activity activity, String namealbero) {
        // Unlike EsportaGedcom, this method and EsportaGedcomGED export on the calling thread and
        // share without a network check.
        U.esportaGedcom(1, namealbero);
        GlobalBar.startShareDatabase(activity, context, namealbero, "zip"); // Intent share
    }

    static void EsportaGedcomGED(Context context, Activity activity, String namealbero) {
        // Exports the tree currently held in Globale.gc, not one read from disk, and shares it
        // with the ged extension.
        U.esportaGedcom2GED(Globale.gc, namealbero);
        GlobalBar.startShareDatabase(activity, context, namealbero, "ged"); // Intent share
    }

    static class LongOperationesportaGedcom extends AsyncTask<String, Void, String> {

        List<Map<String, String>> alberelli;

        // constructor
        public LongOperationesportaGedcom(List<Map<String, String>> alberelli) {
            this.alberelli = alberelli;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {
            // Only the first entry of alberelli is exported, using its titolo value trimmed (""
            // when missing); an empty list exports nothing.
            if (alberelli.size() > 0) {

                String nomeAlbero = GlobalBarEmpty.okStr(alberelli.get(0).get("titolo"));

                U.esportaGedcom(1, nomeAlbero);

            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    /**
     * The device is reported, in every mode, only when an edit email is stored; a viewer's report
     * fills the sheet list that the viewer's lists read. The email also fills the device-id slot.
     */
    static void izlaznapocetak(Context context) {
        String neregistrovanjeEmail = GlobalBarTyny.getStringTinyDB("eMailabsoft.familymeedit");
        if (!GlobalBar.eMailGisEmpty(neregistrovanjeEmail.trim()))
            savegetAndroid(context, neregistrovanjeEmail.trim(), "token", neregistrovanjeEmail.trim(), GlobalBar.ABCopyrightVer, "", "");
        // Starts the tree list that izlaznaalberi picks, whether or not a report was sent.
        context.startActivity(new Intent(context, izlaznaalberi()));
    }

    static Class<?> izlaznaalberi() {
        // Viewer mode gives AlberiViewer. Otherwise, with a stored edit email, AlberiGoogleSheet
        // is chosen when gsheet mode is set and an edit sheet exists, and otherwise AlberiSQL or
        // Alberi by the modeSQL flag. Without a stored edit email, AlberiLokalSQL or AlberiLokal
        // is chosen by the same flag.
        Class<?> alberiqualsiasi = null;
        String neregistrovanjeEmail = GlobalBarTyny.getStringTinyDB("eMailabsoft.familymeedit");
        String modetype = GlobalBarTyny.getStringTinyDB("modetype");
        String modeSQLOnline = GlobalBarTyny.getStringTinyDB("modeSQL");

        if (modetype.equals("selrivan.familymeviewer")) {
            alberiqualsiasi = AlberiViewer.class;
        } else {
            // The registration check uses the stored edit email, while the edit-sheet lookup below
            // is keyed by GlobalBar.eMailG.
            if (!GlobalBar.eMailGisEmpty(neregistrovanjeEmail.trim())) {
                String myMode = GlobalBarTyny.getStringTinyDB("modemode");
                String ldGS4EDIT = GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("googleSheet4edit" + GlobalBar.eMailG));
                if (myMode.equals("selrivan.familymeeditgsheet") && !ldGS4EDIT.isEmpty())
                    alberiqualsiasi = AlberiGoogleSheet.class;
                else {
                    alberiqualsiasi = modeSQLOnline.equals("modeSQL") ? AlberiSQL.class : Alberi.class;
                }
            } else alberiqualsiasi = modeSQLOnline.equals("modeSQL") ? AlberiLokalSQL.class : AlberiLokal.class;
        }
        return alberiqualsiasi;
    }
}
