/*
 * Builds the account endpoints (device registration, log on and off, password reset and change,
 * token renewal) and sends each as a PUT through BaseService. Each method fills a URL template
 * with constructUrlEncoded, which URL-encodes every argument and turns a null into an empty
 * string. It then passes put a TypeToken naming the type the reply is read into. Only
 * changePassword and the two logOnUser overloads send a body, a PasswordInfo built from the
 * password. Because put aborts the instance's current task first, starting one of these calls
 * cancels any request still running on the same instance.
 */
package dalvirel.qwikcart.phone.android.services;

import android.content.Context;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.model.OAuthToken;
import dalvirel.qwikcart.phone.android.model.SharedSecret;
import dalvirel.qwikcart.phone.android.services.contract.IAuthenticationService;
import dalvirel.qwikcart.phone.android.services.model.LogOnInitialState;
import dalvirel.qwikcart.phone.android.services.model.PasswordInfo;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Authentication, authorization and account management service
 */
public final class AuthenticationService extends BaseService implements IAuthenticationService {

    /**
     * %1$s is always the server endpoint, inserted unencoded; %2$s onward take the remaining
     * arguments in the order they are passed to constructUrlEncoded.
     */
    private static final String AUTH_DEVICE_PATH = "%1$s/auth/device/%2$s?client=%3$s&deviceinfo=%4$s&business=%5$s";
    private static final String LOGON_USER_PATH = "%1$s/auth/login/%2$s?business=%3$s";
    private static final String LOGOFF_USER_PATH = "%1$s/auth/logout/%2$s?business=%3$s";
    private static final String RESET_PASSWORD_PATH = "%1$s/auth/forgotPassword/%2$s?business=%3$s";
    private static final String CHANGE_PASSWORD_PATH = "%1$s/auth/changePassword/%2$s?business=%3$s";
    private static final String RENEW_TOKEN_PATH = "%1$s/auth/renew/%2$s?renewToken=%3$s&business=%4$s";

    public AuthenticationService(Context context) {
        super(context);
    }

    @Override
    public void authDevice(String deviceId, String clientVersion, String deviceInfo, String businessId, final Action<ServiceResult<SharedSecret>> callback)
    {
        final String url = constructUrlEncoded(AUTH_DEVICE_PATH, getServerEndpoint(), deviceId, clientVersion, deviceInfo, businessId);

        put(url, null, null, callback, new TypeToken<SharedSecret>() {});
    }

    @Override
    public void resetPassword(String businessId, String UserId, Action<ServiceResult<String>> callback)
    {
        final String url = constructUrlEncoded(RESET_PASSWORD_PATH, getServerEndpoint(), UserId, businessId);

        put(url, null, null, callback, new TypeToken<String>() {});
    }

    @Override
    public void changePassword(String businessId, String UserId, String password, Action<ServiceResult<String>> callback)
    {
        final String url = constructUrlEncoded(CHANGE_PASSWORD_PATH, getServerEndpoint(), UserId, businessId);

        // The password travels in the serialized request body rather than the query string, so it
        // is not part of the URL.
        put(url, null, new PasswordInfo(password), callback, new TypeToken<String>() {});
    }

    @Override
    public void logOnUser(String UserId, String password, String businessId, Action<ServiceResult<LogOnInitialState>> callback)
    {
        final String url = constructUrlEncoded(LOGON_USER_PATH, getServerEndpoint(), UserId, businessId);
        put(url, null, new PasswordInfo(password), callback, new TypeToken<LogOnInitialState>() {});
    }

    @Override
    public void logOnUser(String UserId, String password, String businessId, ArrayList<NameValuePair> headers, final Action<ServiceResult<LogOnInitialState>> callback)
    {
        final String url = constructUrlEncoded(LOGON_USER_PATH, getServerEndpoint(), UserId, businessId);
        // Caller headers are passed through, and joinHeaders appends only the default headers
        // whose names are not already in this list, so a caller header overrides a default of the
        // same name.
        put(url, headers, new PasswordInfo(password), callback, new TypeToken<LogOnInitialState>() {});
    }

    @Override
    public void logOffUser(String UserId, String businessId, Action<ServiceResult<String>> callback)
    {
        final String url = constructUrlEncoded(LOGOFF_USER_PATH, getServerEndpoint(), UserId, businessId);
        put(url, null, null, callback, new TypeToken<String>() {
        });
    }

    @Override
    public void renewToken(String UserId, String renewToken, String businessId, Action<ServiceResult<OAuthToken>> callback)
    {
        // The renew token goes in the query string encoded, so a token such as ab+c is sent as
        // renewToken=ab%2Bc.
        final String url = constructUrlEncoded(RENEW_TOKEN_PATH, getServerEndpoint(), UserId, renewToken, businessId);

        put(url, null, null, callback, new TypeToken<OAuthToken>() {});
    }
}
