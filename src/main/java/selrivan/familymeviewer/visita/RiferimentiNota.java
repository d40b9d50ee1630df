/*
 * Finds every reference to one shared note by letting the Gedcom visitor walk the whole tree as
 * soon as the object is built. Each visit of a top-level record first remembers that record in
 * capo. Then esamina scans the object's note references, so a match found in a name, event,
 * citation or other nested object is filed under the record entered last. Matches gather in capi
 * in the order found, and with elimina they are also removed while scanning.
 */
package selrivan.familymeviewer.visita;

import org.folg.gedcom.model.Change;
import org.folg.gedcom.model.EventFact;
import org.folg.gedcom.model.Family;
import org.folg.gedcom.model.Gedcom;
import org.folg.gedcom.model.Header;
import org.folg.gedcom.model.LdsOrdinance;
import org.folg.gedcom.model.Media;
import org.folg.gedcom.model.Name;
import org.folg.gedcom.model.Note;
import org.folg.gedcom.model.NoteContainer;
import org.folg.gedcom.model.NoteRef;
import org.folg.gedcom.model.ParentRelationship;
import org.folg.gedcom.model.Person;
import org.folg.gedcom.model.Repository;
import org.folg.gedcom.model.RepositoryRef;
import org.folg.gedcom.model.Source;
import org.folg.gedcom.model.SourceCitation;
import org.folg.gedcom.model.Visitor;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Finds the references to the shared note with this id: the constructor walks the whole tree.
 * capi holds the records (person, family, media, source...) they sit in. With elimina the
 * references are also taken out of their objects.
 */
public class RiferimentiNota extends Visitor {

    String id;
    boolean elimina;
    /**
     * Record entered last by the walk; nested objects never change it, so their matches count for
     * the record that holds them.
     */
    Object capo;
    public Set<Object> capi = new LinkedHashSet<>();

    /**
     * The whole walk runs here, so capi is already complete when the constructor returns.
     */
    public RiferimentiNota(Gedcom gedcom, String id, boolean elimina) {
        this.id = id;
        this.elimina = elimina;
        gedcom.accept(this);
    }

    /**
     * Uses the iterator's own remove, so a reference can be dropped during the loop; a record with
     * several matching references is added to the set only once.
     */
    boolean esamina(NoteContainer contenitore) {
        Iterator<NoteRef> refs = contenitore.getNoteRefs().iterator();
        while (refs.hasNext()) {
            if (id.equals(refs.next().getRef())) {
                capi.add(capo);
                if (elimina)
                    refs.remove();
            }
        }
        // Returning true lets the walk continue into the object's children.
        return true;
    }

    @Override
    public boolean visit(Header h) { capo = h; return esamina(h); }
    @Override
    public boolean visit(Person p) { capo = p; return esamina(p); }
    @Override
    public boolean visit(Family f) { capo = f; return esamina(f); }
    /**
     * A media without an id is inline, so its references stay with the record that holds it.
     */
    @Override
    public boolean visit(Media m) { if (m.getId() != null) capo = m; return esamina(m); }
    /**
     * Only a note with an id becomes capo; references nested inside a note are then filed under
     * that note.
     */
    @Override
    public boolean visit(Note n) { if (n.getId() != null) capo = n; return true; }
    @Override
    public boolean visit(Source s) { capo = s; return esamina(s); }
    @Override
    public boolean visit(Repository r) { capo = r; return esamina(r); }
    @Override
    public boolean visit(Name n) { return esamina(n); }
    @Override
    public boolean visit(EventFact e) { return esamina(e); }
    @Override
    public boolean visit(LdsOrdinance l) { return esamina(l); }
    @Override
    public boolean visit(SourceCitation c) { return esamina(c); }
    @Override
    public boolean visit(RepositoryRef r) { return esamina(r); }
    @Override
    public boolean visit(Change c) { return esamina(c); }
    @Override
    public boolean visit(ParentRelationship r, boolean padre) { return esamina(r); }
}
