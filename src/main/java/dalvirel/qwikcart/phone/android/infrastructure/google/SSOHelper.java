package dalvirel.qwikcart.phone.android.infrastructure.google;

import android.app.Activity;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.Logger;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.plus.PlusClient;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <p>
 * A helper class using Google SSO Authentication
 * in order to allow our application to access the G+ API.
 * </p>
 */
public final class SSOHelper {

	public static final String TAG_GOOGLE_SSO = "GOOGLE_SSO";

	// The request code must be >0 to start the popup to force select the user
	// account
	// to login
	public static final int GOOGLE_SSO_AUTH_REQUIRED_CODE = 1000;

	/**
	 * Scopes are space separated; the email entry keeps a trailing space so the appended
	 * instant-buy scope stays a separate entry.
	 */
	public static final String GOOGLE_SSO_SCOPES = "https://www.googleapis.com/auth/plus.login" +
			" https://www.googleapis.com/auth/userinfo.profile" +
			" https://www.googleapis.com/auth/userinfo.email " +
			AppSettings.getGoogleInstantBuyScope();

	public static final String GOOGLE_SSO_ACTIVIIES = "http://schemas.google.com/AddActivity" +
			" http://schemas.google.com/BuyActivity";

	private SSOHelper() {
		// not used
	}
	
	/**
	 * Gets an Http header which contains the SSO access token and the provider name.
	 * @param accessToken The SSO access token which will be contained as value
	 * @return An Http header which contains the SSO access token and the provider name.
	 */
	public static ArrayList<NameValuePair> getAccessTokenHTTPHeader(final String accessToken) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The single header value has the form "accessToken=<token>;provider=GOOGLE".
		BasicNameValuePair basicNameValuePair = new BasicNameValuePair("X-BLS-SSO", "accessToken=" + accessToken + ";provider=GOOGLE");
		nameValuePairs.add(basicNameValuePair);
		return nameValuePairs;
	}

	/**
	 * Only the first TextView child is changed; if the button has none, nothing happens.
	 */
	public static void updateGoogleSignInButtonText(final SignInButton googleSignInButton, final String textToSign) {
		boolean textViewFound = false;
		for (int counter = 0; !textViewFound && counter < googleSignInButton
				.getChildCount(); counter++) {
			View v = googleSignInButton.getChildAt(counter);
			if (v instanceof TextView) {
				TextView tv = (TextView) v;
				tv.setText(textToSign);
				textViewFound = true;
			}
		}
	}

	public static void onActivityResult(final int responseCode, final PlusClient plusClient, final Action<Void> executeOnSuccess) {
		switch (responseCode) {
		case Activity.RESULT_OK:
			Logger.debug(TAG_GOOGLE_SSO, "Authorization OK.");
			// When the client is not connected this only starts connecting, and executeOnSuccess
			// does not run here. It runs only if the client was already connected.
			if (!plusClient.isConnected()) {
				Logger.debug(TAG_GOOGLE_SSO, "Connecting Plus client");
				plusClient.connect();
			} else {
				if (executeOnSuccess != null) {
					executeOnSuccess.run(null);
				}
			}
			break;
		case Activity.RESULT_CANCELED:
			Logger.debug(TAG_GOOGLE_SSO, "Authorization canceled by user.");
			break;
		default:
			Logger.debug(TAG_GOOGLE_SSO, "Authorization unknown error.");
		}
	}

	/**
	 * Returns true whenever a resolution exists, even if starting it failed and a reconnect was
	 * tried instead. False means the sign-in cannot be resolved.
	 */
	public static boolean onConnectionFailed(final Activity activity, final PlusClient mPlusClient, final ConnectionResult result) {
		boolean succeeded = false;
		if (result.hasResolution()) {
			try {
				Logger.debug(TAG_GOOGLE_SSO, "User authorization required");
				// The outcome comes back to the activity's onActivityResult with request code
				// 1000.
				result.startResolutionForResult(activity,
						GOOGLE_SSO_AUTH_REQUIRED_CODE);
			} catch (IntentSender.SendIntentException e) {
				Logger.debug(TAG_GOOGLE_SSO, "Trying to reconnect");
				mPlusClient.connect();
			}
			succeeded = true;
		} else {
			Logger.debug(TAG_GOOGLE_SSO, "Plus client connection failure. Sign failed.");
		}
		return succeeded;
	}

	public static void getUserOnlineAuthToken(final PlusClient plusClient,
			final Activity activity, final Action<String> callback) {

		// AsyncTask to get the user access token
		// This token can be used to make Google Plus API calls.
		AsyncTask<String, Integer, String> getTokenTask = new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(final String... params) {
				String token = null;
				try {
					// The "oauth2:" prefix tells GoogleAuthUtil that the rest is a space-separated
					// scope list.
					String scopes = "oauth2: " + GOOGLE_SSO_SCOPES;

					Bundle result = new Bundle();
					result.putString("request_visible_actions",
							GOOGLE_SSO_ACTIVIIES);

					token = GoogleAuthUtil.getToken(activity,
							plusClient.getAccountName(), scopes, result);
				} catch (UserRecoverableAuthException e) {
					Logger.debug(TAG_GOOGLE_SSO, "User authorization required: " + e.getMessage());
					// The user's consent is asked for; its result comes back to the activity under
					// request code 1000, which resumes the sign-in.
					activity.startActivityForResult(e.getIntent(), GOOGLE_SSO_AUTH_REQUIRED_CODE);
				} catch (IOException e) {
					Logger.debug(TAG_GOOGLE_SSO, "Error getting access token: " + e.getMessage());
				} catch (GoogleAuthException e) {
					Logger.debug(TAG_GOOGLE_SSO, "Error getting access token: " + e.getMessage());
				}

				return token;
			}

			/**
			 * Passes the access token to the callback
			 */
			@Override
			protected void onPostExecute(final String accessToken) {
				// Only whether a token arrived is logged, never its value.
				Logger.debug(TAG_GOOGLE_SSO, "Google SSO access token received: " + (accessToken != null));
				
				if (callback != null){
					callback.run(accessToken);
				}
			}
		};
		// getToken blocks, so it runs in doInBackground off the main thread; the "" argument is
		// not read.
		getTokenTask.execute("");
	}
}
