/*
 * Runs the ticket flow end to end: a shopper orders a ticket through the app's services and signs
 * out, then a manager opens the scan screen from the home footer. A typed unknown code must be
 * reported as not found, and the ordered code must then redeem. The same code fed by the scanner
 * must be reported as already redeemed, with its redemption time. The last-scanned screen must
 * then show that code, and a scanner feed after the application terminates must add no broadcast.
 */
package dalvirel.qwikcart.phone.android.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.BelvoMex.ScanAPICore.SktScanApi;

import dalvirel.qwikcart.phone.android.AppTestBase;
import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.IoCContainer;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.model.Item;
import dalvirel.qwikcart.phone.android.model.Order;
import dalvirel.qwikcart.phone.android.model.OrderResult;
import dalvirel.qwikcart.phone.android.model.OrderType;

import java.text.DateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TicketScanTest extends AppTestBase {

	@After
	public void unplugScanner() {
		// JUnit runs this after every test, including a failing one, so the scanner attached
		// midway through the test is always detached.
		SktScanApi.detachScanner();
	}

	@Test
	public void redeemsTypedAndScannedTickets() throws Exception {
		HomePageActivity home = startApp();
		signInFromFooter(home, "shopper@qwikcart.test", "Shopper123");
		String code = orderATicket(home);
		SessionData.signOutUser();
		signInFromFooter(home, "manager@qwikcart.test", "Manager123");
		home.getWindow().getDecorView().dispatchWindowFocusChanged(true);
		assertEquals(View.VISIBLE, home.findViewById(R.id.footerControlScanTicketsButton).getVisibility());
		click(home, R.id.footerControlScanTicketsButton);
		TicketScanActivity scan = follow(home, TicketScanActivity.class);
		// No scanner is attached yet, so the not-ready title must show; the ready title is only
		// awaited after the scanner is attached below.
		assertEquals(View.VISIBLE, scan.findViewById(R.id.ticketScanTitleScannerNotReady).getVisibility());

		// A typed code, confirmed with "Go".
		enter(scan, "000000000000");
		// This code matches no ticket, so the reason is not-found. The ordered code then redeems,
		// and that first redemption is why the scanned one below fails as already redeemed.
		await(() -> scan.findViewById(R.id.ticketScanResultNotOKMessage).getVisibility() == View.VISIBLE);
		assertEquals(scan.getString(R.string.ticketScanResultTicketNotFoundError), text(scan, R.id.ticketScanResultErrorReason));
		enter(scan, code);
		await(() -> scan.findViewById(R.id.ticketScanResultOKMessage).getVisibility() == View.VISIBLE);

		// The same code from the scanner.
		SktScanApi.attachScanner("Scanner 7");
		await(() -> scan.findViewById(R.id.ticketScanTitleScannerReady).getVisibility() == View.VISIBLE);
		SktScanApi.feedDecodedData(code);
		await(() -> scan.findViewById(R.id.ticketScanResultNotOKMessage).getVisibility() == View.VISIBLE);
		assertEquals(scan.getString(R.string.ticketScanResultTicketAlreadyRedeemedError), text(scan, R.id.ticketScanResultErrorReason));
		// The redemption time is shown as the store's (Chicago's) wall-clock time, as its receipts show times.
		String redeemed = text(scan, R.id.ticketScanResultErrorReasonLine2), label = scan.getString(R.string.ticketScanResultTicketRedemptionDateLabel) + " ";
		assertTrue(redeemed.startsWith(label));
		DateFormat shown = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		shown.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Chicago's wall-clock time is read as if it were UTC, and the shown text is parsed with a
		// UTC formatter, so both sides hold the same wall time. Example: at 18:00 UTC with Chicago
		// at UTC−5, storeNow is the value of 13:00 UTC, and a shown "13:00" parses to that same
		// value. The 120000 ms margin covers the seconds that SHORT drops and the test's run time.
		long storeNow = LocalDateTime.now(ZoneId.of("America/Chicago")).toInstant(ZoneOffset.UTC).toEpochMilli();
		assertTrue(Math.abs(storeNow - shown.parse(redeemed.substring(label.length())).getTime()) < 120000);
		click(scan, R.id.ticketScanSeeLastTicketScannedButton);
		TicketScanResultActivity last = follow(scan, TicketScanResultActivity.class);
		assertEquals(code, text(last, R.id.ticketScanResultTicketNumber));
		assertEquals("Sam", text(last, R.id.ticketScanResultCustomerName));

		// Once the app ends, its scanner manager stops: the scanner's codes reach nothing.
		int broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
		RuntimeEnvironment.getApplication().onTerminate();
		SktScanApi.feedDecodedData(code);
		assertEquals(broadcasts, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
	}

	/**
	 * onEditorAction with IME_ACTION_GO hands the action to the field's editor action listener, as
	 * the keyboard's Go key would.
	 */
	private static void enter(Activity scan, String code) {
		EditText field = scan.findViewById(R.id.ticketScanEnterNumberEditText);
		field.setText(code);
		field.onEditorAction(EditorInfo.IME_ACTION_GO);
	}

	/** Orders a cooking class ticket at store S1 through the app's own service calls; gives back its code. */
	private static String orderATicket(Activity context) {
		// Item 1601 is looked up for applejack at S1 and only the first result is ordered, so an
		// empty result throws IndexOutOfBoundsException here. The code returned is the display
		// code of the first code on the first cart item.
		List<Item> items = AppTestBase.<List<Item>>call(done -> IoCContainer.getItemsService(context).getItemDetail("1601", "applejack", "S1", done)).getResponse();
		Order order = new Order();
		order.addItem(items.get(0));
		order.setOrderType(OrderType.None);
		order.setPaymentMethodId("pm1");
		return AppTestBase.<OrderResult>call(done -> IoCContainer.getOrdersService(context).placeOrder("applejack", "S1", order, done))
				.getResponse().getOrder().getCartItems().get(0).getCodes().get(0).getDisplayCode();
	}
}
