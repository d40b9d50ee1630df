/*
 * Binds the fabdettaglio layout, which consists of a single FloatingActionButton at its root. With
 * no children to find, bind only checks for null, casts the root, and keeps that one object as
 * both rootView and fab. getRoot and the fab field therefore always refer to the same button.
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

public final class FabdettaglioBinding implements ViewBinding {
  @NonNull
  private final FloatingActionButton rootView;

  @NonNull
  public final FloatingActionButton fab;

  private FabdettaglioBinding(@NonNull FloatingActionButton rootView,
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
  public static FabdettaglioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FabdettaglioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params while attach stays false. When attachToParent is true,
    // addView needs a non-null parent or throws NullPointerException.
    View root = inflater.inflate(R.layout.fabdettaglio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FabdettaglioBinding bind(@NonNull View rootView) {
    // A null argument is rejected here with the message "rootView", ahead of the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a FloatingActionButton throws ClassCastException.
    FloatingActionButton fab = (FloatingActionButton) rootView;

    return new FabdettaglioBinding((FloatingActionButton) rootView, fab);
  }
}
