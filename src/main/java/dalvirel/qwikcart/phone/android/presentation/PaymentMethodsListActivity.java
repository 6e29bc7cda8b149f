/*
 * Concrete list page that supplies its layout and a Done handler. On Done it finds the currently
 * preferred method in the shared list. Only if one exists and its ID differs from the one recorded
 * at load time does it send that ID to the service. The page closes after success or when nothing
 * changed. Failures go to the base handler with a retry action that runs the same Done handler
 * again.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.view.View;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceStatus;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.model.PaymentMethod;

public final class PaymentMethodsListActivity extends PaymentMethodsListBaseActivity {

    @Override
    protected int getPageContentViewId() {
        return R.layout.paymentsmethodlistpage;
    }

    public void handleOnPaymentMethodsDone(View view) {
        final PaymentMethod preferredPaymentMethod = PaymentMethod.getPreferredPaymentMethod(getPaymentMethods());
        // Example: loaded with A preferred, user toggles B, so B's ID differs from A's and a
        // request is sent. If no method is preferred, the page finishes without a request.
        if (preferredPaymentMethod != null && !preferredPaymentMethod.getPaymentId().equals(getInitialPreferredPaymentMethod())) {
            getService().setPreferredPaymentMethod(AppSettings.getBusinessId(), SessionData.current().getUser().getUserId(), preferredPaymentMethod.getPaymentId(), new Action<ServiceResult<String>>() {
                @Override
                public void run(ServiceResult<String> serviceResult) {
                    if (serviceResult.getStatus() == ServiceStatus.Done) {
                        finish();
                    }
                    else {
                        // The retry action calls this handler again with the same view, so a
                        // repeat check and request happen after the error is handled.
                        handleServiceResultNotDoneStatus(serviceResult, getReturnToPreviousActivity(), new Action<Void>() {
                            @Override
                            public void run(Void target) {
                                handleOnPaymentMethodsDone(view);
                            }
                        });
                    }
                }
            });
        }
        else {
            finish();
        }
    }
}
