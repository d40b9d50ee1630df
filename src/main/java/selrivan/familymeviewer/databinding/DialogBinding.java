/*
 * Binds the dialog layout, a LinearLayout root holding two ProgressBars and three TextViews, to
 * final fields. Both inflate overloads create the tree and call bind. bind looks up the five
 * children in a fixed order and builds the binding only when all are found; otherwise it throws
 * naming the first id that is absent.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar circolo;

  @NonNull
  public final TextView msg;

  @NonNull
  public final ProgressBar progressHorizontal;

  @NonNull
  public final TextView value123;

  @NonNull
  public final TextView valueproc;

  /**
   * Private; only bind calls it, after every lookup has succeeded, so no field is null.
   */
  private DialogBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar circolo,
      @NonNull TextView msg, @NonNull ProgressBar progressHorizontal, @NonNull TextView value123,
      @NonNull TextView valueproc) {
    this.rootView = rootView;
    this.circolo = circolo;
    this.msg = msg;
    this.progressHorizontal = progressHorizontal;
    this.value123 = value123;
    this.valueproc = valueproc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated against parent for layout parameters but attached only by the explicit
   * addView, which needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static DialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // Checks run circolo, msg, progress_horizontal, value123, valueproc. If circolo and msg exist
    // but progress_horizontal does not, id stays R.id.progress_horizontal and the two TextViews
    // after it are never searched.
    missingId: {
      id = R.id.circolo;
      ProgressBar circolo = ViewBindings.findChildViewById(rootView, id);
      if (circolo == null) {
        break missingId;
      }

      id = R.id.msg;
      TextView msg = ViewBindings.findChildViewById(rootView, id);
      if (msg == null) {
        break missingId;
      }

      id = R.id.progress_horizontal;
      ProgressBar progressHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (progressHorizontal == null) {
        break missingId;
      }

      id = R.id.value123;
      TextView value123 = ViewBindings.findChildViewById(rootView, id);
      if (value123 == null) {
        break missingId;
      }

      id = R.id.valueproc;
      TextView valueproc = ViewBindings.findChildViewById(rootView, id);
      if (valueproc == null) {
        break missingId;
      }

      return new DialogBinding((LinearLayout) rootView, circolo, msg, progressHorizontal, value123,
          valueproc);
    }
    // The id left by the failed lookup is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
