/*
 * Renders TweetModel items as rows with the tweet content and its author, plus a photo when the
 * model has a media URL. Photos go through the shared application image loader: the ImageView is
 * tagged with a request for that URL. The placeholder drawable is shown while loading and on
 * error. Rows without media hide the photo view entirely.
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
import zalvonia.apps.model.TweetModel;

/**
 * Adapter for displaying Twitter data.
 */
public class TweetArrayAdapter extends ArrayAdapter<TweetModel> {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Built once with the placeholder as both loading and error image, so every row's request uses
	 * the same fallbacks.
	 */
	private ImageTagFactory imageTagFactory;
    
	public TweetArrayAdapter(Context context, ArrayList<TweetModel> items) {
		super(context, R.layout.itemlist_tweet, items);
		this.context = context;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageTagFactory = ImageTagFactory.newInstance(context, R.drawable.placeholder);
        imageTagFactory.setErrorImageId(R.drawable.placeholder);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;	
		// Only new rows are inflated and searched with findViewById; recycled rows reuse the
		// ViewHolder stored in their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.itemlist_tweet, null);
			holder = new ViewHolder();

			holder.messageTextView = (TextView) convertView.findViewById(R.id.messageTextView);
			holder.descriptionTextView = (TextView) convertView.findViewById(R.id.descriptionTextView);
			holder.photoView = (ImageView) convertView.findViewById(R.id.photoView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TweetModel twModel = getItem(position);

		// The appended newline leaves a blank line between the content and the author.
		holder.messageTextView.setText(twModel.getContent() + "\n");
		holder.descriptionTextView.setText(twModel.getAuthor());

		if (twModel.getMediaUrl() != null) {
			// Visibility is set on both branches because a recycled row may have been hidden by an
			// earlier item without media.
			holder.photoView.setVisibility(View.VISIBLE);

			if (ImageLoaderApplication.getImageLoader().getLoader() != null) {
				// The loader reads this tag in load(), so the tag must be set before the call
				// below.
				holder.photoView.setTag(imageTagFactory.build(twModel.getMediaUrl(), context));
				ImageLoaderApplication.getImageLoader().getLoader().load(holder.photoView);
			}
		} else {
			// Clearing the drawable drops the previous item's photo from the recycled row before
			// it is hidden.
			holder.photoView.setImageDrawable(null);
			holder.photoView.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	private class ViewHolder {
		TextView messageTextView;
		TextView descriptionTextView;
		ImageView photoView;
	}
}
