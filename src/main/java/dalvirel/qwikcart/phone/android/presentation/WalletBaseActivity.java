package dalvirel.qwikcart.phone.android.presentation;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.widget.Toast;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.Logger;
import dalvirel.qwikcart.phone.android.infrastructure.google.WalletUtil;
import dalvirel.qwikcart.phone.android.services.contract.IOrdersService;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.wallet.WalletClient;

/**
 * Represents a base view for checkout flow that interacts with a Google Wallet.
 */
public abstract class WalletBaseActivity<T>
    extends ServiceBasedActivity<IOrdersService>
    implements
    WalletClient.OnPreAuthorizationDeterminedListener,
    GooglePlayServicesClient.ConnectionCallbacks,
    GooglePlayServicesClient.OnConnectionFailedListener {

    /**
     * Google wallet resolve error request code to be used when retrying authentication.
     */
    protected static final int REQUEST_CODE_RESOLVE_ERR = 1000;
    protected static final String TAG_WALLET = "GOOGLE_WALLET";

    protected WalletClient mWalletClient;
    protected boolean mUseGoogleWallet = false;

    /**
     * Initializes a new instance of the {@link WalletBaseActivity} class.
     *
     * @param service An online service of a view model.
     */
    public WalletBaseActivity(IOrdersService service) {
        super(service);
    }

    /**
     * Starts the wallet client and setup the required listeners.
     */
    protected void startWalletClient() {
        // Progress is cleared on disconnect, on connection failure, on failed pre-authorization or
        // on a cancelled or failed resolution.
        setOperationInProgress(true, R.string.baseActivityDefaultInProgressMessage);

        Logger.debug(TAG_WALLET, "Connecting wallet client to environment " +
            AppSettings.getGoogleInstantBuyEnvironment());
        // Requires a session user, whose email selects the wallet account.
        mWalletClient = new WalletClient(
            this,
            WalletUtil.getWalletEnvironment(),
            getSessionData().getUser().getEmail(),
            this,
            this);
        mWalletClient.connect();
    }

    /**
     * A callback invoked when the Activity returns from an action such as making a payment.
     *
     * @param requestCode The request code, which was specified when the sub-activity was started.
     * @param resultCode  Code indicating the result of the action taken. {@link android.app.Activity#RESULT_OK}
     *                    means the sub-activity was successful.
     * @param data        Additional data a service provider may include in their response.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_RESOLVE_ERR:
                switch (resultCode) {
                    case RESULT_OK:
                        Logger.debug(TAG_WALLET, "Wallet loaded");
                        onRequestedWalletObjectReady(data);
                        break;
                    case RESULT_CANCELED:
                        Logger.debug(TAG_WALLET, "Wallet authorization dialog canceled");
                        setOperationInProgress(false);
                        break;
                    default:
                        // Any result code other than OK or canceled counts as an error. The code
                        // is logged as -1 when the extra is absent.
                        int errorCode = data.getIntExtra(
                            "com.google.android.gms.wallet.EXTRA_ERROR_CODE", -1);
                        Logger.debug(TAG_WALLET, "Could not authorize wallet: " + errorCode);
                        setOperationInProgress(false);
                        Toast.makeText(this, "Could not authorize wallet", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Executed authorization if needed.
     *
     * @param result Connection result.
     */
    protected void handleWalletAuthorization(ConnectionResult result) {
        Logger.debug(TAG_WALLET, "Wallet authorization required");
        try {
            // The resolution outcome returns through onActivityResult under
            // REQUEST_CODE_RESOLVE_ERR.
            result.startResolutionForResult(this, REQUEST_CODE_RESOLVE_ERR);
        }
        catch (IntentSender.SendIntentException e) {
            // If the resolution intent cannot be sent, the client reconnects and repeats the
            // pre-authorization check.
            mWalletClient.connect();
        }
    }

    /**
     * Checks for pre-authorization once the wallet client is connected.
     *
     * @param bundle Connection information.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Logger.debug(TAG_WALLET, "Wallet client connected");
        // This activity receives the result in onPreAuthorizationDetermined.
        mWalletClient.checkForPreAuthorization(this);
    }

    /**
     * Handles stopping of wallet client.
     */
    @Override
    public void onDisconnected() {
        setOperationInProgress(false);
        Logger.debug(TAG_WALLET, "Wallet client disconnected");
    }

    /**
     * Stops wallet client when failure occurs.
     *
     * @param connectionResult Result of a failed wallet client connection.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        setOperationInProgress(false);
        Logger.debug(TAG_WALLET, "Wallet client connection failure");
    }

    /**
     * Handles whether current user can authorize usage of Wallet.
     *
     * @param result             A {@link com.google.android.gms.common.ConnectionResult} object as a
     *                           standard response to the connect method. If the application is not
     *                           authenticated and the user can authorize payment in a dialog, it will
     *                           have a resolution for success.
     * @param allowUserToProceed True is the user is authenticated.
     */
    @Override
    public void onPreAuthorizationDetermined(ConnectionResult result, boolean allowUserToProceed) {
        Logger.debug(TAG_WALLET, "Pre-authorization check");
        // A result that only has a resolution is treated like success, and allowUserToProceed is
        // not read. Either way the wallet object is requested.
        if (result.isSuccess() || result.hasResolution()) {
            Logger.debug(TAG_WALLET, "Application is already authorized to use payment info");
            requestWalletObject();
        }
        else {
            setOperationInProgress(false);
            Logger.debug(TAG_WALLET, "Pre-authorization failed - no resolution available");
        }
    }

    /**
     * Requests a wallet object.
     */
    protected abstract void requestWalletObject();

    /**
     * Handles arrival of a requested wallet object.
     *
     * @param data Async result data.
     */
    protected abstract void onRequestedWalletObjectReady(Intent data);
}
