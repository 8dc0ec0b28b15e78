/*
 * Shows a vita science page in a WebView, using a URL picked from UtilLocalization when the
 * activity is constructed, and styles the page title.
 */
package com.pn.elreza.tinke.vita;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.joe.util.UtilLocalization;
import com.elreza.tinke.R;

public class VitaScienceActivity extends Activity {
	
	/** The menu top textview. */
	private TextView vitaHeadTextview;
	
	/** The wv web view. */
	private WebView wvWebView;
	
	/** The vita science url. */
	private String scienceVitaURL = UtilLocalization.getURL(UtilLocalization.VITA);
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vita_science);
		
		// setupMenu must run first because setupFonts styles the title view that setupMenu finds.
		setupMenu();
		setupFonts();
	}
	
	/**
	 * Setup menu.
	 */
	private void setupMenu() {
		vitaHeadTextview = (TextView)findViewById(R.id.tv_vita_science_title);
		wvWebView = (WebView)findViewById(R.id.wv_vita_science_webview);
		
		// JavaScript is enabled before loadUrl so that the page's scripts run from the first load.
		wvWebView.getSettings().setJavaScriptEnabled(true);
		wvWebView.loadUrl(scienceVitaURL);
	}
	
	/**
	 * Setup fonts.
	 */
	private void setupFonts() {
		Typeface fGothamRoundLight = Typeface.createFromAsset(getAssets(), "fonts/GothamRnd-Light.otf");
		Typeface fGothamRoundBook = Typeface.createFromAsset(getAssets(), "fonts/GothamRnd-Book.otf");
		Typeface fGothamRoundBold = Typeface.createFromAsset(getAssets(), "fonts/GothamRnd-Bold.otf");
		
		// Only the title gets a typeface; the page content keeps the styling of the loaded page.
		vitaHeadTextview.setTypeface(fGothamRoundLight);
		
	}
}
