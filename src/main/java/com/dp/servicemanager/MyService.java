/*
 * While started, every 15 minutes this service reports the device's current address for the saved
 * journey to the server. It also posts a reminder notification asking whether the user reached
 * home. Both periodic jobs run on one Timer but hand their work to a Handler on the thread that
 * created the service. onDestroy cancels the Timer, which stops both jobs.
 */
package com.dp.servicemanager;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.dp.common.ApplicationState;
import com.dp.common.IServiceCallBacks;
import com.dp.common.Utils;
import com.dp.himmat.DriverDetails;
import com.dp.himmat.R;

import im.delight.android.location.SimpleLocation;

import java.util.Timer;
import java.util.TimerTask;

public class MyService extends Service implements IServiceCallBacks {
	/**
	 * Created along with the service instance, so it posts to the main thread's looper, where the
	 * location and notification work runs.
	 */
	private Handler mHandler = new Handler();
	private Timer mTimer = null;
	private SimpleLocation location;
	/**
	 * 900,000 ms, that is 15 × 60 × 1000.
	 */
	public static final long UPDATE_INTERVAL = 15 * 60 * 1000;
	public static final long INTERVAL = 15 * 60 * 1000;
	private Utils mUtils;

	@Override
	public void onCreate() {

		if (mTimer == null)
			mTimer = new Timer();
		// The journey update fires at once and then every 15 minutes. The reminder waits a first
		// 15 minutes, so it never comes before the first update.
		mTimer.scheduleAtFixedRate(new UpdateJourneyDetails(), 0, UPDATE_INTERVAL);
		mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), INTERVAL, INTERVAL);

	}

	@Override
	public IBinder onBind(Intent arg0) {

		// Binding is refused; the service only works when started.
		throw new UnsupportedOperationException("unsupported Operation");
	}

	@Override
	public void onDestroy() {
		mTimer.cancel();
	}

	@Override
	public void onRequestComplete(String response, int callerType) {

		if (callerType == UPDATE_JOURNEY_DETAILS) {
			System.out.println("json response of UPDATE_JOURNEY_DETAILS data  = " + response);
		}

	}

	private class UpdateJourneyDetails extends TimerTask {

		@Override
		public void run() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mUtils = new Utils(MyService.this);
					location = new SimpleLocation(MyService.this);
					
					double latitude = location.getLatitude();
					double longitude = location.getLongitude();
		        	String mLocation_txt = mUtils.getAddress(latitude, longitude);
					String journeyId=ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("journeyID", MyService.this);
					// Passes this service as the callback, so the server reply comes back through
					// onRequestComplete, which only logs it.
					new ServiceManager(MyService.this, MyService.this).updateJourneyDetails(mLocation_txt, journeyId, "Default");

				}
			});
		}

	}

	@Override
	public void onRequestCancel(String error, int callerType) {

	}

	@Override
	public void onError(String error, int callerType) {

	}

	private class TimeDisplayTimerTask extends TimerTask {

		@Override
		public void run() {
			mHandler.post(new Runnable() {
				public void run() {
					NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext()).setSmallIcon(R.drawable.ic_launcher)
							.setContentTitle("Journey OnGoing").setContentText("Have you reached home safely?");
					String driver_details = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("driverdetails",
							MyService.this);

					Intent notificationIntent = new Intent(getApplicationContext(), DriverDetails.class);
					notificationIntent.putExtra("driverdetails", driver_details);
					// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
					// refreshes its driverdetails extra on each tick.
					PendingIntent contentIntent = PendingIntent.getActivity(MyService.this.getApplication(), 0, notificationIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					builder.setContentIntent(contentIntent);
					builder.setVibrate(new long[] { 1000, 1000, 1000 });
					builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
					builder.setAutoCancel(true);
					builder.setLights(Color.GREEN, 3000, 3000);

					NotificationManager notificationManager = (NotificationManager) MyService.this.getSystemService(Context.NOTIFICATION_SERVICE);
					// The fixed id 0 replaces the previous reminder rather than adding a new one
					// every 15 minutes.
					notificationManager.notify(0, builder.build());
				}
			});
		}

	}
}
