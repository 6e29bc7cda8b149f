/*
 * Extends the store summary with an image URL, daily working hours, grouped working-hour intervals
 * and services. The copy constructor copies each list element by element, and
 * getStoreWorkingHoursInterval builds the intervals from the operating days on first use and keeps
 * them in a field.
 */
package dalvirel.qwikcart.phone.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for the store.
 */
public final class Store extends StoreSummary {

	// Properties
	private String imageUrl;

	private List<StoreWorkingHours> operatingDays;
	/**
	 * Filled by getStoreWorkingHoursInterval or the copy constructor; setOperatingDays does not
	 * clear it.
	 */
	private List<StoreWorkingHoursInterval> storeWorkingHoursInterval;
	private List<StoreService> availableServices;	
	
	/**
	 * Constructor.
	 */
	public Store() {
	}
	
	/**
	 * Copy Constructor. Performs a deep copy. 
	 */
	protected Store(final Store store) {
		super(store);
		// Lists that are null in the source stay null here, and each element goes through its own
		// copy constructor, so the new lists hold new element objects.
		if (store != null) {
			if (store.getOperatingDays() != null) {				
				operatingDays = new ArrayList<StoreWorkingHours>();
				for (StoreWorkingHours workingHours : store.getOperatingDays()) {
					operatingDays.add(new StoreWorkingHours(workingHours));
				}
			}
			if (store.getAvailableServices() != null) {
				availableServices = new ArrayList<StoreService>();
				for (StoreService storeService : store.getAvailableServices()) {
					availableServices.add(new StoreService(storeService));
				}
			}
			// Reading the source's intervals through the getter may first build and cache them on
			// the source store.
			if(store.getStoreWorkingHoursInterval() != null) {
				this.storeWorkingHoursInterval = new ArrayList<StoreWorkingHoursInterval>();
				for(StoreWorkingHoursInterval storeWorkingHoursInterval: store.getStoreWorkingHoursInterval()) {
					this.storeWorkingHoursInterval.add(new StoreWorkingHoursInterval(storeWorkingHoursInterval));
				}				
			}
			this.setImageUrl(store.getImageUrl());
		}
	}	

	public List<StoreWorkingHours> getOperatingDays() {
		return this.operatingDays;
	}
	
	public void setOperatingDays(final List<StoreWorkingHours> operatingDays) {
        this.operatingDays = operatingDays;
	}

	/**
	 * Groups consecutive operating days with the same hours into intervals.
	 */
	public List<StoreWorkingHoursInterval> getStoreWorkingHoursInterval() {
		// Built only when no intervals are cached; once a non-empty list exists it is returned as
		// is, even if the operating days change later.
		if(this.storeWorkingHoursInterval == null || this.storeWorkingHoursInterval.size() == 0) {
			if(this.operatingDays != null && this.operatingDays.size() > 0) {
				this.storeWorkingHoursInterval = new ArrayList<StoreWorkingHoursInterval>();	
				StoreWorkingHoursInterval workingHoursInterval = null; 
				for(int i = 0; i < this.operatingDays.size(); i++) {
					// A day extends the open interval only when it is neither closed nor open all
					// day and its opening and closing times equal the interval's; e.g. Mon
					// 9:00-17:00, Tue 9:00-17:00, Wed closed, Thu 9:00-17:00 gives Mon-Tue, Wed,
					// Thu.
					if(workingHoursInterval != null && 
							!this.operatingDays.get(i).getIsClosed() &&
							!this.operatingDays.get(i).getIsOpenAllDay() &&
							workingHoursInterval.getOpensAt().equals(this.operatingDays.get(i).getOpensAt()) &&
							workingHoursInterval.getClosesAt().equals(this.operatingDays.get(i).getClosesAt())) {
						workingHoursInterval.setEndDay(this.operatingDays.get(i).getDayOfWeek());
					} else {
						// Any other day ends the current interval and starts a new one covering
						// just that day, with its times and flags.
						if(workingHoursInterval != null)
							this.storeWorkingHoursInterval.add(workingHoursInterval);						
						workingHoursInterval = new StoreWorkingHoursInterval();						
						workingHoursInterval.setStartDay(this.operatingDays.get(i).getDayOfWeek());
						workingHoursInterval.setEndDay(this.operatingDays.get(i).getDayOfWeek());
						workingHoursInterval.setOpensAt(this.operatingDays.get(i).getOpensAt());
						workingHoursInterval.setClosesAt(this.operatingDays.get(i).getClosesAt());
						workingHoursInterval.setIsClosed(this.operatingDays.get(i).getIsClosed());
						workingHoursInterval.setOpensAllDay(this.operatingDays.get(i).getIsOpenAllDay());
					}
				}
				// The last interval is still open after the loop and is added here.
				if(workingHoursInterval != null)
					this.storeWorkingHoursInterval.add(workingHoursInterval);
			}
		}		
		return this.storeWorkingHoursInterval;
	}
	
	public List<StoreService> getAvailableServices() {
		return this.availableServices;
	}
	
	public void setAvailableServices(final List<StoreService> availableServices) {
		this.availableServices = availableServices;
	}
	
	public String getImageUrl() {
		return this.imageUrl;
	}
	
	public void setImageUrl(final String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	/** 
	 * Gets an instance of the store from the store list with matching store Id.
	 * 
	 * @param stores list of store
	 * @param storeId storeId to lookup
	 * @return Instance of store or null if store was not found.
	 */
	public static Store getStore(final List<Store> stores, final String storeId) {
		// Returns the first store in list order whose id equals storeId; a null list or id gives
		// null.
		if (stores != null && storeId != null) {
			for (Store store : stores) {
				if (store.getStoreId().equals(storeId)) {
					return store;
				}
			}
		}
		return null;
	}
}
