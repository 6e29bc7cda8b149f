package dalvirel.qwikcart.phone.android.services.contract;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.model.Item;

import java.util.List;

/**
 * getItemDetail takes a single itemId but still delivers a List of Item. Callers should not
 * assume the list holds exactly one entry.
 */
public interface IItemsService extends IBaseService {
	/**
	 * 
	 * @param itemId
	 * @param businessId
	 * @param storeId
	 * @param completion
	 */
	void getItemDetail(String itemId, String businessId, String storeId, Action<ServiceResult<List<Item>>> completion);
	
	/**
	 * 
	 * @param categoryId
	 * @param businessId
	 * @param storeId
	 * @param offset
	 * @param pageSize
	 * @param completion
	 */
	void getItems(String categoryId, String businessId, String storeId, int offset, int pageSize, Action<ServiceResult<List<Item>>> completion);
}
