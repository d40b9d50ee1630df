/*
 * Gives typed, final references to the root and eight views of the pezzo_individuo_photoall
 * layout. Each inflate overload ends in bind, which checks seven children by id in a fixed order,
 * throws on the first one absent, and otherwise passes them with the root, reused as indiCarta, to
 * the private constructor.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PezzoIndividuoPhotoallBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; indiCarta holds this same object.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout galleryRelativeLayout;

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

  private PezzoIndividuoPhotoallBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout galleryRelativeLayout, @NonNull FrameLayout indiCarta,
      @NonNull TextView indiDettagli, @NonNull ImageView indiFoto, @NonNull ImageView indiLutto,
      @NonNull TextView indiNome, @NonNull TextView indiRuolo, @NonNull TextView indiTitolo) {
    this.rootView = rootView;
    this.galleryRelativeLayout = galleryRelativeLayout;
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
  public static PezzoIndividuoPhotoallBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is returned detached and its layout parameters are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PezzoIndividuoPhotoallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false because inflating with attach set to true returns the parent rather
    // than the layout's root; addView then attaches it only when asked.
    View root = inflater.inflate(R.layout.pezzo_individuo_photoall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PezzoIndividuoPhotoallBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Looked up before the root cast, so a missing gallery_relative_layout yields the
      // null-pointer message even if the root's type is also wrong.
      id = R.id.gallery_relative_layout;
      RelativeLayout galleryRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (galleryRelativeLayout == null) {
        break missingId;
      }

      // The child search never matches its starting view, so the root is cast directly; a
      // non-FrameLayout root throws ClassCastException.
      FrameLayout indiCarta = (FrameLayout) rootView;

      id = R.id.indi_dettagli;
      TextView indiDettagli = ViewBindings.findChildViewById(rootView, id);
      if (indiDettagli == null) {
        break missingId;
      }

      // As for every lookup, the id is assigned first so that a break leaves it naming the view
      // not found.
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

      // The constructor receives the root twice, as rootView and as indiCarta.
      return new PezzoIndividuoPhotoallBinding((FrameLayout) rootView, galleryRelativeLayout,
          indiCarta, indiDettagli, indiFoto, indiLutto, indiNome, indiRuolo, indiTitolo);
    }
    // Only reached by a break; only the first absent view is reported, even if later ones are
    // absent too.
    String missingId = rootView.getResources().getResourceName(id);
    // The message holds the full resource name, for example selrivan.familymeviewer:id/indi_ruolo.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
