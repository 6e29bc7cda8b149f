// Stand-in for Google Wallet's ProxyCard: the card details of a FullWallet.
package com.google.android.gms.wallet;

public final class ProxyCard {

	private final String mPan;
	private final String mCvn;
	private final int mExpirationMonth;
	private final int mExpirationYear;

	public ProxyCard(String pan, String cvn, int expirationMonth, int expirationYear) {
		mPan = pan;
		mCvn = cvn;
		mExpirationMonth = expirationMonth;
		mExpirationYear = expirationYear;
	}

	public String getPan() {
		return mPan;
	}

	public String getCvn() {
		return mCvn;
	}

	public int getExpirationMonth() {
		return mExpirationMonth;
	}

	public int getExpirationYear() {
		return mExpirationYear;
	}
}
