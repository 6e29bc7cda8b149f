package dalvirel.qwikcart.phone.android.infrastructure;

import android.content.Context;

import dalvirel.qwikcart.phone.android.model.CrashInfo;

import com.google.gson.reflect.TypeToken;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Collects crash information and keeps it in local storage. */
public final class ErrorReporting {

    /** File name to be used for saving the errors. */
    private final static String ERRORS_FILE_NAME = "AppCrashInfo";

    /** Errors stored */
    private static List<CrashInfo> errors;

    /** Add error to this class for reporting. Locked like getErrors and clearErrors. */
    public synchronized static void addError(Context c, Throwable throwable) {
        CrashInfo ci = new CrashInfo();
        ci.setTimestamp(new Date());
        ci.setMessage(throwable.getMessage());
        String st = getStackTrace(throwable);
        // The cause's trace is appended directly after the main trace, with no separator.
        if (throwable.getCause() != null) {
            st += getStackTrace(throwable.getCause());
        }
        ci.setStackTrace(st);

        // Get list of previous errors and add this one to it.
        List<CrashInfo> items = getErrors(c);
        items.add(ci);

        // The whole list is rewritten on every error, and the save result is ignored.
        saveToLocalStorage(c, items);
    }

    /**
     * Gets the stored errors, loading them from local storage on first use.
     */
    public synchronized static List<CrashInfo> getErrors(Context c) {
        // Loaded once. After clearErrors sets it to null, the next call reads storage again.
        if (errors == null){
            errors = loadFromLocalStorage(c);
        }
        return errors;
    }

    /**
     * Clears the errors and deletes the local storage holding them.
     */
    public synchronized static boolean clearErrors(Context c) {
        errors = null;
        return StorageWrapper.delete(c, ERRORS_FILE_NAME);
    }

    private static String getStackTrace(final Throwable throwable) {
        final Writer writer = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        return writer.toString();
    }

    private static List<CrashInfo> loadFromLocalStorage(Context c) {
        List<CrashInfo> items = StorageWrapper.read(c, ERRORS_FILE_NAME, new TypeToken<List<CrashInfo>>() {});
        // A null read becomes an empty list, so callers never get null.
        if (items == null) {
            items = new ArrayList<CrashInfo>();
        }
        return items;
    }

    private static boolean saveToLocalStorage(Context c, List<CrashInfo> errors) {
        return StorageWrapper.write(c, ERRORS_FILE_NAME, errors, new TypeToken<List<CrashInfo>>() {});
    }

    private ErrorReporting() {}
}
