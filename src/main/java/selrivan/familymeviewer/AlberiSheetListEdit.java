/*
 * Lists the sheet entries saved for the current user and, when one is tapped, makes it the tree to
 * edit. aggiornaLista reads one stored string keyed by GlobalBar.eMailG and turns each entry into
 * a row map, sorted by title. A tap writes an empty Gedcom to 1.json, puts that title into
 * preference slot 1, stores the sheet id under two keys, and sets the global flags that mark a
 * fresh load. Then it opens the activity given by GlobalBarLib.izlaznaalberi and finishes. The
 * back key and any menu item go to that same activity and change nothing.
 */
package selrivan.familymeviewer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.folg.gedcom.model.Gedcom;
import org.folg.gedcom.parser.JsonParser;

public class AlberiSheetListEdit extends BaseActivity {
    /**
     * Backing list for the adapter. It is filled before the adapter is built, and the adapter
     * reads this same list, so rows match its order.
     */
    ListView lista;
    View rotella;
    List<Map<String, String>> alberelli;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alberiftplist);
        getSupportActionBar().setTitle(getString(R.string.view_sheet_list));

        lista = findViewById(R.id.lista_alberi);
        rotella = findViewById(R.id.alberi_circolo);
        // The spinner stays hidden because the list is read at once in onCreate, with no
        // background work.
        rotella.setVisibility(View.GONE);
        alberelli = new ArrayList<>();
        aggiornaLista();
        // Each row binds "titolo" to the title view and "dati", the sheet id, to the second text
        // view.
        final SimpleAdapter adapter = new SimpleAdapter(this, alberelli, R.layout.pezzo_albero, new String[]{"titolo", "dati"}, new int[]{R.id.albero_titolo, R.id.albero_dati}) {
            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                final View view = super.getView(position, convertView, parent);
                ImageButton menu = view.findViewById(R.id.albero_menu);
                // The per-row menu button is hidden, so a tap on the row is the only action.
                menu.setVisibility(View.GONE);

                final String sheetId = alberelli.get(position).get("dati");
                final String titolo = alberelli.get(position).get("titolo");

                // This is set on every getView call, so a reused row never keeps another
                // background.
                view.setBackgroundColor(Color.TRANSPARENT);

                view.setOnClickListener(v -> {

                    // These globals are set before onNazadShare runs, so they stay changed even if
                    // writing the file fails there.
                    GlobalBar.dirMyFiles ="MyFiles";
                    GlobalBarTyny.setIntTinyDB("shareListisActivfamilyme",0);

                    GlobalBar.editTabG = "";
                    onNazadShare(sheetId, titolo);
                });

                return view;
            }
        };

        lista.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // Entries are stored as "id:title" pairs separated by ';'
    void aggiornaLista() {
        alberelli.clear();
        try {
            final String mysheetpreference = GlobalBarTyny.getStringTinyDB("googleSheetWithTabTmp"+GlobalBar.eMailG);
            if(!mysheetpreference.isEmpty()) {
                final String[] mysheet = mysheetpreference.split(";");
                if (mysheet.length > 0) {
                    String[] dataval;
                    for (int i = 0; i < mysheet.length; i++) {
                        // The limit of 2 splits only at the first colon, so "x:A:B" gives id "x"
                        // and title "A:B". An entry with no colon has no dataval[1], and the
                        // exception ends the whole loop in the catch below. Later entries are then
                        // skipped and the list is not sorted.
                        dataval = mysheet[i].split(":", 2);
                        // Entries whose id Globale.isPrimer accepts are left out of the list.
                        if(!(Globale.isPrimer(dataval[0]))) {
                            final Map<String, String> mappalbero = new HashMap<>(3);
                            mappalbero.put("id", dataval[0].trim());
                            mappalbero.put("titolo", dataval[1].trim());
                            // "dati" holds the id again. It is shown under the title and passed on
                            // as sheetId.
                            mappalbero.put("dati", dataval[0].trim());
                            alberelli.add(mappalbero);
                        }
                    }
                    alberelli.sort(Globale.getComparator2("titolo"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
            // Every menu item, the up arrow included, leaves the screen the same way.
            onNazad();
            return true;
    }


    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                try {
                    // onNazad starts the next activity and finishes this one. The key is still
                    // passed to super below.
                    onNazad();
                } catch (final Exception e) {
                    GlobalBarError.errorLog(e.getMessage());
                }
            }
        return super.onKeyDown(keyCode, event);
    }

    void onNazad() {
        final Intent intento = new Intent(this, GlobalBarLib.izlaznaalberi());
        startActivity(intento);
        finish();
    }


    void onNazadShare(final String sheetId, final String titolo)
    {
        // The name is always "1.json", which matches slot 1 below. Any earlier file of that name
        // is overwritten.
        final File newFile = new File(GlobalBar.DB_PATH, "1" + ".json");

        // Replaces the shared global tree with an empty one that has only a header, so the sheet's
        // data must be loaded again later.
        Globale.gc = new Gedcom();
        Globale.gc.setHeader(GlobalBar.creaTestata(newFile.getName()));
        Globale.gc.createIndexes();
        final JsonParser parser = new JsonParser();
        try {
            // If the write fails, the method returns before any preference or flag below changes.
            FileUtils.writeStringToFile(newFile, parser.toJson(Globale.gc), "UTF-8");
        } catch (final Exception e) {
            Toast.makeText(AlberiSheetListEdit.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            return;
        } catch(final OutOfMemoryError e) {
            e.printStackTrace();
            final String error = String.format("Out Of Memory error");
            Log.d("ANDRO_ASYNC", error);
            return;
        }

        // Slot 1 is removed only once the file is written, and re-added with the same id, which
        // matches the file name 1.json.
        Globale.preferenze.elimina(1);
        Globale.preferenze.aggiungi(new Armadio.Cassetto(1, titolo, null, 0, null, null, null, 0, null));
        Globale.preferenze.salva();

            GlobalBar.updateF = "";

            // Both keys get the chosen id. The value read back below comes from the second key.
            GlobalBarTyny.setStringTinyDB("googleSheet"+ GlobalBar.eMailG, sheetId);
            GlobalBarTyny.setStringTinyDB("googleSheet4edit"+ GlobalBar.eMailG, sheetId);

            GlobalBar.updateEditF = 1;

            GlobalBar.cCREATETABRETURNSHAREUSERSRETURNALLDATAProveraStatus = GlobalBar.eMailG + titolo;

            GlobalBar.updateData4Size = false;
            GlobalBar.updateData4New = true;
            GlobalBar.updateData4NewForce = true;

            // okStr wraps the value read back from the key set just above, so sheetName4edit is
            // the tapped sheetId.
            final String sheetName4edit = GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("googleSheet4edit"+ GlobalBar.eMailG));
            // Both counters are keyed by mode, email and title, so only this sheet's counters go
            // back to 0.
            GlobalBarTyny.setIntTinyDB("sinhgsheetandroidupdateData4Size" + GlobalBar.mode + GlobalBar.eMailG+titolo, 0);
            GlobalBarTyny.setIntTinyDB("sinhgsheetandroidupdateData4New" + GlobalBar.mode + GlobalBar.eMailG+titolo, 0);
            GlobalBarTyny.setStringTinyDB("sheetAction" + sheetName4edit + "CREATETABRETURNALLDATAabsoft.familymeedit", "");
            final Intent intento = new Intent(AlberiSheetListEdit.this, GlobalBarLib.izlaznaalberi());
            startActivity(intento);
            finish();

    }

}
