/*
 * Barcode redemption states, each paired with an integer code by getValue: Valid 0, Accepted 1,
 * PreviouslyRedeemed 2.
 */
package dalvirel.qwikcart.phone.android.model;

import dalvirel.qwikcart.phone.android.infrastructure.BaseIntEnum;

public enum BarcodeStatus implements BaseIntEnum{
	Valid (0), 
	Accepted(1), 
	PreviouslyRedeemed(2);
	
	private int value;
	
	private BarcodeStatus(int value){ this.value=value;}
	
	public int getValue(){
		return value;
	}
	

}
