/*
 * Shows one note's detail screen and handles deleting it. impagina fills the screen and stores the
 * note in n; elimina reads n, so it depends on impagina having run first.
 */
package selrivan.familymeviewer.dettaglio;

import selrivan.familymeviewer.Dettaglio;
import selrivan.familymeviewer.GlobalBar;
import selrivan.familymeviewer.Globale;
import selrivan.familymeviewer.Memoria;
import selrivan.familymeviewer.R;
import selrivan.familymeviewer.U;
import selrivan.familymeviewer.visita.RiferimentiNota;

import android.app.Activity;

import org.folg.gedcom.model.Note;

public class Nota extends Dettaglio {
    Note n; // argomento di this

    @Override
    public void impagina() {
        GlobalBar.bEditNote = true;
        n = (Note) casta(Note.class);
        // A note with no id is not shared, and only then is the plain note title set.
        if (n.getId()==null)
            setTitle(R.string.note);
        metti(getString(R.string.text), "Value", true, true);
        mettiEstensioni(n);
        U.cambiamenti(box, n.getChange());
        if (n.getId() != null) { // nota condivisa: ne elenca i riferimenti
            for (Object capo : new RiferimentiNota(Globale.gc, n.getId(), false).capi)
                U.mettiDispensa(box, capo, R.string.written_in);
        } else {
            // A non-shared note lists one reference, the object from Memoria.oggettoCapo(), and
            // only when the launching intent carries a true daQuaderno extra; a missing extra
            // counts as false.
            if (((Activity) box.getContext()).getIntent().getBooleanExtra("daQuaderno",false) )
                U.mettiDispensa(box, Memoria.oggettoCapo(), R.string.written_in);
        }
    }

    @Override
    public void elimina() {
        U.aggiornaDate(U.eliminaNota(n, null));
    }
}
