/*
 * Wraps the inflated start layout: one RelativeLayout root and seven child views, held in public
 * final fields after a single lookup each. A caller either passes a LayoutInflater to inflate,
 * which builds the layout and hands its root to bind, or passes an existing root straight to bind.
 * In both cases bind checks every child before it builds an object, so a returned binding never
 * holds a null field.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StartBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; typed as the RelativeLayout the layout has at its
   * root.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView buttonlang;

  @NonNull
  public final TextView buttonnext;

  @NonNull
  public final TextView buttonreg;

  /**
   * The only child typed as Button; the other six are TextViews, including the three named like
   * buttons.
   */
  @NonNull
  public final Button subscribeButton;

  @NonNull
  public final TextView txtABCopyrightVer;

  @NonNull
  public final TextView txtABCopyrightVer0;

  @NonNull
  public final TextView txtABCopyrightVer00;

  private StartBinding(@NonNull RelativeLayout rootView, @NonNull TextView buttonlang,
      @NonNull TextView buttonnext, @NonNull TextView buttonreg, @NonNull Button subscribeButton,
      @NonNull TextView txtABCopyrightVer, @NonNull TextView txtABCopyrightVer0,
      @NonNull TextView txtABCopyrightVer00) {
    this.rootView = rootView;
    this.buttonlang = buttonlang;
    this.buttonnext = buttonnext;
    this.buttonreg = buttonreg;
    this.subscribeButton = subscribeButton;
    this.txtABCopyrightVer = txtABCopyrightVer;
    this.txtABCopyrightVer0 = txtABCopyrightVer0;
    this.txtABCopyrightVer00 = txtABCopyrightVer00;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches here. The parent is passed only so the inflater can build layout
    // params for the root. Attachment is done below, so bind receives the inflated root rather
    // than the parent.
    View root = inflater.inflate(R.layout.start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StartBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A missing view breaks out of this block with id still holding that view's id. For example,
    // if buttonreg is absent, the first two lookups pass, id stays at R.id.buttonreg, and the code
    // after the block names that resource.
    missingId: {
      id = R.id.buttonlang;
      TextView buttonlang = ViewBindings.findChildViewById(rootView, id);
      if (buttonlang == null) {
        break missingId;
      }

      id = R.id.buttonnext;
      TextView buttonnext = ViewBindings.findChildViewById(rootView, id);
      if (buttonnext == null) {
        break missingId;
      }

      id = R.id.buttonreg;
      TextView buttonreg = ViewBindings.findChildViewById(rootView, id);
      if (buttonreg == null) {
        break missingId;
      }

      id = R.id.subscribeButton;
      Button subscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (subscribeButton == null) {
        break missingId;
      }

      id = R.id.txtABCopyrightVer;
      TextView txtABCopyrightVer = ViewBindings.findChildViewById(rootView, id);
      if (txtABCopyrightVer == null) {
        break missingId;
      }

      id = R.id.txtABCopyrightVer0;
      TextView txtABCopyrightVer0 = ViewBindings.findChildViewById(rootView, id);
      if (txtABCopyrightVer0 == null) {
        break missingId;
      }

      id = R.id.txtABCopyrightVer00;
      TextView txtABCopyrightVer00 = ViewBindings.findChildViewById(rootView, id);
      if (txtABCopyrightVer00 == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; rootView must be a RelativeLayout or this
      // cast throws.
      return new StartBinding((RelativeLayout) rootView, buttonlang, buttonnext, buttonreg,
          subscribeButton, txtABCopyrightVer, txtABCopyrightVer0, txtABCopyrightVer00);
    }
    // Converts the numeric id into its resource name so the exception says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
