/*
 * Binds a quantity bar (increment button, decrement button and quantity label) to one item in the
 * session cart. The constructor wires the button listeners, fills the label, and registers the
 * control as a cart listener when a cart exists. A button click changes the cart and then
 * refreshes the label directly. A cart notification refreshes the label only when the updated cart
 * item has this control's item id.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.view.View;
import android.widget.TextView;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.model.Cart;
import dalvirel.qwikcart.phone.android.model.CartItem;
import dalvirel.qwikcart.phone.android.model.CartListener;
import dalvirel.qwikcart.phone.android.model.Item;

public final class ItemQuantityManagementBarControl implements CartListener {

    private View mView;
    private Item mItem;
    /**
     * Passed to the cart's subtractItem, which decides whether an item whose quantity reaches zero
     * is dropped from the cart.
     */
    private boolean mRemoveItemFromCartIfQuantityIsZero;

    public ItemQuantityManagementBarControl(View view, Item item, boolean removeItemFromCartIfQuantityIsZero) {
        this.mView = view;
        this.mItem = item;
        this.mRemoveItemFromCartIfQuantityIsZero = removeItemFromCartIfQuantityIsZero;
        // initView reads mView and mItem, so it must run after they are assigned.
        this.initView();

        final Cart cart = SessionData.current().getCart();
        // With no cart, no listener is registered, so only this control's own clicks refresh the
        // label.
        if (cart != null) {
            cart.requestCartUpdates(this);
        }
    }

    public Item getItem() {
        return mItem;
    }

    private void initView() {
        mView.findViewById(R.id.itemQuantityManagementBarControlIncrementItemButton).setOnClickListener(addItem);
        mView.findViewById(R.id.itemQuantityManagementBarControlDecrementItemButton).setOnClickListener(subtractItem);
        updateView();
    }

    private final View.OnClickListener addItem = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SessionData.current().getCart().addItem(mItem);
            // Refreshes right away instead of waiting for an onCartUpdated call for this item.
            updateView();
        }
    };

    private final View.OnClickListener subtractItem = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SessionData.current().getCart().subtractItem(mItem, mRemoveItemFromCartIfQuantityIsZero);
            updateView();
        }
    };

    public void updateView() {
        // A null cart item means the item is not in the cart, which is shown as "0".
        CartItem cartItem = SessionData.current().getCart().getCartItem(mItem);
        ((TextView) (mView.findViewById(R.id.itemQuantityManagementBarControlItemQty)))
                .setText(cartItem != null ? cartItem.getQuantity().toString() : "0");
    }

    @Override
    public void onCartUpdated(Cart cart, CartItem updatedItem) {
        // Ignores a null updated item, a null mItem, and updates for other item ids; only a
        // matching id refreshes the label.
        if (updatedItem != null && mItem != null && updatedItem.getItemId().equals(mItem.getItemId())) {
            updateView();
        }
    }

}
