package com.pn.elreza.tinke;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elreza.tinke.R;

/**
 * The launcher: the first-use screen on a first run, the welcome screen after it.
 */
public class SplashScreenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		boolean firstUsePassed = getSharedPreferences("firstuse", MODE_PRIVATE).getBoolean("firstusepass", false);
		startActivity(new Intent(this, firstUsePassed ? WelcomeActivity.class : FirstUseActivity.class));
		finish();
	}
}
