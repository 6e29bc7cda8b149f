package dalvirel.qwikcart.phone.android.services.contract;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.model.Item;

import java.util.List;

/**
 * getItemDetail takes a single itemCode but still delivers a List of Item. Callers should not
 * assume the list holds exactly one entry.
 */
public interface IItemsService extends IBaseService {
	/**
	 * 
	 * @param userId
	 * @param token
	 * @param itemCode
	 * @param completion
	 */
	void getItemDetail(String userId, String token, String itemCode, Action<ServiceResult<List<Item>>> completion);
	
	/**
	 * 
	 * @param userId
	 * @param token
	 * @param categoryId
	 * @param pageNumber
	 * @param pageSize
	 * @param completion
	 */
	void getItems(String userId, String token, String categoryId, int pageNumber, int pageSize, Action<ServiceResult<List<Item>>> completion);
}
