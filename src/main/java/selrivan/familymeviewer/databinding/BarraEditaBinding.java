/*
 * Gives typed access to the two Buttons, editaAnnulla and editaSalva, of the barra_edita layout,
 * whose root is a LinearLayout. Inflation goes through bind, which looks up both buttons and
 * builds the binding, or throws naming the first one it could not find.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BarraEditaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button editaAnnulla;

  @NonNull
  public final Button editaSalva;

  private BarraEditaBinding(@NonNull LinearLayout rootView, @NonNull Button editaAnnulla,
      @NonNull Button editaSalva) {
    this.rootView = rootView;
    this.editaAnnulla = editaAnnulla;
    this.editaSalva = editaSalva;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent and no attachment, so the root gets no layout parameters from a
   * container.
   */
  @NonNull
  public static BarraEditaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BarraEditaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.barra_edita, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BarraEditaBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // edita_annulla is searched before edita_salva. With both missing, only edita_annulla is
    // reported, because the block is left at the first failure.
    missingId: {
      id = R.id.edita_annulla;
      Button editaAnnulla = ViewBindings.findChildViewById(rootView, id);
      if (editaAnnulla == null) {
        break missingId;
      }

      id = R.id.edita_salva;
      Button editaSalva = ViewBindings.findChildViewById(rootView, id);
      if (editaSalva == null) {
        break missingId;
      }

      // Both buttons are non-null here; the cast requires a LinearLayout root.
      return new BarraEditaBinding((LinearLayout) rootView, editaAnnulla, editaSalva);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
