package com.dp.himmat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.dp.common.ApplicationState;
import com.dp.common.Constant;
import com.dp.common.RServerHandler;
import com.dp.common.SessionManager;
import com.dp.database.DBHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest {

    static {
        TestServer.SERVER.getPort();
    }

    private Context context;
    private String mobile;
    private String key;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The toast and error texts asserted below are the English ones. The first test also
        // checks that the Hindi button rewrites this same key.
        ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("laguageselected", "english", context);
        mobile = TestServer.newMobile();
        // The emergency number 9811111111 is the starting value that the refused cases expect to
        // find unchanged on the server and the phone.
        key = TestServer.logIn(context, "Asha", mobile, "9811111111");
    }

    private HPUserSetting openAndEdit() {
        HPUserSetting screen = Robolectric.setupActivity(HPUserSetting.class);
        // Every test works on the screen as it is after the Edit button is tapped.
        screen.findViewById(R.id.btnEdit).performClick();
        return screen;
    }

    private String serverEmergency() {
        return TestServer.SERVER.state().user(key).get("emergencyContactNo").getAsString();
    }

    @Test
    public void showsTheUserAndUpdatesTheEmergencyNumberOnServerAndPhone() throws Exception {
        HPUserSetting screen = openAndEdit();
        assertEquals("Asha", ((EditText) screen.findViewById(R.id.edtFirstName)).getText().toString());
        assertEquals(mobile, ((EditText) screen.findViewById(R.id.edtPhone)).getText().toString());
        EditText emergency = screen.findViewById(R.id.edtEmergencyPhone);
        assertEquals("9811111111", emergency.getText().toString());

        emergency.setText("9822222222");
        screen.findViewById(R.id.btnUserSave1).performClick();
        // The update reply comes back on the main looper, so waitFor idles it until a toast
        // appears, for at most ten seconds.
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Your Information updated successfully ", ShadowToast.getTextOfLatestToast());
        assertEquals("9822222222", serverEmergency());
        // The new number must reach both the server and the local database.
        assertEquals("9822222222", new DBHelper(context).getEmergencyNumber(Constant.CONS_KEY));

        screen.findViewById(R.id.hindi).performClick();
        assertEquals("hindi", ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected", context));
    }

    @Test
    public void invalidNameOrEmergencyNumberIsRefusedBeforeTheServer() {
        HPUserSetting screen = openAndEdit();
        EditText name = screen.findViewById(R.id.edtFirstName);
        EditText emergency = screen.findViewById(R.id.edtEmergencyPhone);
        // Each row holds the name, the emergency number, the field expected to carry the error,
        // and its message. The second row is nine digits long, the third starts with 4, and the
        // fourth is the user's own mobile.
        String[][] cases = {
                {"Asha2", "9822222222", "name", "Name should not contain special characters or digits."},
                {"Asha", "982222222", "emergency", "Please Enter Valid Emergency Number"},
                {"Asha", "4822222222", "emergency", "Please Enter Valid Emergency Number"},
                {"Asha", mobile, "emergency", "Emergency Number Should Differ From User and Alternate Number."},
        };
        for (String[] c : cases) {
            // Errors are cleared first so that a message left by the previous case cannot pass the
            // check.
            name.setError(null);
            emergency.setError(null);
            name.setText(c[0]);
            emergency.setText(c[1]);
            screen.findViewById(R.id.btnUserSave1).performClick();
            EditText field = c[2].equals("name") ? name : emergency;
            // The emergency text is the assertion message, so a failure shows which case broke.
            assertEquals(c[1], c[3], String.valueOf(field.getError()));
        }
        // A null latest dialog is taken as the sign that no update request began.
        assertNull("no update was started", ShadowDialog.getLatestDialog());
        assertEquals("9811111111", serverEmergency());
        assertEquals("9811111111", new DBHelper(context).getEmergencyNumber(Constant.CONS_KEY));
    }

    @Test
    public void theSharedServerHandlerCarriesOneUpdateAfterAnother() throws Exception {
        String url = Constant.BASE_URL + context.getString(R.string.updateEmergencyContact);
        String[] replies = new String[2];
        for (int i = 0; i < 2; i++) {
            // Each callback writes its own slot in replies, through this final copy of i that the
            // lambda captures.
            final int at = i;
            String body = "{\"registerKey\":\"" + key + "\",\"firstName\":\"Asha\",\"mobileNumber\":\"982222222" + i + "\"}";
            // Both calls go out back to back, before either reply has come in.
            RServerHandler.getSharedServerHandler().callService(url, "application/json", body, "POST", "",
                    new JSONObject(), null, result -> replies[at] = result, context);
        }
        TestServer.waitFor(() -> replies[0] != null && replies[1] != null);
        assertTrue(new JSONObject(replies[1]).getBoolean("status"));
        assertEquals("9822222221", serverEmergency());
    }

    @Test
    public void refusalFromTheServerKeepsTheOldNumber() throws Exception {
        new SessionManager(context).saveNPUserId("NO-SUCH-KEY");
        HPUserSetting screen = openAndEdit();
        ((EditText) screen.findViewById(R.id.edtEmergencyPhone)).setText("9822222222");
        screen.findViewById(R.id.btnUserSave1).performClick();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Fail to update emergency contact no. ", ShadowToast.getTextOfLatestToast());
        assertEquals("9811111111", new DBHelper(context).getEmergencyNumber(Constant.CONS_KEY));
    }
}
