/*
 * Lists the .zip archives in the folder named by GlobalBar.dirMyFiles under GlobalBar.DB_PATH,
 * filtered by the "email" and "noWITHemail" intent extras, and imports the tapped one as tree slot
 * 1. LongOperationWait unpacks a zip off the UI thread through decomprimiZip, which routes each
 * entry by name and passes the last .ged it wrote to onActivityResultAssets. A non-zip goes
 * straight there. onActivityResultAssets parses the GEDCOM, deletes the existing trees, writes
 * DB_PATH/1.json, registers the tree in Globale.preferenze with id 1 and leaves through onNazad.
 */
package selrivan.familymeviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.folg.gedcom.model.Gedcom;
import org.folg.gedcom.parser.JsonParser;
import org.folg.gedcom.parser.ModelParser;

public class AlberiImportLocal extends BaseActivity {

	/**
	 * One map per listed zip, with keys "id" (the file name), "titolo" and "dati". aggiornaLista
	 * fills it before the adapter is built.
	 */
	List<Map<String, String>> alberelli;
	ListView lista;
	View rotella;
	//============multi thread================================================================
	private class LongOperationWait extends AsyncTask<String, Void, String> {

		private Uri zipUri;
		private boolean saveMyList;

		public LongOperationWait(Uri zipUri, boolean saveMyList) {
			this.zipUri = zipUri;
			this.saveMyList=saveMyList;
		}

		@Override
		protected void onPreExecute() {
			// onPostExecute leaves the spinner as it is, since after a good import onNazad has
			// already closed the activity.
			rotella.setVisibility(View.VISIBLE);
		}

		// eseguito in background
		@Override
		protected String doInBackground(String... params) {
			// A null localFile makes decomprimiZip read from zipUri. Passing 1 sends tree.json
			// to "1.json".
			decomprimiZip(AlberiImportLocal.this, null , zipUri, 1, saveMyList );
			return "";
		}

		// finita l'attivita'
		@Override
		protected void onPostExecute(String result) {
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alberiftplist);
		getSupportActionBar().setTitle(getString(R.string.select_local_list)) ;

		lista = findViewById(R.id.lista_alberi);
		rotella = findViewById(R.id.alberi_circolo);
		rotella.setVisibility(View.GONE);

		alberelli = new ArrayList<Map<String, String>>();

		Intent intent = getIntent();
		String email = GlobalBarEmpty.okStr(intent.getStringExtra("email"));
		// Fills alberelli synchronously before the adapter is bound, so every row is present
		// without a later notifyDataSetChanged.
		aggiornaLista(email);
		
		SimpleAdapter adapter = new SimpleAdapter(this, alberelli, R.layout.pezzo_albero, new String[] { "titolo", "dati" }, new int[] { R.id.albero_titolo, R.id.albero_dati }) {

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);

				/* tolgo il menu */
				ImageButton button = v.findViewById(R.id.albero_menu);
				button.setVisibility(View.GONE);
				// ====================
				final String dir = alberelli.get(position).get("id"); 
				final String titolo = alberelli.get(position).get("titolo");

				v.setBackgroundColor(Color.TRANSPARENT);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Disabling the row keeps a second tap from starting a second import of
						// the same file.
						arg0.setEnabled(false);
						// Resets the shared folder name to "MyFiles" (AlberiShareList sets it to
						// "MyShare") so the tapped file is looked up in MyFiles.
						GlobalBar.dirMyFiles="MyFiles";
						
						GlobalBar.updateF="";
						GlobalBar.editTabG = "";

						File path    = new File(GlobalBar.DB_PATH + GlobalBar.dirMyFiles);
						File tmpFile = new File(path, dir);

						// FileProvider.getUriForFile throws IllegalArgumentException for a file
						// outside the paths configured for this authority.
						Uri uriZip = FileProvider.getUriForFile(AlberiImportLocal.this, "selrivan.familymeviewer.provider", tmpFile);
						String stringa = uriZip.toString();
						if (stringa.toLowerCase().endsWith(".zip")) {
							// lo zip viene scompattato in background
							LongOperationWait myTask = new LongOperationWait(uriZip, true);
							myTask.execute();
						} else {
							onActivityResultAssets(uriZip, true);
						}
					}
				});

				return v;
			}
		};
		// ========================================
		lista.setAdapter(adapter);
	}

	// ========================================================================================

	void decomprimiZip(final Context context, final String localFile, Uri sorgente, int numero, boolean saveMyList) {  // viene dal file system
		try {
			InputStream fileZip;

			String myFilesDir = GlobalBar.DB_PATH + "MyFiles";
			String photoDir = GlobalBar.DB_PATH + "MyFiles/Foto";   // photo

			if (localFile!=null) {
				fileZip  =  new FileInputStream(localFile);
			}else {
				fileZip  = context.getContentResolver().openInputStream(sorgente);
			}

			ZipInputStream zis = new ZipInputStream(fileZip);
			byte[] buffer = new byte[1024];
			ZipEntry ze;

			// Holds the last ".ged" entry seen, and only that one is imported after the loop. For
			// example, entries "a.ged" then "b.ged" leave "b.ged".
			String name="";
			String pathFileName="";

			while ((ze = zis.getNextEntry()) != null) {
				String fileName;
				if( ze.getName().equals("tree.json") ) {
					fileName = numero +".json";                // json album
					pathFileName = context.getFilesDir() + "/" +fileName;
				}
				else if( ze.getName().equals("settings.json") ) {
					pathFileName = context.getCacheDir() + "/settings.json";
				}
				else {
					fileName = ze.getName();
					fileName = FileUt.getFilenameWithoutPath(fileName);
					// This is contains, not endsWith, so "old.ged.bak" also lands in MyFiles.
					if(fileName.toLowerCase().contains(".ged")) {    //ged
						name=fileName;   // usato a fine ciclo
						pathFileName= myFilesDir +'/'+ name;
					}
					else {    // photo
						pathFileName = photoDir+ "/" +fileName;
					}
				}
				// non scompatta i file fuori dalla cartella dell'app
				File filesDir = getFilesDir();
				File outputPath = new File(pathFileName);
				String canonicalPath = outputPath.getCanonicalPath();
			    // Canonical paths resolve ".." and symbolic links before the prefix test. A
			    // skipped entry is left unread, and getNextEntry moves past it.
			    if(!canonicalPath.startsWith(filesDir.getCanonicalPath())) {
			    	continue; // non scompatto
			    }
				// ===========
				FileOutputStream fout = new FileOutputStream(outputPath );
				int length;
				while ((length = zis.read(buffer)) > 0) {
					fout.write(buffer, 0, length);
				}
				fout.close();
			}

			zis.closeEntry();
			zis.close();
			// convalida
			if(!name.isEmpty()) {
				File file    = new File(myFilesDir, name);
				Uri uriZip = FileProvider.getUriForFile(AlberiImportLocal.this, "selrivan.familymeviewer.provider", file);
				onActivityResultAssets(uriZip, saveMyList); // convalida e scrive il parametro id
			}
		} catch (Exception e) {

			U.tosta((Activity) context, e.getLocalizedMessage());
		}
	}

	//=======================================================================
	//				onActivityResultAssets
	//=======================================================================
	void onActivityResultAssets(final Uri uri, boolean saveMyList) {

        // Imports the GEDCOM behind uri as the only tree, with id 1. No tree is touched unless the
        // parse yields a header. An exception at any later step shows a toast and stays on this
        // screen, while an OutOfMemoryError is only logged.
        try {

      		String albpath = U.uriPercorsoFile(uri);
      		String nomeAlbero = albpath;
      		File f ;
      		String cartella = null;
      		
      		// With no usable file path, the stream is copied to cache/temp.ged. The tree then has
      		// no folder (cartella stays null).
      		if(albpath==null|| albpath.lastIndexOf('/')<=0) {
      			InputStream in = getContentResolver().openInputStream(uri);
          		f = new File(getCacheDir(), "temp.ged");     // mette il file GED in temp.ged
          		FileUtils.copyInputStreamToFile(in, f);
          		// When albpath is not null but has no folder part, its text, such as "family.ged",
          		// becomes the name.
          		if (nomeAlbero == null) nomeAlbero = getString(R.string.tree) + " 1";
      		}
      		else {
      			f = new File(albpath);
      			// Example: "/x/Trees/family.ged" gives cartella "/x/Trees" and nomeAlbero
      			// "family.ged".
      			cartella = f.getParent();  // tira fuori la dir
      			nomeAlbero = f.getName();
      		}
      		
			Gedcom gc = new ModelParser().parseGedcom(f);
      		
			// A missing header means the file is not GEDCOM, so nothing is written, added or removed.
			if(gc.getHeader()==null) {
				U.tosta(AlberiImportLocal.this, getString(R.string.invalid_gedcom));
				return;  // solo se ged valido
			}

      		// poi elimino tutti
      		int idGlobal=0;
      		// Ends holding the id of the last entry in the list, not necessarily the largest. An
      		// empty list leaves 0.
      		for (Armadio.Cassetto a : Globale.preferenze.alberi) {
				idGlobal = a.id;
			}
      		// Example: a last id of 3 calls eliminateAlberto for 3, 2 and 1.
      		while(idGlobal>0) {
      			GlobalBar.eliminateAlberto(AlberiImportLocal.this, idGlobal, "", saveMyList);
      			idGlobal=idGlobal-1;
      		}
			
			gc.createIndexes();		
			U.findMedia(gc, false);
			
			// Strips only the last extension, and only when the dot is not the first character.
			// "my.tree.ged" becomes "my.tree", while ".ged" stays as it is.
			if(nomeAlbero.lastIndexOf('.') > 0) nomeAlbero = nomeAlbero.substring(0, nomeAlbero.lastIndexOf('.')); // toglie l'estensione
      		//============================================================
			// Always slot 1, matching the Cassetto id 1 added below.
			PrintWriter pw = new PrintWriter(GlobalBar.DB_PATH + "1.json");
			pw.print(new JsonParser().toJson(gc));
			pw.close();

			String alberoRadice = U.trovaRadiceSet(gc, nomeAlbero);
			Globale.preferenze.aggiungi(new Armadio.Cassetto(1, nomeAlbero, cartella, gc.getPeople().size(), U.quanteGenerazioni(gc, alberoRadice), alberoRadice, null, 0, null));
			Globale.preferenze.salva();
			
			// This runs only on success. The header check and the catch blocks leave this screen
			// open.
			onNazad();
        } catch (Exception e) {
          e.printStackTrace();
          Log.d("ANDRO_ASYNC", String.valueOf(e.getLocalizedMessage()));
          U.tosta(AlberiImportLocal.this, e.getLocalizedMessage());
        } catch(OutOfMemoryError e){
        	e.printStackTrace();
        	Log.d("ANDRO_ASYNC", String.format("Out Of Memory error"));
        }
      
	}
	    
	@Override
	protected void onResume() {
		super.onResume();
	}

	//=======================================================================	
	void aggiornaLista(final String email) {
		alberelli.clear();
		// il filtro riempie la lista e non ritorna nessun file
		File MyFilesDir = new File(GlobalBar.DB_PATH+
								GlobalBar.dirMyFiles);
		// listFiles is called only for its filter callback. accept adds rows as a side effect and
		// always returns false, so the returned array is empty and ignored. Row order follows the
		// order in which listFiles visits names, which File does not guarantee.
		MyFilesDir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				if (name.toLowerCase().endsWith(".zip")) {
					Map<String, String> albero = new HashMap<String, String>(3);
					// Example: "Smith_Family.zip" gives the title "Smith\nFamily", shown on two
					// lines, while "id" keeps "Smith_Family.zip".
					String albName = name.replace(".zip","");
					albName = albName.replace("_","\n");
					String titolo = albName.replace((GlobalBar.FamilyMeFTPCGG+ GlobalBar.eMailG +'/'),"");
					String fileName=name.replace((GlobalBar.FamilyMeFTPCGG+ GlobalBar.eMailG +'/'),"");
					String noWITHemail = GlobalBarEmpty.okStr(getIntent().getStringExtra("noWITHemail"));
					// ===================== FILTER ================================
					boolean mostraalbero = true;
					// With an email given, only archives whose title equals it exactly are listed.
					if  (!  GlobalBar.eMailGisEmpty(email.trim())) {
						if (!titolo.equals(email)) mostraalbero= false;  // non considerare i files di altri
					}
					// With noWITHemail set to "1", titles containing "@" are hidden, and so is a
					// title equal to "FamilyMe" in any letter case.
					if (mostraalbero && noWITHemail.equals("1")) {
						boolean isAemail = titolo.contains("@");
						if (isAemail) mostraalbero= false; // file con email -> NON considerare
						else {
							mostraalbero=!titolo.toLowerCase().equals("FamilyMe".toLowerCase());
						}
					}
						
					if (mostraalbero) {
						albero.put("id", fileName);
						albero.put("titolo", titolo);
						
						File file2 = new File(dir.getAbsoluteFile(), name);
						albero.put("dati", scriviDati((AlberiImportLocal.this), file2));
						alberelli.add(albero);
					}  // end mostraalbero
				}
				return false;
			}
		});

  	  }

	/**
	 * Builds the row subtitle from the R.string.date label, ":", and the file's last-modified time
	 * in the pattern "d MMM yyyy HH:mm EEE". A missing file reports lastModified 0, so it shows
	 * the epoch start.
	 */
	static String scriviDati(Context c, File f) {
		String dateStr;
		Date date =	new Date(f.lastModified());
		String sdf_new_format_picture = "d MMM yyyy HH:mm EEE";
		dateStr = GlobalBarDateTime.GetDateTimeFormat(date, sdf_new_format_picture, "");

		return c.getResources().getString(R.string.date) +":"+dateStr ;

	}

	//=======================================================================
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    onNazad();
	    return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// An exception from onNazad is logged, and super still handles the key.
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
	    Intent barsIntent = new Intent(AlberiImportLocal.this, GlobalBarLib.izlaznaalberi());  
	    startActivity(barsIntent);
	    finish();
	}
}
