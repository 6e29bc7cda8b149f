package dalvirel.qwikcart.phone.android.services.contract;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.model.Order;
import dalvirel.qwikcart.phone.android.model.OrderResult;

import java.util.List;

/**
 * placeOrder and previewOrder take the same arguments and result type, so swapping them still
 * compiles. recentOrders and getOrder take no userId, unlike the other two.
 */
public interface IOrdersService extends IBaseService {
	/**
	 * 
	 * @param requestCount
	 * @param token
	 * @param completion
	 */
	void recentOrders(int requestCount, String token, Action<ServiceResult<List<Order>>> completion);
	
	/**
	 * 
	 * @param userId
	 * @param token
	 * @param order
	 * @param completion
	 */
	void placeOrder(String userId, String token, Order order, Action<ServiceResult<OrderResult>> completion);
	
	/**
	 * 
	 * @param userId
	 * @param token
	 * @param order
	 * @param completion
	 */
	void previewOrder(String userId, String token, Order order, Action<ServiceResult<OrderResult>> completion);

	/**
	 * 
	 * @param orderId
	 * @param token
	 * @param completion
	 */
	void getOrder(String orderId, String token, Action<ServiceResult<Order>> completion);
}
