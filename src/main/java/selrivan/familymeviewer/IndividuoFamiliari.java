/*
 * Builds the family tab for the person selected in Globale: onCreateView looks that person up in
 * the loaded GEDCOM and calls mettiFamiglia once per family where they are a child ("P") and once
 * per family where they are a spouse ("S"). Each call inflates one block showing the family id,
 * member count, marriage and divorce events, the parents and the children. The children's checkbox
 * reads and writes the static GlobalBar.famiglia_sibling, so its state is shared across blocks and
 * fragment instances. The static helpers format one event and count family references.
 */
package selrivan.familymeviewer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Collections;
import java.util.List;

import org.folg.gedcom.model.EventFact;
import org.folg.gedcom.model.Family;
import org.folg.gedcom.model.Person;

public class IndividuoFamiliari extends Fragment {

    /**
     * The displayed person, set in onCreateView before any mettiFamiglia call; every relationship
     * label is computed relative to them.
     */
    Person uno;
    private View vistaFamigliaMain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vistaFamigliaMain = inflater.inflate(R.layout.individuo_scheda, container, false);

        // With no GEDCOM loaded, the empty inflated layout is returned without family blocks.
        if (Globale.gc != null) {
            uno = Globale.gc.getPerson(Globale.individuo);
            for (Family fam : uno.getParentFamilies(Globale.gc))
                mettiFamiglia(fam, "P");

            for (Family fam : uno.getSpouseFamilies(Globale.gc))
                mettiFamiglia(fam, "S");
        }

        return vistaFamigliaMain;
    }


    /**
     * parsSubs is passed to linkaPersonaFull for parents and picks which children counter is
     * shown, while children are always linked with "P".
     */
    void mettiFamiglia(Family fam, String parsSubs) {
        LinearLayout contenuto = vistaFamigliaMain.findViewById(R.id.contenuto_scheda);
        final int count = quantiFamiliari(fam);

        // Families with no husband, wife or child references add no block; e.g. 1 husband, 1 wife
        // and 2 children give count 4, shown in the header.
        if (count > 0) {
            View alveo = LayoutInflater.from(contenuto.getContext()).inflate(R.layout.pezzo_famiglia, contenuto, false);
            contenuto.addView(alveo);

            LinearLayout genitoriData = alveo.findViewById(R.id.famiglia_genitori_data);
            LinearLayout figliData = alveo.findViewById(R.id.famiglia_figli_data);
            LinearLayout figliDataMe = alveo.findViewById(R.id.famiglia_figli_data_me);
            TextView tvFamCount = alveo.findViewById(R.id.famiglia_count);
            CheckBox chFigliCount = alveo.findViewById(R.id.famiglia_figli_count);
            TextView tvFigliCount = alveo.findViewById(R.id.famiglia_figli_count1);

            String matrimoniDivorzi = "";
            {
                // A marriage entry starts without a newline and a divorce entry with one, so a
                // marriage followed by a divorce reads as two entries.
                for (EventFact evf : fam.getEventsFacts()) {
                    if (evf.getTag().equals("MARR"))
                        matrimoniDivorzi += getString(R.string.wedding) + ": " + evento(getContext(), evf);
                    if (evf.getTag().equals("DIV"))
                        matrimoniDivorzi += "\n" + getString(R.string.divorce) + ": " + evento(getContext(), evf);
                }
            }

            tvFamCount.setText(fam.getId() + "(" + getString(R.string.number_members) + "): " + count + "\n"
                    + matrimoniDivorzi
            );

            List<Person> parents;

            parents = fam.getHusbands(Globale.gc);
            // Sorts ascending by the int U.getRodjendan returns, compared by subtraction.
            Collections.sort(parents, (u, h) -> U.getRodjendan(u) - U.getRodjendan(h));
            for (Person x : parents) {
                // A relation code of 0 means no label, so null is passed instead of a string.
                int codiceRelAntenati = U.getRuolo4Persons(x, U.getRelacione4Persons(uno, x));
                U.linkaPersonaFull(genitoriData, x, 2, true,
                        codiceRelAntenati != 0 ? getString(codiceRelAntenati) : null,
                        fam, parsSubs, true
                );
            }
            parents = fam.getWives(Globale.gc);
            Collections.sort(parents, (u, h) -> U.getRodjendan(u) - U.getRodjendan(h));
            for (Person x : parents) {
                int codiceRel = U.getRuolo4Persons(x, U.getRelacione4Persons(uno, x));
                U.linkaPersonaFull(genitoriData, x, 2, true,
                        codiceRel != 0 ? getString(codiceRel) : null,
                        fam, parsSubs, true
                );
            }

            // so counts sisters/daughters, si counts brothers/sons; others go to the second list
            int si = 0, so = 0;
            parents = fam.getChildren(Globale.gc);
            Collections.sort(parents, (u, h) -> U.getRodjendan(u) - U.getRodjendan(h));
            // Every child goes into figliData; only children not labelled sister, daughter,
            // brother or son also go into figliDataMe. E.g. labels sister, brother, none give
            // so=1, si=1, and the unlabelled child appears in both lists.
            for (Person x : parents) {
                int codiceRel = U.getRuolo4Persons(x, U.getRelacione4Persons(uno, x));
                String codiceRelAntenati = (codiceRel != 0 ? getString(codiceRel) : null);
                U.linkaPersonaFull(figliData, x, 2, true, codiceRelAntenati, fam, "P", true);
                // Counting compares localized label strings, so it depends on getString(codiceRel)
                // returning exactly these resources.
                if (contenuto.getContext().getString(R.string.sister).equals(codiceRelAntenati) ||
                        (contenuto.getContext().getString(R.string.daughter).equals(codiceRelAntenati))
                ) so += 1;
                else if (contenuto.getContext().getString(R.string.brother).equals(codiceRelAntenati) ||
                        (contenuto.getContext().getString(R.string.son).equals(codiceRelAntenati))
                )
                    si += 1;
                else {
                    U.linkaPersonaFull(figliDataMe, x, 2, true, codiceRelAntenati, fam, "P", true);
                }
            }
            // Spouse families show the counts as plain text and hide the checkbox; parent families
            // show the checkbox; any other value leaves both views as inflated.
            if (parsSubs.equals(("S"))) {
                tvFigliCount.setText(getString(R.string.son) + " - " + getString(R.string.daughter) + " : " + si + " : " + so);
                tvFigliCount.setVisibility(View.VISIBLE);
                chFigliCount.setVisibility(View.GONE);
            } else if (parsSubs.equals(("P"))) {
                chFigliCount.setText(getString(R.string.sibling) + " - " + si + " : " + so);
                tvFigliCount.setVisibility(View.GONE);
                chFigliCount.setVisibility(View.VISIBLE);
            }
            // Checked before the listener is attached, so no callback fires here; the visibility
            // below is then applied by hand.
            chFigliCount.setChecked(GlobalBar.famiglia_sibling);
            chFigliCount.setOnCheckedChangeListener((compoundButton, b) -> {
                if (b) {
                    figliData.setVisibility(View.VISIBLE);
                    figliDataMe.setVisibility(View.GONE);
                } else {
                    figliData.setVisibility(View.GONE);
                    figliDataMe.setVisibility(View.VISIBLE);
                }
                // Storing the choice makes blocks built later start in the same state; blocks
                // already shown are not updated.
                GlobalBar.famiglia_sibling = b;
            });
            if (GlobalBar.famiglia_sibling) {
                figliData.setVisibility(View.VISIBLE);
                figliDataMe.setVisibility(View.GONE);
            } else {
                figliData.setVisibility(View.GONE);
                figliDataMe.setVisibility(View.VISIBLE);
            }

        }
    }

    ///////////////////////////////////////////
    // Statics ////////////////////////////////
    ///////////////////////////////////////////

    public static String evento(Context co, EventFact ev) {
        // Output is value, date and place, each of the first two followed by a newline; a value of
        // "Y" with a tag prints as an empty line.
        if (ev == null) return null;
        String o = "";
        if (ev.getValue() != null) o += ((ev.getValue().equals("Y") && ev.getTag() != null) ? "" : ev.getValue()) + "\n";
        if (ev.getDate() != null)
            o += GlobalBarDateTime.getFormatDate4String(ev.getDate(), "") + "\n";
        if (ev.getPlace() != null) o += ev.getPlace();

        return o;
    }

    /**
     * Counts references, not resolved persons.
     */
    public static int quantiFamiliari(Family fam) {
        return (fam.getHusbandRefs().size() + fam.getWifeRefs().size() + fam.getChildRefs().size());
    }

    public static int quantiSiblings(Family fam) {
        // Returns -1 for a family with no children.
        return (fam.getChildRefs().size() - 1);
    }
}
