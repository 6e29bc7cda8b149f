/*
 * Adds the detail fields to an ItemSummary. The copy constructor first passes the source to the
 * summary's copy constructor, then copies the four detail fields itself.
 */
package dalvirel.qwikcart.phone.android.model;

/**
 * Represents a store item with its detail information.
 */
public final class Item extends ItemSummary {

	private String largeImageLocation;
	private String longDescription;
	private String ingredients;
	/**
	 * Either plain text or the URL of an image (http:// or https://).
	 */
	private String nutritionContent;

	public Item() {
	}

	/**
	 * Copy constructor. A null source gives an empty item.
	 */
	public Item(final Item item) {
		super(item);
		// Detail fields are copied only from a non-null source; the null case for the summary
		// fields is handled by ItemSummary's constructor.
		if (item != null) {
			this.largeImageLocation = item.getLargeImageLocation();
			this.longDescription = item.getLongDescription();
			this.ingredients = item.getIngredients();
			this.nutritionContent = item.getNutritionContent();
		}
	}

	public String getLargeImageLocation() {
		return this.largeImageLocation;
	}

	public String getLongDescription() {
		return this.longDescription;
	}

	public String getIngredients() {
		return this.ingredients;
	}

	public String getNutritionContent() {
		return this.nutritionContent;
	}
}
