/*
 * Renders each Item as a ListView row and recycles row views through a ViewHolder kept in the
 * row's tag. getView fills in the price, the special and out-of-stock markers, the name,
 * description, measure and image. It then makes the row's main section open the details page for
 * the item last bound to that row. Subclasses can swap the row layout and held views through
 * getLayoutId and updateViewHolderContents, and can override isOutOfStock, which getView consults.
 * The item list is held by reference, so getCount always reflects the list's current size.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Helper;
import dalvirel.qwikcart.phone.android.infrastructure.ImageLoader;
import dalvirel.qwikcart.phone.android.infrastructure.Navigation;
import dalvirel.qwikcart.phone.android.infrastructure.StringPair;
import dalvirel.qwikcart.phone.android.model.Item;

import java.util.List;

public class ItemsAdapter extends BaseAdapter {

    /**
     * Not copied; the owning activity appends pages to this same list.
     */
    private final List<Item> items;
    private final Activity activity;
    private final LayoutInflater inflater;

    /**
     * Pairs a row's ViewHolder with the item it currently shows. The same instance is the tag of
     * the row and of its main section, so a click reads whichever item the row was last bound to.
     */
    protected class ItemAndViewHolder {
        private ViewHolder viewHolder;
        private Item item;

        protected ViewHolder getViewHolder() {
            return viewHolder;
        }
    }

    public ItemsAdapter(Activity activity, List<Item> items) {
        this.items = items;
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    public final Activity getActivity() {
        return this.activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    /**
     * The row position doubles as the id, so ids shift when items are inserted ahead of a row.
     */
    @Override
    public final long getItemId(int i) {
        return i;
    }

    protected int getLayoutId() {
        return R.layout.itemspagerow;
    }

    public boolean canRemoveItem() {
        return true;
    }

    public boolean hasPriceChanged(int position) {
        return false;
    }

    /**
     * getView asks this method, not the item, so a subclass override changes both the out-of-stock
     * label and the special label.
     */
    public boolean isOutOfStock(int position) {
        return items.get(position).getIsOutOfStock();
    }

    public void updateActivityUI() {

    }

    /**
     * Caches each row subview under its resource id, once per inflated row. getView reads all ten
     * ids registered here, so an override that changes the layout must still register every one of
     * them.
     */
    protected void updateViewHolderContents(
            View view, ViewHolder viewHolder) {
        viewHolder.addView(
                R.id.itemsPageRowItemMainSection,
                view.findViewById(R.id.itemsPageRowItemMainSection));
        viewHolder.addView(
                R.id.itemsPageRowItemSpinner,
                view.findViewById(R.id.itemsPageRowItemSpinner));
        viewHolder.addView(
                R.id.itemsPageRowItemImage,
                view.findViewById(R.id.itemsPageRowItemImage));
        viewHolder.addView(
                R.id.itemsPageRowItemName,
                view.findViewById(R.id.itemsPageRowItemName));
        viewHolder.addView(
                R.id.itemsPageRowItemDescription,
                view.findViewById(R.id.itemsPageRowItemDescription));
        viewHolder.addView(
                R.id.itemsPageRowItemMeasure,
                view.findViewById(R.id.itemsPageRowItemMeasure));
        viewHolder.addView(
                R.id.itemsPageRowItemPrice,
                view.findViewById(R.id.itemsPageRowItemPrice));
        viewHolder.addView(
                R.id.itemsPageRowItemOldPrice,
                view.findViewById(R.id.itemsPageRowItemOldPrice));
        viewHolder.addView(
                R.id.itemsPageRowIsSpecialLabel,
                view.findViewById(R.id.itemsPageRowIsSpecialLabel));
        viewHolder.addView(
                R.id.itemsPageRowOutOfStockLabel,
                view.findViewById(R.id.itemsPageRowOutOfStockLabel));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final Item item = (Item) getItem(position);
        View view = convertView;
        ViewHolder viewHolder;

        // If there is no available (recycled) view, create one to be used to render the item
        if (convertView == null) {
            // Inflate the view
            view = inflater.inflate(getLayoutId(), null);

            // Initialize the view holder for the newly created view
            viewHolder = new ViewHolder();
            // Lookups happen only for newly inflated rows; recycled rows reuse the holder found in
            // their tag.
            updateViewHolderContents(view, viewHolder);
            ItemAndViewHolder itemAndViewHolder = new ItemAndViewHolder();
            itemAndViewHolder.viewHolder = viewHolder;
            view.setTag(itemAndViewHolder);
        }

        // Update the tag information to make the viewHolder point to the item we are currently rendering
        final ItemAndViewHolder itemAndViewHolder = (ItemAndViewHolder) view.getTag();
        // A recycled row still carries the tag from its previous item. Reassigning it here keeps a
        // click from opening that old item.
        itemAndViewHolder.item = item;
        viewHolder = itemAndViewHolder.viewHolder;

        // Load the item image, showing the spinner while it loads
        ImageLoader.load(
                (ImageView) viewHolder.getView(R.id.itemsPageRowItemImage),
                item.getImageLocation(),
                (ProgressBar) viewHolder.getView(R.id.itemsPageRowItemSpinner));

        // Item Price
        final TextView priceTextView = (TextView) (viewHolder.getView(R.id.itemsPageRowItemPrice));
        priceTextView.setText(item.getDisplayPriceConfigured());

        // A special item shows its old price struck through. The "special" label appears only when
        // the item is in stock. For example, a special that is out of stock shows the old price
        // and the out-of-stock label but no special label.
        if (item.getIsSpecial()) {
            final TextView oldPrice = (TextView) (viewHolder.getView(R.id.itemsPageRowItemOldPrice));
            oldPrice.setText(item.getDisplayOldPrice());
            // OR-ing keeps the view's other paint flags. The strike-through is never cleared, but
            // non-special rows hide this view anyway.
            oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            oldPrice.setVisibility(View.VISIBLE);
            if (!isOutOfStock(position)) {
                viewHolder.getView(R.id.itemsPageRowIsSpecialLabel).setVisibility(View.VISIBLE);
            } else {
                viewHolder.getView(R.id.itemsPageRowIsSpecialLabel).setVisibility(View.GONE);
            }
        } else {
            // Both views are hidden explicitly because a recycled row may have been made visible
            // for a special item.
            viewHolder.getView(R.id.itemsPageRowItemOldPrice).setVisibility(View.GONE);
            viewHolder.getView(R.id.itemsPageRowIsSpecialLabel).setVisibility(View.GONE);
        }

        final View outOfStockFrameLayout = viewHolder.getView(R.id.itemsPageRowOutOfStockLabel);
        // Set on every bind, independently of the special branch, for the same recycling reason.
        if (isOutOfStock(position)) {
            outOfStockFrameLayout.setVisibility(View.VISIBLE);
        } else {
            outOfStockFrameLayout.setVisibility(View.GONE);
        }

        // Item Name
        ((TextView) (viewHolder.getView(R.id.itemsPageRowItemName))).setText(item.getName());

        // Item Description
        if (Helper.isNullOrEmpty(item.getDescription())) {
            ((TextView) (viewHolder.getView(R.id.itemsPageRowItemDescription))).setVisibility(View.GONE);
        } else {
            ((TextView) (viewHolder.getView(R.id.itemsPageRowItemDescription))).setText(item.getDescription());
            ((TextView) (viewHolder.getView(R.id.itemsPageRowItemDescription))).setVisibility(View.VISIBLE);
        }

        // Item Measure
        if (Helper.isNullOrEmpty(item.getFullMeasure())) {
            ((TextView) (viewHolder.getView(R.id.itemsPageRowItemMeasure))).setVisibility(View.GONE);
        } else {
            ((TextView) (viewHolder.getView(R.id.itemsPageRowItemMeasure))).setText(item.getFullMeasure());
            ((TextView) (viewHolder.getView(R.id.itemsPageRowItemMeasure))).setVisibility(View.VISIBLE);
        }

        final View itemsPageRowItem = viewHolder.getView(R.id.itemsPageRowItemMainSection);
        // Tagging the main section lets the single shared listener find this row's item from the
        // clicked view alone.
        itemsPageRowItem.setTag(itemAndViewHolder);
        itemsPageRowItem.setOnClickListener(goToItemDetailsPage);

        return view;
    }

    /**
     * One listener serves every row. It passes the item id to the details page under the key
     * "ItemId".
     */
    private final View.OnClickListener goToItemDetailsPage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Item item = ((ItemAndViewHolder) v.getTag()).item;
            Navigation.navigateToPage(activity, ItemDetailsActivity.class,
                    new StringPair[]{
                            new StringPair("ItemId", item.getItemId())
                    });
        }
    };
}
