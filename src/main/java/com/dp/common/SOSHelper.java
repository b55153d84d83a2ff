/*
 * Shows a confirmation dialog for sending an SOS and starts the alert either when the user answers
 * YES or automatically after a 15-second countdown. Starting the alert saves a new SOS id in the
 * session, starts GPS through Utils and opens VideoCaptureActivity with a timestamped file name.
 * The shared instance holds the countdown timer so the dialog buttons can cancel it.
 */
package com.dp.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.dp.himmat.VideoCaptureActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SOSHelper {

	public static SOSHelper mSosHelper;
	private static Context mContext;

	public static SOSHelper getInstance(Context context) {
		// The application context is stored on every call; the shared instance is created only on
		// first use.
		mContext = context.getApplicationContext();
		if (mSosHelper == null) {
			mSosHelper = new SOSHelper();
		}
		return mSosHelper;
	}

	/**
	 * Set in showDialog and cleared by either button, so the automatic send cannot follow a manual
	 * answer.
	 */
	CountDownTimer waitTimer=null;

	public void showDialog(final Context context) {
		final Utils mUtils = new Utils(context);
		final AlertDialog alertDialog = new AlertDialog.Builder(context)
				.create();
		alertDialog.setMessage("Do you really want to send SOS message?");
		final TextView input = new TextView(context);
		input.setPadding(10, 10, 10, 10);

		alertDialog.setView(input);

		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "YES",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new SessionManager(context).saveSOSId("New");
						mUtils.StartGpsManager();
						startRecording(context);

						// Cancelled before dismissing, so onFinish cannot send a second SOS after
						// this one.
						if(waitTimer!=null){
							waitTimer.cancel();
							waitTimer = null;
							Log.e("waittimer", "finished");
						}
						alertDialog.dismiss();
					}
				});

		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "NO",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						if (waitTimer != null) {
							waitTimer.cancel();
							waitTimer = null;
							Log.e("waittimer", "finished");
						}
					}
				});

		// The back key and outside touches cannot close the dialog, so it ends only through a
		// button or the timer.
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();

		// Sends the SOS automatically unless answered within 15 seconds
		waitTimer = new CountDownTimer(15000, 1000) {
			public void onTick(long millisUntilFinished) {
				
				// Integer division truncates, e.g. 14999 ms shows "Timer: 00:14". Single digits
				// are not padded, so five seconds shows "00:5".
				input.setText("Timer: 00:" + millisUntilFinished / 1000);
				input.setPadding(10, 10, 10, 10);

			}

			public void onFinish() {
				new SessionManager(context).saveSOSId("New");
				mUtils.StartGpsManager();
				startRecording(context);
				alertDialog.dismiss();
			}

		}.start();
	}

	private void startRecording(Context context) {

		Toast.makeText(context, "Started video recording", Toast.LENGTH_LONG)
				.show();
		// The name is "/sosvideofile" plus day-month-year and hour-minute-second digits plus
		// ".mp4", so it changes every second.
		String filename = "/sosvideofile"
				+ new SimpleDateFormat("dd-MM-yyyyHHmmss").format(new Date())+".mp4";

		Intent videoIntent = new Intent(context, VideoCaptureActivity.class);
		videoIntent.putExtra("filename", filename);
		context.startActivity(videoIntent);

	}

}
