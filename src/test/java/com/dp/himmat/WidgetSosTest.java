package com.dp.himmat;

import static com.dp.himmat.HPHomeScreenSosTest.assertGroupTexted;
import static com.dp.himmat.HPHomeScreenSosTest.idleSeconds;
import static com.dp.himmat.HPHomeScreenSosTest.joinGroup;
import static com.dp.himmat.HPHomeScreenSosTest.lastSms;
import static com.dp.himmat.HPHomeScreenSosTest.logIn;
import static com.dp.himmat.HPHomeScreenSosTest.placeAt;
import static com.dp.himmat.HPHomeScreenSosTest.stopGpsTimer;
import static com.dp.himmat.HPHomeScreenSosTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.location.LocationManager;

import com.dp.common.SessionManager;
import com.dp.widgets.MyWidgetProvider;
import com.dp.widgets.WidgetCallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WidgetSosTest {

    static {
        TestServer.SERVER.getPort();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<WidgetCallActivity> controller;
    private WidgetCallActivity prompt;

    @Before
    public void setUp() {
        logIn(app, "Asha");
        joinGroup(app);
        placeAt(app, LocationManager.GPS_PROVIDER, 28.6139, 77.2090);
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int widget = shadowOf(widgets).createWidget(MyWidgetProvider.class, R.layout.widget_layout);
        shadowOf(widgets).getViewFor(widget).findViewById(R.id.Message).performClick();
        // The tap must start WidgetCallActivity, so a wrong or missing intent fails in setUp. The
        // activity is then built from that same intent.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetCallActivity.class.getName(), opened.getComponent().getClassName());
        controller = Robolectric.buildActivity(WidgetCallActivity.class, opened).setup();
        prompt = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        stopGpsTimer(prompt);
    }

    @Test
    public void widgetButtonOpensTheCountdownThatSendsTheSosWhenItEnds() throws Exception {
        // Sixteen idle seconds let the countdown end. The group text is checked first, then the
        // case id, which arrives later from the service.
        idleSeconds(16);
        assertGroupTexted();
        SessionManager session = new SessionManager(app);
        TestServer.waitFor(() -> session.getSOSCaseID() != null);
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void aTurnedPromptCountsAfreshAndTheOldCountdownSendsNothing() throws Exception {
        idleSeconds(5);
        // After 5 seconds the prompt is recreated, as on a turn, and the field now holds the new
        // prompt for tearDown.
        prompt = controller.recreate().get();
        idleSeconds(11);
        // This point is 16 seconds after the widget tap, when the first countdown would have
        // ended, yet nothing has been texted.
        assertNull(lastSms());
        idleSeconds(5);
        // Only 16 seconds after the recreate does the new countdown send the SOS.
        assertGroupTexted();
        SessionManager session = new SessionManager(app);
        TestServer.waitFor(() -> session.getSOSCaseID() != null);
    }

    @Test
    public void noClosesThePromptAndSendsNothing() {
        // Tapping No on the prompt's dialog must close it. After the full 16 seconds, no text has
        // been sent and no SOS type has been saved.
        tap(AlertDialog.BUTTON_NEGATIVE);
        idleSeconds(16);
        assertTrue(prompt.isFinishing());
        assertNull(lastSms());
        assertNull(new SessionManager(app).getSOStype());
    }
}
