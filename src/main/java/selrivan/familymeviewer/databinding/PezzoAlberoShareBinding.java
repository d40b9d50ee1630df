/*
 * Binds the pezzo_albero_share layout, a RelativeLayout root with four text views and one image
 * button. Both inflate overloads create the tree and call bind, which looks the five children up
 * one by one and builds the binding through the private constructor only when all are found. The
 * first missing child triggers a NullPointerException that carries its resource name, so later
 * children are never checked.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for the pezzo_albero_share layout.
 */
public final class PezzoAlberoShareBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView alberoDati;

    @NonNull
    public final TextView alberoDatum;

    /**
     * Declared as a TextView, so the view under albero_edit must be a TextView or a subclass; a
     * different type fails the assignment in bind with a ClassCastException.
     */
    @NonNull
    public final TextView alberoEdit;

    @NonNull
    public final ImageButton alberoMenu;

    @NonNull
    public final TextView alberoTitolo;

    private PezzoAlberoShareBinding(@NonNull RelativeLayout rootView,
                                    @NonNull TextView alberoDati,
                                    @NonNull TextView alberoDatum,
                                    @NonNull TextView alberoEdit,
                                    @NonNull ImageButton alberoMenu,
                                    @NonNull TextView alberoTitolo) {
        this.rootView = rootView;
        this.alberoDati = alberoDati;
        this.alberoDatum = alberoDatum;
        this.alberoEdit = alberoEdit;
        this.alberoMenu = alberoMenu;
        this.alberoTitolo = alberoTitolo;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PezzoAlberoShareBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PezzoAlberoShareBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // parent provides layout params during inflation only; attaching is done below and calls
        // addView on parent, which must then be non-null.
        View root = inflater.inflate(R.layout.pezzo_albero_share, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PezzoAlberoShareBinding bind(@NonNull View rootView) {
        int id;
        // id follows the lookup order dati, datum, edit, menu, titolo. Example: if albero_datum
        // and albero_menu are both absent, dati passes, datum returns null, the break leaves id at
        // albero_datum, and the message names that ID alone.
        missingId:
        {
            id = R.id.albero_dati;
            TextView alberoDati = ViewBindings.findChildViewById(rootView, id);
            if (alberoDati == null) {
                break missingId;
            }

            id = R.id.albero_datum;
            TextView alberoDatum = ViewBindings.findChildViewById(rootView, id);
            if (alberoDatum == null) {
                break missingId;
            }

            id = R.id.albero_edit;
            TextView alberoEdit = ViewBindings.findChildViewById(rootView, id);
            if (alberoEdit == null) {
                break missingId;
            }

            id = R.id.albero_menu;
            ImageButton alberoMenu = ViewBindings.findChildViewById(rootView, id);
            if (alberoMenu == null) {
                break missingId;
            }

            id = R.id.albero_titolo;
            TextView alberoTitolo = ViewBindings.findChildViewById(rootView, id);
            if (alberoTitolo == null) {
                break missingId;
            }

            // Reached only after five non-null lookups, so the constructor never receives null;
            // the root must also be a RelativeLayout.
            return new PezzoAlberoShareBinding((RelativeLayout) rootView, alberoDati, alberoDatum,
                    alberoEdit, alberoMenu, alberoTitolo);
        }
        // Turns the integer held in id into the package:type/name string placed after the fixed
        // message prefix.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
