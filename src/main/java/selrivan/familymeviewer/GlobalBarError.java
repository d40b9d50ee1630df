/*
 * Thin wrappers that write a message at info level to the Android log, under the tag "errorLog" or
 * under a tag the caller chooses.
 */
package selrivan.familymeviewer;

import android.app.Application;
import android.util.Log;

public class GlobalBarError extends Application {
    static public void errorLog(String outStr) {
        Log.i("errorLog", outStr);
    }

    static public void errorLogTag(String tag, String outStr) {
        Log.i(tag, outStr);
    }

}
