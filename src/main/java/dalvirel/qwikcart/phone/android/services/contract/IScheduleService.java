package dalvirel.qwikcart.phone.android.services.contract;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.model.Schedule;

import java.util.List;

/**
 * Delivery and pickup each have a short overload taking only userId and token. Each also has a
 * longer one that adds location fields and daysRequired. Delivery is located by zipCode and
 * suburb, pickup by street alone.
 */
public interface IScheduleService extends IBaseService {
	/**
	 * 
	 * @param userId
	 * @param token
	 * @param completion
	 */
	void getDeliverySchedule(String userId, String token, Action<ServiceResult<List<Schedule>>> completion);
	
	
	/**
	 * 
	 * @param userId
	 * @param token
	 * @param zipCode
	 * @param suburb
	 * @param daysRequired
	 * @param completion
	 */
	void getDeliverySchedule(String userId, String token, String zipCode, String suburb, int daysRequired, Action<ServiceResult<List<Schedule>>> completion);
	
	
	/**
	 * 
	 * @param userId
	 * @param token
	 * @param completion
	 */
	void getPickupSchedule(String userId, String token, Action<ServiceResult<List<Schedule>>> completion);
	
	
	/**
	 * 
	 * @param userId
	 * @param token
	 * @param street
	 * @param daysRequired
	 * @param completion
	 */
	void getPickupSchedule(String userId, String token, String street, int daysRequired, Action<ServiceResult<List<Schedule>>> completion);
}
