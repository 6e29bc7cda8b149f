package dalvirel.qwikcart.phone.android.services.contract;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.model.CrashInfo;

import java.util.List;

/**
 * Sends a whole List of CrashInfo in one call; the list parameter is named cause.
 */
public interface ITelemetryService extends IBaseService {
	/**
	 * Logs the information about the Crash.
	 * @param cause
	 * @param token
	 * @param completion
	 */
	void logCrashes(List<CrashInfo> cause, String token, Action<ServiceResult<String>> completion);
}
