/*
 * Renumbers tree 1 so that person IDs become I1, I2… and family IDs F1, F2…, then hands over to
 * the photo import screen. After an optional confirmation dialog, an AsyncTask shows the spinner,
 * runs onActivityResult1777 off the UI thread and then calls importphoto. The rebuild records the
 * old IDs of the loaded Globale.gc in two static lists, reloads tree 1 from storage, deletes it,
 * and moves families and people from the reloaded copy into a new Globale.gc, rewriting IDs and
 * cross-references through nuovoID. The static lists are shared state that the rebuild refills
 * before any mapping.
 */
package selrivan.familymeviewer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.folg.gedcom.model.ChildRef;
import org.folg.gedcom.model.Family;
import org.folg.gedcom.model.Gedcom;
import org.folg.gedcom.model.ParentFamilyRef;
import org.folg.gedcom.model.Person;
import org.folg.gedcom.model.SpouseFamilyRef;
import org.folg.gedcom.model.SpouseRef;

//==========================================================================================
public class AlberoID2IFStandard extends BaseActivity {
    /**
     * Progress spinner, shown while the background task runs and hidden before moving on.
     */
    View rotella;
    /**
     * Old IDs of people and families in the order they appear in the loaded tree. A position here
     * plus one becomes the new number. They are static, so every run empties them first.
     */
    static List<String> listaIDp = new ArrayList<>();
    static List<String> listaIDf = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.albero_id2if);
        rotella = findViewById(R.id.nuovo_circolo);
        Globale.GedRBG = "1";

        // A caller that sets notopenDialog to true skips the confirmation and starts the rebuild
        // at once.
        if (this.getIntent().getBooleanExtra("notopenDialog", false))
            new LongOperationWait().execute();
        else confermaID2IF();
    }

    //---------------------------------------------------------------------------------------------------------------------------
    void confermaID2IF() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle(R.string.IDs2IF);
        builder.setMessage(getString(R.string.IDs2IFopis));
        // OK starts the rebuild; Exit skips it and goes straight to the photo import with tree 1
        // unchanged.
        builder.setPositiveButton(R.string.OK, (dialog, id) -> {
            new LongOperationWait().execute();
        });
        builder.setNegativeButton(R.string.Exit, (dialog, id) -> {
            dialog.dismiss();
            importphoto();
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Rebuilds tree 1 with standard IDs: each person becomes I<n> and each family F<n>, where n is
     * the old ID's position in the lists. Runs on the AsyncTask worker thread and replaces
     * Globale.gc. If it fails once tree 1 is deleted, the loaded tree and its entry are put back,
     * for the photo import to save as tree 1, and the user is told.
     */
    void onActivityResult1777(String cassettoNome) {
        // The loaded tree and its entry are kept so that the finally block can restore them.
        Gedcom gc0 = Globale.gc;
        Armadio.Cassetto c0 = Globale.preferenze.getAlbero(1);
        try {
            if (Globale.gc != null) {
                List<Person> lp = Globale.gc.getPeople();
                List<Family> lf = Globale.gc.getFamilies();
                // Cleared first because the lists are static and still hold the previous run's
                // IDs.
                listaIDp.clear();
                listaIDf.clear();
                lp.iterator().forEachRemaining(p -> listaIDp.add(p.getId()));
                lf.iterator().forEachRemaining(f -> listaIDf.add(f.getId()));

                // A second copy of tree 1 is read from storage, from SQL or JSON depending on the
                // stored mode. Its objects are the ones moved into the new tree, so the loaded gc0
                // stays intact for a restore.
                Gedcom gc_id;
                if (GlobalBarTyny.getStringTinyDB("modeSQL").equals("modeSQL")) {
                    gc_id = GlobalBarSQL.leggiJson(1, this);
                } else {
                    gc_id = Globale.leggiJson(1);
                }
                // Deleted only after the copy is read. From here on, a missing tree-1 entry is
                // what the finally block treats as failure.
                GlobalBar.eliminateAlberto(this, 1, "", true);
                Globale.gc = new Gedcom();
                Globale.gc.setHeader(gc_id.getHeader());

                // Both calls map through the lists filled above from the loaded tree, so an ID in
                // gc_id that is absent from those lists maps to number 0.
                aggiungiID2IFfamily(gc_id);
                aggiungiID2IFperson(gc_id);

                Globale.gc.createIndexes();
                String stRef = U.trovaRadiceSet(Globale.gc, "");
                int generazioni = U.quanteGenerazioni(Globale.gc, stRef);
                // The new entry records the task's name, the rebuilt people count, and the
                // generations counted from the root found above.
                Armadio.Cassetto cf = new Armadio.Cassetto(1, cassettoNome, null, Globale.gc.getPeople().size(), generazioni, stRef, null, 0, null);
                Globale.preferenze.aggiungi(cf);
                Globale.preferenze.salva();
            }
        } catch (Exception e) {
            // Errors are only logged here; whether to restore is decided in finally.
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Log.d("ANDRO_ASYNC", String.format("Out Of Memory error"));
        } finally {
            // Restores only if tree 1 existed before and its entry is now gone. If an exception
            // comes before the deletion, the entry still exists, so nothing is restored and
            // Globale.gc is unchanged. If Globale.gc was null at the start, nothing is deleted and
            // nothing is restored.
            if (c0 != null && Globale.preferenze.getAlbero(1) == null) {
                Globale.gc = gc0;
                Globale.preferenze.aggiungi(c0);
                Globale.preferenze.salva();
                U.tosta(this, getString(R.string.something_wrong));
            }
        }
    }

    private class LongOperationWait extends AsyncTask<String, Void, String> {

        LongOperationWait() {
        }

        @Override
        protected void onPreExecute() {
            rotella.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // The name is fetched on the worker thread together with the rebuild.
            String cassettoNome = U.getCassettoNome();
            onActivityResult1777(cassettoNome);
            return "";
        }

        @Override
        protected void onPostExecute(final String success) {
            rotella.setVisibility(View.GONE);
            // Moves on to photo import whether or not the rebuild succeeded. After a failure it
            // saves the tree as it was loaded.
            importphoto();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        importphoto();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        importphoto();
    }

    //---------------------------------------------------------------------------------------------------------------------------
    void importphoto() {
        // finish() removes this screen from the back stack, so back from the photo import does not
        // return here.
        Intent i = new Intent(this, AlberiPhotoImport.class);
        startActivity(i);
        finish();
    }

    //---------------------------------------------------------------------------------------------------------------------------
    public static void aggiungiID2IFperson(Gedcom gc_id) {
        try {
            List<Person> lp = gc_id.getPeople();
            for (Person p : lp) {
                boolean notvuotoid;
                String s = p.getId();
                if (notvuotoid = !s.isEmpty()) {
                    s = nuovoID("I", listaIDp, s);
                }
                if (notvuotoid) {
                    salvaPersone(s, p);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same filtering as for people. The families are added to Globale.gc, which must already be
     * the new Gedcom.
     */
    public static void aggiungiID2IFfamily(Gedcom gc_id) {
        try {
            List<Family> lf = gc_id.getFamilies();
            for (Family f : lf) {
                boolean notvuotoid;
                String s = f.getId();
                if (notvuotoid = !s.isEmpty()) {
                    s = nuovoID("F", listaIDf, s);
                }
                if (notvuotoid) {
                    salvaFamily(s, f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //---------------------------------------------------------------------------------------------------------------------------
    static void salvaPersone(String s, Person p) {
        try {
            p.setId(s);
            // Each parent and spouse family reference is rewritten through listaIDf, so it matches
            // the F<n> that salvaFamily gives the same old family ID.
            List<ParentFamilyRef> lp = new ArrayList<>(p.getParentFamilyRefs());
            for (ParentFamilyRef r : lp) {
                r.setRef(nuovoID("F", listaIDf, r.getRef()));
            }
            p.setParentFamilyRefs(lp);

            List<SpouseFamilyRef> sp = new ArrayList<>(p.getSpouseFamilyRefs());
            for (SpouseFamilyRef f : sp) {
                f.setRef(nuovoID("F", listaIDf, f.getRef()));
            }
            p.setSpouseFamilyRefs(sp);

            Globale.gc.addPerson(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void salvaFamily(String s, Family f) {
        try {
            // As for a person, the Family from gc_id is reused with all its other fields (events,
            // notes, sources). Only its ID and the husband, wife and child references change.
            f.setId(s);

            // The loop runs over a copy, so the add calls, which change the family's own list, do
            // not affect the iteration. setHusbandRefs then makes the rewritten copy the family's
            // list. Wives and children follow the same pattern.
            List<SpouseRef> hw = new ArrayList<SpouseRef>(f.getHusbandRefs());
            for (SpouseRef h : hw) {
                h.setRef(nuovoID("I", listaIDp, h.getRef()));
                f.addHusband(h);
            }
            f.setHusbandRefs(hw);

            List<SpouseRef> wf = new ArrayList<>(f.getWifeRefs());
            for (SpouseRef w : wf) {
                w.setRef(nuovoID("I", listaIDp, w.getRef()));
                f.addWife(w);
            }
            f.setWifeRefs(wf);

            List<ChildRef> cr = new ArrayList<>(f.getChildRefs());
            for (ChildRef c : cr) {
                c.setRef(nuovoID("I", listaIDp, c.getRef()));
                f.addChild(c);
            }
            f.setChildRefs(cr);
            Globale.gc.addFamily(f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //---------------------------------------------------------------------------------------------------------------------------
    public static String nuovoID(String prefisso, List<String> listaID, String vecchioID) {
        // The number is the list position plus one. For example, with listaIDp = [X7, P3], the ID
        // P3 becomes I2. An ID not in the list gives indexOf -1 and so I0 or F0. For a duplicate
        // ID, the first occurrence wins, so both copies get the same number.
        return prefisso + (listaID.indexOf(vecchioID) + 1);
    }
    //---------------------------------------------------------------------------------------------------------------------------
}
