/*
 * Shows example family trees and opens the one the user picks; with a name and mail in the intent
 * it opens that tree directly. The example list comes from a cached JSON array of title/data
 * pairs, and each row's tap loads that tree. Online, loading goes through
 * GlobalBar.savegetAndroidGedcomFromWEBPHPExamples. Offline, a cached JSON string keyed by prefix,
 * GlobalBar.eMailG, title and data is handed to GlobalBar.onGedcomPHPResult, and the tree screen
 * from GlobalBarLib.izlaznaalberi() is started. The direct online path runs a background task
 * behind a progress dialog held in the shared GlobalBar.dialogPriprema.
 */
package selrivan.familymeviewer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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

public class AlberiFromPHPShareExamples extends BaseActivity {
	ListView lista;
	/**
	 * Adapter rows, each a map with keys "titolo" and "dati"; the adapter keeps this same list, so
	 * aggiornaLista refills it in place.
	 */
	List<Map<String, String>> alberelli;
	/**
	 * Spinner, hidden until a load starts.
	 */
	View rotella;
	String NameFromPHP_G = "";
	String GMailFromFromPHP_G = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.alberiphpgedcomlist4import);

		lista = findViewById(R.id.lista_alberi);
		rotella = findViewById(R.id.alberi_circolo);
		rotella.setVisibility(View.GONE);

		// Both extras go through GlobalBarEmpty.okStr and are then treated as non-null strings by
		// the isEmpty checks below.
		NameFromPHP_G = GlobalBarEmpty.okStr(getIntent().getStringExtra("NameFromPHP"));
		GMailFromFromPHP_G = GlobalBarEmpty.okStr(getIntent().getStringExtra("GMailFromFromPHP"));

		// If either extra is empty the screen shows the pick list; only when both are present does
		// it load that tree at once.
		if (NameFromPHP_G.isEmpty() || GMailFromFromPHP_G.isEmpty()) {

			// The list must exist before aggiornaLista, which clears it and appends to it.
			alberelli = new ArrayList<Map<String, String>>();

			aggiornaLista();

			SimpleAdapter adapter = new SimpleAdapter(Globale.contesto, alberelli, R.layout.pezzo_albero_phpdati_examples, new String[] {"titolo", "dati"}, new int[] {R.id.albero_titolo, R.id.albero_dati}) {

				public View getView(final int position, View convertView, ViewGroup parent) {
					View view = super.getView(position, convertView, parent);
					view.setBackgroundColor(Color.TRANSPARENT);
					final String titolo = alberelli.get(position).get("titolo");
					final String dati = alberelli.get(position).get("dati");

					TextView titoloAlbero = view.findViewById(R.id.albero_titolo);
					TextView datiAlbero = view.findViewById(R.id.albero_dati);
					titoloAlbero.setTextColor(Color.BLACK);
					datiAlbero.setTextColor(Color.BLACK);
					// Only the title is visible; the data value is still captured for the load
					// call and the cache key.
					datiAlbero.setVisibility(View.GONE);

					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Disables the row so a second tap does not start another load; a
							// tap that loads nothing enables it again.
							v.setEnabled(false);
							if (GlobalBar.isNetAvailable(AlberiFromPHPShareExamples.this)) {
								rotella.setVisibility(View.VISIBLE);
								GlobalBar.savegetAndroidGedcomFromWEBPHPExamples(AlberiFromPHPShareExamples.this, "RETURNPHPSHAREGEDCOMEXAMPLES", titolo, dati);
							}
							else {
								// offline: fall back to the cached copy
								String strJSON = GlobalBarTyny.getStringTinyDB("RETURNPHPSHAREGEDCOMEXAMPLES" + GlobalBar.eMailG + titolo + dati);
								if (!strJSON.isEmpty()) {
									rotella.setVisibility(View.VISIBLE);
									GlobalBar.onGedcomPHPResult(titolo, dati, "GedcomExamples", strJSON);
									Intent intento = new Intent(Globale.contesto, GlobalBarLib.izlaznaalberi());
									// The new-task flag lets the start work when the context used
									// is not an activity.
									intento.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									// GlobalBar.updateF is set to the chosen title before the tree
									// screen is started.
									GlobalBar.updateF = titolo;
									Globale.contesto.startActivity(intento);

									// Finishing removes this screen, so back from the tree screen
									// does not return here.
									AlberiFromPHPShareExamples.this.finish();
								}
								else {
									v.setEnabled(true);
									Toast.makeText(AlberiFromPHPShareExamples.this, R.string.Internet_nije_aktivan0, Toast.LENGTH_SHORT).show();
								}
							}
						}
					});

					return view;
				}

			};
			lista.setAdapter(adapter);

		}
		else {
			if (GlobalBar.isNetAvailable(AlberiFromPHPShareExamples.this)) {
				LongOperationImportSheet importtab = new LongOperationImportSheet("RETURNPHPSHAREGEDCOMEXAMPLES", NameFromPHP_G, GMailFromFromPHP_G);
				importtab.execute();

			}
			else {
				// The same key scheme as a row tap, with the intent's name and mail standing for
				// title and data.
				String strJSON = GlobalBarTyny.getStringTinyDB("RETURNPHPSHAREGEDCOMEXAMPLES" + GlobalBar.eMailG + NameFromPHP_G + GMailFromFromPHP_G);
				if (!strJSON.isEmpty()) {
					rotella.setVisibility(View.VISIBLE);
					GlobalBar.onGedcomPHPResult(NameFromPHP_G, GMailFromFromPHP_G, "GedcomExamples", strJSON);
					Intent intento = new Intent(Globale.contesto, GlobalBarLib.izlaznaalberi());
					intento.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					GlobalBar.updateF = NameFromPHP_G;
					Globale.contesto.startActivity(intento);

					finish();
				}
				else {
					// In this mode the list never gets an adapter, so with no cache the screen
					// stays empty after the toast.
					Toast.makeText(AlberiFromPHPShareExamples.this, R.string.Internet_nije_aktivan0, Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	public boolean onKeyDown(int codice, KeyEvent evento) {
		// Back finishes the screen, and the key still goes on to the base handler.
		if (codice == KeyEvent.KEYCODE_BACK) {
			onNazad();
		}

		return(super.onKeyDown(codice, evento));
	}

	// the cached JSON array holds pairs: title, data
	void aggiornaLista() {
		alberelli.clear();
		try {
			// The list cache uses its own prefix and the mail only, unlike the per-tree keys
			// above.
			String strJSON = GlobalBarTyny.getStringTinyDB("RETURNPHPSHAREGEDCOMSEXAMPLES" + GlobalBar.eMailG);

			if (!strJSON.isEmpty() && !strJSON.equals("[]")) {
				JSONArray albs = new JSONArray(strJSON);
				if (albs.length() > 0) {
					// Steps by two: ["A","a","B","b"] gives rows A/a and B/b; an odd length makes
					// getString(i + 1) throw, and rows added before stay.
					for (int i = 0; i < albs.length(); i += 2) {
						String titolo = albs.getString(i);
						String dati = albs.getString(i + 1);
						Map<String, String> mappa = new HashMap<String, String>(3);
						mappa.put("titolo", titolo);
						mappa.put("dati", dati);
						alberelli.add(mappa);
					}
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// click Nazad
	void onNazad() {
		finish();
	}

	/**
	 * Runs only from the direct online path; it loads the named tree in the background and then
	 * closes the screen.
	 */
	private class LongOperationImportSheet extends AsyncTask<String, Void, String> {
		String _IDENT = "";
		String _GMailFrom = "";

		// Constructor
		public LongOperationImportSheet(String sheetAction, String IDENT, String GMailFrom) {
			_IDENT = IDENT;
			_GMailFrom = GMailFrom;
			_sheetAction = sheetAction;
		}

		String _sheetAction = "";
		@Override
		protected void onPreExecute() {
			// Back on the dialog closes it, opens the tree screen and finishes this one; since the
			// dialog is not cancelable, that override is the only back exit.
			GlobalBar.dialogPriprema = new ProgressDialog (AlberiFromPHPShareExamples.this) {
				@Override
				public void onBackPressed() {
					if (GlobalBar.dialogPriprema.isShowing()) {
						GlobalBar.dialogPriprema.cancel();

						GlobalBar.dialogPriprema.dismiss();

						Intent intent = new Intent(AlberiFromPHPShareExamples.this, GlobalBarLib.izlaznaalberi());
						startActivity(intent);
						AlberiFromPHPShareExamples.this.finish();
					}
				}
			};
			GlobalBar.dialogPriprema.setMessage(getString(R.string.import_google_sheet_sinh) + "\n" +
					_IDENT + "\n" + _GMailFrom);
			GlobalBar.dialogPriprema.setCancelable(false);
			GlobalBar.dialogPriprema.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			GlobalBar.dialogPriprema.setIndeterminate(false);
			GlobalBar.dialogPriprema.setProgress(0);
			// Max 1 with progress 0: a single-step bar.
			GlobalBar.dialogPriprema.setMax(1);
			GlobalBar.dialogPriprema.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				if (!_IDENT.isEmpty() && !_GMailFrom.isEmpty()) {
					// The network is checked again on the background thread, since it may have
					// dropped after onCreate.
					if (GlobalBar.isNetAvailable(AlberiFromPHPShareExamples.this)) {
						GlobalBar.savegetAndroidGedcomFromWEBPHPExamples(AlberiFromPHPShareExamples.this, "RETURNPHPSHAREGEDCOMEXAMPLES", _IDENT, _GMailFrom);
					}

					String sheetName = GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("googleSheet" + GlobalBar.eMailG));
					// Records today's date, as yyyyMMdd, under a key built from the stored sheet
					// name.
					GlobalBarTyny.setStringTinyDB("sheetAction" + sheetName + "CREATETABRETURNALLDATAEXAMPLESabsoft.familymeedit", GlobalBarDateTime.GetDateTimeNowFormat_yyyyMMdd());
				}
			}
			catch (Exception e) {
				// Errors are reported through U.tosta, and the task still returns "".
				U.tosta(AlberiFromPHPShareExamples.this, e.getLocalizedMessage());
			}
			return "";
		}

		@Override
		protected void onPostExecute(final String result) {
			// The screen closes whether or not the load succeeded.
			onNazad();
		}

	}


}
