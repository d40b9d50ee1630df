package selrivan.familymeviewer;

public class AlberoNuovo extends BaseActivity {
    // SKELETON
}
