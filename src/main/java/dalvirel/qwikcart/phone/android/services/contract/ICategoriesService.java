package dalvirel.qwikcart.phone.android.services.contract;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.model.Category;

import java.util.List;

/**
 * Results arrive through the completion action, one slice at a time as chosen by page and
 * pageSize. abort() is inherited from IBaseService.
 */
public interface ICategoriesService extends IBaseService {
	/**
	 * 
	 * @param userId
	 * @param token
	 * @param parentCategoryId
	 * @param page
	 * @param pageSize
	 * @param completion
	 */
	void getCategories(String userId, String token, String parentCategoryId, int page, int pageSize,  Action<ServiceResult<List<Category>>> completion);
}
