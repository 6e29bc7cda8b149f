/*
 * Tests the checkout schedule page, where a shopper chooses pickup or delivery and a time slot,
 * and checks that the choice lands on the session's Order and on the checkout hub. Pickup slots
 * come from the chosen store and are read through the pickup fragment's getScheduleSlotsInfo.
 * Delivery first validates the address form against the store's delivery area, then swaps in a
 * slot page. The helpers schedulePage and pickupSlots each start a new checkout, so they need a
 * signed-in shopper and a non-empty cart. One test holds back the pickup request with
 * Robolectric's paused AsyncTask executor to check a switch made while it loads.
 */
package dalvirel.qwikcart.phone.android.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.View;

import dalvirel.qwikcart.phone.android.AppTestBase;
import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.model.DeliveryInfo;
import dalvirel.qwikcart.phone.android.model.Order;
import dalvirel.qwikcart.phone.android.model.OrderType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class ScheduleTest extends AppTestBase {

	@Test
	public void pickupSlotPickedFromTheStoresTimes() {
		signInShopper();
		addToCart("1001", 2);
		CheckoutHubActivity hub = checkout();
		click(hub, R.id.checkoutHubPageDeliveryMethodSection);
		CheckoutScheduleSelectionActivity page = follow(hub, CheckoutScheduleSelectionActivity.class);
		// Delivery is the choice selected when the page opens.
		assertTrue(page.findViewById(R.id.checkoutDeliveryAddressPageDeliverySelected).isSelected());
		click(page, R.id.checkoutDeliveryAddressPagePickupSelected);
		// The pickup fragment fills the details section once its times load; the wait needs both
		// the view to exist and a time already filled in.
		await(() -> page.findViewById(R.id.checkoutSchedulePageTimeEditText) != null && text(page, R.id.checkoutSchedulePageTimeEditText).length() > 0);
		assertEquals("QwikCart Downtown", text(page, R.id.checkoutSchedulePageStoreName));
		assertEquals("Chicago, IL 60602", text(page, R.id.checkoutSchedulePageStoreCityStateZipCode));

		// Today may have no time left: take the next day's second time.
		click(page, R.id.checkoutSchedulePageDayEditText);
		pick(1);
		click(page, R.id.checkoutSchedulePageTimeEditText);
		// The picked time's text is kept so it can be compared with the field and with the Order's
		// schedule title.
		String time = pick(1);
		assertEquals(time, text(page, R.id.checkoutSchedulePageTimeEditText));
		click(page, R.id.checkoutSchedulePageContinueButton);
		// Continue finishes the page and stores the choice on the session's Order before the hub
		// is resumed.
		assertTrue(page.isFinishing());
		Order order = SessionData.current().getOrder();
		assertEquals(OrderType.Pickup, order.getOrderType());
		assertEquals(time, order.getSchedule().getTitle());
		// The hub is resumed so it redraws from the updated Order.
		resume(hub);
		assertEquals("Pickup", text(hub, R.id.checkoutHubPageOrderType));
		assertTrue(text(hub, R.id.checkoutHubPageOrderETA).startsWith("Pickup on "));
		assertEquals("100 N State St", text(hub, R.id.checkoutHubPageDeliveryMethodAddressLine1));
	}

	@Test
	public void pickupTimesFollowTheStore() {
		signInShopper();
		addToCart("1001", 2);
		// The map is copied into a new LinkedHashMap so the comparison below uses the slots as
		// they were for store S1.
		Map<String, List<String>> downtown = new LinkedHashMap<>(pickupSlots());
		// Oak Park keeps other hours; choosing it empties the cart.
		chooseStore("S3");
		// pickupSlots starts a checkout, so the cart needs items again.
		addToCart("1001", 2);
		// Only inequality is asserted, since the actual days depend on the current date.
		assertNotEquals(downtown, pickupSlots());
	}

	/** Checks out and opens the page that chooses pickup or delivery. */
	private static CheckoutScheduleSelectionActivity schedulePage() {
		CheckoutHubActivity hub = checkout();
		click(hub, R.id.checkoutHubPageDeliveryMethodSection);
		return follow(hub, CheckoutScheduleSelectionActivity.class);
	}

	/** Checks out, opens the pickup page and gives back the days and times it offers. */
	private static Map<String, List<String>> pickupSlots() {
		CheckoutScheduleSelectionActivity page = schedulePage();
		click(page, R.id.checkoutDeliveryAddressPagePickupSelected);
		await(() -> page.findViewById(R.id.checkoutSchedulePageTimeEditText) != null && text(page, R.id.checkoutSchedulePageTimeEditText).length() > 0);
		// The cast assumes the details section is showing the pickup fragment, which the click and
		// wait above ensure.
		return ((CheckoutSchedulePickupFragment) page.getSupportFragmentManager().findFragmentById(R.id.checkoutDeliveryAddressPageDetailsSection))
				.getScheduleSlotsInfo().getAvailableSlots();
	}

	@Test
	public void pickupLeftForDeliveryWhileItsTimesLoad() {
		signInShopper();
		addToCart("1001", 2);
		CheckoutScheduleSelectionActivity page = schedulePage();
		// The pickup times' request is held back until the user has switched to delivery.
		List<Runnable> held = new ArrayList<>();
		// overrideExecutor collects each AsyncTask's runnable instead of running it, so the
		// request stays pending while the page changes.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		click(page, R.id.checkoutDeliveryAddressPagePickupSelected);
		shadowOf(Looper.getMainLooper()).idle();
		click(page, R.id.checkoutDeliveryAddressPageDeliverySelected);
		shadowOf(Looper.getMainLooper()).idle();
		// Across both clicks exactly one task was held back.
		assertEquals(1, held.size());
		// Running the held task on the real pool delivers the pickup result to a page that now
		// shows delivery.
		held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
		await(() -> !page.isOperationInProgress());
		// The delivery form keeps its prefilled postal code, so the late pickup result did not
		// take over the page.
		assertEquals("60606", text(page, R.id.checkoutDeliveryAddressZipCodeEditText));
	}

	@Test
	public void deliveryAddressCheckedThenSlotChosen() {
		signInShopper();
		// The shopper shops at Oak Park, which delivers to 60301, 60302 and 60304 and does not ship.
		chooseStore("S3");
		addToCart("1001", 2);
		CheckoutHubActivity hub = checkout();
		click(hub, R.id.checkoutHubPageDeliveryMethodSection);
		CheckoutScheduleSelectionActivity page = follow(hub, CheckoutScheduleSelectionActivity.class);
		// The form starts from the card's billing address in Chicago.
		assertEquals("60606", text(page, R.id.checkoutDeliveryAddressZipCodeEditText));
		// The prefilled address lies outside S3's delivery area, so Continue is refused.
		click(page, R.id.checkoutScheduleDeliveryAddressPageContinueButton);
		alert("Sorry, this address is outside our delivery area.").dismiss();

		// An empty full name is reported both by an alert and by the field's inline error.
		type(page, R.id.checkoutDeliveryAddressFullNameEditText, "");
		click(page, R.id.checkoutScheduleDeliveryAddressPageContinueButton);
		alert("Enter the full name.").dismiss();
		assertEquals(View.VISIBLE, page.findViewById(R.id.checkoutDeliveryAddressFullNameError).getVisibility());

		type(page, R.id.checkoutDeliveryAddressFullNameEditText, "Ann Shopper");
		type(page, R.id.checkoutDeliveryAddressAddress1EditText, "1000 Lake St");
		type(page, R.id.checkoutDeliveryAddressCityEditText, "Oak Park");
		click(page, R.id.checkoutDeliveryAddressStateEditText);
		// Index 13 of the state picker is asserted to be Illinois, which ties this test to the
		// picker's order.
		assertEquals("Illinois", pick(13));
		type(page, R.id.checkoutDeliveryAddressZipCodeEditText, "60302");
		type(page, R.id.checkoutDeliveryAddressGiftCardMsgEditText, "Happy birthday!");
		type(page, R.id.checkoutDeliveryAddressDeliveryInstructionsEditText, "Leave it at the back door");
		click(page, R.id.checkoutScheduleDeliveryAddressPageContinueButton);
		// Continue validates the new address and swaps in the delivery slot fragment; the wait
		// needs its button and a time already filled in.
		await(() -> page.findViewById(R.id.checkoutScheduleDeliverySlotPageContinueButton) != null
				&& text(page, R.id.checkoutSchedulePageTimeEditText).length() > 0);

		// Android may parcel the slot page's arguments (saved state): the delivery info must come back.
		Fragment slots = page.getSupportFragmentManager().findFragmentById(R.id.checkoutDeliveryAddressPageDetailsSection);
		Parcel parcel = Parcel.obtain();
		parcel.writeBundle(slots.getArguments());
		parcel.setDataPosition(0);
		// Reading the bundle back with DeliveryInfo's class loader lets the DeliveryInfo be
		// recreated from the parcel.
		Bundle arguments = parcel.readBundle(DeliveryInfo.class.getClassLoader());
		parcel.recycle();
		// The DeliveryInfo is stored in the arguments under its class name.
		assertEquals("Happy birthday!", ((DeliveryInfo) arguments.get(DeliveryInfo.class.getName())).getGiftCardMessage());

		click(page, R.id.checkoutScheduleDeliverySlotPageContinueButton);
		assertTrue(page.isFinishing());
		Order order = SessionData.current().getOrder();
		assertEquals(OrderType.Delivery, order.getOrderType());
		assertEquals("Happy birthday!", order.getDeliveryInfo().getGiftCardMessage());
		assertEquals("Leave it at the back door", order.getDeliveryInfo().getInstructions());
		resume(hub);
		assertEquals("Delivery", text(hub, R.id.checkoutHubPageOrderType));
		assertEquals("Ann Shopper", text(hub, R.id.checkoutHubPageDeliveryMethodAddressName));
		// The hub's second address line joins city, state abbreviation and postal code.
		assertEquals("Oak Park, IL 60302", text(hub, R.id.checkoutHubPageDeliveryMethodAddressLine2));
	}
}
