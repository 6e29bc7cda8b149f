/*
 * Shows the user's recent orders in a paginated list. The paginated base class calls loadMoreData.
 * That method requests recent orders with the configured page size and business id, and
 * processResponse appends them to the orders list shared with MyOrdersAdapter. The wrapper
 * callback then shows or hides a no-orders view before forwarding the result. The request passes
 * no start offset.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.IoCContainer;
import dalvirel.qwikcart.phone.android.infrastructure.QwikCartApp;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceStatus;
import dalvirel.qwikcart.phone.android.model.Order;
import dalvirel.qwikcart.phone.android.services.contract.IOrdersService;

import java.util.ArrayList;
import java.util.List;

public final class MyOrdersActivity extends PaginatedActivity<IOrdersService> {

    private final List<Order> orders;

    public MyOrdersActivity() {
        // Uses the application context because the activity has no usable context while it is
        // being constructed.
        super(IoCContainer.getOrdersService(QwikCartApp.getContext()));
        this.orders = new ArrayList<Order>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myorderspage);
        final MyOrdersAdapter adapter = new MyOrdersAdapter(this, orders);
        this.initListView(R.id.myOrdersPageOrdersListView, adapter);
    }

    @Override
    protected void loadMoreData(final Action<Pair<ServiceStatus, Integer>> callback) {
        this.getService().recentOrders(
                AppSettings.getDefaultListPageSize(),
                AppSettings.getBusinessId(),
                processResponse(orders,
                        new Action<Pair<ServiceStatus, Integer>>() {
                            @Override
                            public void run(Pair<ServiceStatus, Integer> result) {
                                // A count of 0 shows the no-orders view; any other count hides it.
                                // For example, a count of 5 hides it.
                                findViewById(R.id.myOrdersPageOrdersNoOrders).setVisibility(
                                        (result.second == 0) ? View.VISIBLE : View.GONE
                                );
                                // The caller's callback is optional and receives the unchanged
                                // status and count pair.
                                if (callback != null) {
                                    callback.run(result);
                                }
                            }
                        })
        );
    }
}
