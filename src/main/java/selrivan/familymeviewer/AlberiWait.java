/*
 * Waiting screen that starts one web fetch, chosen by the AlberiWait extra, which is also the
 * action bar title. The extra is compared with the select_local_list string and then with a set of
 * fixed action names. Each match passes this activity to a GlobalBar method, along with the Name
 * and Tabela extras where needed, and any other value leaves at once. The exit button, the menu
 * and the back key all leave through onNazad.
 */
package selrivan.familymeviewer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

public class AlberiWait extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alberiwait);
        Intent intent = getIntent();
        String sActivity = intent.getStringExtra("AlberiWait");
        getSupportActionBar().setTitle(sActivity);
        findViewById(R.id.wait_exit).setOnClickListener((View v) -> onNazad());
        // The title text also selects the action, so callers pass either the localised
        // select_local_list string or one of the fixed names below.
        if (sActivity.equals(getString(R.string.select_local_list))) {
            GlobalBar.savegetAndroidGedcomFromWEBPHPlist(this, "RETURNPHPSHAREGEDCOMS");
        } else if (sActivity.equals("RETURNPHPGEDCOMS")) {
            GlobalBar.savegetAndroidGedcomFromWEB(this, sActivity, "", "");
        } else if (sActivity.equals("RETURNPHPGEDCOM")) {
            // Both single-GEDCOM actions pass the Name and Tabela extras through unchanged.
            GlobalBar.savegetAndroidGedcomFromWEB(this, sActivity, getIntent().getStringExtra("Name"), getIntent().getStringExtra("Tabela"));
        } else if (sActivity.equals("RETURNPHPGEDCOM2SQL")) {
            GlobalBar.savegetAndroidGedcomFromWEB(this, sActivity, getIntent().getStringExtra("Name"), getIntent().getStringExtra("Tabela"));
        } else if (sActivity.equals("RETURNPHPGEDCOMPHOTOS")) {
            GlobalBar.savegetAndroidGedcomPhotosFromWEB(this, sActivity, getIntent().getStringExtra("Name"));
        } else if (sActivity.equals("RETURNPHPSHARELIST4TO")) {
            GlobalBar.savegetAndroidGedcomFromWEBPHPSHARELIST4TO(this, "RETURNPHPSHARELIST4TO");
        } else {
            onNazad();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onNazad();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onNazad();
    }

    /**
     * The back key is consumed here, so onBackPressed does not run onNazad a second time.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                onNazad();
            } catch (Exception e) {
                GlobalBarError.errorLog(e.getMessage());
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens whichever activity class GlobalBarLib.izlaznaalberi returns, then finishes this one.
     */
    void onNazad() {
        Intent appInfo = new Intent(this, GlobalBarLib.izlaznaalberi());
        startActivity(appInfo);
        finish();
    }
}
