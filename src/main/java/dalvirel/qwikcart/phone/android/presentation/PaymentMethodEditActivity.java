/*
 * Edits one payment method picked by ID from the static list held by
 * PaymentMethodsListBaseActivity. During page initialization it finds the entry whose ID matches
 * paymentMethodId. It keeps that list object as the original and gives the base activity a clone
 * to edit. On Done, validation errors open a dialog. Unchanged data just closes the page. Changed
 * data is sent as an update, and on success the page goes back with RESULT_OK and the list's
 * refresh parameter set to "true".
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.app.Activity;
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
import dalvirel.qwikcart.phone.android.infrastructure.StringPair;
import dalvirel.qwikcart.phone.android.model.PaymentMethod;

public class PaymentMethodEditActivity extends PaymentMethodBaseActivity  {

    /**
     * Parameter name the list page uses when it passes the chosen payment ID to this page.
     */
    public static final String PARAM_PAYMENT_METHOD_ID = "PaymentMethodId";

    /**
     * The list's own instance, left as found so the Done handler can compare the edited clone
     * against it.
     */
    private PaymentMethod originalPaymentMethod;

    private String paymentMethodId;

    public final void setPaymentMethodId(String paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public PaymentMethodEditActivity() {
        super(IoCContainer.getUserProfileService(QwikCartApp.getContext()));
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.paymentmethodeditpage);
    }

    @Override
    protected final boolean loadExternalData() {
        // True while no payment method has been set yet, which holds until
        // handlePageInitialization finds a match and stores its clone.
        return getPaymentMethod() == null;
    }

    @Override
    protected final void handlePageInitialization(final Action<Void> executeOnResponseReceived) {
        // Linear search of the shared list. If no ID matches, nothing is stored, but the view is
        // still initialized and the callback still runs.
        for (PaymentMethod paymentMethod : PaymentMethodsListBaseActivity.getPaymentMethods()) {
            if (paymentMethod.getPaymentId().equals(paymentMethodId)) {
                originalPaymentMethod  = paymentMethod;
                // Edits go to a clone, so comparing it with originalPaymentMethod later can tell
                // whether anything changed.
                setPaymentMethod((PaymentMethod)paymentMethod.clone());
                break;
            }
        }

        initView();

        // Tells the caller that initialization is finished; the Void action takes null.
        executeOnResponseReceived.run(null);
    }

    public final void handleOnPaymentMethodEditDone(View view) {
        if (getValidationManager().containsErrors()) {
            displayValidationErrorsDialog();
        }
        else {
            // Relies on PaymentMethod.equals. If nothing changed, no request is made and the page
            // simply finishes.
            if (!getPaymentMethod().equals(originalPaymentMethod)) {
                setOperationInProgress(true, R.string.baseActivityDefaultUpdatingMessage);
                getService().updatePaymentMethod(AppSettings.getBusinessId(), SessionData.current().getUser().getUserId(), getPaymentMethod(), new Action<ServiceResult<String>>() {
                    @Override
                    public void run(ServiceResult<String> serviceResult) {
                        setOperationInProgress(false);

                        if (serviceResult.getStatus() == ServiceStatus.Done) {
                            // Asks the list page to reload on return, since its cached entries no
                            // longer match the server.
                            Navigation.goBack(PaymentMethodEditActivity.this, Activity.RESULT_OK, new StringPair(PaymentMethodsListBaseActivity.PARAM_REFRESH_PAYMENT_METHODS_LIST, Boolean.TRUE.toString()));
                        }
                        else {
                            // Any status other than Done goes to the shared handler with this
                            // page's return target and no retry action.
                            handleServiceResultNotDoneStatus(serviceResult, getReturnToPreviousActivity(), null);
                        }
                    }
                });
            }
            else {
                finish();
            }
        }
    }
}
