package dalvirel.qwikcart.phone.android.model;

import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.Helper;
import dalvirel.qwikcart.phone.android.infrastructure.serializer.NonSerialized;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Class to be used by the mobile client to store and manage the cart
 */
public class Cart {

	/**
	 * Listeners are held weakly so registering does not keep them alive; cleared entries are
	 * dropped on the next notification.
	 */
	@NonSerialized
	private final transient List<WeakReference<CartListener>> cartListeners = Collections
			.synchronizedList(new ArrayList<WeakReference<CartListener>>());

	/**
	 * Excluded from serialization along with the listeners.
	 */
	@NonSerialized
	private CartValidationResultType cartValidationResult = CartValidationResultType.NotChecked;

	/**
	 * Single calls are synchronized, but the loops in this class iterate without holding the
	 * list's lock.
	 */
	private final List<CartItem> items = Collections.synchronizedList(new ArrayList<CartItem>());

	public Cart() {
	}

	/**
	 * Initialize class by creating deep copy of CartItems passed in
	 */
	public Cart(Cart c) {
		// Each entry gets its own CartItem, so quantity changes in one cart do not reach the
		// other.
		if (c.getCartItems() != null) {
			for (CartItem item : c.getCartItems()) {
				this.items.add(new CartItem(item));
			}
		}
	}

	/************** Getters and Setters *****************/

	public final CartValidationResultType getCartValidationResult() {
		return cartValidationResult;
	}

	public final void setCartValidationResult(
			CartValidationResultType cartValidationResult) {
		this.cartValidationResult = cartValidationResult;
	}

	/**
	 * NotChecked counts as no error, so an unvalidated cart reports no validation errors.
	 */
	public final boolean getCartContainsValidationErrors() {
		return cartValidationResult != CartValidationResultType.Ok
				&& cartValidationResult != CartValidationResultType.NotChecked;
	}

	public final int getTotalNumberOfOutOfStockItems() {
		int numItems = 0;
		for (CartItem item : this.items) {
			if (item.getIsOutOfStock()) {
				numItems++;
			}
		}
		return numItems;
	}

	public final int getTotalNumberOfItemsWithPriceChange() {
		int numItems = 0;
		for (CartItem item : this.items) {
			if (item.getHasPriceChanged()) {
				numItems++;
			}
		}
		return numItems;
	}

	/**
	 * Total price based on app settings
	 */
	public final String getDisplayTotalPriceConfigured() {
		// AppSettings decides whether the displayed total includes tax.
		if (AppSettings.getPriceWithTaxes()) {
			return Helper.formatWithCurrency(getTotalPriceWithTax());
		} else {
			return Helper.formatWithCurrency(getTotalPrice());
		}
	}

	/**
	 * Total price (without taxes)
	 */
	public final String getDisplayTotalPrice() {
		return Helper.formatWithCurrency(getTotalPrice());
	}

	public final BigDecimal getTotalPrice() {
		BigDecimal total = new BigDecimal(0);
		for (CartItem item : this.getCartItems()) {
			// Line total is unit price times quantity, e.g. 2.50 x 3 = 7.50.
			total = total.add(item.getPrice().multiply(item.getQuantity()));
		}
        return total;
	}

	/**
	 * Total taxes of cart
	 */
	public final String getDisplayTotalTax() {
		return Helper.formatWithCurrency(this.getTotalTax());
	}

	public BigDecimal getTotalTax() {
		BigDecimal total = new BigDecimal(0);
		for (CartItem item : this.getCartItems()) {
			// Tax is stored per unit, so it is scaled by quantity, e.g. 0.20 x 3 = 0.60.
			total = total.add(item.getTaxAmount().multiply(item.getQuantity()));
		}		
		return total;
	}

	public final String getDisplayTotalPriceWithTax() {
		return Helper.formatWithCurrency(getTotalPriceWithTax());
	}

	public final BigDecimal getTotalPriceWithTax() {
		return getTotalPrice().add(getTotalTax());
	}

	/**
	 * Retrieve the number of items in the cart
	 * 
	 */
	public final int getTotalNumberOfItemsInCart() {
		int numItems = 0;
		for (CartItem item : items) {
			// intValue drops fractions, so a quantity of 1.5 counts as 1.
			numItems += item.getQuantity().intValue();
		}
		return numItems;
	}

	/**
	 * Returns the live list; changes made through it skip listener notification.
	 */
	public final List<CartItem> getCartItems() {
		return items;
	}

	/**
	 * Keeps the same list object and copies the references in; null empties the cart. Listeners
	 * are not notified.
	 */
	public final void setCartItems(List<CartItem> cartItems) {
		items.clear();
		if (cartItems != null) {
			items.addAll(cartItems);
		}
	}

	/**
	 * Add specified item to cart with a quantity of 1
	 */
	public final void addItem(CartItem itemToAdd) {
		addItem(itemToAdd, new BigDecimal(1));
	}

	/**
	 * Adds the specified item to cart with a quantity
	 */
	public final void addItem(Item item) {
		addItem(item, new BigDecimal(1));
	}

	/**
	 * Adds the specified item to cart with a quantity
	 */
	public final void addItem(CartItem itemToAdd, BigDecimal quantity) {
		if (itemToAdd != null) {
			this.addItem(itemToAdd.getItem(), quantity);
		}
	}

	/**
	 * Adds the specified item to cart with a quantity
	 */
	public final void addItem(Item item, BigDecimal quantity) {
		// Check to see if this item exists in cart already
		CartItem existingItem = getCartItem(item);
		// A new entry starts at 0 so the increment below sets its first quantity.
		if (existingItem == null) {// Does not exist
			existingItem = new CartItem(item);
			existingItem.setQuantity(new BigDecimal(0));
			getCartItems().add(existingItem);
		}
		// Set the price information
		existingItem.setPrice(item.getPrice());
		existingItem.setTaxAmount(item.getTaxAmount());
		existingItem.setTaxRate(item.getTaxRate());
		
		// Set cart item inner object price information
		if (existingItem.getItem() != null) {
			existingItem.getItem().setPrice(item.getPrice());
			existingItem.getItem().setTaxAmount(item.getTaxAmount());
			existingItem.getItem().setTaxRate(item.getTaxRate());
		}

		// Update item quantity, never past the per-item maximum
		if (existingItem.getQuantity().intValue() < AppSettings
				.getMaxItemQtyPerItem()) {
			existingItem.incrementQuantity(quantity.min(new BigDecimal(AppSettings
					.getMaxItemQtyPerItem()).subtract(existingItem.getQuantity())));
		}
		notifyCartListener(existingItem);
	}

	/**
	 * Reduce the quantity of the item by 1 and if quantity is 0 and
	 * removeFromCartIfZero is indicated then remove item as well
	 */
	public final boolean subtractItem(CartItem item, boolean removeFromCartIfZero) {
		if (item != null) {
			return subtractItem(item.getItem(), removeFromCartIfZero);
		} else {
			return false;
		}
	}

	/**
	 * Reduce the quantity of the item by 1 and if quantity is 0 and
	 * removeFromCartIfZero is indicated then remove item as well
	 */
	public final boolean subtractItem(Item item, boolean removeFromCartIfZero) {
		boolean itemUpdated = false;
		CartItem cartItem = getCartItem(item);
		// An item that is absent or already at 0 returns false and notifies nobody.
		if (cartItem != null && cartItem.getQuantity().intValue() > 0) {
			cartItem.decrementQuantity();
			// With removeFromCartIfZero false the entry stays in the cart at quantity 0.
			if (cartItem.getQuantity().intValue() == 0 && removeFromCartIfZero) {
				getCartItems().remove(cartItem);
			}

			// Update info to most recent info
			cartItem.setPrice(item.getPrice());
			cartItem.setTaxAmount(item.getTaxAmount());
			cartItem.setTaxRate(item.getTaxRate());
			// Set price information
			if (cartItem.getItem() != null) {
				cartItem.getItem().setPrice(item.getPrice());
				cartItem.getItem().setTaxAmount(item.getTaxAmount());
				cartItem.getItem().setTaxRate(item.getTaxRate());
			}

			notifyCartListener(cartItem);
			itemUpdated = true;
		}
		return itemUpdated;
	}

	public final boolean removeItem(Item item) {
		CartItem cartItem = getCartItem(item);
		return removeItem(cartItem);
	}

	public final boolean removeItem(CartItem item) {
		boolean itemRemoved = false;
		if (item != null) {
			getCartItems().remove(item);
			itemRemoved = true;
			notifyCartListener(item);
		}
		return itemRemoved;		
	}

	/**
	 * Updates the price information of the item. Flag is set if item is already
	 * in cart.
	 */
	public final void updateItemPriceInformation(CartItem item) {
		// Only entries already in the cart are touched; the flag is set even if the price is
		// unchanged, and the tax rate is left as is.
		CartItem existingItem = getCartItem(item.getItemId());
		if (existingItem != null) {
			existingItem.setHasPriceChanged(true);
			existingItem.setPrice(item.getPrice());
			existingItem.setTaxAmount(item.getTaxAmount());
			notifyCartListener(existingItem);
		}
	}

	/**
	 * Updates listeners if quantity of item in cart is more than the currently
	 * available stock. We allow user to continue with a 0 in the cart instead
	 * of forcing removal.
	 * 
	 * @param itemId
	 */
	public final void updateItemStockToZero(String itemId) {		
		CartItem cartItem = getCartItem(itemId);
		if (cartItem != null) {
			cartItem.setIsOutOfStock(true);
		}
		// Listeners are notified even when itemId is not in the cart.
		notifyCartListener(null);		
	}

	public final void removeItemsWithZeroQuantity() {
		// Remove from cart
		Iterator<CartItem> itemsIterator = items.iterator();
		while (itemsIterator.hasNext()) {
			CartItem item = itemsIterator.next();
			// isEmpty relies on BigDecimal.equals, which also compares scale.
			if (item.isEmpty()) {
				itemsIterator.remove();
			}
		}
		notifyCartListener(null);
	}

	/**
	 * Empties out the cart
	 */
	public final void resetCart() {
		// An emptied cart has not been validated, so its state goes back to NotChecked.
		setCartValidationResult(CartValidationResultType.NotChecked);
		getCartItems().clear();
		notifyCartListener(null);
	}

	/**
	 * Returns true if all items in cart have quantity of 0
	 */
	public final boolean isCartEmpty() {
		boolean isEmpty = true;
		if (getCartItems() == null || getCartItems().isEmpty()) {
			isEmpty = true;
		} else {
			// A cart whose entries are all at quantity 0 counts as empty.
			for (CartItem item : items) {
				if (item.getQuantity().intValue() > 0) {
					isEmpty = false;
					break;
				}
			}
		}
		return isEmpty;
	}

	/**
	 * If the item exist then we return the cart item that represents it
	 * otherwise returns null
	 * 
	 * @param itemId
	 *            Id of the Item
	 * @return CartItem if item exists otherwise null
	 */
	public final CartItem getCartItem(String itemId) {
		for (CartItem item : getCartItems()) {
			// Matches on itemId and returns the first match.
			if (item.getItemId().equals(itemId)) {
				return item;
			}
		}
		return null;
	}

	public final CartItem getCartItem(CartItem item) {
		if (item != null) {
			return getCartItem(item.getItemId());
		} else {
			return null;
		}
	}

	public final CartItem getCartItem(Item item) {
		if (item != null) {
			return getCartItem(item.getItemId());
		} else {
			return null;
		}
	}

	public final void requestCartUpdates(CartListener listener) {
		// Only a weak reference is kept; the caller must hold its own reference or updates stop
		// once the listener is collected. Registering the same listener twice notifies it twice.
		cartListeners.add(new WeakReference<CartListener>(listener));
	}

	/**
	 * Listeners run synchronously on the calling thread, in registration order.
	 */
	private void notifyCartListener(CartItem updatedItem) {
		for (Iterator<WeakReference<CartListener>> iterator = cartListeners.iterator(); iterator
				.hasNext();) {
			WeakReference<CartListener> cartListWeakRef = iterator.next();
			CartListener listener = cartListWeakRef.get();
			if (listener == null) {
				// Remove from list if reference has been garbage collected
				iterator.remove();
			} else {
				// Notify items if necessary
				listener.onCartUpdated(this, updatedItem);
			}
		}
	}
}
