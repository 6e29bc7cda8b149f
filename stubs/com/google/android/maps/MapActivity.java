// Stand-in for Google Maps v1's MapActivity: a plain activity base.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
