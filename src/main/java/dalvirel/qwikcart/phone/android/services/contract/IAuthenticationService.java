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
 * there is no abort() and a call in flight cannot be cancelled. renewToken takes the renewal token,
 * not the current token.
 */
public interface IAuthenticationService {
	/**
	 * 
	 * @param deviceId
	 * @param clientVersion
	 * @param deviceInfo
	 * @param businessId
	 * @param completion
	 */
	void authDevice(String deviceId, String clientVersion, String deviceInfo, String businessId, Action<ServiceResult<SharedSecret>> completion);
	
	/**
	 * 
	 * @param userId
	 * @param password
	 * @param businessId
	 * @param completion
	 */
	void logOnUser(String userId, String password, String businessId, Action<ServiceResult<LogOnInitialState>> completion);
	
	/**
	 * 
	 * @param userId
	 * @param password
	 * @param businessId
	 * @param additionalCredentials
	 * @param completion
	 */
	void logOnUser(String userId, String password, String businessId, ArrayList<NameValuePair> additionalCredentials, Action<ServiceResult<LogOnInitialState>> completion);
	
	/**
	 * 
	 * @param businessId
	 * @param userId
	 * @param newPassword
	 * @param completion
	 */
	void changePassword(String businessId, String userId, String newPassword, Action<ServiceResult<String>> completion);
		
	/**
	 * 
	 * @param userId
	 * @param businessId
	 * @param completion
	 */
	void logOffUser(String userId, String businessId, Action<ServiceResult<String>> completion);
	
	/**
	 * 
	 * @param userId
	 * @param renewToken
	 * @param businessId
	 * @param completion
	 */
	void renewToken(String userId, String renewToken, String businessId, Action<ServiceResult<OAuthToken>> completion);
	
	/**
	 * 
	 * @param businessId
	 * @param userId
	 * @param completion
	 */
	void resetPassword(String businessId, String userId, Action<ServiceResult<String>> completion);
}
