/*
 * Declares one asynchronous call that passes a device id and push registration id for a business,
 * with the outcome arriving only through the completion action.
 */
package dalvirel.qwikcart.phone.android.services.contract;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;

/**
 * Does not extend IBaseService, so there is no abort() for a call in flight.
 */
public interface IDevicesService {
	/**
	 * 
	 * @param deviceId
	 * @param gcmRegistrationId
	 * @param businessId
	 * @param completion
	 */
	void setPushNotificationToken(String deviceId, String gcmRegistrationId, String businessId, Action<ServiceResult<String>> completion);
}
