/*
 * Signs a shopper in, either with email and password or through Google+ sign-in. Both paths end in
 * handleSignInResponse. When the log-on is accepted, it stores a User with its tokens in
 * SessionData, then fetches the account summary to add name, phone, roles and default store. It
 * then opens store selection or password change when the log-on result calls for it, and closes
 * itself. On the Google path, the button connects mPlusClient, and onConnected runs
 * continueGoogleSignInProcess. That method gets an OAuth token through SSOHelper and logs on with
 * the account name and a token header. Connection failures go to SSOHelper, and results for its
 * request code resume the flow in onActivityResult.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.FieldDataValidationManager;
import dalvirel.qwikcart.phone.android.infrastructure.FieldInfo;
import dalvirel.qwikcart.phone.android.infrastructure.Func;
import dalvirel.qwikcart.phone.android.infrastructure.Helper;
import dalvirel.qwikcart.phone.android.infrastructure.IoCContainer;
import dalvirel.qwikcart.phone.android.infrastructure.Logger;
import dalvirel.qwikcart.phone.android.infrastructure.Navigation;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceStatus;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.infrastructure.StringPair;
import dalvirel.qwikcart.phone.android.infrastructure.google.SSOHelper;
import dalvirel.qwikcart.phone.android.model.AccountSummary;
import dalvirel.qwikcart.phone.android.model.AccountType;
import dalvirel.qwikcart.phone.android.model.User;
import dalvirel.qwikcart.phone.android.services.model.LogOnInitialState;
import dalvirel.qwikcart.phone.android.services.model.LogOnResult;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.model.people.Person;

/**
 * An activity in charge of receiving shopper's sign in credentials.
 */
public final class SignInActivity extends BaseActivity implements
        View.OnClickListener,
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener {

    /**
     * Built only in onCreate, when Google sign-in is enabled and Play Services are available. It
     * is null otherwise and after onDisconnected. startGoogleSignInProcess checks for null;
     * continueGoogleSignInProcess does not.
     */
    private PlusClient mPlusClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.signinpage);

        findViewById(R.id.signInPageStandardSignInButton).setOnClickListener(this);

        // Both conditions must hold for the Google button to get a listener and a client.
        // Otherwise the Google section is hidden.
        if (AppSettings.isGoogleSSOEnabled() && GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            findViewById(R.id.signInPageGoogleSignInButton).setOnClickListener(this);
            SignInButton googleSignInButton = (SignInButton)findViewById(R.id.signInPageGoogleSignInButton);
            SSOHelper.updateGoogleSignInButtonText(googleSignInButton, this.getResources().getString(R.string.signInPageSignInWithGoogleButton));

            // This activity serves as context, connection callback and failure listener. The
            // visible-activity types and the scopes are space-separated strings split into arrays.
            mPlusClient = new PlusClient.Builder(this, this, this)
                    .setVisibleActivities("http://schemas.google.com/AddActivity http://schemas.google.com/BuyActivity".split(" "))
                    .setScopes(SSOHelper.GOOGLE_SSO_SCOPES.split(" "))
                    .build();

            findViewById(R.id.signInPageGoogleSignInButtonSection).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.signInPageGoogleSignInButtonSection).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If a session already exists when the page returns to the foreground, it closes itself.
        // Otherwise the password field is emptied, so a typed password does not survive leaving
        // the page.
        if (SessionData.isUserSignedIn()) {
            this.finish();
        } else {
            // Clear the password entry
            ((EditText)findViewById(R.id.signInPagePasswordEditText)).setText("");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stopping clears the client's default account and disconnects it, so the next Google
        // sign-in reconnects from scratch.
        if (mPlusClient != null && mPlusClient.isConnected()) {
            Logger.debug("GOOGLE_SSO", "Disconnecting plus client...");
            mPlusClient.clearDefaultAccount();
            mPlusClient.disconnect();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the two sign-in buttons are handled; clicks from any other view are ignored.
        switch (view.getId()) {
            case R.id.signInPageGoogleSignInButton:
                startGoogleSignInProcess();
                break;
            case R.id.signInPageStandardSignInButton:
                startStandardSignIn();
                break;
        }
    }

    /**
     * Navigates to the user sign up page.
     * @param view The widget that triggered this event.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void goToRegisterPage(View view) {
        Navigation.navigateToPage(this, UserProfileRegisterActivity.class);
    }

    /**
     * Navigates to the forgot password page.
     * @param view The widget that triggered this event.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void goToForgotPasswordPage(View view) {
        Navigation.navigateToPage(this, ForgotPasswordActivity.class);
    }

    /**
     * Initiates the sign in operation.
     */
    public void startStandardSignIn() {
        // An invalid entry shows an alert with the first error and sends no request.
        if (!validateFields(true)) {
            return;
        }

        final String email = ((EditText)findViewById(R.id.signInPageEmailEditText)).getText().toString();
        final String password = ((EditText)findViewById(R.id.signInPagePasswordEditText)).getText().toString();

        // Progress is shown for the log-on call. The callback clears it before
        // handleSignInResponse runs, and that method may show it again for the summary request.
        setOperationInProgress(true);

        IoCContainer
            .getAuthenticationService(this)
            .logOnUser(
                email,
                password,
                AppSettings.getBusinessId(),
                new Action<ServiceResult<LogOnInitialState>>() {
                    @Override
                    public void run(ServiceResult<LogOnInitialState> serviceResult) {
                        setOperationInProgress(false);
                        handleSignInResponse(serviceResult, AccountType.Standard);
                    }
                }
            );
    }

    /**
     * Kicks-off the Google sign in process.
     */
    public void startGoogleSignInProcess() {
        Logger.debug("GOOGLE_SSO", "Starting Google sign in process");
        // An unconnected client is connected. An already connected one is disconnected and
        // reconnected, so onConnected fires again and continues the flow. With no client, nothing
        // happens.
        if (mPlusClient != null && !mPlusClient.isConnected()) {
            Logger.debug("GOOGLE_SSO", "Connecting Plus client");
            mPlusClient.connect();
        } else if (mPlusClient != null) {
            mPlusClient.disconnect();
            mPlusClient.connect();
        }
    }

    /**
     * Continues the Google sign in process.
     */
    public void continueGoogleSignInProcess() {
        // Assumes mPlusClient is non-null, as it is when this runs from onConnected. Person fields
        // are logged null-safely because getCurrentPerson may return null.
        Person currentUser = mPlusClient.getCurrentPerson();
        Logger.debug(
            "GOOGLE_SSO",
            "Account name: " + mPlusClient.getAccountName() + "\n" +
            "ID: " + (currentUser == null ? null : currentUser.getId()) + "\n" +
            "Name: " + (currentUser == null ? null : currentUser.getName()) + "\n" +
            "Display name: " + (currentUser == null ? null :currentUser.getDisplayName()));


        //Retrieve OAuth 2.0 access token.
        SSOHelper.getUserOnlineAuthToken(
            mPlusClient,
            this,
            new Action<String>() {
                @Override
                public void run(String accessToken) {
                    // A null or empty token ends the attempt with the general Google error, before
                    // any log-on request is made.
                    if (Helper.isNullOrEmpty(accessToken)) {
                        showAlertDialog(R.string.googleSSOGeneralError);
                        return;
                    }

                    setOperationInProgress(true);

                    // The Google account name stands in for the email and the password is null.
                    // The token goes to the service as the HTTP header value that SSOHelper
                    // builds.
                    IoCContainer
                        .getAuthenticationService(SignInActivity.this)
                        .logOnUser(
                            mPlusClient.getAccountName(),
                            null, // The password in Google's sign in case
                            AppSettings.getBusinessId(),
                            SSOHelper.getAccessTokenHTTPHeader(accessToken),
                            new Action<ServiceResult<LogOnInitialState>>() {
                                @Override
                                public void run(ServiceResult<LogOnInitialState> serviceResult) {
                                    setOperationInProgress(false);
                                    handleSignInResponse(serviceResult, AccountType.Google);
                                }
                            }
                        );
                }
            }
        );
    }

    /**
     * Handles the sign in response returned by the AuthenticationService.
     * @param serviceResult The result of the sign in process.
     * @param accountType Account type
     */
    private void handleSignInResponse(ServiceResult<LogOnInitialState> serviceResult, final AccountType accountType) {
        // Only a Done status reaches the log-on result. Any other status goes to
        // handleServiceResultNotDoneStatus.
        if (serviceResult.getStatus() != null && serviceResult.getStatus() == ServiceStatus.Done) {
            final LogOnInitialState initialState = serviceResult.getResponse();
            if (initialState != null) {
                // Three results count as signed in: LogOnSuccessful, StoreNotAvailable and
                // NewPasswordRequired. The last two still get a session and are only routed
                // differently after the summary arrives.
                if (initialState.getLoginResult() == LogOnResult.LogOnSuccessful ||
                    initialState.getLoginResult() == LogOnResult.StoreNotAvailable ||
                    initialState.getLoginResult() == LogOnResult.NewPasswordRequired) {
                    // Logged in successfully
                    User user = new User();
                    // The user is placed in SessionData before the summary request, because the
                    // summary callback updates that stored user rather than this local variable.
                    user.setUserId(initialState.getUserId());
                    user.setToken(initialState.getToken());
                    user.setRenewalToken(initialState.getRenewalToken());
                    SessionData.current().setUser(user);

                    // Obtain additional account data
                    setOperationInProgress(true);

                    IoCContainer
                        .getUserProfileService(SignInActivity.this)
                        .getAccountSummary(
                            AppSettings.getBusinessId(),
                            user.getUserId(),
                            new Action<ServiceResult<AccountSummary>>() {
                                @Override
                                public void run(ServiceResult<AccountSummary> serviceResult) {
                                    // Summary data is applied only for a Done status with a
                                    // non-null response. Otherwise the session keeps just ID and
                                    // tokens, and the routing below still runs.
                                    if (serviceResult.getStatus() != null &&
                                        serviceResult.getStatus() == ServiceStatus.Done &&
                                        serviceResult.getResponse() != null) {
                                        AccountSummary summary = serviceResult.getResponse();

                                        SessionData.current().getUser().setUserFirstName(summary.getUserFirstName());
                                        SessionData.current().getUser().setPhone(summary.getPhoneNumber());
                                        SessionData.current().getUser().setRoles(summary.getRoles());
                                        // The modified user is passed back through setUser rather
                                        // than relying only on the in-place changes made above.
                                        SessionData.current().setUser(SessionData.current().getUser());
                                        SessionData.current().setStore(summary.getDefaultStore());
                                    }

                                    setOperationInProgress(false);

                                    // For StoreNotAvailable the store is cleared, even if the
                                    // summary supplied a default, and the store list opens in
                                    // FirstRun mode. NewPasswordRequired opens password change.
                                    // Every accepted result finishes this activity afterwards.
                                    if (initialState.getLoginResult() == LogOnResult.StoreNotAvailable) {
                                        SessionData.current().setStore(null);
                                        Navigation.navigateToPage(
                                            SignInActivity.this,
                                            StoresListActivity.class,
                                            new StringPair[]{new StringPair("Mode", "FirstRun")}
                                        );
                                    } else if (initialState.getLoginResult() == LogOnResult.NewPasswordRequired) {
                                        Navigation.navigateToPage(SignInActivity.this, PasswordChangeActivity.class);
                                    }

                                    SignInActivity.this.finish();
                                }
                            }
                        );
                } else if (initialState.getLoginResult() == LogOnResult.AccountDoesNotExist && accountType == AccountType.Google) {
                    // Google SSO failed because the QwikCart account does not exist
                    new AlertDialog.Builder(SignInActivity.this)
                        .setMessage(R.string.signInPageGoogleAccountDoesNotExistDialogMessage)
                        .setCancelable(true)
                        .setPositiveButton(R.string.alertDialogGeneralOKButton, new DialogInterface.OnClickListener() {
                            // This dialog appears only when a Google log-on reports
                            // AccountDoesNotExist. OK opens registration with RegisterWithGoogle
                            // set to "true"; cancel just closes the dialog.
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                Navigation.navigateToPage(
                                    SignInActivity.this,
                                    UserProfileRegisterActivity.class,
                                    new StringPair[]{new StringPair("RegisterWithGoogle", Boolean.TRUE.toString())}
                                );
                            }
                        })
                        .setNegativeButton(R.string.alertDialogCancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }).create().show();
                } else if (initialState.getLoginResult() == LogOnResult.InvalidCredentials && accountType == AccountType.Google) {
                    // Google SSO failed because of the unclear reason
                    showAlertDialog(R.string.googleSSOGeneralError);
                } else {
                    // Some error has occurred
                    showAlertDialog(R.string.signInPageInvalidCredentialsMessage);
                }
            } else {
                // Some error has occurred
                showAlertDialog(R.string.signInPageGeneralErrorMessage);
            }
        } else {
            // Handle error
            handleServiceResultNotDoneStatus(serviceResult, null, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results carrying the SSO request code are passed to SSOHelper. The callback it may
        // invoke resumes the Google flow at the token step.
        if (requestCode == SSOHelper.GOOGLE_SSO_AUTH_REQUIRED_CODE) {
            SSOHelper.onActivityResult(resultCode, mPlusClient, new Action<Void>() {
                @Override
                public void run(Void target) {
                    continueGoogleSignInProcess();
                }
            });
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // SSOHelper decides how to handle the failure. A false return means it did not handle it,
        // and the general Google error is shown.
        if (!SSOHelper.onConnectionFailed(this, mPlusClient, connectionResult)) {
            showAlertDialog(R.string.googleSSOGeneralError);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.debug("GOOGLE_SSO", "Plus client connected.");
        // This is the normal continuation after mPlusClient.connect(), both from the first connect
        // and from the reconnect in startGoogleSignInProcess.
        continueGoogleSignInProcess();
    }

    @Override
    public void onDisconnected() {
        // Once nulled, the client is not rebuilt outside onCreate, so the Google button does
        // nothing for the rest of this activity's life.
        mPlusClient = null;
        Logger.debug("GOOGLE_SSO", "Plus client disconnected");
    }

    /**
     * Validates the entered user data.
     * @param showAlert Displays an alert if the data does not validate.
     * @return True iif data validates.
     */
    private boolean validateFields(boolean showAlert) {
        // The fields are read again here rather than passed in, so validation checks exactly what
        // startStandardSignIn will read next.
        String email = ((EditText)findViewById(R.id.signInPageEmailEditText)).getText().toString();
        String password = ((EditText)findViewById(R.id.signInPagePasswordEditText)).getText().toString();

        FieldDataValidationManager manager = new FieldDataValidationManager();

        // Each field carries its key, value, display order from User, error text and a validator
        // that delegates to User.validateField with the same key.
        manager.addField(
            new FieldInfo(
                "user.emailAddress",
                email,
                User.getFieldOrder("user.emailAddress"),
                getResources().getString(R.string.userEmailAddressInputErrorText),
                new Func<String, Boolean>() {
                    @Override
                    public Boolean run(String value) {
                        return User.validateField("user.emailAddress", value);
                    }
                }));

        manager.addField(
            new FieldInfo(
                "user.password",
                password,
                User.getFieldOrder("user.password"),
                getResources().getString(R.string.userPasswordInputErrorText),
                new Func<String, Boolean>() {
                    @Override
                    public Boolean run(String value) {
                        return User.validateField("user.password", value);
                    }
                }));

        // The alert shows only one message, taken from getFirstErrorMessage, even when both fields
        // fail.
        if (showAlert && manager.containsErrors()) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setMessage(manager.getFirstErrorMessage());
            alertDialog.setButton(
                getResources().getString(R.string.fieldValidationErrorAlertOKButton),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            alertDialog.show();
        }

        // The result does not depend on showAlert; errors are counted whether or not an alert was
        // shown.
        return !manager.containsErrors();
    }
}
