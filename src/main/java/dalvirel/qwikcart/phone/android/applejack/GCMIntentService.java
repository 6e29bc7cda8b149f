/*
 * Receives Google Cloud Messaging callbacks from the library's base intent service and turns them
 * into log entries, a server registration call and notification-bar messages. The sender ID is
 * read from AppSettings when the service is constructed. A new registration ID is handed to
 * GCMHelper to be stored on the server. An incoming message is read from the intent's "message"
 * extra, shown as a toast in debug mode, then posted to the notification bar. Unregistration,
 * deleted messages and errors are only logged.
 */
package dalvirel.qwikcart.phone.android.applejack;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.Logger;
import dalvirel.qwikcart.phone.android.infrastructure.google.GCMHelper;

import com.google.android.gcm.GCMBaseIntentService;

public final class GCMIntentService extends GCMBaseIntentService {

    // region Constants and Fields
    private static final String TAG = "GCMIntentService";
    // endregion

    public GCMIntentService() {
        // The sender ID comes from resources through QwikCartApp's context, so that context must
        // be available when the system creates this service.
        super(AppSettings.getGCMSenderID());
    }

    // region Overriden methods
    @Override
    protected void onRegistered(Context context, String regId) {
        Logger.info(TAG, "GCM device registered event received: regId = " + regId);
        GCMHelper.storeRegistrationIdOnServer(context, regId, null);
    }

    @Override
    protected void onUnregistered(Context context, String regId) {
        Logger.warn(TAG, "GCM device unregistered event received: regId = " + regId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        // Bundle.getString gives null when no "message" extra is present, and that null is still
        // logged and passed on to the notification.
        String msg = intent.getExtras().getString("message");
        Logger.info(TAG, "Message received: " + msg);

        if (AppSettings.isDebugModeEnabled()) {
            Toast.makeText(context, "GCM message received: " + msg, Toast.LENGTH_SHORT).show();
        }

        GCMHelper.showNotificationBarMessage(context, msg);
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Logger.warn(TAG, "GCM messages deleted: " + total);
    }

    @Override
    public void onError(Context context, String errorId) {
        String logMessage = "GCM permanent error received: " + errorId;
        if (AppSettings.isDebugModeEnabled()) {
        }
        Logger.error(TAG, logMessage);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Logger.warn(TAG, "GCM recoverable error received: " + errorId);
        // Whether the library retries is left to the base class; this override only adds the
        // warning log.
        return super.onRecoverableError(context, errorId);
    }
    // endregion
}
