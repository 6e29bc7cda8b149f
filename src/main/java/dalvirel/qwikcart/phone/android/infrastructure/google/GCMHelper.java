package dalvirel.qwikcart.phone.android.infrastructure.google;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.DeviceProperties;
import dalvirel.qwikcart.phone.android.infrastructure.IoCContainer;
import dalvirel.qwikcart.phone.android.infrastructure.Logger;
import dalvirel.qwikcart.phone.android.infrastructure.QwikCartApp;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceStatus;
import dalvirel.qwikcart.phone.android.presentation.HomePageActivity;

import com.google.android.gcm.GCMRegistrar;

/**
 * <p>
 * A helper class using the Google Services Framework to aid
 * on the GCM implementation for Push Notifications.
 * </p>
 */
public final class GCMHelper {

	private static final String TAG = "GCM HELPER";

	// It is set to 15 days
	private static final long SERVER_LIFESPAN_ON_SUCCESS = 15 * 24 * 3600 * 1000;

	// It is set to 30 seconds
	private static final long SERVER_LIFESPAN_ON_FAILURE = 30 * 1000;
	
	// A parameter to be used on the GCM Intent in case we want to show a notification message
	public static final String PARAM_GCM_MESSAGE = "GcmMessage";

	private GCMHelper() {
		// not used
	}

	/**
	 * Shows a notification bar message based on the intent which originated on GCM.
	 * @param context The context on wherever the intent was originated.
	 * @param notificationMessage The message to be displayed along side the application name
	 */
	public static void showNotificationBarMessage(final Context context, final String notificationMessage){
		
		// Prepare intent which is triggered if the notification is selected
		Intent intent = new Intent(context, HomePageActivity.class);
		// HomePageActivity reads the message from this extra; with CLEAR_TOP and SINGLE_TOP an
		// existing top instance gets the intent through onNewIntent instead of being recreated.
		intent.putExtra(PARAM_GCM_MESSAGE, notificationMessage);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, so tapping opens the latest message.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// Build notification
		Notification noti = new NotificationCompat.Builder(context)
		        .setContentTitle(context.getResources().getString(R.string.applicationName))
		        .setContentText(notificationMessage)
		        .setSmallIcon(R.drawable.ic_launcher)
		        .setContentIntent(pIntent)
		        .setAutoCancel(true)
		        .getNotification();

		// vibrate when the notification arrives
		noti.defaults = Notification.DEFAULT_VIBRATE;

		NotificationManager notificationManager = 
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Tag and id stay the same for a business, so a new notification replaces the previous one
		// instead of stacking.
		notificationManager.notify(AppSettings.getBusinessId(), 0, noti);

	}

	/**
	 * Stores the Registration ID server side.<br>
	 * <ul>
	 * <li>If it's registered with success then it sets the preference lifespan to {@link #SERVER_LIFESPAN_ON_SUCCESS}.</li>
	 * <li>If it's registered with failure then it sets the preference lifespan to {@link #SERVER_LIFESPAN_ON_FAILURE}.</li>
	 * </ul>
	 * @param context The context of the application component on where this is called
	 * @param regId The registration Id we want to store
	 * @param callback An optional callback to be executed after setting the regId server side.
	 */
	public static void storeRegistrationIdOnServer(final Context context, final String regId, final Action<?> callback){
		
		// Store GCM Id on server
		IoCContainer.getDevicesService(context).setPushNotificationToken(
				DeviceProperties.getDeviceUniqueId(context), 
				regId, 
				AppSettings.getBusinessId(),
				new Action<ServiceResult<String>>() {			
			@Override
			public void run(final ServiceResult<String> arg) {
				// If GCM Id is successfully sent to server
				// Set its Shared Preference flag to true.
				if(arg.getStatus() == ServiceStatus.Done){
					// 15 days is 15*24*3600*1000 = 1,296,000,000 ms, which fits in an int before
					// widening to long. GCMRegistrar treats the registered flag as expired after
					// this lifespan.
					GCMRegistrar.setRegisterOnServerLifespan(QwikCartApp.getContext(), SERVER_LIFESPAN_ON_SUCCESS);
					GCMRegistrar.setRegisteredOnServer(context, true);
					Logger.info(TAG, "GCM token ID successfully stored on server");
				}

				// If there was a problem then set flag to false.
				else{
					// The 30 second lifespan makes the failed flag expire quickly, so a new
					// attempt to store the id on the server can happen soon.
					GCMRegistrar.setRegisterOnServerLifespan(QwikCartApp.getContext(), SERVER_LIFESPAN_ON_FAILURE);
					GCMRegistrar.setRegisteredOnServer(context, false);
					String errorMessage = "GCM ID could not be stored on the server:" + 
							(arg.getError() != null ? arg.getError().getMessage() : "unknown");
					Logger.warn(TAG, (errorMessage));

					// The error toast appears only in debug mode; otherwise the failure is only
					// logged.
					if (AppSettings.isDebugModeEnabled()) {
						Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
					}
				}
				
				// If there is a callback to be executed run it
				if (callback != null){
					// Runs after both success and failure and always receives null, so the
					// callback cannot tell which happened.
					callback.run(null);
				}
			}
		});
	}

}
