/*
 * Turns MindtalkModel items into list rows showing the message, a "username - time" line and a
 * profile picture. Rows are inflated once and then recycled through a ViewHolder kept in the
 * view's tag. The picture goes to the application-wide image loader: the ImageView is tagged with
 * a request built from the item's image path. The no_image_mindtalk drawable is used both while
 * loading and on error.
 */
package zalvonia.apps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.novoda.imageloader.core.model.ImageTagFactory;

import java.util.ArrayList;

import zalvonia.apps.ImageLoaderApplication;
import zalvonia.apps.R;
import zalvonia.apps.model.MindtalkModel;

/**
 * Adapter for displaying information sharing data.
 */
public class InfoSharingArrayAdapter extends ArrayAdapter<MindtalkModel> {
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Built once per adapter, so every row shares the same placeholder and error image settings.
	 */
	private ImageTagFactory imageTagFactory;

	public InfoSharingArrayAdapter(Context context,
			ArrayList<MindtalkModel> items) {
		super(context, R.layout.itemlist_info_sharing, items);
		this.context = context;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		imageTagFactory = ImageTagFactory.newInstance(context, R.drawable.no_image_mindtalk);
        imageTagFactory.setErrorImageId(R.drawable.no_image_mindtalk);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag, so findViewById runs only for
		// newly inflated rows.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.itemlist_info_sharing, null);
			
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.profpic);
			holder.messageTextView = (TextView) convertView.findViewById(R.id.toptext);
			holder.shortDescTextView = (TextView) convertView.findViewById(R.id.bottomtext);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MindtalkModel m = getItem(position);
		
		// The trailing newline adds a blank line below the message text.
		holder.messageTextView.setText(m.message + "\n");
		holder.shortDescTextView.setText(m.username + " - " + m.time);
		
		// Without a loader no image request is made and the ImageView is not touched.
		if (ImageLoaderApplication.getImageLoader().getLoader() != null) {
            // The loader reads the request from the view's tag in load(), so the tag must be set
            // before that call.
            holder.image.setTag(imageTagFactory.build(m.imagePath, context));
            ImageLoaderApplication.getImageLoader().getLoader().load(holder.image);
        }
		
		return convertView;
	}

	private class ViewHolder {
		ImageView image;
		TextView messageTextView;
		TextView shortDescTextView;
	}
}
