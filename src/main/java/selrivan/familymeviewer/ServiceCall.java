/*
 * Fetches an HTTPS URL on a background thread, logs the response and certificate details, then
 * parses the JSON reply and stores parts of it in GlobalBarTyny under keys suffixed with
 * GlobalBar.eMailG. doServerCall only starts the thread; testIt opens the connection,
 * print_https_cert logs the handshake, print_content reads the body and print_json parses it. The
 * reply's "body" string is a ';'-separated list of "name:value" fields, of which index 8 gives the
 * web token and index 14 the sheet id, while "body1" gives the sheet tab name. Caught exceptions
 * are only printed, and no result reaches the caller.
 */
package selrivan.familymeviewer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceCall {

    public static String doServerCall(String params,final URL url) {
        // The caller gets null at once; stored values appear only after the thread finishes, so
        // they cannot be read right after this call.
        new Thread(new Runnable() {
            public void run() {
                ServiceCall.testIt(url);
            }
        }).start();
        return null;
    }

    private static void testIt(URL url) {
        try {
            System.out.println("selrivan.familygedcomlib ServiceCall testIt: "+url);
            // The cast requires an https URL.
            HttpsURLConnection con = (HttpsURLConnection) url.openConnection();

            ServiceCall.print_https_cert(con);

            ServiceCall.print_content(con);

        } catch (MalformedURLException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();
        }

    }

    private static void print_https_cert(HttpsURLConnection con) {
        if (con != null) {

            try {

                // getResponseCode makes the request, so the certificate list read below is
                // available after it.
                System.out.println("Response Code : " + con.getResponseCode());
                System.out.println("Cipher Suite : " + con.getCipherSuite());
                System.out.println("\n");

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

    private static void print_content(HttpsURLConnection con){
        if(con!=null){

            try {

                System.out.println("****** Content of the URL ********");
                BufferedReader br =
                        new BufferedReader(
                                new InputStreamReader(con.getInputStream()));

                String input;
                String sok="";
                // the body carries the web token, so it is not printed
                while ((input = br.readLine()) != null){
                    // Lines are joined without newlines before parsing.
                    sok+= input;
                }
                br.close();
                ServiceCall.print_json(sok);

            } catch (IOException e) {
                e.printStackTrace();
            }


        }

    }

    private static void print_json(String sok){
        try {
            if(!sok.isEmpty()) {
                JSONObject obj = new JSONObject(sok);
                // getString throws when "body" is missing, so the catch below skips all storage
                // for that reply.
                String body = obj.getString("body");
                if (!body.isEmpty()){
                 // A body with fewer than 15 fields throws an index exception at fields[14],
                 // caught by the last catch, so nothing after it is written.
                 String[] fields= body.split(";");
                    if (GlobalBar.mode.equals("selrivan.familymeedit")) {
                        // split(":") keeps the text between the first and second colon as [1],
                        // e.g. "sheet:abc" gives "abc", while "sheet:" gives length 1 because
                        // trailing empty strings are dropped, which clears both sheet keys.
                        String sheetField[]=fields[14].split(":");
                        String idgoogleSheet=GlobalBarTyny.getStringTinyDB("googleSheet"+GlobalBar.eMailG);
                        // In edit mode an empty sheet key is first filled from the 4edit copy, so
                        // a saved id there keeps the server value from replacing it.
                        if(idgoogleSheet.isEmpty()) {
                            idgoogleSheet= GlobalBarTyny.getStringTinyDB("googleSheet"+"4edit"+GlobalBar.eMailG);
                            GlobalBarTyny.setStringTinyDB("googleSheet"+GlobalBar.eMailG,idgoogleSheet);
                        }
                        if(sheetField.length>1) {
                            if(idgoogleSheet.isEmpty()) {
                                GlobalBarTyny.setStringTinyDB("googleSheet" + GlobalBar.eMailG, sheetField[1]);
                                GlobalBarTyny.setStringTinyDB("googleSheet"+"4edit" + GlobalBar.eMailG, sheetField[1]);
                            }
                        }
                        else {
                            GlobalBarTyny.setStringTinyDB("googleSheet"+GlobalBar.eMailG,"");
                            GlobalBarTyny.setStringTinyDB("googleSheet"+"4edit"+GlobalBar.eMailG,"");}
                    }
                    else{
                        String sheetField[]=fields[14].split(":");
                        String idgoogleSheet=GlobalBarTyny.getStringTinyDB("googleSheet"+GlobalBar.eMailG);
                        if(sheetField.length>1) {
                            // A server id is written only when no id is stored yet; an existing
                            // one is kept.
                            if(idgoogleSheet.isEmpty()) {
                                GlobalBarTyny.setStringTinyDB("googleSheet" + GlobalBar.eMailG, sheetField[1]);
                                GlobalBarTyny.setStringTinyDB("googleSheet"+"4edit" + GlobalBar.eMailG, sheetField[1]);
                            }
                        }
                        else {
                            GlobalBarTyny.setStringTinyDB("googleSheet"+GlobalBar.eMailG,"");
                            GlobalBarTyny.setStringTinyDB("googleSheet"+"4edit"+GlobalBar.eMailG,"");}
                    }
                    // Same colon rule as the sheet field: "token:xyz" stores "xyz", while a
                    // missing value makes GlobalBarLib.getTokenWeb build one, which is stored and
                    // passed to savegetAndroid.
                    String tokenField[]=fields[8].split(":");
                    if(tokenField.length>1)
                    GlobalBarTyny.setStringTinyDB("TokenWeb" + GlobalBar.eMailG ,tokenField[1]);
                    else
                    {
                     String tokenWeb=GlobalBarLib.getTokenWeb(GlobalBar.eMailG);
                     GlobalBarTyny.setStringTinyDB("TokenWeb" + GlobalBar.eMailG ,tokenWeb);
                     GlobalBarLib.savegetAndroid(null,
                             GlobalBar.eMailG,"",GlobalBar.eMailG,GlobalBar.ABCopyrightVer,"",tokenWeb);
                    }
                }
                        // This step runs whenever the reply parses, even with an empty "body".
                        // Edit mode clears the tab name and keeps body1 in the Tmp key; other
                        // modes store body1 as the tab name directly.
                        if(GlobalBar.mode.equals("selrivan.familymeedit")) {
                            GlobalBarTyny.setStringTinyDB("googleSheetWithTab"+GlobalBar.eMailG,"");
                            if( obj.has("body1")) {
                                String pageName1 = obj.getString("body1");
                                if (!pageName1.isEmpty()) {
                                    GlobalBarTyny.setStringTinyDB("googleSheetWithTabTmp"+GlobalBar.eMailG, pageName1);
                                }

                            }
                        }
                        else
                        if( obj.has("body1")) {
                            String pageName1 = obj.getString("body1");
                            if (!pageName1.isEmpty()) {
                                GlobalBarTyny.setStringTinyDB("googleSheetWithTab"+GlobalBar.eMailG, pageName1);
                            }

                        }
            }
        } catch (JSONException jsonE) {
            jsonE.printStackTrace();

        }catch (Exception ex){
            ex.printStackTrace();

        }

    }

}
