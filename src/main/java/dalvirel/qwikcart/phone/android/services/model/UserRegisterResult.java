/*
 * Delivered by each IUserProfileService.registerUser overload, pairing the creation outcome with
 * the logon state in one result.
 */
package dalvirel.qwikcart.phone.android.services.model;

public final class UserRegisterResult {
	private UserCreationResult creationResult;
	
	/**
	 * Same type logOnUser delivers; null until setLoginInitialState runs.
	 */
	private LogOnInitialState loginInitialState;
	
	
	public UserCreationResult getCreationResult() {
		return creationResult;
	}
	
	public void setCreationResult(UserCreationResult creationResult) {
		this.creationResult = creationResult;
	}
	
	public LogOnInitialState getLoginInitialState() {
		return loginInitialState;
	}
	
	public void setLoginInitialState(LogOnInitialState loginInitialState) {
		this.loginInitialState = loginInitialState;
	}

}
