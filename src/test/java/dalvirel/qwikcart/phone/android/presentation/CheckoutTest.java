/*
 * Covers checkout for a signed-in shopper against the fake backend. The tests check the hub's
 * totals, place an order through to the receipt, and apply promotion codes, order instructions and
 * another stored card. They also open checkout pages with no order in the session. Child pages
 * finish after writing into the session order, and the hub shows their changes only after
 * resume(hub), so every test resumes it when a child page closes.
 */
package dalvirel.qwikcart.phone.android.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import backend.BackendServer;

import dalvirel.qwikcart.phone.android.AppTestBase;
import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.IoCContainer;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.model.CreditCard;
import dalvirel.qwikcart.phone.android.model.CreditCardType;
import dalvirel.qwikcart.phone.android.model.PaymentMethod;
import dalvirel.qwikcart.phone.android.model.PaymentType;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CheckoutTest extends AppTestBase {

	@Test
	public void hubShowsServerTotalsAndPlacesTheOrder() {
		signInShopper();
		addToCart("1001", 2);
		addToCart("1401", 1);
		// Google Wallet: Play services are missing and the wallet answers unpaid, so the cart offers only the
		// app's own checkout, the hub shows the stored card and the receipt no wallet.
		assertEquals(View.GONE, launch(CartContentsActivity.class).findViewById(R.id.cartContentsPageCheckoutWithGoogleButton).getVisibility());
		CheckoutHubActivity hub = checkout();
		assertEquals(View.GONE, hub.findViewById(R.id.checkoutHubPageGoogleCheckoutPaymentMethodDetails).getVisibility());
		// The 13.47 subtotal is 2 × 3.49 for the milk plus 6.49 for item 1401.
		assertEquals("$13.47", text(hub, R.id.checkoutHubPageSubtotal));
		assertEquals("$0.83", text(hub, R.id.checkoutHubPageTaxTotal));
		assertEquals("$1.50", text(hub, R.id.checkoutHubPageFeesTotal));
		// The bottom section's service fee row shows the services fee, not the delivery fee.
		assertEquals("$0.00", text(hub, R.id.checkoutHubPageBottomSectionDeliveryFeeTotal));
		assertEquals("$1.50", text(hub, R.id.checkoutHubPageBottomSectionServiceFeeTotal));
		assertEquals("$0.00", text(hub, R.id.checkoutHubPageDiscountTotal));
		// 15.80 is 13.47 + 0.83 tax + 1.50 fees − 0.00 discount.
		assertEquals("$15.80", text(hub, R.id.checkoutHubPageTotal));
		assertEquals("Sam Shopper", text(hub, R.id.checkoutHubPagePaymentMethodCardholdersName));
		// Whole Milk's line: 2 x ($3.49 + $0.08 tax).
		View milk = ((ViewGroup) hub.findViewById(R.id.checkoutHubPageItemsList)).getChildAt(0);
		assertEquals("Whole Milk", text(milk, R.id.checkoutHubPageRowItemName));
		// 7.14 is 2 × 3.57, the milk's price plus its tax.
		assertEquals("$7.14", text(milk, R.id.checkoutHubPageRowItemTotalCost));

		click(hub, R.id.checkoutHubPagePayNowButton);
		// Paying before a pickup or delivery choice is refused with a dialog and no order is
		// placed.
		alert("Choose pickup or delivery before paying.").dismiss();
		click(hub, R.id.checkoutHubPageDeliveryMethodSection);
		pickupOnSecondDay(follow(hub, CheckoutScheduleSelectionActivity.class));
		// The schedule page only updates the session order, so the hub is resumed to show the
		// pickup choice.
		resume(hub);
		assertEquals("Pickup", text(hub, R.id.checkoutHubPageOrderType));

		click(hub, R.id.checkoutHubPagePayNowButton);
		// The receipt opens only after OK in the confirmation dialog.
		alert("Your order has been placed.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		CheckoutReceiptActivity receipt = follow(hub, CheckoutReceiptActivity.class);
		// The receipt's order id has to be the one the backend recorded for the first order
		// placed.
		assertEquals(BackendServer.orders().get(0).get("OrderId").getAsString(), text(receipt, R.id.receiptPageOrderId));
		assertEquals("$13.47", text(receipt, R.id.receiptPageSubtotal));
		assertEquals("$1.50", text(receipt, R.id.receiptPageTotalServicesFee));
		// With pickup chosen, the receipt labels the fee row as the pickup fee.
		assertEquals("Pickup fee", text(receipt, R.id.receiptPageTotalDeliveryMethodFeeLabel));
		assertEquals("$15.80", text(receipt, R.id.receiptPageTotal));
		assertEquals("Sam Shopper", text(receipt, R.id.receiptPagePaymentMethodCardholderNameTextView));
		assertEquals("100 N State St", text(receipt, R.id.receiptPageFulfillmentAddressStreetTextView));
		assertEquals("**** **** **** 1111", text(receipt, R.id.receiptPagePaymentMethodCardNumberTextView));
		assertEquals(View.GONE, receipt.findViewById(R.id.receiptPageGoogleWalletLogo).getVisibility());

		clickText(receipt, "Done");
		follow(receipt, HomePageActivity.class);
		// Done clears the session's order and empties the cart, so a later checkout starts fresh.
		assertNull(SessionData.current().getOrder());
		assertEquals(0, SessionData.current().getCart().getCartItems().size());
	}

	@Test
	public void promotionCodeRefusedThenApplied() {
		signInShopper();
		addToCart("1001", 2);
		addToCart("1401", 1);
		CheckoutHubActivity hub = checkout();
		click(hub, R.id.checkoutHubPagePromoCode);
		CheckoutPromoCodeActivity promo = follow(hub, CheckoutPromoCodeActivity.class);
		type(promo, R.id.checkoutPromoCodePagePromoCode, "BOGUS");
		click(promo, R.id.checkoutPromoCodePageContinueButton);
		// An unknown code is refused with a dialog and the page stays open.
		alert("This promotion code is not valid.").dismiss();
		// The code is optional: cleared, the field lets the user go on without one.
		type(promo, R.id.checkoutPromoCodePagePromoCode, "");
		click(promo, R.id.checkoutPromoCodePageContinueButton);
		// The page finishes only after its asynchronous check, so the test waits for it.
		await(promo::isFinishing);
		click(hub, R.id.checkoutHubPagePromoCode);
		promo = follow(hub, CheckoutPromoCodeActivity.class);
		type(promo, R.id.checkoutPromoCodePagePromoCode, "SAVE10");
		click(promo, R.id.checkoutPromoCodePageContinueButton);
		await(promo::isFinishing);
		resume(hub);
		assertEquals("SAVE10", text(hub, R.id.checkoutHubPagePromoCode));
		assertTrue(SessionData.current().getOrder().getPromotionCode().isValid());
		// 1.35 is 10% of the 13.47 subtotal rounded to the cent, and 14.45 is 15.80 − 1.35.
		assertEquals("$1.35", text(hub, R.id.checkoutHubPageDiscountTotal));
		assertEquals("$14.45", text(hub, R.id.checkoutHubPageTotal));
	}

	@Test
	public void checkoutPagesWithoutAnOrderGoBack() {
		// Pages Android brings back after the process was gone find no order in the session.
		assertEquals(CartContentsActivity.class.getName(), opened(launch(CheckoutScheduleSelectionActivity.class)));
		assertEquals(CartContentsActivity.class.getName(), opened(launch(CheckoutPromoCodeActivity.class)));
		assertEquals(HomePageActivity.class.getName(), opened(launch(CheckoutReceiptActivity.class)));
	}

	/**
	 * Returns the class of the first activity the page started; if it started none, the null
	 * intent ends the test with a NullPointerException.
	 */
	private static String opened(Activity page) {
		return shadowOf(page).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void orderInstructionsShowOnTheHub() {
		signInShopper();
		addToCart("1001", 1);
		CheckoutHubActivity hub = checkout();
		// Before any instructions are entered, the hub shows this prompt in their place.
		assertEquals("Add order instructions", text(hub, R.id.checkoutHubPageOrderInstructions));
		click(hub, R.id.checkoutHubPageOrderInstructions);
		CheckoutOrderInstructionsActivity page = follow(hub, CheckoutOrderInstructionsActivity.class);
		type(page, R.id.checkoutOrderInstructionsPageInstructions, "Please ring the bell");
		click(page, R.id.checkoutOrderInstructionsPageContinueButton);
		// Unlike the promo page, this page finishes as soon as Continue is pressed, with no server
		// round trip.
		assertTrue(page.isFinishing());
		resume(hub);
		assertEquals("Please ring the bell", text(hub, R.id.checkoutHubPageOrderInstructions));
	}

	@Test
	public void anotherStoredCardChosenForTheOrder() {
		signInShopper();
		// The shopper also keeps a Mastercard on file.
		CreditCard card = new CreditCard();
		card.setCardType(CreditCardType.Mastercard);
		card.setHolderName("Sam Work");
		card.setNumber("5555555555554444");
		card.setExpireMonth(6);
		card.setExpireYear(2034);
		PaymentMethod method = new PaymentMethod();
		method.setPaymentName("Work card");
		method.setPaymentType(PaymentType.CreditCard);
		method.setCard(card);
		AtomicBoolean created = new AtomicBoolean();
		// The second card is stored for user u2 through the app's own profile service; created
		// becomes true only when the response's error code is 0, and the test waits for that.
		IoCContainer.getUserProfileService(RuntimeEnvironment.getApplication()).createPaymentMethod(AppSettings.getBusinessId(), "u2", method,
				r -> created.set(r.getResponse().getErrorCode() == 0));
		await(created::get);
		addToCart("1001", 1);
		CheckoutHubActivity hub = checkout();
		// The hub keeps showing the preferred card until another one is marked preferred.
		assertEquals("Sam Shopper", text(hub, R.id.checkoutHubPagePaymentMethodCardholdersName));

		click(hub, R.id.checkoutHubPagePaymentMethodSection);
		CheckoutPaymentMethodsListActivity list = follow(hub, CheckoutPaymentMethodsListActivity.class);
		ListView rows = list.findViewById(R.id.paymentsListPagePaymentMethodsList);
		// Both stored cards must be laid out before the second row can be clicked.
		await(() -> rows.getChildCount() == 2);
		assertEquals("Work card", text(rows.getChildAt(1), R.id.paymentsListPageRowPaymentName));
		// Marking the work card preferred and pressing Done is what switches the order's payment
		// method.
		click(rows.getChildAt(1), R.id.paymentsListPageRowIsPreferred);
		click(list, R.id.checkoutPaymentMethodsDoneButtton);
		assertTrue(list.isFinishing());
		resume(hub);
		assertEquals("Sam Work", text(hub, R.id.checkoutHubPagePaymentMethodCardholdersName));
		assertEquals("**** **** **** 4444", text(hub, R.id.checkoutHubPagePaymentMethodCardNumber));
		assertEquals("Mastercard", text(hub, R.id.checkoutHubPagePaymentMethodCardType));
	}
}
