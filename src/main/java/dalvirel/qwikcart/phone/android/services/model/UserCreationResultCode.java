/*
 * Creation outcome codes whose getValue ints are fixed in each constant, not taken from
 * declaration order.
 */
package dalvirel.qwikcart.phone.android.services.model;

import dalvirel.qwikcart.phone.android.infrastructure.BaseIntEnum;

public enum UserCreationResultCode implements BaseIntEnum {
	Failure(0),
	Success(1),
	Duplicate(2);
	
	private int value;
	
	
	UserCreationResultCode(int value) {
		this.value = value;
	}
	
	@Override
	public int getValue() {
		return value;
	}
}
