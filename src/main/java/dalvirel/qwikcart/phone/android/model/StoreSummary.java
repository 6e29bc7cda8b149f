/*
 * Base for store data whose fields callers can only read; inside this class only the copy
 * constructor assigns them. The copy gets its own Address, so changing one store's mutable address
 * leaves the other store's address as it was.
 */
package dalvirel.qwikcart.phone.android.model;

import dalvirel.qwikcart.phone.android.infrastructure.Helper;

/**
 * Base class for the store: identity, address, phone and location.
 */
public class StoreSummary {

	private String storeId;
	private String name;
	private Address address;
	private String phoneNumber;
	/**
	 * Latitude and longitude read 0.0 when they were never set.
	 */
	private double latitude;
	private double longitude;

	public StoreSummary() {
	}

	/**
	 * Copy constructor. The address is copied too; a null source leaves every field unset.
	 */
	public StoreSummary(final StoreSummary storeSummary) {
		if (storeSummary != null) {
			this.storeId = storeSummary.getStoreId();
			this.name = storeSummary.getName();
			this.address = storeSummary.getAddress() != null ? new Address(storeSummary.getAddress()) : null;
			this.phoneNumber = storeSummary.getPhoneNumber();
			this.latitude = storeSummary.getLatitude();
			this.longitude = storeSummary.getLongitude();
		}
	}

	public String getStoreId() {
		return this.storeId;
	}

	public String getName() {
		return this.name;
	}

	public Address getAddress() {
		return this.address;
	}

	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	public String getFormattedPhoneNumber() {
		// The raw number stays in phoneNumber, and Helper.formatPhoneNumber formats it again on
		// every call.
		return Helper.formatPhoneNumber(this.phoneNumber);
	}

	public double getLatitude() {
		return this.latitude;
	}

	public double getLongitude() {
		return this.longitude;
	}
}
