// Stand-in for the ScanAPI scanner device layer: a run attaches a named scanner, feeds it decoded
// data and detaches it; the listener that opened the API hears each of these events.
package com.BelvoMex.ScanAPICore;

public final class SktScanApi {

	public interface Listener {
		void onScannerArrival(String deviceName);

		void onScannerRemoval(String deviceName);

		void onDecodedData(String deviceName, char[] decodedData);
	}

	private static Listener sListener;
	private static String sScanner;

	private SktScanApi() {
	}

	/** Opens the API for a listener, which then hears about a scanner already attached. */
	public static synchronized void open(Listener listener) {
		sListener = listener;
		if (sScanner != null) {
			listener.onScannerArrival(sScanner);
		}
	}

	public static synchronized void close() {
		sListener = null;
	}

	public static synchronized void attachScanner(String deviceName) {
		sScanner = deviceName;
		if (sListener != null) {
			sListener.onScannerArrival(deviceName);
		}
	}

	/** The attached scanner decodes a code; without a scanner nothing is read. */
	public static synchronized void feedDecodedData(String data) {
		if (sScanner != null && sListener != null) {
			sListener.onDecodedData(sScanner, data.toCharArray());
		}
	}

	public static synchronized void detachScanner() {
		String deviceName = sScanner;
		sScanner = null;
		if (deviceName != null && sListener != null) {
			sListener.onScannerRemoval(deviceName);
		}
	}
}
