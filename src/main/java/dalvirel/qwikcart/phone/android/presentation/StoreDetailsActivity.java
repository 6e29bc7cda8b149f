/*
 * Shows one store's details (name, address, phone, opening hours, services and a fixed map pin)
 * inside a page built on the stores service. If a store has already been set, the page is filled
 * at once; otherwise the store is fetched by id and filled from the service callback. The
 * navigation mode controls whether the header offers checkout and whether the options menu
 * appears, and first-run mode turns both off. On a device with telephony, tapping the underlined
 * phone number opens the dialer.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.Helper;
import dalvirel.qwikcart.phone.android.infrastructure.IoCContainer;
import dalvirel.qwikcart.phone.android.infrastructure.QwikCartApp;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceStatus;
import dalvirel.qwikcart.phone.android.infrastructure.controls.HeaderControl;
import dalvirel.qwikcart.phone.android.model.Store;
import dalvirel.qwikcart.phone.android.model.StoreWorkingHoursInterval;
import dalvirel.qwikcart.phone.android.services.contract.IStoresService;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class StoreDetailsActivity extends LoadOnStartActivity<IStoresService>
{
	public static final String PARAM_STORE_ID = "StoreId";
	public static final String PARAM_NAVIGATION_MODE = "Mode";
	
	public StoreDetailsActivity()
	{
		// The stores service comes from the container at construction, so getService() in
		// handlePageInitialization returns it.
		super(IoCContainer.getStoresService(QwikCartApp.getContext()));
	}
	
	/**
	 * Read only when no store has been set, as the id sent with the details request.
	 */
	private String storeId;

	public void setStoreId(final String storeId)
	{
		this.storeId = storeId;
	}
	
	/**
	 * Once non-null, loadExternalData returns false and no request is made. initViewInfo and
	 * handleCallStore dereference it without checks, so it must be set before either runs.
	 */
	private Store store;
	
	public void setStore(final Store store)
	{
		this.store = store;
	}
	
	public static final String PARAM_VALUE_NAVIGATION_MODE_NORMAL = "Normal";
	public static final String PARAM_VALUE_NAVIGATION_MODE_FIRST_RUN = "FirstRun";
	
	/**
	 * A null mode, or any value other than FirstRun, behaves as normal mode.
	 */
	private String mode;
	
	public void setMode(final String mode)
	{
		this.mode = mode;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, R.layout.storedetailspage);
		// The constant is compared first, so a null mode yields false and the header shows
		// checkout instead of throwing.
		if (PARAM_VALUE_NAVIGATION_MODE_FIRST_RUN.equals(mode))
			((HeaderControl)findViewById(R.id.headerControl)).setShowCheckout(false);
		else
			((HeaderControl)findViewById(R.id.headerControl)).setShowCheckout(true);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected boolean loadExternalData()
	{
		// The fetch happens only when nothing was handed in: a preset store gives false here, and
		// handlePageInitialization fills the page directly.
		return store == null;
	}

	@Override
	protected void handlePageInitialization(final Action<Void> executeOnResponseReceived)
	{
		if (loadExternalData())
		{
			getService().getStoreDetails(AppSettings.getBusinessId(), storeId, new Action<ServiceResult<Store>>()
				{
					@Override
					public void run(final ServiceResult<Store> serviceResult)
					{
						// The caller's action runs before the status is checked, so it fires on
						// both success and failure.
						if (executeOnResponseReceived != null)
							executeOnResponseReceived.run(null);
						
						// The response is assigned even on failure; a null response leaves store
						// null, so loadExternalData stays true.
						store = serviceResult.getResponse();
						// Success needs both Done and a non-null store; a Done result with no
						// store still goes to the failure handler.
						if (serviceResult.getStatus() == ServiceStatus.Done && store != null)
							initViewInfo();
						else
							handleServiceResultNotDoneStatus(serviceResult, getReturnToPreviousActivity(), null);
					}
				});
		}
		else
			initViewInfo();
	}
	
	@Override
	protected boolean optionsMenuShouldBeDisplayed()
	{
		return !PARAM_VALUE_NAVIGATION_MODE_FIRST_RUN.equals(mode);
	}

	/**
	 * Joins both the start and end day names and the opening and closing times.
	 */
	private static final String DAYS_HOURS_SEPARATOR = " - ";
	
	private void initViewInfo()
	{
		final TextView storeName = (TextView)findViewById(R.id.storeDetailsPageStoreName);
		final TextView storeAddress1 = (TextView)findViewById(R.id.storeDetailsPageStoreAddress1);
		final TextView storeAddress2 = (TextView)findViewById(R.id.storeDetailsPageStoreAddress2);
		final TextView storeCityStateAndPostalCode = (TextView)findViewById(R.id.storeDetailsPageStoreCityStateAndPostalCode);
		final TextView storePhone = (TextView)findViewById(R.id.storeDetailsPageStorePhone);
		
		storeName.setText(store.getName());
		storeAddress1.setText(store.getAddress().getStreet1());
		// A null or empty second street line hides its view entirely, so it leaves no blank gap.
		if (!Helper.isNullOrEmpty(store.getAddress().getStreet2()))
		{
			storeAddress2.setVisibility(View.VISIBLE);
			storeAddress2.setText(store.getAddress().getStreet2());
		}
		else
			storeAddress2.setVisibility(View.GONE);
		
		storeCityStateAndPostalCode.setText(store.getAddress().getCityStateAndPostalCode());
		
		final boolean hasTelephony = getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
		// The number is clickable only when the device can make calls and the formatted number is
		// non-empty.
		if (hasTelephony && !Helper.isNullOrEmpty(store.getFormattedPhoneNumber()))
		{
			final SpannableString spanString = new SpannableString(store.getFormattedPhoneNumber()); 
			spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
			
			storePhone.setText(spanString);
			storePhone.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(final View view)
					{
						handleCallStore(view);
					}
				});
		}
		else
		{
			// Without telephony, the number still appears as plain text with no click listener.
			storePhone.setText(store.getFormattedPhoneNumber());
		}

		if (store.getStoreWorkingHoursInterval() != null && store.getStoreWorkingHoursInterval().size() > 0)
		{
			final TableLayout storeHoursTable = (TableLayout)findViewById(R.id.storeDetailsPageOperatingHoursTable);
			// Built once and reused for every row; "hh:mm a" gives 12-hour times, so 9:00 and
			// 17:30 show as 09:00 AM and 05:30 PM in an English locale.
			final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
			
			for (final StoreWorkingHoursInterval interval : store.getStoreWorkingHoursInterval())
			{
				final TableRow row = new TableRow(this);
					
				final TextView column1 = (TextView)LayoutInflater.from(this).inflate(R.layout.storedetailspageoperatinghourstextview, null);
				// An interval covering a single day shows one day name; otherwise the start and
				// end names are joined by the separator.
				if (interval.getStartDay() == interval.getEndDay())
					column1.setText(Helper.getDayOfWeekAsString(interval.getStartDay()));
				else
					column1.setText(Helper.getDayOfWeekAsString(interval.getStartDay()) + DAYS_HOURS_SEPARATOR + Helper.getDayOfWeekAsString(interval.getEndDay()));
				
				final TextView column2 = (TextView)LayoutInflater.from(this).inflate(R.layout.storedetailspageoperatinghourstextview, null);
				// Closed is tested first, so an interval that is both closed and all-day shows as
				// closed.
				if (interval.isClosed())
					column2.setText(getResources().getString(R.string.storeDetailsPageStoreHoursIsClosed));
				else if (interval.opensAllDay())
					column2.setText(getResources().getString(R.string.storeDetailsPageStoreHoursOpensAllDay));
				else
					column2.setText(sdf.format(interval.getOpensAt()) + DAYS_HOURS_SEPARATOR + sdf.format(interval.getClosesAt()));
		    	
				row.addView(column1);
				row.addView(column2);
				// Each row is appended after any children the table already holds.
				storeHoursTable.addView(row);
			}
		}
		else
			findViewById(R.id.storeDetailsPageStoreOperationHoursSection).setVisibility(View.GONE);
		
		if (store.getAvailableServices() != null && store.getAvailableServices().size() > 0)
		{
			final LinearLayout servicesList = (LinearLayout)findViewById(R.id.storeDetailsPageServicesList);
			for (int i = 0; i < store.getAvailableServices().size(); i++)
			{
				final TextView storeServiceTextView = (TextView)getLayoutInflater().inflate(R.layout.storedetailspagestoreserviceinfo, null);
				storeServiceTextView.setText(store.getAvailableServices().get(i).getName());
				
				servicesList.addView(storeServiceTextView);
			}
			
			// The section is made visible explicitly, so it shows even if the layout starts with
			// it hidden.
			findViewById(R.id.storeDetailsPageServicesSection).setVisibility(View.VISIBLE);
		}
		else
			findViewById(R.id.storeDetailsPageServicesSection).setVisibility(View.GONE);
		
		// The vendor list and image sections are hidden on every call, whatever the store holds.
		findViewById(R.id.storeDetailsPageVendorServiceList).setVisibility(View.GONE);
		
		findViewById(R.id.storeDetailsPageImageSection).setVisibility(View.GONE);
		
		final LatLng storePos = new LatLng(store.getLatitude(), store.getLongitude());
		final SupportMapFragment mapFragment = ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.storeDetailsPageMapFragment));
		final ViewGroup.LayoutParams params = mapFragment.getView().getLayoutParams();
		// Square map: height equals the screen width
		params.height = getWindowManager().getDefaultDisplay().getWidth();
		mapFragment.getView().setLayoutParams(params);
		
		final GoogleMap map = mapFragment.getMap();
		final StoresMapInfoWindowAdapter infoWindowAdapter = new StoresMapInfoWindowAdapter(getLayoutInflater(), store);
		map.setInfoWindowAdapter(infoWindowAdapter);
		// With every gesture and zoom control off, the map is a static picture that cannot be
		// panned.
		map.setMyLocationEnabled(false);
		map.getUiSettings().setScrollGesturesEnabled(false);
		map.getUiSettings().setTiltGesturesEnabled(false);
		map.getUiSettings().setZoomControlsEnabled(false);
		map.getUiSettings().setZoomGesturesEnabled(false);
		map.getUiSettings().setRotateGesturesEnabled(false);
		// showInfoWindow opens the adapter's window straight away, so the store's info shows
		// without a tap.
		map.addMarker(new MarkerOptions().position(storePos).draggable(false).visible(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_selected_store_pin)).title(store.getName())).showInfoWindow();
		map.moveCamera(CameraUpdateFactory.newLatLng(storePos));
		// The view is centred on the store first and then set to zoom level 10, as two separate
		// camera updates.
		map.moveCamera(CameraUpdateFactory.zoomTo(10));
		
		// The body is revealed only after every section is filled.
		findViewById(R.id.storeDetailsPageBody).setVisibility(View.VISIBLE);
	}
	
	/**
	 * ACTION_DIAL opens the dialer with the number filled in but does not place the call. The raw
	 * phone number is used here, while the screen shows the formatted one.
	 */
	public void handleCallStore(final View view)
	{
		final Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:" + store.getPhoneNumber()));
		startActivity(callIntent);
	}
}
