/*
 * Static access to TinyDB key-value storage, building a new TinyDB on Globale.contesto for each
 * call. Failures never reach callers: they are logged through GlobalBarError.errorLog, writes are
 * dropped, and reads fall back to "" or 0.
 */
package selrivan.familymeviewer;

import android.app.Application;

public class GlobalBarTyny extends Application {
    static public void setStringTinyDB(String chiave, String sTesto) {
        try {
            TinyDB tinydb = new TinyDB(Globale.contesto);
            tinydb.putString(chiave, sTesto);
        } catch (Exception e) {
            GlobalBarError.errorLog(e.getMessage());
        }
    }

    static public void setIntTinyDB(String chiave, Integer sInt) {
        try {
            TinyDB tinydb = new TinyDB(Globale.contesto);
            tinydb.putInt(chiave, sInt);
        } catch (Exception e) {
            GlobalBarError.errorLog(e.getMessage());
        }
    }

    static public String getStringTinyDB(String chiave) {
        String sTesto = "";
        try {
            TinyDB tinydb = new TinyDB(Globale.contesto);
            sTesto = tinydb.getString(chiave);
        } catch (Exception e) {
            GlobalBarError.errorLog(e.getMessage());
            sTesto = "";
        }
        return sTesto;
    }

    static public Integer getIntTinyDB(String chiave) {
        Integer sInt = 0;
        try {
            TinyDB tinydb = new TinyDB(Globale.contesto);
            sInt = tinydb.getInt(chiave);
        } catch (Exception e) {
            GlobalBarError.errorLog(e.getMessage());
        }
        // The value stays 0 when TinyDB throws, so a failed read looks the same as a stored 0.
        return sInt;
    }
}
