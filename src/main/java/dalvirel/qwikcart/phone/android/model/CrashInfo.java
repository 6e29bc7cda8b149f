/*
 * A plain holder for a crash's time, message and stack trace text, each set through its own
 * setter. Nothing checks or fills the fields, so a new instance has all three null.
 */
package dalvirel.qwikcart.phone.android.model;

import java.util.Date;

/**
 * Information about an app crash, kept locally and sent to the telemetry service.
 */
public final class CrashInfo {

	private Date timestamp;
	private String message;
	private String stackTrace;

	public CrashInfo() {
	}

	public Date getTimestamp() {
		return this.timestamp;
	}

	public void setTimestamp(final Date timestamp) {
		this.timestamp = timestamp;
	}

	public String getMessage() {
		return this.message;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	public String getStackTrace() {
		return this.stackTrace;
	}

	public void setStackTrace(final String stackTrace) {
		this.stackTrace = stackTrace;
	}
}
