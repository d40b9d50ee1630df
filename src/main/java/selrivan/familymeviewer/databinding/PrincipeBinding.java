/*
 * Binds the principe layout, whose root is a DrawerLayout holding a FrameLayout container for
 * fragments, a NavigationView menu and a Toolbar. bind resolves the container and the menu by ID,
 * takes the drawer from the root by casting, then resolves the toolbar. The first missing ID ends
 * the process with a NullPointerException carrying its name, so a returned binding has all four
 * views. getRoot and the scatolissima field both refer to the same DrawerLayout.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

/**
 * Struttura visuale dell'interfaccia grafica principale dell'applicazione.
 */
public final class PrincipeBinding implements ViewBinding {

  /**
   * Same object as scatolissima; returned by getRoot.
   */
  @NonNull private final DrawerLayout rootView;

  /** Contenitore dei fragment. */
  @NonNull public final FrameLayout contenitoreFragment;

  /** Menu di navigazione. */
  @NonNull public final NavigationView menu;

  /** Layout a cassetto radice dell'interfaccia. */
  @NonNull public final DrawerLayout scatolissima;

  /** Barra degli strumenti. */
  @NonNull public final Toolbar toolbar;

  /**
   * Called only from bind, once every child has been resolved.
   */
  private PrincipeBinding(@NonNull DrawerLayout rootView,
      @NonNull FrameLayout contenitoreFragment, @NonNull NavigationView menu,
      @NonNull DrawerLayout scatolissima, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contenitoreFragment = contenitoreFragment;
    this.menu = menu;
    this.scatolissima = scatolissima;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrincipeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrincipeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, if given, only provides layout parameters during inflation; the drawer is added
    // to it below only when attachToParent is true.
    View root = inflater.inflate(R.layout.principe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrincipeBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so a break reports, for example, R.id.toolbar when only
    // that child is absent.
    missingId: {
      id = R.id.contenitore_fragment;
      FrameLayout contenitoreFragment = ViewBindings.findChildViewById(rootView, id);
      if (contenitoreFragment == null) {
        break missingId;
      }

      id = R.id.menu;
      NavigationView menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      // Not a lookup: the drawer is the root itself, so it can never be reported missing, and a
      // root of another type throws ClassCastException here, after the container and menu were
      // found.
      DrawerLayout scatolissima = (DrawerLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new PrincipeBinding((DrawerLayout) rootView, contenitoreFragment, menu, scatolissima,
          toolbar);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
