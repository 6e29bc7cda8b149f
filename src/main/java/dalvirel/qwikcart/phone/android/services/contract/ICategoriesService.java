package dalvirel.qwikcart.phone.android.services.contract;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.model.Category;

import java.util.List;

/**
 * Results arrive through the completion action, one slice at a time as chosen by offset and
 * pageSize. abort() is inherited from IBaseService.
 */
public interface ICategoriesService extends IBaseService {
	/**
	 * 
	 * @param categoryId
	 * @param businessId
	 * @param storeId
	 * @param offset
	 * @param pageSize
	 * @param completion
	 */
	void getCategories(String categoryId, String businessId, String storeId, int offset, int pageSize,  Action<ServiceResult<List<Category>>> completion);
}
