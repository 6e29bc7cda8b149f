/*
 * Shows a paged list of items matching the current search term, optionally narrowed to one
 * category. onCreate and onNewIntent both end in initView, which swaps in an empty item list and
 * rebinds the list view, so paging restarts from offset zero. loadMoreData requests each page at
 * the adapter's current count, filtered by categoryId. The refine button fetches categories and
 * caches them in categories. A successful page load clears that cache, so the next refine fetches
 * again. Picking a different category stores its ID and calls initView again.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.IoCContainer;
import dalvirel.qwikcart.phone.android.infrastructure.QwikCartApp;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceStatus;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.infrastructure.controls.SearchControl;
import dalvirel.qwikcart.phone.android.model.Category;
import dalvirel.qwikcart.phone.android.model.Item;
import dalvirel.qwikcart.phone.android.services.contract.ISearchService;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity in charge of displaying search results.
 */
public final class SearchActivity extends PaginatedActivity<ISearchService> implements android.view.View.OnClickListener {

    /**
     * The search term.
     */
    private String searchTerm;
    /**
     * Category ID.
     */
    private String categoryId;

    /**
     * Gets the search term.
     * @return The search term.
     */
    public String getSearchTerm() {
        return searchTerm;
    }

    /**
     * Sets the search term.
     * @param value The search term.
     */
    public void setSearchTerm(String value) {
        this.searchTerm = value;
    }

    /**
     * Gets the category ID.
     * @return The category ID.
     */
    public String getCategoryId() {
        return this.categoryId;
    }

    /**
     * Sets the category ID.
     * @param value The category ID.
     */
    public void setCategoryId(String value) {
        this.categoryId = value;
    }

    /**
     * The collection of items obtained as a result of the search.
     */
    private List<Item> items = null;

    /**
     * The category collection obtained as a result of the category search.
     */
    private List<Category> categories = null;

    /**
     * An extra data parameter holding the search term.
     */
    public static final String PARAM_SEARCH_TERM = "SearchTerm";

    /**
     * Constructor that creates an instance of this class.
     */
    public SearchActivity() {
        // The service comes from the application context because this constructor runs before the
        // activity has a usable context of its own.
        super(IoCContainer.getSearchService(QwikCartApp.getContext()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // allCategory is static, so this entry is built once per process and shared by every
        // instance. Only its display name is set here.
        if (allCategory == null) {
            allCategory = new Category();
            allCategory.setName(getText(R.string.searchPageAllCategoryFilter).toString());
        }

        setContentView(R.layout.searchpage);

        this.findViewById(R.id.searchPageRefineButton).setOnClickListener(this);

        SearchControl searchControl = (SearchControl)this.findViewById(R.id.searchControl);
        searchControl.setDefaultSearchTerm(getSearchTerm());

        initView();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent drops any category filter, so the reloaded results cover all categories
        // again.
        this.categoryId = null;

        initView();
    }

    /**
     * Initializes the view with a new collection of items.
     */
    private void initView() {
        // A new, empty list makes the adapter count zero, so the next loadMoreData call asks for
        // offset 0 rather than continuing after the old results.
        items = new ArrayList<Item>();

        ItemsAdapter adapter = new ItemsAdapter(SearchActivity.this, items);
        resetListView();
        initListView(R.id.searchPageItemsListView, adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.searchPageRefineButton) {
            // Cached categories are shown straight away. Otherwise they are fetched from offset 0,
            // up to the count given in AppSettings.
            if (this.categories != null) {
                showCategoryPicker();
            } else {
                setOperationInProgress(true);

                getService()
                    .getCategories(getSearchTerm(), AppSettings.getBusinessId(), SessionData.current().getStore().getStoreId(), 0, AppSettings.getSearchCategoriesCount(),
                        new Action<ServiceResult<List<Category>>>() {
                            @Override
                            public void run(ServiceResult<List<Category>> serviceResult) {
                                // On success the "all" entry is inserted at index 0, so it is
                                // listed first; this needs the returned list to be mutable. On a
                                // null or failed result no picker appears, but the progress state
                                // is cleared in either case.
                                if (serviceResult != null && serviceResult.getStatus() == ServiceStatus.Done) {
                                    categories = serviceResult.getResponse();
                                    categories.add(0, allCategory);

                                    showCategoryPicker();
                                }
                                setOperationInProgress(false);
                            }
                        });
            }
        }
    }

    /**
     * The "all" category entry.
     */
    private static Category allCategory = null;

    /**
     * Displays a picker allowing the user to refine his search.
     */
    private void showCategoryPicker() {
        // The labels array parallels categories, so the index the dialog reports is also the index
        // into categories.
        String[] items = new String[this.categories.size()];
        for (int index = 0; index < this.categories.size(); index++) {
            items[index] = this.categories.get(index).getName();
        }

        AlertDialog.Builder optionsPicker = new AlertDialog.Builder(SearchActivity.this);
        optionsPicker.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Picking the category that is already active only closes the dialog. A different
                // one stores its ID and reloads from an empty list.
                if (!categories.get(item).getCategoryId().equals(categoryId)) {
                    categoryId = categories.get(item).getCategoryId();
                    initView();
                }

                dialog.dismiss();
            }
        });

        AlertDialog alert = optionsPicker.create();
        alert.show();
    }

    @Override
    protected void loadMoreData(Action<Pair<ServiceStatus, Integer>> callback) {
        // The offset is the number of items already shown. For example, with 20 loaded and a page
        // size of 20, the next request starts at 20. The handler below is wrapped by
        // processResponse together with this.items.
        getService()
            .getItems(
                getSearchTerm(),
                AppSettings.getBusinessId(),
                SessionData.current().getStore().getStoreId(),
                getListAdapter().getCount(),
                AppSettings.getDefaultListPageSize(),
                this.getCategoryId(),
                processResponse(
                    this.items,
                    new Action<Pair<ServiceStatus, Integer>>() {
                        @Override
                        public void run(Pair<ServiceStatus, Integer> result) {
                            if (result.first == ServiceStatus.Done) {
                                // The category cache is cleared after each successful load, so
                                // refining fetches categories again rather than reusing an older
                                // list.
                                categories = null;

                                // When the reported count is 0, the "no results" text shows and
                                // the refine button hides. Any other count reverses both.
                                if (result.second == 0) {
                                    findViewById(R.id.searchPageNoResultsTextView).setVisibility(View.VISIBLE);
                                    findViewById(R.id.searchPageRefineButton).setVisibility(View.GONE);
                                } else {
                                    findViewById(R.id.searchPageNoResultsTextView).setVisibility(View.GONE);
                                    findViewById(R.id.searchPageRefineButton).setVisibility(View.VISIBLE);
                                }
                            }

                            // The caller's callback receives every result, whether or not its
                            // status is Done.
                            if (callback != null) {
                                callback.run(result);
                            }
                        }
                    }));
    }
}
