/*
 * Drives a sign-up screen: onCreate loads the layout, binds the views and fills their labels from
 * MainApp.ItemListObject. The sign-up button and the GO key on the emergency-number field both run
 * checkValidation, then ask for READ_PHONE_STATE on Android M and later, and only then call
 * signUpWebServiceCall. That method needs a key saved under "keyOne" in shared preferences, which
 * onRequestComplete stores when the GET_KEY_DETAILS response arrives. A signup response with a
 * true status opens a success dialog, whose button closes the activity.
 */
package com.dp.himmat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.andreabaccega.widget.FormEditText;
import com.dp.common.ApplicationState;
import com.dp.common.ConnectionDetector;
import com.dp.common.Constant;
import com.dp.common.IServiceCallBacks;
import com.dp.common.RDServerHandler;
import com.dp.common.TermsAndConditionsFragments;
import com.dp.servicemanager.ServiceManager;
import com.irozon.library.HideKey;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives ServiceManager results through IServiceCallBacks, and keyboard actions from the
 * emergency-number field through OnEditorActionListener.
 */
public class SignUpActivity extends FragmentActivity implements IServiceCallBacks,
		OnEditorActionListener {

	/**
	 * Request code sent with the READ_PHONE_STATE request and matched again in
	 * onRequestPermissionsResult.
	 */
	private static final int PHONE_STATE_PERMISSION_CODE = 100;

	/**
	 * Bound in initiateUIComponenets; they are null until that method runs.
	 */
	FormEditText mEditTextMyPhoneNumber, mEditTextFirstName,
			mEditTextEmailId, mEditTextAge, mEditTextEmergencyContactNumber1,
			mEditTextEmergencyContactNumber2, mEditTextLastName;
	RadioGroup mRadioGroupSex, mRadioGroupAreYouAWorkingProfessional;
	CheckBox mCheckBoxAcceptTerms;
	Button mButtonCreateUser,arrow;
	RadioButton radioButtonFemale, radioButtonMale;

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	/**
	 * One fragment instance, created with the activity, is the one added on every tap of the terms
	 * link.
	 */
	private TermsAndConditionsFragments mTandC_fragment = new TermsAndConditionsFragments();
	private IServiceCallBacks mServiceCallback;
	private ConnectionDetector mConnectionDetector;
    TextView logintext,tAndCViewtext,grps_label;
    private String Name;
    private String email;
    /**
     * Localized texts read from MainApp.ItemListObject in onCreate; a key missing from that object
     * leaves its field null.
     */
    String nametext,mobiletext,emailtext,emergency_contact,signuptext,please_enter_valid_phone,please_enter_valid_email,male,female,grps_labeltext;
    String login,tAndCViewtexttext;
    String needTo_accept_tnc;
    String register_success_title,register_successfully,register_fail,no_not_same_as_emergency,no_internet,please_enter_valid_emergency_contact;

	/**
	 * Accepts a letter first, then letters, or a space followed by a letter or a second space: "Ab
	 * Cd" and "Ab  Cd" match, while "Ab2", " Ab" and "Ab-Cd" do not.
	 */
	public static String name_pattern = "^[a-zA-Z]+(([ ][a-zA-Z ])?[a-zA-Z]*)*$";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		Name=intent.getStringExtra("name");
		email=intent.getStringExtra("email");
		// The layout must be set before initiateUIComponenets, because findViewById finds nothing
		// without it.
		setContentView(R.layout.activity_sign_up);
		initiateUIComponenets();
		// Called before the lookups below, which read MainApp.ItemListObject.
		MainApp.StringInitilizer();

		// A JSONException from any get stops the remaining lookups, so every later text stays null
		// and reaches the setText and setHint calls below as null.
		try {
			grps_labeltext =(String) MainApp.ItemListObject.get("Sign_Up_Header");
			nametext =(String) MainApp.ItemListObject.get("Name");
			mobiletext =(String) MainApp.ItemListObject.get("Mobile");
			emailtext =(String) MainApp.ItemListObject.get("Email");
			emergency_contact =(String) MainApp.ItemListObject.get("emergency_contact");
			signuptext =(String) MainApp.ItemListObject.get("Sign_Up");
			login =(String) MainApp.ItemListObject.get("Log_In");
			tAndCViewtexttext =(String) MainApp.ItemListObject.get("i_agree_to_the_himmat");
			needTo_accept_tnc =(String) MainApp.ItemListObject.get("needTo_accept_tnc");
			please_enter_valid_phone =(String) MainApp.ItemListObject.get("please_enter_valid_phone");
			please_enter_valid_email =(String) MainApp.ItemListObject.get("please_enter_valid_email");
			register_success_title=(String) MainApp.ItemListObject.get("register_success_title");
			register_successfully=(String) MainApp.ItemListObject.get("register_successfully");
			register_fail=(String) MainApp.ItemListObject.get("register_fail");
			no_not_same_as_emergency=(String) MainApp.ItemListObject.get("no_not_same_as_emergency");
			no_internet=(String) MainApp.ItemListObject.get("no_internet");
			male=(String) MainApp.ItemListObject.get("male");
			female=(String) MainApp.ItemListObject.get("female");


		} catch (JSONException e) {
			e.printStackTrace();
		}
		grps_label.setText(grps_labeltext);
		tAndCViewtext.setText(tAndCViewtexttext);
		mEditTextFirstName.setHint(nametext);
		mEditTextMyPhoneNumber.setHint(mobiletext);
		mEditTextEmailId.setHint(emailtext);
		mEditTextEmergencyContactNumber1.setHint(emergency_contact);
		logintext.setText(login);
		mButtonCreateUser.setText(signuptext);
		radioButtonFemale.setText(female);
		radioButtonMale.setText(male);


		// Only the emergency-number field gets this listener, so pressing GO there is the keyboard
		// route to sign-up.
		mEditTextEmergencyContactNumber1.setOnEditorActionListener(this);
        HideKey.initialize(SignUpActivity.this);

	}

	/**
	 * Binds every view and installs the listeners; onCreate depends on these fields being set
	 * before it assigns the texts.
	 */
	void initiateUIComponenets() {
		//initialize the service callback instance to process with successive responses from webservices.
		mServiceCallback = this;

		//initialize the ConnectionDetector class instance to check the current connectivity status.
		mConnectionDetector = new ConnectionDetector(this);

		// initialize the form edit text components
		mEditTextMyPhoneNumber = (FormEditText) findViewById(R.id.editTextMyPhoneNumber);
		mEditTextFirstName = (FormEditText) findViewById(R.id.editTextFirstName);
		mEditTextEmailId = (FormEditText) findViewById(R.id.editTextEmailId);
		logintext = (TextView) findViewById(R.id.logintext);
		grps_label = (TextView) findViewById(R.id.grps_label);
		tAndCViewtext = (TextView) findViewById(R.id.tAndCViewtext);

		mEditTextLastName = (FormEditText) findViewById(R.id.editTextLastName);
		mEditTextAge = (FormEditText) findViewById(R.id.editTextAge);
		mEditTextEmergencyContactNumber1 = (FormEditText) findViewById(R.id.editTextEmergencyPhone1);
		mEditTextEmergencyContactNumber2 = (FormEditText) findViewById(R.id.editTextEmergencyPhone2);
		radioButtonFemale = (RadioButton) findViewById(R.id.radioButtonFemale);
		radioButtonMale = (RadioButton) findViewById(R.id.radioButtonMale);

		mRadioGroupSex = (RadioGroup) findViewById(R.id.radioGroupMaleFemale);
		mRadioGroupAreYouAWorkingProfessional = (RadioGroup) findViewById(R.id.radioGroupWorkingProfessional);

		arrow=(Button)findViewById(R.id.arrow);
		// The back arrow and the login link both just finish this activity.
		arrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// On signup button click listener perform the task.
		mButtonCreateUser = (Button) findViewById(R.id.btnCreateNewUser);
		mButtonCreateUser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is sent when validation fails; checkValidation has already shown the
				// error and moved focus.
				if (checkValidation()){
					// From Android M on, the permission is checked at runtime; when it is missing,
					// the request is made and sign-up continues in onRequestPermissionsResult.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
						if(checkSelfPermission(Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED){
							ActivityCompat.requestPermissions(SignUpActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, PHONE_STATE_PERMISSION_CODE);
						}else{
							signUpWebServiceCall();
						}
					}else{
						signUpWebServiceCall();
					}
				}

			}
		});
		/* already have an acoount link */
		logintext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// initialize the accept terms and condition checkbox component.
		mCheckBoxAcceptTerms = (CheckBox) findViewById(R.id.checkBoxTermsAndCondition);
		// shows the accepting terms and condition view on click of underline
		// text.
		showAcceptTermsView();

		// Picking a gender clears focus from the text fields and hides the keyboard.
		radioButtonMale.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeyboard(SignUpActivity.this, v);
			}
		});
		radioButtonFemale.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeyboard(SignUpActivity.this, v);
			}
		});

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode){
			case PHONE_STATE_PERMISSION_CODE:
				// An empty grantResults array counts as a refusal, so sign-up runs only when the
				// first result is an explicit grant.
				if(grantResults.length>0  && grantResults[0]==PackageManager.PERMISSION_GRANTED){
					signUpWebServiceCall();
				}else{
					Toast.makeText(SignUpActivity.this,"You must allow the permission to Sign up.",Toast.LENGTH_LONG).show();
				}
				break;
		}
	}

	/**
	 * The branches are tested in order, and the first failure shows its toast or field error and
	 * returns false; true comes only from the final else. With an emergency number of "98765"
	 * (five characters), the first branch shows the toast.
	 */
	Boolean validateExplicitevalidation() {
		Boolean validation = false;
		// Custom validation for mobile number.
		ForegroundColorSpan fgcspan = new ForegroundColorSpan(getResources()
				.getColor(R.color.black));

		// The length must be exactly 10, so both 9-digit and 11-digit entries fail here.
		Boolean hasTenDigitEmergencyNumber = (mEditTextEmergencyContactNumber1.getText().length() == 10) ? true
				: false;
		if (hasTenDigitEmergencyNumber == false) {

			ApplicationState.sharedInstance().showToast(
                    please_enter_valid_emergency_contact, this);
		}
		else if (mEditTextMyPhoneNumber.getText()
				.toString()
				.equals(mEditTextEmergencyContactNumber1.getText()
						.toString())) {
			ApplicationState.sharedInstance().showToast(
					no_not_same_as_emergency, SignUpActivity.this);
		}
		else if (!mEditTextMyPhoneNumber.getText().toString().matches("^[5-9].*$")) {
			// Reached when the mobile number does not start with 5 through 9; "1234567890" fails
			// here. The error text is shown in black through the span.
			String strError = please_enter_valid_phone;
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
					strError);
			ssbuilder.setSpan(fgcspan, 0, strError.length(), 0);
			mEditTextMyPhoneNumber.setError(ssbuilder);
		}
		else if ((mEditTextEmailId.getText().toString().trim().length() > 0) && !isValidEmail(mEditTextEmailId.getText().toString().trim())) {
			// An empty email passes, because the format is checked only when the trimmed text is
			// not empty.
			String strError = please_enter_valid_email;
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
					strError);
			ssbuilder.setSpan(fgcspan, 0, strError.length(), 0);
			mEditTextEmailId.setError(ssbuilder);
		}
		else if (hasTenDigitEmergencyNumber == false) {
			ApplicationState
					.sharedInstance()
					.showToast(
							"Your age can not be more than 3 digits value",
							this);
		}
		else {
			validation = true;
		}

		return validation;
	}
	private boolean isValidEmail(String email){
		String EMAIL_STRING = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
	+ "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		Pattern pattern = Pattern.compile(EMAIL_STRING);
		Matcher matcher = pattern.matcher(email);

		return matcher.matches();
	}

	// letters only, words separated by single spaces
	public static boolean isValidName(String name) {
		// The pattern is compiled on each call and must match the whole string, so letters
		// followed by a digit fail.
		Pattern pattern = Pattern.compile(name_pattern);
		Matcher matchers = pattern.matcher(name);
		return matchers.matches();
	}

	/**
	 * Calls testValidity on four fields so that each shows its own error, but the return value
	 * depends only on the emergency number being non-empty.
	 */
	Boolean validateRegistrationForm() {
		showFormEditTextErorMessage(mEditTextMyPhoneNumber);

		showFormEditTextErorMessage(mEditTextLastName);

		// Any non-empty emergency number makes this true, whatever the other fields contain.
		Boolean hasEmergencyNumber = (mEditTextEmergencyContactNumber1.length() == 0 || mEditTextEmergencyContactNumber1
				.getText().toString() == null) ? false : true;
		showFormEditTextErorMessage(mEditTextEmergencyContactNumber1);

		showFormEditTextErorMessage(mEditTextFirstName);

		return hasEmergencyNumber;
	}

	void showFormEditTextErorMessage(FormEditText editText) {
		editText.testValidity();
	}

	/**
	 * Only returns the checkbox state: true when the terms box is ticked.
	 */
	Boolean isTermsAccepted() {
		Boolean isTermsAndCondAccepted = false;

		if (mCheckBoxAcceptTerms.isChecked()) {
			isTermsAndCondAccepted = true;
		}

		return isTermsAndCondAccepted;
	}

	/**
	 * Builds a plain-text registration body and posts it to Constant.BASE_URL plus the
	 * registerNewUserWs string; the progress dialog stays up until onPostExecute dismisses it.
	 */
	void registerUserWebServiceCall() {
		ApplicationState.sharedInstance().showProgress("Registering...",
				"Please wait", this);
		JSONObject jsonUserObject = new JSONObject();

		try {
			jsonUserObject.put("mobileNumber", mEditTextMyPhoneNumber.getText()
					.toString());
			jsonUserObject.put("firstName", mEditTextFirstName.getText()
					.toString());

			jsonUserObject.put("emergencyContactNumber1",
					mEditTextEmergencyContactNumber1.getText().toString());

			jsonUserObject.put("device", "android");
			// Male is the default, so a group with no checked button is sent as "Male".
			String sex = "Male";
			switch (mRadioGroupSex.getCheckedRadioButtonId()) {
			case R.id.radioButtonMale:
				sex = "Male";
				break;
			case R.id.radioButtonFemale:
				sex = "Female";
				break;

			default:
				break;
			}

			jsonUserObject.put("gender", sex);

			mRadioGroupAreYouAWorkingProfessional.getCheckedRadioButtonId();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("Signup JSOn Request Object = "+jsonUserObject.toString());
		RDServerHandler postHandler = new RDServerHandler();
		try {
			postHandler.callService(Constant.BASE_URL
							+ getString(R.string.registerNewUserWs),
					"application/json", jsonUserObject.toString(), "POST", "",
					new RDServerHandler.OnPostExecuteListener() {
						@Override
						public void onPostExecute(String result) {
							ApplicationState.sharedInstance().dismissProgress();
							Log.d("Registered Response", result);
							try {
								JSONObject response = new JSONObject(result);
								// Success needs both statusCode "200" and resultObject.status
								// true. Then the activity closes; a false status shows the
								// server's errorCode text as a toast.
								if (response.optString("statusCode").equals(
										"200")) {
									// user successfully registered.
									if (response.optJSONObject("resultObject")
											.optBoolean("status")) {
										ApplicationState
												.sharedInstance()
												.showToast(
														register_successfully,
														SignUpActivity.this);
										finish();
									} else {
										ApplicationState
												.sharedInstance()
												.showToast(
														response.optJSONObject(
																"resultObject")
																.optString(
																		"errorCode"),
														SignUpActivity.this);
									}
								} else {
									// Any statusCode other than "200" shows the generic
									// register_fail text.
									ApplicationState.sharedInstance()
											.showToast(
                                                    register_fail,
													SignUpActivity.this);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// show the accept terms and condition view using fragment
	void showAcceptTermsView() {
		// Taps on the terms text push the terms fragment over the whole content view.
		TextView tncTextView = (TextView) findViewById(R.id.tAndCView);
		tncTextView.setClickable(true);
		tncTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				System.out.println(Build.VERSION.SDK_INT);

				// On API levels below HONEYCOMB the fragment is not shown and a "Not Supported"
				// toast appears instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					getResources().getConfiguration();
					fragmentManager = getSupportFragmentManager();
					fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction = fragmentManager
							.beginTransaction();
					// add places the fragment over the existing views at android.R.id.content, and
					// addToBackStack lets Back remove it and show the form again.
					fragmentTransaction.add(android.R.id.content,
							mTandC_fragment);
					fragmentTransaction.addToBackStack("mTAndC");
					fragmentTransaction.commit();
				} else {
					Toast.makeText(SignUpActivity.this, "Not Supported", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	// Make web service call for user information
	 public void signUpWebServiceCall()
	 {
		 // Sign-up happens in two steps: when no key is stored, a key request is sent first. The
		 // form is sent only when a key is already present in preferences at the second read.
		 String sex=null;
         JSONObject jsonUserObject = new JSONObject();

         try {
        	 
        	// Read before asking for a key, so a key saved by an earlier request is reused rather
        	// than requested again.
        	String keyOne= ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("keyOne", SignUpActivity.this);
 			System.out.println("Key One on signUp before"+ (keyOne != null));
        	new ServiceManager(SignUpActivity.this, this);
        	if(keyOne == null && mConnectionDetector.isConnectingToInternet())
        	{
        	 	new ServiceManager(SignUpActivity.this, this).getKeyDetails();
			}
	        else
	        {
	        	// Shown when a key already exists or there is no connection.
	        	Toast.makeText(SignUpActivity.this, "Getting Key", Toast.LENGTH_SHORT).show();
	        }
        	
        	// Read again right after the key request. If onRequestComplete has not saved the key
        	// by then, this is null and the user is asked to try again.
        	String keyOne1 = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("keyOne", SignUpActivity.this);
 			System.out.println("Key One on signUp after"+ (keyOne1 != null));
        	if(mConnectionDetector.isConnectingToInternet() && keyOne1 != null)
        	{	 
                 // The mobile and emergency numbers are encrypted with the stored key through
                 // ServiceManager.encryptIt, while the name, email and gender go in plain text.
                 jsonUserObject.put("mobileNumber", ServiceManager.encryptIt(mEditTextMyPhoneNumber.getText().toString(), keyOne1));
                 jsonUserObject.put("firstName", mEditTextFirstName.getText().toString());
                 jsonUserObject.put("emergencyContactNumber1", ServiceManager.encryptIt(mEditTextEmergencyContactNumber1.getText().toString(), keyOne1));
                 jsonUserObject.put("device","android");
                 // The "imei" field carries Constant.CONS_KEY as a string, not a value read from
                 // the device.
                 jsonUserObject.put("imei",String.valueOf(Constant.CONS_KEY));

                 // checkValidation has already required a gender, so sex normally ends up "Male"
                 // or "Female" here, not null.
                 switch ( mRadioGroupSex.getCheckedRadioButtonId())
                 {
                         case R.id.radioButtonMale:
                                 sex = "Male";
                                 break;
                         case R.id.radioButtonFemale:
                                 sex = "Female";
                                 break;
                 }
                
                 jsonUserObject.put("gender", sex);

                 // The email is trimmed and may be empty, since the form does not require it.
                 jsonUserObject.put("email", mEditTextEmailId.getText().toString().trim());
                 mRadioGroupAreYouAWorkingProfessional.getCheckedRadioButtonId();

        		System.out.println("Signup JSOn Request Object = "+jsonUserObject.toString());
        		
                	// The result comes back through onRequestComplete on this activity, which was
                	// passed as the callback.
                	new ServiceManager(SignUpActivity.this, this).signUpUserWithDetails(jsonUserObject);
                        
                        
        	}	
        	else 
        	{
        		// Shown when there is no connection or no key yet; submitting again after the key
        		// arrives sends the form.
        		Toast.makeText(SignUpActivity.this, "Please try again..", Toast.LENGTH_SHORT).show();
        	}
 			
         } catch (JSONException e) {
                 e.printStackTrace();
         }
	 }

	@Override
	public void onRequestComplete(String response, int requestId) {
		// Any response that throws while parsing is printed and dropped, so the user sees no
		// message for it.
		if (requestId == GET_KEY_DETAILS) {
			try {
				// GET_KEY_DETAILS is the key response. enKeyOne is stored under "keyOne", which
				// signUpWebServiceCall reads before building a request. Every other id is handled
				// as the signup result.
				JSONObject responseObject = new JSONObject(response);
				JSONObject keyDetails = responseObject
						.getJSONObject("KeyDetails");
				String keyOneEn = keyDetails.getString("enKeyOne");
				ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("keyOne", keyOneEn, SignUpActivity.this);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			System.out.println("data = " + response);

			JSONObject responseObject;
			try {
				responseObject = new JSONObject(response);
				// optBoolean gives false when "status" is missing or is not a boolean.
				boolean status = responseObject.optBoolean("status");
				// getString throws when "errorCode" is absent, so such a response goes to the
				// catch and shows neither the dialog nor a toast, even if status is true.
				responseObject.getString("errorCode");
				if (status) {
					    showSuccessDialog();
				} else {
                    ApplicationState.sharedInstance().showToast(
                            responseObject.optString("errorCode"),
                            SignUpActivity.this);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
		}

	}

	/**
	 * Shows a full-screen success dialog over the form. The dialog cannot be cancelled, so its
	 * sign-in button, which finishes the activity, is the way out.
	 */
	public void showSuccessDialog() {
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// 0.7 dims the screen behind the dialog to 30% of its brightness; it takes effect together
		// with FLAG_DIM_BEHIND below.
		lp.dimAmount = 0.7f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		dialog.setContentView(R.layout.custom_registration_dialog);
		// Back and outside taps do nothing, so the user has to use the sign-in button.
		dialog.setCancelable(false);

		final RelativeLayout relativeLayout = (RelativeLayout) dialog
				.findViewById(R.id.relativeLayoutConfirmationDialog);

		TextView confirmationText = (TextView) dialog
				.findViewById(R.id.textViewDialogConfirmationHeading);
        confirmationText.setText(register_success_title);

		confirmationText = (TextView) dialog
				.findViewById(R.id.textViewAddressDialog);
        confirmationText.setText(register_successfully);

		// The shrink animation runs on the dialog body; when it ends, the listener clears it and
		// sets the layout visible, leaving it in its normal state.
		Animation shrinkAnim = AnimationUtils.loadAnimation(this, R.anim.shrink);

        relativeLayout.startAnimation(shrinkAnim);
		shrinkAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
                relativeLayout.clearAnimation();
                relativeLayout.setVisibility(RelativeLayout.VISIBLE);
			}
		});
		// This local arrow is the dialog's btnSignIn button, labelled with the login text, not the
		// activity's back arrow field.
		Button arrow=(Button)dialog.findViewById(R.id.btnSignIn);

		arrow.setText(login);
		arrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		dialog.show();

	}

	@Override
	public void onError(String errorResponse, int requestId) {

	}

	@Override
	public void onRequestCancel(String errorResponse, int requestId) {

	}

	/**
	 * Checks run in this order: name, name format, mobile, emergency number, emergency number
	 * differing from mobile, gender, then terms. The first failure shows its error or toast, moves
	 * focus to that field where there is one, and returns false.
	 */
	public boolean checkValidation() {
		// Fields are trimmed before checking, so a name of "  " counts as empty.
		String strPhone = mEditTextMyPhoneNumber.getText().toString().trim();
		String strFirstName = mEditTextFirstName.getText().toString().trim();
		String strMyEmergencyNumber=mEditTextEmergencyContactNumber1.getText().toString().trim();

		// Stays null when neither radio button is checked; the gender branch below turns that into
		// the "Please Select Gender" toast.
		String strGender=null;
		switch (mRadioGroupSex.getCheckedRadioButtonId())
		{
			case R.id.radioButtonMale:
				strGender = "Male";
				break;
			case R.id.radioButtonFemale:
				strGender = "Female";
				break;
		}

		// The black span is applied to each error text before setError, so the text shows in
		// black.
		ForegroundColorSpan fgcspan = new ForegroundColorSpan(getResources()
				.getColor(R.color.black));

		// The literal text "null", in any case, is treated as an empty name.
		if (strFirstName.equalsIgnoreCase("")
				|| strFirstName.equalsIgnoreCase("null")) {
			String strError =null;
			// The stored "laguageselected" value picks the message: "hindi" gives the Hindi text,
			// and any other value gives the English one.
			if(ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected", SignUpActivity.this).equals("hindi")){
				strError ="कृपया नाम दर्ज करें|";
			}else {
				strError ="Please Enter Name.";
			}
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
					strError);
			ssbuilder.setSpan(fgcspan, 0, strError.length(), 0);
			mEditTextFirstName.setError(ssbuilder);
			mEditTextFirstName.requestFocus();
			return false;
		}
		else if (!strFirstName.equalsIgnoreCase("")
				&& !strFirstName.equalsIgnoreCase("null")
				&& !isValidName(strFirstName)) {
			// Reached only for a non-empty name that fails name_pattern, such as "Ab3".
			String strError=null;
			if(ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected", SignUpActivity.this).equals("hindi")){
				strError ="नाम में विशेष वर्ण या अंक नहीं होने चाहिए|";
			}else {
				strError ="Name should not contain special characters or digits.";
			}
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
					strError);
			ssbuilder.setSpan(fgcspan, 0, strError.length(), 0);
			mEditTextFirstName.setError(ssbuilder);
			mEditTextFirstName.requestFocus();
			return false;
		} else if (strPhone.length()< 10 || !strPhone.matches("^[5-9].*$")) {
			// The number needs at least 10 characters and a first digit of 5 to 9: "9876543210"
			// passes, while "98765" and "1234567890" fail. An 11-digit entry also passes this
			// check.
			String strError =null;
			if(ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected", SignUpActivity.this).equals("hindi")){
				strError ="कृपया वैध नंबर दर्ज करें|";
			}else {
				strError ="Please Enter Valid Mobile Number.";
			}
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
					strError);
			ssbuilder.setSpan(fgcspan, 0, strError.length(), 0);
			mEditTextMyPhoneNumber.setError(ssbuilder);
			mEditTextMyPhoneNumber.requestFocus();
			return false;
		}
		else if (strMyEmergencyNumber.length()< 10 || !strMyEmergencyNumber.matches("^[5-9].*$")){
			// The same length and first-digit rule as the mobile number, applied to the emergency
			// number.
			String strError=null;
			if(ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected", SignUpActivity.this).equals("hindi")){
				strError ="कृपया वैध आपातकालीन नंबर दर्ज करें|";
			}else {
				strError ="Please Enter Valid Emergency Number.";
			}
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
					strError);
			ssbuilder.setSpan(fgcspan, 0, strError.length(), 0);
			mEditTextEmergencyContactNumber1.setError(ssbuilder);
			mEditTextEmergencyContactNumber1.requestFocus();
			return false;
		}
		else if (strMyEmergencyNumber.equalsIgnoreCase(strPhone)) {
			// equalsIgnoreCase on two digit strings works as an exact match, so the same 10 digits
			// in both fields are rejected.
			String strError=null;
			if(ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected", SignUpActivity.this).equals("hindi")){
				strError ="आपातकालीन संपर्क नंबर आपके प्राथमिक नंबर के समान नहीं हो सकता है|";
			}else {
				strError ="Emergency Contact Number cannot be same as your Primary Number.";
			}
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
					strError);
			ssbuilder.setSpan(fgcspan, 0, strError.length(), 0);
			mEditTextEmergencyContactNumber1.setError(ssbuilder);
			mEditTextEmergencyContactNumber1.requestFocus();
			return false;
		}
		else if (strGender==null || strGender.equalsIgnoreCase("")
				|| strGender.equalsIgnoreCase("null")) {
			// Gender has no field to focus, so a toast in the selected language is shown instead.
			Toast.makeText(SignUpActivity.this,
					""+(ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected", SignUpActivity.this).equals("hindi")?"कृपया लिंग चुनेंं":"Please Select Gender"),
					Toast.LENGTH_SHORT).show();
			return false;
		}  else if (!mCheckBoxAcceptTerms.isChecked()) {

			// The terms checkbox is checked last, so its needTo_accept_tnc toast appears only once
			// every field is valid.
			Toast.makeText(SignUpActivity.this,
                    needTo_accept_tnc,
					Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	
	// hit the enter button from the keyboard.
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only IME_ACTION_GO is consumed. Any other action returns false, leaving the default
		// handling in place.
		boolean handled = false;
		// Runs the same path as the sign-up button: validation, then the permission check on M and
		// later, then signUpWebServiceCall.
		if (actionId == EditorInfo.IME_ACTION_GO) {

			if (checkValidation()){
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					if(checkSelfPermission(Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED){
						ActivityCompat.requestPermissions(SignUpActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, PHONE_STATE_PERMISSION_CODE);
					}else{
						signUpWebServiceCall();
					}
				}else{
					signUpWebServiceCall();
				}
			}
			// The event is consumed even when validation fails, so the keyboard does not move on
			// to another field.
			handled = true;
		}
		return handled;
	}
	
	/**
	 * Clears focus from the three main text fields and then closes the soft keyboard, using the
	 * window token of the tapped view.
	 */
	public void hideSoftKeyboard(Activity activity, View view) {
		try {
			mEditTextMyPhoneNumber.clearFocus();
			mEditTextFirstName.clearFocus();
			mEditTextEmergencyContactNumber1.clearFocus();
			
			InputMethodManager inputMethodManager = (InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// Flag 0 hides the keyboard in all cases, whether or not it was opened explicitly; any
			// exception is only printed, so a failure leaves the keyboard open.
			inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(),
					0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
