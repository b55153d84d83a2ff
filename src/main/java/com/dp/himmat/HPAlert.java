/*
 * Screen where the user switches three alert features on or off (shake to alert, power-button
 * alert and Monitor Me) and opens a help dialog for each. onCreate builds helpers and views in
 * initialize, reads the language preference and registers the listeners. onResume then re-checks
 * each switch that SessionManager reports as active, which relies on those listeners already being
 * in place. Each switch saves its flag through SessionManager and starts or stops background work:
 * ShakeListenerService, EarPhoneListenerService, or a repeating AlarmManager wake-up for
 * MonitorAlarmService. A language value of "hindi" swaps texts and checkbox pictures to Hindi
 * ones, and both back and the arrow button return to HPHomeScreenActivity.
 */
package com.dp.himmat;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dp.common.ApplicationState;
import com.dp.common.ConnectionDetector;
import com.dp.common.CustomDialogBox;
import com.dp.common.SessionManager;
import com.dp.common.Utils;
import com.dp.monitor.MonitorAlarmService;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

public class HPAlert extends Activity {

    /*	Session Manager Class	*/
    private SessionManager mSessionManager;

    /*	Custom Dialog Class	*/
    private CustomDialogBox mCustomDialogBox;


    /*	Pending intent for alert monitoring	*/
    private PendingIntent mMonitorAlarmSender;

    private PendingIntent mTrackMeRepeatingAlarm;

    /*	Utils class	*/
    private Utils mUtils;

    /* View Widgets	*/

    private Button mShakeAlertHelpButton, mMonitorButton,mPowerButtonAlertHelp, arrow;

    private ImageView mShakeAlertIconView, mMonitorIconView, mPowerButtonAlertIconView;

    private CheckBox mShakeAlertCheckBox, mMonitorCheckBox, mPowerButtonCheckBox;

    private TextView txtAlertMessage, txtAlertInfo;

    private TextView hotkeysubviewMessage;

    /**
     * Built once in initialize, and the same Intent is passed to both startService and
     * stopService, so the stop names the same service class the start launched.
     */
    private Intent shakeIntent;

    /**
     * Language preference read in onCreate. Only the exact value "hindi" selects Hindi texts and
     * drawables, and any other value gets English. Every check calls equals on this value, so the
     * preference lookup must return non-null.
     */
    private String laguageselected;

    private ConnectionDetector mConnectionDetector;

    private FloatingActionButton fab;

    private TextView grps_label;

    /**
     * Label text for grps_label, read from MainApp.ItemListObject under the key "Alerts".
     */
    private String alert;

    @Override
    protected void onResume() {

        // A new SessionManager is made on every resume. The listeners read this field when they
        // run, so after this they work through the new instance.
        mSessionManager = new SessionManager(HPAlert.this);
        // If the box is not already checked, setChecked(true) fires the listener set in onCreate.
        // That reschedules the 90 s alarm, online or not, since Monitor Me is already on. The box
        // is only ever checked here, never cleared.
        if(mSessionManager.isMonitorMeActive()){
            mMonitorCheckBox.setChecked(true);
        }

        // setChecked does not trigger the OnClickListener used by this box, so restoring here only
        // updates the box and its drawable. It does not call startService for
        // ShakeListenerService. A saved "off" leaves the box as it is.
        boolean isShakeAlertActive = mSessionManager.isShakeAlertActive();
        if(laguageselected.equals("hindi")){
            if(isShakeAlertActive){
                // Inside this branch the saved value is true, so this is the same as
                // setChecked(true).
                mShakeAlertCheckBox.setChecked(mSessionManager.isShakeAlertActive());
                mShakeAlertCheckBox.setBackgroundResource(R.drawable.shake_hin_yes);
            }else{
                mShakeAlertCheckBox.setBackgroundResource(R.drawable.shake_hin_no);
            }
        }else{
            if(isShakeAlertActive){
                mShakeAlertCheckBox.setChecked(mSessionManager.isShakeAlertActive());
            }
        }


        // The power box uses a checked-change listener, so unlike the shake box, re-checking it
        // here runs the same code as a user tap.
        boolean isPowerButtonActive = mSessionManager.isPowerButtonActive();
        if(laguageselected.equals("hindi")){
            if(isPowerButtonActive){
                // This fires the power-button listener, which saves the status again, starts
                // EarPhoneListenerService and, in Hindi, sets the active drawable.
                mPowerButtonCheckBox.setChecked(true);
                mPowerButtonCheckBox.setBackgroundResource(R.drawable.power_button_active_hindi);
            }else{
                mPowerButtonCheckBox.setBackgroundResource(R.drawable.power_deactive_button_hindi);
            }
        }else{
            if(isPowerButtonActive){
                mPowerButtonCheckBox.setChecked(true);
            }
        }


        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP with SINGLE_TOP brings an existing home screen to the front and removes
        // activities above it, instead of stacking a new copy. The NAVIGATE_BACK extra goes with
        // that intent.
        Intent intent = new Intent(this, HPHomeScreenActivity.class);
        intent.putExtra("NAVIGATE_BACK", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition( R.anim.fade_in_center,  R.anim.fade_out_center);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hpalert);

        initialize();

        // This must run before onResume and before any listener fires, because all of them branch
        // on this value. Android runs onCreate before onResume.
        laguageselected = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected", this);

        if(laguageselected.equals("hindi")){
            txtAlertMessage.setText("आप अलर्ट विकल्प को शेक सक्षम करके दिल्ली पुलिस नियंत्रण कक्ष को अलर्ट भेज सकते हैं।");
            txtAlertInfo.setText("एक बार यह विकल्प सक्षम हो जाने के बाद आपको अलर्ट भेजने के लिए फोन को जोर से 4/5 बार हिलाना होगा।");
        }else{
            txtAlertMessage.setText("You can also raise an SOS alert with Delhi Police Control Room by enabling shake to alert option.");
            txtAlertInfo.setText("Once this option is enabled, you have to shake the phone for 4/5 times in order to send an alert.");
        }


        // Hindi boxes start with the "off" pictures. onResume and the listeners switch to the
        // active pictures for features that are on.
        if(laguageselected.equals("hindi")){
            mPowerButtonCheckBox.setBackgroundResource(R.drawable.power_deactive_button_hindi);
            mShakeAlertCheckBox.setBackgroundResource(R.drawable.shake_hin_no);
        }


        // Does the same navigation as onBackPressed, but without calling super.onBackPressed.
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HPAlert.this,HPHomeScreenActivity.class);
                intent.putExtra("NAVIGATE_BACK", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                overridePendingTransition( R.anim.fade_in_center,  R.anim.fade_out_center);
            }
        });

        // A checked-change listener fires on programmatic setChecked as well as on taps, so
        // onResume and the no-internet rollback both pass through here.
        mMonitorCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(mMonitorCheckBox.isChecked()){

                    // Only switching Monitor Me on needs the network; a box checked again for a
                    // saved "on" keeps it on.
                    if(!mSessionManager.isMonitorMeActive() && !mConnectionDetector.isConnectingToInternet()){
                        Toast.makeText(HPAlert.this, "No Internet Connection Available", Toast.LENGTH_SHORT).show();
                        // Unchecking here runs this listener again with false. That cancels any
                        // scheduled alarm and saves the Monitor Me status as off, so switching it
                        // on without a connection leaves it off.
                        mMonitorCheckBox.setChecked(false);
                    }else{
                        // The first trigger is the current elapsed time, so MonitorAlarmService
                        // runs right away and then every 90000 ms (1.5 minutes).
                        // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and
                        // wakes the device. Scheduling with a PendingIntent that already has an
                        // alarm replaces that alarm, so re-checking from onResume does not stack
                        // repeats.
                        long firstTime = SystemClock.elapsedRealtime();
                        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
                        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 90000, mMonitorAlarmSender);
                        mSessionManager.saveMonitorMeStatus(true);
                    }
                }else{
                    // cancel finds the alarm because mMonitorAlarmSender is the same PendingIntent
                    // that setRepeating was given.
                    AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
                    am.cancel(mMonitorAlarmSender);
                    mSessionManager.saveMonitorMeStatus(false);
                }
            }
        });


        // An OnClickListener runs only on user taps, after the box has toggled, so isChecked gives
        // the new state. In Hindi the drawable must follow the state, because the Hindi pictures
        // show yes or no themselves.
        mShakeAlertCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(laguageselected.equals("hindi")){
                    if(((CheckBox) v).isChecked()){
                        mSessionManager.saveShakeAlertStatus(true);
                        startService(shakeIntent);
                        mShakeAlertCheckBox.setBackgroundResource(R.drawable.shake_hin_yes);
                    }else{
                        mSessionManager.saveShakeAlertStatus(false);
                        stopService(shakeIntent);
                        mShakeAlertCheckBox.setBackgroundResource(R.drawable.shake_hin_no);
                    }
                }else{
                    if(((CheckBox) v).isChecked()){
                        mSessionManager.saveShakeAlertStatus(true);
                        startService(shakeIntent);
                    }else{
                        mSessionManager.saveShakeAlertStatus(false);
                        stopService(shakeIntent);
                    }
                }

            }
        });

        // Checking saves the flag and starts EarPhoneListenerService. Unchecking saves false and,
        // in Hindi, swaps to the inactive picture.
        mPowerButtonCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(laguageselected.equals("hindi")){
                    if(mPowerButtonCheckBox.isChecked()){
                        mSessionManager.savePowerButtonStatus(true);
                        startService(new Intent(HPAlert.this, EarPhoneListenerService.class));
                        mPowerButtonCheckBox.setBackgroundResource(R.drawable.power_button_active_hindi);
                    }else{
                        mSessionManager.savePowerButtonStatus(false);
                        mPowerButtonCheckBox.setBackgroundResource(R.drawable.power_deactive_button_hindi);
                    }
                }else{
                    if(mPowerButtonCheckBox.isChecked()){
                        mSessionManager.savePowerButtonStatus(true);
                        startService(new Intent(HPAlert.this, EarPhoneListenerService.class));
                    }else{
                        mSessionManager.savePowerButtonStatus(false);
                    }
                }
            }
        });


        // The language is fixed when onCreate runs, so each help button is given a listener in
        // only one language for the life of this activity.
        if(laguageselected.equals("hindi")){
            mShakeAlertHelpButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    mCustomDialogBox.showCustomDialog("हर बार जब आप अपने फोन को 3-4 बार हिलाते है, आपसेपूछा जाएगा - आप एसओएस अलर्ट साझा करना चाहते हैं यानहीं, आप हाँ चुन सकते हैं या आप अधिक से अधिक 15सेकंड के लिए कोई कार्रवाई नहीं करते हैं तो आपातकालीनचेतावनी पुलिस नियंत्रण कक्ष को भेजा जाएगा।", "शेक अलर्ट");
                }
            });
        }else{
            mShakeAlertHelpButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    mCustomDialogBox.showCustomDialog("Everytime you shake your phone 3-4 times, you will be asked - whether you want to send an SOS alert or not. If you choose yes, your location will be tracked and configured number will be alerted for 2 hours (in case new location) with sos sms. In case you are not able to choose Yes or No, even then the SMS SOS alert will activate.", "Shake To Alert");
                }
            });
        }


        if(laguageselected.equals("hindi")){
            mPowerButtonAlertHelp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    mCustomDialogBox.showCustomDialog("हर बार जब आप अपने फोन को 3-4 बार बिजली का बटन दबाते हैं, आपसे पूछा जाएगा आप एसओएस अलर्ट साझा करना चाहते हैं या नही,आप हाँ चुन सकते हैं या आप अधिक से अधिक 15 सेकंड के लिए कोई कार्रवाई नहीं करते हैं तो आपातकालीन चेतावनी पुलिस नियंत्रण कक्ष को भेजा जाएगा।", "पावर बटन अलर्ट");
                }
            });
        }else{
            mPowerButtonAlertHelp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    mCustomDialogBox.showCustomDialog("Press power button of your phone 3-4 times, you will be asked - whether you want to send an SOS alert or not. If you choose yes, your location will be tracked and configured number will be alerted for 2 hours (in case new location) with sos sms. In case you are not able to choose Yes or No, even then the SMS SOS alert will activate.", "Power Button Alert");
                }
            });
        }


        // The Monitor Me help text is English whatever the language setting.
        mMonitorButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mCustomDialogBox.showCustomDialog("Monitor Me is a feature that can be disabled or enabled from the alerts section. This Alert when enabled, if the user enters the Delhi Region, user will get a message - You have entered the Delhi police monitored Zone. In Case user leaves the Delhi Region, the user will get a message - You have left Delhi police monitored Zone.", "Monitor Me Alert");
            }
        });
    }

    /**
     * Shows a toast, then opens VideoCaptureActivity with a file name in the "filename" extra. The
     * name is "/sosvideofile" plus two-digit day and month, four-digit year, then hour, minute and
     * second with no separators, plus ".mp4". Requests made within the same second therefore get
     * the same name.
     */
    private void startRecording() {

        Toast.makeText(HPAlert.this, "Started video recording", Toast.LENGTH_LONG).show();
        String fileName = "/sosvideofile" + new  SimpleDateFormat("dd-MM-yyyyHHmmss").format(new Date())+".mp4";
        Intent intent = new Intent(HPAlert.this, VideoCaptureActivity.class);
        intent.putExtra("filename",fileName);
        startActivity(intent);
    }

    /**
     * Must run after setContentView so that findViewById can see the layout. It also has to fill
     * every field the listeners and onResume use before they run.
     */
    private void initialize() {

        // Request code 0 and flags 0 on the MonitorAlarmService intent. The resulting
        // PendingIntent is the one token both scheduled and cancelled by the Monitor Me listener.
        mMonitorAlarmSender = PendingIntent.getService(HPAlert.this, 0, new Intent(HPAlert.this, MonitorAlarmService.class), 0);
        mSessionManager = new SessionManager(HPAlert.this);
        mCustomDialogBox = new CustomDialogBox(HPAlert.this);
        mConnectionDetector = new ConnectionDetector(HPAlert.this);

        try {
            shakeIntent = new Intent(HPAlert.this, ShakeListenerService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        txtAlertMessage = (TextView) findViewById(R.id.txtAlertMessage);
        txtAlertInfo = (TextView) findViewById(R.id.txtAlertInfo);

        mShakeAlertCheckBox = (CheckBox) findViewById(R.id.shakeToAlert);
        mPowerButtonCheckBox = (CheckBox) findViewById(R.id.PowerButtonAlert);
        mMonitorCheckBox = (CheckBox) findViewById(R.id.monitorBox);

        mShakeAlertHelpButton = (Button) findViewById(R.id.shakeAlert_help);
        mPowerButtonAlertHelp = (Button) findViewById(R.id.powerBtn_help);
        mMonitorButton = (Button) findViewById(R.id.monitor_help);
        arrow = (Button) findViewById(R.id.arrow);

        fab = (FloatingActionButton) findViewById(R.id.fab);

        mShakeAlertIconView = (ImageView) findViewById(R.id.shakeToAlertIcon);
        mPowerButtonAlertIconView = (ImageView) findViewById(R.id.PowerButtonAlertIcon);
        mMonitorIconView = (ImageView) findViewById(R.id.monitorAlertIcon);

        hotkeysubviewMessage = (TextView) findViewById(R.id.hotkeysubviewMessage);

        grps_label = (TextView) findViewById(R.id.grps_label);

        // The label text is read after this call, from MainApp.ItemListObject.
        MainApp.StringInitilizer();

        try {
            // If get throws JSONException, alert keeps its previous value, null on a first
            // creation, and that value is what grps_label receives below.
            alert = (String) MainApp.ItemListObject.get("Alerts");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        grps_label.setText(alert);

    }




}
