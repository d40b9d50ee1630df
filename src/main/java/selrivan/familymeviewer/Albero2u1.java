/*
 * Lets the user pick two GEDCOM files, each plain or zipped, one after the other, and merges the
 * second into the first as the only stored tree. The first dialog's picker result goes to
 * startActivityIntent631, which opens the second dialog. The second picker result goes to
 * startActivityIntent630, which runs the merge in a LongOperationWait background task. The two
 * picks are shared through the sceltaGedcom1 and sceltaGedcom2 fields, and the merged tree is
 * shared through Globale.gc. Cancelling a dialog or a picker goes back to the tree list through
 * importAlberi0.
 */
package selrivan.familymeviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.folg.gedcom.model.ChildRef;
import org.folg.gedcom.model.EventFact;
import org.folg.gedcom.model.Family;
import org.folg.gedcom.model.Gedcom;
import org.folg.gedcom.model.ParentFamilyRef;
import org.folg.gedcom.model.Person;
import org.folg.gedcom.model.SpouseFamilyRef;
import org.folg.gedcom.model.SpouseRef;
import org.folg.gedcom.parser.JsonParser;
import org.folg.gedcom.parser.ModelParser;

public class Albero2u1 extends BaseActivity {

    /**
     * Picker results for the first and second file. The launchers set them, and
     * onActivityResult630 reads them on the background thread.
     */
    Intent sceltaGedcom1, sceltaGedcom2;
    /**
     * Progress view, visible only while LongOperationWait runs.
     */
    View rotella;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.albero_2u1);

        rotella = findViewById(R.id.nuovo_circolo);
        Globale.GedRBG = "1";

        // Only the first dialog is shown here. The second is shown after the first file has been
        // picked.
        importaGedcom_local1();

    }

    /**
     * Second dialog, reached only from startActivityIntent631 after a successful first pick. OK
     * opens the picker whose result goes to startActivityIntent630.
     */
    void importaGedcom_local2() {

        AlertDialog.Builder alertaGen = new AlertDialog.Builder(Albero2u1.this, R.style.AlertDialogCustom);
        alertaGen.setTitle(R.string.gedcom);
        String titolo = getString(R.string.gedcom) + " 2";
        alertaGen.setMessage(titolo);
        alertaGen.setPositiveButton(R.string.OK, (dialog, which) -> {
            Intent myFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
            myFileIntent.setType("application/*"); // intent type to filter application based on your requirement
            myFileIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/octet-stream", "application/zip"});
            startActivityIntent630.launch(myFileIntent);
        });
        alertaGen.setNegativeButton(R.string.Exit, (dialog, which) -> {
            dialog.dismiss();
            importAlberi0();
        });
        alertaGen.create().show();

    }

    /**
     * First dialog, like importaGedcom_local2 except that its picker result goes to
     * startActivityIntent631.
     */
    void importaGedcom_local1() {

        AlertDialog.Builder alertaGen = new AlertDialog.Builder(Albero2u1.this, R.style.AlertDialogCustom);
        alertaGen.setTitle(R.string.gedcom);
        String titolo = getString(R.string.gedcom) + " 1";
        alertaGen.setMessage(titolo);
        alertaGen.setPositiveButton(R.string.OK, (dialog, which) -> {
            Intent myFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
            myFileIntent.setType("application/*"); // intent type to filter application based on your requirement
            myFileIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/octet-stream", "application/zip"});
            startActivityIntent631.launch(myFileIntent);
        });
        alertaGen.setNegativeButton(R.string.Exit, (dialog, which) -> {
            dialog.dismiss();
            importAlberi0();
        });
        alertaGen.create().show();

    }

    /**
     * Extracts every zip entry, reading from the path FileName when it is not null and from tUri
     * otherwise. Entries whose name contains ".ged" go to dirMyFiles, and all others go to its
     * Foto subfolder. It returns a content URI for the last ".ged" entry seen, or null if there is
     * none or on an exception, which is shown as a toast.
     */
    Uri decomprimiZip(Context context, String FileName, Uri tUri, int onLoad) {

        Uri gedUri = null;
        String gedZipName = "";
        String gedpicName, dimPicName;
        FileOutputStream fout = null;
        ZipInputStream zin = null;

        String zipFilePath = GlobalBar.DB_PATH + GlobalBar.dirMyFiles;
        String zipFileMedia = GlobalBar.DB_PATH + GlobalBar.dirMyFiles + "/Foto";
        try {
            new File(zipFileMedia).mkdirs();
            InputStream fin = null;
            if (FileName != null) {
                fin = new FileInputStream(FileName);
            } else {
                fin = context.getContentResolver().openInputStream(tUri);
            }
            zin = new ZipInputStream(fin);
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            while ((ze = zin.getNextEntry()) != null) {
                // Folders inside the zip are dropped, so "photos/a.jpg" and "b/a.jpg" both become
                // Foto/a.jpg, and the later entry overwrites the earlier one.
                dimPicName = FileUt.getFilenameWithoutPath(ze.getName());
                // A name test with contains, so "tree.gedcom" also counts as the GEDCOM. With
                // several matches, gedZipName keeps the last one.
                if (dimPicName.toLowerCase().contains(".ged")) {
                    gedZipName = dimPicName;
                    gedpicName = zipFilePath + "/" + dimPicName;
                }
                else {
                    gedpicName = zipFileMedia + "/" + dimPicName;
                }
                File destFile = new File(gedpicName);
                // An entry whose canonical destination is not under getFilesDir() is not written,
                // and its data is skipped with the next getNextEntry.
                if (destFile.getCanonicalPath().startsWith(getFilesDir().getCanonicalPath())) {
                    fout = new FileOutputStream(destFile);
                    int count = 0;
                    // read returns data only up to the end of the current entry, so each file gets
                    // just its own bytes.
                    while ((count = zin.read(buffer)) > 0) {
                        fout.write(buffer, 0, count);
                    }
                    fout.close();
                }
            }
            zin.closeEntry();
            zin.close();
            // A zip holding only media leaves gedUri null, and create2u1gedcom then returns null
            // for it.
            if (!gedZipName.isEmpty())
                gedUri = FileProvider.getUriForFile(Albero2u1.this, "selrivan.familymeviewer.provider", new File(zipFilePath, gedZipName));
        } catch (Exception e) {
            // The cast requires context to be an Activity. The only caller passes this activity.
            U.tosta(((Activity) context), e.getLocalizedMessage());
        } finally {
            IOUtils.closeQuietly(fout);
            IOUtils.closeQuietly(zin);
        }

        return gedUri;
    }

    /**
     * Turns a picker result into a parsed Gedcom, or null. A zip is unpacked first. The content is
     * then copied to cache/1.json and parsed with ModelParser. A model without a header is
     * rejected. Exceptions and OutOfMemoryError are only logged, so every failure shows up to the
     * caller as null.
     */
    Gedcom create2u1gedcom(Intent data) {

        Gedcom gc01 = null;

        try {

            Uri mFileUri = data.getData(); // this URI points to file location

            String uriText = mFileUri.toString();
            String fileName = uriText;
            // A content URI with no extension, such as one ending in a numeric document id, is
            // resolved to a file path so a zip can be recognised. A null path makes the next line
            // throw, and the result is null.
            if (!uriText.toLowerCase().endsWith(".zip") && !uriText.toLowerCase().endsWith(".ged"))
                fileName = FileUt.getPath(this, mFileUri); // converts uri to file path
            if (fileName.toLowerCase().endsWith(".zip"))
                mFileUri = decomprimiZip(this, null, mFileUri, 1);
            if (mFileUri != null) {

                String path0 = U.uriPercorsoFile(mFileUri);
                // Applies when the URI yields no usable path, either null or one with no slash
                // after the first character. The content is also saved as cache/temp.ged, while
                // the parse below still reads from mFileUri.
                if (path0 == null || path0.lastIndexOf('/') <= 0) {
                    FileUtils.copyInputStreamToFile(getContentResolver().openInputStream(mFileUri), new File(getCacheDir(), "temp.ged"));
                }

                // Both picked files are copied through this same file in the cache, so the trees
                // stay as they are until both have parsed. The first is already parsed into memory
                // before the second call overwrites it.
                String FileName = getCacheDir() + "/1.json";
                File file1 = new File(FileName);
                int i;
                InputStream fin1 = getContentResolver().openInputStream(mFileUri);
                byte[] buffer1 = new byte[1024];
                FileOutputStream fout1 = new FileOutputStream(file1);
                while ((i = fin1.read(buffer1)) > 0) {
                    fout1.write(buffer1, 0, i);
                }
                fout1.close();
                fin1.close();
                gc01 = new ModelParser().parseGedcom(file1);

                // A file that parses without a GEDCOM header is treated like a failed parse.
                if (gc01.getHeader() == null)
                    gc01 = null;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (
                OutOfMemoryError ee) {
            ee.printStackTrace();
            Log.d("ANDRO_ASYNC", String.format("Out Of Memory error"));
        }

        return (gc01);
    }

    /**
     * Reads the stored list of "account:name" pairs separated by ";" and takes the account of the
     * first pair whose name equals nomeGedcom. For example, "a1:Tree;a2:X" with nomeGedcom "X"
     * gives "a2". That account is saved as googleSheet and googleSheet4edit when it differs. A
     * pair without ":" throws ArrayIndexOutOfBoundsException, which ends onActivityResult630 with
     * an "ERROR:" result.
     */
    void concludiImportaGedcom(String nomeGedcom) {

        String tryAccount1 = "";
        String tryG1 = GlobalBarTyny.getStringTinyDB("googleSheetWithTabTmp" + GlobalBar.eMailG);
        if (!tryG1.isEmpty()) {
            String[] parti1 = tryG1.split(";");
            if (parti1.length > 0) {
                for (int i1 = 0; i1 < parti1.length; i1++) {
                    String[] parti2 = parti1[i1].split(":");
                    if (nomeGedcom.equals(parti2[1].trim())) {
                        tryAccount1 = parti2[0].trim();
                        break;
                    }
                }
            }
        }

        if (!tryAccount1.isEmpty()) {
            if (!GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("googleSheet" + GlobalBar.eMailG)).equals(tryAccount1)) {
                GlobalBarTyny.setStringTinyDB("googleSheet" + GlobalBar.eMailG, tryAccount1);
                GlobalBarTyny.setStringTinyDB("googleSheet4edit" + GlobalBar.eMailG, tryAccount1);
            }
        }

        // Runs whether or not an account was found.
        GlobalBarTyny.setStringTinyDB("importaGedcomAssets", GlobalBar.ABCopyrightVer);

    }

    /**
     * Any menu item, including the up arrow, leaves for the tree list without importing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        importAlberi0();

        return true;
    }

    /**
     * super finishes this activity. The tree list is then started in its place.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        importAlberi0();
    }

    /**
     * Success exit. It opens AlberoID2IFStandard with notopenDialog set and closes this screen.
     */
    void importID2IFStandard() {

        Intent izlaznaID2IF = new Intent(this, AlberoID2IFStandard.class);
        izlaznaID2IF.putExtra("notopenDialog", true);
        startActivity(izlaznaID2IF);
        finish();

    }

    /**
     * Cancel exit. The class to open comes from GlobalBarLib.izlaznaalberi().
     */
    void importAlberi0() {

        Intent izlaznaALberl0 = new Intent(this, GlobalBarLib.izlaznaalberi());
        startActivity(izlaznaALberl0);
        finish();

    }

    /**
     * Error exit, back to the Start activity.
     */
    void importfirstactivity() {

        Intent intentFirstActivity = new Intent(this, Start.class);
        startActivity(intentFirstActivity);
        finish();

    }

    /**
     * Normalises dates in place. For each person it handles the first BIRT, DEAT and BURI events,
     * and for each of the person's spouse families the first MARR and DIV events. A date is
     * rewritten, in upper case, only when scanna's result differs from the old value, with null
     * counted as empty. A family shared by two spouses is visited once for each spouse.
     */
    void check_date(Gedcom gc2) {

        Family famiglia1;

        for (Person per : gc2.getPeople()) {
            // The break limits the change to the first BIRT event. Later ones keep their text.
            for (EventFact even1 : per.getEventsFacts()) {
                if (even1.getTag().equals("BIRT")) {
                    String data11 = even1.getDate();
                    String data22 = scanna(data11);
                    if (!data22.equals(GlobalBarEmpty.okStr(data11))) even1.setDate(data22.toUpperCase());
                    break;
                }
            }

            // Each spouse family is looked up again by id in gc2 before its events are read, and a
            // null lookup is skipped.
            for (Family f : per.getSpouseFamilies(gc2)) {
                famiglia1 = gc2.getFamily(f.getId());
                if (famiglia1 != null) {
                    for (EventFact ef : famiglia1.getEventsFacts()) {
                        if (ef.getTag().equals("MARR")) {
                            String data11 = ef.getDate();
                            String data22 = scanna(data11);
                            // For example, "5 MAR 1890" comes back from scanna as "5 Mar 1890",
                            // which differs from the original, so the stored date becomes "5 MAR
                            // 1890" again in upper case.
                            if (!data22.equals(GlobalBarEmpty.okStr(data11))) ef.setDate(data22.toUpperCase());
                            break;
                        }
                    }
                }

                famiglia1 = gc2.getFamily(f.getId());
                if (famiglia1 != null) {
                    for (EventFact ef : famiglia1.getEventsFacts()) {
                        if (ef.getTag().equals("DIV")) {
                            String data11 = ef.getDate();
                            String data22 = scanna(data11);
                            if (!data22.equals(GlobalBarEmpty.okStr(data11))) ef.setDate(data22.toUpperCase());
                            break;
                        }
                    }
                }
            }

            for (EventFact even2 : per.getEventsFacts()) {
                if (even2.getTag().equals("DEAT")) {
                    String data11 = even2.getDate();
                    String data22 = scanna(data11);
                    if (!data22.equals(GlobalBarEmpty.okStr(data11))) even2.setDate(data22.toUpperCase());
                    break;
                }
            }

            for (EventFact even3 : per.getEventsFacts()) {
                if (even3.getTag().equals("BURI")) {
                    String data11 = even3.getDate();
                    String data22 = scanna(data11);
                    if (!data22.equals(GlobalBarEmpty.okStr(data11))) even3.setDate(data22.toUpperCase());
                    break;
                }
            }
        }

    }

    /**
     * Cleans one date string. It upper-cases and trims it, replaces word variants, and strips a
     * leading qualifier. It then tries pattern groups in order (full date, month and year, year
     * only, shorter forms) and formats the match in Locale.US with an output pattern chosen by the
     * group. It returns "" for null or empty input, the cleaned text when nothing matches, and the
     * original in brackets when the formatted date is under four characters.
     */
    String scanna(String dUts0) {
        String preF = "";
        // Index 0 is empty and is skipped by the loop, which starts at 1.
        String prefis[] = new String[]{"", "ABT", "CAL", "EST", "AFT", "BEF"};

        String dUts = GlobalBarEmpty.okStr(dUts0);
        if (dUts.isEmpty()) return ("");

        dUts = dUts.toUpperCase().trim();

        // Plain substring replacements, applied anywhere in the text. For example, "12 MAJ 1900"
        // becomes "12 MAY 1900", and "3 OKT 1850" becomes "3 OCT 1850".
        dUts = dUts.toUpperCase().replace("ABOUT", "ABT");
        dUts = dUts.toUpperCase().replace("AFTER", "AFT");
        dUts = dUts.toUpperCase().replace("BEFORE", "BEF");
        dUts = dUts.toUpperCase().replace("MAJ", "MAY");
        dUts = dUts.toUpperCase().replace("AVG", "AUG");
        dUts = dUts.toUpperCase().replace("OKT", "OCT");

        SimpleDateFormat sdfOut;
        String datePatterns[] = new String[]{"MMM d yyyy", "d MMM yyyy", "d MMM, yyyy", "MMMM d, yyyy", "d MMMM yyyy", "MMMM. d yyyy", "MMMM. d, yyyy", "M/d/yyyy"};
        String dateMesi[] = new String[]{"MMM yyyy", "M yyyy"};
        String dateBis[] = new String[]{"d MMM yyy", "d M yyy", "MMM yyy", "M yyy", "d MMM", "yyy"};
        // Installed as the short month names, so MMM matches these upper-case three-letter names.
        // MMMM still uses the default locale's long names.
        String lingue[] = new String[]{"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
        Date inDate = null;
        boolean trovato = false;
        // output pattern, chosen by the kind of date recognized
        String modeW = dateBis[0];

        // only the first matching prefix is considered
        for (int ii1 = 1; ii1 < prefis.length; ii1++) {
            // For example, "ABT 1850" gives preF "ABT" and dUts "1850". The substring also drops
            // one separator character. "ABT" on its own is left as it is, with no prefix.
            if (dUts.startsWith(prefis[ii1])) {
                if (dUts.length() > prefis[ii1].length()) {
                    preF = prefis[ii1];
                    dUts = dUts.substring(prefis[ii1].length() + 1).trim();
                }
                break;
            }
        }

        DateFormatSymbols symbols1 = new DateFormatSymbols();
        symbols1.setShortMonths(lingue);
        SimpleDateFormat sdfA1 = new SimpleDateFormat();
        sdfA1.setDateFormatSymbols(symbols1);

        // full dates
        int imax = datePatterns.length;
        // SimpleDateFormat.parse needs only a matching start of the text, so trailing words are
        // ignored and disappear from the result. A full date keeps the output pattern "d MMM yyy".
        // For example, "MAR 5 1890" parses with "MMM d yyyy" and becomes "5 Mar 1890".
        for (int ii = 0; ii < imax; ii++) {
            sdfA1.applyPattern(datePatterns[ii]);
            try {
                inDate = sdfA1.parse(dUts);
                trovato = true;
                break;
            } catch (ParseException pe) {
            }
        }
        // month and year
        if (!trovato) {
            imax = dateMesi.length;
            for (int ii = 0; ii < imax; ii++) {
                sdfA1.applyPattern(dateMesi[ii]);
                try {
                    inDate = sdfA1.parse(dUts);
                    trovato = true;
                    break;
                } catch (ParseException pe) {
                }
            }
            // For example, "3 1890" matches "M yyyy" and is written as "Mar 1890".
            if (trovato) modeW = dateBis[2];
        }
        // year only
        if (!trovato) {
            // Any text that begins with digits and was not caught above matches here. For example,
            // "5 MAR" parses as year 5.
            sdfA1.applyPattern("yyyy");
            try {
                inDate = sdfA1.parse(dUts);
                trovato = true;
            } catch (ParseException pe) {
            }
            if (trovato) modeW = dateBis[5];
        }
        // shorter forms
        if (!trovato) {
            imax = dateBis.length;
            for (int ii = 0; ii < imax; ii++) {
                sdfA1.applyPattern(dateBis[ii]);
                try {
                    inDate = sdfA1.parse(dUts);
                    trovato = true;
                    break;
                } catch (ParseException pe) {
                }
            }
            if (trovato) {
                // Only the "M yyy" match switches to month-and-year output. The other short forms
                // keep the full-date output pattern.
                if (sdfA1.toPattern().equals(dateBis[3])) modeW = dateBis[2];
            }
        }

        if (!trovato) return (dUts);

        String dUtsValido = "";
        if (inDate != null) {
            sdfOut = new SimpleDateFormat(modeW, Locale.US);
            String data2 = sdfOut.format(inDate);
            try {
                // The formatted text is parsed again with the output pattern, and a failure gives
                // "".
                sdfOut.parse(data2);
            } catch (Exception e) {
                return ("");
            }
            // For example, year 5 is formatted with "yyy" as "005", which is three characters, so
            // "5 MAR" is returned as "(5 MAR)".
            if (data2.length() < 4)
                dUtsValido = "(" + dUts0.toUpperCase().trim() + ")";
            else
                dUtsValido = (preF + " " + data2).trim();
        }
        return (dUtsValido);
    }

    /**
     * Adds every person of the second tree to Globale.gc under "MFG_" plus the old id, so it must
     * run after Globale.gc holds the first tree. A person with an empty id is skipped. An
     * exception stops the remaining people, because the try is outside the loop.
     */
    public static void aggiungi2u1person(Gedcom Gedcom2u) {

        try {
            for (Person p : Gedcom2u.getPeople()) {
                String s2 = p.getId();
                boolean ok = false;
                if (!s2.isEmpty()) {
                    s2 = "MFG" + "_" + s2;
                    ok = true;
                }
                if (ok) {
                    salvaPersone(s2, p);
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }

    }

    /**
     * Same as aggiungi2u1person, for families. The "MFG_" ids it gives match the references that
     * salvaPersone rewrites.
     */
    public static void aggiungi2u1family(Gedcom Gedcom2u) {

        try {
            for (Family m : Gedcom2u.getFamilies()) {
                String s2 = m.getId();
                boolean ok = false;
                if (!s2.isEmpty()) {
                    s2 = "MFG" + "_" + s2;
                    ok = true;
                }
                if (ok) {
                    salvaFamily(s2, m);
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Renames the person and prefixes each parent-family and spouse-family reference with "MFG_".
     * For example, person I5 with spouse family F2 becomes MFG_I5 pointing to MFG_F2. The person
     * is then added to Globale.gc. The reference objects are edited in place through copies of the
     * lists.
     */
    static void salvaPersone(String idPer, Person per) {

        try {
            if (!idPer.equals("")) {
                per.setId(idPer);

                List<ParentFamilyRef> lp = new ArrayList<>(per.getParentFamilyRefs());
                for (ParentFamilyRef r : lp)
                    r.setRef("MFG" + "_" + r.getRef());
                per.setParentFamilyRefs(lp);

                List<SpouseFamilyRef> sp = new ArrayList<>(per.getSpouseFamilyRefs());
                for (SpouseFamilyRef f : sp)
                    f.setRef("MFG" + "_" + f.getRef());
                per.setSpouseFamilyRefs(sp);

                Globale.gc.addPerson(per);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }

    }

    static void salvaFamily(String idFam, Family Fam1) {

        try {
            if (!idFam.equals("")) {

                // The second file's family is kept with its events and other data; only its ID and
                // the husband, wife and child references change.
                Fam1.setId(idFam);

                List<SpouseRef> hw = new ArrayList<>(Fam1.getHusbandRefs());
                // The loop runs over the copy hw, so the addHusband calls on the family's own list
                // do not change what is iterated.
                for (SpouseRef h : hw) {
                    h.setRef("MFG" + "_" + h.getRef());
                    Fam1.addHusband(h);
                }
                Fam1.setHusbandRefs(hw);

                List<SpouseRef> wf = new ArrayList<>(Fam1.getWifeRefs());
                for (SpouseRef w : wf) {
                    w.setRef("MFG" + "_" + w.getRef());
                    Fam1.addWife(w);
                }
                Fam1.setWifeRefs(wf);

                List<ChildRef> cr = new ArrayList<>(Fam1.getChildRefs());
                for (ChildRef c : cr) {
                    c.setRef("MFG" + "_" + c.getRef());
                    Fam1.addChild(c);
                }
                Fam1.setChildRefs(cr);

                Globale.gc.addFamily(Fam1);

            }
        } catch (
                Exception e2) {
            e2.printStackTrace();
        }

    }

    /**
     * Runs on the background thread. It returns "" on success, or a message for onPostExecute to
     * show. Stored trees are deleted only after both files have parsed, and the merged tree is
     * then saved as tree 1.
     */
    String onActivityResult630() {

        Gedcom gc1 = null;
        String ritorno = "";

        try {

            Gedcom gc0 = create2u1gedcom(sceltaGedcom1);
            gc1 = create2u1gedcom(sceltaGedcom2);

            if (gc0 != null && gc1 != null) {

                // removes every existing tree, starting from the id of the last one
                int idEl = 0;
                // idEl ends as the id of the last entry in the list, not necessarily the largest,
                // and every id from there down to 1 is passed to eliminateAlberto. With an empty
                // list nothing is deleted. Deletion happens only once both files have parsed.
                for (Armadio.Cassetto cc : Globale.preferenze.alberi) {
                    idEl = cc.id;
                }
                while (idEl > 0) {
                    GlobalBar.eliminateAlberto(this, idEl, "", true);
                    idEl--;
                }
                // The first file becomes the base. Families of the second are added before its
                // people.
                Globale.gc = gc0;

                aggiungi2u1family(gc1);
                aggiungi2u1person(gc1);

                // Indexes are rebuilt after the additions, before check_date looks families up by
                // id.
                Globale.gc.createIndexes();

                check_date(Globale.gc);
                U.findMedia(Globale.gc, false);

                PrintWriter out = new PrintWriter(GlobalBar.DB_PATH + "1.json");
                JsonParser parser = new JsonParser();
                String json = parser.toJson(Globale.gc);
                // Each pass replaces every "I0" anywhere in the JSON text with "I", including
                // inside "MFG_" ids and in any other field. For example, "I007" becomes "I07" and
                // then "I7". The loop stops early once nothing changes, and it runs at most nine
                // passes.
                for (int ii1 = 1; ii1 < 10; ii1++) {
                    String json22 = json.replace("I0", "I");
                    if (json.equals(json22)) break;
                    json = json22;
                }
                out.print(json);
                out.close();
                // the tree kept in memory gets the same ids as 1.json
                Globale.gc = parser.fromJson(json);
                Globale.gc.createIndexes();

                // This display name is also the name concludiImportaGedcom looks up in the stored
                // account pairs.
                String nomeAlbero = "2 " + getString(R.string.into) + " 1 " + getString((R.string.gedcom));
                String idSet = U.trovaRadiceSet(Globale.gc, "");
                // The merged tree is registered with id 1, its person count and the generation
                // count measured from the root set found above.
                Globale.preferenze.aggiungi(new Armadio.Cassetto(1, nomeAlbero, null, Globale.gc.getPeople().size(), U.quanteGenerazioni(Globale.gc, idSet), idSet, null, 0, null));
                Globale.preferenze.salva();
                concludiImportaGedcom(nomeAlbero);

            } else {
                // When the first file fails, the result is "GECOM 1 error" whether or not the
                // second parsed.
                if (gc0 != null && gc1 == null)
                    ritorno = "GECOM 2 error";
                else
                    ritorno = "GECOM 1 error";
            }
        } catch (Exception e) {
            e.printStackTrace();
            ritorno = "ERROR: " + e.getMessage();
        } catch (OutOfMemoryError e1) {
            e1.printStackTrace();
            ritorno = "ERROR: " + "Out Of Memory error";
            Log.d("ANDRO_ASYNC", String.format("Out Of Memory error"));
        }
        return (ritorno);
    }


    /**
     * Receives the first pick. It is registered as a field initializer because
     * registerForActivityResult must be called before the activity is started.
     */
    ActivityResultLauncher<Intent> startActivityIntent631 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                sceltaGedcom1 = result.getData();
                importaGedcom_local2();
            } else {
                importAlberi0();
            }
        }
    });

    /**
     * Receives the second pick and starts the merge off the main thread. A cancel here discards
     * the first pick as well.
     */
    ActivityResultLauncher<Intent> startActivityIntent630 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                sceltaGedcom2 = result.getData();
                new LongOperationWait().execute();
            } else {
                importAlberi0();
            }
        }
    });

    /**
     * Wraps onActivityResult630 so that the spinner and the navigation run on the UI thread around
     * the background merge.
     */
    private class LongOperationWait extends AsyncTask<String, Void, String> {

        /**
         * Shows the progress spinner before the import starts
         */
        @Override
        protected void onPreExecute() {
            rotella.setVisibility(View.VISIBLE);
        }

        /**
         * Merges the two GEDCOM files in the background thread
         */
        @Override
        protected String doInBackground(String... params) {
            return onActivityResult630();
        }

        /**
         * Runs on the UI thread with the result of onActivityResult630, where an empty string
         * means success.
         */
        @Override
        protected void onPostExecute(String ritorno) {
            rotella.setVisibility(View.GONE);
            if (ritorno.isEmpty()) {
                Toast.makeText(Albero2u1.this, R.string.tree_imported_ok, Toast.LENGTH_SHORT).show();
                importID2IFStandard();
            } else {
                Toast.makeText(Albero2u1.this, ritorno, Toast.LENGTH_SHORT).show();
                importfirstactivity();
            }
        }
    }

}
