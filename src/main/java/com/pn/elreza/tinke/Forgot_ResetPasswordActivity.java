/*
 * Shares one preferences store, "forgotpasspref", among the forgot and reset screens. Setting
 * writes one string and commits it synchronously, getting returns "" for a missing key, and
 * removing clears every key. REQUEST_CODE tags the reset screen's result.
 */
package com.pn.elreza.tinke;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

public class Forgot_ResetPasswordActivity extends FragmentActivity {
	public static int REQUEST_CODE = 1382;

	@SuppressLint("CommitPrefEdits")
	public void setSharedPref(String key, String value) {
		// store data
		SharedPreferences sharedPref = getSharedPreferences("forgotpasspref",
		        MODE_PRIVATE); // 0 - for private mode
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(key, value);
		editor.commit(); // commit changes
	}

	public void removedSharedPref() {
		// clear all data in forgotpasspref
		SharedPreferences sharedPref = getSharedPreferences("forgotpasspref",
		        MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.clear();
		editor.commit(); // commit changes
	}

	public String getSharedPref(String key) {
		// get shared preference
		SharedPreferences prefs = getSharedPreferences("forgotpasspref",
		        MODE_PRIVATE);
		// An empty string means the key is absent or was stored empty.
		String name = prefs.getString(key, "");
		return name;
	}
}
