package selrivan.familymeviewer;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen that every activity extends: it applies the language stored through LocaleManager.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(Globale.localeManager.setLocale(base));
    }

    /** The screen in front is the context that needs an Activity (printing, GedcomBrowserWebActivity). */
    @Override
    protected void onResume() {
        super.onResume();
        GlobalBar.originalContext = this;
    }
}
