/*
 * Provides two device descriptions. The first is an identifier that prefers the telephony device
 * ID and falls back to the Secure ANDROID_ID setting when Helper.isNullOrEmpty rejects the
 * telephony value. The second is a one-line summary of Build fields for diagnostics. Both methods
 * are static and keep no state.
 */
package dalvirel.qwikcart.phone.android.infrastructure;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/** Device related properties and helper functions for accessing them */
public final class DeviceProperties {

    /**
     * Goes between the "label: value" pairs in getDeviceInfo; the last pair has no trailing
     * separator.
     */
    private static final String SPLITTER = " - ";

    private static final String TAG = "DEVICE_ID";

    /**
     * Gets unique device identifier.
     * Application requires READ_PHONE_STATE permission for this function.
     */
    public static String getDeviceUniqueId(Context context) {
        // Stays null when no telephony service is returned, and that null is then passed to the
        // fallback check below.
        String deviceUniqueId = null;

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // getDeviceId returns null where no device ID is available, for example on a
            // Wi-Fi-only tablet, which sends control into the fallback.
            deviceUniqueId = tm.getDeviceId();
            Logger.verbose(TAG, "Telephony based id: " + deviceUniqueId);
        }

        if (Helper.isNullOrEmpty(deviceUniqueId)) {
            // Fall back to the Android ID
            deviceUniqueId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            Logger.verbose(TAG, "Device UID: " + deviceUniqueId);
        }

        return deviceUniqueId;
    }

    /** Gathers the device information and returns the aggregated string. */
    public static String getDeviceInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("BOARD: ").append(android.os.Build.BOARD).append(SPLITTER);
        sb.append("BOOTLOADER: ").append(android.os.Build.BOOTLOADER).append(SPLITTER);
        sb.append("BRAND: ").append(android.os.Build.BRAND).append(SPLITTER);
        sb.append("DEVICE: ").append(android.os.Build.DEVICE).append(SPLITTER);
        sb.append("HARDWARE: ").append(android.os.Build.HARDWARE).append(SPLITTER);
        sb.append("ID: ").append(android.os.Build.ID).append(SPLITTER);
        sb.append("MANUFACTURER: ").append(android.os.Build.MANUFACTURER).append(SPLITTER);
        sb.append("MODEL: ").append(android.os.Build.MODEL).append(SPLITTER);
        sb.append("VERSION(CODENAME): ").append(android.os.Build.VERSION.CODENAME).append(SPLITTER);
        sb.append("VERSION(RELEASE): ").append(android.os.Build.VERSION.RELEASE).append(SPLITTER);
        sb.append("VERSION(INCREMENTAL): ").append(android.os.Build.VERSION.INCREMENTAL).append(SPLITTER);
        sb.append("VERSION(SDK): ").append(android.os.Build.VERSION.SDK).append(SPLITTER);
        // The result reads like "BOARD: x - BOOTLOADER: y - ... - VERSION(SDK_INT): n", ending
        // with the numeric SDK level.
        sb.append("VERSION(SDK_INT): ").append(android.os.Build.VERSION.SDK_INT);

        return sb.toString();
    }

    /**
     * The private constructor keeps this helper static-only.
     */
    private DeviceProperties() {}
}
