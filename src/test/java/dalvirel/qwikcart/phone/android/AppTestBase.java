package dalvirel.qwikcart.phone.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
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

import com.google.gson.Gson;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.infrastructure.Navigation;
import dalvirel.qwikcart.phone.android.infrastructure.QwikCartUncaughtExceptionHandler;
import dalvirel.qwikcart.phone.android.infrastructure.StringPair;
import dalvirel.qwikcart.phone.android.model.Store;
import dalvirel.qwikcart.phone.android.presentation.HomePageActivity;
import dalvirel.qwikcart.phone.android.presentation.PaymentMethodsListBaseActivity;
import dalvirel.qwikcart.phone.android.presentation.SignInActivity;
import dalvirel.qwikcart.phone.android.presentation.SplashScreenActivity;
import dalvirel.qwikcart.phone.android.services.BaseService;

/**
 * Runs the app under Robolectric against the backend replacement. Robolectric keeps one class
 * loader for all tests, so the process-wide state the app keeps in statics (a real process starts
 * with it empty) is cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private static final Thread.UncaughtExceptionHandler HOST_HANDLER = hostHandler();

	/** The handler before the app's own: the first test's app may register its handler before this class loads. */
	private static Thread.UncaughtExceptionHandler hostHandler() {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		if (!(handler instanceof QwikCartUncaughtExceptionHandler)) {
			return handler;
		}
		try {
			Field previous = QwikCartUncaughtExceptionHandler.class.getDeclaredField("defaultExceptionHandler");
			previous.setAccessible(true);
			return (Thread.UncaughtExceptionHandler) previous.get(handler);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Before
	public void startBackend() {
		BackendServer.start();
		BackendServer.reset();
	}

	@After
	public void endProcess() throws Exception {
		Thread.setDefaultUncaughtExceptionHandler(HOST_HANDLER);
		BaseService.getDefaultHeaders().clear();
		clear("infrastructure.QwikCartUncaughtExceptionHandler", "instance");
		clear("infrastructure.SessionData", "current");
		clear("infrastructure.ErrorReporting", "errors");
		clear("infrastructure.IoCContainer", "mBarcodeScanManager");
		PaymentMethodsListBaseActivity.getPaymentMethods().clear();
	}

	private static void clear(String className, String fieldName) throws Exception {
		Field field = Class.forName("dalvirel.qwikcart.phone.android." + className).getDeclaredField(fieldName);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Runs the main looper until the condition holds, while the app's requests go on in the background. */
	protected static void await(BooleanSupplier condition) {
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
		fail("timed out");
	}

	protected static <T extends Activity> T launch(Class<T> page, StringPair... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
		return Robolectric.buildActivity(page, Navigation.prepareNavigationEvent(intent, Integer.MIN_VALUE, extras)).setup().get();
	}

	/** Opens the page the activity started last, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!expected.getName().equals(intent.getComponent().getClassName())) {
			fail("opened " + intent.getComponent().getClassName());
		}
		return (T) Robolectric.buildActivity(expected, intent).setup().get();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		view.performClick();
	}

	/** Waits for an alert and gives it back. */
	protected static AlertDialog alert() {
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	protected static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	// ---- Start, sign-in and click-by-text helpers (account, ticket, push, crash and info jobs)

	/** Starts the app from its launcher on a device with an id, store S1 chosen; gives back the home page it opens. */
	protected static HomePageActivity startApp() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		SessionData.current().setStore(new Gson().fromJson("{storeId:'S1',name:'Downtown'}", Store.class));
		return follow(Robolectric.buildActivity(SplashScreenActivity.class).setup().get(), HomePageActivity.class);
	}

	/** Signs in on the sign-in page opened from the page's footer. */
	protected static void signIn(Activity from, String email, String password) {
		click(from, R.id.footerControlSignInButton);
		SignInActivity page = follow(from, SignInActivity.class);
		type(page, R.id.signInPageEmailEditText, email);
		type(page, R.id.signInPagePasswordEditText, password);
		click(page, R.id.signInPageStandardSignInButton);
		await(page::isFinishing);
	}

	/** Clicks the clickable view showing this text (buttons wired in the layout that have no id). */
	protected static void clickText(Activity activity, int textId) {
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(textId), View.FIND_VIEWS_WITH_TEXT);
		found.removeIf(view -> !view.hasOnClickListeners());
		assertFalse(activity.getString(textId), found.isEmpty());
		found.get(0).performClick();
	}

	/** Hands the result of a page started for a result back to its opener, which then resumes, as Android does. */
	protected static void returnResult(Activity from, Activity opened) {
		await(opened::isFinishing);
		shadowOf(from).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnResume(from);
	}

	/** Makes one of the app's service calls and waits for its result. */
	protected static <T> ServiceResult<T> call(Consumer<Action<ServiceResult<T>>> request) {
		AtomicReference<ServiceResult<T>> result = new AtomicReference<>();
		request.accept(result::set);
		await(() -> result.get() != null);
		return result.get();
	}

	/** Waits for a showing alert that is not a progress dialog, and gives it back. */
	protected static AlertDialog notice() {
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
				&& ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses a dialog's button and lets its handler run. */
	protected static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
