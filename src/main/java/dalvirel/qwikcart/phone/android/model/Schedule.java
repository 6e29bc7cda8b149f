/*
 * A time slot whose start time is kept as text and parsed on each call to getStartTimeAsDate. The
 * copy constructor copies both fields, reading startTime directly because it has no getter.
 */
package dalvirel.qwikcart.phone.android.model;

import dalvirel.qwikcart.phone.android.infrastructure.DateOffset;
import dalvirel.qwikcart.phone.android.infrastructure.Helper;

/**
 * A delivery or pickup time slot.
 */
public final class Schedule {

	/**
	 * ISO-8601 text, "yyyy-MM-ddTHH:mm:ss" with an optional trailing Z.
	 */
	private String startTime;
	/**
	 * Optional label shown instead of the start time.
	 */
	private String title;

	public Schedule() {
	}

	public Schedule(final Schedule schedule) {
		// A null source leaves both fields null.
		if (schedule != null) {
			this.startTime = schedule.startTime;
			this.title = schedule.getTitle();
		}
	}

	/**
	 * Gets the start time as a date with offset 0; null when it is missing or cannot be parsed.
	 */
	public DateOffset getStartTimeAsDate() {
		// The null check keeps a missing start time from ever reaching the parser.
		return this.startTime != null ? Helper.iso8601StringtoDateOffset(this.startTime) : null;
	}

	public String getTitle() {
		return this.title;
	}
}
