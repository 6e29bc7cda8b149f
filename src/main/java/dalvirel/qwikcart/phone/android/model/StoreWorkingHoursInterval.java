/*
 * Describes a run of days from startDay to endDay that share the same opening state and times, as
 * built by Store from its daily working hours.
 */
package dalvirel.qwikcart.phone.android.model;

import java.util.Date;

/**
 * Base class for the store shared working hours during an interval.
 */
public final class StoreWorkingHoursInterval {

	private DayOfWeek startDay;
	private DayOfWeek endDay;
	/**
	 * isClosed and opensAllDay default to false and are taken from the first day of the run when
	 * Store builds an interval.
	 */
	private boolean isClosed = false;
	private boolean opensAllDay = false;
	private Date opensAt;
	private Date closesAt;
	
	/**
	 * Default constructor
	 */
	public StoreWorkingHoursInterval() {
		
	}
	
	/**
	 * Copy Constructor.
	 */
	public StoreWorkingHoursInterval(final StoreWorkingHoursInterval storeWorkingHoursInterval) {
		// A null source leaves all fields at their defaults; the day values are copied by
		// reference while the two Date fields get new Date objects, so changing the source's times
		// does not affect the copy.
		if (storeWorkingHoursInterval != null) {
			this.startDay = storeWorkingHoursInterval.getStartDay();
			this.endDay = storeWorkingHoursInterval.getEndDay();
			this.isClosed = storeWorkingHoursInterval.isClosed();
			this.opensAllDay = storeWorkingHoursInterval.opensAllDay();
			this.opensAt = storeWorkingHoursInterval.getOpensAt() != null ? new Date(storeWorkingHoursInterval.getOpensAt().getTime()) : null;
			this.closesAt = storeWorkingHoursInterval.getClosesAt() != null ? new Date(storeWorkingHoursInterval.getClosesAt().getTime()) : null;
		}
	}
	
	public DayOfWeek getStartDay() {
		return this.startDay;
	}
	
	public void setStartDay(final DayOfWeek startDay) {
		this.startDay = startDay;
	}
	
	public DayOfWeek getEndDay() {
		return this.endDay;
	}
	
	public void setEndDay(final DayOfWeek endDay) {
		this.endDay = endDay;
	}
	
	public boolean isClosed() {
		return this.isClosed;
	}
	
	public void setIsClosed(final boolean isClosed) {
		this.isClosed = isClosed;
	}
	
	public boolean opensAllDay() {
		return this.opensAllDay;
	}
	
	public void setOpensAllDay(final boolean opensAllDay) {
		this.opensAllDay = opensAllDay;
	}
	
	public Date getOpensAt() {
		return this.opensAt;
	}
	
	public void setOpensAt(final Date opensAt) {
		this.opensAt = opensAt;
	}
	
	public Date getClosesAt() {
		return this.closesAt;
	}
	
	public void setClosesAt(final Date closesAt) {
		this.closesAt = closesAt;
	}	
	
	
}
