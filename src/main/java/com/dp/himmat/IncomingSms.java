/*
 * Receives SMS broadcasts and decodes each PDU in the "pdus" extra into a message, looking for the
 * app's welcome text. From a matching message it cuts out the registration key. It then
 * rebroadcasts that key in-process through LocalBroadcastManager, with action
 * "com.smartcloud.delhi.REGKEY" and extra "reg_key". Any exception during parsing is logged, and
 * the rest of that broadcast is dropped.
 */
package com.dp.himmat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class IncomingSms extends BroadcastReceiver {

    final String TAG = "IncomingSms";
    final SmsManager sms = SmsManager.getDefault();
    private static boolean isCalled = false;
    private LocalBroadcastManager localBroadcastMngr;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "----------onReceive--------------");
        // Set on each broadcast; sendResult relies on it, so it must not run before onReceive.
        localBroadcastMngr = LocalBroadcastManager.getInstance(context);
        // Retrieves a map of extended data from the intent.
        final Bundle bundle = intent.getExtras();

        try {
            Log.i(TAG, "-----A-----");
            if (!isCalled) {
                isCalled = false;
                Log.i(TAG, "------B------");
                final Object[] pdusObj = (Object[]) bundle.get("pdus");
                for (int i = 0; i < pdusObj.length; i++) {
                    SmsMessage currentMessage = SmsMessage
                            .createFromPdu((byte[]) pdusObj[i]);
                    String phoneNumber = currentMessage
                            .getDisplayOriginatingAddress();

                    String senderNum = phoneNumber;
                    String message = currentMessage.getDisplayMessageBody();

                    Log.i("SmsReceiver", "senderNum: " + senderNum
                            + "; message: " + message);

                    // the text after "key" in the welcome message is the reg key
                    if (message.contains("Welcome to Delhi Police safety app link")) {

                        String key = "key";
                        Log.i(TAG, "----------msg -----------");
                        // Starts five characters after the start of "key", skipping the word and
                        // two more characters. For "...key: AB12 to access the safety app", msg2
                        // is "AB12 to access the safety app". If "key" is absent, indexOf gives -1
                        // and the cut starts at index 4.
                        String msg2 = message.substring(message.indexOf(key) + 5, message.length());
                        Log.i(TAG, "msg2:"+msg2 + "#");
                        // Removing the trailing phrase leaves "AB12" as the registration key.
                        String reg_number = msg2.replace(" to access the safety app","");
                        Log.i(TAG, "reg_number:"+reg_number + "#");
                        sendResult(reg_number);
                    }
                }
            }else {
                Log.i(TAG, ">>>>>>> on receive already called");
            }
        } catch (Exception e) {
            Log.e("SmsReceiver", "Exception smsReceiver" + e);

        }
    }

    public void sendResult(String message) {
        Intent intent = new Intent("com.smartcloud.delhi.REGKEY");
        // A null message still sends the broadcast, just without the "reg_key" extra.
        if (message != null)
            intent.putExtra("reg_key", message);
        localBroadcastMngr.sendBroadcast(intent);
    }
}
