package dalvirel.qwikcart.phone.android.services.contract;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.model.AccountSummary;
import dalvirel.qwikcart.phone.android.model.PaymentMethod;
import dalvirel.qwikcart.phone.android.model.User;
import dalvirel.qwikcart.phone.android.services.model.CreationResult;
import dalvirel.qwikcart.phone.android.services.model.UserRegisterResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Profile and payment calls. Each registerUser overload delivers a UserRegisterResult, which
 * carries both the creation outcome and a LogOnInitialState. The second overload also takes
 * additionalCredentials as NameValuePair entries, as logOnUser does. registerUser and
 * updateUserProfile take no token, while every other method here does. getPaymentMethods is keyed
 * by emailAddress where the other payment calls take userId, so pass the matching identifier.
 * createPaymentMethod reports a CreationResult; the other write calls report only a String.
 */
public interface IUserProfileService extends IBaseService {
	/**
	 * 
	 * @param userId
	 * @param newUser
	 * @param completion
	 */
	void registerUser(String userId, User newUser, Action<ServiceResult<UserRegisterResult>> completion);
	
	
	/**
	 * 
	 * @param userId
	 * @param newUser
	 * @param additionalCredentials
	 * @param completion
	 */
	void registerUser(String userId, User newUser, ArrayList<NameValuePair> additionalCredentials, Action<ServiceResult<UserRegisterResult>> completion);
	
	
	/**
	 * 
	 * @param userId
	 * @param updatedUser
	 * @param completion
	 */
	void updateUserProfile(String userId, User updatedUser, Action<ServiceResult<String>> completion);
	
	
	/**
	 * 
	 * @param userId
	 * @param token
	 * @param completion
	 */
	void deleteUser(String userId, String token, Action<ServiceResult<String>> completion);
	
	
	/**
	 * 
	 * @param userId
	 * @param token
	 * @param completion
	 */
	void getUserProfile(String userId, String token, Action<ServiceResult<User>> completion);
	
	
	/**
	 * Gets all the payment methods for the specified user.
	 * 
	 * @param emailAddress
	 * @param token
	 * @param completion
	 */
	void getPaymentMethods(String emailAddress, String token, Action<ServiceResult<List<PaymentMethod>>> completion);
	
	
	/**
	 * Creates a new payment method for the specified user.
	 * 
	 * @param userId
	 * @param token
	 * @param paymentMethod
	 * @param completion
	 */
	void createPaymentMethod(String userId, String token, PaymentMethod paymentMethod, Action<ServiceResult<CreationResult>> completion);
	
	
	/**
	 * Updates the information for the given payment method.
	 * 
	 * @param userId
	 * @param token
	 * @param paymentMethod
	 * @param completion
	 */
	void updatePaymentMethod(String userId, String token, PaymentMethod paymentMethod, Action<ServiceResult<String>> completion);
	
	
	/**
	 * Deletes the payment method.
	 * 
	 * @param userId
	 * @param token
	 * @param paymentMethodId
	 * @param completion
	 */
	void deletePaymentMethod(String userId, String token, String paymentMethodId, Action<ServiceResult<String>> completion);
	
	
	/**
	 * Sets the specified payment method as default.
	 * 
	 * @param userId
	 * @param token
	 * @param paymentMethodId
	 * @param completion
	 */
	void setPreferredPaymentMethod(String userId, String token, String paymentMethodId, Action<ServiceResult<String>> completion);
	
	
	/**
	 * Sets the preferred store for user.
	 * 
	 * @param userId
	 * @param token
	 * @param preferredStoreId
	 * @param completion
	 */
	void setPreferredStore(String userId, String token, String preferredStoreId, Action<ServiceResult<String>> completion);
	
	
	/**
	 * Gets the account summary for a given user.
	 * @param userId
	 * @param token
	 * @param completion
	 */
	void getAccountSummary(String userId, String token, Action<ServiceResult<AccountSummary>> completion);
}
