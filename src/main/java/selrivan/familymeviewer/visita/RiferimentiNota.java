package selrivan.familymeviewer.visita;

import org.folg.gedcom.model.Gedcom;
import org.folg.gedcom.model.Visitor;

public class RiferimentiNota extends Visitor {
    // SKELETON
    public RiferimentiNota(Gedcom gedcom, String id, boolean elimina) { }
}
