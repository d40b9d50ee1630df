/*
 * Reads the JSON object cached under RETURNSHAREUSERS plus the current address, whose body array
 * holds share records, and shows each kept record's tree title and owner address, sorted by
 * shareTab. A row tap sets the shared-tree globals and a TinyDB flag, records the owner, and
 * passes the title to onNazadShare, which rewrites tree 1 before starting AlberiFromSheet. The up
 * button and the back key return through onNazad instead.
 */
package selrivan.familymeviewer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.folg.gedcom.model.Gedcom;
import org.folg.gedcom.model.Header;
import org.folg.gedcom.parser.JsonParser;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists trees that other users have shared with the current user in edit mode. Tapping one
 * prepares a local copy and reads it from the sheet (AlberiFromSheet).
 */
public class AlberiShareList4edit extends BaseActivity {

    /**
     * Maps keyed id, titolo, dati and userIdFrom; the adapter shows only titolo and dati.
     */
    List<Map<String, String>> alberelli;
    ListView lista;
    View rotella;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.alberiftplist);

        // imposto la actionbar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.view_share_list_4edit));

        lista = findViewById(R.id.lista_alberi);

        rotella = findViewById(R.id.alberi_circolo); // circolo di ruotamento
        rotella.setVisibility(View.GONE);

        alberelli = new ArrayList<Map<String, String>>();

        Intent intent = getIntent();
        String emailFrom = intent.getStringExtra("email");

        aggiornaLista(GlobalBarEmpty.okStr(emailFrom)); // take empty parms

        SimpleAdapter adapter = new SimpleAdapter(
                this, alberelli,
                R.layout.pezzo_albero,
                new String[] {"titolo", "dati"},
                new int[] {R.id.albero_titolo, R.id.albero_dati}) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                // Rows here have no menu actions, only the tap.
                ImageButton pmenu = view.findViewById(R.id.albero_menu);
                pmenu.setVisibility(View.GONE);

                // Title and owner are read for this position when the row is bound, and the click
                // listener captures them.
                String titolo = alberelli.get(position).get("titolo");
                String dati = alberelli.get(position).get("userIdFrom");

                view.setBackgroundColor(Color.TRANSPARENT);

                view.setOnClickListener(l -> {
                    // Disabling the tapped row stops further taps on it while the next screen
                    // starts.
                    l.setEnabled(false);
                    GlobalBar.dirMyFiles = "MyShare";
                    // AlberiSheetList writes 0 to the same two keys, so this flag set to 1 marks
                    // the tree being opened as a share rather than one of the user's own.
                    if (GlobalBar.mode.equals("selrivan.familymeviewer"))
                        GlobalBarTyny.setIntTinyDB("shareListisActivfamilymeviewer", 1); // identify dove siamo (mio o da altri)
                    else
                        GlobalBarTyny.setIntTinyDB("shareListisActivfamilyme", 1); // (idem come sopra)
                    // For mode M, user u and title T the key is "googleSheetUser" + M + u + T, and
                    // its value is the owner's address.
                    GlobalBarTyny.setStringTinyDB("googleSheetUser" + GlobalBar.mode + GlobalBar.eMailG + titolo, dati); // ricordo da chi viene
                    onNazadShare(titolo);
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

    /**
     * An empty or unparsable cached string makes new JSONObject throw, and the list stays empty.
     * getString on an array value returns its text, so the isEmpty test only catches a body stored
     * as an empty string before getJSONArray is called.
     */
    void aggiornaLista(String emailFrom) {
        alberelli.clear();

        try {
            String s = GlobalBarTyny.getStringTinyDB("RETURNSHAREUSERS" + GlobalBar.eMailG); // preferenze
            JSONObject jsonObjectB = new JSONObject(s);
            String body = jsonObjectB.getString("body");
            JSONArray jsonArrayA;

            if (!body.isEmpty()) {
                jsonArrayA = jsonObjectB.getJSONArray("body");
                if (jsonArrayA.length() > 0) {
                    jsonArrayA = Globale.Halpe.sort(jsonArrayA, Globale.getComparator("shareTab", 1)); // sort

                    for (int i = 0; i < jsonArrayA.length(); i++) {
                        JSONObject jsonObjectA = jsonArrayA.getJSONObject(i);
                        String userIdFrom = jsonObjectA.getString("userIdFrom");
                        String sheetIdFrom = jsonObjectA.getString("sheetIdFrom");
                        String userIdTo = jsonObjectA.getString("userIdTo");
                        String shareTab = jsonObjectA.getString("shareTab");
                        String shareTreeEditable = jsonObjectA.getString("editTab");

                        // solo quelli condivisi con me
                        if (!userIdTo.toLowerCase().equals(GlobalBar.eMailG.toLowerCase()))
                            continue;
                        if (!shareTreeEditable.equals("1")) // solo editMode
                            continue;


                        // dati repeats userIdFrom so that the adapter shows the owner's address.
                        Map<String, String> alberelloA = new HashMap<String, String>(3);
                        alberelloA.put("id", sheetIdFrom);
                        alberelloA.put("titolo", shareTab);
                        alberelloA.put("dati", userIdFrom);
                        alberelloA.put("userIdFrom", userIdFrom);
                        alberelli.add(alberelloA);

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every menu item, the up arrow included, leaves the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        onNazad();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // An exception from onNazad is logged, and the key is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                onNazad();
            } catch (Exception e) {
                String error = e.getMessage();
                GlobalBarError.errorLog(error);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    void onNazad() {
        Intent intent = new Intent(this, GlobalBarLib.izlaznaalberi());
        startActivity(intent);
        finish();
    }

    /**
     * Replaces tree id 1 with an empty GEDCOM named nome and saved as 1.json, then reads it from the
     * sheet with AlberiFromSheetType 3.
     */
    void onNazadShare(String nome) {
        String tData = "1"; // fake id per la creazione di una copia dell'albero
        Armadio.Cassetto cassetto = null;

        // creo il nuovo file
        // Tree 1 is removed from preferences only after the file is written, so a failed write
        // returns with it still listed.
        File file1 = new File(GlobalBar.DB_PATH, tData + ".json");

        // Globale.gc is replaced by this tree, which holds only a header naming 1.json.
        Globale.gc = new Gedcom();
        Header tes = GlobalBar.creaTestata(file1.getName());
        Globale.gc.setHeader(tes);
        Globale.gc.createIndexes();

        JsonParser mParser = new JsonParser();
        try {
            String json = mParser.toJson(Globale.gc);
            FileUtils.writeStringToFile(file1, json, "UTF-8");
        } catch (Exception e) {
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        cassetto = new Armadio.Cassetto(1, nome, null, 0, null, null, null, 0, null);
        Globale.preferenze.elimina(1);
        Globale.preferenze.aggiungi(cassetto);
        Globale.preferenze.salva();

        GlobalBar.updateF = "";

        // AlberiSheetList starts AlberiFromSheet with the same type 3, and finish removes this
        // list from the back stack.
        Intent intent = new Intent(this, AlberiFromSheet.class);
        intent.putExtra("AlberiFromSheetType", 3);
        startActivity(intent);
        finish();
    }

}
