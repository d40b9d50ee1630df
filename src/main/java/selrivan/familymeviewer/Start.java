/*
 * Startup screen that loads stored user settings into shared GlobalBar state, makes sure the
 * database folder exists, builds the DatabaseHelper, and then branches on whether the stored
 * version string still matches the current one. On a change it sets up notifications, asks for the
 * notification permission and shows the about panel, where the user has to press next. Otherwise
 * it goes straight to NastavakIzmenaeMailG. That method subscribes to FCM topics through the
 * subscribe button's click handler. It then opens LoginActivity when no email is stored, or calls
 * GlobalBarLib.izlaznapocetak, and finishes this activity in both cases.
 */
package selrivan.familymeviewer;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;

public class Start extends BaseActivity {

    // Declare the launcher at the top of your Activity/Fragment:
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                // The callback only reports the result with a toast. Unlike
                // askNotificationPermission's already-granted branch, a grant here does not click
                // the subscribe button.
                if (isGranted) {
                    Toast.makeText(this, "Notifications permission granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "FCM can't post notifications without POST_NOTIFICATIONS permission", Toast.LENGTH_LONG).show();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);
        GlobalBarLib.CheckInternet();

        // The market URL picks the text: a Google Play URL selects the no-registered-user string,
        // and any other market selects the registered-user string.
        if (GlobalBar.urlMarket.contains(GlobalBar.urlMarketconst_googleplay)) {
            GlobalBar.MyFamilyMecollects=getString(R.string.MyFamilyMecollectsNoRegisteredUser);
        } else {
            GlobalBar.MyFamilyMecollects=getString(R.string.MyFamilyMecollectsRegisteredUser);
        }

        //--------------------------------------------------------
        GlobalBar.eMailG = GlobalBarTyny.getStringTinyDB("eMailabsoft.familymeedit");
        GlobalBar.editTabG = GlobalBarTyny.getStringTinyDB("editTababsoft.familymeedit");

        //--------------------------------------------------------
        GlobalBar.DB_PATH = GlobalBar.getDB_PATH(GlobalBar.mode);

        // mkdirs also creates any missing parent folders under DB_PATH.
        String path = GlobalBar.DB_PATH + GlobalBar.dirMyFiles;
        File dir = new File(path);
        if (!dir.exists())
            dir.mkdirs();

        // creating all tables
        GlobalBarSQL.db = new DatabaseHelper(this, GlobalBar.DB_PATH);
        // The static flag is cleared before tables are created, so a later creation of this
        // activity in the same process skips the explicit onCreate call.
        if (GlobalBarSQL.PRVIPUT_DN) {
            GlobalBarSQL.PRVIPUT_DN = false;
            GlobalBarSQL.db.onCreate(GlobalBarSQL.db.getWritableDatabase());
        }
        // Being offline only shows a warning; startup still goes on to the version check.
        if (!GlobalBar.isNetAvailable(this)) {
            Toast.makeText(this, R.string.Internet_nije_aktivan, Toast.LENGTH_LONG).show();
        }

        checkVersionAndGoOn();
    }

    /**
     * Builds the version key as APP_VERSION_TXT + versionName + " " + DATABASE_VERSION and stores
     * it before comparing it with the previous value, so only the first start after a change sees
     * a difference. For example, a stored "v1.2 5" against a current "v1.3 5" sets
     * ABCopyrightVerChange and shows the about panel. The next start reads "v1.3 5" and continues
     * directly.
     */
    void checkVersionAndGoOn() {
        GlobalBarTyny.setStringTinyDB("app_name", getResources().getString(R.string.app_name));
        String versionName = "";
        try {
            // If the package lookup fails, versionName stays "" and the key is still built from
            // the other parts.
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        GlobalBar.ABCopyrightVer =  (GlobalBar.APP_VERSION_TXT + versionName + " "
                + GlobalBar.DATABASE_VERSION);
        String BCopyrightVer0 = GlobalBarTyny.getStringTinyDB("ABCopyrightVer");
        GlobalBarTyny.setStringTinyDB("ABCopyrightVer", GlobalBar.ABCopyrightVer);

        // The flag is kept in GlobalBar because showAbout reads it later to decide whether to
        // continue automatically.
        GlobalBar.ABCopyrightVerChange =  !BCopyrightVer0.equals(GlobalBar.ABCopyrightVer);
        if (GlobalBar.ABCopyrightVerChange)
        {
            goNotification(true);
            showAbout();
        }
        else {
            NastavakIzmenaeMailG();
        }
    }

    /**
     * Fills the about panel's texts and wires its next, language and registration buttons. On the
     * version-change path, continuing is left to the next button.
     */
    void showAbout() {
        if (!GlobalBar.isNetAvailable(this)) {
            Toast.makeText(this, R.string.Internet_nije_aktivan, Toast.LENGTH_LONG).show();
        }
        TextView txtABCopyrightVer = findViewById(R.id.txtABCopyrightVer);
        txtABCopyrightVer.setText("www.genealogy-app.example");

        TextView txtABCopyrightVer0 = findViewById(R.id.txtABCopyrightVer0);
        // Arguments for the about_text format string
        Object[] aboutArgs = new Object[10];
        aboutArgs[0] = getString(R.string.about_text0);
        aboutArgs[1] = getString(R.string.about_text1);
        aboutArgs[2] = "";
        aboutArgs[3] = getString(R.string.about_text2) + "\n" + getString(R.string.smeskosign) + "\n" + getString(R.string.about_podrska);
        aboutArgs[4] = getString(R.string.ABCopyright);
        aboutArgs[5] = getString(R.string.about_text3);
        aboutArgs[6] = getString(R.string.author);
        aboutArgs[7] = getString(R.string.smeskosign);
        aboutArgs[8] = getString(R.string.enjoy);
        aboutArgs[9] = getString(R.string.smeskosign);
        String about_text = getString(R.string.about_text, aboutArgs);
        txtABCopyrightVer0.setText(about_text);

        TextView txtABCopyrightVer00 = findViewById(R.id.txtABCopyrightVer00);
        txtABCopyrightVer00.setText(getText(R.string.familyme));

        findViewById(R.id.buttonnext).setOnClickListener(view -> {
            NastavakIzmenaeMailG();
        });

        // The language screen replaces this one, because this activity finishes right after
        // starting it.
        findViewById(R.id.buttonlang).setOnClickListener(view -> {
            startActivity(new Intent(this, ParametarActivityStart.class));
            finish();
        });

        // The email is read again from storage here rather than from GlobalBar.eMailG. The
        // registration button is shown only when no email is stored and the market is not Google
        // Play.
        if (GlobalBar.eMailGisEmpty(GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("eMailabsoft.familymeedit"
        )).trim())) {
            if (!GlobalBar.urlMarket.contains(GlobalBar.urlMarketconst_googleplay)) {
                findViewById(R.id.buttonreg).setVisibility(View.VISIBLE);
            }
            findViewById(R.id.buttonreg).setOnClickListener(view -> {
                GlobalBarLib.Registracija(this);
            });
        } else {
            findViewById(R.id.buttonreg).setVisibility(View.GONE);
        }
        // showAbout is only called when the version changed, so this automatic continue does not
        // fire on that path. The user has to press next.
        if(!GlobalBar.ABCopyrightVerChange) {
            findViewById(R.id.buttonnext).performClick();
        }
    }
    /**
     * Creates the notification channel and wires up the subscribe button. Creating a channel with
     * an existing id does not create a duplicate. With askPermission true, it also asks for the
     * notification permission.
     */
    void goNotification(boolean askPermission) {
        // Create channel to show notifications.
        String channelId  = getString(R.string.default_notification_channel_id);
        String channelName = getString(R.string.default_notification_channel_name);
        NotificationManager notificationManager =
                getSystemService(NotificationManager.class);
        // IMPORTANCE_LOW makes notifications on this channel arrive without sound.
        notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_LOW));

        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                getIntent().getExtras().get(key);
            }
        }

        // The handler first subscribes to the fixed topic. Only if that succeeds does it subscribe
        // to a per-user topic built from the stored email. Failures are logged; success messages
        // are built but not shown.
        findViewById(R.id.subscribeButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FirebaseMessaging.getInstance().subscribeToTopic("familymeviewer")
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                String msg = getString(R.string.msg_subscribed) + " " + "familymeviewer";
                                if (!task.isSuccessful()) {
                                    msg = getString(R.string.msg_subscribe_failed) + " " + "familymeviewer";
                                    Log.w("Start", msg);
                                } else {
                                    String eMail = GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("eMailabsoft.familymeedit"
                                    )).trim();
                                    // Without a stored email, only the fixed topic is subscribed.
                                    if (GlobalBar.eMailGisEmpty(eMail)) {
                                        return;
                                    }
                                    String subscribeToTopiceMail = eMail.trim().replace("@", "");
                                    FirebaseMessaging.getInstance().subscribeToTopic(subscribeToTopiceMail)
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(Task<Void> task) {
                                                    String msg = getString(R.string.msg_subscribed) + " " + subscribeToTopiceMail;
                                                    if (!task.isSuccessful()) {
                                                        msg = getString(R.string.msg_subscribe_failed) + " " + subscribeToTopiceMail;
                                                        Log.w("Start", msg);
                                                    }
                                                }
                                            });
                                }

                            }
                        });
            }
        });
        // The label is set after the listener so the button text and handler are both in place
        // before any performClick.
        String buttontext = getString(R.string.subscribe_to_weather) + "\n\n" + "familymeviewer";
        TextView button = findViewById(R.id.subscribeButton);
        button.setText(buttontext);

        if(askPermission) askNotificationPermission();
    }

    /**
     * Rebuilds the channel and listener without asking for permission, then subscribes right away
     * through the button. This runs on both startup paths, so after a version change the topics
     * may be subscribed twice: once on the permission grant check and once when next is pressed.
     */
    void NastavakIzmenaeMailG() {
        goNotification(false);
        findViewById(R.id.subscribeButton).performClick();

        GlobalBarTyny.setStringTinyDB("eMail", GlobalBar.eMailG);

        // An empty email after okStr means the user has not signed in, so the login screen is
        // opened.
        if (GlobalBarEmpty.okStr(GlobalBar.eMailG).isEmpty()) {
            {
                // LOGIN
                if (!GlobalBar.isNetAvailable(this)) {
                    Toast.makeText(this, R.string.Internet_nije_aktivan, Toast.LENGTH_LONG).show();
                }
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        } else {
            GlobalBarLib.izlaznapocetak(this);
            finish();
        }
    }

    /**
     * Runtime notification permission exists only from API 33. Below that, and when permission is
     * already granted, the subscription runs immediately by clicking the button. Otherwise the
     * launcher asks the user, and its callback only shows a toast.
     */
    private void askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED) {
                // FCM SDK (and your app) can post notifications.
                findViewById(R.id.subscribeButton).performClick();
            } else {
                // Directly ask for the permission
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        } else {
            findViewById(R.id.subscribeButton).performClick();
        }
    }
}
