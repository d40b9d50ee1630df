/*
 * Lets the user pick a zip archive through the system file picker, extracts its image entries into
 * the Foto folder under the app's file path, and then returns to the photo import screen. The
 * dialog's OK button starts the picker through an activity-result launcher. On a successful pick,
 * the file is checked for a .zip name, unpacked, and an import marker is stored before moving on.
 * Exit, a cancelled pick, back and the menu all lead to importphoto, which passes along the name
 * of the last tree in the preferences.
 */
package selrivan.familymeviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

//=======================================================================
//разархивирование содержимого zip с фото
public class AlberoImportPhotoZip extends BaseActivity {
    /**
     * Progress spinner from the layout; it is not shown by any code here.
     */
    View rotella;
    String cassettoNome = "";
    /**
     * Registered as a field initializer so that it exists before the activity starts, which is
     * when a result launcher may be registered. Any result other than RESULT_OK, such as a
     * cancelled picker, returns to the photo import without extracting anything.
     */
    ActivityResultLauncher<Intent> startActivityIntent631 = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    try {
                        // unzipPickedFile and decomprimiZip catch their own exceptions, so the
                        // success toast appears even when nothing was extracted.
                        unzipPickedFile(result.getData());
                        concludiImportaGedcom();
                    } catch (Exception e) {
                        Toast.makeText(AlberoImportPhotoZip.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        Log.d("ANDRO_ASYNC", String.format("Out Of Memory error"));
                    }
                } else {
                    importphoto();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.albero_importphotozip);
        rotella = findViewById(R.id.nuovo_circolo);
        Globale.GedRBG = "1";

        // The loop keeps the name of the last tree in the list. With no trees, the name stays
        // empty.
        for (Armadio.Cassetto c : Globale.preferenze.alberi) {
            cassettoNome = c.nome;
        }

        importaPhotoZip();
    }

    //---------------------------------------------------------------------------------------------------------------------------
    void importaPhotoZip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle(R.string.import_photo_zip);
        builder.setMessage(getString(R.string.import_photo_zip));
        builder.setPositiveButton(R.string.OK, (dialog, id) -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("application/*");

            String[] mimetypes = {"application/octet-stream", "application/zip"};
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
            startActivityIntent631.launch(intent);
        });
        builder.setNegativeButton(R.string.Exit, (dialog, id) -> {
            dialog.dismiss();
            importphoto();
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    //---------------------------------------------------------------------------------------------------------------------------
    //распаковка изображений из zip в папку Foto
    void decomprimiZip(Context cx, String zipFilePath, Uri uri) {
        String destDirectory = GlobalBar.DB_PATH + GlobalBar.dirMyFiles + "/Foto";
        new File(destDirectory).mkdirs();
        // Both streams are closed however the extraction ends. cx must be an Activity, because
        // the catch casts it for the toast.
        try (InputStream in = (zipFilePath != null ? new FileInputStream(zipFilePath) : cx.getContentResolver().openInputStream(uri));
             ZipInputStream zipIn = new ZipInputStream(in)) {
            ZipEntry entry = null;
            int BUFFER_SIZE = 1024;
            byte[] buffer = new byte[BUFFER_SIZE];
            while ((entry = zipIn.getNextEntry()) != null) {
                // Folder parts of the entry name are dropped, so photos/a.jpg is written as
                // Foto/a.jpg. Two entries with the same file name in different folders overwrite
                // each other, and the later one wins.
                String filename = FileUt.getFilenameWithoutPath(entry.getName());
                // The type is guessed from the extension alone. For example, a.jpg gives an image
                // type and is extracted, notes.txt gives text/plain and is skipped, and a name
                // with an unknown extension gives null and is skipped as well.
                String mimeType = URLConnection.guessContentTypeFromName(entry.getName());
                if (mimeType != null) {
                    if (!mimeType.startsWith("image/")) {
                        continue;
                    }
                    String filePath = destDirectory + "/" + filename;
                    // Исключение выхода за пределы каталога
                    File filesDir = getFilesDir();
                    File destinationFile = new File(filePath);
                    // Only paths that resolve under getFilesDir() are written; other destinations
                    // are skipped silently.
                    if (destinationFile.getCanonicalPath().startsWith(filesDir.getCanonicalPath())) {
                        FileOutputStream bos = new FileOutputStream(destinationFile);
                        int len = 0;
                        // The entry's bytes are copied in 1024-byte chunks until read reports the
                        // end of the current entry.
                        while ((len = zipIn.read(buffer)) > 0) {
                            bos.write(buffer, 0, len);
                        }
                        bos.close();
                    }
                }
            }
            zipIn.closeEntry();
            zipIn.close();
        } catch (Exception e) {
            // Files written before the failure stay in the Foto folder.
            U.tosta((Activity) cx, e.getLocalizedMessage());
        }
    }

    //---------------------------------------------------------------------------------------------------------------------------
    //проверка выбранного файла и распаковка, если это zip
    void unzipPickedFile(Intent intent) {
        // If the URI string itself ends in .zip it is used directly. Otherwise the file's path is
        // resolved and checked instead. Either way, extraction reads through the content URI, not
        // the path. A null intent or a null resolved path throws here and is shown in the toast.
        try {
            Uri sourceuri = intent.getData();
            String sourceuristr = sourceuri.toString();
            String sourcePath = null;
            if (!sourceuristr.toLowerCase().endsWith(".zip")) {
                sourcePath = FileUt.getPath(this, sourceuri);
                sourceuristr = sourcePath;
            }
            if (sourceuristr.toLowerCase().endsWith(".zip")) {
                decomprimiZip(this, null, sourceuri);
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Log.d("ANDRO_ASYNC", String.format("Out Of Memory error"));
        }
    }

    //----------------------------------------------------------------------------
    void concludiImportaGedcom() {
        // The marker is written under the importaGedcomAssets key on every successful pick,
        // whether or not any image was extracted.
        GlobalBarTyny.setStringTinyDB("importaGedcomAssets", GlobalBar.ABCopyrightVer);
        Toast.makeText(this, getString(R.string.import_photo_zip) + " " + getString(R.string.tree_imported_ok), Toast.LENGTH_SHORT).show();
        importphoto();
    }

    //---------------------------------------------------------------------------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        importphoto();
        return true;
    }

    //---------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        importphoto();
    }

    //---------------------------------------------------------------------------------------------------------------------------
    void importphoto() {
        Intent i = new Intent(this, AlberiPhotoImport.class);
        // Passes the tree name found in onCreate, which is empty when there are no trees.
        i.putExtra("cassettonome", cassettoNome);
        startActivity(i);
        finish();
    }
    //---------------------------------------------------------------------------------------------------------------------------
}
