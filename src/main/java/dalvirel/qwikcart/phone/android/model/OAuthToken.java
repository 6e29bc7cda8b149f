/*
 * Exposes the token text and its expiry read-only; no code in the class assigns either field.
 */
package dalvirel.qwikcart.phone.android.model;

import java.util.Date;

/**
 * A user access (or renewal) token and the time it expires.
 */
public final class OAuthToken {

	private String token;
	private Date expiry;

	public String getToken() {
		return this.token;
	}

	public Date getExpiry() {
		return this.expiry;
	}
}
