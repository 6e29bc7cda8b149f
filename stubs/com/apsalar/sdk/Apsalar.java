// Stand-in for the Apsalar analytics SDK: records nothing.
package com.apsalar.sdk;

import android.content.Context;

public final class Apsalar {

	private Apsalar() {
	}

	/**
	 * Empty, unlike the Apsalar SDK, which starts an analytics session here.
	 */
	public static void startSession(Context context, String apiKey, String secret) {
	}

	public static void event(String eventName) {
	}
}
