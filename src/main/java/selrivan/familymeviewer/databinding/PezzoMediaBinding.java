/*
 * Connects the pezzo_media layout to typed references for a progress bar, a thumbnail image and
 * two text views under a RelativeLayout root. Callers either inflate the layout through one of the
 * inflate methods, which always end in bind, or pass an already inflated view to bind directly.
 * bind looks up each child by ID in a fixed order and stops at the first one not found, throwing a
 * NullPointerException that names it. Otherwise every field is set once by the private constructor
 * and never changes.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Presentazione visuale di un singolo documento multimediale, con miniatura e testo.
 */
public final class PezzoMediaBinding implements ViewBinding {

  /**
   * Returned by getRoot; bind casts the given view to RelativeLayout, so a root of any other type
   * throws ClassCastException after all four lookups have succeeded.
   */
  @NonNull private final RelativeLayout rootView;

  /** Indicatore di progresso. */
  @NonNull public final ProgressBar mediaCircolo;

  /** Miniatura del documento. */
  @NonNull public final ImageView mediaImg;

  /**
   * Third child resolved by bind, under ID media_num; like the other fields it is non-null
   * whenever an instance exists.
   */
  @NonNull public final TextView mediaNum;

  /** Testo del documento. */
  @NonNull public final TextView mediaTesto;

  private PezzoMediaBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar mediaCircolo, @NonNull ImageView mediaImg,
      @NonNull TextView mediaNum, @NonNull TextView mediaTesto) {
    this.rootView = rootView;
    this.mediaCircolo = mediaCircolo;
    this.mediaImg = mediaImg;
    this.mediaNum = mediaNum;
    this.mediaTesto = mediaTesto;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PezzoMediaBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root is attached to nothing and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PezzoMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; when a parent is given it only supplies layout
    // parameters, and attaching is done by hand below only if asked.
    View root = inflater.inflate(R.layout.pezzo_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PezzoMediaBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still holding the ID just searched, so the code after
    // the block names exactly the missing view. For example, if media_img is absent, media_circolo
    // has already been found and the message names media_img.
    missingId: {
      id = R.id.media_circolo;
      ProgressBar mediaCircolo = ViewBindings.findChildViewById(rootView, id);
      if (mediaCircolo == null) {
        break missingId;
      }

      id = R.id.media_img;
      ImageView mediaImg = ViewBindings.findChildViewById(rootView, id);
      if (mediaImg == null) {
        break missingId;
      }

      id = R.id.media_num;
      TextView mediaNum = ViewBindings.findChildViewById(rootView, id);
      if (mediaNum == null) {
        break missingId;
      }

      id = R.id.media_testo;
      TextView mediaTesto = ViewBindings.findChildViewById(rootView, id);
      if (mediaTesto == null) {
        break missingId;
      }

      // Reached only when all four lookups returned a view.
      return new PezzoMediaBinding((RelativeLayout) rootView, mediaCircolo, mediaImg, mediaNum,
          mediaTesto);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
