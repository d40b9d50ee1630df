/*
 * Binds the albero_id2if layout, a ScrollView root with one required ProgressBar, nuovoCircolo.
 * Instances are built only in bind. Both inflate overloads call it after creating the view tree,
 * so a missing child surfaces as an exception at inflation time.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AlberoId2ifBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ProgressBar nuovoCircolo;

  private AlberoId2ifBinding(@NonNull ScrollView rootView, @NonNull ProgressBar nuovoCircolo) {
    this.rootView = rootView;
    this.nuovoCircolo = nuovoCircolo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): no parent for layout parameters and no attachment.
   */
  @NonNull
  public static AlberoId2ifBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlberoId2ifBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.albero_id2if, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlberoId2ifBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.nuovo_circolo;
      ProgressBar nuovoCircolo = ViewBindings.findChildViewById(rootView, id);
      if (nuovoCircolo == null) {
        break missingId;
      }

      // The cast needs a ScrollView root; this line is reached only once nuovoCircolo is non-null.
      return new AlberoId2ifBinding((ScrollView) rootView, nuovoCircolo);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
