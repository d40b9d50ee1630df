package selrivan.familymeviewer;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored list of trees: read by Gson in Globale.avvia from the JSON kept under the mode's
 * "preferenze..." key, and written back there by salva().
 */
public class Armadio {

	public String referrer;
	public List<Cassetto> alberi = new ArrayList<>();
	public int idAprendo;

	/** The tree with that id, or null. */
	public Cassetto getAlbero(int id) {
		for (Cassetto c : alberi)
			if (c.id == id)
				return c;
		return null;
	}

	/** The tree that is open now. */
	public Cassetto alberoAperto() {
		return getAlbero(idAprendo);
	}

	public void aggiungi(Cassetto c) {
		alberi.add(c);
	}

	public void elimina(int id) {
		Cassetto c = getAlbero(id);
		if (c != null)
			alberi.remove(c);
		salva();
	}

	public void rinomina(int id, String nome) {
		Cassetto c = getAlbero(id);
		if (c != null) {
			c.nome = nome;
			salva();
		}
	}

	/** Writes the list under the same key that Globale.avvia reads for the current mode. */
	public void salva() {
		String json = new Gson().toJson(this);
		if (GlobalBar.mode.equals("selrivan.familymeviewer"))
			GlobalBarTyny.setStringTinyDB("preferenzefamilymeviewer" + GlobalBar.eMailG, json);
		else if (GlobalBar.mode.equals("selrivan.familymeedit"))
			GlobalBarTyny.setStringTinyDB("preferenzefamilymeedit", json);
		else
			GlobalBarTyny.setStringTinyDB("preferenzefamilyme" + GlobalBar.eMailG, json);
	}

	/** One tree: its file number, name, counts and root person. The folder, the generations and the
	 * last argument (null) that callers pass are not kept: nothing reads them. */
	public static class Cassetto {
		public int id;
		public String nome;
		public int individui;
		public String radice;
		public String radiceCondivisione;
		public int media;

		public Cassetto(int id, String nome, String cartella, int individui, Integer generazioni, String radice,
						String radiceCondivisione, int media, Object nonUsato) {
			this(id, nome, cartella, radice, media);
			this.individui = individui;
			this.radiceCondivisione = radiceCondivisione;
		}

		public Cassetto(int id, String nome, String cartella, String radice, int media) {
			this.id = id;
			this.nome = nome;
			this.radice = radice;
			this.media = media;
		}
	}
}
