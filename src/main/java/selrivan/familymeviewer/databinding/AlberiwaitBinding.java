/*
 * Exposes the ProgressBar alberiCircolo and the Button waitExit of the alberiwait layout through
 * final fields, and getRoot returns the CoordinatorLayout root. Instances come only from bind,
 * reached directly or through inflate, which checks both children before constructing.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AlberiwaitBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ProgressBar alberiCircolo;

  @NonNull
  public final Button waitExit;

  private AlberiwaitBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ProgressBar alberiCircolo, @NonNull Button waitExit) {
    this.rootView = rootView;
    this.alberiCircolo = alberiCircolo;
    this.waitExit = waitExit;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlberiwaitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true with a null parent, parent.addView throws a NullPointerException
   * after inflation.
   */
  @NonNull
  public static AlberiwaitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.alberiwait, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlberiwaitBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // Ids are checked alberi_circolo first, then wait_exit. If only wait_exit is missing, id still
    // holds R.id.wait_exit when the block is left, and its resource name goes into the exception
    // message.
    missingId: {
      id = R.id.alberi_circolo;
      ProgressBar alberiCircolo = ViewBindings.findChildViewById(rootView, id);
      if (alberiCircolo == null) {
        break missingId;
      }

      id = R.id.wait_exit;
      Button waitExit = ViewBindings.findChildViewById(rootView, id);
      if (waitExit == null) {
        break missingId;
      }

      // Reached only when both lookups returned non-null views; the root cast assumes a
      // CoordinatorLayout.
      return new AlberiwaitBinding((CoordinatorLayout) rootView, alberiCircolo, waitExit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
