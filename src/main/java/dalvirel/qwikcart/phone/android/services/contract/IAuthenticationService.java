package dalvirel.qwikcart.phone.android.services.contract;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.model.OAuthToken;
import dalvirel.qwikcart.phone.android.model.SharedSecret;
import dalvirel.qwikcart.phone.android.services.model.LogOnInitialState;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Account and session calls. Every method returns nothing and reports its outcome only through the
 * completion action, wrapped in a ServiceResult. This interface does not extend IBaseService, so
 * there is no abort() and a call in flight cannot be cancelled. renewToken needs both the current
 * token and the renewal token.
 */
public interface IAuthenticationService {
	/**
	 * 
	 * @param userName
	 * @param password
	 * @param deviceId
	 * @param deviceName
	 * @param completion
	 */
	void authDevice(String userName, String password, String deviceId, String deviceName, Action<ServiceResult<SharedSecret>> completion);
	
	/**
	 * 
	 * @param userName
	 * @param password
	 * @param deviceId
	 * @param completion
	 */
	void logOnUser(String userName, String password, String deviceId, Action<ServiceResult<LogOnInitialState>> completion);
	
	/**
	 * 
	 * @param userName
	 * @param password
	 * @param deviceId
	 * @param additionalCredentials
	 * @param completion
	 */
	void logOnUser(String userName, String password, String deviceId, ArrayList<NameValuePair> additionalCredentials, Action<ServiceResult<LogOnInitialState>> completion);
	
	/**
	 * 
	 * @param userId
	 * @param oldPassword
	 * @param newPassword
	 * @param completion
	 */
	void changePassword(String userId, String oldPassword, String newPassword, Action<ServiceResult<String>> completion);
		
	/**
	 * 
	 * @param userId
	 * @param token
	 * @param completion
	 */
	void logOffUser(String userId, String token, Action<ServiceResult<String>> completion);
	
	/**
	 * 
	 * @param userId
	 * @param token
	 * @param renewalToken
	 * @param completion
	 */
	void renewToken(String userId, String token, String renewalToken, Action<ServiceResult<OAuthToken>> completion);
	
	/**
	 * 
	 * @param userId
	 * @param token
	 * @param completion
	 */
	void resetPassword(String userId, String token, Action<ServiceResult<String>> completion);
}
