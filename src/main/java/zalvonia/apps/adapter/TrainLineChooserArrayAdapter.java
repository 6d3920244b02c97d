/*
 * Shows TrainLineModel items as rows with a title and a coloured box picked by the model's line
 * id. Line ids 1 to 8 each map to a colour-box drawable, and some colours are shared by two ids.
 * Rows are recycled through a ViewHolder kept in the view's tag, so findViewById runs only for
 * rows that were just inflated.
 */
package zalvonia.apps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import zalvonia.apps.R;
import zalvonia.apps.helper.LineColorCode;
import zalvonia.apps.model.TrainLineModel;

public class TrainLineChooserArrayAdapter extends ArrayAdapter<TrainLineModel> {
	
	/**
	 * Taken from the context's system service in the constructor and reused for every row.
	 */
	private LayoutInflater inflater;

	public TrainLineChooserArrayAdapter(Context context, List<TrainLineModel> items) {
		super(context, R.layout.itemlist_train_line_chooser, items);
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.itemlist_train_line_chooser, null);
			
			holder = new ViewHolder();
			holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iconView);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// getItem reads from the list handed to the constructor, so positions follow that list's
		// order.
		TrainLineModel m = getItem(position);
		
		holder.titleTextView.setText(m.getTitle());
		
		// Pick the colour box matching the line id
		int lineId = m.getLineId();
		// Ids 2 and 7 both give orange, and 6 and 8 both give pink, so the icon alone does not
		// tell those lines apart; any other id matches no case and sets no image.
		switch (lineId) {
			case LineColorCode.LINE_RED_ID:
				holder.iconView.setImageResource(R.drawable.color_box_red);
				break;
			case LineColorCode.LINE_ORANGE_ID:
				holder.iconView.setImageResource(R.drawable.color_box_orange);
				break;
			case LineColorCode.LINE_BLUE_ID:
				holder.iconView.setImageResource(R.drawable.color_box_blue);
				break;
			case LineColorCode.LINE_GREEN_ID:
				holder.iconView.setImageResource(R.drawable.color_box_green);
				break;
			case LineColorCode.LINE_CHOCOLATE_ID:
				holder.iconView.setImageResource(R.drawable.color_box_chocolate);
				break;
			case LineColorCode.LINE_PINK_ID:
				holder.iconView.setImageResource(R.drawable.color_box_pink);
				break;
			case LineColorCode.LINE_DARK_ORANGE_ID:
				holder.iconView.setImageResource(R.drawable.color_box_orange);
				break;
			case LineColorCode.LINE_DARK_PINK_ID:
				holder.iconView.setImageResource(R.drawable.color_box_pink);
				break;
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		TextView titleTextView;
		ImageView iconView;
	}

}
