/*
 * Detects a quick shake from sensor readings and opens ShakeAlertActivity when the session has
 * shake alerts enabled. A shake is at least three readings whose summed axis values differ from
 * the last accepted reading by more than 40. Each must come within 500 ms of the one before, and
 * the third must fall within 400 ms of the first. The static isShaking flag, set here and cleared
 * by ShakeAlertActivity, blocks further launches while the alert is open.
 */
package com.dp.shaketoalert;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.dp.common.SessionManager;

public class ShakeListener implements SensorEventListener {
	  private static final int MIN_FORCE = 40;
	  private static final int MIN_DIRECTION_CHANGE = 3;
	  private static final int MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE = 500;
	  private static final int MAX_TOTAL_DURATION_OF_SHAKE = 400;
	  /**
	   * Because this starts at 2 rather than 0, the first strong reading finds
	   * mLastDirectionChangeTime at 0. Its gap is then not under 500 ms, so it only resets the
	   * state, and timing starts from the next reading.
	   */
	  private long mFirstDirectionChangeTime = 2;
	  private int mDirectionChangeCount = 0;
	  private long mLastDirectionChangeTime;
	  /**
	   * Axis values of the last accepted reading. After a reset they are 0, so the next reading is
	   * compared against a sum of 0.
	   */
	  private float lastX=0, lastY=0, lastZ=0;	
	  public static int isShaking = 0;
	  Context context;
	  public ShakeListener (Context context) {	
		this.context = context; 
	  }	
	  private void executeShakeAction(){
		  SessionManager session = new SessionManager(context);
		  if(session.isShakeAlertActive()){
			  // Set before the activity starts, so readings that arrive in the meantime cannot
			  // launch a second alert.
			  isShaking = 1;
			  System.out.println("executeShakeAction");
			  Intent intentAlert = new Intent(context, ShakeAlertActivity.class);
			  // Needed because context may not be an Activity, and starting an activity from a
			  // non-Activity context requires a new task.
			  intentAlert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			  context.startActivity(intentAlert);
		  }
	  }	
	  public void onSensorChanged(SensorEvent se) {
		  float x = se.values[0];
		  float y = se.values[1];
		  float z = se.values[2];  
		  // Compares sums of the axes, not a vector length. With the last values at 0, a reading
		  // with x+y+z of 45 gives 45, which is over MIN_FORCE.
		  float totalMovement = Math.abs(x + y + z - lastX - lastY - lastZ);
		  if (totalMovement > MIN_FORCE) {
			  long now = System.currentTimeMillis();
			  // Zero marks a reset state, so this reading opens a new shake with a gap of 0 and
			  // ends with a count of 1.
			  if (mFirstDirectionChangeTime == 0) {
				  mFirstDirectionChangeTime = now;
				  mLastDirectionChangeTime = now;
			  }
			  long lastChangeWasAgo = now - mLastDirectionChangeTime;
			  if (lastChangeWasAgo < MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE) {	
				  mLastDirectionChangeTime = now;
				  mDirectionChangeCount++;  
				  lastX = x;
				  lastY = y;
				  lastZ = z;
				  if (mDirectionChangeCount >= MIN_DIRECTION_CHANGE) {	
					  long totalDuration = now - mFirstDirectionChangeTime;
					  if (totalDuration < MAX_TOTAL_DURATION_OF_SHAKE) {
						// While an alert is open, the count is neither acted on nor reset. It
						// keeps growing until a gap or duration check resets it.
						if(isShaking == 0){
						  executeShakeAction();
						  resetShakeParameters();
						}
					  } else {
						  resetShakeParameters();
					  }
				  }
			  } else {
				  resetShakeParameters();
			  }
		}
	}	
	  private void resetShakeParameters() {
		  mFirstDirectionChangeTime = 0;
		  mDirectionChangeCount = 0;
		  mLastDirectionChangeTime = 0;
		  lastX = 0;
		  lastY = 0;
		  lastZ = 0;	
	}	
	  public void onAccuracyChanged(Sensor sensor, int accuracy) {
		  
	}
}
