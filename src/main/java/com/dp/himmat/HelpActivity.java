/*
 * Shows the bundled help page for the selected language in a WebView with a localised title. The
 * language preference picks both the title text and an asset URL; the page loads with JavaScript
 * enabled while a progress dialog is shown, and the dialog is cancelled when loading finishes. The
 * arrow button and the back key both return to the HPMore screen with a fade.
 */
package com.dp.himmat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.dp.common.ApplicationState;
import com.dp.common.CustomDialogBox;

public class HelpActivity extends  Activity {
    private CustomDialogBox mCustomDialogBox;
    /**
     * Static, so it outlives this activity and keeps the last chosen page.
     */
    private static String URL;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        TextView labelTextview=(TextView)findViewById(R.id.grps_label);
        Button arrow=(Button) findViewById(R.id.arrow);

        arrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(HelpActivity.this, HPMore.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
            }
        });

        String laguageselected= ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected",HelpActivity.this);
        // Only "hindi" and "english" are matched; for any other value the label is unchanged and
        // URL keeps whatever an earlier run stored, or null on the first run.
        if(laguageselected.equals("hindi")){
            labelTextview.setText("मदद");
            URL="file:///android_asset/www/help_hindi.html";
        }else if(laguageselected.equals("english")){
            labelTextview.setText("HELP");
            URL="file:///android_asset/www/help.html";
        }

        mCustomDialogBox = new CustomDialogBox(this);

        WebView mWebView = (WebView) findViewById(R.id.webview);
        // Enable Javascript
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Force links and redirects to open in the WebView and not in a browser
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Closes the progress dialog for each finished page, including pages reached
                // through links.
                mCustomDialogBox.cancelProgressDialog();
            }
        });
        // Load the mWebView with the url
        mWebView.loadUrl(URL);
        // loadUrl only starts loading, so this dialog is already showing when onPageFinished fires
        // later on the main thread.
        mCustomDialogBox.showProgressDialog();
    }

    @Override
    public void onBackPressed() {
        // Opens HPMore explicitly and finishes this activity, with the same fade as the arrow
        // button.
        Intent morePage = new Intent(HelpActivity.this, HPMore.class);
        startActivity(morePage);
        finish();
        overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
        super.onBackPressed();
    }
}
