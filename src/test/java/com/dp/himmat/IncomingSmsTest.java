/*
 * Feeds the app a system SMS_RECEIVED broadcast built by hand and checks which texts are read as a
 * registration key. A local receiver, registered before each test, records every key the app
 * rebroadcasts. The key text sent at sign-up must fill the login field exactly once and carry the
 * login through to home. A text that only looks like a key must not be broadcast. The PDU is built
 * byte by byte, with the message packed as GSM 7-bit septets.
 */
package com.dp.himmat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dp.common.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IncomingSmsTest {

    static {
        // Referencing TestServer.SERVER makes its class initialise when this test class loads,
        // before any test runs.
        TestServer.SERVER.getPort();
    }

    /**
     * Filled by the local receiver below, in the order keys are broadcast; a fresh list for each
     * test.
     */
    private final List<String> keysBroadcast = new ArrayList<String>();
    private Application app;

    @Before
    public void listenForKeys() {
        app = RuntimeEnvironment.getApplication();
        // Registered with LocalBroadcastManager, so only in-app broadcasts with this action reach
        // it, not system ones.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                keysBroadcast.add(intent.getStringExtra("reg_key"));
            }
        }, new IntentFilter("com.smartcloud.delhi.REGKEY"));
    }

    @Test
    public void keyTextIsReadAndLoginGoesOn() throws Exception {
        String mobile = TestServer.newMobile();
        String key = TestServer.signUp("Asha", mobile, "8800112233");
        // The last text the server sent to this number is the key text from sign-up, and it is
        // replayed as the incoming SMS.
        List<String> texts = HPLoginActivityTest.server().messagesTo(mobile);
        HPLoginActivity login = HPLoginActivityTest.startLogin(true);
        EditText field = login.findViewById(R.id.regNoidauser);
        List<String> filled = new ArrayList<String>();
        // Records each value the field takes after the screen has opened, to count how many times
        // the key is filled in.
        field.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                filled.add(s.toString());
            }
        });

        app.sendBroadcast(smsReceived(texts.get(texts.size() - 1)));
        // Broadcast delivery, the key fill and the login call finish asynchronously, so the test
        // waits until the screen is finishing.
        TestServer.waitFor(login::isFinishing);

        assertEquals(key, keysBroadcast.get(0));
        // The login screen takes the key once, and so logs in once.
        assertEquals(Collections.singletonList(key), filled);
        assertTrue(HPLoginActivityTest.started(login, HPHomeScreenActivity.class) != null);
        assertEquals(key, new SessionManager(login).getNPRegistrationNo());
    }

    @Test
    public void otherTextsAreNotTakenForAKey() {
        app.sendBroadcast(smsReceived("Your registration key: AB12CD34 is ready"));
        // Draining the main looper runs any receiver that would react, so an empty list means no
        // key was broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(keysBroadcast.isEmpty());
    }

    /** The system's SMS_RECEIVED broadcast for one GSM text message from a numeric sender. */
    private static Intent smsReceived(String text) {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The pdus extra holds one PDU per message part; here a single part is enough.
        intent.putExtra("pdus", new byte[][] {deliverPdu(text)});
        intent.putExtra("format", "3gpp");
        return intent;
    }

    /**
     * An SMS-DELIVER PDU (3GPP TS 23.040): no SMSC, sender 9810000000, GSM 7-bit text (ASCII
     * letters, digits and punctuation keep their codes in the GSM default alphabet), packed.
     */
    private static byte[] deliverPdu(String text) {
        byte[] head = {0x00, 0x04, 0x0A, (byte) 0x81, (byte) 0x89, 0x01, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x42, 0x10, 0x10, 0x21, 0x00, 0x00, 0x00, (byte) text.length()};
        // The text area holds ceil(7n/8) bytes for n septets: with n = 8 that is (56 + 7) / 8 = 7
        // bytes.
        byte[] pdu = new byte[head.length + (text.length() * 7 + 7) / 8];
        System.arraycopy(head, 0, pdu, 0, head.length);
        for (int i = 0; i < text.length(); i++) {
            // Masking to 7 bits keeps ASCII codes as they are, which the javadoc relies on for
            // letters, digits and punctuation.
            int septet = text.charAt(i) & 0x7F;
            int bit = i * 7;
            int at = head.length + bit / 8;
            // The byte cast drops bits shifted past bit 7; with i = 1, bit = 7, so only the
            // septet's low bit lands in the top of the first text byte.
            pdu[at] |= (byte) (septet << (bit % 8));
            // A septet starting at bit offset 0 or 1 ends within the same byte; from offset 2
            // upward it spills into the next one. For i = 1 (offset 7), the other six bits go into
            // the next byte as septet >> 1.
            if (bit % 8 > 1) {
                pdu[at + 1] |= (byte) (septet >> (8 - bit % 8));
            }
        }
        return pdu;
    }
}
