/*
 * Binds the pezzo_albero_phpdati_examples layout, a RelativeLayout root with two text views and an
 * image button. inflate creates the view tree and passes it to bind, which resolves each child by
 * ID and only then calls the private constructor. Because that is the only construction path,
 * every public field of a returned binding refers to a real view. A child that cannot be found
 * ends binding with a NullPointerException.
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
 * View binding for the pezzo_albero_phpdati_examples layout.
 */
public final class PezzoAlberoPhpdatiExamplesBinding implements ViewBinding {
    /**
     * Held privately and handed out through getRoot, which returns this same instance on every
     * call.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView alberoDati;

    @NonNull
    public final ImageButton alberoMenu;

    @NonNull
    public final TextView alberoTitolo;

    private PezzoAlberoPhpdatiExamplesBinding(@NonNull RelativeLayout rootView,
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
    public static PezzoAlberoPhpdatiExamplesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PezzoAlberoPhpdatiExamplesBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent,
                                                            boolean attachToParent) {
        // The parent is used only for layout params during inflation; addView attaches the root
        // afterwards, so a true attachToParent with a null parent cannot work.
        View root = inflater.inflate(R.layout.pezzo_albero_phpdati_examples, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PezzoAlberoPhpdatiExamplesBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its ID in id before looking it up, so leaving the block early keeps the
        // failing ID. With albero_menu absent, dati is found, menu returns null, and albero_titolo
        // is never checked.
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

            // All three children were found by this point; the root must also be a RelativeLayout
            // for the cast to succeed.
            return new PezzoAlberoPhpdatiExamplesBinding((RelativeLayout) rootView, alberoDati,
                    alberoMenu, alberoTitolo);
        }
        // Resolves the numeric ID to a readable name, e.g. "selrivan.familymeviewer:id/albero_dati".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
