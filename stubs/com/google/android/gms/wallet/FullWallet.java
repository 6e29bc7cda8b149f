// Stand-in for Google Wallet's FullWallet: a value; the stand-in WalletClient never hands one out.
package com.google.android.gms.wallet;

public class FullWallet {

	private final String mGoogleTransactionId;
	private final String mEmail;
	private final String[] mPaymentDescriptions;
	private final ProxyCard mProxyCard;
	private final Address mBillingAddress;

	public FullWallet(String googleTransactionId, String email, String[] paymentDescriptions, ProxyCard proxyCard, Address billingAddress) {
		mGoogleTransactionId = googleTransactionId;
		mEmail = email;
		mPaymentDescriptions = paymentDescriptions;
		mProxyCard = proxyCard;
		mBillingAddress = billingAddress;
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

	public ProxyCard getProxyCard() {
		return mProxyCard;
	}

	public Address getBillingAddress() {
		return mBillingAddress;
	}
}
