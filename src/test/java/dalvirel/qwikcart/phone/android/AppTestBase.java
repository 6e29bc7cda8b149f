/*
 * Gives Robolectric tests of the app a shared harness. Before each test the in-process backend is
 * started and reset. After each test, endProcess restores the host's uncaught-exception handler,
 * empties the default request headers and resets the app's static fields by reflection, so every
 * test sees a fresh process. The helpers drive the UI as a user would: launch and follow build
 * activities from intents, await spins the main looper until a condition holds, and the click,
 * type, tap and alert helpers act on views and dialogs. The cart and checkout helpers chain these
 * into whole flows such as signing in and checking out.
 */
package dalvirel.qwikcart.phone.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.DeviceProperties;
import dalvirel.qwikcart.phone.android.infrastructure.IoCContainer;
import dalvirel.qwikcart.phone.android.infrastructure.QwikCartApp;

import com.google.gson.Gson;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.model.Device;
import dalvirel.qwikcart.phone.android.model.PaymentMethod;
import dalvirel.qwikcart.phone.android.model.ScheduleSlotsInfo;
import dalvirel.qwikcart.phone.android.presentation.CartContentsActivity;
import dalvirel.qwikcart.phone.android.presentation.CheckoutHubActivity;
import dalvirel.qwikcart.phone.android.presentation.ItemDetailsActivity;
import dalvirel.qwikcart.phone.android.presentation.SignInActivity;
import dalvirel.qwikcart.phone.android.infrastructure.Navigation;
import dalvirel.qwikcart.phone.android.infrastructure.QwikCartUncaughtExceptionHandler;
import dalvirel.qwikcart.phone.android.infrastructure.StringPair;
import dalvirel.qwikcart.phone.android.model.Store;
import dalvirel.qwikcart.phone.android.presentation.HomePageActivity;
import dalvirel.qwikcart.phone.android.presentation.PaymentMethodsListBaseActivity;
import dalvirel.qwikcart.phone.android.presentation.SplashScreenActivity;
import dalvirel.qwikcart.phone.android.services.BaseService;

/**
 * Runs the app under Robolectric against the backend replacement. Robolectric keeps one class
 * loader for all tests, so the process-wide state the app keeps in statics (a real process starts
 * with it empty) is cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Computed once when the class loads; endProcess puts it back, so an app handler installed in
	 * one test does not wrap the next test's handler.
	 */
	private static final Thread.UncaughtExceptionHandler HOST_HANDLER = hostHandler();

	/** The handler before the app's own: the first test's app may register its handler before this class loads. */
	private static Thread.UncaughtExceptionHandler hostHandler() {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// A handler that is not the app's is taken to be the host's own and is kept as it is.
		if (!(handler instanceof QwikCartUncaughtExceptionHandler)) {
			return handler;
		}
		try {
			// Reads the handler the app's handler replaced from its private field. If that field
			// is renamed, the lookup fails during class initialisation and every test in the class
			// fails.
			Field previous = QwikCartUncaughtExceptionHandler.class.getDeclaredField("defaultExceptionHandler");
			previous.setAccessible(true);
			return (Thread.UncaughtExceptionHandler) previous.get(handler);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Before
	public void startBackend() {
		// start runs before every test. reset follows it so each test begins with the backend as
		// reset leaves it, not with what an earlier test changed.
		BackendServer.start();
		BackendServer.reset();
	}

	@After
	public void endProcess() throws Exception {
		// Restored first, so even if a later clear fails, the next test does not inherit the app's
		// handler.
		Thread.setDefaultUncaughtExceptionHandler(HOST_HANDLER);
		// The headers live in a static map that would otherwise carry into the next test's
		// requests.
		BaseService.getDefaultHeaders().clear();
		// Each name must match a static field exactly. A rename in the app makes teardown fail
		// with NoSuchFieldException rather than silently leaking state.
		clear("infrastructure.QwikCartUncaughtExceptionHandler", "instance");
		clear("infrastructure.SessionData", "current");
		clear("infrastructure.ErrorReporting", "errors");
		clear("infrastructure.IoCContainer", "mBarcodeScanManager");
		// These fragments keep their state in static fields, so it would outlive the activity and
		// the test without this reset.
		clear("presentation.CheckoutScheduleDeliveryAddressFragment", "mDeliveryAddress");
		clear("presentation.CheckoutScheduleDeliveryAddressFragment", "mDeliveryInfo");
		clear("presentation.CheckoutScheduleDeliverySlotFragment", "mSlotsPostalCode");
		clear("presentation.CheckoutScheduleDeliverySlotFragment", "mSlotsStoreId");
		clear("presentation.CheckoutSchedulePickupFragment", "mSlotsStoreId");
		set("presentation.CheckoutScheduleDeliverySlotFragment", "mScheduleSlotsInfo", new ScheduleSlotsInfo());
		set("presentation.CheckoutSchedulePickupFragment", "mScheduleSlotsInfo", new ScheduleSlotsInfo());
		set("presentation.PaymentMethodsListBaseActivity", "mPaymentMethods", new ArrayList<PaymentMethod>());
		clear("presentation.TicketViewActivity", "tickets");
		// Destroying the library's loader lets the next app start initialise it again; the
		// isInited check avoids destroying a loader that was never initialised.
		if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
		}
		// The app's own wrapper is cleared after the library loader it sits on is destroyed.
		clear("infrastructure.ImageLoader", "instance");
	}

	/** A new process: the statics start empty and QwikCartApp.onCreate runs again; stored data stays. */
	protected void restart() throws Exception {
		// Backend data and anything the app stored survive the restart; only statics and the
		// application's onCreate are redone.
		endProcess();
		RuntimeEnvironment.getApplication().onCreate();
	}

	private static void clear(String className, String fieldName) throws Exception {
		set(className, fieldName, null);
	}

	private static void set(String className, String fieldName, Object value) throws Exception {
		// className is relative to the app package: "infrastructure.SessionData" becomes the full
		// name under dalvirel.qwikcart.phone.android. setAccessible allows private fields, and
		// passing null as the target works only for static fields.
		Field field = Class.forName("dalvirel.qwikcart.phone.android." + className).getDeclaredField(fieldName);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper until the condition holds, while the app's requests go on in the background. */
	protected static void await(BooleanSupplier condition) {
		// Each round idles the main looper so posted callbacks run, then checks the condition,
		// then sleeps 10 ms so background requests can progress. The deadline is 15 seconds of
		// wall-clock time.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Reached only when the condition never held within the deadline.
		fail("timed out");
	}

	protected static <T extends Activity> T launch(Class<T> page, StringPair... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
		// The page gets its extras through the app's own Navigation code, as a real navigation
		// would. setup drives the activity through create, start and resume until it is visible.
		return Robolectric.buildActivity(page, Navigation.prepareNavigationEvent(intent, Integer.MIN_VALUE, extras)).setup().get();
	}

	/** Opens the page the activity started last, as Android would. */
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// The page may be started only after a background reply, so follow waits for it. peek
		// leaves the intent in place, while get consumes it, so the next follow sees the next
		// started page.
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		// A different page fails the test and names the class that was actually opened.
		if (!expected.getName().equals(intent.getComponent().getClassName())) {
			fail("opened " + intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	protected static String text(Activity activity, int id) {
		// Fails with an exception if the id is missing or does not belong to a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// Gives a clear assertion failure for a missing id instead of a NullPointerException.
		assertNotNull(view);
		view.performClick();
	}

	/** Waits for a showing alert that is not a progress dialog, and gives it back. */
	protected static AlertDialog alert() {
		// ProgressDialog is a subclass of AlertDialog, so it has to be excluded explicitly.
		// isShowing keeps an earlier, dismissed alert from counting.
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
				&& ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	protected static String message(AlertDialog dialog) {
		// Reads the message through Robolectric's shadow, since AlertDialog has no public getter
		// for it.
		return shadowOf(dialog).getMessage().toString();
	}

	// ---- Helpers for the cart, checkout and order jobs

	/** Authorizes the device with the backend, as the splash screen's first step does. */
	protected static void authDevice() {
		// The callback stores the device in the session and sets done. await polls done while
		// idling the main looper, so a callback posted there also runs.
		Context app = RuntimeEnvironment.getApplication();
		AtomicBoolean done = new AtomicBoolean();
		IoCContainer.getAuthenticationService(app).authDevice(DeviceProperties.getDeviceUniqueId(app), QwikCartApp.getAppVersionName(),
				DeviceProperties.getDeviceInfo(), AppSettings.getBusinessId(), r -> {
					SessionData.current().setDevice(new Device(r.getResponse()));
					done.set(true);
				});
		await(done::get);
	}

	/** Types the credentials into the sign-in page and signs in; the page closes when the account summary is in. */
	protected static void signIn(Activity signInPage, String email, String password) {
		type(signInPage, R.id.signInPageEmailEditText, email);
		type(signInPage, R.id.signInPagePasswordEditText, password);
		click(signInPage, R.id.signInPageStandardSignInButton);
		// The page finishing is taken as the sign-in having completed.
		await(signInPage::isFinishing);
	}

	/** Opens the item's page and taps + the given number of times. */
	protected static void addToCart(String itemId, int times) {
		Activity page = launch(ItemDetailsActivity.class, new StringPair("ItemId", itemId));
		// The quantity bar becoming visible is the sign that the item has loaded. Only then do
		// taps on + take effect; times of 0 just opens the page.
		await(() -> page.findViewById(R.id.itemDetailsPageItemQuantityBarSection).getVisibility() == View.VISIBLE);
		for (int i = 0; i < times; i++) {
			click(page, R.id.itemQuantityManagementBarControlIncrementItemButton);
		}
	}

	/** Shows a page again after the page above it closed (onPause, onResume). */
	protected static void resume(Activity page) {
		// Calls the lifecycle methods directly through a new Instrumentation, then idles the
		// looper so work posted by onResume runs before returning.
		Instrumentation instrumentation = new Instrumentation();
		instrumentation.callActivityOnPause(page);
		instrumentation.callActivityOnResume(page);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a showing alert with this message (not a progress dialog) and gives it back. */
	protected static AlertDialog alert(String expectedMessage) {
		AlertDialog dialog = alert();
		// The message must match exactly, character for character.
		assertEquals(expectedMessage, message(dialog));
		return dialog;
	}

	/** Sets the store the backend describes as the session's store, as picking it in the store list does for a guest. */
	protected static void chooseStore(String storeId) {
		AtomicBoolean done = new AtomicBoolean();
		// Sets the store from the backend's own description, so session data matches what the
		// server returns.
		IoCContainer.getStoresService(RuntimeEnvironment.getApplication()).getStoreDetails(AppSettings.getBusinessId(), storeId, r -> {
			SessionData.current().setStore(r.getResponse());
			done.set(true);
		});
		await(done::get);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static void click(View parent, int id) {
		// Unlike the Activity overload, a missing id gives a NullPointerException rather than an
		// assertion failure.
		parent.findViewById(id).performClick();
	}

	/** Signs the seeded shopper (store S1, preferred card pm1) in through the sign-in page. */
	protected static void signInShopper() {
		// The device is authorised first, as the splash screen would have done before any sign-in.
		authDevice();
		signIn(launch(SignInActivity.class), "shopper@qwikcart.test", "Shopper123");
	}

	/** Opens the cart and checks out; gives back the checkout hub once the shopper's payment methods are in. */
	protected static CheckoutHubActivity checkout() {
		CartContentsActivity cart = launch(CartContentsActivity.class);
		// Tapping checkout starts the hub page, which follow then builds.
		click(cart, R.id.cartContentsPageStandardCheckoutButton);
		CheckoutHubActivity hub = follow(cart, CheckoutHubActivity.class);
		// The payment section turns visible only once the shopper's payment methods have arrived.
		await(() -> hub.findViewById(R.id.checkoutHubPagePaymentMethodDetailsSection).getVisibility() == View.VISIBLE);
		return hub;
	}

	/** Taps the visible button that shows exactly this text (for buttons that have no id). */
	protected static void clickText(Activity page, String label) {
		ArrayList<View> found = new ArrayList<>();
		page.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText also matches case-insensitive substrings, so "Pay" would find "Pay
		// later" too. Only exact, shown views with a click listener are kept, and exactly one must
		// remain.
		found.removeIf(v -> !label.contentEquals(((TextView) v).getText()) || !v.isShown() || !v.hasOnClickListeners());
		assertEquals(1, found.size());
		found.get(0).performClick();
	}

	/** Taps an entry of the choice dialog that is showing and gives back its text. */
	protected static String pick(int index) {
		// Assumes the latest dialog is a list dialog. The entry's text is read before the click,
		// because clicking may dismiss the dialog.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String item = dialog.getListView().getAdapter().getItem(index).toString();
		shadowOf(dialog).clickOnItem(index);
		return item;
	}

	/** On the delivery method page, chooses pickup on the second day listed (no time of it can pass before the order is placed) and continues. */
	protected static void pickupOnSecondDay(Activity schedule) {
		click(schedule, R.id.checkoutDeliveryAddressPagePickupSelected);
		// A non-empty time field means the pickup slots have loaded and the day list can be
		// opened.
		await(() -> schedule.findViewById(R.id.checkoutSchedulePageTimeEditText) != null && text(schedule, R.id.checkoutSchedulePageTimeEditText).length() > 0);
		click(schedule, R.id.checkoutSchedulePageDayEditText);
		// Index 1 is the second day in the list.
		pick(1);
		click(schedule, R.id.checkoutSchedulePageContinueButton);
	}

	/** The visible texts under the view, one a line, in screen order. */
	protected static String screen(View view) {
		// Depth-first and in child order. A view that is not VISIBLE hides its whole subtree. For
		// example, a title "Cart" above a button "Checkout" gives "Cart\nCheckout\n".
		StringBuilder text = new StringBuilder();
		collect(view, text);
		return text.toString();
	}

	protected static String screen(Activity activity) {
		return screen(activity.getWindow().getDecorView());
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() == View.VISIBLE) {
			// Empty TextViews add no line.
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				text.append(((TextView) view).getText()).append('\n');
			}
			// The instanceof test in the condition makes the loop a no-op for leaf views.
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/** Taps a visible text as a user would: the view showing it, or the nearest clickable view holding it, gets the click. */
	protected static void tap(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		assertNotNull(text, view);
		// Climbs from the matched view to the nearest clickable ancestor, as a touch on a label
		// inside a clickable row would reach that row.
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	private static View find(View view, String text) {
		View found = null;
		if (view.getVisibility() == View.VISIBLE) {
			// Matches the whole text exactly and case-sensitively. Children are searched only
			// under visible views, and the first match in depth-first order wins.
			if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
				return view;
			}
			// The found == null check stops the loop once a child subtree has matched.
			for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				found = find(((ViewGroup) view).getChildAt(i), text);
			}
		}
		return found;
	}

	// ---- Start, sign-in and click-by-text helpers (account, ticket, push, crash and info jobs)

	/** Starts the app from its launcher on a device with an id, store S1 chosen; gives back the home page it opens. */
	protected static HomePageActivity startApp() {
		// Gives the device a fixed Android id, so the app can build its device identifier.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		// Gson reads this lenient JSON with single quotes and bare names; the Store fields it does
		// not mention keep their defaults.
		SessionData.current().setStore(new Gson().fromJson("{storeId:'S1',name:'Downtown'}", Store.class));
		// Building the splash screen runs the app's normal start-up, and follow then requires it
		// to open the home page.
		return follow(Robolectric.buildActivity(SplashScreenActivity.class).setup().get(), HomePageActivity.class);
	}

	/** Signs in on the sign-in page opened from the page's footer. */
	protected static void signInFromFooter(Activity from, String email, String password) {
		// The footer button opens the sign-in page, which signIn then completes.
		click(from, R.id.footerControlSignInButton);
		signIn(follow(from, SignInActivity.class), email, password);
	}

	protected static void clickText(Activity activity, int textId) {
		// Resolves the string resource so tests match whatever text the current locale shows.
		clickText(activity, activity.getString(textId));
	}

	/** Hands the result of a page started for a result back to its opener, which then resumes, as Android does. */
	protected static void returnResult(Activity from, Activity opened) {
		// Waits until the opened page has finished and so has set its result. The result is then
		// delivered to the opener's onActivityResult, and its onResume runs, matching the order
		// Android uses.
		await(opened::isFinishing);
		shadowOf(from).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnResume(from);
	}

	/** Makes one of the app's service calls and waits for its result. */
	protected static <T> ServiceResult<T> call(Consumer<Action<ServiceResult<T>>> request) {
		// The request is handed a callback that stores the result. await then polls until a result
		// arrives, so a call that never answers, or answers with null, fails after the timeout.
		AtomicReference<ServiceResult<T>> result = new AtomicReference<>();
		request.accept(result::set);
		await(() -> result.get() != null);
		return result.get();
	}

	/** Presses a dialog's button and lets its handler run. */
	protected static void press(AlertDialog dialog, int which) {
		// which is a dialog button constant such as DialogInterface.BUTTON_POSITIVE; the idle runs
		// whatever the handler posted.
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Gives the device a recent GPS fix, as the host's location service would. */
	protected static void giveLastKnownLocation(double latitude, double longitude) {
		// The fix is timed now with 20 m accuracy, so it looks fresh and precise. Only the GPS
		// provider gets a fix.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		here.setAccuracy(20);
		here.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}
}
