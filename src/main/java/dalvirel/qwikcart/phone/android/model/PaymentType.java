package dalvirel.qwikcart.phone.android.model;

import dalvirel.qwikcart.phone.android.infrastructure.BaseIntEnum;

/**
 * An Enumeration of all the supported payment types.
 */
public enum PaymentType implements BaseIntEnum
{
	/**
	 * Each constant carries an explicit number returned by getValue, independent of declaration
	 * order. None is 0.
	 */
	None(0), 
	Corporate(1),
	CreditCard(2),
	GoogleWallet(3);
	
	// Raw value
    private int _value;

    /**
     * Constructor.
     * @param value of the PaymentType.
     */
    PaymentType(int value) {
        this._value = value;
    }
    
    /**
     * Get the enum value
     * @return Enum value of PaymentType.
     */ 
    public int getValue() {
       return _value;
    }     
}
