/*
 * Wraps the fablistphoto layout, whose only view is a FloatingActionButton at the root. bind does
 * no id lookup: after a null check it casts the root and stores that object as rootView and as
 * fabmenuphoto. Both inflate overloads hand their result to bind, and getRoot returns the same
 * button as the field.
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

public final class FablistphotoBinding implements ViewBinding {
  @NonNull
  private final FloatingActionButton rootView;

  @NonNull
  public final FloatingActionButton fabmenuphoto;

  private FablistphotoBinding(@NonNull FloatingActionButton rootView,
      @NonNull FloatingActionButton fabmenuphoto) {
    this.rootView = rootView;
    this.fabmenuphoto = fabmenuphoto;
  }

  @Override
  @NonNull
  public FloatingActionButton getRoot() {
    return rootView;
  }

  @NonNull
  public static FablistphotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FablistphotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses the parent only to build layout params, and attaching is left to addView.
    // That call throws NullPointerException if the parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.fablistphoto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FablistphotoBinding bind(@NonNull View rootView) {
    // Rejects null with the message "rootView" before the cast is attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The field name fabmenuphoto differs from the layout name. A root that is not a
    // FloatingActionButton throws ClassCastException.
    FloatingActionButton fabmenuphoto = (FloatingActionButton) rootView;

    return new FablistphotoBinding((FloatingActionButton) rootView, fabmenuphoto);
  }
}
