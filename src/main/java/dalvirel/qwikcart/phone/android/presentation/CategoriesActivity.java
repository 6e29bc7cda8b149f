package dalvirel.qwikcart.phone.android.presentation;

import android.os.Bundle;
import android.util.Pair;
import android.widget.TextView;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.Helper;
import dalvirel.qwikcart.phone.android.infrastructure.IoCContainer;
import dalvirel.qwikcart.phone.android.infrastructure.QwikCartApp;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceStatus;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.model.Category;
import dalvirel.qwikcart.phone.android.services.contract.ICategoriesService;

import java.util.ArrayList;
import java.util.List;

/**
 * The page which shows all item categories, and drills down into items or other subcategories.
 * 
 */
public final class CategoriesActivity extends PaginatedActivity<ICategoriesService> {

    /*
     * The parameter name to use for passing a unique category id to this activty.
     */
    public static final String PARAM_SELECTED_CATEGORY_ID = "CategoryId";

    /*
     * The parameter name to use for passing a user friendly category name to this activty.
     */
    public static final String PARAM_SELECTED_CATEGORY_NAME = "CategoryName";

    /*
     * The list of categories currently loaded on this page.
     */
    private final List<Category> mCategories = new ArrayList<Category>();

    /*
     * The acting category id. Can be used by the backend service to fetch only sub-categories of
     * that category.
     */
    private String mCategoryId;

    /*
     * A friendly name of the category id, just show to the user as a header.
     */
    private String mCategoryName;

    /**
     * Initializes the page by setting an categories service to get the data.
     */
    public CategoriesActivity() {
        // The base class keeps this service, and loadMoreData reaches it through getService.
        super(IoCContainer.getCategoriesService(QwikCartApp.getContext()));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * dalvirel.qwikcart.phone.android.presentation.BaseActivity#onCreate
     * (android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.categoriespage);

        // The category name is passed as a parameter
        if (!Helper.isNullOrEmpty(mCategoryName)) {
            // Set the category name
            TextView categoryName = (TextView) findViewById(R.id.categoriesPageCategoryName);
            // The header is set only when a name is present. A null or empty name leaves the
            // layout's default text.
            categoryName.setText(mCategoryName);
        }

        // Initialize categories with outer provided list
        CategoriesAdapter adapter = new CategoriesAdapter(this, mCategories);

        // Bind the list view to the adapter
        initListView(R.id.categoriesPageCategoriesListView, adapter);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * dalvirel.qwikcart.phone.android.presentation.PaginatedActivity
     * #loadMoreData
     * (dalvirel.qwikcart.phone.android.infrastructure.Action)
     */
    @Override
    protected void loadMoreData(Action<Pair<ServiceStatus, Integer>> afterAction) {
        // Load more categories
        getService().getCategories(
                getCategoryId(),
                AppSettings.getBusinessId(),
                SessionData.current().getStore().getStoreId(),
                this.getListAdapter().getCount(), AppSettings.getDefaultListPageSize(),
                processResponse(mCategories, afterAction));
    }

    /**
     * The currently loaded category.
     * 
     * @return A unique id associated with the currently loaded category.
     */
    public String getCategoryId() {
        return mCategoryId;
    }

    /**
     * Sets the currently loaded category.
     * 
     * @param categoryId A unique id associated with the category.
     */
    public void setCategoryId(String categoryId) {
        // loadMoreData passes this id to getCategories to limit results to this category's
        // children.
        this.mCategoryId = categoryId;
    }

    /**
     * Returns a user friendly category name.
     * 
     * @return The category name.
     */
    public String getCategoryName() {
        return mCategoryName;
    }

    /**
     * Sets a user friendly category name.
     * 
     * @param categoryName The category name.
     */
    public void setCategoryName(String categoryName) {
        this.mCategoryName = categoryName;
    }
}
