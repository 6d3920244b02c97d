/*
 * Shows a static page of general commuter-train information. onCreateView inflates the layout and
 * keeps its six text views in fields, and onActivityCreated fills them, so the views must exist
 * before that callback runs. Each text is a localized string resource that the code adds quotes, a
 * trailing period, a fixed hours suffix or a bullet prefix to.
 */
package zalvonia.apps.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zalvonia.apps.R;

public class GeneralInfoFragment extends Fragment {

	private Context context;
	
	private TextView tvSupportPublicTransport;
	private TextView tvCommuterTrainDescription;
	private TextView tvOperationalHours;
	private TextView tvFareDescription;
	private TextView tvFirstBullet;
	private TextView tvSecondBullet;
	
	/**
	 * The Unicode bullet goes before the two fare lines, followed by a space, so they read as a
	 * list without using a list view.
	 */
	private final char bulletChar = '\u2022';
	
	
	private final String TAG = "GNRL INFO";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, so layout parameters on its root element are
		// not resolved against the container.
		View v = inflater.inflate(R.layout.fragment_general_info, null);
		tvSupportPublicTransport = (TextView) v.findViewById(R.id.tvSupportPublicTransport);
		tvCommuterTrainDescription = (TextView) v.findViewById(R.id.tvCommuterTrainDescription);
		tvOperationalHours = (TextView) v.findViewById(R.id.tvOperationalHours);
		tvFareDescription = (TextView) v.findViewById(R.id.tvFareDescription);
		tvFirstBullet = (TextView) v.findViewById(R.id.tvFirstBullet);
		tvSecondBullet = (TextView) v.findViewById(R.id.tvSecondBullet);
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		tvSupportPublicTransport.setText("\"" + getString(R.string.lets_support_and_use_public_transportation) + "\"");
		tvCommuterTrainDescription.setText(getString(R.string.about_commuter_train_description) + ".");
		// The hours are appended as literal text rather than taken from resources, so they read
		// the same in every locale.
		tvOperationalHours.setText(getString(R.string.Operational_hours) + ": 04.00 s.d. 23.00 WIB");
		tvFareDescription.setText(getString(R.string.about_fare_description) + ".");
		tvFirstBullet.setText(bulletChar + " " + getString(R.string.Rp2000_for_first_25_km));
		tvSecondBullet.setText(bulletChar + " " + getString(R.string.Rp1000_for_next_10_km));
	}

}
