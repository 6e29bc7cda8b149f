/*
 * On process start, records the package name and version, caches the application context and
 * detects a hardware menu key. It then seeds the HTTP headers in BaseService's shared list,
 * installs the crash handler and, when enabled, starts the barcode scanner. The static getters
 * expose these cached values to code without a Context, such as SessionData, so they only hold
 * values after onCreate has run.
 */
package dalvirel.qwikcart.phone.android.infrastructure;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.ViewConfiguration;

import dalvirel.qwikcart.phone.android.infrastructure.scanner.BarcodeScanManager;
import dalvirel.qwikcart.phone.android.services.BaseService;

import java.lang.reflect.Method;

import org.apache.http.message.BasicNameValuePair;

public final class QwikCartApp extends Application {

    private static BarcodeScanManager mBarcodeManager;
    private static Context appContext;
    private static String appVersionName;
    private static String appPackageName;
    private static final String HTTP_APP_VERSION_HEADER = "X-BLS-QuickCart";
    private static final String HTTP_CONTENT_TYPE_HEADER = "Content-type";
    private final static String TAG = "QWIKCART_APP";


    @Override
    public void onCreate() {

        super.onCreate();


        // set app version
        PackageInfo pInfo = null;

        try {
            // On NameNotFoundException the error is logged and the version and package name stay
            // null, so the version header below then carries a null value.
            pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "Cannot get package info...", e);
        }

        if (pInfo != null) {
            appVersionName = pInfo.versionName;
            appPackageName = pInfo.packageName;
        }

        appContext = getApplicationContext();

        // Warm up some Android classes that are slow to load
        try {
            // Class.forName initializes AsyncTask here, during startup; if the class cannot be
            // found, the rethrown Error stops onCreate.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError("Could not warmup the android.os.AsyncTask class");
        }


        // Defaults to true, so a platform without hasPermanentMenuKey, or any reflection failure,
        // counts as having a menu key.
        boolean menuOptionsKeyAvailable = true;
        try {
            // try to invoke hasPermanentMenuKey through reflection, it may not exist on the platform

            Method m = ViewConfiguration.class.getMethod("hasPermanentMenuKey");
            Object result = m.invoke(ViewConfiguration.get(this));

            if (result != null) {
                menuOptionsKeyAvailable = (Boolean) result;
            }

        } catch (Exception e) {/* Catch everything, catch anything such as no such method exception */}


        AppSettings.setOptionsMenuKeyPresent(menuOptionsKeyAvailable);

        // set default HTTP headers to be sent on each request

        // app version
        BaseService.getDefaultHeaders().add(
                new BasicNameValuePair(HTTP_APP_VERSION_HEADER, this.getAppVersionName()));

        // These entries are appended to the list BaseService returns, and SessionData later
        // removes and re-adds the Authorization entry on that same list.
        BaseService.getDefaultHeaders().add(
                new BasicNameValuePair(HTTP_CONTENT_TYPE_HEADER, "application/json"));

        //set uncaught error handler
        QwikCartUncaughtExceptionHandler.register(this);


        // The manager is stored only when scanning is enabled, so the null check in onTerminate
        // skips stopping it otherwise.
        if (AppSettings.isBarcodeScannerEnabled())
            (mBarcodeManager = IoCContainer.getBarcodeScanManager()).initManager();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        if (mBarcodeManager != null)
            mBarcodeManager.stopManager();
    }

    public static Context getContext() {
        return appContext;
    }

    public static String getAppVersionName() {
        return appVersionName;
    }

    public static String getAppPackageName() {
        return appPackageName;
    }

}
