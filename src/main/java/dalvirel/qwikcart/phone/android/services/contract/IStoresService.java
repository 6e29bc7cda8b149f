package dalvirel.qwikcart.phone.android.services.contract;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.model.Address;
import dalvirel.qwikcart.phone.android.model.Store;
import dalvirel.qwikcart.phone.android.services.model.AddressRangeValidationResult;

import java.util.List;

/**
 * None of these methods take a userId. business comes first in every method. searchStores locates
 * either by lat and lon as doubles or by a postal code, and both forms are paged by max and
 * startIdx.
 */
public interface IStoresService extends IBaseService {
	
	/**
	 * 
	 * @param business
	 * @param lat
	 * @param lon
	 * @param max
	 * @param startIdx
	 * @param completion
	 */
	void searchStores(String business, double lat, double lon, int max, int startIdx, Action<ServiceResult<List<Store>>> completion);
	
	
	/**
	 * 
	 * @param business
	 * @param postal
	 * @param max
	 * @param startIdx
	 * @param completion
	 */
	void searchStores(String business, String postal, int max, int startIdx, Action<ServiceResult<List<Store>>> completion);
	
	
	/**
	 * 
	 * @param business
	 * @param max
	 * @param startIdx
	 * @param completion
	 */
	void getAllStores(String business, int max, int startIdx, Action<ServiceResult<List<Store>>> completion);
	
	
	/**
	 * 
	 * @param business
	 * @param storeId
	 * @param completion
	 */
	void getStoreDetails(String business, String storeId, Action<ServiceResult<Store>> completion);
	
	
	/**
	 * 
	 * @param business
	 * @param storeId
	 * @param address
	 * @param completion
	 */
	void validateDeliveryAddressRange(String business, String storeId, Address address, Action<ServiceResult<AddressRangeValidationResult>> completion);
}
