/*
 * Binds the titoletto layout: a RelativeLayout root holding one required TextView, titoloTesto.
 * inflate builds the layout and passes its root to bind. bind finds the text view and either
 * returns a binding or throws a NullPointerException that names the missing id, so a returned
 * object never holds a null field.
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

public final class TitolettoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView titoloTesto;

  private TitolettoBinding(@NonNull RelativeLayout rootView, @NonNull TextView titoloTesto) {
    this.rootView = rootView;
    this.titoloTesto = titoloTesto;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitolettoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitolettoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; when attachment is requested, it is done by
    // addView below.
    View root = inflater.inflate(R.layout.titoletto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitolettoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.titolo_testo;
      TextView titoloTesto = ViewBindings.findChildViewById(rootView, id);
      if (titoloTesto == null) {
        break missingId;
      }

      // Succeeds only if the root is a RelativeLayout; any other root type makes the cast throw.
      return new TitolettoBinding((RelativeLayout) rootView, titoloTesto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
