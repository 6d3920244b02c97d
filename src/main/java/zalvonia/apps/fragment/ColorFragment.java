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

	private int colorRes;

	public ColorFragment(int colorRes) {
		this.colorRes = colorRes;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = new View(getActivity());
		v.setBackgroundColor(getResources().getColor(colorRes));
		return v;
	}
}
