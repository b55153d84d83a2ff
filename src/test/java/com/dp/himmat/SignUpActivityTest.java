/*
 * Drives SignUpActivity as it is reached from the login screen, against the shared test server. A
 * complete form must register the user after two submits. Each validation rule must stop the
 * submit with its own message, and a number already registered must be refused by a toast. The
 * terms view must open over the form and close on back. openFromLogin builds a fresh login screen
 * before each test, taps sign-up and builds SignUpActivity from the intent it started, so every
 * test begins on a blank form.
 */
package com.dp.himmat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dp.common.ApplicationState;
import com.dp.stubserver.ServiceState;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    static {
        TestServer.SERVER.getPort();
    }

    /**
     * State of the test server, read back to check what the form sent.
     */
    private final ServiceState server = TestServer.SERVER.state();
    private Application app;
    private SignUpActivity signUp;

    @Before
    public void openFromLogin() {
        app = RuntimeEnvironment.getApplication();
        // The sign-up screen is opened from the intent the login screen actually starts, not built
        // directly.
        HPLoginActivity login = HPLoginActivityTest.startLogin(false);
        login.findViewById(R.id.signup).performClick();
        signUp = Robolectric.buildActivity(SignUpActivity.class,
                HPLoginActivityTest.started(login, SignUpActivity.class)).setup().get();
    }

    private void fill(String name, String mobile, String emergency) {
        int[] fields = {R.id.editTextFirstName, R.id.editTextMyPhoneNumber, R.id.editTextEmergencyPhone1};
        String[] values = {name, mobile, emergency};
        for (int i = 0; i < fields.length; i++) {
            EditText field = signUp.findViewById(fields[i]);
            field.setText(values[i]);
            // Clearing the error means an assertion reads only the message set by the latest
            // submit, not one left from an earlier check.
            field.setError(null);
        }
    }

    private void submit() {
        signUp.findViewById(R.id.btnCreateNewUser).performClick();
    }

    private String keyOne() {
        // Null until the first submit has fetched the server's key and stored it under "keyOne".
        return ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("keyOne", app);
    }

    @Test
    public void signUpRegistersTheUserAndShowsTheDialog() throws Exception {
        // Granted up front; without it, the submit asks for the permission instead of sending the
        // form, as eachFormRuleBlocksTheSubmit shows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        String mobile = TestServer.newMobile();
        fill("Asha Rani", mobile, "7700112233");
        ((EditText) signUp.findViewById(R.id.editTextEmailId)).setText("asha@example.com");
        signUp.findViewById(R.id.radioButtonFemale).performClick();
        signUp.findViewById(R.id.checkBoxTermsAndCondition).performClick();

        submit(); // the first submit fetches the server's key, the second sends the form
        TestServer.waitFor(() -> keyOne() != null);
        // The stored key must equal the server's EnKeyOne.
        assertEquals(server.getEnKeyOne(), keyOne());
        submit();
        // The confirmation dialog appears only after the server accepts the form.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(HPLoginActivityTest.text("register_success_title"),
                ((TextView) dialog.findViewById(R.id.textViewDialogConfirmationHeading)).getText().toString());
        // The new user is found by the key the server texted to the mobile, and the fields must
        // match what the form sent.
        JsonObject user = server.user(TestServer.keyTextedTo(mobile));
        assertEquals("Asha Rani", user.get("firstName").getAsString());
        assertEquals("7700112233", user.get("emergencyContactNo").getAsString());
        assertEquals("Female", user.get("gender").getAsString());
        dialog.findViewById(R.id.btnSignIn).performClick();
        // Sign In on the dialog must close the sign-up screen.
        assertTrue(signUp.isFinishing());
    }

    @Test
    public void eachFormRuleBlocksTheSubmit() throws Exception {
        EditText name = signUp.findViewById(R.id.editTextFirstName);
        EditText phone = signUp.findViewById(R.id.editTextMyPhoneNumber);
        EditText emergency = signUp.findViewById(R.id.editTextEmergencyPhone1);

        // Each step keeps the fields already passed valid, so only the next rule can fire. A
        // single space counts as no name.
        fill(" ", "9811122233", "8811122233");
        submit();
        assertEquals("Please Enter Name.", name.getError().toString());
        fill("Asha2", "9811122233", "8811122233");
        submit();
        assertEquals("Name should not contain special characters or digits.", name.getError().toString());
        // A 9-digit number and one starting with 4 are refused, while "9811122233" passes, so both
        // length and first digit are checked.
        for (String wrong : new String[] {"981112223", "4811122233"}) {
            fill("Asha", wrong, "8811122233");
            submit();
            assertEquals("Please Enter Valid Mobile Number.", phone.getError().toString());
        }
        // Emergency numbers follow the same kind of rule: 9 digits and a leading 3 are refused,
        // while "8811122233" passes.
        for (String wrong : new String[] {"881112223", "3811122233"}) {
            fill("Asha", "9811122233", wrong);
            submit();
            assertEquals("Please Enter Valid Emergency Number.", emergency.getError().toString());
        }
        // An emergency number equal to the user's own number is refused.
        fill("Asha", "9811122233", "9811122233");
        submit();
        assertEquals("Emergency Contact Number cannot be same as your Primary Number.", emergency.getError().toString());
        fill("Asha", "9811122233", "8811122233");
        submit();
        // Gender and the terms are checked after the text fields and reported by toast rather than
        // by a field error.
        assertEquals("Please Select Gender", ShadowToast.getTextOfLatestToast());
        ((RadioButton) signUp.findViewById(R.id.radioButtonMale)).setChecked(true);
        submit();
        assertEquals(HPLoginActivityTest.text("needTo_accept_tnc"), ShadowToast.getTextOfLatestToast());

        ((CheckBox) signUp.findViewById(R.id.checkBoxTermsAndCondition)).setChecked(true);
        // No permission may be asked while any rule still fails.
        assertNull(shadowOf(signUp).getLastRequestedPermission());
        submit(); // all rules met: the phone-state permission is asked before anything is sent
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(signUp).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void serverRefusalIsShown() throws Exception {
        String mobile = TestServer.newMobile();
        // The mobile is registered on the server before the form is sent.
        TestServer.signUp("Asha", mobile, "8800112233");
        // With the key already stored, a single submit sends the form instead of fetching the key.
        ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("keyOne", server.getEnKeyOne(), app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        fill("Asha", mobile, "7700112233");
        signUp.findViewById(R.id.radioButtonFemale).performClick();
        signUp.findViewById(R.id.checkBoxTermsAndCondition).performClick();

        submit();
        TestServer.waitFor(() -> "This mobile number is already registered".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal must not show the success dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void termsOpenOverTheFormAndBackCloses() {
        signUp.findViewById(R.id.tAndCView).performClick();
        // The terms view is added by posted work, so the looper is drained before txtHelp is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TextView terms = signUp.findViewById(R.id.txtHelp);
        assertTrue(terms.getText().toString().contains("PROPRIETARY RIGHTS AND LICENCE"));

        signUp.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // After back, the terms view is gone and txtHelp can no longer be found.
        assertNull(signUp.findViewById(R.id.txtHelp));
    }
}
