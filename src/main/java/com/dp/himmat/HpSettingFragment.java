/*
 * Shows a settings menu of six text rows whose labels come from the localized string table in
 * MainApp.ItemListObject. Tapping a row opens another screen and finishes the host activity.
 * Logout goes through a confirmation dialog. Confirming it clears the "SessionManager" preferences
 * and then branches on the stored "journeyReported" flag. When that flag is "true", a second,
 * non-cancelable dialog sends the user to DriverDetails instead of logging out. Otherwise every
 * shared-preference file and the database table store are wiped and the app restarts at language
 * selection.
 */
package com.dp.himmat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dp.common.ApplicationState;
import com.dp.common.SessionManager;
import com.dp.database.DBHelper;

import java.io.File;

import org.json.JSONException;

public class HpSettingFragment extends Fragment {

    private TextView userSetting,sos,alerts,more,language,logout;
    /**
     * Label strings are filled from ItemListObject in onCreateView; beforelogouttext later becomes
     * the title of the pre-logout dialog.
     */
    private String userSettingtext,sostext,alertstext,moretext,languagetext,logouttext,updatetext,canceltext,beforelogouttext,reportjourneytext;
    private OnFragmentInteractionListener mListener;
    private DBHelper mDb;
    /**
     * Language code written by LanguageSelectionActivity as "english" or "hindi"; it picks the
     * Hindi or English dialog variants.
     */
    private String laguageselected;


    public HpSettingFragment() {
        // Required empty public constructor
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HpSettingFragment.
     */
    public static HpSettingFragment newInstance(String param1, String param2) {
        HpSettingFragment fragment = new HpSettingFragment();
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
        // Read here, before onCreateView, so showLogoutDialog already has it when choosing its
        // layout.
        laguageselected = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected",getContext());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.coming_soon, null);

        userSetting = view.findViewById(R.id.userSetting);
        sos = view.findViewById(R.id.sos);
        alerts = view.findViewById(R.id.alerts);
        more = view.findViewById(R.id.more);
        language = view.findViewById(R.id.language);
        logout = view.findViewById(R.id.logout);


        // Called before the lookups below read MainApp.ItemListObject.
        MainApp.StringInitilizer();
        // If one lookup throws, the lookups after it are skipped and those labels stay null.
        try {

            userSettingtext = (String) MainApp.ItemListObject.get("User_Setting");
            sostext = (String) MainApp.ItemListObject.get("SOS_Setting");
            alertstext = (String) MainApp.ItemListObject.get("Alerts");
            moretext = (String) MainApp.ItemListObject.get("More");
            languagetext = (String) MainApp.ItemListObject.get("Language_Selection");
            logouttext = (String) MainApp.ItemListObject.get("Log_Out");
            updatetext = (String) MainApp.ItemListObject.get("UPDATE");
            canceltext = (String) MainApp.ItemListObject.get("CANCEL");
            beforelogouttext = (String) MainApp.ItemListObject.get("UPDATE_BEFORE_LOGOUT");
            reportjourneytext = (String) MainApp.ItemListObject.get("Report_Journey");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        userSetting.setText(userSettingtext);
        sos.setText(sostext);
        alerts.setText(alertstext);
        more.setText(moretext);
        language.setText(languagetext);
        logout.setText(logouttext);

        // Each of the five navigation rows starts its screen and finishes the host activity, so
        // Back from that screen does not come back here.
        userSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent userSettingIntent = new Intent(getContext(),HPUserSetting.class);
                startActivity(userSettingIntent);
                getActivity().finish();
            }
        });

        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sosIntent = new Intent(getContext(),HPSos.class);
                startActivity(sosIntent);
                getActivity().finish();
            }
        });

        alerts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent alertsIntent = new Intent(getContext(),HPAlert.class);
                startActivity(alertsIntent);
                getActivity().finish();
            }
        });

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent moreIntent = new Intent(getContext(),HPMore.class);
                startActivity(moreIntent);
                getActivity().finish();
            }
        });

        language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent languageIntent = new Intent(getContext(),HPLanguageSelection.class);
                startActivity(languageIntent);
                getActivity().finish();
            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });


        return  view;
    }
    private void showLogoutDialog() {

        // Full-screen translucent dialog with no title, and the window behind it dimmed to 70%.
        final Dialog dialog = new Dialog(getContext(),android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();
        wlmp.dimAmount = 0.7f;
        dialog.getWindow().setAttributes(wlmp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Any stored language other than "hindi" gets the English layout.
        if(laguageselected.equals("hindi"))
        dialog.setContentView(R.layout.dialog_logout_hindi);
        else dialog.setContentView(R.layout.dialog_logout);
        dialog.setCancelable(true);
        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        Button btnNO = (Button) dialog.findViewById(R.id.btnNo);

        btnNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mode 0 is MODE_PRIVATE; this preference file is cleared before the journey flag
                // is checked.
                SharedPreferences sharedPreferences = HpSettingFragment.this.getActivity().getSharedPreferences("SessionManager", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.clear();
                editor.apply();

                // A missing or empty flag is saved as "false", so the re-read below compares
                // against a stored value.
                String journeyReported = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("journeyReported",getActivity());
                if (journeyReported == null || journeyReported.equals("")) {
                    ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("journeyReported", "false", getActivity());
                }
                String journeyreported = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("journeyReported",getActivity());

                // A reported journey blocks logout; the user is sent to update driver details
                // instead.
                if (journeyreported.equals("true")) {

                    dialog.dismiss();
                    showBeforeLogoutDialog();

                } else {
                    // Full logout: clear the saved user id, clear the default preferences
                    // synchronously with commit, then delete the preference files themselves.
                    SessionManager sessionManager = new SessionManager(HpSettingFragment.this.getContext());
                    sessionManager.saveNPUserId(null);
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                    preferences.edit().clear().commit();
                    // Deletes every file in the app's shared_prefs directory, including the saved
                    // language choice, so the user starts again at LanguageSelectionActivity.
                    final File[] fileList = (new File(getActivity().getApplicationInfo().dataDir
                            + "/shared_prefs/")).listFiles();
                    for (final File file : fileList) {
                        file.delete();
                    }
                    mDb = new DBHelper(getActivity());
                    mDb.TruncateTable();
                    Intent mLoginPage = new Intent(getContext(), LanguageSelectionActivity.class);
                    // These flags clear the existing task, so Back cannot return to the logged-in
                    // screens.
                    mLoginPage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(mLoginPage);
                    getActivity().finish();
                }
            }
        });
        dialog.show();
    }

    private void showBeforeLogoutDialog() {

        // Same dimmed translucent dialog as showLogoutDialog, but it always uses the English
        // layout, hides No, and can be left only through Ok.
        final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();
        wlmp.dimAmount = 0.7f;
        dialog.getWindow().setAttributes(wlmp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.dialog_logout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView mTxtDialogTitle = dialog.findViewById(R.id.txtDialogTitle);
        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        Button btnNO = (Button) dialog.findViewById(R.id.btnNo);
        btnNO.setVisibility(View.GONE);

        // Read again from preferences; only the Ok label depends on it, while the title uses
        // beforelogouttext.
        laguageselected = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected",getContext());
        if(laguageselected.equals("hindi"))
            btnYes.setText("ठीक है");
        else btnYes.setText("Ok");

        mTxtDialogTitle.setText(beforelogouttext);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the stored "driverdetails" string and from=tab to DriverDetails, then
                // finishes the host activity and closes the dialog.
                String driverDetails = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("driverdetails",getActivity());
                Intent intent = new Intent(getActivity(),DriverDetails.class);
                intent.putExtra("driverdetails",driverDetails);
                intent.putExtra("from","tab");
                startActivity(intent);
                getActivity().finish();
                dialog.dismiss();

            }
        });
        dialog.show();

    }


    /**
     * Forwards uri to mListener only when one is set; onDetach clears it.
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

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
