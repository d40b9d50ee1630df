/*
 * Sends an HTTPS request on a background thread, logs the connection's certificate details and the
 * reply, and then acts on the reply according to an action string. Depending on the action, it
 * stores the reply under a key, imports a GEDCOM tree or photos from it, and opens the screen for
 * that action. doServerCall starts a thread that runs testIt, which opens the connection and hands
 * it first to print_https_cert and then to print_content. print_content sends a non-empty reply to
 * print_json and an empty reply or "[]" to print_empty_json, then closes the wait indicators.
 * Every branch works through shared static state: Globale.contesto for starting activities,
 * Globale.preferenze for the tree list, and GlobalBar.eMailG as part of each storage key.
 */
package selrivan.familymeviewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.folg.gedcom.model.Gedcom;
import org.folg.gedcom.parser.JsonParser;
import org.folg.gedcom.parser.ModelParser;
import org.json.JSONArray;
import org.json.JSONException;

public class ServiceCallPhp2Gedcom {

    /**
     * Returns null at once; the caller never gets the reply back, because results only show up
     * through the activities started on the worker thread.
     */
    public static String doServerCall(String IP,
                                      final URL url,
                                      final String sheetAction,
                                      final String IDENT,
                                      final String GMailFrom,
                                      final String Tabela,
                                      final Activity actActivity) {

        // The parameters are final so the anonymous Runnable can capture them; the network work
        // runs on this new thread, off the caller's thread.
        Thread trd = new Thread(new Runnable() {
            public void run() {
                testIt(url, sheetAction, IDENT, GMailFrom, Tabela, actActivity);
            }
        });

        trd.start();

        return null;
    }

    /**
     * Runs on the worker thread. If opening the connection throws an IOException, the stack trace
     * is printed and nothing else happens: no activity starts and the wait indicators stay open.
     */
    private static void testIt(URL url, String SheetAction, final String IDENT, final String GMailFrom, final String Tabela, final Activity actActivity) {


        System.out.println("app.gedcomlib ServiceCallPhp2Gedcom testIt: " + SheetAction + " " + url);

        try {
            // openConnection does not contact the server yet; the request is first sent when
            // print_https_cert asks for the response code.
            HttpsURLConnection con = (HttpsURLConnection) url.openConnection();

            //dump all cert info
            print_https_cert(con);

            //dump all the content
            print_content(con, SheetAction, IDENT, GMailFrom, Tabela, actActivity);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only logs. A null connection does nothing, and any exception is printed and swallowed, so
     * print_content still runs afterwards.
     */
    private static void print_https_cert(HttpsURLConnection con) {

        if (con != null) {

            try {

                // getResponseCode sends the request and completes the handshake, so the
                // certificate query below has an established session to read from.
                System.out.println("Response Code : " + con.getResponseCode());
                System.out.println("Cipher Suite : " + con.getCipherSuite());
                System.out.println("\n");

                // For each server certificate it prints the type, hash code, public key algorithm
                // and key format.
                Certificate[] certs = con.getServerCertificates();
                for (Certificate cert : certs) {
                    System.out.println("Cert Type : " + cert.getType());
                    System.out.println("Cert Hash Code : " + cert.hashCode());
                    System.out.println("Cert Public Key Algorithm : "
                            + cert.getPublicKey().getAlgorithm());
                    System.out.println("Cert Public Key Format : "
                            + cert.getPublicKey().getFormat());
                    System.out.println("\n");
                }

            } catch (SSLPeerUnverifiedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Reads the whole reply and picks a path. An empty string or the exact text "[]" counts as an
     * empty reply; anything else, including "[ ]" with a space, goes to print_json.
     */
    private static void print_content(HttpsURLConnection con, String SheetAction, final String IDENT, final String GMailFrom, final String Tabela, final Activity actActivity) {
        if (con != null) {

            try {

                System.out.println("****** Content of the URL ********");
                // No charset is given, so the reply bytes are decoded with the platform default
                // charset.
                BufferedReader br =
                        new BufferedReader(
                                new InputStreamReader(con.getInputStream()));

                String input;
                String body = "";
                // readLine drops line terminators, so body is the whole reply joined without
                // line breaks.
                while ((input = br.readLine()) != null) {
                    System.out.println(input);
                    body += input;
                }
                br.close();

                // Example: a reply "[]" skips print_json and enters the else branch; a reply
                // "[\"x\"]" goes to print_json.
                if (!body.isEmpty() && !body.equals("[]")) {
                    print_json(body, SheetAction, IDENT, GMailFrom, Tabela);

                    // On this path only the wait screen is closed here; closeDialog is called by
                    // print_json only when it throws.
                    GlobalBar.closeAlberiWait(actActivity);
                } else {
                    // Each of the eight listed actions calls the same print_empty_json, and that
                    // method does the action-specific work. For any other action, such as
                    // RETURNPHPGEDCOMS, an empty reply starts no activity and only closes the
                    // indicators.
                    if(SheetAction.equals("RETURNPHPSHAREGEDCOMS") || SheetAction.equals("RETURNPHPSHAREGEDCOM")){
                        print_empty_json(SheetAction, IDENT, GMailFrom, Tabela);
                    }else if(SheetAction.equals("RETURNPHPSHAREGEDCOMSEXAMPLES") || SheetAction.equals("RETURNPHPSHAREGEDCOMEXAMPLES")){
                        print_empty_json(SheetAction, IDENT, GMailFrom, Tabela);
                    }else if(SheetAction.equals("RETURNPHPGEDCOMPHOTOS")){
                        print_empty_json(SheetAction, IDENT, GMailFrom, Tabela);
                    }else if(SheetAction.equals("UPDATESHARE1") || SheetAction.equals("DELETESHARE1")){
                        print_empty_json(SheetAction, IDENT, GMailFrom, Tabela);
                    }else if(SheetAction.equals("RETURNPHPSHARELIST4TO")){
                        print_empty_json(SheetAction, IDENT, GMailFrom, Tabela);
                    }
                    // Both indicators are closed whether or not an activity was started above.
                    GlobalBar.closeDialog();
                    GlobalBar.closeAlberiWait(actActivity);
                }

            } catch (IOException e) {
                // Read failures end here, including a server error status, where getInputStream
                // throws. The indicators are closed and no activity is started.
                e.printStackTrace();

                GlobalBar.closeDialog();
                GlobalBar.closeAlberiWait(actActivity);
            }

        }
    }

    /**
     * Dispatches a non-empty reply by action; an action with no branch does nothing. Most branches
     * store the raw reply under the action plus GlobalBar.eMailG, and the single-tree share
     * branches add more identifiers to the key, so replies for different trees are kept apart.
     */
    private static void print_json(String JSONbody, String SheetAction, final String IDENT, final String GMailFrom, final String Tabela) {
        try {

            if (SheetAction.equals("RETURNPHPGEDCOMS")) {

                // Key example: action RETURNPHPGEDCOMS with eMailG "X" gives the key
                // "RETURNPHPGEDCOMSX".
                GlobalBarTyny.setStringTinyDB(SheetAction + GlobalBar.eMailG, JSONbody);

                Intent myIntent = new Intent(Globale.contesto, AlberiFromPHP.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //Necessario perche' usiamo il context (che in Android e'caratterizzato da diverse cose)
                Globale.contesto.startActivity(myIntent);

            }else if(SheetAction.equals("RETURNPHPGEDCOM")){

                GlobalBarTyny.setStringTinyDB(SheetAction + GlobalBar.eMailG, JSONbody);
                // The import runs on this thread before the activity starts, so the tree list and
                // 1.json have already been replaced when the new screen opens.
                onGedcomResult(IDENT, JSONbody);

                Intent myIntent = new Intent(Globale.contesto, AlberiPhotoImport.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //Necessario perche' usiamo il context (che in Android e'caratterizzato da diverse cose)
                Globale.contesto.startActivity(myIntent);

            }else if(SheetAction.equals("RETURNPHPGEDCOM2SQL")){

                GlobalBarTyny.setStringTinyDB(SheetAction + GlobalBar.eMailG, JSONbody);
                // Import through the SQL variant; IDENT is then passed to the new screen as the
                // extra "AlberiDirListSQL".
                onGedcomResultSQL(IDENT, JSONbody);

                Intent myIntent = new Intent(Globale.contesto, AlberiDirListSQL.class);
                myIntent.putExtra("AlberiDirListSQL", IDENT);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //Necessario perche' usiamo il context (che in Android e'caratterizzato da diverse cose)
                Globale.contesto.startActivity(myIntent);

            }else if(SheetAction.equals("RETURNPHPGEDCOMPHOTOS")){

                // Photos are written to files before the screen opens; this reply is not stored
                // under a key.
                onGedcomPhotosResult(IDENT, JSONbody);

                Intent myIntent = new Intent(Globale.contesto, AlberiPhotoImport.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //Necessario perche' usiamo il context (che in Android e'caratterizzato da diverse cose)
                Globale.contesto.startActivity(myIntent);

            }else if(SheetAction.equals("RETURNPHPSHAREGEDCOMS")){ //RETURNPHPSHAREGEDCOMS

                GlobalBarTyny.setStringTinyDB(SheetAction + GlobalBar.eMailG, JSONbody);

                Intent myIntent = new Intent(Globale.contesto, AlberiFromPHPShare.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //Necessario perche' usiamo il context (che in Android e'caratterizzato da diverse cose)
                Globale.contesto.startActivity(myIntent);

            }else if(SheetAction.equals("RETURNPHPSHAREGEDCOM")){//RETURNPHPSHAREGEDCOM

                // The key joins five parts, for example action, eMailG "X", IDENT "7", GMailFrom
                // "Y" and Tabela "T" give "RETURNPHPSHAREGEDCOMX7YT". The same key is cleared by
                // print_empty_json.
                GlobalBarTyny.setStringTinyDB(SheetAction + GlobalBar.eMailG + IDENT + GMailFrom + Tabela, JSONbody);
                GlobalBar.onGedcomPHPResult(IDENT, GMailFrom, Tabela, JSONbody);

                Intent myIntent = new Intent(Globale.contesto, GlobalBarLib.izlaznaalberi());
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //Necessario perche' usiamo il context (che in Android e'caratterizzato da diverse cose)
                Globale.contesto.startActivity(myIntent);

            }else if(SheetAction.equals("RETURNPHPSHAREGEDCOMSEXAMPLES")){ //RETURNPHPSHAREGEDCOMSEXAMPLES

                GlobalBarTyny.setStringTinyDB(SheetAction + GlobalBar.eMailG, JSONbody);

                Intent myIntent = new Intent(Globale.contesto, AlberiFromPHPShareExamples.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //Necessario perche' usiamo il context (che in Android e'caratterizzato da diverse cose)
                Globale.contesto.startActivity(myIntent);

            }else if(SheetAction.equals("RETURNPHPSHAREGEDCOMEXAMPLES")){//RETURNPHPSHAREGEDCOMEXAMPLES

                GlobalBarTyny.setStringTinyDB(SheetAction + GlobalBar.eMailG + IDENT + GMailFrom, JSONbody);
                // Here the table argument is the fixed text "GedcomExamples", not Tabela.
                GlobalBar.onGedcomPHPResult(IDENT, GMailFrom, "GedcomExamples", JSONbody);

                Intent myIntent = new Intent(Globale.contesto, GlobalBarLib.izlaznaalberi());
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //Necessario perche' usiamo il context (che in Android e'caratterizzato da diverse cose)
                Globale.contesto.startActivity(myIntent);

            }else if(SheetAction.equals("UPDATESHARE1") || SheetAction.equals("DELETESHARE1")){
                // An update or delete with a non-empty reply stores nothing and only opens the
                // screen returned by izlaznaalberi.
                Intent myIntent = new Intent(Globale.contesto, GlobalBarLib.izlaznaalberi());
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //Necessario perche' usiamo il context (che in Android e'caratterizzato da diverse cose)
                Globale.contesto.startActivity(myIntent);

            }else if(SheetAction.equals("RETURNPHPSHARELIST4TO")) {//RETURNPHPSHARELIST4TO

                GlobalBarTyny.setStringTinyDB(SheetAction + GlobalBar.eMailG, JSONbody);

                Intent myIntent = new Intent(Globale.contesto, AlberiShareList4To.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //Necessario perche' usiamo il context (che in Android e'caratterizzato da diverse cose)
                Globale.contesto.startActivity(myIntent);
            }

        } catch(Exception e) {
            // Any exception from storing, importing or starting an activity ends here. The dialog
            // is closed here, and print_content closes the wait screen.
            e.printStackTrace();

            GlobalBar.closeDialog();
        }   //end catch
    }

    /**
     * Handles an empty reply for the share, example, photo and update or delete actions. Where it
     * stores, it writes an empty string under the same key print_json uses, replacing an earlier
     * stored reply, and then opens the matching screen.
     */
    private static void print_empty_json(String SheetAction, final String IDENT, final String GMailFrom, final String Tabela) {

        try {

            if (SheetAction.equals("RETURNPHPSHAREGEDCOMS")) {
                GlobalBarTyny.setStringTinyDB(SheetAction + GlobalBar.eMailG, "");

                Intent myIntent = new Intent(Globale.contesto, AlberiFromPHPShare.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //Necessario perche' usiamo il context (che in Android e'caratterizzato da diverse cose)
                Globale.contesto.startActivity(myIntent);

            }else if(SheetAction.equals("RETURNPHPSHAREGEDCOM")){//RETURNPHPSHAREGEDCOM
                GlobalBarTyny.setStringTinyDB(SheetAction + GlobalBar.eMailG + IDENT + GMailFrom + Tabela, "");

                Intent myIntent = new Intent(Globale.contesto, GlobalBarLib.izlaznaalberi());
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //Necessario perche' usiamo il context (che in Android e'caratterizzato da diverse cose)
                Globale.contesto.startActivity(myIntent);

            }else if(SheetAction.equals("RETURNPHPSHAREGEDCOMSEXAMPLES")){ //RETURNPHPSHAREGEDCOMSEXAMPLES
                GlobalBarTyny.setStringTinyDB(SheetAction + GlobalBar.eMailG, "");

                Intent myIntent = new Intent(Globale.contesto, AlberiFromPHPShareExamples.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //Necessario perche' usiamo il context (che in Android e'caratterizzato da diverse cose)
                Globale.contesto.startActivity(myIntent);

            }else if(SheetAction.equals("RETURNPHPSHAREGEDCOMEXAMPLES")){//RETURNPHPSHAREGEDCOMEXAMPLES
                GlobalBarTyny.setStringTinyDB(SheetAction + GlobalBar.eMailG + IDENT + GMailFrom + Tabela, "");

                Intent myIntent = new Intent(Globale.contesto, GlobalBarLib.izlaznaalberi());
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //Necessario perche' usiamo il context (che in Android e'caratterizzato da diverse cose)
                Globale.contesto.startActivity(myIntent);

            }else if(SheetAction.equals("RETURNPHPGEDCOMPHOTOS")) {

                // No photos arrived: nothing is stored and the screen from izlaznaalberi opens.
                Intent myIntent = new Intent(Globale.contesto, GlobalBarLib.izlaznaalberi());
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //Necessario perche' usiamo il context (che in Android e'caratterizzato da diverse cose)
                Globale.contesto.startActivity(myIntent);

            }else if(SheetAction.equals("UPDATESHARE1") || SheetAction.equals("DELETESHARE1")) {
                // Unlike the non-empty path, an empty reply to an update or delete clears that
                // action's key and opens the share list screen.
                GlobalBarTyny.setStringTinyDB(SheetAction + GlobalBar.eMailG, "");

                Intent myIntent = new Intent(Globale.contesto, AlberiShareList4To.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //Necessario perche' usiamo il context (che in Android e'caratterizzato da diverse cose)
                Globale.contesto.startActivity(myIntent);

            }else if(SheetAction.equals("RETURNPHPSHARELIST4TO")) {//RETURNPHPSHARELIST4TO
                GlobalBarTyny.setStringTinyDB(SheetAction + GlobalBar.eMailG, "");

                Intent myIntent = new Intent(Globale.contesto, AlberiShareList4To.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //Necessario perche' usiamo il context (che in Android e'caratterizzato da diverse cose)
                Globale.contesto.startActivity(myIntent);
            }

        } catch(Exception e) {
            e.printStackTrace();

            GlobalBar.closeDialog();
        }   //end catch
    }

    /**
     * Turns a JSON array reply into the app's only tree. It takes the last string in the array as
     * GEDCOM text and parses it, deletes the existing trees, writes the model as JSON to file
     * 1.json, and records it as tree id 1. A JSON error or an invalid GEDCOM returns early and
     * leaves the stored trees untouched.
     */
    private static void onGedcomResult(String IDENT, String JSONbody){
        String gedcomStr = "";

        try {
            try {
                if(!JSONbody.isEmpty() && !JSONbody.equals("[]")) {
                    JSONArray JA = new JSONArray(JSONbody);

                    if(JA.length()>0) {
                        // the last element of the array holds the GEDCOM text
                        for (int i = 0; i < JA.length(); i++) {
                            // Example: ["meta","0 HEAD ..."] ends with gedcomStr holding "0 HEAD
                            // ...".
                            gedcomStr = JA.getString(i);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();

                return;
            }   //end catch

            if(!gedcomStr.isEmpty()) {
                Gedcom gedcom;
                // The parser reads a byte stream, so the text is encoded as UTF-8 first.
                ByteArrayInputStream input = new ByteArrayInputStream(gedcomStr.getBytes(StandardCharsets.UTF_8));
                ModelParser p = new ModelParser();

                gedcom = p.parseGedcom(input);
                // An invalid GEDCOM leaves the old trees; the toast is shown on the main thread.
                if (gedcom.getHeader() == null) {
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(Globale.contesto, R.string.invalid_gedcom, Toast.LENGTH_LONG).show());
                    return;
                }

                int lastId=0;
                // lastId ends as the id of the last entry in the list. With no trees it stays 0 and
                // nothing is deleted.
                for (Armadio.Cassetto item : Globale.preferenze.alberi) {
                    lastId = item.id;
                }

                // remove all existing trees, from the last id down to 1
                for (int id = lastId; id > 0; id--) {
                    // Every id from lastId down to 1 is passed, whether or not a tree has it;
                    // lastId 3 gives calls for ids 3, 2 and 1.
                    GlobalBar.eliminateAlberto(Globale.contesto, id, "", true);
                }

                // Builds the model's id lookup indexes before the media scan and the JSON export.
                gedcom.createIndexes();

                U.findMedia(gedcom, false);

                //Salva in Json database
                PrintWriter output = new PrintWriter(GlobalBar.DB_PATH+"1"+ ".json");
                JsonParser lJP = new JsonParser();
                String mytext = lJP.toJson(gedcom);
                // strip leading zeros from ids, at most 9 passes
                for(int i=1;i<10;i++) {
                    String newtext = mytext.replace("I0","I");
                    if (mytext.equals(newtext)) {
                        mytext = newtext;
                        break;
                    }
                    mytext = newtext;
                }

                output.print(mytext);
                output.close();

                // The root found for IDENT is used both for the generation count and as the title
                // stored in the record.
                String title = U.trovaRadiceSet(gedcom,IDENT);

                // Tree record with id 1, IDENT as its name and the number of people from the
                // parsed model.
                Globale.preferenze.aggiungi(new Armadio.Cassetto(
                        1,
                        IDENT,
                        null,
                        gedcom.getPeople().size(),
                        U.quanteGenerazioni(gedcom,title),
                        title, null, 0, null ));
                // Saves the preferences, so the replaced tree list is kept.
                Globale.preferenze.salva();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }   //end catch
        catch (OutOfMemoryError oomE) {
            oomE.printStackTrace();
            Log.d("ANDRO_ASYNC", String.format("Out Of Memory error"));
        }

    }

    /**
     * Uses the same parse, validation and tree removal as onGedcomResult, but hands the model to
     * U.esportaGedcom with id 1 and IDENT. It writes no JSON file and adds no record here itself.
     */
    private static void onGedcomResultSQL(String IDENT, String JSONbody){
        String gedcomStr = "";

        try {
            try {
                if(!JSONbody.isEmpty() && !JSONbody.equals("[]")) {
                    JSONArray JA = new JSONArray(JSONbody);

                    if(JA.length()>0) {
                        // the last element of the array holds the GEDCOM text
                        for (int i = 0; i < JA.length(); i++) {
                            gedcomStr = JA.getString(i);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();

                return;
            }   //end catch

            if(!gedcomStr.isEmpty()) {
                Gedcom gedcom;
                ByteArrayInputStream input = new ByteArrayInputStream(gedcomStr.getBytes(StandardCharsets.UTF_8));
                ModelParser p = new ModelParser();

                gedcom = p.parseGedcom(input);
                if (gedcom.getHeader() == null) {
                    // This runs on the worker thread, so the toast is posted to the main looper;
                    // the method then returns without removing any tree.
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(Globale.contesto, R.string.invalid_gedcom, Toast.LENGTH_LONG).show());
                    return;
                }

                int lastId=0;
                for (Armadio.Cassetto item : Globale.preferenze.alberi) {
                    lastId = item.id;
                }

                // remove all existing trees, from the last id down to 1
                for (int id = lastId; id > 0; id--) {
                    GlobalBar.eliminateAlberto(Globale.contesto, id, "", true);
                }

                gedcom.createIndexes();

                U.findMedia(gedcom, false);

                U.esportaGedcom(gedcom,1,IDENT,false);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }   //end catch
        catch (OutOfMemoryError oomE) {
            oomE.printStackTrace();
            Log.d("ANDRO_ASYNC", String.format("Out Of Memory error"));
        }

    }

    /**
     * Saves photos from a flat JSON array read in groups of three. A JSON error is printed and
     * ends the import, and any photos already written stay on disk.
     */
    private static void onGedcomPhotosResult(String IDENT, String JSONbody){
        try {
            try {
                if(!JSONbody.isEmpty() && !JSONbody.equals("[]")) {

                    JSONArray JAp = new JSONArray(JSONbody);
                    if(JAp.length()>0) {
                        int i;
                        // entries come in triplets: physical name, short name, Base64 photo
                        for (i = 0; i < JAp.length(); i += 3) {
                            String physicalName = JAp.getString(i);
                            String shortName = JAp.getString(i + 1);
                            String photoStr = JAp.getString(i + 2);

                            // Only bare names are written: "a.jpg" passes, while "dir/a.jpg", ".",
                            // ".." and an empty name are skipped, and the loop moves on to the
                            // next group.
                            if (!shortName.isEmpty() && isPlainFileName(shortName)) {
                                U.Base64ToFile(photoStr, shortName); //Save photos
                            }

                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();

                return;
            }   //end catch

        } catch (Exception ex) {
            ex.printStackTrace();
        }   //end catch
        catch (OutOfMemoryError oomE) {
            oomE.printStackTrace();
            Log.d("ANDRO_ASYNC", String.format("Out Of Memory error"));
        }

    }

    /**
     * True only when the name has no directory part, because File.getName returns just the text
     * after the last separator; "." and ".." are refused separately because they carry no
     * separator.
     */
    private static boolean isPlainFileName(String name) {
        return name.equals(new File(name).getName())
                && !name.equals(".")
                && !name.equals("..");
    }


}
