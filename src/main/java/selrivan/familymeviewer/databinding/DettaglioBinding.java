/*
 * Binds the dettaglio layout, a CoordinatorLayout root containing the LinearLayout
 * dettaglioScatola, to final fields. Each inflate overload creates the view tree and hands it to
 * bind, which finds the container and returns the binding or throws if it is missing.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DettaglioBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Non-null in every instance, because bind throws before the constructor runs when the lookup
   * fails.
   */
  @NonNull
  public final LinearLayout dettaglioScatola;

  private DettaglioBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout dettaglioScatola) {
    this.rootView = rootView;
    this.dettaglioScatola = dettaglioScatola;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DettaglioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent supplies only layout parameters during inflation. Attachment happens through
   * addView and requires parent to be non-null.
   */
  @NonNull
  public static DettaglioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dettaglio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DettaglioBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.dettaglio_scatola;
      LinearLayout dettaglioScatola = ViewBindings.findChildViewById(rootView, id);
      if (dettaglioScatola == null) {
        break missingId;
      }

      // Reached only after dettaglioScatola was found; a root that is not a CoordinatorLayout
      // fails the cast.
      return new DettaglioBinding((CoordinatorLayout) rootView, dettaglioScatola);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
