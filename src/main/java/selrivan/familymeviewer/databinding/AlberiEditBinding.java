/*
 * Binds the alberi_edit layout, whose root is a DrawerLayout, to typed references for the root and
 * twelve required child views. inflate turns the layout resource into a view tree and hands it to
 * bind. bind looks each view up by id in a fixed order and then either builds the binding or
 * throws NullPointerException naming the first id it could not find. All public fields are final
 * and set once by the private constructor, so instances come only from bind.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

public final class AlberiEditBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ProgressBar alberiCircolo;

  @NonNull
  public final ProgressBar alberiCircolo0;

  @NonNull
  public final TextView alberoDati;

  @NonNull
  public final ImageButton alberoMenu;

  @NonNull
  public final TextView alberoTitolo;

  @NonNull
  public final TextView btMessageBirthday;

  /**
   * Same object as the root view: bind casts the root itself instead of searching for a child.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final LinearLayout pezzoAlbero;

  @NonNull
  public final TextView showMessageBirthday;

  @NonNull
  public final TextView sinhgsheetandroid;

  @NonNull
  public final TextView txtABCopyrightVer;

  @NonNull
  public final TextView txtTelID;

  private AlberiEditBinding(@NonNull DrawerLayout rootView, @NonNull ProgressBar alberiCircolo,
      @NonNull ProgressBar alberiCircolo0, @NonNull TextView alberoDati,
      @NonNull ImageButton alberoMenu, @NonNull TextView alberoTitolo,
      @NonNull TextView btMessageBirthday, @NonNull DrawerLayout drawerLayout,
      @NonNull NavigationView navView, @NonNull LinearLayout pezzoAlbero,
      @NonNull TextView showMessageBirthday, @NonNull TextView sinhgsheetandroid,
      @NonNull TextView txtABCopyrightVer, @NonNull TextView txtTelID) {
    this.rootView = rootView;
    this.alberiCircolo = alberiCircolo;
    this.alberiCircolo0 = alberiCircolo0;
    this.alberoDati = alberoDati;
    this.alberoMenu = alberoMenu;
    this.alberoTitolo = alberoTitolo;
    this.btMessageBirthday = btMessageBirthday;
    this.drawerLayout = drawerLayout;
    this.navView = navView;
    this.pezzoAlbero = pezzoAlbero;
    this.showMessageBirthday = showMessageBirthday;
    this.sinhgsheetandroid = sinhgsheetandroid;
    this.txtABCopyrightVer = txtABCopyrightVer;
    this.txtTelID = txtTelID;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    // Returns the same DrawerLayout that the public drawerLayout field holds.
    return rootView;
  }

  @NonNull
  public static AlberiEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlberiEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied after inflation rather than passed to the inflater, so parent must
    // be non-null whenever it is true.
    View root = inflater.inflate(R.layout.alberi_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlberiEditBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to report its resource name.
    int id;
    // Each id is assigned before its lookup, so after a break id still holds the missing one.
    // Example: if alberi_circolo and alberi_circolo0 are found but albero_dati is not, the search
    // stops there and the message names albero_dati; later views are never checked.
    missingId: {
      id = R.id.alberi_circolo;
      // findChildViewById returns null when no matching view exists; a view of another type under
      // this id would instead fail with ClassCastException on assignment.
      ProgressBar alberiCircolo = ViewBindings.findChildViewById(rootView, id);
      if (alberiCircolo == null) {
        break missingId;
      }

      id = R.id.alberi_circolo0;
      ProgressBar alberiCircolo0 = ViewBindings.findChildViewById(rootView, id);
      if (alberiCircolo0 == null) {
        break missingId;
      }

      id = R.id.albero_dati;
      TextView alberoDati = ViewBindings.findChildViewById(rootView, id);
      if (alberoDati == null) {
        break missingId;
      }

      id = R.id.albero_menu;
      ImageButton alberoMenu = ViewBindings.findChildViewById(rootView, id);
      if (alberoMenu == null) {
        break missingId;
      }

      id = R.id.albero_titolo;
      TextView alberoTitolo = ViewBindings.findChildViewById(rootView, id);
      if (alberoTitolo == null) {
        break missingId;
      }

      id = R.id.btMessageBirthday;
      TextView btMessageBirthday = ViewBindings.findChildViewById(rootView, id);
      if (btMessageBirthday == null) {
        break missingId;
      }

      // Cast before navView is looked up, so a root that is not a DrawerLayout throws
      // ClassCastException here instead of the missing-view message.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.pezzo_albero;
      LinearLayout pezzoAlbero = ViewBindings.findChildViewById(rootView, id);
      if (pezzoAlbero == null) {
        break missingId;
      }

      id = R.id.showMessageBirthday;
      TextView showMessageBirthday = ViewBindings.findChildViewById(rootView, id);
      if (showMessageBirthday == null) {
        break missingId;
      }

      id = R.id.sinhgsheetandroid;
      TextView sinhgsheetandroid = ViewBindings.findChildViewById(rootView, id);
      if (sinhgsheetandroid == null) {
        break missingId;
      }

      id = R.id.txtABCopyrightVer;
      TextView txtABCopyrightVer = ViewBindings.findChildViewById(rootView, id);
      if (txtABCopyrightVer == null) {
        break missingId;
      }

      id = R.id.txtTelID;
      TextView txtTelID = ViewBindings.findChildViewById(rootView, id);
      if (txtTelID == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as drawerLayout.
      return new AlberiEditBinding((DrawerLayout) rootView, alberiCircolo, alberiCircolo0,
          alberoDati, alberoMenu, alberoTitolo, btMessageBirthday, drawerLayout, navView,
          pezzoAlbero, showMessageBirthday, sinhgsheetandroid, txtABCopyrightVer, txtTelID);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
