/*
 * Binds the alberiftplist layout, a CoordinatorLayout root holding a ProgressBar and a ListView,
 * both required. inflate builds the tree and passes it to bind. bind looks up alberi_circolo, then
 * lista_alberi, and throws NullPointerException naming the first id it cannot find.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AlberiftplistBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ProgressBar alberiCircolo;

  @NonNull
  public final ListView listaAlberi;

  private AlberiftplistBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ProgressBar alberiCircolo, @NonNull ListView listaAlberi) {
    this.rootView = rootView;
    this.alberiCircolo = alberiCircolo;
    this.listaAlberi = listaAlberi;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlberiftplistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlberiftplistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied only after inflation, so parent must be non-null when it is true.
    View root = inflater.inflate(R.layout.alberiftplist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlberiftplistBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to report its resource name.
    int id;
    missingId: {
      id = R.id.alberi_circolo;
      ProgressBar alberiCircolo = ViewBindings.findChildViewById(rootView, id);
      if (alberiCircolo == null) {
        break missingId;
      }

      // Reached only if the progress bar was found; when both views are missing the message names
      // alberi_circolo.
      id = R.id.lista_alberi;
      ListView listaAlberi = ViewBindings.findChildViewById(rootView, id);
      if (listaAlberi == null) {
        break missingId;
      }

      // The CoordinatorLayout cast comes after both lookups, so a wrong root type surfaces as
      // ClassCastException only once both views exist.
      return new AlberiftplistBinding((CoordinatorLayout) rootView, alberiCircolo, listaAlberi);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
