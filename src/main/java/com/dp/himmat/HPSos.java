/*
 * Lets the user edit and save the emergency message for the SOS contact group, whose key is "2".
 * initialize binds the views, sets their localised labels and loads the message saved for the
 * active group; it runs from onCreate and again on every onResume. Saving stores the trimmed text
 * under group key "2" and makes that group active, so the next initialize shows it. Other buttons
 * open the contact picker for the same group or return to the home screen.
 */
package com.dp.himmat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dp.common.ApplicationState;
import com.dp.common.Constant;
import com.dp.common.SessionManager;
import com.dp.database.DBHelper;

import org.json.JSONException;

public class HPSos extends Activity {
    final String TAG = "SOSActivity";
    private TextView grps_label;
    private DBHelper mDb;
    private EditText mMessageEditText;
    private Button mSaveImageButton;
    private SessionManager mSession;
    private EditText messageEditMessage ;
    Button saveButton;
    Button addContact;
    private String sos,help,save,add_contact,emergency_message,save_successfully;
    public static String laguageselected;
    private String mGroupNameString = "family";
    private TextView hotkeysubviewMessage;
    private Button arrow;

    @Override
    protected void onResume() {
        // Runs before super.onResume, so on each return the views and the saved message are
        // reloaded; on first start initialize therefore runs twice.
        initialize();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP with SINGLE_TOP returns to an existing home screen instance and clears the
        // activities above it; NAVIGATE_BACK tells that screen it was reached by going back.
        Intent intent = new Intent(this, HPHomeScreenActivity.class);
        intent.putExtra("NAVIGATE_BACK", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hpsos);
        initialize();

        // Stored in a public static field, so it stays readable after this activity closes.
        laguageselected= ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected", HPSos.this);
        // messageEditMessage is the same view as mMessageEditText, so the help text shown here
        // stays only while no group is active; otherwise initialize in onResume replaces it with
        // the saved message.
        messageEditMessage.setText(help);

        if(laguageselected.equals("hindi")){
        }

        arrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(HPSos.this, HPHomeScreenActivity.class);
                intent.putExtra("NAVIGATE_BACK", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                finish();
            }
        });

        mSaveImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A message of only spaces trims to length 0 and is rejected with a toast.
                if(mMessageEditText.getText().toString().trim().length() == 0) {
                    Toast.makeText(HPSos.this, "Please Fill Vaild Message", Toast.LENGTH_SHORT).show();
                }else{
                    // Saves under key "2" with the group name "family", then marks "2" active so
                    // the next initialize loads this message.
                    mDb.AddGroupDetails(Constant.CONS_KEY,mMessageEditText.getText().toString().trim(), mGroupNameString, "2");
                    mSession.saveActiveGroupId("2");
                    Toast.makeText(HPSos.this, save_successfully, Toast.LENGTH_SHORT).show();
                }
            }
        });

        addContact.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the contact screen for group "2" with an empty name and finishes this one.
                Intent addContact = new Intent(HPSos.this, AddContactActivity.class);
                addContact.putExtra("GroupName","");
                addContact.putExtra("GroupKey","2");
                addContact.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(addContact);
                finish();
            }
        });
    }

    private void initialize() {
        mSaveImageButton = (Button)findViewById(R.id.saveButton);
        addContact = (Button)findViewById(R.id.addContact);
        arrow = (Button) findViewById(R.id.arrow);
        hotkeysubviewMessage = (TextView) findViewById(R.id.hotkeysubviewMessage);
        messageEditMessage = (EditText) findViewById(R.id.messageEditMessage);
        grps_label = (TextView) findViewById(R.id.grps_label);

        // If a string lookup throws JSONException, the remaining fields keep their earlier values
        // and their labels are set from them.
        MainApp.StringInitilizer();
        try {
            sos = (String) MainApp.ItemListObject.get("SOS_Setting");
            help = (String) MainApp.ItemListObject.get("help");
            save = (String) MainApp.ItemListObject.get("save");
            add_contact = MainApp.ItemListObject.getString("add_contact");
            emergency_message = MainApp.ItemListObject.getString("emergency_message");
            save_successfully = MainApp.ItemListObject.getString("save_successfully");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mSaveImageButton.setText(save);
        addContact.setText(add_contact);
        hotkeysubviewMessage.setText(emergency_message);
        grps_label.setText(sos);

        // A new DBHelper and SessionManager are made on each call.
        mDb = new DBHelper(this);
        mSession = new SessionManager(this);

        mMessageEditText = (EditText) findViewById(R.id.messageEditMessage);
        String groupId = mSession.getActiveGroupId();

        // With no active group ID, the message view keeps its current text.
        if(groupId != null) {
            String messageText = mDb.getMessageText(groupId);
            mMessageEditText.setText(messageText);
        }
    }
}
