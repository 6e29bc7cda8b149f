// Stand-in for Google Wallet's WalletConstants.
package com.google.android.gms.wallet;

public final class WalletConstants {

	public static final int ENVIRONMENT_PRODUCTION = 1;
	public static final int ENVIRONMENT_SANDBOX = 0;

	private WalletConstants() {
	}
}
