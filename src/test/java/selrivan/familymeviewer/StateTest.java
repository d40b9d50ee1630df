/*
 * Drives the app's screens under Robolectric through the start, login, registration, settings,
 * drawer and push-message flows. Each step is checked by the next started activity, the latest
 * dialog or toast, or the values left in the key-value store read through GlobalBarTyny. Static
 * state in GlobalBar, Globale and the FirebaseMessaging topic set is shared by every test, so
 * reset puts it back before each one; reset does not touch the store. The click, press, drawer and
 * tokenEntry helpers each drain the main looper after acting, so any work the click posts has run
 * before the assertions read its results.
 */
package selrivan.familymeviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.ListPreference;
import android.view.View;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** The start, login, registration, settings, drawer and push-message jobs. */
@RunWith(RobolectricTestRunner.class)
public class StateTest {
    /**
     * The application context, fetched anew in reset; the push-message test uses it to reach
     * NotificationManager and WorkManager.
     */
    private Context app;

    /**
     * Runs before every test so that the mode, the e-mail in GlobalBar, the loaded tree and
     * preferences in Globale, and the subscribed topics do not leak from one test into the next.
     */
    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        // Several store keys read in these tests end in this mode string, such as the one read
        // right after the privacy dialog's OK, so those keys depend on this value.
        GlobalBar.mode = "selrivan.familymeedit";
        GlobalBar.eMailG = "";
        Globale.gc = null;
        Globale.preferenze = null;
        // Clearing the topic set means the contains checks in the first test see only
        // subscriptions made while that test ran.
        FirebaseMessaging.getInstance().topics.clear();
    }

    /**
     * Clicks the view and then drains the main looper, so handlers and activity starts posted by
     * the click have run before the caller inspects anything.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so successive calls walk
     * the started intents in order; some tests call it only to discard an intent they don't check.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Presses a DialogInterface.BUTTON_* button on the platform AlertDialog shown last, then idles
     * the looper; the appcompat token dialog is handled by tokenEntry instead.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A null active network makes the connectivity shadow report no connection, which is how
     * registrationCancelledOrOffline reaches the offline branch of Registracija.
     */
    private static void offline(Context c) {
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    // Job 1: a fresh install shows the about screen; language and Next lead on; a later start
    // with a stored e-mail goes straight to the tree list.
    @Test
    public void startShowsAboutThenGoesToLoginOrTreeList() {
        // setup() takes the activity through create, start and resume, so the about texts, the
        // notification channel and the MyFiles folder must already exist once it returns.
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        assertEquals("www.genealogy-app.example", text(start, R.id.txtABCopyrightVer));
        assertTrue(text(start, R.id.txtABCopyrightVer0).contains(start.getString(R.string.about_text0)));
        NotificationManager nm = start.getSystemService(NotificationManager.class);
        assertNotNull(nm.getNotificationChannel(start.getString(R.string.default_notification_channel_id)));
        // DB_PATH has to lie under the app's files directory and end with "/" because names such
        // as "MyFiles" are appended to it directly, as the next line does.
        assertTrue(GlobalBar.DB_PATH.endsWith("/") && GlobalBar.DB_PATH.startsWith(start.getFilesDir().getAbsolutePath()));
        assertTrue(new java.io.File(GlobalBar.DB_PATH + "MyFiles").isDirectory());

        click(start, R.id.buttonlang);
        // The started intents queue up in order, so this read takes the language screen and the
        // read after Next takes the login screen.
        assertEquals(ParametarActivityStart.class.getName(), next(start).getComponent().getClassName());
        click(start, R.id.buttonnext);
        assertEquals(LoginActivity.class.getName(), next(start).getComponent().getClassName());
        // The default topic is subscribed on a first run, before any e-mail has been stored.
        assertTrue(FirebaseMessaging.getInstance().topics.contains("familymeviewer"));

        // With an address stored under this key, the second Start skips the about screen, opens
        // Alberi and finishes itself.
        GlobalBarTyny.setStringTinyDB("eMailabsoft.familymeedit", "anna@example.com");
        Start again = Robolectric.buildActivity(Start.class).setup().get();
        assertEquals(Alberi.class.getName(), next(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
        // The topic expected for the stored address is that address with its "@" removed.
        assertTrue(FirebaseMessaging.getInstance().topics.contains("annaexample.com"));
    }

    // The tree list that izlaznaalberi picks from the stored mode, e-mail and SQL switch.
    @Test
    public void treeListFollowsStoredModeEmailAndSql() {
        // With nothing stored the expected class is AlberiLokal; each step then adds one stored
        // value: modeSQL alone gives AlberiLokalSQL, adding an e-mail gives AlberiSQL, and with
        // both still stored the viewer mode gives AlberiViewer.
        assertEquals(AlberiLokal.class, GlobalBarLib.izlaznaalberi());
        GlobalBarTyny.setStringTinyDB("modeSQL", "modeSQL");
        assertEquals(AlberiLokalSQL.class, GlobalBarLib.izlaznaalberi());
        GlobalBarTyny.setStringTinyDB("eMailabsoft.familymeedit", "anna@example.com");
        assertEquals(AlberiSQL.class, GlobalBarLib.izlaznaalberi());
        // setMode has to update the static mode field, which the next assert checks before the
        // list class is asked for again.
        GlobalBar.setMode("selrivan.familymeviewer");
        assertEquals("selrivan.familymeviewer", GlobalBar.mode);
        assertEquals(AlberiViewer.class, GlobalBarLib.izlaznaalberi());
    }

    // Job 2: Login's privacy dialog, OK, a generated identity, its verification, the tree list;
    // Exit goes back to the about screen.
    @Test
    public void loginVerifiesGeneratedIdentityThenOpensTreeList() {
        // Creating LoginActivity shows the privacy dialog at once; its positive button stores a
        // generated identity and starts FullNumberFragment to verify it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        press(DialogInterface.BUTTON_POSITIVE);
        String eMail = GlobalBarTyny.getStringTinyDB("eMailselrivan.familymeedit");
        // The generated address must be 36 hex digits and hyphens, the length of a UUID's text
        // form, before a fixed domain; the address is passed as the assert message so a mismatch
        // prints it.
        assertTrue(eMail, eMail.matches("[0-9a-f-]{36}@app-users\\.example"));
        Intent verify = next(login);
        assertEquals(FullNumberFragment.class.getName(), verify.getComponent().getClassName());

        // Built from the started intent, the verification screen receives the address, shows it,
        // stores it under the second e-mail key and goes on to Alberi without any click.
        FullNumberFragment number = Robolectric.buildActivity(FullNumberFragment.class, verify).setup().get();
        assertEquals(eMail, text(number, R.id.txtEmail));
        assertEquals(eMail, GlobalBarTyny.getStringTinyDB("eMailabsoft.familymeedit"));
        assertEquals(Alberi.class.getName(), next(number).getComponent().getClassName());
        assertTrue(number.isFinishing());

        // A second login answered with the negative button finishes, returns to Start and leaves
        // "ABCopyrightVer" stored under a key of the same name.
        LoginActivity exit = Robolectric.buildActivity(LoginActivity.class).setup().get();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(exit.isFinishing());
        assertEquals(Start.class.getName(), next(exit).getComponent().getClassName());
        assertEquals("ABCopyrightVer", GlobalBarTyny.getStringTinyDB("ABCopyrightVer"));
    }

    // With no address at hand (say the process was restored on this screen), OK verifies the
    // address typed in and opens the tree list.
    @Test
    public void verificationTakesTypedAddressOnOk() {
        // Built with no intent, the screen has no address to verify, so it waits for OK and takes
        // whatever the text field holds.
        FullNumberFragment number = Robolectric.buildActivity(FullNumberFragment.class).setup().get();
        ((TextView) number.findViewById(R.id.txtEmail)).setText("anna@example.com");
        click(number, R.id.button_ok);
        assertEquals("anna@example.com", GlobalBarTyny.getStringTinyDB("eMailabsoft.familymeedit"));
        assertEquals(Alberi.class.getName(), next(number).getComponent().getClassName());
    }

    // Job 3: Start's register button, the two dialogs, the account chooser, and the chosen
    // account going on to the verification.
    @Test
    public void registrationTakesChosenAccountToVerification() {
        // The test stores a preferences value before Start is built and expects the register
        // button visible; once registration ends, the same key is expected to be empty.
        GlobalBarTyny.setStringTinyDB("preferenzefamilymeedit", "{ referrer:start, alberi:[], autoSalva:true }");
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        assertEquals(View.VISIBLE, start.findViewById(R.id.buttonreg).getVisibility());
        click(start, R.id.buttonreg);
        Intent reg = next(start);
        assertEquals(LoginActivityMenu.class.getName(), reg.getComponent().getClassName());

        LoginActivityMenu menu = Robolectric.buildActivity(LoginActivityMenu.class, reg).setup().get();
        press(DialogInterface.BUTTON_POSITIVE);   // privacy
        press(DialogInterface.BUTTON_POSITIVE);   // register: yes
        press(DialogInterface.BUTTON_POSITIVE);   // OK: account chooser
        // The chooser is started for a result, so it is read from the for-result queue, which also
        // gives the request code the result must come back under.
        Intent chooser = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.common.account.CHOOSE_ACCOUNT", chooser.getAction());

        // The chosen account name is returned under AccountManager.KEY_ACCOUNT_NAME, the extra the
        // registration code reads from the result.
        shadowOf(menu).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "anna@example.com"));
        ShadowLooper.idleMainLooper();
        // The chosen account becomes the stored e-mail for the current mode, modetype records that
        // mode, and the stored preferences are emptied before verification starts.
        assertEquals("anna@example.com", GlobalBarTyny.getStringTinyDB("eMailselrivan.familymeedit"));
        assertEquals("selrivan.familymeedit", GlobalBarTyny.getStringTinyDB("modetype"));
        assertEquals("", GlobalBarTyny.getStringTinyDB("preferenzefamilymeedit"));
        assertEquals(FullNumberFragment.class.getName(), next(menu).getComponent().getClassName());
    }

    // An account picked after the screen was recreated while the chooser was open still goes on
    // to the verification.
    @Test
    public void registrationGoesOnWhenRecreatedDuringChooser() {
        // The controller is kept so the same activity can be recreated after the chooser has been
        // launched.
        ActivityController<LoginActivityMenu> controller = Robolectric.buildActivity(LoginActivityMenu.class).setup();
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        // Only the request code is kept: after recreation the result is dispatched through the new
        // activity's ActivityResultRegistry under that code, so the recreated screen must still
        // handle it.
        int request = shadowOf(controller.get()).getNextStartedActivityForResult().requestCode;

        // recreate() destroys and rebuilds the activity the way a configuration change does.
        LoginActivityMenu menu = controller.recreate().get();
        menu.getActivityResultRegistry().dispatchResult(request, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "anna@example.com"));
        ShadowLooper.idleMainLooper();
        assertEquals("anna@example.com", GlobalBarTyny.getStringTinyDB("eMailselrivan.familymeedit"));
        assertEquals(FullNumberFragment.class.getName(), next(menu).getComponent().getClassName());
    }

    // Registration's error paths: a cancelled chooser closes the app; offline, Registracija only
    // tells so and starts over.
    @Test
    public void registrationCancelledOrOffline() {
        LoginActivityMenu menu = Robolectric.buildActivity(LoginActivityMenu.class).setup().get();
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        // Here the chooser is taken from the plain started-activity queue; a cancelled result must
        // finish the screen and start nothing else.
        Intent chooser = next(menu);
        shadowOf(menu).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertTrue(menu.isFinishing());
        assertNull(next(menu));

        // Start serves only as a context for Registracija; the intent it starts on creation is
        // taken and dropped so the later read sees only what Registracija starts.
        Start host = Robolectric.buildActivity(Start.class).setup().get();
        next(host);
        offline(host);
        // With no network, Registracija is expected to show the no-internet toast and restart
        // Start instead of registering.
        GlobalBarLib.Registracija(host);
        assertEquals(host.getString(R.string.Internet_nije_aktivan), ShadowToast.getTextOfLatestToast());
        assertEquals(Start.class.getName(), next(host).getComponent().getClassName());
    }

    // Job 4: choosing a language in the settings (at the start, or from the drawer) stores it,
    // and Start then shows that language's texts.
    @Test
    public void settingsLanguageIsStoredAndShownByNextScreen() {
        // "iw" is the code java.util.Locale uses for Hebrew, so the restarted Start's locale is
        // compared with new Locale("iw").getLanguage() rather than with a literal.
        Start start = chooseLanguage(ParametarActivityStart.class, "iw", R.string.settings_lang_iw);
        assertEquals(new Locale("iw").getLanguage(), start.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The language button's label comes from the chosen language's resources, so it shows that
        // the restart applied the stored language.
        assertEquals("שפה", ((TextView) start.findViewById(R.id.buttonlang)).getText().toString());

        // The same flow from the drawer's settings screen, ParametarActivity, which must also end
        // by restarting Start.
        start = chooseLanguage(ParametarActivity.class, "de", R.string.settings_lang_de);
        assertEquals("Sprache", ((TextView) start.findViewById(R.id.buttonlang)).getText().toString());
    }

    /**
     * Opens the given settings screen, dismisses its notice, sets the language preference to code
     * as a user pick would, and returns a Start built from the intent the settings screen started;
     * ParametarFragment is a platform fragment placed in android.R.id.content, so it is found
     * through the platform fragment manager.
     */
    private Start chooseLanguage(Class<? extends Activity> screen, String code, int name) {
        Activity settings = Robolectric.buildActivity(screen).setup().get();
        press(DialogInterface.BUTTON_POSITIVE);   // the language notice
        ParametarFragment fragment = (ParametarFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ListPreference language = (ListPreference) fragment.findPreference("language");
        // After setValue and a drained looper, the test expects the code in the store, the summary
        // showing that language's name and the settings screen finishing.
        language.setValue(code);
        ShadowLooper.idleMainLooper();

        assertEquals(code, GlobalBarTyny.getStringTinyDB("language"));
        assertEquals(settings.getString(name), language.getSummary().toString());
        assertTrue(settings.isFinishing());
        Intent restart = next(settings);
        assertEquals(Start.class.getName(), restart.getComponent().getClassName());
        return Robolectric.buildActivity(Start.class, restart).setup().get();
    }

    // Job 5: the drawer items.
    @Test
    public void drawerItems() {
        // eMailG is set before Alberi is built; the token check below reads a store key made of
        // "TokenWeb" followed by this address.
        GlobalBar.eMailG = "anna@example.com";
        Alberi host = Robolectric.buildActivity(Alberi.class).setup().get();
        // Takes any activity Alberi started while being created, so later reads see only screens
        // started from the drawer.
        next(host);

        drawer(host, R.id.About_M);
        // The about and privacy items each show a platform dialog, told apart by their titles.
        assertEquals(host.getString(R.string.About), shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        drawer(host, R.id.Privace_M);
        assertEquals(host.getString(R.string.PolitikaPri), shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());

        drawer(host, R.id.settings);
        assertEquals(ParametarActivity.class.getName(), next(host).getComponent().getClassName());

        // An empty token is rejected with a toast; the entry "12a" is expected to leave the token
        // key empty.
        drawer(host, R.id.token);
        tokenEntry("");
        assertEquals(host.getString(R.string.empty_token), ShadowToast.getTextOfLatestToast());
        drawer(host, R.id.token);
        tokenEntry("12a");
        assertEquals("", GlobalBarTyny.getStringTinyDB("TokenWebanna@example.com"));

        drawer(host, R.id.registration);
        assertEquals(LoginActivityMenu.class.getName(), next(host).getComponent().getClassName());

        // The new-version item is expected to open GlobalBar.urlMarket with ACTION_VIEW.
        drawer(host, R.id.novaverzija_M);
        Intent market = next(host);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(GlobalBar.urlMarket, market.getDataString());
    }

    /**
     * Runs the drawer's menu item by id as a tap would; performIdentifierAction returns false when
     * no item takes the id, so the assert catches a missing or unhandled item.
     */
    private static void drawer(Activity host, int id) {
        assertTrue(((NavigationView) host.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * The token dialog is an appcompat AlertDialog, unlike those press() handles, so this helper
     * casts to that type, fills the webToken field and presses its positive button.
     */
    private static void tokenEntry(String token) {
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.webToken)).setText(token);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    // Job 6: a notification payload shows a notification that opens Start; a data payload queues
    // MyWorker.
    @Test
    public void pushMessageNotifiesOrQueuesWork() throws Exception {
        // setupService creates the service so onMessageReceived can be called directly with built
        // messages.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // A notification with a title but no body is expected to show nothing.
        service.onMessageReceived(new RemoteMessage("server", Collections.emptyMap(),
                new RemoteMessage.Notification("FamilyMe", null)));
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        service.onMessageReceived(new RemoteMessage("server", Collections.emptyMap(),
                new RemoteMessage.Notification("FamilyMe", "Happy birthday")));
        // With a body, exactly one notification shows that body, and its content intent opens
        // Start.
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Happy birthday", shadowOf(shown.get(0)).getContentText().toString());
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(Start.class.getName(), open.getComponent().getClassName());

        // The app starts WorkManager itself: the data payload queues MyWorker, which runs.
        service.onMessageReceived(new RemoteMessage("server", Collections.singletonMap("k", "v"), null));
        // getWorkInfosByTag returns a future; get waits up to ten seconds for the answer, and the
        // queued work is looked up by MyWorker's class name as its tag.
        WorkManager wm = WorkManager.getInstance(app);
        List<WorkInfo> work = wm.getWorkInfosByTag(MyWorker.class.getName()).get(10, TimeUnit.SECONDS);
        assertEquals(1, work.size());
        // Polls for up to ten seconds, idling the main looper and re-reading the work info until
        // the job reaches a finished state; the assert after the loop requires SUCCEEDED, so a
        // failed or cancelled run and a timeout all fail the test.
        for (long end = System.currentTimeMillis() + 10000; !work.get(0).getState().isFinished()
                && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();   // WorkManager starts the worker on the main thread
            work = wm.getWorkInfosByTag(MyWorker.class.getName()).get(10, TimeUnit.SECONDS);
        }
        assertEquals(WorkInfo.State.SUCCEEDED, work.get(0).getState());
    }
}
