/*
 * Checks the first-run language screen: each button stores its language and opens login, whose
 * button label then appears in that language.
 */
package com.dp.himmat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dp.common.ApplicationState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageSelectionActivityTest {

    static {
        // Referencing TestServer.SERVER makes its class initialise when this test class loads,
        // before any test runs.
        TestServer.SERVER.getPort();
    }

    /**
     * Taps a language button, checks that login is the next screen and builds it from that intent,
     * so it reads the stored choice on creation.
     */
    private HPLoginActivity pickLanguage(int button) {
        LanguageSelectionActivity activity = Robolectric.setupActivity(LanguageSelectionActivity.class);
        activity.findViewById(button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HPLoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HPLoginActivity.class, next).setup().get();
    }

    @Test
    public void englishChoiceIsStoredAndLabelsTheLoginScreen() {
        HPLoginActivity login = pickLanguage(R.id.english);
        // The preference is read through the login activity's context; it is the same stored value
        // the button wrote.
        assertEquals("english", ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected", login));
        assertEquals("Log In (For Existing User)", ((TextView) login.findViewById(R.id.btnDistrictSave)).getText().toString());
    }

    @Test
    public void hindiChoiceIsStoredAndLabelsTheLoginScreen() {
        HPLoginActivity login = pickLanguage(R.id.hindi);
        assertEquals("hindi", ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected", login));
        assertEquals("लॉग इन (मौजूदा उपयोगकर्ता के लिए)", ((TextView) login.findViewById(R.id.btnDistrictSave)).getText().toString());
    }
}
