/*
 * Binds the pezzo_data_cambiamenti layout: a RelativeLayout root holding a LinearLayout and a
 * TextView. inflate creates the tree and delegates to bind, which looks up both children and only
 * then builds the binding through the private constructor. A missing child produces a
 * NullPointerException naming the first absent ID, and the second lookup is skipped if the first
 * fails.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for the pezzo_data_cambiamenti layout.
 */
public final class PezzoDataCambiamentiBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * A LinearLayout rather than a text view, so the view under R.id.cambi_note must be a
     * LinearLayout or subclass, or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final LinearLayout cambiNote;

    @NonNull
    public final TextView cambiTesto;

    private PezzoDataCambiamentiBinding(@NonNull RelativeLayout rootView,
                                        @NonNull LinearLayout cambiNote,
                                        @NonNull TextView cambiTesto) {
        this.rootView = rootView;
        this.cambiNote = cambiNote;
        this.cambiTesto = cambiTesto;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PezzoDataCambiamentiBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PezzoDataCambiamentiBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // Inflation uses parent only for layout params; when attachToParent is true, addView is
        // called on parent, which must therefore be non-null.
        View root = inflater.inflate(R.layout.pezzo_data_cambiamenti, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PezzoDataCambiamentiBinding bind(@NonNull View rootView) {
        int id;
        // cambi_note is checked first, then cambi_testo. Each lookup stores its ID in id first, so
        // a break carries the failing ID out of the labeled block.
        missingId:
        {
            id = R.id.cambi_note;
            LinearLayout cambiNote = ViewBindings.findChildViewById(rootView, id);
            if (cambiNote == null) {
                break missingId;
            }

            id = R.id.cambi_testo;
            TextView cambiTesto = ViewBindings.findChildViewById(rootView, id);
            if (cambiTesto == null) {
                break missingId;
            }

            // Both lookups returned views; the root must be a RelativeLayout for the cast to
            // succeed.
            return new PezzoDataCambiamentiBinding((RelativeLayout) rootView, cambiNote, cambiTesto);
        }
        // e.g. "Missing required view with ID: selrivan.familymeviewer:id/cambi_testo" when only the
        // text view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
