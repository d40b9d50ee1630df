/*
 * Lists the .zip tree archives in the app's local folder and imports the one the user picks as the
 * only tree. Tapping a row looks up a sheet tab name for its title in TinyDB and resets some
 * shared GlobalBar state. It then starts an AsyncTask that unpacks the archive off the UI thread,
 * sending its entries to the files dir, the cache dir, the MyFiles root or MyFiles/Foto. If a
 * GEDCOM file came out of the archive, it is parsed, every older tree in Globale.preferenze is
 * deleted, and the new tree is saved and registered as tree 1. When the task ends, and also on
 * back or any menu item, the screen opens AlberiPhotoImport and finishes.
 */
package selrivan.familymeviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.folg.gedcom.model.Gedcom;
import org.folg.gedcom.parser.JsonParser;
import org.folg.gedcom.parser.ModelParser;

/**
 * Holds the list view, the row maps behind its adapter and a loading indicator that shows while an
 * archive is unpacked.
 */
public class AlberiDirList extends BaseActivity {
    ListView lista;
    /**
     * Each row map has the keys "id" (the zip file name), "titolo" (the title shown) and "dati"
     * (the date text); aggiornaLista fills it and the adapter reads it.
     */
    List<Map<String, String>> alberelli;

    View rotella;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alberiftplist);
        getSupportActionBar().setTitle(getString(R.string.select_local_list));

        lista = findViewById(R.id.lista_alberi);
        rotella = findViewById(R.id.alberi_circolo);
        rotella.setVisibility(View.GONE);             //barra loading non visibile

        alberelli = new ArrayList<>();
        // The optional "email" extra limits the list to archives whose title equals it.
        String limitaUtente = GlobalBarEmpty.okStr(getIntent().getStringExtra("email"));
        // The rows are filled before the adapter is built, so the adapter has them from its first
        // draw.
        aggiornaLista(limitaUtente);

        SimpleAdapter adapter = new SimpleAdapter(this, alberelli, R.layout.pezzo_albero_dir_list,
                new String[] {"titolo","dati"},
                new int[] {R.id.albero_titolo, R.id.albero_dati})
        {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = super.getView(position,convertView,parent);
                // The id is the zip file name, used below to find the archive inside MyFiles.
                final String id = alberelli.get(position).get("id");
                final String title = alberelli.get(position).get("titolo");
                ((TextView)view.findViewById(R.id.albero_titolo)).setText(title.replace("\n", " "));
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setOnClickListener(v -> {
                    lista.setVisibility(View.GONE);
                    // The stored value is a list of "tab:title" pairs split by semicolons; for
                    // example "S1:Rossi;S2:Bianchi" with the title "Bianchi" gives nameTab "S2",
                    // and the first match wins.
                    String googleSheetWithTab = GlobalBarTyny.getStringTinyDB(("googleSheetWithTabTmp" + GlobalBar.eMailG));
                    String[] tabAndTitle = {};
                    String nameTab = "";
                    if (!googleSheetWithTab.isEmpty()) {
                        String[] ogs = googleSheetWithTab.split(";");
                        if (ogs.length > 0) {
                            for (int i = 0; i < ogs.length; i++) {
                                tabAndTitle = ogs[i].split(":");
                                if(title.equals(tabAndTitle[1].trim())) {
                                    nameTab = tabAndTitle[0].trim();
                                    break;
                                }
                            }
                        }
                    }
                    // Both keys are written only when the stored tab differs, so picking the same
                    // tree again leaves them as they are.
                    if(!nameTab.isEmpty()) {
                        // salva in memoria locale
                        if (!GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("googleSheet" + GlobalBar.eMailG)).
                                equals(nameTab)) {

                            // salva tab
                            GlobalBarTyny.setStringTinyDB("googleSheet" + GlobalBar.eMailG, nameTab);
                            GlobalBarTyny.setStringTinyDB("googleSheet4edit" + GlobalBar.eMailG, nameTab);

                        }
                    }
                    // Resets the current folder and edit state before the import replaces the
                    // tree.
                    GlobalBar.dirMyFiles = "MyFiles"; // directory corrente
                    GlobalBar.updateF = ""; // aggiorno cartella corrente
                    if(GlobalBar.mode.equals("selrivan.familymeviewer")) {
                        GlobalBarTyny.setIntTinyDB(("shareListisActivfamilymeviewer"),0);
                    }
                    GlobalBar.editTabG = "";
                    // Builds a content URI through the app's FileProvider authority; decomprimiZip
                    // reads it through the content resolver because origine is passed as null.
                    Uri zipUri = FileProvider.getUriForFile(AlberiDirList.this, "selrivan.familymeviewer.provider", new File(GlobalBar.DB_PATH + "MyFiles", id));
                    new LongOperationWait(zipUri,true).execute();
                });
                return view;
            }
        };
        lista.setAdapter(adapter);
    }

    /**
     * Reads the zip from the path origine when one is given, otherwise from uri, and routes each
     * entry by name: tree.json goes to the files dir as numero.json, settings.json goes to the
     * cache dir, names containing ".ged" go to the MyFiles root, and the rest go to MyFiles/Foto.
     */
    void decomprimiZip(final Context context, String origine, Uri uri, int numero, boolean saveMyList) {
        String targetPath, curChildZip = "";
        String radice = GlobalBar.DB_PATH + "MyFiles";
        String directory = GlobalBar.DB_PATH + "MyFiles/Foto";
        // The photo folder is created first so that writes into it have a parent folder.
        new File(directory).mkdirs();
        int BUFFER = 1024;
        try {
            InputStream is;
            if (origine != null) {
                is = new FileInputStream(origine);
            } else {
                is = context.getContentResolver().openInputStream(uri);
            }
            File destFile;
            ZipInputStream zis = new ZipInputStream(is);
            ZipEntry entry;
            byte[] data = new byte[BUFFER];
            String name;

            while ((entry = zis.getNextEntry()) != null) {
                if (entry.getName().equals("tree.json")) {
                    targetPath = context.getFilesDir() + "/" + numero + ".json"; // json tree
                } else if (entry.getName().equals("settings.json")){
                    targetPath = context.getCacheDir()+"/settings.json";
                } else {
                    // Folder parts of the entry name are dropped, so entries with the same file
                    // name in different zip folders are written to the same target.
                    name = FileUt.getFilenameWithoutPath(entry.getName());
                    if (name.toLowerCase().contains(".ged")) {
                        targetPath = radice + "/" + name;
                        // If the archive holds several .ged entries, the last one is the one
                        // imported.
                        curChildZip = name; // per leggere il file
                    } else {
                        targetPath = directory + "/" + name;
                    }
                }
                // scrive solo dentro la cartella dei file dell'app
                File filesDir = this.getFilesDir();
                destFile = new File(targetPath);
                if ( destFile.getCanonicalPath().startsWith(filesDir.getCanonicalPath())) {
                    int count;
                    FileOutputStream fos = new FileOutputStream(destFile);
                    // read returns -1 at the end of the current entry, so this loop copies exactly
                    // one entry.
                    while ((count = zis.read(data)) > 0) {
                        fos.write(data, 0, count);
                    }
                    fos.close();
                }
            }
            zis.closeEntry();
            zis.close();
            // The extracted GEDCOM is passed on through a FileProvider URI; when the archive has
            // no .ged entry, nothing is imported.
            if (!(curChildZip.isEmpty())) { // imposta l'albero che deve aprire
                File destPath;
                destPath = new File(radice, curChildZip); // nuova destinazione
                uri = FileProvider.getUriForFile(AlberiDirList.this, "selrivan.familymeviewer.provider",destPath);
                onActivityResultAssets(uri,saveMyList);
            }
        } catch (Exception e) {
            // The context must be an Activity, because any exception is shown to the user as a
            // toast with its message.
            Activity act = (Activity) context;
            U.tosta(act,e.getLocalizedMessage());
        }
    }
    /**
     * Turns the URI into a file path. A path with a parent folder is parsed where it is and its
     * folder is kept; otherwise the stream is copied to temp.ged in the cache and no folder is
     * stored.
     */
    void onActivityResultAssets(Uri uri,boolean saveMyList) {
        try {
            int max_id=0;
            InputStream in;
            File archivia;
            String path = U.uriPercorsoFile(uri);
            String ultimaCartellaUri;
            if (path != null && path.lastIndexOf('/') > 0) {
                archivia = new File(path);
                ultimaCartellaUri = archivia.getParent();
                path = archivia.getName();
            } else {
                in = getContentResolver().openInputStream(uri);
                archivia = new File(getCacheDir(), "temp.ged");
                FileUtils.copyInputStreamToFile(in, archivia);
                ultimaCartellaUri = null;
                // With no path at all, the tree takes the localized tree label followed by " 1" as
                // its name.
                if (path == null) path = getString(R.string.tree) + " 1";
            }
            ModelParser parser = new ModelParser();
            Gedcom gedcom = parser.parseGedcom(archivia);
            // A file that is not GEDCOM is refused before the old trees are removed, so they stay.
            if (gedcom.getHeader() == null) {
                U.tosta(this, getString(R.string.invalid_gedcom));
                return;
            }
            // The id of the last entry in the list is used as the top id, and every id from there
            // down to 1 is deleted; for example, trees [1, 3] give deletions of 3, 2 and 1.
            if (!Globale.preferenze.alberi.isEmpty()) {
                // id dell'ultimo albero in elenco
                for (Armadio.Cassetto cassetto: Globale.preferenze.alberi) {
                    max_id = cassetto.id;
                }
                for (int i=max_id; i > 0; i--) {
                    GlobalBar.eliminateAlberto(this, i, "", saveMyList);
                }
            }
            // The indexes are built before the media lookup and the root search, which run on the
            // parsed model.
            gedcom.createIndexes();
            U.findMedia(gedcom,false);
            // Drops the extension: "family.ged" becomes "family", while a name that starts with
            // its only dot keeps it, because index 0 is not greater than 0.
            if (path.lastIndexOf('.') > 0) path = path.substring(0, path.lastIndexOf('.'));
            // The id 1 can be reused because all older trees were deleted above.
            PrintWriter print = new PrintWriter(GlobalBar.DB_PATH  + "1" + ".json");
            print.print(new JsonParser().toJson(gedcom));
            print.close();
            String radice = U.trovaRadiceSet(gedcom, path);
            // Registers tree 1 with its name, folder, number of people, generations counted from
            // the root, and root id, then saves the preferences.
            Globale.preferenze.aggiungi(new Armadio.Cassetto(1, path, ultimaCartellaUri, gedcom.getPeople().size(), U.quanteGenerazioni(gedcom,radice), radice,null, 0,null));
            Globale.preferenze.salva();

        } catch (Exception e) {
            U.tosta(this, e.getLocalizedMessage());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Log.d("ANDRO_ASYNC", String.format("Out Of Memory error"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Uses the listFiles filter only as a loop over file names; each accepted .zip adds a row, and
     * the filter returns false because the returned array is not used.
     */
    void aggiornaLista(final String limitaUtente) {
        final String EVERYTHING="FamilyMe";
        Integer shareList;
        // The share flag is read from a key that depends on the app mode.
        if(GlobalBar.mode.equals("selrivan.familymeviewer")){
            shareList = GlobalBarTyny.getIntTinyDB(("shareListisActivfamilymeviewer"));
        } else {
            shareList = GlobalBarTyny.getIntTinyDB(("shareListisActivfamilyme"));
        }
        alberelli.clear();
        final Integer finalShareList = shareList;
        new File(GlobalBar.DB_PATH + GlobalBar.dirMyFiles).listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                if (name.toLowerCase().endsWith(".zip")) {
                    boolean showTree = false;
                    Map<String, String> map2;

                    map2= new HashMap<>(3);
                    String valueS,keyS, path;
                    // Builds the title from the file name: for example "Rossi_Mario.zip" becomes
                    // "Rossi\nMario", and the prefix of the FTP path plus the user email is
                    // removed.
                    valueS = name.replace(".zip","");
                    valueS = valueS.replace("_","\n");
                    keyS = valueS.replace(GlobalBar.FamilyMeFTPCGG+GlobalBar.eMailG+"/","");
                    path = name.replace(GlobalBar.FamilyMeFTPCGG+GlobalBar.eMailG+"/","");
                    String noWITHemail = GlobalBarEmpty.okStr(getIntent().getStringExtra("noWITHemail"));
                    String cassettonome = GlobalBarEmpty.okStr(getIntent().getStringExtra("cassettonome"));

                    // When the "noWITHemail" extra is "1", titles containing "@" are hidden. When
                    // the share flag is also 0, a title equal to the "cassettonome" extra
                    // (ignoring case) is hidden, and a title equal to "FamilyMe" in any case is
                    // hidden as well.
                    if(GlobalBar.eMailGisEmpty(limitaUtente.trim())||keyS.equals(limitaUtente)){
                        showTree = true;
                        boolean mostra1=(noWITHemail.equals("1"));
                        if (mostra1) {
                            showTree = !keyS.contains("@");
                            if(!keyS.contains("@")) {
                                if(finalShareList == 0) {
                                    showTree = !keyS.toLowerCase().equals(cassettonome.toLowerCase());
                                }
                            }
                            if ((showTree) && keyS.toLowerCase().equals(EVERYTHING.toLowerCase())) {
                                showTree = false;
                            }
                        }
                    }

                    if (showTree) {
                        map2.put("id", path);
                        map2.put("titolo", keyS);
                        File inputFile = new File(dir.getAbsoluteFile(), name);
                        // keyS is reused here to hold the date text.
                        keyS = AlberiDirList.scriviDati(AlberiDirList.this,inputFile);
                        map2.put("dati", keyS);
                        alberelli.add(map2);
                    }
                }
                // l'elenco viene riempito qui, il risultato di listFiles non serve
                return false;
            }
        });
    }

    /**
     * A file that does not exist reports lastModified 0, which gives the date of the epoch.
     */
    static String scriviDati(Context context, File inputFile) {
        long lastModified = inputFile.lastModified();
        String data  = GlobalBarDateTime.GetDateTimeFormat(new Date(lastModified),"d MMM yyyy HH:mm EEE","");
        return context.getResources().getString(R.string.date)+":" + data;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onNazad();
        return true;
    }
    /**
     * The back key first navigates to the import screen, then still goes on to the default
     * handling; exceptions from navigation are only logged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            try {
                onNazad();
            } catch (Exception e) {
                GlobalBarError.errorLog(e.getMessage());
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    void onNazad() {
        importphoto();
    }

    /**
     * Closes this screen, so going back from the import screen does not return here.
     */
    void importphoto() {
        Intent intents = new Intent(this, AlberiPhotoImport.class);
        startActivity(intents);
        finish();
    }

    /**
     * Shows the spinner, unpacks the archive as tree number 1 on a background thread, then leaves
     * the screen; the spinner is not hidden again, because the activity finishes.
     */
    private class LongOperationWait extends AsyncTask<String, Void, String> {

        private Uri zipUri;
        private boolean saveMyList;

        public LongOperationWait(Uri zipUri, boolean saveMyList) {
            this.zipUri = zipUri;
            this.saveMyList = saveMyList;
        }

        @Override
        protected void onPreExecute() {
            rotella.setVisibility(View.VISIBLE);        // barra loading visibile
        }

        @Override
        protected String doInBackground(String... arg0) {
            // The result string is not used; onPostExecute only navigates away.
            decomprimiZip(AlberiDirList.this, null, zipUri, 1,saveMyList);
            return "";
        }
        @Override
        protected void onPostExecute(String result) {
            onNazad();
        }
    }
}
