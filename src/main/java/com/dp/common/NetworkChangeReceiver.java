/*
 * Shows a long toast saying whether internet is available each time it receives a broadcast, but
 * only while the app is in the foreground. The message language comes from a stored preference,
 * and connectivity is read through a new ConnectionDetector per broadcast.
 */
package com.dp.common;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import java.util.List;

public class NetworkChangeReceiver extends BroadcastReceiver {
	private ConnectionDetector mConnectionDetector;
	private String connection_available = "Connections Available";
	private String connection_not_available = "No Internet Connection Available";

	@Override
	public void onReceive(Context context, Intent intent) {
		// A stored value of "hindi" switches both messages to Hindi, and any other value restores
		// English. With no stored value the fields keep what they already hold, which starts as
		// English.
		String laguageset = ApplicationState.sharedInstance()
				.getValuFromSharedPrefrenceForKey("laguageselected", context);

		if (laguageset != null) {
			if (laguageset.equals("hindi")) {
				this.connection_available = "कनेक्शन उपलब्ध";
				this.connection_not_available = "कोई इंटरनेट कनेक्शन उपलब्ध नहीं है";
			} else {
				this.connection_available = "Connections Available";
				this.connection_not_available = "No Internet Connection Available";
			}
		}

		this.mConnectionDetector = new ConnectionDetector(context);

		// Only notify while the app is in the foreground
		if (!isAppIsInBackground(context)) {
			if (this.mConnectionDetector.isConnectingToInternet()) {
				Toast.makeText(context, connection_available, Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(context, connection_not_available,
						Toast.LENGTH_LONG).show();
			}
		}




	}

	/**
	 * Starts from true and clears it only when this app's package is found in the foreground. On
	 * API levels after KITKAT_WATCH it checks the package list of every foreground process; on
	 * older ones it compares the top activity of the most recent task.
	 */
	private boolean isAppIsInBackground(Context context) {
		boolean isInBackground = true;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT_WATCH) {
			List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
				if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					for(String activeProcess : processInfo.pkgList) {
						if(activeProcess.equals(context.getPackageName())) {
							isInBackground = false;
						}
					}
				}
			}
		} else {
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
			ComponentName componentInfo = taskInfo.get(0).topActivity;

			if(componentInfo.getPackageName().equals(context.getPackageName())) {
				isInBackground = false;
			}
		}

		return isInBackground;
	}
}
