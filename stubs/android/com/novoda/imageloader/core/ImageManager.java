/*
 * Stand-in for the novoda ImageLoader, which no registry here serves: the app-wide image manager,
 * with only the members the app calls. Its loader does the real fetching.
 */
package com.novoda.imageloader.core;

import com.novoda.imageloader.core.loader.Loader;

public class ImageManager {

	private final Loader loader = new Loader();

	public Loader getLoader() {
		return loader;
	}
}
