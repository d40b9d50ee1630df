/*
 * Wraps the fabtreegedcom layout, whose root is a FloatingActionButton with no children to look
 * up. bind checks for null, casts the root, and stores the single instance as rootView and as the
 * fabtreegedcom field. Callers get the same button from getRoot and from the field, and both
 * inflate overloads go through bind.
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

public final class FabtreegedcomBinding implements ViewBinding {
  @NonNull
  private final FloatingActionButton rootView;

  @NonNull
  public final FloatingActionButton fabtreegedcom;

  private FabtreegedcomBinding(@NonNull FloatingActionButton rootView,
      @NonNull FloatingActionButton fabtreegedcom) {
    this.rootView = rootView;
    this.fabtreegedcom = fabtreegedcom;
  }

  @Override
  @NonNull
  public FloatingActionButton getRoot() {
    return rootView;
  }

  @NonNull
  public static FabtreegedcomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FabtreegedcomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can make layout params, while attach stays false. If
    // attachToParent is true and the parent is null, addView throws.
    View root = inflater.inflate(R.layout.fabtreegedcom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FabtreegedcomBinding bind(@NonNull View rootView) {
    // Null input is stopped here with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A layout root that is not a FloatingActionButton throws ClassCastException at this cast.
    FloatingActionButton fabtreegedcom = (FloatingActionButton) rootView;

    return new FabtreegedcomBinding((FloatingActionButton) rootView, fabtreegedcom);
  }
}
