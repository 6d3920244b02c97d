/*
 * Builds side-menu rows from SideMenuModel items: a feature name, an optional icon and an expander
 * arrow. The icon is set only when the model gives a non-zero resource id. The arrow appears only
 * for items marked as parent views. Rows are recycled through a ViewHolder stored in each view's
 * tag.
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
import zalvonia.apps.model.SideMenuModel;

/**
 * Adapter for displaying feature in side menu.
 */
public class SideMenuArrayAdapter extends ArrayAdapter<SideMenuModel> {
	
	/**
	 * The same list given to the superclass; getView reads rows from it directly by position
	 * instead of through getItem.
	 */
	private ArrayList<SideMenuModel> items;
	private LayoutInflater inflater;

	public SideMenuArrayAdapter(Context context, ArrayList<SideMenuModel> items) {
		super(context, R.layout.itemlist_side_menu, items);
		this.items = items;

		// Fetched once here and reused by getView for every newly inflated row.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.itemlist_side_menu, null);
			
			holder = new ViewHolder();
			holder.featureImage = (ImageView) convertView.findViewById(R.id.featureImage);
			holder.featureName = (TextView) convertView.findViewById(R.id.featureName);
			holder.expanderImage = (ImageView) convertView.findViewById(R.id.expanderImage);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SideMenuModel m = items.get(position);
		
		holder.featureName.setText(m.getFeatureName());
		
		// Zero means no icon; clearing the drawable stops a recycled row from showing the previous
		// item's icon.
		if(m.getImageRes() != 0){
			holder.featureImage.setImageResource(m.getImageRes());
		} else {
			holder.featureImage.setImageDrawable(null);
		}
		
		if(m.isParentView()){
			holder.expanderImage.setVisibility(View.VISIBLE);
		} else {
			// GONE removes the arrow from the layout for leaf items, so the other views can use
			// its space.
			holder.expanderImage.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	private class ViewHolder {		
		ImageView featureImage;
		TextView featureName;
		ImageView expanderImage;
	}
}
