/*
 * Two-value outcome of a delivery address check, each constant carrying an explicit int code.
 */
package dalvirel.qwikcart.phone.android.services.model;

import dalvirel.qwikcart.phone.android.infrastructure.BaseIntEnum;

public enum AddressValidationState implements BaseIntEnum {
	DeliveryOutOfRange(0),
	DeliveryAddressOk(1);
	
	/**
	 * Set from the constructor argument, so reordering constants leaves getValue unchanged.
	 */
	private int value;
	
	
	AddressValidationState(int value) {
		this.value = value;
	}
	
	@Override
	public int getValue() {
		return value;
	}
}
