// Stand-in for Google Maps' GoogleMap: keeps its markers, camera and settings without drawing.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final UiSettings mUiSettings = new UiSettings();
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private InfoWindowAdapter mInfoWindowAdapter;
	private boolean mMyLocationEnabled;
	private LatLng mCameraTarget = new LatLng(0, 0);
	private float mCameraZoom = 2;

	GoogleMap() {
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	/**
	 * This stub only stores the flag, while Google Maps shows the location layer and can throw
	 * SecurityException without location permission.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options) {
			@Override
			public void showInfoWindow() {
				// Builds the window as the real map would, without drawing it.
				if (mInfoWindowAdapter != null && mInfoWindowAdapter.getInfoWindow(this) == null) {
					mInfoWindowAdapter.getInfoContents(this);
				}
			}
		};
		mMarkers.add(marker);
		return marker;
	}

	/**
	 * This stub only records the target and zoom; Google Maps moves the visible map and clamps the
	 * zoom to its range.
	 */
	public void moveCamera(CameraUpdate update) {
		if (update.mTarget != null) {
			mCameraTarget = update.mTarget;
		}
		if (!Float.isNaN(update.mZoom)) {
			mCameraZoom = update.mZoom;
		}
	}
}
