/*
 * Runs a single background import from the Google sheet named by U.getCassettoNome(), picking the
 * request action from the intent's AlberiFromSheetType and from GlobalBar.mode. A progress dialog
 * in the shared GlobalBar.dialogPriprema shows while it runs. Its dismiss listener calls
 * GlobalBar.fineLetturaSheet, so dismissing the dialog is what moves the flow on, and
 * onPostExecute does nothing. When the share list is active for the current mode, the delete-all
 * flag is forced to true instead of being read from the intent.
 */
package selrivan.familymeviewer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

public class AlberiFromSheet extends BaseActivity {
	View rotella;
	/**
	 * The background step acts only on types 0, 3, 4, 44 and 5; any other value sends no request.
	 */
	int AlberiFromSheetType = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alberifromsheet);

		rotella = findViewById(R.id.alberi_circolo);
		rotella.setVisibility(View.GONE);

		AlberiFromSheetType = getIntent().getIntExtra("AlberiFromSheetType", 0);

		// share come tab TRUE
		Integer shareListisActiv = GlobalBar.mode.equals("selrivan.familymeviewer") ?
			GlobalBarTyny.getIntTinyDB("shareListisActivfamilymeviewer") : GlobalBarTyny.getIntTinyDB("shareListisActivfamilyme");
		if (shareListisActiv == 1) {
			// Active share list: the first argument is true whatever the intent's bobrisiFamAll
			// extra says.
			LongOperationImportSheet importtab = new LongOperationImportSheet(true, U.getCassettoNome());
			importtab.execute();
		}
		else {
			boolean bobrisiFamAll = getIntent().getBooleanExtra("bobrisiFamAll", false);
			LongOperationImportSheet importtab = new LongOperationImportSheet(bobrisiFamAll, U.getCassettoNome());
			importtab.execute();
		}

	}

	// keybord press
	public boolean onKeyDown(int codice, KeyEvent evento) {
		if (codice == KeyEvent.KEYCODE_BACK) {
			// Dismissing a showing dialog also fires its dismiss listener, so back moves on
			// through GlobalBar.fineLetturaSheet; the shared field is then cleared.
			if (GlobalBar.dialogPriprema != null) {
				if (GlobalBar.dialogPriprema.isShowing()) {
					GlobalBar.dialogPriprema.dismiss();
				}
				GlobalBar.dialogPriprema = null;
			}
		}
		return (super.onKeyDown(codice, evento));
	}

	private class LongOperationImportSheet extends AsyncTask<String, Void, String> {

		boolean bobrisiFamAll;
		String googleSheets;

		public LongOperationImportSheet(boolean bobrisiFamAll, String googleSheets) {
			this.bobrisiFamAll = bobrisiFamAll;
			this.googleSheets = googleSheets;
		}

		@Override
		protected void onPreExecute() {
			GlobalBar.dialogPriprema = new ProgressDialog (AlberiFromSheet.this) {
				@Override
				public void onBackPressed() {
					if (GlobalBar.dialogPriprema.isShowing()) {
						GlobalBar.dialogPriprema.cancel();

						GlobalBar.dialogPriprema.dismiss();

						Intent intent = new Intent(AlberiFromSheet.this, GlobalBarLib.izlaznaalberi());
						startActivity(intent);
						AlberiFromSheet.this.finish();
					}
				}
			};
			// The dialog closes when the sheet's reply is applied; the screen then goes on.
			GlobalBar.dialogPriprema.setOnDismissListener(dialog -> GlobalBar.fineLetturaSheet(AlberiFromSheet.this));

			// The sheet user is shown only with an active share list: a stored user "x" adds a
			// line "(x)"; otherwise nothing is added.
			String tmpStr = GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("googleSheetUser" + GlobalBar.mode + GlobalBar.eMailG + googleSheets));
			Integer shareListisActiv = GlobalBar.mode.equals("selrivan.familymeviewer") ?
					GlobalBarTyny.getIntTinyDB("shareListisActivfamilymeviewer") : GlobalBarTyny.getIntTinyDB("shareListisActivfamilyme");
			if (!tmpStr.isEmpty()) {
				if (shareListisActiv == 1) {
					tmpStr = "\n" + "(" + tmpStr + ")";
				}
				else {
					tmpStr = "";
				}
			}

			GlobalBar.dialogPriprema.setMessage(getString(R.string.import_google_sheet_sinh) + "\n" + googleSheets + tmpStr);
			GlobalBar.dialogPriprema.setCancelable(false);
			GlobalBar.dialogPriprema.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			GlobalBar.dialogPriprema.setIndeterminate(false);
			GlobalBar.dialogPriprema.setProgress(0);
			GlobalBar.dialogPriprema.setMax(1);
			GlobalBar.dialogPriprema.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				if (AlberiFromSheetType == 0) {
					// Type 0 asks for all data with the sixth argument true and the last true.
					GlobalBar.savegetAndroidPersonFromSheet("RETURNALLDATA", -1, GlobalBar.eMailG, googleSheets, bobrisiFamAll, true, AlberiFromSheetType, false, true);
				}
				else if (AlberiFromSheetType == 3) {
					// Type 3 asks for RETURNSHAREVIEW in viewer mode and RETURNSHAREUSERS in any
					// other mode.
					if (GlobalBar.mode.equals("selrivan.familymeviewer")) {
						GlobalBar.savegetAndroidPersonFromSheet("RETURNSHAREVIEW", -1, GlobalBar.eMailG, googleSheets, bobrisiFamAll, false, AlberiFromSheetType, false, true);
					}
					else {
						GlobalBar.savegetAndroidPersonFromSheet("RETURNSHAREUSERS", -1, GlobalBar.eMailG, googleSheets, bobrisiFamAll, false, AlberiFromSheetType, false, true);
					}
				}
				else if (AlberiFromSheetType == 4) {
					if (!GlobalBar.mode.equals("selrivan.familymeviewer")) {
						// Type 4 acts only outside viewer mode; the last argument is true only
						// when the loaded tree has no people.
						GlobalBar.savegetAndroidPersonFromSheet("CREATETABRETURNSHAREUSERSRETURNALLDATA", -1, GlobalBar.eMailG, googleSheets, bobrisiFamAll, false, AlberiFromSheetType, true, Globale.gc.getPeople().size() == 0);
					}
				}
				else if (AlberiFromSheetType == 44) {
					String action = "CREATETABRETURNSHAREUSERSRETURNALLDATA";
					// Type 44 first processes the stored status body, then clears it before
					// sending the same request as type 4; unlike type 4, it runs in either mode.
					ServiceCallGedcom.print_jsonCREATETABRETURNSHAREUSERSRETURNALLDATAProveraStatus(action, GlobalBar.bodyAllrowsCREATETABRETURNSHAREUSERSRETURNALLDATAProveraStatus, googleSheets);
					GlobalBar.bodyAllrowsCREATETABRETURNSHAREUSERSRETURNALLDATAProveraStatus = null;
					GlobalBar.savegetAndroidPersonFromSheet("CREATETABRETURNSHAREUSERSRETURNALLDATA", -1, GlobalBar.eMailG, googleSheets, bobrisiFamAll, false, AlberiFromSheetType, true, Globale.gc.getPeople().size() == 0);
				}
				else if (AlberiFromSheetType == 5){
					// Type 5 matches type 0 except that the last argument is false.
					GlobalBar.savegetAndroidPersonFromSheet("RETURNALLDATA", -1, GlobalBar.eMailG, googleSheets, bobrisiFamAll, true, AlberiFromSheetType, false, false);
				}
			}
			catch (Exception e) {
				// A failure is shown and closes the dialog, which leaves the screen; the task still
				// returns "".
				U.tosta(AlberiFromSheet.this, e.getLocalizedMessage());
				GlobalBar.closeDialog();
			}
			return "";
		}

		@Override
		protected void onPostExecute(final String result) {
		}

	}
}
