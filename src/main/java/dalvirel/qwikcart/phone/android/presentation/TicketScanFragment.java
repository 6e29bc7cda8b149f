/*
 * Redeems order tickets for the current store, taking a number either typed into the edit field
 * (on the Go action) or decoded by a barcode scanner whose events arrive as broadcasts.
 * onCreateView inflates the layout, registers a single receiver for the scanner actions and starts
 * the scanner; onDestroy unregisters that receiver and stops the scanner. Every number, typed or
 * scanned, goes through validateTicketNumber to the barcode service. Its callback stores the
 * result, lets the base class show a result banner, and two seconds later returns the screen to
 * the scanner ready or not-ready state. The last result stays in mLastTicketValidationResult and
 * is passed to the result page through a static field.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.Helper;
import dalvirel.qwikcart.phone.android.infrastructure.IoCContainer;
import dalvirel.qwikcart.phone.android.infrastructure.Navigation;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.infrastructure.scanner.BarcodeScanManager;
import dalvirel.qwikcart.phone.android.model.BarcodeType;
import dalvirel.qwikcart.phone.android.model.Ticket;

public class TicketScanFragment extends TicketScanResultBaseFragment implements View.OnClickListener {

	/**
	 * Root of the inflated layout. Every method that looks up views goes through it, so none of
	 * them may run before onCreateView.
	 */
	private ViewGroup mView = null;

	/**
	 * Name of the attached scanner, or "" when there is none. It is kept so that initView and the
	 * delayed reset can redraw the scanner status without a new arrival broadcast.
	 */
	private String mScannerName = "";

	/**
	 * Milliseconds a result banner stays on screen before resetViewStatus restores the scanner
	 * state.
	 */
	private static final long BANNER_DISPLAY_TIME = 2000;

	private ServiceResult<Ticket> mLastTicketValidationResult = null;

	/**
	 * Built once when the field is initialised, so the instance registered in initScanner is the
	 * same one onDestroy unregisters.
	 */
	private final BroadcastReceiver _scannerReceiver = initScannerBroadcastReceiver();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = (ViewGroup) inflater.inflate(R.layout.ticketscanfragment, container, false);
		// initView must run before initScanner, because broadcasts handled by the receiver call
		// updateScannerStatus, which dereferences mView.
		initView();
		initScanner();
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Uses the same receiver instance that initScanner registered for every scanner action.
		getActivity().unregisterReceiver(_scannerReceiver);
		// Release the scanner
		IoCContainer.getBarcodeScanManager().stopScannerActivity();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ticketScanSeeLastTicketScannedButton:
			seeLastTicketScannedPage();
			break;
		default:
			break;
		}
	}

	/**
	 * Registers the shared receiver once for each scanner action and only then starts the scanner,
	 * so no notification sent during startup is missed.
	 */
	public void initScanner() {

		IntentFilter scanpiInitializedFilter = new IntentFilter(BarcodeScanManager.NOTIFY_SCANPI_INITIALIZED);
		registerScannerReceiver(scanpiInitializedFilter);

		IntentFilter scannerArrivalFilter = new IntentFilter(BarcodeScanManager.NOTIFY_SCANNER_ARRIVAL);
		registerScannerReceiver(scannerArrivalFilter);

		IntentFilter scannerRemovalFilter = new IntentFilter(BarcodeScanManager.NOTIFY_SCANNER_REMOVAL);
		registerScannerReceiver(scannerRemovalFilter);

		IntentFilter decodedDataFilter = new IntentFilter(BarcodeScanManager.NOTIFY_DECODED_DATA);
		registerScannerReceiver(decodedDataFilter);

		IntentFilter errorMessageFilter = new IntentFilter(BarcodeScanManager.NOTIFY_ERROR_MESSAGE);
		registerScannerReceiver(errorMessageFilter);

		IntentFilter closeActivityFilter = new IntentFilter(BarcodeScanManager.NOTIFY_CLOSE_ACTIVITY);
		registerScannerReceiver(closeActivityFilter);

		IoCContainer.getBarcodeScanManager().startScannerActivity();

	}

	/**
	 * From API 33 (TIRAMISU) onward, the flag-taking overload is used with RECEIVER_NOT_EXPORTED,
	 * so only broadcasts from this app reach the receiver. Older releases take the two-argument
	 * form.
	 */
	private void registerScannerReceiver(IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.getActivity().registerReceiver(_scannerReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.getActivity().registerReceiver(_scannerReceiver, filter);
		}
	}

	public void initView() {
		TextView eventTitle = (TextView) mView.findViewById(R.id.ticketScanEventTitle);
		TextView userName = (TextView) mView.findViewById(R.id.ticketScanManagerName);
		Button seeLastTicketButton = (Button) mView.findViewById(R.id.ticketScanSeeLastTicketScannedButton);
		final EditText ticketNumberEdit = (EditText) mView.findViewById(R.id.ticketScanEnterNumberEditText);

		eventTitle.setText(SessionData.current().getStore().getName());
		userName.setText(SessionData.current().getUser().getUserFullName());

		// The last-ticket link appears only after at least one validation. On a freshly created
		// fragment the field is still null, so the link is invisible but keeps its layout space.
		if (mLastTicketValidationResult != null) {
			seeLastTicketButton.setVisibility(View.VISIBLE);
		} else {
			seeLastTicketButton.setVisibility(View.INVISIBLE);
		}
		// ORing UNDERLINE_TEXT_FLAG into the existing flags underlines the text while keeping
		// whatever paint flags the button already has.
		seeLastTicketButton.setPaintFlags(seeLastTicketButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		seeLastTicketButton.setOnClickListener(this);

		ticketNumberEdit.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Only the Go action submits a number. Returning false leaves the event
				// unconsumed, so the editor still applies its default handling.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					validateTicketNumber(v.getText().toString());
				}

				return false;
			}
		});

		// make sure scanner status is updated
		updateScannerStatus(mScannerName);
	}

	private BroadcastReceiver initScannerBroadcastReceiver() {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				if (intent.getAction().equalsIgnoreCase(BarcodeScanManager.NOTIFY_SCANPI_INITIALIZED)) {
					// Dealing with Initializing
				} else if (intent.getAction().equalsIgnoreCase(BarcodeScanManager.NOTIFY_SCANNER_ARRIVAL)) {
					// Dealing with Mount

					String deviceName = intent.getStringExtra(BarcodeScanManager.EXTRA_DEVICENAME);
					// An arrival carries the device name. A non-empty name switches the screen to
					// scanner ready and is remembered in mScannerName.
					updateScannerStatus(deviceName);

				} else if (intent.getAction().equalsIgnoreCase(BarcodeScanManager.NOTIFY_SCANNER_REMOVAL)) {
					// Dealing with Unmount
					updateScannerStatus("");

				} else if (intent.getAction().equalsIgnoreCase(BarcodeScanManager.NOTIFY_DECODED_DATA)) {
					// Dealing with Final Decoded Data
					char[] data = intent.getCharArrayExtra(BarcodeScanManager.EXTRA_DECODEDDATA);

					// The decoded data arrives as a char array and is turned into a String before
					// going through the same validation path as a typed number.
					validateTicketNumber(new String(data));

				} else if (intent.getAction().equalsIgnoreCase(BarcodeScanManager.NOTIFY_ERROR_MESSAGE)) {
					// Dealing with Error
					String text = intent.getStringExtra(BarcodeScanManager.EXTRA_ERROR_MESSAGE);

					// The error text from the broadcast is shown as a short toast, with the action
					// name as a prefix.
					Toast.makeText(getActivity(), "NOTIFY_ERROR_MESSAGE: " + text, Toast.LENGTH_SHORT).show();

				}
			}
		};
	}

	/**
	 * Shows a progress indicator, then asks the barcode service to redeem the number as an Order
	 * barcode for the configured business and the session's store. The callback must undo the
	 * progress state itself.
	 */
	public void validateTicketNumber(String ticketNumber) {
		final BaseActivity baseActivity = (BaseActivity) getActivity();
		baseActivity.setOperationInProgress(true, R.string.baseActivityDefaultValidatingMessage);
		IoCContainer.getBarcodeService(getActivity()).redeemCode(ticketNumber, AppSettings.getBusinessId(), BarcodeType.Order,
				SessionData.current().getStore().getStoreId(), new Action<ServiceResult<Ticket>>() {

					@Override
					public void run(ServiceResult<Ticket> serviceResult) {
						baseActivity.setOperationInProgress(false);
						// The result is stored before the view is updated, because both the
						// delayed reset and the last-ticket page read this field.
						mLastTicketValidationResult = serviceResult;
						processTicketValidationResult(serviceResult, mView);
						resetViewStatus();
					}
				});
	}

	/**
	 * A name that Helper.isNullOrEmpty accepts shows the ready title and message and hides the
	 * problem ones. Anything else, including the "" sent on removal, clears the remembered name
	 * and shows the not-ready title and problem message.
	 */
	private void updateScannerStatus(String deviceName) {
		if (!Helper.isNullOrEmpty(deviceName)) {
			mScannerName = deviceName;
			mView.findViewById(R.id.ticketScanTitleScannerReady).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.ticketScanScannerReadyMessageSection).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.ticketScanTitleScannerNotReady).setVisibility(View.GONE);
			mView.findViewById(R.id.ticketScanScannerProblemMessageSection).setVisibility(View.GONE);
		} else {
			mScannerName = "";
			mView.findViewById(R.id.ticketScanTitleScannerReady).setVisibility(View.GONE);
			mView.findViewById(R.id.ticketScanScannerReadyMessageSection).setVisibility(View.GONE);
			mView.findViewById(R.id.ticketScanTitleScannerNotReady).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.ticketScanScannerProblemMessageSection).setVisibility(View.VISIBLE);
		}
	}

	public void seeLastTicketScannedPage() {
		// The result is handed over through a static field, which TicketScanResultFragment reads
		// when it builds its view.
		TicketScanResultFragment.mLastTicketValidationResult = mLastTicketValidationResult;
		Navigation.navigateToPage(getActivity(), TicketScanResultActivity.class);
	}

	private void resetViewStatus() {

		// Each validation schedules its own reset, BANNER_DISPLAY_TIME (2000 ms) after its result
		// is shown.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// VIEW_RESET_STATE has no case in the base switch, so its default branch hides
				// every result view. The override below then restores the scanner status.
				updateViewStatus(mView, VIEW_RESET_STATE, mLastTicketValidationResult);
			}
		}, BANNER_DISPLAY_TIME);

	}

	@Override
	protected void updateViewStatus(ViewGroup view, int scanResult, ServiceResult<Ticket> serviceResult) {
		// The base class updates the result banner first. This override then adjusts only the
		// scanner-specific parts of this layout.
		super.updateViewStatus(view, scanResult, serviceResult);

		switch (scanResult) {
		case VIEW_SCAN_RESULT_OK:
		case VIEW_SCAN_RESULT_TICKET_NOT_FOUND:
		case VIEW_SCAN_RESULT_TICKET_ALREADY_REDEEMED:
		case VIEW_SCAN_RESULT_ERROR:
			// For any shown result, both scanner messages are hidden so that only the result
			// banner is visible.
			view.findViewById(R.id.ticketScanScannerReadyMessageSection).setVisibility(View.GONE);
			view.findViewById(R.id.ticketScanScannerProblemMessageSection).setVisibility(View.GONE);
			break;
		case VIEW_RESET_STATE:
			updateScannerStatus(mScannerName);
			if (mLastTicketValidationResult != null) {
				// The link is only ever made visible here, never hidden, because a stored result
				// is never cleared.
				mView.findViewById(R.id.ticketScanSeeLastTicketScannedButton).setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

}
