// Stand-in for Google Cloud Messaging's GCMBroadcastReceiver (push), the receiver the manifest
// declares: hands each registration or message intent it receives to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the service without the wake lock the library's receiver takes.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		String app = context.getPackageName();
		context.startService(new Intent(intent).setClassName(app, app + ".GCMIntentService"));
	}
}
