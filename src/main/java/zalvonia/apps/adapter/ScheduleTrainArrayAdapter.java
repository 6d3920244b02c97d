/*
 * Shows TrainScheduleModel items as rows with destination, arrival time, train number and a line
 * label. The label joins the station codes of origin and destination, looked up in the
 * name-to-code map given to the constructor. Its background colour comes from the destination's
 * colour code in the second map, converted by LineColorCode. Both maps are kept by reference and
 * read on every getView call.
 */
package zalvonia.apps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import zalvonia.apps.R;
import zalvonia.apps.helper.LineColorCode;
import zalvonia.apps.model.TrainScheduleModel;

/**
 * Adapter for displaying train schedule.
 */
public class ScheduleTrainArrayAdapter extends ArrayAdapter<TrainScheduleModel> {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Keys are station names as returned by the model; values are the short codes joined into the
	 * line label.
	 */
	private HashMap<String, String> stationNameCodeHashMap;
    /**
     * Keys are destination station names; values are colour codes passed to
     * LineColorCode.getStationLineColor.
     */
    private HashMap<String, Integer> stationColorCodeHashMap;
    
    public ScheduleTrainArrayAdapter(Context context, ArrayList<TrainScheduleModel> items,
            HashMap<String, String> stationNameCodeHashMap, HashMap<String, Integer> stationColorCodeHashMap) {
        super(context, R.layout.itemlist_train_schedule, items);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        this.stationNameCodeHashMap = stationNameCodeHashMap;
        this.stationColorCodeHashMap = stationColorCodeHashMap;            
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder;
	    if (convertView == null) {
	        convertView = inflater.inflate(R.layout.itemlist_train_schedule, null);
	        holder = new ViewHolder();
	        holder.destinationStationTextView = (TextView) convertView.findViewById(R.id.destinationStationTextView);
	        holder.arrivedTimeTextView = (TextView) convertView.findViewById(R.id.arrivedTimeTextView);
	        holder.trainNumberTextView = (TextView) convertView.findViewById(R.id.trainNumberTextView);
	        holder.lineTextView = (TextView) convertView.findViewById(R.id.lineTextView);

	        convertView.setTag(holder);
	    } else {
	        holder = (ViewHolder) convertView.getTag();
	    }

	    TrainScheduleModel model = getItem(position);

	    holder.destinationStationTextView.setText(model.getDestinationStationName());
	    holder.arrivedTimeTextView.setText(model.getArrivedTime());
	    // Prefixes the localised "Train" string, e.g. "Train 1234" when that string is "Train" and
	    // the train number is 1234.
	    holder.trainNumberTextView.setText(context.getString(R.string.Train) + " " + model.getTrainNumber());
	    // HashMap.get returns null for a name that is not a key, and string concatenation then
	    // writes "null" on that side of the dash.
	    holder.lineTextView.setText(stationNameCodeHashMap.get(model.getOriginStationName()) + "-" + stationNameCodeHashMap.get(model.getDestinationStationName()));
	    
	    // The destination name must be a key here: the Integer is unboxed to int, so a missing
	    // entry throws a NullPointerException.
	    int colorCode = stationColorCodeHashMap.get(model.getDestinationStationName());
	    int color = LineColorCode.getStationLineColor(colorCode);
	    holder.lineTextView.setBackgroundColor(color);

	    return convertView;
	}
	
	private class ViewHolder {
		TextView destinationStationTextView;
		TextView arrivedTimeTextView;
		TextView trainNumberTextView;
		TextView lineTextView;
	}
}
