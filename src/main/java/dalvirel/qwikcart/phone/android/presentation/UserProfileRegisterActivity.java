/*
 * Registers a new user, starting from a profile seeded with the session's current store, the
 * business ID and a Standard account type. When Google sign-in is enabled and Play services are
 * available, the user either starts Google sign-up at once (registerWithGoogle equal to "true") or
 * picks Google or standard sign-up in a dialog; otherwise the form is shown directly. The Google
 * path runs startUserRegisterProcessWithGoogle, then onConnected or onActivityResult, then
 * continueUserRegisterProcessWithGoogle, which copies profile data and fetches an access token
 * into mAccessToken before revealing the form. confirmUserRegister validates and calls
 * registerUserOnServer, which stores the returned user in the session and finishes on success.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.IoCContainer;
import dalvirel.qwikcart.phone.android.infrastructure.Logger;
import dalvirel.qwikcart.phone.android.infrastructure.QwikCartApp;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceStatus;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.infrastructure.google.SSOHelper;
import dalvirel.qwikcart.phone.android.model.AccountType;
import dalvirel.qwikcart.phone.android.model.User;
import dalvirel.qwikcart.phone.android.services.model.LogOnResult;
import dalvirel.qwikcart.phone.android.services.model.UserCreationResultCode;
import dalvirel.qwikcart.phone.android.services.model.UserRegisterResult;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.model.people.Person;

/**
 * Represents a view that is responsible for user registration.
 */
public final class UserProfileRegisterActivity
    extends UserProfileBaseActivity
    implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener,
    View.OnClickListener {
    public static final String PARAM_REGISTER_WITH_GOOGLE = "RegisterWithGoogle";

    /**
     * Created only by startUserRegisterProcessWithGoogle and reset to null in onDisconnected, so
     * it is null on the standard path.
     */
    private PlusClient mPlusClient;
    /**
     * Set only in the token callback of the Google path and stays null for standard registration;
     * registerUserOnServer reads it only when the account type is Google.
     */
    private String mAccessToken = null;
    /**
     * Kept so onClick can dismiss the dialog after any button press; null whenever the dialog is
     * not showing.
     */
    private Dialog mAccountTypeSelectionDialog = null;
    /**
     * Held as a string and compared with Boolean.TRUE.toString(), so only the exact value "true"
     * starts Google sign-up directly; "TRUE" or null falls back to the selection dialog.
     */
    private String registerWithGoogle = Boolean.FALSE.toString();

    /**
     * Initializes a new instance of the {@link UserProfileRegisterActivity} class.
     */
    public UserProfileRegisterActivity() {
        // The application context is used because the activity's own context is not yet attached
        // while its constructor runs.
        super(IoCContainer.getUserProfileService(QwikCartApp.getContext()));
    }

    public String getRegisterWithGoogle() {
        return registerWithGoogle;
    }

    public void setRegisterWithGoogle(String registerWithGoogle) {
        this.registerWithGoogle = registerWithGoogle;
    }

    /**
     * Provides initialization logic for an activity.
     *
     * @param savedInstanceState Parameters to initialize the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.userprofileregisterpage);

        // The preferred store comes from the session, so SessionData.current().getStore() must be
        // non-null when this activity is created.
        User user = new User();
        user.setPreferredStoreId(SessionData.current().getStore().getStoreId());
        user.setBusinessId(AppSettings.getBusinessId());
        user.setAccountType(AccountType.Standard);

        // The profile is installed before initView runs and before either sign-up path changes its
        // account type.
        setUser(user);

        findViewById(R.id.userProfileRegisterPageConfirmRegisterButton).setOnClickListener(this);
        initView();

        // The resource string is a format whose first placeholder receives the privacy policy URI
        // and whose second receives the terms of service URI.
        String conditionsText = String.format(
            getResources().getString(R.string.userProfileRegisterConditionsText),
            AppSettings.getPrivacyPolicyUri(),
            AppSettings.getTermsOfServiceUri());
        TextView conditionsTextView = (TextView)findViewById(R.id.userProfileRegisterConditionsTextView);
        // LinkMovementMethod makes the anchors produced by Html.fromHtml clickable; without it the
        // links would render but not respond to taps.
        conditionsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        conditionsTextView.setText(Html.fromHtml(conditionsText));

        // Google options appear only when SSO is enabled and Play services report SUCCESS; any
        // other status shows the plain registration form at once.
        if (AppSettings.isGoogleSSOEnabled()
            && GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            if (Boolean.TRUE.toString().equals(getRegisterWithGoogle()))
                startUserRegisterProcessWithGoogle();
            else
                launchAccountTypeSelectionDialog();
        }
        else {
            changeScreenVisibility(true);
        }
    }

    /**
     * Touching outside the dialog does nothing, but the back key cancels it, and cancelling
     * finishes the whole activity rather than falling back to the form.
     */
    private void launchAccountTypeSelectionDialog() {
        mAccountTypeSelectionDialog = new Dialog(this);
        mAccountTypeSelectionDialog.setCanceledOnTouchOutside(false);
        mAccountTypeSelectionDialog.setCancelable(true);

        mAccountTypeSelectionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });

        mAccountTypeSelectionDialog.setContentView(R.layout.userprofileregisterdialog);
        mAccountTypeSelectionDialog.setTitle(getResources().getString(R.string.userProfileRegisterDialogTitle));

        // Both sign-up buttons route to this activity's onClick, which tells them apart by view
        // ID.
        mAccountTypeSelectionDialog.findViewById(R.id.userRegisterDialogGoogleSignUpButton).setOnClickListener(this);
        mAccountTypeSelectionDialog.findViewById(R.id.userRegisterDialogStandardSignUpButton).setOnClickListener(this);

        // Replaces the default label of the Google SignInButton with the register-specific text.
        SSOHelper.updateGoogleSignInButtonText(
            (SignInButton)mAccountTypeSelectionDialog.findViewById(R.id.userRegisterDialogGoogleSignUpButton),
            getResources().getString(R.string.userProfileRegisterDialogRegisterWithGoogleButton));

        mAccountTypeSelectionDialog.show();
    }

    /**
     * Handles UI events for an activity.
     *
     * @param source Source component for which UI event was raised.
     */
    @SuppressWarnings("incomplete-switch")
    @Override
    public void onClick(View source) {
        // IDs not listed fall through and only trigger the dialog dismissal below.
        switch (source.getId()) {
            case R.id.userRegisterDialogGoogleSignUpButton: {
                startUserRegisterProcessWithGoogle();
                break;
            }

            case R.id.userRegisterDialogStandardSignUpButton: {
                // The account type remains Standard, as set in onCreate, so no token header is
                // sent later.
                changeScreenVisibility(true);
                break;
            }

            case R.id.userProfileRegisterPageConfirmRegisterButton: {
                confirmUserRegister();
                break;
            }
        }

        // Runs after every handled click; for the confirm button the dialog is normally already
        // null, so nothing happens.
        if (mAccountTypeSelectionDialog != null) {
            mAccountTypeSelectionDialog.dismiss();
            mAccountTypeSelectionDialog = null;
        }
    }

    /**
     * Handles stop request for an activity.
     */
    @Override
    protected void onStop() {
        super.onStop();

        // The default account is cleared before disconnecting so a later connection does not
        // silently reuse the chosen Google account.
        if (mPlusClient != null && mPlusClient.isConnected()) {
            Logger.debug("GOOGLE_SSO", "Disconnecting plus client...");

            mPlusClient.clearDefaultAccount();
            mPlusClient.disconnect();
        }
    }

    /**
     * Denotes a flag that indicates whether the activity should load external data.
     *
     * @return True if external data should be loaded; false otherwise.
     */
    @Override
    protected boolean loadExternalData() {
        return false;
    }

    /**
     * Denotes the page initialization logic of the page.
     *
     * @param executeOnResponseReceived Block of code to be executed after response was
     *                                  received for service call.
     */
    @SuppressWarnings("unused")
    @Override
    protected void handlePageInitialization(Action<Void> executeOnResponseReceived) {
    }

    /**
     * Handles user registration process via Google.
     */
    public void startUserRegisterProcessWithGoogle() {
        // Marking the account as Google before connecting makes registerUserOnServer attach the
        // access-token header later.
        getProfileUser().setAccountType(AccountType.Google);

        // The activity serves as context, connection callback and failure listener; both the
        // visible activity types and the scopes are space-separated strings split into arrays,
        // here two schema URIs.
        mPlusClient = new PlusClient.Builder(this, this, this)
            .setVisibleActivities(
                "http://schemas.google.com/AddActivity http://schemas.google.com/BuyActivity".split(" "))
            .setScopes(SSOHelper.GOOGLE_SSO_SCOPES.split(" "))
            .build();

        // connect is asynchronous; the progress indicator set next stays on until the token
        // callback or an unrecoverable connection failure clears it.
        mPlusClient.connect();
        setOperationInProgress(true);
    }

    /**
     * Handles continuation of user registration process via Google.
     */
    public void continueUserRegisterProcessWithGoogle() {
        // The person may be null, so the log below substitutes null for each of its fields.
        Person person = mPlusClient.getCurrentPerson();

        Logger.debug(
            "GOOGLE_SSO",
            new StringBuilder()
                .append("Account name: ").append(mPlusClient.getAccountName()).append("\n")
                .append("ID: ").append(person != null ? person.getId() : null).append("\n")
                .append("Name: ").append(person != null ? person.getName() : null).append("\n")
                .append("Birthday: ").append(person != null ? person.getBirthday() : null).append("\n")
                .append("Display name: ").append(person != null ? person.getDisplayName() : null)
                .toString());

        // The Google account name is used as the profile email.
        getProfileUser().setEmail(mPlusClient.getAccountName());
        // Names are copied only when a Name object exists and the birthday only when present, so
        // missing Google data leaves the existing profile values unchanged.
        if (mPlusClient.getCurrentPerson() != null) {
            if (mPlusClient.getCurrentPerson().getName() != null) {
                getProfileUser().setUserFirstName(mPlusClient.getCurrentPerson().getName().getGivenName());
                getProfileUser().setUserLastName(mPlusClient.getCurrentPerson().getName().getFamilyName());
            }

            if (mPlusClient.getCurrentPerson().getBirthday() != null) {
                getProfileUser().setDateOfBirth(mPlusClient.getCurrentPerson().getBirthday());
            }
        }

        // The token arrives asynchronously; the callback stores it, runs initView again after the
        // profile fields were copied, reveals the form and clears the progress indicator.
        SSOHelper.getUserOnlineAuthToken(mPlusClient, this, new Action<String>() {
            @Override
            public void run(String token) {
                mAccessToken = token;

                initView();
                changeScreenVisibility(true);

                setOperationInProgress(false);
            }
        });
    }

    /**
     * Provides a result for an activity's response to a startActivityForResult request.
     *
     * @param requestCode Code passed into startActivityForResult.
     * @param resultCode  Activity result code.
     * @param data        Data related to activity result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Google authorization request is handled here; SSOHelper decides from resultCode
        // whether to resume with continueUserRegisterProcessWithGoogle.
        switch (requestCode) {
            case SSOHelper.GOOGLE_SSO_AUTH_REQUIRED_CODE: {
                SSOHelper.onActivityResult(resultCode, mPlusClient, new Action<Void>() {
                    @Override
                    public void run(Void target) {
                        continueUserRegisterProcessWithGoogle();
                    }
                });
            }
        }
    }

    /**
     * Handles failure of Plus client connection.
     *
     * @param connectionResult Connection result model.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only an unrecoverable failure clears the progress indicator; a recoverable one leaves it
        // on while SSOHelper handles the failure.
        boolean recoverable = SSOHelper.onConnectionFailed(this, mPlusClient, connectionResult);
        if (!recoverable) {
            setOperationInProgress(false);
        }
    }

    /**
     * Handles Plus client connection event.
     *
     * @param connectionHint Callback event details.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        Logger.debug("GOOGLE_SSO", "Plus client connected.");
        continueUserRegisterProcessWithGoogle();
    }

    /**
     * Handles Plus client disconnection event.
     */
    @Override
    public void onDisconnected() {
        // Clearing the reference makes the onStop check skip a client that is already
        // disconnected.
        mPlusClient = null;
        Logger.debug("GOOGLE_SSO", "Plus client disconnected");
    }

    /**
     * Handles confirmation of user registration. Validation and invocation of service will take
     * place during execution of this method.
     */
    public void confirmUserRegister() {
        // Checks run in order: validation errors first, then the under-age rule only when birth
        // dates are required, and only if both pass is the server called.
        if (getValidationManager().containsErrors()) {
            displayValidationErrorsDialog();
        }
        else if (AppSettings.isBirthDateInformationRequired() && User.isUnderAge(getProfileUser())) {
            showAlertDialog(R.string.generalCheckoutFlowBirthDateUnderAgeErrorMsg);
        }
        else {
            // For standard registration mAccessToken is still null, and registerUserOnServer
            // ignores it for non-Google accounts.
            registerUserOnServer(getProfileUser().getAccountType(), mAccessToken);
        }
    }

    private void registerUserOnServer(AccountType accountType, String accessToken) {
        // Progress is cleared as the first step of the response callback, whatever the outcome.
        setOperationInProgress(true, R.string.userProfileRegisterPageRegisterInProgressMsg);
        // The token header is built only for Google accounts; standard registrations send null in
        // its place.
        getService().registerUser(
            AppSettings.getBusinessId(),
            getProfileUser(),
            accountType == AccountType.Google
                ? SSOHelper.getAccessTokenHTTPHeader(accessToken)
                : null,
            new Action<ServiceResult<UserRegisterResult>>() {
                @Override
                public void run(ServiceResult<UserRegisterResult> serviceResult) {
                    setOperationInProgress(false);
                    // Only a Done status has its response examined; any other status goes to the
                    // shared not-done handler.
                    if (serviceResult.getStatus() == ServiceStatus.Done) {
                        // Success needs both creation Success and LogOnSuccessful; for example, a
                        // created account whose login failed is not Duplicate and so gets the
                        // general error message.
                        if (serviceResult.getResponse().getCreationResult().getCreationResult()
                            == UserCreationResultCode.Success &&
                            serviceResult.getResponse().getLoginInitialState().getLoginResult()
                                == LogOnResult.LogOnSuccessful) {
                            // The new ID and both tokens are copied into the profile before it
                            // becomes the session user, and the activity then finishes.
                            getProfileUser().setUserId(serviceResult.getResponse().getCreationResult().getCreatedId());
                            getProfileUser().setToken(serviceResult.getResponse().getLoginInitialState().getToken());
                            getProfileUser().setRenewalToken(
                                serviceResult.getResponse().getLoginInitialState().getRenewalToken());
                            SessionData.current().setUser(getProfileUser());
                            finish();
                        }
                        else if (serviceResult.getResponse().getCreationResult().getCreationResult()
                            == UserCreationResultCode.Duplicate) {
                            // A Duplicate result means the account already exists, and its own
                            // message is shown while the form stays open for changes.
                            showAlertDialog(R.string.userProfileRegisterPageAccountAlreadyExistsErrorMsg);
                        }
                        else {
                            showAlertDialog(R.string.userProfileRegisterPageGeneralErrorMsg);
                        }
                    }
                    else {
                        handleServiceResultNotDoneStatus(serviceResult, null, null);
                    }
                }
            }
        );
    }
}
