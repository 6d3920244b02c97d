/*
 * Turns a list of TwitterClientModel entries into rows of itemlist_twitter_client, each showing
 * the entry's app name and, if it has one, its icon. getView reuses recycled rows through a
 * ViewHolder kept in the row's tag, so the view lookups run only when a row is first inflated.
 */
package zalvonia.apps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import zalvonia.apps.R;
import zalvonia.apps.model.TwitterClientModel;

public class TwitterClientArrayAdapter extends ArrayAdapter<TwitterClientModel> {

	private LayoutInflater inflater;
	
	public TwitterClientArrayAdapter(Context context, ArrayList<TwitterClientModel> objects) {
		super(context, R.layout.itemlist_twitter_client, objects);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag, so only a newly inflated row
		// pays for the two findViewById lookups.
		if (convertView==null) {
			convertView = inflater.inflate(R.layout.itemlist_twitter_client, null);
			holder = new ViewHolder();
			holder.twClientImage = (ImageView)convertView.findViewById(R.id.twClientImage);
			holder.twClientName = (TextView)convertView.findViewById(R.id.twClientName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		TwitterClientModel item = getItem(position);
		holder.twClientName.setText(item.getAppName());
		// An image resource of 0 means no icon. The drawable must be cleared in that case, or a
		// recycled row would keep the previous item's icon.
		if (item.getImageRes()!=0) {
			holder.twClientImage.setImageResource(item.getImageRes());
		} else {
			holder.twClientImage.setImageDrawable(null);
		}
		return convertView;
	}
	
	private class ViewHolder {
		ImageView	twClientImage;
		TextView	twClientName;
	}

}
