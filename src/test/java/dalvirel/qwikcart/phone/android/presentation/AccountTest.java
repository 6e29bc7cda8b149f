/*
 * Drives the account pages end to end from the home page against the backend replacement:
 * registration with a field error, profile editing and sign-out, account deletion, a
 * forgotten-password request and a forced password change. Each flow moves from page to page with
 * follow, answers dialogs through alert and press, and waits on isFinishing or on view visibility
 * for server work.
 */
package dalvirel.qwikcart.phone.android.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.View;

import backend.BackendServer;

import dalvirel.qwikcart.phone.android.AppTestBase;
import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.IoCContainer;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTestBase {

	@Test
	public void registersAUserAfterAFieldError() {
		HomePageActivity home = startApp();
		click(home, R.id.footerControlSignInButton);
		SignInActivity signIn = follow(home, SignInActivity.class);
		clickText(signIn, R.string.signInPageRegisterButton);
		UserProfileRegisterActivity page = follow(signIn, UserProfileRegisterActivity.class);
		assertEquals(View.VISIBLE, page.findViewById(R.id.userProfileRegisterBodySection).getVisibility());

		type(page, R.id.userProfileControlLoyaltyNumberEditText, "12345678");
		type(page, R.id.userProfileControlUserFirstNameEditText, "Nora");
		type(page, R.id.userProfileControlUserLastNameEditText, "New");
		click(page, R.id.userProfileControlBirthDateEditText);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a zero-based month, as DatePicker does.
		picker.updateDate(1985, 2, 9);
		press(picker, AlertDialog.BUTTON_POSITIVE);
		type(page, R.id.userProfileControlEmailEditText, "nora@");
		type(page, R.id.userProfileControlPhoneNumberEditText, "3125550199");
		type(page, R.id.userProfileControlPasswordEditText, "Nora1234");
		type(page, R.id.userProfileControlVerifyPasswordEditText, "Nora1234");
		// An email with nothing after the @ shows the inline error as soon as it is typed, before
		// any submit; submitting anyway brings the same message up as an alert.
		assertEquals(View.VISIBLE, page.findViewById(R.id.userProfileControlEmailError).getVisibility());
		click(page, R.id.userProfileRegisterPageConfirmRegisterButton);
		AlertDialog error = alert();
		assertEquals(page.getString(R.string.userProfileControlEmailErrorMessage), message(error));
		press(error, AlertDialog.BUTTON_POSITIVE);

		type(page, R.id.userProfileControlEmailEditText, "nora@example.com");
		// A full email hides the error as INVISIBLE rather than GONE, so the layout keeps its
		// space.
		assertEquals(View.INVISIBLE, page.findViewById(R.id.userProfileControlEmailError).getVisibility());
		click(page, R.id.userProfileRegisterPageConfirmRegisterButton);
		// Registration ends with the page finishing once the server answers, so the test waits on
		// isFinishing instead of on a dialog.
		await(page::isFinishing);
		// Robolectric sends no focus change when a page above closes, so the home window is told
		// by hand before its footer's welcome text is read.
		home.getWindow().getDecorView().dispatchWindowFocusChanged(true);
		assertEquals("Welcome, Nora", text(home, R.id.footerControlExpandCollapseButton));
	}

	@Test
	public void editsProfileAndSignsOut() {
		HomePageActivity home = startApp();
		signInFromFooter(home, "shopper@qwikcart.test", "Shopper123");
		click(home, R.id.footerControlMyAccountButton);
		MyAccountActivity account = follow(home, MyAccountActivity.class);
		UserProfileEditActivity profile = openProfile(account);
		assertEquals("Sam", text(profile, R.id.userProfileControlUserFirstNameEditText));

		// An emptied first name is caught on save with an alert, and the page stays open until a
		// valid name is saved.
		type(profile, R.id.userProfileControlUserFirstNameEditText, "");
		click(profile, R.id.userProfileEditPageSaveProfileButton);
		AlertDialog error = alert();
		assertEquals(profile.getString(R.string.userProfileControlUserFirstNameErrorMessage), message(error));
		press(error, AlertDialog.BUTTON_POSITIVE);
		type(profile, R.id.userProfileControlUserFirstNameEditText, "Samuel");
		click(profile, R.id.userProfileEditPageSaveProfileButton);
		await(profile::isFinishing);
		home.getWindow().getDecorView().dispatchWindowFocusChanged(true);
		assertEquals("Welcome, Samuel", text(home, R.id.footerControlExpandCollapseButton));
		// Reopening the profile reads it back from the server, which shows the new name was stored
		// and not just displayed.
		assertEquals("Samuel", text(openProfile(account), R.id.userProfileControlUserFirstNameEditText));

		// Signing out finishes My account and returns the footer to its default text.
		clickText(account, R.string.myAccountPageSignOutButton);
		await(account::isFinishing);
		home.getWindow().getDecorView().dispatchWindowFocusChanged(true);
		assertEquals(home.getString(R.string.footerWelcomeDefaultText), text(home, R.id.footerControlExpandCollapseButton));
	}

	@Test
	public void deletesTheAccount() {
		HomePageActivity home = startApp();
		signInFromFooter(home, "young@qwikcart.test", "Young1234");
		click(home, R.id.footerControlMyAccountButton);
		MyAccountActivity account = follow(home, MyAccountActivity.class);
		UserProfileEditActivity profile = openProfile(account);
		clickText(profile, R.string.userProfileEditPageDeleteButton);
		AlertDialog question = alert();
		assertEquals(profile.getString(R.string.userProfileEditPageAccountDeletionConfirmationQuestion), message(question));
		press(question, AlertDialog.BUTTON_POSITIVE);
		// Accepting the question deletes the account and signs out straight away: the second alert
		// appears with the session already signed out.
		AlertDialog done = alert();
		assertEquals(profile.getString(R.string.userProfileEditPageAccountDeletionConfirmationMsg), message(done));
		assertFalse(SessionData.isUserSignedIn());
		press(done, AlertDialog.BUTTON_POSITIVE);
		assertTrue(profile.isFinishing());

		// Signing in again with the old credentials must fail, which shows the account is gone on
		// the server too.
		click(home, R.id.footerControlSignInButton);
		SignInActivity signIn = follow(home, SignInActivity.class);
		type(signIn, R.id.signInPageEmailEditText, "young@qwikcart.test");
		type(signIn, R.id.signInPagePasswordEditText, "Young1234");
		click(signIn, R.id.signInPageStandardSignInButton);
		assertEquals(signIn.getString(R.string.signInPageInvalidCredentialsMessage), message(alert()));
	}

	@Test
	public void sendsAForgottenPassword() {
		HomePageActivity home = startApp();
		click(home, R.id.footerControlSignInButton);
		SignInActivity signIn = follow(home, SignInActivity.class);
		clickText(signIn, R.string.signInPageForgotPasswordLink);
		ForgotPasswordActivity page = follow(signIn, ForgotPasswordActivity.class);
		clickText(page, R.string.forgotPasswordPageSendPwdButton);
		AlertDialog error = alert();
		assertEquals(page.getString(R.string.forgotPasswordPagePwdEmailAddressInputErrorText), message(error));
		press(error, AlertDialog.BUTTON_POSITIVE);

		type(page, R.id.forgotPasswordPageEmailEditText, "shopper@qwikcart.test");
		clickText(page, R.string.forgotPasswordPageSendPwdButton);
		AlertDialog sent = alert();
		assertEquals(page.getString(R.string.forgotPasswordPagePwdRecoveredMsg), message(sent));
		// The backend replacement keeps the temporary password it issued; this test reads it here,
		// and the next test signs in with it.
		assertNotNull(BackendServer.temporaryPassword("shopper@qwikcart.test"));
		press(sent, AlertDialog.BUTTON_POSITIVE);
		assertTrue(page.isFinishing());
	}

	@Test
	public void changesThePasswordAfterSigningInWithATemporaryOne() {
		HomePageActivity home = startApp();
		// The reset goes through the app's authentication service without the UI, and the password
		// it leaves on the backend is read back below.
		AppTestBase.<String>call(done -> IoCContainer.getAuthenticationService(home).resetPassword("applejack", "shopper@qwikcart.test", done));
		click(home, R.id.footerControlSignInButton);
		SignInActivity signIn = follow(home, SignInActivity.class);
		type(signIn, R.id.signInPageEmailEditText, "shopper@qwikcart.test");
		type(signIn, R.id.signInPagePasswordEditText, BackendServer.temporaryPassword("shopper@qwikcart.test"));
		click(signIn, R.id.signInPageStandardSignInButton);
		// Signing in with a temporary password leads to the password change page instead of back
		// home.
		PasswordChangeActivity page = follow(signIn, PasswordChangeActivity.class);

		type(page, R.id.changePasswordPagePasswordEditText, "Better123");
		type(page, R.id.changePasswordPageVerifyPasswordEditText, "Better124");
		clickText(page, R.string.changePasswordPageUpdatePwdButton);
		// Different passwords in the two fields give the mismatch alert, and the page stays open
		// for a corrected second entry.
		AlertDialog error = alert();
		assertEquals(page.getString(R.string.changePasswordPagePwdMismatchErrorMsg), message(error));
		press(error, AlertDialog.BUTTON_POSITIVE);
		type(page, R.id.changePasswordPageVerifyPasswordEditText, "Better123");
		clickText(page, R.string.changePasswordPageUpdatePwdButton);
		AlertDialog done = alert();
		assertEquals(page.getString(R.string.changePasswordPageSuccessMsg), message(done));
		press(done, AlertDialog.BUTTON_POSITIVE);
		assertTrue(page.isFinishing());

		// Signing out through SessionData and then signing in with the new password proves the
		// change reached the backend.
		SessionData.signOutUser();
		signInFromFooter(home, "shopper@qwikcart.test", "Better123");
		assertTrue(SessionData.isUserSignedIn());
	}

	/** Opens the profile page from My account and waits for the profile the server sends. */
	private static UserProfileEditActivity openProfile(MyAccountActivity account) {
		clickText(account, R.string.myAccountPageUserProfileButton);
		UserProfileEditActivity profile = follow(account, UserProfileEditActivity.class);
		// The user info section turning visible is the sign that the profile has been filled in;
		// fields read before that could still be empty.
		await(() -> profile.findViewById(R.id.userProfileEditPageUserInfoSection).getVisibility() == View.VISIBLE);
		return profile;
	}
}
