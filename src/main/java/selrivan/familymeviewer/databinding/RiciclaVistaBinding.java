/*
 * Binds the ricicla_vista layout, a CoordinatorLayout root holding one RecyclerView. inflate
 * creates the tree and passes it to bind, which looks up the riciclatore ID once and either throws
 * a NullPointerException naming that ID or returns a binding whose two fields are both set.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Struttura visuale di una pagina con riciclatore.
 */
public final class RiciclaVistaBinding implements ViewBinding {

  /**
   * Returned by getRoot; filled by casting the view given to bind.
   */
  @NonNull private final CoordinatorLayout rootView;

  /** Componente riciclatore. */
  @NonNull public final RecyclerView riciclatore;

  private RiciclaVistaBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView riciclatore) {
    this.rootView = rootView;
    this.riciclatore = riciclatore;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RiciclaVistaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RiciclaVistaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; the parent only shapes layout parameters, and addView
    // below runs only when attachToParent is true.
    View root = inflater.inflate(R.layout.ricicla_vista, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RiciclaVistaBinding bind(@NonNull View rootView) {
    // With a single required child no labeled block is needed; the check follows the lookup
    // directly.
    int id = R.id.riciclatore;
    RecyclerView riciclatore = ViewBindings.findChildViewById(rootView, id);
    // Fails before the root is cast, so a missing RecyclerView is reported even when the root type
    // is also wrong.
    if (riciclatore == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // A root that is not a CoordinatorLayout throws ClassCastException here.
    return new RiciclaVistaBinding((CoordinatorLayout) rootView, riciclatore);
  }
}
