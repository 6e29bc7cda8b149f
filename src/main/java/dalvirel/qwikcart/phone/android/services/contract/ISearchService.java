package dalvirel.qwikcart.phone.android.services.contract;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.model.Category;
import dalvirel.qwikcart.phone.android.model.Item;

import java.util.List;

/**
 * getItems here takes the search term first and the categoryId last, where IItemsService.getItems
 * takes the categoryId first. getCategories here filters by term, where ICategoriesService takes a
 * categoryId.
 */
public interface ISearchService extends IBaseService {
	
	/**
	 * 
	 * @param term
	 * @param businessId
	 * @param storeId
	 * @param startIdx
	 * @param pageSize
	 * @param completion
	 */
	void getCategories(String term, String businessId, String storeId, int startIdx, int pageSize, Action<ServiceResult<List<Category>>> completion);
	
	
	/**
	 * 
	 * @param term
	 * @param businessId
	 * @param storeId
	 * @param startIdx
	 * @param pageSize
	 * @param categoryId
	 * @param completion
	 */
	void getItems(String term, String businessId, String storeId, int startIdx, int pageSize, String categoryId, Action<ServiceResult<List<Item>>> completion);
}
