/*
 * Finds the device's location once and reports it to every registered handler. It first picks the
 * most accurate recent last-known fix among enabled providers; failing that, it asks
 * coarse-accuracy providers for updates, takes the first fix and reports null after a timeout. The
 * instance fields carry state across calls and callbacks: the listener in use, whether a fix
 * arrived, whether a search is running and the handler list. cancel stops the pending request and
 * suppresses the timeout's null report.
 */
package dalvirel.qwikcart.phone.android.infrastructure;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class LocationManagerAssistant
{
    public static final String TAG = "LOCATION";
    
    private static final long WAIT_TIME_BETWEEN_LOCATIONS = 1000; //1 second
    
    /**
     * Set by a fix or by cancel; the timeout reports null only while it is false.
     */
    private boolean locationFound = false;
    private boolean isLocationProcessRunning = false;
    private LocationListener locationListener = null;
    /**
     * Handlers stay registered after being notified, so each later search reaches them too; adding
     * the same handler twice notifies it twice.
     */
    private List<Action<Location>> callbackList = new ArrayList<Action<Location>>();
    
    public boolean isLocationProcessRunning(){
    	return isLocationProcessRunning;
    }
    
    public synchronized void addNotificationsHandler(Action<Location> callback){
    	if(callback != null) {
    		callbackList.add(callback);
    	}
    }
    
    public synchronized void removeNotificationsHandler(Action<Location> callback){
    	callbackList.remove(callback);
    }
    
    /**
     * timeout and locationValidity are in milliseconds. The callback joins the shared handler
     * list, so it also hears the results of later searches until removed; when a valid cached fix
     * exists, handlers run before this method returns.
     */
    public void getFirstLocationFound(Context context, Action<Location> callback, long timeout, long locationValidity) 
    {
    	isLocationProcessRunning = true;
    	addNotificationsHandler(callback);

    	getFirstLocationFoundWithLocalCallback(context, new Action<Location>(){

			@Override
			public void run(Location parameter) {
				
				isLocationProcessRunning = false;
				
				// A copy is walked, so a handler may remove itself while it is notified.
				for(Action<Location> registeredCallback : new ArrayList<Action<Location>>(callbackList)){
					registeredCallback.run(parameter);
				}
			}
        }, timeout, locationValidity);
    }
    
    /**
     * When no cached fix qualifies this must run on a thread with a Looper, because the timeout is
     * posted through a Handler bound to the calling thread.
     */
    private void getFirstLocationFoundWithLocalCallback(Context context, 
			final Action<Location> callback, 
			long timeout, 
			long locationValidity)
    {
    	final LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    	
    	Location newLocation = null;
    	Location lastKnownLocation = null;
    	
    	String lastKnownLocationProvider = null;
    	
    	List<String> providers = locationManager.getProviders(true); 
		for (String provider: providers) 
        {
			if (!Helper.isNullOrEmpty(provider))  
			{
				Logger.verbose(TAG, "Provider found: " + provider);
					
				newLocation = locationManager.getLastKnownLocation(provider);
				
				if (newLocation != null)
				{
	            	Logger.verbose(TAG, provider + " - last known location time: " + (new Date(newLocation.getTime()).toGMTString()));
	            	Logger.verbose(TAG, provider + " - last known location accuracy: " + newLocation.getAccuracy());
	            	Logger.verbose(TAG, provider + " - last known location age (ms): " + (System.currentTimeMillis() - newLocation.getTime()));
				}
				else
				{
					Logger.verbose(TAG, "provider " + provider + " last known location is not available.");
				}
				
                // A fix counts only if younger than locationValidity and with non-zero accuracy;
                // among those the smallest accuracy radius wins. With validity 60000, gps aged
                // 5000 ms at 20 m beats network aged 2000 ms at 50 m.
                if (newLocation != null 
                		&& (System.currentTimeMillis() - newLocation.getTime()  < locationValidity) 
                		&& newLocation.getAccuracy() != 0) {
                	
                    if (lastKnownLocation == null || newLocation.getAccuracy() < lastKnownLocation.getAccuracy()) {
                    	lastKnownLocation = newLocation;
                    	lastKnownLocationProvider = provider;
                    }
                } 
			}
        }
	
		if (lastKnownLocation != null) {
			
			Logger.verbose(TAG, getLogMessage("Valid last location found", lastKnownLocation, lastKnownLocationProvider));
			if(callback != null){
				callback.run(lastKnownLocation);
			}
		}
		else {
			
			Logger.verbose(TAG, "Last locations found are too old");
			
			// Reset so the timeout of this new request can still report null.
			locationFound = false;
			
			// Only enabled providers meeting the coarse criteria are asked for updates.
			List<String> criteriaProviders = locationManager.getProviders(getCriteria(), true);
			if (criteriaProviders == null || criteriaProviders.size() == 0) {
				
				Logger.verbose(TAG, "No suitable location providers found for this criteria");
				
				if(callback != null){
					callback.run(null);
				}
				
				return;
			}
			
			Logger.verbose(TAG, "Requesting location updates from providers " + criteriaProviders.toString());
			
			// Kept in a field so that cancel can unregister it. A new request replaces it, and the
			// listener of a request still waiting for its first fix is unregistered first.
			if (this.locationListener != null) {
				locationManager.removeUpdates(this.locationListener);
			}
			this.locationListener = new LocationListener() {
	
				@Override
				public void onLocationChanged(Location newLocation) {
					
					Logger.verbose(TAG, getLogMessage("new location found", newLocation, newLocation.getProvider()));
					
					locationFound = true;
					// One listener is registered with every matching provider, so removing it
					// stops all of them after the first fix.
					locationManager.removeUpdates(this);
					
					if(callback != null){
						callback.run(newLocation);
					}
				}
	
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
					Logger.verbose(TAG, "status changed: " + status);
				}
	
				@Override
				public void onProviderEnabled(String provider) {
					Logger.verbose(TAG, "provider enabled: " + provider);
				}
	
				@Override
				public void onProviderDisabled(String provider) {
					Logger.verbose(TAG, "provider disabled: " + provider);
				}
			};
			
			for (String criteriaMatchingProvider : criteriaProviders) {
				// Updates at most once per second with no minimum distance.
				locationManager.requestLocationUpdates(criteriaMatchingProvider, WAIT_TIME_BETWEEN_LOCATIONS, 0.0F, locationListener);
			}
			
			//timeout if no location found in 'timeout' milliseconds
			// The timeout acts on this request's own listener.
			final LocationListener requestListener = this.locationListener;
			// Bound to the calling thread's Looper, so the timeout runs on that thread.
			Handler handler = new Handler(); 
			handler.postDelayed(new Runnable() {
			   @Override
			   public void run() {
				   
				   if (locationManager != null) {
					   locationManager.removeUpdates(requestListener);
				   }
				   
				   // Null is reported only if no fix arrived, cancel was not called and no later
				   // request took this one's place.
				   if (!locationFound && requestListener == locationListener) 
				   {
					  Logger.verbose(TAG, "location timeout");
					   
					   if(callback != null){
							callback.run(null);
					   }
				   }
			   }
			}, timeout);
		}
    }
    
    /**
     * Unregisters the current listener and marks the search as done without notifying handlers;
     * setting locationFound keeps a pending timeout from reporting null. Registered handlers stay
     * in the list.
     */
    public void cancel(Context context)
    {
        final LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        
    	if (locationListener != null) {
    		locationManager.removeUpdates(locationListener);
    	}
    	
       	locationFound = true;
       	isLocationProcessRunning = false;
    	
    	Logger.verbose(TAG, "Get location process canceled");
    }
    
    public static boolean areLocationServicesEnabled(Context context){
    	
    	final LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        // True when at least one enabled provider meets the coarse criteria; unlike the search,
        // last-known fixes are not consulted.
        List<String> criteriaMatchingProviders = locationManager.getProviders(getCriteria(), true);
        
        return criteriaMatchingProviders.size() > 0;
    }
    
    /**
     * Coarse accuracy, with no altitude, bearing or speed required.
     */
    private static Criteria getCriteria(){
    	
    	Criteria criteria = new Criteria();
    	criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        
        return criteria;
    }
    
    private static String getLogMessage(String prefix, Location location, String provider){
    	
    	return prefix
    			+ ": latitude " + location.getLatitude() 
    			+ "; longitude " + location.getLongitude()
    			+ "; provider " + provider;
    }
}
