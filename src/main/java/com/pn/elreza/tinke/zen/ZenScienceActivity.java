/*
 * Shows the zen science page: a title in a light font above a WebView that loads, with JavaScript
 * enabled, the zen URL given by UtilLocalization.
 */
package com.pn.elreza.tinke.zen;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.joe.util.UtilLocalization;
import com.elreza.tinke.R;

public class ZenScienceActivity extends Activity {

    private TextView zenHeadTextview;
    private WebView wvWebView;
    /**
     * Resolved when the activity object is constructed, before onCreate runs.
     */
    private String scienceZenURL = UtilLocalization.getURL(UtilLocalization.ZEN);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zen_science);
        // setupMenu must run first, since setupFonts uses the title view it looks up.
        setupMenu();
        setupFonts();
    }

    private void setupMenu() {
        
    	zenHeadTextview = (TextView) findViewById(R.id.tv_zen_science_title);
    	wvWebView =(WebView) findViewById(R.id.wv_zen_science_webview);
         // Enable Javascript
    	wvWebView.getSettings().setJavaScriptEnabled(true);
         // Load the page from the url
        wvWebView.loadUrl(scienceZenURL);
      
    }

    private void setupFonts() {
        Typeface fGothamRoundLight = Typeface.createFromAsset(getAssets(),
                "fonts/GothamRnd-Light.otf");
        Typeface.createFromAsset(getAssets(),
                "fonts/GothamRnd-Book.otf");
        Typeface.createFromAsset(getAssets(),
                "fonts/GothamRnd-Bold.otf");
        // Only the light face is applied, and only to the title.
        zenHeadTextview.setTypeface(fGothamRoundLight);
    }


   
   
}
