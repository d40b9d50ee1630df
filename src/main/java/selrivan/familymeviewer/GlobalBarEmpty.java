/*
 * Null-tolerant string helpers: isEmpty counts null, "" and the literal text "null" as empty, the
 * ok* methods return "", 0 or 0.0 for such input, and objEquals treats two nulls as equal.
 */
package selrivan.familymeviewer;

import android.app.Application;

public class GlobalBarEmpty extends Application {
    static public boolean isEmpty(String strIsEmpty) {
        return (strIsEmpty == null || strIsEmpty.equals("null") || strIsEmpty.equals("") || strIsEmpty.isEmpty());
    }

    static public String okStr(String strOK) {
        // Trimming happens only for non-empty input: okStr(" a ") gives "a", okStr("null") gives
        // "".
        return (!isEmpty(strOK) ? strOK.trim() : "");
    }

    static public Integer okInt(String strOK) {
        return (!isEmpty(strOK) ? Integer.valueOf(strOK) : 0);
    }

    static public Double okDbl(String strOK) {
        return (!isEmpty(strOK) ? Double.valueOf(strOK) : 0.0);
    }

    static public boolean objEquals(Object objEQ1, Object objEQ2) {
        if (objEQ1 == null && objEQ2 == null)
            return true;
        if ((objEQ1 == null && objEQ2 != null) || (objEQ1 != null && objEQ2 == null))
            return false;
        return objEQ1.equals(objEQ2);
    }
}
