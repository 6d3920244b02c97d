package zalvonia.apps.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A plain view in one colour.
 */
public class ColorFragment extends Fragment {

	private static final String COLOR_RES = "colorRes";

	/** The empty constructor that Android uses when it restores the fragment. */
	public ColorFragment() {
	}

	public ColorFragment(int colorRes) {
		Bundle args = new Bundle();
		args.putInt(COLOR_RES, colorRes);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = new View(getActivity());
		v.setBackgroundColor(getResources().getColor(getArguments().getInt(COLOR_RES)));
		return v;
	}
}
