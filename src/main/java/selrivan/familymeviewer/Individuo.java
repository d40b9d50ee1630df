package selrivan.familymeviewer;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.folg.gedcom.model.Family;
import org.folg.gedcom.model.Person;

/**
 * The person screen: the person that Memoria starts with (else Globale.individuo), with the tabs
 * of its events (IndividuoEventi) and of its families (IndividuoFamiliari). The int extra "scheda"
 * numbers the tab to show from 1 (2 = family). The menu edits the person in EditaIndividuo, adds
 * or connects relatives, unlinks it from its families, opens the chart and deletes the person.
 */
public class Individuo extends BaseActivity {
    Person uno;

    @Override
    protected void onCreate(Bundle stato) {
        super.onCreate(stato);
        setContentView(R.layout.individuo);
        String id = stato != null ? stato.getString("idIndividuo") : null;
        if (id == null)
            id = Memoria.oggettoCapo() instanceof Person ? ((Person) Memoria.oggettoCapo()).getId() : Globale.individuo;
        uno = Globale.gc == null ? null : Globale.gc.getPerson(id);
        if (uno == null) {
            finish();
            return;
        }
        Globale.individuo = uno.getId();
        Memoria.setPrimo(uno);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((CollapsingToolbarLayout) findViewById(R.id.toolbar_layout)).setTitle(U.epiteto(uno));
        ((TextView) findViewById(R.id.persona_id)).setText(uno.getId());
        ImageView foto = findViewById(R.id.persona_foto);
        U.unaFoto(Globale.gc, uno, foto);
        // a tap on the photo picks another one for the person
        foto.setOnClickListener(v -> modifica("conphoto"));
        ((ImageView) findViewById(R.id.persona_sfondo)).setImageResource(U.sfondo(uno));

        ViewPager schede = findViewById(R.id.schede_persona);
        schede.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int posizione) {
                return posizione == 0 ? new IndividuoEventi() : new IndividuoFamiliari();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int posizione) {
                return getString(posizione == 0 ? R.string.events : R.string.family);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(schede);
        schede.setCurrentItem(getIntent().getIntExtra("scheda", 1) - 1);
    }

    @Override
    protected void onSaveInstanceState(Bundle stato) {
        super.onSaveInstanceState(stato);
        if (uno != null)
            stato.putString("idIndividuo", uno.getId());
    }

    // back from a note or from another person: shows what has changed
    @Override
    protected void onRestart() {
        super.onRestart();
        recreate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, R.string.modify);
        SubMenu nuovo = menu.addSubMenu(R.string.new_relative);
        nuovo.add(0, 11, 0, R.string.father);
        nuovo.add(0, 12, 0, R.string.mother);
        nuovo.add(0, 13, 0, R.string.brother);
        nuovo.add(0, 14, 0, R.string.sister);
        nuovo.add(0, 15, 0, R.string.son);
        nuovo.add(0, 16, 0, R.string.daughter);
        nuovo.add(0, 17, 0, R.string.spouse);
        SubMenu collega = menu.addSubMenu(R.string.connect_with_person);
        collega.add(0, 21, 0, R.string.father);
        collega.add(0, 22, 0, R.string.mother);
        collega.add(0, 23, 0, R.string.spouse);
        menu.add(0, 31, 0, R.string.unlink);
        menu.add(0, 32, 0, R.string.diagram);
        menu.add(0, 33, 0, R.string.delete);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem voce) {
        switch (voce.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case 1:
                modifica(null);
                return true;
            case 11: case 12:
                apri(nuovoParente("addroditelj").putExtra("addFather", voce.getItemId() == 11));
                return true;
            case 13: case 14: {
                // the new brother or sister gets the parents of the first parent family
                Intent intent = nuovoParente("addrodj").putExtra("addBrother", voce.getItemId() == 13);
                List<Family> genitori = uno.getParentFamilies(Globale.gc);
                String padre = "", madre = "";
                if (!genitori.isEmpty()) {
                    for (Person p : genitori.get(0).getHusbands(Globale.gc)) padre = p.getId();
                    for (Person p : genitori.get(0).getWives(Globale.gc)) madre = p.getId();
                }
                apri(intent.putExtra("addFatherID", padre).putExtra("addMotherID", madre));
                return true;
            }
            case 15: case 16: {
                // the child of the first family where the person is a spouse
                List<Family> famiglie = uno.getSpouseFamilies(Globale.gc);
                apri(nuovoParente("addchild").putExtra("addSon", voce.getItemId() == 15)
                        .putExtra("unoFamID", famiglie.isEmpty() ? "" : famiglie.get(0).getId()));
                return true;
            }
            case 17:
                apri(nuovoParente("addspouse"));
                return true;
            case 21:
                modifica("confather");
                return true;
            case 22:
                modifica("conmother");
                return true;
            case 23:
                modifica("conspouse");
                return true;
            case 31:
                new AlertDialog.Builder(this, R.style.AlertDialogCustom).setTitle(R.string.unlink)
                        .setMessage(R.string.Da_li_ste_sigurni_)
                        .setPositiveButton(R.string.OK, (dialog, quale) -> scollega())
                        .setNegativeButton(R.string.Exit, null).show();
                return true;
            case 32:
                Globale.individuo4browser = uno.getId();
                startActivity(new Intent(this, GedcomBrowserWebActivity.class));
                return true;
            case 33:
                new AlertDialog.Builder(this, R.style.AlertDialogCustom).setTitle(R.string.delete)
                        .setMessage(R.string.really_delete_person)
                        .setPositiveButton(R.string.OK, (dialog, quale) -> elimina())
                        .setNegativeButton(R.string.Exit, null).show();
                return true;
            default:
                return super.onOptionsItemSelected(voce);
        }
    }

    /** EditaIndividuo for a new relative of this person, in the given mode. */
    Intent nuovoParente(String modo) {
        Intent intent = new Intent(this, EditaIndividuo.class);
        intent.putExtra("idIndividuo", "TIZIO_NUOVO");
        intent.putExtra("idIndividuo4bad", uno.getId());
        intent.putExtra("addNekoID", uno.getId());
        intent.putExtra(modo, true);
        return intent;
    }

    // EditaIndividuo opens the person screen again when it is done
    void apri(Intent intent) {
        startActivity(intent);
        finish();
    }

    /** EditaIndividuo for this person, plainly or in a connect mode; it comes back here after. */
    void modifica(String modo) {
        Intent intent = new Intent(this, EditaIndividuo.class);
        intent.putExtra("idIndividuo", uno.getId());
        intent.putExtra("idIndividuo4bad", uno.getId());
        if (modo != null)
            intent.putExtra(modo, true);
        apri(intent);
    }

    /** Takes the person out of all its families, as child and as spouse, and saves. */
    void scollega() {
        List<Object> cambiati = new ArrayList<>();
        Collections.addAll(cambiati, ServiceCallGedcom.scollega(uno.getId()));
        cambiati.add(uno);
        U.trovaErroriFam();
        U.salvaJson(true, cambiati.toArray());
        recreate();
    }

    /** Deletes the person from the tree; the sheet sync deletes its row later (DELETEPERSONS). */
    void elimina() {
        String chiave = "DELETEPERSONS" + GlobalBar.eMailG + U.getCassettoNome();
        GlobalBarTyny.setStringTinyDB(chiave, GlobalBarEmpty.okStr(GlobalBarTyny.getStringTinyDB(chiave)) + uno.getId() + ";");
        ServiceCallGedcom.eliminaPersona(uno.getId());
        U.trovaErroriFam();
        U.salvaJson(true);
        Toast.makeText(this, R.string.person_deleted, Toast.LENGTH_SHORT).show();
        finish();
    }
}
