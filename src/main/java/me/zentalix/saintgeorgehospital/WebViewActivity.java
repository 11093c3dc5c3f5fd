/*
 * Shows a web page inside the app. onCreate reads the "Header" and "Url" extras from the launching
 * intent and calls doLayout to configure the WebView and the title bar. It then shows a loading
 * dialog and starts loading the URL. CustomWebViewClient dismisses that dialog when a page
 * finishes and blanks the view when loading fails, and onDestroy also dismisses it if the screen
 * closes first.
 */
package me.zentalix.saintgeorgehospital;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WebViewActivity extends Activity
{

	int width;
	int height;

	RelativeLayout topLayout;
	TextView mainTitleTextView;
	Button backButton;
	WebView webView;

	String header;
	String url;

	ProgressDialog loader;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// Plays the slide animations for the switch into this screen.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		width = displaymetrics.widthPixels;
		height = displaymetrics.heightPixels;

		doLayout();

		// The caller must supply extras: getExtras returns null when the intent carries none.
		Bundle extras = getIntent().getExtras();
		header = extras.getString("Header");
		url = extras.getString("Url");
		
	    // If the header is null or empty, the "Welcome" text set in doLayout stays in place.
	    if (header != null && !header.equals(""))
	    {
	    	mainTitleTextView.setVisibility(View.VISIBLE);
	    	mainTitleTextView.setText(header);
	    }

		// The dialog is shown before loading starts and is dismissed in onPageFinished, or in
		// onDestroy when the screen goes first.
		loader = new ProgressDialog(WebViewActivity.this,ProgressDialog.THEME_HOLO_LIGHT);
		loader.setTitle("");
		loader.setMessage("Loading..");
		loader.show();
		
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (loader != null)
			loader.dismiss();
	}

	void doLayout()
	{
		webView = (WebView)findViewById(R.id.webView);

		// JavaScript, DOM storage and wide-viewport overview mode are enabled before any load so
		// the first page gets them.
		webView.getSettings().setJavaScriptEnabled(true);
	    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	    webView.getSettings().setUseWideViewPort(true);
	    webView.getSettings().setLoadWithOverviewMode(true);
	    webView.getSettings().setDomStorageEnabled(true);

		webView.setWebViewClient(new CustomWebViewClient());

		mainTitleTextView = (TextView)findViewById(R.id.mainTitleTextView);
		mainTitleTextView.setText("Welcome");
		mainTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
		mainTitleTextView.setTextColor(Color.parseColor("#016A7D"));
		mainTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
		
		topLayout = (RelativeLayout)findViewById(R.id.topLayout);
		((RelativeLayout.LayoutParams)(topLayout.getLayoutParams())).height = height*8/100;
		topLayout.setBackgroundColor(Color.parseColor("#F6F9FB"));

		backButton = (Button)findViewById(R.id.backButton);
		((RelativeLayout.LayoutParams)(backButton.getLayoutParams())).height = height*5/100;
		((RelativeLayout.LayoutParams)(backButton.getLayoutParams())).width = height*3/100;
		((RelativeLayout.LayoutParams)(backButton.getLayoutParams())).leftMargin = width*5/100;

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
	}

	
	class CustomWebViewClient extends WebViewClient
	{
		@Override
		public void onLoadResource(WebView view, String url)
		{
			super.onLoadResource(view, url);
			// Any exception from creating or showing the dialog is caught and ignored, so resource
			// loading carries on.
			try
			{
				if (loader == null)
				{
					loader = new ProgressDialog(WebViewActivity.this.getApplicationContext(),ProgressDialog.THEME_HOLO_LIGHT);
					loader.setTitle("");
					loader.setMessage("Loading..");
					loader.show();
				}
			}
			catch (Exception e)
			{

			}
		}

		@Override
		public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl)
		{

			// Before JELLY_BEAN_MR2 the failed page is wiped with clearView; later versions load
			// about:blank instead. The script then empties the document of the view passed to this
			// callback.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
			{
				webView.clearView();
			}
			else
			{
				webView.loadUrl("about:blank");
			}

			view.loadUrl("javascript:document.open();document.close();");

		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			try
			{
				// Dismissing the dialog does not clear the loader field.
				if (loader != null)
					loader.dismiss();
			}
			catch (Exception e)
			{

			}
		}
	}

}
