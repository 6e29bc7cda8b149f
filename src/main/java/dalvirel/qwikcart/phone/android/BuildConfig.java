package dalvirel.qwikcart.phone.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
