/*
 * Central factory from which callers obtain services, the serializer, web-service tasks and the
 * database handler through their interfaces. Every getter builds a new object on each call, except
 * getBarcodeScanManager, which creates one shared scanner manager on first use with the
 * application context and returns that same instance afterwards. Changing an implementation means
 * changing only the matching getter here, since callers see just the returned interface.
 */
package dalvirel.qwikcart.phone.android.infrastructure;

import android.content.Context;
import android.os.AsyncTask;

import dalvirel.qwikcart.phone.android.infrastructure.db.DatabaseHandler;
import dalvirel.qwikcart.phone.android.infrastructure.scanner.BarcodeScanManager;
import dalvirel.qwikcart.phone.android.infrastructure.serializer.ISerializer;
import dalvirel.qwikcart.phone.android.infrastructure.serializer.Serializer;
import dalvirel.qwikcart.phone.android.infrastructure.webservices.WebServiceRequest;
import dalvirel.qwikcart.phone.android.infrastructure.webservices.WebServiceTask;
import dalvirel.qwikcart.phone.android.model.Cart;
import dalvirel.qwikcart.phone.android.model.Device;
import dalvirel.qwikcart.phone.android.model.Store;
import dalvirel.qwikcart.phone.android.model.User;
import dalvirel.qwikcart.phone.android.services.AuthenticationService;
import dalvirel.qwikcart.phone.android.services.BarcodeService;
import dalvirel.qwikcart.phone.android.services.CategoriesService;
import dalvirel.qwikcart.phone.android.services.DevicesService;
import dalvirel.qwikcart.phone.android.services.ItemsService;
import dalvirel.qwikcart.phone.android.services.OrdersService;
import dalvirel.qwikcart.phone.android.services.ScheduleService;
import dalvirel.qwikcart.phone.android.services.SearchService;
import dalvirel.qwikcart.phone.android.services.StoresService;
import dalvirel.qwikcart.phone.android.services.TelemetryService;
import dalvirel.qwikcart.phone.android.services.UserProfileService;
import dalvirel.qwikcart.phone.android.services.contract.IAuthenticationService;
import dalvirel.qwikcart.phone.android.services.contract.IBarcodeService;
import dalvirel.qwikcart.phone.android.services.contract.ICategoriesService;
import dalvirel.qwikcart.phone.android.services.contract.IDevicesService;
import dalvirel.qwikcart.phone.android.services.contract.IItemsService;
import dalvirel.qwikcart.phone.android.services.contract.IOrdersService;
import dalvirel.qwikcart.phone.android.services.contract.IScheduleService;
import dalvirel.qwikcart.phone.android.services.contract.ISearchService;
import dalvirel.qwikcart.phone.android.services.contract.IStoresService;
import dalvirel.qwikcart.phone.android.services.contract.ITelemetryService;
import dalvirel.qwikcart.phone.android.services.contract.IUserProfileService;

public final class IoCContainer {
	
	/**
	 * Table names given to DatabaseHandler are the simple class names, so renaming one of these
	 * model classes changes the name passed to it.
	 */
	private static final String[] DATABASES = new String[] { User.class.getSimpleName(), Device.class.getSimpleName(), Store.class.getSimpleName(), Cart.class.getSimpleName() };
	
	private static BarcodeScanManager mBarcodeScanManager;
	
	private IoCContainer() {}
	
	/**
	 * A fresh task on each call, since an AsyncTask instance can be executed only once.
	 */
	public static AsyncTask<WebServiceRequest, Void, ServiceResult<String>> getWebServiceTask(Context context) {
		return new WebServiceTask(context);
	}

	/**
	 * No shared serializer; each caller gets its own instance.
	 */
	public static ISerializer getSerializer() {
		return new Serializer();
	}
	
	/**
	 * Services receive the caller's context and are not cached, so each caller owns the instance
	 * it gets.
	 */
	public static IAuthenticationService getAuthenticationService(Context context) {
		return new AuthenticationService(context);
	}
	
	public static ITelemetryService getTelemetryService(Context context) {
		return new TelemetryService(context);
	}
	
	public static IUserProfileService getUserProfileService(Context context) {
		return new UserProfileService(context);
	}
	
	public static IStoresService getStoresService(Context context) {
		return new StoresService(context);
	}
	
	public static ICategoriesService getCategoriesService(Context context) {
		return new CategoriesService(context);
	}
	
	public static IItemsService getItemsService(Context context) {
		return new ItemsService(context);
	}
	
	public static IOrdersService getOrdersService(Context context) {
		return new OrdersService(context);
	}
	
	public static ISearchService getSearchService(Context context) {
		return new SearchService(context);
	}
	
	public static IScheduleService getScheduleService(Context context) {
		return new ScheduleService(context);
	}
	
	public static IDevicesService getDevicesService(Context context) {
		return new DevicesService(context);
	}
	
	public static IBarcodeService getBarcodeService(Context context) {
		return new BarcodeService(context);
	}
	
	/**
	 * Each call builds a new handler over the same four names in DATABASES.
	 */
	public static DatabaseHandler getDatabaseHandler(Context context) {
		return new DatabaseHandler(context, DATABASES);
	}
	
	/**
	 * Synchronized on the class so two first callers cannot create two managers; the application
	 * context is used, so the shared instance never receives a caller's context.
	 */
	public static synchronized BarcodeScanManager getBarcodeScanManager() {
		
		if(mBarcodeScanManager == null){
			mBarcodeScanManager = new BarcodeScanManager(QwikCartApp.getContext());
		}
		
		return mBarcodeScanManager;
	}
}
