/*
 * Binds the alberiphpgedcomlist4import layout, a CoordinatorLayout root holding a ProgressBar and
 * a ListView, to typed fields. Both inflate overloads end in bind, which looks up each child once
 * and either returns a complete instance or throws naming the first missing id.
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

public final class Alberiphpgedcomlist4importBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ProgressBar alberiCircolo;

  @NonNull
  public final ListView listaAlberi;

  private Alberiphpgedcomlist4importBinding(@NonNull CoordinatorLayout rootView,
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
  public static Alberiphpgedcomlist4importBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to inflate only for layout parameters. The root is added by hand when
   * attachToParent is true, so parent must then be non-null.
   */
  @NonNull
  public static Alberiphpgedcomlist4importBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.alberiphpgedcomlist4import, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Alberiphpgedcomlist4importBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // Lookups follow field order: with alberi_circolo present but lista_alberi absent, id is left
    // at R.id.lista_alberi and that name is reported.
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

      // The root must be a CoordinatorLayout; another root type fails this cast with a
      // ClassCastException.
      return new Alberiphpgedcomlist4importBinding((CoordinatorLayout) rootView, alberiCircolo,
          listaAlberi);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
