package dalvirel.qwikcart.phone.android.applejack;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
