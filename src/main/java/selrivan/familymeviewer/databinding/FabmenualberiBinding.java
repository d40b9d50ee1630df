/*
 * Binds the fabmenualberi layout, made of one FloatingActionButton at its root. bind needs no id
 * search: it casts the root and stores the same instance as rootView and as the public
 * fabmenualberi field. Both inflate overloads reach bind, so every binding returned holds the
 * button under both names.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FabmenualberiBinding implements ViewBinding {
  @NonNull
  private final FloatingActionButton rootView;

  @NonNull
  public final FloatingActionButton fabmenualberi;

  private FabmenualberiBinding(@NonNull FloatingActionButton rootView,
      @NonNull FloatingActionButton fabmenualberi) {
    this.rootView = rootView;
    this.fabmenualberi = fabmenualberi;
  }

  @Override
  @NonNull
  public FloatingActionButton getRoot() {
    return rootView;
  }

  @NonNull
  public static FabmenualberiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FabmenualberiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent feeds layout params to the inflater without attaching. Attaching happens next and
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fabmenualberi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FabmenualberiBinding bind(@NonNull View rootView) {
    // A null argument is caught here and reported with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the layout root is any other class.
    FloatingActionButton fabmenualberi = (FloatingActionButton) rootView;

    return new FabmenualberiBinding((FloatingActionButton) rootView, fabmenualberi);
  }
}
