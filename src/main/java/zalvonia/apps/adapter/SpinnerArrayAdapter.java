/*
 * An adapter of strings drawn with the platform's simple spinner row, built from either a list or
 * an array.
 */
package zalvonia.apps.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class SpinnerArrayAdapter extends ArrayAdapter<String> {

	public SpinnerArrayAdapter(Context context, ArrayList<String> items) {
		super(context, android.R.layout.simple_spinner_item, items);
	}

	public SpinnerArrayAdapter(Context context, String[] items) {
		super(context, android.R.layout.simple_spinner_item, items);
	}
}
