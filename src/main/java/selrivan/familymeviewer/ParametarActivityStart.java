/*
 * Shows ParametarFragment as the whole screen with a language notice dialog, as ParametarActivity
 * does. Leaving through Exit or the Back key also resets the stored "firsttimenext" value to 0
 * before Start is opened.
 */
package selrivan.familymeviewer;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public class ParametarActivityStart extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first creation adds the fragment; a recreated activity already has it restored.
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
        // Shown on every creation, including recreation after a rotation.
        AlertDialog.Builder builder2 = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder2.setTitle(R.string.Language);
        builder2.setMessage(getString(R.string.LangTranslate));
        builder2.setPositiveButton(R.string.OK, (dialog, which) -> {
            dialog.dismiss();
        });
        builder2.setNeutralButton(R.string.Exit, (dialog, which) -> {
            dialog.dismiss();
            // The counter is reset before Start is launched, on Exit and on Back alike, so both
            // exits leave the same stored state.
            GlobalBarTyny.setIntTinyDB("firsttimenext", 0);
            startActivity(new Intent(this, Start.class));
            finish();
        });
        builder2.create().show();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                GlobalBarTyny.setIntTinyDB("firsttimenext", 0);
                startActivity(new Intent(this, Start.class));
                finish();
            } catch (Exception e) {
                GlobalBarError.errorLog(e.getMessage());
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
