/*
 * Runs the GCM round trip. Starting the app queues a service start, runPushService stands in for
 * the host and runs it, and the test waits until GCMRegistrar reports the device registered on the
 * server. The debug page must then show the token the backend stored under this device's id. A
 * RECEIVE broadcast, followed by a second service run, must post a notification whose saved intent
 * opens the home page with the message.
 */
package dalvirel.qwikcart.phone.android.infrastructure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;

import com.google.android.gcm.GCMRegistrar;

import dalvirel.qwikcart.phone.android.AppTestBase;
import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.applejack.GCMIntentService;
import dalvirel.qwikcart.phone.android.presentation.DeviceDebugInfoActivity;
import dalvirel.qwikcart.phone.android.presentation.HomePageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTestBase {

	@Test
	public void registersWithTheBackendAndShowsAPushedMessage() {
		Application app = RuntimeEnvironment.getApplication();
		HomePageActivity home = startApp();
		// The start asks the GCM stand-in for an id, which it hands to the app's service.
		runPushService(app);
		await(() -> GCMRegistrar.isRegisteredOnServer(app));
		shadowOf(home).clickMenuItem(R.id.mainMenuDialogDeviceInfo);
		DeviceDebugInfoActivity info = follow(home, DeviceDebugInfoActivity.class);
		assertEquals("Registered", text(info, R.id.deviceDebugInfoPageGCMServerStatus));
		assertEquals(BackendServer.pushTokens().get(DeviceProperties.getDeviceUniqueId(app)), text(info, R.id.deviceDebugInfoPageGCMID));

		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("message", "Fresh bread at 5 pm"));
		// Idling lets the broadcast reach its receiver, and the service start that follows is then
		// taken from the queue below.
		shadowOf(Looper.getMainLooper()).idle();
		runPushService(app);
		Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("Fresh bread at 5 pm", shadowOf(notification).getContentText());
		// Tapping it opens the home page, which shows the message.
		Robolectric.buildActivity(HomePageActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();
		assertEquals("Fresh bread at 5 pm", message(alert()));
	}

	/** Robolectric starts no service: runs the one the app was asked to start, as Android would. */
	private static void runPushService(Application app) {
		// Takes the oldest queued start, so calls must follow the order in which the app asked for
		// services.
		Intent intent = shadowOf(app).getNextStartedService();
		Robolectric.buildService(GCMIntentService.class, intent).create().get().onHandleIntent(intent);
	}
}
