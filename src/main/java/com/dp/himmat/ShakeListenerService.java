/*
 * Keeps a ShakeListener registered for accelerometer events at UI rate for as long as the service
 * lives. Each start command registers a fresh listener. START_STICKY asks the system to recreate
 * the service after it is killed. Both onDestroy and onTaskRemoved start the service again, so
 * stopping it or swiping the app away leads to a new start. It is started, not bound: onBind
 * returns null.
 */
package com.dp.himmat;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.util.Log;

import com.dp.shaketoalert.ShakeListener;

public class ShakeListenerService extends Service {

    private SensorManager mySensorManager;

    ShakeListener shake;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("Starting shakelistener service", "KKKK");

        // Fetched on each start; onDestroy uses the last one, so onStartCommand must have run
        // before it.
        mySensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);

        // A later start command replaces the earlier ShakeListener (none on the first start).
        mySensorManager.unregisterListener(shake);
        shake = new ShakeListener(this);

        mySensorManager.registerListener(shake,
                mySensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);


        return START_STICKY;
    }
    @Override
    public void onDestroy() {
        // Unregisters first, so the old listener stops receiving events before a new instance
        // registers its own.
        mySensorManager.unregisterListener(shake);

        super.onDestroy();

        Log.e("Stopping Destroyed shakelistener service", "KKKK");

        try {
            Intent intent = new Intent(this, ShakeListenerService.class);
            // Starting itself here triggers a new onStartCommand, which registers a new
            // ShakeListener.
            startService(intent);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onTaskRemoved(Intent rootIntent){
        super.onTaskRemoved(rootIntent);

         try {
            Intent startServiceIntent = new Intent(this, ShakeListenerService.class);
            startService(startServiceIntent);

        }catch (Exception e){
            e.printStackTrace();
        }
        Log.e("REmOved Destroyed shakelistener service", "KKKK");
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
}
