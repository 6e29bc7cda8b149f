package dalvirel.qwikcart.phone.android.model;

import dalvirel.qwikcart.phone.android.infrastructure.BaseIntEnum;

/**
 * An Enumeration of Unit of measurement.
 */
public enum Unit implements BaseIntEnum
{
	None(0), 
	Each(1), 	
	Ounce(2),
	Pound(3),
	Gram(4),
	Kilogram(5),
	Fluidounce(6),
	Pint(7),
	Quart(8),
	Gallon(9),
	Milliliter(10),
	Liter(11),	
	Inch(12),	
	Foot(13),
	Centimeter(14),
	Meter(15),
	SquareFeet(16),
	/**
	 * Unknown is 99, not the next number after 16, so code working on raw values cannot assume a
	 * contiguous range.
	 */
	Unknown(99);
	
	// Raw value
    private int _value;

    /**
     * Constructor.
     * @param value of the Unit.
     */
    Unit(int value) {
        this._value = value;
    }
    
    /**
     * Get the enum value
     * @return Enum value of the Unit.
     */ 
    public int getValue() {
       return _value;
    }     
}
