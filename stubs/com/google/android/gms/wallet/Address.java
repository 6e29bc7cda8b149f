// Stand-in for Google Wallet's Address: a postal address value.
package com.google.android.gms.wallet;

public final class Address {

	private final String mName;
	private final String mAddress1;
	private final String mAddress2;
	private final String mAddress3;
	private final String mCity;
	private final String mState;
	private final String mPostalCode;
	private final String mCountryCode;

	public Address(String name, String address1, String address2, String address3, String city, String state, String postalCode, String countryCode) {
		mName = name;
		mAddress1 = address1;
		mAddress2 = address2;
		mAddress3 = address3;
		mCity = city;
		mState = state;
		mPostalCode = postalCode;
		mCountryCode = countryCode;
	}

	public String getName() {
		return mName;
	}

	public String getAddress1() {
		return mAddress1;
	}

	public String getAddress2() {
		return mAddress2;
	}

	public String getAddress3() {
		return mAddress3;
	}

	public String getCity() {
		return mCity;
	}

	public String getState() {
		return mState;
	}

	public String getPostalCode() {
		return mPostalCode;
	}

	public String getCountryCode() {
		return mCountryCode;
	}
}
