/*
 * Part of the plain stand-in for Google Play services maps, which no registry here serves and
 * whose renderer is not rebuilt: it keeps what the app puts on the map and draws nothing.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {

	private final PolylineOptions options;
	private final List<Polyline> map;

	public Polyline(PolylineOptions options, List<Polyline> map) {
		this.options = options;
		this.map = map;
	}

	public List<LatLng> getPoints() {
		return options.points;
	}

	public int getColor() {
		return options.color;
	}

	public void remove() {
		map.remove(this);
	}
}
