/*
 * Short-lived service that asks for network location fixes, reports a qualifying move to the
 * server through ServiceManager and turns the reply into a zone notification. onCreate registers
 * GeneralLocationListener and starts a worker thread. The listener calls OnLocationChanged, which
 * issues monitorMeRequest and removes the updates. onRequestComplete compares the reply's
 * fenceCode with the enter flag saved in SessionManager and notifies only on a change. The worker
 * thread removes location updates and stops the service after about 15 seconds.
 */
package com.dp.monitor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.dp.common.IServiceCallBacks;
import com.dp.common.SessionManager;
import com.dp.himmat.HPHomeScreenActivity;
import com.dp.himmat.R;
import com.dp.servicemanager.ServiceManager;

import org.json.JSONObject;

public class MonitorAlarmService extends Service implements IServiceCallBacks
{
	private NotificationManager mNM;
	private LocationManager towerLocationManager;
	private GeneralLocationListener towerLocationListener;
	private SessionManager mSessionManager;
	
	/**
	 * Plain Binder whose onTransact only delegates; besides being returned from onBind, it is the
	 * lock and wait object for the worker thread.
	 */
	private final IBinder mBinder = new Binder() 
	{
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply,int flags) throws RemoteException 
		{
			return super.onTransact(code, data, reply, flags);
		}
	};
	
	public void onCreate() 
	{
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		StartGpsManager();
		
		// Start up the thread running the service. Note that we create a
		// separate thread because the service normally runs in the process's main thread, 
		// which we don't want to block. 
		Thread thr = new Thread(null, mTask, "AlarmService_Service");
		thr.start();
	}
	
	public void onDestroy()
	{
		// Cancel the persistent notification.
		mNM.cancel(R.string.alarm_service_started);
	}
	
	public IBinder onBind(Intent intent) 
	{
		return mBinder;
	}

	/**
	 * The function that runs in our worker thread
	 */
	Runnable mTask = new Runnable() 
	{
		public void run() 
		{

			// Fixed deadline 15 000 ms after the thread starts; once it passes, the loop ends and
			// the service stops itself.
			long endTime = System.currentTimeMillis() + 1000*15;
			
			while (System.currentTimeMillis() < endTime)
			{
				synchronized (mBinder)
				{
					try
					{
						// The remaining time is recomputed on every pass, so an early wake-up
						// waits only for what is left, and at least 1 ms, as wait(0) never ends.
						mBinder.wait(Math.max(1, endTime- System.currentTimeMillis()));
						System.out.println("in mtask");
						// Runs after each return from wait, so location updates are removed by the
						// deadline at the latest, even if no fix qualified.
						StopGpsManager();
					}
					catch (Exception e)
					{
					}
				}
			}
			// Done with our work... stop the service!
			MonitorAlarmService.this.stopSelf();
		}
	};
	
	/**
	 * Reuses one listener across restarts, so StopGpsManager removes the object that was
	 * registered. Without either location permission it returns before registering, and no fix
	 * ever arrives.
	 */
	private void StartGpsManager() 
	{
		if (towerLocationListener == null)
		{
			towerLocationListener = new GeneralLocationListener(MonitorAlarmService.this);
		}
		towerLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		// Network provider, at most one update per 1000 ms, with a minimum distance of 0 so every
		// fix is delivered and the 200 threshold is applied in the listener instead.
		towerLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, towerLocationListener);
	}
	protected void StopGpsManager()
	{
		if(towerLocationListener != null){
			towerLocationManager.removeUpdates(towerLocationListener);
		}
	}
	/**
	 * Called from the listener when a provider is turned on or off; it re-registers the same
	 * listener.
	 */
	protected void RestartGpsManagers()
	{
		StopGpsManager();
		StartGpsManager();
	}
	protected void StopManagerAndResetAlarm()
	{
		StopGpsManager();
	}


	  /**
	   * Parses the old coordinates with Double.parseDouble, so a null or non-numeric string throws
	   * before any request is sent, and the listener's catch receives the exception. Location
	   * updates are removed once the request is issued.
	   */
	  void OnLocationChanged(Location location, String oldlat, String oldlng) 
	{
		  // Sets the field that onRequestComplete reads for the saved enter status.
		  mSessionManager = new SessionManager(MonitorAlarmService.this);
		  ServiceManager mServiceManager =  new ServiceManager(MonitorAlarmService.this, MonitorAlarmService.this);
		  mServiceManager.monitorMeRequest(mSessionManager.getNPRegistrationNo(), Double.parseDouble(oldlat), Double.parseDouble(oldlng), location.getLatitude(), location.getLongitude());
		StopManagerAndResetAlarm();
	}
	private void showNotification(MonitorAlarmService mainActivity, String text)
	{

		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		String title = getResources().getString(R.string.app_name);
		
		Intent notificationIntent = new Intent(this, HPHomeScreenActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent intent = PendingIntent.getActivity(this, 0,notificationIntent,0);
		
		Notification.Builder builder = new Notification.Builder(this);
		builder.setAutoCancel(false);
		builder.setContentTitle(title);
		builder.setContentText(text);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentIntent(intent);
		builder.setWhen(when);
		Notification notification = builder.build();
		// Set after build, this flag overrides the setAutoCancel(false) above, so tapping the
		// notification dismisses it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		// Fixed id 0, so each new notification replaces the previous one instead of stacking.
		notificationManager.notify(0, notification);
	}
	
	@Override
	public void onError(String errorMsg, int requestCode) {
	}

	@Override
	public void onRequestComplete(String response, int requestCode) {
		try{
			JSONObject json=new JSONObject(response);
			// getString throws JSONException when "status" or "fenceCode" is missing; the catch
			// below prints it and shows no notification.
			String status = json.getString("status");
			if(status.equalsIgnoreCase("true"))
			{
				String text = json.getString("fenceCode");
			Log.i("Monitor", "isEntered "+mSessionManager.isMonitorEntered());
				// Example: with the saved flag true, "left-delhi" clears the flag and notifies
				// once; a second "left-delhi" finds the flag false and stays silent. Codes other
				// than these two are ignored.
				if (text.equalsIgnoreCase("left-delhi"))
				{
					if (mSessionManager.isMonitorEntered())
					{
						mSessionManager.saveMonitorEnterStatus(false);
						showNotification(MonitorAlarmService.this, "You have left the Delhi police monitored Zone");
					}
	
				}
				else if (text.equalsIgnoreCase("entered-delhi"))
				{
					if (!mSessionManager.isMonitorEntered())
					{
						mSessionManager.saveMonitorEnterStatus(true);
						showNotification(MonitorAlarmService.this, "You have entered the Delhi police monitored Zone");
					}
				}
			}
			else{
				// Any status other than "true", compared without regard to case, posts this
				// notification.
				showNotification(MonitorAlarmService.this, "No change in location");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestCancel(String response, int requestCode) {
		
	}
}
