package dalvirel.qwikcart.phone.android.model;

/**
 * Represents a device.
 */
public final class Device
{
	/**
	 * Holds the reference it is given, without copying it. setSecret replaces it.
	 */
	private SharedSecret secret;
	
	/**
	 * Initializes a new instance of the class.
	 * @param secret The device secret.
	 */
	public Device(SharedSecret secret)
	{
		this.setSecret(secret);
	}
	
	/**
	 * Gets the device secret.
	 * @return The device secret.
	 */
	public SharedSecret getSecret()
	{
		return this.secret;
	}
	
	/**
	 * Sets the device secret.
	 * @param secret The secret to set.
	 */
	public void setSecret(SharedSecret secret)
	{
		this.secret = secret;
	}
}
