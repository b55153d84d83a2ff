/*
 * Shows the More menu, with labels read from MainApp.ItemListObject, where each entry opens its
 * own screen and finishes this one. The version entry shows the app's versionName after its label.
 * The arrow button and the back key both return to HPHomeScreenActivity with NAVIGATE_BACK set and
 * a fade transition.
 */
package com.dp.himmat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONException;

public class HPMore extends Activity {
    TextView grps_label, help, first_aid, alerts, version, tnc;
    Button arrow;
    String grps_labeltext, helptext, first_aidtext, alertstext, versiontext, tnctext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hpmore);
        grps_label = (TextView) findViewById(R.id.grps_label);
        help = (TextView) findViewById(R.id.help);
        first_aid = (TextView) findViewById(R.id.first_aid);
        alerts = (TextView) findViewById(R.id.alerts);
        version = (TextView) findViewById(R.id.version);
        tnc = (TextView) findViewById(R.id.tnc);
        arrow = (Button) findViewById(R.id.arrow);

        // Defaults kept when the package lookup fails, which leaves the version label with an
        // empty name after it.
        String versionName = "";
        int versionCode = -1;

        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        MainApp.StringInitilizer();
        // A JSONException from any lookup leaves the later texts null.
        try {
            helptext = (String) MainApp.ItemListObject.get("help");
            first_aidtext = (String) MainApp.ItemListObject.get("first_aid");
            alertstext = (String) MainApp.ItemListObject.get("Alerts");
            // Label and versionName are joined by a space, so a label "Version" and versionName
            // "1.0" give "Version 1.0".
            versiontext = (String) MainApp.ItemListObject.get("Version") + " " + versionName;
            tnctext = (String) MainApp.ItemListObject.get("tnc");
            grps_labeltext = (String) MainApp.ItemListObject.get("More");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        help.setText(helptext);
        first_aid.setText(first_aidtext);
        version.setText(versiontext);
        tnc.setText(tnctext);
        grps_label.setText(grps_labeltext);

        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP with SINGLE_TOP reuses an existing HPHomeScreenActivity in the task,
                // closing the activities above it and handing it this intent instead of creating a
                // new instance.
                Intent i = new Intent(HPMore.this, HPHomeScreenActivity.class);
                i.putExtra("NAVIGATE_BACK", true);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                finish();
            }
        });

        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each menu entry finishes this screen after starting its target, so back from the
                // target does not land here.
                Intent i = new Intent(HPMore.this, HelpActivity.class);
                startActivity(i);
                finish();
            }
        });

        first_aid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HPMore.this, SafetyTipsActivity.class);
                startActivity(i);
                finish();
            }
        });

        version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HPMore.this, AboutNirbhayaActivity.class);
                startActivity(i);
                finish();
            }
        });

        tnc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HPMore.this, TermsAndConditionsActivity.class);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same return path as the arrow button.
        Intent i = new Intent(HPMore.this, HPHomeScreenActivity.class);
        i.putExtra("NAVIGATE_BACK", true);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
        super.onBackPressed();
    }
}
