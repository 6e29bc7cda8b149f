/*
 * Holds a category's fields for reading. Only the name can change after construction, and
 * categoryId is the only field with a non-null starting value.
 */
package dalvirel.qwikcart.phone.android.model;

/**
 * An item category.
 */
public final class Category {

	/**
	 * Starts empty rather than null: a category built in the app (the search page's "All" entry)
	 * has no id, and "" asks for every category.
	 */
	private String categoryId = "";
	private String name;
	private String description;
	/**
	 * Image URL.
	 */
	private String imagePath;
	/**
	 * Both counts read 0 when they were never set.
	 */
	private int numItems;
	private int numSubCategories;

	public Category() {
	}

	public String getCategoryId() {
		return this.categoryId;
	}

	public String getName() {
		return this.name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getDescription() {
		return this.description;
	}

	public String getImagePath() {
		return this.imagePath;
	}

	public int getNumItems() {
		return this.numItems;
	}

	public int getNumSubCategories() {
		return this.numSubCategories;
	}
}
