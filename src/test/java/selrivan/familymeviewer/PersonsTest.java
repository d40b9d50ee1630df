/*
 * Drives the person screens end to end under Robolectric against a small tree: Mario and Anna are
 * the couple of family F1, Luca is their son with a note, and Zoe has no family. setUp writes that
 * tree as JSON tree 1, registers tree 1 in the preferences and clears what is held in memory, so
 * each test starts from the file. The tests build the list (Principe), person (Individuo), form
 * (EditaIndividuo) and note (Nota) activities, feeding each the intent the previous one started,
 * and check what was written to disk through salvato(). The helpers at the end lay out lists, read
 * texts and tabs, and press dialog buttons, popup items and filters by hand.
 */
package selrivan.familymeviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.apache.commons.io.FileUtils;
import org.folg.gedcom.model.ChildRef;
import org.folg.gedcom.model.EventFact;
import org.folg.gedcom.model.Family;
import org.folg.gedcom.model.Gedcom;
import org.folg.gedcom.model.Name;
import org.folg.gedcom.model.Note;
import org.folg.gedcom.model.NoteRef;
import org.folg.gedcom.model.Person;
import org.folg.gedcom.parser.JsonParser;
import org.folg.gedcom.parser.ModelParser;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import selrivan.familymeviewer.dettaglio.Nota;

/** Jobs 2 to 6 of the trees issue: the person list, the person screen, editing, relatives, photos and notes. */
@RunWith(RobolectricTestRunner.class)
public class PersonsTest {

    /**
     * I1 and I2 are the spouses of F1, I3 is their child with an inline note, and I4 has no family
     * or dates. Tests that add persons count on the next ids being I5, I6, I7 and I8, in the order
     * they are created.
     */
    static final String GED = "0 HEAD\n1 CHAR UTF-8\n"
            + "0 @I1@ INDI\n1 NAME Mario /Rossi/\n1 SEX M\n1 BIRT\n2 DATE 3 MAR 1950\n2 PLAC Roma\n1 FAMS @F1@\n"
            + "0 @I2@ INDI\n1 NAME Anna /Bianchi/\n1 SEX F\n1 BIRT\n2 DATE 1955\n1 FAMS @F1@\n"
            + "0 @I3@ INDI\n1 NAME Luca /Rossi/\n1 SEX M\n1 BIRT\n2 DATE 1980\n1 FAMC @F1@\n1 NOTE Un ragazzo\n"
            + "0 @I4@ INDI\n1 NAME Zoe /Verdi/\n1 SEX F\n"
            + "0 @F1@ FAM\n1 HUSB @I1@\n1 WIFE @I2@\n1 CHIL @I3@\n0 TRLR\n";

    /**
     * The Robolectric application, used for strings, the cache and data folders and intents.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Set before DB_PATH, which getDB_PATH derives from this mode.
        GlobalBar.mode = "selrivan.familymeedit";
        GlobalBar.eMailG = "";
        GlobalBar.eMailG4Photo = "";
        GlobalBar.DB_PATH = GlobalBar.getDB_PATH(GlobalBar.mode);
        GlobalBar.famiglia_sibling = false;
        // An empty modeSQL keeps the list on the tree; the two SQL tests set it to modeSQL and
        // then get the AnagrafeSQL fragment.
        GlobalBarTyny.setStringTinyDB("modeSQL", "");
        // Parsing the text and writing it as 1.json gives every test the same file, the one
        // salvato() reads back through Globale.leggiJson(1).
        Gedcom gc = new ModelParser().parseGedcom(new ByteArrayInputStream(GED.getBytes(StandardCharsets.UTF_8)));
        FileUtils.writeStringToFile(new File(GlobalBar.DB_PATH, "1.json"), new JsonParser().toJson(gc), "UTF-8");
        // Started before Globale.preferenze is used on the next lines.
        Globale.avvia(true);
        // Adds an entry for tree id 1; idAprendo is set to the same id, and salva stores the
        // preferences so the activities find them.
        Globale.preferenze.aggiungi(new Armadio.Cassetto(1, "Rossi", null, "I1", 0));
        Globale.preferenze.idAprendo = 1;
        Globale.preferenze.salva();
        // With no tree in memory, the first screen or the individuo helper opens tree 1 again from
        // the file, so no edit made in memory by an earlier test is seen; the person id and
        // Memoria's first entry are cleared for the same reason.
        Globale.gc = null;
        Globale.individuo = "";
        Memoria.setPrimo(null);
    }

    // ---------------------------------------------------------------- job 2

    @Test
    public void job2ListSortSearchAndPerson() {
        // The extra is passed on this first opening only; the reopening at the end starts with a
        // plain intent.
        Principe principe = Robolectric.buildActivity(Principe.class,
                new Intent(app, Principe.class).putExtra("anagrafeScegliParente1", true)).setup().get();
        // The title counts the rows shown: 4 now, 2 after the search below.
        assertEquals(app.getString(R.string.persons) + ": 4", principe.getSupportActionBar().getTitle());
        // Menu item 22 sorts by name, and a second click on it reverses the order; item 3 then
        // gives the ids in order, I1, I2, I3, I4.
        shadowOf(principe).clickMenuItem(22);
        assertEquals(List.of("Anna Bianchi", "Luca Rossi", "Mario Rossi", "Zoe Verdi"), nomi(principe));
        shadowOf(principe).clickMenuItem(22);
        assertEquals(List.of("Zoe Verdi", "Mario Rossi", "Luca Rossi", "Anna Bianchi"), nomi(principe));
        shadowOf(principe).clickMenuItem(3);
        assertEquals(List.of("Mario Rossi", "Anna Bianchi", "Luca Rossi", "Zoe Verdi"), nomi(principe));

        // The query matches without regard to case: ross finds both Rossi, and they keep the order
        // of item 3, Mario then Luca.
        cerca(principe, "ross");
        assertEquals(List.of("Mario Rossi", "Luca Rossi"), nomi(principe));
        assertEquals(app.getString(R.string.persons) + ": 2", principe.getSupportActionBar().getTitle());

        // Row 1 of the filtered list is Luca, so the person screen that starts is for I3.
        righe(principe).get(1).performClick();
        Intent prossima = shadowOf(principe).getNextStartedActivity();
        assertEquals(Individuo.class.getName(), prossima.getComponent().getClassName());
        Individuo individuo = Robolectric.buildActivity(Individuo.class, prossima).setup().get();
        assertEquals("I3", ((TextView) individuo.findViewById(R.id.persona_id)).getText().toString());
        // Tab 0 holds the events and the note, and tab 1 the family, where Luca's parents appear.
        assertTrue(testi(scheda(individuo, 0)).contains("1980"));
        assertTrue(testi(scheda(individuo, 0)).contains("Un ragazzo"));
        assertTrue(testi(scheda(individuo, 1)).contains("Mario Rossi"));
        assertTrue(testi(scheda(individuo, 1)).contains("Anna Bianchi"));

        // the order and the search are kept for the next opening
        Principe ancora = Robolectric.buildActivity(Principe.class).setup().get();
        // A plain Principe, with no extras, still shows only the two Rossi in the order Mario,
        // Luca.
        assertEquals(List.of("Mario Rossi", "Luca Rossi"), nomi(ancora));
    }

    @Test
    public void pickerSortsApartFromTheFaxAndKeepsTheOrder() throws Exception {
        // The tree is opened in memory so that a fax can be put on Luca without saving it.
        Globale.apriGedcom(1, false);
        // The fax on I3 is the value that the sort must leave as it is.
        Globale.gc.getPerson("I3").setFax("06 1234");
        // The request is for a father of I4 with idPol M, so the picker lists only the men Mario
        // and Luca.
        Intent richiesta = new Intent(app, Principe.class).putExtra("getListaFatherMother", true)
                .putExtra("idIndividuo", "I4").putExtra("idPol", "M");
        Principe picker = Robolectric.buildActivity(Principe.class, richiesta).setup().get();
        // Item 22 sorts them by name, Luca before Mario.
        shadowOf(picker).clickMenuItem(22);
        assertEquals(List.of("Luca Rossi", "Mario Rossi"), nomi(picker));
        // the sort keys are not written into the persons, nor saved
        assertEquals("06 1234", Globale.gc.getPerson("I3").getFax());
        // I1 never had a fax, so null in the saved file shows that the sort wrote nothing there.
        assertNull(salvato().getPerson("I1").getFax());
        // the search item leaves the order alone, so that name again reverses it
        shadowOf(picker).clickMenuItem(R.id.ricerca);
        // Since the search item kept the order, this second click on 22 reverses Luca, Mario into
        // Mario, Luca.
        shadowOf(picker).clickMenuItem(22);
        assertEquals(List.of("Mario Rossi", "Luca Rossi"), nomi(picker));

        // the search runs apart from the shown list, which changes only when the rows are published
        filtra(picker, "mario", 2, 1);
        assertEquals(List.of("Mario Rossi"), nomi(picker));
    }

    // ---------------------------------------------------------------- job 3

    @Test
    public void job3EditPerson() {
        EditaIndividuo edita = modifica("I1");
        ((EditText) edita.findViewById(R.id.nome)).setText("Marco");
        // the calendar of the birth date, then "approximately" in the date editor
        edita.findViewById(R.id.data_nascita_label1).findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        // Idling the main looper commits the calendar dialog fragment before it is looked up by
        // its tag.
        ShadowLooper.idleMainLooper();
        KalendarPod calendario = (KalendarPod) edita.getFragmentManager().findFragmentByTag("KalendarPod");
        // onDateSet takes a zero-based month, so 3 is April and the stored field reads 4 APR 1951.
        calendario.onDateSet(null, 1951, 3, 4);
        assertEquals("4 APR 1951", testo(edita, R.id.data_nascita));
        // A click on the shown date opens the date editor below it.
        edita.findViewById(R.id.data_nascita1).performClick();
        assertEquals(View.VISIBLE, edita.findViewById(R.id.editore_data_nascita).getVisibility());
        edita.findViewById(R.id.editore_data_nascita).findViewById(R.id.editadata_tipi).performClick();
        // Popup item 1 of the types menu adds ABT; the stored field keeps the month as GEDCOM
        // writes it, APR, while the shown field gives Apr.
        scegli(ShadowPopupMenu.getLatestPopupMenu(), 1);
        assertEquals("ABT 4 APR 1951", testo(edita, R.id.data_nascita));
        assertEquals("ABT 4 Apr 1951", testo(edita, R.id.data_nascita1));
        ((EditText) edita.findViewById(R.id.luogo_nascita)).setText("Napoli");
        ((SwitchCompat) edita.findViewById(R.id.defunto)).setChecked(true);
        ((EditText) edita.findViewById(R.id.data_morte)).setText("2010");
        ((EditText) edita.findViewById(R.id.luogo_morte)).setText("Milano");
        // salva clicks the save button and returns the intent of the screen started next; its
        // scheda extra is 2.
        Intent prossima = salva(edita);
        assertEquals(2, prossima.getIntExtra("scheda", 0));

        // salvato() rereads 1.json, so these checks see what was written to disk, not the tree in
        // memory.
        Person mario = salvato().getPerson("I1");
        // GEDCOM keeps the surname between slashes, so the new first name with the old surname
        // gives Marco /Rossi/.
        assertEquals("Marco /Rossi/", mario.getNames().get(0).getValue());
        assertEquals("ABT 4 APR 1951", fatto(mario, "BIRT").getDate());
        assertEquals("Napoli", fatto(mario, "BIRT").getPlace());
        // With defunto on, the death fields are saved as a DEAT event, while the birth fields
        // update BIRT.
        assertEquals("2010", fatto(mario, "DEAT").getDate());
        assertEquals("Milano", fatto(mario, "DEAT").getPlace());
        Individuo individuo = Robolectric.buildActivity(Individuo.class, prossima).setup().get();
        // The person screen built from the save intent shows the new name in its collapsing
        // toolbar, without the slashes.
        assertEquals("Marco Rossi", ((CollapsingToolbarLayout) individuo.findViewById(R.id.toolbar_layout)).getTitle().toString());
        assertTrue(testi(scheda(individuo, 0)).contains("Milano"));
        // A list built anew shows the new name as well.
        assertTrue(nomi(Robolectric.buildActivity(Principe.class).setup().get()).contains("Marco Rossi"));

        // a new person saved with no name gets an empty one and is listed by its id
        Globale.gc = null;
        // The list's fabmenualberi button starts the form for a new person, which is saved at once
        // with no fields filled.
        Principe principe = Robolectric.buildActivity(Principe.class).setup().get();
        principe.findViewById(R.id.fabmenualberi).performClick();
        salva(Robolectric.buildActivity(EditaIndividuo.class, shadowOf(principe).getNextStartedActivity()).setup().get());
        // The new person takes the next id, I5, and with nothing typed its name is //, an empty
        // first name and surname.
        assertEquals("//", salvato().getPerson("I5").getNames().get(0).getValue());
        Principe lista = Robolectric.buildActivity(Principe.class).setup().get();
        // After menu item 1 the unnamed I5 is the fifth row; it shows its id in indi_ruolo and
        // hides the name view.
        shadowOf(lista).clickMenuItem(1);
        View riga = righe(lista).get(4);
        assertEquals("I5", ((TextView) riga.findViewById(R.id.indi_ruolo)).getText().toString());
        assertEquals(View.GONE, riga.findViewById(R.id.indi_nome).getVisibility());
    }

    @Test
    public void divorceIsSavedAndShownAgain() {
        EditaIndividuo edita = modifica("I1");
        // The form shows I1's spouse in marriageid as her id and name.
        assertEquals("I2 Anna Bianchi", testo(edita, R.id.marriageid));
        ((EditText) edita.findViewById(R.id.data_div)).setText("1990");
        ((EditText) edita.findViewById(R.id.luogo_div)).setText("Torino");
        salva(edita);
        // The loop keeps the last DIV fact of F1: the divorce is stored on the family, not on
        // either spouse.
        EventFact divorzio = null;
        for (EventFact f : salvato().getFamily("F1").getEventsFacts())
            if (f.getTag().equals("DIV"))
                divorzio = f;
        assertEquals("1990", divorzio.getDate());
        assertEquals("Torino", divorzio.getPlace());
        // The wife's form reads the same family, so her divorce fields show what was saved from
        // the husband's form.
        edita = modifica("I2");
        assertEquals("1990", testo(edita, R.id.data_div));
        assertEquals("Torino", testo(edita, R.id.luogo_div));
    }

    @Test
    public void dateDialogClosesWhenTheScreenIsRecreated() {
        Individuo individuo = individuo("I1");
        // Menu item 1 starts the edit form as in modifica; the controller is kept here so that the
        // form can be recreated.
        shadowOf(individuo).clickMenuItem(1);
        ActivityController<EditaIndividuo> controllore =
                Robolectric.buildActivity(EditaIndividuo.class, shadowOf(individuo).getNextStartedActivity()).setup();
        controllore.get().findViewById(R.id.data_nascita_label1).findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(controllore.get().getFragmentManager().findFragmentByTag("KalendarPod"));
        // the dialog has lost the fields it writes to: it closes, and the screen stays
        controllore.recreate();
        // Idling again lets the dialog fragment's removal be applied before the check.
        ShadowLooper.idleMainLooper();
        assertNull(controllore.get().getFragmentManager().findFragmentByTag("KalendarPod"));
        // The recreated form still holds Mario's first name.
        assertEquals("Mario", testo(controllore.get(), R.id.nome));
    }

    // ---------------------------------------------------------------- job 4

    @Test
    public void job4AddRelatives() {
        // a son of Mario, in his family with Anna
        EditaIndividuo edita = nuovo("I1", 15);
        // Menu item 15 on Mario opens the form of a child, with his wife Anna already set as the
        // mother.
        assertEquals("I2 Anna Bianchi", testo(edita, R.id.motherid).trim());
        ((EditText) edita.findViewById(R.id.nome)).setText("Paolo");
        Intent prossima = salva(edita);
        assertEquals(2, prossima.getIntExtra("scheda", 0));
        // The new child I5 follows Luca in F1, at index 1, in the tree in memory.
        assertEquals("I5", Globale.gc.getFamily("F1").getChildRefs().get(1).getRef());
        // the person screen that follows shows Mario, with his new son in the family tab
        Individuo mario = Robolectric.buildActivity(Individuo.class, prossima).setup().get();
        assertEquals("I1", ((TextView) mario.findViewById(R.id.persona_id)).getText().toString());
        // The family tab of Mario lists the new son Paolo.
        assertTrue(testi(scheda(mario, 1)).contains("Paolo"));

        // a father of Zoe: the new person, then Zoe joined to him
        edita = nuovo("I4", 11);
        ((EditText) edita.findViewById(R.id.nome)).setText("Piero");
        // Item 11 on Zoe makes a father; the form started by the save is finishing at once, and
        // the saved file has Zoe in a parent family whose husband is Piero, the new I6.
        edita = Robolectric.buildActivity(EditaIndividuo.class, salva(edita)).setup().get();
        assertTrue(edita.isFinishing());
        Family famiglia = salvato().getPerson("I4").getParentFamilies(salvato()).get(0);
        assertEquals("I6", famiglia.getHusbandRefs().get(0).getRef());

        // a sister of Luca gets his parents; a husband of Zoe a new family
        edita = nuovo("I3", 14);
        ((EditText) edita.findViewById(R.id.nome)).setText("Sara");
        // Item 14 on Luca makes a sister: Sara, I7, joins F1, Luca's parent family.
        salva(edita);
        // Item 17 on Zoe makes a husband: Ugo, I8, gets a new family with I8 as husband and Zoe as
        // wife.
        edita = nuovo("I4", 17);
        ((EditText) edita.findViewById(R.id.nome)).setText("Ugo");
        salva(edita);
        Gedcom gc = salvato();
        assertEquals("F1", gc.getPerson("I7").getParentFamilies(gc).get(0).getId());
        // Sara's sex comes from the sister form; the check on U.sesso expects 2 for her.
        assertEquals(2, U.sesso(gc.getPerson("I7")));
        Family coppia = gc.getPerson("I8").getSpouseFamilies(gc).get(0);
        assertEquals("I8", coppia.getHusbandRefs().get(0).getRef());
        assertEquals("I4", coppia.getWifeRefs().get(0).getRef());
    }

    @Test
    public void job4ConnectThroughThePickerAndUnlink() {
        // Zoe's father: the picker offers the men, and Mario is chosen
        Individuo zoe = individuo("I4");
        // Menu item 21 on Zoe opens a form that at once starts the picker for a result, asking for
        // men through idPol M.
        shadowOf(zoe).clickMenuItem(21);
        EditaIndividuo edita = Robolectric.buildActivity(EditaIndividuo.class, shadowOf(zoe).getNextStartedActivity()).setup().get();
        Intent richiesta = shadowOf(edita).getNextStartedActivityForResult().intent;
        assertEquals("M", richiesta.getStringExtra("idPol"));
        Principe picker = Robolectric.buildActivity(Principe.class, richiesta).setup().get();
        // Only the men are offered, Mario before Luca.
        assertEquals(List.of("Mario Rossi", "Luca Rossi"), nomi(picker));
        righe(picker).get(0).performClick();
        // Tapping Mario finishes the picker with a result intent.
        assertTrue(picker.isFinishing());
        // Activities built apart are not connected by Robolectric, so the picker's result intent
        // is handed to the form with receiveResult.
        shadowOf(edita).receiveResult(richiesta, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Gedcom gc = salvato();
        Family famiglia = gc.getPerson("I4").getParentFamilies(gc).get(0);
        assertEquals("I1", famiglia.getHusbandRefs().get(0).getRef());
        // Mario now has two spouse families: F1 and the new one with Zoe as child.
        assertEquals(2, gc.getPerson("I1").getSpouseFamilies(gc).size());

        // Luca unlinked from his family
        Individuo luca = individuo("I3");
        // Menu item 31 asks for confirmation; its positive button unlinks Luca on both sides, his
        // parent family link and F1's child entry.
        shadowOf(luca).clickMenuItem(31);
        premi(DialogInterface.BUTTON_POSITIVE);
        gc = salvato();
        assertTrue(gc.getPerson("I3").getParentFamilies(gc).isEmpty());
        assertTrue(gc.getFamily("F1").getChildRefs().isEmpty());
    }

    // ---------------------------------------------------------------- job 5

    @Test
    public void job5LocalPhotoAndPhotoLists() throws Exception {
        Individuo mario = individuo("I1");
        // A click on the photo starts the form, which shows a dialog; its neutral button starts a
        // pick for a result.
        mario.findViewById(R.id.persona_foto).performClick();
        EditaIndividuo edita = Robolectric.buildActivity(EditaIndividuo.class, shadowOf(mario).getNextStartedActivity()).setup().get();
        premi(DialogInterface.BUTTON_NEUTRAL);
        Intent richiesta = shadowOf(edita).getNextStartedActivityForResult().intent;
        File foto = new File(app.getCacheDir(), "ritratto.jpg");
        FileUtils.writeStringToFile(foto, "JPG", StandardCharsets.UTF_8);
        // The picked file is a small cache file, offered as a content uri through the
        // selrivan.familymeviewer.provider authority.
        Uri uri = FileProvider.getUriForFile(app, "selrivan.familymeviewer.provider", foto);
        shadowOf(edita).receiveResult(richiesta, Activity.RESULT_OK, new Intent().setData(uri));
        // Receiving the image goes straight on to the person screen.
        assertEquals(Individuo.class.getName(), shadowOf(edita).getNextStartedActivity().getComponent().getClassName());
        Person p = salvato().getPerson("I1");
        // The image is linked to Mario as his first media with primary Y, and a copy is kept in
        // the data folder.
        assertTrue(p.getMedia().get(0).getFile().endsWith("ritratto.jpg"));
        assertEquals("Y", p.getMedia().get(0).getPrimary());
        assertTrue(new File(app.getDataDir(), "ritratto.jpg").isFile());

        // the gallery of the persons with photos; a tap on the photo shows it
        U.startShowPhotoAll(mario, mario);
        // The activity started next is a Principe with the persons who have photos; only Mario has
        // one, hence 1 in the title.
        Principe galleria = Robolectric.buildActivity(Principe.class, shadowOf(mario).getNextStartedActivity()).setup().get();
        assertEquals(List.of("Mario Rossi"), nomi(galleria));
        assertEquals(app.getString(R.string.foto) + ": 1", galleria.getSupportActionBar().getTitle());
        // Tapping the photo of a row opens it in WebBrowser.
        righe(galleria).get(0).findViewById(R.id.indi_foto).performClick();
        assertEquals(WebBrowser.class.getName(), shadowOf(galleria).getNextStartedActivity().getComponent().getClassName());

        // the Drive photos from the stored rows: the open tree's folder first; a tap gives the id
        GlobalBarTyny.setStringTinyDB("GETGOOGLEDISKALLPHOTO", "[[\"id9\",\"b.jpg\",\"Altro\"],[\"id7\",\"a.jpg\",\"Rossi\"]]");
        // their copies in the cache, so that no download starts
        for (String id : new String[]{"id7", "id9"}) {
            // The path joins the tree id 1, google and the photo id, under the cache folder.
            File copia = new File(app.getCacheDir(), "1/google" + id + ".jpg");
            copia.getParentFile().mkdirs();
            try (FileOutputStream uscita = new FileOutputStream(copia)) {
                // A real 2 by 2 JPEG, so that the copies decode as images.
                Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, uscita);
            }
        }
        // getListaPhoto lists the stored rows, two here, as the title counts.
        Principe drive = Robolectric.buildActivity(Principe.class,
                new Intent(app, Principe.class).putExtra("getListaPhoto", true)).setup().get();
        assertEquals(app.getString(R.string.foto) + ": 2", drive.getSupportActionBar().getTitle());
        List<View> righe = righe(drive);
        // id7 is stored second but shown first, as its folder Rossi is the open tree's.
        assertEquals("id7", ((TextView) righe.get(0).findViewById(R.id.indi_titolo)).getText().toString());
        // Filtering for b.jpg keeps two rows until the results are published, then one; the empty
        // query brings both back.
        filtra(drive, "b.jpg", 2, 1);
        filtra(drive, "", 1, 2);
        righe = righe(drive);
        righe.get(0).performClick();
        // The tapped row, id7, is returned as the photoId extra of the result.
        assertEquals("id7", shadowOf(drive).getResultIntent().getStringExtra("photoId"));
    }

    // ---------------------------------------------------------------- job 6

    @Test
    public void job6NoteOpensEditsAndDeletes() {
        Individuo luca = individuo("I3");
        // The loop keeps the last child of the events tab whose texts contain the note.
        View nota = null;
        LinearLayout eventi = scheda(luca, 0);
        for (int i = 0; i < eventi.getChildCount(); i++)
            if (testi(eventi.getChildAt(i)).contains("Un ragazzo"))
                nota = eventi.getChildAt(i);
        // Tapping the note starts the Nota screen.
        nota.performClick();
        Intent prossima = shadowOf(luca).getNextStartedActivity();
        assertEquals(Nota.class.getName(), prossima.getComponent().getClassName());
        Nota schermo = Robolectric.buildActivity(Nota.class, prossima).setup().get();
        // box holds the views of the note.
        assertTrue(testi(schermo.box).contains("Un ragazzo"));

        // A click on the first child opens it for editing; the fab then saves the typed text.
        schermo.box.getChildAt(0).performClick();
        ((EditText) schermo.box.getChildAt(0).findViewById(R.id.fatto_edita)).setText("Un bravo ragazzo");
        schermo.findViewById(R.id.fab).performClick();
        // Luca's inline note holds the new text on disk.
        assertEquals("Un bravo ragazzo", salvato().getPerson("I3").getNotes().get(0).getValue());
        assertTrue(testi(schermo.box).contains("Un bravo ragazzo"));

        // Menu item 0 deletes the note and closes the screen, and Luca's events tab no longer
        // shows it.
        shadowOf(schermo).clickMenuItem(0);
        assertTrue(schermo.isFinishing());
        assertTrue(salvato().getPerson("I3").getNotes().isEmpty());
        assertFalse(testi(scheda(individuo("I3"), 0)).contains("ragazzo"));
    }

    @Test
    public void sharedNoteListsWhereItIsUsed() {
        // A shared note N1, referenced from Zoe only, is added to the tree in memory.
        Globale.apriGedcom(1, false);
        Note nota = new Note();
        nota.setId("N1");
        nota.setValue("Nota comune");
        Globale.gc.addNote(nota);
        NoteRef rif = new NoteRef();
        rif.setRef("N1");
        Globale.gc.getPerson("I4").addNoteRef(rif);
        // With the note as Memoria's first entry, a Nota built without an intent shows it and
        // lists who refers to it: Zoe, and not Mario.
        Memoria.setPrimo(nota);
        Nota schermo = Robolectric.buildActivity(Nota.class).setup().get();
        assertTrue(testi(schermo.box).contains("Zoe Verdi"));
        assertFalse(testi(schermo.box).contains("Mario Rossi"));
    }

    // ---------------------------------------------------------------- SQL mode

    @Test
    public void sqlListOrderSearchAndEdit() {
        // modeSQL turns the list to the AnagrafeSQL fragment, over a DatabaseHelper in the tree's
        // folder.
        GlobalBarTyny.setStringTinyDB("modeSQL", "modeSQL");
        GlobalBarSQL.db = new DatabaseHelper(app, GlobalBar.DB_PATH);
        Gedcom gc = Globale.leggiJson(1);
        // Each person of the tree is copied into the database.
        for (Person p : gc.getPeople())
            GlobalBarSQL.db.insertGedcomPerson2SQL(true, gc, "Rossi", GlobalBarSQL.db.getWritableDatabase(), p);
        Principe principe = Robolectric.buildActivity(Principe.class).setup().get();
        assertTrue(principe.getSupportFragmentManager().getFragments().get(0) instanceof AnagrafeSQL);
        // In SQL mode item 2 puts Anna first and Zoe fourth; item 13 puts Mario, Anna, Luca first.
        shadowOf(principe).clickMenuItem(2);
        assertEquals("Anna Bianchi", nomi(principe).get(0));
        assertEquals("Zoe Verdi", nomi(principe).get(3));
        shadowOf(principe).clickMenuItem(13);
        assertEquals(List.of("Mario Rossi", "Anna Bianchi", "Luca Rossi"), nomi(principe).subList(0, 3));
        // bian matches Anna only.
        cerca(principe, "bian");
        assertEquals(List.of("Anna Bianchi"), nomi(principe));

        // the tapped row opens the person of the tree, with its family
        righe(principe).get(0).performClick();
        // The person screen built from the tapped row has her family tab, with Mario.
        Individuo anna = Robolectric.buildActivity(Individuo.class, shadowOf(principe).getNextStartedActivity()).setup().get();
        assertTrue(testi(scheda(anna, 1)).contains("Mario Rossi"));

        shadowOf(anna).clickMenuItem(1);
        EditaIndividuo edita = Robolectric.buildActivity(EditaIndividuo.class, shadowOf(anna).getNextStartedActivity()).setup().get();
        ((EditText) edita.findViewById(R.id.cognome)).setText("Bianco");
        // After the surname is saved as Bianco, a fresh list shows Anna Bianco, which the kept
        // search bian still matches.
        salva(edita);
        assertEquals(List.of("Anna Bianco"), nomi(Robolectric.buildActivity(Principe.class).setup().get()));
    }

    @Test
    public void sqlAgeOrderPutsTheDeadWithoutDeathDateLast() throws Exception {
        GlobalBarTyny.setStringTinyDB("modeSQL", "modeSQL");
        GlobalBarSQL.db = new DatabaseHelper(app, GlobalBar.DB_PATH);
        // Adds Ugo, I5, born 1899, dead by DEAT Y with no death date.
        Gedcom gc = new ModelParser().parseGedcom(new ByteArrayInputStream(GED.replace("0 TRLR",
                "0 @I5@ INDI\n1 NAME Ugo /Neri/\n1 BIRT\n2 DATE 1899\n1 DEAT Y\n0 TRLR").getBytes(StandardCharsets.UTF_8)));
        gc.createIndexes();
        FileUtils.writeStringToFile(new File(GlobalBar.DB_PATH, "1.json"), new JsonParser().toJson(gc), "UTF-8");
        for (Person p : gc.getPeople())
            GlobalBarSQL.db.insertGedcomPerson2SQL(true, gc, "Rossi", GlobalBarSQL.db.getWritableDatabase(), p);
        Principe principe = Robolectric.buildActivity(Principe.class).setup().get();
        // Item 13 still puts Mario, Anna, Luca first, ahead of Ugo.
        shadowOf(principe).clickMenuItem(13);
        assertEquals(List.of("Mario Rossi", "Anna Bianchi", "Luca Rossi"), nomi(principe).subList(0, 3));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void dateEditorReadsAndWritesGedcomDates() {
        EditaIndividuo edita = modifica("I4");
        EditText data = edita.findViewById(R.id.data_morte);
        EditText mostrata = edita.findViewById(R.id.data_morte1);
        EditoreData editore = edita.findViewById(R.id.editore_data_morte);
        TextView tipi = editore.findViewById(R.id.editadata_tipi);

        // A range in GEDCOM form sets the type to between, shows AND as a dash and reveals the
        // second date.
        data.setText("BET 1900 AND 1910");
        assertEquals(app.getString(R.string.between), tipi.getText().toString());
        assertEquals("BET 1900 - 1910", mostrata.getText().toString());
        assertEquals(View.VISIBLE, editore.findViewById(R.id.editadata_seconda).getVisibility());
        // opening and closing the editor leaves the text as it is
        mostrata.performClick();
        // Two clicks open and close the editor without rewriting the text.
        mostrata.performClick();
        assertEquals("BET 1900 AND 1910", data.getText().toString());
        mostrata.performClick();
        tipi.performClick();
        // Reopened, popup item 9 turns the range into FROM TO, and item 0 into a single date,
        // keeping the first year and hiding the second.
        scegli(ShadowPopupMenu.getLatestPopupMenu(), 9);
        assertEquals("FROM 1900 TO 1910", data.getText().toString());
        scegli(ShadowPopupMenu.getLatestPopupMenu(), 0);
        assertEquals("1900", data.getText().toString());
        assertEquals(View.GONE, editore.findViewById(R.id.editadata_seconda).getVisibility());

        // day, month, a double year and B.C. are read into the pickers and written back
        data.setText("12 MAR 1750/51");
        ((android.widget.CheckBox) editore.findViewById(R.id.editadata_circa)).setChecked(true);
        // Ticking circa puts ABT in front, and the double year 1750/51 comes back as typed.
        assertEquals("ABT 12 MAR 1750/51", data.getText().toString());
        data.setText("44 B.C.");
        // 44 B.C. puts 44 in the first year picker; unticking negativa1 drops the B.C.
        assertEquals(44, ((android.widget.NumberPicker) editore.findViewById(R.id.prima_anno)).getValue());
        ((android.widget.CheckBox) editore.findViewById(R.id.editadata_negativa1)).setChecked(false);
        assertEquals("44", data.getText().toString());
        // a phrase is kept as typed
        data.setText("(during the war)");
        // Text in parentheses is read as a phrase, and chiudi writes it back as typed.
        assertEquals(app.getString(R.string.date_phrase), tipi.getText().toString());
        editore.chiudi();
        assertEquals("(during the war)", data.getText().toString());
    }

    @Test
    public void sexChangeMovesTheSpouseAndNoResidenceIsAdded() {
        EditaIndividuo edita = modifica("I2");
        // sesso1 makes Anna male; on saving she moves from F1's wives to its husbands, after
        // Mario.
        edita.findViewById(R.id.sesso1).performClick();
        salva(edita);
        Gedcom gc = salvato();
        Family f1 = gc.getFamily("F1");
        assertTrue(f1.getWifeRefs().isEmpty());
        assertEquals(List.of("I1", "I2"), List.of(f1.getHusbandRefs().get(0).getRef(), f1.getHusbandRefs().get(1).getRef()));
        // saving without a residence writes none
        assertNull(fatto(gc.getPerson("I2"), "RESI"));
        // an unknown sex leaves the roles alone
        Person anna = Globale.gc.getPerson("I2");
        // In the tree in memory, a sex of U with aggiornaRuoliConiugali leaves F1 with both
        // husbands.
        fatto(anna, "SEX").setValue("U");
        IndividuoEventi.aggiornaRuoliConiugali(anna);
        assertEquals(2, Globale.gc.getFamily("F1").getHusbandRefs().size());
    }

    @Test
    public void clearingTheNicknameKeepsTheName() {
        Globale.apriGedcom(1, false);
        // The nickname is set in memory only; the form reads it from there.
        Globale.gc.getPerson("I1").getNames().get(0).setNickname("Mariolino");
        EditaIndividuo edita = modifica("I1");
        assertEquals("Mariolino", testo(edita, R.id.NickName));
        ((EditText) edita.findViewById(R.id.NickName)).setText("");
        salva(edita);
        Person mario = salvato().getPerson("I1");
        assertEquals("Mario /Rossi/", mario.getNames().get(0).getValue());
        // Emptying the nickname field removes the nickname and keeps the name value.
        assertNull(mario.getNames().get(0).getNickname());
    }

    @Test
    public void aParentWithoutNameAndANameWithoutSurnameAreEdited() {
        Globale.apriGedcom(1, false);
        // Mario is left with no names, and Luca with a name without surname plus an aka name.
        Globale.gc.getPerson("I1").setNames(new ArrayList<>());
        Person luca = Globale.gc.getPerson("I3");
        luca.getNames().get(0).setValue("Luca");
        Name aka = new Name();
        aka.setValue("Lucky");
        aka.setType("aka");
        luca.addName(aka);
        EditaIndividuo edita = modifica("I3");
        // The nameless father is shown by his id alone.
        assertEquals("I1", testo(edita, R.id.fatherid).trim());
        assertEquals("Lucky", testo(edita, R.id.akaName));
        salva(edita);
        luca = salvato().getPerson("I3");
        // The aka name is saved as Luca's second name, and his link to his father stays.
        assertEquals("Lucky", luca.getNames().get(1).getValue());
        assertEquals("I1", luca.getParentFamilies(salvato()).get(0).getHusbandRefs().get(0).getRef());
    }

    @Test
    public void parentFamiliesUnlinkOnlyTheChild() {
        Globale.apriGedcom(1, false);
        ChildRef figlio = new ChildRef();
        figlio.setRef("I4");
        // Zoe is added as a second child of F1, to show that unlinking Luca removes only his
        // entry.
        Globale.gc.getFamily("F1").addChild(figlio);
        Anagrafe.scollegaParentFamilies("I3");
        assertTrue(Globale.gc.getPerson("I3").getParentFamilyRefs().isEmpty());
        assertEquals(1, Globale.gc.getFamily("F1").getChildRefs().size());
        assertEquals("I4", Globale.gc.getFamily("F1").getChildRefs().get(0).getRef());
        // Both spouses stay, one husband and one wife.
        assertEquals(2, Globale.gc.getFamily("F1").getHusbandRefs().size() + Globale.gc.getFamily("F1").getWifeRefs().size());
    }

    // ---------------------------------------------------------------- helpers

    static Gedcom salvato() {
        // Reads tree 1 from disk anew, so checks see what the activities saved and not Globale.gc.
        return Globale.leggiJson(1);
    }

    /**
     * Returns the first event or fact with that tag, or null; the checks for an absent RESI rely
     * on the null.
     */
    static EventFact fatto(Person p, String tag) {
        for (EventFact f : p.getEventsFacts())
            if (tag.equals(f.getTag()))
                return f;
        return null;
    }

    Individuo individuo(String id) {
        // Opens tree 1 only when none is open, so edits that a test made in memory are kept.
        if (Globale.gc == null)
            Globale.apriGedcom(1, false);
        // The Individuo is built without extras; it shows the person set as Memoria's first entry.
        Memoria.setPrimo(Globale.gc.getPerson(id));
        return Robolectric.buildActivity(Individuo.class).setup().get();
    }

    EditaIndividuo modifica(String id) {
        Individuo individuo = individuo(id);
        // Menu item 1 of the person screen starts the edit form, and its intent builds the
        // EditaIndividuo.
        shadowOf(individuo).clickMenuItem(1);
        return Robolectric.buildActivity(EditaIndividuo.class, shadowOf(individuo).getNextStartedActivity()).setup().get();
    }

    /** The form of a new relative, from the person screen's menu. */
    EditaIndividuo nuovo(String id, int voce) {
        Individuo individuo = individuo(id);
        // voce is the menu item of the kind of relative, such as 15 for a child on Mario or 11 for
        // a father on Zoe.
        shadowOf(individuo).clickMenuItem(voce);
        return Robolectric.buildActivity(EditaIndividuo.class, shadowOf(individuo).getNextStartedActivity()).setup().get();
    }

    static Intent salva(EditaIndividuo edita) {
        edita.findViewById(R.id.edita_salva).performClick();
        // The intent of the screen the save started, or null if none was started.
        return shadowOf(edita).getNextStartedActivity();
    }

    static String testo(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void premi(int bottone) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(bottone).performClick();
        // Idling runs the work posted by the button before the test checks.
        ShadowLooper.idleMainLooper();
    }

    static void scegli(PopupMenu menu, int voce) {
        // Calls the popup's listener with the item of that id, without showing the menu.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(voce));
    }

    static void cerca(Principe principe, String testo) {
        // setQuery without submitting; the list filters as the text changes.
        Toolbar toolbar = principe.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.ricerca).getActionView()).setQuery(testo, false);
    }

    /** The rows of the list that the screen shows, laid out. */
    static List<View> righe(Activity a) {
        // The person list uses riciclatore, the Drive photo list riciclatore_photo.
        RecyclerView lista = a.findViewById(R.id.riciclatore);
        if (lista == null)
            lista = a.findViewById(R.id.riciclatore_photo);
        // Measuring and laying out at 1000 by 10000 pixels makes the RecyclerView bind its rows;
        // the height holds all the rows these trees give.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1000, 10000);
        List<View> righe = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++)
            righe.add(lista.getChildAt(i));
        return righe;
    }

    /**
     * The search of a list as its filter runs it: the rows are made as on the worker thread, and
     * the list shown keeps its rows until they are published on the UI thread.
     */
    static void filtra(Activity a, String testo, int prima, int dopo) throws Exception {
        // The adapter is found from the first row's parent, so the list must show at least one
        // row.
        RecyclerView.Adapter<?> adattatore = ((RecyclerView) righe(a).get(0).getParent()).getAdapter();
        Filter filtro = ((Filterable) adattatore).getFilter();
        // performFiltering and publishResults are protected, so reflection calls them one by one,
        // splitting the worker step from the UI step.
        Method fai = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        Method pubblica = Filter.class.getDeclaredMethod("publishResults", CharSequence.class,
                Class.forName("android.widget.Filter$FilterResults"));
        fai.setAccessible(true);
        pubblica.setAccessible(true);
        Object risultati = fai.invoke(filtro, testo);
        // Between the two steps the adapter still counts prima items, and after publishing dopo.
        assertEquals(prima, adattatore.getItemCount());
        pubblica.invoke(filtro, testo, risultati);
        assertEquals(dopo, adattatore.getItemCount());
    }

    /**
     * Reads the indi_nome text of each laid-out row, in screen order.
     */
    static List<String> nomi(Activity a) {
        List<String> nomi = new ArrayList<>();
        for (View riga : righe(a))
            nomi.add(((TextView) riga.findViewById(R.id.indi_nome)).getText().toString());
        return nomi;
    }

    /** The content of tab i (0 events, 1 family) of the person screen. */
    static LinearLayout scheda(Individuo individuo, int i) {
        // Starts from the first fragment and keeps the last match: an IndividuoEventi for tab 0,
        // any other fragment for tab 1.
        Fragment f = individuo.getSupportFragmentManager().getFragments().get(0);
        for (Fragment g : individuo.getSupportFragmentManager().getFragments())
            if ((i == 0) == (g instanceof IndividuoEventi))
                f = g;
        return f.getView().findViewById(R.id.contenuto_scheda);
    }

    /** All the text shown inside a view. */
    static String testi(View v) {
        // A TextView gives its text and a newline; a group joins its children's texts depth first;
        // any other view gives an empty string.
        if (v instanceof TextView)
            return ((TextView) v).getText() + "\n";
        String s = "";
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                s += testi(((ViewGroup) v).getChildAt(i));
        return s;
    }
}
