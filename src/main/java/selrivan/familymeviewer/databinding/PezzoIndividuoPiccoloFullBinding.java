/*
 * Gives typed, final references to the root and eight views of the pezzo_individuo_piccolo_full
 * layout. Both inflate overloads pass the new tree to bind, which reuses the root as indiCarta,
 * finds seven children by id in a fixed order, and throws on the first one absent; the private
 * constructor runs only when all are found.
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

public final class PezzoIndividuoPiccoloFullBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as rootView; bind assigns the root here instead of searching for it.
   */
  @NonNull
  public final FrameLayout indiCarta;

  @NonNull
  public final TextView indiDettagli;

  @NonNull
  public final ImageView indiFoto;

  @NonNull
  public final TextView indiId;

  @NonNull
  public final ImageView indiLutto;

  @NonNull
  public final TextView indiNome;

  @NonNull
  public final TextView indiRuolo;

  @NonNull
  public final TextView indiTitolo;

  private PezzoIndividuoPiccoloFullBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout indiCarta, @NonNull TextView indiDettagli, @NonNull ImageView indiFoto,
      @NonNull TextView indiId, @NonNull ImageView indiLutto, @NonNull TextView indiNome,
      @NonNull TextView indiRuolo, @NonNull TextView indiTitolo) {
    this.rootView = rootView;
    this.indiCarta = indiCarta;
    this.indiDettagli = indiDettagli;
    this.indiFoto = indiFoto;
    this.indiId = indiId;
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
  public static PezzoIndividuoPiccoloFullBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is returned unattached, and its own layout parameters are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PezzoIndividuoPiccoloFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to true would return the parent, so attach stays false and addView
    // attaches the root only on request.
    View root = inflater.inflate(R.layout.pezzo_individuo_piccolo_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PezzoIndividuoPiccoloFullBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root is cast rather than searched for, since the child search does not match its
      // starting view; a root of another type throws ClassCastException.
      FrameLayout indiCarta = (FrameLayout) rootView;

      // Each lookup stores its id first, so after a break the id still names the view that was not
      // found.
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

      id = R.id.indi_id;
      TextView indiId = ViewBindings.findChildViewById(rootView, id);
      if (indiId == null) {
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

      // Reached only when all seven lookups succeed; rootView and indiCarta receive the same view.
      return new PezzoIndividuoPiccoloFullBinding((FrameLayout) rootView, indiCarta, indiDettagli,
          indiFoto, indiId, indiLutto, indiNome, indiRuolo, indiTitolo);
    }
    // Only reached by a break; getResourceName maps the int id to its name, and later lookups are
    // never tried.
    String missingId = rootView.getResources().getResourceName(id);
    // The message holds the full resource name, for example selrivan.familymeviewer:id/indi_id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
