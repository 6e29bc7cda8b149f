/*
 * Adapts the cart's item list for the cart page list view, reusing the generic item row logic from
 * ItemsAdapter while reading count, item and stock and price flags from the cart items. Each row
 * also gets an ItemQuantityManagementBarControl, cached on the quantity bar view's tag so recycled
 * rows reuse it when they still show the same item. Quantity changes reach the page through
 * updateActivityUI, which refreshes CartContentsActivity.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.model.CartItem;
import dalvirel.qwikcart.phone.android.model.Item;

import java.util.List;

/**
 * Represents an adapter over a cart's contents.
 * 
 */
public final class CartItemsAdapter extends ItemsAdapter {
    /**
     * The list reference passed in by the caller; the adapter keeps no copy, so it reflects cart
     * changes once notifyDataSetChanged is called.
     */
    private final List<CartItem> mCartItems;

    /**
     * Sets the activity which displays the cart contents, and a list of all the cart items.
     * 
     * @param activity The activity which shows the cart contents.
     * @param cartItems The list of all cart items.
     */
    public CartItemsAdapter(Activity activity, List<CartItem> cartItems) {
        // The base list is null because every data accessor here is overridden to read mCartItems
        // instead.
        super(activity, null);

        mCartItems = cartItems;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * dalvirel.qwikcart.phone.android.presentation.ItemsAdapter#getCount
     * ()
     */
    @Override
    public int getCount() {
        return mCartItems.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * dalvirel.qwikcart.phone.android.presentation.ItemsAdapter#getItem
     * (int)
     */
    @Override
    public Object getItem(int position) {
        // Returns the wrapped Item, not the CartItem, so base row code sees the same type as in
        // other item lists.
        return mCartItems.get(position).getItem();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * dalvirel.qwikcart.phone.android.presentation.ItemsAdapter#isOutOfStock
     * (int)
     */
    @Override
    public boolean isOutOfStock(int position) {
        return mCartItems.get(position).getIsOutOfStock();
    }

    /*
     * (non-Javadoc)
     * 
     * @see dalvirel.qwikcart.phone.android.presentation.ItemsAdapter#
     * canRemoveItem()
     */
    @Override
    public boolean canRemoveItem() {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see dalvirel.qwikcart.phone.android.presentation.ItemsAdapter#
     * hasPriceChanged(int)
     */
    @Override
    public boolean hasPriceChanged(int position) {
        return mCartItems.get(position).getHasPriceChanged();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * dalvirel.qwikcart.phone.android.presentation.ItemsAdapter#getLayoutId
     * ()
     */
    @Override
    protected int getLayoutId() {
        return R.layout.cartcontentspagerow;
    }

    /*
     * (non-Javadoc)
     * 
     * @see dalvirel.qwikcart.phone.android.presentation.ItemsAdapter#
     * updateViewHolderContents
     * (android.view.View, dalvirel.qwikcart.phone.android.presentation.ViewHolder)
     */
    @Override
    protected void updateViewHolderContents(View rowView, ViewHolder viewHolder) {
        super.updateViewHolderContents(rowView, viewHolder);

        // Registers the quantity bar under its own id so getView can fetch it from the holder
        // without another findViewById.
        viewHolder.addView(
                R.id.cartContentsPageItemQuantityBarSection,
                rowView.findViewById(R.id.cartContentsPageItemQuantityBarSection));
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The base call inflates or recycles the row and stores an ItemAndViewHolder in its tag,
        // which the cast below relies on.
        View rowView = super.getView(position, convertView, parent);

        // Initialize data
        Item item = mCartItems.get(position).getItem();

        // Get the view data
        ItemAndViewHolder itemAndViewHolder = (ItemAndViewHolder) rowView.getTag();

        // Setup quantity bar
        View quantityBarView = itemAndViewHolder.getViewHolder().getView(
                R.id.cartContentsPageItemQuantityBarSection);

        // A null tag means a freshly inflated row with no control attached yet.
        Object quantityBarViewTagData = quantityBarView.getTag();

        if (quantityBarViewTagData == null) {
            // Initialize control
            ItemQuantityManagementBarControl cartItemQuantityManagement = new ItemQuantityManagementBarControl(
                    quantityBarView, item,
                    false);
            quantityBarView.setTag(cartItemQuantityManagement);
        } else {
            ItemQuantityManagementBarControl cartItemQuantityManagement = (ItemQuantityManagementBarControl) quantityBarViewTagData;
            // A recycled row may now show a different item, so the control is rebuilt when the
            // item ids differ; otherwise the old control would change the wrong item's quantity.
            if (!cartItemQuantityManagement.getItem().getItemId()
                    .equals(item.getItemId())) {
                // Recreate a new object
                cartItemQuantityManagement = new ItemQuantityManagementBarControl(
                        quantityBarView, item,
                        false);
                quantityBarView.setTag(cartItemQuantityManagement);
            } else {
                // Same item as before: only refresh the displayed values.
                cartItemQuantityManagement.updateView();
            }
        }

        return rowView;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * dalvirel.qwikcart.phone.android.presentation.ItemsAdapter#updateActivityUI
     * ()
     */
    @Override
    public void updateActivityUI() {
        // Only CartContentsActivity has updateUI; any other host activity is left alone.
        if (CartContentsActivity.class.isInstance(this.getActivity())) {
            CartContentsActivity activity = (CartContentsActivity) this.getActivity();
            activity.updateUI();
        }
    }
}
