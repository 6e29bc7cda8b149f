/*
 * Base class for the app's screens. Every launch, new intent, restored state and activity result
 * bundle is fed to initParameters, which calls the matching public setXxx method on the concrete
 * subclass through reflection. The class also saves the cart whenever a screen pauses, builds the
 * shared options menu, and wraps one progress dialog behind the setOperationInProgress overloads.
 * Subclasses pass service results whose status is not Done to handleServiceResultNotDoneStatus.
 * That method shows an alert, or for Unauthorized and PreconditionFailed renews the token or
 * device secret asynchronously and replays the failed request, using isInUnauthorizedRetryMode as
 * shared state across these calls.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.DeviceProperties;
import dalvirel.qwikcart.phone.android.infrastructure.IoCContainer;
import dalvirel.qwikcart.phone.android.infrastructure.Logger;
import dalvirel.qwikcart.phone.android.infrastructure.Navigation;
import dalvirel.qwikcart.phone.android.infrastructure.QwikCartApp;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceStatus;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.infrastructure.StringPair;
import dalvirel.qwikcart.phone.android.model.Device;
import dalvirel.qwikcart.phone.android.model.OAuthToken;
import dalvirel.qwikcart.phone.android.model.SharedSecret;

import com.apsalar.sdk.Apsalar;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

/**
 * Also the listener for dialog cancellation, though the progress dialog installs its own cancel
 * listener.
 */
public abstract class BaseActivity extends FragmentActivity implements OnCancelListener {


	private static final String TAG = "BASE_ACTIVITY";
	
	private static final String TAG_AUTH = "AUTH";
	/**
	 * Extra key that initParameters maps to setGoBackToHomepageEnabled; menu navigation sends it
	 * as the string "true" so that Back on the target screen returns to the home page.
	 */
	public static final String PARAM_GO_BACK_TO_HOMEPAGE = "GoBackToHomepageEnabled";
	
	public static final SessionData getSessionData(){
		return SessionData.current();
	}
	
	private boolean operationInProgress = false;
	private String operationInProgressMessage;
	private ProgressDialog progressDialog;

	/**
	 * Kept as a String because initParameters looks the setter up by the runtime class of the
	 * extra's value, which is String for this key; Boolean.parseBoolean later treats anything but
	 * "true" (case-insensitive) as false.
	 */
	private String goBackToHomepageEnabled = Boolean.FALSE.toString();
	
	/**
	 * True while a token renewal or device authentication call is pending; while set, another
	 * Unauthorized result skips renewal and goes straight to the sign-out popup.
	 */
	private boolean isInUnauthorizedRetryMode;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// theme selection by title bar setting
		if (!AppSettings.displayThemeWithTitleBar()){
			// Applied before super.onCreate so the window is built with the no-title theme.
			setTheme(android.R.style.Theme_Black_NoTitleBar);
		}
		
        super.onCreate(savedInstanceState);

        // init activity level parameters from activity launch intent
        this.initParameters(this.getIntent().getExtras());
        
        // Create App Event for Apsalar
    	if (AppSettings.isReportingEnabled()){
    		Apsalar.event(this.getClass().getSimpleName());
    	}
        

	}
	
	@Override
	public void onNewIntent (Intent intent){
		super.onNewIntent(intent);
        // Re-applies parameters when an existing instance receives a new intent, so setters run
        // again with the new values.
        this.initParameters(intent.getExtras());
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
		// The saved-state bundle also holds framework keys with no matching setter; those only
		// produce a NoSuchMethodException warning in initParameters.
		this.initParameters(savedInstanceState);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// the cart changes in memory on every page, so it is saved whenever a page is left
		SessionData.current().storeCart();
	}
	
	
	public final void setGoBackToHomepageEnabled (String goBackToHomepageEnabled){
		this.goBackToHomepageEnabled =  goBackToHomepageEnabled;
	}
	
	@Override
	public void onBackPressed(){
		
		// The flag is cleared before navigating so it only redirects one Back press; without it
		// set, Back behaves normally.
		if (Boolean.parseBoolean(this.goBackToHomepageEnabled)){
			this.goBackToHomepageEnabled = Boolean.FALSE.toString();
			Navigation.navigateToPage(this, HomePageActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}else{
			super.onBackPressed();
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// base functionality
		super.onActivityResult(requestCode, resultCode, data);
		
		// An activity can return a result without an intent, so extras are only read when one is
		// present.
		if (data != null){
			// init activity level parameters from activity resulting intent
			this.initParameters(data.getExtras());
		}
		
	}

	/**
	 * Final so every screen shares one menu; subclasses decide visibility only through
	 * optionsMenuShouldBeDisplayed, and debug mode overrides that hook. Returning false means no
	 * menu is shown.
	 */
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// we only show it for certain activities, otherwise, we always allow it in debug mode
		if (this.optionsMenuShouldBeDisplayed() || AppSettings.isDebugModeEnabled()){
	        // create menu based on xml layout
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.layout.mainmenuoptionsdialog, menu);
	        
	        // get references to logging and device info menu items
	        MenuItem logReportMenuItem = menu.findItem(R.id.mainMenuDialogSendLogs);
	        MenuItem deviceInfoMenuItem = menu.findItem(R.id.mainMenuDialogDeviceInfo);
	        
	        // log and device info menu items should be visible only once debug mode is enabled
	        if (AppSettings.isDebugModeEnabled()){
	        	logReportMenuItem.setVisible(true);
	        	logReportMenuItem.setEnabled(true);
	        	deviceInfoMenuItem.setVisible(true);
	        	deviceInfoMenuItem.setEnabled(true);
	        }else{
	        	logReportMenuItem.setVisible(false);
		        logReportMenuItem.setEnabled(false);
		        deviceInfoMenuItem.setVisible(false);
		        deviceInfoMenuItem.setEnabled(false);
	        }
	        return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Runs each time before the menu opens, so the account items track the current sign-in state
	 * rather than the state when the menu was built.
	 */
	@Override
	public final boolean onPrepareOptionsMenu (Menu menu){
		
		if (menu != null){
			
			// enable/disable based on authentication status
			MenuItem myAccountItem = menu.findItem(R.id.mainMenuDialogMyAccount);
			MenuItem myOrdersItem = menu.findItem(R.id.mainMenuDialogMyOrders);
			
			if (!SessionData.isUserSignedIn()){
				myAccountItem.setEnabled(false);
				myOrdersItem.setEnabled(false);
			}else{
				myAccountItem.setEnabled(true);
				myOrdersItem.setEnabled(true);
			}
			
			return true;
			
		}else{
			
			return false;
			
		}

	}
	
	

	/**
	 * Each navigating case compares the exact class name of this screen with its target; when they
	 * match, nothing is started and the item goes to the framework handler. The returned value
	 * defaults to true, meaning the item was handled.
	 */
	@Override
	public final boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean result = true;  
		
		switch (menuItem.getItemId()) {
        case R.id.mainMenuDialogHomeButton:
        	if (!this.getClass().getName().equals(HomePageActivity.class.getName())) {
        		Navigation.navigateToPage(this, HomePageActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	}else{
        		result = super.onOptionsItemSelected(menuItem);
        	}
            break;
        case R.id.mainMenuDialogGoShopButton:
        	if (!this.getClass().getName().equals(CategoriesActivity.class.getName())) {
				// GoBackToHomepageEnabled=true makes Back on the categories screen return home
				// rather than to this screen.
				StringPair[] parameters = new StringPair[]{
						new StringPair(PARAM_GO_BACK_TO_HOMEPAGE, Boolean.TRUE.toString())
				};
	        	Navigation.navigateToPage(this, CategoriesActivity.class, parameters);
        	}else{
        		result = super.onOptionsItemSelected(menuItem);
        	}
        	break;
        case R.id.mainMenuDialogSpecials:
			// Specials always navigates, even from ItemsActivity, because the same activity also
			// shows other categories; it passes the specials category id and its title.
			StringPair[] parameters = new StringPair[]{
					new StringPair(PARAM_GO_BACK_TO_HOMEPAGE, Boolean.TRUE.toString()),
					new StringPair("CategoryId", AppSettings.getSpecialsCategoryId()),
					new StringPair("CategoryName", this.getText(R.string.AllSpecialsPageTitle))
			};
        	Navigation.navigateToPage(this, ItemsActivity.class, parameters);
			break;
        case R.id.mainMenuDialogStores:
        	if (!this.getClass().getName().equals(StoresListActivity.class.getName())) {
				StringPair[] parameterss = new StringPair[]{new StringPair(PARAM_GO_BACK_TO_HOMEPAGE, Boolean.TRUE.toString())};
	        	Navigation.navigateToPage(this, StoresListActivity.class, parameterss);
        	}else{
        		result = super.onOptionsItemSelected(menuItem);
        	}
			break;
        case R.id.mainMenuDialogMyAccount:
        	// Requires a signed-in user in addition to the disabled state set in
        	// onPrepareOptionsMenu; when signed out, the item falls through to super.
        	if (!this.getClass().getName().equals(MyAccountActivity.class.getName()) && SessionData.isUserSignedIn()) {
				StringPair[] parameterse = new StringPair[]{new StringPair(PARAM_GO_BACK_TO_HOMEPAGE, Boolean.TRUE.toString())};
				Navigation.navigateToPage(this, MyAccountActivity.class, parameterse);
        	}else{
        		result = super.onOptionsItemSelected(menuItem);
        	}
        	break;
        case R.id.mainMenuDialogMyOrders:
        	if (!this.getClass().getName().equals(MyOrdersActivity.class.getName()) && SessionData.isUserSignedIn()) {
				StringPair[] parameterse = new StringPair[]{new StringPair(PARAM_GO_BACK_TO_HOMEPAGE, Boolean.TRUE.toString())};
				Navigation.navigateToPage(this, MyOrdersActivity.class, parameterse);
        	}else{
        		result = super.onOptionsItemSelected(menuItem);
        	}
        	break;
		
        case R.id.mainMenuDialogAbout:
        	if (!this.getClass().getName().equals(AboutActivity.class.getName())) {
        		Navigation.navigateToPage(this, AboutActivity.class);
        	}else{
        		result = super.onOptionsItemSelected(menuItem);
        	}
			break;
        case R.id.mainMenuDialogTermsAndConditions:
        	// ACTION_VIEW hands the configured URI to whatever app handles it, usually a browser,
        	// outside this activity stack.
        	Intent termsBrowserIntent = new Intent(Intent.ACTION_VIEW, AppSettings.getTermsOfServiceUri());
        	this.startActivity(termsBrowserIntent);
        	break;
        case R.id.mainMenuDialogPrivacyPolicy:
        	Intent privacyPolicyBrowserIntent = new Intent(Intent.ACTION_VIEW, AppSettings.getPrivacyPolicyUri());
        	this.startActivity(privacyPolicyBrowserIntent);
        	break;
        case R.id.mainMenuDialogSendLogs:
        	Logger.sendLogReport();
        	break;
        case R.id.mainMenuDialogDeviceInfo:
        	Navigation.navigateToPage(this, DeviceDebugInfoActivity.class);
        	break;
        default:
            result = super.onOptionsItemSelected(menuItem);
            break;
        }
		
        return result;
	}
	
	/**
	 * Hook for subclasses; the default shows the menu on every screen.
	 */
	protected boolean optionsMenuShouldBeDisplayed(){
		return true;
	}
	
	/**
	 * Lets subclasses tell whether a renewal or device-auth retry is pending.
	 */
	protected final boolean isInUnauthorizedRetryMode() {
		return isInUnauthorizedRetryMode;
	}
	
	
	/***
	 * Init activity parameters through reflection. For each parameter in the bundle, invoke
	 * the setParamName method taking the value's type. If the value is null, invoke the first
	 * single parameter method named setParamName with null. Otherwise, skip that param.
	 */
	@SuppressWarnings("rawtypes")
	private void initParameters(final Bundle activityParams){
		
		// Each key is handled on its own inside the try, so one failing setter is logged and the
		// remaining keys are still applied.
		if (activityParams != null){
			
			for (String activityParamKey : activityParams.keySet()) {
				// contruct the method names based on the activity param names. Method name is of the format setParamName.
				String methodName = "set"+activityParamKey;
				Method activityMethod = null;
				
				try {
					
					if (activityParamKey != null && activityParams.get(activityParamKey) != null){
						
						// get the method
						activityMethod =	 this.getClass().getMethod(methodName, activityParams.get(activityParamKey).getClass());
						
					}else{
						
						// we didn't have a parameter value, so up next we looked for a single parameter
						// method with the setParamName format in the activity. The parameter type will just be
						// taken from the first method of the name setParamName found in the activity. The
						// param value will be passed in as null.
						Method[] methods = this.getClass().getMethods();
						// getMethods order is unspecified, so with overloaded setters the one
						// picked for a null value is arbitrary; a primitive parameter then fails
						// on invoke with IllegalArgumentException.
						for (Method method : methods) {
							if (method.getName().equals(methodName) && method.getParameterTypes() != null && method.getParameterTypes().length == 1 ){
								activityMethod = method;
								break;
							}
						}
					}
					
					// this will do an example setMovieName(activityParams[MovieName]);
					if (activityMethod != null){
						activityMethod.invoke(this, activityParams.get(activityParamKey));
					}
					
				} catch (IllegalArgumentException ex) {
					
					Logger.error(TAG, INIT_PARAMS_EXCEPTION_MESSAGE, ex);
					
				} catch (IllegalAccessException ex) {
				
					Logger.error(TAG, INIT_PARAMS_EXCEPTION_MESSAGE, ex);
					
				} catch (InvocationTargetException ex) {
					
					Logger.error(TAG, INIT_PARAMS_EXCEPTION_MESSAGE, ex);
					
				} catch (SecurityException ex) {
					
					Logger.error(TAG, INIT_PARAMS_EXCEPTION_MESSAGE, ex);
					
				} catch (NoSuchMethodException ex) {
					
					// Expected for keys with no matching setter, so it is only a warning.
					Logger.warn(TAG, INIT_PARAMS_EXCEPTION_MESSAGE + " No such method available: "+methodName);
					
				}
			}
		}
	}
	
	
	/**
	 * All setOperationInProgress overloads end in the two-boolean version; the message overloads
	 * store the message first so the dialog shows it.
	 */
	public final void setOperationInProgress (boolean inProgress, String operationInProgressMessage){
		this.setOperationInProgress(inProgress, false, operationInProgressMessage );
	}
	
	public final void setOperationInProgress (boolean inProgress, boolean cancelAndFinishOnExit, String operationInProgressMessage){
		this.setOperationInProgressMessage(operationInProgressMessage);
		this.setOperationInProgress(inProgress, cancelAndFinishOnExit);
	}
	
	public final void setOperationInProgress (boolean inProgress, int operationInProgressMessageId){
		this.setOperationInProgress(inProgress, false, operationInProgressMessageId);
	}

	public final void setOperationInProgress (boolean inProgress, boolean cancelAndFinishOnExit, int operationInProgressMessageId){
		this.setOperationInProgressMessage(operationInProgressMessageId);
		this.setOperationInProgress(inProgress, cancelAndFinishOnExit);
	}
	
	/**
	 * Leaves the stored message as it was, so a later call without a message reuses the last
	 * message set.
	 */
	public final void setOperationInProgress (boolean inProgress){
		this.setOperationInProgress(inProgress, false);
	}
	
	/**
	 * true shows the dialog (replacing any open one) and false dismisses it; cancelAndFinishOnExit
	 * only matters when showing.
	 */
	public final void setOperationInProgress (boolean inProgress, boolean cancelAndFinishOnExit){
		if (inProgress){
			this.showOperationInProgressDialog(cancelAndFinishOnExit);
		}else{
			this.stopOperationInProgressDialog();
		}

		this.operationInProgress = inProgress;
	}

	
	public final boolean isOperationInProgress (){
		return this.operationInProgress;
	}
	
	
	public final void setOperationInProgressMessage (int operationInProgressMessageId){
		this.setOperationInProgressMessage(this.getResources().getString(operationInProgressMessageId));
	}
	
	public final void setOperationInProgressMessage (String operationInProgressMessage){
		this.operationInProgressMessage = operationInProgressMessage;
	}
	
	/**
	 * Falls back to the default resource string when no message was set or the stored one is
	 * empty.
	 */
	public final String getOperationInProgressMessage (){
		
		return (this.operationInProgressMessage != null && this.operationInProgressMessage.length() != 0 ?
				this.operationInProgressMessage :
				this.getResources().getString(R.string.baseActivityDefaultInProgressMessage));
	}
	
	private void showOperationInProgressDialog(boolean cancelAndFinishOnExit){
		
		// Dismisses any current dialog first, so only one progress dialog is ever referenced and a
		// second show does not leave the first on screen.
		stopOperationInProgressDialog();
		
		progressDialog = new ProgressDialog(this);  
		progressDialog.setMessage(this.getOperationInProgressMessage());
		// Indeterminate because no progress value is ever reported, and touching outside never
		// dismisses it.
		progressDialog.setIndeterminate(true);
		progressDialog.setCanceledOnTouchOutside(false);
		
		// With cancelAndFinishOnExit, Back cancels the dialog and the listener finishes the whole
		// activity; otherwise the dialog cannot be cancelled and stays until
		// setOperationInProgress(false).
		if (cancelAndFinishOnExit){
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
	            	finish();
				}
	        });
		}else{
			progressDialog.setCancelable(false);
		}
		
        progressDialog.show();
	}
	
	/**
	 * Empty implementation of the interface; the progress dialog uses its own anonymous listener
	 * instead.
	 */
	@Override
	public void onCancel(DialogInterface dialog){
		
	}
	
	private void stopOperationInProgressDialog(){
	
		if (progressDialog != null){
			
			// Any exception from dismiss is only logged, and the reference is cleared either way
			// so the next show starts fresh.
			try{
				progressDialog.dismiss();
			}catch (Exception ex){
				Logger.verbose("DIALOG DISMISS", "Dialog dismiss failed: "+ex.getMessage());
			}
			progressDialog = null;
		}
	}
	
	protected final void showAlertDialog (int messageResourceId){
		showAlertDialog (getResources().getString(messageResourceId));
	}
	
	protected final void showAlertDialog (String message){
	
        AlertDialog.Builder alert = new AlertDialog.Builder(this)
	    .setMessage(message)
		.setPositiveButton(R.string.alertDialogGeneralOKButton, new OnClickListener() {
									        	
	        	@Override
	            public void onClick(DialogInterface dialog, int arg1) {
	            	dialog.dismiss();
	            }
	        });

        // Showing a dialog on an activity that is finishing can fail, so the alert is silently
        // dropped in that case.
        if (!this.isFinishing()){
	        alert.create().show();
        }
	}
	
	/**
	 * Shows the error as a long Toast, not a log entry: "Connection Error", a newline, then the
	 * error's message, or "unknown" when the result or its error is null.
	 */
	protected final void logServerResponse(final ServiceResult<?> serviceResult ){
		
		String errorMessage = "";
		
		errorMessage = "Connection Error" + "\n" + 
	      (serviceResult != null && serviceResult.getError() != null ? 
			  serviceResult.getError().getMessage() : 
			  "unknown");
	      Toast.makeText(BaseActivity.this, errorMessage, Toast.LENGTH_LONG).show();
	}
	
	
	/**
	 * serviceResult must not be null, because its status is read unconditionally. noAction runs
	 * when the user dismisses an alert with OK, and tryAgainAction, when given, adds a Try Again
	 * button only for NetworkUnavailable and the default case. Unauthorized and PreconditionFailed
	 * instead retry through serviceResult.getRetryOriginalRequest after re-authenticating.
	 */
	protected final void handleServiceResultNotDoneStatus(final ServiceResult<?> serviceResult, final Action<Void> noAction, final Action<Void> tryAgainAction){
		AlertDialog.Builder alert = null;

		// show the server response for debugging information
		if (AppSettings.isDebugModeEnabled()){
			
			// In debug mode the error is shown as a Toast before the status alert.
			this.logServerResponse(serviceResult);

		}
		
		switch (serviceResult.getStatus()) {
			
			case NetworkUnavailable:
				alert = new AlertDialog.Builder(this)
				.setMessage(R.string.alertDialogNetworkUnavailable)
				.setCancelable(false)
				.setNegativeButton(R.string.alertDialogGeneralOKButton, new OnClickListener() {
					
		        	@Override
		            public void onClick(DialogInterface dialog, int arg1) {
		            	dialog.cancel();
		            	if (noAction != null){
		            		noAction.run(null);
		            	}
		            }
		            
		        });
				// The Try Again button exists only when a retry action was supplied; OK alone just
				// cancels the dialog and runs noAction.
				if (tryAgainAction != null){
					alert.setPositiveButton(R.string.alertDialogTryAgain, new OnClickListener() {
			            public void onClick(DialogInterface dialog, int id) {
			            	
			            	if (tryAgainAction != null){
			            		tryAgainAction.run(null);
			            	}
			            }
			        });
					
					
				}
				if (!this.isFinishing()){
			        alert.create().show();
		        }
				break;
			case Unauthorized:
				// Renewal is attempted only once per pending cycle and only with a renewal token
				// that has not expired. Example: an expiry one hour ago gives compareTo < 0, so
				// the else branch signs the user out.
				if (!this.isInUnauthorizedRetryMode && 
						SessionData.current().getUser() != null &&
						SessionData.current().getUser().getRenewalToken() != null && 
						SessionData.current().getUser().getRenewalToken().getExpiry().compareTo(new Date()) > 0){
					
					Logger.debug(TAG, "HandleServiceResultNotDoneStatus - Unauthorized with Valid RenewToken");
					
					// Set before the asynchronous call so that an Unauthorized result arriving
					// meanwhile is not renewed a second time; the callback clears it.
					this.isInUnauthorizedRetryMode = true;
						
					IoCContainer.getAuthenticationService(this).renewToken(
							SessionData.current().getUser().getUserId(), 
							SessionData.current().getUser().getRenewalToken().getToken(),
							AppSettings.getBusinessId(),
							new Action<ServiceResult<OAuthToken> >(){
					    		@Override
					    		public void run(ServiceResult<OAuthToken> authServiceResult){
					    			
					    			BaseActivity.this.isInUnauthorizedRetryMode = false;
					    			
					    			if (authServiceResult.getStatus() == ServiceStatus.Done && authServiceResult.getResponse() != null){
					    				
					    				// renew token response is ok, new token saved in session and the original request is retried
					    				// with the new token
					    				
					    				Logger.debug(TAG,"HandleServiceResultNotDoneStatus - RenewalToken is valid - Requesting new token from server - Response OK");
					    				// The new token is stored on the session user before
					    				// setAuthorizationHeader is called, and that call's result
					    				// is handed to the original request's retry action.
					    				SessionData.current().getUser().setToken(authServiceResult.getResponse());
					    				serviceResult.getRetryOriginalRequest().run(SessionData.setAuthorizationHeader());
					    			}else{
					    				
					    				Logger.debug(TAG,"HomePageViewModel - CheckToken - RenewalToken is valid - Requesting new token from server - Response NOK - "+authServiceResult.getStatus());
					    				
					    				showUnauthorizedPopupAndSignOutUser(noAction);
					    				
					    			}
					    		}
						});
				}else{

					Logger.debug(TAG, "HandleServiceResultNotDoneStatus - Unauthorized with Invalid RenewToken");
					
					// Cleared so that a later Unauthorized result, after this popup, may try
					// renewal again.
					this.isInUnauthorizedRetryMode = false;
				
					showUnauthorizedPopupAndSignOutUser(noAction);
					
				}
				break;
			// Unlike Unauthorized, this branch does not check the retry flag before starting
			// device authentication; it only sets the flag for the duration of the call.
			case PreconditionFailed:
				Logger.verbose("AUTH","HandleServiceResultNotDoneStatus - Device secret is expired");
				this.isInUnauthorizedRetryMode = true;
	  	    	
	  	    	IoCContainer.getAuthenticationService(this).authDevice(
		    			DeviceProperties.getDeviceUniqueId(this),
		    			QwikCartApp.getAppVersionName(),
		    			DeviceProperties.getDeviceInfo(),
		    			AppSettings.getBusinessId(),
			    		new Action<ServiceResult<SharedSecret> >(){
			    		
			    		@Override
			    		public void run(ServiceResult<SharedSecret> authServiceResult){
			    			BaseActivity.this.isInUnauthorizedRetryMode = false;
			    			if (authServiceResult.getStatus() == ServiceStatus.Done && authServiceResult.getResponse() != null){
			    				// Device auth response is ok, the new device secret is saved in session and the original request is retried
			    				// with it
			    				
			    				Logger.debug(TAG_AUTH, "HandleServiceResultNotDoneStatus - AuthenticationService.AuthDevice - Response OK");
			    				
			    				// The returned shared secret replaces the session's device before
			    				// the original request is replayed with a fresh authorization
			    				// header.
			    				SessionData.current().setDevice(new Device(authServiceResult.getResponse()));
			    				
			    				serviceResult.getRetryOriginalRequest().run(SessionData.setAuthorizationHeader());
			    			}else{

			    				Logger.debug(TAG_AUTH, "HandleServiceResultNotDoneStatus - AuthenticationService.AuthDevice - Response NOK -  " + authServiceResult.getStatus(), authServiceResult.getError());
			    				
			    				// A failed device authentication also signs the user out through
			    				// the same popup.
			    				showUnauthorizedPopupAndSignOutUser(noAction);
			    				
			    			}
		    			}
			    	});
				break;
			case UpgradeRequired:
				// The app name is substituted into the upgrade message's format string.
				String warningMessage = String.format(
						this.getResources().getString(R.string.alertDialogMandatoryUpgradeRequired), 
						this.getResources().getString(R.string.applicationName));
				
				alert = new AlertDialog.Builder(this)
				.setMessage(warningMessage)
				.setCancelable(false)
				.setNegativeButton(R.string.alertDialogGeneralOKButton, new OnClickListener() {
					
		        	@Override
		            public void onClick(DialogInterface dialog, int arg1) {
		            	dialog.cancel();
		            	if (noAction != null){
		            		noAction.run(null);
		            	}
		            	
		            }
		            
		        });
				
				if (!this.isFinishing()){
			        alert.create().show();
		        }
				break;
			case DownForMaintenance:
				alert = new AlertDialog.Builder(this)
				.setMessage(R.string.alertDialogServerDownForMaintenance)
				.setCancelable(false)
				.setNegativeButton(R.string.alertDialogGeneralOKButton, new OnClickListener() {
					
		        	@Override
		            public void onClick(DialogInterface dialog, int arg1) {
		            	dialog.cancel();
		            	
		            	if (noAction != null){
		            		noAction.run(null);
		            	}
		            }
		            
		        });
				
				if (!this.isFinishing()){
			        alert.create().show();
		        }
				break;
			
			// Any other status, including ones without a dedicated case, gets the generic service
			// error alert.
			default :
				// alert dialog - service status error
				alert = new AlertDialog.Builder(this)
				.setMessage(R.string.alertDialogServiceStatusError)
				.setCancelable(false)
				.setNegativeButton(R.string.alertDialogGeneralOKButton, new OnClickListener() {
					
		        	@Override
		            public void onClick(DialogInterface dialog, int arg1) {
		            	dialog.cancel();
		            	
		            	if (noAction != null){
		            		noAction.run(null);
		            	}
		            }
		            
		        });
				if (tryAgainAction != null){
					alert.setPositiveButton(R.string.alertDialogTryAgain, new OnClickListener() {
			            public void onClick(DialogInterface dialog, int id) {
			            	if (tryAgainAction != null){
			            		tryAgainAction.run(null);
			            	}
			            }
			        });
				}
				
				if (!this.isFinishing()){
			        alert.create().show();
		        }
		        break;
		}
	}
	
	/**
	 * Static constant used by every catch block in initParameters.
	 */
	private final static String INIT_PARAMS_EXCEPTION_MESSAGE = "Error initializing activity params through reflection";
	
	
	/**
	 * Finishes this activity; subclasses pass it as noAction to close the screen once an error
	 * alert is dismissed.
	 */
	private final Action<Void> returnToPreviousActivity = new Action<Void>() {
		@Override
		public void run(Void parameter) {
			BaseActivity.this.finish();
		};
	};
	
	protected final Action<Void> getReturnToPreviousActivity(){
		return this.returnToPreviousActivity;
	}

	/**
	 * Used by both re-authentication paths when the session cannot be recovered. OK runs noAction
	 * first, while the user is still signed in, then signs out, then finishes this activity. The
	 * dialog is not cancelable, so OK is the only way out.
	 */
	private void showUnauthorizedPopupAndSignOutUser(final Action<Void> noAction) {
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this)
		.setMessage(R.string.serviceStatusUnauthorized)
		.setCancelable(false)
		.setNegativeButton(R.string.alertDialogGeneralOKButton, new OnClickListener() {
			
        	@Override
            public void onClick(DialogInterface dialog, int arg1) {
            	dialog.cancel();
            	
            	if (noAction != null){
    				noAction.run(null);
    			}
            	
            	
    			SessionData.signOutUser();
    			
    			returnToPreviousActivity.run(null);
    				
            }
            
        });
		
		if (!this.isFinishing()){
	        alert.create().show();
        }
		
	}
	

}
