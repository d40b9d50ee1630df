/*
 * Shows the privacy-policy dialog on each start and leads to a Google account sign-in. When
 * GlobalBar.urlMarket does not contain the Google Play marker, OK asks whether to register. Yes
 * with a network connection calls onStartReg, whose OK creates the Drive-scoped credential and
 * launches the account chooser. The chooser's callback stores the chosen account name as the
 * identifier, registers it and opens FullNumberFragment, while a cancelled choice or missing data
 * ends all activities in the task. Exit on any dialog closes the task's activities and calls
 * Globale.goStart.
 */
package selrivan.familymeviewer;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

import java.util.Arrays;

public class LoginActivityMenu extends BaseActivity {

    /**
     * Created in onStartReg and completed in the chooser callback with the selected account name;
     * it is null until then.
     */
    private GoogleAccountCredential credential = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }


    // shows the privacy policy dialog and, outside Google Play, offers registration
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
        // When urlMarket contains the Google Play marker, no positive button is added, so the
        // policy dialog offers only Exit.
        if (!GlobalBar.urlMarket.contains(GlobalBar.urlMarketconst_googleplay)) {
            builder2.setPositiveButton(R.string.OK, (dialog, which) -> {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
                builder1.setTitle(R.string.Sms_Registration);
                builder1.setMessage(getString(R.string.MyFamilyRegistrationYesNo));
                builder1.setPositiveButton(R.string.DA, (dialog1, which1) -> {
                    // Without a network only a toast appears. The dialog still closes, because
                    // AlertDialog buttons dismiss it, and the policy dialog returns on the next
                    // onStart.
                    if (GlobalBar.isNetAvailable(this)) {
                        dialog1.dismiss();
                        onStartReg();
                    } else {
                        Toast.makeText(this, R.string.Internet_nije_aktivan0, Toast.LENGTH_SHORT).show();
                    }

                });
                builder1.setNegativeButton(R.string.Exit, (dialog12, which12) -> {
                    finishAffinity();
                    Globale.goStart(this, this);
                });
                builder1.create().show();
            });
        }
        builder2.create().show();
    }

    /**
     * Registered as a field initialiser so the launcher exists before the activity starts, which
     * registerForActivityResult requires.
     */
    ActivityResultLauncher<Intent> accountChooser = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Anything but RESULT_OK, missing extras or a null account name ends with
                // finishAffinity.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (result.getData() != null && result.getData().getExtras() != null) {
                        // GlobalBar.clearAppData runs before the account name is checked, so it
                        // runs even when the name turns out null.
                        GlobalBar.clearAppData();
                        String EMail = result.getData().getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                        if (EMail != null) {
                            GlobalBar.mode = "selrivan.familymeedit";
                            GlobalBarTyny.setStringTinyDB("modetype", GlobalBar.mode);
                            // The force flag is stored per account, under "actGoogleModeForce"
                            // followed by the account name.
                            GlobalBarTyny.setStringTinyDB("actGoogleModeForce" + EMail, "1");
                            GlobalBar.eMailG = EMail;
                            GlobalBarTyny.setStringTinyDB("eMail" + GlobalBar.mode, EMail);
                            GlobalBar.notsavegetAndroid = false;
                            GlobalBarLib.savegetAndroid(this, EMail, "token", EMail, GlobalBar.ABCopyrightVer, "", "");
                            // credential is assigned in onStartReg, just before the chooser is
                            // launched; a screen recreated while the chooser was open makes it here.
                            if (credential == null)
                                credential = GoogleAccountCredential.usingOAuth2(
                                        this, Arrays.asList(new String[]{"https://www.googleapis.com/auth/drive"}));
                            credential.setSelectedAccountName(EMail);

                            boolean openDialog = getIntent().getBooleanExtra("openDialog", false);
                            Intent mIntent = new Intent(this, FullNumberFragment.class);
                            mIntent.putExtra("openDialog", openDialog);

                            startActivity(mIntent);
                            finish();
                        } else {
                            finishAffinity();
                        }
                    } else {
                        finishAffinity();
                    }
                } else {
                    finishAffinity();
                }
            });


    /**
     * Shows the policy text again under the registration title. credential must be assigned before
     * the launch so the callback can select the account on it.
     */
    protected void onStartReg() {
        AlertDialog.Builder builder2 = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder2.setTitle(R.string.Sms_Registration);
        builder2.setMessage(GlobalBar.MyFamilyMecollects);
        builder2.setPositiveButton(R.string.OK, (dialog, which) -> {
            credential = GoogleAccountCredential.usingOAuth2(
                    this, Arrays.asList(new String[]{"https://www.googleapis.com/auth/drive"}));
            Intent chooseAccountIntent = credential.newChooseAccountIntent();
            accountChooser.launch(chooseAccountIntent);
        });
        builder2.setNegativeButton(R.string.Exit, (dialog, which) -> {
            finishAffinity();
            Globale.goStart(this, this);
        });
        builder2.create().show();
    }
}
