/*
 * Exposes one redeemable code's four fields read-only; nothing in the class assigns them.
 */
package dalvirel.qwikcart.phone.android.model;

import java.util.Date;

/**
 * A redeemable code (e.g. a ticket) bought with an order item.
 */
public final class Barcode {

	/**
	 * Identifies the code to the barcode image service.
	 */
	private String id;
	/**
	 * Human-readable code.
	 */
	private String displayCode;
	/**
	 * Stays null unless it is set from outside the class; no default is given here.
	 */
	private BarcodeStatus status;
	/**
	 * Null while the code has not been redeemed.
	 */
	private Date redemptionDate;

	public String getId() {
		return this.id;
	}

	public String getDisplayCode() {
		return this.displayCode;
	}

	public BarcodeStatus getStatus() {
		return this.status;
	}

	public Date getRedemptionDate() {
		return this.redemptionDate;
	}
}
