package selrivan.familymeviewer;

import android.widget.LinearLayout;

public abstract class Dettaglio extends BaseActivity {
    // SKELETON
    public LinearLayout box;
    public abstract void impagina();
    public abstract void elimina();
    public Object casta(Class<?> classe) { return null; }
    public void metti(String titolo, String proprieta, boolean b1, boolean b2) { }
    public void mettiEstensioni(Object oggetto) { }
}
