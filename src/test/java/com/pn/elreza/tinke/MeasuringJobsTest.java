/*
 * Drives the app's measuring flows end to end under Robolectric. Most tests build a SensorDevice
 * with the heart rate, oxygen and sway it will report, save its address as the chosen one, then
 * click through the screens. Between steps they poll with Host.await until a screen appears or a
 * measurement ends. Results are checked both on screen, with number parsing a TextView, and on the
 * backend, with Host.call queries such as readings/latest and readings/list made with the
 * signed-in user's token. The tutorial tests also read and set private fields by reflection.
 */
package com.pn.elreza.tinke;

import static com.pn.elreza.tinke.AccountJobsTest.next;
import static com.pn.elreza.tinke.AccountJobsTest.signedIn;
import static com.pn.elreza.tinke.AccountJobsTest.token;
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
import org.robolectric.util.ReflectionHelpers;

import stubs.Host;
import stubs.sensor.SensorDevice;

/**
 * Choosing the sensor and measuring with it, against the sensor stand-in and the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasuringJobsTest {

	/**
	 * Runs before each test method, so Host is attached before any sign-in, measurement or backend
	 * query in that test.
	 */
	@Before
	public void attachHost() {
		Host.attach();
	}

	/**
	 * Fails with NumberFormatException unless the view shows a bare integer, so an empty or "72
	 * bpm" text also fails the assertion that uses it; a view that is not a TextView fails the
	 * cast.
	 */
	private static int number(android.app.Activity activity, int id) {
		return Integer.parseInt(((TextView) activity.findViewById(id)).getText().toString());
	}

	/** The sensor in reach, already chosen in the Bluetooth settings. */
	private static SensorDevice chosenSensor(int heartRate, int spo2, double sway) throws Exception {
		// The constructor takes the values the device will report, for example 72, 97 and 0 for a
		// steady Vita.
		SensorDevice sensor = new SensorDevice(heartRate, spo2, sway);
		// Saving the address makes the measurement connect straight away; the interruption test
		// shows that without a saved address MeasurementTinkeActivity opens DeviceListActivity
		// instead.
		PreferencesHelper.saveBluetoothAddressKey(RuntimeEnvironment.getApplication(), SensorDevice.ADDRESS);
		return sensor;
	}

	/** Measures from the bottom menu's Vita or Zen entry until the device ends. */
	private static MeasurementTinkeActivity measureFromMenu(HomeActivity home, int menu) {
		// The menu button must be clicked before its first submenu row, which starts the
		// measurement.
		home.findViewById(menu).performClick();
		home.findViewById(R.id.rl_submenu1).performClick();
		MeasurementTinkeActivity measure = next(home, MeasurementTinkeActivity.class);
		// Waits up to 90000 ms. Vita ends by finishing the activity, because the result opens in
		// VitaSuccessActivity, while Zen keeps the activity and shows its done button in place.
		// Either condition therefore ends the wait.
		Host.await(90000, () -> measure.isFinishing() || measure.findViewById(R.id.imb_zensucc_done) != null);
		return measure;
	}

	@Test
	public void theSensorIsFoundAndKept() throws Exception {
		// No address is saved here, so the sensor has to be chosen through the settings scan.
		SensorDevice sensor = new SensorDevice(72, 97, 0);
		HomeActivity home = signedIn("kevinkk", "Kevin Kay", "0800000011");
		shadowOf(home).clickMenuItem(R.id.action_settings);
		SettingActivity settings = next(home, SettingActivity.class);
		android.preference.Preference scan = settings.findPreference("ELREZA_BLUETOOTH_SCAN");
		// The preference's click listener is called directly, which starts DeviceListActivity for
		// a result.
		scan.getOnPreferenceClickListener().onPreferenceClick(scan);
		Intent scanIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
		// The list is built from the very intent that settings started, so its result can be
		// delivered back against that request.
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, scanIntent).setup().get();
		sensor.answerDiscovery(list);
		ListView devices = (ListView) list.findViewById(R.id.new_devices);
		// Waits until discovery has put exactly one device in the new-devices list.
		Host.await(() -> devices.getAdapter().getCount() == 1);
		// The row may not be laid out yet, so getChildAt(0) can be null; in that case a row view
		// is made from the adapter.
		devices.performItemClick(devices.getChildAt(0) != null ? devices.getChildAt(0)
				: devices.getAdapter().getView(0, null, devices), 0, 0);
		// The list's result is handed back as onActivityResult would receive it; the address and
		// name are stored only after this step.
		shadowOf(settings).receiveResult(scanIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals(SensorDevice.ADDRESS, PreferencesHelper.getBluetoothAddressKey(settings));
		assertEquals(SensorDevice.NAME, PreferencesHelper.getBluetoothNameKey(settings));
	}

	@Test
	public void measuringVitaShowsThePulseAndSavesItWithANoteConfidenceTipsAndRetry() throws Exception {
		chosenSensor(72, 97, 0);
		HomeActivity home = signedIn("lauralm", "Laura Lim", "0800000012");
		MeasurementTinkeActivity measure = measureFromMenu(home, R.id.imb_menuvita);
		// The result screen is built from the intent the measurement started, so the measured
		// values reach it through that intent.
		Intent shown = shadowOf(measure).getNextStartedActivity();
		assertEquals(VitaSuccessActivity.class.getName(), shown.getComponent().getClassName());
		VitaSuccessActivity result = Robolectric.buildActivity(VitaSuccessActivity.class, shown).setup().get();
		assertEquals(72, number(result, R.id.tv_result_heart_rate));
		assertEquals(97, number(result, R.id.tv_result_oxygen_rate));
		// The sensor sets no breath rate, so only the lower bound of 6 is checked.
		assertTrue(number(result, R.id.tv_result_breath_rate) >= 6);

		result.findViewById(R.id.tv_vitasucc_confidence).performClick();
		next(result, ConfidenceLevelActivity.class);
		result.findViewById(R.id.tv_vitasucc_learnmore).performClick();
		FitnessTipsActivity tips = next(result, FitnessTipsActivity.class);
		assertTrue(((TextView) tips.findViewById(R.id.tv_fitness_tips_message)).getText().length() > 0);
		// Submenu row 1 leads back to HomeActivity.
		result.findViewById(R.id.imb_vitasucc_menu).performClick();
		result.findViewById(R.id.rl_submenu1).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		result.findViewById(R.id.imb_vitasucc_menu).performClick();
		// Submenu row 3 saves the reading. The menu hiding marks the end of the save, and only
		// then does the backend's latest reading have to carry 72 as parameter_2, the field
		// saveVita also fills with the heart rate.
		result.findViewById(R.id.rl_submenu3).performClick();
		Host.await(() -> result.findViewById(R.id.rl_vitasucc_menu).getVisibility() == View.GONE);
		String latest = Host.call(false, "readings/latest", "access_token", token());
		assertTrue(latest, latest.contains("\"parameter_2\":\"72\""));
		result.findViewById(R.id.imb_vitasucc_addnote).performClick();
		((android.widget.EditText) result.findViewById(R.id.edt_vitasucc_note)).setText("after a run");
		// The note is typed, then confirmed with the check button before done is pressed.
		result.findViewById(R.id.imb_vitasucc_addnote_check).performClick();
		result.findViewById(R.id.imb_vitasucc_done).performClick();
		next(result, com.pn.elreza.tinke.vita.MyVitaActivity.class);
		// Polls the list query with start_date one minute ahead in epoch seconds, 30 days before
		// it and none after, so that a reading saved moments ago falls inside the window. The loop
		// ends once the note "after a run" is returned.
		Host.await(() -> Host.call(false, "readings/list", "access_token", token(), "history_type", "list",
				"start_date", String.valueOf(System.currentTimeMillis() / 1000 + 60), "before", "30", "after", "0")
				.contains("after a run"));

		// the same result once more, for Retry
		VitaSuccessActivity again = Robolectric.buildActivity(VitaSuccessActivity.class, shown).setup().get();
		// A fresh result screen built from the same intent; its submenu row 2 must restart
		// MeasurementTinkeActivity.
		again.findViewById(R.id.imb_vitasucc_menu).performClick();
		again.findViewById(R.id.rl_submenu2).performClick();
		assertEquals(MeasurementTinkeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void measuringZenShowsTheIndexAndSavesIt() throws Exception {
		// Heart rate 80, oxygen 97 and sway 0.1 must give a Zen score of at least 75.
		chosenSensor(80, 97, 0.1);
		HomeActivity home = signedIn("ninanin", "Nina Nin", "0800000014");
		MeasurementTinkeActivity measure = measureFromMenu(home, R.id.imb_menuzen);
		// Zen shows its score on the measuring screen itself, so the score is read there.
		int zen = number(measure, R.id.tv_score_value);
		assertTrue("zen " + zen, zen >= 75);
		measure.findViewById(R.id.imb_zensucc_done).performClick();
		// Pressing done saves; the wait ends when the saved label becomes visible.
		Host.await(() -> measure.findViewById(R.id.tv_zensucc_saved).getVisibility() == View.VISIBLE);
		String latest = Host.call(false, "readings/latest", "access_token", token());
		// The latest backend reading must be of type zen, with total_points equal, as a string, to
		// the score on screen.
		assertTrue(latest, latest.contains("\"reading_type\":\"zen\",") && latest.contains("\"total_points\":\"" + zen + "\""));
	}

	@Test
	public void myVitaAndMyZenShowTheLatestAgainstTheWorldAndOpenTheScience() throws Exception {
		HomeActivity home = signedIn("oscaros", "Oscar Os", "0800000015");
		// Stores a reading dated now with score 81 and heart rate 72, so My Vita has something to
		// show.
		RecordsJobsTest.saveVita(0, 81, 72);

		home.findViewById(R.id.imb_menuvita).performClick();
		home.findViewById(R.id.rl_submenu2).performClick();
		com.pn.elreza.tinke.vita.MyVitaActivity myVita = next(home, com.pn.elreza.tinke.vita.MyVitaActivity.class);
		// The values load asynchronously, so this waits until the heart rate reads exactly 72.
		Host.await(() -> "72".equals(((TextView) myVita.findViewById(R.id.tv_result_heart_rate)).getText().toString()));
		assertTrue(((TextView) myVita.findViewById(R.id.tv_world_heart_rate)).getText().length() > 0);
		myVita.findViewById(R.id.bt_science).performClick();
		com.pn.elreza.tinke.vita.VitaScienceActivity science = next(myVita, com.pn.elreza.tinke.vita.VitaScienceActivity.class);
		// The science screen must load a URL that contains science_vita.
		assertTrue(shadowOf((android.webkit.WebView) science.findViewById(R.id.wv_vita_science_webview)).getLastLoadedUrl()
				.contains("science_vita"));

		home.findViewById(R.id.imb_menuzen).performClick();
		home.findViewById(R.id.rl_submenu2).performClick();
		// Submenu row 2 of the Zen menu opens MyZenActivity, whose science button must open
		// ZenScienceActivity.
		com.pn.elreza.tinke.zen.MyZenActivity myZen = next(home, com.pn.elreza.tinke.zen.MyZenActivity.class);
		myZen.findViewById(R.id.bt_science).performClick();
		next(myZen, com.pn.elreza.tinke.zen.ZenScienceActivity.class);
	}

	@Test
	public void aGuestMeasuresWithTheirAgeAndSexAndNothingIsSaved() throws Exception {
		chosenSensor(72, 97, 0);
		// Nobody signs in here; the guest path starts at FirstUseActivity.
		FirstUseActivity firstUse = Robolectric.buildActivity(FirstUseActivity.class).setup().get();
		firstUse.findViewById(R.id.imb_firstuse_menuvita).performClick();
		firstUse.findViewById(R.id.rl_firstuse_submenu2).performClick();
		GuestModeActivity guest = next(firstUse, GuestModeActivity.class);
		// Twelve taps on the age-up button must end on 30, as the next assertion checks.
		for (int i = 0; i < 12; i++)
			guest.findViewById(R.id.imb_guestmode_upage).performClick();
		guest.findViewById(R.id.imb_guestmode_sex).performClick();
		assertEquals("30", ((TextView) guest.findViewById(R.id.tv_guestmode_agenumber)).getText().toString());
		guest.findViewById(R.id.imb_guestmode_vita_measure).performClick();
		MeasurementTinkeActivity measure = next(guest, MeasurementTinkeActivity.class);
		// A guest measurement ends by finishing the activity, which leaves VitaSuccessActivity as
		// its next start.
		Host.await(40000, measure::isFinishing);
		VitaSuccessActivity result = next(measure, VitaSuccessActivity.class);
		assertEquals(72, number(result, R.id.tv_result_heart_rate));
		// Guest age and sex are kept in the loginpref preferences. Because the defaults are 0 and
		// "", a missing key fails the check.
		android.content.SharedPreferences login = result.getSharedPreferences("loginpref", 0);
		assertEquals(30, login.getInt("guestmode_age", 0));
		assertEquals("f", login.getString("guestmode_sex", ""));
		result.findViewById(R.id.imb_vitasucc_menu).performClick();
		// In guest mode, row 3 finishes the result screen with RESULT_CANCELED, so no reading is
		// stored.
		result.findViewById(R.id.rl_submenu3).performClick();
		assertTrue(result.isFinishing());
		assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(result).getResultCode());
	}

	@Test
	public void measuringWithoutADeviceBluetoothAFingerOrTheLinkStopsAsTheAppSays() throws Exception {
		// No SensorDevice exists yet, and the measurement's first start must be the request to
		// enable Bluetooth.
		MeasurementTinkeActivity noDevice = Robolectric.buildActivity(MeasurementTinkeActivity.class).setup().get();
		assertEquals("android.bluetooth.adapter.action.REQUEST_ENABLE",
				shadowOf(noDevice).getNextStartedActivityForResult().intent.getAction());

		SensorDevice sensor = new SensorDevice(72, 97, 0);
		// With a SensorDevice present but no saved address, the measurement starts
		// DeviceListActivity instead.
		MeasurementTinkeActivity unchosen = Robolectric.buildActivity(MeasurementTinkeActivity.class).setup().get();
		assertEquals(DeviceListActivity.class.getName(),
				shadowOf(unchosen).getNextStartedActivityForResult().intent.getComponent().getClassName());

		PreferencesHelper.saveBluetoothAddressKey(RuntimeEnvironment.getApplication(), SensorDevice.ADDRESS);
		// The device settings are changed before each new activity is built, so each case measures
		// with its own behaviour.
		sensor.takeFingerOffAfter(3);
		MeasurementTinkeActivity fingerOff = Robolectric.buildActivity(MeasurementTinkeActivity.class).setup().get();
		View interrupt = fingerOff.findViewById(R.id.dialog_interrupt);
		Host.await(() -> interrupt.getVisibility() == View.VISIBLE);
		// With the finger taken off, the interrupt dialog must show and its head must mention
		// Finger.
		assertTrue(((TextView) fingerOff.findViewById(R.id.tv_interrupt_head)).getText().toString().contains("Finger"));

		sensor.takeFingerOffAfter(-1);
		// With takeFingerOffAfter(-1) set and the link lost while measuring, the interrupt head
		// must mention lost.
		sensor.loseLinkWhileMeasuring();
		MeasurementTinkeActivity linkLost = Robolectric.buildActivity(MeasurementTinkeActivity.class).setup().get();
		View lostDialog = linkLost.findViewById(R.id.dialog_interrupt);
		Host.await(() -> lostDialog.getVisibility() == View.VISIBLE);
		assertTrue(((TextView) linkLost.findViewById(R.id.tv_interrupt_head)).getText().toString().contains("lost"));
	}

	@Test
	public void theVitaTutorialRunsToItsEndDialogAndTakesForReal() throws Exception {
		chosenSensor(72, 97, 0);
		HomeActivity home = signedIn("paulapp", "Paula Pan", "0800000016");
		home.findViewById(R.id.imb_menuvita).performClick();
		home.findViewById(R.id.rl_submenu2).performClick();
		com.pn.elreza.tinke.vita.MyVitaActivity myVita = next(home, com.pn.elreza.tinke.vita.MyVitaActivity.class);
		// The tutorial button on My Vita opens TutorialTestFunctionActivity, which must start with
		// its live chart visible.
		myVita.findViewById(R.id.bt_tutorial).performClick();
		com.pn.elreza.tinke.tutorial.TutorialTestFunctionActivity tutorial =
				next(myVita, com.pn.elreza.tinke.tutorial.TutorialTestFunctionActivity.class);
		assertEquals(View.VISIBLE, tutorial.lineChart.getVisibility());
		View end = tutorialEnd(tutorial);
		// The positive button starts the tutorial again.
		end.findViewById(R.id.poistive_btn).performClick();
		assertEquals(com.pn.elreza.tinke.tutorial.TutorialTestFunctionActivity.class.getName(),
				shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
		// The neutral button starts a real measurement.
		end.findViewById(R.id.neutral_btn).performClick();
		assertEquals(MeasurementTinkeActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theTutorialKeepsAFrameThatArrivesInTwoReads() {
		// Only the measure mode is set, and no sensor is chosen, so the frames come solely from
		// the writes below.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.pn.elreza.tinke.tutorial.TutorialTestFunctionActivity.class)
				.putExtra(com.pn.elreza.tinke.bluetooth.globalvariables.globalVariables.MEASUREMODE,
						com.pn.elreza.tinke.bluetooth.globalvariables.globalVariables.VITA_TUTORIAL);
		com.pn.elreza.tinke.tutorial.TutorialTestFunctionActivity tutorial =
				Robolectric.buildActivity(com.pn.elreza.tinke.tutorial.TutorialTestFunctionActivity.class, intent).setup().get();
		// as once the link is up: three finger-on frames counted 0, 2 and 4, the second one split
		// between two reads; none of them is lost
		ReflectionHelpers.setField(tutorial, "mByteQueue", new com.pn.elreza.tinke.bluetooth.ByteQueue(2048));
		// Both fields are set by reflection, with a 2048-byte queue set just before this one, so
		// the test needs no Bluetooth link.
		ReflectionHelpers.setField(tutorial, "isMeasure", true);
		// 48 bytes hold three 16-byte frames, and frame f starts at offset 16 * f.
		byte[] frames = new byte[48];
		for (int f = 0; f < 3; f++) {
			frames[16 * f] = (byte) 0xFF;
			frames[16 * f + 1] = 0x11;
			// The third byte of each frame is 2 * f, giving 0, 2 and 4.
			frames[16 * f + 2] = (byte) (2 * f);
			frames[16 * f + 15] = 0x0D;
		}
		// The first read carries frame 0 whole plus the first 8 bytes of frame 1; the second read
		// carries frame 1's last 8 bytes and all of frame 2.
		tutorial.writeToQueue(java.util.Arrays.copyOfRange(frames, 0, 24), 24);
		// Idling the main looper for 100 ms lets any processing posted there run between the two
		// reads.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		tutorial.writeToQueue(java.util.Arrays.copyOfRange(frames, 24, 48), 24);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		Object quality = ReflectionHelpers.getField(tutorial, "fct2Process");
		// After both reads the quality counter must report no lost packets.
		assertEquals(0, (int) ReflectionHelpers.getField(quality, "packetLossCount"));
	}

	/** Runs a tutorial with the sensor until it says it went well. */
	private static View tutorialEnd(com.pn.elreza.tinke.tutorial.TutorialTestFunctionActivity tutorial) {
		View end = tutorial.findViewById(R.id.dialog_confirm);
		// Waits up to 90000 ms and stops the chart's drawing on every poll.
		Host.await(90000, () -> {
			// the live chart redraws itself every 37 ms of the fake clock: only its
			// drawing is stopped, the tutorial goes on
			if (tutorial.lineChart != null)
				tutorial.lineChart.stopDrawChart();
			return end.getVisibility() == View.VISIBLE;
		});
		// The dialog must carry the tutorialSuccess text, which proves the run ended well and not
		// with another message.
		assertEquals(tutorial.getString(R.string.tutorialSuccess), ((TextView) end.findViewById(R.id.msg_tv)).getText().toString());
		return end;
	}

	@Test
	public void theZenTutorialAfterANewAccountShowsItsDemoRunsAndExitsToSuccess() throws Exception {
		chosenSensor(80, 97, 0.1);
		// A Zen tutorial opened from a new account, in user mode, with the sensor already chosen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.pn.elreza.tinke.tutorial.TutorialTestFunctionActivity.class)
				.putExtra(com.pn.elreza.tinke.bluetooth.globalvariables.globalVariables.MEASUREMODE,
						com.pn.elreza.tinke.bluetooth.globalvariables.globalVariables.ZEN_TUTORIAL)
				.putExtra("casefrom", "account").putExtra("casein", "account")
				.putExtra(com.pn.elreza.tinke.bluetooth.globalvariables.globalVariables.USERMEASUREMODE,
						com.pn.elreza.tinke.bluetooth.globalvariables.globalVariables.USERMODE);
		com.pn.elreza.tinke.tutorial.TutorialTestFunctionActivity tutorial =
				Robolectric.buildActivity(com.pn.elreza.tinke.tutorial.TutorialTestFunctionActivity.class, intent).setup().get();
		// This tutorial first starts TutorialZenDemoActivity for a result.
		Intent demo = shadowOf(tutorial).getNextStartedActivityForResult().intent;
		assertEquals(com.pn.elreza.tinke.tutorial.TutorialZenDemoActivity.class.getName(), demo.getComponent().getClassName());
		// Sending RESULT_OK back lets the tutorial go on to its own run.
		shadowOf(tutorial).receiveResult(demo, android.app.Activity.RESULT_OK, new Intent());
		// At the end dialog, the negative button leads to TutorialSuccessActivity.
		tutorialEnd(tutorial).findViewById(R.id.negative_btn).performClick();
		assertEquals(com.pn.elreza.tinke.tutorial.TutorialSuccessActivity.class.getName(),
				shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
	}
}
