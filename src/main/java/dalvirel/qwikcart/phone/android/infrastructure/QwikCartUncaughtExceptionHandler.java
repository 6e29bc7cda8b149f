package dalvirel.qwikcart.phone.android.infrastructure;

import android.content.Context;

/**
 * A class to handle uncaught exception on the application level. Will add exceptions in error
 * reporting class so they can be synced later.
 */
public final class QwikCartUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static QwikCartUncaughtExceptionHandler instance = null;
    private final Context context;
    private final Thread.UncaughtExceptionHandler defaultExceptionHandler;

    // constructor

    private QwikCartUncaughtExceptionHandler(Context paramContext) {
        this.context = paramContext;
        // Captures the previous default handler so it can be chained. This must happen before the
        // next line replaces it.
        this.defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * onUncaughtException.
     *
     * @param paramThread    a {@link Thread} object.
     * @param paramThrowable a {@link Throwable} object.
     */
    public void uncaughtException(Thread paramThread, Throwable paramThrowable) {

        // Recording the error must not stop the previous handler from running. Any failure here is
        // swallowed, and the finally block still delegates to the normal crash handling.
        try {
            // save the exception for reporting
            ErrorReporting.addError(context, paramThrowable);

        } catch (Throwable localThrowable) {
            // should not get here
        } finally {
            if (this.defaultExceptionHandler != null) {
                this.defaultExceptionHandler.uncaughtException(paramThread, paramThrowable);
            }
        }
    }

    /**
     * Registers a new handler as the default uncaught exception handler.
     * <p/>
     * Method may be called only once in target application.
     *
     * @param context a {@link Context} object.
     */
    public static void register(Context context) {

        // A second instance would capture the first as its previous handler, so every error would
        // be recorded twice.
        if (instance != null) {
            throw new RuntimeException("Register can only be called once.");
        }

        instance = new QwikCartUncaughtExceptionHandler(context);
        Thread.setDefaultUncaughtExceptionHandler(instance);
    }
}
