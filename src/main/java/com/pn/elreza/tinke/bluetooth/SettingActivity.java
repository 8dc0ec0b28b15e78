/*
 * A settings screen where the user turns Bluetooth on and picks a device through
 * DeviceListActivity. The chosen device's name and address are saved with PreferencesHelper and
 * shown as the scan row's summary. Unchecking the enable box clears them. The enable checkbox is
 * watched through a SharedPreferences listener, and the device list is started for a result whose
 * extras are read back in onActivityResult.
 */
package com.pn.elreza.tinke.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.pn.elreza.tinke.bluetooth.globalvariables.globalVariables;
import com.pn.elreza.tinke.bluetooth.helper.PreferencesHelper;
import com.elreza.tinke.R;

public class SettingActivity extends PreferenceActivity {

	Preference DevicePref;
	CheckBoxPreference enableBluetooth;
	EditTextPreference devicePrefix;
	Preference macAddressScan;
	Context context;
	private static final int REQUEST_CONNECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;
	/**
	 * Becomes true only in onCreate, when the enable flag is stored or an address is saved; until
	 * then, checking the box does not ask the system to turn Bluetooth on.
	 */
	private boolean firstSet = false;
	private BluetoothAdapter mBluetoothAdapter = null;
	private static final String BLUETOOTH_SCAN = "ELREZA_BLUETOOTH_SCAN";
	private static final String BLUETOOTH_ENABLE = "ELREZA_BLUETOOTH_ENABLE";
	private static final String DEVICE_PREFIX = "ELREZA_DEVICE_PREFIX";
	
	SharedPreferences sp;
	PreferencesHelper sp2;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.prefs);
		context = this;
		sp2 = new PreferencesHelper();
        // Get local Bluetooth adapter
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        
		macAddressScan = findPreference(BLUETOOTH_SCAN);
		enableBluetooth = (CheckBoxPreference) findPreference(BLUETOOTH_ENABLE);
		devicePrefix = (EditTextPreference) findPreference(DEVICE_PREFIX);
		sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		sp.registerOnSharedPreferenceChangeListener(preferencesChange);
		macAddressScan.setOnPreferenceClickListener(onPreferenceClick);
		// The scan row follows the stored enable flag, which counts as off when nothing is stored
		// yet.
		macAddressScan.setEnabled(sp.getBoolean(BLUETOOTH_ENABLE, false));

		//GetMacAddress from SharedPref
		if (sp.getBoolean(BLUETOOTH_ENABLE, false)) {
			updateDeviceAdress(PreferencesHelper.getBluetoothNameKey(this), PreferencesHelper.getBluetoothAddressKey(this));
			firstSet = true;
		}
		// A non-empty saved address forces the box on. That write can fire preferencesChange, and
		// firstSet is set to true only after it.
		if (!(PreferencesHelper.getBluetoothAddressKey(this).equalsIgnoreCase(""))) {
			enableBluetooth.setChecked(true);
			updateDeviceAdress(PreferencesHelper.getBluetoothNameKey(this), PreferencesHelper.getBluetoothAddressKey(this));
			firstSet = true;
		}
	}

	private OnSharedPreferenceChangeListener preferencesChange = new OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(
				SharedPreferences prefs, String key) {
			if (key.equalsIgnoreCase(BLUETOOTH_ENABLE)) {
				// The default of true applies only if the key is missing; the key was just
				// changed, so the stored value is normally read.
				if(prefs.getBoolean(BLUETOOTH_ENABLE, true)) {
					macAddressScan.setEnabled(true);
					if (!mBluetoothAdapter.isEnabled() && firstSet)
					{
						Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
					}
				}
				else{ 
					macAddressScan.setEnabled(false);
					// Wiping the saved name and address stops the next onCreate from re-checking
					// the box.
					clearBluetoothAddress();
				}
			}
		}
	};
	
	Preference.OnPreferenceClickListener onPreferenceClick = new Preference.OnPreferenceClickListener() {
		@Override
		public boolean onPreferenceClick(Preference preference) {
			if (preference == macAddressScan) {
				Intent serverIntent = new Intent(SettingActivity.this, DeviceListActivity.class);
				serverIntent.putExtra(globalVariables.CASE_FROM, globalVariables.SETTING);
				macAddressScan.setIntent(serverIntent);
				startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
			}
			// Returning true marks the click as handled for any preference.
			return true;
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Results for REQUEST_ENABLE_BT fall to the default case and are ignored.
		case REQUEST_CONNECT_DEVICE:
			// When DeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {
				// With RESULT_OK, the returned intent is expected to carry extras; a null intent
				// here would throw.
				String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				String name = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_NAME);
				PreferencesHelper.saveBluetoothAddressKey(this, address);
				PreferencesHelper.saveBluetoothNameKey(this, name);
				updateDeviceAdress(name, address);
			}
			break;
		default:
			break;
		}
	}

	private void updateDeviceAdress(String name, String address) {
		// The summary is built as name, slash, address; empty saved values give " / ".
		macAddressScan.setSummary(name + " / " + address);
	}
	
	/**
	 * Uses the context field set in onCreate, which is this activity.
	 */
	private void clearBluetoothAddress() {
		PreferencesHelper.saveBluetoothAddressKey(context, "");
		PreferencesHelper.saveBluetoothNameKey(context, "");
		macAddressScan.setSummary("");
	}

}
