/*
 * Shows the people of the open tree in a RecyclerView, filtered by a search text, sorted by a menu
 * choice, and opens a person's screen when tapped. aggiornaLista rebuilds listaIndividui from
 * Globale.gc, then sorts it and shows the count in the title. The adapter reads that same list, so
 * every rebuild or re-sort is followed by notifyDataSetChanged. The order, search text and scroll
 * position live in GlobalBarTyny under keys made of the mode and the tree name, so albnome must be
 * set before any of them is read.
 */
package selrivan.familymeviewer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.folg.gedcom.model.Family;
import org.folg.gedcom.model.Media;
import org.folg.gedcom.model.Person;

/**
 * The person list of the open tree, which Principe shows in JSON mode. With the extra
 * "getShowPhotoAll" it lists only the people with photos. The sort order, the search text and the
 * position are kept per mode and tree, under the keys "ordine", "posizionefilter", "posizione" and
 * "posizioneid" (a person to show once, set by the birthdays).
 */
public class Anagrafe extends Fragment {
    /**
     * Shared by the adapter and by aggiornaLista and ordinaIndividui; it is replaced rather than
     * cleared on each rebuild.
     */
    List<Person> listaIndividui = new ArrayList<>();
    AdattatoreAnagrafe adattatore;
    RecyclerView riciclatore;
    /** Sort code equal to a menu item id, as in AnagrafeHelp; a negative value reverses it. */
    int ordine;
    /**
     * The tree name from U.getCassettoNome, used as the suffix of every stored key.
     */
    String albnome = "";
    String filtro = "";
    /**
     * Read from the intent extra. It hides the add button, skips people without media and switches
     * to the photo row layout.
     */
    boolean soloFoto;
    /**
     * Computed once per view creation; it decides whether sort code 1 compares ids through
     * U.soloNumeri or as text.
     */
    boolean gliIdsonoNumerici;

    @Nullable
    @Override
    public View onCreateView(final @NonNull LayoutInflater inflater, @Nullable ViewGroup contenitore,
                             @Nullable Bundle stato) {
        final View vista = inflater.inflate(R.layout.ricicla_vista, contenitore, false);
        // With no open tree the bare view is returned, and the adapter and menu are never set up;
        // onResume checks adattatore for this case.
        if (Globale.gc == null)
            return vista;
        albnome = U.getCassettoNome();
        soloFoto = getActivity().getIntent().getBooleanExtra("getShowPhotoAll", false);
        ordine = GlobalBarTyny.getIntTinyDB("ordine" + GlobalBar.mode + albnome);
        filtro = GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB("posizionefilter" + GlobalBar.mode + albnome));
        // Must run before aggiornaLista, because the sort reads it.
        gliIdsonoNumerici = verificaIdNumerici();
        aggiornaLista();
        riciclatore = vista.findViewById(R.id.riciclatore);
        // Only the top, left and right padding change; the bottom keeps the layout's value.
        riciclatore.setPadding(12, 12, 12, riciclatore.getPaddingBottom());
        riciclatore.setAdapter(adattatore = new AdattatoreAnagrafe());
        // a new person on its own
        vista.findViewById(R.id.fabmenualberi).setVisibility(soloFoto ? View.GONE : View.VISIBLE);
        vista.findViewById(R.id.fabmenualberi).setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), EditaIndividuo.class);
            intent.putExtra("idIndividuo", "TIZIO_NUOVO");
            startActivity(intent);
        });
        setHasOptionsMenu(true);
        // the person chosen among the birthdays, once; otherwise the last position
        final String chiaveId = "posizioneid" + GlobalBar.mode + albnome;
        final String idPosizione = GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB(chiaveId));
        int posizione = GlobalBarTyny.getIntTinyDB("posizione" + GlobalBar.mode + albnome);
        if (!idPosizione.isEmpty()) {
            // The id is cleared before the search, so an id that the current filter hides is
            // dropped as well, and the stored position is used.
            GlobalBarTyny.setStringTinyDB(chiaveId, "");
            for (int i = 0; i < listaIndividui.size(); i++)
                if (idPosizione.equals(listaIndividui.get(i).getId()))
                    posizione = i;
        }
        // Position 0 needs no scroll. A stored position past the end is ignored: for example, 7
        // with a filtered list of 5.
        if (posizione > 0 && posizione < listaIndividui.size())
            riciclatore.scrollToPosition(posizione);
        return vista;
    }

    @Override
    public void onResume() {
        super.onResume();
        // shows the changes made in the person screens
        if (adattatore != null && Globale.gc != null) {
            aggiornaLista();
            adattatore.notifyDataSetChanged();
        }
    }

    /** Rebuilds the list from the tree with the current search text and order, and shows the count. */
    void aggiornaLista() {
        // A fresh list each time, so the photo and text filters never stack on an earlier result.
        listaIndividui = new ArrayList<>();
        for (Person individuo : Globale.gc.getPeople()) {
            if (soloFoto && individuo.getAllMedia(Globale.gc).isEmpty())
                continue;
            // The match is case-insensitive against the shown name or the id, and an empty filter
            // keeps everyone.
            if (filtro.isEmpty() || U.epiteto(individuo).toLowerCase().contains(filtro.toLowerCase())
                    || individuo.getId().toLowerCase().contains(filtro.toLowerCase()))
                listaIndividui.add(individuo);
        }
        // Sorting comes before the count is shown; the caller notifies the adapter.
        ordinaIndividui();
        mostraTitolo();
    }

    void mostraTitolo() {
        ((AppCompatActivity) getActivity()).getSupportActionBar()
                .setTitle(getString(soloFoto ? R.string.foto : R.string.persons) + ": " + listaIndividui.size());
    }

    // true if every id contains at least one digit
    boolean verificaIdNumerici() {
        // A digit found jumps to the next person through the label, while an id with no digit, or
        // a null id, gives false. For example, ids I1 and I22 give true, but I1 and X give false.
        // A tree without people gives true.
        esterno:
        for (final Person individuo : Globale.gc.getPeople()) {
            if (individuo.getId() == null)
                return false;
            for (final char car : individuo.getId().toCharArray())
                if (Character.isDigit(car))
                    continue esterno;
            return false;
        }
        return true;
    }

    /** Sorts on the same keys and in the same directions as AnagrafeHelp, kept apart from the persons. */
    void ordinaIndividui() {
        // Keys are built once per person, so the comparator does not recompute them on every
        // comparison. Codes 1 and 0 build no keys.
        final Map<Person, String> chiavi = new HashMap<>();
        for (Person individuo : listaIndividui) {
            // The absolute value picks the key and the sign only the direction. For the birthday
            // order the sign also chooses the filler passed to getRodjDateFromTodayDDMM, and the
            // name is appended to the key.
            switch (Math.abs(ordine)) {
                case 22:
                    chiavi.put(individuo, AnagrafeHelp.getNome(individuo));
                    break;
                case 2:
                    chiavi.put(individuo, AnagrafeHelp.getSurname(individuo));
                    break;
                case 3:
                    chiavi.put(individuo, U.getDatumRodjYYYYMMDD(individuo));
                    break;
                case 13:
                    chiavi.put(individuo, U.getYearYYYYMMDD(individuo));
                    break;
                case 14:
                    chiavi.put(individuo, U.getRodjDateFromTodayDDMM(individuo, ordine > 0 ? "0000" : "9999")
                            + AnagrafeHelp.getNome(individuo));
                    break;
            }
        }
        listaIndividui.sort((p1, p2) -> {
            switch (ordine) {
                // The direction flag of getSortNumber is not uniform: 3, 2 and 22 pass true when
                // positive, while 13 and 14 pass true only when negative.
                case 3: case -14: case -13: case 2: case 22:
                    return U.getSortNumber(chiavi.get(p1), chiavi.get(p2), true);
                case -3: case 14: case 13: case -2: case -22:
                    return U.getSortNumber(chiavi.get(p1), chiavi.get(p2), false);
                case 1:
                    // Numeric ids compare by the difference of their U.soloNumeri values;
                    // otherwise the ids are compared as case-insensitive text.
                    return gliIdsonoNumerici ? U.soloNumeri(p1.getId()) - U.soloNumeri(p2.getId())
                            : p1.getId().compareToIgnoreCase(p2.getId());
                case -1:
                    return gliIdsonoNumerici ? U.soloNumeri(p2.getId()) - U.soloNumeri(p1.getId())
                            : p2.getId().compareToIgnoreCase(p1.getId());
            }
            // For code 0, meaning nothing is stored yet, and for unknown codes, every pair is
            // equal, and the stable sort keeps the list in tree order.
            return 0;
        });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // A disabled header with item id 0, which onOptionsItemSelected passes to the default
        // handling.
        menu.add(R.string.order_by).setEnabled(false);
        // Each item id is the sort code that is stored in ordine.
        menu.add(0, 1, 0, R.string.id);
        menu.add(0, 22, 0, R.string.name);
        menu.add(0, 2, 0, R.string.surname);
        menu.add(0, 3, 0, R.string.birth_date);
        menu.add(0, 13, 0, R.string.age);
        menu.add(0, 14, 0, R.string.birthday);
        inflater.inflate(R.menu.cerca, menu);
        final MenuItem voceCerca = menu.findItem(R.id.ricerca);
        final SearchView vistaCerca = (SearchView) voceCerca.getActionView();
        // The query is restored before the listener is attached, so restoring it does not store
        // the text again or rebuild the list.
        if (!filtro.isEmpty()) {
            voceCerca.expandActionView();
            vistaCerca.setQuery(filtro, false);
        }
        vistaCerca.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String nuovoTesto) {
                // Every keystroke stores the text, then rebuilds and redraws the whole list.
                filtro = nuovoTesto.trim();
                GlobalBarTyny.setStringTinyDB("posizionefilter" + GlobalBar.mode + albnome, filtro);
                aggiornaLista();
                adattatore.notifyDataSetChanged();
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String testo) {
                vistaCerca.clearFocus();
                // Returning false leaves the submit to the SearchView's default handling.
                return false;
            }
        });
    }

    /** Choosing the current order again reverses it. */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem voce) {
        int idVoce = voce.getItemId();
        // Any item other than the six sort codes, such as the search item, goes to the default
        // handling.
        if (idVoce != 1 && idVoce != 22 && idVoce != 2 && idVoce != 3 && idVoce != 13 && idVoce != 14)
            return super.onOptionsItemSelected(voce);
        // Example: with ordine 2, tapping surname gives -2, tapping it again gives 2, and tapping
        // name gives 22.
        ordine = (ordine == idVoce) ? -idVoce : idVoce;
        GlobalBarTyny.setIntTinyDB("ordine" + GlobalBar.mode + albnome, ordine);
        ordinaIndividui();
        adattatore.notifyDataSetChanged();
        return true;
    }

    /** Opens the person screen of the tapped person, from the tree. */
    void apriIndividuo(String id, int posizione) {
        // The tapped position is saved so that coming back to the list scrolls there.
        GlobalBarTyny.setIntTinyDB("posizione" + GlobalBar.mode + albnome, posizione);
        Person individuo = Globale.gc.getPerson(id);
        Memoria.setPrimo(individuo);
        Globale.individuo = id;
        startActivity(new Intent(getContext(), Individuo.class));
    }

    class GestoreIndividuo extends RecyclerView.ViewHolder {
        View vista;

        GestoreIndividuo(final View vistaIndividuo) {
            super(vistaIndividuo);
            vista = vistaIndividuo;
            // The person id comes from the tag set in onBindViewHolder, so the click does not look
            // up the list.
            vistaIndividuo.setOnClickListener(v -> apriIndividuo((String) v.getTag(), getAdapterPosition()));
        }
    }

    class AdattatoreAnagrafe extends RecyclerView.Adapter<GestoreIndividuo> {
        @NonNull
        @Override
        public GestoreIndividuo onCreateViewHolder(final @NonNull ViewGroup genitore, int tipo) {
            final View vista = LayoutInflater.from(genitore.getContext())
                    .inflate(soloFoto ? R.layout.pezzo_individuo_photoall : R.layout.pezzo_individuo, genitore, false);
            return new GestoreIndividuo(vista);
        }

        @Override
        public void onBindViewHolder(final @NonNull GestoreIndividuo gestore, int pos) {
            final Person individuo = listaIndividui.get(pos);
            final View vista = gestore.vista;
            TextView vistaTesto = vista.findViewById(R.id.indi_ruolo);
            vistaTesto.setText(individuo.getId());
            vistaTesto = vista.findViewById(R.id.indi_nome);
            final String nomeCognome = U.epiteto(individuo);
            vistaTesto.setText(nomeCognome);
            vistaTesto.setVisibility(nomeCognome.isEmpty() ? View.GONE : View.VISIBLE);
            vistaTesto = vista.findViewById(R.id.indi_titolo);
            final String titolo = U.titolo(individuo);
            vistaTesto.setText(titolo);
            vistaTesto.setVisibility(titolo.isEmpty() ? View.GONE : View.VISIBLE);
            vista.findViewById(R.id.indi_carta).setBackgroundResource(U.sfondo(individuo));
            U.dettagliFull(individuo, vista.findViewById(R.id.indi_dettagli));
            U.unaFoto(Globale.gc, individuo, vista.findViewById(R.id.indi_foto));
            vista.findViewById(R.id.indi_lutto).setVisibility(U.morto(individuo) ? View.VISIBLE : View.GONE);
            vista.setTag(individuo.getId());
            // The listener is set again on each bind, so a recycled row opens the first photo of
            // the person it now shows.
            if (soloFoto) {
                // the first photo, shown whole on a tap
                final List<Media> foto = individuo.getAllMedia(Globale.gc);
                vista.findViewById(R.id.indi_foto).setOnClickListener(v ->
                        U.showPhoto(getActivity(), foto.get(0), foto.get(0).getFile()));
            }
        }

        @Override
        public int getItemCount() {
            return listaIndividui.size();
        }
    }

    /** Takes the person out of the child lists of its parent families and drops its links to them. */
    public static void scollegaParentFamilies(String id) {
        // Removes every child reference equal to id from each family listed as the person's
        // parents, then clears the person's own parent links so both sides agree. Spouse links are
        // left untouched.
        Person individuo = Globale.gc.getPerson(id);
        for (Family famiglia : individuo.getParentFamilies(Globale.gc))
            famiglia.getChildRefs().removeIf(figlio -> id.equals(figlio.getRef()));
        individuo.setParentFamilyRefs(null);
    }
}
