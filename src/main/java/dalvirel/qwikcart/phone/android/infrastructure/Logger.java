/*
 * Sends every log call to logcat and also keeps it, stamped with time, level letter and tag, in an
 * in-memory queue that holds only the newest MAX_LINES entries. The ten level methods differ only
 * in the logcat call and the letter they record, and all of them go through keep. sendLogReport
 * copies the queue into one text under the same lock that keep uses, then hands that text to an
 * e-mail send intent.
 */
package dalvirel.qwikcart.phone.android.infrastructure;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;

/**
 * The app's logging facade. Writes to logcat and keeps the most recent lines in memory so they can
 * be e-mailed with sendLogReport. Safe to call from any thread and before the app context exists.
 */
public final class Logger {

	/** Number of recent lines kept for the log report. */
	private static final int MAX_LINES = 500;
	/**
	 * Holds the oldest line first, and is also the lock that guards both this queue and
	 * TIME_FORMAT.
	 */
	private static final ArrayDeque<String> lines = new ArrayDeque<String>();
	/**
	 * SimpleDateFormat is not thread-safe, so it is only used inside keep's synchronized block.
	 */
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

	private Logger() {}

	public static void verbose(String tag, String msg) { Log.v(tag, msg); keep('V', tag, msg, null); }
	public static void debug(String tag, String msg) { Log.d(tag, msg); keep('D', tag, msg, null); }
	public static void info(String tag, String msg) { Log.i(tag, msg); keep('I', tag, msg, null); }
	public static void warn(String tag, String msg) { Log.w(tag, msg); keep('W', tag, msg, null); }
	public static void error(String tag, String msg) { Log.e(tag, msg); keep('E', tag, msg, null); }

	public static void verbose(String tag, String msg, Throwable tr) { Log.v(tag, msg, tr); keep('V', tag, msg, tr); }
	public static void debug(String tag, String msg, Throwable tr) { Log.d(tag, msg, tr); keep('D', tag, msg, tr); }
	public static void info(String tag, String msg, Throwable tr) { Log.i(tag, msg, tr); keep('I', tag, msg, tr); }
	public static void warn(String tag, String msg, Throwable tr) { Log.w(tag, msg, tr); keep('W', tag, msg, tr); }
	public static void error(String tag, String msg, Throwable tr) { Log.e(tag, msg, tr); keep('E', tag, msg, tr); }

	private static void keep(char level, String tag, String msg, Throwable tr) {
		synchronized (lines) {
			String line = TIME_FORMAT.format(new Date()) + " " + level + "/" + tag + ": " + msg;
			// With a throwable, its stack trace follows on the next lines of the same entry, so
			// trimming never splits an entry.
			lines.addLast(tr == null ? line : line + "\n" + Log.getStackTraceString(tr));
			// Each call adds exactly one entry, so removing one keeps the size at MAX_LINES: the
			// 501st line drops the first.
			if (lines.size() > MAX_LINES) {
				lines.removeFirst();
			}
		}
	}

	/**
	 * Opens an e-mail to the debug target address with the kept log lines as its text.
	 */
	public static void sendLogReport() {
		StringBuilder text = new StringBuilder();
		synchronized (lines) {
			for (String line : lines) {
				text.append(line).append('\n');
			}
		}
		Context context = QwikCartApp.getContext();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { AppSettings.getDebugModeTargetEmailAddress() });
		intent.putExtra(Intent.EXTRA_SUBJECT, "Log report " + QwikCartApp.getAppPackageName() + " " + QwikCartApp.getAppVersionName());
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		// Starting an activity from a context that is not an activity needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
