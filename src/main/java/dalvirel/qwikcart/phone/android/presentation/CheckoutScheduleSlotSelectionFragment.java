/*
 * Base class for the pickup and delivery slot fragments. It turns a schedule list into a
 * day-to-times map plus a lookup from day and time to Schedule, stores both in the subclass's
 * ScheduleSlotsInfo, and draws the selection into the day and time fields. Subclasses supply the
 * storage through the abstract getter and setter. They call handleScheduleSlotsWebServiceResponse
 * from their fetch callback and initScheduleInfo when reusing a cache. Day and time taps reach the
 * list dialogs through onClick, which subclasses fall back to.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.Helper;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceStatus;
import dalvirel.qwikcart.phone.android.model.Schedule;
import dalvirel.qwikcart.phone.android.model.ScheduleSlotsInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class CheckoutScheduleSlotSelectionFragment
		extends Fragment
		implements View.OnClickListener {

	/**
	 * Each subclass backs this with its own static field, so slot data and selection outlive the
	 * fragment instance.
	 */
	protected abstract ScheduleSlotsInfo getScheduleSlotsInfo();
	protected abstract void setScheduleSlotsInfo(ScheduleSlotsInfo scheduleSlotsInfo);

	@Override
	public void onClick(View view) {
		// Tapping the day or time field opens a list dialog instead of the keyboard.
		if (view.getId() == R.id.checkoutSchedulePageDayEditText) {
			handleDaySelection(view);
		} else if (view.getId() == R.id.checkoutSchedulePageTimeEditText) {
			handleTimeSelection(view);
		}
	}

	/**
	 * Returns true only for a Done status, which is the subclasses' signal to record what the
	 * cache was fetched for. A Done result with a null list keeps the old maps but still redraws.
	 * Any other status, or a null result, goes to the activity's failure handling and returns
	 * false.
	 */
	protected boolean handleScheduleSlotsWebServiceResponse(ServiceResult<List<Schedule>> serviceResult) {
		// A fragment replaced while its slots were loading has no page left to show them on.
		if (getActivity() == null) {
			return false;
		}
		boolean successful;
		if (serviceResult != null && serviceResult.getStatus() == ServiceStatus.Done) {

			if (serviceResult.getResponse() != null) {
				// LinkedHashMap keeps response order, so days and times are listed as received and
				// the first key is the first day returned.
				Map<String, Schedule> receivedSchedulesMap = new LinkedHashMap<String, Schedule>();
				Map<String, List<String>> availableTimeSlots = new LinkedHashMap<String, List<String>>();

				for (Schedule slot : serviceResult.getResponse()) {
					// Each slot is labelled by a short date for its day, and by its title for its
					// time, falling back to its short start time.
					String day = Helper.formatWithShortDate(slot.getStartTimeAsDate(), false);
					String time;
					if (!Helper.isNullOrEmpty(slot.getTitle())) {
						time = slot.getTitle();
					} else {
						time = Helper.formatWithShortTime(slot.getStartTimeAsDate());
					}
					// The key is the day label followed by the time label. Two slots sharing both
					// labels get one key, the later slot replacing the earlier, while the time
					// list holds the label twice.
					receivedSchedulesMap.put(day + time, slot);

					// Add an entry for the day and time
					if (availableTimeSlots.containsKey(day)) {
						availableTimeSlots.get(day).add(time);
					} else {
						List<String> listOfTime = new ArrayList<String>();
						listOfTime.add(time);
						availableTimeSlots.put(day, listOfTime);
					}
				}

				// Both maps are replaced outright, so no slot from an earlier response survives.
				getScheduleSlotsInfo().setReceivedSchedulesMap(receivedSchedulesMap);
				getScheduleSlotsInfo().setAvailableSlots(availableTimeSlots);

				// A non-empty response resets the selection to the first day and its first time,
				// discarding any earlier pick. An empty one leaves the old selection fields
				// untouched.
				if (!availableTimeSlots.keySet().isEmpty()) {
					String selectedDay = availableTimeSlots.keySet().iterator().next();
					getScheduleSlotsInfo().setSelectedDay(selectedDay);

					List<String> selectedDayAvailableTimeSlots = availableTimeSlots.get(selectedDay);
					// Every list built above starts with one entry, so the empty-string branch is
					// not reached from this loop.
					getScheduleSlotsInfo().setSelectedTime(selectedDayAvailableTimeSlots.size() > 0 ? selectedDayAvailableTimeSlots.get(0) : "");
				}
			}
			initScheduleInfo();

			successful = true;

		} else {
			// getActivity() is non-null here because of the check at the top.
			BaseActivity activity = (BaseActivity) getActivity();
			activity.handleServiceResultNotDoneStatus(serviceResult, activity.getReturnToPreviousActivity(), null);
			successful = false;
		}

		return successful;
	}

	/**
	 * Fills in the title, then the day and time fields. When a selection is empty, it falls back
	 * to the first day and that day's first time for display only; the stored selection is not
	 * changed. With no slots at all, a non-cancelable alert is shown whose OK closes the activity.
	 */
	protected void initScheduleInfo() {

		TextView schedulePageSelectDateTitle = (TextView) getActivity().findViewById(R.id.checkoutSchedulePageSelectDateTitle);
		// The title follows which subclass is showing: the session order takes its type only
		// when the user continues.
		if (this instanceof CheckoutScheduleDeliverySlotFragment) {
			schedulePageSelectDateTitle.setText(R.string.checkoutSchedulePageSelectDateDeliveryTitle);
		} else {
			schedulePageSelectDateTitle.setText(R.string.checkoutSchedulePageSelectDatePickupTitle);
		}

		Map<String, List<String>> availableSlots = getScheduleSlotsInfo().getAvailableSlots();
		String selectedDay = getScheduleSlotsInfo().getSelectedDay();
		String selectedTime = getScheduleSlotsInfo().getSelectedTime();

		if (availableSlots != null && availableSlots.size() > 0) {
			EditText dayEditText = (EditText) getActivity().findViewById(R.id.checkoutSchedulePageDayEditText);
			EditText timeEditText = (EditText) getActivity().findViewById(R.id.checkoutSchedulePageTimeEditText);

			if (Helper.isNullOrEmpty(selectedDay)) {
				// The first key is the first inserted one when the map is the LinkedHashMap built
				// from a response.
				selectedDay = (String) availableSlots.keySet().toArray()[0];
			}

			if (Helper.isNullOrEmpty(selectedTime)) {
				List<String> selectedDayAvailableTimeSlots = availableSlots.get(selectedDay);
				if (selectedDayAvailableTimeSlots.size() > 0) {
					selectedTime = selectedDayAvailableTimeSlots.get(0);
				} else {
					selectedTime = "";
				}
			}

			dayEditText.setText(selectedDay);
			timeEditText.setText(selectedTime);
		} else {
			String noSlotsAvailableMessage;
			if (this instanceof CheckoutScheduleDeliverySlotFragment) {
				noSlotsAvailableMessage = getResources().getString(R.string.checkoutSchedulePageNoDeliverySlotsAvailableError);
			} else {
				noSlotsAvailableMessage = getResources().getString(R.string.checkoutSchedulePageNoPickupSlotsAvailableError);
			}

			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity())
					.setMessage(noSlotsAvailableMessage)
					.setCancelable(false)
					.setNegativeButton(R.string.alertDialogGeneralOKButton,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// Finishing the activity leaves no page with nothing to choose
									// from.
									getActivity().finish();
									dialog.cancel();
								}
							}
					);

			alert.create().show();
		}
	}

	/**
	 * The chosen item is written into the tapped view, which must be an EditText, and then passed
	 * to the action before the dialog closes. An empty title is not set.
	 */
	private void displaySelectionDialog(String title, final String[] items, final View view, final Action<String> action) {
		AlertDialog.Builder optionsPicker = new AlertDialog.Builder(getActivity());

		if (!Helper.isNullOrEmpty(title)) {
			optionsPicker.setTitle(title);
		}

		optionsPicker.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				EditText editText = (EditText) view;
				editText.setText(items[item]);

				if (action != null) {
					action.run(items[item]);
				}

				dialog.dismiss();
			}
		});
		AlertDialog alert = optionsPicker.create();
		alert.show();
	}

	/**
	 * The parent takes focus away from the field. The dialog lists only the selected day's times.
	 */
	private void handleTimeSelection(View view) {
		((LinearLayout) view.getParent()).requestFocus();

		Map<String, List<String>> availableSlots = getScheduleSlotsInfo().getAvailableSlots();
		String selectedDay = getScheduleSlotsInfo().getSelectedDay();

		// Display time slots based on the selected day
		List<String> selectedDayAvailableTimeSlots = availableSlots.get(selectedDay);
		String[] selectedDayAvailableTimeSlotsArray = new String[selectedDayAvailableTimeSlots.size()];
		// The list is copied into an array sized to it, as setItems needs.
		selectedDayAvailableTimeSlotsArray = selectedDayAvailableTimeSlots.toArray(selectedDayAvailableTimeSlotsArray);

		// Display the dialog
		displaySelectionDialog(getResources().getString(R.string.checkoutSchedulePageTimeHint), selectedDayAvailableTimeSlotsArray, view, new Action<String>() {
			@Override
			public void run(String item) {
				// Only the stored time changes; displaySelectionDialog has already written it into
				// the field.
				getScheduleSlotsInfo().setSelectedTime(item);
			}
		});
	}

	/**
	 * Lists every day in map order and stores the pick. Choosing a day resets the time.
	 */
	private void handleDaySelection(View dayEditText) {
		((LinearLayout) dayEditText.getParent()).requestFocus();

		final Map<String, List<String>> availableSlots = getScheduleSlotsInfo().getAvailableSlots();

		String[] availableDaySlotsArray = new String[availableSlots.keySet().size()];
		availableDaySlotsArray = availableSlots.keySet().toArray(availableDaySlotsArray);

		displaySelectionDialog(getResources().getString(R.string.checkoutSchedulePageDayHint), availableDaySlotsArray, dayEditText, new Action<String>() {
			@Override
			public void run(String item) {
				// Changing the day resets the time to the first slot of that day
				getScheduleSlotsInfo().setSelectedDay(item);
				// Example: picking a day whose times are A and B stores A as the time. A day with
				// an empty list stores the empty string.
				List<String> selectedDayAvailableTimeSlots = availableSlots.get(item);
				getScheduleSlotsInfo().setSelectedTime(selectedDayAvailableTimeSlots.size() > 0 ? selectedDayAvailableTimeSlots.get(0) : "");

				// The time field is refreshed here because the dialog wrote only into the day
				// field.
				EditText timeEditText = (EditText) getActivity().findViewById(R.id.checkoutSchedulePageTimeEditText);
				timeEditText.setText(getScheduleSlotsInfo().getSelectedTime());
			}
		});
	}

}
