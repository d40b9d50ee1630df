/*
 * Gives typed, final references to the root and six child views of the pezzo_fatto layout. Both
 * inflate overloads build the view tree and pass it to bind, which looks up every child by id and
 * throws on the first one not found; only after all lookups succeed does the private constructor
 * store the views.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.EditoreData;
import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PezzoFattoBinding implements ViewBinding {
  /**
   * Private and returned by getRoot, so callers reach the top view only through the interface
   * method.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditoreData fattoData;

  @NonNull
  public final EditText fattoEdita;

  @NonNull
  public final TextView fattoEdita1;

  @NonNull
  public final LinearLayout fattoNote;

  @NonNull
  public final TextView fattoTesto;

  @NonNull
  public final TextView fattoTitolo;

  private PezzoFattoBinding(@NonNull LinearLayout rootView, @NonNull EditoreData fattoData,
      @NonNull EditText fattoEdita, @NonNull TextView fattoEdita1, @NonNull LinearLayout fattoNote,
      @NonNull TextView fattoTesto, @NonNull TextView fattoTitolo) {
    this.rootView = rootView;
    this.fattoData = fattoData;
    this.fattoEdita = fattoEdita;
    this.fattoEdita1 = fattoEdita1;
    this.fattoNote = fattoNote;
    this.fattoTesto = fattoTesto;
    this.fattoTitolo = fattoTitolo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PezzoFattoBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the new root detached, and the layout parameters written on it are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PezzoFattoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here because inflating with attach set to true would return the
    // parent instead of the layout's root, which bind needs.
    View root = inflater.inflate(R.layout.pezzo_fatto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PezzoFattoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The id is stored before each lookup so that, after a break, it still names the view that
      // was absent.
      id = R.id.fatto_data;
      EditoreData fattoData = ViewBindings.findChildViewById(rootView, id);
      if (fattoData == null) {
        break missingId;
      }

      id = R.id.fatto_edita;
      EditText fattoEdita = ViewBindings.findChildViewById(rootView, id);
      if (fattoEdita == null) {
        break missingId;
      }

      id = R.id.fatto_edita1;
      TextView fattoEdita1 = ViewBindings.findChildViewById(rootView, id);
      if (fattoEdita1 == null) {
        break missingId;
      }

      id = R.id.fatto_note;
      LinearLayout fattoNote = ViewBindings.findChildViewById(rootView, id);
      if (fattoNote == null) {
        break missingId;
      }

      id = R.id.fatto_testo;
      TextView fattoTesto = ViewBindings.findChildViewById(rootView, id);
      if (fattoTesto == null) {
        break missingId;
      }

      id = R.id.fatto_titolo;
      TextView fattoTitolo = ViewBindings.findChildViewById(rootView, id);
      if (fattoTitolo == null) {
        break missingId;
      }

      // Casting fails with ClassCastException if the layout's root is not a LinearLayout.
      return new PezzoFattoBinding((LinearLayout) rootView, fattoData, fattoEdita, fattoEdita1,
          fattoNote, fattoTesto, fattoTitolo);
    }
    // Only reached through a break; getResourceName turns the numeric id into a readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
