package selrivan.familymeviewer;

import androidx.fragment.app.Fragment;

public class Anagrafe extends Fragment {
    // SKELETON
    public static void scollegaParentFamilies(String id) { }
}
