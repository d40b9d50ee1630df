package selrivan.familymeviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.folg.gedcom.model.Gedcom;
import org.folg.gedcom.parser.JsonParser;
import org.folg.gedcom.parser.ModelParser;
import org.xml.sax.SAXException;

/**
 * Started with the int extra NEWSHEET: 1 creates a new empty tree, 2 imports a GEDCOM (.ged, or a
 * .zip that holds one) that the user picks. Either way the new tree replaces every tree as tree 1.
 */
public class AlberoNuovo extends BaseActivity {

    View rotella;

    ActivityResultLauncher<Intent> startActivityIntent630 = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    esegui(result.getData().getData(), null);
                } else {
                    importAlberi0();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.albero_nuovo);
        rotella = findViewById(R.id.nuovo_circolo);

        if (getIntent().getIntExtra("NEWSHEET", 1) == 2)
            importaGedcom_local();
        else
            nuovoAlbero();
    }

    // NEWSHEET 1: asks for the name of the new tree
    void nuovoAlbero() {
        View vista = getLayoutInflater().inflate(R.layout.albero_nomina, null, false);
        final EditText nuovoNome = vista.findViewById(R.id.nuovo_nome_albero);
        final AlertDialog dialogo = new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setView(vista)
                .setTitle(R.string.new_tree)
                .setMessage(R.string.create_delete_gedcom)
                .setPositiveButton(R.string.create, null)
                .setNegativeButton(R.string.Exit, (dialog, which) -> importAlberi0())
                .create();
        dialogo.show();
        // the dialog stays open until a name is given
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String nome = nuovoNome.getText().toString().trim();
            if (nome.isEmpty()) {
                Toast.makeText(this, R.string.empty_name, Toast.LENGTH_SHORT).show();
                return;
            }
            dialogo.dismiss();
            esegui(null, nome);
        });
    }

    // NEWSHEET 2: the file is picked as in Albero2u1
    void importaGedcom_local() {
        AlertDialog.Builder alertaGen = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        alertaGen.setTitle(R.string.import__delete_gedcom_local);
        alertaGen.setMessage(R.string.import_select_gedcom);
        alertaGen.setPositiveButton(R.string.OK, (dialog, which) -> {
            Intent myFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
            myFileIntent.setType("application/*");
            myFileIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/octet-stream", "application/zip"});
            startActivityIntent630.launch(myFileIntent);
        });
        alertaGen.setNegativeButton(R.string.Exit, (dialog, which) -> importAlberi0());
        alertaGen.create().show();
    }

    /**
     * Creates the tree named nome, or imports uri when it is not null, off the main thread.
     */
    void esegui(Uri uri, String nome) {
        new LongOperationWait(uri, nome).execute();
    }

    /**
     * Returns "" on success, otherwise a message.
     */
    String creaAlbero(String nome) {
        try {
            Gedcom gc = new Gedcom();
            gc.setHeader(GlobalBar.creaTestata(nome + ".ged"));
            gc.createIndexes();
            scriviAlbero(gc, nome, null);
        } catch (Exception e) {
            return "ERROR: " + e.getMessage();
        }
        return "";
    }

    /**
     * A .zip is unpacked with the rules of the other imports (.ged to MyFiles, the rest to
     * MyFiles/Foto) and its last .ged is read. The old trees are deleted only once the file has
     * proved to be a GEDCOM. Returns "" on success, otherwise a message.
     */
    String importaGedcom(Uri uri) {
        try {
            String percorso = GlobalBarEmpty.okStr(FileUt.getPath(this, uri));
            File fileGed;
            String cartella = null;
            if (percorso.toLowerCase().endsWith(".zip")) {
                fileGed = decomprimiZip(uri);
                if (fileGed == null)
                    return getString(R.string.invalid_gedcom);
                cartella = fileGed.getParent();
            } else if (percorso.lastIndexOf('/') > 0 && new File(percorso).canRead()) {
                fileGed = new File(percorso);
                cartella = fileGed.getParent();
            } else {
                fileGed = new File(getCacheDir(), "temp.ged");
                FileUtils.copyInputStreamToFile(getContentResolver().openInputStream(uri), fileGed);
            }
            String nome = FileUt.getFilenameWithoutPath(cartella != null ? fileGed.getPath() : percorso);
            if (nome.isEmpty())
                nome = getString(R.string.tree) + " 1";
            if (nome.lastIndexOf('.') > 0)
                nome = nome.substring(0, nome.lastIndexOf('.'));

            Gedcom gc = new ModelParser().parseGedcom(fileGed);
            if (gc.getHeader() == null)
                return getString(R.string.invalid_gedcom);
            gc.createIndexes();
            U.findMedia(gc, false);
            scriviAlbero(gc, nome, cartella);
        } catch (SAXException e) {
            return getString(R.string.invalid_gedcom);
        } catch (Exception e) {
            return "ERROR: " + e.getMessage();
        } catch (OutOfMemoryError e) {
            return "ERROR: Out Of Memory error";
        }
        return "";
    }

    /**
     * Returns the last .ged of the zip, or null when it holds none.
     */
    File decomprimiZip(Uri uri) throws IOException {
        File dirFiles = new File(GlobalBar.DB_PATH + GlobalBar.dirMyFiles);
        File dirFoto = new File(dirFiles, "Foto");
        dirFoto.mkdirs();
        File fileGed = null;
        ZipInputStream zis = new ZipInputStream(getContentResolver().openInputStream(uri));
        ZipEntry ze;
        while ((ze = zis.getNextEntry()) != null) {
            String nome = FileUt.getFilenameWithoutPath(ze.getName());
            // the tree is rebuilt from the .ged, so the saved tree.json and settings.json are not needed
            if (nome.isEmpty() || ze.getName().equals("tree.json") || ze.getName().equals("settings.json"))
                continue;
            boolean ged = nome.toLowerCase().contains(".ged");
            File file = new File(ged ? dirFiles : dirFoto, nome);
            // salto le voci che finirebbero fuori dalla cartella dell'app
            if (!file.getCanonicalPath().startsWith(getFilesDir().getCanonicalPath()))
                continue;
            FileOutputStream fout = new FileOutputStream(file);
            IOUtils.copy(zis, fout);
            fout.close();
            if (ged)
                fileGed = file;
        }
        zis.close();
        return fileGed;
    }

    /**
     * Deletes every tree and stores gc as tree 1.
     */
    void scriviAlbero(Gedcom gc, String nome, String cartella) throws IOException {
        int num = 0;
        for (Armadio.Cassetto c : Globale.preferenze.alberi)
            num = c.id;
        while (num > 0) {
            GlobalBar.eliminateAlberto(this, num, "", true);
            num--;
        }
        Globale.gc = null;

        FileUtils.writeStringToFile(new File(GlobalBar.DB_PATH, "1.json"), new JsonParser().toJson(gc), "UTF-8");
        String radice = U.trovaRadiceSet(gc, nome);
        Globale.preferenze.aggiungi(new Armadio.Cassetto(1, nome, cartella, gc.getPeople().size(),
                U.quanteGenerazioni(gc, radice), radice, null, 0, null));
        Globale.preferenze.salva();
    }

    /**
     * An imported tree goes on to AlberiPhotoImport, which links the unpacked photos; a new tree or
     * an error goes back to the tree list.
     */
    void concludi(String ritorno, boolean importato) {
        if (ritorno.isEmpty()) {
            Toast.makeText(this, importato ? R.string.tree_imported_ok : R.string.tree_created, Toast.LENGTH_SHORT).show();
            if (importato) {
                startActivity(new Intent(this, AlberiPhotoImport.class));
                finish();
                return;
            }
        } else {
            Toast.makeText(this, ritorno, Toast.LENGTH_LONG).show();
        }
        importAlberi0();
    }

    void importAlberi0() {
        startActivity(new Intent(this, GlobalBarLib.izlaznaalberi()));
        finish();
    }

    @Override
    public void onBackPressed() {
        importAlberi0();
    }

    private class LongOperationWait extends AsyncTask<String, Void, String> {

        private final Uri uri;
        private final String nome;

        LongOperationWait(Uri uri, String nome) {
            this.uri = uri;
            this.nome = nome;
        }

        @Override
        protected void onPreExecute() {
            rotella.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            return uri != null ? importaGedcom(uri) : creaAlbero(nome);
        }

        @Override
        protected void onPostExecute(String ritorno) {
            rotella.setVisibility(View.GONE);
            concludi(ritorno, uri != null);
        }
    }
}
