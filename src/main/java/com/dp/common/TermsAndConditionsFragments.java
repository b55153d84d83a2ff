/*
 * Shows the app's terms and conditions as styled text in a single TextView. When the fragment's
 * view is created, onCreateView inflates a layout and reads the stored language choice through
 * ApplicationState. It then picks one of two HTML string fields, Hindi or English. The chosen
 * string is parsed with Html.fromHtml into styled text and set on the view, and the text does not
 * change while that view exists.
 */
package com.dp.common;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dp.himmat.R;

/**
 * A Fragment subclass, so the framework calls onCreateView whenever the view is built or rebuilt.
 * Both strings live as instance fields and are parsed again on every such call rather than being
 * cached.
 */
public class TermsAndConditionsFragments extends Fragment {
    /**
     * Set in onCreateView from the inflated layout. It stays null until that method has run, so
     * code that touches it earlier would fail.
     */
    TextView txtHelp;
    /**
     * Holds the inflater handed to onCreateView. It is assigned at the end of that method, after
     * the text has been set, so nothing within onCreateView reads it.
     */
    LayoutInflater inflater;
    /**
     * English terms as an HTML fragment, parsed at display time. Entities such as &ldquo; are
     * decoded by the parser, so edits must keep tags and entities well formed. This string and the
     * Hindi one are separate copies, and changing one leaves the other as it is.
     */
    String html_help = "\t<header><center><h2>Himmat Plus Terms and Conditions</h2></center></header><body ><b><h3>1. GENERAL</h3><p>1.1. Himmat Plus is a mobile application or &ldquo;App&rdquo; in short, developed by Delhi Police in partnership with SmartCloud to alert and inform your trusted ones about an physical emergency situation you may find yourself in. On initiating the SOS, the App is designed to send a sms to your emergency contacts chosen by you while registering on himmat plus app .It provides your location to Delhi Police Control Room as a link on Google/Maps along with 30 sec video & audio of the surrounding during the emergency. It relies on your mobile phone network provider and Maps for providing this service timely and accurately. This App is in no way a substitute whatsoever for directly contacting Police authorities, family and friends.<br/>1.2  Himmat Plus App needs user to register and authenticate on mobile app and provide certain details before the user can start using the application.<br/>1.3 By downloading and installing this Application - Himmat Plus, you agree to abide by these terms of use (“appterms”). Please read them carefully before installation and acceptance.  The application and software are provided on an “as is” basis without warranty of any kind.<br/><h3>2. PROPRIETARY RIGHTS AND LICENCE</h3><p>2.1. All trademarks, copyright, database rights and other intellectual property rights of any nature in the Application together with the underlying software code are owned by Delhi Police.</p><h3>3. DEFINITIONS</h3><p>3.1 The “Application” or “App” in short named as “Himmat Plus” shall mean the software developed by Delhi Police in partnership with SmartCloud, for use by members of the public after it is downloaded and to be used on devices running on Android OS ver 5.0 or above and to offer services related to any upgrades from time to time and any other software which enables the use of the Application.</p><h3>4. SYSTEM REQUIREMENTS</h3><p><b>4.1. In order to use the Application, you are required to have a compatible mobile telephone or handheld device with GPS, internet access, and the necessary minimum specifications ('Software Requirements').<br/>4.2. The Software Requirements are as follows: Android OS devices running Android OS 5.0 up above; Language: English and Hindi<br/>4.3. The version of the Application software may be upgraded from time to time to add support for new functions and services.</b></p><h3>5. AVAILABILITY</h3><p>5.1. This Application is available to handheld mobile devices running on Android OS Operating Systems between and including the Android OS ver_5.0 and above. Delhi Police and SmartCloud will make reasonable efforts to make the Application available at all times. However acknowledgement of the Application is provided over the internet and mobile networks and so the quality and availability of the Application may be affected by factors over which Delhi Police and SmartCloud have no control, such as Mobile network availability, prepaid connection balance, active sim and active connection with Mobile Provider etc.<br/><p>5.2. Once the application is uninstalled or deleted or initial configuration settings are removed - the application and any support associated will cease to exist. Delhi police reserves rights to discontinue the application and associated support with a prior intimation to the user.<br/><h3>6. CONDITIONS OF USE</h3><p>6.1. Delhi police will send speedy help to all users initiating SOS on Himmat Plus application in Delhi and remain in Delhi jurisdiction. The Himmat Plus application user initiating call from NCR region other than Delhi shall be extended support through Corresponding Control room by Hot line/wireless communication. It will not be possible to respond in case you roam out of NCR region.<br/>6.2. You  will not allow third parties on your behalf to (i) make and distribute copies of the Application, extract code (ii) attempt to copy, reproduce, alter, modify, reverse engineer, disassemble, decompile, transfer, exchange or translate the Application; or  create derivative works of the Application of any kind whatsoever.<br/>6.3. The Application is currently made available to you free of charge solely for your personal and non-commercial use. Delhi Police reserves the right to amend or withdraw the Application or service provided to you in accordance with these app terms, at any time and for any reason.<br/>6.4. Your acknowledgement for the terms of agreement with your respective mobile network provider will continue to apply when using the Application. As a result, you may be charged by the Mobile Provider for access to network connection services for the duration of the connection while accessing the Application or any such third party charges as may arise.<br/>6.5. If you are not the bill payer for the mobile phone or handheld device being used to access the Application, you will be assumed to have received permission from the bill payer for using the Application.<br/><h3>7. DATA PROTECTION</h3><p>7.1 In case of an emergency, the personal information you have provided while registering, installing or using the application will be used by Delhi Police to know your location, contact details, emergency numbers, friends and family contact numbers etc. Such personal information may be responsibly shared further with appropriate authorities only in the context of the emergency. The video and audio data captured will be used by Delhi Police to only help you and in further investigations as the situation warrants.</p><h3>8. Termination</h3><p>8.1 In case of an emergency, the personal information you have provided while registering, installing or using the application will be used by Delhi Police to know your location, contact details, emergency numbers, friends and family contact numbers etc. Such personal information may be responsibly shared further with appropriate authorities only in the context of the emergency. The video and audio data captured will be used by Delhi Police to only help you and in further investigations as the situation warrants.</p><p>8.2 Delhi Police will terminate the service of Himmat Plus on receiving three deliberate and successive false alarms by user after giving notice through email/sms/social websites.</p><p>8. Upon any termination, (a) the rights and licenses granted shall terminate; (b) you must cease all use of the Software thereafter;</p></b></body>";
    /**
     * Hindi counterpart, built by string concatenation. The embedded \n characters are treated as
     * ordinary whitespace by the HTML parser, so visible line breaks come only from the h1, h4 and
     * p tags. Its headings use h1 and h4 while the English text uses h2 and h3, so the two
     * languages render with different heading sizes.
     */
    String html_help_hindi = "\t<h1>हिम्मत प्लस नियम और शर्त</h1>\n" +
            "<h4>1.  सामान्य</h4>\n" +
            "\n" +
            "<p>1.1 हिम्मत प्लस एक मोबाइल सॉफ्टवेयर है, स्मार्ट क्लोद के साथ साझेदारी में दिल्ली पुलिस द्वारा विकसित सॉफ्टवेयर है। सचेत और एक शारीरिक आपात स्थिति में अपने विश्वस्त लोगों को सूचित करने के लिए है। सॉफ्टवेयर डिज़ाइन किया गया है एसएमएस भेजने के लिए आपातकालीन नंबर पहले ही अपने दिल्ली पुलिस की वेबसाइट पर दर्ज किया है। यह 30 सेकंड के वीडियो और आसपास के ऑडियो के साथ आपातकाल स्थिति के दौरान दिल्ली पुलिस नियंत्रण कक्ष को आपका स्थान प्रदान करता है। इस सॉफ्टवेयर एक विकल्प है जो सीधे पुलिस अधिकारियों, परिवार और दोस्त से संपर्क कराता है।  </p>\n" +
            "<p>1.2 हिम्मत प्लस सॉफ्टवेयर उपयोगकर्ता को पंजीकरण करने की और दिल्ली पुलिस की वेबसाइट पर प्रमाणित करने के लिए उपयोगकर्ता को जरूरत है और सॉफ्टवेयर को शुरू करने से पहले उपयोगकर्ता को कुछ विवरण प्रदान करने पडिते हैं।\n" +
            "हिम्मत प्लस मोबाइल सॉफ्टवेयर की नियम और शर्त स्वीकार करने से पहले कृपयाउन्हें ध्यान से पढ़ें ।\n" +
            "</p>\n" +
            "\n" +
            "<h4>2. मालिकाना अधिकार और लाइसेंस</h4>\n" +
            "\n" +
            "<p>2.1 सभी ट्रेडमार्क, कॉपीराइट, डेटाबेस और अन्य बौद्धिक संपदा अंतर्निहित सॉफ्टवेयर कोड के साथ सॉफ्टवेयर में किसी भी प्रकृति के अधिकारों दिल्ली पुलिस के स्वामित्व में हैं।</p>\n" +
            "<h4>3. परिभाषाएँ</h4>\n" +
            "<p>3.1 हिम्मत प्लस एक मोबाइल सॉफ्टवेयर है, स्मार्ट क्लोड के साथ साझेदारी में दिल्ली पुलिस द्वारा विकसित सॉफ्टवेयर है। यह दिल्ली पुलिस की वेबसाइट और मोबाइल सॉफ्टवेयर स्टोर से डाउनलोड किया जा सकता है।</p>\n" +
            "\n" +
            "<h4>4. सिस्टम आवश्यकताएं</h4>\n" +
            "<p>4.1 इस सॉफ्टवेयर का उपयोग करने के लिए एक संगत मोबाइल टेलीफोन जीपीएस, इंटरनेट और आवश्यक न्यूनतम विनिर्देश की आवश्यकता हैं।</p>\n" +
            "<p>4.2 सॉफ्टवेयर के संस्करण नई कार्यक्षमता जोड़ने के लिए समय-समय पर उन्नत किया जा सकता है।</p>\n" +
            "\n" +
            "<h4>5. उपलब्धता</h4>\n" +
            "<p>हिम्मत प्लस मोबाइल सॉफ्टवेयर एंड्रॉयड, एप्पल और विंडो ऑपरेटिंग सिस्टम पर उपलब्ध है। दिल्ली पुलिस और स्मार्ट क्लोड सॉफ्टवेयर उपलब्ध बनाने के लिए सदैव\n" +
            "प्रयास करेंगे। हिम्मत प्लस सॉफ्टवेयर इंटरनेट और मोबाइल नेटवर्क पर प्रदान की जाती है, तो सॉफ्टवेयर प्रभावित हो सकता है, जिस पर दिल्ली पुलिस और स्मार्ट क्लोड का कोई नियंत्रण नहीं है।\n" +
            "</p>\n" +
            "\n" +
            "<h4>6. उपयोग की शर्त</h4>\n" +
            "<p>हिम्मत प्लस सॉफ्टवेयर दिल्ली पुलिस उपयोगकर्ता को तेजी से मदद के लिए भेजता है  दिल्ली और दिल्ली के अधिकार क्षेत्र हिम्मत प्लस सॉफ्टवेयर का उपयोग करते है। उपयोगकर्ताओं को हिम्मत प्लस सॉफ्टवेयर का कोड को निकालने, डिकंपाइल, रिवर्स इंजीनियरिंग के लिए कोई अधिकार नहीं है। दिल्ली पुलिस ने हिम्मत प्लस सॉफ्टवेयर संशोधन करने का अधिकार सुरक्षित रखते हैं।</p>\n" +
            "\n" +
            "<h4>7. डेटा सुरक्षा</h4>\n" +
            "<p>कृपया ध्यान दें कि केवल दिल्ली पुलिस को तुंहारे स्थान और वीडियो की जानकारी की जांच करने का अधिकार है।</p>\n" +
            "\n" +
            "<h4>8.समाप्ति</h4>\n" +
            "<p>यदि हिम्मत प्लस मोबाइल सॉफ्टवेयर का दुरुपयोग किया गया तो दिल्ली पुलिस उपयोगकर्ता का पंजीकरण समाप्त कर सकते हैं।</p>";


    /**
     * Runs on each view creation, for example after the fragment is re-added. A language change
     * stored in preferences therefore shows up the next time the view is built, not on a view
     * already on screen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Passing the container with attachToRoot false lets the layout's root parameters resolve
        // against the parent while leaving attachment to the fragment framework. Attaching here as
        // well would clash with the framework adding the returned view itself.
        View myInflatedView = inflater.inflate(R.layout.fragment_stamp_help,
                container, false);
        // The layout must contain a TextView with id txtHelp. If it does not, this lookup gives
        // null and the setText calls below throw.
        txtHelp = (TextView) myInflatedView.findViewById(R.id.txtHelp);
        // The match is exact and case-sensitive: only the stored value "hindi" selects the Hindi
        // text, while "Hindi", "english" or any other value falls through to English.
        // getActivity() supplies the context for the preference lookup and is available here
        // because onCreateView runs while the fragment is attached.
        if (ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected",
                getActivity()).equals("hindi")) {
            // Html.fromHtml turns the tags into styled spans, giving bold text, enlarged headings
            // and paragraph breaks, and it decodes entities. setText keeps those spans, so the
            // TextView shows formatting rather than raw markup.
            txtHelp.setText(Html.fromHtml(html_help_hindi));
        } else {
            // Default branch, used for every stored value other than "hindi".
            txtHelp.setText(Html.fromHtml(html_help));
        }
        // Stored after inflation, so the field refers to the inflater from the most recent view
        // creation.
        this.inflater = inflater;
        // Returned unattached; the fragment framework adds it to the container.
        return myInflatedView;
    }
}
