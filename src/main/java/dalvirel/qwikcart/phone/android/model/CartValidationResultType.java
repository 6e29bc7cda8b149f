/*
 * Outcomes of checking the cart, coded 0 to 4. Cart counts every value except NotChecked and Ok as
 * a validation error.
 */
package dalvirel.qwikcart.phone.android.model;

import dalvirel.qwikcart.phone.android.infrastructure.BaseIntEnum;

/**
 * Validation statuses of the cart 
 *
 */
public enum CartValidationResultType implements BaseIntEnum {
	NotChecked(0),
    Ok(1),
    PriceMismatch(2),
    StockMismatch(3),
    PriceAndStockMismatch(4);
	
	private int value;
	
	private CartValidationResultType(int value)
	{
		this.value = value;
	}
	
	@Override
	public int getValue(){
		return value;
	}

}
