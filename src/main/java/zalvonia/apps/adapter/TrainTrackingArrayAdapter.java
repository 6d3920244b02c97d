/*
 * Shows TrackingModel items as train-tracking rows: a position phrase, a station name, schedule
 * time, train number and a coloured line label. getView splits the model's position text on
 * spaces. When the text has two tokens and the first contains "BER" or "DI", the second is looked
 * up in a tracking-name-to-station-name map. StationCodeMapper builds that map once, in the
 * constructor. Line label colours are parsed from the model's colour strings, with white used for
 * each one that is missing.
 */
package zalvonia.apps.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import zalvonia.apps.R;
import zalvonia.apps.helper.StationCodeMapper;
import zalvonia.apps.model.TrackingModel;

/**
 * Adapter for displaying train position status data.
 */
public class TrainTrackingArrayAdapter extends ArrayAdapter<TrackingModel> {
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Filled once per adapter; keys are station tokens as they appear in the tracking position
	 * text.
	 */
	private HashMap<String, String> hmTrackingStName;

	public TrainTrackingArrayAdapter(Context context, ArrayList<TrackingModel> items) {
		super(context, R.layout.itemlist_tweet, items);
		this.context = context;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		hmTrackingStName = StationCodeMapper.getNameByTrackingNameInHashMap();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.itemlist_train_tracking, null);
			holder = new ViewHolder();

			holder.positionInfoText = (TextView) convertView.findViewById(R.id.positionInfo);
			holder.positionInStationInfo = (TextView) convertView.findViewById(R.id.positionInStationInfo);
			holder.scheduleTimeText = (TextView) convertView.findViewById(R.id.scheduleTime);
			holder.trainNoText = (TextView) convertView.findViewById(R.id.trainNo);
			holder.lineText = (TextView) convertView.findViewById(R.id.line);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TrackingModel m = getItem(position);

		// split(" ") splits on single spaces, so two spaces in a row make an empty token and the
		// two-token check below fails.
		String[] positionInfoTemp = m.getPositionInfo().split(" ");
		boolean isArrived = false;
		String arrivedInfo = null;
		String stationName = null;
		// For any other shape both arrivedInfo and stationName stay null, and
		// TextView.setText(null) shows empty text in both views.
		if (positionInfoTemp.length == 2 && (positionInfoTemp[0].contains("BER") || positionInfoTemp[0].contains("DI"))) {
			boolean isExist = hmTrackingStName.containsKey(positionInfoTemp[1]);
			if (isExist) {
				stationName = hmTrackingStName.get(positionInfoTemp[1]);
				// Arrival needs both a known station and a "DI" token. For example, "DI XYZ" with
				// XYZ in the map gives "Arrived at" plus the mapped name, while an unknown XYZ
				// gives "Departing from" and no station name.
				if (positionInfoTemp[0].contains("DI")) {
					isArrived = true;
				}
			}
			
			if (isArrived) {
				arrivedInfo = "Arrived at";
			} else {
				arrivedInfo = "Departing from";
			}
		}
		
		holder.positionInfoText.setText(arrivedInfo);
		holder.positionInStationInfo.setText(stationName);
		holder.scheduleTimeText.setText(m.getScheduleTime());
		holder.trainNoText.setText(context.getString(R.string.Train) + " " + m.getTrainNo());
		holder.lineText.setText(m.getLine());

		if (m.getColorBg() != null) {
			// Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a colour name and throws
			// IllegalArgumentException for any other string.
			holder.lineText.setBackgroundColor(Color.parseColor(m.getColorBg()));
		} else {
			holder.lineText.setBackgroundColor(Color.WHITE);
		}
		
		if (m.getColorText() != null) {
			holder.lineText.setTextColor(Color.parseColor(m.getColorText()));
		} else {
			holder.lineText.setTextColor(Color.WHITE);
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		TextView lineText;
		TextView positionInStationInfo;
		TextView positionInfoText;
		TextView scheduleTimeText;
		TextView trainNoText;
	}
}
