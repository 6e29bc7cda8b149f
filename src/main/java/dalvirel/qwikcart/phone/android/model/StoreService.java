/*
 * Holds a store service's name, description and image URL, with no setters. The copy constructor
 * copies all three from a non-null source and leaves them null otherwise.
 */
package dalvirel.qwikcart.phone.android.model;

/**
 * A service or vendor offered in a store.
 */
public final class StoreService {

	private String name;
	private String description;
	/**
	 * Image URL.
	 */
	private String image;

	public StoreService() {
	}

	public StoreService(final StoreService storeService) {
		if (storeService != null) {
			this.name = storeService.getName();
			this.description = storeService.getDescription();
			this.image = storeService.getImage();
		}
	}

	public String getName() {
		return this.name;
	}

	public String getDescription() {
		return this.description;
	}

	public String getImage() {
		return this.image;
	}
}
