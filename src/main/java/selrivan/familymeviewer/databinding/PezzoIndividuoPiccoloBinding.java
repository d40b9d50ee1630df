/*
 * Gives typed, final references to the root of the pezzo_individuo_piccolo layout and four of its
 * children. Both inflate overloads hand the tree to bind, which reuses the root as collegaCarta,
 * looks up the other four by id, and throws on the first one missing.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PezzoIndividuoPiccoloBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the same FrameLayout as rootView, assigned by cast in bind.
   */
  @NonNull
  public final FrameLayout collegaCarta;

  @NonNull
  public final TextView collegaDati;

  @NonNull
  public final ImageView collegaFoto;

  @NonNull
  public final ImageView collegaLutto;

  @NonNull
  public final TextView collegaNome;

  private PezzoIndividuoPiccoloBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout collegaCarta, @NonNull TextView collegaDati,
      @NonNull ImageView collegaFoto, @NonNull ImageView collegaLutto,
      @NonNull TextView collegaNome) {
    this.rootView = rootView;
    this.collegaCarta = collegaCarta;
    this.collegaDati = collegaDati;
    this.collegaFoto = collegaFoto;
    this.collegaLutto = collegaLutto;
    this.collegaNome = collegaNome;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PezzoIndividuoPiccoloBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root stays detached and its layout parameters are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PezzoIndividuoPiccoloBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the layout's root, which bind requires, rather than
    // the parent.
    View root = inflater.inflate(R.layout.pezzo_individuo_piccolo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PezzoIndividuoPiccoloBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // ViewBindings.findChildViewById searches only below the view it is given, so the root is
      // cast, not looked up; a non-FrameLayout root throws ClassCastException.
      FrameLayout collegaCarta = (FrameLayout) rootView;

      // The id is recorded before the search; after a break it still identifies the view that was
      // absent.
      id = R.id.collega_dati;
      TextView collegaDati = ViewBindings.findChildViewById(rootView, id);
      if (collegaDati == null) {
        break missingId;
      }

      id = R.id.collega_foto;
      ImageView collegaFoto = ViewBindings.findChildViewById(rootView, id);
      if (collegaFoto == null) {
        break missingId;
      }

      id = R.id.collega_lutto;
      ImageView collegaLutto = ViewBindings.findChildViewById(rootView, id);
      if (collegaLutto == null) {
        break missingId;
      }

      id = R.id.collega_nome;
      TextView collegaNome = ViewBindings.findChildViewById(rootView, id);
      if (collegaNome == null) {
        break missingId;
      }

      return new PezzoIndividuoPiccoloBinding((FrameLayout) rootView, collegaCarta, collegaDati,
          collegaFoto, collegaLutto, collegaNome);
    }
    // Reached only through a break, with the first absent view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, for example
    // selrivan.familymeviewer:id/collega_nome.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
