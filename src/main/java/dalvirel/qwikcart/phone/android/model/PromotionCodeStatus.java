package dalvirel.qwikcart.phone.android.model;

import dalvirel.qwikcart.phone.android.infrastructure.BaseIntEnum;

/**
 * An Enumeration for promotion code status.
 */
public enum PromotionCodeStatus implements BaseIntEnum
{
	/**
	 * Unknown (0) is the state PromotionCode.setCode falls back to when its code is cleared.
	 */
	Unknown(0), 
	Valid(1), 
	Invalid(2);
	
	// Raw value
    private int _value;

    /**
     * Constructor.
     * @param value of the PromotionCodeStatus.
     */
    PromotionCodeStatus(int value) {
        this._value = value;
    }
    
    /**
     * Get the enum value
     * @return Enum value of PromotionCodeStatus.
     */ 
    public int getValue() {
       return _value;
    }     
}
