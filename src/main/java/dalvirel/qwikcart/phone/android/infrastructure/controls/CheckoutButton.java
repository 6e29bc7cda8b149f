/*
 * A button whose text is the number of items in the session cart, kept current by listening for
 * cart updates. Construction registers it with the cart and shows the current count straight away.
 */
package dalvirel.qwikcart.phone.android.infrastructure.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.model.Cart;
import dalvirel.qwikcart.phone.android.model.CartItem;
import dalvirel.qwikcart.phone.android.model.CartListener;

public class CheckoutButton extends Button implements CartListener {

	public CheckoutButton(Context context) {
		super(context);
		// isInEditMode is true in the layout editor, where session data is not consulted.
		if (!this.isInEditMode())
			init();
	}

	public CheckoutButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CheckoutButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		if (!this.isInEditMode())
			init();
	}

	public final void onCartUpdated(Cart updatedCart, CartItem lineItem) {
		if (updatedCart != null) {
			setText(String.valueOf(updatedCart.getTotalNumberOfItemsInCart()));
		}
	}

	private void init() {
		// Listen to cart update event
		Cart cart = SessionData.current().getCart();
		if (cart != null) {
			cart.requestCartUpdates(this);
			// Shows the count now rather than waiting for the next cart change; onCartUpdated
			// ignores the null line item.
			onCartUpdated(cart, null);
		}
	}

}
