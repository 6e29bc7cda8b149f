/*
 * Checks the pages reached from home's options menu. The about page shows the version and server
 * environment and opens the website in a browser. The device info page shows the device and
 * business ids and sends them. The send-logs entry composes a mail whose body carries the activity
 * log. Menu items are clicked through Robolectric's shadow, so the activity's own menu handling
 * runs.
 */
package dalvirel.qwikcart.phone.android.presentation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import dalvirel.qwikcart.phone.android.AppTestBase;
import dalvirel.qwikcart.phone.android.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class InfoTest extends AppTestBase {

	@Test
	public void aboutPageShowsTheVersionAndOpensTheWebsite() {
		HomePageActivity home = startApp();
		shadowOf(home).clickMenuItem(R.id.mainMenuDialogAbout);
		AboutActivity about = follow(home, AboutActivity.class);
		assertEquals("Version 1.0", text(about, R.id.aboutPageVersion));
		assertEquals("http://localhost:18741/qwikcart", text(about, R.id.aboutPageServerEnvironment));
		// The button is found by its string resource, and its click must start a view intent for
		// the website.
		clickText(about, R.string.aboutPageQwikCartButton);
		Intent browser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.example.com", browser.getDataString());
	}

	@Test
	public void deviceInfoIsShownAndSent() {
		HomePageActivity home = startApp();
		shadowOf(home).clickMenuItem(R.id.mainMenuDialogDeviceInfo);
		DeviceDebugInfoActivity info = follow(home, DeviceDebugInfoActivity.class);
		assertEquals("a1b2c3d4e5f60718", text(info, R.id.deviceDebugInfoPageDeviceId));
		assertEquals("applejack", text(info, R.id.deviceDebugInfoPageBusinessId));
		clickText(info, R.string.deviceDebugInfoPageSendInfoButton);
		// The send intent is read from the application's record of started activities, not from
		// the info page's.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Device id: a1b2c3d4e5f60718"));
	}

	@Test
	public void debugMenuSendsTheLogReport() {
		HomePageActivity home = startApp();
		shadowOf(home).clickMenuItem(R.id.mainMenuDialogSendLogs);
		Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"debug@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The report body includes the line logged when HomePageActivity started, so start-up
		// logging reaches the mailed report.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("HomePageActivity Started..."));
	}
}
