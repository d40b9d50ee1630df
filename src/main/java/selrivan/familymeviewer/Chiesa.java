package selrivan.familymeviewer;

import org.folg.gedcom.model.Family;

public class Chiesa {

    /** A new empty family with the next free id, added to the tree when aggiungi is true. */
    public static Family nuovaFamiglia(boolean aggiungi) {
        Family nuova = new Family();
        nuova.setId(U.nuovoId(Globale.gc, Family.class));
        if (aggiungi)
            Globale.gc.addFamily(nuova);
        return nuova;
    }
}
