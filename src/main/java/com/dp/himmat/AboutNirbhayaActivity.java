/*
 * Shows a bundled HTML about page in a WebView, picking the Hindi or English asset and header text
 * from the saved language preference. A progress dialog is shown once loading starts, and the
 * WebView client dismisses it when the page finishes. Both the arrow button and the back key open
 * the HPMore screen and close this one with a fade transition.
 */
package com.dp.himmat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.dp.common.ApplicationState;
import com.dp.common.CustomDialogBox;

public class AboutNirbhayaActivity extends Activity 
{
	private CustomDialogBox 				mCustomDialogBox		= null;
	/**
	 * Static, so an assignment here outlives the activity; when the saved language is neither
	 * hindi nor english, the page set last is loaded.
	 */
	private static String 					URL						= "file:///android_asset/about.html";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		TextView grps_label = (TextView) findViewById(R.id.grps_label);
		
		Button arrow = (Button) findViewById(R.id.arrow);
		arrow.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent cit = new Intent(AboutNirbhayaActivity.this,HPMore.class);
				startActivity(cit);
				finish();
				overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
				
			}
		});
		
		//check the app language
		String language = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected", this);
		if(language.equals("hindi"))
		{
			grps_label.setText("हिम्मत प्लस संस्करण");
			URL = "file:///android_asset/about_hindi.html";
		}
		else if (language.equals("english")) 
		{
			grps_label.setText("Himmat Plus Version");
			URL = "file:///android_asset/about.html";
		}
		mCustomDialogBox = new CustomDialogBox(AboutNirbhayaActivity.this);
		
		WebView webview=(WebView)findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// Page loading is asynchronous, so the dialog shown just after loadUrl is still dismissed
		// here once the page completes.
		webview.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url) 
			{
				 mCustomDialogBox.cancelProgressDialog();
			}
		});
		webview.loadUrl(URL);
		mCustomDialogBox.showProgressDialog();
		
		
	}
	
	@Override
	public void onBackPressed()
	{
		
		Intent in=new Intent(AboutNirbhayaActivity.this,HPMore.class);
		startActivity(in);
		finish();
		overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
		super.onBackPressed();
	}

}
