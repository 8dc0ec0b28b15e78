package com.pn.elreza.tinke;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.elreza.tinke.R;
import com.joe.util.UtilLocalization;

/**
 * What the confidence of a Vita reading means: the confidence page in the user's language.
 */
public class ConfidenceLevelActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confidence_level);
		((TextView) findViewById(R.id.tv_confidence_title)).setText(R.string.accuracyLevelTitle);
		WebView confidenceWebView = (WebView) findViewById(R.id.wv_confidence_webconfidence);
		confidenceWebView.loadUrl(UtilLocalization.getURL(UtilLocalization.CONFIDENCE));
	}
}
