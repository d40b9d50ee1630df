package selrivan.familymeviewer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Rebuilds media links for tree 1 in the background, saves it, then returns to the tree list.
 */
public class AlberiPhotoImport extends BaseActivity {

	//============multi thread================================================================	
	private class LongOperationFoto extends AsyncTask<String, Void, String> {

		public LongOperationFoto() {
			
		}

		@Override
		protected void onPreExecute() {
			// Kept in a static field, so onPostExecute must clear it.
			GlobalBar.progressBarPriprema = new ProgressBar(AlberiPhotoImport.this);
			GlobalBar.progressBarPriprema.setIndeterminate(false);
			GlobalBar.progressBarPriprema.setProgress(0); // resetta la percentuale di progresso al valore 0
			GlobalBar.progressBarPriprema.setMax(100);
			GlobalBar.progressBarPriprema.setVisibility(View.VISIBLE);
			addContentView(GlobalBar.progressBarPriprema, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}

		// eseguito in background
		@Override
		protected String doInBackground(String... params) {
			linkPhotos();
			return "";	
		}


		// finita l'attivita'
		@Override
		protected void onPostExecute(String result) {
			if (GlobalBar.progressBarPriprema!=null) {
				GlobalBar.progressBarPriprema.setVisibility(View.GONE);
				// per evitare fuga di memoria setta a null 
				GlobalBar.progressBarPriprema =  null;
			}
		}

	}
	
	//=======================================================================
    //		onCreate
	//=======================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.importphoto);
		getSupportActionBar().setTitle(getString(R.string.foto)) ;
		LongOperationFoto myTask = new LongOperationFoto();
		myTask.execute();
	}

	//=======================================================================
	//			linkPhotos
	//=======================================================================
	void linkPhotos() {
		
		// The storage mode decides which reader loads tree 1. A tree already in memory is reused,
		// and a failed load (null) skips the media step.
		if(GlobalBarTyny.getStringTinyDB("modeSQL").equals("modeSQL")) {
			if (Globale.gc==null) Globale.gc=GlobalBarSQL.leggiJson(1,this);
			if (Globale.gc!=null) {
				U.findMedia(Globale.gc, true);
				U.salvaJson(Globale.gc, 1, true);
			}  
		}
		else {
			if (Globale.gc==null) Globale.gc=GlobalBarLib.leggiJson(1);
			if (Globale.gc!=null) {
				U.findMedia(Globale.gc, true);
				U.salvaJson(Globale.gc, 1, true);
			}  
		}
		// Called from the background task once saving is done, on the UI thread.
		runOnUiThread(this::onNazad);
	}

		
	//=======================================================================	
	// on Options MENU 
	//=======================================================================
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// while the task runs, it goes back to the list itself once the photos are saved
		if (GlobalBar.progressBarPriprema == null) onNazad();
	    return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// while the task runs, it goes back to the list itself once the photos are saved
			if (GlobalBar.progressBarPriprema != null) return true;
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
		// segna l'import delle foto come fatto
		GlobalBarTyny.setStringTinyDB("ExportPhoto"+ GlobalBar.eMailG+U.getCassettoNome(), "true");
		
	    Intent barsIntent = new Intent(AlberiPhotoImport.this, GlobalBarLib.izlaznaalberi());  
	    startActivity(barsIntent);   
	    finish();
		
	}

}
