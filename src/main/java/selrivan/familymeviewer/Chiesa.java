package selrivan.familymeviewer;

import androidx.fragment.app.Fragment;

import org.folg.gedcom.model.Family;

public class Chiesa extends Fragment {
    // SKELETON
    public static Family nuovaFamiglia(boolean aggiungi) { return null; }
}
