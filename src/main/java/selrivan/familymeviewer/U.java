package selrivan.familymeviewer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.folg.gedcom.model.Change;
import org.folg.gedcom.model.Family;
import org.folg.gedcom.model.Gedcom;
import org.folg.gedcom.model.Media;
import org.folg.gedcom.model.Name;
import org.folg.gedcom.model.Note;
import org.folg.gedcom.model.Person;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import selrivan.familymeviewer.constants.Relation;

/**
 * Tree, person and file helpers that the screens share.
 */
public class U {
    // SKELETON: every body below is a placeholder, to be written for real.

    public static final String[] NAME_TYPES = {"", "", "", "", ""};
    public static final String[] TIPI_NOME = {"", "", "", "", ""};

    public static String getCassettoNome() { return ""; }
    public static void birthdayNotifyTapped() { }
    public static void esportaGedcom(int id, String titolo) { }
    public static void esportaGedcom(Gedcom gedcom, int id, String titolo, boolean b) { }
    public static void esportaGedcom2GED(Gedcom gedcom, String nome) { }
    public static String esportaGedcomToString() { return ""; }
    public static void Base64ToFile(String base64, String fileName) { }
    public static void aggiornaDate(Object... oggetti) { }
    public static void aggiornaDati(Gedcom gedcom, Armadio.Cassetto cassetto) { }
    public static String scriviDati(Context context, Armadio.Cassetto cassetto) { return ""; }
    public static void cambiamenti(LinearLayout box, Change change) { }
    public static void mettiDispensa(LinearLayout box, Object contenitore, int titolo) { }
    public static String cognome(Person p) { return ""; }
    public static String epiteto(Person p) { return ""; }
    public static String titolo(Person p) { return ""; }
    public static String nomeCognome(Name n) { return ""; }
    public static int sesso(Person p) { return 0; }
    public static boolean morto(Person p) { return false; }
    public static boolean isDead(Person p) { return false; }
    public static String dueAnniMini(Person p, boolean b) { return ""; }
    public static boolean isRodjDateToday(Person p) { return false; }
    public static int getRodjendan(Person p) { return 0; }
    public static String getDatumRodjYYYYMMDD(Person p) { return ""; }
    public static String getYearYYYYMMDD(Person p) { return ""; }
    public static String getRodjDateFromTodayDDMM(Person p, String riempitivo) { return ""; }
    public static int getSortNumber(String a, String b, boolean crescente) { return 0; }
    public static int soloNumeri(String id) { return 0; }
    public static List<Person> getListaFatherMother(String idRadice, String sesso, String idEscluso) { return new ArrayList<>(); }
    public static Relation getRelacione4Persons(Person uno, Person due) { return null; }
    public static int getRuolo4Persons(Person p, Relation relazione) { return 0; }
    public static String getSpouse(Person p, boolean marito, boolean b, String idFamiglia) { return ""; }
    public static String nuovoId(Gedcom gedcom, Class<?> classe) { return ""; }
    public static void trovaErroriFam() { }
    public static int trovaErroricorreggi(Gedcom gedcom, int id, boolean correggi) { return 0; }
    public static String trovaRadiceSet(Gedcom gedcom, String nome) { return ""; }
    public static int quanteGenerazioni(Gedcom gedcom, String radice) { return 0; }
    public static void findMedia(Gedcom gedcom, boolean b) { }
    public static Object[] eliminaNota(Note nota, View vista) { return new Object[0]; }
    public static void salvaJson(boolean data, Object... oggetti) { }
    public static void salvaJson(Context context, boolean data, Object... oggetti) { }
    public static void salvaJson(Gedcom gedcom, int id, boolean b) { }
    public static void dettagliFull(Person p, TextView vista) { }
    public static void unaFoto(Gedcom gedcom, Person p, ImageView vista) { }
    public static void dipingiMediaurldrivegoogle(ImageView vista, View circolo, String idFoto) { }
    public static void showPhoto(Activity activity, Media media, String url) { }
    public static void linkaPersonaFull(LinearLayout scatola, Person p, int scheda, boolean b, String ruolo, Family famiglia,
                                        String parsSubs, boolean b2) { }
    public static void startShowGooglePhotoAll(Activity activity, Context context) { }
    public static void startShowPhotoAll(Activity activity, Context context) { }
    public static String uriPercorsoFile(Uri uri) { return null; }
    public static void tosta(Activity activity, String messaggio) { }

    public static class ImboscaImmaginewithName extends AsyncTask<URL, Void, Bitmap> {
        public ImboscaImmaginewithName(String percorso) { }
        @Override
        protected Bitmap doInBackground(URL... url) { return null; }
    }
}
