/*
 * Binds the fablistperson layout, whose root is a single FloatingActionButton. bind skips any id
 * search: it casts the root and keeps it both as rootView and as the public field fabmenualberi,
 * so getRoot and that field are the same button. Both inflate overloads go through bind.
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

public final class FablistpersonBinding implements ViewBinding {
  @NonNull
  private final FloatingActionButton rootView;

  @NonNull
  public final FloatingActionButton fabmenualberi;

  private FablistpersonBinding(@NonNull FloatingActionButton rootView,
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
  public static FablistpersonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FablistpersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. With attachToParent true, the parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.fablistperson, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FablistpersonBinding bind(@NonNull View rootView) {
    // A null argument fails here with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The field is named fabmenualberi, the same name FabmenualberiBinding uses, though the layout
    // inflated here is fablistperson. A non-FloatingActionButton root throws ClassCastException.
    FloatingActionButton fabmenualberi = (FloatingActionButton) rootView;

    return new FablistpersonBinding((FloatingActionButton) rootView, fabmenualberi);
  }
}
