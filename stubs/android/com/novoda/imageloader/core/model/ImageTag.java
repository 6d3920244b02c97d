/*
 * Stand-in for the novoda ImageLoader's request: the URL to show and the images for loading and
 * for errors.
 */
package com.novoda.imageloader.core.model;

public class ImageTag {

	private final String url;
	private final int loadingResourceId;
	private final int errorResourceId;

	public ImageTag(String url, int loadingResourceId, int errorResourceId) {
		this.url = url;
		this.loadingResourceId = loadingResourceId;
		this.errorResourceId = errorResourceId;
	}

	public String getUrl() {
		return url;
	}

	public int getLoadingResourceId() {
		return loadingResourceId;
	}

	public int getErrorResourceId() {
		return errorResourceId;
	}
}
