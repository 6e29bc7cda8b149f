/*
 * Walks the app's start-up chain under Robolectric. start() builds each page from the intent that
 * led to it, beginning with the manifest's launch intent, and hands it to settle(). settle()
 * drives the main looper and any started GCM service until the page opens another activity or goes
 * quiet. The requests counter is shared by the executor installed in start() and by settle(), so a
 * page counts as settled only when no AsyncTask body is running and the looper is idle.
 */
package dalvirel.qwikcart.phone.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.google.android.gcm.GCMBaseIntentService;

import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app from its manifest's launcher activity, with the backend replacement running, and
 * does the host's part: runs the main looper, opens each page the app starts and runs a started
 * GCM service. Prints each screen the start-up chain passes through with its visible text. Not a
 * test: run it with mvn -q test -Dtest=Launcher.
 */
public class Launcher extends AppTestBase {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Raised before a task is queued and lowered in a finally, so it returns to zero even when a
	 * task throws.
	 */
	private final AtomicInteger requests = new AtomicInteger();

	@Test
	public void start() throws Exception {
		// The device knows where it is: downtown Chicago.
		giveLastKnownLocation(41.88, -87.63);
		// Counts the app's requests in flight, to tell when a page has settled.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			requests.incrementAndGet();
			AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
				try {
					task.run();
				} finally {
					requests.decrementAndGet();
				}
			});
		});

		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("Backend replacement: " + AppSettings.getServerEndpoint());
		System.out.println("Launcher activity: " + next.getComponent().getClassName());
		while (next != null) {
			Activity page = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			next = settle(page);
			System.out.println("=== " + page.getClass().getSimpleName() + "\n" + screen(page));
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The latest dialog may belong to an earlier page, so only a showing one owned by this
			// page is printed.
			if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == page) {
				System.out.println("--- dialog\n" + screen(dialog.getWindow().getDecorView()));
			}
		}
		System.out.println("=== (the page waits for the user)");
	}

	/** Runs the page until it opens another page (given back) or has nothing more to do (null). */
	private Intent settle(Activity page) throws Exception {
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent service = shadowOf(app).getNextStartedService();
			// A started service runs before the other checks, so its work is done before the page
			// is judged finished.
			if (service != null) {
				System.out.println("(host) runs " + service.getComponent().getClassName() + " for " + service.getAction());
				Class<? extends GCMBaseIntentService> type = Class.forName(service.getComponent().getClassName()).asSubclass(GCMBaseIntentService.class);
				Robolectric.buildService(type, service).create().get().onHandleIntent(service);
			} else if (shadowOf(page).peekNextStartedActivity() != null) {
				return shadowOf(page).getNextStartedActivity();
			} else if (requests.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
				return null;
			}
			Thread.sleep(10);
		}
	}
}
