/*
 * Shows the signed-in user's payment methods in a paginated list backed by a static list shared
 * with the edit page and the adapter. loadMoreData calls the service only when that list is empty;
 * otherwise it reuses the entries and reports Done with zero new items. onResume clears the list
 * and reloads when the refresh flag was set, for example by the edit page on return. Deletion asks
 * for confirmation and removes the entry locally only after the service reports Done. Toggling the
 * preferred method changes flags only in memory; sending that change is left to subclasses.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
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
import dalvirel.qwikcart.phone.android.services.contract.IUserProfileService;

import java.util.ArrayList;
import java.util.List;

public abstract class PaymentMethodsListBaseActivity extends PaginatedActivity<IUserProfileService> {

    /**
     * Holds a reference to the list object mPaymentMethods pointed to in onCreate. Replacing the
     * static field through setPaymentMethods afterwards would not change what this adapter shows.
     */
    private PaymentMethodsListBaseAdapter adapter;

    /**
     * ID of the preferred method from the last service load, or null. Subclasses compare against
     * it to decide whether the preference changed.
     */
    private String initialPreferredPaymentMethod;

    protected final String getInitialPreferredPaymentMethod() {
        return initialPreferredPaymentMethod;
    }

    protected final void setInitialPreferredPaymentMethod(String initialPreferredPaymentMethod) {
        this.initialPreferredPaymentMethod = initialPreferredPaymentMethod;
    }

    public static final String PARAM_REFRESH_PAYMENT_METHODS_LIST = "RefreshPaymentMethodsList";

    /**
     * Boolean.valueOf is true only for the text "true" (any case); null or any other text gives
     * false. It is consumed and reset once in onResume.
     */
    private Boolean refreshPaymentMethodsList = false;

    public final void setRefreshPaymentMethodsList(String refreshPaymentMethodsList) {
        this.refreshPaymentMethodsList = Boolean.valueOf(refreshPaymentMethodsList);
    }

    /**
     * Static, so it outlives any one activity and is read directly by PaymentMethodEditActivity to
     * find the entry to edit.
     */
    private static List<PaymentMethod> mPaymentMethods = new ArrayList<PaymentMethod>();

    protected final static void setPaymentMethods(List<PaymentMethod> paymentMethods) {
        mPaymentMethods = paymentMethods;
    }

    public final static List<PaymentMethod> getPaymentMethods() {
        return mPaymentMethods;
    }

    protected abstract int getPageContentViewId();

    public PaymentMethodsListBaseActivity() {
        super(IoCContainer.getUserProfileService(QwikCartApp.getContext()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getPageContentViewId());

        // Body stays hidden until updateViewBasedOnListSize shows it after data is in place.
        findViewById(R.id.paymentsListPageBody).setVisibility(View.GONE);

        // The adapter wraps this same list object, so the later clear and remove calls show up
        // once the adapter is notified.
        adapter = new PaymentMethodsListBaseAdapter(this, mPaymentMethods);
        initListView(R.id.paymentsListPagePaymentMethodsList, adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is reset before reloading so a later resume does not reload again. Clearing the
        // list makes the next loadMoreData take the fetch path instead of reusing cached entries.
        if (refreshPaymentMethodsList) {
            findViewById(R.id.paymentsListPageBody).setVisibility(View.GONE);

            refreshPaymentMethodsList = false;
            mPaymentMethods.clear();
            reloadListView();
        }
        else {
            // With no refresh pending, the body is shown at once with whatever the list already
            // holds.
            findViewById(R.id.paymentsListPageBody).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void loadMoreData(final Action<Pair<ServiceStatus, Integer>> callback) {
        // A null or empty list triggers a fetch. A non-empty list counts as already loaded, and
        // the callback gets (Done, 0).
        if (mPaymentMethods == null || mPaymentMethods.size() == 0) {
            // Both the empty-state view and the list are hidden while the request runs.
            findViewById(R.id.paymentsListPageNoPayment).setVisibility(View.GONE);
            findViewById(R.id.paymentsListPagePaymentMethodsList).setVisibility(View.GONE);
            getService().getPaymentMethods(AppSettings.getBusinessId(), SessionData.current().getUser().getUserId(), new Action<ServiceResult<List<PaymentMethod>>>() {
                @Override
                public void run(ServiceResult<List<PaymentMethod>> serviceResult) {
                    // Records the response's preferred ID, or null when none is preferred, before
                    // the response fills the shared list. This is the baseline the Done handler
                    // compares against.
                    initialPreferredPaymentMethod = PaymentMethod.getPreferredPaymentMethod(serviceResult.getResponse()) != null ? PaymentMethod.getPreferredPaymentMethod(serviceResult.getResponse()).getPaymentId() : null;
                    processResponse(mPaymentMethods, callback).run(serviceResult);
                    updateViewBasedOnListSize();
                }
            });
        }
        else {
            updateViewBasedOnListSize();
            callback.run(new Pair<ServiceStatus, Integer>(ServiceStatus.Done, 0));
        }
    }

    public final void goToCreatePaymentMethodPage(View view) {
        // Request code 0 is used for both the create and edit pages.
        Navigation.navigateToPageForResult(PaymentMethodsListBaseActivity.this, PaymentMethodCreationActivity.class, 0);
    }

    public final void goToPaymentMethodEditPage(View view) {
        // The adapter sets each row's tag to its payment ID. A missing or empty tag gives "" and
        // no navigation happens.
        String paymentsMethodId = view.getTag() != null ? (String)view.getTag() : "";
        if (paymentsMethodId != null && !paymentsMethodId.equals("")) {
            Navigation.navigateToPageForResult(PaymentMethodsListBaseActivity.this, PaymentMethodEditActivity.class, 0,
                    new StringPair(PaymentMethodEditActivity.PARAM_PAYMENT_METHOD_ID, paymentsMethodId));
        }
    }

    public final void handleOnPaymentMethodDeletionRequest(View view) {
        String paymentMethodId = view.getTag() != null ? (String)view.getTag() : "";
        // Looks up the tapped ID in the shared list; an unknown ID skips the dialog entirely.
        final PaymentMethod paymentMethod = PaymentMethod.getPaymentMethod(mPaymentMethods, paymentMethodId);
        if (paymentMethod != null) {
            final String finalPaymentMethodId = paymentMethodId;
            new AlertDialog.Builder(PaymentMethodsListBaseActivity.this)
                    .setMessage(R.string.paymentsListControlConfirmDeletionMsg)
                    .setPositiveButton(R.string.alertDialogGeneralOKButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            getService().deletePaymentMethod(AppSettings.getBusinessId(), SessionData.current().getUser().getUserId(), finalPaymentMethodId, new Action<ServiceResult<String>>() {
                                @Override
                                public void run(ServiceResult<String> serviceResult) {
                                    if (serviceResult.getStatus() == ServiceStatus.Done) {
                                        // Local removal waits for server confirmation. The adapter
                                        // is then notified and the empty-state view is updated in
                                        // case this was the last entry.
                                        mPaymentMethods.remove(paymentMethod);
                                        adapter.notifyDataSetChanged();
                                        updateViewBasedOnListSize();
                                    } else {
                                        // No return activity and no retry action are given for a
                                        // failed deletion.
                                        handleServiceResultNotDoneStatus(serviceResult, null, null);
                                    }
                                }
                            });
                        }
                    })
                    .setNegativeButton(R.string.alertDialogCancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Shows the empty-state message or the list, and in both cases makes the body visible, ending
     * the hidden state set in onCreate and onResume.
     */
    private void updateViewBasedOnListSize() {
        if (mPaymentMethods == null || mPaymentMethods.size() == 0) {
            findViewById(R.id.paymentsListPageNoPayment).setVisibility(View.VISIBLE);
            findViewById(R.id.paymentsListPagePaymentMethodsList).setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.paymentsListPageNoPayment).setVisibility(View.GONE);
            findViewById(R.id.paymentsListPagePaymentMethodsList).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.paymentsListPageBody).setVisibility(View.VISIBLE);
    }

    public final void handleOnTogglePreferredPaymentMethod(View view) {
        String paymentMethodId = view.getTag() != null ? (String)view.getTag() : "";

        PaymentMethod preferredPaymentMethod = PaymentMethod.getPreferredPaymentMethod(mPaymentMethods);

        PaymentMethod newPreferredPaymentMethod = PaymentMethod.getPaymentMethod(mPaymentMethods, paymentMethodId);

        // Example: A is preferred and the user taps B, so A is set to false and B to true. Tapping
        // the method that is already preferred changes nothing, so the preference can be moved but
        // never cleared here.
        if (newPreferredPaymentMethod != null &&
                (preferredPaymentMethod == null || !paymentMethodId.equals(preferredPaymentMethod.getPaymentId()))) {
            if (preferredPaymentMethod != null) {
                preferredPaymentMethod.setPreferred(false);
            }

            newPreferredPaymentMethod.setPreferred(true);
            // Only the in-memory flags and icons change here; the server is updated later by the
            // subclass's Done handler.
            adapter.notifyDataSetChanged();
        }
    }
}
