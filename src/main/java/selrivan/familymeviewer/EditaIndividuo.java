/*
 * Edits one person in the global Gedcom held in Globale.gc. onCreate either builds a fresh Person
 * (the marker id "TIZIO_NUOVO") or loads an existing one into the form through caricaPersona, then
 * prefills parent and spouse fields from intent flags and wires the date editors and pickers.
 * Every picker runs through an ActivityResultLauncher that forwards successful results to
 * onActivityResultNext with a fixed request code. salva writes the form back into the Person, then
 * rebuilds parent and spouse families through salvaFatherMother, salvaSpouse and salvaSpouseFam,
 * which all end in aggiungiParente. The static arrPor set is state shared between getccPorodice,
 * which fills it, and salvaParent, which reads and extends it, so salva gives it a fresh set
 * before scanning the families.
 */
package selrivan.familymeviewer;

import selrivan.familymeviewer.dettaglio.Evento;
import selrivan.familymeviewer.visita.ListaMedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ShareCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

import java.io.File;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.folg.gedcom.model.ChildRef;
import org.folg.gedcom.model.EventFact;
import org.folg.gedcom.model.Family;
import org.folg.gedcom.model.Gedcom;
import org.folg.gedcom.model.Media;
import org.folg.gedcom.model.Name;
import org.folg.gedcom.model.ParentFamilyRef;
import org.folg.gedcom.model.Person;
import org.folg.gedcom.model.PersonFamilyCommonContainer;
import org.folg.gedcom.model.SpouseFamilyRef;
import org.folg.gedcom.model.SpouseRef;

/**
 * Screen activity whose view fields are looked up once in onCreate. Parent and spouse fields hold
 * text of the form "ID epithet\n", and only the first space-separated token is used as an id when
 * saving.
 */
public class EditaIndividuo extends BaseActivity {
    /**
     * Comes from the "idIndividuo" extra. It equals "TIZIO_NUOVO" when a new person is being
     * created, and onCreate, salva and tornaIndietro all branch on that value.
     */
    String idIndi;
    /**
     * Passed on to every person picker. When it is non-empty and differs from idIndi, onCreate
     * loads p4bad so that salva saves that person too.
     */
    String idIndi4bad;
    /**
     * For a new entry this is an unregistered Person with no id until salva assigns one through
     * U.nuovoId and adds it to the Gedcom.
     */
    Person p;
    Person p4bad;
    /**
     * Each editor is bound in onCreate to a raw date field, a second display field and a label.
     * Before salva reads the raw text of the birth, baptism, divorce, death and burial dates, it
     * calls chiudi on the matching editor.
     */
    EditoreData editoreDataNascita;
    EditoreData editoreDataBaptism;
    EditoreData editoreDataMarr;
    EditoreData editoreDataDiv;
    EditoreData editoreDataMorte;
    EditoreData editoreDataBuri;
    /**
     * The plain field holds the date string stored on the event. The field ending in 1 gets the
     * text produced by GlobalBarDateTime.getFormatDate4String when a date is loaded.
     */
    EditText dataNascita;
    EditText dataNascita1;
    EditText dataBaptism;
    EditText dataBaptism1;
    EditText dataMarr;
    EditText dataMarr1;
    EditText dataDiv;
    EditText dataDiv1;
    EditText dataMorte;
    EditText dataMorte1;
    EditText dataBuri;
    EditText dataBuri1;
    EditText luogoNascita;
    EditText luogoMarr;
    EditText luogoDiv;
    EditText luogoMorte;
    EditText luogoBuri;
    EditText luogoResi;
    EditText photoResi;
    /**
     * Filled either by the pickers or by prefill. salva splits the text on spaces and keeps the
     * first token as the id, so the "ID name" layout must be kept.
     */
    EditText fatherid;
    EditText motherid;
    EditText marriageid;
    SwitchCompat bottonMorte;
    SwitchCompat bottonName;
    TextInputLayout data_nascita_label1;
    TextInputLayout data_baptism_label1;
    TextInputLayout data_marr_label1;
    TextInputLayout data_div_label1;
    TextInputLayout data_morte_label1;
    TextInputLayout data_buri_label1;
    TextInputLayout luogo_photo_label;
    TextInputLayout fatherid_label;
    TextInputLayout motherid_label;
    TextInputLayout marriageid_label;
    /**
     * Created only when a Drive account still has to be chosen; it supplies the account chooser
     * intent.
     */
    private GoogleAccountCredential credential = null;
    /**
     * Codes that onActivityResultNext switches on for the two account choosers; the plain chooser
     * only stores the account, the sending chooser also opens chiediInvioFoto.
     */
    static final int REQUEST_ACCOUNT_PICKER = 1;
    static final int REQUEST_ACCOUNT_PICKER_INVIO = 11;
    /**
     * All launchers are field initializers because registerForActivityResult has to run before the
     * activity is started. Each one forwards only RESULT_OK results, under a fixed code, so a
     * cancelled picker never reaches onActivityResultNext. This one reports back after the share
     * to Drive, code 777.
     */
    ActivityResultLauncher<Intent> launcherInvioDrive = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    onActivityResultNext(777, Activity.RESULT_OK, result.getData());
                }
            }
    );

    /**
     * Result of choosing an image to send; handled as code 700, which starts the share.
     */
    ActivityResultLauncher<Intent> launcherFotoDaInviare = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    onActivityResultNext(700, Activity.RESULT_OK, result.getData());
                }
            }
    );

    /**
     * Result of choosing a local image; handled as code 701, which copies the file into app
     * storage.
     */
    ActivityResultLauncher<Intent> launcherFotoLocale = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    onActivityResultNext(701, Activity.RESULT_OK, result.getData());
                }
            }
    );

    /**
     * Father picked in Principe; code 14011 writes him into fatherid.
     */
    ActivityResultLauncher<Intent> launcherPadre = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    onActivityResultNext(14011, Activity.RESULT_OK, result.getData());
                }
            }
    );

    /**
     * Mother picked in Principe; code 14012 writes her into motherid.
     */
    ActivityResultLauncher<Intent> launcherMadre = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    onActivityResultNext(14012, Activity.RESULT_OK, result.getData());
                }
            }
    );

    /**
     * Spouse picked in Principe; code 14013 fills marriageid and rebuilds the family spinner.
     */
    ActivityResultLauncher<Intent> launcherConiuge = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    onActivityResultNext(14013, Activity.RESULT_OK, result.getData());
                }
            }
    );

    /**
     * Photo picked from the Drive list in Principe; code 15000 writes its id into photoResi.
     */
    ActivityResultLauncher<Intent> launcherFotoDrive = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    onActivityResultNext(15000, Activity.RESULT_OK, result.getData());
                }
            }
    );

    /**
     * Account chooser opened from the Drive list button; the result only stores the account name.
     */
    ActivityResultLauncher<Intent> launcherAccount = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    onActivityResultNext(REQUEST_ACCOUNT_PICKER, Activity.RESULT_OK, result.getData());
                }
            }
    );

    /**
     * Account chooser opened from the send button; after storing the account it goes on to
     * chiediInvioFoto.
     */
    ActivityResultLauncher<Intent> launcherAccountInvio = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    onActivityResultNext(REQUEST_ACCOUNT_PICKER_INVIO, Activity.RESULT_OK, result.getData());
                }
            }
    );

    /**
     * Set by caricaPersona when any alternate name or nickname exists, so the extra-names switch
     * starts on.
     */
    boolean bNames = false;
    /**
     * Each entry is {coupleKey, familyId}, where the key is "I" + husband id without its first
     * character + "I" + wife id without its first character. For husband I3 and wife I7 in family
     * F2, getccPorodice adds {"I3I7","F2"} and {"I7I3","F2"}.
     */
    static HashSet<String[]> arrPor;
    /**
     * Id of the person from whom an add or link action started. The two family ids below keep the
     * last parent family and the last spouse family of that person.
     */
    String addNekoID = "";
    String ParentFamiliesID = "";
    String SpouseFamiliesID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edita_individuo);

        // Expects the start intent to carry extras. Both ids go through GlobalBarEmpty.okStr
        // before any comparison.
        Bundle b = getIntent().getExtras();
        idIndi = GlobalBarEmpty.okStr(b.getString("idIndividuo"));
        idIndi4bad = GlobalBarEmpty.okStr(b.getString("idIndividuo4bad"));

        addNekoID = GlobalBarEmpty.okStr(getIntent().getStringExtra("addNekoID"));
        // Each loop overwrites the id, so only the last family in each list is kept.
        if (!addNekoID.isEmpty()) {
            Person pPove = Globale.gc.getPerson(addNekoID);
            List<Family> fam = pPove.getParentFamilies(Globale.gc);
            for (Family f : fam) {
                ParentFamiliesID = f.getId();
            }
            List<Family> fam2 = pPove.getSpouseFamilies(Globale.gc);
            for (Family f : fam2) {
                SpouseFamiliesID = f.getId();
            }
        }

        // The views have to be found before disattivaMorte and disattivaName run, because both
        // touch these fields and labels.
        dataNascita = findViewById(R.id.data_nascita);
        dataNascita1 = findViewById(R.id.data_nascita1);
        data_nascita_label1 = findViewById(R.id.data_nascita_label1);
        editoreDataNascita = findViewById(R.id.editore_data_nascita);
        luogoNascita = findViewById(R.id.luogo_nascita);
        dataBaptism = findViewById(R.id.data_baptism);
        dataBaptism1 = findViewById(R.id.data_baptism1);
        data_baptism_label1 = findViewById(R.id.data_baptism_label1);
        editoreDataBaptism = findViewById(R.id.editore_data_baptism);
        bottonName = findViewById(R.id.defName);
        luogoResi = findViewById(R.id.luogo_resi);
        luogo_photo_label = findViewById(R.id.luogo_photo_label);
        photoResi = findViewById(R.id.photo_resi);
        marriageid = findViewById(R.id.marriageid);
        marriageid_label = findViewById(R.id.marriageid_label);
        fatherid = findViewById(R.id.fatherid);
        fatherid_label = findViewById(R.id.fatherid_label);
        motherid = findViewById(R.id.motherid);
        motherid_label = findViewById(R.id.motherid_label);
        dataMarr = findViewById(R.id.data_marriage);
        dataMarr1 = findViewById(R.id.data_marriage1);
        data_marr_label1 = findViewById(R.id.data_marriage_label1);
        editoreDataMarr = findViewById(R.id.editore_data_marriage);
        luogoMarr = findViewById(R.id.luogo_marriage);
        dataDiv = findViewById(R.id.data_div);
        dataDiv1 = findViewById(R.id.data_div1);
        data_div_label1 = findViewById(R.id.data_div_label1);
        editoreDataDiv = findViewById(R.id.editore_data_div);
        luogoDiv = findViewById(R.id.luogo_div);
        bottonMorte = findViewById(R.id.defunto);
        dataMorte = findViewById(R.id.data_morte);
        dataMorte1 = findViewById(R.id.data_morte1);
        data_morte_label1 = findViewById(R.id.data_morte_label1);
        editoreDataMorte = findViewById(R.id.editore_data_morte);
        luogoMorte = findViewById(R.id.luogo_morte);
        dataBuri = findViewById(R.id.data_buri);
        dataBuri1 = findViewById(R.id.data_buri1);
        data_buri_label1 = findViewById(R.id.data_buri_label1);
        editoreDataBuri = findViewById(R.id.editore_data_buri);
        luogoBuri = findViewById(R.id.luogo_buri);

        // Both the death section and the extra names start hidden; caricaPersona turns them on
        // again when the loaded person has such data.
        disattivaMorte();
        disattivaName();

        // Only the second sex button shows the married-name field; salva reads that field only for
        // that sex.
        RadioGroup rg = findViewById(R.id.radioGroup);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.sesso1) {
                    findViewById(R.id.MarriedName_label).setVisibility(View.GONE);
                }
                if (checkedId == R.id.sesso2) {
                    findViewById(R.id.MarriedName_label).setVisibility(View.VISIBLE);
                }
            }
        });

        //setta il titolo specifico
        ActionBar actionbar = getSupportActionBar();
        // Custom action bar. Cancel goes through onBackPressed, which also calls tornaIndietro,
        // and save calls salva.
        View barra = getLayoutInflater().inflate(R.layout.barra_edita, new LinearLayout(getApplicationContext()), false);
        barra.findViewById(R.id.edita_annulla).setOnClickListener(v -> onBackPressed() );
        barra.findViewById(R.id.edita_salva).setOnClickListener(v -> salva());
        actionbar.setCustomView(barra);
        actionbar.setDisplayShowCustomEnabled(true);/** visualizza la barra personalizzata*/

        // New person. By default the first sex button is checked and the extra sections are
        // hidden. The add flags then choose the prefill, and each flag that implies the other sex
        // checks the second button.
        if (idIndi.equals("TIZIO_NUOVO")) {
            p = new Person();
            findViewById(R.id.MarriedName_label).setVisibility(View.GONE);
            ((RadioButton)findViewById(R.id.sesso1)).setChecked(true);
            llNameSetVisibility(View.GONE);
            findViewById(R.id.data_baptism_label1).setVisibility(View.GONE);
            findViewById(R.id.luogo_resi_label).setVisibility(View.GONE);

            // Adding a child of addNekoID. The sex of that person decides whether they fill the
            // father or the mother field; the other field gets the partner from U.getSpouse inside
            // unoFamID.
            if (getIntent().getBooleanExtra("addchild", false)) {
                boolean addSon = getIntent().getBooleanExtra("addSon", false);
                String unoFamID = GlobalBarEmpty.okStr(getIntent().getStringExtra("unoFamID"));
                Person pPove = Globale.gc.getPerson(addNekoID);
                // Same "ID epithet\n" layout that salva splits on spaces.
                String spouseValue = addNekoID+" "+U.epiteto(pPove)+"\n";
                // Only values 1 and 2 fill the fields; any other sex leaves both parents empty.
                switch (U.sesso(pPove)) {
                    case 1:
                        fatherid.setText(spouseValue);
                        motherid.setText(U.getSpouse(pPove,false, false, unoFamID));
                        break;
                    case 2:
                        fatherid.setText(U.getSpouse(pPove,true, false, unoFamID));
                        motherid.setText(spouseValue);
                        break;
                }
                // A daughter is being added unless addSon is set.
                if (!addSon) {
                    ((RadioButton)findViewById(R.id.sesso2)).setChecked(true);
                }
            } else if (getIntent().getBooleanExtra("addroditelj", false)) {
                // A new parent is the mother unless addFather is set; the link itself is made
                // later, when salva restarts this screen in auto mode.
                if (!getIntent().getBooleanExtra("addFather", false)) {
                    ((RadioButton)findViewById(R.id.sesso2)).setChecked(true);
                }
            } else if (getIntent().getBooleanExtra("addspouse", false)) {
                // Adding a spouse: the new person gets the other sex when addNekoID's sex is 1,
                // and the spinner lists families in which that person is the lone parent.
                Person pPove = Globale.gc.getPerson(addNekoID);
                String spouseValue = addNekoID+" "+U.epiteto(pPove)+"\n";
                if (U.sesso(pPove) == 1) {
                    ((RadioButton)findViewById(R.id.sesso2)).setChecked(true);
                }
                marriageid.setText(spouseValue);
                setmettiFamigliaSpouse4Pov(p, pPove);
            } else if (getIntent().getBooleanExtra("addrodj", false)) {
                // Adding a sibling: parent ids come straight from the extras and are written only
                // when non-empty.
                String addFatherID = getIntent().getStringExtra("addFatherID");
                String addMotherID = getIntent().getStringExtra("addMotherID");
                if (!addFatherID.isEmpty()) {
                    Person pF = Globale.gc.getPerson(addFatherID);
                    String value = addFatherID + " " + U.epiteto(pF) + "\n";
                    fatherid.setText(value);
                }
                if (!addMotherID.isEmpty()) {
                    Person pM = Globale.gc.getPerson(addMotherID);
                    String value = addMotherID + " " + U.epiteto(pM) + "\n";
                    motherid.setText(value);
                }
                // A sister is being added unless addBrother is set.
                if (!getIntent().getBooleanExtra("addBrother", false)) {
                    ((RadioButton)findViewById(R.id.sesso2)).setChecked(true);
                }
            }
        } else {
            // Existing person: the form is loaded first. p4bad is looked up only when its id is
            // set and differs from the edited person.
            p = Globale.gc.getPerson(idIndi);
            caricaPersona(p);
            if (!idIndi4bad.isEmpty()) {
                if (!idIndi4bad.equals(idIndi)) {
                    p4bad = Globale.gc.getPerson(idIndi4bad);
                }
            }
        }

        // The editors are started after caricaPersona has filled the date fields, or left them
        // empty for a new person.
        editoreDataNascita.inizia(data_nascita_label1, dataNascita, dataNascita1, editoreDataNascita);
        editoreDataNascita.impostaTutto();
        editoreDataBaptism.inizia(data_baptism_label1, dataBaptism, dataBaptism1, editoreDataBaptism);
        editoreDataBaptism.impostaTutto();
        editoreDataMarr.inizia(data_marr_label1, dataMarr, dataMarr1, editoreDataMarr);
        editoreDataMarr.impostaTutto();
        editoreDataDiv.inizia(data_div_label1, dataDiv, dataDiv1, editoreDataDiv);
        editoreDataDiv.impostaTutto();
        editoreDataMorte.inizia(data_morte_label1, dataMorte, dataMorte1, editoreDataMorte);
        editoreDataMorte.impostaTutto();
        editoreDataBuri.inizia(data_buri_label1, dataBuri, dataBuri1, editoreDataBuri);
        editoreDataBuri.impostaTutto();

        // Switches show or hide the extra-name fields and the death and burial section.
        bottonName.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                attivaName();
            } else {
                disattivaName();
            }
        });
        bottonMorte.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                attivaMorte();
            } else {
                disattivaMorte();
            }
        });

        // The start icons open the pickers; a long press on an id field asks whether to clear it.
        luogo_photo_label.setStartIconOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                scegliFoto(false);
            }
        });
        fatherid_label.setStartIconOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                scegliPadre();
            }
        });
        fatherid.setOnLongClickListener((v) -> {
            AlertDialog.Builder b2 = new AlertDialog.Builder(EditaIndividuo.this, R.style.AlertDialogCustom);
            b2.setMessage(R.string.delete).setPositiveButton(R.string.delete, (dialog, which) -> {
                fatherid.setText("");
            }).setNeutralButton(R.string.Exit, null);
            b2.show();
            return true;
        });

        motherid_label.setStartIconOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                scegliMadre();
            }
        });
        motherid.setOnLongClickListener((v) -> {
            AlertDialog.Builder b2 = new AlertDialog.Builder(EditaIndividuo.this, R.style.AlertDialogCustom);
            b2.setMessage(R.string.delete).setPositiveButton(R.string.delete, (dialog, which) -> {
                motherid.setText("");
            }).setNeutralButton(R.string.Exit, null);
            b2.show();
            return true;
        });

        marriageid_label.setStartIconOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                scegliConiuge();
            }
        });
        marriageid.setOnLongClickListener((v) -> {
            AlertDialog.Builder b2 = new AlertDialog.Builder(EditaIndividuo.this, R.style.AlertDialogCustom);
            b2.setMessage(R.string.delete).setPositiveButton(R.string.delete, (dialog, which) -> {
                marriageid.setText("");
            }).setNeutralButton(R.string.Exit, null);
            b2.show();
            return true;
        });
        // Follow-up modes for an existing person, chosen by intent flags. With autoroditelj the
        // field is filled and salva runs at once, and salva then finishes the screen. Without it
        // the matching picker opens only while the field is empty.
        if (!idIndi.equals("TIZIO_NUOVO")) {
            if (getIntent().getBooleanExtra("conspouse", false)) {
                if (marriageid.getText().toString().isEmpty()) scegliConiuge();
            } else if (getIntent().getBooleanExtra("confather", false)) {
                if (getIntent().getBooleanExtra("autoroditelj", false)) {
                    String saveIndividuo = GlobalBarEmpty.okStr(getIntent().getStringExtra("saveIndividuo"));
                    // saveIndividuo is the id of the parent that a previous run of this screen
                    // just created; its first name record is used for the label.
                    String v = saveIndividuo+" "+U.nomeCognome(Globale.gc.getPerson(saveIndividuo).getNames().get(0))+"\n";
                    fatherid.setText(v);
                    salva();
                } else {
                    if (fatherid.getText().toString().isEmpty()) scegliPadre();
                }
            } else if (getIntent().getBooleanExtra("conmother", false)) {
                if (getIntent().getBooleanExtra("autoroditelj", false)) {
                    String saveIndividuo = GlobalBarEmpty.okStr(getIntent().getStringExtra("saveIndividuo"));
                    String v = saveIndividuo+" "+U.nomeCognome(Globale.gc.getPerson(saveIndividuo).getNames().get(0))+"\n";
                    motherid.setText(v);
                    salva();
                } else {
                    if (motherid.getText().toString().isEmpty()) scegliMadre();
                }
            } else if (getIntent().getBooleanExtra("conrodj", false) || getIntent().getBooleanExtra("conson", false)) {
                if (getIntent().getBooleanExtra("autoroditelj", false)) {
                    String v1 = fatherid.getText().toString();
                    String v2 = motherid.getText().toString();
                    if (v1.isEmpty() || v2.isEmpty()) {
                        if (v1.isEmpty()) {
                            String addFatherID = GlobalBarEmpty.okStr(getIntent().getStringExtra("addFatherID"));
                            if (!addFatherID.isEmpty()) {
                                String v = addFatherID+" "+U.epiteto(Globale.gc.getPerson(addFatherID))+"\n";
                                fatherid.setText(v);
                            }
                        }
                        if (v2.isEmpty()) {
                            String addMotherID = GlobalBarEmpty.okStr(getIntent().getStringExtra("addMotherID"));
                            if (!addMotherID.isEmpty()) {
                                String v = addMotherID+" "+U.epiteto(Globale.gc.getPerson(addMotherID))+"\n";
                                motherid.setText(v);
                            }
                        }
                        salva();
                    }
                }
            } else if (getIntent().getBooleanExtra("conphoto", false)) {
                photoResi.requestFocus();
                scegliFoto(false);
            }
        }

        // In Google Sheet edit mode the screen closes at once with a toast when every one of these
        // stored status values matches. Both pending lists must be empty, updateEditF must be 1,
        // and the status key must equal the account plus the current cassetto name.
        String modemode = GlobalBarTyny.getStringTinyDB("modemode");
        String googleSheet4edit = GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("googleSheet4edit" + GlobalBar.eMailG));
        if (modemode.equals("selrivan.familymeeditgsheet") && !googleSheet4edit.isEmpty()) {
            String UPDATENEWPERSON = GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("UPDATENEWPERSON" + GlobalBar.eMailG + U.getCassettoNome()));
            String DELETEPERSONS = GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("DELETEPERSONS" + GlobalBar.eMailG + U.getCassettoNome()));
            if (!GlobalBar.updateF.equals(U.getCassettoNome()) && UPDATENEWPERSON.isEmpty() && DELETEPERSONS.isEmpty() && GlobalBar.updateEditF == 1 &&
                    GlobalBar.cCREATETABRETURNSHAREUSERSRETURNALLDATAProveraStatus.equals(GlobalBar.eMailG + U.getCassettoNome()) && GlobalBar.bodyAllrowsCREATETABRETURNSHAREUSERSRETURNALLDATAProveraStatus != null) {
                Toast.makeText(this, getString(R.string.googlesheetchanged), Toast.LENGTH_LONG).show();
                tornaIndietro();
            }
        }
    }

    /**
     * Opens Principe as a list filtered by idPol "M"; the choice returns through launcherPadre as
     * code 14011.
     */
    void scegliPadre() {
        Intent intent = new Intent();
        intent.putExtra("idIndividuo", (p == null) ? "" : p.getId());
        intent.putExtra("idIndividuo4bad", idIndi4bad);
        intent.putExtra("idPol", "M");
        intent.putExtra("getListaFatherMother", true);
        intent.setClass(EditaIndividuo.this, Principe.class);
        launcherPadre.launch(intent);
    }

    /**
     * Same as scegliPadre with idPol "F"; it returns as code 14012.
     */
    void scegliMadre() {
        Intent intent = new Intent();
        intent.putExtra("idIndividuo", (p == null) ? "" : p.getId());
        intent.putExtra("idIndividuo4bad", idIndi4bad);
        intent.putExtra("idPol", "F");
        intent.putExtra("getListaFatherMother", true);
        intent.setClass(EditaIndividuo.this, Principe.class);
        launcherMadre.launch(intent);
    }

    /**
     * The filter is the opposite sex of the checked button: the first button asks for "F", the
     * second for "M". If neither button is checked, nothing opens.
     */
    void scegliConiuge() {
        if (((RadioButton)findViewById(R.id.sesso1)).isChecked()) {
            Intent intent = new Intent();
            intent.putExtra("idIndividuo", (p == null) ? "" : p.getId());
            intent.putExtra("idIndividuo4bad", idIndi4bad);
            intent.putExtra("idPol", "F");
            intent.putExtra("getListaFatherMother", true);
            intent.setClass(EditaIndividuo.this, Principe.class);
            launcherConiuge.launch(intent);
        } else if (((RadioButton)findViewById(R.id.sesso2)).isChecked()) {
            Intent intent = new Intent();
            intent.putExtra("idIndividuo", (p == null) ? "" : p.getId());
            intent.putExtra("idIndividuo4bad", idIndi4bad);
            intent.putExtra("idPol", "M");
            intent.putExtra("getListaFatherMother", true);
            intent.setClass(EditaIndividuo.this, Principe.class);
            launcherConiuge.launch(intent);
        }
    }

    /**
     * With conphoto, only the Drive list button is offered; this path is used again after a share,
     * code 777. Otherwise three buttons are offered: Drive list, local file and send to Drive. The
     * message depends on whether a main account email is set.
     */
    void scegliFoto(boolean conphoto) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        if (conphoto) {
            alert.setMessage(getString(R.string.autophoto)).setPositiveButton(R.string.googledrive, (dialog, which) -> {
                Intent intent = new Intent();
                intent.putExtra("idIndividuo", (p == null) ? "" : p.getId());
                intent.putExtra("getListaPhoto", true);
                intent.setClass(EditaIndividuo.this, Principe.class);
                launcherFotoDrive.launch(intent);
            }).create();
        } else {
            alert.setMessage(GlobalBar.eMailGisEmpty(GlobalBar.eMailG.trim()) ? getString(R.string.select_photo_con)
                            : getString(R.string.autophoto))
                    .setPositiveButton(R.string.googledrive,
                            (dialog, which) -> {
                                // With no main account email and no stored photo account, an
                                // account is chosen first. That result only stores the account, so
                                // the user taps the button again to see the list.
                                if (GlobalBar.eMailGisEmpty(GlobalBar.eMailG.trim())) {
                                    if (GlobalBar.eMailG4Photo.isEmpty()) {
                                        credential = GoogleAccountCredential
                                                .usingOAuth2(EditaIndividuo.this, Arrays.asList("https://www.googleapis.com/auth/drive"));
                                        launcherAccount.launch(credential.newChooseAccountIntent());
                                    } else {
                                        Intent intent = new Intent();
                                        intent.putExtra("idIndividuo", (p == null) ? "" : p.getId());
                                        intent.putExtra("getListaPhoto", true);
                                        intent.setClass(EditaIndividuo.this, Principe.class);
                                        launcherFotoDrive.launch(intent);
                                    }
                                } else {
                                    Intent intent = new Intent();
                                    intent.putExtra("idIndividuo", (p == null) ? "" : p.getId());
                                    intent.putExtra("getListaPhoto", true);
                                    intent.setClass(EditaIndividuo.this, Principe.class);
                                    launcherFotoDrive.launch(intent);
                                }
                            }
                            ).setNeutralButton(R.string.local_foto, (dialog, id) -> {
                                startLocalPhotos(EditaIndividuo.this, EditaIndividuo.this);
                            }
                    ).setNegativeButton(R.string.send2googledrive, (dialog, id) -> {
                                // The send path also needs an account. Its chooser result,
                                // REQUEST_ACCOUNT_PICKER_INVIO, goes on to chiediInvioFoto by
                                // itself.
                                if (GlobalBar.eMailGisEmpty(GlobalBar.eMailG.trim())) {
                                    if (GlobalBar.eMailG4Photo.isEmpty()) {
                                        credential = GoogleAccountCredential
                                                .usingOAuth2(EditaIndividuo.this, Arrays.asList("https://www.googleapis.com/auth/drive"));
                                        launcherAccountInvio.launch(credential.newChooseAccountIntent());
                                    } else {
                                        chiediInvioFoto(EditaIndividuo.this, EditaIndividuo.this);
                                    }
                                } else {
                                    chiediInvioFoto(EditaIndividuo.this, EditaIndividuo.this);
                                }
                            }
                    ).create();
        }
        alert.show();
    }

    /**
     * Toggles the five alternate-name fields together. marriedName here belongs to the extra-name
     * group; MarriedName_label is the separate sex-dependent field.
     */
    void llNameSetVisibility(int v) {
        findViewById(R.id.NickName_label).setVisibility(v);
        findViewById(R.id.akaName_label).setVisibility(v);
        findViewById(R.id.birthName_label).setVisibility(v);
        findViewById(R.id.maidenName_label).setVisibility(v);
        findViewById(R.id.marriedName_label).setVisibility(v);
    }

    /**
     * Turns the keyboard action on birth place into Next and moves focus to the marriage date;
     * called when the spouse spinner has entries.
     */
    void attivaMarr() {
        luogoNascita.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        luogoNascita.setNextFocusForwardId(R.id.data_marriage);
        luogoNascita.setOnEditorActionListener(null);
        findViewById(R.id.marriagel).setVisibility(View.VISIBLE);
    }

    /**
     * Hides death and burial and makes birth place the last field, with Done as its keyboard
     * action.
     */
    void disattivaMorte() {
        findViewById(R.id.morte).setVisibility(View.GONE);
        luogoNascita.setImeOptions(EditorInfo.IME_ACTION_DONE);
        luogoNascita.setNextFocusForwardId(0);
    }

    void attivaMorte() {
        //se cliccato il flag scatta la prossima modifica dalla data di nascita direttamente a quella di morte altrimenti no
        luogoNascita.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        luogoNascita.setNextFocusForwardId(R.id.data_morte);
        luogoNascita.setOnEditorActionListener(null);
        findViewById(R.id.morte).setVisibility(View.VISIBLE);
    }

    void attivaName() {
        llNameSetVisibility(View.VISIBLE);
    }

    void disattivaName() {
        llNameSetVisibility(View.GONE);
    }

    /**
     * Writes every form field into p, registers a new person, relinks parents and spouse, saves,
     * then navigates. It reads several fields even when they are hidden, so hidden text is still
     * saved.
     */
    void salva() {
//=======NAME=======
        HashSet<Name> names = new HashSet<>();
        // GEDCOM name value "Given /Surname/". "Anna" and "Rossi" give "Anna /Rossi/"; an empty
        // given name gives "/Rossi/" after trim, and two empty fields give "//".
        String name = ((EditText) findViewById(R.id.nome)).getText() + " /" + ((EditText) findViewById(R.id.cognome)).getText() + "/";
        name = name.trim();
        String given = ((EditText) findViewById(R.id.nome)).getText() + "";
        given = given.trim();
        String surname = ((EditText) findViewById(R.id.cognome)).getText() + "";
        surname = surname.trim();

        // The first Name record is the primary one. A new one gets TYPE as its type tag; an
        // existing one keeps its other fields but has its type cleared.
        if (p.getNames().isEmpty()) {
            List<Name> listN = new ArrayList<>();
            Name n = new Name();
            n.setValue(name);
            n.setTypeTag("TYPE");
            listN.add(n);
            p.setNames(listN);
        } else {
            p.getNames().get(0).setValue(name);
            p.getNames().get(0).setType(null);
        }
        // The married name is kept only for the second sex. When it is filled, the given name and
        // surname are also stored separately on the primary record.
        if (((RadioButton)findViewById(R.id.sesso1)).isChecked()) {
            p.getNames().get(0).setMarriedName(null);//non metto nulla
        } else if (((RadioButton)findViewById(R.id.sesso2)).isChecked()) {
            String namem = ((EditText) findViewById(R.id.MarriedName)).getText() + "";
            namem = namem.trim();
            if (namem.isEmpty()) {
                p.getNames().get(0).setMarriedName(null);
            } else {
                p.getNames().get(0).setMarriedName(namem);
                p.getNames().get(0).setTypeTag("TYPE");
                p.getNames().get(0).setMarriedNameTag("_MARNM");
                p.getNames().get(0).setGiven(given);
                p.getNames().get(0).setSurname(surname);
            }
        }

        // The alternate names are read even when their fields are hidden.
        String NickName = ((EditText) findViewById(R.id.NickName)).getText() + "";
        NickName = NickName.trim();

        String maidenName = ((EditText) findViewById(R.id.maidenName)).getText() + "";
        maidenName = maidenName.trim();

        String birthName = ((EditText) findViewById(R.id.birthName)).getText() + "";
        birthName = birthName.trim();

        String akaName = ((EditText) findViewById(R.id.akaName)).getText() + "";
        akaName = akaName.trim();

        String marriedName = ((EditText) findViewById(R.id.marriedName)).getText() + "";
        marriedName = marriedName.trim();

        boolean bNickName = false;
        boolean bAka = false;
        boolean bBirth = false;
        boolean bMaiden = false;
        boolean bMarried = false;
        // Updates existing typed records in place. An emptied field sets the value to null and
        // queues the record for removal. The flags record which types already exist, so they are
        // not added a second time. A nickname is rewritten on every record that has one, or set to
        // null there, and those records stay.
        for (Name n : p.getNames()) {
            if (n.getNickname() != null) {
                if (NickName.isEmpty()) {
                    n.setNickname(null);
                } else {
                    n.setNickname(NickName);
                }
                bNickName = true;
            }
            if (n.getType() != null && n.getType().equals("maiden")) {
                if (maidenName.isEmpty()) {
                    n.setValue(null);
                    names.add(n);
                } else {
                    n.setValue(maidenName);
                    n.setTypeTag("TYPE");
                }
                bMaiden = true;
            }
            if (n.getType() != null && n.getType().equals("birth")) {
                if (birthName.isEmpty()) {
                    n.setValue(null);
                    names.add(n);
                } else {
                    n.setValue(birthName);
                    n.setTypeTag("TYPE");
                }
                bBirth = true;
            }
            if (n.getType() != null && n.getType().equals("aka")) {
                if (akaName.isEmpty()) {
                    n.setValue(null);
                    names.add(n);
                } else {
                    n.setValue(akaName);
                    n.setTypeTag("TYPE");
                }
                bAka = true;
            }
            if (n.getType() != null && n.getType().equals("married")) {
                if (marriedName.isEmpty()) {
                    n.setValue(null);
                    names.add(n);
                } else {
                    n.setValue(marriedName);
                    n.setTypeTag("TYPE");
                }
                bMarried = true;
            }
        }
        // A new nickname is put on the primary record.
        if (!bNickName && !NickName.isEmpty()) p.getNames().get(0).setNickname(NickName);

        // Removal happens only now, after iteration has finished.
        for (Name n : names) {
            p.getNames().remove(n);
        }

        names.clear();

        // New records only for types that were absent and have text; the aka record also gets its
        // AKA tag.
        if (!bAka && !akaName.isEmpty()) {
            Name n = new Name();
            n.setValue(akaName);
            n.setType("aka");
            n.setAka(akaName);
            n.setTypeTag("TYPE");
            n.setAkaTag("AKA");
            names.add(n);
        }
        if (!bBirth && !birthName.isEmpty()) {
            Name n = new Name();
            n.setValue(birthName);
            n.setType("birth");
            n.setTypeTag("TYPE");
            names.add(n);
        }
        if (!bMaiden && !maidenName.isEmpty()) {
            Name n = new Name();
            n.setValue(maidenName);
            n.setType("maiden");
            n.setTypeTag("TYPE");
            names.add(n);
        }
        if (!bMarried && !marriedName.isEmpty()) {
            Name n = new Name();
            n.setValue(marriedName);
            n.setType("married");
            n.setTypeTag("TYPE");
            names.add(n);
        }
        // Appended after the existing records, so the primary name stays first.
        p.getNames().addAll(names);

//=======SESSO=======
        String sesso = null;
        if (((RadioButton)findViewById(R.id.sesso1)).isChecked()) sesso = "M";
        else if (((RadioButton)findViewById(R.id.sesso2)).isChecked()) sesso = "F";

        // Every SEX fact is overwritten, and one is added if none exists.
        // IndividuoEventi.aggiornaRuoliConiugali runs only when a sex button was checked.
        if (sesso != null) {
            boolean setSex = true;
            for (EventFact fact : p.getEventsFacts()) {
                if (fact.getTag().equals("SEX")) {
                    fact.setValue(sesso);
                    setSex = false;
                }
            }
            if (setSex) {
                EventFact ef = new EventFact();
                ef.setTag("SEX");
                ef.setValue(sesso);
                p.addEventFact(ef);
            }
            IndividuoEventi.aggiornaRuoliConiugali(p);
        }

//=======DATA=======
        editoreDataNascita.chiudi();
        String data2 = dataNascita.getText().toString();
        String luogo = luogoNascita.getText().toString();
        boolean be = false;
        // Every BIRT fact gets the same date and place. A new fact is added only when date or
        // place has text; emptying both fields leaves an existing fact with empty values instead
        // of removing it.
        for (EventFact fact : p.getEventsFacts()) {
            if (fact.getTag().equals("BIRT")) {
                fact.setDate(data2);
                fact.setPlace(luogo);
                Evento.ripulisciTag(fact);
                be = true;
            }
        }
        if (!be && (!data2.isEmpty() || !luogo.isEmpty())) {
            EventFact ef = new EventFact();
            ef.setTag("BIRT");
            ef.setDate(data2);
            ef.setPlace(luogo);
            Evento.ripulisciTag(ef);
            p.addEventFact(ef);
        }

        editoreDataBaptism.chiudi();
        data2 = dataBaptism.getText().toString();
        be = false;
        // Baptism handles only the date; any stored place is left untouched.
        for (EventFact fact : p.getEventsFacts()) {
            if (fact.getTag().equals("BAPM")) {
                fact.setDate(data2);
                Evento.ripulisciTag(fact);
                be = true;
            }
        }
        if (!be && !data2.isEmpty()) {
            EventFact ef = new EventFact();
            ef.setTag("BAPM");
            ef.setDate(data2);
            Evento.ripulisciTag(ef);
            p.addEventFact(ef);
        }

        luogo = luogoResi.getText().toString();
        boolean b = true;
        // Only the first RESI fact is handled. An empty place removes it, and the break stops the
        // loop right after the list has been changed.
        for (EventFact fact : p.getEventsFacts()) {
            if (fact.getTag().equals("RESI")) {
                b = false;

                if (luogo.isEmpty()) {
                    p.getEventsFacts().remove(fact);
                } else {
                    fact.setPlace(luogo);
                    Evento.ripulisciTag(fact);
                }
                break;
            }
        }
        if (b && !luogo.isEmpty()) {
            EventFact ef = new EventFact();
            ef.setTag("RESI");
            ef.setPlace(luogo);
            Evento.ripulisciTag(ef);
            p.addEventFact(ef);
        }

        // A bare name is completed from its extension. An image type such as "cat.jpg" becomes
        // DB_PATH + dirMyFiles + "/Foto/cat.jpg", and anything else gets the urldrivegoogle
        // prefix. Paths that already start with a URL, "/data" or "data:image" are kept as they
        // are.
        String path = photoResi.getText().toString();
        if (!path.isEmpty()) {
            if (!path.startsWith(GlobalBar.urldrivegoogle) && !path.startsWith("http:") && !path.startsWith("https:") && !path.startsWith("/data") && !path.startsWith("data:image")) {
                String mimeType = URLConnection.guessContentTypeFromName(path);
                if (mimeType != null && mimeType.startsWith("image/")) {
                    path = GlobalBar.DB_PATH + GlobalBar.dirMyFiles + "/Foto/" + path;
                } else { // предполагаем, что это файл на Google диске
                    path = GlobalBar.urldrivegoogle + path;
                }
            }
        }
        // A Media entry is added only if no existing entry has exactly this path. It is marked
        // primary only if no existing entry with a non-empty file is already primary.
        if (!path.isEmpty()) {
            boolean b1 = true;
            boolean b2 = true;
            List<Media> ml = p.getMedia();
            for (Media m : ml) {
                String photo = m.getFile();
                if (b2 && !photo.isEmpty() && m.getPrimary() != null) {
                    if (m.getPrimary().equals("Y")) {
                        b2 = false;
                    }
                }
                if (photo.equals(path)) b1 = false;
            }
            if (b1) {
                Media m = new Media();
                if (b2) m.setPrimary("Y");
                m.setFile(path);
                m.setFileTag("FILE");
                p.addMedia(m);
            }
        }

        // Keeps the first space-separated token of each field as the id; an empty field stays
        // empty.
        String fatherID = fatherid.getText().toString();
        if (!fatherID.isEmpty()) {
            String[] lf = fatherID.split(" ");
            fatherID = lf[0];
        }
        String motherID = motherid.getText().toString();
        if (!motherID.isEmpty()) {
            String[] lf = motherID.split(" ");
            motherID = lf[0];
        }

        String spouseID = marriageid.getText().toString();
        if (!spouseID.isEmpty()) {
            String[] lf = spouseID.split(" ");
            spouseID = lf[0];
        }

//=======MARR=======
        String dataMarr0 = dataMarr.getText().toString();
        String luogoMarr0 = luogoMarr.getText().toString();
        editoreDataDiv.chiudi();
        String dataDiv0 = dataDiv.getText().toString();
        String luogoDiv0 = luogoDiv.getText().toString();

//=======DEAT=======
        editoreDataMorte.chiudi();
        data2 = dataMorte.getText().toString();
        luogo = luogoMorte.getText().toString();
        b = true;
        // The death switch decides. When it is off, the first DEAT fact is removed; when it is on,
        // the fact is updated or added even with an empty date and place, unlike birth.
        for (EventFact fact : p.getEventsFacts()) {
            if (fact.getTag().equals("DEAT")) {
                b = false;
                if (!bottonMorte.isChecked()) {
                    p.getEventsFacts().remove(fact);
                } else {
                    fact.setDate(data2);
                    fact.setPlace(luogo);
                    Evento.ripulisciTag(fact);
                }
                break;
            }
        }
        if (b && bottonMorte.isChecked()) {
            EventFact ef = new EventFact();
            ef.setTag("DEAT");
            ef.setDate(data2);
            ef.setPlace(luogo);
            Evento.ripulisciTag(ef);
            p.addEventFact(ef);
        }

//=======BURI=======
        editoreDataBuri.chiudi();
        data2 = dataBuri.getText().toString();
        luogo = luogoBuri.getText().toString();
        b = true;
        // Burial follows the same death switch, so turning it off removes both facts.
        for (EventFact fact : p.getEventsFacts()) {
            if (fact.getTag().equals("BURI")) {
                b = false;
                if (!bottonMorte.isChecked()) {
                    p.getEventsFacts().remove(fact);
                } else {
                    fact.setDate(data2);
                    fact.setPlace(luogo);
                    Evento.ripulisciTag(fact);
                }
                break;
            }
        }
        if (b && bottonMorte.isChecked()) {
            EventFact ef = new EventFact();
            ef.setTag("BURI");
            ef.setDate(data2);
            ef.setPlace(luogo);
            Evento.ripulisciTag(ef);
            p.addEventFact(ef);
        }

        // The default choice is the first word of the "new family" label. Picking the label's own
        // spinner entry yields the same word, and that equality later selects salvaSpouse rather
        // than salvaSpouseFam.
        String idListoffamiglie4povezivanje = Globale.contesto.getString(R.string.new_family).split(" ")[0];
        Spinner listoffamiglie4povezivanje = findViewById(R.id.listoffamiglie4povezivanje);
        if (listoffamiglie4povezivanje.getVisibility() == View.VISIBLE) {
            Object spo = listoffamiglie4povezivanje.getSelectedItem();
            if (spo != null) {
                String[] lf = spo.toString().split(" ");
                idListoffamiglie4povezivanje = lf[0];
            }
        }

        String idPersona = "";
        // A new person gets an id and joins the Gedcom only here, so cancelling never leaves an
        // empty person behind.
        if (idIndi.equals("TIZIO_NUOVO")) {
            idPersona = U.nuovoId(Globale.gc, Person.class);
            p.setId(idPersona);
            Globale.gc.addPerson(p);
        } else {
            idPersona = p.getId();
        }
        // arrPor must be fresh before getccPorodiceAll fills it with the current couples.
        // salvaFatherMother then unlinks the old parent families and relinks the person.
        arrPor = new HashSet<>();
        HashSet<String> lstPor = getccPorodiceAll();
        salvaFatherMother(lstPor, idPersona, fatherID, motherID);

        // The first person saved in a tree without a root becomes its root.
        if (Globale.preferenze.alberoAperto().radice == null) {
            Globale.preferenze.alberoAperto().radice = idPersona;
        }
        Globale.preferenze.salva();

        Globale.individuo = p.getId();
        if (idListoffamiglie4povezivanje.equals(Globale.contesto.getString(R.string.new_family).split(" ")[0])) {
            salvaSpouse(lstPor, p.getId(), sesso, spouseID);
        } else {
            salvaSpouseFam(p.getId(), spouseID, idListoffamiglie4povezivanje);
        }

        // Marriage and divorce events go on the family that has this person and the spouse as
        // husband and wife, in either order.
        salvaPersoneMarr(idPersona, spouseID, dataMarr0, luogoMarr0, "MARR");
        salvaPersoneMarr(idPersona, spouseID, dataDiv0, luogoDiv0, "DIV");

        U.trovaErroriFam();
        Person pSpouse =  Globale.gc.getPerson(spouseID);
        // A set, so that saving the same person twice is avoided when the spouse or p4bad equals
        // p.
        Set<Person> setPersona = new HashSet<>();
        Collections.addAll(setPersona, p);
        if (pSpouse != null ) Collections.addAll(setPersona, pSpouse);
        if (p4bad != null ) Collections.addAll(setPersona, p4bad);
        U.salvaJson(this, true, setPersona.toArray());

        // Photo export runs only when a main account email is set; the stored flag is set in every
        // case.
        salvaJsonPhoto("UPDATE", p);
        GlobalBarTyny.setStringTinyDB("ExportPhoto" + GlobalBar.eMailG + U.getCassettoNome(), "true");

        aggiornaDati(Globale.gc, Globale.preferenze.alberoAperto());
        Memoria.setPrimo(p);
        // A newly created parent restarts this screen for addNekoID in auto mode with
        // saveIndividuo, and that run links the parent. Other add modes return to addNekoID's page
        // on tab 2.
        if (idIndi.equals("TIZIO_NUOVO")) {
            if (getIntent().getBooleanExtra("addroditelj", false)) {
                Intent i = new Intent(this, EditaIndividuo.class);
                if (getIntent().getBooleanExtra("addFather", false)) i.putExtra("confather", true);
                else i.putExtra("conmother", true);
                i.putExtra("autoroditelj", true);
                i.putExtra("idIndividuo", addNekoID);
                i.putExtra("saveIndividuo", p.getId());
                GlobalBarTyny.setIntTinyDB("addNewPerson", 0);
                startActivity(i);
                finish();
            } else if (getIntent().getBooleanExtra("addspouse", false) || getIntent().getBooleanExtra("addchild", false) || getIntent().getBooleanExtra("addrodj", false)) {
                Memoria.setPrimo(Globale.gc.getPerson(addNekoID));
                Intent i = new Intent(this, Individuo.class);
                i.putExtra("scheda", 2);
                startActivity(i);
                finish();
            } else {
                startActivity(new Intent(this, Individuo.class));
                finish();
            }
        } else {
            // An existing person returns to tab 2; in conrodj or conson mode the shown person
            // becomes addNekoID.
            if (getIntent().getBooleanExtra("conrodj", false) || getIntent().getBooleanExtra("conson", false)) Memoria.setPrimo(Globale.gc.getPerson(addNekoID));
            Intent i = new Intent(this, Individuo.class);
            i.putExtra("scheda", 2);
            startActivity(i);
            finish();
        }
    }

    /**
     * Used by the conphoto flow. Path completion and the Media rule are the same as in salva, but
     * only pPhoto is saved and nothing else changes.
     */
    void salvaphoto(Person pPhoto) {
        String path = photoResi.getText().toString();
        if (!path.isEmpty()) {
            if (!path.startsWith(GlobalBar.urldrivegoogle) && !path.startsWith("http:") && !path.startsWith("https:") && !path.startsWith("/data") && !path.startsWith("data:image")) {
                String mimeType = URLConnection.guessContentTypeFromName(path);
                if (mimeType != null && mimeType.startsWith("image/")) {
                    path = GlobalBar.DB_PATH + GlobalBar.dirMyFiles + "/Foto/" + path;
                } else { // предполагаем, что это файл на Google диске
                    path = GlobalBar.urldrivegoogle + path;
                }
            }
        }
        if (!path.isEmpty()) {
            boolean b1 = true;
            boolean b2 = true;
            List<Media> ml = pPhoto.getMedia();
            for (Media m : ml) {
                String photo = m.getFile();
                if (b2 && !photo.isEmpty() && m.getPrimary() != null) {
                    if (m.getPrimary().equals("Y")) {
                        b2 = false;
                    }
                }
                if (photo.equals(path)) b1 = false;
            }
            if (b1) {
                Media m = new Media();
                if (b2) m.setPrimary("Y");
                m.setFile(path);
                m.setFileTag("FILE");
                pPhoto.addMedia(m);
            }
        }

        U.salvaJson(true, pPhoto);

        // The sheet archive export runs only for local paths starting with "/data" and only when a
        // main account email is set.
        if (!GlobalBar.eMailGisEmpty(GlobalBar.eMailG.trim())) {
            if (path.startsWith("/data")) {
                new GlobalBar.LongOperationExportPhotoGedcom2GSheetArhiva(pPhoto, path).execute();
            }
        }
        aggiornaDati(Globale.gc, Globale.preferenze.alberoAperto());

        Memoria.setPrimo(pPhoto);
        Intent i = new Intent(this, Individuo.class);
        i.putExtra("scheda", 2);
        startActivity(i);
        finish();
    }

    /**
     * Links the person and spouseID as a couple in a new family unless that pair is already a
     * couple. An I4 of sex "F" with spouse "I9" gives husband "9" and wife "4", key "I9I4;", then
     * aggiungiParente("I9","I4",null,3,"NUOVA_FAMIGLIA_DII9").
     */
    static void salvaSpouse(HashSet<String> lstPor, String personaID, String sesso, String spouseID) {
        try {
            Person p = Globale.gc.getPerson(personaID);
            if (spouseID.isEmpty() || p == null) return;

            // Ids are compared without their leading "I", so both sides are turned into bare
            // numbers.
            if (spouseID.startsWith("I")) spouseID = spouseID.substring(1);

            String idMarito = "";
            String idMoglie = "";
            if (sesso.equals("M")) {
                idMarito = p.getId().substring(1);
                idMoglie = spouseID;
            } else if (sesso.equals("F")) {
                idMarito = spouseID;
                idMoglie = p.getId().substring(1);
            }
            if (idMarito.trim().isEmpty() || idMoglie.trim().isEmpty() || p == null) return;

            // lstPor holds every couple in both orders, so a single lookup catches the pair
            // whichever way it was stored.
            if (lstPor.contains("I" + idMarito + "I" + idMoglie + ";")) return;

            Person pm0 = Globale.gc.getPerson("I" + idMarito);
            Person pf0 = Globale.gc.getPerson("I" + idMoglie);

            if (pm0 != null && pf0 != null) {
                aggiungiParente("I" + idMarito, "I" + idMoglie, null, 3, "NUOVA_FAMIGLIA_DII" + idMarito);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Attaches a spouse to the chosen existing family. Only one id is added, because the
     * "FAMIGLIA_ESISTENTE" context makes aggiungiParente ignore its second id.
     */
    static void salvaSpouseFam(String personaID, String spouseID, String idFamily) {
        try {
            Family f0 = Globale.gc.getFamily(idFamily);//идентификатор семьи из выбранной семьи

            if (f0 != null) {
                String pm0 = "";
                String pf0 = "";

                // Each loop keeps the last husband and the last wife; an empty string means that
                // slot is empty.
                List<Person> lsp = f0.getHusbands(Globale.gc);
                for (Person sp : lsp) {
                    pm0 = sp.getId();//берем id мужа из таблицы
                }
                lsp = f0.getWives(Globale.gc);
                for (Person sp : lsp) {
                    pf0 = sp.getId();//берем id жены из таблицы
                }

                // No swap happens when spouseID is the husband and there is no wife, or the wife
                // and there is no husband; then the edited person is added. In every other case
                // the ids are swapped and spouseID is the one added.
                if (!spouseID.equals(pm0) || !pf0.isEmpty()) {
                    if (!spouseID.equals(pf0) || !pm0.isEmpty()) {
                        pf0 = spouseID;
                        spouseID = personaID;
                        personaID = pf0;
                    }
                }

                aggiungiParente(personaID, spouseID, idFamily, 3, "FAMIGLIA_ESISTENTE");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes a family event with the given tag on the couple's family. Nothing happens when either
     * id is empty, and exceptions are printed and ignored.
     */
    static void salvaPersoneMarr(String personaID, String spouseID, String data2, String luogo, String tag) {
        try {
            if (!personaID.equals("")) {
                Person p = Globale.gc.getPerson(personaID);
                if (!spouseID.isEmpty()) {
                    if (!spouseID.startsWith("I")) spouseID = "I" + spouseID;

                    String marrFamID = null;
                    List<Family> fl = Globale.gc.getFamilies();
                    boolean b = false;
                    // Finds the first family where the pair is husband and wife in either order;
                    // the flag breaks out of all three loops.
                    for (Family f : fl) {
                        List<Person> lsp = f.getHusbands(Globale.gc);
                        for (Person sp : lsp) {
                            String pm0 = sp.getId();
                            List<Person> lsw = f.getWives(Globale.gc);
                            for (Person sp1 : lsw) {
                                String pf0 = sp1.getId();
                                if ((pm0.equals(p.getId()) && pf0.equals(spouseID)) || (pf0.equals(p.getId()) && pm0.equals(spouseID))) {
                                    marrFamID = f.getId();
                                    b = true;
                                    break;
                                }
                            }
                            if (b) break;
                        }
                        if (b) break;
                    }

                    if (marrFamID != null) {
                        Family f = Globale.gc.getFamily(marrFamID);
                        if (f != null) {
                            b = true;
                            // The first fact with the tag is overwritten. A new one is added only
                            // when date or place has text.
                            for (EventFact fact : f.getEventsFacts()) {
                                if (fact.getTag().equals(tag)) {
                                    b = false;
                                    fact.setDate(data2);
                                    fact.setPlace(luogo);
                                    Evento.ripulisciTag(fact);
                                    break;
                                }
                            }
                            if (b && (!data2.isEmpty() || !luogo.isEmpty())) {
                                EventFact ef = new EventFact();
                                ef.setTag(tag);
                                ef.setDate(data2);
                                ef.setPlace(luogo);
                                Evento.ripulisciTag(ef);
                                f.addEventFact(ef);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the person count and the number of media found by a ListaMedia visit into the
     * cassetto, then saves the preferences.
     */
    static void aggiornaDati(Gedcom gc, Armadio.Cassetto cassetto) {
        try {
            cassetto.individui = gc.getPeople().size();
            ListaMedia visitatoreM = new ListaMedia(gc, 0);
            gc.accept(visitatoreM);
            cassetto.media = visitatoreM.lista.size();
            Globale.preferenze.salva();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // tipoPersone: 1 idName figlio di secondo, 2 fratelli, 3 coniugi, 4 idName genitore di secondo
    static Object[] aggiungiParente(String idName, String secondo, String idFam, int tipoPersone, String contesto) {
        // The context rewrites the inputs. "NUOVA_FAMIGLIA_DI" plus an id, 17 characters before
        // the id, puts that id into idName and turns type 2 into type 4. "FAMIGLIA_ESISTENTE"
        // drops secondo. Any other context with a family id drops idName, so a type 4 call then
        // adds only the child secondo to that family.
        Family f;
        Person p;
        Person marr;
        // Set to the idName that was passed in, before any rewrite; numFamiglia below is computed
        // for this person.
        Globale.individuo = idName;
        marr = Globale.gc.getPerson(secondo);
        if (contesto != null && contesto.startsWith("NUOVA_FAMIGLIA_DI")) {
            idName = contesto.substring(17);
            if (tipoPersone == 2) tipoPersone = 4;
        } else if (contesto != null && contesto.equals("FAMIGLIA_ESISTENTE")) {
            secondo = null;
            marr = null;
        } else {
            if (idFam != null) idName = null;
        }
        // A missing or unknown family id gives a new family from Chiesa.nuovaFamiglia.
        if (idFam != null) {
            f = Globale.gc.getFamily(idFam);//идентификатор семьи из выбранной семьи
        } else {
            f = Chiesa.nuovaFamiglia(true);
        }
        if (f == null) f = Chiesa.nuovaFamiglia(true);

        p = Globale.gc.getPerson(idName);

        SpouseRef sr = new SpouseRef();
        SpouseRef sr1 = new SpouseRef();
        ChildRef cr = new ChildRef();
        ChildRef cr1 = new ChildRef();
        ParentFamilyRef pf = new ParentFamilyRef();
        SpouseFamilyRef sf = new SpouseFamilyRef();
        pf.setRef(f.getId());
        sf.setRef(f.getId());

        // Each case links both sides: the family records on each person, and the spouse and child
        // refs added to the family below. Type 1 makes secondo a parent and idName the child; type
        // 4 makes idName the parent and secondo the child.
        switch (tipoPersone) {
            case 1:
                sr.setRef(secondo);
                cr.setRef(idName);
                if (marr != null) marr.addSpouseFamilyRef(sf);//и sf добавился в "secondo"
                if (p != null) p.addParentFamilyRef(pf);
                break;
            case 2:
                cr.setRef(idName);
                if (p != null) p.addParentFamilyRef(pf);
                cr1.setRef(secondo);
                if (marr != null) marr.addParentFamilyRef(pf);
                break;
            case 3:
                sr.setRef(idName);
                if (p != null) p.addSpouseFamilyRef(sf);
                sr1.setRef(secondo);
                if (marr != null) marr.addSpouseFamilyRef(sf);
                break;
            case 4:
                sr.setRef(idName);
                cr.setRef(secondo);
                if (p != null) p.addSpouseFamilyRef(sf);
                if (marr != null) marr.addParentFamilyRef(pf);
        }

        // Only refs that were set are added; aggiungiConiuge puts each spouse in the husband or
        // wife slot by sex.
        if (sr.getRef() != null) aggiungiConiuge(f, sr);
        if (sr1.getRef() != null) aggiungiConiuge(f, sr1);
        if (cr.getRef() != null) f.addChild(cr);
        if (cr1.getRef() != null) f.addChild(cr1);

        // For child and sibling links, numFamiglia is the index of the family among the parent
        // families of Globale.individuo; otherwise it is 0.
        if (tipoPersone == 1 || tipoPersone == 2) Globale.numFamiglia = Globale.gc.getPerson(Globale.individuo).getParentFamilies(Globale.gc).indexOf(f); //находим индекс только что созданной семьи
        else Globale.numFamiglia = 0;
        Set<PersonFamilyCommonContainer> setPersona = new HashSet<>();
        // Returns the family plus whichever persons exist; callers scan the array for the Family
        // to get its id.
        if (p != null && marr != null) Collections.addAll(setPersona, f, p, marr);
        else if (p != null) Collections.addAll(setPersona, f, p);
        else if (marr != null) Collections.addAll(setPersona, f, marr);
        return setPersona.toArray();
    }

    /**
     * Only sex 2 goes to the wife slot; every other value is stored as husband.
     */
    public static void aggiungiConiuge(Family f, SpouseRef conjuge) {
        Person coniuge = Globale.gc.getPerson(conjuge.getRef());
        int sesso = U.sesso(coniuge);
        if (sesso == 2) f.addWife(conjuge);
        else f.addHusband(conjuge);//если 0, то тоже идёт сюда
    }

    /**
     * Fills the form from the person: names, sex, parent and spouse fields, events and the primary
     * photo.
     */
    void caricaPersona(Person p) {
        if (!p.getNames().isEmpty()) {
            // The given name is the display value with every "/.../" part removed; the surname is
            // the text between the first and the last slash. "Anna /Rossi/" gives "Anna" and
            // "Rossi".
            String name = p.getNames().get(0).getDisplayValue();
            String name1 = name.replaceAll("/.*?/", "");
            name1 = name1.trim();
            ((EditText) findViewById(R.id.nome)).setText(name1);
            if (name.indexOf('/') < name.lastIndexOf('/')) {
                name1 = name.substring(name.indexOf('/') + 1, name.lastIndexOf('/')).trim();
                ((EditText) findViewById(R.id.cognome)).setText(name1);
            }
            if (p.getNames().get(0).getMarriedName() != null) {
                ((EditText) findViewById(R.id.MarriedName)).setText(p.getNames().get(0).getMarriedName());
            }

            // The nickname shown is the first non-empty one found across all name records.
            String NickName = "";

            for (Name n : p.getNames()) {
                if (n.getType() != null && n.getType().equals("maiden")) {
                    ((EditText) findViewById(R.id.maidenName)).setText(n.getValue());
                    if (NickName.isEmpty()) NickName = GlobalBarEmpty.okStr(n.getNickname());
                    bNames = true;
                }
                if (n.getType() != null && n.getType().equals("birth")) {
                    ((EditText) findViewById(R.id.birthName)).setText(n.getValue());
                    if (NickName.isEmpty()) NickName = GlobalBarEmpty.okStr(n.getNickname());
                    bNames = true;
                }
                if (n.getType() != null && n.getType().equals("aka")) {
                    ((EditText) findViewById(R.id.akaName)).setText(n.getValue());
                    if (NickName.isEmpty()) NickName = GlobalBarEmpty.okStr(n.getNickname());
                    bNames = true;
                }
                if (n.getType() != null && n.getType().equals("married")) {
                    ((EditText) findViewById(R.id.marriedName)).setText(n.getValue());
                    if (NickName.isEmpty()) NickName = GlobalBarEmpty.okStr(n.getNickname());
                    bNames = true;
                }
                if (NickName.isEmpty()) NickName = GlobalBarEmpty.okStr(n.getNickname());
                if (!NickName.isEmpty()) bNames = true;
            }
            ((EditText) findViewById(R.id.NickName)).setText(NickName);
        }

        if (bNames) {
            bottonName.setChecked(true);
            attivaName();
        }
        // Sets the sex button and the married-name visibility. Other sex values leave the default
        // from onCreate.
        switch (U.sesso(p)) {
            case 1:
                ((RadioButton)findViewById(R.id.sesso1)).setChecked(true);
                findViewById(R.id.MarriedName_label).setVisibility(View.GONE);
                break;
            case 2:
                ((RadioButton)findViewById(R.id.sesso2)).setChecked(true);
                findViewById(R.id.MarriedName_label).setVisibility(View.VISIBLE);
                break;
        }

        // Run after the sex button is set, because the spouse spinner picks husbands or wives
        // according to it.
        setmettiFamigliaParent(p);
        setmettiFamigliaSpouse(p);
        List<EventFact> lst = p.getEventsFacts();
        for (EventFact fact : lst) {
            if (fact.getTag().equals("BIRT")) {
                if (fact.getDate() != null) {
                    dataNascita.setText(fact.getDate().trim());
                    String t = GlobalBarDateTime.getFormatDate4String(fact.getDate().trim(), "");
                    dataNascita1.setText(t);
                }

                if (fact.getPlace() != null) {
                    luogoNascita.setText(fact.getPlace().trim());
                }
            }
            if (fact.getTag().equals("BAPM")) {
                if (fact.getDate() != null) {
                    dataBaptism.setText(fact.getDate().trim());
                    String t = GlobalBarDateTime.getFormatDate4String(fact.getDate().trim(), "");
                    dataBaptism1.setText(t);
                }
            }
            // A DEAT fact turns the death switch on and shows the section, even without a date.
            if (fact.getTag().equals("DEAT")) {
                bottonMorte.setChecked(true);
                attivaMorte();
                if (fact.getDate() != null) {
                    dataMorte.setText(fact.getDate().trim());
                    String t = GlobalBarDateTime.getFormatDate4String(fact.getDate().trim(), "");
                    dataMorte1.setText(t);
                }

                if (fact.getPlace() != null) {
                    luogoMorte.setText(fact.getPlace().trim());
                }
            }
            if (fact.getTag().equals("RESI")) {
                if (fact.getPlace() != null) {
                    luogoResi.setText(fact.getPlace().trim());
                }
            }
            if (fact.getTag().equals("BURI")) {
                if (fact.getDate() != null) {
                    dataBuri.setText(fact.getDate().trim());
                    String t = GlobalBarDateTime.getFormatDate4String(fact.getDate().trim(), "");
                    dataBuri1.setText(t);
                }

                if (fact.getPlace() != null) {
                    luogoBuri.setText(fact.getPlace().trim());
                }
            }
            // Takes the first media marked primary "Y", or failing that the last non-empty file. A
            // Drive prefix is stripped for display, and salva adds it back for names that are not
            // images.
            String path = "";
            List<Media> fl = p.getMedia();
            for (Media m : fl) {
                String file = m.getFile();
                if (file.isEmpty()) continue;
                path = file;
                if (m.getPrimary() != null) {
                    if (m.getPrimary().equals("Y")) {
                        break;
                    }
                }
            }
            if (path.startsWith(GlobalBar.urldrivegoogle)) {
                String photogoogle = path.replace(GlobalBar.urldrivegoogle, "");
                photoResi.setText(photogoogle);
            } else {
                photoResi.setText(path);
            }
        }
    }

    /**
     * The spouse field is cleared first; the spinner listener fills it again when a family is
     * selected.
     */
    void setmettiFamigliaSpouse(Person p) {
        marriageid.setText("");
        popolaSpinner(p);
    }

    void setmettiFamigliaSpouse4Pov(Person p, Person povedja) {
        popolaSpinner4pov(p, povedja);
    }

    /**
     * Lists the person's spouse families as "familyId partnerId names", for example "F2 I9 Mario
     * Rossi". Partners without a name record are left out.
     */
    private void popolaSpinner(final Person p) {
        final Spinner listoffamiglie_spinner = findViewById(R.id.listoffamiglie);
        listoffamiglie_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The first token of the entry is the family id. The listener looks it up among
                // p's spouse families and loads the partner and the marriage and divorce fields.
                String stringSpinnerSpouseID = listoffamiglie_spinner.getSelectedItem().toString();
                String[] lf = stringSpinnerSpouseID.split(" ");
                stringSpinnerSpouseID = lf[0];

                for (Family f : p.getSpouseFamilies(Globale.gc)) {
                    if (stringSpinnerSpouseID.equals(f.getId())) {//id семьи к которой идёт прикрепление пользователя
                        List<Person> lsp;
                        // With the second sex button checked the partners are the husbands,
                        // otherwise the wives. With several partners the last one ends up in
                        // marriageid.
                        if (((RadioButton)findViewById(R.id.sesso2)).isChecked()) lsp = f.getHusbands(Globale.gc);
                        else lsp = f.getWives(Globale.gc);
                        for (Person sp : lsp) {
                            String spouseValue = sp.getId() + "";
                            if (sp.getNames().size() > 0)
                                spouseValue += " " + U.nomeCognome(sp.getNames().get(0));
                            marriageid.setText(spouseValue);

                            // The old marriage and divorce values are cleared before loading, so a
                            // family without those events shows empty fields.
                            dataMarr.setText("");
                            dataMarr1.setText("");
                            luogoMarr.setText("");
                            dataDiv.setText("");
                            dataDiv1.setText("");
                            luogoDiv.setText("");
                            for (EventFact ef : f.getEventsFacts()) {
                                if (ef.getTag().equals("DIV")) {
                                    if (ef.getDate() != null) {
                                        dataDiv.setText(ef.getDate().trim());
                                        dataDiv1.setText(GlobalBarDateTime.getFormatDate4String(ef.getDate().trim(), ""));
                                    }
                                    if (ef.getPlace() != null)
                                        luogoDiv.setText(ef.getPlace().trim());
                                }
                                if (ef.getTag().equals("MARR")) {
                                    if (ef.getDate() != null) {
                                        dataMarr.setText(ef.getDate().trim());
                                        String t = GlobalBarDateTime.getFormatDate4String(ef.getDate().trim(), "");
                                        dataMarr1.setText(t);
                                    }

                                    if (ef.getPlace() != null) {
                                        luogoMarr.setText(ef.getPlace().trim());
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        List<String> spinnerArray = new ArrayList<String>();

        List<Family> fl = p.getSpouseFamilies(Globale.gc);
        for (Family f : fl) {
            List<Person> lsp;
            if (((RadioButton)findViewById(R.id.sesso2)).isChecked()) lsp = f.getHusbands(Globale.gc);
            else lsp = f.getWives(Globale.gc);
            for (Person sp : lsp) {
                if (sp.getNames().size() > 0) {
                    String stringSpinnerSpouseID = sp.getId() + " " + U.nomeCognome(sp.getNames().get(0));
                    stringSpinnerSpouseID = f.getId() + " " + stringSpinnerSpouseID;
                    spinnerArray.add(stringSpinnerSpouseID);
                }
            }
        }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                EditaIndividuo.this, android.R.layout.simple_spinner_item, spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        listoffamiglie_spinner.setAdapter(spinnerArrayAdapter);
        // With entries present, the marriage section is shown and the first entry is selected so
        // the listener can fill the fields; with none, the spinner is hidden.
        if (spinnerArray.size() > 0) {
            attivaMarr();
            listoffamiglie_spinner.setVisibility(View.VISIBLE);
            listoffamiglie_spinner.setSelection(0);
        } else {
            listoffamiglie_spinner.setVisibility(View.GONE);
        }
    }

    /**
     * Lists families that can take p as the missing partner, followed by a "new family" entry, and
     * is always shown. Its listener searches only p's own spouse families, so choosing any other
     * entry leaves the fields as they are.
     */
    private void popolaSpinner4pov(final Person p, final Person povedja) {
        final Spinner listoffamiglie4povezivanje_spinner = findViewById(R.id.listoffamiglie4povezivanje);
        listoffamiglie4povezivanje_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String stringSpinnerSpouseID = listoffamiglie4povezivanje_spinner.getSelectedItem().toString();
                String[] lf = stringSpinnerSpouseID.split(" ");
                stringSpinnerSpouseID = lf[0];
                for (Family f : p.getSpouseFamilies(Globale.gc)) {
                    if (stringSpinnerSpouseID.equals(f.getId())) {//id семьи к которой идёт прикрепление пользователя
                        List<Person> lsp;
                        if (((RadioButton)findViewById(R.id.sesso2)).isChecked()) lsp = f.getHusbands(Globale.gc);
                        else lsp = f.getWives(Globale.gc);
                        for (Person sp : lsp) {
                            String spouseValue = sp.getId() + "";
                            if (sp.getNames().size() > 0)
                                spouseValue += " "+U.nomeCognome(sp.getNames().get(0));
                            marriageid.setText(spouseValue);

                            dataMarr.setText("");
                            dataMarr1.setText("");
                            luogoMarr.setText("");
                            dataDiv.setText("");
                            dataDiv1.setText("");
                            luogoDiv.setText("");
                            for (EventFact ef : f.getEventsFacts()) {
                                if (ef.getTag().equals("DIV")) {
                                    if (ef.getDate() != null) {
                                        dataDiv.setText(ef.getDate().trim());
                                        dataDiv1.setText(GlobalBarDateTime.getFormatDate4String(ef.getDate().trim(), ""));
                                    }
                                    if (ef.getPlace() != null)
                                        luogoDiv.setText(ef.getPlace().trim());
                                }
                                if (ef.getTag().equals("MARR")) {
                                    if (ef.getDate() != null) {
                                        dataMarr.setText(ef.getDate().trim());
                                        String t = GlobalBarDateTime.getFormatDate4String(ef.getDate().trim(), "");
                                        dataMarr1.setText(t);
                                    }

                                    if (ef.getPlace() != null) {
                                        luogoMarr.setText(ef.getPlace().trim());
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        List<String> spinnerArray = new ArrayList<String>();
        List<Family> lft = Globale.gc.getFamilies();
        for (Family f : lft) {
            String pf0 = "";
            String pm0 = "";
            List<Person> lsp = f.getChildren(Globale.gc);
            for (Person sp : lsp) pm0 = sp.getId();
            // solo famiglie con figli
            if (pm0.isEmpty()) continue;

            pm0 = "";

            List<Person> listExist = null;
            lsp = f.getHusbands(Globale.gc);//из семьи берем таблицу
            for (Person sp : lsp) pm0 = sp.getId();//берем id мужа из таблицы
            lsp = f.getWives(Globale.gc);//из семьи берем таблицу
            for (Person sp : lsp) pf0 = sp.getId();//берем id жены из таблицы

            if (((RadioButton)findViewById(R.id.sesso2)).isChecked()) {
                if (pm0.isEmpty()) {
                    if (pf0.equals(p.getId())) {
                        listExist = f.getChildren(Globale.gc);
                        listExist = f.getWives(Globale.gc);
                    }
                }
            } else {
                if (pf0.isEmpty()) {
                    if (pm0.equals(p.getId())) {
                        listExist = f.getHusbands(Globale.gc);
                    }
                }
            }
            if (((RadioButton)findViewById(R.id.sesso2)).isChecked()) {
                if (pf0.isEmpty()) {
                    if (pm0.equals(povedja.getId())) {
                        listExist = f.getHusbands(Globale.gc);
                    }
                }
            } else {
                if (pm0.isEmpty()) {
                    if (pf0.equals(povedja.getId())) {
                        listExist = f.getWives(Globale.gc);
                    }
                }
            }
            if (listExist != null) {
                for (Person sp : listExist) {
                    if (sp.getNames().size() > 0) {
                        String stringSpinnerSpouseID = sp.getId() + " " + U.nomeCognome(sp.getNames().get(0));
                        stringSpinnerSpouseID = f.getId() + " " + stringSpinnerSpouseID;
                        spinnerArray.add(stringSpinnerSpouseID);
                    }
                }
            }
        }

        // The last entry is the "new family" label, whose first word salva compares with the
        // default.
        spinnerArray.add(Globale.contesto.getString(R.string.new_family));

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                EditaIndividuo.this, android.R.layout.simple_spinner_item, spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        listoffamiglie4povezivanje_spinner.setAdapter(spinnerArrayAdapter);

        listoffamiglie4povezivanje_spinner.setVisibility(View.VISIBLE);
        if (spinnerArray.size() > 0) {
            listoffamiglie4povezivanje_spinner.setSelection(0);
        }
    }

    /**
     * Each parent family resets the values, so only the last family's husband and wife reach the
     * fields; a missing parent leaves its field empty.
     */
    void setmettiFamigliaParent(Person p) {
        fatherid.setText("");
        motherid.setText("");
        String p0 = "";
        String p0v = "";
        String m0 = "";
        String m0v = "";
        List<Family> fl = p.getParentFamilies(Globale.gc);
        for (Family f : fl) {
            p0 = "";
            p0v = "";
            List<Person> lsp = f.getHusbands(Globale.gc);
            for (Person sp : lsp) {
                p0 = sp.getId();
                p0v = sp.getId() + " " + U.epiteto(sp) + "\n";
            }
            m0 = "";
            m0v = "";
            lsp = f.getWives(Globale.gc);
            for (Person sp : lsp) {
                m0 = sp.getId();
                m0v = sp.getId() + " " + U.epiteto(sp) + "\n";
            }
        }
        if (!p0.isEmpty()) fatherid.setText(p0v);
        if (!m0.isEmpty()) motherid.setText(m0v);
    }

    /**
     * Builds lstPor from every family, using the last husband and the last wife with the first
     * character of each id dropped. A side with nobody stays empty, so a lone husband I3 gives the
     * keys "I3I;" and "II3;".
     */
    static HashSet<String> getccPorodiceAll() {
        HashSet<String> lstPor = new HashSet<>();
        List<Family> lft = Globale.gc.getFamilies();
        for (Family f : lft) {
            String pf0 = "";
            String pm0 = "";
            String familyID = f.getId();

            List<Person> lsp = f.getHusbands(Globale.gc);//из семьи берем таблицу
            for (Person sp : lsp) pm0 = sp.getId().substring(1);//берем id мужа из таблицы
            lsp = f.getWives(Globale.gc);//из семьи берем таблицу
            for (Person sp : lsp) pf0 = sp.getId().substring(1);//берем id жены из таблицы
            lstPor = getccPorodice(lstPor, pm0, pf0, familyID);
        }
        return lstPor;
    }

    /**
     * The person is always unlinked from all parent families first, so clearing both fields
     * removes the parents. Ids are then reduced to bare numbers for salvaParent.
     */
    static void salvaFatherMother(HashSet<String> lstPor, String personaID, String fatherID, String motherID) {
        Anagrafe.scollegaParentFamilies(personaID);
        if (fatherID.isEmpty() && motherID.isEmpty()) return;
        if (fatherID.startsWith("I")) fatherID = fatherID.substring(1);
        if (motherID.startsWith("I")) motherID = motherID.substring(1);
        salvaParent(lstPor, personaID, fatherID, motherID);
    }

    /**
     * Both parents found: an existing couple gets the child added to each family recorded for its
     * key in arrPor. Otherwise a new couple family is made, the child is attached, and the key is
     * recorded. A single found parent uses the looser key forms and, when none of them is known, a
     * type 1 family with that parent alone.
     */
    static void salvaParent(HashSet<String> lstPor, String personaID, String pm0, String pf0) {
        try {
            Person p1 = Globale.gc.getPerson(personaID);
            Person pm1 = Globale.gc.getPerson("I" + pm0);
            Person pf1 = Globale.gc.getPerson("I" + pf0);
            if (pm1 != null && pf1 != null && p1 != null) {
                if (lstPor.contains("I" + pm0 + "I" + pf0 + ";")) {
                    Iterator<String[]> it = arrPor.iterator();
                    while (it.hasNext()) {
                        String[] i = it.next();
                        if (i[0].equals("I" + pm0 + "I" + pf0)) {
                            // Type 4 with a family id and no context drops the parent id, so only
                            // the child is added to that family.
                            aggiungiParente("I" + pm0, personaID, i[1], 4, null);
                        }
                    }
                    return;
                }
                Object[] sp = aggiungiParente("I" + pm0, "I" + pf0, null, 3, "NUOVA_FAMIGLIA_DII" + pm0);
                for (Object a : sp) {
                    if (a != null) {
                        if (a instanceof Family) {
                            Family f1 = (Family) a;
                            aggiungiParente("I" + pm0, personaID, f1.getId(), 4, null);
                            arrPor.add(new String[]{"I" + pm0 + "I" + pf0, f1.getId()});
                            break;
                        }
                    }
                }
                return;
            } else if (pm1 != null && p1 != null) {
                // Father "3" with an empty mother checks "I3I;" and "II;", then looks in arrPor
                // for the key "I3I" that getccPorodice stored for a family whose only spouse is
                // husband I3.
                if (lstPor.contains("I" + pm0 + "I" + pf0 + ";") || lstPor.contains("I" + pm0 + "I;") || lstPor.contains("I" + pf0 + "I;")) {
                    Iterator<String[]> it = arrPor.iterator();
                    while (it.hasNext()) {
                        String[] i = it.next();
                        if (i[0].equals("I" + pm0 + "I" + pf0)) {
                            aggiungiParente("I" + pm0, personaID, i[1], 4, null);
                        }
                    }
                    return;
                }
                Object[] objS = aggiungiParente(personaID, "I" + pm0, null, 1, null);
                for (Object a : objS) {
                    if (a != null) {
                        if (a instanceof Family) {
                            Family f2Modif = (Family) a;
                            arrPor.add(new String[]{"I" + pm0 + "I" + pf0, f2Modif.getId()});
                            break;
                        }
                    }
                }
                return;
            } else if (pf1 != null && p1 != null) {
                // Mother "7" with an empty father checks "II7;" and "I7I;", then looks in arrPor
                // for the key "II7".
                if (lstPor.contains("I" + pm0 + "I" + pf0 + ";") || lstPor.contains("I" + pm0 + "I;") || lstPor.contains("I" + pf0 + "I;")) {
                    Iterator<String[]> it = arrPor.iterator();
                    while (it.hasNext()) {
                        String[] i = it.next();
                        if (i[0].equals("I" + pm0 + "I" + pf0)) {
                            aggiungiParente("I" + pf0, personaID, i[1], 4, null);
                        }
                    }
                    return;
                }
                Object[] objS = aggiungiParente(personaID, "I" + pf0, null, 1, null);
                for (Object a : objS) {
                    if (a != null) {
                        if (a instanceof Family) {
                            Family f2Modif = (Family) a;
                            arrPor.add(new String[]{"I" + pm0 + "I" + pf0, f2Modif.getId()});
                            break;
                        }
                    }
                }
                return;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds the pair in both orders to lstPor and arrPor only once, so the first family found for a
     * pair is the one recorded. Single-parent pairs also check the one-sided key forms before
     * adding.
     */
    static HashSet<String> getccPorodice(HashSet<String> lstPor, String pm0, String pf0, String familyID) {
        try {
            Person pm1 = Globale.gc.getPerson("I" + pm0);
            Person pf1 = Globale.gc.getPerson("I" + pf0);
            if (pm1 != null && pf1 != null) {
                if (!lstPor.contains("I" + pm0 + "I" + pf0 + ";")) {
                    lstPor.add("I" + pm0 + "I" + pf0 + ";");
                    lstPor.add("I" + pf0 + "I" + pm0 + ";");
                    arrPor.add(new String[]{"I" + pm0 + "I" + pf0, familyID});
                    arrPor.add(new String[]{"I" + pf0 + "I" + pm0, familyID});
                }
            } else if (pm1 != null) {
                if (!lstPor.contains("I" + pm0 + "I" + pf0 + ";") && !lstPor.contains("I" + pm0 + "I;") && !lstPor.contains("I" + pf0 + "I;")) {
                    lstPor.add("I" + pm0 + "I" + pf0 + ";");
                    lstPor.add("I" + pf0 + "I" + pm0 + ";");
                    arrPor.add(new String[]{"I" + pm0 + "I" + pf0, familyID});
                    arrPor.add(new String[]{"I" + pf0 + "I" + pm0, familyID});
                }
            } else if (pf1 != null) {
                if (!lstPor.contains("I" + pm0 + "I" + pf0 + ";") && !lstPor.contains("I" + pm0 + "I;") && !lstPor.contains("I" + pf0 + "I;")) {
                    lstPor.add("I" + pm0 + "I" + pf0 + ";");
                    lstPor.add("I" + pf0 + "I" + pm0 + ";");
                    arrPor.add(new String[]{"I" + pm0 + "I" + pf0, familyID});
                    arrPor.add(new String[]{"I" + pf0 + "I" + pm0, familyID});
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return lstPor;
    }

    /**
     * Handles every launcher result by code. The account codes store the chosen account name, or
     * clear it when there is none. The other codes run only for RESULT_OK and fill fields or
     * continue the photo flows.
     */
    void onActivityResultNext(int requestCode, int resultCode, Intent returnintent) {
        switch (requestCode) {
            case REQUEST_ACCOUNT_PICKER:
                if (resultCode == Activity.RESULT_OK && returnintent != null && returnintent.getExtras() != null) {
                    String accountName = returnintent.getStringExtra("authAccount");//KEY_ACCOUNT_NAME
                    if (accountName != null) {
                        GlobalBar.eMailG4Photo = accountName;
                        GlobalBar.updateAndroidGogleDiskPhoto2Local("GETGOOGLEDISKALLPHOTO", U.getCassettoNome());
                    } else GlobalBar.eMailG4Photo = "";
                }
                break;
            case REQUEST_ACCOUNT_PICKER_INVIO:
                if (resultCode == Activity.RESULT_OK && returnintent != null && returnintent.getExtras() != null) {
                    String accountName = returnintent.getStringExtra("authAccount");//KEY_ACCOUNT_NAME
                    if (accountName != null) {
                        GlobalBar.eMailG4Photo = accountName;
                        GlobalBar.updateAndroidGogleDiskPhoto2Local("GETGOOGLEDISKALLPHOTO", U.getCassettoNome());
                        chiediInvioFoto(EditaIndividuo.this, EditaIndividuo.this);
                    } else GlobalBar.eMailG4Photo = "";
                }
                break;
            default:
                // Check which request we're responding to
                if (resultCode == Activity.RESULT_OK) {
                    switch (requestCode) {
                        case 14011: {
                            String idPar = returnintent.getStringExtra("idParente");
                            String v = idPar+" "+U.epiteto(Globale.gc.getPerson(idPar))+"\n";
                            fatherid.setText(v);
                            // In a con* mode, picking the relative saves at once; in normal
                            // editing the field is only filled.
                            if (getIntent().getBooleanExtra("confather", false)) salva();
                            break;
                        }
                        case 14012: {
                            String idPar = returnintent.getStringExtra("idParente");
                            String v = idPar+" "+U.epiteto(Globale.gc.getPerson(idPar))+"\n";
                            motherid.setText(v);
                            if (getIntent().getBooleanExtra("conmother", false)) salva();
                            break;
                        }
                        case 14013: {
                            String idPar = returnintent.getStringExtra("idParente");
                            Person pPove = Globale.gc.getPerson(idPar);
                            String v = idPar+" "+U.epiteto(pPove)+"\n";
                            marriageid.setText(v);

                            // The spinner is rebuilt for the picked spouse, so salva can offer an
                            // existing family to join.
                            setmettiFamigliaSpouse4Pov(p, pPove);
                            if (getIntent().getBooleanExtra("conspouse", false)) salva();
                            break;
                        }
                        case 15000: {
                            String path = returnintent.getStringExtra("photoId");
                            photoResi.setText(path);
                            photoResi.requestFocus();
                            if (getIntent().getBooleanExtra("conphoto", false)) salvaphoto(p);
                            break;
                        }
                        case 700: //Share photo
                            try {
                                Uri uri = returnintent.getData();
                                startShare2GoogleDisk(EditaIndividuo.this, EditaIndividuo.this, uri);
                            } catch (Exception e) {
                                Toast.makeText(EditaIndividuo.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 701://Show local photo
                            try {
                                //Get file path from the URI
                                Uri uri = returnintent.getData();
                                // The file name comes from the URI's path. The image is copied
                                // twice, into the data directory and into the cache directory,
                                // opening a new stream each time, and the data-directory path goes
                                // into the field.
                                String pathFile = U.uriPercorsoFile(uri);
                                String fileName = new File(pathFile).getName();
                                InputStream inputStream = getContentResolver().openInputStream(uri);
                                File file = new File(getDataDir(), fileName);
                                FileUtils.copyInputStreamToFile(inputStream, file);
                                pathFile = file.getAbsolutePath();
                                inputStream = getContentResolver().openInputStream(uri);
                                file = new File(getCacheDir(), fileName);
                                FileUtils.copyInputStreamToFile(inputStream, file);
                                photoResi.setText(pathFile);
                                photoResi.requestFocus();
                                if (getIntent().getBooleanExtra("conphoto", false)) salvaphoto(p);
                            } catch (Exception e) {
                                Toast.makeText(EditaIndividuo.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 777:
                            try {
                                // After sharing, the Drive photo list is refreshed and the
                                // single-button dialog reopens so the uploaded image can be
                                // picked.
                                GlobalBar.updateAndroidGogleDiskPhoto2Local("GETGOOGLEDISKALLPHOTO", U.getCassettoNome());
                                scegliFoto(true);
                            } catch (Exception e) {
                                Toast.makeText(EditaIndividuo.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                            }
                            break;
                    }
                } else {
                    // A failed or cancelled result closes the screen in the con* modes.
                    if (getIntent().getBooleanExtra("confather", false) || getIntent().getBooleanExtra("conmother", false) || getIntent().getBooleanExtra("conspouse", false)
                            || getIntent().getBooleanExtra("conrodj", false) || getIntent().getBooleanExtra("conson", false)) tornaIndietro();
                }
                break;
        }

 }

    /**
     * For content URIs this takes the display-name column of the first row. Otherwise, or when no
     * name is found, it uses the last path segment, so "/a/b/pic.jpg" gives "pic.jpg".
     */
    public static String getFileName(Context context, Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                }
            } finally {
                cursor.close();
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    /**
     * Same lookup as getFileName but with the document id column, and the same last-segment
     * fallback.
     */
    public static String getFileID(Context context, Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result =
                            cursor.getString(
                                    cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DOCUMENT_ID));
                }
            } finally {
                cursor.close();
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // After the normal back handling, tornaIndietro reopens the person page for an existing
        // person.
        super.onBackPressed();
        tornaIndietro();
    }

    /**
     * A new person just closes the screen; an existing one goes back to its Individuo page.
     */
    private void tornaIndietro() {
        if (idIndi.equals("TIZIO_NUOVO")) {
            finish();
        } else {
            startActivity(new Intent(this, Individuo.class));
            finish();
        }
    }

    /**
     * Runs only when a main account email is set, and starts both export tasks for the person.
     */
    void salvaJsonPhoto(String updateOption, Person pPhoto) {
        if (!GlobalBar.eMailGisEmpty(GlobalBar.eMailG.trim())) {
            new GlobalBar.LongOperationExportPhotos2Web(updateOption, pPhoto).execute();
            new GlobalBar.LongOperationExportPhotoGedcom2GSheetArhiva(pPhoto, "").execute();
        }
    }

    /**
     * Asks for confirmation before opening the image picker for sending.
     */
    void chiediInvioFoto(Activity activity, Context ctx) {
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ctx, R.style.AlertDialogCustom);
        alert.setMessage(ctx.getString(R.string.autophoto)).setPositiveButton(R.string.send2googledrive, (dialog, which) -> {
            scegliFotoDaInviare(activity, ctx);
        }).setNegativeButton(R.string.Exit, null).create();
        alert.show();
    }

    /**
     * Opens an image chooser; the choice comes back as code 700 and starts the share.
     */
    void scegliFotoDaInviare(Activity activity, Context ctx) {
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pickIntent.setType("image/*"); // фильтрация ээкрана выбора файла
        Intent chooserIntent = Intent.createChooser(pickIntent, ctx.getResources().getString(R.string.selectfoto));
        // Use ACTION_GET_CONTENT to let the user select a file
        launcherFotoDaInviare.launch(chooserIntent);
    }

    /**
     * Opens an image chooser; the choice comes back as code 701, which copies the file locally.
     */
    void startLocalPhotos(Activity activity, Context ctx) {
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pickIntent.setType("image/*"); // фильтрация ээкрана выбора файла
        Intent chooserIntent = Intent.createChooser(pickIntent, ctx.getResources().getString(R.string.selectfoto));
        // Use ACTION_GET_CONTENT to let the user select a file
        launcherFotoLocale.launch(chooserIntent);
    }

    /**
     * Shares the image only to the Google Drive app, with read permission granted on the URI. Its
     * result is code 777; an error, such as the app being absent, shows a toast instead.
     */
    void startShare2GoogleDisk(Activity activity, Context ctx, Uri uri) {
        try {
            Intent shareIntent = ShareCompat.IntentBuilder.from(activity)
                    .setType("image/png")
                    .setStream(uri)
                    .setChooserTitle(ctx.getResources().getString(R.string.share_gedcom))
                    .getIntent().setPackage("com.google.android.apps.docs");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            launcherInvioDrive.launch(shareIntent);
        } catch (Exception e) {
            Toast.makeText(ctx, "Error google drive: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
