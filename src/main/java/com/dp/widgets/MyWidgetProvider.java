/*
 * Home-screen widget provider. On each update it binds the Message view of every instance of this
 * widget to a PendingIntent that opens WidgetCallActivity with the MESSAGEACTION action. The
 * update callback also stores its manager, context and ids in public fields, and the gesture
 * callbacks read the context for their toasts.
 */
package com.dp.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dp.himmat.R;

import java.util.Random;

public class MyWidgetProvider extends AppWidgetProvider implements GestureDetector.OnDoubleTapListener {
    public AppWidgetManager mAppWidgetManager;
    public Context mContext;
    public int[] mAppWidgetIds;
    /**
     * WidgetCallActivity compares its own copies of these action strings with equals. Only
     * MESSAGEACTION is bound to a view here.
     */
    public static String MESSAGEACTION = "com.smartcloud.scream.MESSAGEACTION";
    public static String CALLACTIONEMERGENCY = "com.smartcloud.scream.CALLACTIONEMERGENCY";
    public MyWidgetProvider() {
        super();
    }
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds) {
    	super.onUpdate(context, appWidgetManager, appWidgetIds);
        mAppWidgetManager = appWidgetManager;
        mContext = context;
        mAppWidgetIds = appWidgetIds;
        ComponentName thisWidget = new ComponentName(mContext,MyWidgetProvider.class);
        // Updates every placed instance of this provider, not only the ids passed in.
        int[] allWidgetIds = mAppWidgetManager.getAppWidgetIds( thisWidget );
        for (int widgetId : allWidgetIds) { 
            // The random number is only written to the log.
            Random rand = new Random();
            int randomNum = rand.nextInt(100);
    
            RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.widget_layout );
            Log.w("WidgetExample", String.valueOf(randomNum));
            Intent msgIntent = new Intent(mContext,WidgetCallActivity.class);
            msgIntent.setAction(MESSAGEACTION);
            // Request code 0 and an identical intent are used for each widget, so all instances
            // share one PendingIntent.
            PendingIntent msgPendingIntent = PendingIntent.getActivity(mContext, 0, msgIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.Message,msgPendingIntent);
            mAppWidgetManager.updateAppWidget(widgetId, remoteViews);
        }
    }
	/**
	 * Each gesture callback only shows a toast with its own name, using mContext, which is set
	 * only in onUpdate. onDoubleTapEvent returns true to mark the event consumed, and the other
	 * two return false.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		Toast.makeText(mContext, "onDoubleTap", Toast.LENGTH_LONG).show();
		return false;
	}
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		Toast.makeText(mContext, "onDoubleTapEvent", Toast.LENGTH_LONG).show();
		return true;
	}
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		Toast.makeText(mContext, "onSingleTapConfirmed", Toast.LENGTH_LONG).show();
		return false;
	}
}
