/*
 * Keeps its own copy of every name and filters that copy off the UI thread. Matches are published
 * by clearing and refilling the list the adapter shows.
 */
package zalvonia.apps.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Station names for an AutoCompleteTextView: a name matches when it holds the typed part
 * anywhere, whatever its case.
 */
public class AutoCompleteArrayAdapter extends ArrayAdapter<String> {

	private final ArrayList<String> allItems;

	public AutoCompleteArrayAdapter(Context context, ArrayList<String> items) {
		// The superclass gets a separate copy because publishResults clears and refills it.
		// Sharing one list would lose the names the filter searches.
		super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>(items));
		this.allItems = new ArrayList<String>(items);
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				ArrayList<String> matches = new ArrayList<String>();
				// A null constraint becomes the empty string, which every name contains, so all
				// names match.
				String part = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ENGLISH);
				for (String item : allItems) {
					if (item.toLowerCase(Locale.ENGLISH).contains(part)) {
						matches.add(item);
					}
				}
				FilterResults results = new FilterResults();
				results.values = matches;
				results.count = matches.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				clear();
				addAll((ArrayList<String>) results.values);
			}
		};
	}
}
