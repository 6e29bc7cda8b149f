/*
 * Fetches items with GET requests, either one page of a category's items or the items for given
 * ids, and reads both replies as a List<Item>.
 */
package dalvirel.qwikcart.phone.android.services;

import android.content.Context;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.model.Item;
import dalvirel.qwikcart.phone.android.services.contract.IItemsService;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Items retrieval service
 */
public final class ItemsService extends BaseService implements IItemsService {

    private static final String ITEMS_SERVICE_PATH = "%1$s/item/getByCategory/%2$s?business=%3$s&store=%4$s&max=%5$s&startIdx=%6$s";
    private static final String ITEM_DETAILS_SERVICE_PATH = "%1$s/item/getByIds/%2$s?business=%3$s&store=%4$s";

    public ItemsService(Context context) {
        super(context);
    }

    @Override
    public void getItems(String categoryId, String businessId, String storeId, int offset, int countLimit, final Action<ServiceResult<List<Item>>> callback) {

        // Arguments map in template order: categoryId to the path, then business, store,
        // countLimit as max and offset as startIdx. So offset 0 with countLimit 25 gives
        // max=25&startIdx=0.
        final String url = constructUrlEncoded(ITEMS_SERVICE_PATH, getServerEndpoint(), categoryId, businessId, storeId, Integer.toString(countLimit), Integer.toString(offset));
        get(url, null, callback, new TypeToken<List<Item>>() {
        });
    }

    @Override
    public void getItemDetail(String itemId, String businessId, String storeId, final Action<ServiceResult<List<Item>>> callback) {

        // itemId is encoded as a single path segment, so characters such as '/' or ',' become %2F
        // or %2C.
        final String url = constructUrlEncoded(ITEM_DETAILS_SERVICE_PATH, getServerEndpoint(), itemId, businessId, storeId);
        get(url, null, callback, new TypeToken<List<Item>>() {
        });
    }
}
