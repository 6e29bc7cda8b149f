/*
 * Takes one cart from empty to the checkout hub and then through a restart. The steps are the
 * empty-cart guard, quantity edits with their totals and a guest being sent to sign in. After
 * sign-in, server validation removes or marks rows and corrects a price before the hub opens. The
 * tall-screen qualifier keeps every cart row attached to the ListView, which row() needs because
 * it searches only the list's child views.
 */
package dalvirel.qwikcart.phone.android.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import dalvirel.qwikcart.phone.android.AppTestBase;
import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.model.CartItem;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** A tall screen shows every row of the cart at once. */
@Config(qualifiers = "h1200dp")
public class CartTest extends AppTestBase {

	@Test
	public void quantitiesChangeAndServerValidationMarksItemsBeforeCheckout() throws Exception {
		// A guest device with store S1 chosen; the guest state is what later sends checkout to
		// sign-in.
		authDevice();
		chooseStore("S1");
		CartContentsActivity empty = launch(CartContentsActivity.class);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.cartContentsPageNoItemsInCart).getVisibility());
		click(empty, R.id.cartContentsPageStandardCheckoutButton);
		// With no items, checkout raises this dialog and does not leave the page.
		alert("Your cart is empty. Add some items before checking out.").dismiss();

		addToCart("1001", 1);
		addToCart("1002", 1);
		addToCart("1003", 1);
		addToCart("1201", 1);
		// The yogurt was put in the cart while it still cost 5.99; the store has lowered its price since.
		CartItem yogurt = SessionData.current().getCart().getCartItem("1002");
		// Both the cart line and its item are set back to 5.99, so the cart holds a price the
		// server no longer charges and validation has to catch it.
		yogurt.setPrice(new BigDecimal("5.99"));
		yogurt.getItem().setPrice(new BigDecimal("5.99"));

		CartContentsActivity cart = launch(CartContentsActivity.class);
		assertEquals("4 item(s)", text(cart, R.id.cartContentsPageNumberOfItemsInCart));
		// 15.56 is 3.49 for the milk, plus 5.99 for the yogurt, 0.59 for the bananas and 5.49 for
		// the cheddar.
		assertEquals("$15.56", text(cart, R.id.cartContentsPageTotalPrice));
		click(row(cart, "Whole Milk"), R.id.itemQuantityManagementBarControlIncrementItemButton);
		// Taking the bananas from 1 to 0 removes their row entirely, as the later null check
		// confirms.
		click(row(cart, "Bananas"), R.id.itemQuantityManagementBarControlDecrementItemButton);
		assertEquals("2", text(row(cart, "Whole Milk"), R.id.itemQuantityManagementBarControlItemQty));
		assertEquals("4 item(s)", text(cart, R.id.cartContentsPageNumberOfItemsInCart));
		// 18.46 is 2 × 3.49 + 5.99 + 5.49; the count stays at 4 because the milk gained the unit
		// the bananas lost.
		assertEquals("$18.46", text(cart, R.id.cartContentsPageTotalPrice));

		// A guest is sent to sign in first.
		click(cart, R.id.cartContentsPageStandardCheckoutButton);
		signIn(follow(cart, SignInActivity.class), "shopper@qwikcart.test", "Shopper123");

		// This first press after sign-in only runs validation: the page stays put and starts no
		// activity.
		click(cart, R.id.cartContentsPageStandardCheckoutButton);
		await(() -> cart.findViewById(R.id.cartContentsPageValidationErrorsSection).getVisibility() == View.VISIBLE);
		assertEquals("1 item(s) are out of stock and 1 item(s) changed price.", text(cart, R.id.cartContentsPageValidationErrorText));
		assertNull(row(cart, "Bananas"));
		assertEquals(View.VISIBLE, row(cart, "Aged Cheddar").findViewById(R.id.itemsPageRowOutOfStockLabel).getVisibility());
		// 11.97 is 2 × 3.49 + 4.99: the out-of-stock cheddar no longer counts and the yogurt now
		// carries its lowered price.
		assertEquals("$11.97", text(cart, R.id.cartContentsPageTotalPrice));
		assertNull(shadowOf(cart).peekNextStartedActivity());

		// With validation settled, the second press opens the hub.
		click(cart, R.id.cartContentsPageStandardCheckoutButton);
		CheckoutHubActivity hub = follow(cart, CheckoutHubActivity.class);
		await(() -> hub.findViewById(R.id.checkoutHubPageBody).getVisibility() == View.VISIBLE);
		assertEquals("$11.97", text(hub, R.id.checkoutHubPageSubtotal));

		// The page is left and the process ends; the next start reads the cart back as it was.
		new Instrumentation().callActivityOnPause(hub);
		restart();
		// The badge reads 3, two milk plus the yogurt, with the out-of-stock cheddar not counted.
		assertEquals("3", text(launch(HomePageActivity.class), R.id.headerControlCheckoutButton));
		assertEquals("2", text(row(launch(CartContentsActivity.class), "Whole Milk"), R.id.itemQuantityManagementBarControlItemQty));
	}

	/**
	 * Runs pending main-looper work first so the list shows its latest rows, then returns the
	 * first child whose name text equals the given name. It returns null when no attached row
	 * matches, which the test uses to prove a row was removed.
	 */
	private static View row(Activity page, String name) {
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = page.findViewById(R.id.cartContentsPageListView);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.itemsPageRowItemName)).getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}
}
