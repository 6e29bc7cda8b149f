package dalvirel.qwikcart.phone.android.services.contract;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;

/**
 * This interface does not extend IBaseService, so a setPushNotificationToken call offers no
 * abort().
 */
public interface IDevicesService {
	/**
	 * 
	 * @param userId
	 * @param token
	 * @param pushNotificationToken
	 * @param completion
	 */
	void setPushNotificationToken(String userId, String token, String pushNotificationToken, Action<ServiceResult<String>> completion);
}
