/*
 * Checks the sign-in page, both when opened from the home footer and as the first page of a
 * process. A wrong password must show the invalid-credentials alert and leave the page open. The
 * right one finishes the page, after which the home footer greets the shopper and shows the
 * signed-in buttons.
 */
package dalvirel.qwikcart.phone.android.presentation;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;

import dalvirel.qwikcart.phone.android.AppTestBase;
import dalvirel.qwikcart.phone.android.R;

import org.junit.Test;

public class SignInTest extends AppTestBase {

	@Test
	public void signsInWithEmailAndPasswordAfterAWrongPassword() {
		HomePageActivity home = startApp();
		click(home, R.id.footerControlSignInButton);
		SignInActivity page = follow(home, SignInActivity.class);
		// Google sign-in: Play services are missing, so its section stays hidden.
		assertEquals(View.GONE, page.findViewById(R.id.signInPageGoogleSignInButtonSection).getVisibility());

		type(page, R.id.signInPageEmailEditText, "shopper@qwikcart.test");
		type(page, R.id.signInPagePasswordEditText, "Shopper999");
		click(page, R.id.signInPageStandardSignInButton);
		// The alert's message is compared with the string resource, so the check follows the
		// text's wording.
		AlertDialog wrong = alert();
		assertEquals(page.getString(R.string.signInPageInvalidCredentialsMessage), message(wrong));
		press(wrong, AlertDialog.BUTTON_POSITIVE);

		type(page, R.id.signInPagePasswordEditText, "Shopper123");
		click(page, R.id.signInPageStandardSignInButton);
		await(page::isFinishing);
		// The home footer is read only after its window gets focus back, as it would once the
		// sign-in page closes on a device.
		home.getWindow().getDecorView().dispatchWindowFocusChanged(true);
		assertEquals("Welcome, Sam", text(home, R.id.footerControlExpandCollapseButton));
		assertEquals(View.VISIBLE, home.findViewById(R.id.footerControlSignedInButtonsSection).getVisibility());
	}

	@Test
	public void opensAsTheFirstPageOfARestoredProcess() {
		// Android may restore a process straight into the sign-in page, before anything reads the session.
		SignInActivity page = launch(SignInActivity.class);
		// The page only has to build and show its form without any session having been set up
		// first.
		assertEquals(View.VISIBLE, page.findViewById(R.id.signInPageEmailEditText).getVisibility());
	}
}
