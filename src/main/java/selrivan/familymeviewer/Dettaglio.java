package selrivan.familymeviewer;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.folg.gedcom.model.ExtensionContainer;
import org.folg.gedcom.model.GedcomTag;
import org.folg.gedcom.parser.ModelParser;

/**
 * The screen of one object of the tree (layout dettaglio), the one opened last in Memoria. A
 * subclass lays it out in box with metti; a tap on an editable row edits it, the button saves, and
 * the menu deletes the object.
 */
public abstract class Dettaglio extends BaseActivity {
    public LinearLayout box;
    Object oggetto;
    View bottone;
    // the rows being edited: property, field
    List<Object[]> modifiche = new ArrayList<>();

    public abstract void impagina();

    public abstract void elimina();

    @Override
    protected void onCreate(Bundle stato) {
        super.onCreate(stato);
        setContentView(R.layout.dettaglio);
        box = findViewById(R.id.dettaglio_scatola);
        oggetto = Memoria.getOggetto();
        if (oggetto == null) {
            finish();
            return;
        }
        bottone = findViewById(R.id.fab);
        bottone.setVisibility(View.GONE);
        bottone.setOnClickListener(v -> salva());
        impagina();
    }

    /** The object of this screen as the given class. */
    public Object casta(Class<?> classe) {
        return classe.cast(oggetto);
    }

    /**
     * A row with the title and the value of the property, read by reflection with get+property.
     * multiLinea lets the value take several lines; modificabile lets a tap edit it, and the
     * button then writes it with set+property.
     */
    public void metti(String titolo, String proprieta, boolean multiLinea, boolean modificabile) {
        String testo;
        try {
            testo = (String) oggetto.getClass().getMethod("get" + proprieta).invoke(oggetto);
        } catch (Exception e) {
            testo = null;
        }
        View pezzo = LayoutInflater.from(box.getContext()).inflate(R.layout.pezzo_fatto, box, false);
        box.addView(pezzo);
        ((TextView) pezzo.findViewById(R.id.fatto_titolo)).setText(titolo);
        final TextView vistaTesto = pezzo.findViewById(R.id.fatto_testo);
        vistaTesto.setText(testo);
        final EditText campo = pezzo.findViewById(R.id.fatto_edita);
        if (!multiLinea)
            campo.setInputType(InputType.TYPE_CLASS_TEXT);
        campo.setVisibility(View.GONE);
        pezzo.findViewById(R.id.fatto_edita1).setVisibility(View.GONE);
        if (!modificabile)
            return;
        final String valore = testo;
        pezzo.setOnClickListener(v -> {
            if (campo.getVisibility() == View.VISIBLE)
                return;
            vistaTesto.setVisibility(View.GONE);
            campo.setText(valore);
            campo.setVisibility(View.VISIBLE);
            campo.requestFocus();
            modifiche.add(new Object[]{proprieta, campo});
            bottone.setVisibility(View.VISIBLE);
        });
    }

    /** Writes the edited rows into the object, saves the tree and lays the screen out again. */
    void salva() {
        for (Object[] modifica : modifiche) {
            String testo = ((EditText) modifica[1]).getText().toString().trim();
            try {
                oggetto.getClass().getMethod("set" + modifica[0], String.class).invoke(oggetto, testo.isEmpty() ? null : testo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        modifiche.clear();
        U.salvaJson(true, Memoria.oggettoCapo());
        bottone.setVisibility(View.GONE);
        box.removeAllViews();
        impagina();
    }

    /** A row for each tag of the object that the GEDCOM model does not know. */
    @SuppressWarnings("unchecked")
    public void mettiEstensioni(Object oggetto) {
        if (!(oggetto instanceof ExtensionContainer))
            return;
        List<GedcomTag> altri = (List<GedcomTag>) ((ExtensionContainer) oggetto).getExtension(ModelParser.MORE_TAGS_EXTENSION_KEY);
        if (altri == null)
            return;
        for (GedcomTag tag : altri) {
            View pezzo = LayoutInflater.from(box.getContext()).inflate(R.layout.pezzo_fatto, box, false);
            box.addView(pezzo);
            ((TextView) pezzo.findViewById(R.id.fatto_titolo)).setText(tag.getTag());
            ((TextView) pezzo.findViewById(R.id.fatto_testo)).setText(testoTag(tag, ""));
            pezzo.findViewById(R.id.fatto_edita).setVisibility(View.GONE);
            pezzo.findViewById(R.id.fatto_edita1).setVisibility(View.GONE);
        }
    }

    // the value, then each sub-tag on its own line, indented
    static String testoTag(GedcomTag tag, String rientro) {
        String testo = tag.getValue() != null ? tag.getValue() : tag.getRef() != null ? tag.getRef() : "";
        for (GedcomTag figlio : tag.getChildren())
            testo += "\n" + rientro + figlio.getTag() + " " + testoTag(figlio, rientro + "  ");
        return testo;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 0, 0, R.string.delete);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem voce) {
        if (voce.getItemId() != 0)
            return super.onOptionsItemSelected(voce);
        elimina();
        U.salvaJson(true);
        Memoria.annullaIstanze(oggetto);
        finish();
        return true;
    }
}
