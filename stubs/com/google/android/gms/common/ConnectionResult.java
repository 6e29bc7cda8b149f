// Stand-in for Google Play services' ConnectionResult: an error code, never a resolution.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {

	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;

	private final int mErrorCode;

	public ConnectionResult(int errorCode) {
		mErrorCode = errorCode;
	}

	public boolean isSuccess() {
		return mErrorCode == SUCCESS;
	}

	/**
	 * Always false, where the library's depends on a held resolution.
	 */
	public boolean hasResolution() {
		return false;
	}

	/** Starts nothing: no stand-in result carries a resolution. */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
	}

	@Override
	public String toString() {
		return "ConnectionResult{errorCode=" + mErrorCode + ", resolution=null}";
	}
}
