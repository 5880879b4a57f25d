package app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import app.data.NamedValue;

import java.util.List;

/**
 * Spinner adapter for the feedback categories; each entry shows its name (NamedValue.toString).
 */
public class CategoryAdapter extends ArrayAdapter<NamedValue> {

    public CategoryAdapter(Context context, List<NamedValue> categories) {
        super(context, android.R.layout.simple_spinner_item, categories);
        // The closed spinner shows the compact item layout; the opened list shows each entry in
        // the roomier dropdown layout.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
