package dalvirel.qwikcart.phone.android.services;

import android.content.Context;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.Helper;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceStatus;
import dalvirel.qwikcart.phone.android.model.Category;
import dalvirel.qwikcart.phone.android.model.Item;
import dalvirel.qwikcart.phone.android.services.contract.ISearchService;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposes methods to search items and categories via a backend service.
 */
public final class SearchService extends BaseService implements ISearchService {
    // Remote Service URLs
    //////////////////////////////////////////////////////////
    private static final String SEARCH_CATEGORIES_SERVICE_PATH = "%1$s/category/search?business=%2$s&store=%3$s&max=%4$s&startIdx=%5$s&keywords=%6$s";
    /**
     * Argument order must follow the %n$s indexes, not the order in the query string: here the
     * category id comes second as a path segment and the keywords third, while the categories
     * template takes the keywords last.
     */
    private static final String SEARCH_ITEMS_SERVICE_PATH = "%1$s/item/search/%2$s?keywords=%3$s&business=%4$s&store=%5$s&max=%6$s&startIdx=%7$s";
    // Construction
    //////////////////////////////////////////////////////////

    /**
     * Constructs a new instance of a search network service.
     * @param context The context for the objects instance.
     */
    public SearchService(Context context) {
        super(context);
    }

    // API
    //////////////////////////////////////////////////////////

    /**
     * Calls the backend and returns a list of items matching the search term
     * @param term          The search term
     * @param businessId    The business identifier.
     * @param storeId       The store identifier.
     * @param startIdx      The start index.
     * @param max           The number of results.
     * @param categoryId    The category identifier. NULL if item has no category.
     * @param callback      The callback to receive the results.
     */
    @Override
    public void getItems(String term, String businessId, String storeId, int startIdx, int max, String categoryId, Action<ServiceResult<List<Item>>> callback) {
        // A null or empty term never reaches the network. The callback runs right away on the
        // caller's thread, with status Done and an empty list, so callers see the same result
        // shape as a search that found nothing.
        if (Helper.isNullOrEmpty(term)) {
            ServiceResult<List<Item>> sr = new ServiceResult<>(ServiceStatus.Done);
            sr.setResponse(new ArrayList<Item>());
            callback.run(sr);
            return;
        }

        // A null category becomes an empty path segment, giving ".../item/search/?keywords=...".
        // max is passed before startIdx to fill %6$s and %7$s in that order.
        String absoluteURL = constructUrlEncoded(SEARCH_ITEMS_SERVICE_PATH, getServerEndpoint(), categoryId == null ? "" : categoryId, term, businessId, storeId, Integer.toString(max), Integer.toString(startIdx));
        get(absoluteURL, null, callback, new TypeToken<List<Item>>() {});
    }

    /**
     * Calls the backend and returns a list of categories matching the search term
     * @param term          The search term
     * @param businessId    The business identifier.
     * @param storeId       The store identifier.
     * @param startIdx      The start index.
     * @param max           The number of results.
     * @param callback      The callback to receive the results.
     */
    @Override
    public void getCategories(String term, String businessId, String storeId, int startIdx, int max, Action<ServiceResult<List<Category>>> callback) {
        // Same short-circuit as getItems: an empty or null term gives a Done result with an empty
        // list and makes no request.
        if (Helper.isNullOrEmpty(term)) {
            ServiceResult<List<Category>> sr = new ServiceResult<>(ServiceStatus.Done);
            sr.setResponse(new ArrayList<Category>());
            callback.run(sr);
            return;
        }

        // The term goes last here because it fills %6$s, after max (%4$s) and startIdx (%5$s).
        String absoluteURL = constructUrlEncoded(SEARCH_CATEGORIES_SERVICE_PATH, getServerEndpoint(), businessId, storeId, Integer.toString(max), Integer.toString(startIdx), term);
        get(absoluteURL, null, callback, new TypeToken<List<Category>>() {});
    }
}
