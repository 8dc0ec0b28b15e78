/*
 * Loads the URL given in EXTRA_URL and watches each navigation the page starts. A URL that begins
 * with the Twitter callback prefix is not loaded: it ends the activity with RESULT_OK and the
 * verifier query parameter. Every other URL loads in the view as usual.
 */
package com.pn.elreza.tinke.shout;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elreza.tinke.R;
import com.pn.elreza.tinke.bluetooth.globalvariables.globalVariables;

/**
 * Twitter's sign-in page. When it sends the browser to the app's callback, the verifier goes back
 * to the caller with RESULT_OK.
 */
public class WebViewActivity extends Activity {

	public static String EXTRA_URL = "extra_url";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load the page itself.
				if (!url.startsWith(globalVariables.twitter_callback))
					return false;
				Intent result = new Intent();
				// If the callback URL has no verifier parameter, getQueryParameter gives null and
				// the extra holds null.
				result.putExtra(globalVariables.twitter_oauth_verifier,
						Uri.parse(url).getQueryParameter(globalVariables.twitter_oauth_verifier));
				setResult(RESULT_OK, result);
				finish();
				return true;
			}
		});
		String url = getIntent().getStringExtra(EXTRA_URL);
		// Without EXTRA_URL the view stays blank, and the activity ends only through Back, which
		// leaves RESULT_CANCELED.
		if (url != null)
			webView.loadUrl(url);
	}
}
