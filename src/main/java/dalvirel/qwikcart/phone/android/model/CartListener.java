/*
 * Receives cart changes; updatedItem is null for cart-wide changes.
 */
package dalvirel.qwikcart.phone.android.model;

public interface CartListener {
	void onCartUpdated(Cart cart, CartItem updatedItem);
}
