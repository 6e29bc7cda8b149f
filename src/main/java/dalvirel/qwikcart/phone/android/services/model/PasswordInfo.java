/*
 * Wraps one password string, set only through the constructor, with no setter.
 */
package dalvirel.qwikcart.phone.android.services.model;

public final class PasswordInfo {
	private String password;
	
	
	public PasswordInfo(String password) {
		this.password = password;
	}
	
	
	public String getPassword() {
		return password;
	}
}
