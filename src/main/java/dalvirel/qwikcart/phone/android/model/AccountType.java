/*
 * Kinds of account, each tied to a fixed integer code that getValue returns: Standard is 0 and
 * Google is 1.
 */
package dalvirel.qwikcart.phone.android.model;

import dalvirel.qwikcart.phone.android.infrastructure.BaseIntEnum;

public enum AccountType implements BaseIntEnum{
    Standard (0),
    Google (1);

	// MARK: - Properties
	private int value;
	
	// MARK: - Constructors
	private AccountType(int value) {
		this.value = value;
	}
	
	// Mark: Property Accessors
	public int getValue(){
		return this.value;
	}
}
