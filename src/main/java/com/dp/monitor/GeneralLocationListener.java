/*
 * Receives network location fixes for MonitorAlarmService. It forwards a fix only when the fix
 * lies more than 200, as measured by Utils.distFrom, from the last point stored in SessionManager,
 * and then stores the new point. When a provider is turned on or off, it makes the service restart
 * its location requests.
 */
package com.dp.monitor;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.dp.common.SessionManager;
import com.dp.common.Utils;

class GeneralLocationListener implements LocationListener
{
	/**
	 * Static, so all listener instances share it, and the most recently constructed one decides
	 * which service receives the callbacks.
	 */
	private static MonitorAlarmService mainActivity;
	private Utils mUtils;
	private SessionManager mSessionManager;
	
	GeneralLocationListener(MonitorAlarmService activityContext) 
	{
		mainActivity = activityContext;
	}

	@Override
	public void onLocationChanged(Location location) 
	{
		try
		{
			// -1 marks that no stored point exists. On a first fix, the block below reports and
			// saves the point, distance stays -1, and so the later check reports and saves it
			// again.
			float distance = -1;
			mSessionManager = new SessionManager(mainActivity);
			mUtils = new Utils(mainActivity);
			String oldlat = mSessionManager.getOldLat();
			String oldlng = mSessionManager.getOldLng();
			if (oldlat == null)
			{
				mainActivity.OnLocationChanged(location, String.valueOf(location.getLatitude()),String.valueOf(location.getLongitude()));
				mSessionManager.saveLatLong(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
			}
			if (oldlat != null)
			{
				distance = mUtils.distFrom(Double.parseDouble(oldlat),
						Double.parseDouble(oldlng),location.getLatitude(),
						location.getLongitude());
			}
			System.out.println(" mSessionManager :  lat : "+oldlat+ " lng : "+oldlng+"Distance : "+distance);
			// Example: a stored point 300 away gives distance 300, so the fix is forwarded with
			// the stored point as the old position and then becomes the stored point. At 150
			// nothing happens and the stored point is not advanced, so small moves add up until
			// they pass 200.
			if (distance > 200 || distance == -1)
			{
				mainActivity.OnLocationChanged(location, mSessionManager.getOldLat(),mSessionManager.getOldLng());
				mSessionManager.saveLatLong(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
			}
				
		}
		catch (Exception e)
		{
			// Parsing a malformed stored coordinate, or a null passed on to the service, throws
			// here; the exception is only printed and that fix is dropped.
			e.printStackTrace();
		}
	}

	@Override
	public void onProviderDisabled(String provider) 
	{
		mainActivity.RestartGpsManagers();
	}

	@Override
	public void onProviderEnabled(String provider) 
	{
		mainActivity.RestartGpsManagers();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) 
	{
		
	}

}
