package com.dp.himmat;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.dp.common.ApplicationState;
import com.dp.common.Constant;
import com.dp.retrofit.IRetrofitAPIMethods;
import com.google.gson.GsonBuilder;

import io.fabric.sdk.android.Fabric;

import okhttp3.OkHttpClient;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * With TOAST mode, ACRA shows a toast when a crash is reported.
 */
@ReportsCrashes(mailTo = "crash-one@mail.example,crash-two@mail.example",  mode = ReportingInteractionMode.TOAST,resToastText = R.string.crash_toast_text)
public class MainApp extends Application {
	private static MainApp singleton;
	private static IRetrofitAPIMethods api;
    private static Retrofit retrofit;
    /**
     * This is null until StringInitilizer first runs, and callers read it directly. Values are
     * stored exactly as written, including leading spaces and the <u> markup under
     * get_your_regestration_key.
     */
    public static JSONObject ItemListObject;
    /**
     * This holds the value read from shared preferences during the last StringInitilizer call.
     */
    private static String laguageselected;

	// Returns the application instance
	public static MainApp getInstance() {
		return singleton;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		// ACRA.init reads the @ReportsCrashes configuration on this class. It runs before Fabric
		// so both crash handlers are registered early in startup.
		ACRA.init(this);
		Fabric.with(getApplicationContext(), new Crashlytics());
		AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		int streamVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// This raises the system-wide music stream to its maximum on every app start. Flag 0 means
		// the change is made without showing the volume UI.
		mgr.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
		try {
			// Both flags are reset to the string "false" on every process start, so an SOS or SMS
			// state left by a killed process does not carry over. A failure is only printed, and
			// startup continues.
			ApplicationState
					.sharedInstance()
					.saveValuInSharedPrefrenceForKey("isSosRunning",
							"false",MainApp.this);
			ApplicationState
					.sharedInstance()
					.saveValuInSharedPrefrenceForKey("stopSMS",
							"false",MainApp.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// singleton is assigned only after every other startup step, so getInstance() returns null
		// until onCreate finishes. StringInitilizer passes getInstance() as its context, so it
		// must not run before this line.
		singleton = this;
	}

	/**
	 * The client returned here is used only when it is passed into getAPIInstance(OkHttpClient).
	 */
	public OkHttpClient getClient(Context context) {
		// The context argument is not used. Each call returns a new client with default settings,
		// and no connection pool is shared between clients.
		return new OkHttpClient.Builder().build();
	}

    public Retrofit getRetrofitInstance() {
        // This lazy initialisation has no lock, and both fields are static. Two threads arriving
        // together could each build an instance, and the last assignment wins.
        if (retrofit == null) {
            // No client is passed to this builder, so this cached instance uses Retrofit's default
            // OkHttpClient rather than one from getClient.
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                    .build();
        }
        return retrofit;
    }

    public IRetrofitAPIMethods getAPIInstance() {
        // The proxy is created once from the cached Retrofit and reused for every later call.
        if (api == null) {
            api = getRetrofitInstance().create(IRetrofitAPIMethods.class);
        }
        return api;
    }
	
	/**
	 * This builds a new Retrofit on every call and caches nothing. It leaves the static retrofit
	 * and api fields untouched, so callers who need a custom client get a separate instance each
	 * time.
	 */
	public IRetrofitAPIMethods getAPIInstance(OkHttpClient client){
		Retrofit retrofitnew = new Retrofit.Builder()
					.baseUrl(Constant.BASE_URL)
					.addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
					.client(client)
					.build();
		return retrofitnew.create(IRetrofitAPIMethods.class);
	}
	/**
	 * This fills ItemListObject with display strings for the language saved under
	 * "laguageselected". Call it again after changing that preference.
	 */
	public static void StringInitilizer() {
		// Each call replaces ItemListObject with a new empty object, so nothing from the
		// previously selected language survives a switch. A key put in only one branch is absent
		// while the other language is selected: "setting" exists only in English, and "alert" and
		// "more" only in Hindi.
		ItemListObject = new JSONObject();
		laguageselected = ApplicationState
				.sharedInstance().getValuFromSharedPrefrenceForKey(
						"laguageselected", MainApp.getInstance());
		// The match is exact and case-sensitive. Any stored value other than "hindi" or "english"
		// leaves ItemListObject empty, so every lookup in it then finds no key.
		if (laguageselected.equals("hindi")) {
			// JSONObject.put declares JSONException, but every key here is a non-null literal. If
			// one put did throw, the puts after it in this branch would be skipped and the map
			// would be left partly filled.
			try {
				ItemListObject.put("Welcome_to_Himmat_Plus", "हिम्मत प्लस");//Himmat Plus
				ItemListObject.put("Report_Journey", "रिपोर्ट यात्रा");//रिपोर्ट यात्रा
				ItemListObject.put("Stamp", "स्टेम्प");//स्टेम्प
				ItemListObject.put("Settings", "सेटिंग");//सेटिंग
				ItemListObject.put("SCAN_QR_CODE", "स्कॅन ड्राइव्हर्स क़्युआर कोड ");//स्कॅन ड्राइव्हर्स क़्युआर कोड 
				ItemListObject.put("MARK_LIGHT_AREA", "मार्क लाईट एरिया");//मार्क लाईट एरिया
				ItemListObject.put("MARK_DARK_AREA", "मार्क डार्क एरिया");//मार्क डार्क एरिया
				ItemListObject.put("Places", "प्लेसेस");//प्लेसेस
				ItemListObject.put("User_Setting", "  उपयोगकर्ता सेटिंग");//  उपयोगकर्ता सेटिंग
				ItemListObject.put("SOS_Setting", "  एस.ओ.एस सेटिंग");//  एस.ओ.एस सेटिंग
				ItemListObject.put("Alerts", "  अलर्ट");//  अलर्ट
				ItemListObject.put("More", "  अधिक");//  अधिक
				ItemListObject.put("Log_Out", "  लॉग आउट");//  लॉग आउट
				ItemListObject.put("Preferred_language", "पसंदीदा भाषा");//पसंदीदा भाषा
				ItemListObject.put("User_Name", "उपयोगकर्ता नाम");//उपयोगकर्ता नाम
				ItemListObject.put("Primary_No", "प्राथमिक  नंबर");//प्राथमिक  नंबर
				ItemListObject.put("Emergency_No", "आपतकालीन नंबर");//आपतकालीन नंबर
				ItemListObject.put("Last_Name", "लास्ट नाम");//लास्ट नाम
				ItemListObject.put("save", "जतन करे");//जतन करे
				ItemListObject.put("add_contact", "संपर्क जोड़ें");//संपर्क जोड़ें
				ItemListObject.put("emergency_message", "आपतकालीन संदेश");//आपतकालीन संदेश
				ItemListObject.put("first_aid", "प्राथमिक चिकित्सा");//प्राथमिक चिकित्सा
				ItemListObject.put("Version", "हिम्मत प्लस संस्करण");//हिम्मत प्लस संस्करण
				ItemListObject.put("tnc", "नियम और शर्त");//नियम और शर्त
				ItemListObject.put("Welcome", "स्वागत है!");//स्वागत है!
				ItemListObject.put("Registration_Key", "अपना पंजीकरण कुंजी दर्ज करें।");//अपना पंजीकरण कुंजी दर्ज करें।
				ItemListObject.put("Log_In", "लॉग इन (मौजूदा उपयोगकर्ता के लिए)");//लॉग इन (मौजूदा उपयोगकर्ता के लिए)
				ItemListObject.put("Sign_Up", "अपने आप को पंजीकरण करें। (नए उपयोगकर्ता के लिए)");//अपने आप को पंजीकरण करें। (नए उपयोगकर्ता के लिए)
				ItemListObject.put("Sign_Up_Header", "अपने आप को पंजीकरण करें।");//अपने आप को पंजीकरण करें।
				ItemListObject.put("Forgot_Key", "पहले से ही पंजीकृत?");//पहले से ही पंजीकृत?
				ItemListObject.put("Alternate_Mobile", "दुसरा मोबाईल नंबर");//दुसरा मोबाईल नंबर
				ItemListObject.put("emergency_contact", "आपातकालीन संपर्क नंबर");//आपातकालीन संपर्क नंबर
				ItemListObject.put("Name", "नाम");//नाम
				ItemListObject.put("Mobile", "मोबाइल नंबर");//मोबाइल नंबर
				ItemListObject.put("Email", "ईमेल (ऐच्छिक)");//ईमेल (ऐच्छिक)
				ItemListObject.put("Language_Selection", "  भाषा चयन");//  भाषा चयन
				ItemListObject.put("CANCEL", "रद्द करे");//रद्द करे
				ItemListObject.put("UPDATE", "अद्यतन करें");//अद्यतन करें
				ItemListObject.put("UPDATE_BEFORE_LOGOUT", "लॉग आउट करने से पहले अपना यात्रा विवरण अपडेट करें");//लॉग आउट करने से पहले अपना यात्रा विवरण अपडेट करें
				
				
				ItemListObject.put("started_video_recording", "वीडियो रिकॉर्डिंग शुरू की है");//वीडियो रिकॉर्डिंग शुरू की है
				
				ItemListObject.put("gps_enable_disable", "आपके डिवाइस पर जीपीएस अक्षम है क्या आप इसे सक्षम करना चाहेंगे?");//आपके डिवाइस पर जीपीएस अक्षम है क्या आप इसे सक्षम करना चाहेंगे?
				ItemListObject.put("please_enter_key", "कृपया पंजीकरण कुंजी दर्ज करें ");//कृपया पंजीकरण कुंजी दर्ज करें 
				ItemListObject.put("please_enter_valid_key", "कृपया वैध पंजीकरण कुंजी दर्ज करें ");//कृपया वैध पंजीकरण कुंजी दर्ज करें 
				ItemListObject.put("please_enter_valid_phone", "कृपया एक वैध नंबर डालें ");//कृपया एक वैध नंबर डालें 
				ItemListObject.put("please_enter_valid_email", "कृपया एक वैध ईमेल डालें ");//कृपया एक वैध ईमेल डालें 
				ItemListObject.put("no_internet", "कोई इंटरनेट कनेक्शन नहीं। ");//कोई इंटरनेट कनेक्शन नहीं। 
				ItemListObject.put("key_sent", "पंजीकरण कुंजी आपके मोबाइल नंबर पर भेजी गई ");//पंजीकरण कुंजी आपके मोबाइल नंबर पर भेजी गई 
				ItemListObject.put("enter_registred_number", "कृपया पंजीकृत फोन नंबर दर्ज करें ");//कृपया पंजीकृत फोन नंबर दर्ज करें 
				ItemListObject.put("successfully_loggedin", "सफलतापूर्वक लॉग इन में ");//सफलतापूर्वक लॉग इन में 
				ItemListObject.put("set_net_on", "इंटरनेट कनेक्शन सेट करें ");//इंटरनेट कनेक्शन सेट करें 
				ItemListObject.put("fail_auto_read", "कृपया एसएमएस / ईमेल के जरिए प्राप्त पंजीकरण कुंजी दर्ज करें। यदि एसएमएस / ईमेल प्राप्त नहीं हुआ है, तो फिर से अनुरोध करने का प्रयास करें। ");//कृपया एसएमएस / ईमेल के जरिए प्राप्त पंजीकरण कुंजी दर्ज करें। यदि एसएमएस / ईमेल प्राप्त नहीं हुआ है, तो फिर से अनुरोध करने का प्रयास करें। 
				ItemListObject.put("no_net_toupload_video", "वीडियो अपलोड करने के लिए कोई इंटरनेट नहीं");//वीडियो अपलोड करने के लिए कोई इंटरनेट नहीं
				ItemListObject.put("no_camera", "कैमरा उपलब्ध नहीं है! ");//कैमरा उपलब्ध नहीं है! 
				ItemListObject.put("recordin_finished", "रिकॉर्डिंग समाप्त हो गई, पोर्टल पर वीडियो अपलोड करना शुरू कर दिया");//रिकॉर्डिंग समाप्त हो गई, पोर्टल पर वीडियो अपलोड करना शुरू कर दिया
				ItemListObject.put("video_upload_canceled", "वीडियो अपलोड रद्द");//वीडियो अपलोड रद्द
				ItemListObject.put("needTo_accept_tnc", "पंजीकरण करने के लिए आपको नियम और शर्तों को स्वीकार करना होगा");//पंजीकरण करने के लिए आपको नियम और शर्तों को स्वीकार करना होगा
				ItemListObject.put("register_fail", "पंजीकरण करने में असफल कृपया कुछ देर बाद प्रयास करें");//पंजीकरण करने में असफल कृपया कुछ देर बाद प्रयास करें
				ItemListObject.put("register_success_title", "साइन अप करने के लिए आभार !");//साइन अप करने के लिए आभार !
				ItemListObject.put("register_successfully", "हमने आपके मोबाइल नंबर पर पंजीकरण कुंजी भेजी है। कृपया इस पंजीकरण कुंजी का उपयोग कर साइन इन करें।");//हमने आपके मोबाइल नंबर पर पंजीकरण कुंजी भेजी है। कृपया इस पंजीकरण कुंजी का उपयोग कर साइन इन करें।
				
				ItemListObject.put("no_not_same_as_emergency", "आपका नंबर आपातकालीन संपर्क नंबर के समान नहीं हो सकता");//आपका नंबर आपातकालीन संपर्क नंबर के समान नहीं हो सकता
				ItemListObject.put("qr_invalid", "क्यूआर कोड वैध नहीं है ");//क्यूआर कोड वैध नहीं है 
				ItemListObject.put("delete_contact_msg", "क्या आप वाकई इस संपर्क को हटाना चाहते हैं? ");//क्या आप वाकई इस संपर्क को हटाना चाहते हैं? 
				ItemListObject.put("send_sos", "क्या आप वाकई एसओएस संदेश भेजना चाहते हैं? ");//क्या आप वाकई एसओएस संदेश भेजना चाहते हैं? 
				ItemListObject.put("warning", "चेतावनी!");
				ItemListObject.put("yes", "हाँ ");
				ItemListObject.put("no", "नहीं");
				ItemListObject.put("please_enter_valid_emergency_contact", "कृपया सही आपातकालीन संपर्क नंबर दर्ज करें");//कृपया सही आपातकालीन संपर्क नंबर दर्ज करें
				ItemListObject.put("please_enter_registered_contact", "कृपया पंजीकृत संपर्क नंबर दर्ज करेंं");//कृपया पंजीकृत संपर्क नंबर दर्ज करें
				ItemListObject.put("failed_to_send_registration_key", "पंजीकरण कुंजी भेजने में विफलं");//पंजीकरण कुंजी भेजने में विफल
				ItemListObject.put("journey_save", "यात्रा रिपोर्ट सफलतापूर्वक सहेजी गई");//यात्रा रिपोर्ट सफलतापूर्वक सहेजी गई
				
				ItemListObject.put("nonet_location_viasms", "कोई इंटरनेट कनेक्शन नहीं। दिल्ली पुलिस को एसएमएस के माध्यम से स्थान भेजा जा रहा है ");//कोई इंटरनेट कनेक्शन नहीं। दिल्ली पुलिस को एसएमएस के माध्यम से स्थान भेजा जा रहा है 
				ItemListObject.put("location_updated_fail", "सर्वर पर अपना स्थान अपडेट करने में विफल");//सर्वर पर अपना स्थान अपडेट करने में विफल
				ItemListObject.put("sms_togroup", "पूर्व-कॉन्फ़िगर समूह के सदस्यों को एसएमएस भेज रहा है");//पूर्व-कॉन्फ़िगर समूह के सदस्यों को एसएमएस भेज रहा है
				ItemListObject.put("location_updated_success", "स्थान सर्वर पर अपडेट किया गया");//स्थान सर्वर पर अपडेट किया गया
				ItemListObject.put("groups", "समूह");//समूह
				ItemListObject.put("friends", "दोस्त");//दोस्त
				ItemListObject.put("family", "परिवार");//परिवार
				ItemListObject.put("relatives", "रिश्तेदार");//रिश्तेदार
				ItemListObject.put("others", "अन्य");//अन्य
				
				ItemListObject.put("sos", "एस.ओ.एस");//एस.ओ.एस
				ItemListObject.put("help", "मदद");//मदद
				ItemListObject.put("language", "भाषा");//भाषा
				// The "hindi" and "english" entries carry the same native-script values in both
				// branches, so each language name always appears in its own script.
				ItemListObject.put("hindi", "हिंदी");//हिंदी
				ItemListObject.put("english", "English");
				
				ItemListObject.put("selectgroup", "समूह का चयन करें।");//समूह का चयन करें।
				ItemListObject.put("alert", " अलर्ट");//अलर्ट
				ItemListObject.put("userdetails", "उपयोगकर्ता विवरण");//उपयोगकर्ता विवरण
				ItemListObject.put("more", "अधिक");//अधिक
				ItemListObject.put("delhipolice", "दिल्ली पुलिस");//दिल्ली पुलिस
				
				// The <u> tags are part of the stored text, so the value only appears underlined
				// where the string is rendered as HTML.
				ItemListObject.put("get_your_regestration_key", "<u>अपने आप को पंजीकरण करें।</u>");//अपने आप को पंजीकरण करें।
				ItemListObject.put("enter_your_registration_key1", "अपना पंजीकरण कुंजी दर्ज करें।");//अपना पंजीकरण कुंजी दर्ज करें।
				ItemListObject.put("enter_your_registration_key2", "अपना पंजीकरण कुंजी दर्ज करें।*");//अपना पंजीकरण कुंजी दर्ज करें।*
				ItemListObject.put("already_register", "पहले से ही पंजीकृत?");//पहले से ही पंजीकृत?
				ItemListObject.put("i_agree_to_the_himmat", "मैं हिम्मत नियम और शर्तों से सहमत हू।  ");
				ItemListObject.put("emergency_updated_fail", "आपातकालीन संपर्क नंबर को अपडेट करने में विफल ");
				ItemListObject.put("emergency_updated_successfully", "आपकी जानकारी सफलतापूर्वक अपडेट की गई ");
				
				ItemListObject.put("stamp_success", "स्टाम्प सफलतापूर्वक जोड़ा गया ");
				ItemListObject.put("stamp_fail", "स्टाम्प सफलतापूर्वक जोड़ा नहीं गया ");
				ItemListObject.put("comment_success", "टिप्पणी सफलतापूर्वक जोड़ा गया ");
				ItemListObject.put("comment_fail", "कृपया पहले टिप्पणी जोड़ें ");
				
				ItemListObject.put("save_successfully", "सफलतापूर्वक बचाया ");
				
				
				ItemListObject.put("male","पुरुष");
				ItemListObject.put("female","महिला");
			

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (laguageselected.equals("english")) {
			try {
				ItemListObject.put("Welcome_to_Himmat_Plus", "Himmat Plus");
				ItemListObject.put("Report_Journey", "Report Journey");
				ItemListObject.put("Stamp", "Stamp");
				ItemListObject.put("Settings", "Settings");
				ItemListObject.put("SCAN_QR_CODE", "Scan Driver's QR Card");
				// The leading spaces are part of the value and are shown as-is wherever the string
				// is displayed.
				ItemListObject.put("MARK_LIGHT_AREA", "     MARK LIGHT AREA");
				ItemListObject.put("MARK_DARK_AREA", "     MARK DARK AREA");
				ItemListObject.put("Places", "PLACES");
				ItemListObject.put("User_Setting", "  User Settings");
				ItemListObject.put("SOS_Setting", "  SOS Settings");
				ItemListObject.put("sos", "SOS");
				ItemListObject.put("Alerts", "  Alerts");
				ItemListObject.put("More", "  More");
				ItemListObject.put("Log_Out", "  Log Out");
				ItemListObject.put("Preferred_language", "Select your preferred language");
				ItemListObject.put("User_Name", "User Name");
				ItemListObject.put("Primary_No", "Primary No");
				ItemListObject.put("Emergency_No", "Emergency No");
				ItemListObject.put("Last_Name", "Last Name");
				ItemListObject.put("save", "Save");
				ItemListObject.put("add_contact", "Add contact");
				ItemListObject.put("emergency_message", "Emergency Message");
				ItemListObject.put("first_aid", "First Aid");
				ItemListObject.put("Version", "Himmat Plus Version");
				ItemListObject.put("tnc", "Terms and Conditions");
				ItemListObject.put("Welcome", "Welcome");
				ItemListObject.put("Registration_Key", "Registration Key");
				ItemListObject.put("Log_In", "Log In (For Existing User)");
				ItemListObject.put("Sign_Up", "Sign Up (For New User)");
				ItemListObject.put("Sign_Up_Header", "Sign Up");
				ItemListObject.put("Forgot_Key", "Forgot Key?");
				ItemListObject.put("Alternate_Mobile", "Alternate Mobile");
				ItemListObject.put("emergency_contact", "Emergency Contact Number");
				ItemListObject.put("Name", "Name");
				ItemListObject.put("Mobile", "Mobile Number");
				ItemListObject.put("Email", "Email (Optional)");
				ItemListObject.put("Language_Selection", "  Language Selection");
				ItemListObject.put("CANCEL", "CANCEL");
				ItemListObject.put("UPDATE", "UPDATE");
				ItemListObject.put("UPDATE_BEFORE_LOGOUT", "Update your journey details before log out");
				ItemListObject.put("delete_contact_msg", "Do you really want to delete this contact? ");
				ItemListObject.put("send_sos", "Do you really want to send SOS message? ");
				ItemListObject.put("warning", "Warning! ");
				ItemListObject.put("yes", "Yes");
				ItemListObject.put("no", "No");
				

				ItemListObject.put("started_video_recording", "Started video recording");
				
				ItemListObject.put("male","Male");
				ItemListObject.put("female","Female");
				
				
				ItemListObject.put("gps_enable_disable", "GPS is disabled on your device. Would you like to enable it?");
				ItemListObject.put("fail_auto_read", "Please try enter the registration key received via SMS. If SMS not received please try requesting again. ");
				ItemListObject.put("set_net_on", "Set Internet Connection on.");
				ItemListObject.put("successfully_loggedin", "Successfully Logged In ");
				ItemListObject.put("enter_registred_number", "Please enter registered phone number ");
				ItemListObject.put("key_sent", "Registration key sent to your mobile number");
				ItemListObject.put("no_internet", "No Internet Connection. ");
				ItemListObject.put("please_enter_valid_phone", "Please Enter Valid Phone Number  ");
				ItemListObject.put("please_enter_valid_email", "Please Enter Valid Email Id  ");
				ItemListObject.put("please_enter_valid_key", "Please Enter valid Registration Key ");
				ItemListObject.put("please_enter_key", "Please Enter Registration Key ");
				ItemListObject.put("emergency_updated_successfully", "Your Information updated successfully ");
				ItemListObject.put("emergency_updated_fail", "Fail to update emergency contact no. ");
				
				ItemListObject.put("stamp_fail", "Stamp not added successfully ");
				ItemListObject.put("stamp_success", "Stamp Added successfully ");
				ItemListObject.put("comment_success", "Comment Added successfully");
				ItemListObject.put("comment_fail", "Please add comment first ");
				
				ItemListObject.put("no_net_toupload_video", "No Internet to upload video");
				ItemListObject.put("no_camera", "Camera not available! ");
				ItemListObject.put("recordin_finished", "Recording finished uploading the video to portal");
				ItemListObject.put("video_upload_canceled", "Video upload canceled");
				ItemListObject.put("needTo_accept_tnc", "You need to accept Terms and Conditions to Register");
				ItemListObject.put("register_success_title", "Thank you for Signing Up !");
				ItemListObject.put("register_successfully", "We have sent a registration key to your Mobile number. Please log in using this registration key.");
				ItemListObject.put("register_fail", "Failed To register. Please try after sometime");
				ItemListObject.put("no_not_same_as_emergency", "Your number can not be same as emergency contact number");
			
				ItemListObject.put("save_successfully", "Saved Successfully ");
				
				
				
				ItemListObject.put("qr_invalid", "QR Code IS NOT VALID ");
				ItemListObject.put("please_enter_valid_emergency_contact", "Please enter correct emergency contact number");
				ItemListObject.put("please_enter_registered_contact", "Please enter the registered contact number");
				ItemListObject.put("failed_to_send_registration_key", "Failed to send Registration key ");
				ItemListObject
						.put("nonet_location_viasms",
								"No Internet Connection. Sending Location via SMS to Delhi Police ");
				ItemListObject.put("sms_togroup",
						"Sending SMS to pre-configured group members");
				ItemListObject.put("location_updated_success",
						"Location updated to server");
				ItemListObject.put("location_updated_fail",
						"Failed to update your location to server");
				ItemListObject.put("journey_save", "Journey Report Saved Successfully");
				ItemListObject.put("groups", "Groups");
				ItemListObject.put("friends", "Friends");
				ItemListObject.put("family", "Family");
				ItemListObject.put("relatives", "Relatives");
				ItemListObject.put("others", "Others");
				
				ItemListObject.put("help", "Help");
				ItemListObject.put("language", "Language");
				ItemListObject.put("hindi", "हिंदी");
				ItemListObject.put("english", "English");
				
				
				ItemListObject.put("selectgroup", "Select Group");
				ItemListObject.put("setting", " Setting");
				ItemListObject.put("userdetails", "User Details");
				ItemListObject.put("delhipolice", "Delhi Police");
				
				ItemListObject.put("get_your_regestration_key", "<u>Get Your Registration Key</u>");
				ItemListObject.put("enter_your_registration_key1", "Enter Your Registration Key");
				ItemListObject.put("enter_your_registration_key2", "Enter Your Registration Key*");
				ItemListObject.put("already_register", "Already registered");
				ItemListObject.put("i_agree_to_the_himmat", "I agree to the Himmat   ");
			

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// This must run in attachBaseContext, before onCreate, so classes in secondary dex files
		// can load before ACRA, Fabric, Retrofit and the rest are touched.
		MultiDex.install(this);
	}
}
