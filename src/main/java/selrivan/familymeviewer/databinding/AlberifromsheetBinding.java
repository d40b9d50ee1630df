/*
 * Binds the alberifromsheet layout, whose root is a CoordinatorLayout holding one required
 * ProgressBar. inflate builds the tree and passes it to bind. bind finds alberi_circolo or throws
 * NullPointerException naming the missing resource.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AlberifromsheetBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ProgressBar alberiCircolo;

  private AlberifromsheetBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ProgressBar alberiCircolo) {
    this.rootView = rootView;
    this.alberiCircolo = alberiCircolo;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlberifromsheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlberifromsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent takes effect only after inflation, so parent must be non-null when it is
    // true.
    View root = inflater.inflate(R.layout.alberifromsheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlberifromsheetBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to report its resource name.
    int id;
    missingId: {
      id = R.id.alberi_circolo;
      // Returns null when no view under the root carries this id; a view of another class here
      // fails with ClassCastException instead.
      ProgressBar alberiCircolo = ViewBindings.findChildViewById(rootView, id);
      if (alberiCircolo == null) {
        break missingId;
      }

      // Casting happens only after the lookup succeeds. With a wrong root type a missing progress
      // bar is still reported as missing; otherwise ClassCastException is thrown here.
      return new AlberifromsheetBinding((CoordinatorLayout) rootView, alberiCircolo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
