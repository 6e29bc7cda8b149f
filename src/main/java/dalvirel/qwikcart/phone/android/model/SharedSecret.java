/*
 * Exposes the secret and its expiry read-only; no code in the class assigns either field.
 */
package dalvirel.qwikcart.phone.android.model;

import java.util.Date;

/**
 * The secret the server issues to an authenticated device, and the time it expires.
 */
public final class SharedSecret {

	private String secret;
	private Date expiry;

	public String getSecret() {
		return this.secret;
	}

	public Date getExpiry() {
		return this.expiry;
	}
}
