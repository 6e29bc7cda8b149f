package dalvirel.qwikcart.phone.android.services;

import android.content.Context;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.model.CrashInfo;
import dalvirel.qwikcart.phone.android.services.contract.ITelemetryService;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Enables the client to submit telemetry data to a remote server.
 */
public final class TelemetryService extends BaseService implements ITelemetryService {
    // Remote Service URLs
    //////////////////////////////////////////////////////////
    private static final String LOG_CRASH_SERVICE_PATH = "%1$s/telemetry/logcrash?business=%2$s";

    // Construction
    //////////////////////////////////////////////////////////
    public TelemetryService(Context context) {
        super(context);
    }

    // Crash Recording
    //////////////////////////////////////////////////////////
    /**
     * Asynchronously sends crash data to the server.
     * @param crashesToLog  The crashes to log to the telemetry server.
     * @param business      The business identifier.
     * @param callback      The callback to receive the results.
     */
    @Override
    public void logCrashes(List<CrashInfo> crashesToLog, String business, Action<ServiceResult<String>> callback) {
        // The business id is the only value placed in the URL; everything else goes in the body.
        String absoluteURL = constructUrlEncoded(LOG_CRASH_SERVICE_PATH, getServerEndpoint(), business);
        // The whole list is sent in a single PUT body rather than one request per crash. The reply
        // is read as a plain String.
        put(absoluteURL, null, crashesToLog, callback, new TypeToken<String>() { });
    }
}
