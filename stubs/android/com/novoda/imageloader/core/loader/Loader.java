/*
 * Stand-in for the novoda ImageLoader's loader: load(ImageView) reads the ImageTag set on the
 * view, shows its loading image, fetches the tag's URL on a background thread and then shows the
 * picture, or the error image when the fetch or the decoding fails. A view that was tagged again
 * meanwhile keeps its newer request.
 */
package com.novoda.imageloader.core.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.novoda.imageloader.core.model.ImageTag;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Loader {

	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void load(final ImageView view) {
		final ImageTag tag = (ImageTag) view.getTag();
		view.setImageResource(tag.getLoadingResourceId());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(tag.getUrl()).openStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (view.getTag() != tag) {
							return;
						}
						if (result != null) {
							view.setImageBitmap(result);
						} else {
							view.setImageResource(tag.getErrorResourceId());
						}
					}
				});
			}
		});
	}
}
