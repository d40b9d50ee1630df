/*
 * Static helpers that format dates with SimpleDateFormat in one of two locales: Serbian in Latin
 * script for Serbia when the language code starts with sr or zu, and English otherwise. The
 * language comes from the argument or, when that is empty, from the setting stored under language.
 * Other methods add Datatore's prefixes, suffixes and bracketed text to a formatted date, or parse
 * yyyy-MM-dd and yyyyMMdd strings into dd MMM yyyy.
 */
package selrivan.familymeviewer;

import android.app.Application;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class GlobalBarDateTime extends Application {


    private static final String KEY_LANG = "language";

    public static String GetDateTimeNowFormat(String FormatoDataOra) {
        return GetDateTimeFormat(Calendar.getInstance().getTime(), FormatoDataOra, "");
    }

    /**
     * Adds m months to now, and Calendar carries into the year. November plus 3 gives February of
     * the next year, and a negative m goes back.
     */
    public static String GetDateTimeMonthPlusFormat(String FormatoDataOra, int m) {
        // Today
        Calendar date = Calendar.getInstance();
        date.add(Calendar.MONTH, m);
        return GetDateTimeFormat(date.getTime(), FormatoDataOra, "");
    }

    public static String GetDateTimeFormat(Date dateTime, String FormatoDataOra, String language) {

        String dataOra = "";

        // A null date gives an empty string.
        if (dateTime != null) {
            Locale locale;
            if (language.isEmpty()) {
                String languageTyny = GlobalBarTyny.getStringTinyDB(KEY_LANG);
                if (languageTyny.startsWith("sr") || languageTyny.startsWith("zu"))
                    locale = new Locale.Builder().setLanguage("sr")
                            .setScript("Latn")
                            .setRegion("RS")
                            .build();
                else
                    locale = new Locale.Builder().setLanguage("en").build();
            } else {
                if (language.startsWith("sr") || language.startsWith("zu"))
                    locale = new Locale.Builder().setLanguage("sr")
                            .setScript("Latn")
                            .setRegion("RS")
                            .build();
                else
                    locale = new Locale.Builder().setLanguage("en").build();
            }
            // A new formatter is built on each call. An invalid pattern throws
            // IllegalArgumentException.
            DateFormat df = new SimpleDateFormat(FormatoDataOra, locale);
            dataOra = df.format(dateTime);

        }

        return dataOra;
    }

    public static String GetDateFormatFato(Date dateTime, String language, String FormatoDataOra) {

        if (FormatoDataOra.isEmpty()) {
            // Default pattern: 5 March 1900 in English becomes 5 Mar 1900.
            FormatoDataOra = "d MMM yyyy";
        }
        return GetDateTimeFormat(dateTime, FormatoDataOra, language);
    }

    public static String GetDateFormatFatoWithPref(Date dateTime, String language, String FormatoDataOra, String data, boolean mini) {

        if (FormatoDataOra.isEmpty()) {
            FormatoDataOra = "d MMM yyyy";
        }

        String dataConPref = GetDateTimeFormat(dateTime, FormatoDataOra, language);

        int mindex = 0;
        // Takes the first non-empty prefix that the upper-cased data starts with. mindex is its
        // position and picks the short symbol in mini mode.
        for (String a : Datatore.prefissi) {
            if (!a.isEmpty() && data.toUpperCase().startsWith(a)) {
                if (mini)
                    dataConPref = getPrefiMini(mindex) + " " + dataConPref;
                else dataConPref = a + " " + dataConPref;
                break;
            }
            mindex++;
        }

        for (String a : Datatore.suffissi) {
            if (!a.isEmpty() && data.toUpperCase().endsWith(a)) {
                // Only the first matching suffix is appended, always in full.
                dataConPref += " " + a;
                break;
            }
        }

        if (data.contains("(") && data.contains(")")) {
            // Copies from the first ( to the first ) inclusive. If ) comes before (, substring
            // throws.
            int pi = data.indexOf("(");
            int pf = data.indexOf(")") + 1;
            dataConPref += " " + data.substring(pi, pf).trim();
        }
        return dataConPref;
    }

    public static String getPrefiMini(int mindex) {
        String pref = "";
        // Positions 1 to 3 give ?, positions 4, 7 and 8 give →, and position 5 gives ←. Any other
        // position gives an empty string, which leaves a leading space in the caller's result.
        if ((mindex == 1) || (mindex == 2) || (mindex == 3))
            pref = "?";
        if ((mindex == 4) || (mindex == 7))
            pref += "→";
        if (mindex == 5)
            pref += "←";
        if (mindex == 8)
            pref += "→";
        return pref;
    }


    public static String GetDateFormatFato_yyyyMMdd(Date dateTime, String language) {
        // 5 March 1900 becomes 19000305.
        return GetDateTimeFormat(dateTime, "yyyyMMdd", language);
    }

    public static String GetDateTimeNowFormat_yyyyMMdd() {
        return GetDateTimeNowFormat("yyyyMMdd");
    }

    public static String GetDateTimeFormat_dd_MM_yyyy(String dataGED) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        String df = "";
        try {
            if (!dataGED.isEmpty()) {
                // Parsing is lenient by default, so 1900-13-05 rolls over to 05 Jan 1901, while
                // 1900-03-05 gives 05 Mar 1900. Empty or unparsable input returns an empty string.
                d = sdf.parse(dataGED);
                df = GetDateTimeFormat(d, "dd MMM yyyy", "en");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return df;
    }

    public static String GetDateTimeFormat_ddMMyyyy(String dataGED) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date d = null;
        String df = "";
        try {
            if (!dataGED.isEmpty()) {
                // 19000305 gives 05 Mar 1900. Empty or unparsable input returns an empty string.
                d = sdf.parse(dataGED);
                df = GetDateTimeFormat(d, "dd MMM yyyy", "en");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return df;
    }


    static String getFormatDate4String(String data, String language) {
        String dataS = data;
        Datatore mydata = new Datatore(data);
        // Reuses the pattern of Datatore's first date and changes only the language. With no
        // parsed first date, the input comes back unchanged.
        if (mydata.data1 != null)
            if (mydata.data1.date != null) {
                String myPref = mydata.data1.format.toPattern();
                dataS = GetDateFormatFato(mydata.data1.date, language, myPref);
            }
        return dataS;
    }

    static String getFormatDate4String_yyyyMMdd(String data, String language) {
        String dataS = data;
        Datatore mydata = new Datatore(data);
        if (mydata.data1 != null)
            if (mydata.data1.date != null) {
                // Same as getFormatDate4String, but the output is always in yyyyMMdd.
                dataS = GetDateFormatFato_yyyyMMdd(mydata.data1.date, language);
            }
        return dataS;
    }

}
