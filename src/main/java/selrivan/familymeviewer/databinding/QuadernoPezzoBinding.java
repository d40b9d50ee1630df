/*
 * Binds the quaderno_pezzo layout, a RelativeLayout root with one text view for a notebook entry's
 * text and one for its citations. inflate builds the tree and passes it to bind, which resolves
 * nota_citazioni and then nota_testo; the first one not found ends the process with a
 * NullPointerException naming that ID. It shares the nota_testo ID with PezzoNotaBinding but looks
 * it up in its own layout.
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
 * Presentazione individuale di un appunto del quaderno, con testo e citazioni.
 */
public final class QuadernoPezzoBinding implements ViewBinding {

  @NonNull private final RelativeLayout rootView;

  /** Citazioni dell'appunto. */
  @NonNull public final TextView notaCitazioni;

  /** Testo dell'appunto. */
  @NonNull public final TextView notaTesto;

  /**
   * Reached only from bind, after both children were found, so both fields are non-null.
   */
  private QuadernoPezzoBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView notaCitazioni, @NonNull TextView notaTesto) {
    this.rootView = rootView;
    this.notaCitazioni = notaCitazioni;
    this.notaTesto = notaTesto;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuadernoPezzoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuadernoPezzoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; the parent only shapes layout parameters and addView
    // below runs only on request.
    View root = inflater.inflate(R.layout.quaderno_pezzo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuadernoPezzoBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id on the ID that failed, e.g. R.id.nota_citazioni when that view is absent,
    // before nota_testo is even searched.
    missingId: {
      id = R.id.nota_citazioni;
      TextView notaCitazioni = ViewBindings.findChildViewById(rootView, id);
      if (notaCitazioni == null) {
        break missingId;
      }

      id = R.id.nota_testo;
      TextView notaTesto = ViewBindings.findChildViewById(rootView, id);
      if (notaTesto == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed; another root type throws
      // ClassCastException here.
      return new QuadernoPezzoBinding((RelativeLayout) rootView, notaCitazioni, notaTesto);
    }
    // getResourceName gives the full name of the missing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
