/*
 * Lets the signed-in user set a new password. A handler first checks the password and its
 * confirmation, and only when both pass does it send the new password, the business id and the
 * user id to the authentication service, under a progress indicator. A successful result shows a
 * confirmation whose OK button closes the activity; any other result shows a general error alert.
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
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.model.User;

public final class PasswordChangeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.passwordchangepage);
	}
	
	/**
	 * When validation fails, the alert from validateFields is all that happens; otherwise the
	 * progress indicator is cleared first in the callback, before either dialog appears.
	 */
	public void handleChangePassword(View view) {
		if(this.validateFields(true)) {
			String newPassword = ((EditText)this.findViewById(R.id.changePasswordPagePasswordEditText)).getText().toString();
			this.setOperationInProgress(true, R.string.changePasswordPageUpdatingPwdProgressMsg);
			IoCContainer.getAuthenticationService(this).changePassword(
					AppSettings.getBusinessId(), 
					SessionData.current().getUser().getUserId(), 
					newPassword, 
					new Action<ServiceResult<String>>() {

						@Override
						public void run(ServiceResult<String> serviceResult) {
							PasswordChangeActivity.this.setOperationInProgress(false);
							
							// Only Done counts as success; a null status or any other value leads
							// to the general error message.
							if(serviceResult.getStatus() != null && serviceResult.getStatus() == ServiceStatus.Done) {
								AlertDialog dialog = new AlertDialog.Builder(PasswordChangeActivity.this)
								.setMessage(R.string.changePasswordPageSuccessMsg)
								.setPositiveButton(R.string.alertDialogGeneralOKButton, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										PasswordChangeActivity.this.finish();
									}
								}).create();
								dialog.show();
							} else {
								PasswordChangeActivity.this.showAlertDialog(R.string.changePasswordPageGeneralErrorMsg);
							}
						}				
			});
		}
	}
	
	private boolean validateFields(boolean showAlert) {
		// Final so that the confirmation check's anonymous class can compare against it.
		final String password = ((EditText)this.findViewById(R.id.changePasswordPagePasswordEditText)).getText().toString();
		String verifyPassword = ((EditText)this.findViewById(R.id.changePasswordPageVerifyPasswordEditText)).getText().toString();
		
		FieldDataValidationManager validationManager = new FieldDataValidationManager();
		
		validationManager.addField(
				new FieldInfo(
					"user.password", 
					password, 
					User.getFieldOrder("user.password"),
					this.getResources().getString(R.string.changePasswordPagePwdInputErrorMsg),
					new Func<String, Boolean>() {
						@Override
						public Boolean run(String value) {
							return User.validateField("user.password", value);
					}
				})
		);
		validationManager.addField(
				new FieldInfo(
					"user.password-verify", 
					verifyPassword, 
					User.getFieldOrder("user.password") + 1,
					this.getResources().getString(R.string.changePasswordPagePwdMismatchErrorMsg),
					new Func<String, Boolean>() {
						@Override
						public Boolean run(String value) {
							// Exact, case-sensitive match: "abc123" checked against "abc12" or
							// "ABC123" fails with the mismatch message.
							return password.equals(value);
					}
				})
		);
		
		// With showAlert false this only reports the outcome; otherwise the alert shows the
		// message from getFirstErrorMessage, and OK just dismisses it.
		if(showAlert && validationManager.containsErrors()) {
			AlertDialog dialog = new AlertDialog.Builder(this)
			.setMessage(validationManager.getFirstErrorMessage())
			.setPositiveButton(R.string.fieldValidationErrorAlertOKButton, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
			dialog.show();
		}
		
		return !validationManager.containsErrors();
	}
}
