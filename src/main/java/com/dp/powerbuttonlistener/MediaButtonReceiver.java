/*
 * Counts media-button key-down broadcasts, such as a headset button press, and opens
 * ShakeAlertActivity when two arrive close together and SessionManager reports the power-button
 * feature active. The count is static, so every receiver instance shares it. Each press also
 * schedules a reset of the count to zero 3 seconds later.
 */
package com.dp.powerbuttonlistener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.dp.common.NirbhayaGlobals;
import com.dp.common.SessionManager;
import com.dp.shaketoalert.ShakeAlertActivity;


public class  MediaButtonReceiver extends BroadcastReceiver
{
    /**
     * Shared press count; displayAlert and each delayed reset set it back to 0.
     */
    static int count=0;
    @Override
	public void onReceive(final Context context, Intent intent) {

    	final Handler handler = new Handler();
    	System.out.println("Media Button Receiver"+intent.getAction());
        if(Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()))
        {
            KeyEvent keyEvent = (KeyEvent)intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            System.out.println("Key event received"+keyEvent.getKeyCode());
            if( keyEvent.getAction() == KeyEvent.ACTION_DOWN ) {
                Log.e("#@%@%#","Received Action Down Media event."+count);
                count++;
                // Example: presses at 0 s and 1 s make count 2 and fire the alert. A press more
                // than 3 s after the previous one finds the count already reset to 0 by that
                // earlier press's delayed task.
                if(count>=2)
                {
                	Log.e("#@%@%#","Received Media event Double click."+count);
                	boolean isPowerButtonActive = new SessionManager(context).isPowerButtonActive();
                	if(isPowerButtonActive)
	                    displayAlert(context);

                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        count=0;
                    }
                }, 3000);

            }
        }

	}
    private void displayAlert(Context context) {
		count=0;
		NirbhayaGlobals.isEarPhoneClick =true;

		Intent intent = new Intent(context,ShakeAlertActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
