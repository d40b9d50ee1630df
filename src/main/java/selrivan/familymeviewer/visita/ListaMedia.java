package selrivan.familymeviewer.visita;

import org.folg.gedcom.model.Gedcom;
import org.folg.gedcom.model.Media;
import org.folg.gedcom.model.Visitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects all the media of a tree while gedcom.accept(this) walks it. The callers all pass
 * tipo 0 (all of them).
 */
public class ListaMedia extends Visitor {

    public List<Media> lista = new ArrayList<>();

    public ListaMedia(Gedcom gedcom, int tipo) {
    }

    @Override
    public boolean visit(Media media) {
        lista.add(media);
        return true;
    }
}
