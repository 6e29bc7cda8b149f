/*
 * Logon outcome codes stored in LogOnInitialState, each returning an explicit int from getValue.
 */
package dalvirel.qwikcart.phone.android.services.model;

import dalvirel.qwikcart.phone.android.infrastructure.BaseIntEnum;

public enum LogOnResult implements BaseIntEnum {
	NewPasswordRequired(0),
	AccountDisabled(1),
	UnsupportedClient(2),
	LogOnSuccessful(3),
	StoreNotAvailable(4),
	InvalidCredentials(5),
	AccountDoesNotExist(6);
	
	/**
	 * The ints match declaration positions today, but come from the constructor, not the ordinal.
	 */
	private int value;
	
	
	LogOnResult(int value) {
		this.value = value;
	}
	
	@Override
	public int getValue() {
		return value;
	}
}
