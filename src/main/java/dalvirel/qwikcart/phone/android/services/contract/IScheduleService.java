package dalvirel.qwikcart.phone.android.services.contract;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.model.Schedule;

import java.util.List;

/**
 * Delivery and pickup each have a short overload taking only businessId and businessLocationId.
 * Each also has a longer one that adds a start and daysRequired. The longer delivery overload
 * also takes a postalCode, while pickup is located by businessLocationId alone.
 */
public interface IScheduleService extends IBaseService {
	/**
	 * 
	 * @param businessId
	 * @param businessLocationId
	 * @param completion
	 */
	void getDeliverySchedule(String businessId, String businessLocationId, Action<ServiceResult<List<Schedule>>> completion);
	
	
	/**
	 * 
	 * @param businessId
	 * @param businessLocationId
	 * @param startDate
	 * @param postalCode
	 * @param daysRequired
	 * @param completion
	 */
	void getDeliverySchedule(String businessId, String businessLocationId, String startDate, String postalCode, int daysRequired, Action<ServiceResult<List<Schedule>>> completion);
	
	
	/**
	 * 
	 * @param businessId
	 * @param businessLocationId
	 * @param completion
	 */
	void getPickupSchedule(String businessId, String businessLocationId, Action<ServiceResult<List<Schedule>>> completion);
	
	
	/**
	 * 
	 * @param businessId
	 * @param businessLocationId
	 * @param start
	 * @param daysRequired
	 * @param completion
	 */
	void getPickupSchedule(String businessId, String businessLocationId, String start, int daysRequired, Action<ServiceResult<List<Schedule>>> completion);
}
