// Stand-in for Google+ sign-in's PlusClient: never connects; each connect() reports failure asynchronously.
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.model.people.Person;

public final class PlusClient {

	private final GooglePlayServicesClient.OnConnectionFailedListener mFailedListener;

	private PlusClient(GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		mFailedListener = failedListener;
	}

	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
			}
		});
	}

	public void disconnect() {
	}

	public boolean isConnected() {
		return false;
	}

	public void clearDefaultAccount() {
	}

	/**
	 * Always null, where the library returns the connected account's name.
	 */
	public String getAccountName() {
		return null;
	}

	public Person getCurrentPerson() {
		return null;
	}

	public static class Builder {

		private final GooglePlayServicesClient.OnConnectionFailedListener mFailedListener;

		/**
		 * Drops the callbacks, so onConnected never fires, unlike the library.
		 */
		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
				GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
			mFailedListener = failedListener;
		}

		public Builder setVisibleActivities(String... actions) {
			return this;
		}

		public Builder setScopes(String... scopes) {
			return this;
		}

		public PlusClient build() {
			return new PlusClient(mFailedListener);
		}
	}
}
