/*
 * Binds the dispensa layout, whose root is a LinearLayout, to typed fields for its two children
 * that carry ids. Both inflate overloads end in bind. bind looks up each child by id, throws if
 * one is absent, and only then builds the holder. getRoot hands back the root so the caller can
 * place it on screen.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DispensaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dispensaScatola;

  @NonNull
  public final TextView dispensaTitolo;

  private DispensaBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dispensaScatola, @NonNull TextView dispensaTitolo) {
    this.rootView = rootView;
    this.dispensaScatola = dispensaScatola;
    this.dispensaTitolo = dispensaTitolo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DispensaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DispensaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so the inflater can still build layout params
    // from it while attaching is done by hand below. When attachToParent is true the parent must
    // be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dispensa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DispensaBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which names it in the exception below.
    int id;
    missingId: {
      id = R.id.dispensa_scatola;
      LinearLayout dispensaScatola = ViewBindings.findChildViewById(rootView, id);
      if (dispensaScatola == null) {
        break missingId;
      }

      id = R.id.dispensa_titolo;
      TextView dispensaTitolo = ViewBindings.findChildViewById(rootView, id);
      if (dispensaTitolo == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed. A root that is not a LinearLayout throws
      // ClassCastException here.
      return new DispensaBinding((LinearLayout) rootView, dispensaScatola, dispensaTitolo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
