/*
 * Kinds of barcode, each exposing a fixed integer code through getValue, running 0 to 2 in
 * declaration order.
 */
package dalvirel.qwikcart.phone.android.model;

import dalvirel.qwikcart.phone.android.infrastructure.BaseIntEnum;

public enum BarcodeType implements BaseIntEnum {
	Order(0),
	Promotion(1),
	Loyalty(2);
	
	private int value;	
	private BarcodeType(int value) {
		this.value = value;
	}
	
	@Override
	public int getValue(){
		return value;
	}
}
