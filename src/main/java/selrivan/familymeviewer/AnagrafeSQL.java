package selrivan.familymeviewer;

import androidx.fragment.app.Fragment;

public class AnagrafeSQL extends Fragment {
    // SKELETON
}
