/*
 * Draws one row per store from a list it shares with StoresListActivity, and marks the row whose
 * id equals selectedStoreId. Each row's store id goes into view tags, and two shared click
 * listeners read it back. Tapping the details section or the check image changes the selection in
 * both the adapter and the activity and redraws. The map button opens the store details page.
 * Pages are appended with addStores, and the activity pushes pending selections in through
 * setSelectedStoreId before calling notifyDataSetChanged.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Helper;
import dalvirel.qwikcart.phone.android.infrastructure.Navigation;
import dalvirel.qwikcart.phone.android.infrastructure.StringPair;
import dalvirel.qwikcart.phone.android.model.Store;

import java.util.List;

public final class StoresListAdapter extends BaseAdapter {
    private List<Store> stores;
    private LayoutInflater inflater;
    private View.OnClickListener setDefaultButtonListener;
    private View.OnClickListener mapButtonListener;
    private StoresListActivity activity;
    private String selectedStoreId;
    private String navigationMode;

    /**
     * Starts with no row selected.
     */
    public StoresListAdapter(StoresListActivity activity, List<Store> data, String pageMode) {
        this(activity, data, pageMode, null);
    }

    public StoresListAdapter(StoresListActivity activity, List<Store> data, String pageMode, String selectedStoreId) {
        this.stores = data;
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.selectedStoreId = selectedStoreId;
        this.navigationMode = pageMode;
        // The listeners are built once here and reused by every row that getView binds.
        initListeners();
    }

    @Override
    public int getCount() {
        return stores.size();
    }

    @Override
    public Object getItem(int position) {
        return stores.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the position, not the store, if the list order
        // changes.
        return position;
    }

    /**
     * Adds stores to the end of the list.
     *
     * @param data The stores present on next page.
     */
    public void addStores(List<Store> data) {
        // Appends to the list given to the constructor, which the activity built this adapter
        // with, so both see the new stores; a redraw still needs notifyDataSetChanged.
        this.stores.addAll(data);
    }

    public void setSelectedStoreId(String newStoreId) {
        this.selectedStoreId = newStoreId;
    }

    public void initListeners() {
        setDefaultButtonListener = new View.OnClickListener() {
            public void onClick(View v) {
                // An untagged view yields an empty id, and an empty id changes nothing.
                String tagText = "";

                if (v.getTag() != null) {
                    tagText = (String) v.getTag();
                }

                if (tagText != null && tagText.length() > 0) {
                    selectedStoreId = tagText;

                    // update the parent activity with the new selection value
                    activity.changeSelectedStore(tagText);

                    // Redraws so the check mark moves to the new row and leaves the old one.
                    StoresListAdapter.this.notifyDataSetChanged();
                }
            };
        };

        mapButtonListener = new View.OnClickListener() {
            public void onClick(View v) {
                String tagText = "";

                if (v.getTag() != null) {
                    tagText = (String) v.getTag();
                }

                // Opens the details page for a result with request code 0, passing the page mode
                // and the tapped store's id; an untagged view sends an empty id.
                Navigation.navigateToPageForResult(activity, StoreDetailsActivity.class, 0,
                       new StringPair(StoresListActivity.PARAM_NAVIGATION_MODE, navigationMode),
                       new StringPair("StoreId", tagText));
            };
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // New rows cache their child views in a ViewHolder kept as the row's tag. Recycled rows
        // reuse it, so every field below must be set again for the new position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.storeslistpagerow, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.addView(R.id.storesListPageRow, convertView.findViewById(R.id.storesListPageRow));
            viewHolder.addView(R.id.storesListPageRowDetailsSection, convertView.findViewById(R.id.storesListPageRowDetailsSection));
            viewHolder.addView(R.id.storesListPageRowStoreName, convertView.findViewById(R.id.storesListPageRowStoreName));
            viewHolder.addView(R.id.storesListPageRowStoreAddress1, convertView.findViewById(R.id.storesListPageRowStoreAddress1));
            viewHolder.addView(R.id.storesListPageRowStoreAddress2, convertView.findViewById(R.id.storesListPageRowStoreAddress2));
            viewHolder.addView(R.id.storesListPageRowStoreCityStateAndPostalCode, convertView.findViewById(R.id.storesListPageRowStoreCityStateAndPostalCode));
            viewHolder.addView(R.id.storesListPageRowIsDefaultImage, convertView.findViewById(R.id.storesListPageRowIsDefaultImage));
            viewHolder.addView(R.id.storesListPageRowMapButton, convertView.findViewById(R.id.storesListPageRowMapButton));
            convertView.setTag(viewHolder);
        }

        Store store = stores.get(position);
        ViewHolder vh = (ViewHolder) convertView.getTag();

        TextView storeName = (TextView) vh.getView(R.id.storesListPageRowStoreName);
        TextView storeAddress1 = (TextView) vh.getView(R.id.storesListPageRowStoreAddress1);
        TextView storeAddress2 = (TextView) vh.getView(R.id.storesListPageRowStoreAddress2);
        TextView storeCityStateAndPostalCode = (TextView) vh.getView(R.id.storesListPageRowStoreCityStateAndPostalCode);

        storeName.setText(store.getName());

        // Each store must have an address here; street 1 and the city line are set for every row.
        storeAddress1.setText(store.getAddress().getStreet1());

        // A missing second street line is hidden rather than left blank, and a recycled row shows
        // it again when the next store has one.
        if (!Helper.isNullOrEmpty(store.getAddress().getStreet2())) {
            storeAddress2.setVisibility(View.VISIBLE);
            storeAddress2.setText(store.getAddress().getStreet2());
        } else {
            storeAddress2.setVisibility(View.GONE);
        }

        storeCityStateAndPostalCode.setText(store.getAddress().getCityStateAndPostalCode());

        TextView mapButton = (TextView) vh.getView(R.id.storesListPageRowMapButton);
        // Tags carry the store id to the shared listeners, which hold no per-row state.
        mapButton.setTag(store.getStoreId());
        mapButton.setOnClickListener(mapButtonListener);

        vh.getView(R.id.storesListPageRowDetailsSection).setTag(store.getStoreId());
        vh.getView(R.id.storesListPageRowDetailsSection).setOnClickListener(setDefaultButtonListener);

        updateDefaultStoreStatus(vh, store.getStoreId());

        return convertView;
    }


    /**
     * The check image is tagged and clickable too, so tapping it selects the store just as the
     * details section does. Ids are compared with equals against selectedStoreId, so a null
     * selection shows every row as not selected. Both branches set the image and the selected
     * state because rows are recycled.
     */
    private void updateDefaultStoreStatus(ViewHolder vh, String storeId) {
        ImageView defaultStoreImageView = (ImageView)vh.getView(R.id.storesListPageRowIsDefaultImage);
        LinearLayout storeListPageRow = (LinearLayout)vh.getView(R.id.storesListPageRow);

        defaultStoreImageView.setTag(storeId);
        defaultStoreImageView.setOnClickListener(setDefaultButtonListener);

        if (storeId.equals(selectedStoreId)) {
            defaultStoreImageView.setImageResource(R.drawable.listitemselected);
            storeListPageRow.setSelected(true);
        }
        else {
            defaultStoreImageView.setImageResource(R.drawable.listitemnotselected);
            storeListPageRow.setSelected(false);
        }
    }
}
