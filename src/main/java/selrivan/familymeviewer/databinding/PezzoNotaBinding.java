/*
 * Binds the pezzo_nota layout, a RelativeLayout root holding two text views for a note's text and
 * its sources. inflate builds the view tree and hands it to bind, which resolves nota_fonti first
 * and then nota_testo; the first one not found ends the process with a NullPointerException naming
 * that ID, so a returned binding always has both views.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Presentazione visuale di una singola nota, con testo e fonti.
 */
public final class PezzoNotaBinding implements ViewBinding {

  @NonNull private final RelativeLayout rootView;

  /** Fonti della nota. */
  @NonNull public final TextView notaFonti;

  /** Testo della nota. */
  @NonNull public final TextView notaTesto;

  /**
   * Only bind calls this, after both children were found, so no field can be null.
   */
  private PezzoNotaBinding(@NonNull RelativeLayout rootView, @NonNull TextView notaFonti,
      @NonNull TextView notaTesto) {
    this.rootView = rootView;
    this.notaFonti = notaFonti;
    this.notaTesto = notaTesto;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PezzoNotaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PezzoNotaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only provides layout parameters here; the view is added to it
    // afterwards only if attachToParent is true.
    View root = inflater.inflate(R.layout.pezzo_nota, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PezzoNotaBinding bind(@NonNull View rootView) {
    int id;
    // On a break, id holds the ID that failed, e.g. R.id.nota_testo when only the sources view
    // exists.
    missingId: {
      id = R.id.nota_fonti;
      TextView notaFonti = ViewBindings.findChildViewById(rootView, id);
      if (notaFonti == null) {
        break missingId;
      }

      id = R.id.nota_testo;
      TextView notaTesto = ViewBindings.findChildViewById(rootView, id);
      if (notaTesto == null) {
        break missingId;
      }

      // The root cast comes last, so a non-RelativeLayout root fails with ClassCastException only
      // after both lookups succeed.
      return new PezzoNotaBinding((RelativeLayout) rootView, notaFonti, notaTesto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
