/*
 * Fetches pickup and delivery schedules for a business location with GET requests, each read as a
 * List<Schedule>. Each kind has two overloads. One sends only business and store. The other adds a
 * start value and a page size to the query, and the delivery one adds a postal code as well.
 */
package dalvirel.qwikcart.phone.android.services;

import android.content.Context;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.model.Schedule;
import dalvirel.qwikcart.phone.android.services.contract.IScheduleService;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Schedule retrieval service
 */
public final class ScheduleService extends BaseService implements IScheduleService {

    /**
     * Pickup paging adds start as %4$s and pagesize as %5$s; delivery paging fills %4$s to %6$s
     * with startDate, postalCode and pageSize, in the order they are passed.
     */
    private static final String PICKUP_SCHEDULE_WITH_TIME_SERVICE_PATH = "%1$s/schedule/pickup?business=%2$s&store=%3$s&start=%4$s&pagesize=%5$s";
    private static final String PICKUP_SCHEDULE_SERVICE_PATH = "%1$s/schedule/pickup?business=%2$s&store=%3$s";
    private static final String DELIVERY_SCHEDULE_SERVICE_PATH = "%1$s/schedule/delivery?business=%2$s&store=%3$s";
    private static final String DELIVERY_SCHEDULE_WITH_TIME_SERVICE_PATH = "%1$s/schedule/delivery?business=%2$s&store=%3$s&start=%4$s&postalcode=%5$s&pagesize=%6$s";

    public ScheduleService(Context context)
    {
        super(context);
    }

    @Override
    public void getPickupSchedule(String businessId, String businessLocationId, Action<ServiceResult<List<Schedule>>> callback) {
        // Business and store are the only query values here; no start or page size is sent.
        final String url = constructUrlEncoded(PICKUP_SCHEDULE_SERVICE_PATH,
                getServerEndpoint(),
                businessId,
                businessLocationId);
        get(url, null, callback, new TypeToken<List<Schedule>>() {
        });

    }

    @Override
    public void getPickupSchedule(String businessId, String businessLocationId, String start, int pageSize, Action<ServiceResult<List<Schedule>>> callback) {
        // start is encoded before it goes into the query, so a value such as 10:00 becomes
        // 10%3A00, and a null start gives start= with no value.
        final String url = constructUrlEncoded(PICKUP_SCHEDULE_WITH_TIME_SERVICE_PATH,
                getServerEndpoint(),
                businessId,
                businessLocationId,
                start,
                String.valueOf(pageSize)
        );

        get(url, null, callback, new TypeToken<List<Schedule>>() {
        });
    }

    @Override
    public void getDeliverySchedule(String businessId, String businessLocationId, Action<ServiceResult<List<Schedule>>> callback) {
        final String url = constructUrlEncoded(DELIVERY_SCHEDULE_SERVICE_PATH,
                getServerEndpoint(),
                businessId,
                businessLocationId);

        get(url, null, callback, new TypeToken<List<Schedule>>() {
        });
    }

    @Override
    public void getDeliverySchedule(String businessId, String businessLocationId, String startDate, String postalCode, int pageSize, Action<ServiceResult<List<Schedule>>> callback) {
        // pageSize is sent as decimal text, e.g. 20 gives pagesize=20, and a null postalCode
        // leaves postalcode= empty.
        final String url = constructUrlEncoded(DELIVERY_SCHEDULE_WITH_TIME_SERVICE_PATH,
                getServerEndpoint(),
                businessId,
                businessLocationId,
                startDate,
                postalCode,
                String.valueOf(pageSize));

        get(url, null, callback, new TypeToken<List<Schedule>>() {
        });
    }
}
