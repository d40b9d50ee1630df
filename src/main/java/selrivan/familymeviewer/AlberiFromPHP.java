/*
 * Lists the trees cached for the signed-in account and opens the one tapped. `aggiornaLista` reads
 * a flat JSON array from TinyDB under `"RETURNPHPGEDCOMS"` plus the account e-mail and turns each
 * title/data/table triple into a row map in `alberelli`. The `SimpleAdapter` shows those maps and
 * colours each row by its table kind. A tap first makes the tree's stored sheet id the current
 * sheet, then hands the title and table to `AlberiWait` and closes this screen. Back, by key, goes
 * to the activity returned by `GlobalBarLib.izlaznaalberi()`.
 */
package selrivan.familymeviewer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class AlberiFromPHP extends BaseActivity {

    /**
     * List that shows one row per cached tree.
     */
    ListView lista;
    /**
     * Progress spinner; it is hidden at start and this class never shows it.
     */
    View rotella;
    /**
     * Row data shared with the adapter; each map holds the keys "titolo", "dati" and "tabela".
     */
    List<Map<String,String> > alberelli;

    //-----------------------------------------------//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alberiphpgedcomlist4import);
        lista=findViewById(R.id.lista_alberi);
        rotella = findViewById(R.id.alberi_circolo);
        rotella.setVisibility(View.GONE);
        //------------------------------------------//
        alberelli = new ArrayList<Map<String, String>>();
        // Filled before the adapter is built, so the first layout already has the rows without a
        // notifyDataSetChanged call.
        aggiornaLista();
        //-----------------------------------------//
        SimpleAdapter adapter = new SimpleAdapter(Globale.contesto, alberelli, R.layout.pezzo_albero_phpdati,new String[] { "titolo", "dati", "tabela"},
                new int[] { R.id.albero_titolo, R.id.albero_dati, R.id.albero_tabela }){
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // super.getView binds the three strings; the code below only restyles the view and
                // attaches the tap.
                View view = super.getView(position, convertView, parent);
                view.setBackgroundColor(Color.TRANSPARENT);
                final String titolo = alberelli.get(position).get("titolo");
                final String dati   = alberelli.get(position).get("dati");
                final String tabela = alberelli.get(position).get("tabela");
                TextView titTV   = view.findViewById(R.id.albero_titolo);
                TextView datiTV  = view.findViewById(R.id.albero_dati);
                TextView tabelaTV  = view.findViewById(R.id.albero_tabela);
                // Title colour depends on the table kind: "Gedcom" gets one hex colour,
                // "GedcomAndroid" black, and every other value a second hex colour.
                if (tabela.equals("Gedcom")) {
                    titTV.setTextColor(Color.parseColor("#fb8c00"));
                    datiTV.setTextColor(Color.BLACK);
                }else if (tabela.equals("GedcomAndroid")) {
                    titTV.setTextColor(Color.BLACK);
                    datiTV.setTextColor(Color.BLACK);
                } else {
                    titTV.setTextColor(Color.parseColor("#ab8c00"));
                    datiTV.setTextColor(Color.BLACK);
                }
                // The table text is bound but hidden; its value is still captured above and passed
                // on by the tap.
                tabelaTV.setVisibility(View.GONE);
                view.setOnClickListener(new View.OnClickListener() {

                    public void onClick(final View v) {
                        // Disabled so a second tap cannot start another load; the activity
                        // finishes at the end of this handler anyway.
                        v.setEnabled(false);
                        //-------------------------------------------------------//
                        final Intent alberiIntent;
                        // find the sheet id stored for this tree title ("id:title;id:title...")
                        String sheet1="";
                        String ris1=GlobalBarTyny.getStringTinyDB("googleSheetWithTabTmp"+ GlobalBar.eMailG);
                        // The stored value looks like "12:Family;34:Other"; for the title "Other"
                        // the loop picks sheet id "34".
                        if (!ris1.isEmpty())  {
                            String[] tabele=ris1.split(";");
                            if (tabele.length>0) {
                                for (int i=0;i<tabele.length;i++) {
                                    // A limit of 2 splits only at the first colon, so "7:A:B"
                                    // gives id "7" and title "A:B".
                                    String[] nomes = tabele[i].split(":", 2);
                                    if (titolo.equals(nomes[1].trim())) {
                                        sheet1 = nomes[0].trim();
                                        break;
                                    }
                                }
                            }
                        }
                        if (!sheet1.isEmpty()) {
                            // Both the current-sheet and edit-sheet keys are written only when the
                            // id differs from the current one; no match leaves both unchanged.
                            if (!GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("googleSheet" + GlobalBar.eMailG)).equals(sheet1)) {
                                GlobalBarTyny.setStringTinyDB("googleSheet" + GlobalBar.eMailG, sheet1);
                                GlobalBarTyny.setStringTinyDB("googleSheet4edit" + GlobalBar.eMailG, sheet1);
                            }
                        }
                        //------------------------------------------------------------//
                        String mode_sql=GlobalBarTyny.getStringTinyDB("modeSQL");
                        alberiIntent = new Intent(Globale.contesto, AlberiWait.class);
                        // Only the exact value "modeSQL" selects the SQL action; anything else,
                        // including an empty value, uses "RETURNPHPGEDCOM".
                        if (mode_sql.equals("modeSQL")) {
                            alberiIntent.putExtra("AlberiWait", "RETURNPHPGEDCOM2SQL");
                        } else {
                            alberiIntent.putExtra("AlberiWait", "RETURNPHPGEDCOM");
                        }
                        alberiIntent.putExtra("Name", titolo);
                        alberiIntent.putExtra("Tabela", tabela);
                        alberiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(alberiIntent);
                        // Finishing removes this list from the back stack once the tree screen
                        // starts.
                        finish();
                    }
                });
                return view;
            }
        };
        lista.setAdapter(adapter);
    }
    //--------------------------------------------------------//
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //-----------------------------------------------//
        if (keyCode==KeyEvent.KEYCODE_BACK) {
            // onNazad starts the exit activity and finishes; super.onKeyDown still runs for every
            // key.
            onNazad();
        }
        return super.onKeyDown(keyCode, event);
    }
    //---------------------------------------------------------------------------------------//
    void aggiornaLista() {
        // Cleared first so a repeated call rebuilds the list rather than adding duplicates.
        alberelli.clear();
        try {
            String ris=GlobalBarTyny.getStringTinyDB("RETURNPHPGEDCOMS"+ GlobalBar.eMailG);
            // An empty string or an empty JSON array leaves the list empty.
            if (ris.isEmpty()==false&&ris.equals("[]")==false) {
                JSONArray arrayGedcoms = new JSONArray(ris);
                // flat array: title, data, table repeated
                if (arrayGedcoms.length() > 0) {
                    // Steps by three; if the length is not a multiple of three, getString throws
                    // at the short triple and the catch keeps the rows already added.
                    for (int i = 0; i < arrayGedcoms.length(); i += 3) {
                        String titolo = arrayGedcoms.getString(i);
                        String dati = arrayGedcoms.getString(i + 1);
                        String tabela = arrayGedcoms.getString(i + 2);
                        Map<String, String> albero = new HashMap<String, String>(3);
                        albero.put("titolo", titolo);
                        albero.put("dati", dati);
                        albero.put("tabela", tabela);
                        alberelli.add(albero);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //---------------------------------------------------------------------------------------//
    void onNazad() {
        Intent mainIntent = new Intent(AlberiFromPHP.this, GlobalBarLib.izlaznaalberi());
        startActivity(mainIntent);
        finish();
    }
    //--------------------------------------------------------//
}
