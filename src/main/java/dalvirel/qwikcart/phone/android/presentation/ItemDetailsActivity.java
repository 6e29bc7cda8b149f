/*
 * Shows one item's details, fetched by itemId for the configured business and the session's
 * current store. LoadOnStartActivity drives the load: it calls handlePageInitialization with a
 * callback to run once the response arrives, and loadExternalData decides whether a fetch is
 * needed. The four content sections are hidden in onCreate and revealed only at the end of
 * initViewInfo, so a half-filled page is never visible. On success the first returned item becomes
 * mItem and a quantity bar control is built around it. Tapping the image hands the item to the
 * gallery screen through its static setter.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.Helper;
import dalvirel.qwikcart.phone.android.infrastructure.ImageLoader;
import dalvirel.qwikcart.phone.android.infrastructure.IoCContainer;
import dalvirel.qwikcart.phone.android.infrastructure.Navigation;
import dalvirel.qwikcart.phone.android.infrastructure.QwikCartApp;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceStatus;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.model.Item;
import dalvirel.qwikcart.phone.android.services.contract.IItemsService;

import java.util.List;

public final class ItemDetailsActivity extends LoadOnStartActivity<IItemsService>{

    public static final String WHITE_SPACE = " ";
    public static final String PARAM_SELECTED_ITEM_ID = "ItemId";
    private String itemId;
    private Item mItem = null;

    private ItemQuantityManagementBarControl mItemQuantityBarControl = null;

    /**
     * The service is built with the application context because the activity has no usable context
     * of its own while its constructor runs.
     */
    public ItemDetailsActivity () {
        super(IoCContainer.getItemsService(QwikCartApp.getContext()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class's overload takes the layout id. The sections are then hidden until
        // initViewInfo has filled them.
        super.onCreate(savedInstanceState, R.layout.itemdetailspage);

        View itemImageSection = findViewById(R.id.itemDetailsPageItemImageSection);
        itemImageSection.setVisibility(View.INVISIBLE);

        View itemNameSection = findViewById(R.id.itemDetailsPageItemNameSection);
        itemNameSection.setVisibility(View.INVISIBLE);

        View itemQuantityBarSection = findViewById(R.id.itemDetailsPageItemQuantityBarSection);
        itemQuantityBarSection.setVisibility(View.INVISIBLE);

        View itemDetailedInfoSection = findViewById(R.id.itemDetailsPageItemDetailedInfoSection);
        itemDetailedInfoSection.setVisibility(View.INVISIBLE);

    }

    @Override
    protected boolean loadExternalData() {
        // A fetch is needed only while no item has loaded; once mItem is set, re-initialising
        // reuses it without another request.
        return mItem == null;
    }

    @Override
    protected void  handlePageInitialization(final Action<Void> executeOnResponseReceived) {

        if (loadExternalData()) {
            // Requires SessionData's current store to be set; a null store makes getStoreId throw
            // before the request is made.
            this.getService().getItemDetail(itemId,
                    AppSettings.getBusinessId(),
                    SessionData.current().getStore().getStoreId(),
                    new Action<ServiceResult<List<Item>>>() {
                        @Override
                        public void run(ServiceResult<List<Item>> serviceResult) {

                            // The base class's callback runs on every response, success or
                            // failure, before the outcome is examined.
                            if (executeOnResponseReceived != null) {
                                executeOnResponseReceived.run(null);
                            }

                            // Success needs a non-null result, Done status and a non-empty list.
                            // Only the first element is used, and an empty list goes to the error
                            // handler.
                            if (serviceResult != null && serviceResult.getStatus() == ServiceStatus.Done &&
                                    serviceResult.getResponse() != null && serviceResult.getResponse().size() > 0) {

                                mItem = serviceResult.getResponse().get(0);

                                // The quantity bar must exist before initViewInfo, which calls
                                // updateView on it at the end.
                                mItemQuantityBarControl = new ItemQuantityManagementBarControl(
                                        ItemDetailsActivity.this.findViewById(R.id.itemDetailsPageItemQuantityBarSection),
                                        mItem,
                                        false);
                                initViewInfo();
                            }
                            else {
                                handleServiceResultNotDoneStatus(serviceResult, getReturnToPreviousActivity(), null);
                            }
                        }
                    });
        }
        else {
            // This path relies on mItem and mItemQuantityBarControl having been set together by an
            // earlier successful response.
            initViewInfo();
        }
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Fills every field from mItem, hiding rows whose value is empty, then reveals the sections
     * hidden in onCreate. Both mItem and mItemQuantityBarControl must be non-null.
     */
    private void initViewInfo() {
        //Add Item info:
        ImageLoader.load((ImageView)findViewById(R.id.itemDetailsPageItemImage),
                mItem.getImageLocation(),
                (ProgressBar)findViewById(R.id.itemDetailsPageItemSpinner),
                new Action<Boolean>() {
                    @Override
                    public void run(Boolean imageLoadingResult) {
                        // The gallery indicator appears only when the gallery feature is on, the
                        // main image loaded and a large image location exists.
                        if (AppSettings.isProductImageGalleryEnabled() && imageLoadingResult &&
                            !Helper.isNullOrEmpty(mItem.getLargeImageLocation())) {
                            ItemDetailsActivity.this.findViewById(R.id.itemDetailsPageItemImageGalleryIndicator).setVisibility(View.VISIBLE);
                        }
                    }
                });

        ((TextView)findViewById(R.id.itemDetailsPageItemPrice)).setText(mItem.getDisplayPriceConfigured());

        TextView itemOldPriceTextView = (TextView) findViewById(R.id.itemDetailsPageItemOldPrice);
        // Special items show the old price struck through by adding the strike-through flag to the
        // existing paint flags, plus the special label.
        if (mItem.getIsSpecial()) {
            itemOldPriceTextView.setText(mItem.getDisplayOldPrice());
            itemOldPriceTextView.setPaintFlags(itemOldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            itemOldPriceTextView.setVisibility(View.VISIBLE);

            // Special label
            View itemIsSpecialLabelTextContainer = findViewById(R.id.itemDetailsPageIsSpecialLabel);
            itemIsSpecialLabelTextContainer.setVisibility(View.VISIBLE);
        }
        else {
            View itemIsSpecialLabelTextContainer = findViewById(R.id.itemDetailsPageIsSpecialLabel);
            itemIsSpecialLabelTextContainer.setVisibility(View.GONE);
            itemOldPriceTextView.setVisibility(View.GONE);
        }

        // This runs after the special block, so an out-of-stock item hides the special label even
        // when it is on special; reordering the two blocks would change that.
        if (mItem.getIsOutOfStock()) {
            // Out of Stock label
            View itemIsOutOfStockLabelTextContainer = findViewById(R.id.itemDetailsPageOutOfStockLabel);
            itemIsOutOfStockLabelTextContainer.setVisibility(View.VISIBLE);

            findViewById(R.id.itemDetailsPageIsSpecialLabel).setVisibility(View.GONE);
        }
        else {
            View itemIsOutOfStockLabelTextContainer = findViewById(R.id.itemDetailsPageOutOfStockLabel);
            itemIsOutOfStockLabelTextContainer.setVisibility(View.GONE);
        }


        ((TextView)findViewById(R.id.itemDetailsPageItemName)).setText(mItem.getName());

        TextView itemDetailsPageItemManufacturerTextView = (TextView) findViewById(R.id.itemDetailsPageItemManufacturer);
        if (Helper.isNullOrEmpty(mItem.getManufacturer())) {
            itemDetailsPageItemManufacturerTextView.setVisibility(View.GONE);
        }
        else {
            itemDetailsPageItemManufacturerTextView.setText(mItem.getManufacturer());
        }

        TextView itemDetailsPageItemMeasureTextView = (TextView) findViewById(R.id.itemDetailsPageItemMeasure);
        if (Helper.isNullOrEmpty(mItem.getFullMeasure())) {
            itemDetailsPageItemMeasureTextView.setVisibility(View.GONE);
        }
        else {
            itemDetailsPageItemMeasureTextView.setText(mItem.getFullMeasure());
        }

        if (Helper.isNullOrEmpty(mItem.getLongDescription())) {
            View itemPagesItemDescriptionLayout = findViewById(R.id.itemPagesItemDescriptionLayout);
            itemPagesItemDescriptionLayout.setVisibility(View.GONE);
        }
        else {
            ((TextView)findViewById(R.id.itemDetailsPageItemDescription)).setText(mItem.getLongDescription());
        }

        // Text made only of spaces counts as empty: "   " becomes "" after replace, its length is
        // 0, and the row is hidden. Only the space character is stripped, not tabs or line breaks.
        if (Helper.isNullOrEmpty(mItem.getIngredients()) || mItem.getIngredients().replace(WHITE_SPACE, "").length() == 0) {
            View itemPagesItemIngredientsLayout = findViewById(R.id.itemPagesItemIngredientsLayout);
            itemPagesItemIngredientsLayout.setVisibility(View.GONE);
        }
        else {
            ((TextView)findViewById(R.id.itemDetailsPageItemIngredients)).setText(mItem.getIngredients());
        }

        if (Helper.isNullOrEmpty(mItem.getNutritionContent()) || mItem.getNutritionContent().replace(WHITE_SPACE, "").length() == 0) {
            View itemPagesNutritionInfoLayout = findViewById(R.id.itemPagesItemNutritionInfoLayout);
            itemPagesNutritionInfoLayout.setVisibility(View.GONE);
        }
        else {
            // Nutrition content that starts with an http or https scheme is treated as an image
            // URL and loaded into the image view, with the text view hidden; any other content is
            // shown as text.
            if (mItem.getNutritionContent().startsWith("http://") ||
                mItem.getNutritionContent().startsWith("https://") ) {
                final ProgressBar nutritionImageProgressSpinner = (ProgressBar)findViewById(R.id.itemDetailsPageNutritionInfoImageSpinner);
                ImageLoader.load((ImageView)findViewById(R.id.itemDetailsPageNutritionInfoImage), mItem.getNutritionContent(), nutritionImageProgressSpinner);
                View imageSection = findViewById(R.id.itemPagesItemNutritionInfoImageSection);
                imageSection.setVisibility(View.VISIBLE);
                findViewById(R.id.itemDetailsPageItemNutritionInfoText).setVisibility(View.GONE);
            }
            else {
                ((TextView)findViewById(R.id.itemDetailsPageItemNutritionInfoText)).setText(mItem.getNutritionContent());
            }
        }

        mItemQuantityBarControl.updateView();

        // Show Item info
        View itemImageSection = findViewById(R.id.itemDetailsPageItemImageSection);
        itemImageSection.setVisibility(View.VISIBLE);

        View itemNameSection = findViewById(R.id.itemDetailsPageItemNameSection);
        itemNameSection.setVisibility(View.VISIBLE);

        View itemQuantityBarSection = findViewById(R.id.itemDetailsPageItemQuantityBarSection);
        itemQuantityBarSection.setVisibility(View.VISIBLE);

        View itemDetailedInfoSection = findViewById(R.id.itemDetailsPageItemDetailedInfoSection);
        itemDetailedInfoSection.setVisibility(View.VISIBLE);
    }

    /**
     * Ignores taps until an item has loaded and has a non-empty large image location. Unlike the
     * indicator, it does not require the main image to have loaded. The item is handed over
     * through the gallery's static field before navigating, because that screen reads it from
     * there in onCreate.
     */
    public void handleOpenImageGallery(View view) {
        if (AppSettings.isProductImageGalleryEnabled()) {
            if (mItem != null &&
                mItem.getLargeImageLocation() != null && !mItem.getLargeImageLocation().equals("")) {
                ItemImageGalleryActivity.setItem(mItem);
                Navigation.navigateToPage(this, ItemImageGalleryActivity.class);
            }
        }
    }
}
