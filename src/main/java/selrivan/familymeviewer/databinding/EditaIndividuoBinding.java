/*
 * Holds typed references to the views of the edita_individuo layout, so callers can reach each
 * field without doing their own lookups. A caller gets an instance in one of two ways. One is an
 * inflate method, which inflates R.layout.edita_individuo and hands the root to bind. The other is
 * passing an already inflated root straight to bind. bind looks up every view by its id in a fixed
 * order, stops at the first id that yields null and throws, naming that id; only when all are
 * found does it call the private constructor, which stores each reference in a final field. No
 * other state is kept, and getRoot returns the ScrollView that the search started from.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.EditoreData;
import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Every public field is final and non-null once an instance exists. The only constructor is
 * private, and bind calls it only after all of its lookups have succeeded, so no partly filled
 * binding can be seen from outside.
 */
public final class EditaIndividuoBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot; it is the same object that was passed to
     * bind, cast to ScrollView.
     */
    @NonNull
    private final ScrollView rootView;

    /**
     * Distinct from marriedName further down: the two fields differ only in the case of the first
     * letter and are bound from two separate ids, R.id.MarriedName and R.id.marriedName. Writing
     * to one leaves the other untouched, so check which one a caller means before changing either.
     */
    @NonNull
    public final TextInputEditText MarriedName;

    /**
     * Paired with MarriedName by name only: bind finds each label and each text field
     * independently by id, and nothing here checks that a text field actually sits inside the
     * label of the same name.
     */
    @NonNull
    public final TextInputLayout MarriedNameLabel;

    @NonNull
    public final TextInputEditText NickName;

    @NonNull
    public final TextInputLayout NickNameLabel;

    @NonNull
    public final TextInputEditText akaName;

    @NonNull
    public final TextInputLayout akaNameLabel;

    @NonNull
    public final TextInputEditText birthName;

    @NonNull
    public final TextInputLayout birthNameLabel;

    @NonNull
    public final TextInputEditText cognome;

    @NonNull
    public final TextInputLayout cognomeLabel;

    /**
     * dataBaptism and dataBaptism1 are two separate views, each with its own id and its own label
     * field. The same pattern of a plain name, a 1 suffix and two labels repeats for dataBuri,
     * dataDiv, dataMarriage, dataMorte and dataNascita, so each of these groups holds four views.
     */
    @NonNull
    public final TextInputEditText dataBaptism;

    @NonNull
    public final TextInputEditText dataBaptism1;

    @NonNull
    public final TextInputLayout dataBaptismLabel;

    @NonNull
    public final TextInputLayout dataBaptismLabel1;

    @NonNull
    public final TextInputEditText dataBuri;

    @NonNull
    public final TextInputEditText dataBuri1;

    @NonNull
    public final TextInputLayout dataBuriLabel;

    @NonNull
    public final TextInputLayout dataBuriLabel1;

    @NonNull
    public final TextInputEditText dataDiv;

    @NonNull
    public final TextInputEditText dataDiv1;

    @NonNull
    public final TextInputLayout dataDivLabel;

    @NonNull
    public final TextInputLayout dataDivLabel1;

    @NonNull
    public final TextInputEditText dataMarriage;

    @NonNull
    public final TextInputEditText dataMarriage1;

    @NonNull
    public final TextInputLayout dataMarriageLabel;

    @NonNull
    public final TextInputLayout dataMarriageLabel1;

    @NonNull
    public final TextInputEditText dataMorte;

    @NonNull
    public final TextInputEditText dataMorte1;

    @NonNull
    public final TextInputLayout dataMorteLabel;

    @NonNull
    public final TextInputLayout dataMorteLabel1;

    @NonNull
    public final TextInputEditText dataNascita;

    @NonNull
    public final TextInputEditText dataNascita1;

    @NonNull
    public final TextInputLayout dataNascitaLabel;

    @NonNull
    public final TextInputLayout dataNascitaLabel1;

    /**
     * defName and defunto are SwitchCompat instances, while defParent, defmarriage and defphoto
     * below are AppCompatRadioButton instances. All five are CompoundButton subclasses, so
     * setChecked and isChecked work the same way on each.
     */
    @NonNull
    public final SwitchCompat defName;

    /**
     * Whether these three radio buttons exclude one another depends on the group they sit in
     * within the layout. bind does not check that, and the radioGroup field below is bound
     * separately by its own id.
     */
    @NonNull
    public final AppCompatRadioButton defParent;

    @NonNull
    public final AppCompatRadioButton defmarriage;

    @NonNull
    public final AppCompatRadioButton defphoto;

    @NonNull
    public final SwitchCompat defunto;

    /**
     * EditoreData is bound through the same findChildViewById call as the platform widgets, which
     * requires it to be a View subclass. There are six such fields, one for each date group named
     * above, each bound from its own id.
     */
    @NonNull
    public final EditoreData editoreDataBaptism;

    @NonNull
    public final EditoreData editoreDataBuri;

    @NonNull
    public final EditoreData editoreDataDiv;

    @NonNull
    public final EditoreData editoreDataMarriage;

    @NonNull
    public final EditoreData editoreDataMorte;

    @NonNull
    public final EditoreData editoreDataNascita;

    /**
     * A plain EditText rather than a TextInputEditText, yet it still has a TextInputLayout partner
     * in fatheridLabel; motherid and marriageid follow the same pattern.
     */
    @NonNull
    public final EditText fatherid;

    @NonNull
    public final TextInputLayout fatheridLabel;

    /**
     * listoffamiglie and listoffamiglie4povezivanje are two independent Spinner fields with
     * separate ids. Nothing in this class sets an adapter on either, so they show no entries until
     * a caller attaches one.
     */
    @NonNull
    public final Spinner listoffamiglie;

    @NonNull
    public final Spinner listoffamiglie4povezivanje;

    /**
     * luogoBuri, luogoDiv, luogoMarriage and luogoMorte have no label field in this class, while
     * luogoNascita and luogoResi do; a label without a field here cannot be reached through the
     * binding.
     */
    @NonNull
    public final EditText luogoBuri;

    @NonNull
    public final EditText luogoDiv;

    @NonNull
    public final EditText luogoMarriage;

    @NonNull
    public final EditText luogoMorte;

    @NonNull
    public final EditText luogoNascita;

    @NonNull
    public final TextInputLayout luogoNascitaLabel;

    /**
     * Bound by its own id, R.id.luogo_photo_label. This class has no text field named after it, so
     * the field inside it, if there is one, is reached through a different field or through the
     * label's getEditText.
     */
    @NonNull
    public final TextInputLayout luogoPhotoLabel;

    @NonNull
    public final EditText luogoResi;

    @NonNull
    public final TextInputLayout luogoResiLabel;

    @NonNull
    public final TextInputEditText maidenName;

    @NonNull
    public final TextInputLayout maidenNameLabel;

    @NonNull
    public final EditText marriageid;

    @NonNull
    public final TextInputLayout marriageidLabel;

    /**
     * marriagel and morte are LinearLayout containers. Changing the visibility of either one
     * affects every child inside it at once, even though those children are also held here as
     * separate fields.
     */
    @NonNull
    public final LinearLayout marriagel;

    @NonNull
    public final TextInputEditText marriedName;

    @NonNull
    public final TextInputLayout marriedNameLabel;

    @NonNull
    public final LinearLayout morte;

    @NonNull
    public final EditText motherid;

    @NonNull
    public final TextInputLayout motheridLabel;

    @NonNull
    public final TextInputEditText nome;

    @NonNull
    public final TextInputLayout nomeLabel;

    @NonNull
    public final EditText photoResi;

    /**
     * Bound separately from sesso1 and sesso2, and nothing here checks that those two buttons are
     * children of this group.
     */
    @NonNull
    public final RadioGroup radioGroup;

    @NonNull
    public final RadioButton sesso1;

    @NonNull
    public final RadioButton sesso2;

    /**
     * Private, so bind is the only way to create an instance. The parameter order must match the
     * argument order of the single call in bind exactly. Many neighbouring parameters share a
     * type, such as the runs of TextInputEditText and TextInputLayout, so swapping two of them
     * would still compile but would wire the wrong view into a field.
     */
    private EditaIndividuoBinding(@NonNull ScrollView rootView, @NonNull TextInputEditText MarriedName,
            @NonNull TextInputLayout MarriedNameLabel, @NonNull TextInputEditText NickName,
            @NonNull TextInputLayout NickNameLabel, @NonNull TextInputEditText akaName,
            @NonNull TextInputLayout akaNameLabel, @NonNull TextInputEditText birthName,
            @NonNull TextInputLayout birthNameLabel, @NonNull TextInputEditText cognome,
            @NonNull TextInputLayout cognomeLabel, @NonNull TextInputEditText dataBaptism,
            @NonNull TextInputEditText dataBaptism1, @NonNull TextInputLayout dataBaptismLabel,
            @NonNull TextInputLayout dataBaptismLabel1, @NonNull TextInputEditText dataBuri,
            @NonNull TextInputEditText dataBuri1, @NonNull TextInputLayout dataBuriLabel,
            @NonNull TextInputLayout dataBuriLabel1, @NonNull TextInputEditText dataDiv,
            @NonNull TextInputEditText dataDiv1, @NonNull TextInputLayout dataDivLabel,
            @NonNull TextInputLayout dataDivLabel1, @NonNull TextInputEditText dataMarriage,
            @NonNull TextInputEditText dataMarriage1, @NonNull TextInputLayout dataMarriageLabel,
            @NonNull TextInputLayout dataMarriageLabel1, @NonNull TextInputEditText dataMorte,
            @NonNull TextInputEditText dataMorte1, @NonNull TextInputLayout dataMorteLabel,
            @NonNull TextInputLayout dataMorteLabel1, @NonNull TextInputEditText dataNascita,
            @NonNull TextInputEditText dataNascita1, @NonNull TextInputLayout dataNascitaLabel,
            @NonNull TextInputLayout dataNascitaLabel1, @NonNull SwitchCompat defName,
            @NonNull AppCompatRadioButton defParent, @NonNull AppCompatRadioButton defmarriage,
            @NonNull AppCompatRadioButton defphoto, @NonNull SwitchCompat defunto,
            @NonNull EditoreData editoreDataBaptism, @NonNull EditoreData editoreDataBuri,
            @NonNull EditoreData editoreDataDiv, @NonNull EditoreData editoreDataMarriage,
            @NonNull EditoreData editoreDataMorte, @NonNull EditoreData editoreDataNascita,
            @NonNull EditText fatherid, @NonNull TextInputLayout fatheridLabel,
            @NonNull Spinner listoffamiglie, @NonNull Spinner listoffamiglie4povezivanje,
            @NonNull EditText luogoBuri, @NonNull EditText luogoDiv, @NonNull EditText luogoMarriage,
            @NonNull EditText luogoMorte, @NonNull EditText luogoNascita,
            @NonNull TextInputLayout luogoNascitaLabel, @NonNull TextInputLayout luogoPhotoLabel,
            @NonNull EditText luogoResi, @NonNull TextInputLayout luogoResiLabel,
            @NonNull TextInputEditText maidenName, @NonNull TextInputLayout maidenNameLabel,
            @NonNull EditText marriageid, @NonNull TextInputLayout marriageidLabel,
            @NonNull LinearLayout marriagel, @NonNull TextInputEditText marriedName,
            @NonNull TextInputLayout marriedNameLabel, @NonNull LinearLayout morte,
            @NonNull EditText motherid, @NonNull TextInputLayout motheridLabel,
            @NonNull TextInputEditText nome, @NonNull TextInputLayout nomeLabel,
            @NonNull EditText photoResi, @NonNull RadioGroup radioGroup, @NonNull RadioButton sesso1,
            @NonNull RadioButton sesso2) {
        this.rootView = rootView;
        this.MarriedName = MarriedName;
        this.MarriedNameLabel = MarriedNameLabel;
        this.NickName = NickName;
        this.NickNameLabel = NickNameLabel;
        this.akaName = akaName;
        this.akaNameLabel = akaNameLabel;
        this.birthName = birthName;
        this.birthNameLabel = birthNameLabel;
        this.cognome = cognome;
        this.cognomeLabel = cognomeLabel;
        this.dataBaptism = dataBaptism;
        this.dataBaptism1 = dataBaptism1;
        this.dataBaptismLabel = dataBaptismLabel;
        this.dataBaptismLabel1 = dataBaptismLabel1;
        this.dataBuri = dataBuri;
        this.dataBuri1 = dataBuri1;
        this.dataBuriLabel = dataBuriLabel;
        this.dataBuriLabel1 = dataBuriLabel1;
        this.dataDiv = dataDiv;
        this.dataDiv1 = dataDiv1;
        this.dataDivLabel = dataDivLabel;
        this.dataDivLabel1 = dataDivLabel1;
        this.dataMarriage = dataMarriage;
        this.dataMarriage1 = dataMarriage1;
        this.dataMarriageLabel = dataMarriageLabel;
        this.dataMarriageLabel1 = dataMarriageLabel1;
        this.dataMorte = dataMorte;
        this.dataMorte1 = dataMorte1;
        this.dataMorteLabel = dataMorteLabel;
        this.dataMorteLabel1 = dataMorteLabel1;
        this.dataNascita = dataNascita;
        this.dataNascita1 = dataNascita1;
        this.dataNascitaLabel = dataNascitaLabel;
        this.dataNascitaLabel1 = dataNascitaLabel1;
        this.defName = defName;
        this.defParent = defParent;
        this.defmarriage = defmarriage;
        this.defphoto = defphoto;
        this.defunto = defunto;
        this.editoreDataBaptism = editoreDataBaptism;
        this.editoreDataBuri = editoreDataBuri;
        this.editoreDataDiv = editoreDataDiv;
        this.editoreDataMarriage = editoreDataMarriage;
        this.editoreDataMorte = editoreDataMorte;
        this.editoreDataNascita = editoreDataNascita;
        this.fatherid = fatherid;
        this.fatheridLabel = fatheridLabel;
        this.listoffamiglie = listoffamiglie;
        this.listoffamiglie4povezivanje = listoffamiglie4povezivanje;
        this.luogoBuri = luogoBuri;
        this.luogoDiv = luogoDiv;
        this.luogoMarriage = luogoMarriage;
        this.luogoMorte = luogoMorte;
        this.luogoNascita = luogoNascita;
        this.luogoNascitaLabel = luogoNascitaLabel;
        this.luogoPhotoLabel = luogoPhotoLabel;
        this.luogoResi = luogoResi;
        this.luogoResiLabel = luogoResiLabel;
        this.maidenName = maidenName;
        this.maidenNameLabel = maidenNameLabel;
        this.marriageid = marriageid;
        this.marriageidLabel = marriageidLabel;
        this.marriagel = marriagel;
        this.marriedName = marriedName;
        this.marriedNameLabel = marriedNameLabel;
        this.morte = morte;
        this.motherid = motherid;
        this.motheridLabel = motheridLabel;
        this.nome = nome;
        this.nomeLabel = nomeLabel;
        this.photoResi = photoResi;
        this.radioGroup = radioGroup;
        this.sesso1 = sesso1;
        this.sesso2 = sesso2;
    }

    /**
     * Narrows the return type of ViewBinding.getRoot from View to ScrollView, so callers can use
     * ScrollView methods such as fullScroll without a cast. It returns the same instance on every
     * call.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and false, so the result is detached. With no parent, the inflater
     * cannot generate layout parameters, so the layout_ attributes on the root of edita_individuo
     * take no effect until the caller adds the root to a container with its own parameters.
     */
    @NonNull
    public static EditaIndividuoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates first, then binds. The root is returned inside the binding, never the parent,
     * whatever attachToParent says.
     */
    @NonNull
    public static EditaIndividuoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is fixed at false even when attachToParent is true. This way the inflater
        // still uses parent to build layout parameters for the root, but it returns the root
        // itself rather than parent, which bind needs as its starting view.
        View root = inflater.inflate(R.layout.edita_individuo, parent, false);
        // When attachToParent is true, parent must be non-null, or the addView call throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so if a required view is missing, the exception is thrown after
        // the root has already been attached to parent.
        return bind(root);
    }

    /**
     * Also accepts a root inflated elsewhere. ViewBindings.findChildViewById searches the children
     * of rootView, not rootView itself, and returns null when rootView is not a ViewGroup. In that
     * case the very first lookup fails, and the exception names R.id.MarriedName.
     */
    @NonNull
    public static EditaIndividuoBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that, after a break, it still holds the id whose
        // lookup returned null. Each step writes it just before its lookup, which keeps the
        // reported id in step with the failing check.
        int id;
        // Labeled block used as a jump target: any break skips the constructor call and lands at
        // the error path. A layout missing several views reports only the first one in this order.
        // For example, if both R.id.cognome and R.id.nome are absent, the checks reach cognome
        // first and the message names cognome.
        missingId: {
            // The lookups follow the character order of the id names, so MarriedName and NickName,
            // with capital letters, come before akaName. Reordering the steps changes which id is
            // reported when more than one view is missing.
            id = R.id.MarriedName;
            // The type on the left sets the generic return type of findChildViewById, and the call
            // itself checks no types. An id that names a view of another class therefore fails
            // here with a ClassCastException, before the null check is ever reached.
            TextInputEditText MarriedName = ViewBindings.findChildViewById(rootView, id);
            if (MarriedName == null) {
                break missingId;
            }

            id = R.id.MarriedName_label;
            TextInputLayout MarriedNameLabel = ViewBindings.findChildViewById(rootView, id);
            if (MarriedNameLabel == null) {
                break missingId;
            }

            id = R.id.NickName;
            TextInputEditText NickName = ViewBindings.findChildViewById(rootView, id);
            if (NickName == null) {
                break missingId;
            }

            id = R.id.NickName_label;
            TextInputLayout NickNameLabel = ViewBindings.findChildViewById(rootView, id);
            if (NickNameLabel == null) {
                break missingId;
            }

            id = R.id.akaName;
            TextInputEditText akaName = ViewBindings.findChildViewById(rootView, id);
            if (akaName == null) {
                break missingId;
            }

            id = R.id.akaName_label;
            TextInputLayout akaNameLabel = ViewBindings.findChildViewById(rootView, id);
            if (akaNameLabel == null) {
                break missingId;
            }

            id = R.id.birthName;
            TextInputEditText birthName = ViewBindings.findChildViewById(rootView, id);
            if (birthName == null) {
                break missingId;
            }

            id = R.id.birthName_label;
            TextInputLayout birthNameLabel = ViewBindings.findChildViewById(rootView, id);
            if (birthNameLabel == null) {
                break missingId;
            }

            id = R.id.cognome;
            TextInputEditText cognome = ViewBindings.findChildViewById(rootView, id);
            if (cognome == null) {
                break missingId;
            }

            id = R.id.cognome_label;
            TextInputLayout cognomeLabel = ViewBindings.findChildViewById(rootView, id);
            if (cognomeLabel == null) {
                break missingId;
            }

            // Resource names use underscores, as in R.id.data_baptism, while the field is called
            // dataBaptism. A failure message shows the underscore form, so search the layout for
            // that spelling.
            id = R.id.data_baptism;
            TextInputEditText dataBaptism = ViewBindings.findChildViewById(rootView, id);
            if (dataBaptism == null) {
                break missingId;
            }

            id = R.id.data_baptism1;
            TextInputEditText dataBaptism1 = ViewBindings.findChildViewById(rootView, id);
            if (dataBaptism1 == null) {
                break missingId;
            }

            id = R.id.data_baptism_label;
            TextInputLayout dataBaptismLabel = ViewBindings.findChildViewById(rootView, id);
            if (dataBaptismLabel == null) {
                break missingId;
            }

            id = R.id.data_baptism_label1;
            TextInputLayout dataBaptismLabel1 = ViewBindings.findChildViewById(rootView, id);
            if (dataBaptismLabel1 == null) {
                break missingId;
            }

            id = R.id.data_buri;
            TextInputEditText dataBuri = ViewBindings.findChildViewById(rootView, id);
            if (dataBuri == null) {
                break missingId;
            }

            id = R.id.data_buri1;
            TextInputEditText dataBuri1 = ViewBindings.findChildViewById(rootView, id);
            if (dataBuri1 == null) {
                break missingId;
            }

            id = R.id.data_buri_label;
            TextInputLayout dataBuriLabel = ViewBindings.findChildViewById(rootView, id);
            if (dataBuriLabel == null) {
                break missingId;
            }

            id = R.id.data_buri_label1;
            TextInputLayout dataBuriLabel1 = ViewBindings.findChildViewById(rootView, id);
            if (dataBuriLabel1 == null) {
                break missingId;
            }

            id = R.id.data_div;
            TextInputEditText dataDiv = ViewBindings.findChildViewById(rootView, id);
            if (dataDiv == null) {
                break missingId;
            }

            id = R.id.data_div1;
            TextInputEditText dataDiv1 = ViewBindings.findChildViewById(rootView, id);
            if (dataDiv1 == null) {
                break missingId;
            }

            id = R.id.data_div_label;
            TextInputLayout dataDivLabel = ViewBindings.findChildViewById(rootView, id);
            if (dataDivLabel == null) {
                break missingId;
            }

            id = R.id.data_div_label1;
            TextInputLayout dataDivLabel1 = ViewBindings.findChildViewById(rootView, id);
            if (dataDivLabel1 == null) {
                break missingId;
            }

            id = R.id.data_marriage;
            TextInputEditText dataMarriage = ViewBindings.findChildViewById(rootView, id);
            if (dataMarriage == null) {
                break missingId;
            }

            id = R.id.data_marriage1;
            TextInputEditText dataMarriage1 = ViewBindings.findChildViewById(rootView, id);
            if (dataMarriage1 == null) {
                break missingId;
            }

            id = R.id.data_marriage_label;
            TextInputLayout dataMarriageLabel = ViewBindings.findChildViewById(rootView, id);
            if (dataMarriageLabel == null) {
                break missingId;
            }

            id = R.id.data_marriage_label1;
            TextInputLayout dataMarriageLabel1 = ViewBindings.findChildViewById(rootView, id);
            if (dataMarriageLabel1 == null) {
                break missingId;
            }

            id = R.id.data_morte;
            TextInputEditText dataMorte = ViewBindings.findChildViewById(rootView, id);
            if (dataMorte == null) {
                break missingId;
            }

            id = R.id.data_morte1;
            TextInputEditText dataMorte1 = ViewBindings.findChildViewById(rootView, id);
            if (dataMorte1 == null) {
                break missingId;
            }

            id = R.id.data_morte_label;
            TextInputLayout dataMorteLabel = ViewBindings.findChildViewById(rootView, id);
            if (dataMorteLabel == null) {
                break missingId;
            }

            id = R.id.data_morte_label1;
            TextInputLayout dataMorteLabel1 = ViewBindings.findChildViewById(rootView, id);
            if (dataMorteLabel1 == null) {
                break missingId;
            }

            id = R.id.data_nascita;
            TextInputEditText dataNascita = ViewBindings.findChildViewById(rootView, id);
            if (dataNascita == null) {
                break missingId;
            }

            id = R.id.data_nascita1;
            TextInputEditText dataNascita1 = ViewBindings.findChildViewById(rootView, id);
            if (dataNascita1 == null) {
                break missingId;
            }

            id = R.id.data_nascita_label;
            TextInputLayout dataNascitaLabel = ViewBindings.findChildViewById(rootView, id);
            if (dataNascitaLabel == null) {
                break missingId;
            }

            id = R.id.data_nascita_label1;
            TextInputLayout dataNascitaLabel1 = ViewBindings.findChildViewById(rootView, id);
            if (dataNascitaLabel1 == null) {
                break missingId;
            }

            // The switch and radio button lookups use the AppCompat classes, so the view found
            // under each id must be an instance of that class or a subclass. A plain platform
            // Switch under R.id.defName would fail the cast described above.
            id = R.id.defName;
            SwitchCompat defName = ViewBindings.findChildViewById(rootView, id);
            if (defName == null) {
                break missingId;
            }

            id = R.id.defParent;
            AppCompatRadioButton defParent = ViewBindings.findChildViewById(rootView, id);
            if (defParent == null) {
                break missingId;
            }

            id = R.id.defmarriage;
            AppCompatRadioButton defmarriage = ViewBindings.findChildViewById(rootView, id);
            if (defmarriage == null) {
                break missingId;
            }

            id = R.id.defphoto;
            AppCompatRadioButton defphoto = ViewBindings.findChildViewById(rootView, id);
            if (defphoto == null) {
                break missingId;
            }

            id = R.id.defunto;
            SwitchCompat defunto = ViewBindings.findChildViewById(rootView, id);
            if (defunto == null) {
                break missingId;
            }

            // A layout that declares one of these date views under a different id fails here, at
            // bind time, rather than at first use.
            id = R.id.editore_data_baptism;
            EditoreData editoreDataBaptism = ViewBindings.findChildViewById(rootView, id);
            if (editoreDataBaptism == null) {
                break missingId;
            }

            id = R.id.editore_data_buri;
            EditoreData editoreDataBuri = ViewBindings.findChildViewById(rootView, id);
            if (editoreDataBuri == null) {
                break missingId;
            }

            id = R.id.editore_data_div;
            EditoreData editoreDataDiv = ViewBindings.findChildViewById(rootView, id);
            if (editoreDataDiv == null) {
                break missingId;
            }

            id = R.id.editore_data_marriage;
            EditoreData editoreDataMarriage = ViewBindings.findChildViewById(rootView, id);
            if (editoreDataMarriage == null) {
                break missingId;
            }

            id = R.id.editore_data_morte;
            EditoreData editoreDataMorte = ViewBindings.findChildViewById(rootView, id);
            if (editoreDataMorte == null) {
                break missingId;
            }

            id = R.id.editore_data_nascita;
            EditoreData editoreDataNascita = ViewBindings.findChildViewById(rootView, id);
            if (editoreDataNascita == null) {
                break missingId;
            }

            id = R.id.fatherid;
            EditText fatherid = ViewBindings.findChildViewById(rootView, id);
            if (fatherid == null) {
                break missingId;
            }

            id = R.id.fatherid_label;
            TextInputLayout fatheridLabel = ViewBindings.findChildViewById(rootView, id);
            if (fatheridLabel == null) {
                break missingId;
            }

            id = R.id.listoffamiglie;
            Spinner listoffamiglie = ViewBindings.findChildViewById(rootView, id);
            if (listoffamiglie == null) {
                break missingId;
            }

            // A separate Spinner with its own id; its lookup comes right after listoffamiglie, so
            // if both are missing, listoffamiglie is the one reported.
            id = R.id.listoffamiglie4povezivanje;
            Spinner listoffamiglie4povezivanje = ViewBindings.findChildViewById(rootView, id);
            if (listoffamiglie4povezivanje == null) {
                break missingId;
            }

            id = R.id.luogo_buri;
            EditText luogoBuri = ViewBindings.findChildViewById(rootView, id);
            if (luogoBuri == null) {
                break missingId;
            }

            id = R.id.luogo_div;
            EditText luogoDiv = ViewBindings.findChildViewById(rootView, id);
            if (luogoDiv == null) {
                break missingId;
            }

            id = R.id.luogo_marriage;
            EditText luogoMarriage = ViewBindings.findChildViewById(rootView, id);
            if (luogoMarriage == null) {
                break missingId;
            }

            id = R.id.luogo_morte;
            EditText luogoMorte = ViewBindings.findChildViewById(rootView, id);
            if (luogoMorte == null) {
                break missingId;
            }

            id = R.id.luogo_nascita;
            EditText luogoNascita = ViewBindings.findChildViewById(rootView, id);
            if (luogoNascita == null) {
                break missingId;
            }

            id = R.id.luogo_nascita_label;
            TextInputLayout luogoNascitaLabel = ViewBindings.findChildViewById(rootView, id);
            if (luogoNascitaLabel == null) {
                break missingId;
            }

            id = R.id.luogo_photo_label;
            TextInputLayout luogoPhotoLabel = ViewBindings.findChildViewById(rootView, id);
            if (luogoPhotoLabel == null) {
                break missingId;
            }

            id = R.id.luogo_resi;
            EditText luogoResi = ViewBindings.findChildViewById(rootView, id);
            if (luogoResi == null) {
                break missingId;
            }

            id = R.id.luogo_resi_label;
            TextInputLayout luogoResiLabel = ViewBindings.findChildViewById(rootView, id);
            if (luogoResiLabel == null) {
                break missingId;
            }

            id = R.id.maidenName;
            TextInputEditText maidenName = ViewBindings.findChildViewById(rootView, id);
            if (maidenName == null) {
                break missingId;
            }

            id = R.id.maidenName_label;
            TextInputLayout maidenNameLabel = ViewBindings.findChildViewById(rootView, id);
            if (maidenNameLabel == null) {
                break missingId;
            }

            id = R.id.marriageid;
            EditText marriageid = ViewBindings.findChildViewById(rootView, id);
            if (marriageid == null) {
                break missingId;
            }

            id = R.id.marriageid_label;
            TextInputLayout marriageidLabel = ViewBindings.findChildViewById(rootView, id);
            if (marriageidLabel == null) {
                break missingId;
            }

            // marriagel is checked before marriedName because of the character order noted above.
            // The container's children are still found independently by their own ids, not through
            // this container.
            id = R.id.marriagel;
            LinearLayout marriagel = ViewBindings.findChildViewById(rootView, id);
            if (marriagel == null) {
                break missingId;
            }

            id = R.id.marriedName;
            TextInputEditText marriedName = ViewBindings.findChildViewById(rootView, id);
            if (marriedName == null) {
                break missingId;
            }

            id = R.id.marriedName_label;
            TextInputLayout marriedNameLabel = ViewBindings.findChildViewById(rootView, id);
            if (marriedNameLabel == null) {
                break missingId;
            }

            id = R.id.morte;
            LinearLayout morte = ViewBindings.findChildViewById(rootView, id);
            if (morte == null) {
                break missingId;
            }

            id = R.id.motherid;
            EditText motherid = ViewBindings.findChildViewById(rootView, id);
            if (motherid == null) {
                break missingId;
            }

            id = R.id.motherid_label;
            TextInputLayout motheridLabel = ViewBindings.findChildViewById(rootView, id);
            if (motheridLabel == null) {
                break missingId;
            }

            id = R.id.nome;
            TextInputEditText nome = ViewBindings.findChildViewById(rootView, id);
            if (nome == null) {
                break missingId;
            }

            id = R.id.nome_label;
            TextInputLayout nomeLabel = ViewBindings.findChildViewById(rootView, id);
            if (nomeLabel == null) {
                break missingId;
            }

            id = R.id.photo_resi;
            EditText photoResi = ViewBindings.findChildViewById(rootView, id);
            if (photoResi == null) {
                break missingId;
            }

            id = R.id.radioGroup;
            RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
            if (radioGroup == null) {
                break missingId;
            }

            // sesso1 and sesso2 are the last two lookups; reaching the constructor call below
            // means every earlier check passed.
            id = R.id.sesso1;
            RadioButton sesso1 = ViewBindings.findChildViewById(rootView, id);
            if (sesso1 == null) {
                break missingId;
            }

            id = R.id.sesso2;
            RadioButton sesso2 = ViewBindings.findChildViewById(rootView, id);
            if (sesso2 == null) {
                break missingId;
            }

            // The cast to ScrollView happens only after every lookup succeeds. A layout whose root
            // is not a ScrollView but still holds every id therefore fails with a
            // ClassCastException here, instead of the NullPointerException below.
            return new EditaIndividuoBinding((ScrollView) rootView, MarriedName, MarriedNameLabel,
                    NickName, NickNameLabel, akaName, akaNameLabel, birthName, birthNameLabel,
                    cognome, cognomeLabel, dataBaptism, dataBaptism1, dataBaptismLabel,
                    dataBaptismLabel1, dataBuri, dataBuri1, dataBuriLabel, dataBuriLabel1, dataDiv,
                    dataDiv1, dataDivLabel, dataDivLabel1, dataMarriage, dataMarriage1,
                    dataMarriageLabel, dataMarriageLabel1, dataMorte, dataMorte1, dataMorteLabel,
                    dataMorteLabel1, dataNascita, dataNascita1, dataNascitaLabel, dataNascitaLabel1,
                    defName, defParent, defmarriage, defphoto, defunto, editoreDataBaptism,
                    editoreDataBuri, editoreDataDiv, editoreDataMarriage, editoreDataMorte,
                    editoreDataNascita, fatherid, fatheridLabel, listoffamiglie,
                    listoffamiglie4povezivanje, luogoBuri, luogoDiv, luogoMarriage, luogoMorte,
                    luogoNascita, luogoNascitaLabel, luogoPhotoLabel, luogoResi, luogoResiLabel,
                    maidenName, maidenNameLabel, marriageid, marriageidLabel, marriagel,
                    marriedName, marriedNameLabel, morte, motherid, motheridLabel, nome, nomeLabel,
                    photoResi, radioGroup, sesso1, sesso2);
        }
        // Only reached through a break, so id is always one of the R.id values above and names a
        // real resource. getResourceName returns the full package:type/entry form. For example, a
        // layout without the given-name field yields "selrivan.familymeviewer:id/nome".
        String missingId = rootView.getResources().getResourceName(id);
        // No binding is created on this path: every reference found so far was held only in locals
        // of the labeled block, so a caller that catches this exception gets no partial object
        // back.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
