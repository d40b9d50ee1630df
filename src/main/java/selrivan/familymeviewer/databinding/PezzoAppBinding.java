/*
 * Binds the pezzo_app layout, a RelativeLayout root with an ImageView and a TextView exposed as
 * final fields. Both inflate overloads end in bind, which resolves the two children by ID before
 * calling the private constructor. If either child is missing, bind throws a NullPointerException
 * with the resource name of the first one not found.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for the pezzo_app layout.
 */
public final class PezzoAppBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView intentoIcona;

  @NonNull
  public final TextView intentoTitolo;

  private PezzoAppBinding(@NonNull RelativeLayout rootView, @NonNull ImageView intentoIcona,
      @NonNull TextView intentoTitolo) {
    this.rootView = rootView;
    this.intentoIcona = intentoIcona;
    this.intentoTitolo = intentoTitolo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PezzoAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PezzoAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent shapes the root's layout params only; attaching is done separately below and calls
    // addView on parent, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.pezzo_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PezzoAppBinding bind(@NonNull View rootView) {
    int id;
    // The icon is checked before the title, and id records the ID currently being looked up. If
    // both are absent, the break at the icon leaves id at intento_icona, so only that ID is
    // reported.
    missingId: {
      id = R.id.intento_icona;
      ImageView intentoIcona = ViewBindings.findChildViewById(rootView, id);
      if (intentoIcona == null) {
        break missingId;
      }

      id = R.id.intento_titolo;
      TextView intentoTitolo = ViewBindings.findChildViewById(rootView, id);
      if (intentoTitolo == null) {
        break missingId;
      }

      // Both children are non-null here; the root must be a RelativeLayout for the cast.
      return new PezzoAppBinding((RelativeLayout) rootView, intentoIcona, intentoTitolo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
