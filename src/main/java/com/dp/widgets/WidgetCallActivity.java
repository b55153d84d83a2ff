/*
 * Handles taps from the home-screen widget and chooses by intent action between calling an
 * emergency number and confirming an SOS message. For the call action it looks up the number
 * stored for Constant.CONS_KEY and either dials it directly or, when none is found, shows a dimmed
 * caution dialog. For the message action it runs the same 15-second confirmation flow as
 * ShakeAlertActivity, with fixed English text and without touching ShakeListener.isShaking.
 * onRestart finishes the activity, so an instance returning from the stopped state closes instead
 * of showing again.
 */
package com.dp.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dp.common.Constant;
import com.dp.common.SessionManager;
import com.dp.common.Utils;
import com.dp.database.DBHelper;
import com.dp.himmat.R;
import com.dp.himmat.VideoCaptureActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WidgetCallActivity extends Activity{
	private DBHelper mDBHelper;
	private Utils mUtils;
	/**
	 * Must match MyWidgetProvider's action strings exactly, since onCreate compares them with
	 * equals.
	 */
	private String MESSAGEACTION = "com.smartcloud.scream.MESSAGEACTION";
	private String CALLACTIONEMERGENCY = "com.smartcloud.scream.CALLACTIONEMERGENCY";
	private CountDownTimer waitTimer;
	@Override
	protected void onRestart() {
		// Closes the activity whenever it returns from the stopped state, for example after the
		// user leaves it and comes back.
		finish();
		super.onRestart();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize();
		Intent intent = getIntent();
		String action = intent.getAction();
		// The action is first mapped to a caption, and the branches below test the caption rather
		// than the action.
		String caption = null;
		if(action.equals(CALLACTIONEMERGENCY)){
			caption = "CALL";
		}else if(action.equals(MESSAGEACTION)){
			caption = "Message";
		}
		if(caption.equals("CALL")){
			// A null result shows the caution dialog instead of placing a call.
			String number = mDBHelper.getEmergencyNumber(Constant.CONS_KEY);
			if(number == null){
				showCustomDialog("No Emergency Contact Assigned To CALL Key. Go To Settings >> User Details >> Enter Emergency Contact Number.","Caution");
			}else{
				// ACTION_CALL dials at once instead of opening the dialer, which requires the
				// call-phone permission.
				Intent calIntent = new Intent(Intent.ACTION_CALL);
	            calIntent.setData(Uri.parse("tel:"+number));
	            startActivity(calIntent);
	            // Finishes right after starting the call, so the activity does not stay behind it.
	            finish();
			}
		}else if(caption.equals("Message")){
			// Same flow as ShakeAlertActivity: YES or the end of the 15-second timer sends, and NO
			// closes without sending. Both send paths store "New" as the SOS id and start the GPS
			// manager.
			final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setMessage("Do you really want to send SOS message?");
			
			final TextView input = new TextView(this); 
			input.setPadding(10, 10, 10, 10);
	        alertDialog.setView(input);
			
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"YES", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SessionManager session = new SessionManager(WidgetCallActivity.this);
					session.saveSOSId("New");
					mUtils.StartGpsManager();
					if(waitTimer!=null){
                      	waitTimer.cancel();
                      	waitTimer=null;
                      	Log.e("waittimer", "finished");
                    }
					alertDialog.dismiss();
					finish();
				}
			});
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"NO", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
					if(waitTimer!=null){
                      	waitTimer.cancel();
                      	waitTimer=null;
                      	Log.e("waittimer", "finished");
                    }
					finish();
				}
			});
			// With both set to false, pressing back or touching outside does not dismiss the
			// dialog.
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
					  	// Shows whole seconds without padding, e.g. 4200 ms gives "Timer: 00:4".
					  	input.setText("Timer: 00:" + millisUntilFinished / 1000);
	                    input.setPadding(10, 10, 10, 10);
				  }
				  public void onFinish() {
					  SessionManager session = new SessionManager(WidgetCallActivity.this);
					  session.saveSOSId("New");
					  mUtils.StartGpsManager();
					  alertDialog.dismiss();
					  // Unlike in ShakeAlertActivity, no shake flag is reset here.
					  finish();
				  }
			}.start();
		}
		
	}
	private void initialize() {
		// Both helpers must exist before onCreate uses them for the number lookup and the send.
		mDBHelper = new DBHelper(this);
		mUtils = new Utils(this);
	}
	private void startRecording() {
		Toast.makeText(this, "Started", Toast.LENGTH_LONG).show();
		// Builds an .mp4 name from "sosvideofile" plus the current time written as day-month-year,
		// followed directly by hours, minutes and seconds.
		String sosVideoFileName = "sosvideofile" + new SimpleDateFormat("dd-MM-yyyyHHmmss").format(new Date()) + ".mp4";
		Intent intent = new Intent(this, VideoCaptureActivity.class);
	    // VideoCaptureActivity receives the name under the extra key "filename".
	    intent.putExtra("filename", sosVideoFileName);
		startActivity(intent);
	}
	private void showCustomDialog(String msg, String type){
		// Full-screen translucent dialog with no title. The content behind it is dimmed to 0.7,
		// msg fills the body and type fills the heading.
		final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
		attr.dimAmount = 0.7f;
		dialog.getWindow().setAttributes(attr);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setContentView(R.layout.custom_message_dialog_box);

		final RelativeLayout relativeLayout = (RelativeLayout)dialog.findViewById(R.id.relativeLayoutDialog);
		TextView textViewDialog = (TextView)dialog.findViewById(R.id.textViewDialog);
		
		textViewDialog.setText(msg);
		
		TextView textViewDialogHeading = (TextView)dialog.findViewById(R.id.textViewDialogHeading);
		
		textViewDialogHeading.setText(type);
		
		Animation shrinkAnim = AnimationUtils.loadAnimation(this, R.anim.shrink);
		// The layout plays the shrink animation on show. When the animation ends, it is cleared
		// and the layout is set visible.
		relativeLayout.startAnimation(shrinkAnim);
		shrinkAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation a) {
				
			}
			@Override
			public void onAnimationRepeat(Animation a) {
				
			}
			@Override
			public void onAnimationEnd(Animation a) {
				relativeLayout.clearAnimation();
				relativeLayout.setVisibility(View.VISIBLE);
			}
		});
		Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// OK dismisses the dialog, hides its layout and finishes the activity, which
				// leaves the call branch with nothing else on screen.
				dialog.dismiss();
				relativeLayout.setVisibility(View.GONE);
				finish();
			}
		});
		dialog.show();
	}
	@Override
	protected void onDestroy() {
		// On rotation the recreated activity starts its own countdown, so this one must not send.
		if(waitTimer!=null && isChangingConfigurations()) waitTimer.cancel();
		finish();
		super.onDestroy();
	}
}
