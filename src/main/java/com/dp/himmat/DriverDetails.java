package com.dp.himmat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dp.common.ApplicationState;
import com.dp.common.IServiceCallBacks;
import com.dp.common.Utils;
import com.dp.models.QRCodeDataRequest;
import com.dp.models.QRCodeDataResponseData;
import com.dp.servicemanager.MyService;
import com.dp.servicemanager.ServiceManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import im.delight.android.location.SimpleLocation;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the driver of a journey from the "driverdetails" extra, "driverId,name,mobile" with
 * ",vrn" when there is one. From the scanner while online the extra is the card's text as read,
 * which has no comma; the server's scanQRcardDetails turns it into those details.
 * While "journeyReported" is not "true" the button reports the journey; once it is, the button
 * ends it. The "from" extra is not needed: every way out goes back to the home screen.
 */
public class DriverDetails extends Activity implements IServiceCallBacks {

    private TextView grps_label, txtDriverId, txtDriverName, txtDriverMobile, txtDriverVrn;
    private Button arrow, btnJourney;
    private String driverdetails;
    private String laguageselected;
    private String Report_Journey, Name, Mobile, qr_invalid, no_internet;
    private Utils mUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_details);
        initialize();

        driverdetails = getIntent().getStringExtra("driverdetails");
        String journeyReported = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("journeyReported", this);

        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToHomeScreen();
            }
        });

        if ("true".equals(journeyReported)) {
            showDriverDetails(driverdetails);
            btnJourney.setText(text(R.string.driver_details_end_journey, R.string.driver_details_end_journey_hindi));
            // Ending needs only the stored journey id, so the button shows even without details.
            btnJourney.setVisibility(View.VISIBLE);
            btnJourney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    endJourney();
                }
            });
        } else {
            btnJourney.setText(Report_Journey);
            btnJourney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportJourney();
                }
            });
            // The details and a plain card's text hold commas; an encrypted card's text (Base64)
            // holds none. Offline, a card the scanner could not decrypt comes as null.
            if (driverdetails == null) {
                Toast.makeText(this, qr_invalid, Toast.LENGTH_SHORT).show();
            } else if (driverdetails.contains(",")) {
                showDriverDetails(driverdetails);
            } else {
                scanQRcardDetails(driverdetails);
            }
        }
    }

    @Override
    public void onBackPressed() {
        goToHomeScreen();
        super.onBackPressed();
    }

    private void initialize() {
        mUtils = new Utils(this);
        laguageselected = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected", this);

        arrow = (Button) findViewById(R.id.arrow);
        grps_label = (TextView) findViewById(R.id.grps_label);
        txtDriverId = (TextView) findViewById(R.id.txtDriverId);
        txtDriverName = (TextView) findViewById(R.id.txtDriverName);
        txtDriverMobile = (TextView) findViewById(R.id.txtDriverMobile);
        txtDriverVrn = (TextView) findViewById(R.id.txtDriverVrn);
        btnJourney = (Button) findViewById(R.id.btnJourney);

        MainApp.StringInitilizer();
        try {
            Report_Journey = (String) MainApp.ItemListObject.get("Report_Journey");
            Name = (String) MainApp.ItemListObject.get("Name");
            Mobile = (String) MainApp.ItemListObject.get("Mobile");
            qr_invalid = (String) MainApp.ItemListObject.get("qr_invalid");
            no_internet = (String) MainApp.ItemListObject.get("no_internet");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        grps_label.setText(Report_Journey);
    }

    /**
     * Labels not in MainApp.ItemListObject come from strings_driver_details.xml.
     */
    private String text(int english, int hindi) {
        return getString("hindi".equals(laguageselected) ? hindi : english);
    }

    /**
     * Fills the rows from "driverId,name,mobile[,vrn]" and shows the button. The limit -1 keeps
     * empty trailing fields, so "7,A," still has three parts. The details are null when none were
     * stored yet (HPReportJourneyFg can mark a journey reported before it stores them). A text
     * with fewer than three fields is no card: it gets the qr_invalid toast.
     */
    private void showDriverDetails(String details) {
        if (details == null) return;
        String[] items = details.split(",", -1);
        if (items.length < 3) {
            Toast.makeText(this, qr_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        driverdetails = details;
        txtDriverId.setText(text(R.string.driver_details_driver_id, R.string.driver_details_driver_id_hindi) + " : " + items[0]);
        txtDriverName.setText(Name + " : " + items[1]);
        txtDriverMobile.setText(Mobile + " : " + items[2]);
        if (items.length > 3) {
            txtDriverVrn.setText(text(R.string.driver_details_vrn, R.string.driver_details_vrn_hindi) + " : " + items[3]);
            txtDriverVrn.setVisibility(View.VISIBLE);
        }
        btnJourney.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the card's text as "driverQRData"; the reply's "decryptedString" holds the details.
     */
    private void scanQRcardDetails(String qrData) {
        QRCodeDataRequest qrCodeDataRequest = new QRCodeDataRequest();
        qrCodeDataRequest.setDriverQRData(qrData);

        MainApp.getInstance().getAPIInstance().scanQRcardDetails(qrCodeDataRequest).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject result = response.body();
                String details = null;
                if (result != null) {
                    details = new Gson().fromJson(result, QRCodeDataResponseData.class).getDecryptedString();
                }
                if (details != null) {
                    showDriverDetails(details);
                } else {
                    Toast.makeText(DriverDetails.this, qr_invalid, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(DriverDetails.this, no_internet, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Texts the group and reports the journey to the server (Utils stores the reply's journey id
     * as "journeyID" and then starts MyService's updates and reminders), and marks the journey
     * reported.
     */
    private void reportJourney() {
        mUtils.sendDriverDetailsQRCodeMessage(driverdetails);
        ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("driverdetails", driverdetails, this);
        ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("journeyReported", "true", this);
        goToHomeScreen();
    }

    /**
     * Ends the journey "journeyID" at the current place. The state changes only when the server
     * answers (onRequestComplete), so the journey status the home screen asks for next is already
     * the ended one.
     */
    private void endJourney() {
        SimpleLocation location = new SimpleLocation(this);
        String address = mUtils.getAddress(location.getLatitude(), location.getLongitude());
        String journeyId = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("journeyID", this);
        new ServiceManager(this, this).updateJourneyDetails(address, journeyId, "End");
    }

    @Override
    public void onRequestComplete(String response, int requestType) {
        if (requestType == UPDATE_JOURNEY_DETAILS) {
            // Any answer means the server has no open journey under that id any more.
            ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("journeyReported", "false", this);
            stopService(new Intent(this, MyService.class));
            Toast.makeText(this, text(R.string.driver_details_journey_ended, R.string.driver_details_journey_ended_hindi), Toast.LENGTH_SHORT).show();
            goToHomeScreen();
        }
    }

    @Override
    public void onRequestCancel(String canceltitle, int requestType) {

    }

    @Override
    public void onError(String error, int requestType) {
        if (requestType == UPDATE_JOURNEY_DETAILS) {
            Toast.makeText(this, text(R.string.driver_details_end_failed, R.string.driver_details_end_failed_hindi), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Callers may have finished the home screen, so it is started again; CLEAR_TOP with
     * SINGLE_TOP reuses one still open.
     */
    private void goToHomeScreen() {
        Intent intent = new Intent(this, HPHomeScreenActivity.class);
        intent.putExtra("NAVIGATE_BACK_DRIVER", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
    }
}
