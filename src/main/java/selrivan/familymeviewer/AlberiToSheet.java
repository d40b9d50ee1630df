/*
 * Sends the current tree's people to a web app, or asks it to delete persons, then returns to the
 * tree screen. The intent extra AlberiToSheetType chooses the request: 56 builds an "UPDATEALL"
 * body, 57 an "UPDATEALLNEW" body, and 58 a "DELETEPERSONS" body. The body is built on a
 * background thread and posted on the UI thread from a WebView that is never shown.
 */
package selrivan.familymeviewer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AlberiToSheet extends BaseActivity {

    View rotella;
    /**
     * Stays 0 when the extra is missing. No branch handles 0, so postBody stays null and nothing
     * is posted.
     */
    int AlberiToSheetType = 0;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alberifromsheet);
        rotella = findViewById(R.id.alberi_circolo);
        rotella.setVisibility(View.GONE);
        final Intent intent = getIntent();
        AlberiToSheetType = intent.getIntExtra("AlberiToSheetType",0);
        final LongOperationExportSheet operaLunga = new LongOperationExportSheet();
        operaLunga.execute();

    }



    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private class LongOperationExportSheet extends AsyncTask<String, Void, String> {
        /**
         * Written in doInBackground and read in onPostExecute. The task's String result carries
         * nothing.
         */
        byte[] postBody;
        public LongOperationExportSheet() {
        }

        @Override
        protected void onPreExecute() {
                rotella.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(final String... arg0) {
            try {

                if(AlberiToSheetType == 56) {
                    postBody = GlobalBar.onExportGedcomToSheet("UPDATEALL",Globale.gc.getPeople());
                }
                else  if(AlberiToSheetType == 57) {
                    postBody = GlobalBar.onExportGedcomToSheet("UPDATEALLNEW",Globale.gc.getPeople());
                }
                else  if(AlberiToSheetType == 58) {
                    postBody = GlobalBar.onDeleteGedcomToSheet("DELETEPERSONS");
                }
            } catch (final Exception e) {
                e.printStackTrace();
                U.tosta(AlberiToSheet.this, e.getLocalizedMessage());
            }

            return "";
        }

        @Override
        protected void onPostExecute(final String result) {
            try {
                // This view is never added to a layout. It only serves to send the POST.
                final WebView mWebView = new WebView(Globale.contesto);
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.getSettings().setDomStorageEnabled(true);
                mWebView.getSettings().setBuiltInZoomControls(true);
                mWebView.getSettings().setDisplayZoomControls(false);
                mWebView.getSettings().setDefaultTextEncodingName("utf-8");
                mWebView.setHorizontalScrollBarEnabled(false);
                mWebView.setVerticalScrollBarEnabled(false);
                if(GlobalBar.isNetAvailable(Globale.contesto)) {
                    // Cache and form data are cleared, and caching is turned off, so the request
                    // goes to the network.
                    mWebView.clearCache(true);
                    mWebView.clearFormData();
                    mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    // A null body, from an unhandled type or a failure while building it, means
                    // nothing is sent.
                    if(postBody!=null) mWebView.postUrl(GlobalBar.urlWebApp, postBody);
                }

                // Navigation happens whether or not a request was sent, even with no network.
                final Intent intento = new Intent(AlberiToSheet.this, GlobalBarLib.izlaznaalberi());
                startActivity(intento);
                finish();

            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

}
