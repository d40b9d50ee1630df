/*
 * Unpacks the sample family tree bundled in the app's assets and makes its GEDCOM file the only
 * stored tree, then opens the tree list. onCreate clicks the import button itself, and its
 * listener starts LongOperationImportAssets. In the background, copyReadAssets copies FamilyMe.zip
 * out of the assets, decomprimiZip unpacks it, and onActivityResultAssets deletes stored trees by
 * id, parses the GEDCOM and registers it as tree 1. concludiImportaGedcomFTP ends the chain by
 * recording the import in TinyDB and switching activity. The spinner view rotella is shared by the
 * click listener and the task callbacks.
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

public class AlberoNuovoAssets extends BaseActivity {

    /**
     * Read from the intent in onCreate and passed through the task to copyReadAssets; the asset
     * opened there is FamilyMe.zip whatever this holds.
     */
    String tree_example = "";
    /**
     * Intent value with default 1; decomprimiZip takes its own id argument, which copyReadAssets
     * passes as 1.
     */
    int idAlbero = 1;
    boolean forceAssets =  false;
    /**
     * Progress spinner, shown when the import starts and hidden again in onPostExecute.
     */
    View rotella;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.albero_nuovo_import);

        rotella = findViewById(R.id.nuovo_circolo);

        boolean referrerThere = false;
        String referrer = Globale.preferenze.referrer;
        // A referrer of exactly 14 digits turns the import off: the button is hidden and gets no
        // listener, so the performClick below does nothing.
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
            // The listener hides the button so it is not pressed again, and starts the task only
            // when no tree is stored or no Gedcom is loaded in Globale.
            importaGedcom.setOnClickListener((final View v) -> {
                importaGedcom.setVisibility(View.GONE);

                rotella.setVisibility(View.VISIBLE);

                // eseguo l'importazione in background
                if (((Globale.preferenze.alberi.size() == 0)|| (Globale.gc == null))) {
                    AlberoNuovoAssets.LongOperationImportAssets task = new AlberoNuovoAssets.LongOperationImportAssets(tree_example,forceAssets);
                    task.execute();
                }

            });
         }

        // Clicks in code so the import begins as soon as the activity opens, without waiting for
        // the user.
        importaGedcom.performClick();

    }

    /**
     * Reads the zip from a file path, or from the content Uri when ubicazioneZip is null, and
     * writes each entry to a fixed folder by name. After the last entry, the last GEDCOM found is
     * handed on as a FileProvider Uri to onActivityResultAssets; with none found the method just
     * returns. Any exception stops the whole extraction with a toast.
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
                    // Folder parts of the entry name are dropped, so Foto/a.jpg and b/a.jpg both
                    // go to Foto/a.jpg, and the later entry overwrites the earlier.
                    String nomeFileZip = FileUt.getFilenameWithoutPath(ze.getName());
                    // The match is case-insensitive and on a substring, so both x.GED and
                    // x.ged.bak count; each match replaces gedPath and gedName, leaving the last
                    // one.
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
                // The check uses this activity's getFilesDir() and applies to every branch above;
                // a skipped entry is never read, and getNextEntry moves past it.
                if (!path.startsWith(files.getCanonicalPath())) {
                    continue;
                }

                FileOutputStream fout = new FileOutputStream(file);

                // After getNextEntry the stream yields only the current entry and read returns -1
                // at its end, so this copies one entry in 1024-byte chunks.
                while ((read = zis.read(buffer)) > 0) {
                    fout.write(buffer, 0, read);
                }

                fout.close();
            }
            zis.closeEntry();
            zis.close();

            // gedPath only signals that a GEDCOM was found; the File for the FileProvider
            // authority is rebuilt from dirFiles and gedName.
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
     * Replaces all stored trees with the GEDCOM behind uri, always under id 1, then calls
     * concludiImportaGedcomFTP. A file without a header shows a toast and stays on this screen;
     * other exceptions also toast, and an OutOfMemoryError is only logged.
     */
    void onActivityResultAssets(Uri uri){
        try {
            int num = 0;
            // num ends as the id of the last tree in the list, not the largest; the loop below
            // deletes every id from num down to 1, e.g. a last id of 3 deletes 3, 2 and 1, and an
            // empty list deletes nothing.
            Iterator<Armadio.Cassetto> it = Globale.preferenze.alberi.iterator();
            while (it.hasNext()){
                num = (it.next()).id;
            }

            while (num > 0){
                GlobalBar.eliminateAlberto(this,num,"",true);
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
                // A real path is parsed in place, and its folder is kept as cartella.
                File sourceFile = new File ( percorsoFile);

                cartella = sourceFile.getParent();
                descTree = sourceFile.getName();
                cacheFile = sourceFile;

            } else {
                // Without a usable path, the content is copied to temp.ged in the cache so
                // ModelParser can read a File; cartella stays null, so the tree is stored with no
                // folder.
                input = getContentResolver().openInputStream(uri);
                cartella = null;

                // salvo nella cache
                cacheFile = new File(getCacheDir(), "temp.ged");
                FileUtils.copyInputStreamToFile(input, cacheFile);
                if (descTree == null)
                    descTree = getString(R.string.tree) + " "+ idCassetto;
            }

            Gedcom gc = new ModelParser().parseGedcom(cacheFile);

            // A missing header is how the code tells that the parsed file is not GEDCOM.
            if (gc.getHeader() == null){
                U.tosta(this, getString(R.string.invalid_gedcom));
                return;
            } else {
                gc.createIndexes();

                U.findMedia(gc,false);

                String titolo;
                // The title is the name up to its last dot: FamilyMe.ged gives FamilyMe, while
                // .ged, whose dot is at index 0, is kept whole.
                if (descTree.lastIndexOf('.')>0)
                    titolo = descTree.substring(0,descTree.lastIndexOf('.'));
                else
                    titolo = descTree;

                // scrivo albero
                PrintWriter fileScrittura = new PrintWriter(GlobalBar.DB_PATH + "1.json");
                // The JSON file name uses the same id 1 as the entry registered below.
                fileScrittura.print(new JsonParser().toJson(gc));
                fileScrittura.close();

                String radice = U.trovaRadiceSet(gc, "");
                // The entry holds id 1, title, folder, people count and the generations counted
                // from the root found just before; aggiungi adds it and salva persists it.
                Armadio.Cassetto c = new Armadio.Cassetto(idCassetto, titolo, cartella, gc.getPeople().size(),
                        U.quanteGenerazioni(gc, radice),radice, null, 0,null);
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
        // Stores GlobalBar.ABCopyrightVer under importaGedcomAssets, then opens the class returned
        // by GlobalBarLib.izlaznaalberi with ExportGedcom set to 1; finish drops this screen from
        // the back stack.
        GlobalBarTyny.setStringTinyDB("importaGedcomAssets", GlobalBar.ABCopyrightVer);

        Intent select2 = new Intent(this, GlobalBarLib.izlaznaalberi());

        select2.putExtra("ExportGedcom", "1");
        startActivity(select2);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Every menu item acts as back and is reported as handled.
        onBackPressed();
        return true;
    }


    // estrae __assets__/FamilyMe.zip
    public void copyReadAssets(String tree_example) {

        // Copies FamilyMe.zip from the assets into DB_PATH plus dirMyFiles, creating that folder
        // first, and then picks the next step by the Uri's extension.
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
            // uri is set only after the copy succeeds; on IOException it stays null.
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

            // decomprimiZip gets the Uri, not a path, so it opens the copy through the content
            // resolver, with tree id 1.
            decomprimiZip(this, null, uri, 1);

        } else {
            onActivityResultAssets(uri);

        }

    }



    /**
     * Runs copyReadAssets, and with it extraction, parsing and the activity switch, off the UI
     * thread while the spinner shows. The constructor only stores its arguments back into the
     * activity fields.
     */
    private class LongOperationImportAssets extends AsyncTask<String, Void, String> {

        public LongOperationImportAssets(String tree_example, boolean forceAssets) {
            AlberoNuovoAssets.this.tree_example = tree_example;
            AlberoNuovoAssets.this.forceAssets = forceAssets;
        }

        @Override
        protected void onPreExecute() {
            rotella.setVisibility(View.VISIBLE);

        }

        @Override
        protected String  doInBackground(String... fine) {
            try {
                // Any exception is discarded here, and an empty string is returned either way.
                copyReadAssets(tree_example);
            } catch (Exception e) {
            }
            return "";
        }

        // can use UI thread here

        @Override
        protected void onPostExecute(final String status) {
            // Runs on the UI thread after doInBackground returns, whether or not the import
            // worked.
            rotella.setVisibility(View.GONE);
        }

    }


}
