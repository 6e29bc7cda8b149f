package dalvirel.qwikcart.phone.android.services.contract;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.model.Address;
import dalvirel.qwikcart.phone.android.model.Store;
import dalvirel.qwikcart.phone.android.services.model.AddressRangeValidationResult;

import java.util.List;

/**
 * None of these methods take a userId. token comes first except in getStoreDetails and
 * validateDeliveryAddressRange, where storeId leads. searchStores locates either by lat and lon as
 * doubles or by a free-text userLocation, and both forms are paged by page and pageSize.
 */
public interface IStoresService extends IBaseService {
	
	/**
	 * 
	 * @param token
	 * @param lat
	 * @param lon
	 * @param page
	 * @param pageSize
	 * @param completion
	 */
	void searchStores(String token, double lat, double lon, int page, int pageSize, Action<ServiceResult<List<Store>>> completion);
	
	
	/**
	 * 
	 * @param token
	 * @param userLocation
	 * @param page
	 * @param pageSize
	 * @param completion
	 */
	void searchStores(String token, String userLocation, int page, int pageSize, Action<ServiceResult<List<Store>>> completion);
	
	
	/**
	 * 
	 * @param token
	 * @param page
	 * @param pageSize
	 * @param completion
	 */
	void getAllStores(String token, int page, int pageSize, Action<ServiceResult<List<Store>>> completion);
	
	
	/**
	 * 
	 * @param storeId
	 * @param token
	 * @param completion
	 */
	void getStoreDetails(String storeId, String token, Action<ServiceResult<Store>> completion);
	
	
	/**
	 * 
	 * @param storeId
	 * @param token
	 * @param address
	 * @param completion
	 */
	void validateDeliveryAddressRange(String storeId, String token, Address address, Action<ServiceResult<AddressRangeValidationResult>> completion);
}
