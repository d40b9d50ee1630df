/*
 * Keeps family trees both as JSON files and as database rows reached through the shared db helper.
 * saveSplitJson and splitPersAll write a tree to disk in parts of CriticPeopleNumber persons, and
 * leggiJson reads the parts back and merges them before apriGedcom makes the result the current
 * tree in Globale. Other helpers delete a tree's files, rows and preference entry, check or repair
 * broken links between persons, families and media, and count generations with a recursive walk
 * that shares genMin and genMax. They also build the birthday and summary texts shown in dialogs
 * and views. AsyncTask classes move the slow steps off the UI thread, and ReplacingInputStream
 * replaces one byte sequence with another while a stream is read.
 */
package selrivan.familymeviewer;

import selrivan.familymeviewer.visita.ListaMedia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.io.FileUtils;
import org.folg.gedcom.model.Change;
import org.folg.gedcom.model.ChildRef;
import org.folg.gedcom.model.DateTime;
import org.folg.gedcom.model.EventFact;
import org.folg.gedcom.model.Family;
import org.folg.gedcom.model.Gedcom;
import org.folg.gedcom.model.Media;
import org.folg.gedcom.model.MediaRef;
import org.folg.gedcom.model.Name;
import org.folg.gedcom.model.ParentFamilyRef;
import org.folg.gedcom.model.Person;
import org.folg.gedcom.model.SpouseFamilyRef;
import org.folg.gedcom.model.SpouseRef;
import org.folg.gedcom.parser.JsonParser;

/**
 * All members shown are static, so the fields below are shared by every caller in the process and
 * keep their values between calls.
 */
public class GlobalBarSQL extends Application {
    
    /**
     * Largest number of persons per part file in saveSplitJson, and the size limit in
     * quanteGenerazioni: a tree with fewer persons is counted in memory, while a tree with this
     * many or more takes its counts from the database. It is a mutable public field, so changing
     * it between two saves changes how many part files the second one writes.
     */
    public static int CriticPeopleNumber = 7000;

    public static boolean PRVIPUT_DN = true;

    public static int DATABASE_VERSION = 3;

    /**
     * Database helper shared by the methods below. leggiJson, birthdayNotifyTapped, scriviDati and
     * quanteGenerazioni use it without a null check, so it has to be set before they run; only
     * eliminateAlberto checks it.
     */
    public static DatabaseHelper db;

    public static String Rodoslovi = "Rodoslovi", Persons = "Persons";

    static Handler handler = new Handler();

    /**
     * One birth event of a person, prepared for the birthday list: the formatted date, the age
     * from getYears, and whether the birthday falls today.
     */
    private static class Birthday {
        Person person;
        String dates;
        int years;
        boolean birthdayistoday;


        public Birthday(Person personA, String datesA, int yearsA, boolean birthdayistodayA) {
            person = personA;
            dates = datesA;
            years = yearsA;
            birthdayistoday = birthdayistodayA;
        }

        /**
         * Builds one HTML entry for the birthday dialog and view. The markup depends on two flags,
         * which gives four styles: today and dead, today and alive, another day and dead, another
         * day and alive. The wrapped date is written back into the dates field before the person's
         * line is added to it.
         */
        public String toString() {
            boolean dead = U.isDead(person);

            if (birthdayistoday) {
                if (dead) {
                    dates = "<b style='font-size:16px'>&#9840;</b><b style='font-size:16px'>&#128516;</b>" +
                            "<font color='red'><b> " + dates + "</b></font>";
                } else {
                    dates = "<b style='font-size:16px'>&#128516;</b>" +
                            "<font color='#148bc1'><b> " + dates + "</b></font>";
                }
            } else {
                if (dead) {
                    dates = "<b style='font-size:16px'>&#9840;</b>" +
                            "<font color='black'><b> " + dates + "</b></font>";
                } else {
                    dates = "<font color='#228B22'><b> " + dates + "</b></font>";
                }
            }

            String result = dates;
            // Dead persons get the U.dueAnniMini text on a third line. Living persons get the age
            // in parentheses, so a person who turns 35 shows the U.epiteto text followed by (35).
            if (dead) {
                String datesTacsina = U.dueAnniMini(person, true);
                result += "<br/>" + U.epiteto(person) + "<br/>" + datesTacsina + "<br/>";
            } else {
                result += "<br/>" + U.epiteto(person) + " (" + years + ")<br/>";
            }
            return (result);
        }
    }


    /**
     * Runs saveSplitJson on a worker thread, because large trees take long to write.
     */
    public static class LongOperationExportJsonBigData extends AsyncTask<String, Void, String> {

        /**
         * Tree handed to saveSplitJson. The save reorders its people list, as splitPersAll
         * describes.
         */
        Gedcom gc2;

        public LongOperationExportJsonBigData(Gedcom gedcom) {
            gc2 = gedcom;
        }


        // run in a worker thread
        protected String doInBackground(String... urls) {
            // An IOException or an OutOfMemoryError is printed and swallowed, and the task returns
            // the empty string either way, so onPostExecute gets the same value after a failed
            // save as after a good one.
            try {
                saveSplitJson(gc2);
            } catch (IOException | OutOfMemoryError e) {
                e.printStackTrace();
            }

            return "";
        }

        // run in UI thread
        protected void onPostExecute(String exported) {
        }
    }


    /**
     * Deletes what is kept on disk for tree id and drops the tree from the preferences. Unlike
     * eliminateAlberto it leaves the database rows in place. It deletes only id.json; the part
     * files id_1.json and onward that leggiJson also reads are not touched here. articoliHref must
     * not be null, because isEmpty is called on it.
     */
    static void eliminateAlbertoSQL(Context context, int id, String articoliHref, boolean salvato) {

        File fileAlb = new File(GlobalBar.DB_PATH, id + ".json");
        fileAlb.delete();
        // The zip named after articoliHref is removed only for tree 1, and only when that name is
        // not empty.
        if (!articoliHref.isEmpty() && id == 1) {
            File file = new File(GlobalBar.DB_PATH + GlobalBar.dirMyFiles, articoliHref + ".zip");
            file.delete();
        }

        // Removes the per-tree folder named after the id under the app's files directory.
        GlobalBar.eliminaFileCartelle(new File(context.getFilesDir(), String.valueOf(id)));

        // If this is the tree stored as the one being opened, the loaded tree in Globale is
        // dropped so it is not used after its files are gone.
        if (Globale.preferenze.idAprendo == id) {
            Globale.gc = null;
        }
        Globale.preferenze.elimina(id);
        GlobalBarTyny.setStringTinyDB("importaGedcomAssets","");
    }

    /**
     * Writes one part file holding the people at positions gruppi*CriticPeopleNumber+1 through
     * (gruppi+1)*CriticPeopleNumber, counting from 1. Everyone else is taken out for the write and
     * put back afterwards. Example with 7000 and 15000 people: part 0 holds 1..7000, part 1 holds
     * 7001..14000, part 2 holds 14001..15000. At or below the limit nothing is removed, and the
     * whole tree goes to the file. A failed write is passed on to the caller.
     */
    static Gedcom splitPersAll(Gedcom gc2, int CriticPeopleNumber, int gruppi, String suffisso) throws IOException {
        try {
            // keeps the list order when the removed persons are added back
            Set PERS = new LinkedHashSet();
            if (gc2.getPeople().size() > CriticPeopleNumber) {
                int i = 0;

                Iterator<Person> it = gc2.getPeople().iterator();
                while (it.hasNext()) {
                    i++;

                    Person pers = it.next();
                    // A person is taken out when it lies after this part's last position, or at or
                    // before its first one. For gruppi 1 with 7000: positions 1..7000 and 14001
                    // onward go out, and 7001..14000 stay.
                    if (i > (gruppi + 1) * CriticPeopleNumber) {
                        PERS.add(pers);
                    }
                    if (i <= CriticPeopleNumber * gruppi) {
                        PERS.add(pers);
                    }
                }
                if (PERS.size() > 0) {
                    gc2.getPeople().removeAll(PERS);
                }
            }

            // The file name uses the fixed id 1 plus the suffix, so the parts land in 1.json,
            // 1_1.json, 1_2.json and so on. These are the names that eliminateJson deletes and
            // leggiJson(1, ...) reads.
            try (PrintWriter out = new PrintWriter(GlobalBar.DB_PATH + "1" + suffisso + ".json")) {
                out.print(new JsonParser().toJson(gc2));
                // PrintWriter does not throw on write errors. checkError is the only place a
                // failed write shows up, and it is turned into an IOException for the caller.
                if (out.checkError())
                    throw new IOException("1" + suffisso + ".json not written");
            } finally {
                // Removed persons are appended after the kept block, also when the write fails.
                // For gruppi > 0 the people list therefore leaves this call in a different order
                // than it entered.
                if (PERS.size() > 0) {
                    gc2.getPeople().addAll(PERS);
                }
            }
        } catch (Exception e) {
            // Exceptions and OutOfMemoryError are printed and thrown again, so saveSplitJson stops
            // at the first part that fails.
            e.printStackTrace();
            throw e;
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
            throw ex;
        }

        // Returns the same tree object that was passed in, with the removed persons added back in
        // the order described above.
        return gc2;

    }

    /**
     * Splits the people of gc2 into files of at most CriticPeopleNumber persons each. Example with
     * 7000 per part and 15000 people: the loop runs for gruppi 0, 1 and 2, and stops when 21000 is
     * no longer below 15000. With no people nothing is deleted and nothing is written. A part that
     * fails ends the save, and the failure is passed on to the caller.
     */
    static void saveSplitJson(Gedcom gc2) throws IOException {
        // c is the part size and i the number of persons. Both are read once, before any part is
        // written.
        int c = CriticPeopleNumber;
        int i = gc2.getPeople().size();
        try {
            int gruppi = 0;

            //ELIMINARE PRIMA DI SALVARE!!!
            if (i > 0) {
                // Old part files are deleted first, so a tree that now needs fewer parts leaves no
                // stale 1_n.json behind for leggiJson to merge. An empty tree skips both the
                // delete and the loop, which leaves the old files as they were.
                eliminateJson();
            }

            // The loop works because each part call puts the kept block first and adds the removed
            // persons back behind it in their old order. So before part g, the first g*c positions
            // hold exactly the persons of the earlier parts, and the rest keep their original
            // order. With 15000 persons, the list is 1..15000 after part 0, then 7001..14000,
            // 1..7000, 14001..15000 after part 1, and it ends as 14001..15000, 7001..14000,
            // 1..7000.
            while (gruppi * c < i ) {

                String suffisso = "";
                // Part 0 has no suffix and goes to 1.json; part n goes to 1_n.json.
                if (gruppi > 0) {
                    suffisso = "_" + gruppi;
                }
                splitPersAll(gc2, c,gruppi,suffisso);
                gruppi++;
            }



        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
            throw ex;
        }

    }

    /**
     * Deletes the part files that saveSplitJson writes: 1.json, then 1_1.json, 1_2.json and
     * onward. It stops at the first numbered file that does not exist, or after 1_499.json, so a
     * gap in the numbering leaves the later files in place. Errors go to GlobalBarError.errorLog
     * and are not thrown.
     */
    static void eliminateJson() {
        try {

            File fil0 = new File(GlobalBar.DB_PATH, "1.json");
            if (fil0.exists()) {
                fil0.delete();
            }
            for(int i=1; i<500; i++){
                File fil = new File(GlobalBar.DB_PATH, "1" + "_" + i + ".json");
                if (fil.exists()) {
                    fil.delete();
                }else{
                    return;
                }

            }


        } catch (Exception ex) {
            GlobalBarError.errorLog( ex.getMessage());
        }
    }


    /**
     * Shows the HTML text birthdaysA in a cancelable dialog titled messageA, with three buttons.
     * The first stores a sort order and, when keyA is given, passes on the person saved by
     * birthdayNotifyTapped and clicks keyA. The second opens the tree browser, and the third only
     * closes the dialog. Any exception while building or showing the dialog is printed.
     */
    static void showMessageBirthday(Activity activityA, View keyA, String messageA, String birthdaysA) {
        try {
            final AlertDialog.Builder alert = new AlertDialog.Builder(activityA);
            alert.setCancelable(true);
            alert.setTitle(messageA);

            alert.setMessage(Html.fromHtml(birthdaysA, Html.FROM_HTML_MODE_LEGACY)); // for versions 7 and above

            alert.setInverseBackgroundForced(true);

            alert.setPositiveButton(R.string.birthdays, (dialog, whichButton) -> {
                dialog.dismiss();
                String cassetto = U.getCassettoNome();
                // The sort order is stored per mode and drawer name, under both the ordine key and
                // the ordineForce key, with the value -14.
                final String PREF = "ordine" + GlobalBar.mode + cassetto;
                Integer ordini = -14;
                GlobalBarTyny.setIntTinyDB(PREF, ordini);

                GlobalBarTyny.setIntTinyDB("ordineForce"+GlobalBar.mode+cassetto, ordini);
                // posizioneidrodj holds the id of the first person in the birthday list, as
                // written by birthdayNotifyTapped. It is copied into the posizioneid key of the
                // same mode and drawer before keyA is clicked.
                if (keyA != null) {
                    String keyjsonB = GlobalBarTyny.getStringTinyDB("posizioneidrodj"+GlobalBar.mode+U.getCassettoNome());
                    GlobalBarTyny.setStringTinyDB("posizioneid"+GlobalBar.mode+U.getCassettoNome(), keyjsonB);

                    keyA.performClick();
                }


            });

            alert.setNeutralButton(R.string.tree, (dialog, whichButton) -> {
                dialog.dismiss();
                // Clears Globale.individuo4browser before GedcomBrowserWebActivity is started from
                // the given activity.
                Globale.individuo4browser = "";
                Intent intent = new Intent(activityA, GedcomBrowserWebActivity.class);
                activityA.startActivity(intent);
            });


            alert.setNegativeButton(R.string.Exit, (dialog, whichButton) -> {
                // CANCELLED
                dialog.dismiss();
            });
            //Create Dialog
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes tree idRadice the current tree and returns whether a tree is available. A tree already
     * in Globale.gc is kept even when it belongs to another id. Only when none is loaded is
     * leggiJson called, with the context, so its database side effects can run. With salva, the id
     * is stored as the tree being opened before the root person is taken from alberoAperto();
     * without it, the root comes from whatever tree was stored before.
     */
    static boolean apriGedcom(int idRadice, boolean salva, Context context) {

        if (Globale.gc == null) {
            Globale.gc = leggiJson(idRadice, context);
        }


        if (Globale.gc == null) {
            return false;
        }

        if (salva) {
            Globale.preferenze.idAprendo = idRadice;
            Globale.preferenze.salva();
        }
        Globale.individuo = Globale.preferenze.alberoAperto().radice;
        // An opened tree starts at family 0 and with no unsaved changes.
        Globale.numFamiglia = 0;
        Globale.daSalvare = false;
        return true;
    }

    /**
     * Reads tree id from id.json, merges in the persons of the part files id_1.json, id_2.json and
     * onward, and returns the result. It returns null when a file cannot be read or parsed, or
     * when memory runs out. With a non-null context it also compares the person count with the
     * database rows of the current drawer: a mismatch starts AlberiDirListSQL, and a match writes
     * the tree to the database again through insertGedcomRodoslov2SQL.
     */
    static Gedcom leggiJson(int id, Context context) {
        Gedcom gcA = null;

        try {
            String json = FileUtils.readFileToString(new File(GlobalBar.DB_PATH, id + ".json"), "UTF-8");
            gcA = new JsonParser().fromJson(json);

            // Parts are read only when the first file has persons. A tree saved with no persons is
            // returned as parsed, and no indexes are built for it here.
            if (gcA.getPeople().size() > 0 ) {
                // the people beyond the first part are in the files id_1.json, id_2.json, ...
                for(int i=1; i<500; i++){
                    File fil = new File(GlobalBar.DB_PATH, id + "_" + i + ".json");
                    // Reading stops at the first missing number, the same way eliminateJson walks
                    // these names. At most 499 parts are read.
                    if (!fil.exists()) {
                        break;
                    }
                    String jsonParte = FileUtils.readFileToString(fil, "UTF-8");
                    Gedcom gcParte = new JsonParser().fromJson(jsonParte);
                    // Only the persons of a part are taken, and other records in a part file are
                    // left out. They are collected in a HashSet, so a part's persons are appended
                    // in the set's iteration order, not in file order.
                    Set persParte = new HashSet();
                    Iterator it = gcParte.getPeople().iterator();
                    while (it.hasNext()) {
                        Person pers = (Person) it.next();
                        persParte.add(pers);
                    }
                    if(persParte.size()>0) {
                        gcA.getPeople().addAll(persParte);
                    }
                }

                // Indexes are built after every part is merged, so lookups by id also find persons
                // from the later parts.
                gcA.createIndexes();
            }
            if (context != null) {
                // The merged count is compared with the rows for U.getCassettoNome(). That drawer
                // name does not come from id.
                if (gcA.getPeople().size() != db.getRodoslovCount(U.getCassettoNome())) {
                    Intent intentAlberiDirListSQL = new Intent(context, AlberiDirListSQL.class);
                    intentAlberiDirListSQL.putExtra("AlberiDirListSQL", U.getCassettoNome());
                    // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an
                    // activity.
                    intentAlberiDirListSQL.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentAlberiDirListSQL);
                } else {
                    // When the counts agree, the root is looked up in the loaded tree and the tree
                    // is written to the database again under the current drawer name.
                    String radice = U.trovaRadiceSet(gcA, "");
                    db.insertGedcomRodoslov2SQL(gcA, U.getCassettoNome(), db.getWritableDatabase(), radice);
                }
            }
        } catch (Exception e) {
            // Any exception, including a missing file or an unset db, ends in null without a
            // printed trace.
            return null;
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
            Log.d("ANDRO_ASYNC", String.format("Out Of Memory error"));
            return null;
        }


        if (gcA == null) {
            return null;
        }
        return gcA;
    }

    /**
     * Builds GlobalBar.PorukaBirthdayG, the HTML birthday text, from the persons that
     * db.getRodjendanList returns for the current drawer. It works only when a tree is loaded;
     * otherwise, or when no birthdays come back, the text stays empty. It also saves the id of the
     * first listed person under posizioneidrodj for showMessageBirthday. Exceptions are printed
     * and leave the text as it stood when they occurred. Running out of memory puts an error text
     * in its place.
     */
    public static void birthdayNotifyTapped() {
        try {
            if (Globale.gc != null) {
                GlobalBar.PorukaBirthdayG = "";
                List<Person> rodjendanList = db.getRodjendanList(U.getCassettoNome());

                List<Birthday> aList = new ArrayList<Birthday>();
                GlobalBar.PorukaBirthdayG = "";

                if (rodjendanList.size() > 0) {

                    for (Person pers : rodjendanList) {

                        List<EventFact> evli = pers.getEventsFacts();
                        for (EventFact l : evli) {

                            // Events without a tag or a date are skipped, because both are needed
                            // below.
                            if (l.getTag() == null || l.getDate() == null) {
                                continue;
                            }
                            // Every BIRT event with a date gives one entry, so a person with two
                            // birth events appears twice.
                            if (l.getTag().equals("BIRT")) {
                                // The date text is parsed by Datatore, and its first date, data1,
                                // gives the age through getYears.
                                Date data = new Datatore(l.getDate()).data1.date;
                                int years = getYears(data);

                                String dates = "";
                                dates = GlobalBarDateTime.getFormatDate4String(l.getDate(), dates);
                                // Whether the birthday is today is decided by U.isRodjDateToday on
                                // the person, not on this event.
                                boolean birthdayistoday = U.isRodjDateToday(pers);
                                aList.add(new Birthday(pers, dates, years, birthdayistoday));
                            }
                        }

                    }
                } //rodjendanList.size()>0

                GlobalBar.PorukaBirthdayG = "";
                for (Birthday d : aList) {
                    // The text is empty only before the first entry is appended, because every
                    // entry starts with <br/>. So only the first person's id is stored.
                    if(GlobalBar.PorukaBirthdayG.isEmpty()) {
                        GlobalBarTyny.setStringTinyDB("posizioneidrodj"+GlobalBar.mode+U.getCassettoNome(), d.person.getId());
                    }
                    GlobalBar.PorukaBirthdayG += "<br/>" + d;
                }

            } else {
                GlobalBar.PorukaBirthdayG = "";
            }


        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError ex) {
            GlobalBar.PorukaBirthdayG = String.format("Out Of Memory error");
            ex.printStackTrace();
            Log.d("ANDRO_ASYNC", String.format("Out Of Memory error"));
        }

    }

    /**
     * Returns the age at the coming birthday, counting today's birthday as the coming one, using
     * the deprecated Date getters. The year difference is raised by one when this year's birthday
     * has already passed. Example: a year difference of 34 with a birth month before the current
     * month gives 35, while a birthday later this year, or today, stays at 34. A null date throws
     * inside the try, and 0 is returned.
     */
    public static int getYears(Date data) {
        int years = 0;

        try {

            Date today = new Date();
            years = today.getYear() - data.getYear();
            if (data.getMonth() < today.getMonth() || data.getMonth() == today.getMonth() && data.getDate() < today.getDate()) {
                years++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return years;
    }


    /**
     * Asks whether to use the SQL mode, which is stored as modeSQL in TinyDB. Yes switches it on
     * and No switches it off, each only when the stored mode actually changes. In that case the
     * activities are finished, the files of tree 1 are removed with eliminateAlbertoNoGedcom, and
     * the app starts again through Globale.goStart. Picking the mode that is already set, or Exit,
     * changes nothing. An error while building the dialog is shown as a toast.
     */
    public static void SQLorJSON(Activity thisthis) {
        try {
            new AlertDialog.Builder(thisthis)

                    .setTitle(R.string.SQLorJSON)
                    .setMessage(R.string.SQLorJSONOpis)
                    .setPositiveButton(R.string.DA, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (!GlobalBarTyny.getStringTinyDB("modeSQL").equals("modeSQL")) {
                                GlobalBarTyny.setStringTinyDB("modeSQL", "modeSQL");
                                thisthis.finishAffinity();

                                eliminateAlbertoNoGedcom(thisthis, 1);
                                // Clearing Globale.gc makes apriGedcom read the tree from disk
                                // again instead of reusing the one in memory.
                                Globale.gc = null;
                                Globale.goStart(thisthis, thisthis);
                            }
                        }

                    })
                    .setNeutralButton(R.string.NE, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (GlobalBarTyny.getStringTinyDB("modeSQL").equals("modeSQL")) {
                                GlobalBarTyny.setStringTinyDB("modeSQL", "");
                                thisthis.finishAffinity();

                                // This branch leaves Globale.gc to eliminateAlbertoNoGedcom, which
                                // clears it only when tree 1 is the one stored as being opened.
                                eliminateAlbertoNoGedcom(thisthis, 1);
                                Globale.goStart(thisthis, thisthis);
                            }
                        }

                    })

                    .setNegativeButton(R.string.Exit, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            // CANCELLED
                        }
                    })
                    .show();

        } catch (Exception e) {
            Toast.makeText(thisthis, "Error Settings: " + e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * Removes tree id from the device without touching its database rows: the split JSON files,
     * the per-tree folder and the preference entry. eliminateJson works on the files named 1,
     * whatever id is passed. The birthday flag and text are cleared too, so no birthdays of the
     * removed tree stay on screen.
     */
    static void eliminateAlbertoNoGedcom(Context context, int id) {

        eliminateJson();

        GlobalBar.eliminaFileCartelle(new File(context.getFilesDir(), String.valueOf(id)));

        if (Globale.preferenze.idAprendo == id) {
            Globale.gc = null;
        }
        Globale.preferenze.elimina(id);
        GlobalBarTyny.setStringTinyDB("importaGedcomAssets","");
        GlobalBar.bShowBirthday = false;
        GlobalBar.PorukaBirthdayG = "";
    }

    /**
     * Does the same as eliminateAlbertoSQL and also removes the database rows of the tree's
     * drawer. Only id.json is deleted, not the part files, and articoliHref must not be null.
     */
    static void eliminateAlberto(Context context, int id, String articoliHref, boolean salvato) {

        File fileAlb = new File(GlobalBar.DB_PATH, id + ".json");
        fileAlb.delete();
        // the tree's rows go with it
        Armadio.Cassetto cassetto = Globale.preferenze.getAlbero(id);
        // Rows are removed only when the drawer is found and db is set; otherwise the file
        // deletion goes on without them.
        if (cassetto != null && db != null)
            db.eliminaRodoslov(cassetto.nome);

        if (!articoliHref.isEmpty() && id == 1) {
            File file = new File(GlobalBar.DB_PATH + GlobalBar.dirMyFiles, articoliHref + ".zip");
            file.delete();
        }


        GlobalBar.eliminaFileCartelle(new File(context.getFilesDir(), String.valueOf(id)));

        if (Globale.preferenze.idAprendo == id) {
            Globale.gc = null;
        }
        Globale.preferenze.elimina(id);
        GlobalBarTyny.setStringTinyDB("importaGedcomAssets","");
    }

    /**
     * Checks the loaded tree Globale.gc against drawer cassetto and, with correggi, repairs what
     * it finds. It covers roots that name no person, families with fewer than two members, and
     * person–family references that are missing, repeated or not matched on the other side. It
     * also covers broken or repeated media references and missing TYPE and FILE tags. Without
     * correggi nothing changes, and the result is the number of problems counted. With correggi
     * most repairs go uncounted, and only references found more than once still add to the result.
     * An exception stops the work and returns the count reached so far.
     */
    public static int trovaErroricorreggi(int cassetto, boolean correggi) {
        int corretti = 0;
        try {
            Armadio.Cassetto casseforte = Globale.preferenze.getAlbero(cassetto);
            // The lookup runs before radice is checked, and an exception at this point returns 0.
            Person pers = Globale.gc.getPerson(casseforte.radice);
            if (casseforte.radice != null) {
                if (pers == null) {
                    // A root id that names no person is replaced by the one U.trovaRadiceSet picks
                    // when the tree has persons, and set to null when it has none.
                    if (!Globale.gc.getPeople().isEmpty()) {
                        if (correggi) {
                            casseforte.radice = U.trovaRadiceSet(Globale.gc, casseforte.nome);
                            Globale.preferenze.salva();
                        } else {
                            corretti++;
                        }
                    } else {
                        //non ci sono persone ma c'è una radice
                        if (correggi) {
                            casseforte.radice = null;
                            Globale.preferenze.salva();
                        } else {
                            corretti++;
                        }
                    }
                }
            }
            // pers still holds the root lookup, so this also covers a root that is null: in a tree
            // with persons, a new root is chosen.
            if (pers == null) {
                if (!Globale.gc.getPeople().isEmpty()) {
                    if (correggi) {
                        casseforte.radice = U.trovaRadiceSet(Globale.gc, casseforte.nome);
                        Globale.preferenze.salva();
                    } else {
                        corretti++;
                    }
                }
            }

            // The sharing root is only cleared when it names no person; it is never replaced.
            pers = Globale.gc.getPerson(casseforte.radiceCondivisione);
            if (casseforte.radiceCondivisione != null) {
                if (pers == null) {
                    if (correggi) {
                        casseforte.radiceCondivisione = null;
                        Globale.preferenze.salva();
                    } else {
                        corretti++;
                    }
                }
            }

            // A family with fewer than two husband, wife and child references in total is removed.
            // The list is being iterated, so the removal is followed by a break, and at most one
            // such family goes per call.
            for (Family f : Globale.gc.getFamilies()) {
                int conta = 0;
                for (SpouseRef spref : f.getHusbandRefs()) {
                    conta++;
                }
                for (SpouseRef spref : f.getWifeRefs()) {
                    conta++;
                }
                for (ChildRef chref : f.getChildRefs()) {
                    conta++;
                }
                if (conta < 2) {
                    if (correggi) {
                        Globale.gc.getFamilies().remove(f);
                        break;
                    } else {
                        corretti++;
                    }
                }

            }


            for (Person p : Globale.gc.getPeople()) {
                // Each parent family the person names must list the person as a child exactly
                // once. If the family is missing, or has no child reference to the person, the
                // person's reference is removed. If there are two or more, the extra child
                // reference is removed. Each removal is followed by a break, because the list it
                // came from is being iterated.
                for (ParentFamilyRef parref : p.getParentFamilyRefs()) {
                    Family f = Globale.gc.getFamily(parref.getRef());
                    if (f != null) {
                        int conta = 0;
                        for (ChildRef chref : f.getChildRefs()) {
                            if (chref.getRef().equals(p.getId())) {
                                conta++;
                                // conta reaches 2 at the second reference. In repair mode that
                                // reference is removed and conta stays at 2, so the else branch
                                // below still counts it.
                                if (conta > 1) {
                                    if (correggi) {
                                        f.getChildRefs().remove(chref);
                                        break;
                                    }
                                }
                            }
                        }

                        if (conta == 1) {

                        } else if (conta == 0) {
                            if (correggi) {
                                p.getParentFamilyRefs().remove(parref);
                                break;
                            } else {
                                corretti++;
                            }
                        } else {
                            corretti++;
                        }
                    } else {
                        if (correggi) {
                            p.getParentFamilyRefs().remove(parref);
                            break;
                        } else {
                            corretti++;
                        }
                    }
                }
                // Spouse families are checked the same way against the husband and wife lists
                // together. A person listed once as husband and once as wife in the same family
                // therefore counts 2, and the wife reference is the one removed.
                for (SpouseFamilyRef parref : p.getSpouseFamilyRefs()) {
                    Family f = Globale.gc.getFamily(parref.getRef());
                    if (f != null) {
                        int conta = 0;
                        for (SpouseRef spref : f.getHusbandRefs()) {
                            if (spref.getRef().equals(p.getId())) {
                                conta++;
                                if (conta > 1) {
                                    if (correggi) {
                                        f.getHusbandRefs().remove(spref);
                                        break;
                                    }
                                }
                            }

                        }
                        for (SpouseRef spref : f.getWifeRefs()) {
                            if (spref.getRef().equals(p.getId())) {
                                conta++;
                                if (conta > 1) {
                                    if (correggi) {
                                        f.getWifeRefs().remove(spref);
                                        break;
                                    }
                                }
                            }

                        }

                        if (conta == 1) {

                        } else if (conta == 0) {
                            if (correggi) {
                                p.getSpouseFamilyRefs().remove(parref);
                                break;
                            } else {
                                corretti++;
                            }
                        } else {
                            corretti++;
                        }

                    } else {
                        if (correggi) {
                            p.getSpouseFamilyRefs().remove(parref);
                            break;
                        } else {
                            corretti++;
                        }
                    }
                }

                // a second reference of the person to the same media record is a duplicate
                Set<String> mediaVisti = new HashSet<>();
                // A reference to a missing media record is removed. For an existing record,
                // Set.add returns false when its id was already seen, which marks the duplicate.
                for (MediaRef mr : p.getMediaRefs()) {
                    Media m = Globale.gc.getMedia(mr.getRef());
                    if (m == null) {
                        if (correggi) {
                            p.getMediaRefs().remove(mr);
                            break;
                        } else {
                            corretti++;
                        }
                    } else {
                        if (!mediaVisti.add(m.getId())) {
                            if (correggi) {
                                p.getMediaRefs().remove(mr);
                                break;
                            } else {
                                corretti++;
                            }
                        }
                    }
                }
            }

            // The check in the other direction: each husband, wife and child reference of a family
            // must name an existing person whose own spouse or parent family references list the
            // family exactly once. A missing person or a missing back reference removes the
            // family's reference. A repeated back reference is removed from the person's side.
            for (Family f : Globale.gc.getFamilies()) { //family check
                for (SpouseRef spref : f.getHusbandRefs()) {
                    Person p = Globale.gc.getPerson(spref.getRef());
                    int conta = 0;
                    if (p != null) {
                        for (SpouseFamilyRef sfref : p.getSpouseFamilyRefs()) {
                            if (sfref.getRef().equals(f.getId())) {
                                conta++;
                                if (conta > 1) {
                                    if (correggi) {
                                        p.getSpouseFamilyRefs().remove(sfref);
                                        break;
                                    }
                                }
                            }
                        }
                        if (conta == 1) {

                        } else if (conta == 0) {
                            if (correggi) {
                                f.getHusbandRefs().remove(spref);
                                break;
                            } else {
                                corretti++;
                            }
                        } else {
                            corretti++;
                        }
                    } else {
                        if (correggi) {
                            f.getHusbandRefs().remove(spref);
                            break;
                        } else {
                            corretti++;
                        }
                    }
                }

                for (SpouseRef spref : f.getWifeRefs()) {
                    Person p = Globale.gc.getPerson(spref.getRef());
                    int conta = 0;
                    if (p != null) {
                        for (SpouseFamilyRef sfref : p.getSpouseFamilyRefs()) {
                            if (sfref.getRef().equals(f.getId())) {
                                conta++;
                                if (conta > 1) {
                                    if (correggi) {
                                        p.getSpouseFamilyRefs().remove(sfref);
                                        break;
                                    }
                                }
                            }
                        }
                        if (conta == 1) {

                        } else if (conta == 0) {
                            if (correggi) {
                                f.getWifeRefs().remove(spref);
                                break;
                            } else {
                                corretti++;
                            }
                        } else {
                            corretti++;
                        }
                    } else {
                        if (correggi) {
                            f.getWifeRefs().remove(spref);
                            break;
                        } else {
                            corretti++;
                        }
                    }
                }

                for (ChildRef chref : f.getChildRefs()) {
                    Person p = Globale.gc.getPerson(chref.getRef());
                    int conta = 0;
                    if (p != null) {
                        for (ParentFamilyRef pfref : p.getParentFamilyRefs()) {
                            if (pfref.getRef().equals(f.getId())) {
                                conta++;
                                if (conta > 1) {
                                    if (correggi) {
                                        p.getParentFamilyRefs().remove(pfref);
                                        break;
                                    }
                                }
                            }
                        }

                        if (conta == 1) {

                        } else if (conta == 0) {
                            if (correggi) {
                                f.getChildRefs().remove(chref);
                                break;
                            } else {
                                corretti++;
                            }
                        } else {
                            corretti++;
                        }
                    } else {
                        if (correggi) {
                            f.getChildRefs().remove(chref);
                            break;
                        } else {
                            corretti++;
                        }
                    }

                }

            } //family check

            for (Person p : Globale.gc.getPeople()) {
                for (Name n : p.getNames()) {
                    // Only the tag is set; the name's type value stays as it is.
                    if (n.getType() != null && n.getTypeTag() == null) {
                        if (correggi) {
                            n.setTypeTag("TYPE");
                        } else {
                            corretti++;
                        }
                    }
                }
            }

            // media check
            ListaMedia lm = new ListaMedia(Globale.gc, 0);
            // ListaMedia visits the tree and fills lista with media records, and those without a
            // file tag get FILE.
            Globale.gc.accept(lm);
            for (Media m : lm.lista) {
                if (m.getFileTag() == null) {
                    if (correggi) {
                        m.setFileTag("FILE");
                    } else {
                        corretti++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return corretti;
    }

    /**
     * Returns the summary text of a drawer. The drawer whose name matches the literal below, in
     * any letter case, gets a fixed description of features. Any other drawer gets its person
     * count from the database, followed by further database counts and the root's name when there
     * is at least one person.
     */
    static String scriviDati(Context context, Armadio.Cassetto cassetto) {
        String messaggio = "";
        if (cassetto.nome.equalsIgnoreCase("FamilyMe")) {
            // This first string comes from Globale.contesto, while the others use the context
            // passed in.
            messaggio = Globale.contesto.getString(R.string.localmode);
            messaggio += "\n\n";
            messaggio += context.getText(R.string.FeaturesFamilyMe00).toString();
            messaggio += ", " + context.getText(R.string.select_local_list).toString();
            messaggio += ", " + context.getText(R.string.import_gedcom).toString();
            messaggio += ", " + context.getText(R.string.share_list_with).toString();
        } else {
            int persone;
            String persTxt = "";
            Gedcom gc2 = null;
            // If no tree is loaded, leggiJson is called with context. That can start the list
            // activity or rewrite the database rows as a side effect. When a tree is already
            // loaded, it is used as it stands, whichever drawer is passed. A tree that cannot be
            // read gives the counts without the root's name.
            if (Globale.gc == null) {
                gc2 = leggiJson(cassetto.id, context);
            }else {
                gc2 = Globale.gc;
            }

            // Counts come from the database rows of the drawer name; gc2 is used only for the
            // root.
            persone = db.getRodoslovCount(cassetto.nome);
            // Only exactly 1 takes the singular label; 0 uses the plural.
            if (persone == 1) {
                persTxt += context.getString(R.string.person);
            } else {
                persTxt += context.getString(R.string.persons);
            }
            persTxt += ": " + persone;

            messaggio = persTxt;
            if (persone > 0) {


                messaggio += "\n" + context.getString(R.string.femalesign);
                messaggio += ": " + db.getFemaleCount(cassetto.nome);
                messaggio += " " + context.getString(R.string.malesign);
                messaggio += ": " + db.getMaleCount(cassetto.nome);

                messaggio += "\n" + context.getString(R.string.drvosign);
                messaggio += ": " + db.getAliveCount(cassetto.nome);

                messaggio += " " + context.getString(R.string.krstsign);
                messaggio += ": " + db.getDeadCount(cassetto.nome);
                int gen = db.getGenerazioniCount(cassetto.nome);
                messaggio += "\n";
                // With exactly one generation, the label and number are left out, and the line
                // starts with a space before the families count.
                if (gen != 1)
                    messaggio += context.getString(R.string.generations) + ": " + gen;

                messaggio += " " + context.getString(R.string.families);
                messaggio += ": " + db.getFamiliesCount(cassetto.nome);

                messaggio += "\n" + context.getString(R.string.foto);
                messaggio += ": " + db.getMediaCount(cassetto.nome);

                // A drawer without a root gets one chosen from gc2, and the preferences are saved,
                // so the next call finds it set.
                if (cassetto.radice == null) {
                    cassetto.radice = U.trovaRadiceSet(gc2, cassetto.nome);
                    Globale.preferenze.salva();
                }

                messaggio += "\n" + context.getText(R.string.root) + ": " + U.epiteto(gc2 == null ? null : gc2.getPerson(cassetto.radice));


            } else {
                // Without persons, only a newline follows the count.
                messaggio += "\n";
            }

        }


        return messaggio;

    }


    /**
     * Stamps each object with the current date and time through its getChange and setChange
     * methods, which are called by reflection so any record type with that pair works. A missing
     * Change is created. An object without those methods, or a null, throws inside the try; the
     * error is printed and the loop goes on with the next object.
     */
    public static void aggiornaDate(Object... os) {
        for (Object o : os) {
            try {
                Change c = (Change) o.getClass().getMethod("getChange").invoke(o);
                if (c == null) {
                    c = new Change();
                }
                DateTime dt = new DateTime();
                Date now = new Date();
                // The date is written as the day, the English short month and a four-digit year,
                // and the time as hours, minutes and seconds on a 24-hour clock, so the text does
                // not depend on the device language.
                dt.setValue(String.format(Locale.ENGLISH, "%te %<Tb %<tY", now));
                dt.setTime(String.format(Locale.ENGLISH, "%tT", now));
                c.setDateTime(dt);

                o.getClass().getMethod("setChange", Change.class).invoke(o, c);

                // The device's default time zone ID goes into the zona extension of the same
                // Change object.
                TimeZone tz = TimeZone.getDefault();
                String zd = tz.getID();
                c.putExtension("zona", zd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Returns five numbers in this order: generations, females, males, dead, living. An empty tree
     * gives five zeros. Below CriticPeopleNumber persons, the tree is walked from the root that
     * U.trovaRadiceSet picks and the counts come from the persons. At or above it, the counts come
     * from the database for the current drawer and the generation count is 1. On an exception the
     * list holds whatever was added so far, possibly nothing.
     */
    public static ArrayList<Integer> quanteGenerazioni(Gedcom gc2, String radice) {
        ArrayList<Integer> resultList = new ArrayList<Integer>();

        try {
            if (gc2.getPeople().isEmpty()) {
                resultList.add(0);
                resultList.add(0);
                resultList.add(0);
                resultList.add(0);
                resultList.add(0);

            } else {
                // genMin and genMax are shared with the recursive walk and must be reset before it
                // starts. The large-tree branch leaves both at 0, which gives its generation count
                // of 1.
                genMin = 0;
                genMax = 0;
                String idRadice = U.trovaRadiceSet(gc2, "");
                Person individRadice = gc2.getPerson(idRadice);
                int femaleCount = 0, maleCount = 0, deadCount = 0, aliveCount = 0;
                if (gc2.getPeople().size() < CriticPeopleNumber) {
                    // The walk starts at generation 0 from the root and marks each person it
                    // reaches with a gen extension.
                    risaliGenerazioni(individRadice, gc2, 0);

                    Iterator<Person> it = gc2.getPeople().iterator();
                    while (it.hasNext()) {
                        Person pers = it.next();
                        // The gen marks are taken off again so they do not stay in the tree, and
                        // an extension map left empty is replaced by null.
                        pers.getExtensions().remove("gen");
                        if (pers.getExtensions().isEmpty()) {
                            pers.setExtensions(null);
                        }


                        // Every sex value other than 2 is counted as male.
                        if (U.sesso(pers) != 2) {
                            maleCount++;
                        } else {
                            femaleCount++;
                        }
                        if (U.morto(pers)) {
                            deadCount++;
                        } else {
                            aliveCount++;
                        }

                    }
                    // Generations span genMin to genMax inclusive. Example: root at 0, oldest
                    // ancestors at -2 and youngest descendants at +1 give 1 - (-2) + 1 = 4.
                    resultList.add(1 - GlobalBarSQL.genMin + GlobalBarSQL.genMax);
                    resultList.add(femaleCount);
                    resultList.add(maleCount);
                    resultList.add(deadCount);
                    resultList.add(aliveCount);

                } else {
                    // These counts use the current drawer name, not gc2.
                    femaleCount = db.getFemaleCount(U.getCassettoNome());
                    maleCount = db.getMaleCount(U.getCassettoNome());
                    deadCount = db.getDeadCount(U.getCassettoNome());
                    aliveCount = db.getAliveCount(U.getCassettoNome());

                    resultList.add(1 - GlobalBarSQL.genMin + GlobalBarSQL.genMax);
                    resultList.add(femaleCount);
                    resultList.add(maleCount);
                    resultList.add(deadCount);
                    resultList.add(aliveCount);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }


    /**
     * Lowest and highest generation reached by the walk, relative to the starting person at 0.
     * They are static, so only one walk can use them at a time.
     */
    static int genMin, genMax;


    /**
     * Climbs from a person towards its ancestors. The person's generation goes into the gen
     * extension, which also serves as the visited mark, and parents are climbed one generation up
     * (genA - 1). A person with no parent families starts a descent at its own generation, so the
     * walk turns down again at each top ancestor it reaches. A parent family with no husband and
     * no wife is crossed downward, and its children are descended at the same generation.
     * Exceptions are printed and end only the current branch.
     */
    static void risaliGenerazioni(Person personA, Gedcom gcA, int genA) {
        try {
            if (personA != null) {
                if (genA < genMin) {
                    genMin = genA;
                }
                personA.putExtension("gen", genA);

                if (personA.getParentFamilies(gcA).isEmpty()) {
                    discendiGenerazioni(personA, gcA, genA);
                }
                for (Family f : personA.getParentFamilies(gcA)) {
                    if (f.getHusbands(gcA).isEmpty() && f.getWives(gcA).isEmpty()) { //Famiglia di uno
                        //discendi
                        for (Person p : f.getChildren(gcA)) {
                            if (p.getExtension("gen") == null) {
                                discendiGenerazioni(p, gcA, genA);
                            }
                        }

                    }

                    for (Person p : f.getHusbands(gcA)) {
                        if (p.getExtension("gen") == null) {
                            risaliGenerazioni(p, gcA, genA - 1);
                        }
                    }
                    for (Person p : f.getWives(gcA)) {
                        if (p.getExtension("gen") == null) {
                            risaliGenerazioni(p, gcA, genA - 1);
                        }
                    }
                }
            }
        } catch (RuntimeException r) {
            r.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Descends from a person towards its descendants. In each of its spouse families, spouses not
     * yet marked are climbed at the same generation, so their ancestors are counted too. Children
     * go one generation down (genA + 1). Children are walked without the visited check, so a child
     * reached along several lines is walked again and keeps the last value written.
     */
    static void discendiGenerazioni(Person daQuesto, Gedcom gcA, int genA) {
        try {
            if (daQuesto != null) {
                if (genA > genMax) {
                    genMax = genA;
                }
                daQuesto.putExtension("gen", genA);


                for (Family f : daQuesto.getSpouseFamilies(gcA)) {

                    for (Person p : f.getWives(gcA)) {
                        if (p.getExtension("gen") == null) {
                            risaliGenerazioni(p, gcA, genA);
                        }
                    }
                    for (Person p : f.getHusbands(gcA)) {
                        if (p.getExtension("gen") == null) {
                            risaliGenerazioni(p, gcA, genA);
                        }
                    }
                    //discendi
                    for (Person p : f.getChildren(gcA)) {
                        discendiGenerazioni(p, gcA, genA + 1);
                    }
                }
            }
        } catch (RuntimeException r) {
            r.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Input stream that passes on the wrapped stream's bytes with every occurrence of search
     * replaced by replacement. inQueue holds bytes read ahead for comparing, and outQueue holds
     * bytes ready to return. Example with search ab and replacement X: the input cabd comes out as
     * cXd. search must not be empty, because with nothing to compare every position matches and
     * read never consumes input. Both strings are turned into bytes with the platform default
     * charset.
     */
    public static class ReplacingInputStream extends FilterInputStream {
        private final byte[] search;
        private final byte[] replacement;
        private Queue<Integer> inQueue = new LinkedList<>();
        private Queue<Integer> outQueue = new LinkedList<>();

        public ReplacingInputStream(InputStream inputStream, String search, String replacement) {
            super(inputStream);
            this.search = search.getBytes();
            this.replacement = replacement.getBytes();
        }

        /**
         * Compares the first search.length queued values with the pattern. Pattern bytes are
         * masked to 0..255 to match the unsigned values read() returns, and the end marker -1
         * never equals a masked byte, so a match cannot run past the end.
         */
        private boolean isMatchFound() {
            Iterator<Integer> iter = inQueue.iterator();
            for (byte b : search)
                if (!iter.hasNext() || (b & 0xFF) != iter.next())
                    return false;
            return true;
        }

        /**
         * Fills inQueue up to the pattern length. The end marker -1 is queued like a value, and
         * filling stops after it; later calls may queue further -1 values to reach full length.
         */
        private void readAhead() throws IOException {
            while (inQueue.size() < search.length) {
                int next = super.read();
                inQueue.offer(next);
                if (next == -1)
                    break;
            }
        }

        @Override
        public int read() throws IOException {
        /*
         * Every read operation calls this method.
         * If the outQueue is empty read some more.
         * If we read the whole search pattern replace it with the replacement
         * target, and return the first byte.
         */
            while (outQueue.isEmpty()) {
                readAhead();
                if (isMatchFound()) {
                    for (byte b : search)
                        inQueue.remove();
                    // Replacement bytes are masked to 0..255, so a 0xFF byte is not returned as
                    // -1, the end marker.
                    for (byte b : replacement)
                        outQueue.offer(b & 0xFF);
                } else {
                    // Without a match exactly one value moves on, so a match that starts at the
                    // next byte is still found. At the end, -1 moves to outQueue and is returned
                    // like a byte.
                    outQueue.add(inQueue.remove());
                }
            }
            return outQueue.remove();
        }

        @Override
        public int read(byte[] b) throws IOException {
            return read(b, 0, b.length);
        }

        /**
         * Follows the InputStream contract: arguments are checked first, len 0 returns 0, and -1
         * is returned only when the very first byte is already the end. An IOException after at
         * least one byte is swallowed and the count copied so far is returned; one on the first
         * byte reaches the caller.
         */
        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (b == null) {
                throw new NullPointerException();
            } else if (off < 0 || len < 0 || len > b.length - off) {
                throw new IndexOutOfBoundsException();
            } else if (len == 0) {
                return 0;
            }
            int i = read();
            if (i == -1) {
                return -1;
            }
            b[off] = (byte) i;
            int copied = 1;
            try {
                for (; copied < len; copied++) {
                    i = read();
                    if (i == -1) {
                        break;
                    }
                    b[off + copied] = (byte) i;
                }
            } catch (IOException ee) {
            }
            return copied;
        }
    }

    /**
     * Exports tree 1 off the UI thread, passing the titolo value of the first map, through
     * GlobalBarEmpty.okStr, as the second argument of U.esportaGedcom. An empty list exports
     * nothing.
     */
    static class LongOperationesportaGedcom extends AsyncTask<String, Void, String> {

        List<Map<String, String>> alberelli;

        public LongOperationesportaGedcom(List<Map<String, String>> alberelliA) {
            alberelli=alberelliA;
        }

        // run in worker thread (it cannot access Views)
        @Override
        protected String doInBackground(String... pars) {
            if (alberelli.size() > 0) {
                U.esportaGedcom(1, GlobalBarEmpty.okStr(alberelli.get(0).get("titolo")));
            }
            return "";
        }

        @Override
        // run in UI thread
        protected void onPreExecute() {
        }

        // run in UI thread
        @Override
        protected void onPostExecute(String exported) {
        }
    }

    /**
     * Builds the birthday text off the UI thread and shows it in the views of Alberiactivity once
     * done. rotella0 is shown while the text is being built.
     */
    static class LongOperationWait extends AsyncTask<String, Void, String> {
        Context thisthis;
        View vistaAlberoG,rotella0;
        Activity Alberiactivity;
        boolean bshowMessageBirthday;
        public LongOperationWait(Context thisthis, Activity Alberiactivity, View vistaAlberoG, View rotella0, boolean bshowMessageBirthday) {
            this.vistaAlberoG=vistaAlberoG;
            this.thisthis=thisthis;
            this.Alberiactivity = Alberiactivity;
            this.rotella0 = rotella0;
            this.bshowMessageBirthday = bshowMessageBirthday;
        }
        @Override
        protected void onPreExecute() {
            rotella0.setVisibility(View.VISIBLE);
            // The text is cleared on the UI thread before the background step starts, so an
            // earlier text does not survive a run that finds nothing.
            GlobalBar.PorukaBirthdayG = "";
        }

        @Override
        protected String doInBackground(String... string) {
            // birthdayNotifyTapped reads the database and writes GlobalBar fields on this worker
            // thread, and onPostExecute reads them afterwards on the UI thread.
            birthdayNotifyTapped();
            return "";
        }

        @Override
        protected void onPostExecute(String s) {

            try {
                // The views are shown only when there are birthdays. With bshowMessageBirthday,
                // the long click on the text opens the dialog right away.
                if (!GlobalBar.PorukaBirthdayG.isEmpty()) {
                    // bShowBirthday records that a birthday text is present;
                    // eliminateAlbertoNoGedcom resets it.
                    GlobalBar.bShowBirthday = true;
                    TextView tv = Alberiactivity.findViewById(R.id.showMessageBirthday);
                    TextView btMessageBirthday = Alberiactivity.findViewById(R.id.btMessageBirthday);
                    tv.setText(Html.fromHtml(GlobalBar.PorukaBirthdayG, Html.FROM_HTML_MODE_LEGACY));
                    tv.setVisibility(View.VISIBLE);
                    btMessageBirthday.setVisibility(View.VISIBLE);
                    // The button label is the birthdays string in upper case between two
                    // smeskosign strings, parsed as HTML.
                    btMessageBirthday.setText(Html.fromHtml
                            (thisthis.getString(R.string.smeskosign)
                                    + " " + thisthis.getString(R.string.birthdays).toUpperCase()
                                    + " " + thisthis.getString(R.string.smeskosign), Html.FROM_HTML_MODE_LEGACY));
                    if (bshowMessageBirthday) {
                        tv.performLongClick();
                    }
                }
                // The spinner is hidden whether or not birthdays were found.
                rotella0.setVisibility(View.GONE);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
