/*
 * Collects an e-mail address, generates a numeric token for it, stores both through GlobalBarTyny
 * and GlobalBar.eMailG, then hands off to GlobalBarLib and finishes. onCreate wires the views and
 * fires the hidden token button once. With a valid stored address, that click runs the whole chain
 * at once: token button, confirmEmail, OK button, finish. The token button and the OK button call
 * each other through performClick and share eMail and Token as their state.
 */
package selrivan.familymeviewer;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.security.SecureRandom;
import java.util.regex.Pattern;

public class FullNumberFragment extends BaseActivity {

    View rotella;
    Button button_ok;
    TextView button_token;
    Pattern emailPattern = Patterns.EMAIL_ADDRESS;
    private String Token = "1111";
    private String eMail = "";
    private EditText txtToken;
    private EditText txtEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_full_number);

        rotella = findViewById(R.id.magazzino_circolo);

        // assignView must run before setClickListener so button_ok and button_token are set.
        // fillStoredEmail must find txtEmail before the token click at the end of onCreate reads
        // it.
        assignView();

        fillStoredEmail();

        setClickListener();

        rotella.setVisibility(View.VISIBLE);
        button_token.performClick();

    }

    public void fillStoredEmail() {
                txtToken = findViewById(R.id.txtToken);
                txtEmail = findViewById(R.id.txtEmail);

        // A stored address is copied into the field and into eMail only when it matches the e-mail
        // pattern. Otherwise both stay empty and the user has to type one.
        if (emailPattern.matcher(GlobalBar.eMailG).matches()) {
            Token = GlobalBarLib.postToken();
            txtEmail.setText(GlobalBar.eMailG);
            eMail = GlobalBar.eMailG;
        }

    }

    private void setClickListener() {
        button_ok.setOnClickListener(view -> {
                if (emailPattern.matcher(eMail).matches()) {
                    // Goes on only when Token equals the token field's text as returned by
                    // GlobalBarEmpty.okStr. A mismatch does nothing.
                    if (Token.equals(GlobalBarEmpty.okStr(txtToken.getText().toString()))) {
                        GlobalBar.eMailG = eMail;
                        GlobalBarTyny.setStringTinyDB("eMailabsoft.familymeedit", eMail);
                        GlobalBarTyny.setStringTinyDB("Token", Token);
                        GlobalBar.notsavegetAndroid = false;
                        if (!GlobalBar.eMailGisEmpty(GlobalBar.eMailG)) {
                            GlobalBarLib.savegetAndroid(this, eMail, "token", eMail, GlobalBar.ABCopyrightVer, "", "");
                        }
                        GlobalBarLib.izlaznapocetak(this);
                        finish();
                    }
                } else {
                    // no address stored: the typed one takes the (hidden) token button's way
                    button_token.performClick();
                }
            }

        );
        button_token.setOnClickListener(view -> {
            if (emailPattern.matcher(String.valueOf(txtEmail.getText())).matches()) {
                eMail = String.valueOf(txtEmail.getText());
                // nextInt(1789) yields 0 to 1788, so the token lies between 1234 and 3022. For
                // example, a draw of 500 gives 1734.
                Token = String.valueOf(new SecureRandom().nextInt(1789) + 1234);
                confirmEmail(eMail, Token);
            }
        });
    }

    private void assignView() {
        button_ok = findViewById(R.id.button_ok);
        button_token = findViewById(R.id.button_token);
        // The button is hidden, but its listener is still reached through performClick.
        button_token.setVisibility(View.GONE);
    }

    private void confirmEmail(String e_mail, String token) {

        if (emailPattern.matcher(e_mail).matches()) {

            rotella.setVisibility(View.VISIBLE);

            rotella.setVisibility(View.GONE);
            GlobalBar.eMailG = e_mail;
            GlobalBarTyny.setStringTinyDB("eMailabsoft.familymeedit", e_mail);
            GlobalBarTyny.setStringTinyDB("Token", token);
            // Writing the token into txtToken before clicking OK lets the OK check pass without
            // the user typing the token.
            txtToken.setText(token);
            button_ok.performClick();

        }
    }


}
