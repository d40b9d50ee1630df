package selrivan.familymeviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import org.apache.commons.io.FileUtils;
import org.folg.gedcom.model.Change;
import org.folg.gedcom.model.EventFact;
import org.folg.gedcom.model.Family;
import org.folg.gedcom.model.Gedcom;
import org.folg.gedcom.model.Media;
import org.folg.gedcom.model.MediaRef;
import org.folg.gedcom.model.Name;
import org.folg.gedcom.model.Note;
import org.folg.gedcom.model.NoteContainer;
import org.folg.gedcom.model.Person;
import org.folg.gedcom.model.SpouseFamilyRef;
import org.folg.gedcom.model.SpouseRef;
import org.folg.gedcom.parser.JsonParser;
import org.folg.gedcom.visitors.GedcomWriter;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import selrivan.familymeviewer.constants.Relation;
import selrivan.familymeviewer.visita.ListaMedia;
import selrivan.familymeviewer.visita.RiferimentiNota;

/**
 * Tree, person and file helpers that the screens share.
 */
public class U {

    /** The GEDCOM name TYPE codes, and beside each the label that TipoNome shows. */
    public static final String[] NAME_TYPES = {"aka", "birth", "immigrant", "maiden", "married"};
    public static final String[] TIPI_NOME = {"also known as", "birth name", "immigrant name", "maiden name", "married name"};

    // ---- The open tree ----

    /** The tree that is open: the one with id idAprendo, or else the first of the list. */
    static Armadio.Cassetto alberoAperto() {
        if (Globale.preferenze == null)
            return null;
        Armadio.Cassetto c = Globale.preferenze.alberoAperto();
        if (c == null && !Globale.preferenze.alberi.isEmpty())
            c = Globale.preferenze.alberi.get(0);
        return c;
    }

    /** The open tree's name, "" without one. It is also the key of the tree in SQLite and in the stored settings. */
    public static String getCassettoNome() {
        Armadio.Cassetto c = alberoAperto();
        return c == null || c.nome == null ? "" : c.nome;
    }

    static boolean modoSQL() {
        return GlobalBarTyny.getStringTinyDB("modeSQL").equals("modeSQL");
    }

    /** Tree id from its JSON files, in SQL mode with all its parts. */
    static Gedcom leggiAlbero(int id) {
        return modoSQL() ? GlobalBarSQL.leggiJson(id, null) : GlobalBarLib.leggiJson(id);
    }

    /** Counts of persons and media into the tree's entry, then the list is stored. */
    public static void aggiornaDati(Gedcom gedcom, Armadio.Cassetto cassetto) {
        EditaIndividuo.aggiornaDati(gedcom, cassetto);
    }

    /**
     * The text of a tree's card: persons, the female and male counts, the living and the dead,
     * generations, families, photos and the root. The signs are the ones that
     * GlobalBarLib.getAlberiData colours. The FamilyMe example tree is introduced first.
     */
    public static String scriviDati(Context context, Armadio.Cassetto cassetto) {
        String messaggio = "";
        if (cassetto.nome.equalsIgnoreCase("FamilyMe")) {
            messaggio = context.getString(R.string.localmode) + "\n\n" + context.getText(R.string.FeaturesFamilyMe00)
                    + ", " + context.getText(R.string.select_local_list) + ", " + context.getText(R.string.import_gedcom)
                    + ", " + context.getText(R.string.share_list_with) + "\n\n";
        }
        Gedcom gc2 = (Globale.gc != null && Globale.preferenze.idAprendo == cassetto.id) ? Globale.gc : leggiAlbero(cassetto.id);
        int persone = gc2 != null ? gc2.getPeople().size() : cassetto.individui;
        messaggio += context.getString(persone == 1 ? R.string.person : R.string.persons) + ": " + persone;
        if (persone == 0 || gc2 == null)
            return messaggio;
        int femmine = 0, maschi = 0, morti = 0;
        for (Person p : gc2.getPeople()) {
            if (sesso(p) == 1) maschi++;
            else if (sesso(p) == 2) femmine++;
            if (morto(p)) morti++;
        }
        ListaMedia media = new ListaMedia(gc2, 0);
        gc2.accept(media);
        if (cassetto.radice == null || gc2.getPerson(cassetto.radice) == null) {
            cassetto.radice = trovaRadiceSet(gc2, cassetto.nome);
            Globale.preferenze.salva();
        }
        messaggio += "\n" + context.getString(R.string.femalesign) + ": " + femmine
                + " " + context.getString(R.string.malesign) + ": " + maschi;
        messaggio += "\n" + context.getString(R.string.drvosign) + ": " + (persone - morti)
                + " " + context.getString(R.string.krstsign) + ": " + morti;
        messaggio += "\n" + context.getString(R.string.generations) + ": " + quanteGenerazioni(gc2, cassetto.radice)
                + " " + context.getString(R.string.families) + ": " + gc2.getFamilies().size();
        messaggio += "\n" + context.getString(R.string.foto) + ": " + media.lista.size();
        messaggio += "\n" + context.getString(R.string.root) + ": " + epiteto(gc2.getPerson(cassetto.radice));
        return messaggio;
    }

    // ---- Saving ----

    /** Sets the change date of each object to now. */
    public static void aggiornaDate(Object... oggetti) {
        GlobalBarSQL.aggiornaDate(oggetti);
    }

    /**
     * Saves the open tree after an edit: the change date of the edited objects is set, and with
     * rinfresca the person list is rebuilt when it shows again. In SQL mode the rows of the edited
     * persons are written again, all rows when persons were added or removed, and then the tree's
     * summary row.
     */
    public static void salvaJson(boolean rinfresca, Object... oggetti) {
        if (Globale.gc == null)
            return;
        aggiornaDate(oggetti);
        if (rinfresca)
            Globale.editato = true;
        Armadio.Cassetto cassetto = alberoAperto();
        salvaJson(Globale.gc, cassetto == null ? 1 : cassetto.id, false);
        if (modoSQL() && GlobalBarSQL.db != null && cassetto != null)
            aggiornaSQL(Globale.gc, cassetto, oggetti);
    }

    public static void salvaJson(Context context, boolean rinfresca, Object... oggetti) {
        salvaJson(rinfresca, oggetti);
    }

    static void aggiornaSQL(Gedcom gc, Armadio.Cassetto cassetto, Object... oggetti) {
        try {
            DatabaseHelper db = GlobalBarSQL.db;
            SQLiteDatabase sdb = db.getWritableDatabase();
            for (Object o : oggetti)
                if (o instanceof Person && gc.getPerson(((Person) o).getId()) != null)
                    db.insertGedcomPerson2SQL(true, gc, cassetto.nome, sdb, (Person) o);
            if (gc.getPeople().size() != db.getIndividuiCountSQL(cassetto.nome)) {
                sdb.beginTransaction();
                try {
                    sdb.delete(GlobalBarSQL.Persons, DatabaseHelper.colNazivRodoslova + " =? ", new String[]{cassetto.nome});
                    for (Person p : gc.getPeople())
                        db.insertGedcomPerson2SQL(false, gc, cassetto.nome, sdb, p);
                    sdb.setTransactionSuccessful();
                } finally {
                    sdb.endTransaction();
                }
            }
            db.insertGedcomRodoslov2SQL(gc, cassetto.nome, sdb, cassetto.radice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the tree as DB_PATH/<id>.json. In SQL mode tree 1 is split into 1.json, 1_1.json...
     * as GlobalBarSQL reads it; otherwise parts left from a larger save are deleted, because they
     * would be merged into the tree on reading. With aggiorna the counts of the tree's entry are
     * brought up to date, and in SQL mode the tree's rows are written again, as the SQL import
     * writes them, so that they carry this save's ids and photo links.
     */
    public static void salvaJson(Gedcom gedcom, int id, boolean aggiorna) {
        if (gedcom == null)
            return;
        try {
            if (modoSQL() && id == 1 && !gedcom.getPeople().isEmpty()) {
                GlobalBarSQL.saveSplitJson(gedcom);
            } else {
                FileUtils.writeStringToFile(new File(GlobalBar.DB_PATH, id + ".json"), new JsonParser().toJson(gedcom), "UTF-8");
                int parte = 1;
                while (new File(GlobalBar.DB_PATH, id + "_" + parte + ".json").delete())
                    parte++;
            }
            Armadio.Cassetto cassetto = Globale.preferenze.getAlbero(id);
            if (aggiorna && cassetto != null) {
                aggiornaDati(gedcom, cassetto);
                if (modoSQL() && GlobalBarSQL.db != null) {
                    GlobalBarSQL.db.eliminaRodoslov(cassetto.nome);
                    aggiornaSQL(gedcom, cassetto);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    // ---- Export ----

    /** Tree id (the open one from memory) as DB_PATH+dirMyFiles/<titolo>.zip. */
    public static void esportaGedcom(int id, String titolo) {
        Gedcom gedcom = (Globale.gc != null && Globale.preferenze.idAprendo == id) ? Globale.gc : leggiAlbero(id);
        esportaGedcom(gedcom, id, titolo, true);
    }

    /**
     * Writes DB_PATH+dirMyFiles/<titolo>.zip in the layout that the importers unpack:
     * <titolo>.ged, the local photos of the tree by file name, and with conJson also tree.json
     * (the tree) and settings.json (its entry in the list of trees).
     */
    public static void esportaGedcom(Gedcom gedcom, int id, String titolo, boolean conJson) {
        if (gedcom == null || titolo == null || titolo.trim().isEmpty())
            return;
        File cartella = new File(GlobalBar.DB_PATH + GlobalBar.dirMyFiles);
        cartella.mkdirs();
        File temp;
        try {
            // its own temporary file: the menus export in the background while a share writes the same zip
            temp = File.createTempFile("zip", ".tmp", cartella);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(temp))) {
            zip.putNextEntry(new ZipEntry(titolo + ".ged"));
            zip.write(gedcomInByte(gedcom));
            if (conJson) {
                zip.putNextEntry(new ZipEntry("tree.json"));
                zip.write(new JsonParser().toJson(gedcom).getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("settings.json"));
                zip.write(new Gson().toJson(Globale.preferenze.getAlbero(id)).getBytes(StandardCharsets.UTF_8));
            }
            Set<String> nomi = new HashSet<>();
            ListaMedia lm = new ListaMedia(gedcom, 0);
            gedcom.accept(lm);
            for (Media m : lm.lista) {
                File foto = fileLocale(m.getFile());
                if (foto != null && nomi.add(foto.getName())) {
                    zip.putNextEntry(new ZipEntry(foto.getName()));
                    FileUtils.copyFile(foto, zip);
                }
            }
            zip.closeEntry();
        } catch (Exception e) {
            e.printStackTrace();
            temp.delete();
            return;
        }
        temp.renameTo(new File(cartella, titolo + ".zip"));
    }

    /** The tree as DB_PATH+dirMyFiles/<nome>.ged. */
    public static void esportaGedcom2GED(Gedcom gedcom, String nome) {
        if (gedcom == null)
            return;
        try {
            File cartella = new File(GlobalBar.DB_PATH + GlobalBar.dirMyFiles);
            cartella.mkdirs();
            FileUtils.writeByteArrayToFile(new File(cartella, nome + ".ged"), gedcomInByte(gedcom));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The open tree as GEDCOM text, "" without one. */
    public static String esportaGedcomToString() {
        try {
            return new String(gedcomInByte(Globale.gc), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** A tree without a header gets one first, else the importers would refuse the file. */
    static byte[] gedcomInByte(Gedcom gedcom) throws Exception {
        if (gedcom.getHeader() == null)
            gedcom.setHeader(GlobalBar.creaTestata(getCassettoNome() + ".ged"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new GedcomWriter().write(gedcom, out);
        return out.toByteArray();
    }

    /** The file of a media that is on this device: its own path, or the file of that name in MyFiles/Foto. */
    static File fileLocale(String percorso) {
        if (percorso == null || percorso.isEmpty() || percorso.contains("://") || percorso.startsWith("data:"))
            return null;
        File f = new File(percorso);
        if (f.isFile())
            return f;
        String nome = percorso.replace('\\', '/');
        f = new File(GlobalBar.DB_PATH + GlobalBar.dirMyFiles + "/Foto", nome.substring(nome.lastIndexOf('/') + 1));
        return f.isFile() ? f : null;
    }

    /** A photo sent as Base64 goes to DB_PATH+dirMyFiles/Foto/<fileName>. */
    public static void Base64ToFile(String base64, String fileName) {
        try {
            File f = new File(GlobalBar.DB_PATH + GlobalBar.dirMyFiles + "/Foto", fileName);
            f.getParentFile().mkdirs();
            FileUtils.writeByteArrayToFile(f, Base64.decode(base64, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- Errors ----

    /**
     * Counts the faults of a tree, or with correggi repairs them and returns how many it
     * repaired: a root missing from the tree, a family with fewer than two members, references
     * between persons and families that are not answered by the other side, are repeated or point
     * to nothing, media references to missing media, a name TYPE without its tag and a media
     * without its FILE tag. A repair can leave a family without members, so the repairs go on
     * until the tree is clean.
     */
    public static int trovaErroricorreggi(Gedcom gc, int id, boolean correggi) {
        if (!correggi)
            return controlla(gc, id, false);
        int corretti = 0, giro;
        for (int i = 0; i < 10 && (giro = controlla(gc, id, true)) > 0; i++)
            corretti += giro;
        return corretti;
    }

    static int controlla(Gedcom gc, int id, boolean correggi) {
        int errori = 0;
        try {
            Armadio.Cassetto cassetto = Globale.preferenze.getAlbero(id);
            if (cassetto != null) {
                if (gc.getPerson(cassetto.radice) == null && (cassetto.radice != null || !gc.getPeople().isEmpty())) {
                    errori++;
                    if (correggi)
                        cassetto.radice = trovaRadiceSet(gc, "");
                }
                if (cassetto.radiceCondivisione != null && gc.getPerson(cassetto.radiceCondivisione) == null) {
                    errori++;
                    if (correggi)
                        cassetto.radiceCondivisione = null;
                }
                if (correggi)
                    Globale.preferenze.salva();
            }
            // a family too small is one fault: it goes, and so do the references to it
            Map<String, Family> famiglie = new HashMap<>();
            Iterator<Family> itf = gc.getFamilies().iterator();
            while (itf.hasNext()) {
                Family f = itf.next();
                if (f.getHusbandRefs().size() + f.getWifeRefs().size() + f.getChildRefs().size() < 2) {
                    errori++;
                    if (correggi)
                        itf.remove();
                } else
                    famiglie.put(f.getId(), f);
            }
            Map<String, Person> persone = new HashMap<>();
            for (Person p : gc.getPeople())
                persone.put(p.getId(), p);
            for (Person p : gc.getPeople()) {
                errori += riferimentiPersona(p.getParentFamilyRefs(), p.getId(), famiglie, true, correggi);
                errori += riferimentiPersona(p.getSpouseFamilyRefs(), p.getId(), famiglie, false, correggi);
                Set<String> visti = new HashSet<>();
                Iterator<MediaRef> itm = p.getMediaRefs().iterator();
                while (itm.hasNext()) {
                    MediaRef mr = itm.next();
                    if (gc.getMedia(mr.getRef()) == null || !visti.add(mr.getRef())) {
                        errori++;
                        if (correggi)
                            itm.remove();
                    }
                }
                for (Name n : p.getNames()) {
                    if (n.getType() != null && n.getTypeTag() == null) {
                        errori++;
                        if (correggi)
                            n.setTypeTag("TYPE");
                    }
                }
            }
            for (Family f : famiglie.values()) {
                errori += riferimentiFamiglia(f.getHusbandRefs(), f.getId(), persone, false, correggi);
                errori += riferimentiFamiglia(f.getWifeRefs(), f.getId(), persone, false, correggi);
                errori += riferimentiFamiglia(f.getChildRefs(), f.getId(), persone, true, correggi);
            }
            ListaMedia lm = new ListaMedia(gc, 0);
            gc.accept(lm);
            for (Media m : lm.lista) {
                if (m.getFileTag() == null) {
                    errori++;
                    if (correggi)
                        m.setFileTag("FILE");
                }
            }
            if (correggi)
                gc.createIndexes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errori;
    }

    /** A person's references to families: each family must exist, be named once and list the person back. */
    static int riferimentiPersona(List<? extends SpouseFamilyRef> refs, String idPersona, Map<String, Family> famiglie, boolean figlio, boolean correggi) {
        int errori = 0;
        Set<String> visti = new HashSet<>();
        Iterator<? extends SpouseFamilyRef> it = refs.iterator();
        while (it.hasNext()) {
            String ref = it.next().getRef();
            Family f = famiglie.get(ref);
            boolean risponde = false;
            if (f != null) {
                List<? extends SpouseRef> ritorno = figlio ? f.getChildRefs() : unisci(f.getHusbandRefs(), f.getWifeRefs());
                for (SpouseRef r : ritorno)
                    risponde |= idPersona.equals(r.getRef());
            }
            if (!risponde || !visti.add(ref)) {
                errori++;
                if (correggi)
                    it.remove();
            }
        }
        return errori;
    }

    /** A family's references to persons: each person must exist, be named once and refer back. */
    static int riferimentiFamiglia(List<? extends SpouseRef> refs, String idFamiglia, Map<String, Person> persone, boolean figlio, boolean correggi) {
        int errori = 0;
        Set<String> visti = new HashSet<>();
        Iterator<? extends SpouseRef> it = refs.iterator();
        while (it.hasNext()) {
            String ref = it.next().getRef();
            Person p = persone.get(ref);
            boolean risponde = false;
            if (p != null) {
                List<? extends SpouseFamilyRef> ritorno = figlio ? p.getParentFamilyRefs() : p.getSpouseFamilyRefs();
                for (SpouseFamilyRef r : ritorno)
                    risponde |= idFamiglia.equals(r.getRef());
            }
            if (!risponde || !visti.add(ref)) {
                errori++;
                if (correggi)
                    it.remove();
            }
        }
        return errori;
    }

    static List<SpouseRef> unisci(List<SpouseRef> a, List<SpouseRef> b) {
        List<SpouseRef> l = new ArrayList<>(a);
        l.addAll(b);
        return l;
    }

    /** After an edit of the open tree: families left without members go, and the references to them. */
    public static void trovaErroriFam() {
        Gedcom gc = Globale.gc;
        if (gc == null)
            return;
        Set<String> esistenti = new HashSet<>();
        Iterator<Family> it = gc.getFamilies().iterator();
        while (it.hasNext()) {
            Family f = it.next();
            if (f.getHusbandRefs().isEmpty() && f.getWifeRefs().isEmpty() && f.getChildRefs().isEmpty())
                it.remove();
            else
                esistenti.add(f.getId());
        }
        for (Person p : gc.getPeople()) {
            p.getParentFamilyRefs().removeIf(r -> !esistenti.contains(r.getRef()));
            p.getSpouseFamilyRefs().removeIf(r -> !esistenti.contains(r.getRef()));
        }
        gc.createIndexes();
    }

    // ---- Root, generations, media ----

    /**
     * The root person's id: the root stored for the tree of that name, while it is still in the
     * tree, or else the first person. null for a tree without persons.
     */
    public static String trovaRadiceSet(Gedcom gedcom, String nome) {
        if (gedcom == null || gedcom.getPeople().isEmpty())
            return null;
        if (Globale.preferenze != null)
            for (Armadio.Cassetto c : Globale.preferenze.alberi)
                if (c.nome != null && c.nome.equals(nome) && c.radice != null && gedcom.getPerson(c.radice) != null)
                    return c.radice;
        return gedcom.getPeople().get(0).getId();
    }

    /**
     * How many generations the root's kin spans: parents one generation up, children one down,
     * siblings and spouses on the same one. 0 for an empty tree.
     */
    public static int quanteGenerazioni(Gedcom gedcom, String radice) {
        if (gedcom == null || gedcom.getPeople().isEmpty())
            return 0;
        Person inizio = gedcom.getPerson(radice);
        if (inizio == null)
            inizio = gedcom.getPerson(trovaRadiceSet(gedcom, ""));
        if (inizio == null)
            return 0;
        Map<String, Integer> generazione = new HashMap<>();
        ArrayDeque<Person> coda = new ArrayDeque<>();
        generazione.put(inizio.getId(), 0);
        coda.add(inizio);
        int min = 0, max = 0;
        while (!coda.isEmpty()) {
            Person p = coda.poll();
            int g = generazione.get(p.getId());
            min = Math.min(min, g);
            max = Math.max(max, g);
            for (Family f : p.getParentFamilies(gedcom)) {
                accoda(f.getHusbands(gedcom), g - 1, generazione, coda);
                accoda(f.getWives(gedcom), g - 1, generazione, coda);
                accoda(f.getChildren(gedcom), g, generazione, coda);
            }
            for (Family f : p.getSpouseFamilies(gedcom)) {
                accoda(f.getHusbands(gedcom), g, generazione, coda);
                accoda(f.getWives(gedcom), g, generazione, coda);
                accoda(f.getChildren(gedcom), g + 1, generazione, coda);
            }
        }
        return max - min + 1;
    }

    static void accoda(List<Person> persone, int g, Map<String, Integer> generazione, ArrayDeque<Person> coda) {
        for (Person p : persone)
            if (!generazione.containsKey(p.getId())) {
                generazione.put(p.getId(), g);
                coda.add(p);
            }
    }

    /**
     * Points the media files of the tree at the photos of DB_PATH+dirMyFiles/Foto with the same
     * file name. A media whose file is found where it says is left alone, unless ancheEsistenti,
     * as after an import of photos, which then take its place.
     */
    public static void findMedia(Gedcom gedcom, boolean ancheEsistenti) {
        ListaMedia lm = new ListaMedia(gedcom, 0);
        gedcom.accept(lm);
        for (Media m : lm.lista) {
            String file = m.getFile();
            if (file == null || file.isEmpty() || file.contains("://") || file.startsWith("data:"))
                continue;
            if (!ancheEsistenti && new File(file).isFile())
                continue;
            String nome = file.replace('\\', '/');
            File foto = new File(GlobalBar.DB_PATH + GlobalBar.dirMyFiles + "/Foto", nome.substring(nome.lastIndexOf('/') + 1));
            if (foto.isFile())
                m.setFile(foto.getPath());
        }
    }

    /** A new id for a family (Family.class) or a person: its letter and one more than the highest number in use. */
    public static String nuovoId(Gedcom gedcom, Class<?> classe) {
        int max = 0;
        String lettera;
        List<String> ids = new ArrayList<>();
        if (classe == Family.class) {
            lettera = "F";
            for (Family f : gedcom.getFamilies()) ids.add(f.getId());
        } else {
            lettera = "I";
            for (Person p : gedcom.getPeople()) ids.add(p.getId());
        }
        for (String id : ids)
            max = Math.max(max, soloNumeri(id));
        return lettera + (max + 1);
    }

    /** The digits of an id as a number: "I12" gives 12, no digits 0. */
    public static int soloNumeri(String id) {
        if (id == null)
            return 0;
        String cifre = id.replaceAll("\\D", "");
        if (cifre.isEmpty())
            return 0;
        try {
            return Integer.parseInt(cifre);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    // ---- Notes ----

    /**
     * Deletes a note: a shared one from the tree and from every object that refers to it, one
     * written inside an object from that object of the chain in Memoria. Returns the objects that
     * changed; the caller passes no view.
     */
    public static Object[] eliminaNota(Note nota, View vista) {
        Set<Object> cambiati = new HashSet<>();
        if (nota.getId() != null) {
            RiferimentiNota rif = new RiferimentiNota(Globale.gc, nota.getId(), true);
            cambiati.addAll(rif.capi);
            Globale.gc.getNotes().remove(nota);
            Globale.gc.createIndexes();
        } else {
            for (Object o : Memoria.pila)
                if (o instanceof NoteContainer && ((NoteContainer) o).getNotes().remove(nota))
                    cambiati.add(Memoria.oggettoCapo());
        }
        Memoria.annullaIstanze(nota);
        return cambiati.toArray();
    }

    // ---- Persons ----

    /** 1 male, 2 female, 0 unknown or no person. */
    public static int sesso(Person p) {
        if (p != null)
            for (EventFact f : p.getEventsFacts())
                if ("SEX".equals(f.getTag()) && f.getValue() != null) {
                    if (f.getValue().trim().equals("M")) return 1;
                    if (f.getValue().trim().equals("F")) return 2;
                    return 0;
                }
        return 0;
    }

    /** The background of a person's card by sex: blue, pink or grey. */
    public static int sfondo(Person p) {
        return sesso(p) == 1 ? R.drawable.casella_maschio : sesso(p) == 2 ? R.drawable.casella_femmina : R.drawable.casella_neutro;
    }

    /** Dead: the person has a death or a burial. */
    public static boolean morto(Person p) {
        for (EventFact f : p.getEventsFacts())
            if ("DEAT".equals(f.getTag()) || "BURI".equals(f.getTag()))
                return true;
        return false;
    }

    public static boolean isDead(Person p) {
        return morto(p);
    }

    /** "Given Surname" from a name, without the slashes of GEDCOM. */
    public static String nomeCognome(Name n) {
        if (n == null)
            return "";
        String testo = n.getValue();
        if (testo == null)
            testo = GlobalBarEmpty.okStr(n.getGiven()) + " " + GlobalBarEmpty.okStr(n.getSurname());
        return testo.replace("/", " ").replaceAll("\\s+", " ").trim();
    }

    /** The name a person is shown by: the first name, or its nickname; "" for none. */
    public static String epiteto(Person p) {
        if (p == null || p.getNames().isEmpty())
            return "";
        Name n = p.getNames().get(0);
        String nome = nomeCognome(n);
        if (nome.isEmpty() && n.getNickname() != null)
            nome = n.getNickname().trim();
        return nome;
    }

    /** The surname of the first name. */
    public static String cognome(Person p) {
        if (p == null || p.getNames().isEmpty())
            return "";
        Name n = p.getNames().get(0);
        if (n.getSurname() != null)
            return n.getSurname().trim();
        String v = GlobalBarEmpty.okStr(n.getValue());
        if (v.indexOf('/') < v.lastIndexOf('/'))
            return v.substring(v.indexOf('/') + 1, v.lastIndexOf('/')).trim();
        return "";
    }

    /** The person's title (TITL), "" for none. */
    public static String titolo(Person p) {
        for (EventFact f : p.getEventsFacts())
            if ("TITL".equals(f.getTag()) && f.getValue() != null)
                return f.getValue();
        return "";
    }

    /** The first birth with a readable date, or null. */
    static Datatore.Data nascita(Person p) {
        return dataEvento(p, "BIRT");
    }

    static Datatore.Data dataEvento(Person p, String tag) {
        if (p == null)
            return null;
        for (EventFact f : p.getEventsFacts())
            if (tag.equals(f.getTag()) && f.getDate() != null) {
                Datatore.Data d = new Datatore(f.getDate()).data1;
                if (d.date != null)
                    return d;
            }
        return null;
    }

    static boolean conGiorno(Datatore.Data d) {
        return d != null && d.format.toPattern().contains("d");
    }

    static boolean conAnno(Datatore.Data d) {
        return d != null && d.format.toPattern().contains("y");
    }

    static Calendar calendario(Date data) {
        Calendar c = Calendar.getInstance();
        c.setTime(data);
        return c;
    }

    static Calendar oggi() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** The birth as yyyyMMdd, 0 when unknown: a number that orders persons by birth. */
    public static int getRodjendan(Person p) {
        Datatore.Data d = nascita(p);
        if (d == null)
            return 0;
        Calendar c = calendario(d.date);
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    /** Sort key of the birth date, "yyyyMMdd"; "" when unknown. */
    public static String getDatumRodjYYYYMMDD(Person p) {
        int n = getRodjendan(p);
        return n == 0 ? "" : String.format("%08d", n);
    }

    /**
     * Sort key of the age, reached at death or today, as "yyyyMMdd" of years, months and days:
     * 45 years, 3 months and 12 days give "00450312". "" when the birth or the date of a death is unknown.
     */
    public static String getYearYYYYMMDD(Person p) {
        Datatore.Data nato = nascita(p);
        if (nato == null)
            return "";
        Calendar fine = oggi();
        if (morto(p)) {
            Datatore.Data morte = dataEvento(p, "DEAT");
            if (morte == null)
                return "";
            fine = calendario(morte.date);
        }
        Calendar inizio = calendario(nato.date);
        int anni = fine.get(Calendar.YEAR) - inizio.get(Calendar.YEAR);
        int mesi = fine.get(Calendar.MONTH) - inizio.get(Calendar.MONTH);
        int giorni = fine.get(Calendar.DAY_OF_MONTH) - inizio.get(Calendar.DAY_OF_MONTH);
        if (giorni < 0) {
            mesi--;
            Calendar prima = (Calendar) fine.clone();
            prima.add(Calendar.MONTH, -1);
            giorni += prima.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        if (mesi < 0) {
            anni--;
            mesi += 12;
        }
        if (anni < 0)
            return "";
        return String.format("%04d%02d%02d", anni, mesi, giorni);
    }

    /**
     * Sort key of the next birthday counted from today: the birthday's MMdd, plus 1300 when it
     * has already passed this year, so that the coming birthdays sort first and December's before
     * January's. riempitivo (4 characters) stands for an unknown birthday.
     */
    public static String getRodjDateFromTodayDDMM(Person p, String riempitivo) {
        Datatore.Data d = nascita(p);
        if (!conGiorno(d))
            return riempitivo;
        Calendar c = calendario(d.date);
        Calendar oggi = oggi();
        int mmdd = (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
        int oggiMmdd = (oggi.get(Calendar.MONTH) + 1) * 100 + oggi.get(Calendar.DAY_OF_MONTH);
        return String.format("%04d", mmdd >= oggiMmdd ? mmdd : mmdd + 1300);
    }

    /**
     * Compares two sort keys: as numbers when both are numbers, else as text ignoring case;
     * crescente false turns the order round. An empty key goes last either way.
     */
    public static int getSortNumber(String a, String b, boolean crescente) {
        boolean va = a == null || a.isEmpty(), vb = b == null || b.isEmpty();
        if (va || vb)
            return va == vb ? 0 : (va ? 1 : -1);
        int r;
        try {
            r = Long.compare(Long.parseLong(a), Long.parseLong(b));
        } catch (NumberFormatException e) {
            r = a.compareToIgnoreCase(b);
        }
        return crescente ? r : -r;
    }

    /**
     * Persons to pick as a relative of idRadice: "M" leaves out the women, "F" the men (persons of
     * unknown sex stay), and idRadice itself and idEscluso are left out.
     */
    public static List<Person> getListaFatherMother(String idRadice, String sesso, String idEscluso) {
        List<Person> lista = new ArrayList<>();
        if (Globale.gc == null)
            return lista;
        for (Person p : Globale.gc.getPeople()) {
            if (p.getId().equals(idRadice) || p.getId().equals(idEscluso))
                continue;
            if ((sesso.equals("M") && sesso(p) == 2) || (sesso.equals("F") && sesso(p) == 1))
                continue;
            lista.add(p);
        }
        return lista;
    }

    /**
     * What due is to uno: PARENT, SIBLING (child of one of uno's parent families), HALF_SIBLING
     * (child of another family of one of uno's parents), PARTNER or CHILD; null for uno himself
     * and for anyone else.
     */
    public static Relation getRelacione4Persons(Person uno, Person due) {
        if (uno == null || due == null || uno.getId().equals(due.getId()))
            return null;
        Gedcom gc = Globale.gc;
        for (Family f : uno.getParentFamilies(gc)) {
            if (contiene(f.getHusbands(gc), due) || contiene(f.getWives(gc), due))
                return Relation.PARENT;
            if (contiene(f.getChildren(gc), due))
                return Relation.SIBLING;
        }
        for (Family f : uno.getSpouseFamilies(gc)) {
            if (contiene(f.getHusbands(gc), due) || contiene(f.getWives(gc), due))
                return Relation.PARTNER;
            if (contiene(f.getChildren(gc), due))
                return Relation.CHILD;
        }
        for (Family f : uno.getParentFamilies(gc)) {
            List<Person> genitori = new ArrayList<>(f.getHusbands(gc));
            genitori.addAll(f.getWives(gc));
            for (Person genitore : genitori)
                for (Family altra : genitore.getSpouseFamilies(gc))
                    if (contiene(altra.getChildren(gc), due))
                        return Relation.HALF_SIBLING;
        }
        return null;
    }

    static boolean contiene(List<Person> persone, Person p) {
        for (Person x : persone)
            if (x.getId().equals(p.getId()))
                return true;
        return false;
    }

    /** The string id that names the relation for the sex of p, e.g. R.string.mother; 0 without a relation. */
    public static int getRuolo4Persons(Person p, Relation relazione) {
        if (relazione == null)
            return 0;
        int s = sesso(p);
        switch (relazione) {
            case PARENT:
                return s == 1 ? R.string.father : s == 2 ? R.string.mother : R.string.parent;
            case SIBLING:
                return s == 1 ? R.string.brother : s == 2 ? R.string.sister : R.string.sibling;
            case HALF_SIBLING:
                return s == 1 ? R.string.half_brother : s == 2 ? R.string.half_sister : R.string.half_sibling;
            case PARTNER:
                return s == 1 ? R.string.husband : s == 2 ? R.string.wife : R.string.spouse;
            case CHILD:
                return s == 1 ? R.string.son : s == 2 ? R.string.daughter : R.string.child;
        }
        return 0;
    }

    /**
     * The first husband (marito) or wife of p as "id name\n", in family idFamiglia or, when it is
     * empty, in p's families; "" for none. The callers pass tutti false.
     */
    public static String getSpouse(Person p, boolean marito, boolean tutti, String idFamiglia) {
        for (Family f : p.getSpouseFamilies(Globale.gc)) {
            if (!idFamiglia.isEmpty() && !idFamiglia.equals(f.getId()))
                continue;
            for (Person c : marito ? f.getHusbands(Globale.gc) : f.getWives(Globale.gc))
                if (!c.getId().equals(p.getId()))
                    return c.getId() + (c.getNames().isEmpty() ? "" : " " + nomeCognome(c.getNames().get(0))) + "\n";
        }
        return "";
    }

    // ---- Dates and birthdays ----

    /** The years of birth and death, "1900–1980"; with conEta the age at death follows, "1900–1980 (80)". */
    public static String dueAnniMini(Person p, boolean conEta) {
        Datatore.Data nato = nascita(p);
        Datatore.Data morte = dataEvento(p, "DEAT");
        String anni = (conAnno(nato) ? calendario(nato.date).get(Calendar.YEAR) : "") + "–"
                + (conAnno(morte) ? calendario(morte.date).get(Calendar.YEAR) : "");
        if (anni.equals("–"))
            return "";
        if (conEta && conAnno(nato) && conAnno(morte)) {
            String eta = getYearYYYYMMDD(p);
            if (!eta.isEmpty())
                anni += " (" + Integer.parseInt(eta.substring(0, 4)) + ")";
        }
        return anni;
    }

    /** The birthday (day and month of the birth) is today. */
    public static boolean isRodjDateToday(Person p) {
        return giorniAlCompleanno(p) == 0;
    }

    /**
     * Days from today to the next birthday, when it comes before the end of next month; else -1,
     * also when the day of birth is not known.
     */
    static int giorniAlCompleanno(Person p) {
        Datatore.Data d = nascita(p);
        if (!conGiorno(d))
            return -1;
        Calendar nato = calendario(d.date);
        Calendar oggi = oggi();
        Calendar compleanno = (Calendar) oggi.clone();
        compleanno.set(Calendar.MONTH, nato.get(Calendar.MONTH));
        compleanno.set(Calendar.DAY_OF_MONTH, nato.get(Calendar.DAY_OF_MONTH));
        if (compleanno.before(oggi))
            compleanno.add(Calendar.YEAR, 1);
        Calendar limite = (Calendar) oggi.clone();
        limite.set(Calendar.DAY_OF_MONTH, 1);
        limite.add(Calendar.MONTH, 2);
        if (!compleanno.before(limite))
            return -1;
        return Math.round((compleanno.getTimeInMillis() - oggi.getTimeInMillis()) / 86400000f);
    }

    /**
     * The birthdays of the open tree, from today to the end of next month, the nearest first and
     * at most 100, as the HTML of GlobalBar.PorukaBirthdayG; the first person is stored for the
     * "birthdays" button of the dialog. The twin of GlobalBarSQL.birthdayNotifyTapped for JSON mode.
     */
    public static void birthdayNotifyTapped() {
        try {
            String messaggio = "";
            if (Globale.gc != null) {
                Map<Person, Integer> giorni = new LinkedHashMap<>();
                for (Person p : Globale.gc.getPeople()) {
                    int g = giorniAlCompleanno(p);
                    if (g >= 0)
                        giorni.put(p, g);
                }
                List<Person> festeggiati = new ArrayList<>(giorni.keySet());
                Collections.sort(festeggiati, (a, b) -> giorni.get(a) - giorni.get(b));
                for (Person p : festeggiati.subList(0, Math.min(100, festeggiati.size()))) {
                    if (messaggio.isEmpty())
                        GlobalBarTyny.setStringTinyDB("posizioneidrodj" + GlobalBar.mode + getCassettoNome(), p.getId());
                    messaggio += "<br/>" + rigaCompleanno(p);
                }
            }
            GlobalBar.PorukaBirthdayG = messaggio;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError ex) {
            GlobalBar.PorukaBirthdayG = "Out Of Memory error";
        }
    }

    static String rigaCompleanno(Person p) {
        boolean morto = isDead(p);
        String data = "";
        for (EventFact f : p.getEventsFacts())
            if ("BIRT".equals(f.getTag()) && f.getDate() != null) {
                data = GlobalBarDateTime.getFormatDate4String(f.getDate(), "");
                break;
            }
        String riga;
        if (isRodjDateToday(p))
            riga = morto ? "<b style='font-size:16px'>&#9840;</b><b style='font-size:16px'>&#128516;</b><font color='red'><b> " + data + "</b></font>"
                    : "<b style='font-size:16px'>&#128516;</b><font color='#148bc1'><b> " + data + "</b></font>";
        else
            riga = morto ? "<b style='font-size:16px'>&#9840;</b><font color='black'><b> " + data + "</b></font>"
                    : "<font color='#228B22'><b> " + data + "</b></font>";
        if (morto)
            return riga + "<br/>" + epiteto(p) + "<br/>" + dueAnniMini(p, true) + "<br/>";
        Datatore.Data nato = nascita(p);
        return riga + "<br/>" + epiteto(p) + (conAnno(nato) ? " (" + GlobalBarSQL.getYears(nato.date) + ")" : "") + "<br/>";
    }

    // ---- Views ----

    /** Birth and death of a person, date and place, one line each; the view hides when there is none. */
    public static void dettagliFull(Person p, TextView vista) {
        String testo = "";
        for (EventFact f : p.getEventsFacts()) {
            String segno;
            if ("BIRT".equals(f.getTag()))
                segno = "*";
            else if ("DEAT".equals(f.getTag()))
                segno = vista.getContext().getString(R.string.krstsign);
            else
                continue;
            String riga = (f.getDate() != null ? GlobalBarDateTime.getFormatDate4String(f.getDate(), "") : "")
                    + (f.getDate() != null && f.getPlace() != null ? ", " : "") + GlobalBarEmpty.okStr(f.getPlace());
            if (!riga.isEmpty())
                testo += (testo.isEmpty() ? "" : "\n") + segno + " " + riga;
        }
        vista.setText(testo);
        vista.setVisibility(testo.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** The main photo of the person: the one marked primary, or the first. */
    static Media fotoPrincipale(Gedcom gedcom, Person p) {
        Media prima = null;
        for (Media m : p.getAllMedia(gedcom)) {
            if (m.getFile() == null || m.getFile().isEmpty())
                continue;
            if ("Y".equals(m.getPrimary()))
                return m;
            if (prima == null)
                prima = m;
        }
        return prima;
    }

    /** Shows the person's main photo: a local file at once, a Drive photo through its download; hides the view for none. */
    public static void unaFoto(Gedcom gedcom, Person p, ImageView vista) {
        Media m = fotoPrincipale(gedcom, p);
        vista.setVisibility(View.GONE);
        if (m == null)
            return;
        String file = m.getFile();
        File locale = fileLocale(file);
        if (locale != null) {
            BitmapFactory.Options opzioni = new BitmapFactory.Options();
            opzioni.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(locale.getPath(), opzioni);
            if (bitmap != null) {
                vista.setImageBitmap(bitmap);
                vista.setVisibility(View.VISIBLE);
            }
        } else if (!GlobalBar.urldrivegoogle.isEmpty() && file.startsWith(GlobalBar.urldrivegoogle)) {
            dipingiMediaurldrivegoogle(vista, null, file.substring(GlobalBar.urldrivegoogle.length()));
        }
    }

    /**
     * Shows a Drive photo: from the copy in the cache when there is one, else after downloading it
     * there. The callers pass no progress view (circolo).
     */
    public static void dipingiMediaurldrivegoogle(ImageView vista, View circolo, String idFoto) {
        final String percorso = vista.getContext().getCacheDir().getPath() + "/" + Globale.preferenze.idAprendo + "/google" + idFoto + ".jpg";
        Bitmap copia = new File(percorso).isFile() ? BitmapFactory.decodeFile(percorso) : null;
        if (copia != null) {
            vista.setImageBitmap(copia);
            vista.setVisibility(View.VISIBLE);
            return;
        }
        try {
            new ImboscaImmaginewithName(percorso) {
                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    if (bitmap != null) {
                        vista.setImageBitmap(bitmap);
                        vista.setVisibility(View.VISIBLE);
                    }
                }
            }.execute(new URL(GlobalBar.urldrivegoogle + idFoto));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Opens the photo at url in WebBrowser (the callers give the media's own file as url); a file on the device is shown from its path. */
    public static void showPhoto(Activity activity, Media media, String url) {
        String percorso = url;
        if (percorso == null || percorso.isEmpty())
            return;
        File locale = fileLocale(percorso);
        Intent intent = new Intent(activity, WebBrowser.class);
        intent.putExtra("photoPath", locale != null ? "file://" + locale.getPath() : percorso);
        intent.putExtra("photoLocal", locale != null);
        activity.startActivity(intent);
    }

    /**
     * Adds the card of a person (pezzo_individuo_piccolo_full) to scatola: id, role, name, title,
     * the death sign, with dettagli the birth and death, with foto the photo. A tap opens the
     * person on tab scheda.
     */
    public static void linkaPersonaFull(LinearLayout scatola, Person p, int scheda, boolean dettagli, String ruolo, Family famiglia,
                                        String parsSubs, boolean foto) {
        Context contesto = scatola.getContext();
        View vista = LayoutInflater.from(contesto).inflate(R.layout.pezzo_individuo_piccolo_full, scatola, false);
        scatola.addView(vista);
        ((TextView) vista.findViewById(R.id.indi_id)).setText(p.getId());
        TextView testo = vista.findViewById(R.id.indi_ruolo);
        testo.setText(ruolo);
        testo.setVisibility(ruolo == null ? View.GONE : View.VISIBLE);
        ((TextView) vista.findViewById(R.id.indi_nome)).setText(epiteto(p));
        testo = vista.findViewById(R.id.indi_titolo);
        testo.setText(titolo(p));
        testo.setVisibility(titolo(p).isEmpty() ? View.GONE : View.VISIBLE);
        if (dettagli)
            dettagliFull(p, vista.findViewById(R.id.indi_dettagli));
        else
            vista.findViewById(R.id.indi_dettagli).setVisibility(View.GONE);
        if (foto)
            unaFoto(Globale.gc, p, vista.findViewById(R.id.indi_foto));
        else
            vista.findViewById(R.id.indi_foto).setVisibility(View.GONE);
        vista.findViewById(R.id.indi_lutto).setVisibility(morto(p) ? View.VISIBLE : View.GONE);
        vista.findViewById(R.id.indi_carta).setBackgroundResource(sfondo(p));
        vista.setOnClickListener(v -> {
            Memoria.setPrimo(p);
            Globale.individuo = p.getId();
            Intent intent = new Intent(contesto, Individuo.class);
            intent.putExtra("scheda", scheda);
            contesto.startActivity(intent);
        });
    }

    /** The date and time of the last change of an object, with its notes. */
    public static void cambiamenti(LinearLayout box, Change change) {
        if (change == null || change.getDateTime() == null)
            return;
        View vista = LayoutInflater.from(box.getContext()).inflate(R.layout.pezzo_data_cambiamenti, box, false);
        box.addView(vista);
        String testo = GlobalBarEmpty.okStr(change.getDateTime().getValue());
        if (change.getDateTime().getTime() != null)
            testo += " - " + change.getDateTime().getTime();
        ((TextView) vista.findViewById(R.id.cambi_testo)).setText(testo);
        LinearLayout note = vista.findViewById(R.id.cambi_note);
        for (Note n : change.getNotes()) {
            TextView t = new TextView(box.getContext());
            t.setText(n.getValue());
            note.addView(t);
        }
    }

    /** A titled box holding the object: the card of a person, else its id. */
    public static void mettiDispensa(LinearLayout box, Object contenitore, int titolo) {
        if (contenitore == null)
            return;
        View vista = LayoutInflater.from(box.getContext()).inflate(R.layout.dispensa, box, false);
        box.addView(vista);
        ((TextView) vista.findViewById(R.id.dispensa_titolo)).setText(titolo);
        LinearLayout scatola = vista.findViewById(R.id.dispensa_scatola);
        if (contenitore instanceof Person) {
            linkaPersonaFull(scatola, (Person) contenitore, 0, true, null, null, "", true);
        } else {
            TextView t = new TextView(box.getContext());
            t.setText(contenitore instanceof Family ? ((Family) contenitore).getId() : contenitore.getClass().getSimpleName());
            scatola.addView(t);
        }
    }

    /** The gallery of the Drive photos: Principe with AnagrafePhoto, where a tap shows the photo. */
    public static void startShowGooglePhotoAll(Activity activity, Context context) {
        Intent intent = new Intent(context, Principe.class);
        intent.putExtra("getListaPhoto", true);
        intent.putExtra("startLista", true);
        activity.startActivity(intent);
    }

    /** The persons of the tree with their photos: Principe with Anagrafe. */
    public static void startShowPhotoAll(Activity activity, Context context) {
        Intent intent = new Intent(context, Principe.class);
        intent.putExtra("getShowPhotoAll", true);
        activity.startActivity(intent);
    }

    // ---- Files ----

    /**
     * The file path of a uri: its path for a file uri, the file behind a uri of the app's own
     * FileProvider (as res/xml/file_parths maps it), else what the content provider tells
     * (FileUt.getPath); null when nothing is known.
     */
    public static String uriPercorsoFile(Uri uri) {
        if (uri == null)
            return null;
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        Context contesto = Globale.contesto;
        if ("selrivan.familymeviewer.provider".equals(uri.getAuthority())) {
            List<String> segmenti = uri.getPathSegments();
            try (XmlResourceParser xml = contesto.getResources().getXml(R.xml.file_parths)) {
                for (int evento = xml.getEventType(); evento != XmlPullParser.END_DOCUMENT; evento = xml.next()) {
                    if (evento != XmlPullParser.START_TAG || segmenti.isEmpty() || !segmenti.get(0).equals(xml.getAttributeValue(null, "name")))
                        continue;
                    File radice;
                    if (xml.getName().equals("files-path"))
                        radice = contesto.getFilesDir();
                    else if (xml.getName().equals("cache-path"))
                        radice = contesto.getCacheDir();
                    else if (xml.getName().equals("root-path"))
                        radice = new File("/");
                    else
                        return null;
                    File file = new File(radice, xml.getAttributeValue(null, "path"));
                    for (String s : segmenti.subList(1, segmenti.size()))
                        file = new File(file, s);
                    return file.getCanonicalPath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        return FileUt.getPath(contesto, uri);
    }

    /** A toast that may be asked for from a worker thread: it shows on the main thread. */
    public static void tosta(Activity activity, String messaggio) {
        activity.runOnUiThread(() -> Toast.makeText(activity, messaggio != null ? messaggio : "", Toast.LENGTH_LONG).show());
    }

    /** Downloads an image, keeps a copy as the file percorso and gives the image. */
    public static class ImboscaImmaginewithName extends AsyncTask<URL, Void, Bitmap> {
        String percorso;

        public ImboscaImmaginewithName(String percorso) {
            this.percorso = percorso;
        }

        @Override
        protected Bitmap doInBackground(URL... url) {
            try (InputStream in = url[0].openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    File file = new File(percorso);
                    file.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                }
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
