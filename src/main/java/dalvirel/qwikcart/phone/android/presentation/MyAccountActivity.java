/*
 * Account page with sign-out and links to the profile, payment-methods and about pages. The public
 * methods that take a View act as click handlers. onResume closes the page whenever no user is
 * signed in.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.os.Bundle;
import android.view.View;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.IoCContainer;
import dalvirel.qwikcart.phone.android.infrastructure.Navigation;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;

public final class MyAccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myaccountpage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back to this page after the session ended closes it.
        if (!SessionData.isUserSignedIn()) {
            this.finish();
        }
    }

    public void handleUserSignOut(View view) {
        this.setOperationInProgress(true, getResources().getString(R.string.myAccountPageSigningOutMessage));
        // Signs out the session's user, so a user must be present when this runs.
        IoCContainer.getAuthenticationService(this).logOffUser(SessionData.current().getUser().getUserId(),
                AppSettings.getBusinessId(),
                new Action<ServiceResult<String>>() {
                    @Override
                    public void run(ServiceResult<String> result) {
                        // The result is not inspected: the session user is cleared and the page
                        // closes whatever status the service reports.
                        setOperationInProgress(false);
                        SessionData.current().setUser(null);
                        MyAccountActivity.this.finish();
                    }
                }
        );
    }

    public void goToProfilePage(View view) {
        Navigation.navigateToPage(this, UserProfileEditActivity.class);
    }

    public void goToPaymentMethodsPage(View view) {
        Navigation.navigateToPage(this, PaymentMethodsListActivity.class);
    }

    public void goToAboutPage(View view) {
        Navigation.navigateToPage(this, AboutActivity.class);
    }
}
