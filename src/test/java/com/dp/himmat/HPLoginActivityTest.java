/*
 * Drives the login screen from the UI in Robolectric and checks what each action leaves behind:
 * toasts, the next screen, the saved session, preferences, the local user row and the records on
 * the test server. A user is first signed up on the server, and startLogin then opens the screen
 * in English with or without its permissions. Network calls finish off the test thread, so each
 * test waits on TestServer.waitFor until the expected toast, server record or finishing state
 * appears. The two key tests check the typed-key path, then the permission request and the
 * forgot-key dialog.
 */
package com.dp.himmat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dp.common.ApplicationState;
import com.dp.common.Constant;
import com.dp.common.SessionManager;
import com.dp.database.DBHelper;
import com.dp.database.UserDetails;
import com.dp.stubserver.ServiceState;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HPLoginActivityTest {

    static {
        // Referencing TestServer.SERVER makes its class initialise when this test class loads,
        // before any test builds an activity.
        TestServer.SERVER.getPort();
    }

    /**
     * The seven permissions the login screen asks for; the order matters, as a test below denies
     * index 6 (RECORD_AUDIO) by position.
     */
    static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SEND_SMS,
            Manifest.permission.RECORD_AUDIO};

    static ServiceState server() {
        return TestServer.SERVER.state();
    }

    /** The app's label or message under this key, in the chosen language. */
    static String text(String key) throws Exception {
        // Reads from MainApp.ItemListObject, so the result follows whichever language was stored
        // before the screen loaded its texts.
        return MainApp.ItemListObject.getString(key);
    }

    /** Opens the login screen in English, with the permissions it asks for granted or not. */
    static HPLoginActivity startLogin(boolean grantPermissions) {
        Application app = RuntimeEnvironment.getApplication();
        // The language is stored before the activity is built, so the screen loads its English
        // texts on creation.
        ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("laguageselected", "english", app);
        if (grantPermissions) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        // setup() runs the activity through create, start and resume, so its views and listeners
        // exist on return.
        return Robolectric.buildActivity(HPLoginActivity.class).setup().get();
    }

    /** The next activity the screen started whose class is this one, or null. */
    static Intent started(android.app.Activity activity, Class<?> screen) {
        Intent next;
        // getNextStartedActivity removes each intent it returns, so the intents skipped here are
        // gone and a second call cannot see them.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void keyLogsInSavesTheUserAndOpensHome() throws Exception {
        String mobile = TestServer.newMobile();
        String key = TestServer.signUp("Asha", mobile, "8800112233");
        // The regId is stored before the screen opens; the test then expects the server to record
        // it as the user's deviceToken.
        RuntimeEnvironment.getApplication().getSharedPreferences("ah_firebase", 0).edit().putString("regId", "token-1").commit();
        HPLoginActivity login = startLogin(true);

        ((EditText) login.findViewById(R.id.regNoidauser)).setText(key);
        login.findViewById(R.id.btnDistrictSave).performClick();
        // Waits on both conditions: the screen finishing and the server saving the device token
        // are separate effects, and either may come last.
        TestServer.waitFor(() -> login.isFinishing() && !server().user(key).get("deviceToken").isJsonNull());

        assertEquals(text("successfully_loggedin"), ShadowToast.getTextOfLatestToast());
        assertEquals("token-1", server().user(key).get("deviceToken").getAsString());
        assertTrue(started(login, HPHomeScreenActivity.class) != null);
        assertEquals(key, new SessionManager(login).getNPRegistrationNo());
        assertEquals(mobile, login.getSharedPreferences("ah_firebase", 0).getString("mobile", null));
        // Reads the local user row stored under Constant.CONS_KEY and checks it holds the name,
        // mobile and emergency number given at sign-up.
        UserDetails user = new DBHelper(login).getUserData(Constant.CONS_KEY);
        assertEquals("Asha", user.getUName());
        assertEquals(mobile, user.getMobile());
        assertEquals("8800112233", user.getEmergencyNumber());
    }

    @Test
    public void emptyKeyAndWrongKeyAreRefused() throws Exception {
        HPLoginActivity login = startLogin(true);
        EditText field = login.findViewById(R.id.regNoidauser);

        // With the field empty, the refusal toast is already shown when performClick returns, so
        // no wait is needed.
        login.findViewById(R.id.btnDistrictSave).performClick();
        assertEquals(text("please_enter_key"), ShadowToast.getTextOfLatestToast());

        field.setText("NOSUCHKEY");
        // The keyboard's Go action is a second way to submit; the unknown key needs the server's
        // reply, so the test waits for its toast.
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        TestServer.waitFor(() -> text("please_enter_valid_key").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(new SessionManager(login).getNPRegistrationNo());
    }

    @Test
    public void permissionsAreAskedBeforeTheKeyIsSent() throws Exception {
        String key = TestServer.signUp("Asha", TestServer.newMobile(), "8800112233");
        // No permissions are granted, so the tap must raise a permission request instead of
        // sending the key.
        HPLoginActivity login = startLogin(false);
        ((EditText) login.findViewById(R.id.regNoidauser)).setText(key);
        login.findViewById(R.id.btnDistrictSave).performClick();
        assertEquals(HPLoginActivity.PERMISSION_ALL, shadowOf(login).getLastRequestedPermission().requestCode);

        // A new int array is all zeros, which is PERMISSION_GRANTED, so only index 6
        // (RECORD_AUDIO) is reported as denied.
        int[] results = new int[PERMISSIONS.length];
        results[6] = PackageManager.PERMISSION_DENIED;
        login.onRequestPermissionsResult(HPLoginActivity.PERMISSION_ALL, PERMISSIONS, results);
        assertEquals("You must allow all the permissions to continue.", ShadowToast.getTextOfLatestToast());

        // Grants the permissions in the shadow as well, so that any check of their state agrees
        // with the all-granted results passed next.
        shadowOf(login.getApplication()).grantPermissions(PERMISSIONS);
        login.onRequestPermissionsResult(HPLoginActivity.PERMISSION_ALL, PERMISSIONS, new int[PERMISSIONS.length]);
        TestServer.waitFor(login::isFinishing);
        assertTrue(started(login, HPHomeScreenActivity.class) != null);
    }

    @Test
    public void forgotKeyTextsTheKeyAgain() throws Exception {
        String mobile = TestServer.newMobile();
        String key = TestServer.signUp("Asha", mobile, "8800112233");
        HPLoginActivity login = startLogin(true);

        Dialog dialog = submitForgotKey(login, mobile);
        TestServer.waitFor(() -> text("key_sent").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        List<String> texts = server().messagesTo(mobile);
        // Two texts: the sign-up already texted this number once, and the forgot-key request sends
        // the second.
        assertEquals(2, texts.size());
        assertEquals(key, TestServer.keyTextedTo(mobile));
    }

    @Test
    public void forgotKeyChecksTheNumber() throws Exception {
        HPLoginActivity login = startLogin(true);
        // Both numbers are refused on the device: the first has ten digits but starts with 4, the
        // second has only nine.
        for (String wrong : new String[] {"4876543210", "987654321"}) {
            int toasts = ShadowToast.shownToastCount();
            // The dialog stays open and exactly one toast appears before the call returns, so
            // neither number reaches the server.
            assertTrue(submitForgotKey(login, wrong).isShowing());
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(text("please_enter_valid_phone"), ShadowToast.getTextOfLatestToast());
        }

        // A well-formed number with no account behind it is checked by the server, which refuses
        // it and texts nothing.
        String unknown = TestServer.newMobile();
        submitForgotKey(login, unknown);
        TestServer.waitFor(() -> text("please_enter_registered_contact").equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server().messagesTo(unknown).isEmpty());
    }

    /**
     * Opens the forgot-key dialog, types the number and taps Submit; the dialog is returned so the
     * caller can see whether it closed.
     */
    private static Dialog submitForgotKey(HPLoginActivity login, String number) {
        login.findViewById(R.id.forgotkey).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etPhoneNumber)).setText(number);
        dialog.findViewById(R.id.btnSubmit).performClick();
        return dialog;
    }
}
