/*
 * Mutable holder for what IStoresService.validateDeliveryAddressRange delivers: a validation state
 * plus an alternate store summary.
 */
package dalvirel.qwikcart.phone.android.services.model;

import dalvirel.qwikcart.phone.android.model.StoreSummary;

public final class AddressRangeValidationResult {
	private AddressValidationState validationState;
	
	/**
	 * Both fields stay null until a setter runs, and nothing here ties alternateStore to a
	 * particular validationState.
	 */
	private StoreSummary alternateStore;
	
	
	public AddressValidationState getValidationState() {
		return validationState;
	}
	
	public void setValidationState(AddressValidationState validationState) {
		this.validationState = validationState;
	}
	
	public StoreSummary getAlternateStore() {
		return alternateStore;
	}
	
	public void setAlternateStore(StoreSummary alternateStore) {
		this.alternateStore = alternateStore;
	}
}
