/*
 * Binds the photo_scroll_view layout: a HorizontalScrollView root containing a LinearLayout
 * gallery and twenty image views named image1 to image20. bind resolves the gallery, takes the
 * scroll view from the root itself, then looks up the images in the string order of their names
 * (1, 10 to 19, 2, 20, 3 to 9) rather than in numeric order. The first missing ID stops the
 * process with a NullPointerException naming it. The root fills both rootView and horScrollView,
 * so the two fields point to one object, and all fields are final and set only through the private
 * constructor.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Struttura visuale del riquadro di scorrimento orizzontale delle foto.
 */
public final class PhotoScrollViewBinding implements ViewBinding {

  /**
   * Same object as horScrollView; this is the one returned by getRoot.
   */
  @NonNull private final HorizontalScrollView rootView;

  /** Contenitore delle singole foto. */
  @NonNull public final LinearLayout gallery;

  /** Area a scorrimento orizzontale. */
  @NonNull public final HorizontalScrollView horScrollView;

  /** Miniatura della prima foto. */
  @NonNull public final ImageView image1;

  /** Miniatura della decima foto. */
  @NonNull public final ImageView image10;

  /** Miniatura dell'undicesima foto. */
  @NonNull public final ImageView image11;

  /** Miniatura della dodicesima foto. */
  @NonNull public final ImageView image12;

  /** Miniatura della tredicesima foto. */
  @NonNull public final ImageView image13;

  /** Miniatura della quattordicesima foto. */
  @NonNull public final ImageView image14;

  /** Miniatura della quindicesima foto. */
  @NonNull public final ImageView image15;

  /** Miniatura della sedicesima foto. */
  @NonNull public final ImageView image16;

  /** Miniatura della diciassettesima foto. */
  @NonNull public final ImageView image17;

  /** Miniatura della diciottesima foto. */
  @NonNull public final ImageView image18;

  /** Miniatura della diciannovesima foto. */
  @NonNull public final ImageView image19;

  /** Miniatura della seconda foto. */
  @NonNull public final ImageView image2;

  /** Miniatura della ventesima foto. */
  @NonNull public final ImageView image20;

  /** Miniatura della terza foto. */
  @NonNull public final ImageView image3;

  /** Miniatura della quarta foto. */
  @NonNull public final ImageView image4;

  /** Miniatura della quinta foto. */
  @NonNull public final ImageView image5;

  /** Miniatura della sesta foto. */
  @NonNull public final ImageView image6;

  /** Miniatura della settima foto. */
  @NonNull public final ImageView image7;

  /** Miniatura dell'ottava foto. */
  @NonNull public final ImageView image8;

  /** Miniatura della nona foto. */
  @NonNull public final ImageView image9;

  /**
   * Parameters follow the string order of the names used in bind, so image2 comes after image19
   * and image20 after image2. Since every image parameter is an ImageView, passing them in numeric
   * order would still compile but would put thumbnails in the wrong fields.
   */
  private PhotoScrollViewBinding(@NonNull HorizontalScrollView rootView,
      @NonNull LinearLayout gallery, @NonNull HorizontalScrollView horScrollView,
      @NonNull ImageView image1, @NonNull ImageView image10, @NonNull ImageView image11,
      @NonNull ImageView image12, @NonNull ImageView image13, @NonNull ImageView image14,
      @NonNull ImageView image15, @NonNull ImageView image16, @NonNull ImageView image17,
      @NonNull ImageView image18, @NonNull ImageView image19, @NonNull ImageView image2,
      @NonNull ImageView image20, @NonNull ImageView image3, @NonNull ImageView image4,
      @NonNull ImageView image5, @NonNull ImageView image6, @NonNull ImageView image7,
      @NonNull ImageView image8, @NonNull ImageView image9) {
    this.rootView = rootView;
    this.gallery = gallery;
    this.horScrollView = horScrollView;
    // Each parameter goes to the field of the same name; the order of these assignments has no
    // effect.
    this.image1 = image1;
    this.image10 = image10;
    this.image11 = image11;
    this.image12 = image12;
    this.image13 = image13;
    this.image14 = image14;
    this.image15 = image15;
    this.image16 = image16;
    this.image17 = image17;
    this.image18 = image18;
    this.image19 = image19;
    this.image2 = image2;
    this.image20 = image20;
    this.image3 = image3;
    this.image4 = image4;
    this.image5 = image5;
    this.image6 = image6;
    this.image7 = image7;
    this.image8 = image8;
    this.image9 = image9;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoScrollViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root stays detached and gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoScrollViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; the parent, if any, only shapes layout parameters, and
    // addView below runs only when attachToParent is true.
    View root = inflater.inflate(R.layout.photo_scroll_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoScrollViewBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID being searched, so a break reports the right one. For example, if
    // image15 is absent, gallery, image1 and image10 to image14 have already been found and the
    // message names image15.
    missingId: {
      id = R.id.gallery;
      LinearLayout gallery = ViewBindings.findChildViewById(rootView, id);
      if (gallery == null) {
        break missingId;
      }

      // No lookup here: the root cast alone yields the scroll view, so it can never be reported
      // missing, and a root of another type throws ClassCastException before any image is
      // searched.
      HorizontalScrollView horScrollView = (HorizontalScrollView) rootView;

      // Image lookups start here; each of the twenty is required.
      id = R.id.image1;
      ImageView image1 = ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = R.id.image10;
      ImageView image10 = ViewBindings.findChildViewById(rootView, id);
      if (image10 == null) {
        break missingId;
      }

      id = R.id.image11;
      ImageView image11 = ViewBindings.findChildViewById(rootView, id);
      if (image11 == null) {
        break missingId;
      }

      id = R.id.image12;
      ImageView image12 = ViewBindings.findChildViewById(rootView, id);
      if (image12 == null) {
        break missingId;
      }

      id = R.id.image13;
      ImageView image13 = ViewBindings.findChildViewById(rootView, id);
      if (image13 == null) {
        break missingId;
      }

      id = R.id.image14;
      ImageView image14 = ViewBindings.findChildViewById(rootView, id);
      if (image14 == null) {
        break missingId;
      }

      id = R.id.image15;
      ImageView image15 = ViewBindings.findChildViewById(rootView, id);
      if (image15 == null) {
        break missingId;
      }

      id = R.id.image16;
      ImageView image16 = ViewBindings.findChildViewById(rootView, id);
      if (image16 == null) {
        break missingId;
      }

      id = R.id.image17;
      ImageView image17 = ViewBindings.findChildViewById(rootView, id);
      if (image17 == null) {
        break missingId;
      }

      id = R.id.image18;
      ImageView image18 = ViewBindings.findChildViewById(rootView, id);
      if (image18 == null) {
        break missingId;
      }

      id = R.id.image19;
      ImageView image19 = ViewBindings.findChildViewById(rootView, id);
      if (image19 == null) {
        break missingId;
      }

      // image2 is searched only after image19, following the string order of the names rather than
      // the numbers.
      id = R.id.image2;
      ImageView image2 = ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      id = R.id.image20;
      ImageView image20 = ViewBindings.findChildViewById(rootView, id);
      if (image20 == null) {
        break missingId;
      }

      id = R.id.image3;
      ImageView image3 = ViewBindings.findChildViewById(rootView, id);
      if (image3 == null) {
        break missingId;
      }

      id = R.id.image4;
      ImageView image4 = ViewBindings.findChildViewById(rootView, id);
      if (image4 == null) {
        break missingId;
      }

      id = R.id.image5;
      ImageView image5 = ViewBindings.findChildViewById(rootView, id);
      if (image5 == null) {
        break missingId;
      }

      id = R.id.image6;
      ImageView image6 = ViewBindings.findChildViewById(rootView, id);
      if (image6 == null) {
        break missingId;
      }

      id = R.id.image7;
      ImageView image7 = ViewBindings.findChildViewById(rootView, id);
      if (image7 == null) {
        break missingId;
      }

      id = R.id.image8;
      ImageView image8 = ViewBindings.findChildViewById(rootView, id);
      if (image8 == null) {
        break missingId;
      }

      id = R.id.image9;
      ImageView image9 = ViewBindings.findChildViewById(rootView, id);
      if (image9 == null) {
        break missingId;
      }

      // rootView is cast again and passed next to horScrollView, giving two fields for the same
      // view.
      return new PhotoScrollViewBinding((HorizontalScrollView) rootView, gallery, horScrollView,
          image1, image10, image11, image12, image13, image14, image15, image16, image17, image18,
          image19, image2, image20, image3, image4, image5, image6, image7, image8, image9);
    }
    // getResourceName turns the numeric ID into its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
