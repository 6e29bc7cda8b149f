/*
 * Tests choosing a store: the nearby list driven by a simulated GPS fix, the full list when
 * location is off or its prompt is dismissed, a store's details page with its dial intent, and
 * LocationManagerAssistant's request lifecycle on its own. The fields give each test the
 * application and a ShadowLocationManager, through which tests feed locations, turn the GPS
 * provider off and count open location requests. A store change made while signed in is checked
 * both in the session, where it empties the cart, and on the server's account summary, fetched
 * through the app's own service from IoCContainer.
 */
package dalvirel.qwikcart.phone.android.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;

import dalvirel.qwikcart.phone.android.AppTestBase;
import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.IoCContainer;
import dalvirel.qwikcart.phone.android.infrastructure.LocationManagerAssistant;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.model.AccountSummary;
import dalvirel.qwikcart.phone.android.model.Item;
import dalvirel.qwikcart.phone.android.model.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

public class StoresTest extends AppTestBase {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

	@Test
	public void nearbyStoresAndChangingTheStoreWhenSignedIn() {
		// The session starts at store S1 with one item, both built from JSON by Gson, so the store
		// switch has something to change and a cart to empty.
		SessionData.current().setStore(new Gson().fromJson("{storeId:'S1'}", Store.class));
		signIn(launch(SignInActivity.class), "shopper@qwikcart.test", "Shopper123");
		SessionData.current().getCart().addItem(new Gson().fromJson("{itemId:'1001',name:'Whole Milk',price:3.49}", Item.class));
		StoresListActivity stores = launch(StoresListActivity.class);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(41.89);
		here.setLongitude(-87.79);
		location.simulateLocation(here);
		// From this fix the expected list puts S3's store ahead of Downtown; the check waits
		// because the list loads after the fix arrives.
		await(() -> screen(stores).contains("Stores near you\nQwikCart Oak Park\n1000 Lake St\nOak Park, IL 60301\nDetails\nQwikCart Downtown\n"));
		tap(stores, "QwikCart Oak Park");
		click(stores, R.id.storesListPageChangeStoreButton);
		// Changing the store asks for confirmation first, and nothing changes until the positive
		// button is pressed.
		assertEquals(stores.getString(R.string.storesListPageStoreUpdateConfirmationMessage), message(alert()));
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(stores::isFinishing);
		assertEquals("S3", SessionData.current().getStore().getStoreId());
		// The store change empties the cart.
		assertEquals(0, SessionData.current().getCart().getTotalNumberOfItemsInCart());
		AtomicReference<ServiceResult<AccountSummary>> summary = new AtomicReference<>();
		// Fetching the account summary for u2 through the raw service confirms the server stored
		// the new default store, not just the session.
		IoCContainer.getUserProfileService(app).getAccountSummary(AppSettings.getBusinessId(), "u2", summary::set);
		await(() -> summary.get() != null);
		assertEquals("S3", summary.get().getResponse().getDefaultStore().getStoreId());
	}

	@Test
	public void locationLookupEndsWithThePage() {
		ActivityController<StoresListActivity> page = Robolectric.buildActivity(StoresListActivity.class).setup();
		// Right after setup the latest dialog is the one shown while the page looks up the
		// location.
		Dialog finding = ShadowDialog.getLatestDialog();
		assertTrue(finding.isShowing());
		// Tearing the page down must dismiss that dialog and remove every GPS request, so no
		// callback can arrive after the page is gone.
		page.pause().stop().destroy();
		assertFalse(finding.isShowing());
		assertTrue(location.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
	}

	@Test
	public void locationRequestsReplaceAndEndCleanly() {
		LocationManagerAssistant assistant = new LocationManagerAssistant();
		List<Location> heard = new ArrayList<>();
		// A handler that stops listening once it is told.
		assistant.addNotificationsHandler(new Action<Location>() {
			@Override
			public void run(Location found) {
				heard.add(found);
				// Removing itself inside run checks that a handler may unregister while it is
				// being notified.
				assistant.removeNotificationsHandler(this);
			}
		});
		assistant.getFirstLocationFound(app, null, 1000, 1000);
		// A second request before the first one timed out takes its place.
		assistant.getFirstLocationFound(app, null, 60000, 1000);
		// Two calls leave one GPS request, so the second replaced the first rather than adding to
		// it.
		assertEquals(1, location.getLocationRequests(LocationManager.GPS_PROVIDER).size());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// Two seconds is past the first call's 1000, yet the request remains and nothing was
		// heard, so the first request's timeout went with it.
		assertEquals(1, location.getLocationRequests(LocationManager.GPS_PROVIDER).size());
		assertTrue(heard.isEmpty());
		Location here = new Location(LocationManager.GPS_PROVIDER);
		location.simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idle();
		// The handler received this location exactly once before removing itself.
		assertEquals(Arrays.asList(here), heard);

		assistant.getFirstLocationFound(app, null, 60000, 1000);
		assertTrue(assistant.isLocationProcessRunning());
		assistant.cancel(app);
		// cancel stops a lookup that is running.
		assertFalse(assistant.isLocationProcessRunning());
	}

	@Test
	public void locationPromptDismissedListsAllStores() {
		// With GPS off the page prompts about location; cancelling that prompt must still lead to
		// the full store list.
		location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		StoresListActivity stores = launch(StoresListActivity.class);
		alert().cancel();
		await(() -> screen(stores).contains("Choose your store\nQwikCart Downtown\n"));
	}

	@Test
	public void allStoresWhenLocationIsOffAndAStoresDetails() {
		location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// The device is made to report telephony, which the dial check below runs on.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		StoresListActivity stores = launch(StoresListActivity.class);
		assertEquals(stores.getString(R.string.storesListPageLocationServicesNotEnabledMessage), message(alert()));
		// The negative button declines turning location on, so the page falls back to listing
		// every store.
		alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		await(() -> screen(stores).contains("Choose your store\nQwikCart Downtown\n100 N State St\nChicago, IL 60602\nDetails\nQwikCart Evanston\n"));
		// The first Details text on screen belongs to the first listed store, Downtown.
		tap(stores, stores.getString(R.string.storesListPageStoreDetailsButton));
		StoreDetailsActivity details = follow(stores, StoreDetailsActivity.class);
		await(() -> details.findViewById(R.id.storeDetailsPageBody).getVisibility() == View.VISIBLE);
		assertTrue(screen(details).contains("QwikCart Downtown\n100 N State St\nChicago, IL 60602\n312-555-0100\nMonday - Friday\n07:00 AM - 10:00 PM\n"
				+ "Saturday\nOpen 24 hours\nSunday\n08:00 AM - 08:00 PM\nBakery\nPharmacy\n"));
		View map = details.getSupportFragmentManager().findFragmentById(R.id.storeDetailsPageMapFragment).getView();
		// The map's height is set from the display width.
		assertEquals(details.getWindowManager().getDefaultDisplay().getWidth(), map.getLayoutParams().height);
		tap(details, "312-555-0100");
		Intent dial = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial URI keeps only the digits of the shown number.
		assertEquals("tel:3125550100", dial.getDataString());

		// No page searches by postal code; the app's service call for it still works.
		AtomicReference<ServiceResult<List<Store>>> found = new AtomicReference<>();
		// The search by postal code 60201 must return S2 alone.
		IoCContainer.getStoresService(app).searchStores(AppSettings.getBusinessId(), "60201", 20, 0, found::set);
		await(() -> found.get() != null);
		assertEquals("S2", found.get().getResponse().get(0).getStoreId());
		assertEquals(1, found.get().getResponse().size());
	}
}
