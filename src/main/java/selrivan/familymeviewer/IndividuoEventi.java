package selrivan.familymeviewer;

import androidx.fragment.app.Fragment;

import org.folg.gedcom.model.Person;

public class IndividuoEventi extends Fragment {
    // SKELETON
    public static void aggiornaRuoliConiugali(Person p) { }
}
