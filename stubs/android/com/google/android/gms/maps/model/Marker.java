/*
 * Part of the plain stand-in for Google Play services maps, which no registry here serves and
 * whose renderer is not rebuilt: it keeps what the app puts on the map and draws nothing.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

	private final MarkerOptions options;
	private final List<Marker> map;
	private boolean infoWindowShown;

	public Marker(MarkerOptions options, List<Marker> map) {
		this.options = options;
		this.map = map;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	/** The hue of a default marker, or -1 for a marker drawn from a resource. */
	public float getHue() {
		return options.icon == null ? -1f : options.icon.hue;
	}

	public void showInfoWindow() {
		for (Marker other : map) {
			other.infoWindowShown = false;
		}
		infoWindowShown = true;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void remove() {
		map.remove(this);
	}
}
