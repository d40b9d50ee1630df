package selrivan.familymeviewer;

public class AlberoNuovoSQL extends BaseActivity {
    // SKELETON
}
