/*
 * Shows the app's preference screen and keeps the language preference applied. On creation it
 * resolves a language code, from GlobalBarTyny storage or else from the first system locale,
 * applies it with GlobalBar.setNewLocale and shows its full name as the summary. While resumed it
 * listens to the default SharedPreferences, and a change of the language key stores the new code,
 * rebuilds the screen and restarts the app at Start so the new locale takes effect.
 */
package selrivan.familymeviewer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.LocaleList;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

public class ParametarFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private SharedPreferences sharedPreferences;
    private static final String KEY_LANG="language";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // An empty result means no language has been saved yet, which leads to the system-locale
        // fallback.
        String lang= GlobalBarTyny.getStringTinyDB(KEY_LANG);
        if (lang.isEmpty()) {
            // poi′scimo jezik in setuj kljuc
            LocaleList localeList = Resources.getSystem().getConfiguration().getLocales();
            // Only the first locale of the system list counts, e.g. a device set to German then
            // English yields "de" before mapping.
            lang=localeList.get(0).getLanguage();
            lang=GlobalBarLib.getkey_lang(getActivity(),lang);
        }
        // The XML must be inflated before initPreferences, whose findPreference needs the language
        // entry to exist.
        addPreferencesFromResource(R.xml.preferences);
        initPreferences(lang);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with onPause, so changes are handled only while the screen is
        // visible.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if(key.equals(KEY_LANG)){
            String lang=sharedPreferences.getString(KEY_LANG,"en");
            String lang_full=GlobalBarLib.getkey_lang_full(getActivity(),lang);
            Preference lang_pref=findPreference(KEY_LANG);
            lang_pref.setSummary(lang_full);
            lang=GlobalBarLib.getkey_lang(getActivity(),lang);
            // Saving the mapped code keeps onCreate's lookup in step with the new choice.
            GlobalBarTyny.setStringTinyDB(KEY_LANG,lang);
            // Clearing the screen first keeps the second inflation from duplicating entries.
            setPreferenceScreen(null);
            addPreferencesFromResource(R.xml.preferences);
            initPreferences(lang);
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
            String hostClassName=getActivity().getLocalClassName();
            // From the first-run settings host, firsttimenext is reset to 0 before Start is
            // launched.
            if(hostClassName.contains("ParametarActivityStart")) {
                GlobalBarTyny.setIntTinyDB("firsttimenext",0);
                startActivity(new Intent(getActivity(), Start.class));
                getActivity().finish();
            } else {
                startActivity(new Intent(getActivity(), Start.class));
                getActivity().finish();
            }
            getActivity().overridePendingTransition(0, 0);
        }

    }

    private void initPreferences(String lang) {
        PreferenceManager.setDefaultValues(getActivity(), R.xml.preferences, false);
        String lang_full=GlobalBarLib.getkey_lang_full(getActivity(),lang);
        GlobalBar.setNewLocale(getActivity(),lang);
        Preference lang_pref=findPreference(KEY_LANG);
        lang_pref.setSummary(lang_full);
    }

}
