/*
 * Binds the pezzo_albero_webtoken layout: a RelativeLayout root with a single EditText, exposed as
 * a non-null field. inflate creates the tree and calls bind, which finds that one child and builds
 * the binding, or throws a NullPointerException naming its ID.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for the pezzo_albero_webtoken layout.
 */
public final class PezzoAlberoWebtokenBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final EditText webToken;

    private PezzoAlberoWebtokenBinding(@NonNull RelativeLayout rootView,
                                       @NonNull EditText webToken) {
        this.rootView = rootView;
        this.webToken = webToken;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PezzoAlberoWebtokenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PezzoAlberoWebtokenBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // Inflates using parent only for layout params; attaching follows, and needs a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.pezzo_albero_webtoken, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PezzoAlberoWebtokenBinding bind(@NonNull View rootView) {
        int id;
        // With one child, the block has only two outcomes: the EditText is found and returned in a
        // binding, or the break leaves id at R.id.webToken and the exception names that ID.
        missingId:
        {
            id = R.id.webToken;
            EditText webToken = ViewBindings.findChildViewById(rootView, id);
            if (webToken == null) {
                break missingId;
            }

            // The cast succeeds only if the layout root is a RelativeLayout.
            return new PezzoAlberoWebtokenBinding((RelativeLayout) rootView, webToken);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
