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

/**
 * Classe per creare una lista di alberi da Google Sheets
 */
public class AlberiSheetList extends BaseActivity {

	List<Map<String, String>> alberelli;
	ListView lista;
	View rotella;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.alberiftplist);
		
		// imposto la actionbar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(getString(R.string.view_sheet_list));
		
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

				ImageButton pmenu = view.findViewById(R.id.albero_menu);
				pmenu.setVisibility(View.GONE);

				// dati holds the sheet id, which is passed to onNazadShare as id.
				String dati = alberelli.get(position).get("dati");
				String titolo = alberelli.get(position).get("titolo");
				  
				view.setBackgroundColor(Color.TRANSPARENT);
				view.setOnClickListener(l -> {
					// "MyFiles" and flag 0 mark the tree as the user's own sheet, the opposite of
					// AlberiShareList4edit.
					GlobalBar.dirMyFiles = "MyFiles";
					if (GlobalBar.mode.equals("selrivan.familymeviewer"))
						GlobalBarTyny.setIntTinyDB("shareListisActivfamilymeviewer", 0); // identify dove siamo (mio o da altri)
					else
						GlobalBarTyny.setIntTinyDB("shareListisActivfamilyme", 0); // (idem come sopra)
					GlobalBar.editTabG = ""; // azzero preventivamente
					onNazadShare(dati, titolo);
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
	 * Parses the cache under "googleSheetWithTab" plus the user's e-mail, laid out as id:title
	 * records separated by ';'.
	 */
	void aggiornaLista(String emailFrom) {
	    alberelli.clear();

		try {
			String s = GlobalBarTyny.getStringTinyDB("googleSheetWithTab" + GlobalBar.eMailG); // preferenze
			if (!s.isEmpty()) {
				String[] records = s.split(";");
				if (records.length > 0) {
					for (int i = 0; i < records.length; i++) {
						String[] fields = null;
						// Only the first ':' separates: "abc:My:Tree" gives the title "My:Tree".
						// A record without ':' throws, which stops the loop and skips the sort,
						// keeping the earlier rows.
						fields = records[i].split(":", 2); // fields[0] => id sheet, fields[1] => titolo sheet
						// Records whose id Globale.isPrimer accepts are left out of the list.
						if (!Globale.isPrimer(fields[0])) {
							Map<String, String> alberoA = new HashMap<String, String>(3);
							alberoA.put("id", fields[0].trim());
							alberoA.put("titolo", fields[1].trim()); // e' il nome, puo' essere anche multistringa
							alberoA.put("dati", fields[0].trim());
							alberelli.add(alberoA);
						}
					}
					// ordino per titolo
					alberelli.sort(Globale.getComparator2("titolo"));
				}
			}
	    } catch (Exception e) { e.printStackTrace(); }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    
	        onNazad();
	        return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
	    startActivity(new Intent(this, GlobalBarLib.izlaznaalberi()));
	    finish();
	}

	void onNazadShare(String id, String nome) {
		String tData = "1"; // fake id per la creazione di una copia dell'albero
		Armadio.Cassetto cassetto = null;

		// Same preparation as in AlberiShareList4edit: tree 1 is rebuilt as an empty GEDCOM in
		// 1.json, then removed and re-added under nome.
		File file1 = new File(GlobalBar.DB_PATH, tData + ".json");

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
		} catch (OutOfMemoryError e) {
			// Out of memory is only logged, with no toast, and tree 1 stays listed.
			e.printStackTrace();
			Log.d("ANDRO_ASYNC", String.format("Out Of Memory error"));
			return;
		}

		cassetto = new Armadio.Cassetto(1, nome, null, 0, null, null, null, 0, null); // file name != nome albero
		Globale.preferenze.elimina(1);
		Globale.preferenze.aggiungi(cassetto);
		Globale.preferenze.salva();

		GlobalBar.updateF = "";

		// Reached only after a successful write, so the chosen sheet id is recorded only when the
		// copy exists.
		GlobalBarTyny.setStringTinyDB("googleSheet" + GlobalBar.eMailG, id);

		Intent intent = new Intent(this, AlberiFromSheet.class);
		intent.putExtra("AlberiFromSheetType", 3);
		startActivity(intent);
		finish();
	}

}
