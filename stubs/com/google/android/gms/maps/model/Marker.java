// Stand-in for Google Maps' Marker: a marker kept by the stand-in GoogleMap.
package com.google.android.gms.maps.model;

public abstract class Marker {

	private final MarkerOptions mOptions;

	protected Marker(MarkerOptions options) {
		mOptions = options;
	}

	public abstract void showInfoWindow();
}
