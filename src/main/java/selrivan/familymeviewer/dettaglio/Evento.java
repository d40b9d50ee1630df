package selrivan.familymeviewer.dettaglio;

import org.folg.gedcom.model.EventFact;

public class Evento {
    // SKELETON
    public static void ripulisciTag(EventFact ef) { }
}
