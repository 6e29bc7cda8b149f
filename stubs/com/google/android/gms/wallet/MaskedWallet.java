// Stand-in for Google Wallet's MaskedWallet: a value; the stand-in WalletClient never hands one out.
package com.google.android.gms.wallet;

public class MaskedWallet {

	private final String mGoogleTransactionId;
	private final String mEmail;
	private final String[] mPaymentDescriptions;
	private final Address mShippingAddress;

	public MaskedWallet(String googleTransactionId, String email, String[] paymentDescriptions, Address shippingAddress) {
		mGoogleTransactionId = googleTransactionId;
		mEmail = email;
		mPaymentDescriptions = paymentDescriptions;
		mShippingAddress = shippingAddress;
	}

	public String getGoogleTransactionId() {
		return mGoogleTransactionId;
	}

	public String getEmail() {
		return mEmail;
	}

	public String[] getPaymentDescriptions() {
		return mPaymentDescriptions;
	}

	public Address getShippingAddress() {
		return mShippingAddress;
	}
}
