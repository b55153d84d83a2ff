/*
 * Logs a user in with a registration key and, on success, stores the returned profile and opens
 * HPHomeScreenActivity. A key can be typed into the field and submitted by the button or the
 * keyboard's Go action, or it can arrive by a local broadcast; either way it starts a
 * getKeyDetails request through ServiceManager. This activity is the callback for every request it
 * makes, and onRequestComplete dispatches on the request type. A successful key-details response
 * starts sendNpRegistration, and a successful NOIDA_REG response starts saveDeviceToken. On
 * Android M and up, a submitted key waits until all seven PERMISSIONS are granted and resumes from
 * onRequestPermissionsResult. The forgotkey link opens a dialog that sends a phone number to
 * getRegistrationKey.
 */
package com.dp.himmat;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dp.common.ApplicationState;
import com.dp.common.ConnectionDetector;
import com.dp.common.Constant;
import com.dp.common.IServiceCallBacks;
import com.dp.common.SessionManager;
import com.dp.common.Utils;
import com.dp.database.DBHelper;
import com.dp.servicemanager.ServiceManager;
import com.irozon.library.HideKey;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class HPLoginActivity extends FragmentActivity implements IServiceCallBacks, TextView.OnEditorActionListener {
    final String TAG = HPLoginActivity.class.getSimpleName();
    /**
     * Order matters: onRequestPermissionsResult checks grantResults by index 0 to 6, so its checks
     * line up with these seven entries; adding or removing one means changing that check too.
     */
    String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.SEND_SMS,
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * Request code for the permission prompt; onRequestPermissionsResult acts only on this value.
     */
    public static final int PERMISSION_ALL = 1;
    /**
     * Set in onCreate after the receiver is built, but before any click or broadcast can reach it,
     * since the receiver is only registered in onStart.
     */
    private ConnectionDetector mConnectionDetector;
    /**
     * Localized messages read from MainApp.ItemListObject in onCreate and shown in toasts by the
     * handlers below.
     */
    private String please_enter_key, please_enter_valid_key, no_internet, key_sent, enter_registred_number, please_enter_registered_contact,successfully_loggedin,
            set_net_on,fail_auto_read,please_enter_valid_phone;
    private SharedPreferences sharedPreferences;
    private EditText nameReg;
    /**
     * Created in onCreate, so it exists before onStart registers it; it is registered in onStart
     * and removed in onStop, so keys arrive only while the activity is visible.
     */
    private BroadcastReceiver mRegistrationKeyReceiver;
    /**
     * Label texts read in onCreate; laguageselected picks the dialog layout in
     * showPhoneNumberDialog.
     */
    private String grps_labeltext, signuptext, logintext, forgottext,
            nameRegtext, laguageselected, Name, FEmail;
    /**
     * Receives the user's details after a successful NOIDA_REG response.
     */
    private DBHelper mDb;
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The action string must match the one the key is broadcast with, and a
        // LocalBroadcastManager registration only sees broadcasts sent inside this app.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationKeyReceiver, new IntentFilter("com.smartcloud.delhi.REGKEY"));
        // A failure to start ShakeListenerService is printed and ignored, so the login screen
        // still comes up.
        try {
            Intent shakeService = new Intent(this, ShakeListenerService.class);
            startService(shakeService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("Home Activity: onDestroy");
    }

    @Override
    protected void onStop() {
        // Ends the registration made in onStart.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationKeyReceiver);
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hplogin);
        mDb = new DBHelper(HPLoginActivity.this);
        // Read once here; showPhoneNumberDialog compares it to "hindi".
        laguageselected = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected", HPLoginActivity.this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(HPLoginActivity.this);
        Button btnDistrictSave = (Button) findViewById(R.id.btnDistrictSave);
        TextView signup = (TextView) findViewById(R.id.signup);
        TextView forgotkey = (TextView) findViewById(R.id.forgotkey);
        TextView grps_label = (TextView) findViewById(R.id.grps_label);
        nameReg = (EditText) findViewById(R.id.regNoidauser);
        // Routes the keyboard's action button to onEditorAction, which repeats the login button's
        // checks.
        nameReg.setOnEditorActionListener(this);
        HideKey.initialize(this);
        // The broadcast's "reg_key" extra fills the key field, which the later registration step
        // reads.
        mRegistrationKeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(TAG, ">>reg_key: " + intent.getStringExtra("reg_key"));
                nameReg.setText(intent.getStringExtra("reg_key"));
                // A broadcast without the extra leaves the field empty, since setText treats null
                // as empty text, and only shows please_enter_key. Unlike the button, this path
                // calls getKeyDetails without checking permissions.
                if (nameReg.getText().toString().equals("")) {
                    Toast.makeText(HPLoginActivity.this, please_enter_key, Toast.LENGTH_SHORT).show();
                } else if (mConnectionDetector.isConnectingToInternet()) {
                    new ServiceManager(HPLoginActivity.this, HPLoginActivity.this).getKeyDetails();
                } else {
                    Toast.makeText(HPLoginActivity.this, no_internet, Toast.LENGTH_SHORT).show();
                }
            }
        };
        MainApp.StringInitilizer();
        // A JSONException from any lookup skips all later ones, leaving those strings null.
        try {
            grps_labeltext = (String) MainApp.ItemListObject.get("Welcome");
            signuptext = (String) MainApp.ItemListObject.get("Sign_Up");
            logintext = (String) MainApp.ItemListObject.get("Log_In");
            forgottext = (String) MainApp.ItemListObject.get("Forgot_Key");
            nameRegtext = (String) MainApp.ItemListObject.get("Registration_Key");
            please_enter_key = (String) MainApp.ItemListObject.get("please_enter_key");
            please_enter_valid_key = (String) MainApp.ItemListObject.get("please_enter_valid_key");
            no_internet = (String) MainApp.ItemListObject.get("no_internet");
            key_sent = (String) MainApp.ItemListObject.get("key_sent");
            enter_registred_number = (String) MainApp.ItemListObject.get("enter_registred_number");
            successfully_loggedin = (String)MainApp.ItemListObject.get("successfully_loggedin");
            set_net_on = (String)MainApp.ItemListObject.get("set_net_on");
            fail_auto_read = (String)MainApp.ItemListObject.get("fail_auto_read");
            please_enter_valid_phone = (String)MainApp.ItemListObject.get("please_enter_valid_phone");
            please_enter_registered_contact = (String)MainApp.ItemListObject.get("please_enter_registered_contact");
            please_enter_registered_contact = (String)MainApp.ItemListObject.get("please_enter_registered_contact");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        grps_label.setText(grps_labeltext);
        forgotkey.setText(forgottext);
        signup.setText(signuptext);
        nameReg.setHint(nameRegtext);
        btnDistrictSave.setText(logintext);
        mConnectionDetector = new ConnectionDetector(HPLoginActivity.this);
        forgotkey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhoneNumberDialog();
            }
        });

        btnDistrictSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty key, then connectivity, then permissions; each
                // failure shows one toast or prompt and stops there.
                if (nameReg.getText().toString().equals("")) {
                    Toast.makeText(HPLoginActivity.this, please_enter_key, Toast.LENGTH_SHORT).show();
                } else if (mConnectionDetector.isConnectingToInternet()) {
                    // Below Android M permissions are granted at install, so the request is sent
                    // directly. Otherwise a missing permission opens the system prompt and the
                    // request is sent later from onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Utils.hasPermissions(HPLoginActivity.this, PERMISSIONS)) {
                            ActivityCompat.requestPermissions(
                                    HPLoginActivity.this,
                                    PERMISSIONS,
                                    PERMISSION_ALL
                            );
                        } else {
                            new ServiceManager(HPLoginActivity.this, HPLoginActivity.this).getKeyDetails();
                        }
                    } else {
                        new ServiceManager(HPLoginActivity.this, HPLoginActivity.this).getKeyDetails();
                    }
                } else {
                    Toast.makeText(HPLoginActivity.this, no_internet, Toast.LENGTH_SHORT).show();
                }
            }
        });
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HPLoginActivity.this, SignUpActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Reads "status" before looking at the type; a missing field or non-JSON text throws
     * JSONException, caught at the end, so nothing is shown. The branches below are not exclusive:
     * the type checks, the status branch and the SAVE_DEVICE_TOKEN check can all act on the same
     * response.
     */
    @Override
    public void onRequestComplete(String response, int requestType) {
        try {
            Log.i(TAG, "data: " + response);
            JSONObject mJsonObject = new JSONObject(response);
            String status = mJsonObject.getString("status");
            // REG_KEY only reports whether a key was sent; a failed status here also reaches the
            // IS_FIRST_TIME branch below.
            if (requestType == REG_KEY) {
                System.out.println("data = " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (status.equals("true")) {
                        Toast.makeText(HPLoginActivity.this, key_sent, Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(HPLoginActivity.this, please_enter_registered_contact, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (requestType == GET_KEY_DETAILS) {
                System.out.println("data = " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (status.equals("true")) {
                        // The key is stored as "keyOne" before sendNpRegistration runs, and the
                        // registration sends whatever text is in the key field at that moment. A
                        // missing KeyDetails or enKeyOne throws and skips the registration.
                        JSONObject mKeyDetails = object.getJSONObject("KeyDetails");
                        String key = mKeyDetails.getString("enKeyOne");
                        ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("keyOne", key, HPLoginActivity.this);
                        new ServiceManager(HPLoginActivity.this, HPLoginActivity.this).sendNpRegistration(nameReg.getText().toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (status.equals("true")) {
                if (requestType == NOIDA_REG) {
                    Toast.makeText(HPLoginActivity.this, successfully_loggedin, Toast.LENGTH_SHORT).show();
                    // Any of these fields missing from userInfo throws JSONException after the
                    // success toast has already shown, and nothing below is stored.
                    JSONObject mUserInfo = mJsonObject.getJSONObject("userInfo");
                    String userName = mUserInfo.getString("firstName");
                    String userLastName = mUserInfo.getString("lastName");
                    String regPhone = mUserInfo.getString("primaryMobile");
                    String secondaryMobile = mUserInfo.getString("secondaryMobile");
                    String emergencyContactNo = mUserInfo.getString("emergencyContactNo");
                    // The mobile number is written before the permission check below, so it is
                    // kept even when that check returns early.
                    SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("ah_firebase", 0).edit();
                    editor.putString("mobile", regPhone);
                    editor.apply();
                    TelephonyManager mTM = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                    // Without READ_PHONE_STATE the method returns here: no session, no device
                    // token, no database row and no screen change.
                    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                        return;
                    }
                    String registerKey = mUserInfo.getString("registerKey");
                    SessionManager mySessionAh = new SessionManager(HPLoginActivity.this);
                    mySessionAh.saveNPUserId(registerKey);
                    // regId comes from the same "ah_firebase" preferences and is null when it was
                    // never saved there.
                    String regId = getApplicationContext().getSharedPreferences("ah_firebase", 0).getString("regId",null);
                    new ServiceManager(HPLoginActivity.this, HPLoginActivity.this).saveDeviceToken( registerKey, regId);
                    mDb.AddUserDetails(Constant.CONS_KEY, userName, userLastName, regPhone, secondaryMobile, emergencyContactNo);
                    Intent mainScreen = new Intent(HPLoginActivity.this, HPHomeScreenActivity.class);
                    startActivity(mainScreen);
                    // Finishing removes the login screen from the back stack, so back from the
                    // home screen does not return here.
                    finish();
                }
            } else {
                // With IS_FIRST_TIME true, a failed response of any type clears the flag and opens
                // SignUpActivity once; later failures fall to the else branch.
                if (sharedPreferences.getBoolean("IS_FIRST_TIME", false)) {
                    sharedPreferences.edit().putBoolean("IS_FIRST_TIME", false).apply();
                    Intent i = new Intent(HPLoginActivity.this, SignUpActivity.class);
                    i.putExtra("name", Name);
                    i.putExtra("email", FEmail);
                    startActivity(i);
                } else {
                    // For a failed status only NOIDA_REG tells the user. Other types fail silently
                    // here.
                    if (requestType == NOIDA_REG) {
                        Toast.makeText(HPLoginActivity.this, please_enter_valid_key, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // Reached whatever the status was. SAVE_DEVICE_TOKEN is only logged.
            if (requestType == SAVE_DEVICE_TOKEN) {
                System.out.println("Device Token Saved Successfully");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String response, int requestType) {
        // Any failed request shows set_net_on whatever its type, and no retry is made.
        Toast.makeText(HPLoginActivity.this, set_net_on, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestCancel(String response, int requestType) {
        Toast.makeText(HPLoginActivity.this, set_net_on, Toast.LENGTH_SHORT).show();
    }

    private void showPhoneNumberDialog() {
        // Full-screen translucent dialog with a 0.7 dim behind it and the soft keyboard forced
        // visible, so the number can be typed at once.
        final Dialog dialog = new Dialog(HPLoginActivity.this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog.getWindow()).setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.7F;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Any value other than "hindi" selects the default layout.
        if(laguageselected.equals("hindi"))
            dialog.setContentView(R.layout.custom_dialog_otp_hindi);
        else
            dialog.setContentView(R.layout.custom_dialog_otp);
        dialog.setCancelable(true);
        final RelativeLayout relativeLayout = dialog.findViewById(R.id.upPoliceRl);
        final EditText etPhoneNumber = dialog.findViewById(R.id.etPhoneNumber);
        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        etPhoneNumber.requestFocus();
        ((InputMethodManager) HPLoginActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(etPhoneNumber,
                InputMethodManager.SHOW_IMPLICIT);
        // When the shrink animation ends, the layout is cleared and set visible, so it stays shown
        // afterwards.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.shrink);
        relativeLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                relativeLayout.clearAnimation();
                relativeLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A valid number is trimmed, at least 10 characters long and starts with 5 to 9:
                // "9876543210" passes, "1234567890" fails on its first digit and "98765" on
                // length. Later characters are not checked. The dialog closes only when the
                // request is sent, so invalid input or no connection keeps it open.
                String phoneNumber = etPhoneNumber.getEditableText().toString().trim();
                if (!phoneNumber.equals("") && phoneNumber.length() >= 10 && phoneNumber.matches("^[5-9].*$")) {
                    if (mConnectionDetector.isConnectingToInternet()) {
                        dialog.dismiss();
                        new ServiceManager(HPLoginActivity.this, HPLoginActivity.this).getRegistrationKey(phoneNumber);
                    } else {
                        Toast.makeText(HPLoginActivity.this, no_internet, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(HPLoginActivity.this, please_enter_valid_phone, Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Counts down 30 seconds, logging the seconds left once a second (30000 / 1000 ticks), then
     * shows fail_auto_read if the key field is still empty.
     */
    private void startCountDownTimer() {
        Log.i(TAG,"----------------startCountDownTimer--------------------");
        new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                Log.i(TAG, "seconds remaining: " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                if(nameReg.getEditableText().length()==0){
                    Toast.makeText(HPLoginActivity.this, fail_auto_read,Toast.LENGTH_SHORT).show();
                }
            }
        }.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // All seven results must be granted, with index i matching PERMISSIONS[i]. On success
            // "deviceId" is saved as Constant.CONS_KEY and the key request held back by the prompt
            // is sent. Other request codes are ignored.
            case PERMISSION_ALL:
                // An interrupted request delivers an empty result array
                if (grantResults.length >= PERMISSIONS.length &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[2] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[3] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[4] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[5] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[6] == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager mTM = (TelephonyManager) HPLoginActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
                    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("deviceId", Constant.CONS_KEY, getApplicationContext());
                    new ServiceManager(HPLoginActivity.this, HPLoginActivity.this).getKeyDetails();
                } else {
                    Toast.makeText(HPLoginActivity.this, "You must allow all the permissions to continue.", Toast.LENGTH_LONG).show();
                }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            if (nameReg.getText().toString().equals("")) {
                Toast.makeText(HPLoginActivity.this, please_enter_key, Toast.LENGTH_SHORT).show();
            } else if (mConnectionDetector.isConnectingToInternet()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Utils.hasPermissions(HPLoginActivity.this, PERMISSIONS)) {
                        ActivityCompat.requestPermissions(
                                HPLoginActivity.this,
                                PERMISSIONS,
                                PERMISSION_ALL
                        );
                    } else {
                        new ServiceManager(HPLoginActivity.this, HPLoginActivity.this).getKeyDetails();
                    }
                } else {
                    new ServiceManager(HPLoginActivity.this, HPLoginActivity.this).getKeyDetails();
                }
            } else {
                Toast.makeText(HPLoginActivity.this, no_internet, Toast.LENGTH_SHORT).show();
            }
        } else {
            return false;
        }
        return true;
    }
}
