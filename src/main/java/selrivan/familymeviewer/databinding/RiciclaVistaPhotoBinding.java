/*
 * Binds the ricicla_vista_photo layout: a CoordinatorLayout root holding one RecyclerView. Unlike
 * RiciclaVistaBinding and RiciclaVistaHelpBinding, it looks up the riciclatore_photo ID instead of
 * riciclatore. bind either throws a NullPointerException naming that ID or returns a binding with
 * both fields set.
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
 * Struttura visuale di una pagina con riciclatore delle foto.
 */
public final class RiciclaVistaPhotoBinding implements ViewBinding {

  /**
   * Returned by getRoot; filled by casting the view given to bind.
   */
  @NonNull private final CoordinatorLayout rootView;

  /** Componente riciclatore delle foto. */
  @NonNull public final RecyclerView riciclatorePhoto;

  private RiciclaVistaPhotoBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView riciclatorePhoto) {
    this.rootView = rootView;
    this.riciclatorePhoto = riciclatorePhoto;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RiciclaVistaPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RiciclaVistaPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; the parent only shapes layout parameters, and addView
    // below runs only when attachToParent is true.
    View root = inflater.inflate(R.layout.ricicla_vista_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RiciclaVistaPhotoBinding bind(@NonNull View rootView) {
    // Searching for riciclatore here would fail unless that ID also exists in this layout; the
    // photo layout uses its own ID.
    int id = R.id.riciclatore_photo;
    RecyclerView riciclatorePhoto = ViewBindings.findChildViewById(rootView, id);
    // Checked before the cast, so a missing RecyclerView is reported even when the root type is
    // also wrong.
    if (riciclatorePhoto == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // A root that is not a CoordinatorLayout throws ClassCastException here.
    return new RiciclaVistaPhotoBinding((CoordinatorLayout) rootView, riciclatorePhoto);
  }
}
