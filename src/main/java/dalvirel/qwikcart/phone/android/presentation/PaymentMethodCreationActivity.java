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
import dalvirel.qwikcart.phone.android.model.Address;
import dalvirel.qwikcart.phone.android.model.CreditCard;
import dalvirel.qwikcart.phone.android.model.PaymentMethod;
import dalvirel.qwikcart.phone.android.model.PaymentType;
import dalvirel.qwikcart.phone.android.services.contract.IUserProfileService;
import dalvirel.qwikcart.phone.android.services.model.CreationResult;

/** The activity that handles the creation of PaymentMethods.
 * 
 */
public class PaymentMethodCreationActivity extends PaymentMethodBaseActivity
{
  /*
   * Constructor for internal use
   */
	public PaymentMethodCreationActivity()
	{
		//  Initialize the activity with the service to work with the user profile. 
		super(IoCContainer.getUserProfileService(QwikCartApp.getContext()));		
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) 
	{
		// Call base method for initial setup.
		super.onCreate(savedInstanceState, R.layout.paymentmethodcreationpage);
		
		// A new payment method starts with an empty card and address, so setPaymentMethod records
		// "" as its original card number.
		CreditCard card = new CreditCard();
		Address billingAddress = new Address();
		PaymentMethod paymentMethod = new PaymentMethod();
		paymentMethod.setPaymentType(PaymentType.CreditCard);
		paymentMethod.setCard(card);
		paymentMethod.setBillingAddress(billingAddress);
		// Must come before initView, which reads this payment method and wires change actions that
		// write into it.
		this.setPaymentMethod(paymentMethod);
		// Runs after the base onCreate has been given the layout, because initView looks up every
		// control by id.
		initView();
	}

	/**
	 * Returns false because nothing has to be fetched before the page can be used.
	 */
	@Override
	protected final boolean loadExternalData() 
	{
		// No external data needs to be loaded
		return false;
	}

	/*
	 * Executed the initialization tasks for the page
	 */
	@Override
	protected final void handlePageInitialization(Action<Void> executeOnResponseReceived) 
	{
		// Nothing to do here - no data need to be loaded
	}
	
    
    /** Handles the click on the Done button 
     * @param view The view that received the click action
     */
    public final void handleOnPaymentMethodCreationDone (View view)
    {    	
    	// Firstly we need to check if all fields of the 
    	// screen are validated correctly before attempting to perform the actual save
    	if (this.getValidationManager().containsErrors())
    		this.displayValidationErrorsDialog();    		
    	else
    	{
	    	// Display a progress bar to show that the 
	    	// add credit card operation is in progress.
	    	this.setOperationInProgress(true, R.string.baseActivityDefaultCreatingMessage);    	
	    	
	      	// Initiate a background process that deals with the
	    	// processing of all information related with the 
	    	// credit card that must be added.
	    	IUserProfileService userProfileService = this.getService();
	    	// Runs only when no field has a validation error. It sends the same object the change
	    	// actions have been filling in, and requires a current session with a user.
	    	userProfileService.createPaymentMethod(AppSettings.getBusinessId(), SessionData.current().getUser().getUserId(), this.getPaymentMethod(), 
	    			new Action<ServiceResult<CreationResult>>()
			{
				public void run(ServiceResult<CreationResult> serviceResult)
				{
					// The progress indicator is cleared before branching, so it goes away on
					// success, on server error, and on failed calls alike.
					PaymentMethodCreationActivity.this.setOperationInProgress(false);  
					
					// We need to handle both the response and the errors triggered by the remote method invocation example network disconnection.
					if (serviceResult.getStatus() == ServiceStatus.Done)
					{
						// Fetch response data
						CreationResult response = serviceResult.getResponse();
						
						// An error code of 0 counts as success. The page goes back with RESULT_OK
						// and RefreshPaymentMethodsList set to "true". Any other code shows a
						// general message and keeps the form open.
						if (response.getErrorCode() == 0)
							// Show the page that displays list of credit cards.
						    Navigation.goBack(PaymentMethodCreationActivity.this, Activity.RESULT_OK, new StringPair("RefreshPaymentMethodsList", Boolean.TRUE.toString()) );
						else 
							// We have got a processing error on the server. Shows a modal dialog with a general error message.
							PaymentMethodCreationActivity.this.showAlertDialog(R.string.paymentCreationGeneralErrorMessage);
					}
					else
						PaymentMethodCreationActivity.this.handleServiceResultNotDoneStatus(serviceResult, 
								PaymentMethodCreationActivity.this.getReturnToPreviousActivity(), null);
				}
			});    
    	}    	
    }
}
