/*
 * Shows the privacy-policy dialog every time the activity becomes visible. Exit closes all of the
 * app's activities in this task and calls Globale.goStart. OK switches to edit mode and makes sure
 * a stored identifier that passes the email pattern exists. It then registers that identifier
 * through GlobalBarLib.savegetAndroid and opens FullNumberFragment.
 */
package selrivan.familymeviewer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    // shows the privacy policy dialog before continuing into the app
    @Override
    protected void onStart() {
        super.onStart();


        AlertDialog.Builder builder2 = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder2.setTitle(R.string.PolitikaPri);
        builder2.setMessage(GlobalBar.MyFamilyMecollects);
        builder2.setNegativeButton(R.string.Exit, (dialog, which) -> {
            finishAffinity();
            Globale.goStart(this, this);
        });
        builder2.setPositiveButton(R.string.OK, (dialog, which) -> {
            // The mode is set first because it is part of the storage key read next.
            GlobalBar.mode = "selrivan.familymeedit";
            GlobalBarTyny.setStringTinyDB("modetype", GlobalBar.mode);
            Pattern pattern = Patterns.EMAIL_ADDRESS;
            String eMail = GlobalBarTyny.getStringTinyDB("eMail" + GlobalBar.mode);
            Matcher matcher2 = pattern.matcher(eMail);
            // A stored value that does not match Android's email pattern, such as a malformed or
            // empty entry, is dropped so that a new identifier is generated.
            if (!matcher2.matches()) {
                eMail = "";
            }
            if (eMail.isEmpty()) {
                // A random UUID (122 random bits), so that no two users draw the same identifier.
                eMail = UUID.randomUUID() + "@app-users.example";
            }
            GlobalBar.eMailG = eMail;
            // Stored under "eMail" plus the mode, so later starts reuse this identifier instead of
            // drawing a new one.
            GlobalBarTyny.setStringTinyDB("eMail" + GlobalBar.mode, eMail);
            GlobalBar.notsavegetAndroid = false;
            if (!GlobalBar.eMailGisEmpty(eMail)) {
                GlobalBarLib.savegetAndroid(this, eMail, "token", eMail, GlobalBar.ABCopyrightVer, "", "");
            }
            // The openDialog flag from the launching intent is passed on unchanged, and is false
            // when absent.
            boolean openDialog = getIntent().getBooleanExtra("openDialog", false);
            Intent mIntent = new Intent(this, FullNumberFragment.class);
            mIntent.putExtra("openDialog", openDialog);

            startActivity(mIntent);
            // Finishing removes this screen from the back stack, so Back from the next screen does
            // not reopen the policy dialog.
            finish();
        });
        builder2.create().show();
    }

}
