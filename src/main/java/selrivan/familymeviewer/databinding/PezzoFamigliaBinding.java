/*
 * Binds the pezzo_famiglia layout, whose root is a CardView rather than the RelativeLayout used by
 * the other bindings in this package. The seven children are a TextView, a CheckBox, another
 * TextView, three LinearLayouts and a plain View, all exposed as non-null final fields. Both
 * inflate overloads end in bind, the only caller of the private constructor, so a binding exists
 * only once all seven were found. Otherwise bind throws a NullPointerException naming the first
 * missing ID in its lookup order.
 */
package selrivan.familymeviewer.databinding;

import selrivan.familymeviewer.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for the pezzo_famiglia layout, whose root is a {@link CardView}.
 */
public final class PezzoFamigliaBinding implements ViewBinding {
    /**
     * Typed as CardView, so getRoot returns a CardView, and bind casts the given root to that
     * type.
     */
    @NonNull
    private final CardView rootView;

    @NonNull
    public final TextView famigliaCount;

    /**
     * Typed as CheckBox despite the count-like name; the view under famiglia_figli_count must be a
     * CheckBox or subclass, or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final CheckBox famigliaFigliCount;

    @NonNull
    public final TextView famigliaFigliCount1;

    @NonNull
    public final LinearLayout famigliaFigliData;

    @NonNull
    public final LinearLayout famigliaFigliDataMe;

    @NonNull
    public final LinearLayout famigliaGenitoriData;

    /**
     * Declared as plain View, so any view type with ID famiglia_strut satisfies bind.
     */
    @NonNull
    public final View famigliaStrut;

    private PezzoFamigliaBinding(@NonNull CardView rootView, @NonNull TextView famigliaCount,
                                 @NonNull CheckBox famigliaFigliCount,
                                 @NonNull TextView famigliaFigliCount1,
                                 @NonNull LinearLayout famigliaFigliData,
                                 @NonNull LinearLayout famigliaFigliDataMe,
                                 @NonNull LinearLayout famigliaGenitoriData,
                                 @NonNull View famigliaStrut) {
        this.rootView = rootView;
        this.famigliaCount = famigliaCount;
        this.famigliaFigliCount = famigliaFigliCount;
        this.famigliaFigliCount1 = famigliaFigliCount1;
        this.famigliaFigliData = famigliaFigliData;
        this.famigliaFigliDataMe = famigliaFigliDataMe;
        this.famigliaGenitoriData = famigliaGenitoriData;
        this.famigliaStrut = famigliaStrut;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static PezzoFamigliaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PezzoFamigliaBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // parent only supplies layout params during inflation; the root is attached below, which
        // requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.pezzo_famiglia, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PezzoFamigliaBinding bind(@NonNull View rootView) {
        int id;
        // Lookups follow field order: count, figli_count, figli_count1, figli_data, figli_data_me,
        // genitori_data, strut. id is updated before each, so the first null leaves its ID for the
        // message. Example: if famiglia_figli_data_me and famiglia_strut are both absent, the
        // first four pass, the fifth breaks, and only famiglia_figli_data_me is reported.
        missingId:
        {
            id = R.id.famiglia_count;
            TextView famigliaCount = ViewBindings.findChildViewById(rootView, id);
            if (famigliaCount == null) {
                break missingId;
            }

            id = R.id.famiglia_figli_count;
            CheckBox famigliaFigliCount = ViewBindings.findChildViewById(rootView, id);
            if (famigliaFigliCount == null) {
                break missingId;
            }

            id = R.id.famiglia_figli_count1;
            TextView famigliaFigliCount1 = ViewBindings.findChildViewById(rootView, id);
            if (famigliaFigliCount1 == null) {
                break missingId;
            }

            id = R.id.famiglia_figli_data;
            LinearLayout famigliaFigliData = ViewBindings.findChildViewById(rootView, id);
            if (famigliaFigliData == null) {
                break missingId;
            }

            id = R.id.famiglia_figli_data_me;
            LinearLayout famigliaFigliDataMe = ViewBindings.findChildViewById(rootView, id);
            if (famigliaFigliDataMe == null) {
                break missingId;
            }

            id = R.id.famiglia_genitori_data;
            LinearLayout famigliaGenitoriData = ViewBindings.findChildViewById(rootView, id);
            if (famigliaGenitoriData == null) {
                break missingId;
            }

            // Declared as View, so this lookup accepts any view type; only the absence of the ID
            // makes it fail.
            id = R.id.famiglia_strut;
            View famigliaStrut = ViewBindings.findChildViewById(rootView, id);
            if (famigliaStrut == null) {
                break missingId;
            }

            // Reached only after all seven lookups succeeded; the cast throws ClassCastException
            // if the root is not a CardView.
            return new PezzoFamigliaBinding((CardView) rootView, famigliaCount, famigliaFigliCount,
                    famigliaFigliCount1, famigliaFigliData, famigliaFigliDataMe,
                    famigliaGenitoriData, famigliaStrut);
        }
        // Converts the integer left in id into its package:type/name form, appended to the fixed
        // message prefix.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
