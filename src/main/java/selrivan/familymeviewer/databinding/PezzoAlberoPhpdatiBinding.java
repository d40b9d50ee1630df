/*
 * Binds the pezzo_albero_phpdati layout: a RelativeLayout root holding three text views and one
 * image button, kept as non-null final fields. Both inflate overloads end in bind, the only way to
 * build an instance. bind looks each child up by ID in a fixed order and either returns a complete
 * binding or throws a NullPointerException for the first child not found.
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
 * View binding for the pezzo_albero_phpdati layout.
 */
public final class PezzoAlberoPhpdatiBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView alberoDati;

    @NonNull
    public final ImageButton alberoMenu;

    /**
     * Like the other children, this text view must be present; bind rejects layouts that lack
     * albero_tabela.
     */
    @NonNull
    public final TextView alberoTabela;

    @NonNull
    public final TextView alberoTitolo;

    private PezzoAlberoPhpdatiBinding(@NonNull RelativeLayout rootView,
                                      @NonNull TextView alberoDati,
                                      @NonNull ImageButton alberoMenu,
                                      @NonNull TextView alberoTabela,
                                      @NonNull TextView alberoTitolo) {
        this.rootView = rootView;
        this.alberoDati = alberoDati;
        this.alberoMenu = alberoMenu;
        this.alberoTabela = alberoTabela;
        this.alberoTitolo = alberoTitolo;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PezzoAlberoPhpdatiBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PezzoAlberoPhpdatiBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // parent only shapes the root's layout params here; attaching happens below, and needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.pezzo_albero_phpdati, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PezzoAlberoPhpdatiBinding bind(@NonNull View rootView) {
        int id;
        // Order is dati, menu, tabela, titolo, and id is updated before each lookup. Example: a
        // layout missing both albero_tabela and albero_titolo passes the first two checks, breaks
        // at tabela, and the message names tabela only.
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

            id = R.id.albero_tabela;
            TextView alberoTabela = ViewBindings.findChildViewById(rootView, id);
            if (alberoTabela == null) {
                break missingId;
            }

            id = R.id.albero_titolo;
            TextView alberoTitolo = ViewBindings.findChildViewById(rootView, id);
            if (alberoTitolo == null) {
                break missingId;
            }

            // Runs only if no break fired, so all four arguments are non-null; the cast fails with
            // ClassCastException if the root is not a RelativeLayout.
            return new PezzoAlberoPhpdatiBinding((RelativeLayout) rootView, alberoDati, alberoMenu,
                    alberoTabela, alberoTitolo);
        }
        // getResourceName turns the integer id left by the break into its package:type/name form
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
