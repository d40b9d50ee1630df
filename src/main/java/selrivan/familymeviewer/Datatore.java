package selrivan.familymeviewer;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import selrivan.familymeviewer.constants.Format;

/**
 * Reads a GEDCOM date such as "ABT 12 MAR 1950", "BET 1900 AND 1910" or "MAR 1950": data1 holds
 * the first date and the pattern it was written in.
 */
public class Datatore {

	/** The GEDCOM date modifiers; GlobalBarDateTime.getPrefiMini relies on this order. */
	public static final String[] prefissi = {"", "ABT", "CAL", "EST", "AFT", "BEF", "BET", "FROM", "TO"};
	public static final String[] suffissi = {"B.C.", "BC", "BCE"};

	public Data data1 = new Data();

	public Datatore(String dataGc) {
		String testo = dataGc == null ? "" : dataGc.toUpperCase().trim();
		if (testo.contains("("))
			testo = testo.substring(0, testo.indexOf('(')).trim();
		for (String p : prefissi)
			if (!p.isEmpty() && testo.startsWith(p + " ")) {
				testo = testo.substring(p.length()).trim();
				break;
			}
		for (String s : suffissi)
			if (testo.endsWith(" " + s))
				testo = testo.substring(0, testo.length() - s.length()).trim();
		// The first date of a range: "1900 AND 1910", "1900 TO 1910".
		for (String separatore : new String[]{" AND ", " TO "})
			if (testo.contains(separatore))
				testo = testo.substring(0, testo.indexOf(separatore)).trim();
		data1.scandisci(testo);
	}

	public static class Data {
		public Date date;
		public SimpleDateFormat format;

		void scandisci(String testo) {
			for (String formato : Format.PATTERNS) {
				SimpleDateFormat f = new SimpleDateFormat(formato, Locale.ENGLISH);
				f.setLenient(false);
				ParsePosition pos = new ParsePosition(0);
				Date d = f.parse(testo, pos);
				if (d != null && pos.getIndex() == testo.length()) {
					date = d;
					format = f;
					return;
				}
			}
		}
	}
}
