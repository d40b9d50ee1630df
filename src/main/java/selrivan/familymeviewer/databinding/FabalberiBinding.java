/*
 * Holds the fabalberi layout, whose only view is its root, a FloatingActionButton. bind does no id
 * search: it casts the root and stores the same object in rootView and in fab, so both accessors
 * return one button. Both inflate overloads end in bind.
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

public final class FabalberiBinding implements ViewBinding {
  @NonNull
  private final FloatingActionButton rootView;

  @NonNull
  public final FloatingActionButton fab;

  private FabalberiBinding(@NonNull FloatingActionButton rootView,
      @NonNull FloatingActionButton fab) {
    this.rootView = rootView;
    this.fab = fab;
  }

  @Override
  @NonNull
  public FloatingActionButton getRoot() {
    return rootView;
  }

  @NonNull
  public static FabalberiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FabalberiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent for layout params but does not attach. Attaching happens below
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.fabalberi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FabalberiBinding bind(@NonNull View rootView) {
    // An explicit null check, so a null argument fails with the message "rootView" instead of
    // failing at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the layout root is not a FloatingActionButton.
    FloatingActionButton fab = (FloatingActionButton) rootView;

    return new FabalberiBinding((FloatingActionButton) rootView, fab);
  }
}
