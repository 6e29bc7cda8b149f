/*
 * Landing screen with navigation buttons that can also show a GCM push message in a dialog. The
 * message arrives through setGcmMessage or, when an already running instance receives a new
 * intent, through the PARAM_GCM_MESSAGE extra read in onNewIntent. onResume shows any pending
 * message. Because Android calls onNewIntent before onResume, a message delivered that way appears
 * right away. Acknowledging the dialog clears the message so later resumes do not show it again.
 * If no store has been chosen yet, it then opens the store list in first-run mode.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.Helper;
import dalvirel.qwikcart.phone.android.infrastructure.Logger;
import dalvirel.qwikcart.phone.android.infrastructure.Navigation;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.infrastructure.StringPair;

public final class HomePageActivity extends BaseActivity {

    private static final String TAG = "HOMEPAGE_ACTIVITY";

    /**
     * Intent extra key from which onNewIntent reads the push message text.
     */
    public static final String PARAM_GCM_MESSAGE = "GcmMessage";

    /**
     * Pending push message; onResume shows it when non-empty, and it is set to null once the
     * dialog is acknowledged.
     */
    private String gcmMessage = "";

    public void setGcmMessage(String gcmMessage) {
        this.gcmMessage = gcmMessage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.homepage);
        Logger.debug(TAG, "HomePageActivity Started...");

    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger.debug(TAG, "HomePageActivity onNewIntent event...");
        getGcmMessageFromIntentExtras(intent);
        // Replaces the stored intent so later getIntent calls see this one instead of the intent
        // that launched the activity.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "HomePageActivity Resumed...");

        // Show GCM Push Notifications messages
        showGcmPushNotificationMessage();

    }

    private void getGcmMessageFromIntentExtras(Intent intent ) {
        Bundle bundle = intent.getExtras();
        if (bundle != null){
            // Bundle.getString returns null when the key is absent, so extras without a message
            // still overwrite and discard any pending message.
            gcmMessage = bundle.getString(HomePageActivity.PARAM_GCM_MESSAGE);
            Logger.debug(TAG, "GCM message received through intent extras: " + gcmMessage);
        }
        else {
            Logger.debug(TAG, "No intent extras received. ");
        }
    }

    private void showGcmPushNotificationMessage() {

        if (!Helper.isNullOrEmpty(gcmMessage)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this)
                    .setMessage(gcmMessage)
                    .setPositiveButton(R.string.alertDialogGeneralOKButton, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Clear the message so it is not shown again
                            gcmMessage = null;
                            dialog.dismiss();
                            // Store selection is checked only after the dialog is dismissed, so
                            // first-run navigation waits for the user to read the message.
                            if (SessionData.current().getStore() == null) {
                                StringPair[] params = { new StringPair("Mode", "FirstRun") };
                                Navigation.navigateToPage(HomePageActivity.this, StoresListActivity.class, params);
                            }
                        }
                    });

            // Skips the dialog if the activity is already finishing, since it cannot attach a
            // dialog window to an activity that is going away.
            if (!this.isFinishing()){
                alert.create().show();
            }
        }
    }

    public void goToGoShop(View view) {
        Navigation.navigateToPage(this, CategoriesActivity.class);
    }

    /**
     * Specials reuse the item list screen, passing the configured specials category id and a fixed
     * title instead of a real category.
     */
    public void goToSpecials(View view) {
        StringPair[] params = { new StringPair("CategoryId", AppSettings.getSpecialsCategoryId()),
                                new StringPair("CategoryName", getText(R.string.AllSpecialsPageTitle))};

        Navigation.navigateToPage(this, ItemsActivity.class, params);
    }

    public void goToMyOrders(View view) {
        Navigation.navigateToPage(this, MyOrdersActivity.class);
    }

    public void goToStoresAndEvents(View view) {
        Navigation.navigateToPage(this, StoresListActivity.class);
    }

    public void goToMyAccount(View view) {
        Navigation.navigateToPage(this, MyAccountActivity.class);
    }

    public void goToTicketScan(View view) {
        Navigation.navigateToPage(this, TicketScanActivity.class);
    }
}
