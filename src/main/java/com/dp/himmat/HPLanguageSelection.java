/*
 * Lets the user pick Hindi or English and shows the choice by colouring the chosen button green
 * with white text and the other white with black text. The saved choice is read from shared
 * preferences under SETTING; any value other than "hindi" highlights English. The two labels are
 * filled from MainApp.ItemListObject after MainApp.StringInitilizer() runs. Each language button
 * saves its value first, then reruns StringInitilizer and reloads the labels so they change in
 * place. The arrow button and the back key both return to HPHomeScreenActivity with the
 * NAVIGATE_BACK extra and clear-top flags.
 */
package com.dp.himmat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dp.common.ApplicationState;

import org.json.JSONException;

public class HPLanguageSelection extends Activity {
    /**
     * Preference key whose stored value is "hindi" or "english", written by the two language
     * buttons.
     */
    private final static String SETTING = "laguageselected";
    private Button hindi, english, arrow;
    private TextView preferredlanguage, grps_label, user_title;
    /**
     * These stay null if a lookup throws, and setText(null) then shows an empty label.
     */
    private String preferredlanguagetext, grps_labeltext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hplanguage_selection);
        hindi = (Button) findViewById(R.id.hindi);
        english = (Button) findViewById(R.id.english);
        arrow = (Button) findViewById(R.id.arrow);
        preferredlanguage = (TextView) findViewById(R.id.preferredlanguage);
        grps_label = (TextView) findViewById(R.id.grps_label);
        String lang = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey(SETTING, HPLanguageSelection.this);

        // Must run before ItemListObject is read, because the labels are taken from it straight
        // afterwards.
        MainApp.StringInitilizer();
        try {
            preferredlanguagetext = (String) MainApp.ItemListObject
                    .get("Preferred_language");
            grps_labeltext = (String) MainApp.ItemListObject
                    .get("Language_Selection");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        preferredlanguage.setText(preferredlanguagetext);
        grps_label.setText(grps_labeltext);
        // Any stored value other than "hindi", including "english", highlights the English button.
        if (lang.equals("hindi")) {
            hindi.setBackgroundColor(getResources().getColor(R.color.green));
            hindi.setTextColor(getResources().getColor(R.color.white));
            english.setBackgroundColor(getResources().getColor(R.color.white));
            english.setTextColor(getResources().getColor(R.color.black));

        } else {
            english.setBackgroundColor(getResources().getColor(R.color.green));
            english.setTextColor(getResources().getColor(R.color.white));
            hindi.setBackgroundColor(getResources().getColor(R.color.white));
            hindi.setTextColor(getResources().getColor(R.color.black));
        }
        arrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(HPLanguageSelection.this, HPHomeScreenActivity.class);
                intent.putExtra("NAVIGATE_BACK", true);
                // With CLEAR_TOP and SINGLE_TOP, an existing home screen in this task gets the
                // intent in its onNewIntent, and the activities above it are closed instead of a
                // new copy being started.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                HPLanguageSelection.this.startActivity(intent);
                HPLanguageSelection.this.overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                HPLanguageSelection.this.finish();
            }
        });
        hindi.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                // The value is saved before StringInitilizer runs again, so the labels are
                // reloaded after the stored choice has changed.
                ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey(SETTING, "hindi", HPLanguageSelection.this);
                hindi.setBackgroundColor(getResources().getColor(R.color.green));
                hindi.setTextColor(getResources().getColor(R.color.white));
                english.setBackgroundColor(getResources().getColor(R.color.white));
                english.setTextColor(getResources().getColor(R.color.black));
                MainApp.StringInitilizer();

                try {
                    preferredlanguagetext = (String) MainApp.ItemListObject
                            .get("Preferred_language");
                    grps_labeltext = (String) MainApp.ItemListObject
                            .get("Language_Selection");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                preferredlanguage.setText(preferredlanguagetext);
                grps_label.setText(grps_labeltext);

            }
        });
        english.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                // Mirrors the Hindi handler with the colours swapped and "english" stored, so the
                // labels are reloaded in the same order.
                ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey(SETTING, "english", HPLanguageSelection.this);
                english.setBackgroundColor(getResources().getColor(R.color.green));
                english.setTextColor(getResources().getColor(R.color.white));
                hindi.setBackgroundColor(getResources().getColor(R.color.white));
                hindi.setTextColor(getResources().getColor(R.color.black));
                MainApp.StringInitilizer();

                try {
                    preferredlanguagetext = (String) MainApp.ItemListObject
                            .get("Preferred_language");
                    grps_labeltext = (String) MainApp.ItemListObject
                            .get("Language_Selection");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                preferredlanguage.setText(preferredlanguagetext);
                grps_label.setText(grps_labeltext);
            }
        });
    }

    /**
     * Navigates exactly like the arrow button, so leaving by the back key still delivers
     * NAVIGATE_BACK to the home screen.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(this, HPHomeScreenActivity.class);
        intent.putExtra("NAVIGATE_BACK", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        this.finish();
        this.overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
        super.onBackPressed();
    }
}
