/*
 * Edits a GEDCOM date in a panel of pickers kept in step with two text fields, the GEDCOM text and
 * its readable form. inizia must bind the fields first; impostaTutto then parses the GEDCOM text
 * into a kind of date and two Parte sets of pickers. Each change to a picker, check box or kind
 * goes through cambiato to scrivi, which rebuilds the text and writes both fields. The scrivendo
 * flag is raised while the code itself sets widgets or text, so the listeners this fires neither
 * write back nor parse again. The second Parte is shown only for BET..AND and FROM..TO, and a
 * phrase hides the pickers and leaves the text as typed.
 */
package selrivan.familymeviewer;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Editor of a GEDCOM date (layout editore_data), opened under the field that shows the date. The
 * GEDCOM text lives in the EditText "data", the readable form in "dataMostrata"; the pickers, the
 * kind of date and the check boxes write both.
 */
public class EditoreData extends LinearLayout {

	static final String[] MESI = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
	// The kinds of date: the first nine follow Datatore.prefissi, then FROM..TO and a phrase in brackets.
	static final int[] TIPI = {R.string.exact, R.string.approximate, R.string.calculated, R.string.estimated,
			R.string.after, R.string.before, R.string.between, R.string.from, R.string.to, R.string.from_to, R.string.date_phrase};
	/**
	 * Indexes into TIPI that tipo is compared with; kind 7 (from) also becomes DA_A when a " TO "
	 * follows it.
	 */
	static final int FRA = 6, DA_A = 9, FRASE = 10;

	EditText data;
	EditText dataMostrata;
	int tipo;
	/**
	 * Set only by a change made in the editor, so chiudi rewrites the field only when the user
	 * changed something here.
	 */
	boolean modificato;
	/**
	 * True while the editor sets its own widgets or fields; cambiato, the circa listener and the
	 * text watcher return early while it holds.
	 */
	boolean scrivendo;
	TextView vistaTipi;
	CheckBox circa;
	Parte prima, seconda;

	class Parte {
		NumberPicker giorno, mese, secolo, anno;
		CheckBox negativa, doppia;

		Parte(int giorno, int mese, int secolo, int anno, int negativa, int doppia) {
			this.giorno = findViewById(giorno);
			this.mese = findViewById(mese);
			this.secolo = findViewById(secolo);
			this.anno = findViewById(anno);
			this.negativa = findViewById(negativa);
			this.doppia = findViewById(doppia);
			// Index 0 means no day, so the picker value equals the day number; the months below
			// follow the same rule, with value 3 for March.
			String[] giorni = new String[32];
			giorni[0] = "-";
			for (int i = 1; i < 32; i++) giorni[i] = String.valueOf(i);
			imposta(this.giorno, giorni);
			int[] nomiMesi = {R.string.january, R.string.february, R.string.march, R.string.april, R.string.may, R.string.june,
					R.string.july, R.string.august, R.string.september, R.string.october, R.string.november, R.string.december};
			String[] mesi = new String[13];
			mesi[0] = "-";
			for (int i = 0; i < 12; i++) mesi[i + 1] = getContext().getString(nomiMesi[i]);
			imposta(this.mese, mesi);
			// A year is secolo*100+anno, so these two pickers reach 0 to 2099.
			String[] secoli = new String[21];
			for (int i = 0; i < 21; i++) secoli[i] = String.valueOf(i);
			imposta(this.secolo, secoli);
			String[] anni = new String[100];
			for (int i = 0; i < 100; i++) anni[i] = String.format("%02d", i);
			imposta(this.anno, anni);
			this.negativa.setOnCheckedChangeListener((b, c) -> cambiato());
			this.doppia.setOnCheckedChangeListener((b, c) -> cambiato());
		}

		void imposta(NumberPicker picker, String[] valori) {
			picker.setMinValue(0);
			picker.setMaxValue(valori.length - 1);
			picker.setDisplayedValues(valori);
			picker.setWrapSelectorWheel(false);
			// Every turn of a wheel rewrites the date through cambiato, which does nothing while
			// scrivendo is set.
			picker.setOnValueChangedListener((p, vecchio, nuovo) -> cambiato());
		}

		// "12 MAR 1950", "MAR 1950", "1750/51", "44 B.C."
		void leggi(String testo) {
			int g = 0, m = 0, a = 0;
			boolean neg = false, dop = false;
			// Empty text gives no words, so all pickers go back to zero; this is how seconda is
			// cleared when there is no second date.
			String[] parole = testo.trim().isEmpty() ? new String[0] : testo.trim().split("\\s+");
			int fine = parole.length;
			// A trailing era suffix from Datatore.suffissi ticks the negative box and is dropped
			// before the rest is read.
			for (String s : Datatore.suffissi)
				if (fine > 0 && parole[fine - 1].equals(s)) {
					neg = true;
					fine--;
				}
			// For "12 MAR 1950": MAR sets the month to 3, "12" comes before any month and is not
			// the last word, so it is the day, and "1950" is the year. For "1750/51" only 1750 is
			// kept and the double box is ticked.
			for (int i = 0; i < fine; i++) {
				String parola = parole[i];
				int mese = java.util.Arrays.asList(MESI).indexOf(parola);
				if (mese >= 0)
					m = mese + 1;
				else if (parola.contains("/")) {
					a = numero(parola.substring(0, parola.indexOf('/')));
					dop = true;
				} else if (m == 0 && i < fine - 1)
					g = numero(parola);
				else
					a = numero(parola);
			}
			// Out-of-range values are capped: a day above 31 shows as 31, a year from 2100 up
			// keeps century 20 with its last two digits.
			giorno.setValue(Math.min(g, 31));
			mese.setValue(m);
			secolo.setValue(Math.min(a / 100, 20));
			anno.setValue(a % 100);
			negativa.setChecked(neg);
			doppia.setChecked(dop);
		}

		String scrivi() {
			String testo = "";
			// A day is written only together with a month.
			if (giorno.getValue() > 0 && mese.getValue() > 0)
				testo += giorno.getValue() + " ";
			if (mese.getValue() > 0)
				testo += MESI[mese.getValue() - 1] + " ";
			int a = secolo.getValue() * 100 + anno.getValue();
			// A year of 0 leaves out the year, the double year and the era.
			if (a > 0) {
				testo += a;
				// The second year is the next one's last two digits: 1750 gives "1750/51", 1799
				// gives "1799/00".
				if (doppia.isChecked())
					testo += "/" + String.format("%02d", (a + 1) % 100);
				if (negativa.isChecked())
					testo += " B.C.";
			}
			return testo.trim();
		}
	}

	public EditoreData(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.editore_data, this, true);
		// Keeps the listeners quiet while the parts are built; without it a change here would
		// reach scrivi before inizia has set data.
		scrivendo = true;
		prima = new Parte(R.id.prima_giorno, R.id.prima_mese, R.id.prima_secolo, R.id.prima_anno,
				R.id.editadata_negativa1, R.id.editadata_doppia1);
		seconda = new Parte(R.id.seconda_giorno, R.id.seconda_mese, R.id.seconda_secolo, R.id.seconda_anno,
				R.id.editadata_negativa2, R.id.editadata_doppia2);
		vistaTipi = findViewById(R.id.editadata_tipi);
		vistaTipi.setOnClickListener(v -> {
			PopupMenu menu = new PopupMenu(getContext(), v);
			for (int i = 0; i < TIPI.length; i++)
				menu.getMenu().add(0, i, 0, TIPI[i]);
			menu.setOnMenuItemClickListener(voce -> {
				// Each item's id is its index in TIPI.
				tipo = voce.getItemId();
				mostraParti();
				cambiato();
				return true;
			});
			menu.show();
		});
		circa = findViewById(R.id.editadata_circa);
		circa.setOnCheckedChangeListener((b, spuntato) -> {
			if (scrivendo) return;
			// The box switches only between exact (0) and approximate (1); any other kind stays as
			// it is.
			if (spuntato && tipo == 0) tipo = 1;
			else if (!spuntato && tipo == 1) tipo = 0;
			mostraParti();
			cambiato();
		});
		scrivendo = false;
		// Hidden until a tap on the shown date opens it.
		setVisibility(GONE);
	}

	/**
	 * Joins the editor to its fields: a tap on the shown date opens or closes it, the calendar
	 * icon of the label picks a day, and a date typed in the GEDCOM field is shown again.
	 */
	public void inizia(TextInputLayout etichetta, EditText data, EditText dataMostrata, EditoreData editore) {
		this.data = data;
		this.dataMostrata = dataMostrata;
		// Not focusable, so a tap opens the editor instead of the keyboard.
		dataMostrata.setFocusable(false);
		dataMostrata.setOnClickListener(v -> {
			if (getVisibility() == VISIBLE)
				chiudi();
			else {
				impostaTutto();
				setVisibility(VISIBLE);
			}
		});
		etichetta.setEndIconMode(TextInputLayout.END_ICON_CUSTOM);
		etichetta.setEndIconDrawable(android.R.drawable.ic_menu_my_calendar);
		etichetta.setEndIconOnClickListener(v -> new KalendarPod(dataMostrata, data, "", data.getText().toString(), "")
				.show(((Activity) getContext()).getFragmentManager(), "KalendarPod"));
		data.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			public void afterTextChanged(Editable s) {
				// A date typed in the GEDCOM field is parsed again; the editor's own writes set
				// scrivendo, so they do not loop back here.
				if (!scrivendo)
					impostaTutto();
			}
		});
	}

	/** Sets the kind, the pickers and the shown date from the GEDCOM text. */
	public void impostaTutto() {
		scrivendo = true;
		// Upper case so that the prefixes and separators match however the date was typed.
		String testo = data.getText().toString().trim().toUpperCase();
		String secondo = "";
		tipo = 0;
		if (testo.startsWith("("))
			tipo = FRASE;
		else {
			// Starts at 1 because the exact kind has no prefix; the trailing space keeps a prefix
			// from matching the start of a longer word.
			for (int i = 1; i < Datatore.prefissi.length; i++)
				if (testo.startsWith(Datatore.prefissi[i] + " ")) {
					tipo = i;
					testo = testo.substring(Datatore.prefissi[i].length()).trim();
					break;
				}
			// "BET 1900 AND 1910" gives kind 6 with parts "1900" and "1910"; "FROM 1900 TO 1910"
			// turns kind 7 into DA_A, while a lone "FROM 1900" stays kind 7.
			String separatore = tipo == FRA ? " AND " : " TO ";
			if ((tipo == FRA || tipo == 7) && testo.contains(separatore)) {
				secondo = testo.substring(testo.indexOf(separatore) + separatore.length());
				testo = testo.substring(0, testo.indexOf(separatore));
				if (tipo == 7) tipo = DA_A;
			}
			prima.leggi(testo);
			seconda.leggi(secondo);
		}
		circa.setChecked(tipo == 1);
		mostraParti();
		// Shows the text as it was typed, not as the pickers would rebuild it.
		dataMostrata.setText(mostra(data.getText().toString().trim()));
		// Parsing is not a change, so closing right after opening leaves the field untouched.
		modificato = false;
		scrivendo = false;
	}

	/** Writes the edited date into the GEDCOM field, if it was changed here, and closes the editor. */
	public void chiudi() {
		if (modificato)
			scrivi();
		modificato = false;
		setVisibility(GONE);
	}

	void cambiato() {
		if (scrivendo) return;
		modificato = true;
		scrivi();
	}

	void mostraParti() {
		vistaTipi.setText(TIPI[tipo]);
		findViewById(R.id.editadata_prima).setVisibility(tipo == FRASE ? GONE : VISIBLE);
		findViewById(R.id.editadata_seconda).setVisibility(tipo == FRA || tipo == DA_A ? VISIBLE : GONE);
	}

	void scrivi() {
		// a phrase is typed in the GEDCOM field itself
		if (tipo == FRASE) return;
		String primo = prima.scrivi();
		String testo = primo;
		// An empty first part clears the whole date, even when the second part is set.
		if (primo.isEmpty())
			testo = "";
		else if (tipo == FRA)
			testo = "BET " + primo + " AND " + seconda.scrivi();
		else if (tipo == DA_A)
			testo = "FROM " + primo + " TO " + seconda.scrivi();
		else if (tipo > 0)
			testo = Datatore.prefissi[tipo] + " " + primo;
		// Raised so that the GEDCOM field's watcher does not parse the text this just wrote.
		scrivendo = true;
		data.setText(testo);
		dataMostrata.setText(mostra(testo));
		scrivendo = false;
	}

	/** The readable form: "ABT 12 MAR 1950" gives "ABT 12 Mar 1950"; a range shows both ends. */
	static String mostra(String gedcom) {
		Datatore datatore = new Datatore(gedcom);
		// Text with no date that Datatore can read, such as a phrase, is shown as it is.
		if (datatore.data1.date == null)
			return gedcom;
		String testo = GlobalBarDateTime.GetDateFormatFatoWithPref(datatore.data1.date, "",
				datatore.data1.format.toPattern(), gedcom, false);
		// Upper case is used only to find the separator, so the second date keeps its own case; it
		// is formatted by the same method and added after " - ".
		String maiuscolo = gedcom.toUpperCase();
		for (String separatore : new String[]{" AND ", " TO "})
			if (maiuscolo.contains(separatore)) {
				String fine = gedcom.substring(maiuscolo.indexOf(separatore) + separatore.length());
				testo += " - " + mostra(fine);
			}
		return testo;
	}

	/**
	 * Text that is not a number gives 0, which the pickers take as no value.
	 */
	static int numero(String testo) {
		try {
			return Integer.parseInt(testo);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
