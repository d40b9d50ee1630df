/*
 * Replaces every stored tree with one new or imported tree in SQL mode. esegui runs the parent's
 * creaAlbero or importaGedcom on a plain thread under a progress dialog that cannot be cancelled.
 * Both of those call scriviAlbero, so the override here is the one that runs. When the worker
 * finishes it dismisses the dialog, and that hands its message to concludi on the UI thread.
 */
package selrivan.familymeviewer;

import android.app.Dialog;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.folg.gedcom.model.Gedcom;
import org.folg.gedcom.parser.JsonParser;

/**
 * AlberoNuovo in SQL mode: the tree is stored as AlberiDirListSQL.importGedcomSQL stores it,
 * as split JSON and as rows of the database, under a progress dialog.
 */
public class AlberoNuovoSQL extends AlberoNuovo {

    /**
     * Set in esegui from the dialog layout before the worker starts, then passed on to
     * saveGedcomtSQL inside scriviAlbero.
     */
    ProgressBar pbar;
    TextView valueproc, valued, msg;

    @Override
    void esegui(Uri uri, String nome) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog);
        pbar = dialog.findViewById(R.id.progress_horizontal);
        valued = dialog.findViewById(R.id.value123);
        valueproc = dialog.findViewById(R.id.valueproc);
        msg = dialog.findViewById(R.id.msg);

        // A one-element array lets the worker lambda store the result that the dismiss listener
        // later reads.
        final String[] ritorno = {""};
        // The dialog cannot be cancelled, so it is dismissed only from the worker, after the
        // result has been stored.
        dialog.setOnDismissListener(d -> concludi(ritorno[0], uri != null));
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        new Thread(() -> {
            ritorno[0] = uri != null ? importaGedcom(uri) : creaAlbero(nome);
            // dismiss has to run on the UI thread; it then triggers concludi with the value just
            // stored.
            runOnUiThread(dialog::dismiss);
        }).start();
    }

    @Override
    void scriviAlbero(Gedcom gc, String nome, String cartella) throws IOException {
        // All trees are deleted by counting down from the id of the last entry. For example, with
        // ids 1, 2 and 3, num is 3, so trees 3, 2 and 1 are removed through the SQL deletion.
        int num = 0;
        for (Armadio.Cassetto c : Globale.preferenze.alberi)
            num = c.id;
        while (num > 0) {
            GlobalBarSQL.eliminateAlberto(this, num, "", true);
            num--;
        }
        Globale.gc = null;

        String radice = U.trovaRadiceSet(gc, "");
        // The short constructor leaves the person count at 0.
        Globale.preferenze.aggiungi(new Armadio.Cassetto(1, nome, cartella, radice, 0));
        Globale.preferenze.salva();

        // saveSplitJson writes nothing for a tree without people
        if (gc.getPeople().isEmpty())
            FileUtils.writeStringToFile(new File(GlobalBar.DB_PATH, "1.json"), new JsonParser().toJson(gc), "UTF-8");
        else
            GlobalBarSQL.saveSplitJson(gc);
        // Runs on the worker thread after the JSON is written, and reports progress to the dialog
        // widgets.
        GlobalBarSQL.db.saveGedcomtSQL(gc, nome, GlobalBarSQL.db.getWritableDatabase(), radice, pbar, valueproc, valued, msg);
    }
}
