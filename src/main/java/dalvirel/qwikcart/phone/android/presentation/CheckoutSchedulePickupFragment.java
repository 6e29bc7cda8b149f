/*
 * Shows pickup time slots for the session store, along with the store's name, address lines and
 * phone number. Slots are fetched unless the static cache was filled for the same store. onResume
 * runs loadSlots first and then initView, which fills in the store details. A fetched list is
 * handed to the base class for parsing and display; a matching cache is only redrawn. Continue
 * sets the session order to Pickup with the chosen slot and finishes the activity, or shows an
 * alert when nothing is selected.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.Helper;
import dalvirel.qwikcart.phone.android.infrastructure.IoCContainer;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.model.Address;
import dalvirel.qwikcart.phone.android.model.OrderType;
import dalvirel.qwikcart.phone.android.model.Schedule;
import dalvirel.qwikcart.phone.android.model.ScheduleSlotsInfo;
import dalvirel.qwikcart.phone.android.model.Store;

import java.util.List;

public final class CheckoutSchedulePickupFragment
		extends CheckoutScheduleSlotSelectionFragment
		implements View.OnClickListener {

	/**
	 * Pickup slots and selection, shared by all instances of this class and separate from the
	 * delivery fragment's cache. Switching methods therefore never shows one method's slots under
	 * the other.
	 */
	private static ScheduleSlotsInfo mScheduleSlotsInfo = new ScheduleSlotsInfo();
	/**
	 * The store the cached pickup slots were fetched for. Static like the cache, so a later
	 * instance can tell whether the cached slots still apply.
	 */
	private static String mSlotsStoreId;

	/**
	 * Gives the base class this fragment's cache for parsing, drawing and the day and time
	 * dialogs.
	 */
	@Override
	protected ScheduleSlotsInfo getScheduleSlotsInfo() {
		return mScheduleSlotsInfo;
	}

	@Override
	protected void setScheduleSlotsInfo(ScheduleSlotsInfo scheduleSlotsInfo) {
		mScheduleSlotsInfo = scheduleSlotsInfo;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// No arguments are read, since pickup slots depend only on the session store.
		ViewGroup content = (ViewGroup) inflater.inflate(R.layout.checkoutschedulespickupfragment, container, false);

		// Set up the onclick click listeners
		content.findViewById(R.id.checkoutSchedulePageDayEditText).setOnClickListener(this);
		// Day and time clicks reach the base class's onClick; the continue button is handled here.
		content.findViewById(R.id.checkoutSchedulePageTimeEditText).setOnClickListener(this);
		content.findViewById(R.id.checkoutSchedulePageContinueButton).setOnClickListener(this);

		return content;
	}

	@Override
	public void onResume() {
		super.onResume();
		// loadSlots runs before initView; both find their fields through getActivity(), which is
		// why they run from onResume.
		loadSlots();
		initView();
	}

	@Override
	public void onClick(View view) {
		// Only the continue button is handled here; every other id goes to the base class.
		if (view.getId() == R.id.checkoutSchedulePageContinueButton) {
			handleOnContinueCheckout();
		} else {
			super.onClick(view);
		}
	}

	protected void loadSlots() {
		// The pickup cache is refetched when it is null or empty or belongs to another store;
		// otherwise the cached slots and selection are redrawn.
		if (getScheduleSlotsInfo().getAvailableSlots() == null ||
				getScheduleSlotsInfo().getAvailableSlots().size() == 0 ||
				!SessionData.current().getStore().getStoreId().equals(mSlotsStoreId)) {
			// Kept final so the response callback can turn the progress indicator off.
			final BaseActivity activity = (BaseActivity) getActivity();
			activity.setOperationInProgress(true, getString(R.string.baseActivityDefaultInProgressMessage));
			// Unlike delivery, no postal code is sent: the request is scoped by business id, store
			// and the page size in days.
			IoCContainer.getScheduleService(getActivity()).getPickupSchedule(
					AppSettings.getBusinessId(),
					SessionData.current().getStore().getStoreId(),
					"",
					AppSettings.getSchedulePageSizeInDays(),
					new Action<ServiceResult<List<Schedule>>>() {
						@Override
						public void run(ServiceResult<List<Schedule>> serviceResult) {
							activity.setOperationInProgress(false);
							// The store is recorded only after a successful response, so a failed
							// request is retried on the next resume.
							if (handleScheduleSlotsWebServiceResponse(serviceResult)) {
								mSlotsStoreId = SessionData.current().getStore().getStoreId();
							}
						}
					}
			);
		} else {
			// The cached slots were fetched for this same store, so they are redrawn without a
			// request.
			initScheduleInfo();
		}
	}

	private void initView() {
		// The store details are refilled on each resume, so a store changed in the session shows
		// up here.
		initStoreInfo();
	}

	/**
	 * Each store field is shown only when it has a value. Otherwise it is set to GONE, so missing
	 * lines leave no gap.
	 */
	private void initStoreInfo() {
		Store store = SessionData.current().getStore();
		Address storeAddress = store.getAddress();

		TextView pickupStoreName = (TextView) getActivity().findViewById(R.id.checkoutSchedulePageStoreName);
		if (!Helper.isNullOrEmpty(store.getName())) {
			pickupStoreName.setText(store.getName());
			pickupStoreName.setVisibility(View.VISIBLE);
		} else {
			pickupStoreName.setVisibility(View.GONE);
		}

		TextView pickupStoreStreet1 = (TextView) getActivity().findViewById(R.id.checkoutSchedulePageStoreAddress1);
		// A store with no address hides the street and city lines.
		if ((storeAddress != null) && !Helper.isNullOrEmpty(storeAddress.getStreet1())) {
			pickupStoreStreet1.setText(storeAddress.getStreet1());
			pickupStoreStreet1.setVisibility(View.VISIBLE);
		} else {
			pickupStoreStreet1.setVisibility(View.GONE);
		}

		TextView pickupStoreStreet2 = (TextView) getActivity().findViewById(R.id.checkoutSchedulePageStoreAddress2);
		if ((storeAddress != null) && !Helper.isNullOrEmpty(storeAddress.getStreet2())) {
			pickupStoreStreet2.setText(storeAddress.getStreet2());
			pickupStoreStreet2.setVisibility(View.VISIBLE);
		} else {
			pickupStoreStreet2.setVisibility(View.GONE);
		}

		TextView pickupStoreCityStateZip = (TextView) getActivity().findViewById(R.id.checkoutSchedulePageStoreCityStateZipCode);
		if ((storeAddress != null) && !Helper.isNullOrEmpty(storeAddress.getCityStateAndPostalCode())) {
			pickupStoreCityStateZip.setText(storeAddress.getCityStateAndPostalCode());
			pickupStoreCityStateZip.setVisibility(View.VISIBLE);
		} else {
			pickupStoreCityStateZip.setVisibility(View.GONE);
		}

		TextView pickupStorePhone = (TextView) getActivity().findViewById(R.id.checkoutSchedulePageStorePhoneNumber);
		// Visibility checks the raw phone number, but the text shown is the formatted form.
		if ((store != null) && (store.getPhoneNumber() != null)) {
			pickupStorePhone.setText(store.getFormattedPhoneNumber());
			pickupStorePhone.setVisibility(View.VISIBLE);
		} else {
			pickupStorePhone.setVisibility(View.GONE);
		}

	}

	/**
	 * Only the order type and schedule are written. The delivery address and info already on the
	 * session order are left as they are.
	 */
	public void handleOnContinueCheckout() {
		Schedule selectedSchedule = getScheduleSlotsInfo().getSelectedSlot();
		if (selectedSchedule != null) {
			SessionData.current().getOrder().setOrderType(OrderType.Pickup);
			SessionData.current().getOrder().setSchedule(selectedSchedule);
			getActivity().finish();
		} else {
			// The alert cannot be cancelled; OK closes it and the user stays on the page to choose
			// a slot.
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()).setMessage(R.string.checkoutSchedulePageDateTimeNotSelectErrorMessage).setCancelable(false).setPositiveButton(R.string.alertDialogGeneralOKButton, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			alert.create().show();
		}
	}
}
