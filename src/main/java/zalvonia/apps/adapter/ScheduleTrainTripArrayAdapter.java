/*
 * Lists the stations of a train trip as rows with arrival time, station name, an optional price
 * and a line colour bar. Each TrainTripStationModel's flags decide the look. isWaitingStation
 * gives the whole row a light grey background, and isPriceDisplayed shows a "Rp" price label. Rows
 * are recycled, so each branch sets background, text and visibility on both paths; no state
 * carries over from the row's previous item.
 */
package zalvonia.apps.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import zalvonia.apps.R;
import zalvonia.apps.helper.LineColorCode;
import zalvonia.apps.model.TrainTripStationModel;

/**
 * Adapter for displaying arrived train station on user's selected lines
 */
public class ScheduleTrainTripArrayAdapter extends ArrayAdapter<TrainTripStationModel> {

	/**
	 * Fetched once in the constructor; getView uses it only when no recycled row is offered.
	 */
	private LayoutInflater inflater;
	
	public ScheduleTrainTripArrayAdapter(Context context, ArrayList<TrainTripStationModel> items) {
		super(context, R.layout.itemlist_train_trip, items);
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.itemlist_train_trip, null);
			
			holder = new ViewHolder();
			holder.rootView = (LinearLayout) convertView.findViewById(R.id.rootView);
			holder.colorBarView = (TextView) convertView.findViewById(R.id.colorBarView);
			holder.arrivedTimeTextView = (TextView) convertView.findViewById(R.id.arrivedTimeTextView);
			holder.arrivedStationTextView = (TextView) convertView.findViewById(R.id.arrivedStationTextView);
			holder.priceAtThisStationTextView = (TextView) convertView.findViewById(R.id.priceAtThisStationTextView);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		TrainTripStationModel model = getItem(position);
		
		holder.arrivedTimeTextView.setText(model.arrivedTime);
		holder.arrivedStationTextView.setText(model.name);
		
		// The row background is set for every item, not only waiting stations, because a recycled
		// row may still be grey from an earlier position.
		if(model.isWaitingStation){
			holder.rootView.setBackgroundColor(Color.LTGRAY);
		} else {
			holder.rootView.setBackgroundColor(Color.WHITE);
			holder.rootView.setBackgroundColor(Color.TRANSPARENT);
		}

		if(model.isPriceDisplayed)
        {
            // The price is appended as is, e.g. a priceAtThisStation of 2000 shows "Rp 2000".
            holder.priceAtThisStationTextView.setText("Rp " + model.priceAtThisStation);
            holder.priceAtThisStationTextView.setBackgroundColor(Color.LTGRAY);
            holder.priceAtThisStationTextView.setVisibility(View.VISIBLE);
        }
        else
        {
            // Text and background are cleared as well as hidden, so a recycled row keeps nothing
            // of an earlier station's price.
            holder.priceAtThisStationTextView.setText("");
            holder.priceAtThisStationTextView.setBackgroundColor(Color.WHITE);
            // INVISIBLE rather than GONE keeps the label's space in the layout, so rows with and
            // without a price keep the same shape.
            holder.priceAtThisStationTextView.setVisibility(View.INVISIBLE);
        }
		
        // Set for every row, new or recycled, so the bar always follows the current station's
        // colorCode.
        int color = LineColorCode.getStationLineColor(model.colorCode);
        holder.colorBarView.setBackgroundColor(color);
		
		return convertView;
	}
	
	private class ViewHolder {
		 LinearLayout rootView;
		 TextView colorBarView;
		 TextView arrivedTimeTextView;
		 TextView arrivedStationTextView;
		 TextView priceAtThisStationTextView;
	}
}
