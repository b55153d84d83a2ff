/*
 * Shows a dialog that asks whether to send an SOS. It sends on "yes" or, with no answer, after a
 * 15-second countdown. Sending means storing "New" as the session's SOS id and starting the GPS
 * manager through mUtils. The yes and no buttons and the timer's finish each reset
 * ShakeListener.isShaking to 0, which lets a later shake open this activity again, and then finish
 * the activity.
 */
package com.dp.shaketoalert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Log;
import android.widget.TextView;

import com.dp.common.SessionManager;
import com.dp.common.Utils;
import com.dp.himmat.MainApp;

import org.json.JSONException;

public class ShakeAlertActivity extends Activity {
    /**
     * Held in a field so the buttons and onDestroy can cancel it. A button sets it to null after
     * cancelling, so a second cancel is skipped.
     */
    private CountDownTimer waitTimer;
	private Utils mUtils;
	/**
	 * Dialog labels read from MainApp.ItemListObject. They stay null if a lookup throws
	 * JSONException.
	 */
	private String send_sos,yes,no;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Vibrates and creates mUtils before any dialog exists, because every send path calls
        // mUtils.StartGpsManager().
        initialize();
        MainApp.StringInitilizer();
        try {
        	send_sos = (String) MainApp.ItemListObject.get("send_sos");
        	yes = (String) MainApp.ItemListObject.get("yes");
        	no = (String) MainApp.ItemListObject.get("no");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			System.out.print("ShakeAlertActivity");
			alertDialog.setMessage(send_sos);
			
			// Shows the countdown inside the dialog. The timer's onTick rewrites its text each
			// second.
			final TextView input = new TextView(this); 
			input.setPadding(10, 10, 10, 10);
	        alertDialog.setView(input);
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SessionManager session = new SessionManager(ShakeAlertActivity.this);
					// Storing "New" as the SOS id and starting the GPS manager make up the send,
					// exactly as in the timer's onFinish.
					session.saveSOSId("New");
					mUtils.StartGpsManager();
					if(waitTimer!=null){
                      	waitTimer.cancel();
                      	waitTimer=null;
                      	Log.e("waittimer", "finished");
                    }
					alertDialog.dismiss();
					// Clearing the static flag lets ShakeListener launch this activity again on
					// the next shake.
					ShakeListener.isShaking=0;
					finish();
				}
			});
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
					if(waitTimer!=null){
                      	waitTimer.cancel();
                      	waitTimer=null;
                      	Log.e("waittimer", "finished");
                    }
					ShakeListener.isShaking=0;
					finish();
				}
			});
			// With both set to false, pressing back or touching outside the dialog does not
			// dismiss it.
			alertDialog.setCancelable(false);
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					alertDialog.dismiss();
					finish();
				}
			});
			alertDialog.show();
			
			// Sends the SOS automatically if the user does not answer within 15 seconds
			waitTimer = new CountDownTimer(15000, 1000) {
				  public void onTick(long millisUntilFinished) {
					  	// Integer division shows whole seconds left without zero padding, e.g.
					  	// 9500 ms gives "Timer: 00:9".
					  	input.setText("Timer: 00:" + millisUntilFinished / 1000);
	                    input.setPadding(10, 10, 10, 10);
				  }
				  public void onFinish() {
					  System.out.println("generating an alert");
					  SessionManager session = new SessionManager(ShakeAlertActivity.this);
					  session.saveSOSId("New");
					  mUtils.StartGpsManager();
					  alertDialog.dismiss();
					  ShakeListener.isShaking=0;
					  finish();
				  }
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    private void initialize() {  
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(200);
    	mUtils = new Utils(this);
    }
    @Override
    public void onBackPressed() {
    	finish();
        super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
    	// On rotation the recreated activity starts its own countdown, so this one must not send.
    	if(waitTimer!=null && isChangingConfigurations()) waitTimer.cancel();
    	finish();
    	super.onDestroy();
    } 
}
