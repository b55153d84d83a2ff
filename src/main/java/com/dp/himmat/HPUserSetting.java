/*
 * Shows the stored user profile and lets the user edit the name and emergency contact number and
 * choose Hindi or English. onCreate first calls initialize to bind views and open DBHelper, then
 * sets labels by the stored language, fills the fields from the database row found through the
 * "mobile" value in the "ah_firebase" preferences, and wires the buttons. Edit unlocks two fields,
 * Save checks them in a fixed order and calls updateEmergencyNo, which posts to the server and
 * writes the database only when the reply has status true, and Cancel reloads from the database
 * and locks the fields again. showProgressBar and DismissProgressBar share one dialog through the
 * dialog field.
 */
package com.dp.himmat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dp.common.ApplicationState;
import com.dp.common.Constant;
import com.dp.common.RServerHandler;
import com.dp.common.SessionManager;
import com.dp.database.DBHelper;
import com.dp.database.UserDetails;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every screen string, the edit state and the save flow live in this one activity, so the
 * listeners set up in onCreate all read and write the same view fields.
 */
public class HPUserSetting extends Activity {
    private EditText mFirstNameEditText;
    private EditText mLastNameEditText;
    private EditText mUserPhoneEditText;
    private EditText mAlternatePhoneEditText;
    private EditText mEmergencyEditText;
    /**
     * mSaveDetailsImageButton1 is the button that runs validation and saving; btnEdit and
     * btnCancel switch between viewing and editing.
     */
    private Button mSaveDetailsImageButton,mSaveDetailsImageButton1,btnCancel,btnEdit;
    private DBHelper mDb;private TextView user_title,txtUsername,txtPrimaryNo,txtEditText,txtNoteText,txtEmergencyNo;
    private Button hindi,english;
    private Button arrow;private TextView preferredlanguage,grps_label;
    /**
     * Texts looked up by key in MainApp.ItemListObject during onCreate and initialize; any key
     * that fails to load leaves its field null.
     */
    private String preferredlanguagetext,grps_labeltext,User_Name,Last_Name,Primary_No,Emergency_No,emergency_updated_fail,emergency_updated_successfully,userdetails,user_details_edit_text,user_details_note_text;
    /**
     * The progress dialog last created by showProgressBar; DismissProgressBar closes whichever
     * dialog this field holds at that moment.
     */
    private Dialog dialog;
    /**
     * ad_layout1 is visible while editing and ad_layout_edit otherwise; Edit, Save and Cancel swap
     * them.
     */
    LinearLayout ad_layout_edit,ad_layout1;

    @Override
    public void onBackPressed() {
        // Back returns to the home screen with NAVIGATE_BACK set, and CLEAR_TOP with SINGLE_TOP
        // reuses the home activity already in the stack rather than stacking a new one. The arrow
        // button does the same.
        Intent backIntent = new Intent(HPUserSetting.this, HPHomeScreenActivity.class);
        backIntent.putExtra("NAVIGATE_BACK", true);
        backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(backIntent);
        finish();
        overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);


        // Runs after finish(), so the activity is already closing when the default back handling
        // runs.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hpuser_setting);
        // Must run first, because every view field and mDb used below is assigned in initialize.
        initialize();
        // Read once here and captured by the listeners, so a language tap later on this screen
        // changes the stored preference but not this local value.
        String laguageselected = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected",this);
        // Only the exact value "hindi" selects Hindi labels; any other stored value gives English.
        if(laguageselected.equals("hindi")){
            mSaveDetailsImageButton1.setText("जतन करे");
            btnCancel.setText("रद्द करें");
            btnEdit.setText("संपादित करें");
            txtEditText.setText("आप \"संपादित करें\" बटन पर टैप करके अपना नाम और आपातकालीन संपर्क नंबर संपादित कर सकते हैं");
            txtNoteText.setText("नोट: उपयोगकर्ताओं से वैध नाम और आपातकालीन संपर्क नंबर दर्ज करने का अनुरोध किया जाता है।");
            txtUsername.setText("उपयोगकर्ता नाम *:");
            txtPrimaryNo.setText("प्राथमिक मोबाइल नंबर *:");
            txtEmergencyNo.setText("आपातकालीन संपर्क नंबरं *:");
        }else{
            mSaveDetailsImageButton1.setText("Save");
            btnCancel.setText("Cancel");
            btnEdit.setText("Edit");
            txtEditText.setText("You can edit your Name and Emergency Contact Number by tapping on \"Edit\" button");
            txtNoteText.setText("Note: Users are requested to enter valid Name and Emergency Contact Number");
            txtUsername.setText("Username *:");
            txtPrimaryNo.setText("Primary Mobile Number *:");
            txtEmergencyNo.setText("Emergency Contact Number *:");

        }
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Making the EditText editable again
                mFirstNameEditText.setFocusableInTouchMode(true);
                // Two fields are unlocked for editing; the phone, last name and alternate number
                // fields stay as they are.
                mEmergencyEditText.setFocusableInTouchMode(true);
                mFirstNameEditText.setEnabled(true);
                mEmergencyEditText.setEnabled(true);

                // Hides the Edit layout and shows the Save and Cancel layout.
                ad_layout_edit.setVisibility(View.GONE);
                ad_layout1.setVisibility(View.VISIBLE);

                // Rewrites both fields with their trimmed text, so stray spaces from the stored
                // values are gone before the user starts typing.
                String emrg_no = mEmergencyEditText.getText().toString().trim();
                String mFirstNameEditText_value = mFirstNameEditText.getText().toString().trim();
                mFirstNameEditText.setText(mFirstNameEditText_value);
                mEmergencyEditText.setText(emrg_no);
                // Only the Hindi hints are set here, so with English the hints come from the
                // layout.
                if(laguageselected.equals("hindi")){
                    mEmergencyEditText.setHint("आपातकालीन संपर्क नंबर *");
                    mFirstNameEditText.setHint("अपना नाम दर्ज करें *");
                }
                // Caps new input in the emergency field at 10 characters. The text was set on the
                // line above, before this filter, so it is not cut. Cancel and a successful save
                // put the limit back to 100.
                mEmergencyEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(mEmergencyEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        hindi = (Button)findViewById(R.id.hindi);
        english = (Button)findViewById(R.id.english);
        arrow = (Button)findViewById(R.id.arrow);
        preferredlanguage = (TextView)findViewById(R.id.preferredlanguage);
        grps_label = (TextView)findViewById(R.id.grps_label);
        // Prepares the shared string table before the lookups below.
        MainApp.StringInitilizer();
        // All lookups share one try block, so the first failing key jumps to the catch and every
        // key after it stays null.
        try {
            preferredlanguagetext = (String) MainApp.ItemListObject.get("Preferred_language");
            grps_labeltext = (String) MainApp.ItemListObject.get("User_Setting");
            User_Name = (String) MainApp.ItemListObject.get("User_Name");
            Last_Name = (String) MainApp.ItemListObject.get("Last_Name");
            Primary_No = (String) MainApp.ItemListObject.get("Primary_No");
            Emergency_No = (String) MainApp.ItemListObject.get("Emergency_No");
            emergency_updated_fail = (String) MainApp.ItemListObject.get("emergency_updated_fail");
            emergency_updated_successfully = (String) MainApp.ItemListObject.get("emergency_updated_successfully");
            user_details_edit_text = (String) MainApp.ItemListObject.get("user_details_edit_text");
            user_details_note_text = (String) MainApp.ItemListObject.get("user_details_note_text");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        preferredlanguage.setText(preferredlanguagetext);
        grps_label.setText(grps_labeltext);
        // Marks the active language button green with white text and the other white with black
        // text.
        if(laguageselected.equals("hindi")){
            hindi.setBackgroundColor(getResources().getColor(R.color.green));
            hindi.setTextColor(getResources().getColor(R.color.white));
            english.setBackgroundColor(getResources().getColor(R.color.white));
            english.setTextColor(getResources().getColor(R.color.black));
        }else{
            english.setBackgroundColor(getResources().getColor(R.color.green));
            english.setTextColor(getResources().getColor(R.color.white));
            hindi.setBackgroundColor(getResources().getColor(R.color.white));
            hindi.setTextColor(getResources().getColor(R.color.black));

        }
        hindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the choice and recolours the buttons; the labels already on screen change
                // only when onCreate runs again.
                ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("laguageselected","hindi",HPUserSetting.this);
                hindi.setBackgroundColor(getResources().getColor(R.color.green));
                hindi.setTextColor(getResources().getColor(R.color.white));
                english.setBackgroundColor(getResources().getColor(R.color.white));
                english.setTextColor(getResources().getColor(R.color.black));
            }
        });
        english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("laguageselected","english",HPUserSetting.this);
                english.setBackgroundColor(getResources().getColor(R.color.green));
                english.setTextColor(getResources().getColor(R.color.white));
                hindi.setBackgroundColor(getResources().getColor(R.color.white));
                hindi.setTextColor(getResources().getColor(R.color.black));
            }
        });

        // The fields are filled only when the user-details table has at least one row; otherwise
        // they keep their layout defaults.
        if (mDb.getUserDetailsCountRow() != 0) {
            populateFields(Constant.CONS_KEY);
        }


        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent backIntent = new Intent(HPUserSetting.this, HPHomeScreenActivity.class);
                backIntent.putExtra("NAVIGATE_BACK", true);
                backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(backIntent);
                finish();
                overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);

            }
        });

        mSaveDetailsImageButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String firstName = mFirstNameEditText.getText().toString();
                String lastName = mLastNameEditText.getText().toString();
                String phone = mUserPhoneEditText.getText().toString();
                String alternatePhone = mAlternatePhoneEditText.getText().toString();
                String emergencyNumber = mEmergencyEditText.getText().toString();
                // One black span shared by every error message below, so each setError text is
                // drawn in R.color.black across its whole length.
                ForegroundColorSpan fgcspan = new ForegroundColorSpan(getResources().getColor(R.color.black));
                SharedPreferences ahFirebase = getApplicationContext().getSharedPreferences("ah_firebase", 0);
                String mobile = ahFirebase.getString("mobile", null);
                // Loaded before any check runs; the primary-number check further down compares
                // against this row's mobile.
                UserDetails userDetails = mDb.getUserDataWithMobile(mobile);
                String emernum = mEmergencyEditText.getText().toString();
                // Checks run in order and only the first failure is reported, with focus moved to
                // that field. A name that is empty after trimming, or the literal text "null" in
                // any case, is rejected first.
                if (mFirstNameEditText.getText().toString().trim().equalsIgnoreCase("") || mFirstNameEditText.getText().toString().trim().equalsIgnoreCase("null")){

                    String nameVal;
                    if(ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected",HPUserSetting.this).equals("hindi")){
                        nameVal = "कृपया अपना नाम दर्ज करें";
                    }else{
                        nameVal = "Please Enter Your Name";
                    }

                    SpannableStringBuilder ssbuilder = new SpannableStringBuilder(nameVal);
                    ssbuilder.setSpan(fgcspan, 0, nameVal.length(), 0);
                    mFirstNameEditText.setError(ssbuilder);
                    mFirstNameEditText.requestFocus();
                }
                else if(!mFirstNameEditText.getText().toString().trim().equalsIgnoreCase("") && !mFirstNameEditText.getText().toString().trim().equalsIgnoreCase("null") && !SignUpActivity.isValidName(mFirstNameEditText.getText().toString().trim())){

                    String nameVal;
                    if(ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected",HPUserSetting.this).equals("hindi")){
                        nameVal = "नाम में विशेष वर्ण या अंक नहीं होने चाहिए|";
                    }else{
                        nameVal = "Name should not contain special characters or digits.";
                    }
                    SpannableStringBuilder ssbuilder = new SpannableStringBuilder(nameVal);
                    ssbuilder.setSpan(fgcspan, 0, nameVal.length(), 0);
                    mFirstNameEditText.setError(ssbuilder);
                    mFirstNameEditText.requestFocus();
                }
                else if (mEmergencyEditText.getText().toString().trim().length()<10 || !mEmergencyEditText.getText().toString().trim().matches("^[5-9].*$")) {

                    String nameVal;
                    if(ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected",HPUserSetting.this).equals("hindi")){
                        nameVal = "कृपया वैध आपातकालीन नंबर दर्ज करें";
                    }else{
                        nameVal = "Please Enter Valid Emergency Number";
                    }

                    SpannableStringBuilder ssbuilder = new SpannableStringBuilder(nameVal);
                    ssbuilder.setSpan(fgcspan, 0, nameVal.length(), 0);
                    mEmergencyEditText.setError(ssbuilder);
                    mEmergencyEditText.requestFocus();
                }else if (phone.equals(emergencyNumber) || alternatePhone.equals(emergencyNumber)) {

                    String nameVal;
                    // This message and the next one use the language captured at onCreate, while
                    // the earlier messages read the preference again at the time of the tap.
                    if(laguageselected.equals("hindi")){
                        nameVal = "आपातकालीन नंबर उपयोगकर्ता और वैकल्पिक नंबर से अलग होना चाहिए।";
                    }else{
                        nameVal = "Emergency Number Should Differ From User and Alternate Number.";
                    }

                    SpannableStringBuilder ssbuilder = new SpannableStringBuilder(nameVal);
                    ssbuilder.setSpan(fgcspan, 0, nameVal.length(), 0);
                    mEmergencyEditText.setError(ssbuilder);
                    mEmergencyEditText.requestFocus();
                }
                else if (emernum.equals(userDetails.getMobile())) {

                    String nameVal;
                    if(laguageselected.equals("hindi")){
                        nameVal = "आपातकालीन नंबर प्राथमिक नंबर से अलग होना चाहिए |";
                    }else{
                        nameVal = "Emergency Number Should Differ From Primary Number.";
                    }

                    SpannableStringBuilder ssbuilder = new SpannableStringBuilder(nameVal);
                    ssbuilder.setSpan(fgcspan, 0, nameVal.length(), 0);
                    mEmergencyEditText.setError(ssbuilder);
                    mEmergencyEditText.requestFocus();
                }

                else {

                    // The layouts go back to view mode before the server replies; the fields stay
                    // enabled until a successful reply locks them.
                    ad_layout1.setVisibility(View.GONE);
                    ad_layout_edit.setVisibility(View.VISIBLE);
                    updateEmergencyNo();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reset errors on the editable fields
                mFirstNameEditText.setError(null);
                mEmergencyEditText.setError(null);

                SharedPreferences ahFirebase = getApplicationContext().getSharedPreferences("ah_firebase", 0);
                String mobile = ahFirebase.getString("mobile", null);
                UserDetails userDetails = mDb.getUserDataWithMobile(mobile);

                // Restores the 100-character limit that Edit lowered to 10.
                mEmergencyEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

                // Setting the actual data
                mFirstNameEditText.setText(userDetails.getUName());
                // Focus and enabled state are all turned off so the field can no longer take touch
                // focus or input until Edit is tapped again.
                mFirstNameEditText.setFocusableInTouchMode(false);
                mFirstNameEditText.setFocusable(false);
                mFirstNameEditText.setEnabled(false);

                mEmergencyEditText.setText(userDetails.getEmergencyNumber());
                mEmergencyEditText.setFocusableInTouchMode(false);
                mEmergencyEditText.setFocusable(false);
                mEmergencyEditText.setEnabled(false);
                ad_layout1.setVisibility(View.GONE);
                ad_layout_edit.setVisibility(View.VISIBLE);
                // Hides the keyboard for each of the two fields, since either one may have been
                // focused.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(mEmergencyEditText.getWindowToken(), 0);
                inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(mFirstNameEditText.getWindowToken(), 0);
            }
        });



    }

    /**
     * Fills all five fields from the database row matched by the "mobile" value in the
     * "ah_firebase" preferences; the imei argument plays no part in the lookup.
     */
    private void populateFields(String imei) {
        SharedPreferences ahFirebase = getApplicationContext().getSharedPreferences("ah_firebase", 0);
        String mobile = ahFirebase.getString("mobile", null);
        UserDetails userDetails = mDb.getUserDataWithMobile(mobile);
        mFirstNameEditText.setText(userDetails.getUName());
        mLastNameEditText.setText(userDetails.getlName());
        mAlternatePhoneEditText.setText(userDetails.getAlternateNumber());
        mUserPhoneEditText.setText(userDetails.getMobile());
        mEmergencyEditText.setText(userDetails.getEmergencyNumber());
    }


    /**
     * Binds every view and creates mDb. onCreate calls it before anything else, since the later
     * code reads these fields.
     */
    private void initialize() {
        mUserPhoneEditText = (EditText) findViewById(R.id.edtPhone);
        mEmergencyEditText = (EditText) findViewById(R.id.edtEmergencyPhone);
        mFirstNameEditText = (EditText) findViewById(R.id.edtFirstName);
        mLastNameEditText = (EditText) findViewById(R.id.edtLastName);
        mAlternatePhoneEditText = (EditText) findViewById(R.id.edtAlternatePhone);
        mSaveDetailsImageButton = (Button) findViewById(R.id.btnUserSave);
        mSaveDetailsImageButton1 = (Button) findViewById(R.id.btnUserSave1);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnEdit = (Button) findViewById(R.id.btnEdit);
        ad_layout_edit = (LinearLayout)findViewById(R.id.ad_layout_edit);
        ad_layout1 = (LinearLayout)findViewById(R.id.ad_layout1);

        arrow = (Button) findViewById(R.id.arrow);
        mDb = new DBHelper(this);
        user_title = (TextView)findViewById(R.id.user_title);
        txtUsername = (TextView)findViewById(R.id.txtUsername);
        txtPrimaryNo = (TextView)findViewById(R.id.txtPrimaryNo);
        txtEmergencyNo = (TextView)findViewById(R.id.txtEmergencyNo);
        txtEditText = (TextView)findViewById(R.id.txtEditText);
        txtNoteText = (TextView)findViewById(R.id.txtNoteText);


        // The name and emergency fields start disabled, so the screen opens read-only until Edit
        // is tapped.
        mFirstNameEditText.setEnabled(false);
        mEmergencyEditText.setEnabled(false);
        MainApp.StringInitilizer();
        try {
            userdetails = (String)MainApp.ItemListObject.get("userdetails");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the edited name and emergency number to the server and, only when the reply has status
     * true, saves them locally and locks the fields. The progress dialog opened here is closed on
     * every path the shown code handles: success, status false, a response that fails to parse, or
     * an exception while starting the call.
     */
    void updateEmergencyNo() {
        showProgressBar(HPUserSetting.this);
        SessionManager sm = new SessionManager(this);
        // The registration key comes from SessionManager, while the imei field is always
        // Constant.CONS_KEY.
        String textRegistrationNumber = sm.getNPRegistrationNo();
        // Kept final because the callback below reads them after this method returns, and stores
        // these values even if the user changes the fields meanwhile.
        final String textEmergencyNumber = mEmergencyEditText.getText().toString();
        final String userName = mFirstNameEditText.getText().toString();
        // The body carries registerKey, imei, mobileNumber (set to the emergency number, not the
        // user's own) and firstName.
        JSONObject signupJsonObj = new JSONObject();
        try {
            signupJsonObj.put("registerKey", textRegistrationNumber);
            signupJsonObj.put("imei", String.valueOf(Constant.CONS_KEY));
            signupJsonObj.put("mobileNumber", textEmergencyNumber);
            signupJsonObj.put("firstName", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println("Signup JSOn Request Object = "+signupJsonObj.toString());
        String jsondata= signupJsonObj.toString();

        JSONObject headerParam = new JSONObject();
        RServerHandler rServerHandler = new RServerHandler();


        try {
            // POSTs the JSON to Constant.BASE_URL plus the updateEmergencyContact string resource,
            // with an empty header object; the result comes back through onPostExecute.
            rServerHandler.callService(Constant.BASE_URL + getString(R.string.updateEmergencyContact), "application/json", signupJsonObj.toString(), "POST", "", headerParam, null, new RServerHandler.OnPostExecuteListener() {
                @Override
                public void onPostExecute(String output) {
                    System.out.println("Signup JSOn Response Object = "+output);
                    try {
                        // Strip a UTF-8 byte order mark decoded as Latin-1
                        output= output.replace("\u00ef\u00bb\u00bf","");
                        JSONObject jsonObject = new JSONObject(output);

                        // getBoolean throws JSONException when "status" is missing or not a
                        // boolean, so such a reply ends in the catch below: the dialog is closed
                        // but no toast is shown.
                        if (jsonObject.getBoolean("status")) {
                            DismissProgressBar();
                            // The database is written first and the row read back afterwards, so
                            // the fields show what was actually stored.
                            mDb.UpdateEmergencyNumber(Constant.CONS_KEY, textEmergencyNumber, userName);
                            SharedPreferences ahFirebase = getApplicationContext().getSharedPreferences("ah_firebase", 0);
                            String mobile = ahFirebase.getString("mobile", null);
                            UserDetails userDetails = mDb.getUserDataWithMobile(mobile);
                            // Restores the 100-character limit set by Cancel, then locks both
                            // fields as Cancel does.
                            mEmergencyEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                            mEmergencyEditText.setText(userDetails.getEmergencyNumber());
                            mEmergencyEditText.setFocusableInTouchMode(false);
                            mEmergencyEditText.setFocusable(false);
                            mEmergencyEditText.setEnabled(false);

                            mFirstNameEditText.setText(userDetails.getUName());
                            mFirstNameEditText.setFocusableInTouchMode(false);
                            mFirstNameEditText.setFocusable(false);
                            mFirstNameEditText.setEnabled(false);

                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(mEmergencyEditText.getWindowToken(), 0);
                            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(mFirstNameEditText.getWindowToken(), 0);
                            Toast.makeText(HPUserSetting.this, emergency_updated_successfully, Toast.LENGTH_SHORT).show();
                        } else {
                            DismissProgressBar();
                            Toast.makeText(HPUserSetting.this, emergency_updated_fail, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        DismissProgressBar();
                        e.printStackTrace();
                    }

                }
            },HPUserSetting.this);
        }catch (Resources.NotFoundException e) {
            DismissProgressBar();
            e.printStackTrace();
        } catch (Exception e1) {
            DismissProgressBar();
            e1.printStackTrace();
        }

    }

    /**
     * Builds a new title-less dialog from custom_progress_background, full width with a
     * transparent background, and stores it in the dialog field. Any failure is logged and no
     * dialog is shown.
     */
    public  void showProgressBar(Context context){
        try {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_progress_background);
            dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Closes the dialog in the dialog field. If showProgressBar never set it, the exception is
     * caught and logged rather than passed on.
     */
    public void DismissProgressBar(){
        try {
            dialog.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
