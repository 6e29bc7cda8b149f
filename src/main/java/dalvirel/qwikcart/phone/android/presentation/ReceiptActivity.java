package dalvirel.qwikcart.phone.android.presentation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.IoCContainer;
import dalvirel.qwikcart.phone.android.infrastructure.Navigation;
import dalvirel.qwikcart.phone.android.infrastructure.QwikCartApp;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceStatus;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.model.CartItem;
import dalvirel.qwikcart.phone.android.model.Item;
import dalvirel.qwikcart.phone.android.model.Order;
import dalvirel.qwikcart.phone.android.services.contract.IOrdersService;

import java.util.List;

/**
 * Receipt page for one order. The order is loaded by orderId unless one is already held, and
 * Reorder copies its items into the session cart.
 */
public final class ReceiptActivity extends ReceiptBaseActivity {

    /**
     * Name of the parameter needed for this activity to work properly.
     */
    public static final String PARAM_SELECTED_ORDER_ID = "OrderId";

    /**
     * String containing the ID of the order whose details are being displayed.
     */
    private String orderId;

    /**
     * Order object containing all the order details.
     */
    private Order order = null;

    /**
     * Performs Activity initialization.
     *
     * @param savedInstanceState Saved state of the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.receiptpage);

        if (!AppSettings.isReorderEnabled()) {
            // The button is removed from the layout rather than disabled, so handleReceiptReorder
            // can only be reached when reordering is enabled.
            findViewById(R.id.receiptPageReorderButton).setVisibility(View.GONE);
        }
    }

    /**
     * Indicates whether the activity must load all the data itself from outside sources via network calls.
     *
     * @return Boolean result indicating whether the activity must load all the data itself from
     * outside sources via network calls.
     */
    @Override
    protected boolean loadExternalData() {
        // Once a fetch succeeds the order field is filled, so later initializations render from
        // memory instead of calling the service again.
        return order == null;
    }

    /**
     * Handles the load operation as part of Android's Activity usual initialization.
     */
    @Override
    protected void handlePageInitialization(final Action<Void> executeOnResponseReceived) {
        if (!loadExternalData()) {
            // On the cached path the store comes from the order itself, and initViewInfo needs it
            // to be non-null.
            initViewInfo(order, order.getStore());
        } else {
            getService().getOrder(orderId, AppSettings.getBusinessId(), new Action<ServiceResult<Order>>() {
                @Override
                public void run(ServiceResult<Order> serviceResult) {
                    // The caller's callback runs before the result is checked, on success and
                    // failure alike, so it is always notified before the view is filled or the
                    // error is handled.
                    if (executeOnResponseReceived != null) {
                        executeOnResponseReceived.run(null);
                    }

                    // A result is used only when it is present, Done and holds an Order. Anything
                    // else, including a null result, goes to the shared handler with the
                    // return-to-previous setting.
                    if ((serviceResult != null) && (serviceResult.getStatus() == ServiceStatus.Done) && (serviceResult.getResponse() != null)) {
                        //Gets the full order object identified by the orderId parameter.
                        order = serviceResult.getResponse();
                        initViewInfo(order, order.getStore());
                    } else {
                        handleServiceResultNotDoneStatus(serviceResult, getReturnToPreviousActivity(), null);
                    }
                }
            });
        }
    }

    /**
     * Gets the ID of the order whose details are being displayed.
     *
     * @return String containing the ID of the order whose details are being displayed.
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * Sets the ID of the order whose details are being displayed.
     *
     * @param orderId String containing the ID of the order whose details are being displayed.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Handles the event of the Done button being pressed.
     *
     * @param v The View object representing the Done button.
     */
    public void handleReceiptViewDone(View v) {
        finish();
    }

    /**
     * Handles the event of the Reorder button being pressed.
     *
     * @param v The View object representing the Reorder button.
     */
    public void handleReceiptReorder(View v) {
        // Reorder works only in the store of the current session. An order with no store, or from
        // another store, is refused before any network call.
        if ((order.getStore() == null) || (!order.getStore().getStoreId().equals(SessionData.current().getStore().getStoreId()))) {
            showAlertDialog(R.string.receiptPageReorderInvalidStoreError);
        } else {
            final List<CartItem> orderCartItems = order.getCartItems();
            // Builds a comma-separated ID list with no leading comma; for example, lines for items
            // 12, 7 and 30 give "12,7,30". A repeated item ID appears twice, and an order with no
            // cart items sends an empty string.
            String itemIds = "";
            for (CartItem orderItem : orderCartItems) {
                if (itemIds.equals("")) {
                    itemIds += orderItem.getItemId();
                } else {
                    itemIds += "," + orderItem.getItemId();
                }
            }

            setOperationInProgress(true, R.string.receiptPageReorderCheckingProductsMessage);
            IoCContainer.getItemsService(QwikCartApp.getContext()).getItemDetail(itemIds, AppSettings.getBusinessId(), SessionData.current().getStore().getStoreId(), new Action<ServiceResult<List<Item>>>() {
                @Override
                public void run(ServiceResult<List<Item>> serviceResult) {
                    // The progress indicator is cleared first, so it never stays up whichever
                    // branch follows.
                    setOperationInProgress(false);
                    if (serviceResult.getStatus() == ServiceStatus.Done) {
                        // Items are fetched again for the current store, so the server response,
                        // not the old order, decides which products can be reordered.
                        final List<Item> orderServerItems = serviceResult.getResponse();
                        if ((orderServerItems == null) || (orderServerItems.isEmpty())) {
                            showAlertDialog(R.string.receiptPageReorderNoProductsError);
                        } else {
                            // add to cart
                            if (SessionData.current().getCart().isCartEmpty()) {
                                addOrderItemsToCart(orderServerItems, orderCartItems);
                            } else {
                                new AlertDialog.Builder(ReceiptActivity.this)
                                        .setMessage(R.string.receiptPageReorderCartNotEmptyMessage)
                                        .setCancelable(true)
                                        .setPositiveButton(R.string.receiptPageReorderEmptyCart,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        //empty cart
                                                        SessionData.current().getCart().resetCart();
                                                        //add order items
                                                        addOrderItemsToCart(orderServerItems, orderCartItems);
                                                        dialog.dismiss();
                                                    }
                                                })
                                        .setNegativeButton(R.string.receiptPageReorderUseExistingCart,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        addOrderItemsToCart(orderServerItems, orderCartItems);
                                                        dialog.dismiss();
                                                    }
                                                }).create().show();
                            }
                        }
                    } else {
                        handleServiceResultNotDoneStatus(serviceResult, null, null);
                    }
                }
            });
        }
    }

    /**
     * Adds the selected order items to the cart to enable the QwikCart user to quickly reorder the items, then offers to go to checkout.
     *
     * @param orderServerItems [not null] List of server items of type Item.
     * @param orderCartItems   The order cart items.
     */
    private void addOrderItemsToCart(List<Item> orderServerItems, List<CartItem> orderCartItems) {
        // Each server item is matched to the first order line with the same ID, and the quantity
        // comes from that order line. Server items with no matching line are skipped, and order
        // lines the server did not return are never added.
        for (Item item : orderServerItems) {
            for (CartItem cartItem : orderCartItems) {
                if (item.getItemId().equals(cartItem.getItemId())) {
                    // stripTrailingZeros drops the scale the order stored, so a quantity of 2.000
                    // is added as 2 and 1.50 as 1.5.
                    SessionData.current().getCart().addItem(item, cartItem.getQuantity().stripTrailingZeros());
                    break;
                }
            }
        }

        // The success dialog is shown however many items were actually added, including none.
        new AlertDialog.Builder(ReceiptActivity.this)
                .setMessage(R.string.receiptPageReorderSuccessful)
                .setCancelable(true)
                .setPositiveButton(R.string.receiptPageReorderGoToCheckout,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                Navigation.navigateToPage(ReceiptActivity.this, CartContentsActivity.class);
                            }
                        })
                .setNegativeButton(R.string.receiptPageReorderContinueShopping,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Continue shopping only closes the dialog and leaves the user on
                                // the receipt.
                                dialog.cancel();
                            }
                        }).create().show();
    }

}
