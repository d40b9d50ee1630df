/*
 * Binds the editore_data layout, rooted in a LinearLayout, to seventeen typed children: five
 * CheckBoxes, three LinearLayouts, one TextView, and two matching sets of four NumberPickers
 * prefixed prima and seconda. Either inflate overload inflates the layout and passes the root to
 * bind. bind resolves every id in a fixed order and throws on the first one that is absent, so a
 * returned binding never holds a null view. The public fields are final and are set once in the
 * private constructor; only the root stays private, behind getRoot.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EditoreDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The five CheckBox fields hold the widgets themselves, not their checked state. Any checked
   * value must therefore be read from the widget at the moment it is needed.
   */
  @NonNull
  public final CheckBox editadataCirca;

  @NonNull
  public final CheckBox editadataDoppia1;

  @NonNull
  public final CheckBox editadataDoppia2;

  @NonNull
  public final CheckBox editadataNegativa1;

  @NonNull
  public final CheckBox editadataNegativa2;

  /**
   * Three LinearLayout containers, each found under its own id. editadataSecondaAvanzate is a
   * separate view from editadataSeconda, not a child reached through it.
   */
  @NonNull
  public final LinearLayout editadataPrima;

  @NonNull
  public final LinearLayout editadataSeconda;

  @NonNull
  public final LinearLayout editadataSecondaAvanzate;

  @NonNull
  public final TextView editadataTipi;

  /**
   * The prima pickers (anno, giorno, mese, secolo) and the seconda pickers below match one for
   * one. Code written for one set can serve the other by swapping the prefix.
   */
  @NonNull
  public final NumberPicker primaAnno;

  @NonNull
  public final NumberPicker primaGiorno;

  @NonNull
  public final NumberPicker primaMese;

  @NonNull
  public final NumberPicker primaSecolo;

  @NonNull
  public final NumberPicker secondaAnno;

  @NonNull
  public final NumberPicker secondaGiorno;

  @NonNull
  public final NumberPicker secondaMese;

  @NonNull
  public final NumberPicker secondaSecolo;

  /**
   * Private, so instances come only from bind, after every lookup has passed. The argument order
   * must match the call at the end of bind. Many arguments share a type, so a swap there would
   * still compile but wire the wrong view.
   */
  private EditoreDataBinding(@NonNull LinearLayout rootView, @NonNull CheckBox editadataCirca,
      @NonNull CheckBox editadataDoppia1, @NonNull CheckBox editadataDoppia2,
      @NonNull CheckBox editadataNegativa1, @NonNull CheckBox editadataNegativa2,
      @NonNull LinearLayout editadataPrima, @NonNull LinearLayout editadataSeconda,
      @NonNull LinearLayout editadataSecondaAvanzate, @NonNull TextView editadataTipi,
      @NonNull NumberPicker primaAnno, @NonNull NumberPicker primaGiorno,
      @NonNull NumberPicker primaMese, @NonNull NumberPicker primaSecolo,
      @NonNull NumberPicker secondaAnno, @NonNull NumberPicker secondaGiorno,
      @NonNull NumberPicker secondaMese, @NonNull NumberPicker secondaSecolo) {
    this.rootView = rootView;
    this.editadataCirca = editadataCirca;
    this.editadataDoppia1 = editadataDoppia1;
    this.editadataDoppia2 = editadataDoppia2;
    this.editadataNegativa1 = editadataNegativa1;
    this.editadataNegativa2 = editadataNegativa2;
    this.editadataPrima = editadataPrima;
    this.editadataSeconda = editadataSeconda;
    this.editadataSecondaAvanzate = editadataSecondaAvanzate;
    this.editadataTipi = editadataTipi;
    this.primaAnno = primaAnno;
    this.primaGiorno = primaGiorno;
    this.primaMese = primaMese;
    this.primaSecolo = primaSecolo;
    this.secondaAnno = secondaAnno;
    this.secondaGiorno = secondaGiorno;
    this.secondaMese = secondaMese;
    this.secondaSecolo = secondaSecolo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditoreDataBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from one and is left detached for
    // the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditoreDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build layout params, and attaching is left to
    // addView below. attachToParent set to true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.editore_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditoreDataBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which names it in the exception below.
    int id;
    // Lookups run in field order, and the first id with no matching view ends the block with id
    // still holding it. For example, if editadata_circa through editadata_seconda are found but
    // editadata_seconda_avanzate is not, id stays at R.id.editadata_seconda_avanzate. The
    // exception then names that resource, and the eight pickers are never searched.
    missingId: {
      id = R.id.editadata_circa;
      // The result type is inferred from the variable. A view with this id but of another class
      // therefore fails with ClassCastException rather than returning null.
      CheckBox editadataCirca = ViewBindings.findChildViewById(rootView, id);
      if (editadataCirca == null) {
        break missingId;
      }

      id = R.id.editadata_doppia1;
      CheckBox editadataDoppia1 = ViewBindings.findChildViewById(rootView, id);
      if (editadataDoppia1 == null) {
        break missingId;
      }

      id = R.id.editadata_doppia2;
      CheckBox editadataDoppia2 = ViewBindings.findChildViewById(rootView, id);
      if (editadataDoppia2 == null) {
        break missingId;
      }

      id = R.id.editadata_negativa1;
      CheckBox editadataNegativa1 = ViewBindings.findChildViewById(rootView, id);
      if (editadataNegativa1 == null) {
        break missingId;
      }

      id = R.id.editadata_negativa2;
      CheckBox editadataNegativa2 = ViewBindings.findChildViewById(rootView, id);
      if (editadataNegativa2 == null) {
        break missingId;
      }

      id = R.id.editadata_prima;
      LinearLayout editadataPrima = ViewBindings.findChildViewById(rootView, id);
      if (editadataPrima == null) {
        break missingId;
      }

      id = R.id.editadata_seconda;
      LinearLayout editadataSeconda = ViewBindings.findChildViewById(rootView, id);
      if (editadataSeconda == null) {
        break missingId;
      }

      id = R.id.editadata_seconda_avanzate;
      LinearLayout editadataSecondaAvanzate = ViewBindings.findChildViewById(rootView, id);
      if (editadataSecondaAvanzate == null) {
        break missingId;
      }

      id = R.id.editadata_tipi;
      TextView editadataTipi = ViewBindings.findChildViewById(rootView, id);
      if (editadataTipi == null) {
        break missingId;
      }

      id = R.id.prima_anno;
      NumberPicker primaAnno = ViewBindings.findChildViewById(rootView, id);
      if (primaAnno == null) {
        break missingId;
      }

      id = R.id.prima_giorno;
      NumberPicker primaGiorno = ViewBindings.findChildViewById(rootView, id);
      if (primaGiorno == null) {
        break missingId;
      }

      id = R.id.prima_mese;
      NumberPicker primaMese = ViewBindings.findChildViewById(rootView, id);
      if (primaMese == null) {
        break missingId;
      }

      id = R.id.prima_secolo;
      NumberPicker primaSecolo = ViewBindings.findChildViewById(rootView, id);
      if (primaSecolo == null) {
        break missingId;
      }

      id = R.id.seconda_anno;
      NumberPicker secondaAnno = ViewBindings.findChildViewById(rootView, id);
      if (secondaAnno == null) {
        break missingId;
      }

      id = R.id.seconda_giorno;
      NumberPicker secondaGiorno = ViewBindings.findChildViewById(rootView, id);
      if (secondaGiorno == null) {
        break missingId;
      }

      id = R.id.seconda_mese;
      NumberPicker secondaMese = ViewBindings.findChildViewById(rootView, id);
      if (secondaMese == null) {
        break missingId;
      }

      id = R.id.seconda_secolo;
      NumberPicker secondaSecolo = ViewBindings.findChildViewById(rootView, id);
      if (secondaSecolo == null) {
        break missingId;
      }

      // The root is cast only after all seventeen children are found. A root that is not a
      // LinearLayout throws ClassCastException.
      return new EditoreDataBinding((LinearLayout) rootView, editadataCirca, editadataDoppia1,
          editadataDoppia2, editadataNegativa1, editadataNegativa2, editadataPrima,
          editadataSeconda, editadataSecondaAvanzate, editadataTipi, primaAnno, primaGiorno,
          primaMese, primaSecolo, secondaAnno, secondaGiorno, secondaMese, secondaSecolo);
    }
    // getResourceName turns the numeric id into its full resource name, so the message shows a
    // readable name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
