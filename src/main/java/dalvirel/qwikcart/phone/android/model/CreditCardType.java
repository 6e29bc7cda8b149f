package dalvirel.qwikcart.phone.android.model;

import dalvirel.qwikcart.phone.android.infrastructure.BaseIntEnum;

/**
 * Enumeration of supported credit card types.
 */
public enum CreditCardType implements BaseIntEnum
{
	Visa(0),
	Mastercard(1),
	Amex(2),
	Discover(3),
	DinersClub(4),
	GoogleWallet(5),
	/**
	 * None uses 100, outside the 0 to 5 range of the real types. Unknown ints map to it.
	 */
	None(100);

	private int value;

	/**
	 * Initializes a new instance of the class.
	 * @param value The value that identifies the element of the enumeration.
	 */
	CreditCardType(int value)
	{
		this.value = value;
	}

	/**
	 * Gets the the value that identifies the enumeration element.
	 * @return The id value.
	 */
	@Override
	public int getValue()
	{
		return this.value;
	}
	
	/**
	 * Converts an integer value to a credit card type.
	 * @param value An integer value representing an enumerator.
	 * @return A credit card type; None if no element has the value.
	 */
	public static CreditCardType valueOf(int value)
	{
		// This is a linear scan. An unmatched value falls back to None rather than throwing.
		for (CreditCardType type : CreditCardType.values())
    	{
    		if (type.getValue() == value)
    		{
    			return type;
    		}
    	}
		
		return CreditCardType.None;
	}
}
