/*
 * Extracts the bundled sample tree archive and turns its GEDCOM file into the single stored tree
 * before opening the tree list. onCreate clicks the import button in code, and its listener
 * launches LongOperationImportAssets. The background step runs copyReadAssets to copy FamilyMe.zip
 * out of the assets, decomprimiZip to unpack it, and onActivityResultAssets to delete stored trees
 * through GlobalBarSQL, parse the GEDCOM and register it as tree 1. concludiImportaGedcomFTP
 * records the import in TinyDB and switches activity. The listener and the task callbacks share
 * the rotella spinner.
 */
package selrivan.familymeviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.net.io.Util;
import org.folg.gedcom.model.Gedcom;
import org.folg.gedcom.parser.JsonParser;
import org.folg.gedcom.parser.ModelParser;

public class AlberoNuovoAssetsSQL extends BaseActivity {

    /**
     * Taken from the intent and passed through the task to copyReadAssets, which opens
     * FamilyMe.zip whatever this holds.
     */
    String tree_example = "";
    /**
     * Intent value with default 1; the extraction step gets its own id, which copyReadAssets
     * passes as 1.
     */
    int idAlbero = 1;
    boolean forceAssets =  false;
    /**
     * Spinner shown while the import runs and hidden in onPostExecute.
     */
    View rotella;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.albero_nuovo_import);

        rotella = findViewById(R.id.nuovo_circolo);

        boolean referrerThere = false;
        String referrer = Globale.preferenze.referrer;
        // A 14-digit referrer hides the button without giving it a listener, so the performClick
        // below starts nothing.
        if (referrer != null && referrer.matches("[0-9]{14}")) {
            referrerThere = true;
        }

        tree_example = getIntent().getStringExtra("tree_example");
        idAlbero = getIntent().getIntExtra("idAlbero", 1);
        forceAssets = getIntent().getBooleanExtra("forceAssets",false);

        final Button importaGedcom = findViewById(R.id.bottone_importa_gedcom);
        if (referrerThere){
            importaGedcom.setVisibility(View.GONE);
        } else {
            // The listener hides the button and starts the task only if no tree is stored or
            // Globale holds no Gedcom.
            importaGedcom.setOnClickListener((final View v) -> {
                importaGedcom.setVisibility(View.GONE);

                rotella.setVisibility(View.VISIBLE);

                // eseguo l'importazione in background
                if (((Globale.preferenze.alberi.size() == 0)|| (Globale.gc == null))) {
                    AlberoNuovoAssetsSQL.LongOperationImportAssets task = new AlberoNuovoAssetsSQL.LongOperationImportAssets(tree_example,forceAssets);
                    task.execute();
                }

            });
         }

        // Fires the click in code so the import starts as soon as the screen opens.
        importaGedcom.performClick();

    }

    /**
     * Unpacks the zip from a file path, or from the content Uri when ubicazioneZip is null,
     * sending each entry to a fixed folder chosen by its name. Once all entries are read, the last
     * GEDCOM found goes to onActivityResultAssets as a FileProvider Uri; if there is none, nothing
     * more happens. Any exception ends the extraction with a toast.
     */
    void decomprimiZip(Context context, String ubicazioneZip, Uri zipUri, int idAlbero) {
        String gedPath = "", gedName = "";
        String filenameDestFoto = "";
        String d = "";

        String dirFiles = GlobalBar.DB_PATH + GlobalBar.dirMyFiles;

        // ricostruisco un path (ugualmente usato per salvare i file)
        filenameDestFoto = GlobalBar.DB_PATH + GlobalBar.dirMyFiles + "/Foto";


        try {
            InputStream is;

            if (ubicazioneZip != null){
                is = new FileInputStream(ubicazioneZip);
            } else {
                is = context.getContentResolver().openInputStream(zipUri);
            }
            ZipInputStream zis = new ZipInputStream(is);
            byte[] buffer = new byte[1024];
            int read;

            ZipEntry ze;

            while ((ze = zis.getNextEntry()) != null) {
                if (ze.getName().equals ("tree.json")){
                    d = context.getFilesDir() + "/" + idAlbero + ".json";
                } else if (ze.getName().equals("settings.json")) {
                    d = context.getCacheDir() + "/" + "settings.json";
                } else {
                    // Only the bare file name is kept, so entries with the same name in different
                    // zip folders end up at one path, and the last one written wins.
                    String nomeFileZip = FileUt.getFilenameWithoutPath(ze.getName());
                    // A case-insensitive substring test, so x.GED and x.ged.bak both count; each
                    // match overwrites gedPath and gedName.
                    if (nomeFileZip.toLowerCase().contains(".ged")) {
                        d = dirFiles + "/" + nomeFileZip;
                        gedPath = d;
                        gedName = nomeFileZip;
                    } else {
                        d = filenameDestFoto + "/" + nomeFileZip;
                    }
                }

                File files = getFilesDir();
                File file = new File(d);

                // salto le voci che finirebbero fuori dalla cartella dell'app
                String path = file.getCanonicalPath();
                // The check runs against this activity's getFilesDir() for every branch; a skipped
                // entry's data is not read, and getNextEntry moves past it.
                if (!path.startsWith(files.getCanonicalPath())) {
                    continue;
                }

                FileOutputStream fout = new FileOutputStream(file);

                // read returns -1 at the end of the current entry, so the loop copies one entry in
                // 1024-byte pieces.
                while ((read = zis.read(buffer)) > 0) {
                    fout.write(buffer, 0, read);
                }

                fout.close();
            }
            zis.closeEntry();
            zis.close();

            // gedPath only marks that a GEDCOM was seen; the File is rebuilt from dirFiles and
            // gedName for the provider authority.
            if (!gedPath.isEmpty()){
                File fileGed = new File ( dirFiles, gedName);
                Uri uri = FileProvider.getUriForFile(this, "selrivan.familymeviewer.provider", fileGed);
                onActivityResultAssets(uri);
            }
        } catch (Exception e) {
            U.tosta ((Activity) context, e.getLocalizedMessage());
        }

    }

    /**
     * Replaces the stored trees with the GEDCOM behind uri under id 1, then calls
     * concludiImportaGedcomFTP. A headerless file shows a toast and leaves this screen open; other
     * exceptions also toast, and an OutOfMemoryError is only logged.
     */
    void onActivityResultAssets(Uri uri){
        try {
            int num = 0;
            // num becomes the id of the last tree listed, not the largest; every id from num down
            // to 1 is then deleted, e.g. last id 2 deletes 2 and 1, and an empty list deletes
            // none.
            Iterator<Armadio.Cassetto> it = Globale.preferenze.alberi.iterator();
            while (it.hasNext()){
                num = (it.next()).id;
            }

            while (num > 0){
                GlobalBarSQL.eliminateAlberto(this,num,"",true);
                num = num- 1;
            }

            String percorsoFile = U.uriPercorsoFile(uri);
            InputStream input;
            File cacheFile;

            int idCassetto = 1; // unico

            String descTree = percorsoFile;
            String cartella;

            // con un percorso uso il file direttamente, altrimenti lo copio dall'Uri
            if (percorsoFile != null && (percorsoFile.lastIndexOf('/') > 0)){
                File sourceFile = new File ( percorsoFile);

                cartella = sourceFile.getParent();
                descTree = sourceFile.getName();
                cacheFile = sourceFile;

            } else {
                // With no usable path, the content is copied to temp.ged in the cache for
                // ModelParser, and cartella stays null so the tree has no folder.
                input = getContentResolver().openInputStream(uri);
                cartella = null;

                // salvo nella cache
                cacheFile = new File(getCacheDir(), "temp.ged");
                FileUtils.copyInputStreamToFile(input, cacheFile);
                if (descTree == null)
                    descTree = getString(R.string.tree) + " "+ idCassetto;
            }

            Gedcom gc = new ModelParser().parseGedcom(cacheFile);

            // The code treats a parse result without a header as not GEDCOM.
            if (gc.getHeader() == null){
                U.tosta(this, getString(R.string.invalid_gedcom));
                return;
            } else {
                gc.createIndexes();

                U.findMedia(gc,false);

                String titolo;
                // The title drops everything from the last dot: tree.ged gives tree, while a name
                // whose only dot is at index 0 is kept as is.
                if (descTree.lastIndexOf('.')>0)
                    titolo = descTree.substring(0,descTree.lastIndexOf('.'));
                else
                    titolo = descTree;

                // scrivo albero
                PrintWriter fileScrittura = new PrintWriter(GlobalBar.DB_PATH + "1.json");
                // Saved as 1.json, the same id as the entry registered below.
                fileScrittura.print(new JsonParser().toJson(gc));
                fileScrittura.close();

                String radice = U.trovaRadiceSet(gc, "");
                // This entry keeps only id, title, folder and root, with 0 last; aggiungi adds it
                // and salva persists the preferences.
                Armadio.Cassetto c = new Armadio.Cassetto(idCassetto, titolo, cartella, radice, 0);
                Globale.preferenze.aggiungi(c);
                Globale.preferenze.salva();
            }

            concludiImportaGedcomFTP(idCassetto);
        } catch (Exception e) {
            U.tosta(this, e.getLocalizedMessage());
        }catch (OutOfMemoryError ooe) {
            ooe.printStackTrace();
            Log.d("ANDRO_ASYNC", String.format("Out Of Memory error"));
        }
    }

    void concludiImportaGedcomFTP(int idCassetto) {
        // Saves GlobalBar.ABCopyrightVer under importaGedcomAssets, opens the class from
        // GlobalBarLib.izlaznaalberi with ExportGedcom set to 1, and finishes this activity.
        GlobalBarTyny.setStringTinyDB("importaGedcomAssets", GlobalBar.ABCopyrightVer);

        Intent select2 = new Intent(this, GlobalBarLib.izlaznaalberi());

        select2.putExtra("ExportGedcom", "1");
        startActivity(select2);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Any menu item behaves as back and is marked handled.
        onBackPressed();
        return true;
    }


    // estrae __assets__/FamilyMe.zip
    public void copyReadAssets(String tree_example) {

        // Copies FamilyMe.zip from the assets into DB_PATH plus dirMyFiles, making the folder
        // first, then chooses unpacking or direct parsing by the Uri's extension.
        AssetManager assetManager = getAssets();

        if (tree_example.equals(GlobalBar.app_title))
            tree_example = GlobalBar.app_title;
        String inFile = "FamilyMe.zip";

        String dirFiles = GlobalBar.DB_PATH + GlobalBar.dirMyFiles;

        File fd = new File(dirFiles);
        if ( !fd.exists() ) {
            fd.mkdirs();
        }

        InputStream in = null;
        OutputStream out = null;
        Uri uri = null;

        try {

            in = assetManager.open(inFile );
            File zipFile = new File(dirFiles, inFile);


            out = new FileOutputStream(zipFile);

            Util.copyStream(in, out);
            // uri is assigned only after a successful copy; an IOException leaves it null.
            uri = FileProvider.getUriForFile(this, "selrivan.familymeviewer.provider", zipFile);

        } catch (IOException e) {
            e.printStackTrace();

            U.tosta(this, "Error!");

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // high level, nel caso di ZIP
        if (uri.toString().toLowerCase().endsWith(".zip")) { // decomprimi elementi vari

            // The Uri, not a path, is passed, so decomprimiZip reads the copy through the content
            // resolver, using tree id 1.
            decomprimiZip(this, null, uri, 1);

        } else {
            onActivityResultAssets(uri);

        }

    }


    /**
     * Moves copyReadAssets, and everything it calls up to the activity switch, off the UI thread
     * while the spinner shows. Its constructor just writes its arguments into the activity fields.
     */
    private class LongOperationImportAssets extends AsyncTask<String, Void, String> {

        public LongOperationImportAssets(String tree_example, boolean forceAssets) {
            AlberoNuovoAssetsSQL.this.tree_example = tree_example;
            AlberoNuovoAssetsSQL.this.forceAssets = forceAssets;
        }

        @Override
        protected void onPreExecute() {
            rotella.setVisibility(View.VISIBLE);

        }

        @Override
        protected String  doInBackground(String... fine) {
            try {
                // Exceptions are swallowed here, and the result is an empty string either way.
                copyReadAssets(tree_example);
            } catch (Exception e) {
            }
            return "";
        }

        // can use UI thread here

        @Override
        protected void onPostExecute(final String status) {
            // Called on the UI thread after the background work, whether it succeeded or not.
            rotella.setVisibility(View.GONE);
        }

    }


}
