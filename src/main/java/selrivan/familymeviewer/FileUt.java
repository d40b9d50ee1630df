package selrivan.familymeviewer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

/**
 * File name helpers for picked files and zip entries.
 */
public class FileUt {

    /** The last segment of a path, e.g. "Foto/a.jpg" gives "a.jpg". */
    public static String getFilenameWithoutPath(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * A path for the uri: the file's own path for a file uri, otherwise the file path or, failing
     * that, the display name that its content provider gives; null when neither is known.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex("_data");
                if (data >= 0 && cursor.getString(data) != null)
                    return cursor.getString(data);
                int name = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (name >= 0)
                    return cursor.getString(name);
            }
        } catch (Exception e) {
            GlobalBarError.errorLog(e.getMessage());
        }
        return null;
    }
}
