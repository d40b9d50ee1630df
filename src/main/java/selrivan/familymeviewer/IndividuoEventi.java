/*
 * Builds the events tab of the person whose id is in Globale.individuo, taken from the open tree
 * Globale.gc. It adds one row for each name, each event or fact and each note, then the box of the
 * last change. Each row is inflated and filled by metti, and events take their heading from
 * titolo. Tapping a note puts the person and then the note into Memoria before opening Nota. The
 * static aggiornaRuoliConiugali moves a person's spouse references between husbands and wives to
 * match the recorded sex.
 */
package selrivan.familymeviewer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Iterator;
import java.util.List;

import org.folg.gedcom.model.EventFact;
import org.folg.gedcom.model.Family;
import org.folg.gedcom.model.Name;
import org.folg.gedcom.model.Note;
import org.folg.gedcom.model.Person;
import org.folg.gedcom.model.Source;
import org.folg.gedcom.model.SourceCitation;
import org.folg.gedcom.model.SpouseRef;

import selrivan.familymeviewer.dettaglio.Nota;

/**
 * The events tab of the person screen: one row for each name, each event or fact and each note
 * of Globale.individuo. A tap on a note opens it.
 */
public class IndividuoEventi extends Fragment {

    Person uno;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.individuo_scheda, container, false);
        // Without an open tree, or when the id matches no person, the bare layout is returned with
        // no rows.
        if (Globale.gc == null)
            return vista;
        uno = Globale.gc.getPerson(Globale.individuo);
        if (uno == null)
            return vista;
        LinearLayout scatola = vista.findViewById(R.id.contenuto_scheda);
        for (Name nome : uno.getNames()) {
            String titolo = getString(R.string.name);
            if (nome.getType() != null && !nome.getType().isEmpty())
                titolo += " (" + nome.getType() + ")";
            metti(scatola, titolo, U.nomeCognome(nome), nome.getNickname(), nome.getSourceCitations());
        }
        for (EventFact fatto : uno.getEventsFacts()) {
            String testo;
            // Only the exact values "M" and "F" get a sex label, so "m" or "X" reads as unknown.
            if ("SEX".equals(fatto.getTag()))
                testo = getString("M".equals(fatto.getValue()) ? R.string.male : "F".equals(fatto.getValue()) ? R.string.female : R.string.unknown);
            else
                testo = GlobalBarEmpty.okStr(IndividuoFamiliari.evento(getContext(), fatto));
            // Type wins over cause, so an event that has both shows only its type.
            String altro = fatto.getType() != null ? fatto.getType() : fatto.getCause();
            metti(scatola, titolo(fatto), testo, altro, fatto.getSourceCitations());
        }
        for (Note nota : uno.getAllNotes(Globale.gc)) {
            View pezzo = metti(scatola, getString(R.string.note), nota.getValue(), null, nota.getSourceCitations());
            pezzo.setOnClickListener(v -> {
                // setPrimo clears the chain before the note is added, so the note is the last
                // object and the Nota screen reads it back with getOggetto.
                Memoria.setPrimo(uno);
                Memoria.aggiungi(nota);
                startActivity(new Intent(getContext(), Nota.class));
            });
        }
        U.cambiamenti(scatola, uno.getChange());
        return vista;
    }

    View metti(LinearLayout scatola, String titolo, String testo, String altro, List<SourceCitation> citazioni) {
        View pezzo = LayoutInflater.from(scatola.getContext()).inflate(R.layout.individuo_eventi_pezzo, scatola, false);
        // The row is inflated with attachToRoot false and then added here, so rows keep the order
        // in which metti is called.
        scatola.addView(pezzo);
        ((TextView) pezzo.findViewById(R.id.evento_titolo)).setText(titolo);
        ((TextView) pezzo.findViewById(R.id.evento_testo)).setText(testo);
        // The extra line becomes visible only when there is text for it.
        if (altro != null && !altro.isEmpty()) {
            TextView vistaAltro = pezzo.findViewById(R.id.evento_altro);
            vistaAltro.setText(altro);
            vistaAltro.setVisibility(View.VISIBLE);
        }
        String fonti = "";
        for (SourceCitation citazione : citazioni) {
            Source fonte = citazione.getSource(Globale.gc);
            // A source's title is preferred over the citation's own text, and a citation with
            // neither adds nothing. For example, two citations titled "A" and "B" show as "A\nB".
            String nome = fonte != null && fonte.getTitle() != null ? fonte.getTitle() : citazione.getTextOrValue();
            if (nome != null)
                fonti += (fonti.isEmpty() ? "" : "\n") + nome;
        }
        if (!fonti.isEmpty()) {
            TextView vistaFonti = pezzo.findViewById(R.id.evento_fonti);
            vistaFonti.setText(fonti);
            vistaFonti.setVisibility(View.VISIBLE);
        }
        return pezzo;
    }

    String titolo(EventFact fatto) {
        switch (GlobalBarEmpty.okStr(fatto.getTag())) {
            case "SEX": return getString(R.string.sex);
            case "BIRT": return getString(R.string.birth);
            case "BAPM": return getString(R.string.baptism);
            case "RESI": return getString(R.string.residence);
            case "DEAT": return getString(R.string.death);
            case "BURI": return getString(R.string.burial);
        }
        // Tags without a label of their own fall back to the library's display type.
        return fatto.getDisplayType();
    }

    /**
     * After a change of sex, moves the person's SpouseRef to the husbands (1) or the wives (2) of
     * each of its spouse families. An unknown sex leaves them where they are.
     */
    public static void aggiornaRuoliConiugali(Person p) {
        int sesso = U.sesso(p);
        // Unknown sex (0) leaves the family lists untouched.
        if (sesso != 1 && sesso != 2)
            return;
        for (Family famiglia : p.getSpouseFamilies(Globale.gc)) {
            // A man is searched for among the wives and a woman among the husbands. A match is
            // removed through the iterator and added to the other list, so the list being walked
            // changes only through that iterator.
            Iterator<SpouseRef> riferimenti = (sesso == 1 ? famiglia.getWifeRefs() : famiglia.getHusbandRefs()).iterator();
            while (riferimenti.hasNext()) {
                SpouseRef riferimento = riferimenti.next();
                if (p.getId().equals(riferimento.getRef())) {
                    riferimenti.remove();
                    if (sesso == 1)
                        famiglia.addHusband(riferimento);
                    else
                        famiglia.addWife(riferimento);
                }
            }
        }
    }
}
