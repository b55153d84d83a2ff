/*
 * Checks that picking a language on the settings language screen stores the choice and relabels
 * the screen at once, with no restart.
 */
package com.dp.himmat;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dp.common.ApplicationState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageChangeTest {

    static {
        // Referencing TestServer.SERVER makes its class initialise when this test class loads,
        // before the test runs.
        TestServer.SERVER.getPort();
    }

    private static String language() {
        return ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected", RuntimeEnvironment.getApplication());
    }

    @Test
    public void choiceIsStoredAndRelabelsAtOnce() {
        // English is stored first so the screen opens with known labels before any choice is made.
        ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("laguageselected", "english", RuntimeEnvironment.getApplication());
        HPLanguageSelection screen = Robolectric.setupActivity(HPLanguageSelection.class);
        TextView title = screen.findViewById(R.id.grps_label);
        assertEquals("  Language Selection", title.getText().toString());

        // The same title view is read again after each tap, so the relabel happens in place on the
        // open screen.
        screen.findViewById(R.id.hindi).performClick();
        assertEquals("hindi", language());
        assertEquals("  भाषा चयन", title.getText().toString());

        screen.findViewById(R.id.english).performClick();
        assertEquals("english", language());
        assertEquals("  Language Selection", title.getText().toString());
    }
}
