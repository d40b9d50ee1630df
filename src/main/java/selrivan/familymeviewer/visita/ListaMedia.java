package selrivan.familymeviewer.visita;

import org.folg.gedcom.model.Gedcom;
import org.folg.gedcom.model.Media;
import org.folg.gedcom.model.Visitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the media of a tree while gedcom.accept(this) walks it. tipo 0 takes all of them,
 * 1 only the shared media records (with an id), 2 only the media written inside a record.
 */
public class ListaMedia extends Visitor {

    public List<Media> lista = new ArrayList<>();
    int tipo;

    public ListaMedia(Gedcom gedcom, int tipo) {
        this.tipo = tipo;
    }

    @Override
    public boolean visit(Media media) {
        if (tipo == 0 || (tipo == 1) == (media.getId() != null))
            lista.add(media);
        return true;
    }
}
