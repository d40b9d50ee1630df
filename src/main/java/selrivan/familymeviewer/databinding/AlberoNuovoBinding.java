/*
 * Binds the albero_nuovo layout, a ScrollView root with the required ProgressBar nuovoCircolo.
 * Instances come from bind, either called directly on an existing view or through inflate, and
 * hold both references.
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

public final class AlberoNuovoBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ProgressBar nuovoCircolo;

  /**
   * Private, so that only bind can create instances, and only after checking the child.
   */
  private AlberoNuovoBinding(@NonNull ScrollView rootView, @NonNull ProgressBar nuovoCircolo) {
    this.rootView = rootView;
    this.nuovoCircolo = nuovoCircolo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AlberoNuovoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null. The root is added with addView after
   * inflation rather than by the inflater.
   */
  @NonNull
  public static AlberoNuovoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.albero_nuovo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlberoNuovoBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // There is a single lookup: if nuovo_circolo is absent, the block exits and the exception
    // below reports that id.
    missingId: {
      id = R.id.nuovo_circolo;
      ProgressBar nuovoCircolo = ViewBindings.findChildViewById(rootView, id);
      if (nuovoCircolo == null) {
        break missingId;
      }

      return new AlberoNuovoBinding((ScrollView) rootView, nuovoCircolo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
