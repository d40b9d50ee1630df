/*
 * Binds the pezzo_albero_dir_list layout, whose RelativeLayout root holds two text views exposed
 * as non-null final fields. inflate builds the view tree and hands it to bind, which finds both
 * children before constructing the binding. If a child is missing, bind throws a
 * NullPointerException naming the first missing ID.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for the pezzo_albero_dir_list layout.
 */
public final class PezzoAlberoDirListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView alberoDati;

  @NonNull
  public final TextView alberoTitolo;

  private PezzoAlberoDirListBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView alberoDati, @NonNull TextView alberoTitolo) {
    this.rootView = rootView;
    this.alberoDati = alberoDati;
    this.alberoTitolo = alberoTitolo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PezzoAlberoDirListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PezzoAlberoDirListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then calling addView adds the root once; parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.pezzo_albero_dir_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PezzoAlberoDirListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run dati then titolo, and id tracks the current one so the message after the block
    // names whichever failed first; if both are absent, only albero_dati is reported.
    missingId: {
      id = R.id.albero_dati;
      TextView alberoDati = ViewBindings.findChildViewById(rootView, id);
      if (alberoDati == null) {
        break missingId;
      }

      id = R.id.albero_titolo;
      TextView alberoTitolo = ViewBindings.findChildViewById(rootView, id);
      if (alberoTitolo == null) {
        break missingId;
      }

      return new PezzoAlberoDirListBinding((RelativeLayout) rootView, alberoDati, alberoTitolo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
