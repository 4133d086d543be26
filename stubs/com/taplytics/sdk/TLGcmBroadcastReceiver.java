/*
 * Stand-in for Taplytics' push receiver com.taplytics.sdk.TLGcmBroadcastReceiver, which no registry
 * serves. Every broadcast it receives counts as an opened push, and the default handling opens the app.
 */
package com.taplytics.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TLGcmBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Taplytics' own receiver calls pushOpened only once the user opens a notification, but
		// here every broadcast does.
		pushOpened(context, intent);
	}

	public void pushOpened(Context context, Intent intent) {
		if (context == null) {
			return;
		}
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch != null) {
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launch);
		}
	}
}
