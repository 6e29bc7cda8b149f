/*
 * Holds a status label and its colour text. Both are settable and unchecked, so a colour that
 * Color.parseColor cannot read is still stored as given.
 */
package dalvirel.qwikcart.phone.android.model;

/**
 * The merchant's own status of an order, with the colour to show it in. This is a mutable class.
 */
public final class MerchantOrderStatus {

	private String status;
	/**
	 * A colour Color.parseColor reads, e.g. "#RRGGBB".
	 */
	private String color;

	public String getStatus() {
		return this.status;
	}

	public void setStatus(final String status) {
		this.status = status;
	}

	public String getColor() {
		return this.color;
	}

	public void setColor(final String color) {
		this.color = color;
	}
}
