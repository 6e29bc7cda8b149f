/*
 * Runs the app's startup sequence behind a splash layout: device authentication, GCM registration,
 * store selection, user token check, crash upload and account-summary refresh, chained as nested
 * callbacks. Each step calls the next one only when it has finished, which may happen inside an
 * asynchronous service reply. The steps share state through SessionData: earlier steps fill in the
 * device secret and the user token, and later steps read them. The chain ends on the home page, or
 * diverts to first-run store selection when the session has no store, and then the steps after
 * that point are not run from here. Most failures are logged, retried or followed by a sign-out
 * rather than stopping the chain.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.Toast;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.DeviceProperties;
import dalvirel.qwikcart.phone.android.infrastructure.ErrorReporting;
import dalvirel.qwikcart.phone.android.infrastructure.IoCContainer;
import dalvirel.qwikcart.phone.android.infrastructure.Logger;
import dalvirel.qwikcart.phone.android.infrastructure.Navigation;
import dalvirel.qwikcart.phone.android.infrastructure.QwikCartApp;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceStatus;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.infrastructure.StringPair;
import dalvirel.qwikcart.phone.android.infrastructure.google.GCMHelper;
import dalvirel.qwikcart.phone.android.model.AccountSummary;
import dalvirel.qwikcart.phone.android.model.CrashInfo;
import dalvirel.qwikcart.phone.android.model.Device;
import dalvirel.qwikcart.phone.android.model.OAuthToken;
import dalvirel.qwikcart.phone.android.model.SharedSecret;

import com.apsalar.sdk.Apsalar;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Date;
import java.util.List;

/**
 * Each step method takes the action to run next and calls it either directly or from a service
 * callback, so the chain can still be running after onCreate has returned.
 */
public final class SplashScreenActivity extends BaseActivity {
    private static final String TAG = "SPLASHSCREEN"; 
     
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// The analytics session is started before super.onCreate, and only when reporting is
		// enabled in settings.
		if (AppSettings.isReportingEnabled())
			Apsalar.startSession(this, "YOUR_APSALAR_API_KEY", "YOUR_APSALAR_SECRET");
		
        super.onCreate(savedInstanceState);
        
        // The splash layout is set before initApp, so it is already in place while the
        // asynchronous steps run.
        setContentView(R.layout.splashscreen);
        
        initApp();
    }
    
    private void initApp() {
    	Logger.debug(TAG, "Application Started. Version: " + QwikCartApp.getAppVersionName());
    	
    	// Check if Google Play Services are available
    	if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS)
    	{
    		// Missing Play Services is only logged and startup carries on. The availability check
    		// is called a second time here just to put its result code into the message.
    		Logger.debug(TAG, "Google Play Services are not available: " + GooglePlayServicesUtil.isGooglePlayServicesAvailable(this), null);
    	}
    	
    	// The nesting fixes the order: authDevice, registerGCMService, selectStore, checkToken,
    	// uploadCrashes, updateHomePageCounters, then goToHomePage. An inner action runs only when
    	// its enclosing step calls nextAction, so a step that navigates away without calling it
    	// stops every step after it.
    	authDevice(
			   new Action<Void>(){
			   	@Override
			    public void run(Void nu){
			   		registerGCMService(
							   new Action<Void>(){
							   	@Override
							    public void run(Void nu){
							   		selectStore(
											   new Action<Void>(){
											   	@Override
											    public void run(Void nu){
											   		checkToken(
														   new Action<Void>(){
														   	@Override
														    public void run(Void nu){
														   		uploadCrashes(
																			   new Action<Void>(){
																			   	@Override
																			    public void run(Void nu){
																			   		updateHomePageCounters(
																						   new Action<Void>(){
																						   	@Override
																						    public void run(Void nu){
																						   		goToHomePage();
																						    }});
																			    }});
														    }});
											    }});
							    }});
			    }});
    }

    /***********************************************************************************************
     * 1st Step - Authenticate Device
     ***********************************************************************************************/
    private void authDevice(final Action<?> nextAction){
    	Logger.debug(TAG, "LoadingActivity - AuthDevice");
    	
    	// One timestamp is taken for the whole check. The device counts as valid only if a device
    	// and its secret exist and the secret's expiry is not before now. Because before() is
    	// strict, an expiry exactly equal to now still passes.
    	Date now = new Date();
    	
    	// If device is already "authenticated" and the secret is still valid, go to next action
    	boolean isDeviceValid = (SessionData.current().getDevice() != null && 
    							SessionData.current().getDevice().getSecret() != null && 
    							!SessionData.current().getDevice().getSecret().getExpiry().before(now));
    	
    	if (isDeviceValid)
    	{
    		Logger.debug(TAG, "LoadingActivity - AuthDevice - Device Valid - Next Action");
    		if (nextAction != null)
    			nextAction.run(null);
    	}
    	else
    	{
    		Logger.debug(TAG, "LoadingActivity - AuthenticationService.AuthDevice");
        	
            // Otherwise the server is asked for a new shared secret, using the device unique id,
            // app version, device info and business id. The chain then resumes only from the
            // callback below.
            IoCContainer.getAuthenticationService(this).authDevice(
            		DeviceProperties.getDeviceUniqueId(this), 
            		QwikCartApp.getAppVersionName(), 
            		DeviceProperties.getDeviceInfo(), 
            		AppSettings.getBusinessId(), 
            		new Action<ServiceResult<SharedSecret>>() {
                        @Override
                        public void run(ServiceResult<SharedSecret> result) {
                        	// Success needs both a Done status and a non-null response. A Done
                        	// status with no body takes the failure path.
                        	if (result.getStatus() == ServiceStatus.Done 
                        			&& result.getResponse() != null)
                        	{
                        		Logger.debug(TAG, 
                        				"LoadingActivity - AuthenticationService.AuthDevice - Response OK -  " + 
                        				result.getResponse());
                        		// Storing the new Device in the session lets the validity check
                        		// above pass on later calls to authDevice until the secret
                        		// expires.
                        		SessionData.current().setDevice(new Device(result.getResponse()));
                        		
                        		if (nextAction != null)
                        			nextAction.run(null);
                        	}
                        	else
                        	{
                        		Logger.debug(TAG, 
                        				"LoadingActivity - AuthenticationService.AuthDevice - Response NOK -  " + 
                        				result.getStatus(), 
                        				result.getError());
                        		
                                // On failure the inherited handler decides how to respond. Its
                                // retry action re-enters authDevice with the same nextAction, so a
                                // retry that succeeds continues the chain where it stopped.
                                handleServiceResultNotDoneStatus(result, getReturnToPreviousActivity(), new Action<Void>() {
									@Override
									public void run(Void t) {
										authDevice(nextAction);
									}});
                        	}
            			}
            		});
    	}
    }

    /***********************************************************************************************
     * Device Registration
     ***********************************************************************************************/
    private void registerGCMService(Action<?> nextAction){
    	// goNext stays true unless the server-storage branch takes over the call to nextAction.
    	// Every other path, including both caught exceptions, continues the chain at the end of
    	// this method.
    	boolean goNext = true;
    	try {
    	  // Make sure the device has the proper dependencies.
    	  GCMRegistrar.checkDevice(this);
    	  
    	  // Make sure the manifest was properly set.
    	  GCMRegistrar.checkManifest(this);
    	  
    	  // An empty string here means no registration id has been stored yet.
    	  final String regId = GCMRegistrar.getRegistrationId(this);
    	  if (regId.equals(""))
    	  {
			  // Automatically registers application on startup.
    		  GCMRegistrar.register(this, AppSettings.getGCMSenderID());
			  // Registration is only requested here. The chain continues at once, without waiting
			  // for an id to arrive.
			  Logger.info(TAG, "GCM service registration ID requested.");
    	  }
    	  else if (!GCMRegistrar.isRegisteredOnServer(QwikCartApp.getContext()))
    	  {
			  Logger.info(TAG, "GCM registration ID already exists but needs to be saved on the server.");
			  // goNext is cleared because nextAction is handed to GCMHelper instead of being run
			  // at the end of this method.
			  goNext = false;
			  
			  // Device is already registered on GCM, check server.
			  GCMHelper.storeRegistrationIdOnServer(this, regId, nextAction);
    	  }
    	  else
    	  {
			  Logger.info(TAG, "GCM service already registered and ID stored on the server.");
    	  }
	    } 
	    catch (UnsupportedOperationException ex)
	    {
	    	// GCM problems are not fatal: the message is logged, shown as a toast only in debug
	    	// mode, and the chain still proceeds.
	    	String message = "Device does not support GCM: " + ex.getMessage();
	    	
	    	Logger.warn(TAG, message);
	    	if (AppSettings.isDebugModeEnabled())
	    		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	    }
	    catch (IllegalStateException ex)
	    {
	    	String message = "App manifest is not properly configured to handle GCM support: " + ex.getMessage();
	    	
	    	Logger.error(TAG, message);
	    	if (AppSettings.isDebugModeEnabled())
	    		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	    }
	    
	    if (goNext && nextAction != null)
	    	nextAction.run(null);
    }
    
	/***********************************************************************************************
     * 2nd Step - Select Store. If one hasn't been selected yet, go to Store Selection page
     * 		Store Selection page part of 1st Time Experience Wizard
     ***********************************************************************************************/
    private void selectStore(final Action<?> nextAction){
    	Logger.debug(TAG, "LoadingActivity - SelectStore");
    	
    	// Check Store
    	if (SessionData.current().getStore() == null) 
    	{
    		// Send user to Store Selection Page
    		Logger.debug(TAG, "LoadingActivity - SelectStore - Send user to Store Selection Page");
    		// Navigation takes the place of the rest of the chain. nextAction is not called on
    		// this path, so checkToken and the later steps do not run from this activity.
    		goToFirstRunStoreSelection();
    	}
    	else
    	{
    		Logger.debug(TAG, "LoadingActivity - SelectStore - Store in Session - Go To Next Action");
    		if (nextAction != null)
    			nextAction.run(null);
    	}
    }
    
    /***********************************************************************************************
     * 3rd Step - Check User Token. If user signed in and token expired, try to fetch a new
     * 		token. Otherwise make sure user is signed out
     * 		Refresh Webservice Authorization Header with new token
     ***********************************************************************************************/
    private void checkToken(final Action<?> nextAction){
    	Logger.debug(TAG, "LoadingActivity - CheckToken");
    	
    	Date now = new Date();
    	
    	// Check User Token. If user signed in and token expired, try to fetch a new token.
    	//	Refresh Webservice Authorization Header with new token
    	// Else, make sure user isn't signed in
    	if (SessionData.isUserSignedIn()) 
    	{
	    	// A token that is missing, or whose expiry is before now, is treated as invalid. An
	    	// unexpired token skips straight to the nextAction call further down.
	    	if (SessionData.current().getUser().getToken() == null ||
	    		SessionData.current().getUser().getToken().getExpiry().before(now))
	    	{
	    		Logger.debug(TAG, "LoadingActivity - CheckToken - Token was invalid - " + 
	    							"Check if can renew or needs to Sign Out");
	    		
	    		// Is current Renewal token valid, then will try to fetch new token from Server
	    		if (SessionData.current().getUser().getRenewalToken() != null && 
	    			SessionData.current().getUser().getRenewalToken().getExpiry().after(now))
	    		{
	    			// Renewal is tried only when the renewal token's expiry is strictly after now.
	    			// Otherwise the user is signed out in the else branch.
	    			Logger.debug(TAG, "LoadingActivity - CheckToken - RenewalToken is valid - " + 
		    							"Requesting new token from server");
	    			
	    			// CALL the ws to renew the token
	            	IoCContainer.getAuthenticationService(this).renewToken(
	            			SessionData.current().getUser().getUserId(), 
	            			SessionData.current().getUser().getRenewalToken().getToken(), 
	            			AppSettings.getBusinessId(), 
	            			new Action<ServiceResult<OAuthToken>>() {
	                            @Override
	                            public void run(ServiceResult<OAuthToken> result) {
	                            	if (result.getStatus() == ServiceStatus.Done 
	                            			&& result.getResponse() != null)
	                            	{
	                            		// On success the renewed token replaces the user's token,
	                            		// and the authorization header is rebuilt, so later
	                            		// service calls send the new token.
	                            		Logger.debug(TAG, 
	                            				"LoadingActivity - CheckToken - RenewalToken is valid - " + 
    		    								"Requesting new token from server - Response OK");
	                            		
	                            		// Set new token
	                            		SessionData.current().getUser().setToken(result.getResponse());
	                            		
	                            		// Refresh WS Authorization Header
	                            		SessionData.setAuthorizationHeader();
	                            	}
	                            	else
	                            	{
	                            		if (AppSettings.isDebugModeEnabled())
	                            		{
		    	            				// The toast shows the error's message when there is
		    	            				// one, and "unknown" when the result carries no error.
		    	            				// It is shown only in debug mode.
		    	            				Toast
			    	                			.makeText(SplashScreenActivity.this, 
			    	                					// TODO: Improve message returned by the server
			    	                					"User token renewal failed. Server return code: " + (result.getError() != null
			    	                							? result.getError().getMessage() 
			    	                							: "unknown"), 
			    	                					Toast.LENGTH_SHORT)
			    	                			.show();
	                            		}
	    		    					
	    		    					Logger.debug(TAG, 
	    		    								"LoadingActivity -CheckToken-RenewalToken is valid-Requesting new token from server - Response NOK - " + 
	    		    								result.getStatus(), 
	    		    								result.getError());
	    		    					
	                            		// A failed renewal signs the user out. Later steps then
	                            		// see a signed-out session, and updateHomePageCounters
	                            		// zeroes the counters instead of fetching them.
	                            		SessionData.signOutUser();
	                            	}
	                            	
	                            	// Reached on both outcomes, so a failed renewal never stops
	                            	// startup.
	                            	if (nextAction != null)
	                        			nextAction.run(null);
	                            }});
	    		}
	    		else
	    		{
	    			Logger.debug(TAG, "LoadingActivity - CheckToken - RenewalToken was invalid - " + 
						"SignOut User");
	    			
	    			if (AppSettings.isDebugModeEnabled())
                	{
                		String message = "User renewal token is NULL. Signing out user from the app.";
                		
                		// The message names the expiry, formatted like "Jan/05/24 3:07PM", only
                		// when a renewal token exists. Otherwise the message for the null case is
                		// kept.
                		if (SessionData.current().getUser().getRenewalToken() != null)
                		{
                			message = "User renewal token has expired: " + 
	                				DateFormat.format("MMM/dd/yy h:mmaa", SessionData.current().getUser().getRenewalToken().getExpiry()) +
	                				". Signing out user from the app.";
                		}
                		
                		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            		}
	    			
	    			// Just sign out the user
	    			SessionData.signOutUser();
	    			
	    			// Signing out and continuing means a user whose renewal token has expired
	    			// still reaches the home page, just signed out.
	    			if (nextAction != null)
	        			nextAction.run(null);
	    		}
	    	}
	    	else if (nextAction != null)
	    		nextAction.run(null);
    	}
    	else
    	{
    		Logger.debug(TAG, "LoadingActivity - CheckToken - User isn't signed in");
			if (nextAction != null)
    			nextAction.run(null);
    	}
    }

    /***********************************************************************************************
     * 4th Step - Check if saved crashes are available. If yes, upload them to the server
     ***********************************************************************************************/
    private void uploadCrashes(final Action<?> nextAction){
    	Logger.debug(TAG, "LoadingActivity - UploadCrashes");
    	
    	// Crashes are read before the setting is checked. The list is used only if reporting
    	// unhandled exceptions is turned on.
    	List<CrashInfo> crashes = ErrorReporting.getErrors(this);
    	
    	// Upload happens only when the setting is on and at least one saved crash exists. A null
    	// list is handled the same way as an empty one.
    	if (AppSettings.getReportUnhandledExceptions() 
    			&& crashes != null && crashes.size() > 0)
    	{
    		Logger.debug(TAG, "LoadingActivity - UploadCrashes - Uploading crashes info");
    		
    		// CALL WS
            IoCContainer.getTelemetryService(this).logCrashes(crashes, AppSettings.getBusinessId(), new Action<ServiceResult<String>>() {
                @Override
                public void run(ServiceResult<String> result) {
                	if (result.getStatus() == ServiceStatus.Done)
                	{
                		// Stored crashes are cleared only after a Done status, so a failed upload
                		// leaves them in storage. The clear result is only logged.
                		boolean clearStatus = ErrorReporting.clearErrors(SplashScreenActivity.this);
                		
                		Logger.debug(TAG, "LoadingActivity - UploadCrashes - Response OK - Clear Exceptions result: " + clearStatus);
                	}
                	else
                	{
                		// A failed upload does not block startup; the chain continues below either
                		// way.
                		Logger.debug(TAG, "LoadingActivity - UploadCrashes - Response NOK -  " + 
                				result.getStatus(), 
                				result.getError());
                	}
                	
                	// Go to Next Step 
    				if (nextAction != null)
    					nextAction.run(null);
                }});
    	}
    	else
    	{
    		Logger.debug(TAG, "LoadingActivity - UploadCrashes - No crashes saved or option disabled");
    		
    		// Go to Next Step 
			if (nextAction != null)
				nextAction.run(null);
    	}
    }

    /***********************************************************************************************
     * 5th Step - Refresh Home Page Counters after Login and other background actions
     ***********************************************************************************************/
    private void updateHomePageCounters(final Action<?> nextAction){
    	Logger.debug(TAG, "LoadingActivity - UpdateHomePageCounters");
    	
    	// Counters are fetched only for a signed-in user. In every other case both counters are
    	// set to zero locally.
    	if (SessionData.isUserSignedIn())
		{
    		Logger.debug(TAG, "LoadingActivity - UpdateHomePageCounters - Calling server to get home counters info");
    		
    		// CALL WS TO GET ACCOUNT SUMMARY DATA
            IoCContainer.getUserProfileService(this).getAccountSummary(
            		AppSettings.getBusinessId(), 
            		SessionData.current().getUser().getUserId(), 
            		new Action<ServiceResult<AccountSummary>>() {
                        @Override
                        public void run(ServiceResult<AccountSummary> result) {
                        	// As in the other steps, success needs a Done status and a non-null
                        	// summary.
                        	if (result.getStatus() == ServiceStatus.Done 
                        			&& result.getResponse() != null)
                        	{
                        		Logger.debug(TAG, "LoadingActivity - UpdateHomePageCounters - Calling server to get home counters info - Response OK");
                        		
                        		// The fetched summary replaces the session's summary as a whole
                        		// object, not just its counters.
                        		SessionData.current().setAccountSummary(result.getResponse());
                        	}
                        	else
                        	{
                        		Logger.debug(TAG, 
                        				"LoadingActivity - UpdateHomePageCounters - Calling server to get home counters info - Response NOK - " + 
                        				result.getStatus());
                        		
                        		// On failure the existing summary is kept, but its two counters
                        		// are reset to zero so stale values are not shown.
                        		SessionData.current().getAccountSummary().setNumPendingOrders(0);
                    		    SessionData.current().getAccountSummary().setNumActiveShoppingLists(0);
                        	}
                        	
                        	// The store is checked again after the summary reply. A missing store
                        	// sends the user to first-run store selection instead of running
                        	// nextAction toward the home page.
                        	if (SessionData.current().getStore() == null) 
        			    	{
        			    		// Send user to Store Selection Page
        			    		Logger.debug(TAG, "LoadingActivity - Send user to Store Selection Page");
        			    		goToFirstRunStoreSelection();
        			    	}
                        	else if (nextAction != null)
                        	{
                    			nextAction.run(null);
                        	}
                        }});
		}
		else
		{
			Logger.debug(TAG, "LoadingActivity - UpdateHomePageCounters - User is null (" + (SessionData.current().getUser() == null) + ") or token is valid - Next Actions");
		    		
    		// Same zeroing as the failure path above, so a signed-out session always starts with
    		// zero pending orders and zero active shopping lists.
    		SessionData.current().getAccountSummary().setNumPendingOrders(0);
		    SessionData.current().getAccountSummary().setNumActiveShoppingLists(0);
		    
    		if (nextAction != null)
    			nextAction.run(null);
		}
    }
    
    private void goToFirstRunStoreSelection(){
    	// Shared by selectStore and updateHomePageCounters whenever the session has no store. It
    	// passes Mode set to FirstRun so the store list opens in its first-run mode.
    	Navigation.navigateToPage(this, StoresListActivity.class, new StringPair("Mode", "FirstRun"));
    }
    
    private void goToHomePage(){
    	// Last action of the chain, reached only after every earlier step has called its
    	// nextAction.
    	Navigation.navigateToPage(this, HomePageActivity.class);
    }
}
