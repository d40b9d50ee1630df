/*
 * Keeps a local SQLite copy of genealogy trees loaded from GEDCOM in two tables. Persons holds one
 * flat row per individual, keyed by tree name and person ID, and Rodoslovi holds one summary row
 * of counts per tree. Import runs saveGedcomtSQL, which clears and rewrites a tree's Persons rows
 * and then derives the summary from those rows with COUNT queries. Reading goes the other way:
 * getPersonList, getRodjendanList and getPersone rebuild GEDCOM Person objects from rows, and
 * SQL2GEDCOM replays a whole tree through ServiceCallGedcom in ordered passes. The schema only
 * grows, since both creation and upgrade add any missing tables and columns and nothing here drops
 * them.
 */
package selrivan.familymeviewer;

import selrivan.familymeviewer.dettaglio.Evento;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.folg.gedcom.model.EventFact;
import org.folg.gedcom.model.Family;
import org.folg.gedcom.model.Gedcom;
import org.folg.gedcom.model.Media;
import org.folg.gedcom.model.Name;
import org.folg.gedcom.model.Note;
import org.folg.gedcom.model.Person;

/**
 * Columns are looked up by these names in ContentValues and cursors, and AlterPodataka adds any
 * column name it does not find, so renaming a constant creates a new empty column and leaves the
 * old data in the old one.
 */
public class DatabaseHelper extends SQLiteOpenHelper{

	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open, which reruns the
	 * additive creation.
	 */
	private static final int DATABASE_VERSION = GlobalBar.DATABASE_VERSION;
	/**
	 * Appended directly to the DB_PATH given to the constructor, so that path must end with a
	 * separator.
	 */
	public static String DATABASE_NAME = "myfamilyme.sqlite";
	static HashSet<String[]> arrPor;
	/**
	 * Static, so the most recently built helper sets these for every instance.
	 */
	static String cDB_PATH;
	/**
	 * onUpgrade uses this context for its toasts.
	 */
	static Context dbcontext;

	// Rodoslovi
	static final String colIndividui = "Individui";
	/**
	 * Summary columns of Rodoslovi. insertGedcomRodoslov2SQL fills each once per import, and the
	 * matching get...Count method reads it back.
	 */
	static final String colGenerazioni = "Generazioni";
	static final String colFamilies = "Families";
	static final String colMedia = "Media";
	static final String colFemale = "Female";
	static final String colMale = "Male";
	static final String colDead = "Dead";
	static final String colAlive = "Alive";
	static final String colRadice = "Radice";

	//Person
	public static final String colPol= "Pol";
	/**
	 * Every Persons column is created as VARCHAR, dates included, which are kept as yyyyMMdd text.
	 * insertGedcomPerson2SQL writes an absent value as '' rather than NULL.
	 */
	public static final String colMestoRodjenja= "MestoRodjenja";
	public static final String colDatumRodjenja= "DatumRodjenja";
	public static final String colMestoStanovanja= "MestoStanovanja";
	static final String colIme= "Ime";
	public static final String colPrezime= "Prezime";
	public static final String colPrezimeNakon= "PrezimeNakon";
	/**
	 * '1' when the person has a DEAT or BURI event, otherwise ''.
	 */
	public static final String colMrtav= "Mrtav";
	public static final String colMestoSmrti= "MestoSmrti";
	public static final String colDatumSmrti= "DatumSmrti";
	public static final String colMestoSahrane= "MestoSahrane";
	public static final String colDatumSahrane= "DatumSahrane";
	public static final String colFotoLink= "FotoLink";

	public static final String colFotoLinkAll= "FotoLinkAll";
	
	static final String colIDOsoba= "IDOsoba";
	/**
	 * Parent IDs are stored without their first character, so I7 is stored as 7.
	 */
	static final String colIDOca= "IDOca";
	static final String colIDMajke= "IDMajke";
	
	public static final String colNadimak= "Nadimak";
	/**
	 * '1' when any spouse family has a MARR or DIV event or a spouse was found, otherwise ''.
	 */
	public static final String colVencan= "Vencan";
	
	static final String colIDSupruznika= "IDSupruznika";
	public static final String colMestoVencanja= "MestoVencanja";
	public static final String colDatumVencanja= "DatumVencanja";
	public static final String colDatumRazvoda= "DatumRazvoda";
	
	public static final String colAlias= "Alias";
	public static final String colNameBirth= "NameBirth";
	public static final String colNameMaiden= "NameMaiden";
	public static final String colNameMarried= "NameMarried";
	public static final String colNapomena= "Napomena";

	/**
	 * Tree name; it is the first column of both tables, and every query, update and delete here
	 * filters on it.
	 */
	static final String colNazivRodoslova = "NazivRodoslova";

	/**
	 * Stores the context and path in the static fields; SQLiteOpenHelper opens the file only on
	 * the first getReadableDatabase or getWritableDatabase, which is when onCreate or onUpgrade
	 * can run.
	 */
	public DatabaseHelper(Context context, String DB_PATH) {
		super(context, DB_PATH + DATABASE_NAME, null, DATABASE_VERSION);
		dbcontext = context;
		cDB_PATH = DB_PATH;

	}

	/**
	 * Summary table first, then Persons; an exception is swallowed, so a failure in Rodoslovi
	 * skips Persons for this open.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			onCreateRodoslovi(db);
			onCreatePeople(db);
		} catch (Exception ex) {

		}
	}
 

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Toasts before and after tell the user that an upgrade ran, using the context kept by the
		// constructor.
		String strDBUp = "*početak* Upgrade " + oldVersion + " -> " + newVersion;
		Toast.makeText(dbcontext, strDBUp, Toast.LENGTH_SHORT).show();

		startUpgrade(db, oldVersion, newVersion);

		strDBUp = "*kraj* Upgrade " + oldVersion + " -> " + newVersion;
		Toast.makeText(dbcontext, strDBUp, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Upgrade reuses creation: CREATE TABLE IF NOT EXISTS keeps existing tables and their rows,
	 * and AlterPodataka adds only absent columns, so oldVersion and newVersion are never
	 * consulted.
	 */
	public void startUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			onCreate(db);
		} catch (Exception ex) {

		}
	}

	public void onCreateRodoslovi(SQLiteDatabase db) {

		// The table creation and all column additions commit as one transaction.
		db.beginTransaction(); // start table: Rodoslovi

		// A table starts with the tree-name column only, and AlterPodataka adds every other
		// column, so the same path serves a fresh file and an older file that lacks newer columns.
		String DATABASE_CREATE_QUERY = "CREATE TABLE IF NOT EXISTS " + GlobalBarSQL.Rodoslovi
				+ " (" + colNazivRodoslova + " VARCHAR)";

		db.execSQL(DATABASE_CREATE_QUERY); // create table: Rodoslovi

		AlterPodataka(db, GlobalBarSQL.Rodoslovi, colIndividui, "NUMERIC"); 
		AlterPodataka(db, GlobalBarSQL.Rodoslovi, colGenerazioni, "NUMERIC"); 
		AlterPodataka(db, GlobalBarSQL.Rodoslovi, colFamilies, "NUMERIC");
		AlterPodataka(db, GlobalBarSQL.Rodoslovi, colMedia, "NUMERIC");
		AlterPodataka(db, GlobalBarSQL.Rodoslovi, colFemale, "NUMERIC");
		AlterPodataka(db, GlobalBarSQL.Rodoslovi, colMale, "NUMERIC");
		AlterPodataka(db, GlobalBarSQL.Rodoslovi, colDead, "NUMERIC");
		AlterPodataka(db, GlobalBarSQL.Rodoslovi, colAlive, "NUMERIC");
		AlterPodataka(db, GlobalBarSQL.Rodoslovi, colRadice, "VARCHAR");

		db.setTransactionSuccessful(); // set Transaction Successful
		db.endTransaction(); // end table: Rodoslovi

	}

	public void onCreatePeople(SQLiteDatabase db) {

		db.beginTransaction(); // start table: Persons

		String DATABASE_CREATE_QUERY = "CREATE TABLE IF NOT EXISTS " + GlobalBarSQL.Persons
				+ " (" + colNazivRodoslova + " VARCHAR)";

		db.execSQL(DATABASE_CREATE_QUERY); // create table: Persons

		// On a fresh database columns are added in this order, but on an older one new columns go
		// after the existing ones, so rows are read by column name and never by position.
		AlterPodataka(db, GlobalBarSQL.Persons, colIDOsoba, "VARCHAR");
		AlterPodataka(db, GlobalBarSQL.Persons, colIme, "VARCHAR");
		AlterPodataka(db, GlobalBarSQL.Persons, colPrezime, "VARCHAR");
		AlterPodataka(db, GlobalBarSQL.Persons, colPrezimeNakon, "VARCHAR");
		AlterPodataka(db, GlobalBarSQL.Persons, colPol, "VARCHAR");
		AlterPodataka(db, GlobalBarSQL.Persons, colDatumRodjenja, "VARCHAR");
		AlterPodataka(db, GlobalBarSQL.Persons, colMestoRodjenja, "VARCHAR");
		AlterPodataka(db, GlobalBarSQL.Persons, colMestoStanovanja, "VARCHAR");
		AlterPodataka(db, GlobalBarSQL.Persons, colMrtav, "VARCHAR");
		AlterPodataka(db, GlobalBarSQL.Persons, colDatumSmrti, "VARCHAR");
		AlterPodataka(db, GlobalBarSQL.Persons, colMestoSmrti, "VARCHAR");
		AlterPodataka(db, GlobalBarSQL.Persons, colDatumSahrane, "VARCHAR");
		AlterPodataka(db, GlobalBarSQL.Persons, colMestoSahrane, "VARCHAR");

		AlterPodataka(db, GlobalBarSQL.Persons, colIDOca, "VARCHAR");
		AlterPodataka(db, GlobalBarSQL.Persons, colIDMajke, "VARCHAR");

		AlterPodataka(db, GlobalBarSQL.Persons, colVencan, "VARCHAR");
		AlterPodataka(db, GlobalBarSQL.Persons, colIDSupruznika, "VARCHAR");
		AlterPodataka(db, GlobalBarSQL.Persons, colDatumVencanja, "VARCHAR");
		AlterPodataka(db, GlobalBarSQL.Persons, colMestoVencanja, "VARCHAR");
		AlterPodataka(db, GlobalBarSQL.Persons, colDatumRazvoda, "VARCHAR");

		AlterPodataka(db, GlobalBarSQL.Persons, colFotoLink, "VARCHAR");

		AlterPodataka(db, GlobalBarSQL.Persons, colNadimak, "VARCHAR");
		AlterPodataka(db, GlobalBarSQL.Persons, colAlias, "VARCHAR");
		AlterPodataka(db, GlobalBarSQL.Persons, colNameBirth, "VARCHAR");
		AlterPodataka(db, GlobalBarSQL.Persons, colNameMaiden, "VARCHAR");
		AlterPodataka(db, GlobalBarSQL.Persons, colNameMarried, "VARCHAR");
		AlterPodataka(db, GlobalBarSQL.Persons, colNapomena, "VARCHAR");

		db.setTransactionSuccessful(); // set Transaction Successful
		db.endTransaction(); // end table: Persons

	}

	void AlterPodataka(SQLiteDatabase db, String strTabela, String strKolona, String strType) {
		Boolean ubacena = false;
        try {
    		Cursor cur = db.rawQuery("PRAGMA table_info('" + strTabela + "')", null);
    		int cnt = cur.getCount();
    		if (cnt > 0) {
    			if (cur.moveToFirst()) {
    				do {
    					String s = cur.getString(cur.getColumnIndex("name"));
    					if (strKolona.equals(s)) {
    						ubacena = true;
    						break;
    					}
    				} while (cur.moveToNext());
    			}
    			if (ubacena == false) {
    				String sqlStr = "ALTER TABLE " + strTabela + " ADD COLUMN " + strKolona + " " + strType + ";";
    				db.execSQL(sqlStr);
    			}
    		}
    		cur.close();
       } catch (SQLException ex) {

       }
	}

	/**
	 * An empty body replaces SQLiteOpenHelper's default, which throws on a downgrade, so opening
	 * with a lower version keeps the schema as it is.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Persons rows are written in one transaction that commits before the summary is built,
	 * because insertGedcomRodoslov2SQL counts the Persons rows of nameFile. The summary insert
	 * runs outside that transaction.
	 */
	void saveGedcomtSQL(Gedcom gc, String nameFile, SQLiteDatabase db, String radice, ProgressBar pb, TextView txtPercent, TextView txtNumber, TextView txtNameFile){
		db.beginTransaction();
		insertGedcomPersons2SQL(gc, nameFile, db, pb, txtPercent, txtNumber, txtNameFile);
		db.setTransactionSuccessful();
		db.endTransaction();
		insertGedcomRodoslov2SQL(gc, nameFile, db, radice);
	}
	
	/**
	 * Person, sex, life and media counts come from the freshly written Persons rows, the family
	 * count from the GEDCOM itself, and the generation count from the first element of
	 * quanteGenerazioni. An exception thrown before the delete keeps the old summary row, and one
	 * thrown after it leaves the tree with none.
	 */
	void insertGedcomRodoslov2SQL(Gedcom gc, String nameFile, SQLiteDatabase db, String radice){
		ContentValues cv = new ContentValues();
		int FamiliesSize, nGeneration, Indiv, Females, Males, Dead, Alive, Media;
		try{
			FamiliesSize = gc.getFamilies().size();
			Indiv = getIndividuiCountSQL(nameFile);
			Females = getFemaleCountSQL(nameFile);
			Males = getMaleCountSQL(nameFile);
			Dead = getDeadCountSQL(nameFile);
			Alive = getAliveCountSQL(nameFile);
			Media = getMediaCountSQL(nameFile);
			
			// generations are counted from the given root, or from the tree's own root if none is given
			String radiceGen = radice != null ? radice : U.trovaRadiceSet(gc, nameFile);
			ArrayList<Integer> generazioni = GlobalBarSQL.quanteGenerazioni(gc, radiceGen);
			nGeneration = generazioni.get(0);

			// Deleting first keeps at most one summary row per tree, so a re-import replaces
			// the old figures.
			db.delete(GlobalBarSQL.Rodoslovi, colNazivRodoslova + " =? ", new String[] {nameFile });
			
			cv.put(colNazivRodoslova, nameFile);
			cv.put(colIndividui, Indiv);
			cv.put(colGenerazioni, nGeneration);
			cv.put(colFamilies, FamiliesSize);
			cv.put(colMedia, Media);
			cv.put(colFemale, Females);
			cv.put(colMale, Males);
			cv.put(colDead, Dead);
			cv.put(colAlive, Alive);
			// The stored root is the radice argument, which may be null, even when generations
			// were counted from the root found by trovaRadiceSet.
			cv.put(colRadice, radice);

			db.insert(GlobalBarSQL.Rodoslovi, null, cv);
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Deletes all of the tree's Persons rows, then inserts one row per person with deletePerson
	 * false, because the delete has already emptied the tree. Progress is posted through
	 * GlobalBarSQL.handler, so the views are updated from that handler's thread while this loop
	 * continues.
	 */
	void insertGedcomPersons2SQL(Gedcom gc, String nameFile, SQLiteDatabase db, ProgressBar pb, TextView txtPercent, TextView txtNumber, TextView txtNameFile){
		// A one-element array lets the posted lambdas read the counter, since captured locals must
		// be effectively final. Each lambda reads i[0] when it runs, so it can show a later count
		// than the one at posting.
		int[] i = { 0 };
		int max;
		
		try{
			db.delete(GlobalBarSQL.Persons, colNazivRodoslova + " =? ", new String[] {nameFile});

			max = gc.getPeople().size();
			pb.setMax(max);
			for(Person P : gc.getPeople()) {
					i[0] += 1;
					GlobalBarSQL.handler.post(() -> {
						pb.setProgress(i[0]);
						// Integer division: person 37 of 200 shows 37*100/200 = 18%.
						txtPercent.setText(i[0] * 100/gc.getPeople().size() + "%");
						txtNumber.setText(i[0] + "/" + gc.getPeople().size());
						txtNameFile.setText(String.valueOf(nameFile));
					});
                    insertGedcomPerson2SQL(false, gc, nameFile, db, P);
				}
			
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Flattens one GEDCOM person into a Persons row keyed by tree name and person ID. With
	 * deletePerson true, an existing row for that ID is replaced. Fields start as empty strings,
	 * and the count queries treat '' as absent.
	 */
	void insertGedcomPerson2SQL(boolean deletePerson, Gedcom gc, String nameFile, SQLiteDatabase db, Person P){
		// Every field starts as '', so a column holds NULL only when a GEDCOM getter used below
		// returns null.
		String strIDOsoba = "", strIme = "", strIDOca = "", strIDMajke = "", strVencan = "",
				strIDSupruznika = "", strMestoStanovanja = "", strDatumRodjenja = "", strMestoRodjenja = "", strMrtav = "", strDatumSmrti = "", strMestoSmrti = "",
				strDatumSahrane = "", strMestoSahrane = "", strFotoLink = "", strMestoVencanja = "", strDatumVencanja = "", strDatumRazvoda = "", strPol = "", strPrezime = "",
				strPrezimeNakon = "", strNapomena = "", strAlias = "", strNameBirth = "", strNameMaiden = "", strNameMarried = "", strNadimak = "";
		ContentValues cv = new ContentValues();
		
		try {
			// The bulk import passes false, because it has already cleared the whole tree.
			if (deletePerson)
				db.delete(GlobalBarSQL.Persons, colNazivRodoslova + " =? AND " + colIDOsoba + " =? ", new String[]{nameFile, P.getId()});

			//Name
			strIDOsoba = P.getId();
			// Names are read only for a person with a non-empty ID and at least one name.
			if (strIDOsoba != null && strIDOsoba.isEmpty() == false && P.getNames().isEmpty() == false) {
				for (Name E : P.getNames()) {
					if (E.getType() == null || E.getType().isEmpty()) {
						// Each untyped name takes the display value of the first name. For 'John
						// /Smith/' the regex removes the slashed part, giving Ime 'John', and the
						// text between the first and the last slash gives Prezime 'Smith'. With
						// fewer than two slashes Prezime stays ''.
						String s = P.getNames().get(0).getDisplayValue();
						strIme = s.replaceAll("/.*?/", "").trim();
						if (s.indexOf('/') < s.lastIndexOf('/'))
							strPrezime = s.substring((s.indexOf('/') + 1), s.lastIndexOf('/')).trim();
					}
					
					// Later names overwrite earlier ones, so with several names the last married
					// name, nickname and alias found win.
					if (E.getMarriedName() != null)
						strPrezimeNakon = E.getMarriedName();

					if (E.getNickname() != null)
						strNadimak = E.getNickname();

					if (E.getAkaTag() != null)
						strAlias = E.getAka();
				
					// Typed names fill the birth, maiden and married columns from the raw value,
					// and the type must be lower case to match.
					if (E.getType() != null && E.getType().equals("birth")) //birth
						strNameBirth = E.getValue();
			
					if (E.getType() != null && E.getType().equals("maiden")) //maiden
						strNameMaiden = E.getValue();
				
					if (E.getType() != null && E.getType().equals("married")) //married
						strNameMarried = E.getValue();
				}
			}

			//Events
			for (EventFact E : P.getEventsFacts()) {
				//Pol
				if (E.getTag() != null  &&  E.getTag().equals("SEX")) {
					// M and F are kept. Any other SEX value, or none, is stored as M.
					switch (String.valueOf(E.getValue())) {
						case "M":
							strPol = E.getValue();
							break;
						case "F":
							strPol = E.getValue();
							break;
						default:
							strPol = "M";
							break;
					}
				}
				
				//birth
				if (E.getTag().equals("BIRT")){
					// For a repeated BIRT, DEAT or BURI event, the last one's date and place win.
					// Dates are turned into yyyyMMdd text, which lets the birthday query slice out
					// the month and day.
					if (E.getDate() != null)
						strDatumRodjenja = GlobalBarDateTime.getFormatDate4String_yyyyMMdd(E.getDate().trim(), "");
					if (E.getPlace() != null)
						strMestoRodjenja = E.getPlace().trim();
				}

				//resi
				if (E.getTag().equals("RESI"))
					if (E.getPlace() != null)
						strMestoStanovanja = E.getPlace().trim();

				//death
				if (E.getTag().equals("DEAT")){
					if (E.getDate() != null)
						strDatumSmrti = GlobalBarDateTime.getFormatDate4String_yyyyMMdd(E.getDate().trim(), "");
					if (E.getPlace() != null)
						strMestoSmrti = E.getPlace().trim();
					// A death or a burial marks the person dead even when no date is given, and
					// getDeadCountSQL counts that through Mrtav.
					strMrtav = "1";
				}

				//buri
				if (E.getTag().equals("BURI")){
					if (E.getDate() != null)
						strDatumSahrane = GlobalBarDateTime.getFormatDate4String_yyyyMMdd(E.getDate().trim(), "");
					if (E.getPlace() != null)
						strMestoSahrane = E.getPlace().trim();
					strMrtav = "1";
				}
			}

			//IDOca, IDMajke
			for (Family F : P.getParentFamilies(gc)) {
				// Across all parent families, the last husband and the last wife found win.
				for (Person P2 : F.getHusbands(gc))
					strIDOca = P2.getId();

				for (Person P2 : F.getWives(gc))
					strIDMajke = P2.getId();
			}
			// The first character of the ID is dropped, so I7 becomes 7, and only when an ID was
			// found.
			if (!strIDOca.isEmpty())
				strIDOca = strIDOca.substring(1);
			if (!strIDMajke.isEmpty())
				strIDMajke = strIDMajke.substring(1);
		
			//Vencan
			for (Family F : P.getSpouseFamilies(gc))	{
				// Any MARR or DIV event in any spouse family sets Vencan, and the last family's
				// dates and place win.
				for (EventFact E : F.getEventsFacts()) {

						//marr
						if (E.getTag().equals("MARR")) {
							if (E.getDate() != null)
								strDatumVencanja = GlobalBarDateTime.getFormatDate4String_yyyyMMdd(E.getDate().trim(), "");
							if (E.getPlace() != null)
								strMestoVencanja = E.getPlace().trim();
							strVencan = "1";
						}

						//div
						if (E.getTag().equals("DIV")) {
							if (E.getDate() != null)
								strDatumRazvoda = GlobalBarDateTime.getFormatDate4String_yyyyMMdd(E.getDate().trim(), "");
							strVencan = "1";
						}
				}

				// The spouse is taken from the opposite role, which depends on strPol being set by
				// the SEX event read above. With no SEX event strPol stays '' and no spouse ID is
				// stored. Across several families the last spouse found wins.
				switch (strPol) {
					case "M":
						for (Person P2 : F.getWives(gc)) {
							// As with parents, the first character of the spouse's ID is dropped.
							strIDSupruznika = P2.getId().substring(1);
							strVencan = "1";
						}
						break;
					case "F":
						for (Person P2 : F.getHusbands(gc)) {
							strIDSupruznika = P2.getId().substring(1);
							strVencan = "1";
						}
						break;
				}
			}

			//Media
			for (Media E : P.getMedia()) {
				String linkoFoto = E.getFile();
				if (linkoFoto == null || linkoFoto.isEmpty())
					continue;
				if (linkoFoto.isEmpty() == false && E.getPrimary() != null && E.getPrimary().equals("Y")) {
					strFotoLink = linkoFoto;
					break;
				} else
					strFotoLink = linkoFoto;
			}
			// The drive prefix is removed before storing, and getPersone adds it back for links
			// that are neither images nor other URLs or paths.
			if (strFotoLink.startsWith(GlobalBar.urldrivegoogle))
				strFotoLink = strFotoLink.replace(GlobalBar.urldrivegoogle, "");

			//Note
			for (Note E : P.getNotes()) {
				// Each non-empty note is added after a space, so two notes 'a' and 'b' give ' a
				// b', with a leading space.
				String strn = GlobalBarEmpty.okStr(E.getValue());
				if (!strn.isEmpty())
					strNapomena += " " + strn;
			}

			
			cv.put(colNazivRodoslova, nameFile);
			cv.put(colIDOsoba, strIDOsoba);
			cv.put(colIme, strIme);
			cv.put(colPrezime, strPrezime);
			cv.put(colPrezimeNakon, strPrezimeNakon);
			cv.put(colPol, strPol);
			cv.put(colDatumRodjenja, strDatumRodjenja);
			// In these four places '#' becomes a space, while the marriage place is stored as
			// read.
			cv.put(colMestoRodjenja, strMestoRodjenja.replace("#", " "));
			cv.put(colMestoStanovanja, strMestoStanovanja.replace("#", " "));
			cv.put(colMrtav, strMrtav);
			cv.put(colDatumSmrti, strDatumSmrti);
			cv.put(colMestoSmrti, strMestoSmrti.replace("#", " "));
			cv.put(colDatumSahrane, strDatumSahrane);
			cv.put(colMestoSahrane, strMestoSahrane.replace("#", " "));
			cv.put(colIDOca, strIDOca);
			cv.put(colIDMajke, strIDMajke);
			cv.put(colVencan, strVencan);
			cv.put(colIDSupruznika, strIDSupruznika);
			cv.put(colDatumVencanja, strDatumVencanja);
			cv.put(colMestoVencanja, strMestoVencanja);
			cv.put(colDatumRazvoda, strDatumRazvoda);
			cv.put(colFotoLink, strFotoLink);
			cv.put(colNadimak, strNadimak);
			cv.put(colAlias, strAlias);
			cv.put(colNameBirth, strNameBirth);
			cv.put(colNameMaiden, strNameMaiden);
			cv.put(colNameMarried, strNameMarried);
			cv.put(colNapomena, strNapomena);
			
			db.insert(GlobalBarSQL.Persons, null, cv);

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A renamed tree keeps its rows: they move to the new name.
	 */
	void rinominaRodoslov(String vecchio, String nuovo) {
		// The two updates run with no transaction, and each commits on its own.
		ContentValues cv = new ContentValues();
		cv.put(colNazivRodoslova, nuovo);
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(GlobalBarSQL.Persons, cv, colNazivRodoslova + " =? ", new String[] {vecchio});
		db.update(GlobalBarSQL.Rodoslovi, cv, colNazivRodoslova + " =? ", new String[] {vecchio});
	}

	/**
	 * The rows of a tree, its persons and its summary, deleted.
	 */
	void eliminaRodoslov(String nome) {
		// Persons rows go first, then the summary row, each delete on its own.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(GlobalBarSQL.Persons, colNazivRodoslova + " =? ", new String[] {nome});
		db.delete(GlobalBarSQL.Rodoslovi, colNazivRodoslova + " =? ", new String[] {nome});
	}

	/**
	 * An empty nameFile lists every tree, and any other value only that tree's rows. The caller
	 * must close the cursor, and null comes back if the query throws.
	 */
	Cursor getRodoslovi(String nameFile) {
        Cursor cur= null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// IS NOT NULL skips summary rows that have no tree name.
			String str = "SELECT * FROM " + GlobalBarSQL.Rodoslovi + " WHERE " + colNazivRodoslova + " IS NOT NULL ";
			String[] args = null;
			if (!nameFile.isEmpty()) {
				str += " AND " + colNazivRodoslova + " = ? ";
				args = new String[] {nameFile};
			}
			cur = db.rawQuery(str, args); // execute query
		} catch (Exception e) {
			e.getMessage();
		}
		return cur;
	}

	/**
	 * Reads Individui from the summary. With several matching rows, as when nameFile is empty, the
	 * last row's value is returned, and 0 comes back when there is no row or the query fails.
	 */
	int getRodoslovCount(String nameFile) {
        int iReturn = 0;
		try {
			Cursor cur = getRodoslovi(nameFile);
			int cnt = cur.getCount();
			if (cnt > 0) {
				if (cur.moveToFirst()) {
					do {
						iReturn = cur.getInt(cur.getColumnIndex("Individui"));
					} while (cur.moveToNext());
				}
			}
			cur.close();
		} catch (Exception e) {
			e.getMessage();
		}
		return iReturn;
	}

	/**
	 * Same pattern as getRodoslovCount, reading Generazioni.
	 */
	int getGenerazioniCount(String nameFile) {
		int iReturn = 0;
		try {
			Cursor cur = getRodoslovi(nameFile);
			int cnt = cur.getCount();
			if (cnt > 0) {
				if (cur.moveToFirst()) {
					do {
						iReturn = cur.getInt(cur.getColumnIndex("Generazioni"));
					} while (cur.moveToNext());
				}
			}
			cur.close();
		} catch (Exception e) {
			e.getMessage();
		}
		return iReturn;
	}

	/**
	 * Same pattern, reading Media, which counts persons with a photo link.
	 */
	int getMediaCount(String nameFile) {
		int iReturn = 0;
		try {
			Cursor cur = getRodoslovi(nameFile);
			int cnt = cur.getCount();
			if (cnt > 0) {
				if (cur.moveToFirst()) {
					do {
						iReturn = cur.getInt(cur.getColumnIndex("Media"));
					} while (cur.moveToNext());
				}
			}
			cur.close();
		} catch (Exception e) {
			e.getMessage();
		}
		return iReturn;
	}

	/**
	 * Same pattern, reading Female.
	 */
	int getFemaleCount(String nameFile) {
		int iReturn = 0;
		try {
			Cursor cur = getRodoslovi(nameFile);
			int cnt = cur.getCount();
			if (cnt > 0) {
				if (cur.moveToFirst()) {
					do {
						iReturn = cur.getInt(cur.getColumnIndex("Female"));
					} while (cur.moveToNext());
				}
			}
			cur.close();
		} catch (Exception e) {
			e.getMessage();
		}
		return iReturn;
	}

	/**
	 * Same pattern, reading Male.
	 */
	int getMaleCount(String nameFile) {
		int iReturn = 0;
		try {
			Cursor cur = getRodoslovi(nameFile);
			int cnt = cur.getCount();
			if (cnt > 0) {
				if (cur.moveToFirst()) {
					do {
						iReturn = cur.getInt(cur.getColumnIndex("Male"));
					} while (cur.moveToNext());
				}
			}
			cur.close();
		} catch (Exception e) {
			e.getMessage();
		}
		return iReturn;
	}

	/**
	 * Same pattern, reading Dead.
	 */
	int getDeadCount(String nameFile) {
		int iReturn = 0;
		try {
			Cursor cur = getRodoslovi(nameFile);
			int cnt = cur.getCount();
			if (cnt > 0) {
				if (cur.moveToFirst()) {
					do {
						iReturn = cur.getInt(cur.getColumnIndex("Dead"));
					} while (cur.moveToNext());
				}
			}
			cur.close();
		} catch (Exception e) {
			e.getMessage();
		}
		return iReturn;
	}

	/**
	 * Same pattern, reading Alive.
	 */
	int getAliveCount(String nameFile) {
		int iReturn = 0;
		try {
			Cursor cur = getRodoslovi(nameFile);
			int cnt = cur.getCount();
			if (cnt > 0) {
				if (cur.moveToFirst()) {
					do {
						iReturn = cur.getInt(cur.getColumnIndex("Alive"));
					} while (cur.moveToNext());
				}
			}
			cur.close();
		} catch (Exception e) {
			e.getMessage();
		}
		return iReturn;
	}

	/**
	 * Same pattern, reading Families, taken from the GEDCOM at import.
	 */
	int getFamiliesCount(String nameFile) {
		int iReturn = 0;
		try {
			Cursor cur = getRodoslovi(nameFile);
			int cnt = cur.getCount();
			if (cnt > 0) {
				if (cur.moveToFirst()) {
					do {
						iReturn = cur.getInt(cur.getColumnIndex("Families"));
					} while (cur.moveToNext());
				}
			}
			cur.close();
		} catch (Exception e) {
			e.getMessage();
		}
		return iReturn;
	}

	/**
	 * Counts the tree's Persons rows directly rather than reading the stored summary;
	 * insertGedcomRodoslov2SQL uses these ...CountSQL methods to fill that summary. COUNT() with
	 * no argument counts rows like COUNT(*).
	 */
	int getIndividuiCountSQL(String nameFile) {
        int iReturn = 0;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			String str = "SELECT COUNT() AS Count FROM " + GlobalBarSQL.Persons + " WHERE " + colNazivRodoslova + " = ?";
			Cursor cur = db.rawQuery(str, new String[] {nameFile}); // execute query
			int cnt = cur.getCount();
			if (cnt > 0) {
				if (cur.moveToFirst()) {
					do {
						iReturn = cur.getInt(cur.getColumnIndex("Count"));
					} while (cur.moveToNext());
				}
			}
			cur.close();
		} catch (Exception e) {
			e.getMessage();
		}
		return iReturn;
	}

	int getFemaleCountSQL(String nameFile) {
        int iReturn = 0;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// Only rows whose Pol is 'F' count here. An empty Pol, of a person without SEX, matches
			// neither this query nor the male one.
			String str = "SELECT COUNT() AS Count FROM " + GlobalBarSQL.Persons + " WHERE " + colNazivRodoslova + " = ? AND (" + colPol + " = 'F') ";
			Cursor cur = db.rawQuery(str, new String[] {nameFile}); // execute query
			int cnt = cur.getCount();
			if (cnt > 0) {
				if (cur.moveToFirst()) {
					do {
						iReturn = cur.getInt(cur.getColumnIndex("Count"));
					} while (cur.moveToNext());
				}
			}
			cur.close();
		} catch (Exception e) {
			e.getMessage();
		}
		return iReturn;
	}

	/**
	 * 'M' also covers persons whose SEX value was neither M nor F, since the import stores those
	 * as M.
	 */
	int getMaleCountSQL(String nameFile) {
        int iReturn = 0;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			String str = "SELECT COUNT() AS Count FROM " + GlobalBarSQL.Persons + " WHERE " + colNazivRodoslova + " = ? AND (" + colPol + " = 'M') ";
			Cursor cur = db.rawQuery(str, new String[] {nameFile}); // execute query
			int cnt = cur.getCount();
			if (cnt > 0) {
				if (cur.moveToFirst()) {
					do {
						iReturn = cur.getInt(cur.getColumnIndex("Count"));
					} while (cur.moveToNext());
				}
			}
			cur.close();
		} catch (Exception e) {
			e.getMessage();
		}
		return iReturn;
	}

	/**
	 * A person counts as dead with a death date or a Mrtav flag, so a burial alone also counts,
	 * because it sets Mrtav.
	 */
	int getDeadCountSQL(String nameFile) {
        int iReturn = 0;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			String str = "SELECT COUNT() AS Count FROM " + GlobalBarSQL.Persons + " WHERE " + colNazivRodoslova + " = ? AND (" + colDatumSmrti + " != '' OR " + colMrtav + " != '') ";
			Cursor cur = db.rawQuery(str, new String[] {nameFile}); // execute query
			int cnt = cur.getCount();
			if (cnt > 0) {
				if (cur.moveToFirst()) {
					do {
						iReturn = cur.getInt(cur.getColumnIndex("Count"));
					} while (cur.moveToNext());
				}
			}
			cur.close();
		} catch (Exception e) {
			e.getMessage();
		}
		return iReturn;
	}

	int getAliveCountSQL(String nameFile) {
        int iReturn = 0;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// Alive is the negation of the dead condition. A row whose two columns are both NULL
			// makes the condition NULL and falls in neither count, but insertGedcomPerson2SQL
			// starts both as ''.
			String str = "SELECT COUNT() AS Count FROM " + GlobalBarSQL.Persons + " WHERE " + colNazivRodoslova + " = ? AND NOT (" + colDatumSmrti + " != '' OR " + colMrtav + " != '') ";
			Cursor cur = db.rawQuery(str, new String[] {nameFile}); // execute query
			int cnt = cur.getCount();
			if (cnt > 0) {
				if (cur.moveToFirst()) {
					do {
						iReturn = cur.getInt(cur.getColumnIndex("Count"));
					} while (cur.moveToNext());
				}
			}
			cur.close();
		} catch (Exception e) {
			e.getMessage();
		}
		return iReturn;
	}

	int getMediaCountSQL(String nameFile) {
        int iReturn = 0;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// Counts persons with a stored photo link, which is at most one per row, not the
			// number of media files.
			String str = "SELECT COUNT() AS Count FROM " + GlobalBarSQL.Persons + " WHERE " + colNazivRodoslova + " = ? AND "	+ colFotoLink + " != '' ";
			Cursor cur = db.rawQuery(str, new String[] {nameFile}); // execute query
			int cnt = cur.getCount();
			if (cnt > 0) {
				if (cur.moveToFirst()) {
					do {
						iReturn = cur.getInt(cur.getColumnIndex("Count"));
					} while (cur.moveToNext());
				}
			}
			cur.close();
		} catch (Exception e) {
			e.getMessage();
		}
		return iReturn;
	}

	/**
	 * Builds Person objects for the birthday list, each with an ID, one name, birth and death
	 * events and a month-day key. If the query throws, the list is returned as far as it was
	 * built.
	 */
	List<Person> getRodjendanList(String nameFile) {
        List<Person> prl = new ArrayList<>();
		Name nl;
		Person P;
		EventFact F;

		try {
			SQLiteDatabase db = this.getReadableDatabase();
			
			// The query reads DatumRodjenja as yyyyMMdd. For "19850314", substr(5,4) gives "0314",
			// month "03" and day "14". Rows match for the rest of this month from today, or any
			// day of next month, and are sorted nearest first, as the person list's birthday order.
			String str = "SELECT *" + ", substr(" + colDatumRodjenja + ",5,4) AS Fax " + " FROM " + GlobalBarSQL.Persons + " WHERE " + colNazivRodoslova + " = ?"
						+ " AND ((substr(" + colDatumRodjenja + ",5,2) = strftime('%m', date('now'))  AND substr(" + colDatumRodjenja + ",7,2) >= strftime('%d', date('now')))" 
									+ " OR substr(" + colDatumRodjenja + ",5,2) = strftime('%m', DateTime('Now', 'LocalTime', '+1 Month'))" + ")" 
						+ " ORDER BY " + AnagrafeSQL.ordineSQL(-14) + " LIMIT 100 ";
			// For month 12, '+1 Month' yields 01, so the window carries on into January of the
			// next year.
			Cursor cur = db.rawQuery(str, new String[] {nameFile}); // execute query

			int cnt = cur.getCount();
			if (cnt > 0) {
				if (cur.moveToFirst()) {
					do {
						P = new Person();

						String strIDOsoba = cur.getString(cur.getColumnIndex(colIDOsoba));
						P.setId(strIDOsoba);
						
						String strIme = cur.getString(cur.getColumnIndex(colIme));
						String strPrezime = cur.getString(cur.getColumnIndex(colPrezime));
						// Rebuilt in GEDCOM form with the surname between slashes, so Ime 'John'
						// and Prezime 'Smith' give 'John /Smith/'.
						String sImePrezime = strIme + " /" + strPrezime + "/";
						if (P.getNames().isEmpty() == true) {
							nl = new Name();
							nl.setValue(sImePrezime);
							nl.setType(null);
							nl.setTypeTag("TYPE");
							List<Name> l1 = new ArrayList<>();
							l1.add(nl);
							P.setNames(l1);
						} else {
							P.getNames().get(0).setValue(sImePrezime);
							P.getNames().get(0).setType(null);
							P.getNames().get(0).setTypeTag("TYPE");
						}

						String strPrezimeNakon = cur.getString(cur.getColumnIndex(colPrezimeNakon));
						// A married surname also fills the given-name and surname parts of the
						// first name.
						if (strPrezimeNakon.isEmpty()) {
							P.getNames().get(0).setMarriedName(null);
							P.getNames().get(0).setType(null);
						} else {
							P.getNames().get(0).setMarriedName(strPrezimeNakon);
							P.getNames().get(0).setTypeTag("TYPE");
							P.getNames().get(0).setMarriedNameTag("_MARNM");
							P.getNames().get(0).setGiven(strIme);
							P.getNames().get(0).setSurname(strPrezime);
						}
						
						boolean blNadimak = false;
						String strNadimak = cur.getString(cur.getColumnIndex(colNadimak));
						// A name that already has a nickname takes the stored one, or loses it
						// when the column is ''. With no such name, the first name gets a
						// non-empty nickname.
						for (Name E : P.getNames()) {
							if (E.getNickname() != null) {
								if (strNadimak.isEmpty())
									E.setNickname(null);
								else
									E.setNickname(strNadimak);
							
								blNadimak = true;
							}
						}
						if(blNadimak == false && strNadimak.isEmpty() == false)
							P.getNames().get(0).setNickname(strNadimak);
						
						Set<Name> nn = new HashSet<>();
						P.getNames().addAll(nn);

						String strDatumRodjenja = cur.getString(cur.getColumnIndex(colDatumRodjenja));
						// Only a non-empty date creates the event, and GetDateTimeFormat_ddMMyyyy
						// turns the stored yyyyMMdd text back into the display form.
						if (strDatumRodjenja.isEmpty() == false) {
							strDatumRodjenja = GlobalBarDateTime.GetDateTimeFormat_ddMMyyyy(strDatumRodjenja); 
							F = new EventFact();
							F.setTag("BIRT"); 
							F.setDate(strDatumRodjenja); 
							Evento.ripulisciTag(F);
							P.addEventFact(F);
						}

						String strDatumSmrti = cur.getString(cur.getColumnIndex(colDatumSmrti));
						if (strDatumSmrti.isEmpty() == false) {
							strDatumSmrti = GlobalBarDateTime.GetDateTimeFormat_ddMMyyyy(strDatumSmrti); 
							F = new EventFact();
							F.setTag("DEAT"); 
							F.setDate(strDatumSmrti); 
							Evento.ripulisciTag(F);
							P.addEventFact(F);
						}

						// The month-day key, such as '0314', is carried on the Person in its fax
						// field.
						String strFax = cur.getString(cur.getColumnIndex("Fax"));
						P.setFax(strFax);

						prl.add(P);
					} while (cur.moveToNext());
				}
			}
			cur.close();
		} catch (Exception e) {
			e.getMessage();
		}
		
		return prl;
	}

	/**
	 * Turns each row of getPersonDB into a Person through getPersone, and a row with an empty ID
	 * adds null. If getPersonDB returns null, the exception is caught and the list comes back
	 * empty.
	 */
	List<Person> getPersonList(String nameFile, String strFind, String strOrder) {
        List<Person> prl = new ArrayList<>();
		try {
			Cursor cur = getPersonDB(nameFile, strFind, strOrder);
			int cnt = cur.getCount();
			if (cnt > 0) {
				if (cur.moveToFirst()) {
					do {
						prl.add(getPersone(
								cur.getString(cur.getColumnIndex(colIDOsoba)),
								cur.getString(cur.getColumnIndex(colIme)), 
								cur.getString(cur.getColumnIndex(colPrezime)),
								cur.getString(cur.getColumnIndex(colPrezimeNakon)),
								cur.getString(cur.getColumnIndex(colDatumRodjenja)),
								cur.getString(cur.getColumnIndex(colMestoRodjenja)),
								cur.getString(cur.getColumnIndex(colMestoStanovanja)),
								cur.getString(cur.getColumnIndex(colPol)),
								cur.getString(cur.getColumnIndex(colDatumSmrti)),
								cur.getString(cur.getColumnIndex(colMestoSmrti)),
								cur.getString(cur.getColumnIndex(colDatumSahrane)),
								cur.getString(cur.getColumnIndex(colMestoSahrane)),
								cur.getString(cur.getColumnIndex(colFotoLink)), 
								cur.getString(cur.getColumnIndex(colMrtav)),
								cur.getString(cur.getColumnIndex(colNadimak)), 
								cur.getString(cur.getColumnIndex(colAlias)),
								cur.getString(cur.getColumnIndex(colNameBirth)),
								cur.getString(cur.getColumnIndex(colNameMaiden)), 
								cur.getString(cur.getColumnIndex(colNameMarried)),
								cur.getString(cur.getColumnIndex(colNapomena))));						
					} while (cur.moveToNext());
				}
			}
			cur.close();
		} catch (Exception e) {
			e.getMessage();
		}
		return prl;
	}

	/**
	 * Selects one tree's rows, optionally filtered and sorted. The caller must close the cursor,
	 * and null comes back if the query throws.
	 */
	Cursor getPersonDB(String nameFile, String strFind, String strOrder) {
        Cursor cur = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			List<String> args = new ArrayList<>();
			String str = "SELECT * FROM " + GlobalBarSQL.Persons + " WHERE " + colNazivRodoslova + " = ?";
			args.add(nameFile);
			// The search text is bound five times, once per column, and matched as a substring
			// with LIKE, which in SQLite ignores ASCII case. A '%' or '_' in the search text still
			// acts as a wildcard.
			if (!strFind.isEmpty())
			{
				str += " AND (";
				str += "" + colIme + " LIKE '%' || ? || '%'";
				args.add(strFind);
				str += " OR " + colPrezime + " LIKE '%' || ? || '%'";
				args.add(strFind);
				str += " OR " + colPrezimeNakon + " LIKE '%' || ? || '%'";
				args.add(strFind);
				str += " OR " + colNadimak + " LIKE '%' || ? || '%'";
				args.add(strFind);
				str += " OR " + colIDOsoba + " LIKE '%' || ? || '%'";
				args.add(strFind);
				str += " )";				
			}
			// strOrder goes into the SQL as text rather than as a bound value, so it must be a
			// valid ORDER BY expression such as a column name.
			if (!strOrder.isEmpty())
				str += " ORDER BY " + strOrder;
			cur = db.rawQuery(str, args.toArray(new String[0])); // execute query
		} catch (Exception e) {
			e.getMessage();
		}
		return cur;
	}

	/**
	 * Rebuilds a GEDCOM Person from one row's values. An empty ID yields null, a null ID throws
	 * inside the try and also yields null, and a later exception returns the Person as built so
	 * far. Each section updates a matching name or event or adds a new one, and most remove it or
	 * add nothing when the value is empty.
	 */
	static Person getPersone(String strIDOsoba, String strIme, String strPrezime, String strPrezimeNakon, String strDatumRodjenja,
			String strMestoRodjenja, String strMestoStanovanja, String strPol, String strDatumSmrti, String strMestoSmrti,
			String strDatumSahrane, String strMestoSahrane, String strFotoLink, String strMrtav, String strNadimak, String strAlias, 
			String strNameBirth, String strNameMaiden, String strNameMarried, String strNapomena) {
        Person P = null;
		Name nl;
		EventFact F;
		Note N;
		String strIS = "";
		
		try {
			if (strIDOsoba.equals("") == false) {
				//Person
				P = new Person();
				P.setId(strIDOsoba);
				
				// The main name in GEDCOM form; the typed names below are extra Name entries added
				// next to it.
				strIS = strIme + " /" + strPrezime + "/";
				if (P.getNames().isEmpty() == true) {
					nl = new Name();
					nl.setValue(strIS);
					nl.setType(null);
					nl.setTypeTag("TYPE");
					List<Name> l1 = new ArrayList<>();
					l1.add(nl);
					P.setNames(l1);
				} else {
					P.getNames().get(0).setValue(strIS);
					P.getNames().get(0).setType(null);
					P.getNames().get(0).setTypeTag("TYPE");
				}

				if (strPrezimeNakon.isEmpty()) {
					P.getNames().get(0).setMarriedName(null);
					P.getNames().get(0).setType(null);
				} else {
					P.getNames().get(0).setMarriedName(strPrezimeNakon);
					P.getNames().get(0).setTypeTag("TYPE");
					P.getNames().get(0).setMarriedNameTag("_MARNM");
					P.getNames().get(0).setGiven(strIme);
					P.getNames().get(0).setSurname(strPrezime);
				}
				
				boolean blNadimak = false;
				boolean blAlias = false;
				boolean blNameBirth = false;
				boolean blNameMaiden = false;
				boolean blNameMarried = false;
				// Typed names already present are updated in place, or get a null value when their
				// column is ''. The flags record which types were found, so the block below adds
				// only the others.
				for (Name E : P.getNames()) {
					if (E.getNickname() != null) {
						if (strNadimak.isEmpty())
							E.setNickname(null);
						else
							E.setNickname(strNadimak);
					
						blNadimak = true;
					}

					if (E.getType() != null  &&  E.getType().equals("maiden")) {
						if (strNameMaiden.isEmpty())
							E.setValue(null);
						else
						{
							E.setValue(strNameMaiden);
							E.setTypeTag("TYPE");
						}

						blNameMaiden = true;
					}

					if (E.getType() != null  &&  E.getType().equals("birth")) {
						if (strNameBirth.isEmpty())
							E.setValue(null);
						else
						{
							E.setValue(strNameBirth);
							E.setTypeTag("TYPE");
						}
						
						blNameBirth = true;
					}

					if (E.getType() != null  &&  E.getType().equals("aka")) {
						if (strAlias.isEmpty())
							E.setValue(null);
						else
						{
							E.setValue(strAlias);
							E.setTypeTag("TYPE");
						}						
						blAlias = true;
					}

					if (E.getType() != null  &&  E.getType().equals("married")) {
						if (strPrezimeNakon.isEmpty())
							E.setValue(null);
						else
						{
							E.setValue(strPrezimeNakon);
							E.setTypeTag("TYPE");
						}

						blNameMarried = true;
					}
				}
				if(blNadimak == false && strNadimak.isEmpty() == false)
					P.getNames().get(0).setNickname(strNadimak);
				
				// New names go into a set and are added after the loop, so the list is not changed
				// while it is being iterated. The married name takes its value from PrezimeNakon.
				Set<Name> nn = new HashSet<>();
				if (blAlias == false && strAlias.isEmpty() == false) {
					nl = new Name();
					nl.setValue(strAlias);
					nl.setType("aka");
					nl.setAka(strAlias);
					nl.setTypeTag("TYPE");
					nl.setAkaTag("AKA");
					nn.add(nl);
				}
				if (blNameBirth == false && strNameBirth.isEmpty() == false) {
					nl = new Name();
					nl.setValue(strNameBirth);
					nl.setType("birth");
					nl.setTypeTag("TYPE");
					nn.add(nl);
				}
				if (blNameMaiden == false && strNameMaiden.isEmpty() == false) {
					nl = new Name();
					nl.setValue(strNameMaiden);
					nl.setType("maiden");
					nl.setTypeTag("TYPE");
					nn.add(nl);
				}
				if (blNameMarried == false && strPrezimeNakon.isEmpty() == false) {
					nl = new Name();
					nl.setValue(strPrezimeNakon);
					nl.setType("married");
					nl.setTypeTag("TYPE");
					nn.add(nl);
				}
				P.getNames().addAll(nn);

				// Sex is written only when Pol is non-empty, by updating an existing SEX fact or
				// adding one, and aggiornaRuoliConiugali then runs on the Person.
				if (!"".equals(strPol)) {
					boolean blSEX = true;
					for (EventFact E : P.getEventsFacts()) {
						if (E.getTag().equals("SEX")) {
							blSEX = false;
							E.setValue(strPol);
						}
					}
					if (blSEX) {
						F = new EventFact();
						F.setTag("SEX");
						F.setValue(strPol);
						P.addEventFact(F);
					}
					IndividuoEventi.aggiornaRuoliConiugali(P);
				}

				//strDatumRodjenja
				strDatumRodjenja = GlobalBarDateTime.GetDateTimeFormat_ddMMyyyy(strDatumRodjenja); 
				// An existing BIRT takes both values as given, even empty ones, and a new BIRT is
				// added only when the date or the place is non-empty.
				boolean blBirth = false;
				for (EventFact E : P.getEventsFacts()) {
					if (E.getTag().equals("BIRT")) {
						blBirth = true;
						E.setDate(strDatumRodjenja); 
						E.setPlace(strMestoRodjenja); 
						Evento.ripulisciTag(E);
					}
				}
				if (!blBirth && (!strDatumRodjenja.isEmpty() || !strMestoRodjenja.isEmpty())) {
					F = new EventFact();
					F.setTag("BIRT"); 
					F.setDate(strDatumRodjenja); 
					F.setPlace(strMestoRodjenja); 
					Evento.ripulisciTag(F);
					P.addEventFact(F);
				}

				//strMestoStanovanja
				boolean blResi = false;
				// The first RESI is updated, or removed when the place is empty. The break right
				// after the removal ends the loop before the list is iterated again.
				for (EventFact E : P.getEventsFacts()) {
					if (E.getTag().equals("RESI")) {
						if (strMestoStanovanja.isEmpty())
							P.getEventsFacts().remove(E);
						else
						{
							E.setPlace(strMestoStanovanja); 
							Evento.ripulisciTag(E);						
						}
						blResi = true;
						break;
					}
				}
				if (!blResi && !strMestoStanovanja.isEmpty()) {
					F = new EventFact();
					F.setTag("RESI"); 
					F.setPlace(strMestoStanovanja); 
					Evento.ripulisciTag(F);
					P.addEventFact(F);
				}

				//strMrtav, strDatumSmrti, strMestoSmrti
				strDatumSmrti = GlobalBarDateTime.GetDateTimeFormat_ddMMyyyy(strDatumSmrti); 
				// A DEAT event exists when the dead flag, the date or the place is set, so Mrtav
				// '1' alone gives a DEAT with an empty date and place.
				boolean blDeath = false;
				for (EventFact E : P.getEventsFacts()) {
					if (E.getTag().equals("DEAT")) {
						if (strMrtav.isEmpty() && strMestoSmrti.isEmpty() && strDatumSmrti.isEmpty())
							P.getEventsFacts().remove(E);
						else
						{
							E.setDate(strDatumSmrti); 
							E.setPlace(strMestoSmrti); 
							Evento.ripulisciTag(E);
						}
						blDeath = true;
						break;
					}
				}
				if (!blDeath && (strMrtav.isEmpty() == false || strDatumSmrti.isEmpty() == false || strMestoSmrti.isEmpty() == false)) {
					F = new EventFact();
					F.setTag("DEAT"); 
					F.setDate(strDatumSmrti); 
					F.setPlace(strMestoSmrti); 
					Evento.ripulisciTag(F);
					P.addEventFact(F);
				}

				//strDatumSahrane
				strDatumSahrane = GlobalBarDateTime.GetDateTimeFormat_ddMMyyyy(strDatumSahrane); 
				// An existing BURI is updated, or removed when its date and place are both empty,
				// and the break ends the loop right after.
				for (EventFact E : P.getEventsFacts()) {
					if (E.getTag().equals("BURI")) {
						if (strMestoSahrane.isEmpty() && strDatumSahrane.isEmpty())
							P.getEventsFacts().remove(E);
						else
						{
							E.setDate(strDatumSahrane); 
							E.setPlace(strMestoSahrane); 
							Evento.ripulisciTag(E);
						}
						break;
					}
				}
				if (strDatumSahrane.isEmpty() == false || strMestoSahrane.isEmpty() == false) {
					F = new EventFact();
					F.setTag("BURI"); 
					F.setDate(strDatumSahrane); 
					F.setPlace(strMestoSahrane); 
					Evento.ripulisciTag(F);
					P.addEventFact(F);
				}

				//strFotoLink
				String strFoto = strFotoLink;
				// An empty link, a full URL, a '/data' path, a data URI or a drive-prefixed link
				// is used as stored. Any other name that guessContentTypeFromName maps to an image
				// type, such as 'photo.jpg' to image/jpeg, becomes a file in the app's Foto
				// folder, and anything else gets the drive prefix back.
				if(strFotoLink.isEmpty() == false && !strFotoLink.startsWith(GlobalBar.urldrivegoogle) && !strFotoLink.startsWith("http:") && !strFotoLink.startsWith("https:") && !strFotoLink.startsWith("/data") && !strFotoLink.startsWith("data:image")){
					String typ = URLConnection.guessContentTypeFromName(strFotoLink);
					if(typ != null && typ.startsWith("image/")){
						strFoto = GlobalBar.DB_PATH + GlobalBar.dirMyFiles + "/Foto/" + strFotoLink;							
					} else {	
						strFoto = GlobalBar.urldrivegoogle + strFotoLink;
					}
				}
				// Every media entry loses its primary flag, and the one whose file equals the
				// resolved link gets 'Y'. When none matches, a new primary media entry is added.
				if(strFoto.isEmpty() == false){
					boolean blMedia = true;
					for (Media E : P.getMedia()) {
						String pLink = E.getFile();
						E.setPrimary(null);
						if(pLink.equals(strFoto) == true){
							E.setPrimary("Y");
							blMedia = false;
						}
					}
					if(blMedia == true){
						Media m = new Media();
						m.setPrimary("Y");
						m.setFile(strFoto);
						m.setFileTag("FILE");
						P.addMedia(m);
					}
				}
				
				//strNapomena
				if (strNapomena.isEmpty() == false) {
					// The whole Napomena text becomes a single note, including the leading space
					// written at import.
					N = new Note();
					N.setValue(strNapomena);
					P.addNote(N);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return P;
	}
	
	/**
	 * Rebuilds the current GEDCOM from a tree's Persons rows in five passes over one cursor, so
	 * every person exists before any link to them is made. Pass 1 saves each person and collects
	 * their IDs in GlobalBar.pIDarr, pass 3 links parents and pass 4 links spouses. Passes 2 and 5
	 * save nothing but still move the progress on. Afterwards the tree is indexed, its media
	 * found, its root stored in a new preferences entry, and the JSON saved before and after the
	 * marriage details.
	 */
	void SQL2GEDCOM(String nameFile, ProgressBar pb, TextView txtPercent, TextView txtNumber, TextView txtNameFile) {

		// pp goes to salvaParent and salvaSpouse and is replaced by what each returns, which
		// carries state across passes 3 and 4.
		HashSet pp = new HashSet<>();
		int[] i = {0};
		try {
			Cursor cur = GlobalBarSQL.db.getPersonDB(nameFile, "", ""); // execute query

			int cnt = cur.getCount();
			if (cnt > 0) {
				// Five steps per row: with 40 rows the bar runs to 200 and the text to '200/200'.
				pb.setMax(cnt*5);
				// Reset here and refilled by pass 1 as a list of IDs, each followed by ';'.
				GlobalBar.pIDarr = "";
				ServiceCallGedcom.obrisiPersAll();
				for (int ii=1; ii<=5; ii++) {
					String str = "";
					// Each pass rewinds the cursor, and cnt > 0 ensures there is a first row.
					cur.moveToFirst();
					int ic = 0;
					do {
							i[0] += 1;
							GlobalBarSQL.handler.post(() -> {
								pb.setProgress(i[0]);
								txtPercent.setText(i[0] * 100 / (5 * cnt) + "%");
								txtNumber.setText(i[0] + "/" + 5 * cnt);
								txtNameFile.setText(nameFile);
							});
						    //1-persone, 3-parent, 4-spose 
						    str = cur.getString(cur.getColumnIndex(colIDOsoba));
							boolean blPerson = false;
							if (ii == 1) {
								if (str.isEmpty() == false) {
									if (!str.startsWith("I"))
										str = "I" + str;
									GlobalBar.pIDarr += str + ";";
									blPerson = true;
								}
							} else if (ii == 2) {
								// nothing is saved in this pass
							} else if (ii==3 || ii==4) {
								if (str.isEmpty() == false) {
									if (!str.startsWith("I"))
										str = "I" + str;
									blPerson = true;						
								} 
							} else
								blPerson = true;						
							
							if (blPerson) {
								String strIme = cur.getString(cur.getColumnIndex(colIme));
								String strPrezime = cur.getString(cur.getColumnIndex(colPrezime));
								String strPrezimeNakon = cur.getString(cur.getColumnIndex(colPrezimeNakon));
								String strPol = cur.getString(cur.getColumnIndex(colPol));
								String strDatumRodjenja = cur.getString(cur.getColumnIndex(colDatumRodjenja));
								strDatumRodjenja = GlobalBarDateTime.GetDateTimeFormat_ddMMyyyy(strDatumRodjenja);
								String strMestoRodjenja = cur.getString(cur.getColumnIndex(colMestoRodjenja));
								String strMestoStanovanja = cur.getString(cur.getColumnIndex(colMestoStanovanja));
								String strMrtav = cur.getString(cur.getColumnIndex(colMrtav));
								String strDatumSmrti = cur.getString(cur.getColumnIndex(colDatumSmrti));
								strDatumSmrti = GlobalBarDateTime.GetDateTimeFormat_ddMMyyyy(strDatumSmrti); 
								String strMestoSmrti = cur.getString(cur.getColumnIndex(colMestoSmrti));
								String strDatumSahrane = cur.getString(cur.getColumnIndex(colDatumSahrane));
								strDatumSahrane = GlobalBarDateTime.GetDateTimeFormat_ddMMyyyy(strDatumSahrane); 
								String strMestoSahrane = cur.getString(cur.getColumnIndex(colMestoSahrane));
								String strIDOca = cur.getString(cur.getColumnIndex(colIDOca));
								String strIDMajke = cur.getString(cur.getColumnIndex(colIDMajke));
								String strIDSupruznika = cur.getString(cur.getColumnIndex(colIDSupruznika));
								String strFotoLink = cur.getString(cur.getColumnIndex(colFotoLink));
								String strNadimak = cur.getString(cur.getColumnIndex(colNadimak));
								String strAlias = cur.getString(cur.getColumnIndex(colAlias));
								String strNameBirth = cur.getString(cur.getColumnIndex(colNameBirth));
								String strNameMaiden = cur.getString(cur.getColumnIndex(colNameMaiden));
								String strNameMarried = cur.getString(cur.getColumnIndex(colNameMarried));
								String strNapomena = cur.getString(cur.getColumnIndex(colNapomena));
								switch (ii) {
								case 1:
								case 2:
									// ic+1 is the row's 1-based position and cnt the total row
									// count, both passed with each save.
									ServiceCallGedcom.salvaPersone(cnt, ic+1, str, strIme, strPrezime, strPrezimeNakon, strDatumRodjenja, "", strMestoRodjenja, strMestoStanovanja, strPol, 
											strDatumSmrti, "", strMestoSmrti, strDatumSahrane, "", strMestoSahrane, strFotoLink, strMrtav, strNadimak, 
											strAlias, strNameBirth, strNameMaiden, strNameMarried, strNapomena, "");
									break;
								case 3:
									pp = ServiceCallGedcom.salvaParent(pp, cnt, ic+1, str, strIDOca, strIDMajke);
									break;
								case 4:
									pp = ServiceCallGedcom.salvaSpouse(pp, cnt, ic+1, str, strPol, strIDSupruznika);
									break;
								}
							}
					    	ic++;
					} while (cur.moveToNext());		
				}
				// Runs once after all passes, when every person and link exists.
				Globale.gc.createIndexes();
				U.findMedia(Globale.gc, false);
				String radice = U.trovaRadiceSet(Globale.gc, nameFile);
				Armadio.Cassetto cassetto = new Armadio.Cassetto(1, nameFile, null, radice, 0);
				Globale.preferenze.aggiungi(cassetto);
				Globale.preferenze.salva();
				U.salvaJson(true);
				// Marriage details are saved last and need the cursor still open; the cursor is
				// closed only after they are done.
				SQL2GEDCOMMerr(cur); //Married
				U.salvaJson(true);
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * One more pass over the same cursor, rewound here, that saves the spouse ID with the marriage
	 * date, marriage place and divorce date for each row with a non-empty ID. Dates are converted
	 * back with GetDateTimeFormat_ddMMyyyy, as in the earlier passes.
	 */
	private void SQL2GEDCOMMerr(Cursor cur) {
		boolean blPerson = false;
		String str = "";
		try {
			int cnt = cur.getCount();
			// With no rows it calls GlobalBar.closeDialog, and the loop below does nothing.
			if(cnt == 0) GlobalBar.closeDialog();
			cur.moveToFirst();
			for (int i=0; i<cnt; i++) {
			    str = cur.getString(cur.getColumnIndex(colIDOsoba));
				blPerson = false;
				if (str.isEmpty() == false) {
					if (!str.startsWith("I"))
						str = "I" + str;
					blPerson = true;						
				} 
				
				if (blPerson) {
					String strIDSupruznika = cur.getString(cur.getColumnIndex(colIDSupruznika));
					String strDatumVencanja = cur.getString(cur.getColumnIndex(colDatumVencanja));
					strDatumVencanja = GlobalBarDateTime.GetDateTimeFormat_ddMMyyyy(strDatumVencanja);
					String strMestoVencanja = cur.getString(cur.getColumnIndex(colMestoVencanja));
					String strDatumRazvoda = cur.getString(cur.getColumnIndex(colDatumRazvoda));
					strDatumRazvoda = GlobalBarDateTime.GetDateTimeFormat_ddMMyyyy(strDatumRazvoda);
					ServiceCallGedcom.salvaPersoneMarr(cnt, i+1, str, strIDSupruznika, "", strDatumVencanja, "", strMestoVencanja, strDatumRazvoda, "");
				}
			    cur.moveToNext();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
