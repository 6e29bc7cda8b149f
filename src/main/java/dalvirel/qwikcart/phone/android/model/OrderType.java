/*
 * Gives each order fulfilment kind a fixed int through getValue: None is 0 and the others are 1 to
 * 3 in declaration order.
 */
package dalvirel.qwikcart.phone.android.model;

import dalvirel.qwikcart.phone.android.infrastructure.BaseIntEnum;

/**
 * How an order reaches the customer. The numbers are shared with the server.
 */
public enum OrderType implements BaseIntEnum {
	None(0),
	Delivery(1),
	Pickup(2),
	Shipping(3);

	private int value;

	private OrderType(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}
