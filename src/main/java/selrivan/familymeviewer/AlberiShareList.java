/*
 * Shows the trees other users have shared with the signed-in user, read from a JSON share list
 * stored in TinyDB, and loads the tapped one as tree slot 1. aggiornaLista builds the rows. A tap
 * records the folder, a share-list flag and the sharing user for that tab. onNazadShare then
 * writes an empty GEDCOM as 1.json, registers it under id 1 named after the tab, and opens
 * AlberiFromSheet to load the tab.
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlberiShareList extends BaseActivity {

	/**
	 * One map per share entry. "id" holds sheetIdFrom and "titolo" the shared tab name. Both
	 * "dati" and "userIdFrom" hold the sharing user, so the row subtitle shows who shared it.
	 */
	List<Map<String, String>> alberelli;
	ListView lista;
	View rotella;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alberiftplist);
		getSupportActionBar().setTitle(getString(R.string.view_share_list_4view)) ;

		lista = findViewById(R.id.lista_alberi);
		rotella = findViewById(R.id.alberi_circolo);
		rotella.setVisibility(View.GONE);

		alberelli = new ArrayList<Map<String, String>>();

		Intent intent = getIntent();
		String email = GlobalBarEmpty.okStr(intent.getStringExtra("email")); // NON SERVE
		aggiornaLista(email);
		
		SimpleAdapter adapter = new SimpleAdapter(this, alberelli, R.layout.pezzo_albero, new String[] { "titolo", "dati" }, new int[] { R.id.albero_titolo, R.id.albero_dati }) {

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);

				/* tolgo il menu */
				ImageButton button = v.findViewById(R.id.albero_menu);
				button.setVisibility(View.GONE);
				// ====================
				final String titolo = alberelli.get(position).get("titolo");
				final String userIdFrom = alberelli.get(position).get("userIdFrom");

				v.setBackgroundColor(Color.TRANSPARENT);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Disabling the row keeps a second tap from starting a second load.
						arg0.setEnabled(false);

						GlobalBar.dirMyFiles = "MyShare";
						// The flag key depends on the running app mode, so each mode keeps its own
						// flag, and 1 is stored in either case.
						if(GlobalBar.mode.equals("selrivan.familymeviewer")) {
							GlobalBarTyny.setIntTinyDB("shareListisActivfamilymeviewer",1);   // 1 va in share lista
						}
						else GlobalBarTyny.setIntTinyDB("shareListisActivfamilyme",1);

						// One sharing user is stored per mode, signed-in email and tab name, and a
						// later tap on the same tab overwrites it.
						GlobalBarTyny.setStringTinyDB("googleSheetUser"+GlobalBar.mode+ GlobalBar.eMailG+titolo, userIdFrom);

						onNazadShare(titolo);
						
					}

				});

				return v;

			}

		};

		lista.setAdapter(adapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	//=======================================================================	
	void aggiornaLista(final String email) { 
		alberelli.clear();
		
		try {
	        // The stored text must be a JSON object with a "body" key. An empty string makes the
	        // JSONObject constructor throw, and any JSONException ends the method, keeping only
	        // the rows added so far.
	        String jsonUSERLIST=GlobalBarTyny.getStringTinyDB("RETURNSHAREUSERS"+ GlobalBar.eMailG);
			JSONObject jobj = null;
			jobj = new JSONObject(jsonUSERLIST);
			
			// An empty "body" string means there are no shares, so no array is read.
			if(!jobj.getString("body").isEmpty()) {
			
				JSONArray jarray = jobj.getJSONArray("body");
			
				// se non ne trova nessuno esce senza ciclare
				if(jarray.length()>0) {
					// ORDINA PER LA COLONNA 1 (shareTab)
					jarray  = Globale.Halpe.sort(jarray, Globale.getComparator("shareTab" , 1)); 

					for (int i = 0; i < jarray.length(); i++) {
						JSONObject share = jarray.getJSONObject(i);
						String userIdFrom = share.getString("userIdFrom");
						String sheetIdFrom = share.getString("sheetIdFrom");
						String userIdTo = share.getString("userIdTo");
						String shareTab = share.getString("shareTab");

						// Only entries addressed to the signed-in email, ignoring letter case,
						// become rows.
						if(userIdTo.toLowerCase().equals(GlobalBar.eMailG.toLowerCase())) {
							Map<String, String> sheet = new HashMap<String, String>(3);
							sheet.put("id", sheetIdFrom);
							sheet.put("titolo", shareTab);
							sheet.put("dati",userIdFrom);
							sheet.put("userIdFrom",userIdFrom);
							alberelli.add(sheet);
						}
					}
					
		       	    // ordina gli alberi share per titolo
		       	    alberelli.sort(Globale.getComparator2("titolo"));

				}
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}


	//=======================================================================
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Any menu item returns to the tree list without selecting a share.
	    onNazad();
	    return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	try {
	    	onNazad();
	    	}catch (Exception e) {
	    		GlobalBarError.errorLog(e.getMessage());
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//=======================================================================
	void onNazad() {
	    Intent barsIntent = new Intent(AlberiShareList.this, GlobalBarLib.izlaznaalberi());  
	    startActivity(barsIntent);   
	    finish();
	}
	
	//=======================================================================
	void onNazadShare(String titolo) {
		// Resets slot 1 to an empty tree. A fresh Gedcom holding only a header becomes Globale.gc
		// and is written to DB_PATH/1.json as UTF-8.
		File textFile = new File(GlobalBar.DB_PATH, "1.json");
		Globale.gc = new Gedcom();
		Gedcom gc = Globale.gc;
		gc.setHeader(GlobalBar.creaTestata(textFile.getName()));
		gc.createIndexes();
		JsonParser out = new JsonParser();
		try {
			FileUtils.writeStringToFile(textFile, out.toJson(gc), "UTF-8");
		} catch (Exception ioe) { 
			Toast.makeText(AlberiShareList.this, ioe.getLocalizedMessage(), Toast.LENGTH_LONG).show();
			// On a write failure the message is shown, and the preferences and screen stay
			// unchanged.
			return;
		} catch(OutOfMemoryError e){
          e.printStackTrace();
          Log.d("ANDRO_ASYNC", String.format("Out Of Memory error"));
          // Out of memory is only logged, and returning here also leaves the preferences
          // untouched.
          return;
        }
    	//=== cancello quello prima ====
    	Globale.preferenze.elimina(1);
		// The previous id-1 entry is dropped first. The new one is then registered under the same
		// id with the tab title as its name and 0 or null for the other values, and the
		// preferences are saved.
		Globale.preferenze.aggiungi(new Armadio.Cassetto(1, titolo,  null, 0, null, null, null,0, null));
    	Globale.preferenze.salva();
		GlobalBar.updateF="";
		Intent intent = new Intent(AlberiShareList.this, AlberiFromSheet.class);
		// Value 3 reads the share list and then this tab of the sharing user's sheet.
		intent.putExtra("AlberiFromSheetType", 3); 
		startActivity(intent);
		finish();
	}	

}
