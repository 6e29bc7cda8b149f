/*
 * Lists, fetches, previews and places orders through BaseService. The two reads are GETs with
 * every value in the URL. Preview and place PUT the Order as the serialized body and read an
 * OrderResult. All four share the instance's single current task, so calling placeOrder while a
 * preview is still running on the same instance cancels the preview.
 */
package dalvirel.qwikcart.phone.android.services;

import android.content.Context;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.model.Order;
import dalvirel.qwikcart.phone.android.model.OrderResult;
import dalvirel.qwikcart.phone.android.services.contract.IOrdersService;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Order management service
 */
public class OrdersService extends BaseService implements IOrdersService {

    /**
     * The first two templates name the query parameter businessId, while the last two use
     * business.
     */
    private static final String RECENT_ORDERS_SERVICE_PATH = "%1$s/order/showRecent?num=%2$s&businessId=%3$s";
    private static final String GET_ORDER_SERVICE_PATH = "%1$s/order/%2$s?businessId=%3$s";
    private static final String PREVIEW_ORDER_SERVICE_PATH = "%1$s/order/preview?business=%2$s&store=%3$s";
    private static final String PLACE_ORDER_SERVICE_PATH = "%1$s/order/place?business=%2$s&store=%3$s";

    public OrdersService(Context context) {
        super(context);
    }

    @Override
    public final void recentOrders(int count, String businessId, final Action<ServiceResult<List<Order>>> callback) {
        // count is sent as its decimal text, e.g. 5 gives num=5; no range check is made here.
        final String url = constructUrlEncoded(RECENT_ORDERS_SERVICE_PATH, getServerEndpoint(), String.valueOf(count), businessId);

        get(url, null, callback, new TypeToken<List<Order>>() {
        });

    }

    @Override
    public final void getOrder(String orderId, String businessId, final Action<ServiceResult<Order>> callback) {
        // String.valueOf turns a null orderId into the text null, whereas constructUrlEncoded
        // alone would map a null to an empty segment.
        final String url = constructUrlEncoded(GET_ORDER_SERVICE_PATH, getServerEndpoint(), String.valueOf(orderId), businessId);

        get(url, null, callback, new TypeToken<Order>() {
        });

    }

    /**
     * Preview an order to be placed.
     */
    @Override
    public final void previewOrder(String businessId, String storeId, Order order, final Action<ServiceResult<OrderResult>> callback) {
        final String url = constructUrlEncoded(PREVIEW_ORDER_SERVICE_PATH, getServerEndpoint(), businessId, storeId);
        put(url, null, order, callback, new TypeToken<OrderResult>() {
        });

    }

    /**
     * Send order to be placed.
     */
    @Override
    public final void placeOrder(String businessId, String storeId, Order order, final Action<ServiceResult<OrderResult>> callback) {
        final String url = constructUrlEncoded(PLACE_ORDER_SERVICE_PATH, getServerEndpoint(), businessId, storeId);
        put(url, null, order, callback, new TypeToken<OrderResult>() {
        });

    }

}
