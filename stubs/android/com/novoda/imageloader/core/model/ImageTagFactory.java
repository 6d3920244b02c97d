/*
 * Stand-in for the novoda ImageLoader's tag factory: builds the request that a view is tagged
 * with before the loader's load(ImageView).
 */
package com.novoda.imageloader.core.model;

import android.content.Context;

public class ImageTagFactory {

	private final int defaultImageResId;
	private int errorImageResId;

	private ImageTagFactory(int defaultImageResId) {
		this.defaultImageResId = defaultImageResId;
		this.errorImageResId = defaultImageResId;
	}

	public static ImageTagFactory newInstance(Context context, int defaultImageResId) {
		return new ImageTagFactory(defaultImageResId);
	}

	public void setErrorImageId(int errorImageResId) {
		this.errorImageResId = errorImageResId;
	}

	public ImageTag build(String url, Context context) {
		return new ImageTag(url, defaultImageResId, errorImageResId);
	}
}
