/*
 * Wraps the fablistalberii layout, whose root view is a FloatingActionButton and which needs no id
 * lookups. bind casts that root and stores it twice, as the private rootView and as the public
 * fablistalberi field. As a result, getRoot and fablistalberi are the same object. Both inflate
 * overloads pass their inflated root to bind.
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

public final class FablistalberiiBinding implements ViewBinding {
  @NonNull
  private final FloatingActionButton rootView;

  @NonNull
  public final FloatingActionButton fablistalberi;

  private FablistalberiiBinding(@NonNull FloatingActionButton rootView,
      @NonNull FloatingActionButton fablistalberi) {
    this.rootView = rootView;
    this.fablistalberi = fablistalberi;
  }

  @Override
  @NonNull
  public FloatingActionButton getRoot() {
    return rootView;
  }

  @NonNull
  public static FablistalberiiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FablistalberiiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater create matching layout params without attaching.
    // Attaching is done by addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fablistalberii, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FablistalberiiBinding bind(@NonNull View rootView) {
    // Null is checked by hand, so a bad call fails with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The field name differs from the layout name, fablistalberii, but it refers to the same root.
    // A root of another class throws ClassCastException.
    FloatingActionButton fablistalberi = (FloatingActionButton) rootView;

    return new FablistalberiiBinding((FloatingActionButton) rootView, fablistalberi);
  }
}
