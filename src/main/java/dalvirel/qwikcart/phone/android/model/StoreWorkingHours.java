/*
 * Holds one day's opening state and its opening and closing times as separate hour and minute
 * fields, with getters that turn those into Date values for comparison.
 */
package dalvirel.qwikcart.phone.android.model;

import java.util.Date;

/**
 * Base class for the store working hours.
 */
public final class StoreWorkingHours {
	
	private DayOfWeek dayOfWeek;
	/**
	 * Both flags default to false, so a new instance reads as an ordinary open day until they are
	 * set.
	 */
	private boolean isClosed = false;
	private boolean isOpenAllDay = false;
	private int opensAtHour;
	private int opensAtMinute;
	private int closesAtHour;
	private int closesAtMinute;
	
	/**
	 * Constructor.
	 */
	public StoreWorkingHours() {
	}
	
	/**
	 * Copy Constructor.
	 */
	public StoreWorkingHours(final StoreWorkingHours storeWorkingHours) {
		// A null source leaves all fields at their defaults.
		if (storeWorkingHours != null) {
			this.opensAtHour = storeWorkingHours.getOpensAtHour();
			this.opensAtMinute = storeWorkingHours.getOpensAtMinute();
			this.closesAtHour = storeWorkingHours.getClosesAtHour();
			this.closesAtMinute = storeWorkingHours.getClosesAtMinute();
			this.isClosed = storeWorkingHours.getIsClosed();
			this.isOpenAllDay = storeWorkingHours.getIsOpenAllDay();
			this.dayOfWeek = storeWorkingHours.getDayOfWeek();
		}
	}
	
	public DayOfWeek getDayOfWeek() {
		return this.dayOfWeek;
	}

	public void setDayOfWeek(final DayOfWeek dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}
	
	public boolean getIsClosed() {
		return this.isClosed;
	}

	public void setIsClosed(final boolean isClosed) {
		this.isClosed = isClosed;
	}
	
	public boolean getIsOpenAllDay() {
		return this.isOpenAllDay;
	}

	public void setIsOpenAllDay(final boolean isOpenAllDay) {
		this.isOpenAllDay = isOpenAllDay;
	}
	
	public int getOpensAtHour() {
		return this.opensAtHour;
	}

	public void setOpensAtHour(final int opensAtHour) {
		this.opensAtHour = opensAtHour;
	}
	
	public int getOpensAtMinute() {
		return this.opensAtMinute;
	}

	public void setOpensAtMinute(final int opensAtMinute) {
		this.opensAtMinute = opensAtMinute;
	}
	
	public int getClosesAtHour() {
		return this.closesAtHour;
	}

	public void setClosesAtHour(final int closesAtHour) {
		this.closesAtHour = closesAtHour;
	}
	
	public int getClosesAtMinute() {
		return this.closesAtMinute;
	}

	public void setClosesAtMinute(final int closesAtMinute) {
		this.closesAtMinute = closesAtMinute;
	}
	
	public Date getOpensAt() {
		// The deprecated Date constructor counts years from 1900 and months from zero, so this is
		// 1 February 1901 at the given local hour and minute; with the date fixed, two results are
		// equal only when hour and minute match, and each call returns a new Date.
		return new Date(1, 1, 1, this.opensAtHour, this.opensAtMinute, 0);
	}
	
	public Date getClosesAt() {
		return new Date(1, 1, 1, this.closesAtHour, this.closesAtMinute, 0);
	}

}
