/*
 * Checks the shared page furniture and the navigation around home. The header, footer and search
 * controls can be built in code. Home buttons and the options menu open their pages, with the
 * entries a guest may not use disabled. A push notification opens home with its message, the
 * header badge follows the cart, and the footer changes once the user signs in. The options menu
 * is driven through the same panel callbacks Android uses, so each page's own create and prepare
 * code runs.
 */
package dalvirel.qwikcart.phone.android.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;

import dalvirel.qwikcart.phone.android.AppTestBase;
import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.applejack.GCMIntentService;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.infrastructure.StringPair;
import dalvirel.qwikcart.phone.android.infrastructure.controls.FooterControl;
import dalvirel.qwikcart.phone.android.infrastructure.controls.HeaderControl;
import dalvirel.qwikcart.phone.android.infrastructure.controls.SearchControl;
import dalvirel.qwikcart.phone.android.model.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

public class HomeMenuTest extends AppTestBase {

	private static void chooseStore() {
		// The store gets an id and a name, enough for home to load without sending the user to the
		// store picker.
		SessionData.current().setStore(new Gson().fromJson("{storeId:'S1',name:'QwikCart Downtown'}", Store.class));
	}

	/** Opens the options menu as Android does on the menu key. */
	private static Menu openMenu(Activity page) {
		Menu menu = new RoboMenu(page);
		// onCreatePanelMenu must return true, as Android needs before it shows a menu;
		// onPreparePanel then runs the page's prepare step so session-dependent states are set
		// before the test reads them.
		assertTrue(page.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
		page.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	private static void choose(Activity page, Menu menu, int id) {
		MenuItem item = menu.findItem(id);
		// Only visible, enabled items are selected, so a test cannot reach a page through an entry
		// the user could not use.
		assertTrue(item.isVisible() && item.isEnabled());
		page.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
	}

	@Test
	public void headerFooterAndSearchBuiltInCode() {
		chooseStore();
		HomePageActivity home = launch(HomePageActivity.class);
		// Each control built with only the activity still holds its child views, so layout lookups
		// work without a page layout.
		assertNotNull(new HeaderControl(home).findViewById(R.id.headerControlCheckoutButton));
		assertEquals(View.VISIBLE, new FooterControl(home).findViewById(R.id.footerControlSignInButton).getVisibility());
		SearchControl search = new SearchControl(home);
		search.setDefaultSearchTerm("milk");
		assertEquals("milk", ((TextView) search.findViewById(R.id.searchText)).getText().toString());
	}

	@Test
	public void homeButtonsAndTheMenuOpenTheirPages() {
		chooseStore();
		HomePageActivity home = launch(HomePageActivity.class);
		// A guest is offered neither the signed-in pages nor the manager's.
		assertFalse(screen(home).matches("(?s).*(My orders|My account|Scan tickets).*"));
		tap(home, "Go shop");
		CategoriesActivity categories = follow(home, CategoriesActivity.class);
		tap(home, "Stores and events");
		follow(home, StoresListActivity.class);

		Menu menu = openMenu(categories);
		// For a guest, account and orders are present but disabled, while device info stays
		// visible.
		assertFalse(menu.findItem(R.id.mainMenuDialogMyAccount).isEnabled());
		assertFalse(menu.findItem(R.id.mainMenuDialogMyOrders).isEnabled());
		assertTrue(menu.findItem(R.id.mainMenuDialogDeviceInfo).isVisible());
		choose(categories, menu, R.id.mainMenuDialogSpecials);
		ItemsActivity specials = follow(categories, ItemsActivity.class);
		await(() -> screen(specials).contains("All specials\nGreek Yogurt\nPlain Greek yogurt\n32 oz\n$4.99\n$5.99\nSpecials\nButter Croissants\n"));
		// Back from specials starts home with CLEAR_TOP, so the pages in between are dropped
		// instead of returning to categories.
		specials.onBackPressed();
		Intent back = shadowOf(specials).getNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void aPushMessageOpensHomeWithTheMessage() {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Fresh bread at 5 pm");
		Robolectric.buildService(GCMIntentService.class, push).create().get().onHandleIntent(push);
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's PendingIntent holds the intent a tap would send; launching home with
		// it replays that tap.
		Intent tapped = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, tapped).setup().get();
		assertEquals("Fresh bread at 5 pm", message(alert()));
		// No store is chosen yet, so OK leads to the store picker.
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		follow(home, StoresListActivity.class);
	}

	@Test
	public void headerBadgeFollowsTheCartAndFooterFollowsTheUser() {
		chooseStore();
		HomePageActivity home = launch(HomePageActivity.class);
		assertEquals("0", text(home, R.id.headerControlCheckoutButton));
		ItemDetailsActivity details = launch(ItemDetailsActivity.class, new StringPair("ItemId", "1001"));
		await(() -> screen(details).contains("Whole Milk"));
		click(details, R.id.itemQuantityManagementBarControlIncrementItemButton);
		// Back finishes the details page; the home page, still alive, shows the new count in its
		// badge without being relaunched.
		tap(details, "Back");
		assertTrue(details.isFinishing());
		assertEquals("1", text(home, R.id.headerControlCheckoutButton));
		click(home, R.id.headerControlCheckoutButton);
		follow(home, CartContentsActivity.class);

		// Tapping the welcome text opens the footer, which reveals the sign-in entry tapped next.
		tap(home, "Welcome! Tap here to sign in.");
		tap(home, "Sign in");
		signIn(follow(home, SignInActivity.class), "shopper@qwikcart.test", "Shopper123");
		// Back on top, the home page's window regains focus.
		home.getWindow().getDecorView().dispatchWindowFocusChanged(true);
		assertEquals("Welcome, Sam", text(home, R.id.footerControlExpandCollapseButton));
		tap(home, "My orders");
		follow(home, MyOrdersActivity.class);
	}
}
