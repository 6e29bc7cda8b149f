/*
 * Registers a device's push notification token with a PUT that carries every value in the URL and
 * reads the reply as a String.
 */
package dalvirel.qwikcart.phone.android.services;

import android.content.Context;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.services.contract.IDevicesService;

import com.google.gson.reflect.TypeToken;

/**
 * GCM push notification configuration service
 */
public final class DevicesService extends BaseService implements IDevicesService {

    private static final String GCM_PUSH_NOTIFICATION_TOKEN_UPDATE_SERVICE_PATH = "%1$s/device/%2$s/setPushNotificationToken?token=%3$s&business=%4$s";

    public DevicesService(Context context) {
        super(context);
    }

    @Override
    public void setPushNotificationToken(String deviceId, String gcmRegistrationId, String businessId, final Action<ServiceResult<String>> callback)
    {
        // deviceId goes in the path and the token and businessId in the query, each URL-encoded,
        // and a null one becomes empty.
        final String url = constructUrlEncoded(GCM_PUSH_NOTIFICATION_TOKEN_UPDATE_SERVICE_PATH, getServerEndpoint(), deviceId, gcmRegistrationId, businessId);

        put(url, null, null, callback, new TypeToken<String>() {
        });
    }

}
