// Stand-in for Google sign-in's GoogleAuthUtil: without Play services no token is ever issued.
package com.google.android.gms.auth;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public final class GoogleAuthUtil {

	private GoogleAuthUtil() {
	}

	/**
	 * Always throws; the library returns a token.
	 */
	public static String getToken(Context context, String accountName, String scope, Bundle extras) throws IOException, GoogleAuthException {
		throw new GoogleAuthException("Google Play services unavailable");
	}
}
