/*
 * Opens a shared tree either straight from intent extras or from a list of shared trees cached for
 * the account. When the name and sender extras are both present, no list is built: online,
 * `LongOperationImportSheet` shows a progress dialog and fetches the tree through
 * `GlobalBar.savegetAndroidGedcomFromWEBPHP`. Offline, a cached copy is passed to
 * `GlobalBar.onGedcomPHPResult` and the exit screen opens. Otherwise `aggiornaLista` fills rows
 * from `"RETURNPHPSHAREGEDCOMS"` plus the account e-mail, and a tap follows the same
 * online-or-cache choice for that row. The progress dialog lives in the static
 * `GlobalBar.dialogPriprema`, and the opened tree's name is recorded in `GlobalBar.updateF`.
 */
package selrivan.familymeviewer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class AlberiFromPHPShare extends BaseActivity {

    /**
     * Spinner shown once a load starts.
     */
    View rotella;
    ListView lista;
    /**
     * Created only in list mode; in direct mode it stays null and aggiornaLista is never called.
     */
    List<Map<String,String> > alberelli;
    /**
     * Tree name from the "NameFromPHP" extra; together with the next two fields it selects direct
     * mode.
     */
    String NameFromPHP_G="";
    /**
     * Sender address from the "GMailFromFromPHP" extra; it fills the slot a list row fills with
     * its "dati" value.
     */
    String GMailFromFromPHP_G="";
    /**
     * Table kind from the "TabelaFromPHP" extra; it may be empty and still allow direct mode.
     */
    String TabelaFromPHP_G="";
    //-----------------------------------------------//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alberiphpgedcomlist4import);
        lista=findViewById(R.id.lista_alberi);
        rotella = findViewById(R.id.alberi_circolo);
        rotella.setVisibility(View.GONE);
        NameFromPHP_G=GlobalBarEmpty.okStr(getIntent().getStringExtra("NameFromPHP"));
        GMailFromFromPHP_G=GlobalBarEmpty.okStr(getIntent().getStringExtra("GMailFromFromPHP"));
        TabelaFromPHP_G=GlobalBarEmpty.okStr(getIntent().getStringExtra("TabelaFromPHP"));
        // Direct mode needs both name and sender to be non-empty; otherwise the list is built.
        if (!NameFromPHP_G.isEmpty()&&!GMailFromFromPHP_G.isEmpty()) {
            if (GlobalBar.isNetAvailable(AlberiFromPHPShare.this)) {
                // The first argument is the action key stored in the task; the fetch inside uses
                // the same literal.
                new LongOperationImportSheet("RETURNPHPSHAREGEDCOM",NameFromPHP_G, GMailFromFromPHP_G, TabelaFromPHP_G).execute();
            } else {
                // The offline cache key is the prefix + account e-mail + name + sender + table, as
                // the download stores it and the per-row lookup below reads it.
                String ris0 = GlobalBarTyny.getStringTinyDB("RETURNPHPSHAREGEDCOM" + GlobalBar.eMailG+NameFromPHP_G+GMailFromFromPHP_G+TabelaFromPHP_G);
                if (!ris0.isEmpty()) {
                    // Shown while the cached tree is handed over, before this screen finishes.
                    rotella.setVisibility(View.VISIBLE);
                    GlobalBar.onGedcomPHPResult(NameFromPHP_G, GMailFromFromPHP_G, TabelaFromPHP_G, ris0);
                    Intent panelaIntent0 = new Intent(Globale.contesto, GlobalBarLib.izlaznaalberi());
                    panelaIntent0.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Set before the exit activity starts, so the loaded name is already in place
                    // when it begins.
                    GlobalBar.updateF=NameFromPHP_G;
                    Globale.contesto.startActivity(panelaIntent0);
                    AlberiFromPHPShare.this.finish();
                } else {
                    // Offline with no cached copy: only a message is shown and the screen stays
                    // open and empty.
                    Toast.makeText(AlberiFromPHPShare.this, R.string.Internet_nije_aktivan0, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            alberelli = new ArrayList<Map<String, String>>();
            // Rows are filled before the adapter is created around the same list.
            aggiornaLista();
            //-----------------------------------------//
            SimpleAdapter adapter = new SimpleAdapter(Globale.contesto, alberelli, R.layout.pezzo_albero_phpdati, new String[]{"titolo", "dati", "tabela"},
                    new int[]{R.id.albero_titolo, R.id.albero_dati, R.id.albero_tabela}) {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    // super.getView has just bound the plain title, so titTV.getText() below reads
                    // the raw title and a fresh heading is put before it each time.
                    View view = super.getView(position, convertView, parent);
                    view.setBackgroundColor(Color.TRANSPARENT);
                    final String titolo = alberelli.get(position).get("titolo");
                    final String dati = alberelli.get(position).get("dati");
                    final String tabela = alberelli.get(position).get("tabela");
                    TextView titTV = view.findViewById(R.id.albero_titolo);
                    TextView datiTV = view.findViewById(R.id.albero_dati);
                    TextView tabelaTV = view.findViewById(R.id.albero_tabela);
                    ImageButton albero_menu = view.findViewById(R.id.albero_menu);
                    // The grey heading names the source: "Gedcom" is a sheet tree, "GedcomAndroid"
                    // a local tree, "1Gedcom" and "1GedcomAndroid" share-list entries, and any
                    // other value a plain gedcom entry.
                    if (tabela.equals("Gedcom")) {
                        String titleHtml="";
                        titleHtml="<small><font color='gray'>" + getString(R.string.trees).toLowerCase() + " " + getString(R.string.google_sheet).toLowerCase() + "</font></small><br/>" + titTV.getText();
                        // The "Gedcom" rows and the last branch set the menu icon; the
                        // "GedcomAndroid" branch does not set it.
                        albero_menu.setImageResource(R.drawable.menu_diagramma2);
                        titTV.setText(Html.fromHtml(titleHtml, Html.FROM_HTML_MODE_LEGACY));
                        titTV.setTextColor(Color.parseColor("#fb8c00"));
                        datiTV.setTextColor(Color.BLACK);
                    } else if (tabela.equals("GedcomAndroid")) {
                        String titleHtml="";
                        titleHtml="<small><font color='gray'>" + getString(R.string.trees).toLowerCase() + " " + getString(R.string.localmode).toLowerCase() + "</font></small><br/>" + titTV.getText();
                        titTV.setText(Html.fromHtml(titleHtml, Html.FROM_HTML_MODE_LEGACY));

                        titTV.setTextColor(Color.BLACK);
                        datiTV.setTextColor(Color.BLACK);
                    } else {
                        String titleHtml="";
                        if (tabela.equals("1Gedcom")) {
                            titleHtml="<small><font color='gray'>" + getString(R.string.view_share_list).toLowerCase() + " " + getString(R.string.google_sheet).toLowerCase() + "</font></small><br/>" + titTV.getText();
                        } else {
                            if (tabela.equals("1GedcomAndroid")) {
                                titleHtml="<small><font color='gray'>" + getString(R.string.view_share_list).toLowerCase() + " " + getString(R.string.localmode).toLowerCase() + "</font></small><br/>" + titTV.getText();
                            } else {
                                titleHtml="<small><font color='gray'>" + getString(R.string.gedcom).toLowerCase() + "</font></small><br/>" + titTV.getText();
                            }
                        }
                        albero_menu.setImageResource(R.drawable.menu_diagramma1);
                        titTV.setText(Html.fromHtml(titleHtml, Html.FROM_HTML_MODE_LEGACY));
                        titTV.setTextColor(Color.parseColor("#ab8c00"));
                        datiTV.setTextColor(Color.BLACK);
                    }
                    // Table text stays hidden; the kind is shown only through the heading and
                    // colour.
                    tabelaTV.setVisibility(View.GONE);
                    view.setOnClickListener(new View.OnClickListener() {
                        public void onClick(final View v) {
                            // Disabling the row keeps a repeated tap from starting a second load
                            // while this one runs; a tap that loads nothing enables it again.
                            v.setEnabled(false);
                            if (GlobalBar.isNetAvailable(AlberiFromPHPShare.this)) {
                                rotella.setVisibility(View.VISIBLE);
                                // Passes title, dati as the sender, and table, matching the
                                // argument order direct mode uses.
                                GlobalBar.savegetAndroidGedcomFromWEBPHP(AlberiFromPHPShare.this, "RETURNPHPSHAREGEDCOM", titolo, dati, tabela);
                            } else {
                                // offline: use the cached copy if there is one
                                String ris = GlobalBarTyny.getStringTinyDB("RETURNPHPSHAREGEDCOM" + GlobalBar.eMailG+titolo+dati+tabela);
                                // The cache key is built from the row's values, so an entry exists
                                // only if this exact triple was downloaded earlier.
                                if (!ris.isEmpty()) {
                                    rotella.setVisibility(View.VISIBLE);
                                    // Same hand-over as the offline path in onCreate, only with
                                    // the row's values.
                                    GlobalBar.onGedcomPHPResult(titolo, dati, tabela, ris);
                                    Intent panelaIntent = new Intent(Globale.contesto, GlobalBarLib.izlaznaalberi());
                                    panelaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    GlobalBar.updateF=titolo;
                                    Globale.contesto.startActivity(panelaIntent);
                                    AlberiFromPHPShare.this.finish();
                                } else {
                                    // Re-enabled so the row can be tapped again when connectivity
                                    // returns.
                                    v.setEnabled(true);
                                    Toast.makeText(AlberiFromPHPShare.this, R.string.Internet_nije_aktivan0, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                    return view;
                }
            };
            lista.setAdapter(adapter);
        }
    }
    //--------------------------------------------------------//
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //-----------------------------------------------//
        if (keyCode==KeyEvent.KEYCODE_BACK) {
            onNazad();
        }
        return super.onKeyDown(keyCode, event);
    }
    //---------------------------------------------------------------------------------------//
    void aggiornaLista() {
        // Cleared so repeated calls do not duplicate rows.
        alberelli.clear();
        try {
            String ris = GlobalBarTyny.getStringTinyDB("RETURNPHPSHAREGEDCOMS" + GlobalBar.eMailG);
            // An empty string or "[]" leaves the list empty.
            if (ris.isEmpty()==false && ris.equals("[]")==false) {
                JSONArray arrayGedcoms = new JSONArray(ris);
                // flat array: title, data, table repeated
                if (arrayGedcoms.length() > 0) {
                    // Triples of title, sender and table; a short final triple throws, and the
                    // catch keeps the rows already built.
                    for (int i = 0; i < arrayGedcoms.length(); i += 3) {
                        String titolo = arrayGedcoms.getString(i);
                        String dati = arrayGedcoms.getString(i + 1);
                        String tabela = arrayGedcoms.getString(i + 2);
                        Map<String, String> albero = new HashMap<String, String>(3);
                        albero.put("titolo", titolo);
                        albero.put("dati", dati);
                        albero.put("tabela", tabela);
                        // Online, every row is listed; offline, only rows that have a cached copy
                        // are listed, so each shown row can open without a network.
                        if (GlobalBar.isNetAvailable(AlberiFromPHPShare.this)) {
                            alberelli.add(albero);
                        } else {
                            if (!GlobalBarTyny.getStringTinyDB("RETURNPHPSHAREGEDCOM" + GlobalBar.eMailG+titolo+dati+tabela).isEmpty()) {
                                alberelli.add(albero);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //---------------------------------------------------------------------------------------//
    void onNazad() {
        // Called first because onPostExecute reaches this method while the progress dialog from
        // onPreExecute is still shown.
        GlobalBar.closeDialog();
        Intent mainIntent = new Intent(AlberiFromPHPShare.this, GlobalBarLib.izlaznaalberi());
        startActivity(mainIntent);
        finish();
    }
    //--------------------------------------------------------//
    private class LongOperationImportSheet  extends AsyncTask<String, Void, String> {
        String _sheetAction="",_IDENT="",_GMailFrom="",_Tabela="";

        /**
         * Stores the action key, tree name, sender and table for use by the later callbacks.
         */
        public LongOperationImportSheet(String sheetAction, String IDENT,String GMailFrom,String Tabela) {
            _sheetAction=sheetAction;
            _IDENT=IDENT;
            _GMailFrom=GMailFrom;
            _Tabela=Tabela;
        }

        @Override
        protected void onPreExecute() {
            // Held in the static GlobalBar.dialogPriprema so GlobalBar.closeDialog can reach it
            // from onNazad.
            GlobalBar.dialogPriprema = new ProgressDialog(AlberiFromPHPShare.this){
                @Override
                public void onBackPressed() {
                    // With setCancelable(false) below, this override is the only way to leave the
                    // dialog: it closes the dialog, opens the exit screen and finishes.
                    if(GlobalBar.dialogPriprema.isShowing()) {
                        GlobalBar.dialogPriprema.cancel();
                        GlobalBar.dialogPriprema.dismiss();
                        Intent intent = new Intent(AlberiFromPHPShare.this, GlobalBarLib.izlaznaalberi());
                        AlberiFromPHPShare.this.startActivity(intent);
                        AlberiFromPHPShare.this.finish();
                    }
                }
            };
            // Message is the import label followed by the name and the sender, each on its own
            // line.
            GlobalBar.dialogPriprema.setMessage(AlberiFromPHPShare.this.getString(R.string.import_google_sheet_sinh)+"\n"+_IDENT+"\n"+_GMailFrom);
            GlobalBar.dialogPriprema.setCancelable(false);
            GlobalBar.dialogPriprema.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Determinate bar of 0 out of a maximum of 1; the shown code never advances it.
            GlobalBar.dialogPriprema.setIndeterminate(false);
            GlobalBar.dialogPriprema.setProgress(0);
            GlobalBar.dialogPriprema.setMax(1);
            GlobalBar.dialogPriprema.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // Repeats the onCreate check, so an empty name or sender skips all work and returns
            // straight away.
            if (!_IDENT.isEmpty()&&!_GMailFrom.isEmpty()) {
                try {
                    // Connectivity is checked again because it can change between onCreate and
                    // this background run.
                    if (GlobalBar.isNetAvailable(AlberiFromPHPShare.this)) {
                        GlobalBar.savegetAndroidGedcomFromWEBPHP(AlberiFromPHPShare.this,"RETURNPHPSHAREGEDCOM",_IDENT,_GMailFrom,_Tabela);
                    }
                    //----
                    GlobalBarTyny.setStringTinyDB("sheetAction"+ GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("googleSheet"+GlobalBar.eMailG))+"CREATETABRETURNALLDATAabsoft.familymeedit", GlobalBarDateTime.GetDateTimeNowFormat_yyyyMMdd());
                } catch (Exception e) {
                    // The error is shown; the task still returns "", so onPostExecute runs.
                    U.tosta(AlberiFromPHPShare.this, e.getLocalizedMessage());
                }
            }
            // The result is fixed, so onPostExecute cannot tell success from failure.
            return "";
        }

        @Override
        protected void onPostExecute(final String result) {
            // Leaves the screen whatever the outcome, because the result is never examined; unless
            // back on the dialog has already left it.
            if (!isFinishing()) onNazad();
        }
    }
}
