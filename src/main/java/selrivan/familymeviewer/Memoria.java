package selrivan.familymeviewer;

import java.util.ArrayList;
import java.util.List;

/**
 * The chain of objects being shown: the person first (setPrimo), then what was opened from it,
 * such as a note, whose screen reads it back with getOggetto.
 */
public class Memoria {

	static final List<Object> pila = new ArrayList<>();

	/** Starts a new chain at this person. */
	public static void setPrimo(Object primo) {
		pila.clear();
		if (primo != null)
			pila.add(primo);
	}

	/** Adds what is opened next. */
	public static void aggiungi(Object oggetto) {
		pila.add(oggetto);
	}

	/** The object that the chain starts at, or null. */
	public static Object oggettoCapo() {
		return pila.isEmpty() ? null : pila.get(0);
	}

	/** The object opened last, or null. */
	public static Object getOggetto() {
		return pila.isEmpty() ? null : pila.get(pila.size() - 1);
	}

	/** Forgets a deleted object wherever it stands in the chain. */
	public static void annullaIstanze(Object oggetto) {
		pila.removeIf(o -> o == oggetto);
	}
}
