package dalvirel.qwikcart.phone.android.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.IoCContainer;
import dalvirel.qwikcart.phone.android.infrastructure.Logger;
import dalvirel.qwikcart.phone.android.infrastructure.Navigation;
import dalvirel.qwikcart.phone.android.infrastructure.QwikCartApp;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceStatus;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.infrastructure.google.WalletUtil;
import dalvirel.qwikcart.phone.android.model.Cart;
import dalvirel.qwikcart.phone.android.model.CartItem;
import dalvirel.qwikcart.phone.android.model.CartListener;
import dalvirel.qwikcart.phone.android.model.CartValidationResultType;
import dalvirel.qwikcart.phone.android.model.Order;
import dalvirel.qwikcart.phone.android.model.OrderResult;
import dalvirel.qwikcart.phone.android.model.OrderResultCode;
import dalvirel.qwikcart.phone.android.model.OrderState;
import dalvirel.qwikcart.phone.android.model.User;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.WalletClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The page which shows the contents of the cart.
 * 
 */
public final class CartContentsActivity extends WalletBaseActivity<MaskedWallet> implements CartListener, View.OnClickListener, WalletClient.OnMaskedWalletLoadedListener {
    /*
     * The status which decides whether the current cart contents should be
     * auto-validated with the backend service.
     */
    public static final String PARAM_RESET_CART_STATUS = "ResetCartStatus";

    private CartItemsAdapter mCartContentsAdapter = null;
    /**
     * Parsed with Boolean.parseBoolean, so only "true" (in any case) triggers validation, and null
     * or any other text means false. The default "true" validates whenever the page is created.
     */
    private String mResetCartStatus = Boolean.TRUE.toString();
    /**
     * Set by whichever checkout button was pressed. Read only after the preview succeeds, to
     * choose the wallet flow or the standard flow.
     */
    private boolean mUseGoogleWallet = false;

    /**
     * Uses the ioc container to acquire an orders service.
     */
    public CartContentsActivity() {
        // The base class keeps this service. startBaseCheckoutProcess gets it back through
        // getService to call previewOrder.
        super(IoCContainer.getOrdersService(QwikCartApp.getContext()));
    }

    /*
     * Specifies whether cart contents should be auto-validated with the backend
     * service. Must be called before onCreate.
     */
    public void setResetCartStatus(String resetCartStatus) {
        // The value goes through Boolean.parseBoolean in onCreate, so passing null or any text
        // other than "true" skips the reset.
        mResetCartStatus = resetCartStatus;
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
        this.setContentView(R.layout.cartcontentspage);

        // Populate data
        Cart cart = SessionData.current().getCart();

        // Remove items with zero quantity
        cart.removeItemsWithZeroQuantity();

        // Initialize adapter
        mCartContentsAdapter = new CartItemsAdapter(this, cart.getCartItems());

        // Request cart updates
        if (cart != null) {
            // Registers this page so that onCartUpdated refreshes it when the cart changes.
            cart.requestCartUpdates(this);
        }

        // Initialize list view
        ListView listView = (ListView) this.findViewById(R.id.cartContentsPageListView);
        // The adapter reads the cart's own item list, so updateUI only needs to call
        // notifyDataSetChanged to show changes.
        listView.setAdapter(mCartContentsAdapter);

        // Observe the checkout button
        View checkoutButton = findViewById(R.id.cartContentsPageStandardCheckoutButton);
        checkoutButton.setOnClickListener(this);

        // Observe the google checkout button
        if (AppSettings.isGoogleInstantBuyEnabled()
                && GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            // The wallet button appears only when instant buy is enabled and Play services report
            // SUCCESS. In every other case it is GONE and never receives the click listener.
            findViewById(R.id.cartContentsPageCheckoutWithGoogleButton)
                    .setVisibility(View.VISIBLE);
            findViewById(R.id.cartContentsPageCheckoutWithGoogleButton).setOnClickListener(this);
        } else {
            findViewById(R.id.cartContentsPageCheckoutWithGoogleButton)
                    .setVisibility(View.GONE);
        }

        // When true, old validation flags are cleared and a fresh pending order is built from the
        // cart. When false, the reset is skipped this time and the flag returns to "true", so the
        // next creation validates again.
        if (Boolean.parseBoolean(mResetCartStatus)) {
            // Reset (validate cart) / init order
            CartContentsActivity.resetCartValidationStatus();
            CartContentsActivity.initCheckoutProcess();
        } else {
            mResetCartStatus = Boolean.TRUE.toString();
        }

        // Update main page
        updateUI();
    }

    @Override
    public void onStop() {
        super.onStop();

        // The wallet client exists only once the wallet flow has started, so it may be null here.
        if (mWalletClient != null) {
            mWalletClient.disconnect();
        }
    }

    @Override
    public void onClick(View button) {
        switch (button.getId()) {
            case R.id.cartContentsPageCheckoutWithGoogleButton:
                // continueCheckoutProcess reads this flag only after the backend preview succeeds.
                mUseGoogleWallet = true;

                // Start the process
                startBaseCheckoutProcess();
                break;

            case R.id.cartContentsPageStandardCheckoutButton:
                mUseGoogleWallet = false;

                // Start the process
                startBaseCheckoutProcess();
                break;

        }
    }

    /**
     * Refreshes the page from the current cart contents.
     */
    public void updateUI() {
        Cart cart = SessionData.current().getCart();

        // Hide or show validation errors message
        View validationErrorsSection = findViewById(R.id.cartContentsPageValidationErrorsSection);
        if (cart.getCartContainsValidationErrors()) {
            TextView validationErrorText = (TextView) findViewById(R.id.cartContentsPageValidationErrorText);
            // The resource must take the out-of-stock count first and the price-change count
            // second. For example, 2 and 1 fill its two placeholders in that order.
            validationErrorText.setText(
                    String.format(
                    getResources().getString(R.string.cartContentsPageItemOutOfStock),
                    cart.getTotalNumberOfOutOfStockItems(),
                    cart.getTotalNumberOfItemsWithPriceChange()));
            validationErrorsSection.setVisibility(View.VISIBLE);
        } else {
            validationErrorsSection.setVisibility(View.GONE);
        }

        // Show no items message
        if (cart.getCartItems() == null || cart.getCartItems().size() == 0) {
            findViewById(R.id.cartContentsPageNoItemsInCart).setVisibility(View.VISIBLE);
        }

        TextView totalPrice = (TextView) this.findViewById(R.id.cartContentsPageTotalPrice);
        TextView numberOfItems = (TextView) this
                .findViewById(R.id.cartContentsPageNumberOfItemsInCart);

        // calculate subtotal
        totalPrice.setText(cart.getDisplayTotalPrice());

        // number of items
        numberOfItems
                .setText(String.format(
                        this.getResources().getString(R.string.cartContentsPageNumberOfItemsInCart),
                        cart.getTotalNumberOfItemsInCart()));

        // Redraws the rows so that stock flags, price flags and quantities follow the cart.
        mCartContentsAdapter.notifyDataSetChanged();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * dalvirel.qwikcart.phone.android.model.CartListener#onCartUpdated
     * (dalvirel.qwikcart.phone.android.model.Cart,
     * dalvirel.qwikcart.phone.android.model.CartItem)
     */
    @Override
    public void onCartUpdated(Cart cart, CartItem item) {
        // React to the updated cart
        updateUI();
    }

    /*
     * Explicitly updates cart statuses and then updates UI.
     */
    private void updateCartItemsStatusAndUpdateUI(OrderResult result) {
        // Update cart
        updateCartItemsStatus(result);

        // Update UI
        updateUI();
    }

    /**
     * Updates cart items problem status with the final order preview result.
     * 
     * @param result Order preview / placement result.
     */
    public static void updateCartItemsStatus(OrderResult result) {
        // The items not available
        List<String> items = result.getItemsNotAvailable();

        Cart cart = SessionData.current().getCart();

        // Each unavailable item id gets its stock set to zero, and the cart is marked
        // StockMismatch.
        if (items != null && items.size() > 0) {
            // Update the items to show that they are marked out of stock
            cart.setCartValidationResult(CartValidationResultType.StockMismatch);

            for (String invalidItemId : items) {
                cart.updateItemStockToZero(invalidItemId);
            }
        }

        // Lookup items that have changed prices
        List<CartItem> updatedItems = result.getItemsPriceMismatch();

        // This block must run after the stock block above. It relies on StockMismatch already
        // being set in order to upgrade it to PriceAndStockMismatch rather than overwrite it.
        if (updatedItems != null && updatedItems.size() > 0) {
            // Record the price mismatch, keeping any stock mismatch
            if (cart.getCartValidationResult() == CartValidationResultType.StockMismatch) {
                cart.setCartValidationResult(
                        CartValidationResultType.PriceAndStockMismatch);
            } else {
                cart.setCartValidationResult(CartValidationResultType.PriceMismatch);
            }

            for (CartItem updatedItem : updatedItems) {
                // Null entries in the price list are skipped.
                if (updatedItem != null) {
                    cart.updateItemPriceInformation(updatedItem);
                }
            }
        }
    }

    /**
     * Resets any previous cart validation status.
     */
    public static void resetCartValidationStatus() {
        Cart cart = SessionData.current().getCart();
        if (cart != null) {
            // Set to NotChecked before any result is recorded, so updateCartItemsStatus starts
            // from a neutral state.
            cart.setCartValidationResult(CartValidationResultType.NotChecked);

            // Collect items with zero quantity, clear the flags of the others.
            List<CartItem> itemsToRemove = new ArrayList<CartItem>();

            // Zero-quantity items are only collected here and removed after the loop, so the list
            // being iterated does not change during iteration.
            for (CartItem cartItem : cart.getCartItems()) {
                if (cartItem.getQuantity().signum() == 0) {
                    itemsToRemove.add(cartItem);
                } else {
                    // Flags are cleared only on the items that stay in the cart.
                    cartItem.setHasPriceChanged(false);
                    cartItem.setIsOutOfStock(false);
                }
            }

            // Remove the collected items one by one.
            for (CartItem itemToRemove : itemsToRemove) {
                cart.removeItem(itemToRemove);
            }
        }
    }

    /**
     * Starts the order placement process by preparing the order object from the cart.
     */
    public static void initCheckoutProcess() {
        User user = SessionData.current().getUser();
        Cart cart = SessionData.current().getCart();

        // The new order always starts as Pending with result Ok. The user id is null when nobody
        // is signed in, and the loyalty number is null when there is no user or no program.
        Order order = new Order();
        order.setState(OrderState.Pending);
        order.setCartValidationResult(CartValidationResultType.Ok);
        order.setUserId(user != null ? user.getUserId() : null);
        order.setLoyaltyNumber(user != null && user.getLoyaltyProgram() != null
                ? user.getLoyaltyProgram().getProgramNumber() : null);
        // Takes the cart's items at the time of the call. It runs again after a successful preview
        // so that server data goes onto a current order.
        order.setCartItems(cart.getCartItems());
        order.setStore(SessionData.current().getStore());

        // Set order
        SessionData.current().setOrder(order);
    }

    /**
     * Continues the checkout process by starting the appropriate checkout activity.
     */
    private void continueCheckoutProcess() {
        // Set in onClick by the button that started the checkout.
        if (mUseGoogleWallet) {
            // Start the google wallet process
            startCheckoutWithGoogleProcess();
        } else {
            // otherwise use the default user flow
            Navigation.navigateToPage(this, CheckoutHubActivity.class);
        }
    }

    /*
     * Starts either an standard or google wallet checkout process.
     */
    private void startBaseCheckoutProcess() {
        // Reset any previous statuses
        CartContentsActivity.resetCartValidationStatus();

        // Create an order from the cart
        CartContentsActivity.initCheckoutProcess();

        // This is read after the reset, which removes zero-quantity items, so a cart holding only
        // zero-quantity items counts as empty here.
        Cart cart = SessionData.current().getCart();

        // Check if there is anything in cart
        if (cart == null || cart.isCartEmpty() || cart.getTotalNumberOfItemsInCart() == 0) {
            // - Alert
            showAlertDialog(R.string.cartContentsPageEmptyCart);
            // The order was already rebuilt above, even though checkout stops here.
            return;
        }

        // Without sign-in, the sign-in page opens and no preview is sent.
        if (!SessionData.isUserSignedIn()) {
            // User must sign-in before continuing
            startActivity(new Intent(this, SignInActivity.class));
        } else {
            // Validate the order with the backend service
            setOperationInProgress(true, R.string.baseActivityDefaultValidatingMessage);

            getService().previewOrder(
                    AppSettings.getBusinessId(),
                    SessionData.current().getStore().getStoreId(),
                    SessionData.current().getOrder(),
                    new Action<ServiceResult<OrderResult>>() {
                        @Override
                        public void run(ServiceResult<OrderResult> current) {
                            // Only a Done status is processed here. A null result or any other
                            // status goes to handleServiceResultNotDoneStatus.
                            if (current != null && current.getStatus() == ServiceStatus.Done) {
                                // Done loading
                                setOperationInProgress(false);

                                OrderResult orderResult = current.getResponse();

                                // Update UI based on result
                                if (orderResult != null) {
                                    // The fresh order is created first, and the server ids and
                                    // preconditions are then copied onto it. Reversing these steps
                                    // would lose the server data.
                                    if (orderResult.getOrderCode() == OrderResultCode.Success) {
                                        // Create a fresh order object
                                        initCheckoutProcess();

                                        // Add server created ids
                                        Order.copyServerGeneratedOrderInformation(
                                                SessionData.current().getOrder(),
                                                orderResult.getOrder());

                                        // Get order preconditions
                                        if (orderResult.getPreconditions() != null) {
                                            SessionData.current().getOrder().setOrderPreconditions(
                                                    orderResult.getPreconditions());
                                        }

                                        // Continue order placement process
                                        continueCheckoutProcess();
                                    } else if (orderResult.getOrderCode() == OrderResultCode.ItemValidationFailed) {
                                        // Marks the failing items and redraws the page, leaving
                                        // the user on the cart page.
                                        updateCartItemsStatusAndUpdateUI(orderResult);
                                    } else if (orderResult.getOrderCode() == OrderResultCode.UnderAge) {
                                        showAlertDialog(R.string.generalCheckoutFlowBirthDateUnderAgeErrorMsg);
                                    } else {
                                        // Not handled
                                        showAlertDialog(R.string.cartContentsPageGeneralValidationError);
                                    }
                                } else {
                                    showAlertDialog(R.string.cartContentsPageGeneralValidationError);
                                }
                            } else {
                                // Handle un-done service status
                                handleServiceResultNotDoneStatus(
                                        current,
                                        getReturnToPreviousActivity(),
                                        null);
                            }

                        }
                    });
        }
    }

    /*
     * Continues with google wallet checkout process. This starts the wallet
     * client, which leads to a masked wallet request. When a response is
     * received back the flow continues.
     */
    public void startCheckoutWithGoogleProcess() {
        // Get wallet object
        startWalletClient();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * dalvirel.qwikcart.phone.android.presentation.WalletBaseActivity
     * #requestWalletObject()
     */
    @Override
    public void requestWalletObject() {
        // Uses the order stored by initCheckoutProcess. The result arrives in onMaskedWalletLoaded
        // because this activity is passed as the listener.
        WalletUtil.requestMaskedWallet(this, SessionData.current().getOrder(),
                mWalletClient, this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * dalvirel.qwikcart.phone.android.presentation.WalletBaseActivity
     * #onRequestedWalletObjectReady(android.content.Intent)
     */
    @Override
    public void onRequestedWalletObjectReady(Intent data) {
        // The extra name used here is the wallet library's key for the masked wallet.
        MaskedWallet wallet = (MaskedWallet) data.getParcelableExtra("com.google.android.gms.wallet.EXTRA_MASKED_WALLET");
        onRequestedWalletObjectReady(wallet);
    }

    /*
     * Stores the received masked wallet on the order and continues to checkout.
     */
    public void onRequestedWalletObjectReady(MaskedWallet wallet) {
        // Done with operation
        setOperationInProgress(false);

        // The operation indicator is cleared first, whether this method is reached from the Intent
        // path or the listener path.
        Logger.debug("GOOGLE_WALLET", "Processing masked wallet received");

        // Save wallet to order
        SessionData.current().getOrder().setMaskedWallet(wallet);

        // Navigate to checkout
        Navigation.navigateToPage(this, CheckoutHubActivity.class);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.google.android.gms.wallet.WalletClient.
     * OnMaskedWalletLoadedListener
     * #onMaskedWalletLoaded(com.google.android.gms
     * .common.ConnectionResult, com.google.android.gms.wallet.MaskedWallet)
     */
    @Override
    public void onMaskedWalletLoaded(ConnectionResult connectionResult, MaskedWallet wallet) {
        // Done with operation
        setOperationInProgress(false);

        // On success, checkout continues. A failure with a resolution goes to
        // handleWalletAuthorization. Any other failure is logged and shown as an alert, leaving
        // the user on this page.
        if (connectionResult.isSuccess()) {
            Logger.debug("GOOGLE_WALLET", "Masked wallet received");
            onRequestedWalletObjectReady(wallet);
        } else if (connectionResult.hasResolution()) {
            handleWalletAuthorization(connectionResult);
        } else {
            Logger.debug(
                    "GOOGLE_WALLET",
                    "Masked wallet cannot be loaded: "
                            + connectionResult.toString());

            showAlertDialog(R.string.googleWalletGeneralError);
        }
    }
}
