/*
 * Base class for service-backed pages that may load data as soon as they are created. The onCreate
 * overload sets the layout and then lets the subclass initialize. If loadExternalData returns
 * true, a progress indicator is shown and the subclass gets a completion callback; otherwise the
 * callback is null. isInitialLoading tells the cancel handler whether that start-up load is still
 * running. By default, canceling it closes the page.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.content.DialogInterface;
import android.os.Bundle;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.services.contract.IBaseService;

public abstract class LoadOnStartActivity<T extends IBaseService> extends ServiceBasedActivity<T> {
    private boolean isInitialLoading = true;

    public LoadOnStartActivity(T service) {
        super(service);
    }

    /**
     * Subclasses call this from their own onCreate with their page layout.
     */
    protected final void onCreate(Bundle savedInstanceState, int pageResource) {
        super.onCreate(savedInstanceState);
        setContentView(pageResource);
        isInitialLoading = true;
        handleDataLoading();
    }

    private void handleDataLoading() {
        if (loadExternalData()) {
            setOperationInProgress(true, true);
            handlePageInitialization(new Action<Void>() {
                @Override
                public void run(Void result) {
                    // Runs only when the subclass invokes the callback. Until then the indicator
                    // stays up, and a cancel still counts as an initial-load cancel.
                    setOperationInProgress(false);
                    isInitialLoading = false;
                }
            });
        } else {
            isInitialLoading = false;
            // The callback is null on this path, so implementations must accept a null callback.
            handlePageInitialization(null);
        }
    }

    protected abstract boolean loadExternalData();

    protected abstract void handlePageInitialization(Action<Void> onServiceCallCompleted);

    @Override
    protected final void handleOperationInProgressDialogCanceled(DialogInterface dialog) {
        if (dialog != null) {
            dialog.cancel();
        }
        // Cancels after the start-up load has finished leave the page open by default.
        onLoadingCanceled(this.isInitialLoading);
    }

    protected void onLoadingCanceled(boolean isInitialPageLoading) {
        // implements different behavior on loading canceled.
        // by default, if loading at page start was canceled, then close the page.
        if (isInitialPageLoading) {
            finish();
        }
    }
}
