/*
 * Shows a pick list of persons and returns the tapped person's id to the calling activity as
 * "idParente" with RESULT_OK. The list comes from U.getListaFatherMother, fed by three intent
 * extras: a root id, an optional polarity and an id to leave out. The sort code in ordine is read
 * from GlobalBarTyny under a key made of "ordine", GlobalBar.mode and the tree name, and is
 * written back whenever a sort menu item is picked. onCreateView does not sort, so the list keeps
 * the order it was built in until a sort item is picked or a search publishes results. A search
 * rebuilds the full list off the UI thread, filters it, and re-sorts it before the adapter is
 * refreshed.
 */
package selrivan.familymeviewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.folg.gedcom.model.Person;

public class AnagrafeHelp extends Fragment {
    /**
     * Rows shown by the adapter. publishResults replaces the whole list, and ordinaIndividui sorts
     * it in place.
     */
    private List<Person> listaIndividui;

    private AdattatoreAnagrafe adattatore;
    /**
     * Sort code: 1 id, 22 name, 2 surname, 3 birth date, 13 age, 14 birthday, and the negative of
     * each for the other direction. Any other value makes every pair compare equal, so the stable
     * sort keeps the current order.
     */
    private int ordine;
    /**
     * Tree name from U.getCassettoNome. It is part of the keys for the saved order and position,
     * so each tree and mode keeps its own values.
     */
    private String albnome = "";
    /**
     * Set once in onCreateView from verificaIdNumerici. Only codes 1 and -1 read it, to choose
     * between comparing ids by U.soloNumeri or as text.
     */
    private boolean gliIdsonoNumerici;

    @Nullable
    @Override
    public View onCreateView(final @NonNull LayoutInflater inflater, @Nullable ViewGroup contenitore,
                             @Nullable Bundle stato) {
        final View vista = inflater.inflate(R.layout.ricicla_vista_help, contenitore, false);

        // With no tree loaded, the bare layout is returned and no adapter is set, so the list and
        // adapter fields stay null.
        if (Globale.gc == null)
            return vista;

        albnome = U.getCassettoNome();
        ordine = GlobalBarTyny.getIntTinyDB("ordine"+GlobalBar.mode+albnome);
        final String idIndividuoRadice = GlobalBarEmpty.okStr(getActivity().getIntent().getStringExtra("idIndividuo"));
        final String idIndividuoCancella = GlobalBarEmpty.okStr(getActivity().getIntent().getStringExtra("idIndividuo4bad"));
        final String idIndividuoPolarita = GlobalBarEmpty.okStr(getActivity().getIntent().getStringExtra("idPol"));
        // without an explicit polarity, 2 (female) gives "F", anything else "M"
        final String polaritaIde = idIndividuoPolarita!=null ? idIndividuoPolarita : (U.sesso(Globale.gc.getPerson(idIndividuoRadice))!= 2 ? "M" : "F");
        // performFiltering repeats these same extras and the same polarity rule, so every search
        // starts from this exact list.
        listaIndividui = U.getListaFatherMother(idIndividuoRadice, polaritaIde, idIndividuoCancella);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.persons)+": "+listaIndividui.size());
        // An empty list also shows its count in a long toast.
        if (listaIndividui.size() == 0)
            Toast.makeText(getActivity(),getString(R.string.persons)+": "+listaIndividui.size(),Toast.LENGTH_LONG).show();
        // The sort and search menu appears only when there are at least two persons to order or
        // filter.
        if (listaIndividui.size() > 1)
            setHasOptionsMenu(true);

        final RecyclerView riciclatore = vista.findViewById(R.id.riciclatore);
        // Left, top and right padding become 12 pixels; the bottom padding is kept from the
        // layout.
        riciclatore.setPadding(12, 12, 12, riciclatore.getPaddingBottom());
        riciclatore.setAdapter(adattatore = new AdattatoreAnagrafe());
        // No sort runs here, so this flag is first used by the next sort from the menu or a
        // search.
        gliIdsonoNumerici = verificaIdNumerici();

        return vista;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // true if every id contains at least one digit
    boolean verificaIdNumerici() {
        // The label lets a found digit jump straight to the next person. Every person in the tree
        // is checked, not only the listed ones: ids I1 and I2 give true, I1 and X give false, any
        // null id gives false, and an empty tree gives true.
        esterno:
        for (final Person individuo : Globale.gc.getPeople()) {
            if (individuo.getId() == null)
                return false;
            for (final char car : individuo.getId().toCharArray())
                if ( Character.isDigit(car) )
                    continue esterno;
            return false;
        }
        return true;
    }

    /**
     * Works in two passes. First a sort key for the current order is made for each listed person,
     * kept apart from the person, then the list is sorted on that key. Codes 1 and -1 skip the
     * first pass and compare ids directly. Any exception is swallowed, leaving the list unsorted.
     */
    void ordinaIndividui() {
        try {
            // Keys are built once per person, so each of the many comparisons is a map lookup
            // rather than a fresh name or date computation.
            final Map<Person, String> chiavi = new HashMap<>();
            if (listaIndividui.size() > 0) {
                final Iterator<Person> iterator = listaIndividui.iterator();
                switch (ordine) {
                    case 22:
                    case -22:
                        iterator.forEachRemaining(individuo -> {
                            chiavi.put(individuo, getNome(individuo));
                        });
                        break;
                    case 2:
                    case -2:
                        iterator.forEachRemaining(individuo -> {
                            chiavi.put(individuo, getSurname(individuo));
                        });
                        break;
                    case 3:
                    case -3:
                        iterator.forEachRemaining(individuo -> {
                            chiavi.put(individuo, U.getDatumRodjYYYYMMDD(individuo));
                        });
                        break;
                    case 13:
                    case -13:
                        iterator.forEachRemaining(individuo -> {
                            chiavi.put(individuo, U.getYearYYYYMMDD(individuo));
                        });
                        break;
                    // The two birthday codes pass different fill strings to
                    // U.getRodjDateFromTodayDDMM and append the name, so people with equal date
                    // parts fall back to name order.
                    case 14: // compleanno
                        iterator.forEachRemaining(individuo -> {
                            chiavi.put(individuo, U.getRodjDateFromTodayDDMM(individuo, "0000") + getNome(individuo));
                        });
                        break;
                    case -14: // negativo compleanno
                        iterator.forEachRemaining(individuo -> {
                            chiavi.put(individuo, U.getRodjDateFromTodayDDMM(individuo, "9999") + getNome(individuo));
                        });
                        break;
                }
            }

            // Direction flag per code: 3, -14, -13, 2 and 22 pass true; -3, 14, 13, -2 and -22
            // pass false. Each pair of opposite codes therefore passes opposite flags.
            Collections.sort(listaIndividui, (p1, p2) -> {
                switch (ordine) {
                    case 3:
                    case -14:
                        return U.getSortNumber(chiavi.get(p1), chiavi.get(p2), true);// datanascita, compleanno
                    case -3:
                    case 14:
                        return U.getSortNumber(chiavi.get(p1), chiavi.get(p2), false);// datanascita, compleanno
                    case 13:
                        return U.getSortNumber(chiavi.get(p1), chiavi.get(p2), false);
                    case -13:
                        return U.getSortNumber(chiavi.get(p1), chiavi.get(p2), true);
                    case 2:
                        return U.getSortNumber(chiavi.get(p1), chiavi.get(p2), true);// cognome
                    case -2:
                        return U.getSortNumber(chiavi.get(p1), chiavi.get(p2), false);// cognome
                    case 22:
                        return U.getSortNumber(chiavi.get(p1), chiavi.get(p2), true);// nome
                    case -22:
                        return U.getSortNumber(chiavi.get(p1), chiavi.get(p2), false);// nome
                    case 1:
                        // The numeric branch uses the difference of U.soloNumeri values. Text
                        // comparison ignoring case would put "I10" before "I2".
                        if (gliIdsonoNumerici)
                            return U.soloNumeri(p1.getId()) - U.soloNumeri(p2.getId());
                        else
                            return p1.getId().compareToIgnoreCase(p2.getId()); // identità
                    case -1:
                        if (gliIdsonoNumerici)
                            return U.soloNumeri(p2.getId()) - U.soloNumeri(p1.getId());
                        else
                            return p2.getId().compareToIgnoreCase(p1.getId()); // -identità
                }
                return 0;
            });
            // Reached only when the sort did not throw, including sorts started by a search.
            U.salvaJson(true);
        }
        catch (Exception e) { e.getMessage(); }
    }

    /**
     * Takes the display value of the first name record and removes every slash-delimited part,
     * then trims. For example, "John /Smith/" becomes "John ". After trimming it is "John". A null
     * person or one with no names gives "".
     */
    static String getNome(final Person individuo) {
        if (individuo == null || individuo.getNames().size()<=0)
            return "";
        String nome = individuo.getNames().get(0).getDisplayValue().replaceAll("/.*?/", "");
        return nome.trim();
    }

    /**
     * Returns the trimmed married name of the first name record when it has non-blank text,
     * otherwise U.cognome. A null person or one with no names gives "".
     */
    static String getSurname( final Person individuo) {
        if (individuo==null || individuo.getNames().size()<=0)
            return "";
        final String cognomeSposato = individuo.getNames().get(0).getMarriedName();
        if (cognomeSposato == null || cognomeSposato.trim().isEmpty())
            return U.cognome(individuo);
        return cognomeSposato.trim();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        // A disabled item that serves as a heading. Each sort item's id equals its positive sort
        // code, so onOptionsItemSelected passes the id straight on.
        menu.add(R.string.order_by).setEnabled(false);
        menu.add(0, 1, 0,   R.string.id);
        menu.add(0, 22, 0,  R.string.name);
        menu.add(0, 2, 0,   R.string.surname);
        menu.add(0, 3, 0,   R.string.birth_date);
        menu.add(0, 13, 0,  R.string.age);
        menu.add(0, 14, 0,  R.string.birthday);

        inflater.inflate(R.menu.cerca, menu);

        final SearchView vistaCerca = (SearchView) menu.findItem(R.id.ricerca).getActionView();
        vistaCerca.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String nuovoTesto) {
                // Each keystroke runs the adapter's filter, which rebuilds, filters and re-sorts
                // the list.
                adattatore.getFilter().filter(nuovoTesto);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String testo) {
                vistaCerca.clearFocus();
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem voce) {
        int idVoce = voce.getItemId();
        // only the sort items; search and home are left to their own handlers
        if (idVoce != 1 && idVoce != 22 && idVoce != 2 && idVoce != 3 && idVoce != 13 && idVoce != 14)
            return super.onOptionsItemSelected(voce);
        return cambiaOrdine(idVoce,0);
    }

    /**
     * Picking the current code again makes it negative; picking it while negative, or picking
     * another code, sets the positive code. With ordine 2, surname gives -2 and then 2 again. An
     * id of 0 or less resets to 3 only when zero is 0; onOptionsItemSelected passes positive ids
     * only. The code is then saved, applied and the rows redrawn.
     */
    private boolean cambiaOrdine(int idVoce, int zero) {
        if (idVoce > 0) {
            if (ordine == idVoce)
                ordine = -idVoce;
            else
                ordine = idVoce;
        } else {
            if (zero == 0)
                ordine = 3;
        }
        GlobalBarTyny.setIntTinyDB("ordine"+GlobalBar.mode+albnome, ordine);
        ordinaIndividui();
        adattatore.notifyDataSetChanged();
        return true;
    }

    /**
     * No context menu items are added, and any selected item is reported as handled.
     */
    @Override
    public void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View vista, @Nullable ContextMenu.ContextMenuInfo infoMenu) { }

    @Override
    public boolean onContextItemSelected(MenuItem voce) { return true; }


    /**
     * Row holder. onClick reads the person id that onBindViewHolder stored in the row's tag.
     */
    class GestoreIndividuo extends RecyclerView.ViewHolder implements View.OnClickListener {
        View vista;

        GestoreIndividuo(final View vistaIndividuo) {
            super(vistaIndividuo);
            vista = vistaIndividuo;
            vistaIndividuo.setOnClickListener(this);
        }

        @Override
        public void onClick(final View vistaIndividuo) {
            // The id is read from the tag, not the adapter position, so the click returns the
            // person last bound to this row.
            final Person individuo = Globale.gc.getPerson((String) vistaIndividuo.getTag());
            // The starting intent is reused as the result, so its original extras travel back
            // along with idParente.
            final Intent intent = getActivity().getIntent();
            intent.putExtra("idParente", individuo.getId());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    public class AdattatoreAnagrafe extends RecyclerView.Adapter<GestoreIndividuo> implements Filterable {
        @NonNull
        @Override
        public GestoreIndividuo onCreateViewHolder(final @NonNull ViewGroup genitore, int indice) {
            final View vista = LayoutInflater.from(genitore.getContext()).inflate(R.layout.pezzo_individuo, genitore, false);
            registerForContextMenu(vista);
            return new GestoreIndividuo(vista);
        }

        @Override
        public void onBindViewHolder(final @NonNull GestoreIndividuo anagrafe, int pos) {
            // Every bind overwrites this key per mode and tree, so it holds the position of the
            // most recently bound row.
            GlobalBarTyny.setIntTinyDB("posizione"+GlobalBar.mode+albnome, pos);
            final Person individuo = listaIndividui.get(pos);
            final View vista = anagrafe.vista;
            final String idIndividuo = individuo.getId();
            // id
            TextView vistaTesto = vista.findViewById(R.id.indi_ruolo);
            vistaTesto.setText(idIndividuo);
            vistaTesto.setVisibility(View.VISIBLE);
            // nome cognome
            vistaTesto = vista.findViewById(R.id.indi_nome);
            final String nomeCognome = U.epiteto(individuo);
            vistaTesto.setText(nomeCognome);
            // The name line is hidden only when the name is empty and the id is not null. A person
            // with an id but no name shows the id alone.
            vistaTesto.setVisibility(nomeCognome.isEmpty() && idIndividuo!=null ? View.GONE : View.VISIBLE);
            // annotazione titolo
            vistaTesto = vista.findViewById(R.id.indi_titolo);
            final String titolo = U.titolo(individuo);
            if (titolo.isEmpty())
                vistaTesto.setVisibility(View.GONE);
            else {
                vistaTesto.setText(titolo);
                vistaTesto.setVisibility(View.VISIBLE);
            }
            // sfondo
            int idRisorsa;
            // U.sesso 1 selects the male card, 2 the female card, and any other value the neutral
            // card.
            switch (U.sesso(individuo)) {
                case 1:
                    idRisorsa = R.drawable.casella_maschio;
                    break;
                case 2:
                    idRisorsa = R.drawable.casella_femmina;
                    break;
                default:
                    idRisorsa = R.drawable.casella_neutro;
            }
            vista.findViewById(R.id.indi_carta).setBackgroundResource(idRisorsa);
            // dettagli
            U.dettagliFull(individuo, vista.findViewById(R.id.indi_dettagli));
            // foto
            U.unaFoto(Globale.gc, individuo, vista.findViewById(R.id.indi_foto));
            // lutto
            vista.findViewById(R.id.indi_lutto).setVisibility(U.morto(individuo) ? View.VISIBLE : View.GONE);
            // tag per azione successiva
            vista.setTag(individuo.getId());
            // individuo corrente, se non ancora impostato
            if ((Globale.individuo == null) || Globale.individuo.isEmpty())
                Globale.individuo = individuo.getId();
        }

        @Override
        public Filter getFilter() {
            // A new Filter is made per call. performFiltering runs off the UI thread and
            // publishResults runs on it.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(final CharSequence testo) {
                    final String cerca = testo.toString();
                    final String idIndividuoRadice = GlobalBarEmpty.okStr(getActivity().getIntent().getStringExtra("idIndividuo"));
                    final String idIndividuoCancella = GlobalBarEmpty.okStr(getActivity().getIntent().getStringExtra("idIndividuo4bad"));
                    final String idIndividuoPolarita = GlobalBarEmpty.okStr(getActivity().getIntent().getStringExtra("idPol"));
                    final String polaritaIde = idIndividuoPolarita != null ? idIndividuoPolarita : (U.sesso(Globale.gc.getPerson(idIndividuoRadice)) != 2 ? "M" : "F");
                    // The list is rebuilt from the intent extras on every query. Each search
                    // therefore filters the full set, not the previous result. It is built apart
                    // from the shown list, which only publishResults replaces, on the UI thread.
                    List<Person> lista = U.getListaFatherMother(idIndividuoRadice, polaritaIde, idIndividuoCancella);

                    if (!cerca.isEmpty()) {
                        // The HashSet drops duplicates and also the list order; publishResults
                        // sorts the result again.
                        final Set<Person> risultati = new HashSet<>();
                        for (final Person individuo : lista) {
                            // The match ignores case against either the U.epiteto text or the id.
                            // For example, "sm" matches a name containing "Smith" or an id
                            // containing "SM".
                            if ( U.epiteto(individuo).toLowerCase().contains(cerca.toLowerCase()) || individuo.getId().toLowerCase().contains(cerca.toLowerCase()) )
                                risultati.add(individuo);
                        }
                        lista = new ArrayList<>(risultati);
                    }
                    final FilterResults risultatiFiltrati = new FilterResults();
                    risultatiFiltrati.values = lista;
                    return risultatiFiltrati;
                }
                @Override
                protected void publishResults(final CharSequence testo, final FilterResults risultatiFiltrati) {
                    // A null result keeps the previous list. Either way, the list is re-sorted
                    // with the current code and the rows redrawn.
                    if (risultatiFiltrati.values != null)
                        listaIndividui = (List<Person>) risultatiFiltrati.values;
                    ordinaIndividui();
                    notifyDataSetChanged();
                }
            };
        }
        @Override
        public int getItemCount() {
            return listaIndividui.size();
        }
    }
}
