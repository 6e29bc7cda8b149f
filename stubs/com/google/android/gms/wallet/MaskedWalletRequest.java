// Stand-in for Google Wallet's MaskedWalletRequest: holds the values it is built with.
package com.google.android.gms.wallet;

public final class MaskedWalletRequest {

	/**
	 * The values set here can't be read back, unlike Google's class, which has a getter for each.
	 */
	private String mMerchantName;
	private String mCurrencyCode;
	private Cart mCart;
	private String mEstimatedTotalPrice;
	private boolean mShippingAddressRequired;

	private MaskedWalletRequest() {
	}

	public static Builder newBuilder() {
		return new MaskedWalletRequest().new Builder();
	}

	public final class Builder {

		public Builder setMerchantName(String merchantName) {
			mMerchantName = merchantName;
			return this;
		}

		public Builder setCurrencyCode(String currencyCode) {
			mCurrencyCode = currencyCode;
			return this;
		}

		public Builder setCart(Cart cart) {
			mCart = cart;
			return this;
		}

		public Builder setEstimatedTotalPrice(String estimatedTotalPrice) {
			mEstimatedTotalPrice = estimatedTotalPrice;
			return this;
		}

		public Builder setShippingAddressRequired(boolean shippingAddressRequired) {
			mShippingAddressRequired = shippingAddressRequired;
			return this;
		}

		public MaskedWalletRequest build() {
			return MaskedWalletRequest.this;
		}
	}
}
