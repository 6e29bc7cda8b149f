/*
 * Drives the shopper's order history end to end against the in-process backend. Each test signs
 * in, places one real pickup order through the checkout pages with placePickupOrder, then opens
 * the orders list, the receipt or the ticket viewer and checks what it shows.
 * BackendServer.orders() is read to get the order id and ticket codes the server generated, and
 * get(0) assumes that order is the only one stored, so each test places exactly one. A test that
 * changes the stored order does so before launching the page that loads it.
 */
package dalvirel.qwikcart.phone.android.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import backend.BackendServer;

import dalvirel.qwikcart.phone.android.AppTestBase;
import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.infrastructure.StringPair;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class OrdersTest extends AppTestBase {

	@Test
	public void myOrdersListsThePastOrderAndOpensItsReceipt() {
		signInShopper();
		// Launched before any order exists, this page must reach its empty-state view, which
		// checks the no-orders branch before the list branch below.
		MyOrdersActivity none = launch(MyOrdersActivity.class);
		await(() -> none.findViewById(R.id.myOrdersPageOrdersNoOrders).getVisibility() == View.VISIBLE);

		String id = placePickupOrder();
		// A fresh activity is launched because the earlier one loaded its list before the order
		// existed.
		MyOrdersActivity orders = launch(MyOrdersActivity.class);
		ListView list = orders.findViewById(R.id.myOrdersPageOrdersListView);
		// The list fills after an asynchronous server call, so the test waits until exactly one
		// row is laid out instead of asserting at once.
		await(() -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals("Order " + id, text(row, R.id.myOrdersPageRowOrderId));
		// The count of 2 is the number of lines, the tickets and the milk, not the three units
		// placePickupOrder put in the cart.
		assertEquals("2 item(s): Cooking Class Ticket, Whole Milk", text(row, R.id.myOrdersPageOrderRowItemsPurchased));
		assertEquals("$60.19", text(row, R.id.myOrdersPageRowOrderTotalCost));
		click(row, R.id.myOrdersPageRowOrder);
		// Clicking the row must start ReceiptActivity from the orders page; follow picks up that
		// started activity.
		ReceiptActivity receipt = follow(orders, ReceiptActivity.class);
		await(() -> receipt.findViewById(R.id.receiptPageOrderLayout).getVisibility() == View.VISIBLE);
		assertEquals(id, text(receipt, R.id.receiptPageOrderId));
		assertEquals("$60.19", text(receipt, R.id.receiptPageTotal));
		// A freshly placed order carries the backend's initial merchant status.
		assertEquals("Received", text(receipt, R.id.receiptPageOrderMerchantStatusMessage));
		assertEquals("Pickup address", text(receipt, R.id.receiptPageFulfillmentAddressTitleTextView));
	}

	@Test
	public void merchantStatusWithoutAColourIsLeftOut() {
		signInShopper();
		String id = placePickupOrder();
		// The colour is removed from the stored JSON before any page loads the order, so both the
		// list row and the receipt read the altered status.
		BackendServer.orders().get(0).getAsJsonObject("MerchantOrderStatus").remove("Color");
		MyOrdersActivity orders = launch(MyOrdersActivity.class);
		ListView list = orders.findViewById(R.id.myOrdersPageOrdersListView);
		await(() -> list.getChildCount() == 1);
		// Without a colour the whole status section is hidden, not shown uncoloured.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.myOrdersPageRowOrderMerchantStatusSection).getVisibility());
		// The receipt is opened directly with the OrderId extra, which checks the same rule on the
		// second page without going through the list.
		ReceiptActivity receipt = launch(ReceiptActivity.class, new StringPair("OrderId", id));
		await(() -> receipt.findViewById(R.id.receiptPageOrderLayout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, receipt.findViewById(R.id.receiptPageOrderMerchantStatusSection).getVisibility());
	}

	@Test
	public void reorderRefillsTheCart() {
		signInShopper();
		String id = placePickupOrder();
		ReceiptActivity receipt = launch(ReceiptActivity.class, new StringPair("OrderId", id));
		await(() -> receipt.findViewById(R.id.receiptPageOrderLayout).getVisibility() == View.VISIBLE);
		// Reorder works only at the order's store.
		chooseStore("S3");
		click(receipt, R.id.receiptPageReorderButton);
		alert("This order was placed at another store. Select that store to reorder.").dismiss();

		chooseStore("S1");
		// A different item is put in the cart first so that reordering asks about the non-empty
		// cart.
		addToCart("1201", 1);
		click(receipt, R.id.receiptPageReorderButton);
		alert("Your cart already has items. Empty it first or add these items to it?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		alert("The items have been added to your cart.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		CartContentsActivity cart = follow(receipt, CartContentsActivity.class);
		assertEquals("3 item(s)", text(cart, R.id.cartContentsPageNumberOfItemsInCart));
		assertEquals("$53.49", text(cart, R.id.cartContentsPageTotalPrice));
		// Item 1201 is gone, so the positive answer empties the cart before adding the order's
		// items; the count of 3 is the two tickets plus the milk.
		assertNull(SessionData.current().getCart().getCartItem("1201"));
	}

	@Test
	public void ticketsOfAnOrderSlideOneByOne() {
		signInShopper();
		String id = placePickupOrder();
		ReceiptActivity receipt = launch(ReceiptActivity.class, new StringPair("OrderId", id));
		await(() -> receipt.findViewById(R.id.receiptPageOrderLayout).getVisibility() == View.VISIBLE);
		LinearLayout items = receipt.findViewById(R.id.receiptPageItemListContainer);
		// Only the ticket line at index 0 offers a view-tickets button; the milk line at index 1
		// hides it.
		assertEquals(View.GONE, items.getChildAt(1).findViewById(R.id.receiptPageViewTicketsButton).getVisibility());
		click(items.getChildAt(0), R.id.receiptPageViewTicketsButton);

		TicketViewActivity tickets = follow(receipt, TicketViewActivity.class);
		assertEquals("Sam", text(tickets, R.id.viewTicketPageCustomerName));
		assertEquals(id, text(tickets, R.id.viewTicketPageOrderNumber));
		assertEquals("Cooking Class Ticket", text(tickets, R.id.viewTicketPageTicketTitle));
		ViewPager pager = tickets.findViewById(R.id.viewTicketPager);
		// The expected codes come from item 0's Codes array in the server's stored order because
		// the backend generates them; the loop below assumes two of them, one per seat bought.
		String[] codes = BackendServer.orders().get(0).getAsJsonArray("Items").get(0).getAsJsonObject().getAsJsonArray("Codes").asList()
				.stream().map(c -> c.getAsJsonObject().get("DisplayCode").getAsString()).toArray(String[]::new);
		for (int page = 0; page < 2; page++) {
			pager.setCurrentItem(page);
			// Idling the main looper lets the pager settle on the new page and bind its views
			// before they are read.
			shadowOf(Looper.getMainLooper()).idle();
			View shown = pager.getChildAt(page);
			assertEquals("Ticket " + (page + 1) + " of 2", text(shown, R.id.viewTicketPageSliderCounter));
			assertEquals(codes[page], text(shown, R.id.viewTicketPageTicketNumber));
			ImageView barcode = shown.findViewById(R.id.viewTicketPageBarcodeImage);
			// The barcode image is drawn asynchronously, so the test waits for a drawable rather
			// than asserting at once.
			await(() -> barcode.getDrawable() != null);
		}
		// Turned, the page builds its ticket pages again from their saved state.
		ActivityController<TicketViewActivity> turned = Robolectric.buildActivity(TicketViewActivity.class).setup();
		((ViewPager) turned.get().findViewById(R.id.viewTicketPager)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Built with no intent, this activity still shows two tickets, so it reads state held
		// outside its intent; recreate rebuilds it from saved state, and the chosen second page
		// must come back.
		turned.recreate();
		assertTrue(screen(turned.get()).contains("Ticket 2 of 2\n"));
		tickets.onBackPressed();
		// Backing out of the ticket page must clear the static TicketViewActivity.tickets that the
		// ticket pages share.
		assertNull(TicketViewActivity.tickets);
	}

	/** The shopper buys two cooking-class seats and a milk for pickup through the checkout pages; gives back the order id. */
	private static String placePickupOrder() {
		// Item 1601 bought twice yields two ticket codes and 1001 adds one line of milk; the tests
		// above depend on this exact cart.
		addToCart("1601", 2);
		addToCart("1001", 1);
		CheckoutHubActivity hub = checkout();
		click(hub, R.id.checkoutHubPageDeliveryMethodSection);
		// pickupOnSecondDay chooses the slot on the schedule page, which returns to the hub.
		pickupOnSecondDay(follow(hub, CheckoutScheduleSelectionActivity.class));
		click(hub, R.id.checkoutHubPagePayNowButton);
		// The placed-order alert has to be accepted before the checkout receipt opens.
		alert("Your order has been placed.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		clickText(follow(hub, CheckoutReceiptActivity.class), "Done");
		// The id is read from the server's first stored order, so callers must start with no
		// orders.
		return BackendServer.orders().get(0).get("OrderId").getAsString();
	}
}
