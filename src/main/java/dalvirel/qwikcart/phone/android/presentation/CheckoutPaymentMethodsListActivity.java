/*
 * Lets the user pick a payment method during checkout. On resume, a session with no order sends
 * the user back to the cart page with the activity stack cleared above it. On continue, the
 * preferred method is taken from the inherited payment-method list. A missing choice or an expired
 * card shows a blocking dialog; otherwise the method is stored on the session order and the page
 * closes.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Navigation;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.model.PaymentMethod;

import java.util.Calendar;

/**
 * The presentation logic for a page used to allow the user to manage their payment methods in the
 * context of a checkout.
 */
public final class CheckoutPaymentMethodsListActivity extends PaymentMethodsListBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // if there is no order, the page cannot be accessed
        if (SessionData.current().getOrder() == null) {
            Navigation.navigateToPage(this, CartContentsActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP );
        }
    }

    @Override
    protected int getPageContentViewId() {
        // Layout id handed to the base class in place of calling setContentView here.
        return R.layout.checkoutpaymentmethodslistpage;
    }

    public void handleOnContinueCheckout(View view) {
        // confirm payment method chosen
        PaymentMethod selectedMethod = PaymentMethod.getPreferredPaymentMethod(getPaymentMethods());
        // Null means none of the listed methods is marked preferred.
        if (selectedMethod == null) {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.checkoutPaymentsListPageSelectMethodErrorMessage)
                    .setCancelable(false)
                    .setPositiveButton(R.string.alertDialogGeneralOKButton, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancelling only dismisses the dialog, so the user stays on this page
                            // to choose again.
                            dialog.cancel();
                        }
                    }).create();
            alertDialog.show();
        }
        // show dialog if card is expired
        else if (selectedMethod.getCard().getExpireYear() < Calendar.getInstance().get(Calendar.YEAR) ||
                 (selectedMethod.getCard().getExpireYear() == Calendar.getInstance().get(Calendar.YEAR) && selectedMethod.getCard().getExpireMonth() < (Calendar.getInstance().get(Calendar.MONTH) + 1))) {
            // Calendar.MONTH is zero-based, hence the +1 in the test above. For example, in June
            // it gives 5, compared as 6, so a card expiring in month 5 of the current year is
            // expired, while one expiring in month 6 still passes.
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.checkoutPaymentsListPageExpiredCard)
                    .setCancelable(false)
                    .setPositiveButton(R.string.alertDialogGeneralOKButton, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).create();
            alertDialog.show();
        }
        else
        {
            // update order with the chosen payment method and return to parent
            SessionData.current().getOrder().setPaymentMethod(selectedMethod);
            // Reached only after the session order holds a non-null, unexpired method.
            this.finish();
        }
    }
}
