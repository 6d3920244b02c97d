/*
 * Part of the plain stand-in for Google Play services maps, which no registry here serves and
 * whose renderer is not rebuilt: it keeps what the app puts on the map and draws nothing.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private GoogleMap map;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onCreate(Bundle savedInstanceState) {
		map = new GoogleMap();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public GoogleMap getMap() {
		return map;
	}
}
