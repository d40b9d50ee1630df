/*
 * Wraps the albero_importphotozip layout: a ScrollView root plus the ProgressBar nuovoCircolo,
 * held in final fields. Either inflate overload creates the tree and delegates to bind, which
 * checks the child and then constructs the instance or throws.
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

public final class AlberoImportphotozipBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Never null once constructed, because bind throws before the constructor runs if the view is
   * absent.
   */
  @NonNull
  public final ProgressBar nuovoCircolo;

  private AlberoImportphotozipBinding(@NonNull ScrollView rootView,
      @NonNull ProgressBar nuovoCircolo) {
    this.rootView = rootView;
    this.nuovoCircolo = nuovoCircolo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AlberoImportphotozipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Only the explicit addView attaches the root, and only when attachToParent is true; a null
   * parent in that case throws.
   */
  @NonNull
  public static AlberoImportphotozipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.albero_importphotozip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlberoImportphotozipBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // nuovo_circolo is the only required id, so the exception below can name nothing else.
    missingId: {
      id = R.id.nuovo_circolo;
      ProgressBar nuovoCircolo = ViewBindings.findChildViewById(rootView, id);
      if (nuovoCircolo == null) {
        break missingId;
      }

      return new AlberoImportphotozipBinding((ScrollView) rootView, nuovoCircolo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
