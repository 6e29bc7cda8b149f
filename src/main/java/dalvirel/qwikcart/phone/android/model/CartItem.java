/*
 * One line of a shopping cart: an item id, name, unit price, per-unit tax amount, tax rate and
 * BigDecimal quantity, plus an optional catalog Item and barcode list. Cart builds lines from an
 * Item, changes quantity through increment, decrement and setQuantity, and reads price, tax and
 * quantity for its totals. The out-of-stock and price-changed flags are marked @NonSerialized, and
 * marking a line out of stock zeroes its quantity. Display getters format amounts through
 * Helper.formatWithCurrency, adding tax when AppSettings asks for prices with taxes.
 */
package dalvirel.qwikcart.phone.android.model;

import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.Helper;
import dalvirel.qwikcart.phone.android.infrastructure.serializer.NonSerialized;

import java.math.BigDecimal;
import java.util.List;

/**
 *  Class represents an item being added to a shopping cart
 */
public final class CartItem {

    @NonSerialized
	private Item item;
    private String itemId; 
    private String name;

    //Tax related information
    private double taxRate;
    private BigDecimal price;
    private BigDecimal taxAmount;
    
    @NonSerialized
    private boolean isOutOfStock = false;
    @NonSerialized
    private boolean hasPriceChanged = false;
    
    private BigDecimal quantity = new BigDecimal(0);
    private List<Barcode> codes;
	/**
	 * Initialize class
	 */
	public CartItem(CartItem item) {
		// A null source leaves every field at its default, including quantity 0. Barcode codes are
		// never copied, so the copy's list is null.
		if (item != null) {
			this.itemId = item.getItemId();
			this.name = item.getName();
			this.taxRate = item.getTaxRate();
			this.hasPriceChanged = item.getHasPriceChanged();
			this.isOutOfStock = item.getIsOutOfStock();
			this.quantity = item.getQuantity();
			this.price = item.getPrice();
			this.taxAmount = item.getTaxAmount();
			
			// Get a copy of the item
			this.item = new Item(item.getItem());
		}		
	}

	/**
	 * Initialize class
	 */
	public CartItem(Item item) {
		// The given Item is kept by reference, not copied. Quantity stays 0 until the caller
		// changes it, as Cart.addItem does.
		if (item != null) {
			this.setItem(item);
			this.setItemId(item.getItemId());
			this.setName(item.getName());
			this.setPrice(item.getPrice());
			this.setTaxAmount(item.getTaxAmount());
			this.setTaxRate(item.getTaxRate());
		}
	}

	/************* Getters and Setters **********************/
	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategoryId() {
		return (getItem() != null) ? getItem().getCategoryId() : "";
	}

	public void setCategoryId(String categoryId) {
		// With no Item held, an empty one is created so the category has somewhere to be stored.
		if (getItem() == null) {
			setItem(new Item());
		}
		if (getItem().getCategoryId() != categoryId) {
			getItem().setCategoryId(categoryId);
		}
	}

	public BigDecimal getQuantity() {
		return quantity;
	}
	
	public void incrementQuantity(){
		incrementQuantity(new BigDecimal(1));
	}
	
	/**
	 * There is no upper limit here. Cart.addItem applies the cap: with quantity 3, a maximum of 5
	 * and a request for 4, it passes min(4, 2) = 2, giving 5.
	 */
	public void incrementQuantity(BigDecimal quantityChange){
		this.quantity = this.quantity.add(quantityChange);
	}
	public void decrementQuantity(){
		// There is no floor at zero. Cart.subtractItem only calls this when the quantity is above
		// 0.
		this.quantity = this.quantity.subtract(new BigDecimal(1));
	}
	
	public void setQuantity(BigDecimal newQuantity){
		this.quantity = newQuantity;
	}

	public boolean isEmpty(){
		// BigDecimal.equals also compares scale, so 0.00 does not count as empty, while the zero
		// set by setIsOutOfStock or reached by decrementing 1 does.
		return quantity.equals(BigDecimal.ZERO);
	}
	
	public boolean getIsOutOfStock() {
		return isOutOfStock;
	}

	public void setIsOutOfStock(boolean isOutOfStock) {
		this.isOutOfStock = isOutOfStock;
		// Clearing the flag later does not restore the earlier quantity.
		if (this.isOutOfStock) {
			setQuantity(new BigDecimal(0));
		}
	}

	public boolean getHasPriceChanged() {
		return hasPriceChanged;
	}

	public void setHasPriceChanged(boolean hasPriceChanged) {
		this.hasPriceChanged = hasPriceChanged;
	}

	public String getDisplayPriceConfigured(){
		if (AppSettings.getPriceWithTaxes()) {
			// Price and tax amount must both be set, since add fails on a null argument.
			return Helper.formatWithCurrency(getPrice().add(getTaxAmount()));
		}else{
			return Helper.formatWithCurrency(getPrice());
		}
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public String getDisplayPrice() {
		return Helper.formatWithCurrency(this.getPrice());
	}

	public BigDecimal getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(BigDecimal taxAmount) {
		this.taxAmount = taxAmount;
	}

	public String getDisplayTaxAmount() {
		return Helper.formatWithCurrency(this.getTaxAmount());
	}

	public double getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(double taxRate) {
		this.taxRate = taxRate;
	}

	/**
	 * @return the displayPriceWithTaxes
	 */
	public String getDisplayPriceWithTaxes() {
		return Helper.formatWithCurrency(this.getPriceWithTaxes());
	}

	/**
	 * Gets the combined price and taxes of this item
	 */
	public BigDecimal getPriceWithTaxes() {
		return getPrice().add(getTaxAmount());
	}

	/**
	 * Gets the total price for the cart item, taxes included
	 */
	public BigDecimal getTotalCostWithTaxes() {
		// For example, price 2.50 with tax 0.20 and quantity 3 gives 2.70 × 3 = 8.10.
		return getPriceWithTaxes().multiply(getQuantity());
	}

	public String getDisplayTotalCostWithTaxes() {
		return Helper.formatWithCurrency(this.getTotalCostWithTaxes());
	}
	
	public List<Barcode> getCodes() {
		return codes;
	}
	
	public void setCodes(List<Barcode> codes) {
		this.codes = codes;
	}
}
