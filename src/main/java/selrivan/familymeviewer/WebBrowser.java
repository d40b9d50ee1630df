package selrivan.familymeviewer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class WebBrowser extends BaseActivity {
    WebView mWebView;

    private static final String KEY_LANG = "language";
    public static RelativeLayout box;
    Context dbcontext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webbrowser);

        mostraFoto();
    }
    public void mostraFoto() {
        mWebView = findViewById(R.id.webviewsharetree);

        dbcontext = this;
        WebSettings webSettings;
        try {
            // If the photoPath extra is missing, the local branch throws when calling replace. The
            // catch below then shows the "Error!" toast.
            String photoPath = getIntent().getStringExtra("photoPath");
            boolean photoLocal = getIntent().getBooleanExtra("photoLocal", false);

            webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowContentAccess(true);
            webSettings.setLoadsImagesAutomatically(true);

            // Hide the horizontal and vertical scrollbars
            mWebView.setHorizontalScrollBarEnabled(false);
            mWebView.setVerticalScrollBarEnabled(false);
            // The cache is cleared and disabled so that a file rewritten under the same path is
            // shown as it is now.
            mWebView.clearCache(true);
            mWebView.clearFormData();
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            if (photoLocal) {
                Globale.contesto.getCacheDir().getPath();
                // Strips the data folder prefix, for example "/data/user/0/pkg/files/a.jpg" with
                // data folder "/data/user/0/pkg" gives "/files/a.jpg".
                String f=photoPath.replace(Globale.contesto.getDataDir().getPath(),"");
                // Escaping keeps quotes or angle brackets in the file name from breaking the
                // single-quoted src attribute.
                String f0=TextUtils.htmlEncode(f.replace("file:///",""));
                String photoLocation="<!DOCTYPE html><html><body>" +
                        "<img src ='"+f0+
                        "' </body></html>";
                String baseUrl = "file://" + this.getDataDir() + "/";
                mWebView.loadDataWithBaseURL(baseUrl, photoLocation, "text/html", "UTF-8", null);
            } else {
                mWebView.loadUrl(photoPath);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes the activity and calls onBackPressed, then still falls through to the
        // default key handling below.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            try
            {
                onNazad();
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onNazad() {
        this.finish();
    }

}
