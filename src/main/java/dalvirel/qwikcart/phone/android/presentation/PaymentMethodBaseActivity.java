package dalvirel.qwikcart.phone.android.presentation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.FieldDataValidationManager;
import dalvirel.qwikcart.phone.android.infrastructure.FieldInfo;
import dalvirel.qwikcart.phone.android.infrastructure.FieldValidationTextWatcher;
import dalvirel.qwikcart.phone.android.infrastructure.Func;
import dalvirel.qwikcart.phone.android.model.Address;
import dalvirel.qwikcart.phone.android.model.CreditCard;
import dalvirel.qwikcart.phone.android.model.PaymentMethod;
import dalvirel.qwikcart.phone.android.services.contract.IUserProfileService;

/**
 * The base implementation for activities used to manage PaymentMethods.
 * This type provides the basic framework to create and edit PaymentMethods.
 * Provides the means for creating the screen representing the {@link PaymentMethod} instance.
 */
public abstract class PaymentMethodBaseActivity extends LoadOnStartActivity<IUserProfileService>
{
    private PaymentMethod paymentMethod;
    private String originalCardNumber;
    
    /**
     * One manager holds every field of this form. The Done handler checks it and the errors dialog
     * reads it.
     */
    private FieldDataValidationManager validationManager = new FieldDataValidationManager();
    
    /** Returns the PaymentMethod being managed by the form.
     * @return The PaymentMethod instance.
     */
    protected final PaymentMethod getPaymentMethod()
    {
    	return this.paymentMethod;
    }
    
    /** Sets the initial Payment Method for editing
     * @param paymentMethod The PaymentMethod instance for editing.
     */
    protected final void setPaymentMethod (PaymentMethod paymentMethod)
    {
    	// Must run before initView. Both the field values and the change action read this
    	// reference.
    	this.paymentMethod = paymentMethod;    	
    	
    	// A null payment method is accepted and stored, and originalCardNumber is left unchanged.
    	if (this.paymentMethod != null)
    	{
    		// Reads the card number before the line below can replace a null card with a blank
    		// one. A payment method without a card records "" as the original number, so the
    		// edit-mode restore then writes "".
    		originalCardNumber = (this.paymentMethod.getCard() != null) ?  this.paymentMethod.getCard().getNumber() : "";
    		
    		// Guarantees a non-null card and billing address. The change action calls their
    		// setters with no null check.
    		if (this.paymentMethod.getCard() == null)
    			this.paymentMethod.setCard(new CreditCard());
    		
    		if (this.paymentMethod.getBillingAddress() == null)
    			this.paymentMethod.setBillingAddress(new Address());
    	} 
    }
    
    /*
     * Constructor for internal use by decendant types
     * @param userProfileService The service to obtain profiles
     */
    public PaymentMethodBaseActivity(IUserProfileService userProfileService)
    {
    	super(userProfileService);    	
    }
    
    /** Keeps track of the data in the form for later validation
     * @return The data manager.
     */
    protected final FieldDataValidationManager getValidationManager()
    {
    	return this.validationManager;
    }
    
    /* Returns a Func instance to be called when the validation of a PaymentMethod object is needed.
     * @param fieldKey The key that identifies the field that is being validated.
     * @return The Func object used to validate the value
     * 
     */
    private Func<String, Boolean> getPaymentMethodValidationFunction(final String fieldKey)
    {    	
    	// Wraps the static validator so the field key is fixed when the Func is created and only
    	// the value varies per call.
    	return new Func<String, Boolean>()
    	{    		
    		public Boolean run(String value)
    		{
    			return PaymentMethod.validateField(fieldKey, value);				
    		}
    	};  
    }
    
    /* Returns a Func instance to be called when the validation of a CreditCard object is needed.
     * @param fieldKey The key that identifies the field that is being validated.
     * @return The Func object used to validate the value
     * 
     */
    private Func<String, Boolean> getCreditCardValidationFunction(final String fieldKey)
    {    	
    	// Same as the payment validator, but for card fields keyed by "creditCard.*".
    	return new Func<String, Boolean>()
    	{    		
    		public Boolean run(String value)
    		{
    			return CreditCard.validateField(fieldKey, value);
    		}
    	};  
    }
    
    
    /* Returns a Func instance to be called when the validation of an address field is needed.
     * @param fieldKey The key that identifies the field that is being validated.
     * @return The Func object used to validate the value
     * 
     */
    private Func<String, Boolean> getAddressValidationFunction(final String fieldKey)
    {    	
    	// Same pattern for billing-address fields keyed by "address.*".
    	return new Func<String, Boolean>()
    	{    		
    		public Boolean run(String value)
    		{
    			return Address.validateField(fieldKey, value);
    		}
    	};  
    }
    
    
    /** Initializes the user interface of the activity
     * 
     */
    protected final void initView ()
    {
		// Each field takes the next value through pre-increment, so order runs 1, 2, 3, ... in the
		// sequence the fields are registered below.
		int nextFieldOrder = 0;
		
		// The preferred state is represented by a specific picture on the button.
    	ImageButton button = (ImageButton) findViewById(R.id.paymentMethodInfoControlIsPreferred);
    	
    	// With no payment method set, the button shows the not-selected picture.
    	if ((this.paymentMethod != null) && this.paymentMethod.isPreferred())
    		button.setImageResource(R.drawable.listitemselected);
    	else
    		button.setImageResource(R.drawable.listitemnotselected);
    	
    	// Populating the control for capturing the name of the new credit card.    	
    	FieldInfo fieldInfo = new FieldInfo(
				"payment.paymentName", 
				(this.paymentMethod == null) ? null : this.paymentMethod.getPaymentName(),
				++ nextFieldOrder, 
				this.getResources().getString(R.string.paymentInfoControlPaymentNameErrorMessage),
				this.getPaymentMethodValidationFunction("payment.paymentName"), 
				this.getFieldValueChangedAction(R.id.paymentMethodInfoControlPaymentNameError));
    	
		// The field is registered before its watcher is built, because the watcher refers to the
		// field only by its id.
		this.getValidationManager().addField(fieldInfo);
		
		// Create the TextWatcher object that will validate the changed field.    	
		FieldValidationTextWatcher textWatcher = new FieldValidationTextWatcher(this.getValidationManager(), fieldInfo.getId());
    	
    	EditText paymentNameEditText = (EditText)this.findViewById(R.id.paymentMethodInfoControlPaymentNameEditText);    	
    	paymentNameEditText.setText(fieldInfo.getValue());    	    	
    	// The listener is attached only after setText, so loading the stored value neither
    	// validates nor runs the change action. The same order is kept for every field below.
    	paymentNameEditText.addTextChangedListener(textWatcher);
    	
    	// Populating the control for capturing the credit card holder name.    	
		fieldInfo = new FieldInfo(
				"creditCard.holderName", 
				(this.paymentMethod == null) ? null : (this.paymentMethod.getCard() != null) ? this.paymentMethod.getCard().getHolderName() : null,
				++ nextFieldOrder, 
				this.getResources().getString(R.string.paymentInfoControlCardholderErrorMessage),
				this.getCreditCardValidationFunction("creditCard.holderName"), 
				this.getFieldValueChangedAction(R.id.paymentMethodInfoControlCardholderNameError));
    	
		this.getValidationManager().addField(fieldInfo);
		
		// Create the TextWatcher object that will validate the changed field.    	
		textWatcher = new FieldValidationTextWatcher(this.getValidationManager(), fieldInfo.getId());
    	
    	EditText cardHolderEditText= (EditText)this.findViewById(R.id.paymentMethodInfoControlCardholderNameEditText);    	
    	cardHolderEditText.setText(fieldInfo.getValue());
    	cardHolderEditText.addTextChangedListener(textWatcher);
		
		// Populating the control for capturing the credit card type.    	
		fieldInfo = new FieldInfo(
				"creditCard.cardType", 
				(this.paymentMethod == null) ? null : (this.paymentMethod.getCard() != null) ? this.paymentMethod.getCard().getCardTypeDescription() : null,
				++ nextFieldOrder, 
				this.getResources().getString(R.string.paymentInfoControlTypeErrorMessage),
				this.getCreditCardValidationFunction("creditCard.cardType"), 
				this.getFieldValueChangedAction(R.id.paymentMethodInfoControlTypeError));
    	
		this.getValidationManager().addField(fieldInfo);
		
		// Create the TextWatcher object that will validate the changed field.    	
		textWatcher = new FieldValidationTextWatcher(this.getValidationManager(), fieldInfo.getId());
    	
    	EditText typeEditText= (EditText)this.findViewById(R.id.paymentMethodInfoControlTypeEditText);    	
    	typeEditText.setText(fieldInfo.getValue());
    	typeEditText.addTextChangedListener(textWatcher);		
		

		// Populating the control for capturing the credit card number.    	
		fieldInfo = new FieldInfo(
				"creditCard.number", 
				(this.paymentMethod == null) ? null : (this.paymentMethod.getCard() != null) ? this.paymentMethod.getCard().getNumber() : null,
				++ nextFieldOrder, 
				this.getResources().getString(R.string.paymentInfoControlNumberErrorMessage),
				new Func<String, Boolean>()
				{
					// The card number is validated differently depending on whether
					// the activity is in edit or creation mode.
					
					public Boolean run(String value)
					{
						// If the activity is in the payment card creation mode
						// perform standard validation.
						if (PaymentMethodBaseActivity.this instanceof PaymentMethodCreationActivity)
							return Boolean.valueOf(CreditCard.validateField("creditCard.number", value));
						else
							// If the activity is in the payment card edit mode
							// consider an empty card number as valid.
							return Boolean.valueOf((value == null) || (value.length() == 0) || CreditCard.validateField("creditCard.number", value));
					}
				},
				this.getFieldValueChangedAction(R.id.paymentMethodInfoControlNumberError));
    	
		this.getValidationManager().addField(fieldInfo);
		
		// Create the TextWatcher object that will validate the changed field.    	
		textWatcher = new FieldValidationTextWatcher(this.getValidationManager(), fieldInfo.getId());
    	
    	EditText numberEditText= (EditText)this.findViewById(R.id.paymentMethodInfoControlNumberEditText);
    	// The field always starts empty, and an existing card number is never put back into the
    	// text. Because of this, the change action below treats empty input in edit mode as "keep
    	// originalCardNumber".
    	numberEditText.setText("");
    	
    	// The masked card number of an existing card is shown as a hint.
    	if ((fieldInfo.getValue() != null) && (fieldInfo.getValue().length() > 0))    	    		
    		numberEditText.setHint(this.paymentMethod.getCard().getMaskedNumber());
    	
    	numberEditText.addTextChangedListener(textWatcher);
    	
		// Populating the control for capturing the credit card expiration year.    	
		fieldInfo = new FieldInfo(
				"creditCard.expireYear", 
				(this.paymentMethod == null) ? null : ((this.paymentMethod.getCard() != null) && (this.paymentMethod.getCard().getExpireYear() > 0)) ? String.valueOf(this.paymentMethod.getCard().getExpireYear()) : null,
				++ nextFieldOrder, 
				this.getResources().getString(R.string.paymentInfoControlExpirationYearErrorMessage),
				this.getCreditCardValidationFunction("creditCard.expireYear"), 
				this.getFieldValueChangedAction(R.id.paymentMethodInfoControlExpirationYearError));
    	
		this.getValidationManager().addField(fieldInfo);
		
		// Create the TextWatcher object that will validate the changed field.    	
		textWatcher = new FieldValidationTextWatcher(this.getValidationManager(), fieldInfo.getId());
		
    	EditText expireYearEditText = (EditText)this.findViewById(R.id.paymentMethodInfoControlExpirationYearEditText);
    	expireYearEditText.setText(fieldInfo.getValue());    	    	
    	expireYearEditText.addTextChangedListener(textWatcher);    	
    	
    	// Populating the control for capturing the credit card expiration month.    	
		fieldInfo = new FieldInfo(
				"creditCard.expireMonth", 
				(this.paymentMethod == null) ? null : ((this.paymentMethod.getCard() != null) && (this.paymentMethod.getCard().getExpireMonth() > 0)) ? String.valueOf(this.paymentMethod.getCard().getExpireMonth()) : null,
				++ nextFieldOrder, 
				this.getResources().getString(R.string.paymentInfoControlExpirationMonthErrorMessage),
				this.getCreditCardValidationFunction("creditCard.expireMonth"), 
				this.getFieldValueChangedAction(R.id.paymentMethodInfoControlExpirationMonthError));
    	
		this.getValidationManager().addField(fieldInfo);
		
		// Create the TextWatcher object that will validate the changed field.    	
		textWatcher = new FieldValidationTextWatcher(this.getValidationManager(), fieldInfo.getId());
		
    	EditText expireMonthEditText = (EditText)this.findViewById(R.id.paymentMethodInfoControlExpirationMonthEditText);    	
    	expireMonthEditText.setText(fieldInfo.getValue());    	    	
    	expireMonthEditText.addTextChangedListener(textWatcher);
    	    	
    	
    	// Populating the control for capturing the billing address full name    	
		fieldInfo = new FieldInfo(
				"address.fullName", 
				(this.paymentMethod == null) ? null : (this.paymentMethod.getBillingAddress() != null) ? this.paymentMethod.getBillingAddress().getFullName() : null,
				++ nextFieldOrder, 
				this.getResources().getString(R.string.paymentInfoControlBillingAddressNameErrorMessage),
				this.getAddressValidationFunction("address.fullName"), 
				this.getFieldValueChangedAction(R.id.paymentMethodInfoControlBillingAddressNameError));
    	
		this.getValidationManager().addField(fieldInfo);
		
		// Create the TextWatcher object that will validate the changed field.    	
		textWatcher = new FieldValidationTextWatcher(this.getValidationManager(), fieldInfo.getId());	

    	EditText billingAddressNameEditText = (EditText)this.findViewById(R.id.paymentMethodInfoControlBillingAddressNameEditText);    	
    	billingAddressNameEditText.setText(fieldInfo.getValue());    	    	
    	billingAddressNameEditText.addTextChangedListener(textWatcher);
    	    	    	    	
    	
    	// Populating the control for capturing the first line of the billing address.
		fieldInfo = new FieldInfo(
				"address.street1", 
				(this.paymentMethod == null) ? null : (this.paymentMethod.getBillingAddress() != null) ? this.paymentMethod.getBillingAddress().getStreet1() : null,
				++ nextFieldOrder, 
				this.getResources().getString(R.string.paymentInfoControlBillingAddressLine1ErrorMessage),
				this.getAddressValidationFunction("address.street1"), 
				this.getFieldValueChangedAction(R.id.paymentMethodInfoControlBillingAddressLine1Error));
    	
		this.getValidationManager().addField(fieldInfo);
		
		// Create the TextWatcher object that will validate the changed field.    	
		textWatcher = new FieldValidationTextWatcher(this.getValidationManager(), fieldInfo.getId());	

    	EditText billingAddressLine1EditText = (EditText)this.findViewById(R.id.paymentMethodInfoControlBillingAddressLine1EditText);    	
    	billingAddressLine1EditText.setText(fieldInfo.getValue());    	    	
    	billingAddressLine1EditText.addTextChangedListener(textWatcher);
    	    	
    	
    	// Populating the control for capturing the second line of the billing address.
		fieldInfo = new FieldInfo(
				"address.street2", 
				(this.paymentMethod == null) ? null : (this.paymentMethod.getBillingAddress() != null) ? this.paymentMethod.getBillingAddress().getStreet2() : null,
				++ nextFieldOrder, 
				this.getResources().getString(R.string.paymentInfoControlBillingAddressLine2ErrorMessage),
				this.getAddressValidationFunction("address.street2"), 
				this.getFieldValueChangedAction(R.id.paymentMethodInfoControlBillingAddressLine2Error));
    	
		this.getValidationManager().addField(fieldInfo);
		
		// Create the TextWatcher object that will validate the changed field.    	
		textWatcher = new FieldValidationTextWatcher(this.getValidationManager(), fieldInfo.getId());	

    	EditText billingAddressLine2EditText = (EditText)this.findViewById(R.id.paymentMethodInfoControlBillingAddressLine2EditText);    	
    	billingAddressLine2EditText.setText(fieldInfo.getValue());    	    	
    	billingAddressLine2EditText.addTextChangedListener(textWatcher);
    	    	
    	// Populating the control for capturing the city of the billing address.
		fieldInfo = new FieldInfo(
				"address.city", 
				(this.paymentMethod == null) ? null : (this.paymentMethod.getBillingAddress() != null) ? this.paymentMethod.getBillingAddress().getCity() : null,
				++ nextFieldOrder, 
				this.getResources().getString(R.string.paymentInfoControlBillingAddressCityErrorMessage),
				this.getAddressValidationFunction("address.city"), 
				this.getFieldValueChangedAction(R.id.paymentMethodInfoControlBillingAddressCityError));
    	
		this.getValidationManager().addField(fieldInfo);
		
		// Create the TextWatcher object that will validate the changed field.    	
		textWatcher = new FieldValidationTextWatcher(this.getValidationManager(), fieldInfo.getId());	

    	EditText billingAddressCityEditText = (EditText)this.findViewById(R.id.paymentMethodInfoControlBillingAddressCityEditText);    	
    	billingAddressCityEditText.setText(fieldInfo.getValue());    	    	
    	billingAddressCityEditText.addTextChangedListener(textWatcher);


    	// Populating the control for capturing the state or province of the billing address.
		fieldInfo = new FieldInfo(
				"address.stateProvince", 
				(this.paymentMethod == null) ? null : (this.paymentMethod.getBillingAddress() != null) ? this.paymentMethod.getBillingAddress().getStateProvinceName() : null,
				++ nextFieldOrder, 
				this.getResources().getString(R.string.paymentInfoControlBillingAddressStateErrorMessage),
				this.getAddressValidationFunction("address.stateProvince"), 
				this.getFieldValueChangedAction(R.id.paymentMethodInfoControlBillingAddressStateError));
    	
		this.getValidationManager().addField(fieldInfo);
		
		// Create the TextWatcher object that will validate the changed field.    	
		textWatcher = new FieldValidationTextWatcher(this.getValidationManager(), fieldInfo.getId());	

    	EditText billingAddressStateEditText = (EditText)this.findViewById(R.id.paymentMethodInfoControlBillingAddressStateEditText);    	
    	billingAddressStateEditText.setText(fieldInfo.getValue());    	    	
    	billingAddressStateEditText.addTextChangedListener(textWatcher);
    	
    	// Populating the control for capturing the postal code of the billing address.
		fieldInfo = new FieldInfo(
				"address.postalCode", 
				(this.paymentMethod == null) ? null : (this.paymentMethod.getBillingAddress() != null) ? this.paymentMethod.getBillingAddress().getPostalCode() : null,
				++ nextFieldOrder, 
				this.getResources().getString(R.string.paymentInfoControlBillingAddressZipCodeErrorMessage),
				this.getAddressValidationFunction("address.postalCode"), 
				this.getFieldValueChangedAction(R.id.paymentMethodInfoControlBillingAddressZipCodeError));
    	
		this.getValidationManager().addField(fieldInfo);
		
		// Create the TextWatcher object that will validate the changed field.    	
		textWatcher = new FieldValidationTextWatcher(this.getValidationManager(), fieldInfo.getId());	

    	EditText billingAddressZipCodeEditText = (EditText)this.findViewById(R.id.paymentMethodInfoControlBillingAddressZipCodeEditText);    	
    	billingAddressZipCodeEditText.setText(fieldInfo.getValue());    	    	
    	billingAddressZipCodeEditText.addTextChangedListener(textWatcher);
    	
    	
    	// Populating the control for capturing the country of the billing address.
		fieldInfo = new FieldInfo(
				"address.country", 
				(this.paymentMethod == null) ? null : (this.paymentMethod.getBillingAddress() != null) ? this.paymentMethod.getBillingAddress().getCountryName() : null,
				++ nextFieldOrder, 
				this.getResources().getString(R.string.paymentInfoControlBillingAddressCountryErrorMessage),
				this.getAddressValidationFunction("address.country"), 
				this.getFieldValueChangedAction(R.id.paymentMethodInfoControlBillingAddressCountryError));
    	
		this.getValidationManager().addField(fieldInfo);
		
		// Create the TextWatcher object that will validate the changed field.    	
		textWatcher = new FieldValidationTextWatcher(this.getValidationManager(), fieldInfo.getId());	

    	EditText billingAddressCountryEditText = (EditText)this.findViewById(R.id.paymentMethodInfoControlBillingAddressCountryEditText);    	
    	billingAddressCountryEditText.setText(fieldInfo.getValue());    	    	
    	billingAddressCountryEditText.addTextChangedListener(textWatcher);
    	    	
    	
    }
    
    
    /* Returns the action that must be executed when the value of a field changes.
     * @return The action to execute when the value of a field changes. 
     */
    private Action<FieldInfo> getFieldValueChangedAction(final int errorTextViewId)
    {
    	// Builds the per-field change action. It shows or hides the field's error view and copies
    	// the new value into the matching property of paymentMethod. Field ids are compared
    	// against the literal keys used in initView, so renaming a key there requires the same
    	// change here. The action requires setPaymentMethod to have run with a non-null value.
    	return new Action<FieldInfo>()
    	{

			public void run(FieldInfo field)    			
			{
				// The error view is looked up on each change by the id captured when the action
				// was created.
				View view = PaymentMethodBaseActivity.this.findViewById(errorTextViewId);
				
	    		// The error view's visibility is switched on every change, before the model is
	    		// updated.
	    		if (field.isValid())
				{
	    			view.setVisibility(View.INVISIBLE);
				}
	    		else
	    			view.setVisibility(View.VISIBLE);
	    		
	    		// Update the credit card being managed
	    		if (field.getId().equals("payment.paymentName"))
	    			PaymentMethodBaseActivity.this.paymentMethod.setPaymentName(field.getValue());
	    		else if (field.getId().equals("creditCard.holderName"))
	    			PaymentMethodBaseActivity.this.paymentMethod.getCard().setHolderName(field.getValue());
	    		else if (field.getId().equals("creditCard.cardType"))
	    			PaymentMethodBaseActivity.this.paymentMethod.getCard().setCardTypeDescription(field.getValue());
	    		else if (field.getId().equals("creditCard.number"))
	    		{
	    			// In edit mode an empty card number is accepted by the validation function,
	    			// so the original card number is kept unless a new one was entered.
	    			if (PaymentMethodBaseActivity.this instanceof PaymentMethodCreationActivity)
	    				PaymentMethodBaseActivity.this.paymentMethod.getCard().setNumber(field.getValue());
	    			else if ((field.getValue() != null) && (field.getValue().length() > 0))
	    				PaymentMethodBaseActivity.this.paymentMethod.getCard().setNumber(field.getValue());
	    			else
	    				// Keep the original card number.
	    				PaymentMethodBaseActivity.this.paymentMethod.getCard().setNumber(PaymentMethodBaseActivity.this.originalCardNumber);
	    		}
				else if (field.getId().equals("creditCard.expireYear"))
	    		{
					// An empty year is stored as 0, which initView reads back as "no value"
					// because only years above 0 are shown. Integer.parseInt throws
					// NumberFormatException for text that is not a whole number.
					if ((field.getValue() == null) || "".equals (field.getValue()))
						PaymentMethodBaseActivity.this.paymentMethod.getCard().setExpireYear(0);
					else
						PaymentMethodBaseActivity.this.paymentMethod.getCard().setExpireYear(Integer.parseInt (field.getValue()));
	    		}
				else if (field.getId().equals("creditCard.expireMonth"))
	    		{
					// An empty month is stored as 0, mirroring the year. Text that is not a whole
					// number makes Integer.parseInt throw.
					if ((field.getValue() == null) || "".equals (field.getValue()))
						PaymentMethodBaseActivity.this.paymentMethod.getCard().setExpireMonth(0);
					else
						PaymentMethodBaseActivity.this.paymentMethod.getCard().setExpireMonth(Integer.parseInt (field.getValue()));
	    		}
	    		
	    		else if (field.getId().equals("address.fullName"))
	    			PaymentMethodBaseActivity.this.paymentMethod.getBillingAddress().setFullName (field.getValue());
	    		else if (field.getId().equals("address.street1"))
	    			PaymentMethodBaseActivity.this.paymentMethod.getBillingAddress().setStreet1 (field.getValue());
	    		else if (field.getId().equals("address.street2"))
	    			PaymentMethodBaseActivity.this.paymentMethod.getBillingAddress().setStreet2 (field.getValue());
	    		else if (field.getId().equals("address.city"))
	    			PaymentMethodBaseActivity.this.paymentMethod.getBillingAddress().setCity (field.getValue());
	    		else if (field.getId().equals("address.stateProvince"))
	    			PaymentMethodBaseActivity.this.paymentMethod.getBillingAddress().setStateProvinceName (field.getValue());
	    		else if (field.getId().equals("address.postalCode"))
	    			PaymentMethodBaseActivity.this.paymentMethod.getBillingAddress().setPostalCode (field.getValue());
	    		else if (field.getId().equals("address.country"))
	    			PaymentMethodBaseActivity.this.paymentMethod.getBillingAddress().setCountryName (field.getValue());
	    		    	}    		
    	};
    }
    
    /*
     * Displays a dialog with information related to a collection of validation errors. 
     */
    protected final void displayValidationErrorsDialog()
    {
    	// Find the first error message.
    	showAlertDialog(validationManager.getFirstErrorMessage());    
    }
    

    /** Handles the selection and deselection on the preferred payment method on the toggle button
     * @param view The view that was used to initiate the action.
     */   
     public final void handleOnTogglePreferredPaymentMethod(View view)
    {
    	// The view that triggers this is expected to be the preferred-state ImageButton. A
    	// non-null payment method is required.
    	ImageButton button = (ImageButton) view;
    	
    	// We have to check the current status and toggle the picture.
    	if (this.getPaymentMethod().isPreferred())
    	{
    		this.getPaymentMethod().setPreferred(false);
    		button.setImageResource(R.drawable.listitemnotselected);
    	}
    	else
    	{
    		this.getPaymentMethod().setPreferred(true);
    		button.setImageResource(R.drawable.listitemselected);
    	}    	    		
      }
         
    /* Shows a dialog that allows the user check one of several selections and updates the 
     * value of the current EditText instance.
     * @param items An array of strings representing the selections that will be displayed.
     * @param view The view that was used to initiate the action.
     */
    protected final void displaySelectionDialog(final String[] items, View view)
    {
    	// The parameter is copied to a final local so the anonymous click listener can capture it.
    	final View clickedView = view;
    	
    	
    	AlertDialog.Builder optionsPicker = new AlertDialog.Builder(this);
    	
    	// The chosen item is looked up by the index the dialog passes, so items must not change
    	// while the dialog is shown.
    	optionsPicker.setItems(items, new DialogInterface.OnClickListener()    	{
    	    public void onClick(DialogInterface dialog, int item) 
    	    {
    	       EditText edit = (EditText) clickedView;
    	       // setText fires the TextWatcher registered in initView. Picking an item therefore
    	       // validates the field and updates paymentMethod exactly as typing would.
    	       edit.setText(items[item]);    	       
    	       dialog.dismiss();
    	    }
    	}); 
    	
    	AlertDialog alert = optionsPicker.create();
    	alert.show();
    }
    
    /** Shows the list of supported credit cards
     * @param view
     * 
     */
    public final void handleCardTypeSelection(View view)
    {
    	// Move the focus from the input control to the parent container
    	LinearLayout layout = (LinearLayout) view.getParent();    	
    	layout.requestFocus();
    	
    	// Display a selection dialog with the list of supported credit cards.
    	String[] items = CreditCard.getSupportedCreditCardsDescriptions();
    	// The selected description is written into the clicked EditText, and that EditText's
    	// watcher then validates it.
    	this.displaySelectionDialog(items, view);
    }
      
    /** Enables to selection of state
     * @param view
     */
    public final void handleStateSelection(View view)
    {
    	// Move the focus from the input control to the parent container
    	LinearLayout layout = (LinearLayout) view.getParent();    	
    	layout.requestFocus();
    	
    	// Display a selection dialog with the list of possible states.
    	String[] items = Address.getUnitedStatesListOfStates();
    	// The state list is the one Address provides; its value lands in the state field and goes
    	// through address validation.
    	this.displaySelectionDialog(items, view);
    }
  
    /** Enables to selection of country
     * @param view
     */
    public final void handleCountrySelection(View view)
    {
    	// Move the focus from the input control to the parent container
    	LinearLayout layout = (LinearLayout) view.getParent();    	
    	layout.requestFocus();
    	
    	// Display a selection dialog with the list of possible countries.
    	String[] items = Address.getAllCountries();
    	// The country text chosen here goes through the same watcher and validation as typed
    	// input.
    	this.displaySelectionDialog(items, view);
    }
    
    /** Enables to selection of credit card expiration year
     * @param view
     */
    public final void handleCardExpirationYearSelection(View view)
    {
    	// Move the focus from the input control to the parent container
    	LinearLayout layout = (LinearLayout) view.getParent();    	
    	layout.requestFocus();
  
    	// Display a selection dialog with the list of possible credit card expiration years.
    	String[] items = CreditCard.getExpirationYearSelectionList();
    	// The chosen year string is later parsed with Integer.parseInt by the change action.
    	this.displaySelectionDialog(items, view);
    }
    

    /** Enables to selection of credit card expiration month
     * @param view
     */
    public final void handleCardExpirationMonthSelection(View view)
    {
    	// Move the focus from the input control to the parent container
    	LinearLayout layout = (LinearLayout) view.getParent();    	
    	layout.requestFocus();
    	
    	// Display a selection dialog with the list of possible credit card expiration months.
    	String[] items = CreditCard.getExpirationMonthSelectionList();
    	// The chosen month string is later parsed with Integer.parseInt by the change action.
    	this.displaySelectionDialog(items, view);
    }

    /**
     * Cancel paymentMethod info changes
     * @param view
     */
    public final void cancelPaymentInfoChanges (View view)
    {
    	// Closes the page without calling the service. Edits already copied into paymentMethod are
    	// not sent anywhere from here.
    	this.finish();
    }

}
