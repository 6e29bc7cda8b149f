/*
 * Lists the items of one category page by page for the configured business and the session's
 * current store. The paginated base class calls loadMoreData. That method asks the items service
 * for the next page, starting at the adapter's current row count. processResponse appends each
 * page to the items list, which the ItemsAdapter shares, and reports a status and count to the
 * caller's callback. The category id and name come from the setters. A name that is non-null when
 * onCreate runs is shown as the page header.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.os.Bundle;
import android.util.Pair;
import android.widget.TextView;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.IoCContainer;
import dalvirel.qwikcart.phone.android.infrastructure.QwikCartApp;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceStatus;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.model.Item;
import dalvirel.qwikcart.phone.android.services.contract.IItemsService;

import java.util.ArrayList;
import java.util.List;

public final class ItemsActivity extends PaginatedActivity<IItemsService> {

    private String categoryId;
    private String categoryName;
    /**
     * The same list object is handed to the ItemsAdapter, so anything processResponse appends is
     * what the adapter counts and renders.
     */
    private final List<Item> items;

    public ItemsActivity() {
        // An activity has no usable context while it is being constructed, so the service is
        // resolved with the application context.
        super(IoCContainer.getItemsService(QwikCartApp.getContext()));
        this.items = new ArrayList<Item>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.itemspage);
        final ItemsAdapter adapter = new ItemsAdapter(this, items);
        this.initListView(R.id.itemsPageItemsListView, adapter);
        // The header is left as the layout defines it when no category name was set.
        if (this.getCategoryName() != null) {
            final TextView categoryNameTextView = (TextView) (findViewById(R.id.itemsPageCategoryName));
            categoryNameTextView.setText(this.getCategoryName());
        }
    }

    @Override
    protected void loadMoreData(final Action<Pair<ServiceStatus, Integer>> callback) {
        // The start offset is the number of rows already loaded. For example, with a page size of
        // 20, after two pages the next request starts at 40.
        this.getService().getItems(this.getCategoryId(), AppSettings.getBusinessId(),
                SessionData.current().getStore().getStoreId(),
                this.getListAdapter().getCount(),
                AppSettings.getDefaultListPageSize(),
                processResponse(items, new Action<Pair<ServiceStatus, Integer>>() {
                    @Override
                    public void run(Pair<ServiceStatus, Integer> result) {
                        // The caller's callback is optional; when present it receives the same
                        // status and count pair.
                        if (callback != null) {
                            callback.run(result);
                        }
                    }
                }));
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
