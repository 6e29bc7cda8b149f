package dalvirel.qwikcart.phone.android.services.contract;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.model.Order;
import dalvirel.qwikcart.phone.android.model.OrderResult;

import java.util.List;

/**
 * placeOrder and previewOrder take the same arguments and result type, so swapping them still
 * compiles. recentOrders and getOrder take no storeId, unlike the other two.
 */
public interface IOrdersService extends IBaseService {
	/**
	 * 
	 * @param requestCount
	 * @param businessId
	 * @param completion
	 */
	void recentOrders(int requestCount, String businessId, Action<ServiceResult<List<Order>>> completion);
	
	/**
	 * 
	 * @param businessId
	 * @param storeId
	 * @param order
	 * @param completion
	 */
	void placeOrder(String businessId, String storeId, Order order, Action<ServiceResult<OrderResult>> completion);
	
	/**
	 * 
	 * @param businessId
	 * @param storeId
	 * @param order
	 * @param completion
	 */
	void previewOrder(String businessId, String storeId, Order order, Action<ServiceResult<OrderResult>> completion);

	/**
	 * 
	 * @param orderId
	 * @param businessId
	 * @param completion
	 */
	void getOrder(String orderId, String businessId, Action<ServiceResult<Order>> completion);
}
