// Stand-in for Google Cloud Messaging's GCMRegistrar (push): registration is local. The id lives in
// the app's own preferences and reaches the app's GCMIntentService as a registration intent.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private static final long DEFAULT_ON_SERVER_LIFESPAN_MS = 7L * 24 * 3600 * 1000;

	private GCMRegistrar() {
	}

	/**
	 * Empty; the library's version throws on devices that cannot use GCM.
	 */
	public static void checkDevice(Context context) {
	}

	/**
	 * Empty; the library's version throws when the manifest lacks the GCM entries.
	 */
	public static void checkManifest(Context context) {
	}

	/**
	 * Makes a random local id, where the library gets one from Google's servers.
	 */
	public static void register(Context context, String... senderIds) {
		String app = context.getPackageName();
		Intent intent = new Intent(ACTION_REGISTRATION).setClassName(app, app + ".GCMIntentService");
		intent.putExtra("registration_id", "local-" + UUID.randomUUID());
		context.startService(intent);
	}

	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString("regId", "");
	}

	public static boolean isRegistered(Context context) {
		return getRegistrationId(context).length() > 0;
	}

	public static boolean isRegisteredOnServer(Context context) {
		SharedPreferences prefs = getPreferences(context);
		return prefs.getBoolean("onServer", false)
				&& System.currentTimeMillis() <= prefs.getLong("onServerExpirationTime", 0);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		SharedPreferences prefs = getPreferences(context);
		long expirationTime = System.currentTimeMillis() + prefs.getLong("onServerLifeSpan", DEFAULT_ON_SERVER_LIFESPAN_MS);
		prefs.edit().putBoolean("onServer", flag).putLong("onServerExpirationTime", expirationTime).commit();
	}

	public static void setRegisterOnServerLifespan(Context context, long lifespan) {
		getPreferences(context).edit().putLong("onServerLifeSpan", lifespan).commit();
	}

	static void setRegistrationId(Context context, String regId) {
		getPreferences(context).edit().putString("regId", regId).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}
