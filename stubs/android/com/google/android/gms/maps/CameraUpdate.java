/*
 * Part of the plain stand-in for Google Play services maps, which no registry here serves and
 * whose renderer is not rebuilt: it keeps what the app puts on the map and draws nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	private final LatLng target;
	private final Float zoom;

	CameraUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition applyTo(CameraPosition position) {
		return new CameraPosition(target != null ? target : position.target, zoom != null ? zoom : position.zoom);
	}
}
