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
 * updateUserProfile take no userId, while every other method here does. createPaymentMethod
 * reports a CreationResult; the other write calls report only a String.
 */
public interface IUserProfileService extends IBaseService {
	/**
	 * 
	 * @param business
	 * @param newUser
	 * @param completion
	 */
	void registerUser(String business, User newUser, Action<ServiceResult<UserRegisterResult>> completion);
	
	
	/**
	 * 
	 * @param business
	 * @param newUser
	 * @param additionalCredentials
	 * @param completion
	 */
	void registerUser(String business, User newUser, ArrayList<NameValuePair> additionalCredentials, Action<ServiceResult<UserRegisterResult>> completion);
	
	
	/**
	 * 
	 * @param business
	 * @param updatedUser
	 * @param completion
	 */
	void updateUserProfile(String business, User updatedUser, Action<ServiceResult<String>> completion);
	
	
	/**
	 * 
	 * @param business
	 * @param userId
	 * @param completion
	 */
	void deleteUser(String business, String userId, Action<ServiceResult<String>> completion);
	
	
	/**
	 * 
	 * @param business
	 * @param userId
	 * @param completion
	 */
	void getUserProfile(String business, String userId, Action<ServiceResult<User>> completion);
	
	
	/**
	 * Gets all the payment methods for the specified user.
	 * 
	 * @param business
	 * @param userId
	 * @param completion
	 */
	void getPaymentMethods(String business, String userId, Action<ServiceResult<List<PaymentMethod>>> completion);
	
	
	/**
	 * Creates a new payment method for the specified user.
	 * 
	 * @param business
	 * @param userId
	 * @param paymentMethod
	 * @param completion
	 */
	void createPaymentMethod(String business, String userId, PaymentMethod paymentMethod, Action<ServiceResult<CreationResult>> completion);
	
	
	/**
	 * Updates the information for the given payment method.
	 * 
	 * @param business
	 * @param userId
	 * @param paymentMethod
	 * @param completion
	 */
	void updatePaymentMethod(String business, String userId, PaymentMethod paymentMethod, Action<ServiceResult<String>> completion);
	
	
	/**
	 * Deletes the payment method.
	 * 
	 * @param business
	 * @param userId
	 * @param paymentMethodId
	 * @param completion
	 */
	void deletePaymentMethod(String business, String userId, String paymentMethodId, Action<ServiceResult<String>> completion);
	
	
	/**
	 * Sets the specified payment method as default.
	 * 
	 * @param business
	 * @param userId
	 * @param paymentMethodId
	 * @param completion
	 */
	void setPreferredPaymentMethod(String business, String userId, String paymentMethodId, Action<ServiceResult<String>> completion);
	
	
	/**
	 * Sets the preferred store for user.
	 * 
	 * @param business
	 * @param userId
	 * @param preferredStoreId
	 * @param completion
	 */
	void setPreferredStore(String business, String userId, String preferredStoreId, Action<ServiceResult<String>> completion);
	
	
	/**
	 * Gets the account summary for a given user.
	 * @param business
	 * @param userId
	 * @param completion
	 */
	void getAccountSummary(String business, String userId, Action<ServiceResult<AccountSummary>> completion);
}
