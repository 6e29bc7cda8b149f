package dalvirel.qwikcart.phone.android.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.Helper;
import dalvirel.qwikcart.phone.android.infrastructure.IoCContainer;
import dalvirel.qwikcart.phone.android.infrastructure.Navigation;
import dalvirel.qwikcart.phone.android.infrastructure.QwikCartApp;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceStatus;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.model.Order;
import dalvirel.qwikcart.phone.android.model.OrderResult;
import dalvirel.qwikcart.phone.android.model.OrderResultCode;
import dalvirel.qwikcart.phone.android.model.PromotionCode;
import dalvirel.qwikcart.phone.android.model.PromotionCodeStatus;
import dalvirel.qwikcart.phone.android.services.contract.IOrdersService;

/**
 * The presentation logic for the promotion code page used while checking out.
 */
public final class CheckoutPromoCodeActivity extends ServiceBasedActivity<IOrdersService> {
    /**
     * The promotion code values provided by the user.
     */
    private PromotionCode mPromotionCode;

    //#region Constructors
    /**
     * Creates a new instance of the class.
     */
    public CheckoutPromoCodeActivity() {
        // The service is resolved from the application context because the activity's own context
        // is not attached until onCreate.
        super(IoCContainer.getOrdersService(QwikCartApp.getContext()));
    }
    //#endregion

    //#region Base class related
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkoutpromocodepage);

        // if there is a promo code already set on the order, load it (without an order, onResume
        // goes back to the cart)
        if (SessionData.current().getOrder() != null &&
        	SessionData.current().getOrder().getPromotionCode() != null &&
        	!Helper.isNullOrEmpty(SessionData.current().getOrder().getPromotionCode().getCode())) {
        	// Prefills the field so the code already on the order can be kept or edited.
        	EditText promoCodeEditText = (EditText) findViewById(R.id.checkoutPromoCodePagePromoCode);
        	promoCodeEditText.setText(SessionData.current().getOrder().getPromotionCode().getCode());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // if there is no order, the page cannot be accessed
        if (SessionData.current().getOrder() == null) {
            // Clearing the top removes the checkout pages above the cart, so back cannot return to
            // a page that needs an order.
            Navigation.navigateToPage(this, CartContentsActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP );
        }
    }
    //#endregion

    /**
     * Validates the promo code provided by the user.
     */
	public void validatePromotionCode(View view) {
    	// retrieve from the UI the promotion code (i.e. the code is optional)
        EditText promoCodeEditText = (EditText) findViewById(R.id.checkoutPromoCodePagePromoCode);
        // The code is optional. An empty field leaves no PromotionCode, and a new one's status
        // starts as Unknown until the server answers.
        mPromotionCode = null;
        if (promoCodeEditText.getText() != null && promoCodeEditText.getText().toString().length() > 0) {
        	mPromotionCode = new PromotionCode();
        	mPromotionCode.setStatus(PromotionCodeStatus.Unknown);
        	mPromotionCode.setCode(promoCodeEditText.getText().toString());
        }

        // if a promo code was entered, validate it with the server, for the current order; if the
        // promo code is valid, it is saved to the current order
        if (mPromotionCode != null) {
            // The progress indicator stays up until the service callback clears it, on every
            // outcome.
            setOperationInProgress(true, R.string.baseActivityDefaultValidatingMessage);

            // create a copy to be sent to the server for validation
            Order calculationOrder = new Order(SessionData.current().getOrder());
            calculationOrder.setPromotionCode(mPromotionCode);

            // validate promo code with server
            getService().previewOrder(
                    AppSettings.getBusinessId(),
                    SessionData.current().getStore().getStoreId(),
                    calculationOrder,
                    new Action<ServiceResult<OrderResult>>() {
                        @Override
                        public void run(ServiceResult<OrderResult> result) {
                            // Cleared first so that every branch below, including errors, leaves
                            // the page usable.
                            setOperationInProgress(false);
                            // Only a Done status carries a response. Every other status goes to
                            // the shared error handling.
                            if (result.getStatus() == ServiceStatus.Done) {
                                if (result.getResponse() != null) {
                                    // check if the promo code was valid
                                    OrderResult orderResult = result.getResponse();
                                    // Any entry in the expired or invalid lists marks the code
                                    // Invalid. The order code below still decides whether it is
                                    // saved.
                                    if ((orderResult.getPromoCodesExpired() != null &&
                                         orderResult.getPromoCodesExpired().size() > 0) ||
                                        (orderResult.getPromoCodesInvalid() != null &&
                                         orderResult.getPromoCodesInvalid().size() > 0)) {
                                    	mPromotionCode.setStatus(PromotionCodeStatus.Invalid);
                                    }
                                    else if (orderResult.getOrder() != null &&
                                    		orderResult.getOrder().getPromotionCode() != null &&
                                    		orderResult.getOrder().getPromotionCode().getCode() != null &&
                                    		orderResult.getOrder().getPromotionCode().getCode().length() > 0) {
                                    	mPromotionCode.setStatus(PromotionCodeStatus.Valid);
                                    }

                                    // handle the validation result
                                    if (orderResult.getOrderCode() == OrderResultCode.Success) {
                                        // update the current order with the promo code value
                                        Order.copyServerGeneratedOrderInformation(SessionData.current().getOrder(), orderResult.getOrder());
                                        // The session order takes the server-calculated values
                                        // from the preview, and then the entered code.
                                        SessionData.current().getOrder().setPromotionCode(mPromotionCode);

                                        // return to parent activity
                                        finish();
                                    }
                                    else if (orderResult.getOrderCode() == OrderResultCode.PromoCodeInvalid) {
                                        // The page stays open, so the user can correct the code or
                                        // clear it to continue without one.
                                        showAlertDialog(R.string.checkoutPromoCodePageInvalidPromoCodeErrorMsg);
                                    }
                                    else if (orderResult.getOrderCode() == OrderResultCode.PromoCodeExpired) {
                                        showAlertDialog(R.string.checkoutPromoCodePagePromoCodeExpiredErrorMsg);
                                    }
                                    else
                                    {
                                        // Any other result code is treated as a failed validation,
                                        // and the session order is not changed.
                                        showAlertDialog(R.string.checkoutPromoCodePageGenericValidationErrorMsg);
                                    }
                                } else {
                                    // A Done status with no response is also treated as a failed
                                    // validation.
                                    showAlertDialog(R.string.checkoutPromoCodePageGenericValidationErrorMsg);
                                }
                            } else {
                                // handle standard service errors
                                handleServiceResultNotDoneStatus(result, null, null);
                            }
                        }
                    });
        }
        else {
            // there is no promo code to save, return to the calling activity
            finish();
        }
    }
}
