/*
 * Shows the shares the current user has made, read from a JSON list cached in TinyDB, and lets the
 * user add, save again or delete shares through server calls on GlobalBar. aggiornaLista fills
 * alberelli in place before the SimpleAdapter wraps it, and it also fills categoriestree_spinner,
 * which the floating button's dialog reads when tapped. Each row's menu opens a read-only copy of
 * the row in a confirm dialog whose OK button posts DELETESHARE1 or UPDATESHARE1 with the tree
 * title and the recipient address. The up button and the back key both leave through onNazad to
 * the screen class chosen by GlobalBarLib.izlaznaalberi.
 */
package selrivan.familymeviewer;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlberiShareList4To extends BaseActivity {

    /**
     * One map per share row, keyed titolo, dati, userIdTo, editTab and datum; the adapter holds
     * this same list object, so it is cleared and refilled rather than replaced.
     */
    List<Map<String, String>> alberelli;
    ListView lista;
    /**
     * Progress view, hidden at start and shown around the share server calls.
     */
    View rotella;
    /**
     * Filled by aggiornaLista only when exactly one tree is stored in preferences; with any other
     * count it stays empty.
     */
    List<String> categoriestree_spinner = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.alberisharelist4to);

        // imposto la actionbar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.my_share_list));

        lista = findViewById(R.id.lista_alberi);

        rotella = findViewById(R.id.alberi_circolo); // circolo di ruotamento
        rotella.setVisibility(View.GONE);

        // The tree spinner takes its entries from categoriestree_spinner, so it offers at most the
        // single stored tree; with none offered, OK shares nothing.
        findViewById(R.id.fab).setOnClickListener(l -> {
            LayoutInflater mInflater = LayoutInflater.from(this);
            View dial = mInflater.inflate(R.layout.pezzo_albero_share_input, null);
            EditText eMail = dial.findViewById(R.id.eMail);
            Spinner spinnerAlberiT = dial.findViewById(R.id.tree_spinner);
            // The lambda reads the field only when the button is tapped, so it sees the list that
            // aggiornaLista assigned even though onCreate registers this listener before calling
            // aggiornaLista.
            ArrayAdapter<String> dataAdapterT = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, categoriestree_spinner);
            // Drop down layout style - list view with radio button
            dataAdapterT
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerAlberiT.setAdapter(dataAdapterT);

            Spinner sp = dial.findViewById(R.id.edit_spinner);
            List<String> spLIst = new ArrayList<String>();
            spLIst.add(getString(R.string.previewmode));
            ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spLIst);
            aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp.setAdapter(aa);

            new AlertDialog.Builder(this).
                    setTitle(R.string.share_gedcom)
                    .setView(dial)
                    .setPositiveButton(R.string.OK, (dialog, which) -> {
                        rotella.setVisibility(View.VISIBLE);
                        Object selectedItem = spinnerAlberiT.getSelectedItem();
                        String eMailTo = eMail.getText().toString();
                        // No tree, an empty address, or one that fails Patterns.EMAIL_ADDRESS, gets
                        // a toast and nothing is sent.
                        if (selectedItem == null) {
                            Toast.makeText(this, R.string.select_mojrod_user_not, Toast.LENGTH_LONG).show();
                        } else if (eMailTo.isEmpty()) {
                            Toast.makeText(this, R.string.empty_email, Toast.LENGTH_LONG).show();
                        } else if (Patterns.EMAIL_ADDRESS.matcher(eMailTo).matches()) {
                            rotella.setVisibility(View.VISIBLE);
                            // Sends the chosen tree's name and the address with the UPDATESHARE1
                            // action; the row menu's Save item uses the same call.
                            GlobalBar.savegetAndroidGedcomInsertSharePHP(this, "UPDATESHARE1", selectedItem.toString(), eMailTo);
                        } else {
                            Toast.makeText(this, getString(R.string.eMail) + ": " +
                                    getString(R.string.something_wrong), Toast.LENGTH_LONG).show();
                        }
                        // Hides the progress view at the end of this handler whichever branch ran,
                        // including the toast branches.
                        rotella.setVisibility(View.GONE);
                    })
                    .setNegativeButton(R.string.Exit, (dialog, which) -> { })
                    .show();
        });

        // The list must exist before aggiornaLista clears and fills it and before the adapter
        // takes the same reference.
        alberelli = new ArrayList<Map<String, String>>();

        aggiornaLista();

        // Binds titolo, dati, datum and editTab of each map, in that order, to the four text views
        // of the row layout.
        SimpleAdapter adapter = new SimpleAdapter(
                this, alberelli,
                R.layout.pezzo_albero_share,
                new String[] {"titolo", "dati", "datum", "editTab"},
                new int[] {R.id.albero_titolo, R.id.albero_dati, R.id.albero_datum, R.id.albero_edit}) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                view.setBackgroundColor(Color.TRANSPARENT);
                // The empty listener makes the row clickable with no action, so only the menu
                // button does anything.
                view.setOnClickListener(l -> { });
                view.findViewById(R.id.albero_menu).setOnClickListener(v -> { // Delete e Save
                    PopupMenu popup = null;

                    // Uses the tapped row's title, and is skipped when the list is empty.
                    if (alberelli.size()>0)
                        U.esportaGedcom(1, GlobalBarEmpty.okStr(alberelli.get(position).get("titolo"))); // take empty parms

                    popup = new PopupMenu(AlberiShareList4To.this, v);
                    Menu menu = popup.getMenu();
                    menu.add(Menu.NONE, 1, 0, R.string.delete);
                    menu.add(Menu.NONE, 2, 0, R.string.save);
                    popup.show();
                    // Ids 1 and 2 match the two items added above; any other id returns false and
                    // is left unhandled.
                    popup.setOnMenuItemClickListener(m -> {
                        switch( m.getItemId() ) {
                            case 1:
                                // Builds a confirmation view by inflating the row layout again
                                // with its menu button hidden, then copying in the tapped row's
                                // trimmed texts.
                                LayoutInflater mInflater = LayoutInflater.from(AlberiShareList4To.this);
                                View dialview = mInflater.inflate(R.layout.pezzo_albero_share, null);
                                dialview.findViewById(R.id.albero_menu).setVisibility(View.GONE);
                                final TextView albero_titolo_show = dialview.findViewById(R.id.albero_titolo);
                                final TextView albero_dati_show = dialview.findViewById(R.id.albero_dati);
                                final TextView albero_datum_show = dialview.findViewById(R.id.albero_datum);
                                final TextView albero_edit_show = dialview.findViewById(R.id.albero_edit);
                                TextView albero_titolo = view.findViewById(R.id.albero_titolo);
                                TextView albero_dati = view.findViewById(R.id.albero_dati);
                                TextView albero_datum = view.findViewById(R.id.albero_datum);
                                TextView albero_edit = view.findViewById(R.id.albero_edit);
                                String titolo = albero_titolo.getText().toString().trim();
                                String dati = albero_dati.getText().toString().trim();
                                String datum = albero_datum.getText().toString().trim();
                                String edit = albero_edit.getText().toString().trim();
                                albero_titolo_show.setText(titolo);
                                albero_dati_show.setText(dati);
                                albero_datum_show.setText(datum);
                                albero_edit_show.setText(edit);
                                new AlertDialog.Builder(AlberiShareList4To.this)
                                        .setTitle(R.string.delete)
                                        .setView(dialview)
                                        .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                rotella.setVisibility(View.VISIBLE);
                                                // Deletes by tree title and by the recipient address
                                                // shown in the dati field.
                                                GlobalBar.savegetAndroidGedcomDeleteSharePHP(AlberiShareList4To.this, "DELETESHARE1", albero_titolo_show.getText().toString(), albero_dati_show.getText().toString());
                                            }
                                        })
                                        .setNegativeButton(R.string.Exit, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .show();
                                break;
                            case 2:
                                // Same read-only copy as for Delete, confirmed under the Save
                                // title.
                                LayoutInflater mInflater1 = LayoutInflater.from(AlberiShareList4To.this);
                                View dialview1 = mInflater1.inflate(R.layout.pezzo_albero_share, null);
                                dialview1.findViewById(R.id.albero_menu).setVisibility(View.GONE);
                                final TextView albero_titolo_show1 = dialview1.findViewById(R.id.albero_titolo);
                                final TextView albero_dati_show1 = dialview1.findViewById(R.id.albero_dati);
                                final TextView albero_datum_show1 = dialview1.findViewById(R.id.albero_datum);
                                final TextView albero_editTab_show1 = dialview1.findViewById(R.id.albero_edit);
                                TextView albero_titolo1 = view.findViewById(R.id.albero_titolo);
                                TextView albero_dati1 = view.findViewById(R.id.albero_dati);
                                TextView albero_datum1 = view.findViewById(R.id.albero_datum);
                                TextView albero_editTab1 = view.findViewById(R.id.albero_edit);
                                String titolo1 = albero_titolo1.getText().toString().trim();
                                String dati1 = albero_dati1.getText().toString().trim();
                                String datum1 = albero_datum1.getText().toString().trim();
                                String editTab1 = albero_editTab1.getText().toString().trim();
                                albero_titolo_show1.setText(titolo1);
                                albero_dati_show1.setText(dati1);
                                albero_datum_show1.setText(datum1);
                                albero_editTab_show1.setText(editTab1);
                                new AlertDialog.Builder(AlberiShareList4To.this)
                                        .setTitle(R.string.save)
                                        .setView(dialview1)
                                        .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                rotella.setVisibility(View.VISIBLE);
                                                // Posts UPDATESHARE1 with the title and recipient
                                                // only; the mode text shown in the dialog is not
                                                // sent.
                                                GlobalBar.savegetAndroidGedcomInsertSharePHP(AlberiShareList4To.this, "UPDATESHARE1", albero_titolo_show1.getText().toString(), albero_dati_show1.getText().toString());
                                            }
                                        })
                                        .setNegativeButton(R.string.Exit, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .show();
                                break;
                            default:
                                return false;
                        }
                        return true;
                    });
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
     * Rebuilds alberelli from the JSON array cached under RETURNPHPSHARELIST4TO plus the user's
     * address, sorted by shareTab. An empty cached string yields an empty list. A missing field
     * makes getString throw JSONException, which ends the loop with the earlier rows kept and also
     * skips the spinner step after it.
     */
    void aggiornaLista() {
        alberelli.clear();

        try {

            String s = GlobalBarTyny.getStringTinyDB("RETURNPHPSHARELIST4TO" + GlobalBar.eMailG); // preferenze
            if (!s.isEmpty()) {
                JSONArray jsonArrayA = new JSONArray(s);
                if (jsonArrayA.length() > 0) {
                    jsonArrayA = Globale.Halpe.sort(jsonArrayA, Globale.getComparator("shareTab", 1)); // sort

                    for (int i = 0; i < jsonArrayA.length(); i++) {
                        JSONObject jsonObjectA = jsonArrayA.getJSONObject(i);
                        String id = jsonObjectA.getString("userIdFrom");
                        String userIdTo = jsonObjectA.getString("userIdTo");
                        String shareTab = jsonObjectA.getString("shareTab");
                        String shareTreeEditable = jsonObjectA.getString("editTab");
                        String shareUploadDatum = jsonObjectA.getString("Datum");

                        // An editTab of "1" gives the edit-mode label in brackets, and any other
                        // value gives the preview label; for example "0" becomes "(" plus the
                        // previewmode text plus ")".
                        shareTreeEditable = shareTreeEditable.equals("1") ? "(" + getString(R.string.editmode) + ")" : "(" + getString(R.string.previewmode) + ")";

                        if (!id.toLowerCase().equals(GlobalBar.eMailG.toLowerCase()))
                            continue;

                        Map<String, String> alberelloA = new HashMap<String, String>(3);
                        alberelloA.put("titolo", shareTab);
                        alberelloA.put("dati", userIdTo);
                        // dati and userIdTo both hold the recipient, and dati is the one the
                        // adapter shows.
                        alberelloA.put("userIdTo", userIdTo);
                        alberelloA.put("editTab", shareTreeEditable);
                        alberelloA.put("datum", shareUploadDatum);
                        alberelli.add(alberelloA);

                    }
                }
            }
            // con un solo albero, questo diventa la voce dello spinner
            if (Globale.preferenze.alberi.size() == 1) {
                Armadio.Cassetto cassetto = Globale.preferenze.alberi.get(0);
                categoriestree_spinner = new ArrayList<>();
                categoriestree_spinner.add(cassetto.nome);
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
        // An exception from onNazad is logged, and the key is still passed to super afterwards.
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

    /**
     * Starts the screen class returned by GlobalBarLib.izlaznaalberi and finishes this one, so it
     * does not stay on the back stack.
     */
    void onNazad() {
        Intent intent = new Intent(this, GlobalBarLib.izlaznaalberi());
        startActivity(intent);
        finish();
    }

}
