/*
 * Scans QR codes with the back camera and passes the scanned driver details on to DriverDetails.
 * onCreate may first show a notice dialog, then either builds the scanner at once or asks for
 * camera permission, and onRequestPermissionsResult builds the scanner once permission is granted.
 * Each decoded code arrives in onQRCodeRead. Online, it uses the text as is; offline, it keeps
 * text that contains a comma or AES-decrypts anything else through the static setKey and decrypt
 * pair. A static counter lets only the first read after onCreate open the next screen.
 */
package com.dp.himmat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.dp.common.ApplicationState;
import com.dp.common.ConnectionDetector;
import com.dp.common.Utils;
import com.google.android.material.snackbar.Snackbar;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * QR Code Reader activity
 *
 */
public class DecoderActivity extends AppCompatActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback, QRCodeReaderView.OnQRCodeReadListener {

    /**
     * Request code given to requestPermissions; onRequestPermissionsResult ignores any result that
     * carries another code.
     */
    private static final int MY_PERMISSION_REQUEST_CAMERA = 0;
    /**
     * Counts QR reads since onCreate reset it to zero; only the read that brings it to 1 opens
     * DriverDetails, and further reads that arrive before the activity is gone only raise it.
     */
    private static int counter;
    TextView title;
    int PERMISSIONS = 2;
    public static final int PERMISSION_ALL = 1;

    private ViewGroup mainLayout;

    public QRCodeReaderView qrCodeReaderView;
    public PointsOverlayView pointsOverlayView;
    private TextView resultTextView;
    private Button sendsms;
    public CheckBox flashlightCheckBox;
    public CheckBox enableDecodingCheckBox;
    private RadioButton showdialog;

    public static String productId;
    /**
     * Last scanned or decrypted text; the send-SMS listener reads it at click time, so a tap sends
     * the most recent value.
     */
    private static String resulttext;
    /**
     * Scratch state for setKey: key holds the hashed 16-byte key and secretKey the AES spec built
     * from it. Both are static and are rebuilt on every decrypt call.
     */
    private static byte[] key;
    private static SecretKeySpec secretKey;

    private ConnectionDetector mConnectionDetector;
    private Utils mUtils;

    private Dialog progressDialog;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decoder);

        counter = 0;
        mUtils = new Utils(this);

        mainLayout = (ViewGroup) findViewById(R.id.main_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setTitle("Scan QR Code");

        // The notice dialog appears while no "showdialog" preference exists; the decline button
        // stores one only when its radio button is checked, and that stored value keeps the dialog
        // from showing on later launches.
        final String FlagShown = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("showdialog", getApplicationContext());
        final String language = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected", getApplicationContext());

        mConnectionDetector = new ConnectionDetector(this);

        if (FlagShown == null) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // A saved language of "hindi" picks the Hindi layout and title; any other value gets
            // the English dialog.
            if (language.equals("hindi")) {
                dialog.setContentView(R.layout.dialog_hindi);
                title = (TextView) dialog.findViewById(R.id.title);
                title.setText("रिपोर्ट यात्रा");
            } else {
                dialog.setContentView(R.layout.dialog);
                title = (TextView) dialog.findViewById(R.id.title);
                title.setText("Report Journey");
            }

            TextView textDialog = (TextView) dialog.findViewById(R.id.textDialog);
            ImageView imageDialog = (ImageView) dialog.findViewById(R.id.imageDialog);
            showdialog = (RadioButton) dialog.findViewById(R.id.radiodialog);
            dialog.show();

            Button declineButton = (Button) dialog.findViewById(R.id.declineButton);

            declineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showdialog.isChecked()) {
                        ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("showdialog", "false", getApplicationContext());
                    }
                    dialog.dismiss();
                }
            });

        }

        // Without camera permission the scanner view is not built yet; onRequestPermissionsResult
        // builds it later if the user grants access.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            initQRCodeReaderView();
        } else {
            requestCameraPermission();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // qrCodeReaderView stays null until initQRCodeReaderView runs after permission is granted,
        // so the camera is started and stopped only once the view exists.
        if (qrCodeReaderView != null) {
            qrCodeReaderView.startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (qrCodeReaderView != null) {
            qrCodeReaderView.stopCamera();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != MY_PERMISSION_REQUEST_CAMERA) {
            return;
        }

        // Only a single granted result counts; an empty result array is handled like a denial.
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Snackbar.make(mainLayout, "Camera permission was granted.", Snackbar.LENGTH_SHORT).show();
            initQRCodeReaderView();
        } else {
            Snackbar.make(mainLayout, "Camera permission request was denied.", Snackbar.LENGTH_SHORT)
                    .show();
        }
    }


    // Called when a QR is decoded
    // "text" : the text encoded in QR
    // "points" : points where QR control points are placed in View
    @SuppressLint("NewApi")
    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        pointsOverlayView.setPoints(points);

        // Offline, text containing a comma is taken as plain details and anything else as Base64
        // AES ciphertext, and the result is saved under "driverdetails" in shared preferences.
        // Online, the raw text is forwarded without decryption or saving.
        if(!mConnectionDetector.isConnectingToInternet()){
            if (text.contains(",")){
                resulttext = text;
            } else {
                resulttext = decrypt(text,"Himmat");
            }

            counter++;
            ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("driverdetails",resulttext,DecoderActivity.this);

            // Only the first read after onCreate starts DriverDetails; CLEAR_TOP closes any
            // activities above an existing DriverDetails instance, and finish closes the scanner.
            if (counter == 1){
                Intent intent = new Intent(DecoderActivity.this, DriverDetails.class);
                intent.putExtra("driverdetails", resulttext);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

        }else{
            resulttext = text;

            counter++;
            if (counter == 1){
                Intent intent = new Intent(DecoderActivity.this, DriverDetails.class);
                intent.putExtra("driverdetails", resulttext);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }

        // Re-registered on every read, so a tap hands Utils whatever resulttext holds at that
        // moment.
        sendsms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUtils.sendDriverDetailsQRCodeMessage(resulttext);
            }
        });

    }

    /**
     * Derives a 128-bit AES key: the UTF-8 bytes of myKey are hashed with SHA-1 into 20 bytes, and
     * Arrays.copyOf keeps the first 16. The result goes into the static secretKey that decrypt
     * uses right after calling this. Either checked exception is only printed.
     */
    public static void setKey(String myKey)
    {
        MessageDigest sha = null;
        try {
            key = myKey.getBytes("UTF-8");
            sha = MessageDigest.getInstance("SHA-1");
            key = sha.digest(key);
            key = Arrays.copyOf(key, 16);
            secretKey = new SecretKeySpec(key, "AES");
        }
        catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Base64-decodes the input, AES/ECB/PKCS5-decrypts it with the key derived from secret, and
     * builds a String in the platform default charset. Any exception, such as bad Base64, a wrong
     * key or bad padding, is printed, and the method returns null.
     */
    public static String decrypt(String strToDecrypt, String secret)
    {
        try
        {
            setKey(secret);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // java.util.Base64 exists only from API 26 (O); older devices use android.util.Base64
            // with DEFAULT flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return new String(cipher.doFinal(Base64.getDecoder().decode(strToDecrypt)));
            }else {
                return new String(cipher.doFinal(android.util.Base64.decode(strToDecrypt,android.util.Base64.DEFAULT)));
            }
        }
        catch (Exception e)
        {
            System.out.println("Error while decrypting: " + e.toString());
        }
        return null;
    }


    /**
     * When a rationale should be shown, the request waits until the user taps OK on an indefinite
     * Snackbar; otherwise it is sent at once after a short notice.
     */
    private void requestCameraPermission() {
        // Permission has not been granted and must be requested.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            // Display a SnackBar with a button to request the missing permission.
            Snackbar.make(mainLayout, "Camera access is required to display the camera preview.",
                    Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(DecoderActivity.this, new String[]{
                            Manifest.permission.CAMERA
                    }, MY_PERMISSION_REQUEST_CAMERA);
                }
            }).show();

        } else {
            Snackbar.make(mainLayout, "Permission is not available. Requesting camera permission.",
                    Snackbar.LENGTH_SHORT).show();
            // Request the permission. The result will be received in onRequestPermissionResult().
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSION_REQUEST_CAMERA);
        }
    }


    public void initQRCodeReaderView() {
        // With attachToRoot true, inflate returns mainLayout itself, so the lookups below search
        // the whole screen, including the newly added content.
        View content = getLayoutInflater().inflate(R.layout.content_decoder, mainLayout, true);

        qrCodeReaderView = (QRCodeReaderView) content.findViewById(R.id.qrdecoderview);
        resultTextView = (TextView) content.findViewById(R.id.result_text_view);
        sendsms = (Button) content.findViewById(R.id.sendsms);
        flashlightCheckBox = (CheckBox) content.findViewById(R.id.flashlight_checkbox);
        enableDecodingCheckBox = (CheckBox) content.findViewById(R.id.enable_decoding_checkbox);
        pointsOverlayView = (PointsOverlayView) content.findViewById(R.id.points_overlay_view);

        // use this method for auto focus
        qrCodeReaderView.setAutofocusInterval(2000L);
        // Decoded text reaches this activity through onQRCodeRead; the back camera is chosen
        // before the camera starts below.
        qrCodeReaderView.setOnQRCodeReadListener(this);
        qrCodeReaderView.setBackCamera();

        // Each checkbox switches the torch or QR decoding directly on the reader view.
        flashlightCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                qrCodeReaderView.setTorchEnabled(b);
            }
        });

        enableDecodingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                qrCodeReaderView.setQRDecodingEnabled(b);
            }
        });

        // Started here because onResume may already have run while the view was null, as when
        // permission is granted after the activity resumed.
        qrCodeReaderView.startCamera();

        // Only the value "hindi" selects the Hindi label; any other value shows English.
        String language = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected",DecoderActivity.this);

        if (language.equals("hindi")){
            resultTextView.setText("क्यूआर कार्यक्षमता नई दिल्ली हवाई अड्डे पर परीक्षण के तहत है");
        }else {
            resultTextView.setText("QR functionality is under testing at New Delhi airport");
        }

    }

    @Override
    public void onBackPressed() {

        // Back opens HPHomeScreenActivity with a fade transition and closes this activity, which
        // stops the camera through onPause.
        Intent i = new Intent(DecoderActivity.this, HPHomeScreenActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.fade_in_center,R.anim.fade_out_center);
        super.onBackPressed();
    }
}
