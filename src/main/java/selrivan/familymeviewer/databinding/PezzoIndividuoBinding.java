/*
 * Gives typed, final references to the views of the pezzo_individuo layout, whose top view is a
 * FrameLayout. Either inflate overload builds the tree and calls bind, which checks six children
 * by id in a fixed order and throws on the first one missing; the root itself is stored twice, as
 * rootView and as indiCarta.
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

public final class PezzoIndividuoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds the same object as rootView, since bind takes the root itself for it rather than
   * searching for it.
   */
  @NonNull
  public final FrameLayout indiCarta;

  @NonNull
  public final TextView indiDettagli;

  @NonNull
  public final ImageView indiFoto;

  @NonNull
  public final ImageView indiLutto;

  @NonNull
  public final TextView indiNome;

  @NonNull
  public final TextView indiRuolo;

  @NonNull
  public final TextView indiTitolo;

  private PezzoIndividuoBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout indiCarta,
      @NonNull TextView indiDettagli, @NonNull ImageView indiFoto, @NonNull ImageView indiLutto,
      @NonNull TextView indiNome, @NonNull TextView indiRuolo, @NonNull TextView indiTitolo) {
    this.rootView = rootView;
    this.indiCarta = indiCarta;
    this.indiDettagli = indiDettagli;
    this.indiFoto = indiFoto;
    this.indiLutto = indiLutto;
    this.indiNome = indiNome;
    this.indiRuolo = indiRuolo;
    this.indiTitolo = indiTitolo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PezzoIndividuoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root stays detached and its own layout parameters are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PezzoIndividuoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build layout parameters for the root, while attach
    // stays false so the returned view is the layout's root, not the parent.
    View root = inflater.inflate(R.layout.pezzo_individuo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PezzoIndividuoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // ViewBindings.findChildViewById searches below the given view, not the view itself, so the
      // root is cast directly instead of looked up; a root that is not a FrameLayout throws
      // ClassCastException here.
      FrameLayout indiCarta = (FrameLayout) rootView;

      // Every lookup first records its id, so the value left after a break identifies the absent
      // view.
      id = R.id.indi_dettagli;
      TextView indiDettagli = ViewBindings.findChildViewById(rootView, id);
      if (indiDettagli == null) {
        break missingId;
      }

      id = R.id.indi_foto;
      ImageView indiFoto = ViewBindings.findChildViewById(rootView, id);
      if (indiFoto == null) {
        break missingId;
      }

      id = R.id.indi_lutto;
      ImageView indiLutto = ViewBindings.findChildViewById(rootView, id);
      if (indiLutto == null) {
        break missingId;
      }

      id = R.id.indi_nome;
      TextView indiNome = ViewBindings.findChildViewById(rootView, id);
      if (indiNome == null) {
        break missingId;
      }

      id = R.id.indi_ruolo;
      TextView indiRuolo = ViewBindings.findChildViewById(rootView, id);
      if (indiRuolo == null) {
        break missingId;
      }

      id = R.id.indi_titolo;
      TextView indiTitolo = ViewBindings.findChildViewById(rootView, id);
      if (indiTitolo == null) {
        break missingId;
      }

      return new PezzoIndividuoBinding((FrameLayout) rootView, indiCarta, indiDettagli, indiFoto,
          indiLutto, indiNome, indiRuolo, indiTitolo);
    }
    // Reached only by a break; the first absent view in lookup order is reported, even when others
    // are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, for example selrivan.familymeviewer:id/indi_foto.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
