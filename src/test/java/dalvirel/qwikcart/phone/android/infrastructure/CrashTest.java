/*
 * Checks that an exception thrown on a plain thread leaves an AppCrashInfo file, and that the next
 * app start uploads it to the backend replacement and deletes the file.
 */
package dalvirel.qwikcart.phone.android.infrastructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import backend.BackendServer;

import dalvirel.qwikcart.phone.android.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CrashTest extends AppTestBase {

	@Test
	public void savesAnUncaughtExceptionAndUploadsItOnTheNextStart() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("Cart lost", new ArithmeticException("Divide by zero"));
		});
		worker.start();
		worker.join();
		// This is checked right after join, so the file must be written during the dying thread's
		// uncaught-exception handling.
		assertTrue(app.getFileStreamPath("AppCrashInfo").exists());

		startApp();
		await(() -> !app.getFileStreamPath("AppCrashInfo").exists());
		assertEquals(1, BackendServer.crashReports().size());
		// The report's Message is the outer exception's, and its StackTrace includes the cause.
		assertEquals("Cart lost", BackendServer.crashReports().get(0).get("Message").getAsString());
		assertTrue(BackendServer.crashReports().get(0).get("StackTrace").getAsString().contains("Divide by zero"));
	}
}
