// Stand-in for Google Maps' MarkerOptions: holds a marker's settings.
package com.google.android.gms.maps.model;

/**
 * This stub stores the settings without the getters that Google Maps' MarkerOptions offers for
 * reading them back.
 */
public final class MarkerOptions {

	private LatLng mPosition;
	private boolean mDraggable;
	private boolean mVisible = true;
	private BitmapDescriptor mIcon;
	private String mTitle;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		mDraggable = draggable;
		return this;
	}

	public MarkerOptions visible(boolean visible) {
		mVisible = visible;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public MarkerOptions title(String title) {
		mTitle = title;
		return this;
	}
}
