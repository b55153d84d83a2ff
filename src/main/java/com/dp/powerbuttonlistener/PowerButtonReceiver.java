/*
 * Counts every broadcast this receiver gets, whatever its action. On the fourth within 8 seconds
 * it opens ShakeAlertActivity, if SessionManager reports the power-button feature active. Each
 * broadcast queues a reset of the count 8 seconds later.
 */
package com.dp.powerbuttonlistener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.dp.common.NirbhayaGlobals;
import com.dp.common.SessionManager;
import com.dp.shaketoalert.ShakeAlertActivity;

public class PowerButtonReceiver extends BroadcastReceiver {
	/**
	 * Per-instance count, unlike the static one in MediaButtonReceiver.
	 */
	int				count	= 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		Handler handler = new Handler();
		Log.e("#@%@%#", "Power button is pressed."+count);
		count++;
		if (count >= 4) {
			boolean isPowerButtonActive = new SessionManager(context).isPowerButtonActive();
			if(isPowerButtonActive)
			DisplayAlert(context);
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				count = 0;
			}
		}, 8000);

	}

	private void DisplayAlert(Context context) {
		count=0;
        NirbhayaGlobals.isEarPhoneClick =true;
        Intent intent = new Intent(context, ShakeAlertActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
	}
}
