package dalvirel.qwikcart.phone.android.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.Navigation;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.infrastructure.controls.HeaderControl;

/**
 * The presentation logic for the page that presents an order receipt at the end of the checkout.
 */
public final class CheckoutReceiptActivity extends ReceiptBaseActivity {

    //#region Base class related
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// call the base implementation with the view defined for the checkout receipt
        super.onCreate(savedInstanceState, R.layout.checkoutreceiptpage);

        // remove the back button from the header
        HeaderControl headerControl = (HeaderControl) findViewById(R.id.headerControl);
        // The order is complete, so the header gives no way back into checkout. The device back
        // key is handled in handleBackKeyPressed.
        headerControl.setDisplayBackButton(false);

        // use the order and store information from the session (without an order, onResume goes
        // to the home page)
        if (SessionData.current().getOrder() != null) {
            initViewInfo(SessionData.current().getOrder(), SessionData.current().getStore());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // if there is no order, the page cannot be accessed
        if (SessionData.current().getOrder() == null) {
            // Goes to the home page rather than the cart, since a finished order has no cart to
            // return to.
            Navigation.navigateToPage(this, HomePageActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP );
        }	
    }

    /**
     * Returning false skips loading external data, because the session already holds everything
     * the receipt shows.
     */
    @Override
    protected boolean loadExternalData() {
    	// the order and store information in the session is all that is needed to display the receipt
    	return false;
    }

    @Override
    protected void handlePageInitialization(Action<Void> executeOnResponseReceived) {
    	// this page requires no initialization
    }

    @Override
    public boolean handleBackKeyPressed() {
        // reset the order and cart data, since they are no longer needed
        SessionData.current().setOrder(null);
        // This reset must stay the same as in handleReceiptViewDone, so leaving by back or by the
        // done button clears the session alike.
        SessionData.current().getCart().resetCart();

        // return to home page
        Navigation.navigateToPage(this, HomePageActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // indicate that the back button was handled
        return true;
    }
    //#endregion

    /**
     * Handle the button used to confirm the receipt.
     */
    public void handleReceiptViewDone(View view) {
        // reset the order and cart data, since they are no longer needed
        SessionData.current().setOrder(null);
        // Clears the order and cart before navigating, so the home page starts a new cart.
        SessionData.current().getCart().resetCart();

        // return to home page
        Navigation.navigateToPage(this, HomePageActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
