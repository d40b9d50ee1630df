/*
 * Provides the EditText nuovoNomeAlbero of the albero_nomina layout, whose root is a LinearLayout,
 * as a final field. Each inflate overload builds the view tree and passes it to bind, which finds
 * the EditText and returns the binding or throws if it is missing.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AlberoNominaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Non-null in every instance, since bind throws before construction if the lookup fails.
   */
  @NonNull
  public final EditText nuovoNomeAlbero;

  private AlberoNominaBinding(@NonNull LinearLayout rootView, @NonNull EditText nuovoNomeAlbero) {
    this.rootView = rootView;
    this.nuovoNomeAlbero = nuovoNomeAlbero;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlberoNominaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlberoNominaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the parent only lends layout parameters;
    // the addView below attaches when requested.
    View root = inflater.inflate(R.layout.albero_nomina, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlberoNominaBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.nuovo_nome_albero;
      EditText nuovoNomeAlbero = ViewBindings.findChildViewById(rootView, id);
      if (nuovoNomeAlbero == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new AlberoNominaBinding((LinearLayout) rootView, nuovoNomeAlbero);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
