package com.pn.elreza.tinke;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that get a user in. It keeps what the register steps enter in
 * "registerpref" and what the edit-account phone change enters in "editaccountpref"; a missing
 * key reads as "".
 */
public class TinkeActivity extends FragmentActivity {

	public void setRegisterSharedPref(String key, String value) {
		setSharedPref("registerpref", key, value);
	}

	public String getRegisterSharedPref(String key) {
		return getSharedPref("registerpref", key);
	}

	public void removedRegisterSharedPref() {
		SharedPreferences.Editor editor = getSharedPreferences("registerpref", MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	public void setEditAccountSharedPref(String key, String value) {
		setSharedPref("editaccountpref", key, value);
	}

	public String getEditAccountSharedPref(String key) {
		return getSharedPref("editaccountpref", key);
	}

	@SuppressLint("CommitPrefEdits")
	private void setSharedPref(String file, String key, String value) {
		SharedPreferences.Editor editor = getSharedPreferences(file, MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	private String getSharedPref(String file, String key) {
		return getSharedPreferences(file, MODE_PRIVATE).getString(key, "");
	}
}
