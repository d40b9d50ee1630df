/*
 * Wraps one inflated pezzo_albero layout, a RelativeLayout root with two text views and an image
 * button, and exposes those children as final fields. Both inflate overloads lead to bind, which
 * can also be called on a view tree inflated elsewhere. bind is the only caller of the private
 * constructor, so an instance exists only after every child was found. A missing child stops
 * binding with a NullPointerException that names the first absent ID.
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
 * View binding for the pezzo_albero layout.
 */
public final class PezzoAlberoBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView alberoDati;

    @NonNull
    public final ImageButton alberoMenu;

    @NonNull
    public final TextView alberoTitolo;

    private PezzoAlberoBinding(@NonNull RelativeLayout rootView,
                               @NonNull TextView alberoDati,
                               @NonNull ImageButton alberoMenu,
                               @NonNull TextView alberoTitolo) {
        this.rootView = rootView;
        this.alberoDati = alberoDati;
        this.alberoMenu = alberoMenu;
        this.alberoTitolo = alberoTitolo;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PezzoAlberoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PezzoAlberoBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // The parent is passed so the inflater can build layout params that fit it, but attaching
        // is left to the next step so the root is added at most once; when attachToParent is true,
        // parent must be non-null because addView is called on it directly.
        View root = inflater.inflate(R.layout.pezzo_albero, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PezzoAlberoBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so a break leaves it holding the ID that failed. Lookups
        // run dati, menu, titolo and stop at the first null: with only albero_titolo absent, the
        // first two pass and the third breaks out.
        missingId:
        {
            id = R.id.albero_dati;
            TextView alberoDati = ViewBindings.findChildViewById(rootView, id);
            if (alberoDati == null) {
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

            // Reached only after all three lookups returned views; the cast requires the layout
            // root to be a RelativeLayout, otherwise a ClassCastException is thrown instead.
            return new PezzoAlberoBinding((RelativeLayout) rootView, alberoDati, alberoMenu,
                    alberoTitolo);
        }
        // Gives a message such as "Missing required view with ID:
        // selrivan.familymeviewer:id/albero_menu".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
