/*
 * Turns SktScanApi callbacks into broadcasts that only this app's package receives. initManager
 * opens the API with one listener. That listener always tracks the current scanner name, but it
 * broadcasts arrival, removal and decoded data only while mActive is set. startScannerActivity
 * sets the flag and replays the arrival of a scanner that is already attached; stopScannerActivity
 * clears it. stopManager closes the API and forgets the scanner.
 */
package dalvirel.qwikcart.phone.android.infrastructure.scanner;

import android.content.Context;
import android.content.Intent;

import com.BelvoMex.ScanAPICore.SktScanApi;

/**
 * Wraps the scanner's ScanAPI. Once initialised it follows the attached scanner, and while the
 * scan screen runs it passes the scanner's arrival, removal and decoded data on as app-local
 * broadcasts.
 */
public final class BarcodeScanManager {

	/**
	 * Every action and extra name starts with this prefix, which keeps them apart from other apps'
	 * broadcast names.
	 */
	private static final String PREFIX = "dalvirel.qwikcart.phone.android.scanner.";

	public static final String NOTIFY_SCANPI_INITIALIZED = PREFIX + "NOTIFY_SCANPI_INITIALIZED";
	public static final String NOTIFY_SCANNER_ARRIVAL = PREFIX + "NOTIFY_SCANNER_ARRIVAL";
	public static final String NOTIFY_SCANNER_REMOVAL = PREFIX + "NOTIFY_SCANNER_REMOVAL";
	public static final String NOTIFY_DECODED_DATA = PREFIX + "NOTIFY_DECODED_DATA";
	public static final String NOTIFY_ERROR_MESSAGE = PREFIX + "NOTIFY_ERROR_MESSAGE";
	public static final String NOTIFY_CLOSE_ACTIVITY = PREFIX + "NOTIFY_CLOSE_ACTIVITY";

	public static final String EXTRA_DEVICENAME = PREFIX + "EXTRA_DEVICENAME";
	public static final String EXTRA_DECODEDDATA = PREFIX + "EXTRA_DECODEDDATA";
	public static final String EXTRA_ERROR_MESSAGE = PREFIX + "EXTRA_ERROR_MESSAGE";

	private final Context mContext;

	/** Name of the attached scanner, null when none. */
	private String mScannerName = null;

	/** True between startScannerActivity and stopScannerActivity. */
	private boolean mActive = false;

	private final SktScanApi.Listener mListener = new SktScanApi.Listener() {
		@Override
		public void onScannerArrival(String deviceName) {
			// The name is recorded even while inactive, so startScannerActivity can announce a
			// scanner that arrived earlier.
			mScannerName = deviceName;
			if (mActive) {
				notifyArrival();
			}
		}

		@Override
		public void onScannerRemoval(String deviceName) {
			mScannerName = null;
			if (mActive) {
				send(new Intent(NOTIFY_SCANNER_REMOVAL));
			}
		}

		@Override
		public void onDecodedData(String deviceName, char[] decodedData) {
			if (mActive) {
				// The data goes out as a char array extra. Nothing is sent or kept while inactive,
				// so scans made before the screen starts are dropped.
				send(new Intent(NOTIFY_DECODED_DATA).putExtra(EXTRA_DECODEDDATA, decodedData));
			}
		}
	};

	public BarcodeScanManager(Context context) {
		mContext = context;
	}

	public void initManager() {
		SktScanApi.open(mListener);
		send(new Intent(NOTIFY_SCANPI_INITIALIZED));
	}

	public void stopManager() {
		SktScanApi.close();
		// Forgetting the name keeps a later startScannerActivity from announcing a scanner from
		// the closed session.
		mScannerName = null;
	}

	/** A scanner attached before the screen started is announced at once. */
	public void startScannerActivity() {
		mActive = true;
		if (mScannerName != null) {
			notifyArrival();
		}
	}

	public void stopScannerActivity() {
		mActive = false;
	}

	private void notifyArrival() {
		send(new Intent(NOTIFY_SCANNER_ARRIVAL).putExtra(EXTRA_DEVICENAME, mScannerName));
	}

	private void send(Intent intent) {
		// Setting the package limits delivery to the app's own receivers.
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}
}
