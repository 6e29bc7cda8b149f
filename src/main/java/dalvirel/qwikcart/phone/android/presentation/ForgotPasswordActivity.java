/*
 * Recovers a password from an email address. The address is first checked locally against the User
 * model's rule for "user.emailAddress". If it passes, the authentication service is asked to reset
 * the password for that address under the configured business id. The reply comes back
 * asynchronously through a callback that clears the progress state and branches on the status:
 * Done shows a confirmation whose OK button closes the screen, Forbidden and NotFound each show
 * their own message, and anything else goes to the shared handler inherited from BaseActivity.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.FieldDataValidationManager;
import dalvirel.qwikcart.phone.android.infrastructure.FieldInfo;
import dalvirel.qwikcart.phone.android.infrastructure.Func;
import dalvirel.qwikcart.phone.android.infrastructure.IoCContainer;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceStatus;
import dalvirel.qwikcart.phone.android.model.User;

public final class ForgotPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.forgotpasswordpage);
    }

    public void handleRecoverPassword(View view) {
        // A failed check stops here, before any progress indicator or service call; validateFields
        // has already shown the alert.
        if (!validateFields(true)) return;

        String emailAddress = ((EditText)findViewById(R.id.forgotPasswordPageEmailEditText)).getText().toString();

        // The progress state is set before the asynchronous call, and the callback clears it
        // first, whatever status comes back.
        setOperationInProgress(true, R.string.forgotPasswordPageRecoveryInProgressMsg);
        IoCContainer.getAuthenticationService(ForgotPasswordActivity.this).resetPassword(AppSettings.getBusinessId(),
                        emailAddress,
                        new Action<ServiceResult<String>>() {
                            @Override
                            public void run(ServiceResult<String> serviceResult) {
                                setOperationInProgress(false);
                                // A null status matches none of the three branches, so it always
                                // reaches the generic handler at the end.
                                if (serviceResult.getStatus() != null && serviceResult.getStatus() == ServiceStatus.Done) {
                                    new AlertDialog.Builder(ForgotPasswordActivity.this)
                                            .setMessage(R.string.forgotPasswordPagePwdRecoveredMsg)
                                            .setPositiveButton(R.string.alertDialogGeneralOKButton, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // The screen closes only after the user acknowledges
                                                    // the confirmation, which returns them to the
                                                    // previous screen.
                                                    ForgotPasswordActivity.this.finish();
                                                }
                                            })
                                            .create().show();
                                }
                                else if (serviceResult.getStatus() != null && serviceResult.getStatus() == ServiceStatus.Forbidden) {
                                    // Forbidden and NotFound get dedicated message resources
                                    // instead of the generic not-done handling.
                                    showAlertDialog(R.string.forgotPasswordPageAccountSignInWithGoogleMsg);
                                }
                                else if (serviceResult.getStatus() != null && serviceResult.getStatus() == ServiceStatus.NotFound) {
                                    showAlertDialog(R.string.forgotPasswordPageAccountNotFoundErrorMsg);
                                }
                                else {
                                    handleServiceResultNotDoneStatus(serviceResult, null, null);
                                }
                            }
                        });
    }

    /**
     * Builds a validation manager holding this one field, optionally alerts with the first error
     * message, and returns true only when there are no errors. The return value does not depend on
     * showAlert, so a false argument gives a silent check.
     */
    private boolean validateFields(boolean showAlert) {
        String emailAddress = ((EditText)findViewById(R.id.forgotPasswordPageEmailEditText)).getText().toString();

        FieldDataValidationManager validationManager = new FieldDataValidationManager();

        // The same key serves both the field-order lookup and the validator, so it must match a
        // key the User model recognises.
        validationManager.addField(new FieldInfo("user.emailAddress",
                emailAddress,
                User.getFieldOrder("user.emailAddress"),
                getResources().getString(R.string.forgotPasswordPagePwdEmailAddressInputErrorText),
                new Func<String, Boolean>() {
                    @Override
                    public Boolean run(String input) {
                        return User.validateField("user.emailAddress", input);
                    }
                }));

        if (showAlert && validationManager.containsErrors()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(ForgotPasswordActivity.this)
                    .setMessage(validationManager.getFirstErrorMessage())
                    .setPositiveButton(R.string.fieldValidationErrorAlertOKButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            alert.create().show();
        }

        return !validationManager.containsErrors();
    }
}
