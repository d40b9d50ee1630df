/*
 * Holds the app-wide state of the viewer in static fields and offers helpers around it. avvia
 * restores the preferences object from TinyDB storage. After that, apriGedcom or
 * apriGedcomTemporaneo load a tree into gc, either from a JSON file named by the tree number or
 * through GlobalBarSQL. Once a tree is loaded, the current person, family index and unsaved flag
 * are reset. Comparator factories and Halpe.sort order JSONObject or map rows by a key, and
 * goStart sends the user back to the Start screen.
 */
package selrivan.familymeviewer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.folg.gedcom.model.Gedcom;
import org.folg.gedcom.model.Media;
import org.folg.gedcom.parser.JsonParser;
import org.json.JSONArray;
import org.json.JSONObject;

public class Globale extends Application implements androidx.work.Configuration.Provider
{

	/**
	 * Tree currently open; apriGedcom reads a tree only while this is null.
	 */
	static public Gedcom gc;
	static public Armadio 	preferenze;
	static public String erroriName = "";
	static public int numFamiglia;
	static boolean daSalvare;
	static public String individuo4browser = "";
	static public List<Map<String, String>> gcTabela;
	static public boolean editato;
	static public LocaleManager localeManager;
	static public String individuo = "";
	public static Context contesto;
	static public Media mediaCroppato;
	static View vistaPrincipe;
	static public String GedRBG = "1";

	private static final String TAG = "BaseActivity";

	@Override
	protected void attachBaseContext(Context base)
	{
		// Created once from the first base context and then reused, so the locale wraps the base
		// before super stores it and resources load in the chosen language.
		if (localeManager == null)
			{
				localeManager = new LocaleManager(base);
			}
		super.attachBaseContext(localeManager.setLocale(base));
		Log.d(TAG, "attachBaseContext");
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		Utility.bypassHiddenApiRestrictions();
		Globale.contesto = getApplicationContext();
	}

	// Starts WorkManager on its first use (MyFirebaseMessagingService.scheduleJob).
	@Override
	public androidx.work.Configuration getWorkManagerConfiguration()
	{
		return new androidx.work.Configuration.Builder().build();
	}

	static public void avvia(boolean nuovo)
	{
		Gson gson = new Gson();
		try
		{
			String myJson;
			// The preferences key depends on the app mode: the viewer and default modes add the
			// user's e-mail, so each account keeps its own tree list, while the edit mode uses one
			// shared key.
			if (GlobalBar.mode.equals("selrivan.familymeviewer"))
				myJson = GlobalBarTyny.getStringTinyDB("preferenzefamilymeviewer" + GlobalBar.eMailG);
			else if (GlobalBar.mode.equals("selrivan.familymeedit"))
				myJson = GlobalBarTyny.getStringTinyDB("preferenzefamilymeedit" );
			else
				myJson = GlobalBarTyny.getStringTinyDB("preferenzefamilyme" + GlobalBar.eMailG);
			// Missing or empty preferences, or a request for a fresh start, fall back to an empty
			// tree list with autosave on.
			if (GlobalBarEmpty.okStr(myJson).trim().isEmpty())
				myJson = "{ referrer:start, alberi:[], autoSalva:true }";
			if (nuovo)
				myJson = "{ referrer:start, alberi:[], autoSalva:true }";
			preferenze = gson.fromJson(myJson, Armadio.class);
		}
		catch (Exception e)
		{

		}
	}

	static Gedcom leggiJson(int numero)
	{
		Gedcom gedcom = null;
		try
		{
			// Tree number 3 reads the file 3.json in DB_PATH as UTF-8; any read or parse failure,
			// including running out of memory, leaves null to return.
			String fileText = FileUtils.readFileToString(new File(GlobalBar.DB_PATH, numero + ".json"), "UTF-8");
			JsonParser parser = new JsonParser();
			gedcom = parser.fromJson(fileText);
		}
		catch (Exception e)
		{
			
		}
		catch (OutOfMemoryError r)
		{
			r.printStackTrace();
			Log.d("ANDRO_ASYNC", String.format("Out Of Memory error"));
		}

		return gedcom;
	}

	static boolean apriGedcom(int idAprendo, boolean salva)
	{
		try
		{
			// Loading happens only when gc is null, so an already open tree is kept whatever
			// idAprendo is; the modeSQL flag picks the database reader over the file.
			if (gc == null)
			{
				if (GlobalBarTyny.getStringTinyDB("modeSQL").equals("modeSQL"))
					gc = GlobalBarSQL.leggiJson(idAprendo, null);
				else gc = leggiJson(idAprendo);
			}

			if (gc == null)
					return false;
				else
				{
					// With salva the opened tree number is written to preferences so it can be
					// reopened later.
					if (salva)
						{
							preferenze.idAprendo = idAprendo;
							preferenze.salva();
						}
					// The root person of the open tree becomes current, with the first family
					// selected and nothing pending to save.
					individuo = preferenze.alberoAperto().radice;
					numFamiglia = 0;
					daSalvare = false;
					return true;
				}
		}
		catch (Exception e)
			{
				return false;
			}
		catch (OutOfMemoryError r)
			{
				return false;
			}
	}
	
	static Gedcom apriGedcomTemporaneo(int idAprendo, boolean salva)
	{
		Gedcom ged;
		// The open tree is reused only when it has the same number; otherwise it is read from file
		// and becomes gc only with salva, which here does not persist preferences.
		if ((gc != null) && (preferenze.idAprendo == idAprendo)){
			ged = gc;
		} else{
			ged = leggiJson(idAprendo);
			if (salva)
			{
				gc = ged;
				preferenze.idAprendo = idAprendo;
			}
		}
		return ged;
	}
	
	static boolean isPrimeri() {
        return isPrimer(GlobalBarTyny.getStringTinyDB("googleSheetWithTab" + GlobalBar.eMailG));
    }
    static boolean isPrimer(String al) {
        // True when the stored sheet reference contains either of the two fixed sheet identifiers.
        boolean p = al.contains("YOUR_SHEET_ID_1");
        if (!p){
            p=al.contains("YOUR_SHEET_ID_2");}
        return p;
    }

static Comparator getComparator(final String chiave, final int tipo)
	{
		return new Comparator() {
			public int compare(Object o1, Object o2) 
			{
			try 
				{
					JSONObject a = (JSONObject)o1;
					JSONObject b = (JSONObject)o2;
					// Strings compare case-insensitively, a missing key counting as empty; any
					// type other than the three constants compares as equal.
					if (tipo == TYPE_STRING){
						String va = a.optString(chiave,"").toLowerCase();
						String vb = b.optString(chiave,"").toLowerCase();	
						return va.compareTo(vb);
						}
	               else if (tipo == TYPE_INT)
	                 {
	            	   int intA = a.getInt(chiave);
	            	   int intB = b.getInt(chiave);
	            	   if (intA > intB)
							return 1;
						else if (intA < intB)
							return -1;
	                  }	   
	               else if (tipo != TYPE_DUBLE)
	                	  return 0;	                  
	               // equal integers fall through to a numeric comparison
	               String valAS = a.getString(chiave).replace(",",".");
	               String valBS = b.getString(chiave).replace(",",".");
	               Double valAI = new Double(valAS);
	               Double valBI = new Double(valBS);		               
	               if (valAI > valBI)
						return 1;
					else if (valAI < valBI)
						return -1;
					}
	               
				catch (Exception e)
					{
						e.printStackTrace(); 
					}
				 
				return 0;
				}
			};
	 }

	static Comparator getComparator2(final String chiave)
	{
		return new Comparator() {
			public int compare(Object o1, Object o2) {
				try {
					Map<String, String> a = (Map<String, String>)o1;
					Map<String, String> b = (Map<String, String>)o2;
					// A missing key throws here, and the pair then compares as equal.
					String va = a.get(chiave).toLowerCase();
					String vb = b.get(chiave).toLowerCase();
					return va.compareTo(vb);
				}
				catch (Exception e)
					{
						e.printStackTrace();
					}

				return 0;
			}};
	}
	
	public static class Halpe
		{
		public void Halpe()
			{
			//non voglio fare nulla
			}
		public static JSONArray sort(JSONArray array, Comparator comparator)
			{
			// Elements are copied into a list, sorted and put into a new array, so the input array
			// keeps its order.
			List asList = new ArrayList(array.length());
			for (int i=0; i < array.length(); i++)
			    {
				asList.add(array.opt(i));
			    }
			Collections.sort(asList, comparator);
			JSONArray result = new JSONArray();
			for (Object o : asList)
			    {
				result.put(o);
			    }
			return result;
			}
		}
	final static int TYPE_STRING = 1;
	final static int TYPE_INT = 2;
	final static int TYPE_DUBLE = 3;

	/**
	 * The calling activity is finished after starting Start so Back does not return to it.
	 */
	static void goStart(Context cntx, Activity act) {
		GlobalBarTyny.setStringTinyDB("ABCopyrightVer", "ABCopyrightVer");
		Intent intent = new Intent(cntx, Start.class);
		act.startActivity(intent);
		act.finish();
	}
}
