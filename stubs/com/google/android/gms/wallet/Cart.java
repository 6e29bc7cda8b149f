// Stand-in for Google Wallet's Cart: holds a currency and a total price.
package com.google.android.gms.wallet;

public final class Cart {

	private String mCurrencyCode;
	private String mTotalPrice;

	private Cart() {
	}

	public static Builder newBuilder() {
		return new Cart().new Builder();
	}

	public final class Builder {

		public Builder setCurrencyCode(String currencyCode) {
			mCurrencyCode = currencyCode;
			return this;
		}

		public Builder setTotalPrice(String totalPrice) {
			mTotalPrice = totalPrice;
			return this;
		}

		public Cart build() {
			return Cart.this;
		}
	}
}
