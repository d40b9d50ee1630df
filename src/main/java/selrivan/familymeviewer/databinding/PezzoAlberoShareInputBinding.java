/*
 * Binds the pezzo_albero_share_input layout, a RelativeLayout root holding one EditText and two
 * Spinners, and exposes them as final fields. inflate produces the tree and delegates to bind, the
 * only place the private constructor is called. bind requires all three children; otherwise it
 * throws a NullPointerException naming the first one it could not find.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for the pezzo_albero_share_input layout.
 */
public final class PezzoAlberoShareInputBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Looked up under R.id.eMail; bind only constructs the binding once this EditText was found.
     */
    @NonNull
    public final EditText eMail;

    @NonNull
    public final Spinner editSpinner;

    @NonNull
    public final Spinner treeSpinner;

    private PezzoAlberoShareInputBinding(@NonNull RelativeLayout rootView,
                                         @NonNull EditText eMail,
                                         @NonNull Spinner editSpinner,
                                         @NonNull Spinner treeSpinner) {
        this.rootView = rootView;
        this.eMail = eMail;
        this.editSpinner = editSpinner;
        this.treeSpinner = treeSpinner;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PezzoAlberoShareInputBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PezzoAlberoShareInputBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // The parent is passed for layout params without attaching; if attachToParent is true,
        // addView is then called on parent, which therefore must not be null.
        View root = inflater.inflate(R.layout.pezzo_albero_share_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PezzoAlberoShareInputBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run eMail, edit_spinner, tree_spinner, with id updated before each. A break
        // keeps the failing ID, so if eMail is missing, neither spinner is looked up and the
        // message names eMail.
        missingId:
        {
            id = R.id.eMail;
            EditText eMail = ViewBindings.findChildViewById(rootView, id);
            if (eMail == null) {
                break missingId;
            }

            id = R.id.edit_spinner;
            Spinner editSpinner = ViewBindings.findChildViewById(rootView, id);
            if (editSpinner == null) {
                break missingId;
            }

            id = R.id.tree_spinner;
            Spinner treeSpinner = ViewBindings.findChildViewById(rootView, id);
            if (treeSpinner == null) {
                break missingId;
            }

            // Every lookup succeeded; the cast requires a RelativeLayout root, otherwise a
            // ClassCastException is thrown.
            return new PezzoAlberoShareInputBinding((RelativeLayout) rootView, eMail, editSpinner,
                    treeSpinner);
        }
        // e.g. "Missing required view with ID: selrivan.familymeviewer:id/tree_spinner" when only
        // the last spinner is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
