/*
 * Binds the webbrowser layout, whose root is a ConstraintLayout holding a RelativeLayout,
 * diagramBox, and a WebView, webviewsharetree. inflate builds the layout and hands its root to
 * bind. bind looks up the two children in that order and throws a NullPointerException naming the
 * first one it cannot find; a binding is built only when both exist.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WebbrowserBinding implements ViewBinding {
  /**
   * The root here is a ConstraintLayout rather than a RelativeLayout, so getRoot returns that
   * type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout diagramBox;

  @NonNull
  public final WebView webviewsharetree;

  private WebbrowserBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout diagramBox, @NonNull WebView webviewsharetree) {
    this.rootView = rootView;
    this.diagramBox = diagramBox;
    this.webviewsharetree = webviewsharetree;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebbrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebbrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attachment, when asked for, happens in the next
    // step.
    View root = inflater.inflate(R.layout.webbrowser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebbrowserBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The lookup order decides which id gets reported. If both views are missing, diagram_box is
    // named, because id is left at the first failed lookup.
    missingId: {
      id = R.id.diagram_box;
      RelativeLayout diagramBox = ViewBindings.findChildViewById(rootView, id);
      if (diagramBox == null) {
        break missingId;
      }

      id = R.id.webviewsharetree;
      WebView webviewsharetree = ViewBindings.findChildViewById(rootView, id);
      if (webviewsharetree == null) {
        break missingId;
      }

      // A root of any type other than ConstraintLayout makes this cast throw.
      return new WebbrowserBinding((ConstraintLayout) rootView, diagramBox, webviewsharetree);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
