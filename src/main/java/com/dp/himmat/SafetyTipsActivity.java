/*
 * Shows the first-aid page from the app's bundled assets in a WebView, choosing the Hindi or
 * English HTML file and title by the stored language. A progress dialog appears when loading
 * starts, and the WebViewClient closes it once the page finishes. Both the arrow button and Back
 * return to HPMore with a fade transition.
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

public class SafetyTipsActivity extends Activity {
	private CustomDialogBox mCustomDialogBox;
	/**
	 * Static, so it outlives this activity; when the stored language is neither value, the URL set
	 * by an earlier instance is loaded.
	 */
	private static String URL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		TextView label = (TextView)findViewById(R.id.grps_label);

		final Button arrow = (Button) findViewById(R.id.arrow);

		arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent aboutIntent = new Intent(SafetyTipsActivity.this, HPMore.class);
				startActivity(aboutIntent);
				finish();
				overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
			}
		});

		String language = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected", SafetyTipsActivity.this);
		if(language.equals("hindi")){
			label.setText("प्राथमिक चिकित्सा");
			URL = "file:///android_asset/www/first_aid_hindi.html";
		}else if(language.equals("english")){
			label.setText("First Aid");
			URL = "file:///android_asset/www/first_aid.html";

		}

		mCustomDialogBox = new CustomDialogBox(SafetyTipsActivity.this);

		WebView webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		// JavaScript is enabled for the bundled asset pages.
		webSettings.setJavaScriptEnabled(true); // enable javascript

		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {

				// Runs after each finished page load and closes the dialog shown after loadUrl.
				mCustomDialogBox.cancelProgressDialog();
			}
		});

		webView.loadUrl(URL);
		// loadUrl returns before the page loads, so the dialog is already showing when
		// onPageFinished later cancels it.
		mCustomDialogBox.showProgressDialog();

	}

	@Override
	public void onBackPressed() {
		Intent aboutIntent = new Intent(this, HPMore.class);
		startActivity(aboutIntent);
		finish();
		overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
		// HPMore is started and this activity finished before the default Back handling runs.
		super.onBackPressed();
	}

}
