package com.pn.elreza.tinke;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.pn.elreza.tinke.connection.HttpCallback;
import com.pn.elreza.tinke.connection.PostUrlConnection;
import com.elreza.tinke.R;

import java.util.HashMap;

/**
 * On creation, posts a phone verification request on a background thread, for the phone number
 * and PIN kept from the last verification. Every callback ignores the outcome.
 */
public class MainActivity extends Activity implements HttpCallback {
		

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
				
		SharedPreferences register = getSharedPreferences("registerpref", MODE_PRIVATE);
		HashMap<String, String> keypairs = new HashMap<String, String>();
		keypairs.put("phone", register.getString("ver_phonenumber", ""));
		keypairs.put("country", "TH");
		keypairs.put("pin", register.getString("ver_verifycode", ""));

		PostUrlConnection post = new PostUrlConnection("https://api.vendor.example/api/v1/users/verify", keypairs,
				this);
		Thread test = new Thread(post);
		test.start();
	}

	public void onStarted(String service) {
	}

	public void onFailed(String service, int code) {
	}

	public void onSuccessed(final String service, final String result) {

	}

	public void onError(String service) {
	}

	
}
