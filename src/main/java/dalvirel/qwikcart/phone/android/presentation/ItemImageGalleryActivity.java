/*
 * Full-screen image view for one item, handed over through the static setItem before the screen
 * starts. It shows the item's name, price, the struck-through old price when the item is on
 * special, a quantity bar and the large image. If no item has been set, the screen closes right
 * after opening. The static field is shared by every instance and keeps the last item set after
 * the screen closes.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.ImageLoader;
import dalvirel.qwikcart.phone.android.model.Item;

public final class ItemImageGalleryActivity extends BaseActivity {

    /**
     * Static field, set by ItemDetailsActivity.handleOpenImageGallery before navigation; it
     * outlives this activity instance.
     */
    private static Item item = null;

    private ItemQuantityManagementBarControl mQuantityBarControl;

    public static void setItem(Item itemData) {
        item = itemData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated first because the quantity bar control below looks up its section
        // view.
        setContentView(R.layout.itemimagegallery);

        mQuantityBarControl = new ItemQuantityManagementBarControl(findViewById(R.id.itemImageGalleryPageItemQuantityBarSection), item, true);

        initView();
    }

    private void initView() {
        if (item != null) {
            TextView name = (TextView)findViewById(R.id.itemImageGalleryPageItemName);
            name.setText(item.getName());

            TextView price = (TextView)findViewById(R.id.itemImageGalleryPageItemCurrentPrice);
            price.setText(item.getDisplayPrice());

            TextView oldPrice = (TextView)findViewById(R.id.itemImageGalleryPageItemOldPrice);
            if (item.getIsSpecial()) {
                oldPrice.setText(item.getDisplayOldPrice());
                oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                oldPrice.setVisibility(View.VISIBLE);
            }
            else {
                oldPrice.setVisibility(View.GONE);
            }

            mQuantityBarControl.updateView();

            ImageView itemImageGalleryPageImage = (ImageView) findViewById(R.id.itemImageGalleryPageImage);
            ProgressBar imageLoadingSpinner = (ProgressBar)findViewById(R.id.itemImageGalleryPageImageSpinner);
            ImageLoader.load(itemImageGalleryPageImage, item.getLargeImageLocation(), imageLoadingSpinner);

        } else {
            // Without an item there is nothing to display, so the screen finishes immediately.
            finish();
        }
    }
}
