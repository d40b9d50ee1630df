/*
 * Lists the sheets stored in the "googleSheetWithTab" setting. Tapping one replaces tree 1 with an
 * empty GEDCOM under the chosen title and opens AlberiFromSheet to load it from that sheet.
 * aggiornaLista fills alberelli, and the adapter's row click resets shared state and calls
 * onNazadShare. Back and up both go to the screen given by GlobalBarLib.izlaznaalberi.
 */
package selrivan.familymeviewer;

import android.annotation.SuppressLint;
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

public class AlberiExamplesList extends BaseActivity {

    ListView lista;
    View rotella;

    /**
     * Holds one map per sheet. "id" and "dati" both hold the sheet id: "dati" is shown as the
     * row's second line and is what the click passes to onNazadShare.
     */
    List<Map<String, String>> alberelli;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.alberiftplist);

        getSupportActionBar().setTitle(getString(R.string.view_sheet_list));

        lista = findViewById(R.id.lista_alberi);

        rotella = findViewById(R.id.alberi_circolo);
        rotella.setVisibility(View.GONE);

        alberelli = new ArrayList<>();

        String email =  GlobalBarEmpty.okStr(getIntent().getStringExtra("email"));
        aggiornaLista(email);
        SimpleAdapter sa = new SimpleAdapter(this, alberelli, R.layout.pezzo_albero,
                    new String[]{"titolo", "dati"},
                    new int[]{R.id.albero_titolo, R.id.albero_dati}) {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public View getView(final int position, View idV, ViewGroup parent) {

                    View v = super.getView(position, idV, parent);

                        // The row's menu button is hidden, so a tap on the row is the only action.
                        ImageButton ibtn = v.findViewById(R.id.albero_menu);
                        ibtn.setVisibility(View.GONE);
                        String dati = alberelli.get(position).get("dati");

                        final String titolo = alberelli.get(position).get("titolo");
                        v.setBackgroundColor(Color.TRANSPARENT);

                            v.setOnClickListener(view -> {

                                GlobalBar.dirMyFiles = "MyFiles";

                                if(GlobalBar.mode.equals("selrivan.familymeviewer"))
                                    GlobalBarTyny.setIntTinyDB("shareListisActivfamilymeviewer", 0);
                                else
                                    GlobalBarTyny.setIntTinyDB("shareListisActivfamilyme", 0);
                                // The folder, the share flag for the current mode and the edit tab
                                // are reset before the tree is replaced.
                                GlobalBar.editTabG = "";

                                onNazadShare(dati, titolo);
                            });

                        return v;
                    }
                };



        lista.setAdapter(sa);


    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    /**
     * Each ";"-separated entry is split at its first colon only, so a title may itself contain
     * colons. For example, "abc:Tree: 1" gives the id "abc" and the title "Tree: 1". Only ids
     * accepted by Globale.isPrimer are kept, and the rows are sorted by title. Any exception is
     * printed, and the rows added before it remain, unsorted.
     */
    void aggiornaLista(String email) {
        alberelli.clear();

            String googleSheetWithTab = "";

            try {
                googleSheetWithTab = GlobalBarTyny.getStringTinyDB("googleSheetWithTab" + GlobalBar.eMailG);

                if(!googleSheetWithTab.isEmpty()) {

                    String[] lines = googleSheetWithTab.split(";");
                    if(lines.length>0) {
                        for (int i=0; i< lines.length; i++){
                            String re = lines[i];
                            String[] fields= re.split(":", 2);

                            {
                                if(Globale.isPrimer(fields[0])){
                                    Map<String, String> m = new HashMap<String, String>(3);
                                    m.put("id", fields[0]);
                                    m.put("titolo", fields[1]);
                                    m.put("dati", fields[0]);
                                    alberelli.add(m);
                                    }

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
    public boolean onOptionsItemSelected(MenuItem item) {
        onNazad();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // back button
            try
            {
                onNazad();
            }
            catch (Exception x) {
                GlobalBarError.errorLog(x.getMessage());
            }
        }

        // super still receives the key after the screen has been switched.
        return super.onKeyDown(keyCode, event);

    }

    void onNazad(){
        startActivity(new Intent(this, GlobalBarLib.izlaznaalberi()));
        finish();
    }

    void onNazadShare(String id, String titolo){

        // An empty GEDCOM with a header is written to DB_PATH/1.json first. If that write fails, a
        // toast is shown and the method returns before any preferences change.
        File newFF =new File(GlobalBar.DB_PATH, "1.json");
        Globale.gc = new Gedcom();
        Globale.gc.setHeader(GlobalBar.creaTestata(newFF.getName()));
        Globale.gc.createIndexes();
        JsonParser parser = new JsonParser();
        try {
            FileUtils.writeStringToFile(newFF, parser.toJson(Globale.gc), "UTF-8");
        } catch (Exception e) {
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            return;
        }catch(OutOfMemoryError e){
            e.printStackTrace();
            Log.d("ANDRO_ASYNC",String.format("Out Of Memory error"));
            return;
        }
        // Drawer 1 is removed before it is added again, so only one drawer holds id 1 once the
        // preferences are saved.
        Globale.preferenze.elimina(1);
        Globale.preferenze.aggiungi(new Armadio.Cassetto(1, titolo, null, 0, null, null, null, 0, null));
        Globale.preferenze.salva();

        GlobalBar.updateF = "";

        // The chosen sheet id becomes the current "googleSheet", which AlberiFromSheet is then
        // opened with type 3 to read.
        GlobalBarTyny.setStringTinyDB("googleSheet" + GlobalBar.eMailG, id);

        Intent ri = new Intent(this, AlberiFromSheet.class);
        ri.putExtra("AlberiFromSheetType", 3);
        startActivity(ri);
        finish();

    }

}
