package selrivan.familymeviewer;

public class Individuo extends BaseActivity {
    // SKELETON
}
