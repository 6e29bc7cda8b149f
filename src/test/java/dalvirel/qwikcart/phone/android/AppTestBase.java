package dalvirel.qwikcart.phone.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.infrastructure.Navigation;
import dalvirel.qwikcart.phone.android.infrastructure.StringPair;
import dalvirel.qwikcart.phone.android.services.BaseService;

/**
 * Runs the app under Robolectric against the backend replacement. Robolectric keeps one class
 * loader for all tests, so the process-wide state the app keeps in statics (a real process starts
 * with it empty) is cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private static final Thread.UncaughtExceptionHandler HOST_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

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
		if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
		}
		clear("infrastructure.ImageLoader", "instance");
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

	/** The visible texts under the view, one a line, in screen order. */
	protected static String screen(View view) {
		StringBuilder text = new StringBuilder();
		collect(view, text);
		return text.toString();
	}

	protected static String screen(Activity activity) {
		return screen(activity.getWindow().getDecorView());
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				text.append(((TextView) view).getText()).append('\n');
			}
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/** Taps a visible text as a user would: the view showing it, or the nearest clickable view holding it, gets the click. */
	protected static void tap(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		assertNotNull(text, view);
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	private static View find(View view, String text) {
		View found = null;
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
				return view;
			}
			for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				found = find(((ViewGroup) view).getChildAt(i), text);
			}
		}
		return found;
	}

	/** Signs in on the sign-in page. */
	protected static void signIn(Activity page, String email, String password) {
		type(page, R.id.signInPageEmailEditText, email);
		type(page, R.id.signInPagePasswordEditText, password);
		click(page, R.id.signInPageStandardSignInButton);
		await(page::isFinishing);
	}
}
