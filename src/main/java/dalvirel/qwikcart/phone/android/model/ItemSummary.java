package dalvirel.qwikcart.phone.android.model;

import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.Helper;

import java.math.BigDecimal;

/**
 * Represents a store item summary.
 */
public class ItemSummary
{
	private String itemId;
	private String categoryId;
	private String name;
	private String manufacturer;
	private String description;
	private String currency;
	private BigDecimal price;
	private String customUnit;
	private BigDecimal quantity;
	private BigDecimal oldPrice;
	private BigDecimal oldPriceTaxAmount;
	private BigDecimal unitOfMeasureCount;
	private BigDecimal taxAmount;
	private double taxRate;
	private String imageLocation;
	private Unit unitOfMeasure;

	
	/**
	 * The count comes first, then the unit name. For example, a count of 2 and "Pound" give "2
	 * Pound".
	 */
	private static final String FULL_MEASURE_PATTERN = "%1$s %2$s";	
	
	/**
	 * Default constructor.
	 */
	public ItemSummary ()
	{
	}
	
	/**
	 * Initializes a new class.  Setting properties on the cloned instance does not affect the source instance. 
	 */
	public ItemSummary(ItemSummary itemSummary)
	{
		// BigDecimal and String values are immutable. So sharing the references keeps the copy and
		// the source independent.
		if (itemSummary != null)
		{
			this.itemId = itemSummary.getItemId();
			this.categoryId = itemSummary.getCategoryId();
			this.name = itemSummary.getName();
			this.manufacturer = itemSummary.getManufacturer();
			this.description = itemSummary.getDescription();
			this.currency = itemSummary.getCurrency();
			this.customUnit = itemSummary.getCustomUnit();
			this.price = itemSummary.getPrice();
			this.quantity = itemSummary.getQuantityInStock();
			this.oldPrice = itemSummary.getOldPrice();
			this.oldPriceTaxAmount = itemSummary.getOldPriceTaxAmount();
			this.unitOfMeasureCount = itemSummary.getUnitOfMeasureCount();
			this.taxAmount = itemSummary.getTaxAmount();
			this.taxRate = itemSummary.getTaxRate();
			this.imageLocation = itemSummary.getImageLocation();
			this.unitOfMeasure = itemSummary.getUnitOfMeasure();
		}
	}
	
	/**
	 * Gets the item identifier.
	 * @return The identifier. Maybe null or not be set.
	 */
	public final String getItemId()
	{
		return this.itemId;
	}
	
	/**
	 * Sets the item identifier.
	 * @param itemId The identifier to set. May be null/empty.
	 */
	public final void setItemId(String itemId)
	{
		this.itemId = itemId;
	}
	
	/**
	 * Gets the category identifier.
	 * @return The category identifier.
	 */
	public final String getCategoryId()
	{
		return this.categoryId;
	}
	
	/**
	 * Sets the category identifier.
	 * @param categoryId The category identifier set; May be null/empty.
	 */
	public final void setCategoryId(String categoryId)
	{
		this.categoryId = categoryId;
	}
	
	/**
	 * Gets the item name.
	 * @return The item name.
	 */
	public final String getName()
	{
		return this.name;
	}
	
	/**
	 * Sets the item name.
	 * @param name The name to set.
	 */
	public final void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * Gets the item manufacturer.
	 * @return The item manufacturer. May be null or not be set.
	 */
	public final String getManufacturer()
	{
		return this.manufacturer;
	}
	
	/**
	 * Sets the item manufacturer.
	 * @param manufacturer The manufacturer to set.
	 */
	public final void setManufacturer(String manufacturer)
	{
		this.manufacturer = manufacturer;
	}
	
	/**
	 * Gets the item description.
	 * @return The item description. May be null or not be set.
	 */
	public final String getDescription()
	{
		return this.description;
	}
			
	/**
	 * Sets the item description.
	 * @param description The item description set. May be null.
	 */
	public final void setDescription(String description)
	{
		this.description = description;
	}
	
	/**
	 * Gets the store currency.
	 * @return The currency in three letter ISO 4217 format.
	 */
	public final String getCurrency()
	{
		return this.currency;
	}
	
	/**
	 * Sets the store currency.
	 * @param currency The currency to set in the three letter ISO 4217 format.
	 */
	public final void setCurrency(String currency)
	{
		this.currency = currency;
	}
	
	/**
	 * Gets the item custom unit (e.g. jar, box, pound).
	 * @return The item custom unit. May be null or not be set.
	 */
	public final String getCustomUnit()
	{
		return this.customUnit;
	}
	
	/**
	 * Sets the item custom unit.
	 * @param customUnit The custom unit of measure to set.
	 */
	public final void setCustomUnit(String customUnit)
	{
		this.customUnit = customUnit;
	}
	
    /**
     * Gets the item price.
     * @return The item price.
     */
	public final BigDecimal getPrice()
	{
		return this.price;
	}

    /**
     * Sets the item price.
     * @param price The item price to set.
     */
	public final void setPrice(BigDecimal price)
	{
		this.price = price;
	}
	
    /**
     * Gets the item quantity in stock.
     * @return The item quantity in stock.
     */
	public final BigDecimal getQuantityInStock()
	{
		return this.quantity;
	}
	
    /**
     * Sets the item quantity.
     * @param quantityInStock The item quantity in stock.
     */
	public final void setQuantityInStock(BigDecimal quantityInStock)
	{
		this.quantity = quantityInStock;
	}
	
	/**
	 * Gets the old price of the item. The old price is used for special offers.
	 * @return The item's old price.
	 */
	public final BigDecimal getOldPrice()
	{
		return this.oldPrice;
	}
	
	/**
	 * Sets the old price of the item.
	 * @param oldPrice The old price of the item.
	 */
	public final void setOldPrice(BigDecimal oldPrice)
	{
		this.oldPrice = oldPrice;
	}
	
	public final BigDecimal getOldPriceTaxAmount()
	{
		return this.oldPriceTaxAmount;
	}
	
	public final void setOldPriceTaxAmount(BigDecimal oldPriceTaxAmount)
	{
		this.oldPriceTaxAmount = oldPriceTaxAmount;
	}
	
	/**
	 * Get the item unit of measure count (piece, bag, etc.).
	 * @return The unit of measure count. May be null.
	 */
	public final BigDecimal getUnitOfMeasureCount()
	{
		return this.unitOfMeasureCount;
	}
	
	/**
	 * Sets the item unit of measure count (piece, bag, etc.).
	 * @param unitOfMeasureCount The unit of measure count.
	 */
	public final void setUnitOfMeasureCount(BigDecimal unitOfMeasureCount)
	{
		this.unitOfMeasureCount = unitOfMeasureCount;
	}
	
	/**
	 * Gets the item's tax amount for the currently selected quantity.
	 * @return The item's tax amount for the currently selected quantity.
	 */
	public final BigDecimal getTaxAmount()
	{
		return this.taxAmount;
	}

	/**
	 * Sets the item's tax amount for the currently selected quantity.
	 * @param taxAmount The item's tax amount for the currently selected quantity.
	 */
	public final void setTaxAmount(BigDecimal taxAmount)
	{
		this.taxAmount = taxAmount;
	}
	
	/**
	 * Gets the item's tax rate (e.g. 7 means 7%).
	 * @return The tax rate.
	 */
	public final double getTaxRate()
	{
		return this.taxRate;
	}
	
	/**
	 * Sets the item's tax rate (e.g. 7 means 7%).
	 * @param taxRate The item's tax rate.
	 */
	public final void setTaxRate(double taxRate)
	{
		this.taxRate = taxRate;
	}
	
	/**
	 * Gets the item image location.
	 * @return The image location.
	 */
	public final String getImageLocation()
	{
		return this.imageLocation;
	}
	
	/**
	 * Sets the item image location.
	 * @param imageLocation The image location.
	 */
	public final void setImageLocation(String imageLocation)
	{
		this.imageLocation = imageLocation;
	}
	
	/**
	 * Gets the item unit of measure.
	 * @return The item unit of measure.
	 */
	public final Unit getUnitOfMeasure()
	{
		return this.unitOfMeasure;
	}
	
	/**
	 * Sets the item unit of measure.
	 * @param unitOfMeasure The unit of measure.
	 */
	public final void setUnitOfMeasure(Unit unitOfMeasure)
	{
		this.unitOfMeasure = unitOfMeasure;
	}
	
	/**
	 * Gets the display price for an item as configured by the user. If the user elects to have the price displayed without
	 * taxes, only the price without taxes is returned. If the user elects to have the price displayed with taxes, then the 
	 * taxes are added to the price.
	 * @return The display price, formatted as currency.
	 */
	public final String getDisplayPriceConfigured()
	{
		// Price and tax amount must be non-null, or add throws. The sum is converted to double
		// before formatting, so precision beyond a double is lost.
		return AppSettings.getPriceWithTaxes() 
				? Helper.formatWithCurrency(this.getPrice().add(this.getTaxAmount()).doubleValue())
				: Helper.formatWithCurrency(this.getPrice().doubleValue());
	}
	
	/**
	 * Always the price without taxes, whatever the user's tax display setting.
	 */
	public final String getDisplayPrice()
	{
		return Helper.formatWithCurrency(this.getPrice().doubleValue());
	}
	
	/**
	 * The tax amount must be non-null.
	 */
	public final String getDisplayTaxAmount()
	{
		return Helper.formatWithCurrency(this.getTaxAmount().doubleValue());
	}
	
	/**
	 * Gets a boolean indicating whether the item is out of stock.
	 * @return True if the item is out of stock.
	 */
	public final boolean getIsOutOfStock()
	{
		// longValue drops the fraction. So a stock of 0.5 truncates to 0 and counts as out of
		// stock. A null quantity throws.
		return this.getQuantityInStock().longValue() <= 0;
	}
	
	/**
	 * Gets the display old price for an item as configured by the user. If the user elects to have the price displayed without
	 * taxes, only the old price without taxes is returned. If the user elects to have the price displayed with taxes, then the 
	 * old price taxes are added to the old price.
	 * @return The display old price, formatted as currency.
	 */
	public final String getDisplayOldPriceConfigured()
	{
		// The old price and its tax amount must be non-null when prices are shown with taxes.
		return AppSettings.getPriceWithTaxes() 
				? Helper.formatWithCurrency(this.getOldPrice().add(this.getOldPriceTaxAmount()).doubleValue())
				: Helper.formatWithCurrency(this.getOldPrice());
	}
	
	public final String getDisplayOldPrice()
	{
		return Helper.formatWithCurrency(this.getOldPrice().doubleValue());
	}
		
	/**
	 * Accessor for displaying a drop price for an item.
	 * @return True: Price drop should be displayed for the item; false: otherwise.
	 */
	public final boolean getIsSpecial()
	{
		// An old price of 0 means no special. BigDecimal.equals is scale-sensitive. So 2.0 and
		// 2.00 differ there, but the double comparison still requires the old price to be
		// strictly higher.
		return this.getOldPrice().signum() > 0 && !this.getOldPrice().equals(this.getPrice()) && this.getOldPrice().doubleValue() > this.getPrice().doubleValue();
	}
	
	/**
	 * Gets the full measure for the item.
	 * @return A string with the full measure (eg. 1 Pound, 2 Lbs, etc.), null if there is no measure configured for the item.
	 */
	public final String getFullMeasure()
	{
		// Stays null when no measure can be built.
		String fullMeasure = null;
		
		// Short-circuiting means the count is read only for a real unit, where it must be
		// non-null. A count of 0.5 truncates to 0 and gives no measure.
		if (this.getUnitOfMeasure() != Unit.None  && this.getUnitOfMeasure() != Unit.Unknown && this.getUnitOfMeasureCount().longValue() > 0)
		{
			// The resource key is "unit" followed by the constant's toString().
			String unitName = String.format("unit%1$s", this.getUnitOfMeasure().toString());
			
			fullMeasure = String.format(FULL_MEASURE_PATTERN, this.getUnitOfMeasureCount(), Helper.getResourceValue(unitName));
		}
		else if (this.getUnitOfMeasure() == Unit.Unknown && !Helper.isNullOrEmpty(this.getCustomUnit()))
		{
			// A null count is formatted as the text "null".
			fullMeasure = String.format(FULL_MEASURE_PATTERN, this.getUnitOfMeasureCount(), this.getCustomUnit());
		}
		
		return fullMeasure;
	}
}
