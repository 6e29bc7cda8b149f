/*
 * Drives the app through two cold starts under Robolectric, always launching whatever activity the
 * package manager lists as the launcher entry. The first test covers a fresh install: the splash
 * page starts push registration, and the id must reach the backend. The store picker then refuses
 * to go on without a selection, and once a store is chosen the next start goes straight to home
 * without registering again. The second test covers a signed-in user whose token has expired and
 * whose earlier run crashed. The next start must still reach home with the account summary loaded,
 * upload the crash report and leave no stored errors behind.
 */
package dalvirel.qwikcart.phone.android.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import backend.BackendServer;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;

import dalvirel.qwikcart.phone.android.AppTestBase;
import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.applejack.GCMIntentService;
import dalvirel.qwikcart.phone.android.infrastructure.ErrorReporting;
import dalvirel.qwikcart.phone.android.infrastructure.IoCContainer;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.model.OAuthToken;
import dalvirel.qwikcart.phone.android.model.Store;
import dalvirel.qwikcart.phone.android.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTestBase {

	/**
	 * The Robolectric application for the running test; the launcher lookup and started-service
	 * checks all go through it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts the app from its launcher entry, as the home screen does. */
	private Activity start() throws Exception {
		// Resolving the launch intent ties the test to the manifest's launcher declaration rather
		// than to a fixed class, so moving the entry page needs no test change.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() takes the activity through create, start and resume, so the launcher page has
		// run its start-up logic before the test inspects it.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	@Test
	public void firstStartChoosesAStoreAndTheNextStartGoesHome() throws Exception {
		giveLastKnownLocation(42.05, -87.68);

		Activity splash = start();
		// The splash page never finishes itself, so Back from Home must not return to it.
		assertTrue((app.getPackageManager().getActivityInfo(splash.getComponentName(), 0).flags & ActivityInfo.FLAG_NO_HISTORY) != 0);
		// Robolectric records started services without running them, so the registration intent is
		// taken off the queue and handled by hand.
		await(() -> shadowOf(app).peekNextStartedService() != null);
		Intent registration = shadowOf(app).getNextStartedService();
		Robolectric.buildService(GCMIntentService.class, registration).create().get().onHandleIntent(registration);
		// Waiting for the backend to hold the device's registration id proves the id reached the
		// server, not only the local registrar.
		await(() -> BackendServer.pushTokens().containsValue(GCMRegistrar.getRegistrationId(app)));

		StoresListActivity stores = follow(splash, StoresListActivity.class);
		await(() -> screen(stores).contains("QwikCart Evanston\n1500 Sherman Ave\nEvanston, IL 60201\n"));
		assertEquals(View.INVISIBLE, stores.findViewById(R.id.headerControlCheckoutButton).getVisibility());
		// Pressing change store before tapping any row must raise the no-selection alert and keep
		// the picker open.
		click(stores, R.id.storesListPageChangeStoreButton);
		assertEquals(stores.getString(R.string.storesListPageNoStoresSelectedErrorMessage), message(alert()));
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		tap(stores, "QwikCart Evanston");
		click(stores, R.id.storesListPageChangeStoreButton);
		follow(stores, HomePageActivity.class);

		restart();
		// The second start finds the stored store and goes straight to home; no service is queued
		// because the device already holds a registration id.
		follow(start(), HomePageActivity.class);
		assertNull(shadowOf(app).peekNextStartedService());
	}

	@Test
	public void signedInStartRenewsTheTokenUploadsCrashesAndRefreshesTheSummary() throws Exception {
		// A store was chosen on an earlier start.
		SessionData.current().setStore(new Gson().fromJson("{storeId:'S1'}", Store.class));
		signIn(launch(SignInActivity.class), "shopper@qwikcart.test", "Shopper123");
		// An hour later the stored access token has expired; then the app crashes on a worker thread.
		User user = SessionData.current().getUser();
		// Only the expiry is rewritten, through the app's own serializer, keeping the token
		// string; /Date(0)/ puts the expiry at the epoch, so the stored token reads as expired.
		user.setToken(IoCContainer.getSerializer().read("{\"Token\":\"" + user.getToken().getToken() + "\",\"Expiry\":\"/Date(0)/\"}", OAuthToken.class));
		SessionData.current().setUser(user);
		BackendServer.expireUserTokens();
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		crash.start();
		crash.join();

		restart();
		HomePageActivity home = follow(start(), HomePageActivity.class);
		assertEquals("Welcome, Sam", text(home, R.id.footerControlExpandCollapseButton));
		assertEquals("Sam", SessionData.current().getAccountSummary().getUserFirstName());
		// The report reaching the server while the local error list is empty shows the upload also
		// clears what was kept on the device.
		assertTrue(BackendServer.crashReports().toString().contains("boom"));
		assertTrue(ErrorReporting.getErrors(app).isEmpty());
	}
}
