/*
 * Maps a language code onto one of a fixed set of supported codes, stores that code under
 * "language" through GlobalBarTyny, makes it the process default locale and returns a context
 * whose configuration uses it. setLocale reads the stored code and setNewLocale takes one from the
 * caller. Both go through updateResources, so every call also rewrites the stored value. An empty
 * code falls back to the system's first locale, and a code matching none of the prefixes becomes
 * "en".
 */
package selrivan.familymeviewer;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleManager {
    /**
     * Persists the selected language and applies it to a context.
     */
    private static final String KEY_LANG = "language";

    /**
     * The context is ignored and instances hold no state, so any instance behaves the same.
     */
    public LocaleManager(Context context) { }

    /**
     * Use this method to set the context with correct local preference
     */
    public Context setLocale(Context context) {
        // Re-applies the saved choice; an empty stored value resolves to the system language.
        return updateResources(context, GlobalBarTyny.getStringTinyDB(KEY_LANG));
    }

    /**
     * Use this method if user changes locale preferences
     */
    public Context setNewLocale(Context context, String language) {
        return updateResources(context, language);
    }

    /**
     * Returns the first, highest-priority entry of the configuration's locale list.
     */
    public static Locale getLocale(Resources res) {
        return res.getConfiguration().getLocales().get(0);
    }

    /**
     * Update the context resources with the given language code
     */
    private static Context updateResources(Context context, String language) {
        // Example: with nothing chosen and a system locale of de-DE, language becomes "de".
        if (language.isEmpty() ){
            language = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
        }
        // Matching is by prefix and the chain is tested top to bottom, so the first prefix that
        // fits wins. In a matched branch only the stored value is the two-letter code, while
        // language itself is left as passed and is used below to build the locale.
        if (language.startsWith("sr")) {
            GlobalBarTyny.setStringTinyDB(KEY_LANG, "sr");
        }else{
            if (language.startsWith("zu")) {
                GlobalBarTyny.setStringTinyDB(KEY_LANG, "zu");
            }else{
                if (language.startsWith("ar")) {
                    GlobalBarTyny.setStringTinyDB(KEY_LANG, "ar");
                }else{
                    if (language.startsWith("cs")) {
                        GlobalBarTyny.setStringTinyDB(KEY_LANG, "cs");
                    }else{
                        if (language.startsWith("de")) {
                            GlobalBarTyny.setStringTinyDB(KEY_LANG, "de");
                        }else{
                            if (language.startsWith("el")) {
                                GlobalBarTyny.setStringTinyDB(KEY_LANG, "el");
                            }else{
                                if (language.startsWith("es")) {
                                    GlobalBarTyny.setStringTinyDB(KEY_LANG, "es");
                                }else{
                                    if (language.startsWith("fr")) {
                                        GlobalBarTyny.setStringTinyDB(KEY_LANG, "fr");
                                    }else{
                                        if (language.startsWith("hu")) {
                                            GlobalBarTyny.setStringTinyDB(KEY_LANG, "hu");
                                        }else{
                                            if (language.startsWith("it")) {
                                                GlobalBarTyny.setStringTinyDB(KEY_LANG, "it");
                                            }else{
                                                if (language.startsWith("iw")) {
                                                    GlobalBarTyny.setStringTinyDB(KEY_LANG, "iw");
                                                }else{
                                                    if (language.startsWith("nl")) {
                                                        GlobalBarTyny.setStringTinyDB(KEY_LANG, "nl");
                                                    }else{
                                                        if (language.startsWith("pl")) {
                                                            GlobalBarTyny.setStringTinyDB(KEY_LANG, "pl");
                                                        }else{
                                                            if (language.startsWith("pt")) {
                                                                GlobalBarTyny.setStringTinyDB(KEY_LANG, "pt");
                                                            }else{
                                                                if (language.startsWith("ru")) {
                                                                    GlobalBarTyny.setStringTinyDB(KEY_LANG, "ru");
                                                                }else{
                                                                    if (language.startsWith("sv")) {
                                                                        GlobalBarTyny.setStringTinyDB(KEY_LANG, "sv");
                                                                    }else{
                                                                        if (language.startsWith("hi")) {
                                                                            GlobalBarTyny.setStringTinyDB(KEY_LANG, "hi");
                                                                        }else{
                                                                            if (language.startsWith("zh")) {
                                                                                GlobalBarTyny.setStringTinyDB(KEY_LANG, "zh");
                                                                            }else{
                                                                                if (language.startsWith("ja")) {
                                                                                    GlobalBarTyny.setStringTinyDB(KEY_LANG, "ja");
                                                                                }else{
                                                                                    if (language.startsWith("uk")) {
                                                                                        GlobalBarTyny.setStringTinyDB(KEY_LANG, "uk");
                                                                                    }else{
                                                                                        // Any code outside the list, e.g. "ko", is replaced
                                                                                        // by "en", both for storage and for the locale built
                                                                                        // below.
                                                                                        language = "en";
                                                                                        GlobalBarTyny.setStringTinyDB(KEY_LANG, "en");
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
        // Locale.setDefault changes the default for the whole process, so later formatting without
        // an explicit locale follows this language too.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Configuration configuration = context.getResources().getConfiguration();

        configuration.setLocale(locale);

        // Layout direction follows the locale, which for "ar" and "iw" gives right-to-left
        // layouts.
        configuration.setLayoutDirection(locale);
        // The language takes effect only in resources loaded through the returned context, not
        // through the one passed in.
        return context.createConfigurationContext(configuration);
    }

}
