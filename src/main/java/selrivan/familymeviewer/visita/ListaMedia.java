package selrivan.familymeviewer.visita;

import org.folg.gedcom.model.Gedcom;
import org.folg.gedcom.model.Media;
import org.folg.gedcom.model.Visitor;

import java.util.ArrayList;
import java.util.List;

public class ListaMedia extends Visitor {
    // SKELETON
    public List<Media> lista = new ArrayList<>();
    public ListaMedia(Gedcom gedcom, int tipo) { }
}
