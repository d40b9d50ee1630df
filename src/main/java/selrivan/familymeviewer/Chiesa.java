package selrivan.familymeviewer;

import androidx.fragment.app.Fragment;

import org.folg.gedcom.model.Family;

public class Chiesa extends Fragment {

    /** A new empty family with the next free id, added to the tree when aggiungi is true. */
    public static Family nuovaFamiglia(boolean aggiungi) {
        Family nuova = new Family();
        nuova.setId(U.nuovoId(Globale.gc, Family.class));
        if (aggiungi)
            Globale.gc.addFamily(nuova);
        return nuova;
    }
}
