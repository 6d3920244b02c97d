/*
 * Builds the side navigation list and forwards each tap to the hosting MainFrActivity.
 * getFeatureMenuModels creates the fixed menu entries in display order, and SideMenuArrayAdapter
 * renders them. onListItemClick passes the tapped entry's name and id to switchFragment, which
 * does nothing unless the fragment is attached to a MainFrActivity.
 */
package zalvonia.apps.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import zalvonia.apps.Constants;
import zalvonia.apps.R;
import zalvonia.apps.adapter.SideMenuArrayAdapter;
import zalvonia.apps.fractivity.MainFrActivity;
import zalvonia.apps.model.SideMenuModel;

public class SideMenuFragment extends ListFragment
{
	private Context context;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	    // A custom layout for a ListFragment must contain a ListView with the id android:id/list,
	    // or setListAdapter has no list to bind.
	    return inflater.inflate(R.layout.fragment_menu, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
	    super.onActivityCreated(savedInstanceState);

	    // The context is taken here, after the activity exists, and is handed to the adapter.
	    context = getActivity();
	    
	    SideMenuArrayAdapter adapter = new SideMenuArrayAdapter(context, getFeatureMenuModels());
	    setListAdapter(adapter);
	}
	
	@Override
    public void onListItemClick(ListView lv, View v, int position, long id)
	{
        // The item comes from the adapter, so it is the SideMenuModel built in
        // getFeatureMenuModels.
        SideMenuModel m = (SideMenuModel) lv.getItemAtPosition(position);
        switchFragment(m.getFeatureName(), m.getFeatureId());
    }
	
	public ArrayList<SideMenuModel> getFeatureMenuModels()
	{
		SideMenuModel mainPage = new SideMenuModel(Constants.HOME_FEATURE_ID, getString(R.string.title_home), R.drawable.ico_home);
		SideMenuModel stationMap = new SideMenuModel(Constants.MAP_FEATURE_ID, getString(R.string.title_map), R.drawable.ico_map);
		SideMenuModel nearestStation = new SideMenuModel(Constants.NEAREST_STATION_ID, getString(R.string.title_nearest_station), R.drawable.ico_nearest);
		SideMenuModel trainTracking = new SideMenuModel(Constants.TRAIN_TRACKING_FEATURE_ID, getString(R.string.title_train_tracking), R.drawable.ico_track);
		SideMenuModel infoSharing = new SideMenuModel(Constants.INFO_SHARING_FEATURE_ID, getString(R.string.title_info_sharing), R.drawable.ico_infosharing);

		// (biasanya purely caption di item menu ini (fitur twiter di bawah), kita biarkan id nya TIDAK di-putuskan untuk di-navigate)
		SideMenuModel tw = new SideMenuModel(Constants.TWEET_FEATURE_ID, getString(R.string.title_tweet), R.drawable.ico_tweet, true);
		// The handle entries use the two-argument constructor, so they carry no icon.
		SideMenuModel twKRLMania = new SideMenuModel(Constants.TWEET_KRLMANIA_FEATURE_ID, "@KRLMania");
		SideMenuModel twCommuterLine = new SideMenuModel(Constants.TWEET_COMMUTER_LINE_FEATURE_ID, "@CommuterLine");
		SideMenuModel twZalvonia = new SideMenuModel(Constants.TWEET_ZALVONIA_FEATURE_ID, "@AppAccount");
		
		ArrayList<SideMenuModel> list = new ArrayList<SideMenuModel>();
		// Insertion order is display order. The two handle entries are added in a different order
		// from the one in which they were declared.
		list.add(mainPage);
		list.add(stationMap);
		list.add(nearestStation);
		list.add(trainTracking);
		list.add(infoSharing);
		list.add(tw);
		list.add(twCommuterLine);
		list.add(twKRLMania);
		list.add(twZalvonia);
		
		return list;
	}
	
	private void switchFragment(String title, String featureId)
	{
		// Ignores the tap when the fragment is detached or is hosted by any other activity.
		if (getActivity() == null) return;
		if (getActivity() instanceof MainFrActivity == false) return;
		MainFrActivity fca = (MainFrActivity) getActivity();
		fca.switchContent(title, featureId); // title is used only when the button "featureId" is not mapped to any Fragment
	}
}
