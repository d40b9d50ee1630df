/*
 * Holds typed references to the ProgressBar and ListView inside the alberisharelist4to layout,
 * whose root is a CoordinatorLayout. Callers inflate through either overload or bind an existing
 * view. Every path ends in bind, so any instance that is built has both children set.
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

public final class Alberisharelist4toBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ProgressBar alberiCircolo;

  @NonNull
  public final ListView listaAlberi;

  private Alberisharelist4toBinding(@NonNull CoordinatorLayout rootView,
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

  /**
   * Inflates with no parent, so the root receives no layout parameters from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static Alberisharelist4toBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Alberisharelist4toBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the parent only supplies layout
    // parameters; addView below attaches when requested.
    View root = inflater.inflate(R.layout.alberisharelist4to, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Alberisharelist4toBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // The first null lookup ends the block. With alberi_circolo missing, the message names
    // alberi_circolo and lista_alberi is never searched.
    missingId: {
      id = R.id.alberi_circolo;
      ProgressBar alberiCircolo = ViewBindings.findChildViewById(rootView, id);
      if (alberiCircolo == null) {
        break missingId;
      }

      id = R.id.lista_alberi;
      ListView listaAlberi = ViewBindings.findChildViewById(rootView, id);
      if (listaAlberi == null) {
        break missingId;
      }

      return new Alberisharelist4toBinding((CoordinatorLayout) rootView, alberiCircolo,
          listaAlberi);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
