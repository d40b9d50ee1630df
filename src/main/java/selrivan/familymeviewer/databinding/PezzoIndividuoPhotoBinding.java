/*
 * Gives typed, final references to the root of the pezzo_individuo_photo layout and three of its
 * children. Either inflate overload passes the new tree to bind, which uses the root as indiCarta,
 * finds the image and two text views by id, and throws on the first one absent.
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

public final class PezzoIndividuoPhotoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same FrameLayout as rootView; bind takes the root for it instead of searching.
   */
  @NonNull
  public final FrameLayout indiCarta;

  @NonNull
  public final ImageView indiFoto;

  @NonNull
  public final TextView indiNome;

  @NonNull
  public final TextView indiTitolo;

  private PezzoIndividuoPhotoBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout indiCarta,
      @NonNull ImageView indiFoto, @NonNull TextView indiNome, @NonNull TextView indiTitolo) {
    this.rootView = rootView;
    this.indiCarta = indiCarta;
    this.indiFoto = indiFoto;
    this.indiNome = indiNome;
    this.indiTitolo = indiTitolo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PezzoIndividuoPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is not attached and its layout parameters go unused.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PezzoIndividuoPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater returns the layout's root for bind; the parent still
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.pezzo_individuo_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PezzoIndividuoPhotoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      FrameLayout indiCarta = (FrameLayout) rootView;

      // The id is set before each search so a break leaves it naming the absent view.
      id = R.id.indi_foto;
      ImageView indiFoto = ViewBindings.findChildViewById(rootView, id);
      if (indiFoto == null) {
        break missingId;
      }

      id = R.id.indi_nome;
      TextView indiNome = ViewBindings.findChildViewById(rootView, id);
      if (indiNome == null) {
        break missingId;
      }

      id = R.id.indi_titolo;
      TextView indiTitolo = ViewBindings.findChildViewById(rootView, id);
      if (indiTitolo == null) {
        break missingId;
      }

      return new PezzoIndividuoPhotoBinding((FrameLayout) rootView, indiCarta, indiFoto, indiNome,
          indiTitolo);
    }
    // Reached only by a break from the block above; the numeric id becomes a readable resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
