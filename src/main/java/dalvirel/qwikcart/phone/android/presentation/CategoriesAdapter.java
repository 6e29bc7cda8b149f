/*
 * Binds a list of categories to rows showing an image, name and description, and makes each row
 * open the next page. getView inflates a row only when no recycled view is given and caches its
 * child views in a ViewHolder stored on the row's tag; every call then rebinds the data and the
 * click handler for the current position. A tap opens CategoriesActivity again for a category with
 * subcategories, or ItemsActivity otherwise, passing the category id and name.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.ImageLoader;
import dalvirel.qwikcart.phone.android.infrastructure.Navigation;
import dalvirel.qwikcart.phone.android.infrastructure.StringPair;
import dalvirel.qwikcart.phone.android.model.Category;

import java.util.List;

/**
 * Represents an adapter over a collection of item categories.
 * 
 */
public final class CategoriesAdapter extends BaseAdapter {
    /**
     * Same list instance as the activity's, so categories it appends through paging appear here
     * after a data change notification.
     */
    private final List<Category> mCategories;
    private final Activity mActivity;
    private final LayoutInflater mInflater;

    /**
     * Sets the activity which shows the the categories list, and a list of all the categories.
     * 
     * @param activity The activity which shows the categories.
     * @param categories The list of all categories.
     */
    public CategoriesAdapter(Activity activity, List<Category> categories) {
        // Initialize categories
        mCategories = categories;

        mActivity = activity;
        // Taken once from the activity and reused for every row inflation.
        mInflater = activity.getLayoutInflater();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return mCategories.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return mCategories.get(position);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id names a different category if the list is reordered or
        // items are inserted before it.
        return position;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // Only a new row needs inflating and a holder; a recycled row already has its holder in
        // the tag.
        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.categoriespagerow, null);

            // Initialize view holder
            ViewHolder viewHolder = new ViewHolder();

            viewHolder.addView(R.id.categoriesPageRowCategory,
                    rowView.findViewById(R.id.categoriesPageRowCategory));
            viewHolder.addView(R.id.categoriesPageRowCategorySpinner,
                    rowView.findViewById(R.id.categoriesPageRowCategorySpinner));
            viewHolder.addView(R.id.categoriesPageRowCategoryImage,
                    rowView.findViewById(R.id.categoriesPageRowCategoryImage));
            viewHolder.addView(R.id.categoriesPageRowCategoryName,
                    rowView.findViewById(R.id.categoriesPageRowCategoryName));
            viewHolder.addView(R.id.categoriesPageRowCategoryDescription,
                    rowView.findViewById(R.id.categoriesPageRowCategoryDescription));

            // Storing the holder on the tag lets later calls skip the child view lookups.
            rowView.setTag(viewHolder);
        }

        // Get the view data
        final Category category = mCategories.get(position);
        // Read back for both new and recycled rows, so the binding below runs the same way in
        // either case.
        ViewHolder viewHolder = (ViewHolder) rowView.getTag();

        // Initialize image
        ImageLoader.load(
                (ImageView) viewHolder.getView(R.id.categoriesPageRowCategoryImage),
                category.getImagePath(),
                (ProgressBar) viewHolder.getView(R.id.categoriesPageRowCategorySpinner));

        // Update name field
        if (category.getNumItems() > 0) {
            ((TextView) viewHolder.getView(R.id.categoriesPageRowCategoryName)).setText(String
                    .format("%1$s", category.getName()));
        } else {
            ((TextView) viewHolder.getView(R.id.categoriesPageRowCategoryName)).setText(category
                    .getName());
        }

        // Update description field
        ((TextView) viewHolder.getView(R.id.categoriesPageRowCategoryDescription)).setText(category
                .getDescription());

        // Handle row click action
        LinearLayout categoryRow = (LinearLayout) viewHolder.getView(R.id.categoriesPageRowCategory);
        // A new listener is set on every bind, replacing the old one, so a recycled row always
        // navigates for the category captured at its current position.
        categoryRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                // check if category has children, if yes, navigate to categories activity
                if (category.getNumSubCategories() > 0) {
                    // The drill-down reopens this same page type with the chosen category's id and
                    // name, allowing any depth of nesting.
                    Navigation.navigateToPage(mActivity, CategoriesActivity.class,
                            new StringPair[]{
                            new StringPair(
                                    CategoriesActivity.PARAM_SELECTED_CATEGORY_ID, category
                                            .getCategoryId()),
                            new StringPair(
                                    CategoriesActivity.PARAM_SELECTED_CATEGORY_NAME, category
                                            .getName())});
                } else {
                    // otherwise navigate to items activity
                    Navigation.navigateToPage(mActivity, ItemsActivity.class,
                            new StringPair[]{
                            new StringPair(
                                    "CategoryId", category
                                            .getCategoryId()),
                            new StringPair(
                                    "CategoryName", category
                                            .getName())});
                }
            }
        });

        return rowView;
    }
}
