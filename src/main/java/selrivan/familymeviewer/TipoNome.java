/*
 * An auto-complete field that offers the first five name types as "type - label" entries, and on
 * selection writes only the type code into the field. Filtering is defeated on purpose: the filter
 * always returns the full list and enoughToFilter is always true, so every entry appears whatever
 * is typed. The dropdown also opens as soon as the field gains focus.
 */
package selrivan.familymeviewer;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

public class TipoNome extends AppCompatAutoCompleteTextView {
    List<String> tipiCompleti = new ArrayList<>();

    public TipoNome(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Requires U.NAME_TYPES and U.TIPI_NOME to have at least five entries that line up by
        // index.
        for (int i = 0; i < 5; i++) {
            tipiCompleti.add(U.NAME_TYPES[i] + " - " + U.TIPI_NOME[i]);
        }
        AdattatoreLista adapter = new AdattatoreLista(context, android.R.layout.simple_spinner_dropdown_item, tipiCompleti);

        setAdapter(adapter);
        setId(R.id.fatto_edita);
        setInputType(InputType.TYPE_CLASS_TEXT);
        // Because the list is never filtered, a dropdown position always matches the index used to
        // build it, so NAME_TYPES[position] is the chosen type.
        setOnItemClickListener((parent, view, position, id) -> setText(U.NAME_TYPES[position]));
        setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showDropDown();
            }
        });
    }

    @Override
    public boolean enoughToFilter() {
        // Returning true lets even an empty field trigger filtering and show the dropdown.
        return true;
    }

    class AdattatoreLista extends ArrayAdapter<String> {
        AdattatoreLista(Context context, int textViewResourceId, List<String> in) {
            super(context, textViewResourceId, in);
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults result = new FilterResults();
                    result.values = tipiCompleti;
                    result.count = tipiCompleti.size();
                    return result;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    notifyDataSetChanged();
                }
            };
        }
    }
}
