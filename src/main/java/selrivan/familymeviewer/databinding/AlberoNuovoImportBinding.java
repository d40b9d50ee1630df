/*
 * Binds the albero_nuovo_import layout, a ScrollView root holding a Button, a ListView and a
 * ProgressBar, to final fields. Both inflate overloads create the tree and pass it to bind. bind
 * finds the three children in turn and constructs the binding only when all of them exist;
 * otherwise it throws with the first id not found.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AlberoNuovoImportBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button bottoneImportaGedcom;

  @NonNull
  public final ListView listaAlberi;

  @NonNull
  public final ProgressBar nuovoCircolo;

  /**
   * Private; instances come only from bind, so every field here is non-null.
   */
  private AlberoNuovoImportBinding(@NonNull ScrollView rootView,
      @NonNull Button bottoneImportaGedcom, @NonNull ListView listaAlberi,
      @NonNull ProgressBar nuovoCircolo) {
    this.rootView = rootView;
    this.bottoneImportaGedcom = bottoneImportaGedcom;
    this.listaAlberi = listaAlberi;
    this.nuovoCircolo = nuovoCircolo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AlberoNuovoImportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against the parent only for layout parameters. The root is attached via addView when
   * attachToParent is true, which needs a non-null parent.
   */
  @NonNull
  public static AlberoNuovoImportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.albero_nuovo_import, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlberoNuovoImportBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // The lookup order is bottone_importa_gedcom, lista_alberi, nuovo_circolo. If the button
    // exists but the list and the progress bar are both missing, the block stops at lista_alberi
    // and only that id is reported.
    missingId: {
      id = R.id.bottone_importa_gedcom;
      Button bottoneImportaGedcom = ViewBindings.findChildViewById(rootView, id);
      if (bottoneImportaGedcom == null) {
        break missingId;
      }

      id = R.id.lista_alberi;
      ListView listaAlberi = ViewBindings.findChildViewById(rootView, id);
      if (listaAlberi == null) {
        break missingId;
      }

      id = R.id.nuovo_circolo;
      ProgressBar nuovoCircolo = ViewBindings.findChildViewById(rootView, id);
      if (nuovoCircolo == null) {
        break missingId;
      }

      return new AlberoNuovoImportBinding((ScrollView) rootView, bottoneImportaGedcom, listaAlberi,
          nuovoCircolo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
