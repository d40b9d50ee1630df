package selrivan.familymeviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;

public class EditoreData extends LinearLayout {
    // SKELETON
    public EditoreData(Context context, AttributeSet attrs) { super(context, attrs); }
    public void inizia(TextInputLayout etichetta, EditText data, EditText dataMostrata, EditoreData editore) { }
    public void impostaTutto() { }
    public void chiudi() { }
}
