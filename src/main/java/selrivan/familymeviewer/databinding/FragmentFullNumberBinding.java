/*
 * Binds the fragment_full_number layout, rooted in a ConstraintLayout, to nine typed views: two
 * Buttons, one TextView, one ImageView, one LinearLayout, one ProgressBar and three EditTexts.
 * Both inflate overloads inflate the layout and hand its root to bind. bind resolves every id in a
 * fixed order, throws naming the first one absent, and only then constructs the binding. Callers
 * then reach the widgets through the public final fields and the root through getRoot.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentFullNumberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonOk;

  /**
   * Typed as TextView, unlike buttonOk and buttonTokenold, so only TextView methods are available
   * through this field without a cast.
   */
  @NonNull
  public final TextView buttonToken;

  @NonNull
  public final Button buttonTokenold;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout llView;

  @NonNull
  public final ProgressBar magazzinoCircolo;

  @NonNull
  public final EditText txtEmail;

  @NonNull
  public final EditText txtEmailold;

  @NonNull
  public final EditText txtToken;

  /**
   * Private, so only bind creates instances, and only after all nine lookups pass. The argument
   * order must match the call in bind, where the three EditText arguments could be swapped without
   * a compile error.
   */
  private FragmentFullNumberBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonOk,
      @NonNull TextView buttonToken, @NonNull Button buttonTokenold, @NonNull ImageView imageView,
      @NonNull LinearLayout llView, @NonNull ProgressBar magazzinoCircolo,
      @NonNull EditText txtEmail, @NonNull EditText txtEmailold, @NonNull EditText txtToken) {
    this.rootView = rootView;
    this.buttonOk = buttonOk;
    this.buttonToken = buttonToken;
    this.buttonTokenold = buttonTokenold;
    this.imageView = imageView;
    this.llView = llView;
    this.magazzinoCircolo = magazzinoCircolo;
    this.txtEmail = txtEmail;
    this.txtEmailold = txtEmailold;
    this.txtToken = txtToken;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFullNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout params and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFullNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and addView attaches afterwards. A null parent with
    // attachToParent set to true throws NullPointerException there.
    View root = inflater.inflate(R.layout.fragment_full_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFullNumberBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which names it in the exception below.
    int id;
    // For example, if button_ok and button_token are found but button_tokenold is not, id stays
    // R.id.button_tokenold and the exception names it. The later ids, through txtToken, are never
    // searched.
    missingId: {
      id = R.id.button_ok;
      // The view's type is inferred from the variable, so a view with this id but of another class
      // throws ClassCastException instead of yielding null.
      Button buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.button_token;
      TextView buttonToken = ViewBindings.findChildViewById(rootView, id);
      if (buttonToken == null) {
        break missingId;
      }

      id = R.id.button_tokenold;
      Button buttonTokenold = ViewBindings.findChildViewById(rootView, id);
      if (buttonTokenold == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.llView;
      LinearLayout llView = ViewBindings.findChildViewById(rootView, id);
      if (llView == null) {
        break missingId;
      }

      id = R.id.magazzino_circolo;
      ProgressBar magazzinoCircolo = ViewBindings.findChildViewById(rootView, id);
      if (magazzinoCircolo == null) {
        break missingId;
      }

      id = R.id.txtEmail;
      EditText txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txtEmailold;
      EditText txtEmailold = ViewBindings.findChildViewById(rootView, id);
      if (txtEmailold == null) {
        break missingId;
      }

      id = R.id.txtToken;
      EditText txtToken = ViewBindings.findChildViewById(rootView, id);
      if (txtToken == null) {
        break missingId;
      }

      // The root is cast only after every child is found. A root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new FragmentFullNumberBinding((ConstraintLayout) rootView, buttonOk, buttonToken,
          buttonTokenold, imageView, llView, magazzinoCircolo, txtEmail, txtEmailold, txtToken);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
