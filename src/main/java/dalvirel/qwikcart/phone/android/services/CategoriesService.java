/*
 * Requests one page of categories with a GET and reads the reply as a List<Category>.
 */
package dalvirel.qwikcart.phone.android.services;

import android.content.Context;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.model.Category;
import dalvirel.qwikcart.phone.android.services.contract.ICategoriesService;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Categories retrieval service
 */
public final class CategoriesService extends BaseService implements ICategoriesService {

    /**
     * Placeholders are numbered by argument position, not by URL order: businessId is %2$s,
     * storeId %3$s, countLimit %4$s (max), offset %5$s (startIdx), and categoryId, passed last, is
     * %6$s in the path.
     */
    private static final String CATEGORIES_SERVICE_PATH = "%1$s/category/showAll/%6$s?business=%2$s&store=%3$s&max=%4$s&startIdx=%5$s";

    public CategoriesService(Context context) {
        super(context);
    }

    @Override
    public void getCategories(String categoryId, String businessId, String storeId, int offset, int countLimit, final Action<ServiceResult<List<Category>>> callback) {
        // E.g. offset 20 and countLimit 10 give max=10&startIdx=20; a null categoryId leaves the
        // path ending in showAll/ with no segment.
        final String url = constructUrlEncoded(CATEGORIES_SERVICE_PATH, getServerEndpoint(), businessId, storeId, Integer.toString(countLimit), Integer.toString(offset), categoryId);

        get(url, null, callback, new TypeToken<List<Category>>() {
        });
    }
}
