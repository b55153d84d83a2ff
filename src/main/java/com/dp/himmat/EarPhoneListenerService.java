/*
 * Background service that, on its first start, registers the power-button and media-button
 * receivers for screen on/off broadcasts and makes MediaButtonReceiver the AudioManager media
 * button target. onDestroy unregisters both broadcast receivers.
 */
package com.dp.himmat;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.IBinder;
import android.util.Log;

import com.dp.powerbuttonlistener.MediaButtonReceiver;
import com.dp.powerbuttonlistener.PowerButtonReceiver;

public class EarPhoneListenerService extends Service {
	/**
	 * Both receivers live as long as the service, so onDestroy unregisters the same instances that
	 * onStart registered.
	 */
	private PowerButtonReceiver power_btn = new PowerButtonReceiver();
	private MediaButtonReceiver media_btn=new MediaButtonReceiver();
	private boolean registered = false;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		try {
			// A later start reaches the running service, whose receivers are registered already.
			if (registered)
				return;

			final IntentFilter filter = new IntentFilter(
					Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			registerReceiver(power_btn, filter);

			final IntentFilter media = new IntentFilter("android.intent.action.SCREEN_OFF");
            media.addAction(Intent.ACTION_SCREEN_OFF);
			registerReceiver(media_btn, media);
			registered = true;
			handleHeadphonesState(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onDestroy() {
		Log.e("earphone service ends", "NNN");
		unregisterReceiver(power_btn);
		unregisterReceiver(media_btn);
		super.onDestroy();
	}
	public void  handleHeadphonesState(Context context){
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		Log.e("YESS","NNN");
		// The receiver is named by component, so the system delivers media button events to the
		// MediaButtonReceiver class, not to the media_btn instance.
		audioManager.registerMediaButtonEventReceiver(new ComponentName( getPackageName(),MediaButtonReceiver.class.getName()));

	}
}
