/*
 * Pairs each day with a fixed int through getValue, from Sunday 0 to Saturday 6; because the
 * numbers are explicit, reordering the constants leaves them unchanged.
 */
package dalvirel.qwikcart.phone.android.model;

import dalvirel.qwikcart.phone.android.infrastructure.BaseIntEnum;

/**
 * Day of the week. The numbers are shared with the server (Sunday is 0).
 */
public enum DayOfWeek implements BaseIntEnum {
	Sunday(0),
	Monday(1),
	Tuesday(2),
	Wednesday(3),
	Thursday(4),
	Friday(5),
	Saturday(6);

	private int value;

	private DayOfWeek(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}
