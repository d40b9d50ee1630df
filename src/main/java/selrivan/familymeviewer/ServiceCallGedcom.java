/*
 * Sends a request over HTTPS on a background thread and applies the JSON answer, chosen by
 * sheetAction, either to the in-memory tree Globale.gc or to values kept through GlobalBarTyny.
 * Control runs from doServerCall through testIt and print_content to print_json. Its full-data
 * branches clear the tree with obrisiPersAll, rebuild it in ordered passes over the rows through
 * salvaPersone, salvaParent and salvaSpouse, and then add marriage and divorce events in
 * print_jsonMerr. These steps share the static arrPor, a pairKeys set passed from call to call,
 * and GlobalBar fields such as pIDarr and iImportSheet. The UPDATE1 branch later compares the tree
 * with the pIDarr left by the last import.
 */
package selrivan.familymeviewer;

import selrivan.familymeviewer.dettaglio.Evento;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.commons.io.FileUtils;
import org.folg.gedcom.model.EventFact;
import org.folg.gedcom.model.Family;
import org.folg.gedcom.model.Gedcom;
import org.folg.gedcom.model.Media;
import org.folg.gedcom.model.Name;
import org.folg.gedcom.model.Note;
import org.folg.gedcom.model.Person;
import org.folg.gedcom.parser.JsonParser;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, and the only state kept here is arrPor; everything else lives in
 * GlobalBar, Globale and GlobalBarTyny. The request chain started by doServerCall runs on its own
 * thread.
 */
public class ServiceCallGedcom {

    static final int TYPE_DUBLE = 3;
    static final int TYPE_INT = 2;
    static final int TYPE_STRING = 1;

    /**
     * Starts the request chain on a new thread and returns at once. Results show up only as
     * changes to Globale.gc, GlobalBarTyny values, GlobalBar fields and the progress dialog. iEnd
     * and iCur reach print_json as endImportSheet and iImportSheet, and only its UPDATE1 branch
     * reads them.
     */
    public static String doServerCall(final String apiME, final URL url, final int iEnd, final int iCur,
                                      final String  sheetAction,
                                      final  String  sheetActionext,
                                      final  boolean bobrisiFamAll,
                                      final  String  gedcom,
                                      final  int treeNumber,
                                      final  boolean onlyOneStep
    ) {
        // The thread is neither kept nor joined, so two calls made close together run side by side
        // and both work on the same Globale.gc and GlobalBar state.
        Thread t1 = new Thread(new Runnable() {
            public void run() {
                testIt(url,iEnd,iCur,sheetAction,sheetActionext,bobrisiFamAll,gedcom
                        ,treeNumber,onlyOneStep);
            }
        });
        t1.start();


        // Always null. The method never waits for testIt to finish, so a caller cannot get the
        // answer from here.
        return null;
    }

    /***
     * This methode will open the connection and DO the print operations to fill the content of
     * the URL
     * @param urlToUse
     */
    private static void testIt(URL urlToUse,int endImportSheet,int iImportSheet,
                               String  sheetAction,
                               String  sheetActionext,
                               boolean bobrisiFamAll,
                               String  gedcom,
                               int treeNumber,
                               boolean onlyOneStep
    )
    {
        URL url = null;
        HttpsURLConnection con = null;

        try
        {
            url = urlToUse;

            // urlToUse must be an https URL, because the connection is cast to HttpsURLConnection.
            // A ClassCastException is not one of the two exceptions caught below and would end the
            // thread.
            System.out.println("app.gedcomlib ServiceCallGedcom testIt: "+sheetAction+" "+url);

            //Open the connection
            con = (HttpsURLConnection) url.openConnection();

            //By this call we will print the details of server certificate
            print_https_cert(con);

            //By this call we can get the content of the URL we are connecting to
            print_content(con,endImportSheet,iImportSheet,sheetAction,sheetActionext
                    ,bobrisiFamAll,gedcom
                    ,treeNumber,onlyOneStep
            );


        }
        catch (MalformedURLException e)
        {
            // A failure here is only printed. No dialog is closed and no later step runs.
            e.printStackTrace();
        }
        catch (IOException e)
        {
            // IOException here comes from openConnection. Read errors inside the two helpers are
            // caught there and never reach this block.
            e.printStackTrace();
        }
    }


    /***
     * Print all certificates
     * @param con
     */
    private static void print_https_cert(HttpsURLConnection con)
    {
        // Must run before print_content on the same connection. getResponseCode sends the request
        // and reads the status, so the body that print_content reads afterwards belongs to this
        // same response.
        if(con!=null)
        {
            try {

                System.out.println("Response Code : " + con.getResponseCode());
                System.out.println("Cipher Suite : " + con.getCipherSuite());
                System.out.println("\n");

                // getServerCertificates works only on a connected connection, which the
                // getResponseCode call above provides. If the peer was not verified, it throws
                // SSLPeerUnverifiedException, which is caught below.
                Certificate[] certs = con.getServerCertificates();
                for(Certificate cert : certs){
                    System.out.println("Cert Type : " + cert.getType());
                    System.out.println("Cert Hash Code : " + cert.hashCode());
                    System.out.println("Cert Public Key Algorithm : " + cert.getPublicKey().getAlgorithm());
                    System.out.println("Cert Public Key Format : " + cert.getPublicKey().getFormat());
                    System.out.println("\n");
                }

            } catch (SSLPeerUnverifiedException e) {
                e.printStackTrace();
            } catch (IOException e){
                e.printStackTrace();
            }

        }
    }


    /***
     * Print all content of the URL using the Buffered reader.
     * @param con
     */
    private static void print_content(HttpsURLConnection con,int endImportSheet,int iImportSheet,
                                      String  sheetAction,
                                      String  sheetActionext,
                                      boolean bobrisiFamAll,
                                      String  gedcom,
                                      int treeNumber,
                                      boolean onlyOneStep)
    {
        // A null connection skips everything, including the dialog close, so nothing further runs
        // for this request.
        if(con!=null){

            try {

                System.out.println("****** Content of the URL ********");
                BufferedReader br =
                        new BufferedReader(
                                new InputStreamReader(con.getInputStream()));

                String input;

                String out = "";
                // readLine drops line endings, so out holds the body's lines joined directly. A
                // JSON answer split over several lines still parses, because line breaks between
                // tokens are only whitespace.
                while ((input = br.readLine()) != null){
                    System.out.println(input);
                    out=out+input;
                }
                br.close();
                // An empty body stops here without calling print_json, so neither the tree nor the
                // dialog is touched.
                if(!out.isEmpty()) {

                    print_json(out,endImportSheet,iImportSheet,sheetAction,sheetActionext
                    ,bobrisiFamAll,gedcom
                    ,treeNumber,onlyOneStep
                    );
                }

            } catch (IOException e) {
                e.printStackTrace();

                // Only a read failure closes the dialog at this level; print_json handles its own
                // errors.
                GlobalBar.closeDialog();

            }

        }

    }

    /***
     * Rebuilds the tree from the rows of the sheet.
     */
    public static void print_jsonCREATETABRETURNSHAREUSERSRETURNALLDATAProveraStatus(String  sheetAction,JSONArray bodyAll, String gedcom) {

        // pairKeys collects the parent and spouse pair keys made during this rebuild. arrPor is
        // not reset here, so it keeps the pairs added since print_json last created it.
        HashSet pairKeys=new HashSet();
        // pIDarr is rebuilt in pass 1 as the row ids joined with ";". For example, rows "12" and
        // "ROW3" give "I12;ROW3;". The UPDATE1 branch of print_json later tests membership with
        // contains(id + ";").
        GlobalBar.pIDarr="";

        try {

            // The tree is emptied before the row count is even checked, so an empty bodyAll still
            // clears it. After this call, every person and family comes from bodyAll.
            obrisiPersAll();

            int iPrianSheetsPer=bodyAll.length();

            if (iPrianSheetsPer>0) {

                if (GlobalBar.dialogPriprema != null) {
                    // The maximum is the row count, while the progress computed inside the loop
                    // also grows with the pass number.
                    GlobalBar.dialogPriprema.setMax(iPrianSheetsPer);
                }

                // The order of passes matters. Pass 1 creates the people, so that pass 3 (parents)
                // and pass 4 (spouses) can find both ends with getPerson. Families made in pass 3
                // are recorded in pairKeys, so pass 4 does not make them again. Passes 2 and 5 save
                // nothing: pass 2 leaves bstartFalse false, and the second switch has no case for
                // 5.
                for (int i = 1; i <= 5; i++) {

                    for(int j1 = 0; j1 < bodyAll.length(); j1++) {

                        JSONObject actor = bodyAll.getJSONObject(j1);
                        String dataNascitaOpis="";
                        String dataMorteOpis="";
                        String dataBuriOpis="";
                        String sId="";
                        String morTmp="";
                        String pLinkTmp="";
                        String pNickTmp ="";
                        String pAkaTmp ="";
                        String pNameBirthTmp="";
                        String pNameMaidenTmp="";
                        String pNameMarriedTmp="";
                        String pNoteTmp="";
                        String pPhTmp="";
                        boolean bstartFalse=false;

                        // Integer arithmetic: with 8 rows, pass 3 and j1 = 5 this is 5/4 + 1 +
                        // 2*8/4 = 1 + 1 + 4 = 6. Each pass moves the bar on by about a quarter of
                        // the row count.
                        int progress=j1/4+1+(i-1)*bodyAll.length()/4;

                        if (GlobalBar.dialogPriprema != null) {
                            GlobalBar.dialogPriprema.setProgress(progress);
                        }

                        // pID is required in every row and every pass. getString throws
                        // JSONException when the key is missing, which ends the whole rebuild
                        // through the catch at the bottom.
                        String pID_t = actor.getString("pID");
                        switch (i)
                        {
                            case 1: // Import Individuals.
                                if(pID_t.isEmpty()){
                                    bstartFalse=false;
                                } else {

                                    bstartFalse=true;

                                    // Sheet ids may come without the "I" prefix: "12" becomes
                                    // "I12", while "I12" and a "ROW<n>" row are kept as they are.
                                    if(!pID_t.startsWith("I") && !pID_t.startsWith("ROW")) {
                                        pID_t="I"+pID_t;
                                    }

                                    GlobalBar.pIDarr=GlobalBar.pIDarr+pID_t+";";


                                }
                                break;
                            case 2:
                                bstartFalse=false;
                                break;
                            case 3:// Parents.
                            case 4:// Spouses.
                                if(pID_t.isEmpty()){
                                    bstartFalse=false;
                                } else {
                                    bstartFalse=true;
                                    // Unlike pass 1, ROW ids are prefixed too here, so ROW3
                                    // reaches salvaParent and salvaSpouse as IROW3.
                                    if(!pID_t.startsWith("I")) {
                                        pID_t="I"+pID_t;
                                    }
                                }
                                break;
                            default:
                                // Pass 5 reads every field of the row just like passes 1, 3 and 4,
                                // so a row missing a required key still throws here.
                                bstartFalse=true;
                                break;
                        }

                        if(bstartFalse) {
                            // The keys read with plain getString are required in each active pass:
                            // pNome, pCognome, pMarriedName, pPol, the three date and place pairs,
                            // pLuogoResi, pFatherID and pMotherID. A missing one throws and stops
                            // the rebuild, leaving the tree partly filled.
                            String pNome = actor.getString("pNome");
                            String pCognome = actor.getString("pCognome");

                            String pMarriedName = actor.getString("pMarriedName");
                            String pPol = actor.getString("pPol");

                            String odNaT = actor.getString("pDataNascita");
                            // The raw date goes through GlobalBarDateTime. When the matching Opis
                            // text is also present, salvaPersone stores that text as the date
                            // instead.
                            String pDataNascita=GlobalBarDateTime.GetDateTimeFormat_dd_MM_yyyy(odNaT);

                            if (actor.has("dataNascitaOpis")) {dataNascitaOpis=GlobalBarEmpty.okStr(actor.getString("dataNascitaOpis"));}

                            String pLuogoNascita = actor.getString("pLuogoNascita");
                            String pLuogoResi = actor.getString("pLuogoResi");


                            // Optional keys are read only after has, so an absent one keeps the
                            // empty string set at the top of the row loop.
                            if (actor.has("pMorte")) {morTmp=actor.getString("pMorte");}

                            String odMoT = actor.getString("pDataMorte");
                            String pDataMorte=GlobalBarDateTime.GetDateTimeFormat_dd_MM_yyyy(odMoT);

                            if (actor.has("dataMorteOpis")) {dataMorteOpis=GlobalBarEmpty.okStr(actor.getString("dataMorteOpis"));}

                            String pLuogoMorte = actor.getString("pLuogoMorte");

                            String odBuT = actor.getString("pDataBuri");
                            String pDataBuri=GlobalBarDateTime.GetDateTimeFormat_dd_MM_yyyy(odBuT);

                            if (actor.has("dataBuriOpis")) {dataBuriOpis=GlobalBarEmpty.okStr(actor.getString("dataBuriOpis"));}

                            String pLuogoBuri = actor.getString("pLuogoBuri");

                            String pFatherID = actor.getString("pFatherID");
                            String pMotherID = actor.getString("pMotherID");

                            if (actor.has("pSpouseID")) {sId=actor.getString("pSpouseID");}

                            if (actor.has("pPhotoLink")) {pLinkTmp=actor.getString("pPhotoLink");}
                            if (actor.has("pNickname")) {pNickTmp=actor.getString("pNickname");}
                            if (actor.has("pAlias")) {pAkaTmp=actor.getString("pAlias");}
                            if (actor.has("pNameBirth")) {pNameBirthTmp=actor.getString("pNameBirth");}
                            if (actor.has("pNameMaiden")) {pNameMaidenTmp=actor.getString("pNameMaiden");}
                            if (actor.has("pNameMarried")) {pNameMarriedTmp=actor.getString("pNameMarried");}
                            if (actor.has("pNoteData")) {pNoteTmp=actor.getString("pNoteData");}
                            if (actor.has("pPhotoLinkAll")) {pPhTmp=actor.getString("pPhotoLinkAll");}

                            switch (i) {
                                case 1: // Import Individuals.
                                case 2:
                                    // j1 + 1 is the 1-based row number that salvaPersone writes to
                                    // GlobalBar.iImportSheet for the progress dialog.
                                    salvaPersone(bodyAll.length(),j1+1,pID_t,pNome,pCognome,pMarriedName,pDataNascita,dataNascitaOpis,
                                            pLuogoNascita,pLuogoResi,pPol,pDataMorte,dataMorteOpis,
                                            pLuogoMorte,pDataBuri,dataBuriOpis,pLuogoBuri,pLinkTmp,morTmp
                                            ,pNickTmp ,pAkaTmp ,pNameBirthTmp
                                            ,pNameMaidenTmp,pNameMarriedTmp
                                            ,pNoteTmp,pPhTmp);
                                    break;
                                case 3:// Parents.
                                    // salvaParent returns the same set it was given, with any new
                                    // pair key added. Keeping the result lets pass 4 see the pairs
                                    // made here.
                                    pairKeys=salvaParent(pairKeys,bodyAll.length(),j1+1,pID_t,pFatherID,pMotherID);
                                    break;
                                case 4:
                                    pairKeys=salvaSpouse(pairKeys,bodyAll.length(),j1+1,pID_t,pPol,sId);
                                    break;
                            }

                        }

                    }

                }

            }

            // U.salvaJson(true) is called twice: once after the person and family passes, and once
            // after print_jsonMerr has added the MARR and DIV events.
            U.salvaJson(true);

            print_jsonMerr(bodyAll,sheetAction);

            U.salvaJson(true);

            // Sets the newSheetUpdate flag for this mode and tree to 1.
            GlobalBarTyny.setIntTinyDB("newSheetUpdate"+GlobalBar.mode+gedcom,1);

            // The sheet name is read from a mode-specific GlobalBarTyny key; the initial
            // "googleSheet" value is always replaced. That name then builds the key under which
            // today's date from GetDateTimeNowFormat_yyyyMMdd is stored for the fixed action
            // string below.
            String sheetName ="googleSheet";
            if(GlobalBar.mode.equals("selrivan.familymeedit")) {
                sheetName= GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("googleSheet4edit"+GlobalBar.eMailG));
            } else {
                sheetName= GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("googleSheet"+GlobalBar.eMailG));
            }
            String cSheetAction ="CREATETABRETURNALLDATAabsoft.familymeedit";
            GlobalBarTyny.setStringTinyDB("sheetAction"+sheetName+cSheetAction,GlobalBarDateTime.GetDateTimeNowFormat_yyyyMMdd());

        } catch (JSONException err) {
            // Any failure, including a missing required key, prints the trace and calls
            // GlobalBar.closeDialog. The tree keeps whatever rows were applied before the failure,
            // and the save and date steps above are skipped.
            err.printStackTrace();
            GlobalBar.closeDialog();

        } catch (Exception err) {
            err.printStackTrace();
            GlobalBar.closeDialog();
        }

    }


    /***
     * Handles the server answer for the given sheet action.
     * @param out
     */
    private static void print_json(String out,int endImportSheet,int iImportSheet,
                                   String  sheetAction,
                                   String  sheetActionext,
                                   boolean bobrisiFamAll,
                                   String  gedcom,
                                   int     treeNumber,
                                   boolean onlyOneStep)
    {

    // pairKeys and arrPor start empty for every response, so families remembered by salvaParent and
    // salvaSpouse are only reused within this one import.
    HashSet pairKeys=new HashSet();
    arrPor=new HashSet();

    try {

        // An empty sheetAction leaves the answer unused and does not call closeDialog.
        if(!out.isEmpty()) {

            if (!sheetAction.isEmpty()){

                // Text that is not a JSON object makes this throw JSONException, which the outer
                // catch turns into a closeDialog call.
                JSONObject obj = new JSONObject(out);

                // startsWith matches every action beginning with RETURNSHARE.
                // CREATETABRETURNSHAREUSERSRETURNALLDATA begins neither with this nor with
                // CREATETABRETURNALLDATA, so it reaches its own branch further down.
                if(sheetAction.startsWith("RETURNSHARE")){

                    // The whole raw answer is stored for the share list, not only one part of it.
                    GlobalBarTyny.setStringTinyDB("RETURNSHAREUSERS"+GlobalBar.eMailG,out);

                    // body3 is kept only when it holds more than an empty array. An empty string
                    // or the text "[]" leaves the previously stored value in place.
                    if ((obj.has("body3"))) {

                        String tmpBody3 = obj.getString("body3");

                        if(!tmpBody3.isEmpty()) {
                            if (!tmpBody3.equals("[]")) {
                                GlobalBarTyny.setStringTinyDB("UPDATEGOOGLEDISKPHOTO"+GlobalBar.eMailG+gedcom,tmpBody3);
                            }
                        }

                    }

                   // Unless onlyOneStep is set, a follow-up data request is started through
                   // GlobalBar.savegetAndroidPersonFromSheet. The viewer mode asks for
                   // CREATETABRETURNALLDATAPREVIEW and other modes ask for CREATETABRETURNALLDATA;
                   // both names fall under the full-data branch below.
                   if(!onlyOneStep) { // Continue to display or update the ShareList.
                       if (GlobalBar.mode.equals("selrivan.familymeviewer")) {

                           GlobalBar.savegetAndroidPersonFromSheet("CREATETABRETURNALLDATAPREVIEW",-1,GlobalBar.eMailG,
                                   gedcom, bobrisiFamAll,true,treeNumber,false,true
                           );

                       } else {

                           GlobalBar.savegetAndroidPersonFromSheet("CREATETABRETURNALLDATA",-1,GlobalBar.eMailG,
                                   gedcom, bobrisiFamAll,true,treeNumber,false,true
                           );

                       }
                   }

                }else if(sheetAction.equals("GETGOOGLEDISKPHOTO")) {
                    if ((obj.has("body3"))) {

                        String arrrLogGoogleDiskPhoto = obj.getString("body3");

                        if(!arrrLogGoogleDiskPhoto.isEmpty()) {
                            if (!arrrLogGoogleDiskPhoto.equals("[]")) {
                                // The raw list is stored first, then parsed again as an array so
                                // each photo can be attached to its person.
                                GlobalBarTyny.setStringTinyDB("GETGOOGLEDISKPHOTO"+GlobalBar.eMailG+gedcom,arrrLogGoogleDiskPhoto);

                                JSONArray bodyAll = obj.getJSONArray("body3");

                                if (bodyAll.length() > 0) {

                                    boolean bagg = false;
                                    String googleuri = "";

                                    for (int j1 = 0; j1 < bodyAll.length(); j1++) {

                                        JSONArray actor = bodyAll.getJSONArray(j1);

                                        String photoName = actor.getString(0);
                                        String pID_t = actor.getString(1);
                                        actor.getString(2);

                                        // Rows whose id matches no person are skipped without
                                        // error.
                                        Person individuo = Globale.gc.getPerson("I" + pID_t);

                                        if(individuo!=null) {

                                            if (!photoName.isEmpty()) {
                                                // A photo name becomes a full link by prefixing
                                                // GlobalBar.urldrivegoogle. An empty name stays
                                                // empty, and the row is skipped at the next check.
                                                googleuri = GlobalBar.urldrivegoogle + photoName;
                                            } else {
                                                googleuri = photoName;
                                            }

                                            if (!googleuri.isEmpty()) {

                                                boolean bfmain = false;
                                                // bfmain is worked out again for each row. Only the
                                                // first photo added to a person without a primary
                                                // photo gets the "Y" mark; a second row for the same
                                                // person then finds that mark.
                                                for (Media media : individuo.getMedia()) { // Check, is there a Main Photo.

                                                    String pri = media.getPrimary();

                                                    if (pri != null) {
                                                        if (pri.equals("Y")) {
                                                            bfmain = true;
                                                            break;
                                                        }
                                                    }
                                                }

                                                boolean bexists = false;

                                                for (Media media : individuo.getMedia()) {

                                                    // A link already on the person is not added twice,
                                                    // so repeated calls with the same list do not grow
                                                    // the media list.
                                                    if (media.getFile().equals(googleuri)) {
                                                        bexists = true;
                                                        break;
                                                    }
                                                }

                                                if (!bexists) {
                                                    Media m1 = new Media();
                                                    if (!bfmain) {
                                                        m1.setPrimary("Y"); // Main Photo.
                                                    }
                                                    m1.setFile(googleuri);
                                                    m1.setFileTag("FILE");
                                                    individuo.addMedia(m1);
                                                    bagg = true;
                                                }
                                            }

                                        }

                                    }
                                    // U.salvaJson(false) runs only when at least one photo was
                                    // added.
                                    if (bagg) {
                                        U.salvaJson(false); // New photos were added.
                                    }

                                }
                            }
                        }
                    }
                } else if(sheetAction.equals("GETGOOGLEDISKALLPHOTO")) {
                    if ((obj.has("body3"))) {

                        String arrrLogGoogleDiskAllPhoto = obj.getString("body3");

                        if(!arrrLogGoogleDiskAllPhoto.isEmpty()) {
                            if (!arrrLogGoogleDiskAllPhoto.equals("[]")) {
                                // Stored under the account key alone, without the tree name used
                                // in the other photo keys.
                                GlobalBarTyny.setStringTinyDB("GETGOOGLEDISKALLPHOTO"+GlobalBar.eMailG,arrrLogGoogleDiskAllPhoto);
                            }
                        }
                    }
                } else if(sheetAction.equals("RETURNALLDATA") || sheetAction.startsWith("CREATETABRETURNALLDATA")) {

                    if(sheetAction.equals("CREATETABRETURNALLDATAPREVIEW")) {

                        if ((obj.has("body3"))) {

                            String tmpBody3 = obj.getString("body3");

                            if(!tmpBody3.isEmpty()) {
                                if (!tmpBody3.equals("[]")) {
                                    GlobalBarTyny.setStringTinyDB("UPDATEGOOGLEDISKPHOTO"+GlobalBar.eMailG+gedcom,tmpBody3);
                                }
                            }

                        }

                    }

                // body is read as text. An empty string skips to the closeDialog in the else at
                // the end of this branch.
                if (!(obj.getString("body").isEmpty())) {

                     // The parsing and the five passes below mirror
                     // print_jsonCREATETABRETURNSHAREUSERSRETURNALLDATAProveraStatus, so both
                     // copies must change together to keep the two import paths alike.
                     JSONArray bodyAll = obj.getJSONArray("body");
                    int iPrianSheetsAll=bodyAll.length();

                    // An empty array closes the dialog but does not clear the tree, because
                    // obrisiPersAll is skipped. The save, print_jsonMerr, flag and size-check
                    // steps after the passes still run on the old tree.
                    if (iPrianSheetsAll==0) {
                        GlobalBar.closeDialog();
                    } else {

                    GlobalBar.pIDarr="";

                    // Here the tree is cleared only for a non-empty row list, unlike the public
                    // rebuild method, which clears first.
                    obrisiPersAll();

                    int iPrianSheetsPer=bodyAll.length();

                    if (iPrianSheetsPer>0) {

                        if (GlobalBar.dialogPriprema != null) {
                            GlobalBar.dialogPriprema.setMax(iPrianSheetsPer);
                        }

                        for (int i = 1; i <= 5; i++) {


                            for(int j1 = 0; j1 < bodyAll.length(); j1++) {

                                JSONObject actor = bodyAll.getJSONObject(j1);
                                String dataNascitaOpis="";
                                String dataMorteOpis="";
                                String dataBuriOpis="";
                                String sId="";
                                String morTmp="";
                                String pLinkTmp="";
                                String pNickTmp ="";
                                String pAkaTmp ="";
                                String pNameBirthTmp="";
                                String pNameMaidenTmp="";
                                String pNameMarriedTmp="";
                                String pNoteTmp="";
                                String pPhTmp="";
                                boolean bstartFalse=false;

                                // Same scale as in the public rebuild: with 12 rows, pass 2 and j1
                                // = 11 this gives 11/4 + 1 + 1*12/4 = 2 + 1 + 3 = 6.
                                int progress=j1/4+1+(i-1)*bodyAll.length()/4;

                                if (GlobalBar.dialogPriprema != null) {
                                    GlobalBar.dialogPriprema.setProgress(progress);
                                }

                                String pID_t = actor.getString("pID");

                                switch (i)
                                {
                                    case 1: // Import Individuals.
                                        if(pID_t.isEmpty()){
                                            bstartFalse=false;
                                        } else {

                                            bstartFalse=true;

                                            if(!pID_t.startsWith("I") && !pID_t.startsWith("ROW")) {
                                                pID_t="I"+pID_t;
                                            }

                                            GlobalBar.pIDarr=GlobalBar.pIDarr+pID_t+";";


                                        }
                                        break;
                                    case 2:
                                        bstartFalse=false;
                                        break;
                                    case 3:// Parents.
                                    case 4:// Spouses.
                                        if(pID_t.isEmpty()){
                                            bstartFalse=false;
                                        } else {
                                            bstartFalse=true;
                                            if(!pID_t.startsWith("I")) {
                                                pID_t="I"+pID_t;
                                            }
                                        }
                                        break;
                                    default:
                                        bstartFalse=true;
                                        break;
                                }

                                if(bstartFalse) {
                                   String pNome = actor.getString("pNome");

                                    String pCognome = actor.getString("pCognome");

                                    String pMarriedName = actor.getString("pMarriedName");
                                    String pPol = actor.getString("pPol");

                                    String odNaT = actor.getString("pDataNascita");
                                    String pDataNascita=GlobalBarDateTime.GetDateTimeFormat_dd_MM_yyyy(odNaT);

                                    if (actor.has("dataNascitaOpis")) {dataNascitaOpis=GlobalBarEmpty.okStr(actor.getString("dataNascitaOpis"));}

                                    String pLuogoNascita = actor.getString("pLuogoNascita");
                                    String pLuogoResi = actor.getString("pLuogoResi");


                                    if (actor.has("pMorte")) {morTmp=actor.getString("pMorte");}

                                    String odMoT = actor.getString("pDataMorte");
                                    String pDataMorte=GlobalBarDateTime.GetDateTimeFormat_dd_MM_yyyy(odMoT);

                                    if (actor.has("dataMorteOpis")) {dataMorteOpis=GlobalBarEmpty.okStr(actor.getString("dataMorteOpis"));}

                                    String pLuogoMorte = actor.getString("pLuogoMorte");

                                    String odBuT = actor.getString("pDataBuri");
                                    String pDataBuri=GlobalBarDateTime.GetDateTimeFormat_dd_MM_yyyy(odBuT);

                                    if (actor.has("dataBuriOpis")) {dataBuriOpis=GlobalBarEmpty.okStr(actor.getString("dataBuriOpis"));}

                                    String pLuogoBuri = actor.getString("pLuogoBuri");

                                    String pFatherID = actor.getString("pFatherID");
                                    String pMotherID = actor.getString("pMotherID");
                                    if (actor.has("pSpouseID")) {sId=actor.getString("pSpouseID");}

                                    if (actor.has("pPhotoLink")) {pLinkTmp=actor.getString("pPhotoLink");}
                                    if (actor.has("pNickname")) {pNickTmp=actor.getString("pNickname");}
                                    if (actor.has("pAlias")) {pAkaTmp=actor.getString("pAlias");}
                                    if (actor.has("pNameBirth")) {pNameBirthTmp=actor.getString("pNameBirth");}
                                    if (actor.has("pNameMaiden")) {pNameMaidenTmp=actor.getString("pNameMaiden");}
                                    if (actor.has("pNameMarried")) {pNameMarriedTmp=actor.getString("pNameMarried");}
                                    if (actor.has("pNoteData")) {pNoteTmp=actor.getString("pNoteData");}
                                    if (actor.has("pPhotoLinkAll")) {pPhTmp=actor.getString("pPhotoLinkAll");}

                                    switch (i) {
                                        case 1: // Import Individuals.
                                        case 2:
                                            salvaPersone(bodyAll.length(),j1+1,pID_t,pNome,pCognome,pMarriedName,pDataNascita,dataNascitaOpis,
                                                    pLuogoNascita,pLuogoResi,pPol,pDataMorte,dataMorteOpis,
                                                    pLuogoMorte,pDataBuri,dataBuriOpis,pLuogoBuri,pLinkTmp,morTmp
                                                    , pNickTmp,
                                                    pAkaTmp,
                                                    pNameBirthTmp,
                                                    pNameMaidenTmp,
                                                    pNameMarriedTmp,
                                                    pNoteTmp,
                                                    pPhTmp );
                                            break;
                                        case 3:// Parents.
                                            pairKeys=salvaParent(pairKeys,bodyAll.length(),j1+1,pID_t,pFatherID,pMotherID);
                                            break;
                                        case 4:
                                            // salvaSpouse skips a couple that salvaParent already
                                            // joined in pass 3, because both build the same key
                                            // from the husband and wife ids.
                                            pairKeys=salvaSpouse(pairKeys,bodyAll.length(),j1+1,pID_t,pPol,sId);
                                            break;
                                    }
                                }

                            }

                        }

                    }

                    }

                    U.salvaJson(true);

                    print_jsonMerr(bodyAll,sheetAction);

                    U.salvaJson(true);

                    GlobalBarTyny.setIntTinyDB("newSheetUpdate"+GlobalBar.mode+gedcom,1);

                    String sheetName ="googleSheet" ;
                    if(GlobalBar.mode.equals("selrivan.familymeedit")) {
                        sheetName= GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("googleSheet4edit"+GlobalBar.eMailG));
                    } else {
                        sheetName= GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("googleSheet"+GlobalBar.eMailG));
                    }
                    String cSheetAction ="CREATETABRETURNALLDATAabsoft.familymeedit";
                    GlobalBarTyny.setStringTinyDB("sheetAction"+sheetName+cSheetAction,GlobalBarDateTime.GetDateTimeNowFormat_yyyyMMdd());

                    // After the rebuild, a tree with more people than sheet rows produces a
                    // warning built from the string resource and both counts. For example, 10 rows
                    // and 12 people give the resource text followed by " 10 < 12".
                    if(Globale.gc.getPeople().size()>bodyAll.length()) {

                        GlobalBar.serviceToast=Globale.contesto.getString(R.string.numbererrorexcelmobile)+" "+bodyAll.length()+" < "+Globale.gc.getPeople().size();
                        GlobalBar.bodyAllrowslength=bodyAll.length();

                    }

                    // Clears the rows kept from the last status-check answer.
                    GlobalBar.bodyAllrowsCREATETABRETURNSHAREUSERSRETURNALLDATAProveraStatus=null;

                    GlobalBar.closeDialog();

                }else{ GlobalBar.closeDialog(); }

            }else if(sheetAction.equals("CREATETABRETURNSHAREUSERSRETURNALLDATA")) {

                // This is the status check. An empty body only closes the dialog. Otherwise the
                // raw answer and body3 are stored as in the RETURNSHARE branch before the sheet
                // rows are compared with the tree.
                if (obj.getString("body").isEmpty()) {
                    GlobalBar.closeDialog();
                } else {

                GlobalBarTyny.setStringTinyDB("RETURNSHAREUSERS"+GlobalBar.eMailG,out);

                if(obj.has("body3")) {
                    String tmpBody3 = obj.getString("body3");

                    if(!tmpBody3.isEmpty()) {
                        if (!tmpBody3.equals("[]")) {
                            GlobalBarTyny.setStringTinyDB("UPDATEGOOGLEDISKPHOTO"+GlobalBar.eMailG+gedcom,tmpBody3);
                        }
                    }

                }


                // body5 is the value stored as SHEETlastModifiedTime, and body6 is the value it is
                // compared with below. body6 is read only when body5 exists, and both default to
                // the empty string.
                String bodyKey ="body5";
                String nuBodyTmp="";
                String lastModifiedTime ="";
                if(obj.has(bodyKey)) {
                    nuBodyTmp   = obj.getString(bodyKey);
                    bodyKey="body6";
                    if(obj.has(bodyKey)){
                        lastModifiedTime = obj.getString(bodyKey);} else {lastModifiedTime = "";}

                    // The stored SHEETlastModifiedTime is cleared when body5 is empty, the text
                    // "[]" or the bare "SHEETlastModifiedTime:" label; otherwise it is set to
                    // body5.
                    if(nuBodyTmp.isEmpty()) {
                        GlobalBarTyny.setStringTinyDB("SHEETlastModifiedTime"+GlobalBar.eMailG+gedcom,"");
                    }else {
                        if(nuBodyTmp.equals("[]")) {
                            GlobalBarTyny.setStringTinyDB("SHEETlastModifiedTime"+GlobalBar.eMailG+gedcom,"");
                        }else {
                            if(nuBodyTmp.equals("SHEETlastModifiedTime:")) {
                                GlobalBarTyny.setStringTinyDB("SHEETlastModifiedTime"+GlobalBar.eMailG+gedcom,"");
                            }else {
                                GlobalBarTyny.setStringTinyDB("SHEETlastModifiedTime"+GlobalBar.eMailG+gedcom,nuBodyTmp);
                            }
                        }
                    }
                }

                bodyKey ="body4";
                // body4 is required: getString throws when it is missing, and the outer catch
                // closes the dialog.
                String body4Tmp = obj.getString(bodyKey);

                JSONArray bodyAll = new JSONArray();

                // A non-empty row list has three outcomes. More people in the tree than rows sets
                // updateData4Size. A body5 that differs from body6 and is not the bare label sets
                // updateData4New. Otherwise the status is cleared. updateEditF is incremented only
                // in the first two. Example: 10 rows against 12 people picks the size case even if
                // body5 changed. With body5 and body6 both absent, both are empty and equal, so
                // the status is cleared.
                if(!body4Tmp.isEmpty() && !body4Tmp.equals("[]")) {

                        bodyAll = obj.getJSONArray(bodyKey);
                        // The account-and-tree key and the row list are kept in GlobalBar. The
                        // first two outcomes below leave them set; the last clears both.
                        GlobalBar.cCREATETABRETURNSHAREUSERSRETURNALLDATAProveraStatus=GlobalBar.eMailG+gedcom;
                        GlobalBar.bodyAllrowsCREATETABRETURNSHAREUSERSRETURNALLDATAProveraStatus=bodyAll;

                            if(Globale.gc.getPeople().size()>bodyAll.length()) {
                                GlobalBar.serviceToast=Globale.contesto.getString(R.string.numbererrorexcelmobile)+" "+bodyAll.length()+" < "+Globale.gc.getPeople().size();
                                GlobalBar.bodyAllrowslength=bodyAll.length();
                                GlobalBar.updateF = "";
                                GlobalBar.updateData4Size=true;
                                GlobalBar.updateData4New=false;
                                GlobalBar.updateEditF++;
                            } else if(!nuBodyTmp.equals(lastModifiedTime) && !nuBodyTmp.equals("SHEETlastModifiedTime:")) {
                                // The sheet was changed since the last download.
                                GlobalBar.updateF = "";
                                GlobalBar.updateData4Size=false;
                                GlobalBar.updateData4New=true;
                                GlobalBar.updateEditF++;
                            } else {
                                GlobalBar.cCREATETABRETURNSHAREUSERSRETURNALLDATAProveraStatus="";
                                GlobalBar.bodyAllrowsCREATETABRETURNSHAREUSERSRETURNALLDATAProveraStatus=null;
                            }

                        GlobalBar.closeDialog();

                }else if(body4Tmp.equals("[]") && Globale.gc!=null) {
                            if (Globale.gc.getPeople().size() > 0) {
                                GlobalBar.serviceToast = Globale.contesto.getString(R.string.numbererrorexcelmobile) + " 0  < " + Globale.gc.getPeople().size();
                                GlobalBar.bodyAllrowslength = 0;
                                GlobalBar.updateF = "";
                                GlobalBar.exportGS = true;
                                GlobalBar.updateData4Size = true;
                                GlobalBar.updateData4New = false;
                                GlobalBar.updateEditF++;
                            } else {
                                GlobalBar.cCREATETABRETURNSHAREUSERSRETURNALLDATAProveraStatus = "";
                            }
                }else{
                    // body4 as an empty string clears the status key.
                    GlobalBar.cCREATETABRETURNSHAREUSERSRETURNALLDATAProveraStatus="";
                }

                GlobalBar.closeDialog();

                }

            } else if(sheetAction.equals("UPDATE1"))
            {
                // UPDATE1 first clears the stored modification value, then stores body5 only when
                // it is not empty, "[]" or the bare label. A body5 without content therefore
                // leaves the value empty.
                GlobalBarTyny.setStringTinyDB("SHEETlastModifiedTime"+GlobalBar.eMailG+gedcom,"");


                String nuBodyTmp="";
                if(obj.has("body5")) {
                    nuBodyTmp   = obj.getString("body5");
                    if(!nuBodyTmp.isEmpty()) {
                        if(!nuBodyTmp.equals("[]")) {
                            if(!nuBodyTmp.equals("SHEETlastModifiedTime:")) {
                                GlobalBarTyny.setStringTinyDB("SHEETlastModifiedTime" + GlobalBar.eMailG + gedcom, nuBodyTmp);
                            }
                        }
                    }

                }
                GlobalBar.cCREATETABRETURNSHAREUSERSRETURNALLDATAProveraStatus="";

                // sheetActionext is compared with the decimal text of a string resource id.
                // Callers must pass String.valueOf of that same id, not the resource text.
                if(sheetActionext.equals(String.valueOf(R.string.export_gedcom_google_sheet))) {
                    // The bounds are copied to GlobalBar first, so GlobalBar.iImportSheet starts
                    // at the incoming position even when no person is found.
                    GlobalBar.iImportSheet=iImportSheet;
                    GlobalBar.endImportSheet=endImportSheet;
                    if(iImportSheet<endImportSheet) {
                        if (GlobalBar.dialogPriprema != null) {
                            GlobalBar.dialogPriprema.setMax(endImportSheet);
                            GlobalBar.dialogPriprema.setProgress(iImportSheet);

                            boolean bStrat = false;
                            String  urlgoogle="";
                            // Scans from iImportSheet up to endImportSheet for the first person
                            // whose id is not in pIDarr, the ids of the last import. That person's
                            // index goes to GlobalBar.iImportSheet and the scan stops. Example:
                            // with pIDarr "I1;I2;" and people I1, I2, I7 from index 0, the scan
                            // stops at index 2.
                            for (int i=iImportSheet;i<endImportSheet;i++) {
                                Person p2=Globale.gc.getPeople().get(i);
                                if(!GlobalBar.pIDarr.contains(p2.getId()+";") ){
                                    bStrat=true;
                                    GlobalBar.iImportSheet=i;
                                }

                                // While nothing is found, this reads the person at the starting
                                // index, but the value is used only once bStrat is true. By then
                                // the index points at the person found.
                                Person p1=Globale.gc.getPeople().get(GlobalBar.iImportSheet);
                                if(bStrat) {
                                    // Looks for a web link among the photos.
                                    for (Media media : p1.getMedia()) {
                                        // When no file is a drive or http(s) link, urlgoogle keeps
                                        // the last file looked at. It stays empty when the person
                                        // has no media.
                                        urlgoogle = media.getFile();
                                        if (!urlgoogle.isEmpty() && (urlgoogle.startsWith(GlobalBar.urldrivegoogle)||urlgoogle.startsWith("http:")||urlgoogle.startsWith("https:"))){
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            if(bStrat) {

                                if (sheetAction.equals("UPDATE1")) {
                                    // Steps over at most three people without an id, one index
                                    // each. If this runs past the last person, get throws and the
                                    // outer catch closes the dialog.
                                    Person t1=Globale.gc.getPeople().get(GlobalBar.iImportSheet);
                                    if (t1.getId() == null) { GlobalBar.iImportSheet++; }
                                    t1=Globale.gc.getPeople().get(GlobalBar.iImportSheet);
                                    if (t1.getId() == null) { GlobalBar.iImportSheet++; }
                                    t1=Globale.gc.getPeople().get(GlobalBar.iImportSheet);
                                    if (t1.getId() == null) { GlobalBar.iImportSheet++; }

                                    // Sends the chosen person with the people count, its 1-based
                                    // position (index 4 is sent as 5) and the link found above.
                                    GlobalBar.savegetAndroidPerson2Sheet("UPDATE1",Globale.gc.getPeople().size(),GlobalBar.iImportSheet+1,GlobalBar.eMailG,
                                            U.getCassettoNome(),Globale.gc.getPeople().get(GlobalBar.iImportSheet),sheetActionext,
                                            true,-1,urlgoogle
                                    );


                                }

                            } else {
                                // Nothing is left to send, so the dialog is closed.
                                GlobalBar.closeDialog();
                            }
                        } else {
                            GlobalBar.closeDialog();
                        }
                    }else{
                        GlobalBar.closeDialog();
                    }

                } else if(sheetActionext.equals(String.valueOf(R.string.delete_person_items))) {
                    GlobalBar.iImportSheet=iImportSheet;
                    GlobalBar.endImportSheet=endImportSheet;
                    if(iImportSheet<endImportSheet) {
                        if (GlobalBar.dialogPriprema != null) {
                            GlobalBar.dialogPriprema.setMax(endImportSheet);
                            GlobalBar.dialogPriprema.setProgress(iImportSheet);

                            boolean bStrat = false;
                            // Backwards, so that removing does not shift the indexes still to visit.
                            for (int i=endImportSheet-1;i>=iImportSheet;i--) {
                                Person p2=Globale.gc.getPeople().get(i);
                                String cpid = p2.getId();
                                // Every person in the range whose id is not in pIDarr is deleted,
                                // not only the first. Afterwards, only people seen in the last
                                // import remain in that range.
                                if(!GlobalBar.pIDarr.contains(cpid+";") ){
                                    bStrat=true;
                                    GlobalBar.iImportSheet=i;
                                    // eliminaPersona looks the person up again by id, unlinks it
                                    // from its families and removes it from the list.
                                    eliminaPersona(Globale.gc.getPeople().get(GlobalBar.iImportSheet).getId());

                                }
                            }


                            if(bStrat) {
                                // Called only when at least one person was deleted.
                                U.salvaJson(true);
                            }

                            GlobalBar.closeDialog();

                        } else {
                            GlobalBar.closeDialog();
                        }
                    }else{
                        GlobalBar.closeDialog();
                    }
                } else {
                    // Any other sheetActionext sends the person at the incoming index without
                    // checking pIDarr.
                    GlobalBar.iImportSheet=iImportSheet;
                    GlobalBar.endImportSheet=endImportSheet;
                    if(iImportSheet<endImportSheet) {
                        if (GlobalBar.dialogPriprema != null) {
                            GlobalBar.dialogPriprema.setMax(endImportSheet);
                            GlobalBar.dialogPriprema.setProgress(iImportSheet);

                            if (sheetAction.equals("UPDATE1")) {
                                String  urlgoogle="";

                                // Looks for a web link among the photos.
                                for (Media media : Globale.gc.getPeople().get(GlobalBar.iImportSheet).getMedia()) {
                                    urlgoogle = media.getFile();
                                    if (!urlgoogle.isEmpty() && (urlgoogle.startsWith(GlobalBar.urldrivegoogle)||urlgoogle.startsWith("http:")||urlgoogle.startsWith("https:"))){
                                        break;
                                    }
                                }

                                // Skips up to three people without an id, as in the export case
                                // above, before sending.
                                Person t1=Globale.gc.getPeople().get(GlobalBar.iImportSheet);
                                if (t1.getId() == null) { GlobalBar.iImportSheet++; }
                                t1=Globale.gc.getPeople().get(GlobalBar.iImportSheet);
                                if (t1.getId() == null) { GlobalBar.iImportSheet++; }
                                t1=Globale.gc.getPeople().get(GlobalBar.iImportSheet);
                                if (t1.getId() == null) { GlobalBar.iImportSheet++; }
                                GlobalBar.savegetAndroidPerson2Sheet("UPDATE1", Globale.gc.getPeople().size(), GlobalBar.iImportSheet + 1, GlobalBar.eMailG,
                                        U.getCassettoNome(), Globale.gc.getPeople().get(GlobalBar.iImportSheet), sheetActionext,
                                        true, -1, urlgoogle
                                );

                            }
                        } else {
                            GlobalBar.closeDialog();
                        }
                    }else{
                        GlobalBar.closeDialog();
                    }
                }

            }
            else   if(sheetAction.equals("DELETESHARE1")) {

                // Share deletions and updates store the raw answer like the RETURNSHARE branch but
                // do not close the dialog. An action not named anywhere in this chain does nothing
                // at all.
                GlobalBarTyny.setStringTinyDB("RETURNSHAREUSERS"+GlobalBar.eMailG,out);

            } else   if(sheetAction.equals("UPDATESHARE1")) {

                GlobalBarTyny.setStringTinyDB("RETURNSHAREUSERS"+GlobalBar.eMailG,out);

            }

        }

    }

    } catch (JSONException err) {
        // Parse errors and any other exception, such as a missing required key or an index past
        // the people list, end the answer handling with a printed trace and a closeDialog call.
        err.printStackTrace();
        GlobalBar.closeDialog();

    } catch (Exception err) {
        err.printStackTrace();
        GlobalBar.closeDialog();
    }

    }




    /**
     * A second pass that adds MARR and DIV events to families built earlier, run only for the full
     * data actions and the status check's rows. An empty array closes the dialog and returns.
     */
    private static void print_jsonMerr(JSONArray bodyAll,String  sheetAction) {

        try {

            // Repeats the action names accepted by print_json and also accepts
            // CREATETABRETURNSHAREUSERSRETURNALLDATA. Any other name makes the method do nothing.
            if (sheetAction.equals("RETURNALLDATA") || sheetAction.startsWith("CREATETABRETURNALLDATA")
                    || sheetAction.equals("CREATETABRETURNSHAREUSERSRETURNALLDATA"))
            {

                if (bodyAll.length() == 0) {
                    GlobalBar.closeDialog();
                    return;
                }

                int iPrianSheetsPer=bodyAll.length();

                if (iPrianSheetsPer>0) {

                    // The bar is rescaled to the row count and advanced to j1 + 1 for each row.
                    if (GlobalBar.dialogPriprema != null) {
                        GlobalBar.dialogPriprema.setMax(iPrianSheetsPer);
                    }

                for(int j1 = 0; j1 < bodyAll.length(); j1++){

                    JSONObject actor = bodyAll.getJSONObject(j1);
                    String cSpouse = "";
                    String cSpouseDate = "";
                    String cSpouseDateOpis = "";
                    String cSpouseVanue = "";
                    String cSpouseDivorce = "";
                    String cSpouseDivorceOpis = "";
                    String cSpouseID="";

                    if (GlobalBar.dialogPriprema != null) {
                        GlobalBar.dialogPriprema.setProgress(j1 + 1);
                    }

                    String pID_t = actor.getString("pID");

                    if (pID_t.isEmpty()) {
                        continue;
                    } else {

                        if (!pID_t.startsWith("I")) {
                            pID_t="I"+pID_t;
                        }

                    }

                    // All spouse fields are optional and default to the empty string. The two
                    // dates go through the same date helper as the person dates.
                    if (actor.has("pSpouseID")) {cSpouseID=actor.getString("pSpouseID");}
                    if (actor.has("pSpouse")) {cSpouse=actor.getString("pSpouse");}
                    if (actor.has("pSpouseDate")) {cSpouseDate=GlobalBarDateTime.GetDateTimeFormat_dd_MM_yyyy(actor.getString("pSpouseDate"));}
                    if (actor.has("dataWeddingOpis")) {cSpouseDateOpis=GlobalBarEmpty.okStr(actor.getString("dataWeddingOpis"));}

                    if (actor.has("pSpouseVanue")) {cSpouseVanue=actor.getString("pSpouseVanue");}
                    if (actor.has("pSpouseDivorce")) {cSpouseDivorce=GlobalBarDateTime.GetDateTimeFormat_dd_MM_yyyy(actor.getString("pSpouseDivorce"));}
                    if (actor.has("dataDivorceOpis")) {cSpouseDivorceOpis=GlobalBarEmpty.okStr(actor.getString("dataDivorceOpis"));}

                    // The row's spouse id decides which family gets the events; a row with no
                    // spouse id adds nothing.
                    salvaPersoneMarr(bodyAll.length(),j1 + 1,pID_t,cSpouseID,cSpouse,cSpouseDate,cSpouseDateOpis,cSpouseVanue,cSpouseDivorce,cSpouseDivorceOpis);

                }

                }

            }

        } catch (JSONException err) {
            err.printStackTrace();
            GlobalBar.closeDialog();

        } catch (Exception err) {
            err.printStackTrace();
            GlobalBar.closeDialog();
        }

    }

    /**
     * Creates or updates one person from a sheet row: id, main name, typed names, sex, birth,
     * residence, death, burial, photos and a note. A new person is added to Globale.gc only at the
     * end, after every field is set. An empty id skips all of that but still updates the progress
     * values.
     */
    static void salvaPersone(int endImportSheet,int iImportSheet,String pIDn,String cName,
              String cSNam,String cNamMarr,String cBirhd,String cBirhdOpis,
              String cBStreet,String cAStreet,String cSex,String cDeatd,String cDeadOpis,
              String cDStreet,String cBurid,String cBuriOpis,String cBStreetBu,String cALink,String morTmp,
                                    String cNick,String cAka,String cBirName,
                                    String cMaiNam,String cMarNam,String cNote,String cPhonLink){

        // Only the viewer mode reads the share-list flag. In other modes it stays 0, so the
        // new-person request below is always sent there.
        Integer shareListisActiv=0;

        if(GlobalBar.mode.equals("selrivan.familymeviewer")) {
            shareListisActiv = GlobalBarTyny.getIntTinyDB("shareListisActivfamilymeviewer");
        }

        try
        {
            if (!(pIDn.equals(""))) {

                Person individuo;
                boolean bNuovo;

                if (pIDn.startsWith("ROW")) { // Row of the sheet without an ID yet.
                    individuo = new Person();
                    // The new id comes from U.nuovoId. Unless the viewer's share-list flag is 1
                    // and editTabG is "-1", the id is reported back with the row number after the
                    // ROW prefix; for example, ROW7 sends 7.
                    String idNuovo = U.nuovoId(Globale.gc, Person.class);
                    individuo.setId(idNuovo);
                    if (shareListisActiv.intValue() != 1 || !GlobalBar.editTabG.equals("-1")) {
                        GlobalBar.savegetAndroidNewPerson2Sheet("UPDATENEW", GlobalBar.eMailG, U.getCassettoNome(),
                                pIDn.substring(3), idNuovo, true);
                    }
                    bNuovo = true;
                } else {
                    // A person already present, for example from an earlier row with the same id,
                    // is updated in place rather than added again.
                    individuo = Globale.gc.getPerson(pIDn);
                    if (individuo != null) {
                        bNuovo = false;
                    } else {
                        individuo = new Person();
                        individuo.setId(pIDn);
                        bNuovo = true;
                    }
                }

                // The name value is the given name, a space, then the surname between slashes: "A"
                // and "B" give "A /B/". trim removes only outer spaces, so two empty cells give
                // "//".
                String nomeCompleto = (cName + " /" + cSNam + "/").trim();
                if (individuo.getNames().isEmpty()) {
                    List<Name> nomi = new ArrayList<>();
                    Name nome = new Name();
                    nome.setValue(nomeCompleto);
                    nome.setType(null);
                    nome.setTypeTag("TYPE");
                    nomi.add(nome);
                    individuo.setNames(nomi);
                } else {
                    // Only the first name entry is overwritten. Other entries keep their values,
                    // apart from the typed updates below.
                    individuo.getNames().get(0).setValue(nomeCompleto);
                    individuo.getNames().get(0).setType(null);
                    individuo.getNames().get(0).setTypeTag("TYPE");
                }

                // The married name lives on the first name entry. An empty cell removes it and its
                // type; a filled one also copies the given name and surname onto that entry.
                if (cNamMarr.isEmpty()) {
                    individuo.getNames().get(0).setMarriedName(null);
                    individuo.getNames().get(0).setType(null);
                } else {
                    individuo.getNames().get(0).setMarriedName(cNamMarr);
                    individuo.getNames().get(0).setTypeTag("TYPE");
                    individuo.getNames().get(0).setMarriedNameTag("_MARNM");
                    individuo.getNames().get(0).setGiven(cName);
                    individuo.getNames().get(0).setSurname(cSNam);
                }

                boolean bNick = false;
                boolean bAka = false;
                boolean bMaiden = false;
                boolean bBirth = false;
                boolean bMarried = false;
                // Each existing name of type maiden, birth, aka or married takes the matching
                // cell, and an empty cell sets its value to null. Any name that holds a nickname
                // is updated the same way. The flags record which types exist, so the block below
                // adds only the missing ones.
                for (Name nome : individuo.getNames()) {
                    if (nome.getNickname() != null) {
                        if (cNick.isEmpty()) {
                            nome.setNickname(null);
                        } else {
                            nome.setNickname(cNick);
                        }
                        bNick = true;
                    }
                    if (nome.getType() != null && nome.getType().equals("maiden")) {
                        if (cMaiNam.isEmpty()) {
                            nome.setValue(null);
                        } else {
                            nome.setValue(cMaiNam);
                            nome.setTypeTag("TYPE");
                        }
                        bMaiden = true;
                    }
                    if (nome.getType() != null && nome.getType().equals("birth")) {
                        if (cBirName.isEmpty()) {
                            nome.setValue(null);
                        } else {
                            nome.setValue(cBirName);
                            nome.setTypeTag("TYPE");
                        }
                        bBirth = true;
                    }
                    if (nome.getType() != null && nome.getType().equals("aka")) {
                        if (cAka.isEmpty()) {
                            nome.setValue(null);
                        } else {
                            nome.setValue(cAka);
                            nome.setTypeTag("TYPE");
                        }
                        bAka = true;
                    }
                    if (nome.getType() != null && nome.getType().equals("married")) {
                        if (cNamMarr.isEmpty()) {
                            nome.setValue(null);
                        } else {
                            nome.setValue(cNamMarr);
                            nome.setTypeTag("TYPE");
                        }
                        bMarried = true;
                    }
                }

                // A nickname with no name already holding one goes onto the first name.
                if (!bNick && !cNick.isEmpty()) {
                    individuo.getNames().get(0).setNickname(cNick);
                }

                // Names still missing from the person.
                HashSet<Name> nomiNuovi = new HashSet<>();
                // The new names are collected in a HashSet, so they are appended in the set's
                // iteration order, not in the order written here.
                if (!bAka && !cAka.isEmpty()) {
                    Name nome = new Name();
                    nome.setValue(cAka);
                    nome.setType("aka");
                    // Only the aka name also gets the AKA field and tag.
                    nome.setAka(cAka);
                    nome.setTypeTag("TYPE");
                    nome.setAkaTag("AKA");
                    nomiNuovi.add(nome);
                }
                if (!bBirth && !cBirName.isEmpty()) {
                    Name nome = new Name();
                    nome.setValue(cBirName);
                    nome.setType("birth");
                    nome.setTypeTag("TYPE");
                    nomiNuovi.add(nome);
                }
                if (!bMaiden && !cMaiNam.isEmpty()) {
                    Name nome = new Name();
                    nome.setValue(cMaiNam);
                    nome.setType("maiden");
                    nome.setTypeTag("TYPE");
                    nomiNuovi.add(nome);
                }
                if (!bMarried && !cNamMarr.isEmpty()) {
                    Name nome = new Name();
                    nome.setValue(cNamMarr);
                    nome.setType("married");
                    nome.setTypeTag("TYPE");
                    nomiNuovi.add(nome);
                }
                individuo.getNames().addAll(nomiNuovi);

                // An empty sex cell leaves any SEX fact as it is. A filled one updates every SEX
                // fact, or adds one, and only then calls IndividuoEventi.aggiornaRuoliConiugali.
                if (!cSex.isEmpty()) {
                    boolean bSexNuovo = true;
                    for (EventFact ef : individuo.getEventsFacts()) {
                        if (ef.getTag().equals("SEX")) {
                            ef.setValue(cSex);
                            bSexNuovo = false;
                        }
                    }
                    if (bSexNuovo) {
                        EventFact ef = new EventFact();
                        ef.setTag("SEX");
                        ef.setValue(cSex);
                        individuo.addEventFact(ef);
                    }
                    IndividuoEventi.aggiornaRuoliConiugali(individuo);
                }

                // Birth.
                boolean bBirt = false;
                // Every BIRT fact takes the row's values, with the Opis text preferred to the
                // converted date. A new BIRT is added only when the date, text or place is
                // non-empty, so an empty row adds no birth.
                for (EventFact ef : individuo.getEventsFacts()) {
                    if (ef.getTag().equals("BIRT")) {
                        if (cBirhdOpis.isEmpty()) {
                            ef.setDate(cBirhd);
                        } else {
                            ef.setDate(cBirhdOpis);
                        }
                        ef.setPlace(cBStreet);
                        Evento.ripulisciTag(ef);
                        bBirt = true;
                    }
                }
                if (!bBirt && (!cBirhd.isEmpty() || !cBirhdOpis.isEmpty() || !cBStreet.isEmpty())) {
                    EventFact ef = new EventFact();
                    ef.setTag("BIRT");
                    if (cBirhdOpis.isEmpty()) {
                        ef.setDate(cBirhd);
                    } else {
                        ef.setDate(cBirhdOpis);
                    }
                    ef.setPlace(cBStreet);
                    Evento.ripulisciTag(ef);
                    individuo.addEventFact(ef);
                }

                // Residence.
                boolean bResi = false;
                // Only the first RESI is handled: an empty cell removes it, and a filled one
                // replaces its place. The break right after the remove stops the for-each from
                // moving on over the changed list, which could throw
                // ConcurrentModificationException.
                for (EventFact ef : individuo.getEventsFacts()) {
                    if (ef.getTag().equals("RESI")) {
                        if (cAStreet.isEmpty()) {
                            individuo.getEventsFacts().remove(ef);
                        } else {
                            ef.setPlace(cAStreet);
                            Evento.ripulisciTag(ef);
                        }
                        bResi = true;
                        break;
                    }
                }
                if (!bResi && !cAStreet.isEmpty()) {
                    EventFact ef = new EventFact();
                    ef.setTag("RESI");
                    ef.setPlace(cAStreet);
                    Evento.ripulisciTag(ef);
                    individuo.addEventFact(ef);
                }

                // Death.
                boolean bDeat = false;
                // The first DEAT is removed when pMorte, the death date and the death place are
                // all empty; otherwise it is updated. A new DEAT is added when any of pMorte,
                // date, Opis text or place is set, so a non-empty pMorte alone adds a DEAT with an
                // empty date and place.
                for (EventFact ef : individuo.getEventsFacts()) {
                    if (ef.getTag().equals("DEAT")) {
                        if (morTmp.isEmpty() && cDStreet.isEmpty() && cDeatd.isEmpty()) {
                            individuo.getEventsFacts().remove(ef);
                        } else {
                            if (cDeadOpis.isEmpty()) {
                                ef.setDate(cDeatd);
                            } else {
                                ef.setDate(cDeadOpis);
                            }
                            ef.setPlace(cDStreet);
                            Evento.ripulisciTag(ef);
                        }
                        bDeat = true;
                        break;
                    }
                }
                if (!bDeat && (!morTmp.isEmpty() || !cDeatd.isEmpty() || !cDeadOpis.isEmpty() || !cDStreet.isEmpty())) {
                    EventFact ef = new EventFact();
                    ef.setTag("DEAT");
                    if (!cDeadOpis.isEmpty()) {
                        ef.setDate(cDeadOpis);
                    } else {
                        ef.setDate(cDeatd);
                    }
                    ef.setPlace(cDStreet);
                    Evento.ripulisciTag(ef);
                    individuo.addEventFact(ef);
                }

                // Burial.
                boolean bBuri = false;
                // Burial works like death without a pMorte cell: the first BURI is removed when
                // its date and place cells are both empty.
                for (EventFact ef : individuo.getEventsFacts()) {
                    if (ef.getTag().equals("BURI")) {
                        if (cBStreetBu.isEmpty() && cBurid.isEmpty()) {
                            individuo.getEventsFacts().remove(ef);
                        } else {
                            if (cBuriOpis.isEmpty()) {
                                ef.setDate(cBurid);
                            } else {
                                ef.setDate(cBuriOpis);
                            }
                            ef.setPlace(cBStreetBu);
                            Evento.ripulisciTag(ef);
                        }
                        bBuri = true;
                        break;
                    }
                }
                if (!bBuri && (!cBurid.isEmpty() || !cBuriOpis.isEmpty() || !cBStreetBu.isEmpty())) {
                    EventFact ef = new EventFact();
                    ef.setTag("BURI");
                    if (cBuriOpis.isEmpty()) {
                        ef.setDate(cBurid);
                    } else {
                        ef.setDate(cBuriOpis);
                    }
                    ef.setPlace(cBStreetBu);
                    Evento.ripulisciTag(ef);
                    individuo.addEventFact(ef);
                }

                // Main photo: a bare image name is a local file, any other bare name is on Google Drive.
                String cFoto = cALink;
                // Links, /data paths and data:image values stay as given. Otherwise a name whose
                // guessed type is an image becomes a file in the Foto folder: "p.jpg" guesses as
                // image/jpeg and becomes that folder plus "p.jpg". A name with no image type, such
                // as "p" or "p.txt", gets the GlobalBar.urldrivegoogle prefix.
                if (!cALink.isEmpty()) {
                    if (!cALink.startsWith(GlobalBar.urldrivegoogle) && !cALink.startsWith("http:") && !cALink.startsWith("https:")
                            && !cALink.startsWith("/data") && !cALink.startsWith("data:image")) {
                        String mimeType = URLConnection.guessContentTypeFromName(cALink);
                        if (mimeType != null && mimeType.startsWith("image/")) {
                            String dirFoto = GlobalBar.DB_PATH + GlobalBar.dirMyFiles + "/Foto/";
                            cFoto = dirFoto + cALink;
                        } else {
                            cFoto = GlobalBar.urldrivegoogle + cALink;
                        }
                    }
                }

                // The main photo is marked by clearing the primary mark on every media entry, then
                // setting it again on each entry whose file equals cFoto. If none matches, a new
                // primary entry is added.
                if (!cFoto.isEmpty()) {
                    boolean bMediaNuovo = true;
                    for (Media media : individuo.getMedia()) {
                        String file = media.getFile();
                        media.setPrimary(null);
                        if (file.equals(cFoto)) {
                            media.setPrimary("Y");
                            bMediaNuovo = false;
                        }
                    }
                    if (bMediaNuovo) {
                        Media media = new Media();
                        media.setPrimary("Y");
                        media.setFile(cFoto);
                        media.setFileTag("FILE");
                        individuo.addMedia(media);
                    }

                    // The extra drive photos and the pPhotoLinkAll links are looked at only when
                    // the row has a main photo. The stored list holds rows of photo name and id
                    // without I. Rows for this person, compared as "I" + id, add a prefixed link
                    // unless it is already present. A ROW id never matches, since it does not
                    // start with I.
                    String fotoDrive = GlobalBarTyny.getStringTinyDB("UPDATEGOOGLEDISKPHOTO" + GlobalBar.eMailG
                            + U.getCassettoNome());
                    if (!fotoDrive.isEmpty() && !fotoDrive.equals("[]")) {
                        JSONArray arrFoto = new JSONArray(fotoDrive);
                        for (int j = 0; j < arrFoto.length(); j++) {
                            JSONArray riga = arrFoto.getJSONArray(j);
                            String googleuri = riga.getString(0);
                            if (("I" + riga.getString(1)).equals(pIDn)) {
                                if (!googleuri.isEmpty()) {
                                    googleuri = GlobalBar.urldrivegoogle + googleuri;
                                }
                                if (!googleuri.isEmpty()) {
                                    boolean bEsiste = false;
                                    for (Media media : individuo.getMedia()) {
                                        if (media.getFile().equals(googleuri)) {
                                            bEsiste = true;
                                            break;
                                        }
                                    }
                                    if (!bEsiste) {
                                        Media media = new Media();
                                        media.setFile(googleuri);
                                        media.setFileTag("FILE");
                                        individuo.addMedia(media);
                                    }
                                }
                            }
                        }
                    }

                    if (!cPhonLink.isEmpty()) {
                        // pPhotoLinkAll holds links separated by "<br/>", so "a.jpg<br/>b.jpg"
                        // gives two entries. Each non-empty entry is added as given, without the
                        // prefixing applied to the main photo.
                        String[] links = TextUtils.split(cPhonLink, "<br/>");
                        for (String link : links) {
                            if (!link.isEmpty()) {
                                boolean bEsiste = false;
                                for (Media media : individuo.getMedia()) {
                                    if (media.getFile().equals(link)) {
                                        bEsiste = true;
                                        break;
                                    }
                                }
                                if (!bEsiste) {
                                    Media media = new Media();
                                    media.setFile(link);
                                    media.setFileTag("FILE");
                                    individuo.addMedia(media);
                                }
                            }
                        }
                    }
                }

                // A note is added on every call with a non-empty cell, even when the person
                // already holds the same text. Updating one person twice therefore gives two
                // notes.
                if (!cNote.isEmpty()) {
                    Note nota = new Note();
                    nota.setValue(cNote);
                    individuo.addNote(nota);
                }

                U.aggiornaDate(individuo);
                // Globale.individuo is left pointing at the last person saved.
                Globale.individuo = individuo.getId();
                if (bNuovo) {
                    // New persons, including ROW rows with their fresh id, are added here only
                    // after every field has been set.
                    Globale.gc.addPerson(individuo);
                }
            }

            GlobalBar.iImportSheet=iImportSheet;
            GlobalBar.endImportSheet=endImportSheet;
            if(iImportSheet<endImportSheet) {
                if (GlobalBar.dialogPriprema != null) {
                    GlobalBar.dialogPriprema.setMax(endImportSheet);
                    GlobalBar.dialogPriprema.setProgress(iImportSheet);
                }
            }

        } catch (Exception err) { // Catches all errors (Exception class)
            // An exception ends this row only. Fields already set stay on the person, and a new
            // person is not added.
            err.printStackTrace();
        }

    }


    /**
     * Finds the family that has this person and the row's spouse as husband and wife, in either
     * role, and writes the row's marriage and divorce values into it. Nothing is created when no
     * such family exists, so the families must exist before this runs; in the import paths they
     * come from passes 3 and 4.
     */
    static void salvaPersoneMarr(int endImportSheet,int iImportSheet,String pIDn,String cSpouseID,String cSpouse,String cMarriageDate,
                                     String cMarriageOpis,String cPlace,String cDivorceDate,String cDivorceOpis) {

        try
        {
            if (!(pIDn.equals(""))) {

                Person individuo = Globale.gc.getPerson(pIDn);

                String  idSpouse_t  =cSpouseID;

                // An empty spouse id skips the search. A bare id such as "9" is matched as "I9".
                if(!cSpouseID.isEmpty()) {
                    if(!cSpouseID.startsWith("I")) {
                        idSpouse_t="I"+cSpouseID;
                    }

                    boolean bHusWif=false;
                    String idfamExis=null;

                    // A nested scan over every family, husband and wife. The bHusWif checks after
                    // each inner loop carry the first match out of all three loops.
                    Iterator<Family> itfam = Globale.gc.getFamilies().iterator();

                    while (itfam.hasNext()) {
                        Family fx = itfam.next();

                        Iterator<Person> itr = fx.getHusbands(Globale.gc).iterator(); // Hus

                            while (itr.hasNext()) {

                                Person pxH = itr.next();
                                String pxHID=pxH.getId();

                                Iterator<Person> itrW = fx.getWives(Globale.gc).iterator(); // Wif
                                while (itrW.hasNext()) {

                                    Person pxWF = itrW.next();
                                    String pxWID=pxWF.getId();


                                    // Example: person I5 with spouse 9 matches a family whose
                                    // husband is I5 and wife I9, or whose husband is I9 and wife
                                    // I5.
                                    if (pxHID.equals(individuo.getId())&&pxWID.equals(idSpouse_t)){// Hus=>Wif
                                        idfamExis=fx.getId();
                                        bHusWif=true;
                                        break;
                                    } else if (pxWID.equals(individuo.getId())&&pxHID.equals(idSpouse_t)){ // Wif=>Hus
                                        idfamExis=fx.getId();
                                        bHusWif=true;
                                        break;
                                    }

                                }

                                if(bHusWif){
                                    break;
                                }

                            }

                        if(bHusWif){
                            break;
                        }

                    }

                    // An existing MARR takes the row's values even when they are empty, which
                    // clears its date and place. A new MARR is added only when the Opis text, date
                    // or place is non-empty, and the Opis text, when present, replaces the
                    // converted date.
                    if(idfamExis!=null) { // Marriage Event
                        Family f1 = Globale.gc.getFamily(idfamExis);
                        if (f1 != null) {

                            boolean bcercaE=false;
                            EventFact ef1;
                            Iterator<EventFact> iterE = f1.getEventsFacts().iterator();
                            while (iterE.hasNext()) {
                                ef1 = iterE.next();
                                if (ef1.getTag().equals("MARR")) {

                                    if(cMarriageOpis.isEmpty()){
                                        ef1.setDate(cMarriageDate);
                                    }else{
                                        ef1.setDate(cMarriageOpis);
                                    }
                                    ef1.setPlace(cPlace);
                                    Evento.ripulisciTag(ef1);
                                    bcercaE=true;
                                    break;
                                }
                            }

                            if(!bcercaE) {
                                if(!cMarriageOpis.isEmpty() || !cMarriageDate.isEmpty() || !cPlace.isEmpty()) {
                                    ef1 = new EventFact();
                                    ef1.setTag("MARR");
                                    if(cMarriageOpis.isEmpty()){
                                        ef1.setDate(cMarriageDate);
                                    }else{
                                        ef1.setDate(cMarriageOpis);
                                    }
                                    ef1.setPlace(cPlace);
                                    Evento.ripulisciTag(ef1);
                                    f1.addEventFact(ef1);
                                }
                            }

                        }
                    }

                    // Divorce follows the same rule but stores only a date; no place is ever
                    // written to a DIV.
                    if(idfamExis!=null) { // Divorce Event
                        Family f1 = Globale.gc.getFamily(idfamExis);

                        if (f1 != null) {

                            boolean bcercaE=false;
                            EventFact ef1;
                            Iterator<EventFact> iterE = f1.getEventsFacts().iterator();
                            while (iterE.hasNext()) {
                                ef1 = iterE.next();
                                if (ef1.getTag().equals("DIV")) {

                                    if(cDivorceOpis.isEmpty()){
                                        ef1.setDate(cDivorceDate);
                                    }else{
                                        ef1.setDate(cDivorceOpis);
                                    }
                                    bcercaE=true;
                                    break;
                                }

                            }

                            if(!bcercaE) {
                                if(!cDivorceDate.isEmpty() || !cDivorceOpis.isEmpty() ) {
                                    ef1 = new EventFact();
                                    ef1.setTag("DIV");
                                    if(cDivorceOpis.isEmpty()){
                                        ef1.setDate(cDivorceDate);
                                    }else{
                                        ef1.setDate(cDivorceOpis);
                                    }
                                    f1.addEventFact(ef1);
                                }
                            }

                        }
                    }

                }

            }

            // Each save helper ends by publishing its position. The dialog is updated only while
            // the 1-based index is below the total, so with 8 rows the last row, index 8, leaves
            // the bar unchanged.
            GlobalBar.iImportSheet=iImportSheet;
            GlobalBar.endImportSheet=endImportSheet;
            if(iImportSheet<endImportSheet) {
                if (GlobalBar.dialogPriprema != null) {
                    GlobalBar.dialogPriprema.setMax(endImportSheet);
                    GlobalBar.dialogPriprema.setProgress(iImportSheet);
                }
            }

        } catch (Exception err) { // Catches all errors (Exception class)
            // A failure for one row is printed, and the caller goes on with the next row.
            err.printStackTrace();
        }


    }




    /**
     * Holds pairs of pair key without ";" and family id made during the import, for example
     * {"I3I4", family id}. Arrays compare by identity, so the set never merges two pairs with the
     * same text; lookups scan it and compare the first element with equals.
     */
    static HashSet<String[]> arrPor;

    /**
     * Links pIDn to its parents. Rows with a "ROW" id, or whose person is missing, are skipped.
     * The first child of a parent pair builds the family; later children are attached to it
     * through arrPor. Returns pairKeys with the pair key added.
     */
    static HashSet salvaParent(HashSet pairKeys,int endImportSheet,int iImportSheet,String pIDn,String fId,String mId){

        try
        {
            if (!(pIDn.equals(""))) {
                if (!(pIDn.startsWith("ROW"))) {
                    Person p = Globale.gc.getPerson(pIDn);

                    Person fa = Globale.gc.getPerson("I" + fId);
                    Person mo = Globale.gc.getPerson("I" + mId);

                    if (fa != null && mo != null) {
                        if (p != null) {
                            // The pair key joins both prefixed ids and ";", so father 3 and mother
                            // 4 give "I3I4;". The first child of a pair calls aggiungiParente with
                            // both parents, the value 3 and the name "NUOVA_FAMIGLIA_DII3". It
                            // then attaches itself to the first Family in the result with the
                            // value 4.
                            if (!pairKeys.contains("I" + fId+"I" + mId + ";")) {

                                Object[] aggiunti = EditaIndividuo.aggiungiParente("I" + fId, "I" + mId,
                                        null,
                                        3, "NUOVA_FAMIGLIA_DII" + fId);
                                pairKeys.add("I" + fId+"I" + mId + ";");
                                for (Object og : aggiunti) {
                                    if (og != null && og instanceof Family) {
                                        Family fNew = (Family) og;

                                        EditaIndividuo.aggiungiParente("I" + fId, pIDn, fNew.getId(),
                                                4, null);

                                        // # Save the created family.
                                        String [] pair = {"I" + fId+"I" + mId,fNew.getId()};
                                        // Only the first Family in the returned array is used and
                                        // recorded; the loop stops there.
                                        arrPor.add(pair);

                                        break;

                                    }
                                }

                            } else {


                                    // # Load the saved family.
                                    for (String[] value : arrPor) {
                                        // Later children of the same pair are attached to each
                                        // recorded family whose key matches.
                                        if (value[0].equals("I"+fId+"I"+mId)) {
                                            EditaIndividuo.aggiungiParente("I" + fId, pIDn, value[1],
                                                    4, null);
                                        }
                                    }


                            }

                        }
                    } else if (fa == null || mo == null) {
                        // Only one parent was found. The key still uses both cells, so father 3
                        // with an empty mother cell gives "I3I;". The extra checks, "I3I;" and
                        // "II;" in that example, stop a second family being made for that parent.
                        if (fa != null && p != null) {
                            if (!pairKeys.contains("I" + fId+"I" + mId + ";") && !pairKeys.contains("I" + fId+ "I" + ";")
                                    && !pairKeys.contains("I" + mId+ "I" + ";")) {

                                // Here the child comes first and the value 1 is passed, with no
                                // family name. The returned family is recorded under the two-cell
                                // key.
                                Object[] aggiunti = EditaIndividuo.aggiungiParente(pIDn, "I" + fId,
                                        null,
                                        1, null);
                                pairKeys.add("I" + fId+"I" + mId + ";");
                                for (Object og : aggiunti) {
                                    if (og != null && og instanceof Family) {
                                        Family fNew = (Family) og;
                                        String [] pair = {"I" + fId+"I" + mId,fNew.getId()};
                                        arrPor.add(pair);
                                        break;
                                    }
                                }

                            } else {


                                // # Load the saved family.
                                for (String[] value : arrPor) {
                                    if (value[0].equals("I"+fId+"I"+mId)) {
                                        // Siblings reuse the recorded family through the value 4,
                                        // with the found parent's id first.
                                        EditaIndividuo.aggiungiParente("I" + fId,pIDn,value[1],
                                                4, null);
                                    }
                                }

                            }

                        } else if (mo != null && p != null) {
                            if (!pairKeys.contains("I" + fId+"I" + mId + ";") && !pairKeys.contains("I" + fId+ "I" + ";")
                                    && !pairKeys.contains("I" + mId+ "I" + ";")) {

                                Object[] aggiunti = EditaIndividuo.aggiungiParente(pIDn, "I" + mId,
                                        null,
                                        1, null);
                                pairKeys.add("I" + fId+"I" + mId + ";");
                                for (Object og : aggiunti) {
                                    if (og != null && og instanceof Family) {
                                        Family fNew = (Family) og;
                                        String [] pair = {"I" + fId+"I" + mId,fNew.getId()};
                                        arrPor.add(pair);
                                        break;
                                    }
                                }

                            } else {

                                // # Load the saved family.
                                for (String[] value : arrPor) {
                                    if (value[0].equals("I"+fId+"I"+mId)) {
                                        EditaIndividuo.aggiungiParente("I" + mId,pIDn,value[1],
                                                4, null);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            GlobalBar.iImportSheet=iImportSheet;
            GlobalBar.endImportSheet=endImportSheet;
            if(iImportSheet<endImportSheet) {
                if (GlobalBar.dialogPriprema != null) {
                    GlobalBar.dialogPriprema.setMax(endImportSheet);
                    GlobalBar.dialogPriprema.setProgress(iImportSheet);
                }
            }

        } catch (Exception err) { // Catches all errors (Exception class)
            err.printStackTrace();
        }

      // The set is returned as given, with any new key added, whether or not something failed.
      return pairKeys;
    }




    /**
     * Builds a husband-and-wife family from a row's sex and spouse id. The sex cell must be "M" or
     * "F"; any other value leaves both ids empty and the row adds nothing. The key has the same
     * "I" + husband + "I" + wife + ";" form as in salvaParent, so a couple already joined as
     * parents in pass 3 is skipped. For example, person I5 with sex M and spouse 9 gives "I5I9;",
     * the same key as a child of father 5 and mother 9.
     */
    static HashSet salvaSpouse(HashSet pairKeys,int endImportSheet,int iImportSheet,String pIDn,String pSex_t,String cSpouseID)
    {

        String HusbandID="";
        String WifeID="";

        try
        {
            if (!(pIDn.equals(""))) {
                if (!(pIDn.startsWith("ROW"))) {

                    Person p = Globale.gc.getPerson(pIDn);

                    if(!cSpouseID.isEmpty() && p != null ) {

                        if(pSex_t.equals("M")) {
                            // Strips the "I" so both ids share the bare form used in the pair key:
                            // "I12" becomes "12", for the spouse id too.
                            HusbandID =p.getId().substring(1); // Hus=>Wif.
                            WifeID   =GlobalBar.senzaI(cSpouseID);
                        } else if(pSex_t.equals("F")) {
                            HusbandID =GlobalBar.senzaI(cSpouseID);
                            WifeID   =p.getId().substring(1); // Wif=>Hus.
                        }


                        if (!((HusbandID.trim()).isEmpty())  && !((WifeID.trim()).isEmpty()) && p != null) {
                            // The wife's own row produces the same key, so only the first of the
                            // two rows makes the family.
                            if(!pairKeys.contains("I"+HusbandID+"I"+WifeID+";")) {
                                Person p1 = Globale.gc.getPerson("I" + HusbandID);
                                Person p2 = Globale.gc.getPerson("I" + WifeID);
                                // Both people must exist. A spouse id missing from the tree adds
                                // no family and no key, so a later row may still try.
                                if (p1 != null && p2 != null) {
                                    // The value 3 and the name "NUOVA_FAMIGLIA_DII" plus the
                                    // husband id are the same kind of inputs salvaParent uses for
                                    // a new couple.
                                    Object[] aggiunti = EditaIndividuo.aggiungiParente("I"+HusbandID, "I" + WifeID,
                                            null,
                                            3, "NUOVA_FAMIGLIA_DII"+HusbandID);
                                    pairKeys.add("I"+HusbandID+"I"+WifeID+";");

                                    for (Object og : aggiunti) {
                                        if (og != null && og instanceof Family) {
                                            Family fNew = (Family) og;
                                            // # Save the created family.
                                            String [] pair = {"I"+HusbandID+"I"+WifeID,fNew.getId()};
                                            arrPor.add(pair);
                                            break;
                                        }
                                    }

                                }

                            }

                        }

                    }


                }
            }

            GlobalBar.iImportSheet=iImportSheet;
            GlobalBar.endImportSheet=endImportSheet;
            if(iImportSheet<endImportSheet) {
                if (GlobalBar.dialogPriprema != null) {
                    GlobalBar.dialogPriprema.setMax(endImportSheet);
                    GlobalBar.dialogPriprema.setProgress(iImportSheet);
                }}

        } catch (Exception err) {
            err.printStackTrace();
        }
        return pairKeys;
    }




    /**
     * Empties the tree's media, families and people, then calls U.salvaJson(true) and replaces
     * Globale.gc with the tree read back from 1.json. If that read fails, leggiJson returns null
     * and Globale.gc becomes null. Any exception is only printed.
     */
    static void obrisiPersAll(){

        try
        {


                // Each list is first copied into a set and then removed with removeAll, so no loop
                // changes the list it is walking over.
                Set<Media> arrref = new HashSet<Media>();
                for (Media mo : Globale.gc.getMedia()) { // Media.
                    arrref.add(mo);
                }
                if(arrref.size() > 0) {
                    Globale.gc.getMedia().removeAll(arrref);
                }


                Set<Family> arrref1 = new HashSet<Family>();
                for (Family mo : Globale.gc.getFamilies()) { // Families.
                    arrref1.add(mo);
                }
                if(arrref1.size() > 0) {
                    Globale.gc.getFamilies().removeAll(arrref1);
                }


                Set<Person> arrref2 = new HashSet<Person>();
                for (Person mo : Globale.gc.getPeople()) { // Individuals.
                    arrref2.add(mo);
                }
                if(arrref2.size() > 0) {
                    Globale.gc.getPeople().removeAll(arrref2);
                }


                U.salvaJson(true);
                // After this line Globale.gc is a new object, so a reference to the old tree taken
                // before the call no longer sees later changes.
                Globale.gc = leggiJson(1);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlinks before removing, because scollega finds the person and its families through
     * Globale.gc. The id must belong to a person in the tree, since scollega reads that person's
     * families without a null check.
     */
    static void eliminaPersona(String idDaElim) {


        // Cancella scollegamenti da eventuali famiglie.
        scollega(idDaElim);
        Person p = Globale.gc.getPerson(idDaElim);

        // Memoria.annullaIstanze receives the person before it leaves the list.
        Memoria.annullaIstanze(p);

        Globale.gc.getPeople().remove(p);
    }

    /**
     * Scollega la persona indicata dalle famiglie di cui
     * è figlio o coniuge.
     * <p>
     * Operazione:
     * - toglie dalla lista dei figli
     * - toglie il coniuge da marito e da moglie
     */
    static Family[] scollega(String idDaScoll) {

        // p must not be null, because its families are read at once.
        Person p = Globale.gc.getPerson(idDaScoll);

        Set<Family> dove = new HashSet<Family>();

        for (Family su : p.getParentFamilies(Globale.gc)) {
            // The index found in the resolved child list is used on the reference list, so the two
            // lists must be in the same order.
            int ix = su.getChildren(Globale.gc).indexOf(p);
            su.getChildRefs().remove(ix);
            dove.add(su);
        }
        for (Family coniu : p.getSpouseFamilies(Globale.gc)) {
            // The person is checked as husband and as wife separately, so both references go if it
            // is listed in both roles.
            if (coniu.getHusbands(Globale.gc).indexOf(p) >= 0) {
                int ix = coniu.getHusbands(Globale.gc).indexOf(p);
                coniu.getHusbandRefs().remove(ix);
                dove.add(coniu);
            }
            if (coniu.getWives(Globale.gc).indexOf(p) >= 0) {
                int ix = coniu.getWives(Globale.gc).indexOf(p);
                coniu.getWifeRefs().remove(ix);
                dove.add(coniu);
            }
        }
        // The person's own family references are cleared after the families have dropped it, so
        // both sides of each link are gone.
        p.setParentFamilyRefs(null);
        p.setSpouseFamilyRefs(null);
        // Returns each family that lost a reference, once each.
        return dove.toArray(new Family[]{});
    }


    /**
     * Reads the file idFile + ".json" in DB_PATH as UTF-8 text and parses it into a Gedcom with
     * the library's JsonParser; idFile 1 reads 1.json. Any Exception returns null without a trace,
     * and an OutOfMemoryError returns null after a log line under ANDRO_ASYNC.
     */
    static Gedcom leggiJson(int idFile) {

        try {
            String x = FileUtils.readFileToString(new File(GlobalBar.DB_PATH, idFile + ".json"), "UTF-8");
            JsonParser gp = new JsonParser();
            Gedcom gc = gp.fromJson(x);
            return gc;
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Log.d("ANDRO_ASYNC", String.format("Out Of Memory error"));
        }
        return null;
    }

}
