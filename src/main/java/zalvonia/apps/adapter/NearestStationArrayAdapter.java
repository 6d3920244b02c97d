/*
 * Renders NearestStationModel items as rows showing the station name, a whole-number distance in
 * metres and a bar coloured by the station's line. LineColorCode turns the model's colorCode into
 * a colour int. Views are recycled through a ViewHolder kept in each row's tag, so only new rows
 * are inflated.
 */
package zalvonia.apps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import zalvonia.apps.R;
import zalvonia.apps.helper.LineColorCode;
import zalvonia.apps.model.NearestStationModel;

public class NearestStationArrayAdapter extends
		ArrayAdapter<NearestStationModel> {
	
	/**
	 * Fetched from the context's system service once in the constructor and reused for every row.
	 */
	private LayoutInflater inflater;

	public NearestStationArrayAdapter(Context context, ArrayList<NearestStationModel> items) {
		super(context, R.layout.itemlist_nearest_station, items);
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if(convertView == null){
			convertView = inflater.inflate(R.layout.itemlist_nearest_station, null);
			
			holder = new ViewHolder();
			holder.colorBarView = (TextView) convertView.findViewById(R.id.colorBarView);
			holder.stationTextView = (TextView) convertView.findViewById(R.id.stationTextView);
			holder.estimatedDistanceTextView = (TextView) convertView.findViewById(R.id.estimatedDistanceTextView);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		NearestStationModel model = getItem(position);
		
		holder.stationTextView.setText(model.name);
		// The cast truncates toward zero, so an estimatedDistance of 152.9 shows as "~152 m".
		holder.estimatedDistanceTextView.setText("~" + (int) model.estimatedDistance + " m");
		
		// colorBarView is a TextView used only as a coloured strip; its text is never set here.
		int color = LineColorCode.getStationLineColor(model.colorCode);
		holder.colorBarView.setBackgroundColor(color);
				
		return convertView;
	}
	
	private class ViewHolder {
		TextView colorBarView;
		TextView stationTextView;
		TextView estimatedDistanceTextView;
	}
}
