/*
 * Exposes the app's configuration as static getters. Most of them read a string, integer, boolean
 * or string array from the resources of QwikCartApp's context on every call, so
 * QwikCartApp.getContext() must return a live context before any getter is used. Only two values
 * are kept in memory: the Locale, built once from two resource strings and then cached, and the
 * options-menu-key flag, which callers set at run time. Derived values are built on these, such as
 * the currency format from the locale and the title-bar decision from debug mode and the menu-key
 * flag.
 */
package dalvirel.qwikcart.phone.android.infrastructure;

import android.content.res.Resources;
import android.net.Uri;

import dalvirel.qwikcart.phone.android.R;

import java.text.NumberFormat;
import java.util.Locale;

/** Accessor class for application settings. */
@SuppressWarnings("SameReturnValue")
public final class AppSettings {

    /** Address of the server endpoint. */
    public static String getServerEndpoint() {
        // Read from resources on every call and never cached, so each call reflects the context's
        // current resources.
        return QwikCartApp.getContext().getString(R.string.settingServerEndpoint);
    }
    /** App level socket I/O timeout (how long to wait for sockets to respond, sending or receiving data). */
    public static int getSoTimeout() {
        return QwikCartApp.getContext().getResources().getInteger(R.integer.settingSoTimeout);
    }
    /** App level connection timeout (how long to wait for the connection to be established). */
    public static int getConnectionTimeout() {
        return QwikCartApp.getContext().getResources().getInteger(R.integer.settingConnectionTimeout);
    }
    /** Are promotion codes enabled for the app? */
    public static boolean arePromotionCodesEnabled() {
        // Any positive maximum enables promotion codes, so 0 or a negative value turns them off;
        // for example, a limit of 3 gives true and 0 gives false.
        return QwikCartApp.getContext().getResources().getInteger(R.integer.settingMaxNumberOfPromotionCodes) > 0;
    }
    /**
     * Defines how many promo/discount codes are allowed for the app (per one Shopping Cart).
     */
    public static int getMaxNumberOfPromotionCodes() {
        return QwikCartApp.getContext().getResources().getInteger(R.integer.settingMaxNumberOfPromotionCodes);
    }
    /** Is the price with taxes (or before taxes)? */
    public static boolean getPriceWithTaxes() {
        return QwikCartApp.getContext().getResources().getBoolean(R.bool.settingTestFlightEnabled);
    }
    /** Defines whether or not we should report unhandled exceptions to remote logger. */
    public static boolean getReportUnhandledExceptions() {
        return QwikCartApp.getContext().getResources().getBoolean(R.bool.settingPriceWithTaxes);
    }
    /** Are service fees enabled for the app? */
    public static boolean getServiceFeesEnabled() {
        return QwikCartApp.getContext().getResources().getBoolean(R.bool.settingProductImageGalleryEnabled);
    }
    /** Is point redemption enabled for the app? */
    public static boolean isPointRedemptionEnabled() {
        return QwikCartApp.getContext().getResources().getBoolean(R.bool.settingServiceFeesEnabled);
    }
    /** @see Locale */
    private static Locale locale = null;

    /** Get the locale for the app. */
    public static Locale getLocale() {
        // The locale is built on the first call and reused after that, so later calls never
        // re-read the language and country strings.
        if (locale == null) {
            Resources resources = QwikCartApp.getContext().getResources();
            String localeLanguage = resources.getString(R.string.settingLocaleLanguage);
            String localeCountry = resources.getString(R.string.settingLocaleCountry);
            // For example, language "en" and country "US" give the en_US locale.
            locale = new Locale(localeLanguage, localeCountry);
        }
        return locale;
    }

    /** Gets currency format. */
    public static NumberFormat getCurrencyFormat() {
        // A new NumberFormat is created on each call from the cached locale; with en_US, 1234.5
        // formats as $1,234.50.
        return NumberFormat.getCurrencyInstance(AppSettings.getLocale());
    }

    /** The ID of this business. */
    public static String getBusinessId() {
        return QwikCartApp.getContext().getResources().getString(R.string.settingBusinessId);
    }
    public static String getUserPasswordFormat() {
        return QwikCartApp.getContext().getResources().getString(R.string.settingUserPasswordFormat);
    }
    public static int getDefaultListPageSize() {
        // Returned as the raw integer from resources; no range check is applied here.
        return QwikCartApp.getContext().getResources().getInteger(R.integer.settingDefaultListPageSize);
    }
    public static int getSearchCategoriesCount() {
        return QwikCartApp.getContext().getResources().getInteger(R.integer.settingSearchCategoriesCount);
    }
    public static Uri getPrivacyPolicyUri() {
        // Uri.parse does not validate its input, so a malformed resource string still yields a Uri
        // object and only fails when it is used.
        return Uri.parse(QwikCartApp.getContext().getResources().getString(R.string.settingPrivacyPolicyPageUri));
    }
    public static Uri getTermsOfServiceUri() {
        return Uri.parse(QwikCartApp.getContext().getResources().getString(R.string.settingTermsOfServicePageUri));
    }
    public static Uri getCompanyWebsiteUri() {
        return Uri.parse(QwikCartApp.getContext().getResources().getString(R.string.settingCompanyWebsite));
    }
    public static boolean showServerEndpointInfo() {
        return QwikCartApp.getContext().getResources().getBoolean(R.bool.settingShowServerEndpointInfo);
    }
    public static boolean isLoyaltyProgramEnabled() {
        return QwikCartApp.getContext().getResources().getBoolean(R.bool.settingOrdersPickupSupported);
    }
    public static String getLoyaltyProgramIdValidationPattern() {
        // Returned unchanged as a string; nothing here compiles it or checks its syntax.
        return QwikCartApp.getContext().getResources().getString(R.string.settingLoyaltyProgramIdValidationPattern);
    }
    public static String[] getSupportedCreditCards() {
        return QwikCartApp.getContext().getResources().getStringArray(R.array.settingSupportedCreditCards);
    }
    public static String[] getUnitedStatesListOfStatesCodes() {
        // Read as a separate array from the state names below; codes and names line up by index
        // only if both resource arrays are kept in the same order.
        return QwikCartApp.getContext().getResources().getStringArray(R.array.settingUnitedStatesListOfStatesCodes);
    }
    public static String[] getUnitedStatesListOfStates() {
        return QwikCartApp.getContext().getResources().getStringArray(R.array.settingUnitedStatesListOfStates);
    }
    public static String getSpecialsCategoryId() {
        return QwikCartApp.getContext().getResources().getString(R.string.settingSpecialsCategoryId);
    }
    public static int getMaxItemQtyPerItem() {
        // Per-item quantity limit, read on each call like the other integer settings.
        return QwikCartApp.getContext().getResources().getInteger(R.integer.settingMaxItemQtyPerItem);
    }
    public static boolean getOrdersDeliverySupported() {
        return QwikCartApp.getContext().getResources().getBoolean(R.bool.settingReportUnhandledExceptions);
    }
    public static boolean getOrdersPickupSupported() {
        return QwikCartApp.getContext().getResources().getBoolean(R.bool.settingOrdersDeliverySupported);
    }
    public static boolean isDeliveryScheduleSelectionAllowed() {
        return QwikCartApp.getContext().getResources().getBoolean(R.bool.settingPointRedemptionEnabled);
    }
    public static boolean isBirthDateInformationRequired() {
        return QwikCartApp.getContext().getResources().getBoolean(R.bool.settingLoyaltyProgramEnabled);
    }
    public static boolean isReorderEnabled() {
        return QwikCartApp.getContext().getResources().getBoolean(R.bool.settingBirthDateFieldEnabled);
    }
    public static boolean isProductImageGalleryEnabled() {
        return QwikCartApp.getContext().getResources().getBoolean(R.bool.settingReorderEnabled);
    }
    public static boolean isReportingEnabled() {
        return QwikCartApp.getContext().getResources().getBoolean(R.bool.settingReportingEnabled);
    }
    public static boolean isDeliveryIntructionsFieldEnabled() {
        return QwikCartApp.getContext().getResources().getBoolean(R.bool.settingDeliveryScheduleSelectionAllowed);
    }
    public static boolean isDeliveryGiftCardMessageFieldEnabled() {
        return QwikCartApp.getContext().getResources().getBoolean(R.bool.settingDeliveryIntructionsFieldEnabled);
    }
    public static boolean isOrderInstructionsFieldEnabled() {
        return QwikCartApp.getContext().getResources().getBoolean(R.bool.settingDeliveryGiftCardMessageFieldEnabled);
    }
    public static boolean isStoresLocationBasedSearchEnabled() {
        return QwikCartApp.getContext().getResources().getBoolean(R.bool.settingStoresLocationBasedSearchEnabled);
    }
    public static long getStoresLocationTimeout() {
        // The resource holds an int, which is widened to long for callers.
        return QwikCartApp.getContext().getResources().getInteger(R.integer.settingStoresLocationTimeout);
    }
    public static long getLastKnownLocationValidity() {
        // Widened from an int resource in the same way as the stores location timeout.
        return QwikCartApp.getContext().getResources().getInteger(R.integer.settingLastKnownLocationValidity);
    }
    public static boolean isDebugModeEnabled() {
        // Also read by displayThemeWithTitleBar below and by the GCM service to decide whether to
        // show toasts.
        return QwikCartApp.getContext().getResources().getBoolean(R.bool.settingDebugModeEnabled);
    }
    public static String getDebugModeTargetEmailAddress() {
        return QwikCartApp.getContext().getResources().getString(R.string.settingDebugModeTargetEmailAddress);
    }
    public static String getGCMSenderID() {
        // Passed to the GCM base service when GCMIntentService is constructed.
        return QwikCartApp.getContext().getResources().getString(R.string.settingGCMSenderId);
    }
    /** Flag telling whether the options menu key is present on the device. */
    private static boolean isOptionsMenuKeyPresent = true;
    /** Get flag indicating if menu key of the phone is present. */
    public static boolean isOptionsMenuKeyPresent() { return isOptionsMenuKeyPresent; }
    /**
     * The flag lives only in this static field, so each new process starts with true until a
     * caller sets it.
     */
    public static void setOptionsMenuKeyPresent(boolean aIsOptionsMenuKeyPresent) { isOptionsMenuKeyPresent = aIsOptionsMenuKeyPresent; }

    /** Title bar is shown only in debug mode on devices without an options menu key. */
    public static boolean displayThemeWithTitleBar() { return isDebugModeEnabled() && !isOptionsMenuKeyPresent(); }

    /**
     * The schedule page size is counted in days and read as an integer resource.
     */
    public static int getSchedulePageSizeInDays() { return QwikCartApp.getContext().getResources().getInteger(R.integer.settingScheduleRequestsPageSize); }

    public static boolean isGoogleSSOEnabled() { return QwikCartApp.getContext().getResources().getBoolean(R.bool.settingBarcodeScannerEnabled); }
    public static boolean isGoogleInstantBuyEnabled() { return QwikCartApp.getContext().getResources().getBoolean(R.bool.settingGoogleSSOEnabled); }
    public static String getGoogleInstantBuyEnvironment() { return QwikCartApp.getContext().getResources().getString(R.string.settingGoogleInstantBuyEnvironment); }
    public static String getGoogleInstantBuyScope() { return QwikCartApp.getContext().getResources().getString(R.string.settingGoogleInstantBuyWalletScope); }
    /**
     * Fixed environment names, kept next to the resource-backed Instant Buy environment getter
     * above.
     */
    public static final String WALLET_ENV_SANDBOX = "SANDBOX";
    public static final String WALLET_ENV_PRODUCTION = "PRODUCTION";
    public static boolean isStoreTerritoryRestrictionEnabled() { return QwikCartApp.getContext().getResources().getBoolean(R.bool.settingOrderInstructionsFieldEnabled); }

    public static boolean isBarcodeScannerEnabled() { return QwikCartApp.getContext().getResources().getBoolean(R.bool.settingStoreTerritoryRestrictionEnabled); }

    /**
     * The private constructor keeps this class static-only.
     */
    private AppSettings() {}
}
