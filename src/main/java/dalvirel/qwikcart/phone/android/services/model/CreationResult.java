/*
 * Exposes the server's error code for a creation. The field is 0 when never set, which reads as
 * success.
 */
package dalvirel.qwikcart.phone.android.services.model;

/**
 * Result of creating an object on the server. An error code of 0 means success.
 */
public final class CreationResult {
	private int errorCode;

	public int getErrorCode() {
		return errorCode;
	}
}
