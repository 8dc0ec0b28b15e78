/*
 * Reads and writes the chosen device's address and name as strings in the app's default
 * SharedPreferences. The four public methods go through one private read and one private write, so
 * both values share the same storage and the same empty-string default.
 */
package com.pn.elreza.tinke.bluetooth.helper;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps the chosen sensor device in the default preferences, beside the other ELREZA_ settings.
 * An unset value reads as "".
 */
public class PreferencesHelper {

	private static final String BLUETOOTH_ADDRESS = "ELREZA_BLUETOOTH_ADDRESS";
	private static final String BLUETOOTH_NAME = "ELREZA_BLUETOOTH_NAME";

	public static String getBluetoothAddressKey(Context context) {
		return get(context, BLUETOOTH_ADDRESS);
	}

	public static String getBluetoothNameKey(Context context) {
		return get(context, BLUETOOTH_NAME);
	}

	public static void saveBluetoothAddressKey(Context context, String address) {
		save(context, BLUETOOTH_ADDRESS, address);
	}

	public static void saveBluetoothNameKey(Context context, String name) {
		save(context, BLUETOOTH_NAME, name);
	}

	private static String get(Context context, String key) {
		// getString returns the "" default for a key that was never saved, so callers test for an
		// empty string, not null.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	private static void save(Context context, String key, String value) {
		// commit writes synchronously on the calling thread; its boolean success result is
		// dropped.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}
}
