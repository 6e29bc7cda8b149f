package dalvirel.qwikcart.phone.android.services.contract;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.model.CrashInfo;

import java.util.List;

/**
 * Sends a whole List of CrashInfo in one call.
 */
public interface ITelemetryService extends IBaseService {
	/**
	 * Logs the information about the Crash.
	 * @param crashesToLog
	 * @param business
	 * @param completion
	 */
	void logCrashes(List<CrashInfo> crashesToLog, String business, Action<ServiceResult<String>> completion);
}
