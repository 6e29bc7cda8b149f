/*
 * Shows the delivery time slots for an address passed in the fragment arguments. The slots are
 * fetched from the schedule service unless the static cache still matches that address's postal
 * code and the session store. onResume runs loadSlots, which either sends the fetched list to the
 * base class's handleScheduleSlotsWebServiceResponse or redraws the cache through
 * initScheduleInfo. Continue copies the chosen slot, the address and the delivery info into the
 * session order and finishes the activity. With nothing selected, it shows an alert instead.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.IoCContainer;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.model.Address;
import dalvirel.qwikcart.phone.android.model.DeliveryInfo;
import dalvirel.qwikcart.phone.android.model.OrderType;
import dalvirel.qwikcart.phone.android.model.Schedule;
import dalvirel.qwikcart.phone.android.model.ScheduleSlotsInfo;

import java.util.List;

public final class CheckoutScheduleDeliverySlotFragment
		extends CheckoutScheduleSlotSelectionFragment
		implements View.OnClickListener {

	/**
	 * Read from the arguments in onCreateView. Its postal code keys both the slot request and the
	 * cache check, and it becomes the order's delivery address on continue.
	 */
	private Address mAddress;
	/**
	 * Read from the arguments and only carried through to the session order on continue.
	 */
	private DeliveryInfo mDeliveryInfo;
	/**
	 * Postal code the cached slots belong to. It is static so that a fresh instance can compare
	 * against it, and it is set only after a successful fetch.
	 */
	private static String mSlotsPostalCode;
	/**
	 * The store the cached delivery slots were fetched for, kept like the postal code.
	 */
	private static String mSlotsStoreId;
	/**
	 * Slot maps and current selection, shared by every instance of this class. It outlives any one
	 * fragment, so an earlier pick is shown again on a later visit.
	 */
	private static ScheduleSlotsInfo mScheduleSlotsInfo = new ScheduleSlotsInfo();

	/**
	 * The base class reads and writes the cache only through this getter and the setter below, so
	 * its parsing and dialogs work on whichever cache the subclass owns.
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
		Bundle bundle = getArguments();
		// Each argument becomes null when its key is absent, otherwise it is cast to its model
		// type.
		mAddress = bundle.get(Address.class.getName()) != null ? (Address) bundle.get(Address.class.getName()) : null;
		mDeliveryInfo = bundle.get(DeliveryInfo.class.getName()) != null ? (DeliveryInfo) bundle.get(DeliveryInfo.class.getName()) : null;
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		ViewGroup content = (ViewGroup) inflater.inflate(R.layout.checkoutscheduledeliveryslotfragment, container, false);

		// Set up the onclick click listeners
		content.findViewById(R.id.checkoutSchedulePageDayEditText).setOnClickListener(this);
		// The day and time fields are handled by the base class's onClick; only the continue
		// button is handled here.
		content.findViewById(R.id.checkoutSchedulePageTimeEditText).setOnClickListener(this);
		content.findViewById(R.id.checkoutScheduleDeliverySlotPageContinueButton).setOnClickListener(this);

		return content;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Slots load on every resume, when the fragment's view is in the activity's hierarchy
		// where initScheduleInfo looks its fields up.
		loadSlots();
		initView();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.checkoutScheduleDeliverySlotPageContinueButton) {
			handleOnContinueCheckout();
		} else {
			super.onClick(view);
		}
	}

	protected void loadSlots() {

		// Reload when nothing is cached or the cached slots belong to another postal code or store
		if (getScheduleSlotsInfo().getAvailableSlots() == null ||
				getScheduleSlotsInfo().getAvailableSlots().size() == 0 ||
				!mAddress.getPostalCode().equals(mSlotsPostalCode) ||
				!SessionData.current().getStore().getStoreId().equals(mSlotsStoreId)) {

			// Captured as final so the callback can clear the progress indicator it turns on here.
			final BaseActivity activity = (BaseActivity) getActivity();
			activity.setOperationInProgress(true, getString(R.string.baseActivityDefaultInProgressMessage));
			// The request is scoped by business id, session store, postal code and a page size in
			// days from settings.
			IoCContainer.getScheduleService(getActivity()).getDeliverySchedule(
					AppSettings.getBusinessId(),
					SessionData.current().getStore().getStoreId(),
					"",
					mAddress.getPostalCode(),
					AppSettings.getSchedulePageSizeInDays(),
					new Action<ServiceResult<List<Schedule>>>() {
						@Override
						public void run(ServiceResult<List<Schedule>> serviceResult) {
							activity.setOperationInProgress(false);
							// The postal code and store are recorded only after a successful
							// response. A failed request leaves the old ones, so the next resume
							// retries the fetch.
							if (handleScheduleSlotsWebServiceResponse(serviceResult)) {
								mSlotsPostalCode = mAddress.getPostalCode();
								mSlotsStoreId = SessionData.current().getStore().getStoreId();
							}
						}
					}
			);
		} else {
			// The cache matches this postal code and store, so the existing slots and selection
			// are redrawn without a request.
			initScheduleInfo();
		}
	}

	private void initView() {

	}

	/**
	 * The order type is set to Delivery together with the slot, address and delivery info, so all
	 * four describe one choice before the activity closes.
	 */
	public void handleOnContinueCheckout() {
		Schedule selectedSchedule = getScheduleSlotsInfo().getSelectedSlot();
		if (selectedSchedule != null) {
			SessionData.current().getOrder().setOrderType(OrderType.Delivery);
			SessionData.current().getOrder().setSchedule(selectedSchedule);
			SessionData.current().getOrder().setDeliveryAddress(mAddress);
			SessionData.current().getOrder().setDeliveryInfo(mDeliveryInfo);
			getActivity().finish();
		} else {
			// The alert cannot be cancelled by tapping outside it; OK only closes it and leaves
			// the user on the page to pick a slot.
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity())
					.setMessage(R.string.checkoutSchedulePageDateTimeNotSelectErrorMessage)
					.setCancelable(false)
					.setPositiveButton(R.string.alertDialogGeneralOKButton,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							}
					);
			alert.create().show();
		}
	}
}
