/*
 * Lists the tree archives kept in the MyFiles folder and imports the chosen one, or the one named
 * in the launching intent, as tree 1, then moves on to the photo import screen. onCreate fills
 * alberelli through aggiornaLista and binds it to a SimpleAdapter whose row click calls
 * importTree. importTree picks the matching sheet tab from the TinyDB settings, resets shared
 * GlobalBar state and runs importGedcomSQL on a background thread behind a progress dialog that
 * cannot be cancelled. When that dialog is dismissed, importphoto runs. importGedcomSQL unpacks
 * archives through decomprimiZip, parses the GEDCOM, removes every existing tree and stores the
 * new one in the preferences and the SQL database.
 */
package selrivan.familymeviewer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.folg.gedcom.model.Gedcom;
import org.folg.gedcom.parser.ModelParser;

public class AlberiDirListSQL extends BaseActivity  {

    ListView lista;
    View rotella;

    /**
     * Holds one map per listed archive, filled by aggiornaLista and read by the adapter. The key
     * "id" holds the file name, "titolo" the display title with underscores turned into line
     * breaks, and "dati" the text of the file's last-modified date.
     */
    List<Map<String, String>> alberelli;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.alberiftplist);

        getSupportActionBar().setTitle(getString(R.string.select_local_list));

        lista = findViewById(R.id.lista_alberi);
        rotella = findViewById(R.id.alberi_circolo);
        rotella.setVisibility(View.GONE);

       // When the intent carries a tree name, the list is never built and "<name>.zip" is imported
       // at once. Otherwise the list is filled and shown.
       String treeName = GlobalBarEmpty.okStr(getIntent().getStringExtra("AlberiDirListSQL"));
        if(treeName.isEmpty()) {
            alberelli = new ArrayList<>();
            // The rows are filled before the adapter is created, so the first layout already shows
            // them without a data-changed call.
            aggiornaLista(GlobalBarEmpty.okStr(getIntent().getStringExtra("email")));
            SimpleAdapter sa = new SimpleAdapter(this, alberelli, R.layout.pezzo_albero_dir_list,
                    new String[]{"titolo", "dati"},
                    new int[]{R.id.albero_titolo, R.id.albero_dati}) {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {

                    View v = super.getView(position, convertView, parent);

                    String fileName = alberelli.get(position).get("id");

                    // The title keeps its "\n" breaks for the sheet-tab match in importTree, while
                    // the row shows it on a single line.
                    String albero = alberelli.get(position).get("titolo");
                    ((TextView) v.findViewById(R.id.albero_titolo)).setText(albero.replace("\n", " "));

                    v.setBackgroundColor(Color.TRANSPARENT);

                        v.setOnClickListener(view -> {
                            // The list is hidden as soon as the import starts, so only the
                            // progress dialog stays on screen.
                            lista.setVisibility(View.GONE);
                            importTree(albero, fileName);
                        });

                    return v;
                }
            };
            lista.setAdapter(sa);
        }else{
            importTree(treeName, treeName + ".zip");
        }

    }

    /**
     * Imports the zip or GEDCOM named by fileName from MyFiles as tree 1. It then moves on
     * to the photo import once the progress dialog closes.
     */
    void importTree( String albero, String fileName){

        // The setting is read as ";"-separated "tab:title" pairs. For example, "abc:My
        // tree;def:Other" with albero "Other" gives the tab "def", and the search stops at the
        // first match.
        String googleSheet = GlobalBarTyny.getStringTinyDB("googleSheetWithTabTmp" + GlobalBar.eMailG);
        String googleSheetTab = "";
        if(!googleSheet.isEmpty()){
            String[] lines = googleSheet.split(";");
            if(lines.length>0) {
                for (int i=0; i< lines.length; i++){
                    String[] parts = lines[i].split(":");
                    if(albero.equals(parts[1].trim())) {
                        googleSheetTab = parts[0].trim();
                        break;
                    }
                }
            }
        }
        // Both "googleSheet" and "googleSheet4edit" are overwritten only when a tab was found and
        // it differs from the stored "googleSheet" value.
        if(!googleSheetTab.isEmpty()) {
            String gGoogleSheetTab = GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("googleSheet" + GlobalBar.eMailG));
            if(!gGoogleSheetTab.equals(googleSheetTab)) {
                GlobalBarTyny.setStringTinyDB("googleSheet" + GlobalBar.eMailG, googleSheetTab);
                GlobalBarTyny.setStringTinyDB("googleSheet4edit" + GlobalBar.eMailG, googleSheetTab);
            }
        }

        // Before the import, the folder is pointed back at MyFiles and the pending-update marker
        // and edit tab are cleared. The share flag is reset only in viewer mode.
        GlobalBar.dirMyFiles = "MyFiles";
        GlobalBar.updateF = "";
        if(GlobalBar.mode.equals("selrivan.familymeviewer"))
            GlobalBarTyny.setIntTinyDB("shareListisActivfamilymeviewer", 0);
        GlobalBar.editTabG = "";

        // The URI goes through the app's FileProvider authority and keeps the file name, so
        // importGedcomSQL can test its extension directly.
        Uri zipUri = FileProvider.getUriForFile(this,
                "selrivan.familymeviewer.provider",
                new File(GlobalBar.DB_PATH + "MyFiles", fileName));

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog);
        // set the custom dialog components
        final ProgressBar pbar = dialog.findViewById(R.id.progress_horizontal);
        final TextView valued = dialog.findViewById(R.id.value123);
        final TextView valueproc = dialog.findViewById(R.id.valueproc);
        final TextView msg = dialog.findViewById(R.id.msg);

        // The import runs off the main thread. The thread dismisses the dialog when
        // importGedcomSQL returns, and the string it returns is not looked at here.
        new Thread(() -> {
              importGedcomSQL(zipUri, pbar, valueproc, valued, msg);
               dialog.dismiss();
        }).start();


        dialog.show();

        // The dismissal is what leads on to the photo import, so importphoto runs after every
        // import, whether it succeeded or failed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                importphoto();
            }
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

    }
        /**
         * Returns "" on success, the localized invalid-GEDCOM text, or "ERROR: " followed by the
         * exception message. Its steps run in a fixed order: unpack, copy, parse, check the
         * header, remove the old trees, then save the new drawer, the split JSON and the SQL data,
         * where the progress widgets are passed on.
         */
        String importGedcomSQL(Uri uri, ProgressBar pbar, TextView valueproc, TextView valued, TextView msg) {
        try {
            String filePath = uri.toString();
            // A URI whose text ends in neither ".zip" nor ".ged" is first turned into a file path
            // by FileUt.getPath, so its extension can be tested.
            if(!filePath.toLowerCase().endsWith(".zip") && !filePath.toLowerCase().endsWith(".ged"))
                filePath = FileUt.getPath(this, uri);
            if (filePath.toLowerCase().endsWith(".zip")) {
                // decomprimiZip returns the URI of the extracted .ged file, or null when the
                // archive held none, and null leads to the invalid-GEDCOM result.
                uri = decomprimiZip(this, null, uri, 1);

            }
            if(uri != null) {

                int idx = 1;
                String dir = null;
                String fileNamePath = U.uriPercorsoFile(uri);
                // When the path has a folder, that folder becomes the drawer's directory and only
                // the file name is kept. For example, ".../MyFiles/Smith.ged" gives the directory
                // ".../MyFiles" and the name "Smith.ged".
                if (fileNamePath != null && fileNamePath.lastIndexOf('/') > 0) {
                    File fl = new File(fileNamePath);
                    dir = fl.getParent();
                    fileNamePath = fl.getName();
                }else{
                    // Without a folder, the stream is copied to "temp.ged" in the cache, and the
                    // name falls back to the localized "tree" word followed by idx.
                    InputStream inputStream = getContentResolver().openInputStream(uri);
                    for(int i=1; i<10; i++) {
                        new GlobalBarSQL.ReplacingInputStream(inputStream, "I0", "I");
                    }
                    FileUtils.copyInputStreamToFile(inputStream, new File(getCacheDir(), "temp.ged"));
                    if (fileNamePath == null)
                        fileNamePath = getString(R.string.tree) + " " + idx;
                }

                // With idx 1 this writes "<cache>/1.json", so the trees stay as they are until the
                // file has parsed. The raw file bytes are copied there and then parsed as GEDCOM.
                String json = getCacheDir() + "/" + idx + ".json";
                File newFF =new File(json);
                byte[] buffer = new byte[1024];
                // try-with-resources closes both streams even when a read or write throws.
                try (FileOutputStream fos = new FileOutputStream(newFF);
                     InputStream zin = getContentResolver().openInputStream(uri)) {
                    int count;
                    while ((count = zin.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                }

                ModelParser parser = new ModelParser();

                Gedcom gc = parser.parseGedcom(newFF);

                // A file without a GEDCOM header is rejected before anything is saved or removed.
                if(gc.getHeader() == null) return getString(R.string.invalid_gedcom);

                // lastId ends as the id of the last drawer in the list. Every id from lastId down to 1 is
                // then removed, so the new tree can take id 1.
                int lastId = 0;
                for (Armadio.Cassetto d : Globale.preferenze.alberi) {
                    lastId = d.id;
                }
                for (int j = lastId; j > 0; j--) {
                    GlobalBarSQL.eliminateAlberto(this, j, "", true);
                }

                // The indexes are built before the media search and the root lookup that follow.
                gc.createIndexes();
                U.findMedia(gc, false);

                String  treeName = fileNamePath; String radice = "";
                // Only the text after the last dot is cut off, so "Smith.family.ged" gives
                // "Smith.family". A name with no dot, or whose only dot is its first character, is
                // kept whole.
                int ar = fileNamePath.lastIndexOf('.');
                if(ar > 0)
                    treeName = fileNamePath.substring(0, fileNamePath.lastIndexOf('.'));


                radice = U.trovaRadiceSet(gc, radice);


                // The drawer takes id idx, which is 1, the new name, the folder and the root. It
                // is saved to the preferences before the JSON split and the database save.
                Armadio.Cassetto c = new Armadio.Cassetto(idx, treeName, dir, radice, 0);
                Globale.preferenze.aggiungi(c);
                Globale.preferenze.salva();

                GlobalBarSQL.saveSplitJson(gc);
                GlobalBarSQL.db.saveGedcomtSQL(gc, treeName, GlobalBarSQL.db.getWritableDatabase(), radice, pbar, valueproc, valued, msg);

            }else
                return getString(R.string.invalid_gedcom) ;

        } catch (Exception e) {
            e.printStackTrace();
            return "ERROR: " + e.getMessage();
        }catch(OutOfMemoryError e){
            e.printStackTrace();
            Log.d("ANDRO_ASYNC",String.format("Out Of Memory error"));
            return "ERROR: " + String.format("Out Of Memory error");
        }

        return "";
    }

    /**
     * Extracts each archive entry to a fixed place: "tree.json" to DB_PATH/<idx>.json,
     * "settings.json" to the cache, "1.json" to DB_PATH, names containing ".ged" to MyFiles, and
     * everything else to MyFiles/Foto. The folder part of each entry name is dropped. When zipPath
     * is set it is read instead of the URI. The result is a FileProvider URI of the last GED entry
     * written, or null when there was none or an exception was thrown.
     */
    Uri decomprimiZip(Context context, String zipPath, Uri uri, int idx) {
        String dirGed = GlobalBar.DB_PATH + GlobalBar.dirMyFiles;
        String dirFoto = GlobalBar.DB_PATH + GlobalBar.dirMyFiles + "/Foto";
        Uri gedUri = null;
        try {
            new File(dirFoto).mkdirs();
            InputStream is = zipPath != null ? new FileInputStream(zipPath) : context.getContentResolver().openInputStream(uri);
            ZipInputStream zis = new ZipInputStream(is);
            byte[] buffer = new byte[1024];
            String gedPath = "";
            String gedName = "";
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                String target;
                if (entry.getName().equals("tree.json")) {
                    target = GlobalBar.DB_PATH + idx + ".json";
                } else if (entry.getName().equals("settings.json")) {
                    target = context.getCacheDir() + "/settings.json";
                } else if (entry.getName().equals("1.json")) {
                    target = GlobalBar.DB_PATH + "1.json";
                } else {
                    String nome = FileUt.getFilenameWithoutPath(entry.getName());
                    // The match uses contains, so "tree.ged.bak" also counts as a GED entry. When
                    // several entries match, the last one becomes the returned file.
                    if (nome.toLowerCase().contains(".ged")) {
                        gedPath = dirGed + "/" + nome;
                        gedName = nome;
                        target = gedPath;
                    } else {
                        target = dirFoto + "/" + nome;
                    }
                }
                // entries that would land outside the app files dir are skipped
                File filesDir = getFilesDir();
                File file = new File(target);
                if (!file.getCanonicalPath().startsWith(filesDir.getCanonicalPath())) {
                    continue;
                }
                FileOutputStream fos = new FileOutputStream(file);
                int count;
                // zis.read stops at the end of the current entry, so each output file gets exactly
                // one entry's bytes.
                while ((count = zis.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
            }
            zis.closeEntry();
            zis.close();
            if (!gedPath.isEmpty()) {
                gedUri = FileProvider.getUriForFile(this, "selrivan.familymeviewer.provider", new File(dirGed, gedName));
            }
            return gedUri;
        } catch (Exception e) {}
        return gedUri;
    }

    @Override
    protected void onResume(){
        super.onResume();
    }
    /**
     * Rebuilds alberelli from the .zip files in the current folder. The filter always returns
     * false, so the array from listFiles is not used and the rows come only from the filter's side
     * effect of adding them.
     */
    void aggiornaLista(String txtricerca0) {

        Integer shareListisActiv =  0;

        if(GlobalBar.mode.equals("selrivan.familymeviewer"))
            shareListisActiv = GlobalBarTyny.getIntTinyDB("shareListisActivfamilymeviewer");
        else
            shareListisActiv = GlobalBarTyny.getIntTinyDB("shareListisActivfamilyme");

        alberelli.clear();


        final Integer shareListisActivFinale = shareListisActiv;
        File dir = new File(GlobalBar.DB_PATH + GlobalBar.dirMyFiles);

        // the filter only collects the .zip entries into alberelli
        dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                boolean result = false;
                if (name.toLowerCase().endsWith(".zip")) {
                    Map<String, String> m = new HashMap<String, String>(3);
                    // For example, "my_tree.zip" becomes the title "my\ntree". Every ".zip"
                    // occurrence is removed, not only the suffix.
                    String titolo = name.replace(".zip", "").replace("_", "\n").replace(GlobalBar.FamilyMeFTPCGG + GlobalBar.eMailG+"/", "");

                    String fileName = name.replace(GlobalBar.FamilyMeFTPCGG + GlobalBar.eMailG+"/", "");

                    String noWITHemail =  GlobalBarEmpty.okStr(getIntent().getStringExtra("noWITHemail"));
                    String cassettonome =  GlobalBarEmpty.okStr(getIntent().getStringExtra("cassettonome"));

                    // When GlobalBar.eMailGisEmpty reports the search text as not empty, only a
                    // title exactly equal to it is kept.
                    if (!GlobalBar.eMailGisEmpty(txtricerca0.trim()) && !titolo.equals(txtricerca0)) {
                        result = false;
                    } else {
                        result = true;
                        // With noWITHemail set to "1", titles containing "@" are dropped. A title
                        // equal to cassettonome, ignoring case, is dropped while the share flag is
                        // 0. "FamilyMe" in any case is also dropped.
                        if (noWITHemail.equals("1")) {
                            boolean hasAt = titolo.contains("@");
                            result = !hasAt;
                            if (!hasAt && shareListisActivFinale ==0)
                                result = !(titolo.toLowerCase().equals(cassettonome.toLowerCase()));
                            if (result) {
                                result = !(titolo.toLowerCase().equals("FamilyMe".toLowerCase()));
                            }
                        }
                    }

                    if (result) {
                        m.put("id", fileName);
                        m.put("titolo", titolo);
                        File f = new File(dir.getAbsoluteFile(), name);
                        m.put("dati", scriviDati(AlberiDirListSQL.this, f));
                        alberelli.add(m);
                    }

                }
                return false;
            }

        });

    }

    /**
     * Gives the localized date label, a colon and the file's modification time in the "d MMM yyyy
     * HH:mm EEE" pattern.
     */
    static String scriviDati(Context c, File f) {
        String date = GlobalBarDateTime.GetDateTimeFormat(new Date(f.lastModified()), "d MMM yyyy HH:mm EEE", "");
        return c.getResources().getString(R.string.date) + ':' + date;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onNazad();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back marks the current tree for photo export and opens the exit screen, and the key is
        // still passed on to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // back button
            try
            {
                GlobalBarTyny.setStringTinyDB("ExportPhoto" + GlobalBar.eMailG + U.getCassettoNome(), "true");
                startActivity(new Intent(this, GlobalBarLib.izlaznaalberi()));
                finish();
            }
            catch (Exception x) {
                 GlobalBarError.errorLog(x.getMessage());
            }
        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * Home and up lead to the photo import screen, just as a finished import does.
     */
    void onNazad(){
        importphoto();
    }

    void importphoto(){
        startActivity(new Intent(this, AlberiPhotoImport.class));
        finish();
    }
}
