/*
 * Shared base for the profile screens: it holds the User being edited and a
 * FieldDataValidationManager, and links each on-screen field to both. initView builds one
 * FieldInfo per visible field, seeds its EditText from the user and attaches a
 * FieldValidationTextWatcher. Each field's change action shows or hides that field's error view
 * and writes the value back into the user. Birth date is picked through a managed date dialog that
 * writes into the user and the birth-date EditText. Subclasses must call setUser before initView,
 * as UserProfileEditActivity does with a clone of the loaded user.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.FieldDataValidationManager;
import dalvirel.qwikcart.phone.android.infrastructure.FieldInfo;
import dalvirel.qwikcart.phone.android.infrastructure.FieldValidationTextWatcher;
import dalvirel.qwikcart.phone.android.infrastructure.Func;
import dalvirel.qwikcart.phone.android.model.AccountType;
import dalvirel.qwikcart.phone.android.model.LoyaltyProgramAccountInfo;
import dalvirel.qwikcart.phone.android.model.User;
import dalvirel.qwikcart.phone.android.services.contract.IUserProfileService;

import java.util.Calendar;
import java.util.GregorianCalendar;

/*This class contains attributes and functionality shared by the 
 * various Activity classes related to displaying user profile information and 
 * performing operations such as registration and update on it*/
public abstract class UserProfileBaseActivity extends LoadOnStartActivity<IUserProfileService> {

	/**
	 * Passed to showDialog by handleBirthDateSelection and matched in onCreateDialog's switch.
	 */
	public static final int DATE_DIALOG_ID = 0;
	
	/**
	 * Null until setUser. The change actions and the date dialog dereference it without a null
	 * check, so it must be set before initView attaches listeners or the dialog opens.
	 */
	private User user;
	/**
	 * Captured when the activity is constructed, so it holds that moment's date. Picking exactly
	 * that year, month and day in the picker clears the birth date instead of storing it.
	 */
	private Calendar defaultBirthDate = Calendar.getInstance(); //It is used to clear the birth date field
	/**
	 * Emptied and refilled by initView. displayValidationErrorsDialog reads its first error
	 * message.
	 */
	private FieldDataValidationManager validationManager = new FieldDataValidationManager();
	
	/**
	 * The service is handed to LoadOnStartActivity. The edit subclass supplies one from
	 * IoCContainer.
	 */
	public UserProfileBaseActivity(IUserProfileService userProfileService){
		super(userProfileService);
	}
	
	protected final User getProfileUser() {
		return user;
	}
	
	/**
	 * Subclasses store the object the form edits here. The change actions mutate this exact
	 * instance.
	 */
	protected final void setUser(User user) {
		this.user = user;
	}

	protected final FieldDataValidationManager getValidationManager() {
		return validationManager;
	}

	/*********************************************
	 * Overrides
	 ********************************************/
	@Override
	protected final Dialog onCreateDialog(int id) {
		// Android calls onCreateDialog only the first time an id is shown and reuses that dialog
		// afterwards. The picker's starting date therefore reflects the user only at first
		// opening.
		Dialog dialog;
		switch (id) {
		case DATE_DIALOG_ID:
			Calendar birthDateCalendar = new GregorianCalendar();
			// With no stored birth date, the picker starts on the defaultBirthDate instance
			// itself, not a copy. Confirming that start date unchanged therefore counts as
			// clearing.
			if(user.getDateOfBirth() != null)
				birthDateCalendar.setTime(user.getDateOfBirth());
			else
				birthDateCalendar = this.defaultBirthDate;
			
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// DatePickerDialog months and Calendar.MONTH are both zero-based, so
							// the fields compare directly. For example, if the activity was
							// created on 5 March, choosing year, 2, 5 stores "".
							if(UserProfileBaseActivity.this.defaultBirthDate.get(Calendar.YEAR) == year &&
							   UserProfileBaseActivity.this.defaultBirthDate.get(Calendar.MONTH) == monthOfYear &&
							   UserProfileBaseActivity.this.defaultBirthDate.get(Calendar.DAY_OF_MONTH) == dayOfMonth)
								/*User is clearing birth date value.*/
								UserProfileBaseActivity.this.user.setDateOfBirth("");
							else{
								// Builds local midnight of the chosen day and stores it as epoch
								// milliseconds through the long overload of setDateOfBirth.
								GregorianCalendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth, 0, 0, 0);
								UserProfileBaseActivity.this.user.setDateOfBirth(calendar.getTime().getTime());
							}
							// setText fires the TextWatcher attached in initView when birth date
							// is enabled, so the picked value also passes through the field's
							// validation path.
							EditText editText = (EditText) findViewById(R.id.userProfileControlBirthDateEditText);
							editText.setText(UserProfileBaseActivity.this.user.getDateOfBirthAsString());
						}
					}, birthDateCalendar.get(Calendar.YEAR), birthDateCalendar.get(Calendar.MONTH),
					birthDateCalendar.get(Calendar.DAY_OF_MONTH));
			break;
		// Any other id yields null, meaning this activity provides no dialog for it.
		default:
			dialog = null;
		}
  
		return dialog;
	}	

	/*********************************************
	 * Public Members
	 ********************************************/
	public final void handleBirthDateSelection(View birthDateEditText){
		/*Move focus from the birth date EditText to its container*/
		LinearLayout containerLayout = (LinearLayout)birthDateEditText.getParent();
		// The parent must be a LinearLayout or the cast fails. Focus moves off the EditText before
		// the picker opens.
		containerLayout.requestFocus();

		showDialog(DATE_DIALOG_ID);
	}
	
	/*********************************************
	 * Protected Members
	 ********************************************/
	private Func<String, Boolean> getValidationFunction(final String fieldKey){
		// Captures fieldKey so each field gets its own closure delegating to User.validateField.
		return new Func<String, Boolean>() {
			@Override
			public Boolean run(String fieldData) {
				return User.validateField(fieldKey, fieldData);
			}
		};
	}
	
	/**
	 * Registers one FieldInfo for each shown field, seeds its EditText and attaches its watcher.
	 * It reads getProfileUser() throughout, and the change actions write to the same object, so the user
	 * must be set first.
	 */
	protected final void initView()
	{
        // Clearing first keeps a repeated initView from registering each field twice.
        getValidationManager().clear();
        // Pre-incremented before each registered field, so orders start at 1 and hidden sections
        // take no number. For example, with loyalty off and birth date required, first name is 1,
        // last name 2, birth date 3, email 4.
        int fieldOrder = 0;

        if(AppSettings.isLoyaltyProgramEnabled()) {
            // The loyalty number is read null-safely because either the user or its loyalty
            // program may be absent.
            FieldInfo loyaltyNumberFieldInfo = new FieldInfo("loyalty.programNumber",
                    getProfileUser() != null && getProfileUser().getLoyaltyProgram() != null ? getProfileUser().getLoyaltyProgram().getProgramNumber() : null,
                    ++fieldOrder, getResources().getString(R.string.userProfileControlLoyaltyNumberErrorMessage), new Func<String, Boolean>() {
                @Override
                public Boolean run(String fieldData) {
                    return LoyaltyProgramAccountInfo.validateField("loyalty.programNumber", fieldData);
                }
            }, getFieldValueChangedAction(R.id.userProfileControlLoyaltyNumberError));
            getValidationManager().addField(loyaltyNumberFieldInfo);

            // The watcher is tied to the manager and the field id only. setText runs before
            // addTextChangedListener, so seeding the text does not fire this field's watcher.
            FieldValidationTextWatcher loyaltyNumberTextWatcher = new FieldValidationTextWatcher(getValidationManager(), loyaltyNumberFieldInfo.getId());
            EditText loyaltyNumberEditText = (EditText) this.findViewById(R.id.userProfileControlLoyaltyNumberEditText);
            loyaltyNumberEditText.setText(loyaltyNumberFieldInfo.getValue());
            loyaltyNumberEditText.addTextChangedListener(loyaltyNumberTextWatcher);
        } else {
            // GONE removes the section and its divider from layout, and the field is never
            // registered with the manager.
            findViewById(R.id.userProfileControlLoyaltyNumberSection).setVisibility(View.GONE);
            findViewById(R.id.userProfileControlLoyaltyNumberSectionDivider).setVisibility(View.GONE);
        }

        FieldInfo userFirstNameFieldInfo = new FieldInfo("user.userFirstName", getProfileUser() != null ? getProfileUser().getUserFirstName() : null, ++fieldOrder, getResources().getString(R.string.userProfileControlUserFirstNameErrorMessage), getValidationFunction("user.userFirstName"), getFieldValueChangedAction(R.id.userProfileControlUserFirstNameError));
        getValidationManager().addField(userFirstNameFieldInfo);
        
        FieldValidationTextWatcher firstNameTextWatcher = new FieldValidationTextWatcher(getValidationManager(), userFirstNameFieldInfo.getId());
        EditText firstNameEditText = (EditText)this.findViewById(R.id.userProfileControlUserFirstNameEditText);
        firstNameEditText.setText(userFirstNameFieldInfo.getValue());
        firstNameEditText.addTextChangedListener(firstNameTextWatcher);
        
        FieldInfo userLastNameFieldInfo = new FieldInfo("user.userLastName", getProfileUser() != null ? getProfileUser().getUserLastName() : null, ++fieldOrder, getResources().getString(R.string.userProfileControlUserLastNameErrorMessage), getValidationFunction("user.userLastName"), getFieldValueChangedAction(R.id.userProfileControlUserLastNameError));
        getValidationManager().addField(userLastNameFieldInfo);
        
        FieldValidationTextWatcher lastNameTextWatcher = new FieldValidationTextWatcher(getValidationManager(), userLastNameFieldInfo.getId());
        EditText lastNameEditText = (EditText)this.findViewById(R.id.userProfileControlUserLastNameEditText);
        lastNameEditText.setText(userLastNameFieldInfo.getValue());
        lastNameEditText.addTextChangedListener(lastNameTextWatcher);
        
        if(AppSettings.isBirthDateInformationRequired()) {
        	// Seeded with the user's formatted birth-date string. The change action passes edited
        	// text back through the String overload of setDateOfBirth.
        	FieldInfo birthDateFieldInfo = new FieldInfo("user.birthDate", getProfileUser() != null ? getProfileUser().getDateOfBirthAsString() : null, ++fieldOrder, 
        			getResources().getString(R.string.userProfileControlBirthDateErrorMessage),
        			getValidationFunction("user.birthDate"),
        			getFieldValueChangedAction(R.id.userProfileControlBirthDateError));
        	
        	getValidationManager().addField(birthDateFieldInfo);
        	
        	FieldValidationTextWatcher birthDateTextWatcher = new FieldValidationTextWatcher(getValidationManager(), birthDateFieldInfo.getId());
        	EditText birthDateEditText = (EditText)this.findViewById(R.id.userProfileControlBirthDateEditText);
        	birthDateEditText.setText(birthDateFieldInfo.getValue());
        	birthDateEditText.addTextChangedListener(birthDateTextWatcher);
        }
        else{
        	/*Hide the birth date section if no birth date information is required*/
        	this.findViewById(R.id.userProfileControlBirthDateSection).setVisibility(View.GONE);
        	this.findViewById(R.id.userProfileControlBirthDateDivider).setVisibility(View.GONE);
        }

        FieldInfo emailFieldInfo = new FieldInfo("user.emailAddress", getProfileUser() != null ? getProfileUser().getEmail() : null, ++fieldOrder, getResources().getString(R.string.userProfileControlEmailErrorMessage), getValidationFunction("user.emailAddress"), getFieldValueChangedAction(R.id.userProfileControlEmailError));
        getValidationManager().addField(emailFieldInfo);
        
        FieldValidationTextWatcher emailTextWatcher = new FieldValidationTextWatcher(getValidationManager(), emailFieldInfo.getId());
        EditText emailEditText = (EditText)this.findViewById(R.id.userProfileControlEmailEditText);
        emailEditText.setText(emailFieldInfo.getValue());
        emailEditText.addTextChangedListener(emailTextWatcher);

        // Seeded with the formatted phone. The change action stores whatever text is edited
        // through setPhone.
        FieldInfo phoneFieldInfo = new FieldInfo("user.phoneNumber", getProfileUser() != null ? getProfileUser().getFormattedPhone() : null, ++fieldOrder, 
        		getResources().getString(R.string.userProfileControlPhoneNumberErrorMessage),
        		getValidationFunction("user.phoneNumber"),
        		getFieldValueChangedAction(R.id.userProfileControlPhoneNumberError));
        getValidationManager().addField(phoneFieldInfo);
        
        FieldValidationTextWatcher phoneTextWatcher = new FieldValidationTextWatcher(getValidationManager(), phoneFieldInfo.getId());
        EditText phoneEditText = (EditText)this.findViewById(R.id.userProfileControlPhoneNumberEditText);
        phoneEditText.setText(phoneFieldInfo.getValue());
        phoneEditText.addTextChangedListener(phoneTextWatcher);

        /*Do not display the password and password verification fields if the
         * user is authenticating with Google*/
        if(getProfileUser() != null && getProfileUser().getAccountType() == AccountType.Google){
        	/*Hide the password and password verification sections
        	 * while making sure that the divider underneath is hidden as well*/
        	this.findViewById(R.id.userProfileControlPasswordSection).setVisibility(View.GONE);
        	this.findViewById(R.id.userProfileControlPasswordSectionDivider).setVisibility(View.GONE);
        	this.findViewById(R.id.userProfileControlVerifyPasswordSection).setVisibility(View.GONE);
        	this.findViewById(R.id.userProfileControlVerifyPasswordSectionDivider).setVisibility(View.GONE);
        }
        else{
	        // The extra boolean argument is true only when this activity is a
	        // UserProfileEditActivity.
	        FieldInfo passwordFieldInfo = new FieldInfo("user.password", 
	        		getProfileUser() != null ? getProfileUser().getPassword() : null, 
	        		++fieldOrder, getResources().getString(R.string.userProfileControlPasswordErrorMessage),
	        		this instanceof UserProfileEditActivity,
	        		getValidationFunction("user.password"),
	        		getFieldValueChangedAction(R.id.userProfileControlPasswordError));
	        getValidationManager().addField(passwordFieldInfo);
	
	        FieldValidationTextWatcher passwordTextWatcher = new FieldValidationTextWatcher(getValidationManager(), passwordFieldInfo.getId());
	        EditText passwordEditText = (EditText)this.findViewById(R.id.userProfileControlPasswordEditText);
	        passwordEditText.setText(passwordFieldInfo.getValue());
	        passwordEditText.addTextChangedListener(passwordTextWatcher);
	
	        // Seeded with the same password and checked by the "user.password" rule. Its id
	        // matches no branch in the change action, so edits here never reach the user object.
	        FieldInfo verifyPasswordFieldInfo = new FieldInfo("user.verifyPassword", 
	        		getProfileUser() != null ? getProfileUser().getPassword() : null, 
	        		++fieldOrder, getResources().getString(R.string.userProfileControlVerifyPasswordErrorMessage),
	        		this instanceof UserProfileEditActivity,
	        		getValidationFunction("user.password"),
	        		getFieldValueChangedAction(R.id.userProfileControlVerifyPasswordError));
	        getValidationManager().addField(verifyPasswordFieldInfo);
	        
	        FieldValidationTextWatcher verifyPasswordTextWatcher = new FieldValidationTextWatcher(getValidationManager(), verifyPasswordFieldInfo.getId());
	        EditText verifyPasswordEditText = (EditText)this.findViewById(R.id.userProfileControlVerifyPasswordEditText);
	        verifyPasswordEditText.setText(verifyPasswordFieldInfo.getValue());
	        verifyPasswordEditText.addTextChangedListener(verifyPasswordTextWatcher);
        }
	}
	
	/*Shows or hides the screen content*/
	protected void changeScreenVisibility(boolean makeContentVisible){
		// INVISIBLE hides the body while keeping its space in the layout.
		View contentSection = this.findViewById(R.id.userProfileRegisterBodySection);
		contentSection.setVisibility(makeContentVisible ? View.VISIBLE : View.INVISIBLE);
	}
	
	/*********************************************
	 * Private Members
	 ********************************************/
	private Action<FieldInfo> getFieldValueChangedAction(final int errorTextViewId){
		// One action per field, capturing that field's error TextView id. It runs with the
		// FieldInfo whose value changed.
		return new Action<FieldInfo>() {
			@Override
			public void run(FieldInfo fieldInfo) {
				View errorTextView = UserProfileBaseActivity.this.findViewById(errorTextViewId);
				// The error view shows whenever the field is invalid, but the value below is
				// copied into the user either way.
				if(fieldInfo.isValid()){
					/*Use View.INVISIBLE instead of View.GONE so the view keeps its place in the layout.*/
					errorTextView.setVisibility(View.INVISIBLE);
				}
				else{
					errorTextView.setVisibility(View.VISIBLE);
				}
				
				// Dispatch is by id string, so these literals must match the ids used in initView.
				// Unmatched ids only toggle the error view.
				if(fieldInfo.getId().equals("user.userFirstName")){
					UserProfileBaseActivity.this.user.setUserFirstName(fieldInfo.getValue());
				}
				else if(fieldInfo.getId().equals("user.userLastName")){
					UserProfileBaseActivity.this.user.setUserLastName(fieldInfo.getValue());
				}
				else if(fieldInfo.getId().equals("user.birthDate")){
					UserProfileBaseActivity.this.user.setDateOfBirth(fieldInfo.getValue());
				}
				else if(fieldInfo.getId().equals("user.emailAddress")){
					UserProfileBaseActivity.this.user.setEmail(fieldInfo.getValue());
				}
				else if(fieldInfo.getId().equals("user.phoneNumber")){
					UserProfileBaseActivity.this.user.setPhone(fieldInfo.getValue());
				}
				else if(fieldInfo.getId().equals("user.password")){
					UserProfileBaseActivity.this.user.setPassword(fieldInfo.getValue());
				}
                else if(fieldInfo.getId().equals("loyalty.programNumber")){
                    // A null value removes the loyalty program. An existing program gets its
                    // number updated. Otherwise a new LoyaltyProgramAccountInfo is created and
                    // attached.
                    if(fieldInfo.getValue() == null)
                        UserProfileBaseActivity.this.user.setLoyaltyProgram(null);
                    else if(UserProfileBaseActivity.this.user.getLoyaltyProgram() != null)
                        UserProfileBaseActivity.this.user.getLoyaltyProgram().setProgramNumber(fieldInfo.getValue());
                    else{
                        LoyaltyProgramAccountInfo accountInfo = new LoyaltyProgramAccountInfo();
                        accountInfo.setProgramNumber(fieldInfo.getValue());
                        UserProfileBaseActivity.this.user.setLoyaltyProgram(accountInfo);
                    }
				}
			}
		};
	}
	
	protected final void displayValidationErrorsDialog(){
		// Shows only the manager's first error message, not the full list.
		showAlertDialog(validationManager.getFirstErrorMessage());
	}
}
