package dalvirel.qwikcart.phone.android.services;

import android.content.Context;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.model.AccountSummary;
import dalvirel.qwikcart.phone.android.model.PaymentMethod;
import dalvirel.qwikcart.phone.android.model.User;
import dalvirel.qwikcart.phone.android.services.contract.IUserProfileService;
import dalvirel.qwikcart.phone.android.services.model.CreationResult;
import dalvirel.qwikcart.phone.android.services.model.UserRegisterResult;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * The UserProfileService exposes logic for handling user profiles (all account, user profile and payment methods related tasks), against a remote service.
 */
@SuppressWarnings("ALL")
public final class UserProfileService extends BaseService implements IUserProfileService {
    // Remote Service URLs
    //////////////////////////////////////////////////////////
    private static final String GET_USER_PROFILE_SERVICE_PATH            = "%1$s/userprofile/%2$s?business=%3$s";
    /**
     * The user id is a path segment and the business id a query parameter, the same layout as most
     * templates below.
     */
    private static final String ACCOUNT_SUMMARY_SERVICE_PATH             = "%1$s/userprofile/summary/%2$s?business=%3$s";
    private static final String REGISTER_USER_SERVICE_PATH               = "%1$s/userprofile/register?business=%2$s";
    /**
     * This is the same URL as GET_USER_PROFILE_SERVICE_PATH. Only the HTTP verb, delete instead of
     * get, tells the two operations apart.
     */
    private static final String DELETE_USER_PROFILE_SERVICE_PATH         = "%1$s/userprofile/%2$s?business=%3$s";
    /**
     * Updates use a distinct "update" segment rather than the bare profile URL shared by get and
     * delete.
     */
    private static final String UPDATE_USER_PROFILE_SERVICE_PATH         = "%1$s/userprofile/update/%2$s?business=%3$s";
    private static final String SET_PREFERRED_STORE_SERVICE_PATH         = "%1$s/userprofile/%2$s/preference/store/%3$s?business=%4$s";
    private static final String GET_PAYMENT_METHODS_LIST_SERVICE_PATH    = "%1$s/userprofile/%2$s/paymentmethod/showAll?business=%3$s";
    private static final String CREATE_PAYMENT_METHOD_SERVICE_PATH       = "%1$s/userprofile/%2$s/paymentmethod/create?business=%3$s";
    /**
     * This URL matches DELETE_PAYMENT_METHOD_SERVICE_PATH. updatePaymentMethod sends it with put
     * and a body, deletePaymentMethod with delete.
     */
    private static final String UPDATE_PAYMENT_METHOD_SERVICE_PATH       = "%1$s/userprofile/%2$s/paymentmethod/%3$s?business=%4$s";
    private static final String DELETE_PAYMENT_METHOD_SERVICE_PATH       = "%1$s/userprofile/%2$s/paymentmethod/%3$s?business=%4$s";
    /**
     * %2$s is the user id and %3$s the payment method id; the business id stays in the query.
     */
    private static final String SET_PREFERRED_PAYMENT_METHOD_SERVICE_PATH= "%1$s/userprofile/%2$s/paymentmethod/setpreferred/%3$s?business=%4$s";

    // Construction Logic
    //////////////////////////////////////////////////////////
    /**
     * Initializes a new instance of the service.
     * @param context The context for the responsibility chain (or application).
     */
    public UserProfileService(Context context) {
        super(context);
    }

    // API Methods
    //////////////////////////////////////////////////////////
    /**
     * Asynchronously gets the account summary for the user.
     * @param business The business identifier.
     * @param userId    The user identifier.
     * @param callback  The callback that receives the account summary.
     */
    @Override
    public void getAccountSummary(String business, String userId, Action<ServiceResult<AccountSummary>> callback) {
        // userId is passed before business to fill the path segment %2$s.
        String absoluteURL = constructUrlEncoded(ACCOUNT_SUMMARY_SERVICE_PATH, getServerEndpoint(), userId, business);
        get(absoluteURL, null, callback, new TypeToken<AccountSummary>(){});
    }

    /**
     * Asynchronously calls the service to return a user profile.
     * @param business  The business identifier.
     * @param userId    The user identifier.
     * @param callback  The callback that receives the user profile object.
     */
    @Override
    public void getUserProfile(String business, String userId, Action<ServiceResult<User>> callback) {
        String absoluteURL = constructUrlEncoded(GET_USER_PROFILE_SERVICE_PATH, getServerEndpoint(), userId, business);
        get(absoluteURL, null, callback, new TypeToken<User>(){});
    }

    /**
     * Asynchronously creates a new user object in the remote service.
     * @param business  The business identifier.
     * @param user      The user object.
     * @param callback  The callback that receives the registration result.
     */
    @Override
    public void registerUser(String business, final User user, final Action<ServiceResult<UserRegisterResult>> callback) {
        // Registration needs only the business id in the URL, because the user has no id to put in
        // the path yet.
        String absoluteURL = constructUrlEncoded(REGISTER_USER_SERVICE_PATH, getServerEndpoint(), business);
        // No headers are sent in this overload; the user object is the PUT body.
        put(absoluteURL, null, user, callback, new TypeToken<UserRegisterResult>(){});
    }

    /**
     * Asynchronously creates a new user object in the remote service.
     * @param business  The business identifier.
     * @param user      The user object.
     * @param ssoHeader The name-value pairs for the sso header.
     * @param callback  The callback that receives the registration result.
     */
    @Override
    public void registerUser(String business, User user, ArrayList<NameValuePair> ssoHeader, Action<ServiceResult<UserRegisterResult>> callback) {
        // Same endpoint as the other registerUser overload. The only difference is the SSO
        // name-value pairs passed as request headers.
        String absoluteURL = constructUrlEncoded(REGISTER_USER_SERVICE_PATH, getServerEndpoint(), business);
        put(absoluteURL, ssoHeader, user, callback, new TypeToken<UserRegisterResult>(){});
    }

    /**
     * Asynchronously updates an existing user object in the remote service.
     * @param business      The business identifier.
     * @param updatedUser   The user.
     * @param callback      The callback that receives the result.
     */
    @Override
    public void updateUserProfile(String business, User updatedUser, Action<ServiceResult<String>> callback) {
        // The user id is read from updatedUser, so a null updatedUser throws NullPointerException
        // before any request is made.
        String absoluteURL = constructUrlEncoded(UPDATE_USER_PROFILE_SERVICE_PATH, getServerEndpoint(), updatedUser.getUserId(), business);
        put(absoluteURL, null, updatedUser, callback, new TypeToken<String>() {});
    }

    /**
     * Asynchronously removes a user instance.
     * @param business      The business identifier.
     * @param userId        The user identifier.
     * @param callback      The callback that receives the result.
     */
    @Override
    public void deleteUser(String business, String userId, Action<ServiceResult<String>> callback) {
        String absoluteURL  = constructUrlEncoded(DELETE_USER_PROFILE_SERVICE_PATH, getServerEndpoint(), userId, business);
        // Same URL as getUserProfile; the delete verb makes this a removal.
        delete(absoluteURL, null, callback, new TypeToken<String>() {});
    }

    /**
     * Asynchronously updates the preferred store of user.
     * @param business  The business identifier.
     * @param userId    The user identifier.
     * @param storeId   The store identifier.
     * @param callback  The callback that receives the result.
     */
    @Override
    public void setPreferredStore(String business, String userId, String storeId, Action<ServiceResult<String>> callback) {
        // Both the user id and the store id are path segments, so the request needs no body.
        String absoluteURL = constructUrlEncoded(SET_PREFERRED_STORE_SERVICE_PATH, getServerEndpoint(), userId, storeId, business);
        // The preference is carried entirely by the URL; headers and body are both null.
        put(absoluteURL, null /*headers*/, null /*body*/, callback, new TypeToken<String>() {});
    }

    /**
     * Asynchronously gets an array of payment methods available in the (online) account wallet.
     * @param business  The business identifier.
     * @param userId    The user identifier.
     * @param callback  The callback to receive the list of payment methods.
     */
    @Override
    public void getPaymentMethods(String business, String userId, Action<ServiceResult<List<PaymentMethod>>> callback) {
        String absoluteURL = constructUrlEncoded(GET_PAYMENT_METHODS_LIST_SERVICE_PATH, getServerEndpoint(), userId, business);
        get(absoluteURL, null, callback, new TypeToken<List<PaymentMethod>>(){});
    }

    /**
     * Asynchronously creates a new payment method to an existing account.
     * @param business              The business identifier.
     * @param userId                The user identifier.
     * @param newPaymentMethod      The payment method to create.
     * @param callback              The callback to receive the creation result.
     */
    @Override
    public void createPaymentMethod(String business, String userId, PaymentMethod newPaymentMethod, Action<ServiceResult<CreationResult>> callback) {
        String absoluteURL = constructUrlEncoded(CREATE_PAYMENT_METHOD_SERVICE_PATH, getServerEndpoint(), userId, business);
        put(absoluteURL, null, newPaymentMethod, callback, new TypeToken<CreationResult>() { });
    }

    /**
     * Asynchronously updates a payment method instance.
     * @param business              The business identifier.
     * @param userId                The user identifier.
     * @param paymentMethodToUpdate The payment method to update.
     * @param callback              The action callback for notifying the result.
     */
    @Override
    public void updatePaymentMethod(String business, String userId, PaymentMethod paymentMethodToUpdate, Action<ServiceResult<String>> callback) {
        // The payment id is read from the object, so a null paymentMethodToUpdate throws
        // NullPointerException before any request. The same object is then sent as the body.
        String absoluteURL = constructUrlEncoded(UPDATE_PAYMENT_METHOD_SERVICE_PATH, getServerEndpoint(), userId, paymentMethodToUpdate.getPaymentId(), business);
        put(absoluteURL, null, paymentMethodToUpdate, callback, new TypeToken<String>() { });
    }

    /**
     * Asynchronously removes a payment instance.
     * @param business              The business identifier.
     * @param userId                The user identifier.
     * @param paymentMethodToRemove The identifier of the payment method to remove.
     * @param callback              The callback for receiving the deletion result.
     */
    @Override
    public void deletePaymentMethod(String business, String userId, String paymentMethodToRemove, Action<ServiceResult<String>> callback) {
        // Here the payment method is identified only by its id string in the path, unlike the
        // update, which takes the whole object.
        String absoluteURL = constructUrlEncoded(DELETE_PAYMENT_METHOD_SERVICE_PATH, getServerEndpoint(), userId, paymentMethodToRemove, business);
        delete(absoluteURL, null, callback, new TypeToken<String>() { });
    }

    /**
     * Asynchronously sets a payment instance as preferred
     * @param business          The business identifier.
     * @param userId            The user identifier.
     * @param paymentMethodId   The payment method to mark as selected by default.
     * @param callback          The result callback.
     */
    @Override
    public void setPreferredPaymentMethod(String business, String userId, String paymentMethodId, Action<ServiceResult<String>> callback) {
        // The user id and the payment method id are both path segments, in that order.
        String absoluteURL = constructUrlEncoded(SET_PREFERRED_PAYMENT_METHOD_SERVICE_PATH, getServerEndpoint(), userId, paymentMethodId, business);
        // This PUT has no headers and no body; the URL alone identifies the preferred payment
        // method.
        put(absoluteURL, null, null, callback, new TypeToken<String>() { });
    }
}
