// Stand-in for Google Wallet's WalletClient (billing): it never connects, and every request is
// answered asynchronously with a failure without resolution, so nothing is ever paid through it.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

public class WalletClient {

	public interface OnPreAuthorizationDeterminedListener {
		void onPreAuthorizationDetermined(ConnectionResult result, boolean allowUserToProceed);
	}

	public interface OnMaskedWalletLoadedListener {
		void onMaskedWalletLoaded(ConnectionResult result, MaskedWallet wallet);
	}

	public interface OnFullWalletLoadedListener {
		void onFullWalletLoaded(ConnectionResult result, FullWallet wallet);
	}

	private static final ConnectionResult FAILURE = new ConnectionResult(ConnectionResult.SERVICE_MISSING);

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final GooglePlayServicesClient.OnConnectionFailedListener mFailedListener;

	/**
	 * Ignores the environment, account and connection callbacks, so onConnected never fires,
	 * unlike the library.
	 */
	public WalletClient(Activity activity, int environment, String accountName,
			GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		mFailedListener = failedListener;
	}

	public void connect() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mFailedListener.onConnectionFailed(FAILURE);
			}
		});
	}

	public void disconnect() {
	}

	public void checkForPreAuthorization(final OnPreAuthorizationDeterminedListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onPreAuthorizationDetermined(FAILURE, false);
			}
		});
	}

	public void loadMaskedWallet(MaskedWalletRequest request, OnMaskedWalletLoadedListener listener) {
		failMaskedWallet(listener);
	}

	public void changeMaskedWallet(String googleTransactionId, String merchantTransactionId, OnMaskedWalletLoadedListener listener) {
		failMaskedWallet(listener);
	}

	public void loadFullWallet(FullWalletRequest request, final OnFullWalletLoadedListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onFullWalletLoaded(FAILURE, null);
			}
		});
	}

	private void failMaskedWallet(final OnMaskedWalletLoadedListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onMaskedWalletLoaded(FAILURE, null);
			}
		});
	}
}
