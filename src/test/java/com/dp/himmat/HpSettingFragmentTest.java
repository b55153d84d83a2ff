/*
 * Checks the settings tab of the home screen: each entry opens its screen, and Log Out clears the
 * user and goes back to language selection. Every test first logs in through
 * ReportJourneyTest.logIn and opens home with NAVIGATE_BACK set, which brings up the settings tab.
 * Logging out is a tap on Log Out followed by Yes in its dialog. While a journey is reported,
 * logout first shows a notice that leads to DriverDetails, and it only goes through after the
 * journey is ended there.
 */
package com.dp.himmat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dp.common.ApplicationState;
import com.dp.common.SessionManager;
import com.dp.database.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HpSettingFragmentTest {

    static {
        // Referencing TestServer.SERVER makes its class initialise when this test class loads,
        // before any test runs.
        TestServer.SERVER.getPort();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** The home screen opened on its settings tab, as the app returns to it from a setting. */
    private HPHomeScreenActivity openSettings() throws Exception {
        return ReportJourneyTest.openHome(new Intent().putExtra("NAVIGATE_BACK", true));
    }

    private static String next(Activity activity) {
        // Takes the next started intent off the queue; it throws if nothing was started, which
        // fails the test.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Taps Log Out, then Yes in the dialog it opens. */
    private static void logOut(Activity home) {
        home.findViewById(R.id.logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        ReportJourneyTest.logIn();
        HPHomeScreenActivity home = openSettings();
        // entries and screens are parallel arrays: the tap on entries[i] must start screens[i].
        int[] entries = {R.id.userSetting, R.id.sos, R.id.alerts, R.id.more, R.id.language};
        Class<?>[] screens = {HPUserSetting.class, HPSos.class, HPAlert.class, HPMore.class, HPLanguageSelection.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), next(home));
        }
    }

    @Test
    public void logOutClearsTheUserAndReturnsToLanguageSelection() throws Exception {
        ReportJourneyTest.logIn();
        // The mobile number is read before logging out so the user's local row can be looked up
        // afterwards.
        String mobile = app.getSharedPreferences("ah_firebase", 0).getString("mobile", null);
        HPHomeScreenActivity home = openSettings();
        logOut(home);
        assertEquals(LanguageSelectionActivity.class.getName(), next(home));
        assertNull(new SessionManager(app).getNPRegistrationNo());
        // Logout also clears the stored language, which fits returning to the language choice.
        assertNull(ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected", app));
        assertNull(new DBHelper(app).getUserDataWithMobile(mobile));
    }

    @Test
    public void logOutWithAReportedJourneyGoesThroughDriverDetailsUntilItIsEnded() throws Exception {
        String key = ReportJourneyTest.logIn();
        // The driver details string is passed as one comma-separated extra, and the journey is
        // reported through DriverDetails.
        ReportJourneyTest.reportJourney(new Intent(app, DriverDetails.class)
                .putExtra("driverdetails", "DL1001,Ramesh Kumar,9000000101,DL1RT1234"));
        HPHomeScreenActivity home = openSettings();
        logOut(home);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("Update your journey details before log out", ((TextView) notice.findViewById(R.id.txtDialogTitle)).getText().toString());
        // The notice stands in the way of logout, so the session key is still present.
        assertNotNull(new SessionManager(app).getNPRegistrationNo());

        notice.findViewById(R.id.btnYes).performClick();
        Intent toDetails = shadowOf(home).getNextStartedActivity();
        assertEquals(DriverDetails.class.getName(), toDetails.getComponent().getClassName());
        DriverDetails details = Robolectric.buildActivity(DriverDetails.class, toDetails).setup().get();
        details.findViewById(R.id.btnJourney).performClick();
        // Ending the journey both closes it on the server and sets journeyReported back to
        // "false"; the test waits for both before trying logout again.
        TestServer.waitFor(() -> ReportJourneyTest.openJourney(key) == null
                && "false".equals(ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("journeyReported", app)));

        HPHomeScreenActivity again = ReportJourneyTest.openHome(shadowOf(details).getNextStartedActivity());
        // tabLayout is static, so it refers to the home screen just opened; the tap switches to
        // the tab at index 2.
        HPHomeScreenActivity.tabLayout.getTabAt(2).view.performClick();
        // Draining the main looper lets the tab switch finish, so the logout view exists before it
        // is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        logOut(again);
        assertEquals(LanguageSelectionActivity.class.getName(), next(again));
        assertNull(new SessionManager(app).getNPRegistrationNo());
    }
}
