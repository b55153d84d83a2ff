/*
 * Runs the home screen: a three-tab pager (wall, journey report, settings), an SOS button with a
 * 15-second auto-send countdown, two social links, a one-time GPS prompt and a store version
 * check. onCreate first calls initialize, which loads localized strings and helpers and starts the
 * asynchronous version check. It then starts the journey-status request, whose answer decides
 * whether selecting the journey tab jumps to DriverDetails. The static position field carries the
 * selected tab index between onCreate, the tab listener and onBackPressed.
 */
package com.dp.himmat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dp.common.ApplicationState;
import com.dp.common.ConnectionDetector;
import com.dp.common.Constant;
import com.dp.common.CustomDialogBox;
import com.dp.common.DataSourceWrapper;
import com.dp.common.SessionManager;
import com.dp.common.Utils;
import com.dp.database.DBHelper;
import com.dp.models.GetJourneyStatusRequest;
import com.dp.models.GetJourneyStatusResponse;
import com.dp.models.GetJourneyStatusResponseData;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HPHomeScreenActivity extends FragmentActivity {

    /**
     * Static, so these references are shared with any class that reads them. onCreate reassigns
     * them each time the activity is created.
     */
    public static TabLayout tabLayout;
    public static ViewPager viewPager;
    /**
     * Page count returned by MyAdapter.getCount. It has to match the three entries in tabIcons and
     * tabIconsDeactive and the cases in MyAdapter.getItem, because the tab code indexes all of
     * them with 0 to 2.
     */
    public static int int_items = 3;
    /**
     * Static selected-tab index, 0 to 2. onCreate sets it from the intent extras and the tab
     * listener updates it on selection. onBackPressed reads it to choose between exiting and
     * returning to tab 0.
     */
    public static int position; // TAB POSITION

    private FloatingActionButton fab;
    /**
     * Countdown for a pending SOS. Every user answer cancels and nulls it, so onFinish cannot run
     * the SOS steps a second time; onDestroy also cancels it.
     */
    private CountDownTimer waitTimer;
    private SessionManager mSessionManager;
    private ConnectionDetector mConnectionDetector;
    private CustomDialogBox mCustomDialogBox;
    private DBHelper mDb;
    private Utils mUtils;
    /**
     * Copies of the NAVIGATE_BACK and NAVIGATE_BACK_DRIVER extras. The deferred tab setup reads
     * navigate again to choose the header label and icons.
     */
    private boolean navigate, navigate_driver;
    private String send_sos, yes, no, gps_enable_disable, started_video_recording;
    /**
     * Selected-state icons, indexed by tab position. tabIconsDeactive holds the unselected icons
     * at the same indices.
     */
    private final int[] tabIcons = {
            R.drawable.wall_active,
            R.drawable.barcode_active,
            R.drawable.active_setting
    };
    private final int[] tabIconsDeactive = {
            R.drawable.deactive_wall,
            R.drawable.barcode_scan_deactive,
            R.drawable.deactive_setting
    };
    ImageView imageView_1, imageView_2, imageView_0;
    /**
     * Set by the first back press on tab 0 and cleared 2000 ms later. A second press while it is
     * still set exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    GetJourneyStatusResponseData getJourneyStatusResponseData;
    /**
     * Comma-joined driver fields built from the journey-status response. Stays null until a
     * response brings driver data.
     */
    String driverdetailsToDisplay;
    /**
     * Raw journey flag. It starts as the stored journeyReported value and becomes "true" or
     * "false" when the status response arrives; the journey tab handler then stores it.
     */
    String reportJourneyStatus;
    /**
     * Static references to the SOS label and the header label. grps_label is only looked up inside
     * the deferred tab setup, so it is null until that runnable runs.
     */
    public static TextView btn_sos_home;
    public static TextView grps_label;
    private Button twitter, facebook;
    private String Welcome_to_Himmat_Plus, Report_Journey, Stamp, Settings;
    /**
     * Set by the version check when the store version is newer. doRegularProcess dismisses the
     * update dialog only while this is false.
     */
    private boolean isUpdate = false;
    /**
     * Installed versionName, compared against the store version. It stays empty if the package
     * lookup fails.
     */
    private String currentVersion = "";
    LinearLayout linearLayoutStopSMS;
    TextView txtViewTitle, txtViewYes, txtViewNo;
    /**
     * Update dialog built by showForceUpdateDialog. It is null until then, and doRegularProcess
     * checks it.
     */
    Dialog dialog;
    String btn_sos_hometext;
    /**
     * Loading overlay shown by showProgressBar while the journey-status request is running.
     */
    private Dialog progressDialog;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // An SOS countdown left unanswered ends with its dialog, and sends nothing.
        if (waitTimer != null) {
            waitTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initialize must run first. It creates mUtils, which the GPS check and the SOS handlers
        // use later, and it loads the tab header strings that the deferred tab setup reads.
        initialize();

        // A "YES" here triggers the GPS prompt further down; the flag is then flipped to "NO", so
        // the prompt appears once.
        String shouldShowGPSPopUP = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("shouldShowGPSPopUP", getApplicationContext());

        // Default to tab 0; the intent extras below may override it.
        position = 0;
        Intent intent = getIntent();

        // Asynchronous. reportJourneyStatus starts as the flag stored earlier; it and
        // driverdetailsToDisplay are filled only when the response arrives. A failed call leaves
        // them unchanged.
        reportJourneyStatus = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("journeyReported", HPHomeScreenActivity.this);
        getJourneyStatus();

        navigate = intent.getBooleanExtra("NAVIGATE_BACK", false);
        navigate_driver = intent.getBooleanExtra("NAVIGATE_BACK_DRIVER", false);

        // If both extras are present, the driver check runs second, so position ends at 0 while
        // navigate stays true for the label and icon choice. Each extra is removed from the launch
        // intent once it has been read.
        if (navigate == true) {
            position = 2;
            intent.removeExtra("NAVIGATE_BACK");
        }
        if (navigate_driver == true) {
            position = 0;   // TAB 1
            intent.removeExtra("NAVIGATE_BACK_DRIVER");
        }
        // The tab custom views are created once and reused. Each icon change sets a drawable on
        // the same ImageView and reattaches it to its tab.
        imageView_1 = new ImageView(this);
        imageView_2 = new ImageView(this);
        imageView_0 = new ImageView(this);
        setContentView(R.layout.activity_hphome_screen);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        btn_sos_home = (TextView) findViewById(R.id.btn_sos_home);
        twitter = (Button) findViewById(R.id.twitter);
        facebook = (Button) findViewById(R.id.facebook);
        linearLayoutStopSMS = (LinearLayout) findViewById(R.id.linearLayoutStopSMS);
        txtViewTitle = (TextView) findViewById(R.id.txtViewTitle);
        txtViewYes = (TextView) findViewById(R.id.txtViewYes);
        txtViewNo = (TextView) findViewById(R.id.txtViewNo);

        // Opens the profile link in whatever app handles ACTION_VIEW for a web URL.
        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/ExampleAccount"));
                startActivity(browserIntent);
            }
        });
        facebook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getPackageInfo throws NameNotFoundException when the native app is not
                // installed, and the catch falls back to the web page. The catch also covers a
                // failure of startActivity for the app link.
                try {
                    getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"));
                    startActivity(browserIntent);
                } catch (Exception e) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage/"));
                    startActivity(browserIntent);
                }
            }
        });

        // Reloads the localized string table before reading the SOS labels. If a lookup throws
        // JSONException, the exception is printed and the remaining fields in this block stay
        // null.
        MainApp.StringInitilizer();
        try {
            btn_sos_hometext = (String) MainApp.ItemListObject.get("sos");
            send_sos = (String) MainApp.ItemListObject.get("send_sos");
            yes = (String) MainApp.ItemListObject.get("yes");
            no = (String) MainApp.ItemListObject.get("no");
            started_video_recording = (String) MainApp.ItemListObject.get("started_video_recording");
            gps_enable_disable = (String) MainApp.ItemListObject.get("gps_enable_disable");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        btn_sos_home.setText(btn_sos_hometext);
        String checklanguage = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected", HPHomeScreenActivity.this);

        // Hindi labels get a smaller SOS text size: 12, in scaled pixels, the TextView default
        // unit.
        if (checklanguage.equals("hindi")) {

            btn_sos_home.setTextSize(12);
        }


        // The flag is cleared before the prompt, so the dialog is offered only once even if the
        // user declines it.
        if (shouldShowGPSPopUP != null) {
            if (shouldShowGPSPopUP.equals("YES")) {
                ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("shouldShowGPSPopUP", "NO", getApplicationContext());
                enableGPSIfNotEnabled();
            }
        }

        // SOS button. It shows a confirm dialog whose body counts down. Yes, or the countdown
        // running out, triggers the same SOS steps; No cancels the timer, so nothing is sent.
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final android.app.AlertDialog.Builder builder;

                builder = new android.app.AlertDialog.Builder(new ContextThemeWrapper(HPHomeScreenActivity.this, R.style.MyAlertDialogStyle));

                builder.setMessage(send_sos);

                // Plain TextView used as the dialog body. The timer's onTick writes the remaining
                // seconds into it.
                final TextView input = new TextView(HPHomeScreenActivity.this);
                input.setPadding(10, 10, 10, 10);
                builder.setView(input);

                // SOS steps: mark a new SOS id, start location tracking, open video capture, then
                // store isSosRunning=true and stopSMS=false. Cancelling and nulling the timer
                // afterwards stops onFinish from repeating the same steps.
                builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        new SessionManager(HPHomeScreenActivity.this).saveSOSId("New");
                        mUtils.StartGpsManager();
                        startRecording();
                        ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("isSosRunning", "true", HPHomeScreenActivity.this);
                        ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("stopSMS", "false", HPHomeScreenActivity.this);
                        if (waitTimer != null) {
                            waitTimer.cancel();
                            waitTimer = null;
                            Log.e("waittimer", "finished");
                        }
                        dialog.dismiss();
                    }
                });


                // Declining cancels the countdown. Without this, onFinish would still send the SOS
                // 15 seconds after the dialog opened.
                builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (waitTimer != null) {
                            waitTimer.cancel();
                            waitTimer = null;
                            Log.e("waittimer", "finished");
                        }
                    }
                });
                // Together with setCanceledOnTouchOutside(false) below, neither Back nor an
                // outside touch can close the dialog. The countdown can only end through a button
                // or by expiring.
                builder.setCancelable(false);
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();

                    }
                });
                final android.app.AlertDialog alertdialog = builder.create();

                alertdialog.setCanceledOnTouchOutside(false);
                alertdialog.show();


                // Sends the SOS automatically unless the user answers within 15 seconds
                waitTimer = new CountDownTimer(15000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Shows whole seconds left by integer division. At 14300 ms it prints
                        // "Timer: 00:14"; below 10 seconds the digit is not padded, for example
                        // "00:9".
                        input.setText("     Timer: 00:" + millisUntilFinished / 1000);
                        input.setPadding(10, 10, 10, 10);
                        input.setTextColor(ContextCompat.getColor(HPHomeScreenActivity.this, R.color.light_blue_A400));
                    }

                    @Override
                    public void onFinish() {
                        // Runs the same SOS steps as Yes when the user has not answered, writes
                        // the two flags, and then closes the dialog.
                        new SessionManager(HPHomeScreenActivity.this).saveSOSId("New");
                        mUtils.StartGpsManager();
                        startRecording();
                        ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("isSosRunning", "true", HPHomeScreenActivity.this);
                        ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("stopSMS", "false", HPHomeScreenActivity.this);

                        alertdialog.dismiss();
                    }
                }.start();
            }
        });
        System.out.println("HAHAHA position is " + position);
        // The adapter is set before setCurrentItem, which would otherwise have no pages to select.
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));

        viewPager.setCurrentItem(position);

        // Posted so that the tab setup runs on a later turn of the main thread's queue. The tabs
        // are linked to the pager there and grps_label is looked up there.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // setupWithViewPager rebuilds the tabs from the adapter. Tabs 0 to 2 exist only
                // after this call, and getTabAt(position) relies on them.
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.getTabAt(position).select();

                grps_label = (TextView) findViewById(R.id.grps_label);
                // Arriving with NAVIGATE_BACK shows the Settings header and hides the social
                // buttons, matching tab 2.
                if (navigate == true) {
                    grps_label.setText(Settings);
                    twitter.setVisibility(View.INVISIBLE);
                    facebook.setVisibility(View.INVISIBLE);
                    imageView_0.setImageResource(tabIconsDeactive[0]);
                    tabLayout.getTabAt(0).setCustomView(imageView_0);
                    imageView_1.setImageResource(tabIconsDeactive[1]);
                    tabLayout.getTabAt(1).setCustomView(imageView_1);
                    imageView_2.setImageResource(tabIconsDeactive[2]);
                    tabLayout.getTabAt(2).setCustomView(imageView_2);

                } else {
                    grps_label.setText(Welcome_to_Himmat_Plus);

                    imageView_0.setImageResource(tabIcons[0]);
                    tabLayout.getTabAt(0).setCustomView(imageView_0);
                    imageView_1.setImageResource(tabIconsDeactive[1]);
                    tabLayout.getTabAt(1).setCustomView(imageView_1);
                    imageView_2.setImageResource(tabIconsDeactive[2]);
                    tabLayout.getTabAt(2).setCustomView(imageView_2);
                }

                // Extends ViewPagerOnTabSelectedListener so that super.onTabSelected moves the
                // pager to the chosen page. The overrides add the header text, the icon swaps and
                // the social-button visibility.
                tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {

                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        super.onTabSelected(tab);
                        grps_label = (TextView) findViewById(R.id.grps_label);
                        // Tab 0 is the only tab whose handler makes the social buttons visible.
                        if (tab.getPosition() == 0) {
                            grps_label.setText(Welcome_to_Himmat_Plus);
                            imageView_0.setImageResource(tabIcons[0]);
                            tabLayout.getTabAt(0).setCustomView(imageView_0);
                            position = 0;
                            twitter.setVisibility(View.VISIBLE);
                            facebook.setVisibility(View.VISIBLE);
                        }
                        // Tab 1 first turns reportJourneyStatus into the stored journeyReported
                        // flag. If the flag is then "true", it leaves this screen for
                        // DriverDetails instead of staying on the journey tab.
                        if (tab.getPosition() == 1) {
                            grps_label.setText(Report_Journey);
                            imageView_1.setImageResource(tabIcons[1]);
                            tabLayout.getTabAt(1).setCustomView(imageView_1);
                            twitter.setVisibility(View.GONE);
                            facebook.setVisibility(View.GONE);
                            position = 1;
                            // journeyReported becomes "true" only when the status string is
                            // non-empty and is neither "null" nor "false". Until getJourneyStatus
                            // answers, it holds the flag stored earlier, null on first use.
                            if (reportJourneyStatus != null) {
                                if (!reportJourneyStatus.equalsIgnoreCase("") && !reportJourneyStatus.equalsIgnoreCase("null") && !reportJourneyStatus.equalsIgnoreCase("false")) {
                                    ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("journeyReported", "true", HPHomeScreenActivity.this);
                                } else {
                                    ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("journeyReported", "false", HPHomeScreenActivity.this);
                                }
                            } else {
                                ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("journeyReported", "false", HPHomeScreenActivity.this);
                            }
                            String journeyReported = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("journeyReported", HPHomeScreenActivity.this);
                            if (journeyReported == null || journeyReported.equals("")) {
                                ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("journeyReported", "false", HPHomeScreenActivity.this);
                            }

                            // Example: a status of "false", "null" or "" stores "false" and the
                            // tab stays. Any other string, such as "true", stores "true" and
                            // DriverDetails opens.
                            String journeyReportedStatus = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("journeyReported", HPHomeScreenActivity.this);
                            if (journeyReportedStatus != null) {
                                if (journeyReportedStatus.equals("true")) {
                                    position = 0;
                                    // Only a non-empty driver string replaces the stored
                                    // driverdetails. When the response had no driver data, the
                                    // value stored earlier is passed on.
                                    if (driverdetailsToDisplay != null) {
                                        if (!driverdetailsToDisplay.equalsIgnoreCase("")) {
                                            ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("driverdetails", driverdetailsToDisplay, HPHomeScreenActivity.this);
                                        }
                                    }
                                    String driverdetails = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("driverdetails", HPHomeScreenActivity.this);

                                    Intent intent = new Intent(HPHomeScreenActivity.this, DriverDetails.class);
                                    intent.putExtra("driverdetails", driverdetails);
                                    intent.putExtra("from", "tab");
                                    startActivity(intent);
                                    // This activity finishes after launching DriverDetails, so
                                    // Back from there does not return to this instance.
                                    HPHomeScreenActivity.this.finish();
                                }
                            }
                        }
                        if (tab.getPosition() == 2) {
                            grps_label.setText(Settings);
                            imageView_2.setImageResource(tabIcons[2]);
                            tabLayout.getTabAt(2).setCustomView(imageView_2);
                            position = 2;
                            twitter.setVisibility(View.GONE);
                            facebook.setVisibility(View.GONE);
                        }
                    }

                    @Override

                    public void onTabUnselected(TabLayout.Tab tab) {

                        super.onTabUnselected(tab);

                        // Restores the inactive icon of the tab being left; onTabSelected sets the
                        // active icon of the new tab.
                        if (tab.getPosition() == 0) {

                            imageView_0.setImageResource(tabIconsDeactive[0]);
                            tabLayout.getTabAt(0).setCustomView(imageView_0);
                        }

                        if (tab.getPosition() == 1) {


                            imageView_1.setImageResource(tabIconsDeactive[1]);
                            tabLayout.getTabAt(1).setCustomView(imageView_1);

                        }

                        if (tab.getPosition() == 2) {

                            imageView_2.setImageResource(tabIconsDeactive[2]);
                            tabLayout.getTabAt(2).setCustomView(imageView_2);
                        }
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                        super.onTabReselected(tab);
                    }

                });

            }
        });
    }


    /*
     * Added to tab layout.
     */
    private void setupTabIcons() {
        // Sets the active icon of every tab as the tab's standard icon, rather than the custom
        // ImageView used elsewhere.
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
    }

    private void startRecording() {
        // Tells the user that recording has started, then hands a timestamped file name to
        // VideoCaptureActivity.
        Toast.makeText(HPHomeScreenActivity.this, started_video_recording, Toast.LENGTH_LONG).show();
        // The pattern has no separator between date and time. Names have the form "/sosvideofile"
        // + dd-MM-yyyy + HHmmss + ".mp4", unique down to the second.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy" + "HHmmss");
        Date date = new Date();

        String dateString = sdf.format(date);

        String filename = "/sosvideofile" + dateString + ".mp4";

        Intent i1 = new Intent(HPHomeScreenActivity.this, VideoCaptureActivity.class);
        i1.putExtra("filename", filename);
        startActivity(i1);
    }

    /*
     * Initialised giving initial value to various object
     *
     */
    private void initialize() {
        // Loads the tab header labels. As with the SOS strings, a JSONException skips the
        // remaining lookups.
        MainApp.StringInitilizer();
        try {
            Welcome_to_Himmat_Plus = (String) MainApp.ItemListObject.get("Welcome_to_Himmat_Plus");
            Report_Journey = (String) MainApp.ItemListObject.get("Report_Journey");
            Stamp = (String) MainApp.ItemListObject.get("Stamp");
            Settings = (String) MainApp.ItemListObject.get("Settings");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mDb = new DBHelper(HPHomeScreenActivity.this);
        mUtils = new Utils(this);
        mSessionManager = new SessionManager(HPHomeScreenActivity.this);
        mConnectionDetector = new ConnectionDetector(this);

        // The version check is asynchronous. doRegularProcess runs right after it and schedules
        // its own check 2000 ms later, without waiting for the result.
        forceUpdate();
        doRegularProcess();
    }

    @Override
    public void onBackPressed() {
        this.getFragmentManager().getBackStackEntryCount();
        // On tab 0, two Back presses within 2000 ms exit. On any other tab, Back returns to tab 0
        // and resets all icons.
        if (position == 0) {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // Clears the flag after 2000 ms, so presses further apart each just show the toast
            // again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        } else {
            // The icons are then set directly, so tab 0 shows active and tabs 1 and 2 inactive,
            // whichever tab was left.
            position = 0;
            tabLayout.getTabAt(0).select();
            imageView_0.setImageResource(tabIcons[0]);
            tabLayout.getTabAt(0).setCustomView(imageView_0);
            imageView_1.setImageResource(tabIconsDeactive[1]);
            tabLayout.getTabAt(1).setCustomView(imageView_1);
            imageView_2.setImageResource(tabIconsDeactive[2]);
            tabLayout.getTabAt(2).setCustomView(imageView_2);
        }
    }

    private void enableGPSIfNotEnabled() {

        // Prompts only when mUtils reports GPS as off; the SDK level is only logged.
        if (mUtils.isGPSTurnedON()) {
            System.out.println("GPS is ON");
        } else {

            System.out.println("GPS is OFF. Start Forcefully for OSs below 4.0 = " + Build.VERSION.SDK_INT);

            System.out.println("Build.VERSION.SDK_INT " + Build.VERSION.SDK_INT);

            turnGPSOnThroughSettings();
        }

    }

    /**
     * Does not switch GPS on by itself. Yes opens the system location settings screen; No cancels
     * the dialog, and the cancel listener dismisses it.
     */
    private void turnGPSOnThroughSettings() {
        final AlertDialog alertDialogBuilder = new AlertDialog.Builder(this).create();

        alertDialogBuilder.setMessage(gps_enable_disable);

        alertDialogBuilder.setButton(DialogInterface.BUTTON_POSITIVE, yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);

            }
        });


        alertDialogBuilder.setButton(DialogInterface.BUTTON_NEGATIVE, no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setCanceledOnTouchOutside(false);
        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                alertDialogBuilder.dismiss();

            }
        });
        alertDialogBuilder.show();
    }

    public void getJStatus() {

        // Requests journey status through DataSourceWrapper for the stored registration number.
        // The JSON listener reads "status" without storing it and prints a JSONException; the
        // string listener has no body.
        new DataSourceWrapper().getJourneyStatus(new SessionManager(this).getNPRegistrationNo(), this, new DataSourceWrapper.WebServiceListener() {
            @Override
            public void onResult(JSONObject jsonObject, int statusCode, String errorMessage) {
                try {
                    jsonObject.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult(String response, int statusCode, String errorMessage) {

            }
        });
    }

    /**
     * The Retrofit call is enqueued, and its callbacks run later on the main thread. Each branch
     * of onResponse and onFailure dismisses the progress overlay shown just before.
     */
    private void getJourneyStatus() {
        MainApp app = new MainApp();
        SessionManager mSessionManager = new SessionManager(HPHomeScreenActivity.this);
        String registerKey = mSessionManager.getNPRegistrationNo();
        showProgressBar(HPHomeScreenActivity.this);
        final GetJourneyStatusRequest getJourneyStatusRequest = new GetJourneyStatusRequest();
        getJourneyStatusRequest.setRegisterKey(registerKey);
        getJourneyStatusRequest.setImei(Constant.CONS_KEY);
        getJourneyStatusRequest.setDriver("true");

        app.getAPIInstance().getJourneyStatus(getJourneyStatusRequest).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                JsonObject result = response.body();
                if (result != null) {

                    // journeyId is stored whenever it is present, even when status is false.
                    if (result.get("journeyId") != null) {
                        String journeyId = result.get("journeyId").getAsString();
                        ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("journeyID", journeyId, HPHomeScreenActivity.this);
                    }
                    boolean getJourneyStatus = result.get("status").getAsBoolean();
                    // On a true status the driver data is parsed with Gson. In every branch that
                    // reaches it, reportJourneyStatus becomes "true" or "false", which the journey
                    // tab handler later stores.
                    if (getJourneyStatus) {
                        DismissProgressBar();

                        Gson gson = new Gson();
                        GetJourneyStatusResponse driverResponse = gson.fromJson(result, GetJourneyStatusResponse.class);
                        getJourneyStatusResponseData = driverResponse.getDriver();
                        if (getJourneyStatusResponseData != null) {
                            // Missing fields become empty strings, so the joined text never
                            // contains "null".
                            String driverId = "", driverName = "", driverMobile = "", vrn = "";

                            if (getJourneyStatusResponseData.getDriverid() != null) {
                                driverId = getJourneyStatusResponseData.getDriverid();
                            }
                            if (getJourneyStatusResponseData.getDriverName() != null) {
                                driverName = getJourneyStatusResponseData.getDriverName();
                            }
                            if (getJourneyStatusResponseData.getDriverMobileno() != null) {
                                driverMobile = getJourneyStatusResponseData.getDriverMobileno();
                            }
                            if (getJourneyStatusResponseData.getVrn() != null) {
                                vrn = getJourneyStatusResponseData.getVrn();
                            }

                            // Example: id "7", name "N", mobile "M" and vrn "" give "7,N,M". With
                            // vrn "V" the result is "7,N,M,V".
                            String driverDetails = "";
                            if (vrn != null) {
                                if (!vrn.equalsIgnoreCase("")) {
                                    driverDetails = driverId + "," + driverName + "," + driverMobile + "," + vrn;
                                } else {
                                    driverDetails = driverId + "," + driverName + "," + driverMobile;
                                }
                            } else {
                                driverDetails = driverId + "," + driverName + "," + driverMobile;
                            }
                            driverdetailsToDisplay = driverDetails;
                        }
                        reportJourneyStatus = "true";
                    } else {
                        DismissProgressBar();
                        reportJourneyStatus = "false";
                    }
                } else {
                    DismissProgressBar();
                    reportJourneyStatus = "false";
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure only hides the overlay; reportJourneyStatus keeps the stored
                // flag.
                DismissProgressBar();
            }
        });
    }

    /**
     * Full-width dialog with a transparent window background over the custom layout. Any exception
     * while building it is printed, and no overlay appears.
     */
    public void showProgressBar(Context context) {
        try {
            progressDialog = new Dialog(context);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.custom_progress_background);
            progressDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Exceptions are swallowed, including the NullPointerException raised when showProgressBar
     * never created the dialog, so calling this early or more than once fails silently.
     */
    public void DismissProgressBar() {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {

        }
    }

    /**
     * An alternative SOS confirmation with the same 15-second auto-send, labelled in English or
     * Hindi according to the stored language. Unlike the button handler in onCreate, its Yes and
     * timeout paths do not write isSosRunning or stopSMS.
     */
    private void showSOSDialog() {

        final Dialog dialog = new Dialog(HPHomeScreenActivity.this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Dims the content behind the translucent-theme dialog at 0.7 of full dimming.
        lp.dimAmount = 0.7f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.setContentView(R.layout.dialog_logout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView txtDialogTitle = (TextView) dialog.findViewById(R.id.txtDialogTitle);
        Button butYesTag = (Button) dialog.findViewById(R.id.btnYes);
        Button butNoTag = (Button) dialog.findViewById(R.id.btnNo);

        final String checklanguage = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected", HPHomeScreenActivity.this);

        if (!checklanguage.equals("hindi")) {
            txtDialogTitle.setText("Do you really want to send SOS message?");
            butYesTag.setText("Yes");
            butNoTag.setText("No");

        } else {
            txtDialogTitle.setText("क्या आप वास्तव में SOS संदेश भेजना चाहते हैं?");
            butYesTag.setText("हाँ");
            butNoTag.setText("नहीं");

        }

        final TextView input = new TextView(HPHomeScreenActivity.this);
        input.setPadding(10, 10, 10, 10);
        dialog.setContentView(input);

        butNoTag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (waitTimer != null) {
                    waitTimer.cancel();
                    waitTimer = null;
                    Log.e("waittimer", "finished");
                }
            }
        });
        butYesTag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new SessionManager(HPHomeScreenActivity.this).saveSOSId("New");
                mUtils.StartGpsManager();
                startRecording();


                // Cancelling the timer after the steps keeps onFinish from repeating them.
                if (waitTimer != null) {
                    waitTimer.cancel();
                    waitTimer = null;
                    Log.e("waittimer", "finished");
                }

                dialog.dismiss();

            }
        });
        dialog.show();

        // Same countdown as the button path: 15000 ms in 1000 ms ticks, with onFinish acting as an
        // unanswered Yes.
        waitTimer = new CountDownTimer(15000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                input.setText("Timer: 00:" + millisUntilFinished / 1000);
                input.setPadding(10, 10, 10, 10);
            }

            @Override
            public void onFinish() {
                new SessionManager(HPHomeScreenActivity.this).saveSOSId("New");
                mUtils.StartGpsManager();
                startRecording();


                dialog.dismiss();
            }
        }.start();
    }

    /**
     * Reads the installed versionName, then starts GetVersionCode. If the package lookup fails, no
     * check runs and currentVersion stays "".
     */
    public void forceUpdate() {
        PackageManager packageManager = this.getPackageManager();
        try {
            currentVersion = packageManager.getPackageInfo(getPackageName(), 0).versionName;
            new GetVersionCode().execute();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares dot-separated numeric versions one segment at a time and returns 1, -1 or 0;
     * missing trailing segments count as zero. "1.2.10" against "1.2.9" gives 1 at the third
     * segment, "1.2" against "1.2.0" gives 0, and "1.3" against "1.2.9" gives 1 at the second
     * segment. A non-numeric segment makes Integer.parseInt throw NumberFormatException, which the
     * caller catches.
     */
    public int compareVersion(String version1, String version2) {
        String[] arr1 = version1.split("\\.");
        String[] arr2 = version2.split("\\.");

        int i = 0;
        while (i < arr1.length || i < arr2.length) {
            if (i < arr1.length && i < arr2.length) {
                if (Integer.parseInt(arr1[i]) < Integer.parseInt(arr2[i])) {
                    return -1;
                } else if (Integer.parseInt(arr1[i]) > Integer.parseInt(arr2[i])) {
                    return 1;
                }
            } else if (i < arr1.length) {
                if (Integer.parseInt(arr1[i]) != 0) {
                    return 1;
                }
            } else if (i < arr2.length) {
                if (Integer.parseInt(arr2[i]) != 0) {
                    return -1;
                }
            }

            i++;
        }

        return 0;
    }

    public void showForceUpdateDialog(String latestVersion) {
// custom dialog
        dialog = new Dialog(this);
        // Assigns the shared dialog field that doRegularProcess checks. The dialog cannot be
        // cancelled, and the No button is hidden, which leaves only the store link.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_version_update);
        dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();
        dialog.setCancelable(false);
        TextView msgTextTag = (TextView) dialog.findViewById(R.id.txtDialogMessage);

        msgTextTag.setText("We are continuously updating please bare with us!!");
        Button butYesTag = (Button) dialog.findViewById(R.id.butYes);
        Button butNoTag = (Button) dialog.findViewById(R.id.butNo);
        butNoTag.setVisibility(View.GONE);

        // Opens the store page and closes this screen
        butYesTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dp.himmat"));
                startActivity(browserIntent);
                dialog.cancel();
                finish();
            }
        });

        butNoTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * After 2000 ms, dismisses the update dialog unless the version check flagged an update. If no
     * dialog was ever shown, nothing happens.
     */
    private void doRegularProcess() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isUpdate && dialog != null) {
                    dialog.dismiss();
                }
            }
        }, 2000);
    }


    /*
     * Get Version Code from PlayStore
     */
    private class GetVersionCode extends AsyncTask<Void, String, String> {
        @Override
        protected String doInBackground(Void... voids) {
            // Fetches the app's store page with a 30-second timeout. It returns the text of the
            // siblings of any element whose own text contains "Current Version"; the last sibling
            // visited wins. Any network or parse exception is printed, and null is returned.
            String newVersion = null;
            try {
                Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();

                if (document != null) {
                    Elements element = document.getElementsContainingOwnText("Current Version");

                    if (element != null) {
                        // If several elements match, later matches also overwrite newVersion.
                        for (Element ele : element) {
                            if (ele.siblingElements() != null) {

                                    for (Element ele1 : ele.siblingElements()) {
                                        newVersion = ele1.text();
                                    }
                                }
                            }
                        }
                    }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String newVersion) {
            super.onPostExecute(newVersion);
            // Shows the update dialog only when the store version is strictly newer. Equal, older
            // or unparsable versions never block the user.
            // A check that ends after this screen has finished shows nothing.
            if (newVersion != null && !isFinishing())
                if (!newVersion.isEmpty()) {
                    try {
                        // The store version is passed first, so 1 means the store version is
                        // newer. Store "2.1" against installed "2.0.5" gives 1, and the dialog
                        // opens.
                        if (compareVersion(newVersion, currentVersion) == 1) {
                            showForceUpdateDialog(newVersion);
                            isUpdate = true;
                        } else {
                            isUpdate = false;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            // Logs both versions even when the fetch returned null.
            Log.d("update", "Current version " + currentVersion + "playstore version " + newVersion);
        }

    }

    /**
     * Pager adapter that maps tab indices to fragments. FragmentPagerAdapter keeps the fragments
     * it creates and calls getItem only for a page it does not yet hold.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        // This determines the fragment for each tab
        @Override
        public Fragment getItem(int position) {
            System.out.println("POSITION OF TAB LAYOUT IS   " + position);
            // Indices outside 0 to 2 return null; getCount keeps the pager within that range.
            switch (position) {
                case 0:
                    return new HPHimmatWall();
                case 1:
                    return new HPReportJourneyFg();
                case 2:
                    return new HpSettingFragment();

                default:
                    return null;
            }
        }

        // This determines the number of tabs
        @Override
        public int getCount() {
            return int_items;
        }

        // This determines the title for each tab
        @Override
        public CharSequence getPageTitle(int position) {
            // setupWithViewPager reads these titles as tab text, and onCreate then gives each tab
            // a custom ImageView.
            switch (position) {
                case 0:
                    return "Report";
                case 1:
                    return "Post";
                case 2:
                    return "Setting";

                default:
                    return null;
            }
        }
    }

}
