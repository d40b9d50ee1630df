/*
 * Shows ParametarFragment as the whole screen and, on each creation, a language notice dialog. OK
 * only closes the notice, while Exit and the Back key both open Start and finish this activity.
 */
package selrivan.familymeviewer;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public class ParametarActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the one already there, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            try {
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager
                        .beginTransaction()
                        .replace(android.R.id.content, new ParametarFragment())
                        .commit();
            } catch (Exception e) {
                GlobalBarError.errorLog(e.getMessage());
            }
        }
        // Built in onCreate, so the notice also reappears after a rotation recreates the activity.
        AlertDialog.Builder builder2 = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder2.setTitle(R.string.Language);
        builder2.setMessage(getString(R.string.LangTranslate));
        builder2.setPositiveButton(R.string.OK, (dialog, which) -> {
            dialog.dismiss();
        });
        builder2.setNeutralButton(R.string.Exit, (dialog, which) -> {
            dialog.dismiss();
            startActivity(new Intent(this, Start.class));
            finish();
        });
        builder2.create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Start is launched before the key goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                startActivity(new Intent(this, Start.class));
                finish();
            } catch (Exception e) {
                GlobalBarError.errorLog(e.getMessage());
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
