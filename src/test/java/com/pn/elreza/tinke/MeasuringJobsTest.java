package com.pn.elreza.tinke;

import static com.pn.elreza.tinke.AccountJobsTest.next;
import static com.pn.elreza.tinke.AccountJobsTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elreza.tinke.R;
import com.pn.elreza.tinke.bluetooth.DeviceListActivity;
import com.pn.elreza.tinke.bluetooth.SettingActivity;
import com.pn.elreza.tinke.bluetooth.helper.PreferencesHelper;
import com.pn.elreza.tinke.vita.VitaSuccessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Host;
import stubs.sensor.SensorDevice;

/**
 * Choosing the sensor and measuring with it, against the sensor stand-in and the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasuringJobsTest {

	@Before
	public void attachHost() {
		Host.attach();
	}

	private static int number(android.app.Activity activity, int id) {
		return Integer.parseInt(((TextView) activity.findViewById(id)).getText().toString());
	}

	/** Measures from the bottom menu's Vita or Zen entry until the device ends. */
	private static MeasurementTinkeActivity measureFromMenu(HomeActivity home, int menu) {
		home.findViewById(menu).performClick();
		home.findViewById(R.id.rl_submenu1).performClick();
		MeasurementTinkeActivity measure = next(home, MeasurementTinkeActivity.class);
		Host.await(() -> measure.isFinishing() || measure.findViewById(R.id.imb_zensucc_done) != null);
		return measure;
	}

	@Test
	public void theSensorIsFoundAndKept() throws Exception {
		SensorDevice sensor = new SensorDevice(72, 97, 0);
		HomeActivity home = signedIn("kevinkk", "Kevin Kay", "0800000011");
		shadowOf(home).clickMenuItem(R.id.action_settings);
		SettingActivity settings = next(home, SettingActivity.class);
		android.preference.Preference scan = settings.findPreference("ELREZA_BLUETOOTH_SCAN");
		scan.getOnPreferenceClickListener().onPreferenceClick(scan);
		Intent scanIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, scanIntent).setup().get();
		sensor.answerDiscovery(list);
		ListView devices = (ListView) list.findViewById(R.id.new_devices);
		Host.await(() -> devices.getAdapter().getCount() == 1);
		devices.performItemClick(devices.getChildAt(0) != null ? devices.getChildAt(0)
				: devices.getAdapter().getView(0, null, devices), 0, 0);
		shadowOf(settings).receiveResult(scanIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals(SensorDevice.ADDRESS, PreferencesHelper.getBluetoothAddressKey(settings));
		assertTrue(PreferencesHelper.getBluetoothNameKey(settings).startsWith(SensorDevice.NAME));
	}

	@Test
	public void measuringVitaShowsThePulseAndSavesIt() throws Exception {
		new SensorDevice(72, 97, 0);
		PreferencesHelper.saveBluetoothAddressKey(RuntimeEnvironment.getApplication(), SensorDevice.ADDRESS);
		HomeActivity home = signedIn("lauralm", "Laura Lim", "0800000012");
		MeasurementTinkeActivity measure = measureFromMenu(home, R.id.imb_menuvita);
		VitaSuccessActivity result = next(measure, VitaSuccessActivity.class);
		assertEquals(72, number(result, R.id.tv_result_heart_rate));
		assertEquals(97, number(result, R.id.tv_result_oxygen_rate));
		assertTrue(number(result, R.id.tv_result_breath_rate) >= 6);

		result.findViewById(R.id.imb_vitasucc_menu).performClick();
		result.findViewById(R.id.rl_submenu3).performClick();
		Host.await(() -> result.findViewById(R.id.tv_vitasucc_saved).getVisibility() == View.VISIBLE);
		String latest = Host.call(false, "readings/latest", "access_token",
				home.getSharedPreferences("loginpref", 0).getString("login_token", ""));
		assertTrue(latest, latest.contains("\"parameter_2\":\"72\""));
	}
}
