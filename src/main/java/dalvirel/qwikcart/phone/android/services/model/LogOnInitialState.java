/*
 * Mutable bean delivered by IAuthenticationService.logOnUser and nested in UserRegisterResult,
 * holding a LogOnResult code, two OAuth tokens and the user id.
 */
package dalvirel.qwikcart.phone.android.services.model;

import dalvirel.qwikcart.phone.android.model.OAuthToken;

/**
 * This class contains the state of the user account upon initial logon of the user.
 *
 */
public final class LogOnInitialState {
	/**
	 * Every field stays null until its setter runs, and no code here links the tokens to
	 * loginResult.
	 */
	private LogOnResult loginResult;
	
	private OAuthToken token;
	
	/**
	 * Kept apart from token, since IAuthenticationService.renewToken takes the renewal token
	 * rather than the current one.
	 */
	private OAuthToken renewalToken;
	
	private String userId;
	
	
	public LogOnResult getLoginResult() {
		return loginResult;
	}
	
	public void setLoginResult(LogOnResult loginResult) {
		this.loginResult = loginResult;
	}
	
	public OAuthToken getToken() {
		return token;
	}
	
	public void setToken(OAuthToken token) {
		this.token = token;
	}

	public OAuthToken getRenewalToken() {
		return renewalToken;
	}

	public void setRenewalToken(OAuthToken renewalToken) {
		this.renewalToken = renewalToken;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
