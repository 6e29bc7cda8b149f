/*
 * Exercises the payment-methods pages reached from the account page: listing, adding, editing,
 * marking preferred and deleting cards, and the path taken when the list's Done call fails. rows
 * renders every adapter position into a list of names with a star on the preferred one, so a
 * whole-list equality checks both the order and which method is preferred. row finds one rendered
 * row by name so its buttons can be clicked, and pick chooses an entry in a field's picker dialog.
 * Every list check waits, because each change is sent to the server and the list reloads
 * asynchronously.
 */
package dalvirel.qwikcart.phone.android.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import dalvirel.qwikcart.phone.android.AppTestBase;
import dalvirel.qwikcart.phone.android.R;

import java.time.Year;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PaymentMethodsTest extends AppTestBase {

	@Test
	public void addsEditsPrefersAndDeletesPaymentMethods() {
		HomePageActivity home = startApp();
		MyAccountActivity account = openAccount(home);
		PaymentMethodsListActivity list = openList(account);
		// The signed-in account starts with one method, and it is the preferred one.
		assertEquals(Arrays.asList("My Visa*"), rows(list));

		click(list, R.id.paymentsListPageAddMethodButton);
		PaymentMethodCreationActivity add = follow(list, PaymentMethodCreationActivity.class);
		type(add, R.id.paymentMethodInfoControlPaymentNameEditText, "Work card");
		type(add, R.id.paymentMethodInfoControlCardholderNameEditText, "Sam Shopper");
		pick(add, R.id.paymentMethodInfoControlTypeEditText, "Mastercard");
		// A number this short shows the inline error as soon as it is typed, and Done is then
		// refused with an alert.
		type(add, R.id.paymentMethodInfoControlNumberEditText, "5555 4444");
		pick(add, R.id.paymentMethodInfoControlExpirationMonthEditText, "10");
		// The expiry year is computed from the current year so the card is never expired, whatever
		// day the test runs.
		pick(add, R.id.paymentMethodInfoControlExpirationYearEditText, String.valueOf(Year.now().getValue() + 3));
		type(add, R.id.paymentMethodInfoControlBillingAddressNameEditText, "Sam Shopper");
		type(add, R.id.paymentMethodInfoControlBillingAddressLine1EditText, "1 Main St");
		type(add, R.id.paymentMethodInfoControlBillingAddressCityEditText, "Chicago");
		pick(add, R.id.paymentMethodInfoControlBillingAddressStateEditText, "Illinois");
		type(add, R.id.paymentMethodInfoControlBillingAddressZipCodeEditText, "60602");
		pick(add, R.id.paymentMethodInfoControlBillingAddressCountryEditText, "United States");
		assertEquals(View.VISIBLE, add.findViewById(R.id.paymentMethodInfoControlNumberError).getVisibility());
		clickText(add, R.string.paymentCreationPageDoneButton);
		AlertDialog error = alert();
		assertEquals(add.getString(R.string.paymentInfoControlNumberErrorMessage), message(error));
		press(error, AlertDialog.BUTTON_POSITIVE);
		type(add, R.id.paymentMethodInfoControlNumberEditText, "5555 4444 3333 1111");
		// With a full number the error turns INVISIBLE, which keeps its space in the layout,
		// unlike GONE.
		assertEquals(View.INVISIBLE, add.findViewById(R.id.paymentMethodInfoControlNumberError).getVisibility());
		// Made preferred on the form, the new card is the only preferred one once the list reloads.
		click(add, R.id.paymentMethodInfoControlIsPreferred);
		clickText(add, R.string.paymentCreationPageDoneButton);
		// returnResult hands the creation page's result to the list, which reloads; the await
		// covers that reload.
		returnResult(list, add);
		await(() -> rows(list).equals(Arrays.asList("My Visa", "Work card*")));

		// The preferred method is sent when the list is done.
		row(list, "My Visa").findViewById(R.id.paymentsListPageRowIsPreferred).performClick();
		clickText(list, R.string.paymentsListPageDoneButton);
		await(list::isFinishing);

		PaymentMethodsListActivity again = openList(account);
		assertEquals(Arrays.asList("My Visa*", "Work card"), rows(again));
		row(again, "Work card").findViewById(R.id.paymentMethodOptionsControlEditButton).performClick();
		PaymentMethodEditActivity edit = follow(again, PaymentMethodEditActivity.class);
		assertEquals("Work card", text(edit, R.id.paymentMethodInfoControlPaymentNameEditText));
		type(edit, R.id.paymentMethodInfoControlPaymentNameEditText, "Work Mastercard");
		click(edit, R.id.paymentMethodInfoControlIsPreferred);
		clickText(edit, R.string.paymentEditPageDoneButton);
		returnResult(again, edit);
		// Reloaded from the server, which took the preferred flag with the edit.
		await(() -> rows(again).equals(Arrays.asList("My Visa", "Work Mastercard*")));

		// The method deleted here is no longer the preferred one, so the remaining method must
		// keep its star.
		row(again, "My Visa").findViewById(R.id.paymentMethodOptionsControlDeleteButton).performClick();
		AlertDialog question = alert();
		assertEquals(again.getString(R.string.paymentsListControlConfirmDeletionMsg), message(question));
		press(question, AlertDialog.BUTTON_POSITIVE);
		await(() -> rows(again).equals(Arrays.asList("Work Mastercard*")));
	}

	@Test
	public void aFailingDoneOffersTryAgainAndOk() {
		HomePageActivity home = startApp();
		MyAccountActivity account = openAccount(home);
		// A reopened list keeps the methods loaded before, and its Done sends the preferred one again.
		openList(account).onBackPressed();
		PaymentMethodsListActivity list = openList(account);
		// With the backend stopped, every later service call fails, so Done shows the
		// service-status error.
		BackendServer.stop();
		clickText(list, R.string.paymentsListPageDoneButton);
		AlertDialog failed = alert();
		assertEquals(list.getString(R.string.alertDialogServiceStatusError), message(failed));
		press(failed, AlertDialog.BUTTON_POSITIVE);
		// "Try again" sends the call again, which fails again; "OK" leaves.
		AlertDialog again = alert();
		// While the retry alert is up the page stays open; only its negative button finishes it.
		assertFalse(list.isFinishing());
		press(again, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(list.isFinishing());
	}

	private static MyAccountActivity openAccount(HomePageActivity home) {
		signInFromFooter(home, "shopper@qwikcart.test", "Shopper123");
		click(home, R.id.footerControlMyAccountButton);
		return follow(home, MyAccountActivity.class);
	}

	private static PaymentMethodsListActivity openList(MyAccountActivity account) {
		clickText(account, R.string.myAccountPagePaymentMethodsButton);
		PaymentMethodsListActivity list = follow(account, PaymentMethodsListActivity.class);
		// The list is ready only when its body is visible and no operation is in progress; reading
		// it earlier would see an empty adapter.
		await(() -> list.findViewById(R.id.paymentsListPageBody).getVisibility() == View.VISIBLE && !list.isOperationInProgress());
		return list;
	}

	/** The rows' names, a star marking the preferred one. */
	private static List<String> rows(Activity list) {
		ListView view = list.findViewById(R.id.paymentsListPagePaymentMethodsList);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			// getView with a null convertView inflates a fresh row for each position, so rows can
			// be read even where the ListView has not laid them out.
			View row = view.getAdapter().getView(i, null, view);
			// The preferred mark is told apart by the drawable resource it was created from,
			// listitemselected meaning preferred.
			int mark = shadowOf(((ImageView) row.findViewById(R.id.paymentsListPageRowIsPreferred)).getDrawable()).getCreatedFromResId();
			names.add(((TextView) row.findViewById(R.id.paymentsListPageRowPaymentName)).getText() + (mark == R.drawable.listitemselected ? "*" : ""));
		}
		return names;
	}

	private static View row(Activity list, String name) {
		ListView view = list.findViewById(R.id.paymentsListPagePaymentMethodsList);
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			View row = view.getAdapter().getView(i, null, view);
			if (name.equals(((TextView) row.findViewById(R.id.paymentsListPageRowPaymentName)).getText().toString())) {
				return row;
			}
		}
		// An unknown name fails the test with that name as the message.
		throw new AssertionError(name);
	}

	/** Opens a field's picker and chooses the entry with this text. */
	private static void pick(Activity page, int field, String entry) {
		click(page, field);
		// The picker is taken to be the latest dialog, the one the click just opened.
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = picker.getListView();
		for (int i = 0; i < items.getCount(); i++) {
			// Entries are matched with equals against the adapter's items, so the text must match
			// exactly; if nothing matches, the test fails with the entry.
			if (entry.equals(items.getItemAtPosition(i))) {
				shadowOf(picker).clickOnItem(i);
				return;
			}
		}
		fail(entry);
	}
}
