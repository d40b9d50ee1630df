/*
 * Gives typed access to the single ProgressBar nuovoCircolo in the albero_2u1 layout, whose root
 * is a ScrollView. Inflation and binding share one path: inflate creates the view tree and hands
 * it to bind, which returns the binding or throws if the child is absent.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class Albero2u1Binding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ProgressBar nuovoCircolo;

  private Albero2u1Binding(@NonNull ScrollView rootView, @NonNull ProgressBar nuovoCircolo) {
    this.rootView = rootView;
    this.nuovoCircolo = nuovoCircolo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static Albero2u1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated against the parent for layout parameters. It is attached only through the
   * explicit addView, and only when attachToParent is true.
   */
  @NonNull
  public static Albero2u1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.albero_2u1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Albero2u1Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.nuovo_circolo;
      ProgressBar nuovoCircolo = ViewBindings.findChildViewById(rootView, id);
      if (nuovoCircolo == null) {
        break missingId;
      }

      return new Albero2u1Binding((ScrollView) rootView, nuovoCircolo);
    }
    // With a single lookup, reaching here always means nuovo_circolo was not found, and its
    // resource name forms the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
