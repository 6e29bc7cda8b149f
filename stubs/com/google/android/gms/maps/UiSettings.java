// Stand-in for Google Maps' UiSettings: keeps the gesture and control switches.
package com.google.android.gms.maps;

/**
 * This stub only stores the switches and has none of the is...Enabled readers that Google Maps
 * offers.
 */
public final class UiSettings {

	private boolean mScrollGesturesEnabled = true;
	private boolean mTiltGesturesEnabled = true;
	private boolean mZoomControlsEnabled = true;
	private boolean mZoomGesturesEnabled = true;
	private boolean mRotateGesturesEnabled = true;

	UiSettings() {
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		mScrollGesturesEnabled = enabled;
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		mTiltGesturesEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		mZoomControlsEnabled = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		mZoomGesturesEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		mRotateGesturesEnabled = enabled;
	}
}
