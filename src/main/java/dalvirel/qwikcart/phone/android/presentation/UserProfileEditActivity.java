package dalvirel.qwikcart.phone.android.presentation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.IoCContainer;
import dalvirel.qwikcart.phone.android.infrastructure.QwikCartApp;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceStatus;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.model.User;

/*This activity class is responsible for displaying and updating 
 * some of user profile info*/
public final class UserProfileEditActivity extends UserProfileBaseActivity {

	public UserProfileEditActivity() {
		// The application context is used because the activity has no usable context of its own
		// while it is being constructed.
		super(IoCContainer.getUserProfileService(QwikCartApp.getContext()));
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.userprofileeditpage);

        //Keep content related elements hidden until the user data has been loaded.
        this.findViewById(R.id.userProfileEditPageUserInfoSection).setVisibility(View.INVISIBLE);
        // Both views become visible only after the profile loads successfully, so a failed load
        // never shows an empty form.
        this.findViewById(R.id.userProfileEditPageSaveProfileButton).setVisibility(View.INVISIBLE);
    }
	
	@Override
	protected boolean loadExternalData() {
		//Always return true, since we always need to explicitly fetch user data.
		return true;
	}

	@Override
	protected void handlePageInitialization(final Action<Void> executeOnResponseReceived) { 
		// Requires a signed-in session user, for both the user id here and the tokens copied
		// below.
		getService().getUserProfile(AppSettings.getBusinessId(), 
				SessionData.current().getUser().getUserId(), 
				new Action<ServiceResult<User>>() {
			
			@Override
			public void run(ServiceResult<User> result) {
				if(result.getStatus() == ServiceStatus.Done){
					User user = result.getResponse();
					
					//Propagate the user authentication token to the newly loaded user data object
					user.setToken(SessionData.current().getUser().getToken());
					// Tokens are copied before the object is stored and cloned, so both the
					// session user and the clone carry them.
					user.setRenewalToken(SessionData.current().getUser().getRenewalToken());
					
					//Store the fetched user object on the session data
					SessionData.current().setUser(user);
					
					//We clone the user object since we are going to make possibly incomplete modifications to
					//it that could be invalid. This will guarantee that we don't alter the user object contained
					//in the SessionData object.
					UserProfileEditActivity.this.setUser(user.clone());
					// initView runs after setUser because it reads the user, and its change
					// actions write to the clone.
					UserProfileEditActivity.this.initView();

					UserProfileEditActivity.this.findViewById(R.id.userProfileEditPageUserInfoSection).setVisibility(View.VISIBLE);
					UserProfileEditActivity.this.findViewById(R.id.userProfileEditPageSaveProfileButton).setVisibility(View.VISIBLE);
				}
				else{
					handleServiceResultNotDoneStatus(result, getReturnToPreviousActivity(), null);
				}
				
				// Runs on success and on failure alike, so the caller's completion step is never
				// skipped.
				executeOnResponseReceived.run(null);
			}
		});
	}
	
	/*********************************************
	 * Public Members
	 ********************************************/
	public void handleUserProfileEdit(View control){
		//Begin validations
        if(getValidationManager().containsErrors()){
			// Nothing is sent while any registered field is invalid.
			displayValidationErrorsDialog();
			return;
        }
      	
        //If required, make sure user does not make requests if under age
      	if(AppSettings.isBirthDateInformationRequired() && 
         		User.isUnderAge(this.getProfileUser())){
      		// The age check applies only when birth date information is required. Otherwise the
      		// birth date field is not even shown.
      		showAlertDialog(R.string.generalCheckoutFlowBirthDateUnderAgeErrorMsg);
      		return;
      	}

  		setOperationInProgress(true, R.string.userProfileEditPageUpdateInProgressMsg);
  		
        //Execute service operation
		getService().updateUserProfile(AppSettings.getBusinessId(), this.getProfileUser(), new Action<ServiceResult<String>>() {
			@Override
			public void run(ServiceResult<String> serviceResult) {
				// Progress is cleared before either outcome is handled.
				setOperationInProgress(false);
				if(serviceResult.getStatus() == ServiceStatus.Done){
					//update shared user data object with the updated user profile
					SessionData.current().setUser(getProfileUser());
					UserProfileEditActivity.this.finish();
					return;
				}

				handleServiceResultNotDoneStatus(serviceResult, null, null);
			}
		});
	}
	
	/*This method initiates the user account deletion process*/
	public void handleUserDeletion(View control) {
	    AlertDialog alert = new AlertDialog.Builder(this)
	    	.setMessage(R.string.userProfileEditPageAccountDeletionConfirmationQuestion)
	    	.setPositiveButton(R.string.userProfileEditPageAccountDeletionConfirmationQuestionOKButton, new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int whichButton){
	    			dialog.dismiss();
	    			// The request starts only after the user confirms. Cancel just dismisses the
	    			// question.
	    			setOperationInProgress(true, R.string.userProfileEditPageDeletionInProgressMsg);
	    			getService().deleteUser(AppSettings.getBusinessId(), SessionData.current().getUser().getUserId(), new Action<ServiceResult<String>>() {
	    				@Override
	    				public void run(ServiceResult<String> serviceResult) {
	    					setOperationInProgress(false);
	    					if(serviceResult.getStatus() == ServiceStatus.Done){
	    						// The user is signed out before the confirmation is shown, so the
	    						// session is already cleared however that dialog is closed.
	    						SessionData.signOutUser();
	    						
	    						AlertDialog confirmationAlert = new AlertDialog.Builder(UserProfileEditActivity.this)
	    							.setMessage(R.string.userProfileEditPageAccountDeletionConfirmationMsg)
	    							.setPositiveButton(R.string.alertDialogGeneralOKButton, new DialogInterface.OnClickListener() {
	    					    		public void onClick(DialogInterface dialog, int whichButton){
	    					    			dialog.dismiss();
	    					    			// The screen closes only from the confirmation's OK
	    					    			// button.
	    					    			UserProfileEditActivity.this.finish();
	    					    		}
	    					    	})
	    					    	.create();
	    						
	    						confirmationAlert.show();
	    						return;
	    					}

	    					handleServiceResultNotDoneStatus(serviceResult, null, null);
	    				}
	    			});
	    		}
	    	})
	    	.setNegativeButton(R.string.userProfileEditPageAccountDeletionConfirmationQuestionCancelButton, new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int whichButton){
	    			dialog.dismiss();
	    		}
	    	})
	    	.create();
	    
	    alert.show();
	}
}
