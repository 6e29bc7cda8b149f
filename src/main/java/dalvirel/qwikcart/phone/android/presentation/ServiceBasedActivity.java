package dalvirel.qwikcart.phone.android.presentation;

import android.content.DialogInterface;

import dalvirel.qwikcart.phone.android.services.contract.IBaseService;

/**
 * The type of all activities that use services.
 * @param <T> The service related to the activity.
 */
public abstract class ServiceBasedActivity<T extends IBaseService> extends BaseActivity {
    /**
     * The service related to this activity.
     */
    private T service;

    /**
     * The constructor that creates an instance of this class.
     * @param service The service related to this activity.
     */
    public ServiceBasedActivity(T service) {
        // The service may be null; both abort paths check for that.
        this.service = service;
    }

    /**
     * Gets the service related to this activity.
     * @return The service related to this activity.
     */
    protected final T getService() {
        return service;
    }

    /**
     * Handles the event triggered when back key has been pressed.
     */
    @Override
    public final void onBackPressed() {
        // Any pending service call is aborted before back handling, whether or not a subclass
        // consumes the key.
        if (service != null) {
            service.abort();
        }
        // A subclass returning true keeps the activity open.
        if (!handleBackKeyPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Handles dialog canceled event.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        // Cancelling the progress dialog aborts the service call first, then hands the dialog to
        // the subclass hook.
        if (service != null) {
            service.abort();
        }
        handleOperationInProgressDialogCanceled(dialog);
    }

    /**
     * Handles the back key press event.
     * @return True if the back key press event has been handled. False otherwise.
     */
    public boolean handleBackKeyPressed() {
        // By default the key is not consumed, so back behaves normally.
        return false;
    }

    /**
     * Handles dialog canceled event.
     */
    protected void handleOperationInProgressDialogCanceled(DialogInterface dialog) {

    }
}
