/*
 * Shows a driver either a scan-QR button or a fetching message, depending on whether the current
 * journey has already been reported. When the view is created it starts an asynchronous
 * journey-status request and, meanwhile, sets the views from the journeyReported flag kept in
 * shared preferences. The request's callback rewrites that flag, stores the journeyId and builds a
 * comma-separated driver string, and hides the button when the server reports the journey. Tapping
 * the button reads the flag again and opens either the driver details screen or the QR decoder. A
 * progress dialog is shown before the request and dismissed in every callback branch.
 */
package com.dp.himmat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dp.common.ApplicationState;
import com.dp.common.Constant;
import com.dp.common.SessionManager;
import com.dp.models.GetJourneyStatusRequest;
import com.dp.models.GetJourneyStatusResponse;
import com.dp.models.GetJourneyStatusResponseData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Objects;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HPReportJourneyFg extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    Button scanqr;
    /**
     * Button label, read from MainApp.ItemListObject under SCAN_QR_CODE; it stays null if that
     * lookup throws.
     */
    private String SCAN_QR_CODE;
    GetJourneyStatusResponseData getJourneyStatusResponseData;
    private Dialog progressDialog;
    TextView txtFetchingDetails;
    /**
     * reportJourneyStatus mirrors the journeyReported preference as "true" or "false";
     * driverdetailsToDisplay is filled only by the status callback and stays null until a reply
     * with driver data arrives.
     */
    String reportJourneyStatus= "false",driverdetailsToDisplay;

    private OnFragmentInteractionListener mListener;

    public HPReportJourneyFg() {
        // Required empty public constructor
    }


    /**
     * Puts both parameters in the argument bundle, which the fragment keeps across recreation;
     * onCreate reads them back under the same keys.
     */
    public static HPReportJourneyFg newInstance(String param1, String param2) {
        HPReportJourneyFg fragment = new HPReportJourneyFg();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_hpreport_journey_fg, null);
        scanqr=(Button) view.findViewById(R.id.scanqr);
        txtFetchingDetails=(TextView) view.findViewById(R.id.txtFetchingDetails);

        // enqueue returns before the reply arrives, so the check below sees the flag stored
        // earlier (missing on first use). The callback later updates the views itself.
        getJourneyStatus();
        // Whatever this returns decides the views until the callback runs.
        reportJourneyStatus = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("journeyReported", Objects.requireNonNull(getContext()));

        // Empty, "null" and "false" (any case) count as not reported; any other non-null value,
        // such as "TRUE" or "yes", is normalised and stored as "true", and the fetching message
        // replaces the button.
        if(reportJourneyStatus!=null) if(!reportJourneyStatus.equalsIgnoreCase("")
        &&!reportJourneyStatus.equalsIgnoreCase("null")&&!reportJourneyStatus.equalsIgnoreCase("false")){
            ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("journeyReported", "true", Objects.requireNonNull(getContext()));
            txtFetchingDetails.setVisibility(View.VISIBLE);
            scanqr.setVisibility(View.GONE);
        }else{
            ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("journeyReported", "false", Objects.requireNonNull(getContext()));
            txtFetchingDetails.setVisibility(View.GONE);
            scanqr.setVisibility(View.VISIBLE);
        }else{
            ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("journeyReported", "false", Objects.requireNonNull(getContext()));
            txtFetchingDetails.setVisibility(View.GONE);
            scanqr.setVisibility(View.VISIBLE);
        }

        // Read again after the block above has written "true" or "false".
        String journeyStatusStr = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("journeyReported",  Objects.requireNonNull(getContext()));

        // Stores "false" when the read came back null or empty, so later reads, including
        // loadScannerView's, find a value.
        if(journeyStatusStr==null||journeyStatusStr.equals("")) ApplicationState.sharedInstance().
        saveValuInSharedPrefrenceForKey("journeyReported", "false", Objects.requireNonNull(getContext()));

        if(journeyStatusStr!=null){
            if(journeyStatusStr.equals("true")){
                txtFetchingDetails.setVisibility(View.VISIBLE);

                // The stored driverdetails entry is overwritten only when the callback has already
                // set a non-empty driver string; otherwise the earlier saved entry is kept for
                // loadScannerView.
                if(driverdetailsToDisplay!=null&&!driverdetailsToDisplay.equalsIgnoreCase(""))
                    ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("driverdetails", driverdetailsToDisplay, Objects.requireNonNull(getContext()));
            }else{
                scanqr.setVisibility(View.VISIBLE);
            }
        }else{
            scanqr.setVisibility(View.VISIBLE);
        }

        // Loads the localised strings before the label lookup.
        MainApp.StringInitilizer();
        try {
            SCAN_QR_CODE = (String) MainApp. ItemListObject.get("SCAN_QR_CODE");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        scanqr.setText(SCAN_QR_CODE);
        scanqr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadScannerView();
            }
        });
        return view;
    }

    /**
     * Routes a tap by the stored flag: "true" opens DriverDetails with the saved driver string,
     * any other value opens the QR decoder.
     */
    public void loadScannerView() {
        String journeyStatusStr = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("journeyReported", getActivity());
        // Stores "false" as the default when nothing is stored, then reads again, so the branch
        // below sees "false" rather than null.
        if(journeyStatusStr==null||journeyStatusStr.equals("")) ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("journeyReported", "false", getActivity());

        journeyStatusStr = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("journeyReported", getActivity());
        if(journeyStatusStr!=null){
            if(journeyStatusStr.equals("true")){
                String driverdetails=ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("driverdetails", getActivity());
                Intent driverDetails = new Intent(getActivity(), DriverDetails.class);
                driverDetails.putExtra("driverdetails",driverdetails);
                // NEW_TASK with CLEAR_TOP clears any activities above an existing DriverDetails in
                // its task instead of stacking another copy.
                driverDetails.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(driverDetails);
            }else{
                // The host activity is finished, so leaving the decoder does not return to this
                // screen.
                startActivity(new Intent(getActivity(), DecoderActivity.class));
                getActivity().finish();
            }
        }
    }


    /**
     * Does nothing when no listener is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Sends the status request and applies the reply through the callback; any exception while
     * building it is printed and no request goes out.
     */
    private void getJourneyStatus(){
        try {
            // The reply is stored through this context even after the fragment has left its
            // activity, when getContext() is null.
            final Context context = Objects.requireNonNull(getContext());
            MainApp mainApp = new MainApp();
            // The registration number from the session identifies the journey; Constant.CONS_KEY
            // is sent as the imei and driver is always "true".
            SessionManager sessionManager = new SessionManager(Objects.requireNonNull(getContext()));
            String registerKey = sessionManager.getNPRegistrationNo();
            // Send Request to get journey status
            showProgressBar(Objects.requireNonNull(getContext()));
            GetJourneyStatusRequest getJourneyStatusRequest = new GetJourneyStatusRequest();
            getJourneyStatusRequest.setRegisterKey(registerKey);
            getJourneyStatusRequest.setImei(Constant.CONS_KEY);
            getJourneyStatusRequest.setDriver("true");

            Call<JsonObject> getJourneyStatusResponseCall = mainApp.getAPIInstance().getJourneyStatus(getJourneyStatusRequest);
            getJourneyStatusResponseCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    JsonObject getJourneyStatusResponse = response.body();
                    if(getJourneyStatusResponse!=null){
                        // journeyId is saved whenever the reply carries one, even when the journey
                        // is not reported.
                        if(getJourneyStatusResponse.get("journeyId")!=null) {
                            String journeyId = getJourneyStatusResponse.get("journeyId").getAsString();
                            ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("journeyID", journeyId, context);
                        }
                        // If status is true, the journey is already reported
                        if (getJourneyStatusResponse.get("status").getAsBoolean()) {
                            DismissProgressBar();

                            // Gson maps the same JSON onto GetJourneyStatusResponse so the driver
                            // block can be read as a typed object.
                            GetJourneyStatusResponse journeyStatusResponse = new Gson().fromJson(getJourneyStatusResponse, GetJourneyStatusResponse.class);

                            getJourneyStatusResponseData = journeyStatusResponse.getDriver();

                            if (getJourneyStatusResponseData != null) {
                                // Each missing driver field becomes "" so the joined string never
                                // contains "null".
                                String driverId = getJourneyStatusResponseData.getDriverid() != null ? getJourneyStatusResponseData.getDriverid():"";
                                String driverName=getJourneyStatusResponseData.getDriverName() != null ? getJourneyStatusResponseData.getDriverName():"";
                                String driverMoblieno=getJourneyStatusResponseData.getDriverMobileno() != null ? getJourneyStatusResponseData.getDriverMobileno():"";
                                String vrn=getJourneyStatusResponseData.getVrn() != null ? getJourneyStatusResponseData.getVrn() : "";
                                    String driverdetails;
                                    // The vehicle number is appended only when non-empty: driverId
                                    // "7", name "A", mobile "99" and vrn "" give "7,A,99"; with
                                    // vrn "MH01" the result is "7,A,99,MH01".
                                    if(vrn!=null? !vrn.equalsIgnoreCase("") : false){
                                        driverdetails=driverId+","+driverName+","+driverMoblieno+","+vrn;
                                    }else{
                                        driverdetails=driverId+","+driverName+","+driverMoblieno;
                                    }
                                    driverdetailsToDisplay=driverdetails;
                            }

                            // Flag, preference and views switch to the reported state together.
                            reportJourneyStatus="true";
                            ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("journeyReported", "true", context);
                            txtFetchingDetails.setVisibility(View.VISIBLE);
                            scanqr.setVisibility(View.GONE);
                        } else {
                            // A false status leaves the views as they are and stores "false".
                            DismissProgressBar();
                            reportJourneyStatus="false";
                            ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("journeyReported", "false", context);
                        }
                    }else{
                        // An empty body, as with an error status, is treated as not reported.
                        DismissProgressBar();
                        reportJourneyStatus="false";
                        ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("journeyReported", "false", context);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // A failed call only closes the dialog; the stored flag keeps its earlier
                    // value.
                    DismissProgressBar();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The dialog has no title, fills the screen width and has a transparent window background, so
     * only the custom layout is visible.
     */
    public void showProgressBar(Context context) {
        try {
            progressDialog = new Dialog(context);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.custom_progress_background);
            Objects.requireNonNull(progressDialog.getWindow()).getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Any exception from dismiss is ignored, so calling this when the dialog was never created
     * does nothing.
     */
    public void DismissProgressBar() {
        try {
            progressDialog.dismiss();
        } catch (Exception ignored) {
        }
    }
}
