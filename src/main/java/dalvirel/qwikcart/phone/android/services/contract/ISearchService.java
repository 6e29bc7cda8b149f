package dalvirel.qwikcart.phone.android.services.contract;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.model.Category;
import dalvirel.qwikcart.phone.android.model.Item;

import java.util.List;

/**
 * getItems here differs from IItemsService.getItems only by the trailing searchTerm. getCategories
 * names its filter categoryId, where ICategoriesService uses parentCategoryId.
 */
public interface ISearchService extends IBaseService {
	
	/**
	 * 
	 * @param userId
	 * @param token
	 * @param categoryId
	 * @param pageNumber
	 * @param pageSize
	 * @param completion
	 */
	void getCategories(String userId, String token, String categoryId, int pageNumber, int pageSize, Action<ServiceResult<List<Category>>> completion);
	
	
	/**
	 * 
	 * @param userId
	 * @param token
	 * @param categoryId
	 * @param pageNumber
	 * @param pageSize
	 * @param searchTerm
	 * @param completion
	 */
	void getItems(String userId, String token, String categoryId, int pageNumber, int pageSize, String searchTerm, Action<ServiceResult<List<Item>>> completion);
}
