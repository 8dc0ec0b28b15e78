package com.pn.elreza.tinke;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elreza.tinke.R;
import com.google.gson.Gson;
import com.pn.elreza.tinke.bluetooth.BluetoothRfcommClientTutorial;
import com.pn.elreza.tinke.bluetooth.CommProtocol;
import com.pn.elreza.tinke.bluetooth.DeviceListActivity;
import com.pn.elreza.tinke.bluetooth.algorithm.VitaZenCalculations;
import com.pn.elreza.tinke.bluetooth.globalvariables.globalVariables;
import com.pn.elreza.tinke.bluetooth.helper.PreferencesHelper;
import com.pn.elreza.tinke.connection.HttpCallback;
import com.pn.elreza.tinke.connection.PostUrlConnection;
import com.pn.elreza.tinke.model.response.AddScoreResponse;
import com.pn.elreza.tinke.tutorial.TutorialTestFunctionActivity;
import com.pn.elreza.tinke.view.TinkeInterruptDialogView;
import com.pn.elreza.tinke.vita.VitaSuccessActivity;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Measures Vita or Zen with the saved sensor: asks its serial number and battery, starts the
 * mode, and collects the pulse samples (status 41) and the ambient light (55) until the device
 * ends (66). A Vita measurement goes on to VitaSuccessActivity with the samples; a Zen one is
 * computed here, shown, and in user mode saved through readings/add.
 */
public class MeasurementTinkeActivity extends Activity implements HttpCallback {

	private static final int REQUEST_CONNECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;
	private static final int DATA_FRAME = 16, ACK_FRAME = 7, POWER_FRAME = 6, SERIAL_FRAME = 12;
	private static final int STATUS_FINGER_ON = 0x11, STATUS_FINGER_OFF = 0x22, STATUS_MEASURE = 0x41,
			STATUS_AMBIENT = 0x55, STATUS_END = 0x66;

	private int measureMode;
	private String userMeasureMode;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothRfcommClientTutorial mRfcommClient;
	private final CommProtocol btRequest = new CommProtocol();
	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

	private final ArrayList<String> acIr = new ArrayList<String>(), acRed = new ArrayList<String>(),
			dcIr = new ArrayList<String>(), dcRed = new ArrayList<String>(),
			acAmb = new ArrayList<String>(), dcAmb = new ArrayList<String>();
	private String serialNumber = "";
	private String batteryLevel = "";
	private boolean finished;

	private TextView statusTextView, batteryTextView;
	private ProgressBar measureProgressBar;
	private TinkeInterruptDialogView interruptDialogView;

	private int zenScore, zenBand, zenHeartRate;
	private double zenSdnn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_measurement);
		measureMode = getIntent().getIntExtra(globalVariables.MEASUREMODE, globalVariables.VITA);
		userMeasureMode = getIntent().getStringExtra(globalVariables.USERMEASUREMODE);
		if (userMeasureMode == null)
			userMeasureMode = globalVariables.USERMODE;
		statusTextView = (TextView) findViewById(R.id.lblStatusDetail);
		batteryTextView = (TextView) findViewById(R.id.lblBatteryValue);
		measureProgressBar = (ProgressBar) findViewById(R.id.progressBarAmb);
		interruptDialogView = (TinkeInterruptDialogView) findViewById(R.id.dialog_interrupt);
		((TextView) findViewById(R.id.tv_measure_header)).setText(
				measureMode == globalVariables.ZEN ? R.string.mMeasureZen : R.string.mMeasureVita);
		measureProgressBar.setMax(pulseSeconds() * globalVariables.SAMPLINGFREQ);

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, R.string.bt_unavailable, Toast.LENGTH_LONG).show();
			finish();
		} else if (!mBluetoothAdapter.isEnabled()) {
			statusTextView.setText(R.string.bt_enable);
			startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
		} else {
			connect();
		}
	}

	/** The seconds of pulse the device sends for this mode. */
	private int pulseSeconds() {
		return measureMode == globalVariables.ZEN ? 60 : 20;
	}

	private void connect() {
		String address = PreferencesHelper.getBluetoothAddressKey(this);
		if (address.equals("")) {
			startActivityForResult(new Intent(this, DeviceListActivity.class), REQUEST_CONNECT_DEVICE);
			return;
		}
		statusTextView.setText(R.string.scanning);
		mRfcommClient = new BluetoothRfcommClientTutorial(this, mHandler, null);
		mRfcommClient.connect(mBluetoothAdapter.getRemoteDevice(address));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			if (requestCode == REQUEST_ENABLE_BT)
				Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		if (requestCode == REQUEST_CONNECT_DEVICE) {
			PreferencesHelper.saveBluetoothAddressKey(this, data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
			PreferencesHelper.saveBluetoothNameKey(this, data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_NAME));
		}
		connect();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopDevice();
	}

	private void stopDevice() {
		if (mRfcommClient != null) {
			mRfcommClient.write(measureMode == globalVariables.ZEN ? btRequest.sendZenModeTerminate()
					: btRequest.sendVitaModeTerminate());
			mRfcommClient.stop();
			mRfcommClient = null;
		}
	}

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mRfcommClient == null)
				return;
			if (msg.what == TutorialTestFunctionActivity.MESSAGE_STATE_CHANGE) {
				if (msg.arg1 == BluetoothRfcommClientTutorial.STATE_CONNECTED) {
					statusTextView.setText(R.string.tutorialState1);
					mRfcommClient.write(btRequest.sendSerialNoRequest());
					mRfcommClient.write(btRequest.sendBatteryPowerRequest());
				} else if (msg.arg1 == BluetoothRfcommClientTutorial.STATE_LOST && !finished) {
					interrupt(R.string.titleInterruptMeasure2, R.string.interruptMeasure2);
				}
			} else if (msg.what == TutorialTestFunctionActivity.MESSAGE_READ) {
				byte[] bytes = (byte[]) msg.obj;
				pending.write(bytes, 0, bytes.length);
				parse();
			}
		}
	};

	/**
	 * Takes every whole frame off the front of what has arrived and keeps a split one for later.
	 */
	private void parse() {
		byte[] b = pending.toByteArray();
		int i = 0;
		while (i < b.length && !finished) {
			int size = frameSize(b, i);
			if (size < 0)
				break;
			if (size == 0) {
				i++;
				continue;
			}
			handleFrame(b, i, size);
			i += size;
		}
		pending.reset();
		pending.write(b, i, b.length - i);
	}

	/** The size of the frame at i, 0 if none starts there, -1 if it has not all arrived. */
	private static int frameSize(byte[] b, int i) {
		int size;
		if ((b[i] & 0xFF) == 0xFF)
			size = DATA_FRAME;
		else if (b[i] == 0x36)
			size = i + 2 < b.length && b[i + 1] == 'S' && b[i + 2] == 'R' ? SERIAL_FRAME
					: i + 2 < b.length && b[i + 1] == 'P' && b[i + 2] == 'R' ? POWER_FRAME : ACK_FRAME;
		else
			return 0;
		if (i + size > b.length)
			return -1;
		return b[i + size - 1] == 0x0D ? size : 0;
	}

	private void handleFrame(byte[] b, int i, int size) {
		if (size == DATA_FRAME) {
			handleData(b, i);
		} else if (size == SERIAL_FRAME) {
			StringBuilder serial = new StringBuilder(new String(b, i + 3, 5).toUpperCase());
			for (int k = i + 8; k < i + 11; k++)
				serial.append(String.format("%02x", b[k] & 0xFF));
			serialNumber = serial.toString();
			mRfcommClient.write(btRequest.sendBatteryPowerRequest());
			mRfcommClient.write(measureMode == globalVariables.ZEN ? btRequest.sendZenModeRequest()
					: btRequest.sendVitaModeRequest());
		} else if (size == POWER_FRAME) {
			batteryLevel = String.valueOf((b[i + 3] << 8 & 0xF00) | (b[i + 4] & 0xFF));
			batteryTextView.setText(batteryLevel);
		}
	}

	/** A 12-bit value sent low byte first. */
	private static String twelveBits(byte[] b, int at) {
		return String.valueOf((b[at + 1] << 8 & 0x0F00) | (b[at] & 0xFF));
	}

	private void handleData(byte[] b, int i) {
		switch (b[i + 1] & 0xFF) {
		case STATUS_FINGER_ON:
			statusTextView.setText(R.string.tutorialState2);
			break;
		case STATUS_MEASURE:
			dcIr.add(twelveBits(b, i + 3));
			acIr.add(twelveBits(b, i + 5));
			dcRed.add(twelveBits(b, i + 7));
			acRed.add(twelveBits(b, i + 9));
			measureProgressBar.setProgress(acIr.size());
			statusTextView.setText(R.string.keep_steady);
			break;
		case STATUS_AMBIENT:
			dcAmb.add(twelveBits(b, i + 7));
			acAmb.add(twelveBits(b, i + 9));
			break;
		case STATUS_FINGER_OFF:
			if (!acIr.isEmpty())
				interrupt(R.string.titleInterruptMeasure1, R.string.interruptMeasure1);
			break;
		case STATUS_END:
			if (!acIr.isEmpty())
				endMeasuring();
			break;
		default:
			break;
		}
	}

	/**
	 * The finger came off or the link was lost: retake, go to the tutorial, or leave.
	 */
	private void interrupt(int title, int message) {
		finished = true;
		stopDevice();
		interruptDialogView.setTitle(getString(title));
		interruptDialogView.setMessage(getString(message));
		interruptDialogView.setNeutralButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getIntent()));
				finish();
			}
		}, measureMode);
		interruptDialogView.setPositiveButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent tutorial = new Intent(getIntent());
				tutorial.setClass(MeasurementTinkeActivity.this, TutorialTestFunctionActivity.class);
				tutorial.putExtra(globalVariables.MEASUREMODE, measureMode == globalVariables.ZEN
						? globalVariables.ZEN_TUTORIAL : globalVariables.VITA_TUTORIAL);
				startActivity(tutorial);
				finish();
			}
		}, measureMode);
		interruptDialogView.setNegativeButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		interruptDialogView.show();
	}

	private void endMeasuring() {
		finished = true;
		stopDevice();
		if (measureMode == globalVariables.ZEN) {
			showZen();
			return;
		}
		Intent result = new Intent(this, VitaSuccessActivity.class);
		result.putExtra(globalVariables.BATTERY_LEVEL, batteryLevel);
		result.putExtra(globalVariables.TINKE_SERIAL_NUMBER, serialNumber);
		result.putExtra(globalVariables.USERMEASUREMODE, userMeasureMode);
		result.putExtra(globalVariables.TT_LOG_FILE_NAME, "");
		result.putExtra(globalVariables.MEASUREMODE, measureMode);
		result.putExtra(globalVariables.ACIR, acIr.toArray(new String[0]));
		result.putExtra(globalVariables.ACRED, acRed.toArray(new String[0]));
		result.putExtra(globalVariables.ACAMB, acAmb.toArray(new String[0]));
		result.putExtra(globalVariables.DCIR, dcIr.toArray(new String[0]));
		result.putExtra(globalVariables.DCRED, dcRed.toArray(new String[0]));
		result.putExtra(globalVariables.DCAMB, dcAmb.toArray(new String[0]));
		startActivity(result);
		finish();
	}

	private void showZen() {
		VitaZenCalculations zen = new VitaZenCalculations(acIr.toArray(new String[0]), acRed.toArray(new String[0]),
				acAmb.toArray(new String[0]), dcIr.toArray(new String[0]), dcRed.toArray(new String[0]),
				dcAmb.toArray(new String[0]), 1, 18, globalVariables.ZEN, false, "");
		zenScore = zen.getTotalPoints();
		zenBand = zen.getHealthBand();
		zenHeartRate = zen.getHeartRate();
		zenSdnn = zen.getSdnn();

		setContentView(R.layout.activity_zen_success);
		((TextView) findViewById(R.id.tv_zensucc_header)).setText(
				getResources().getStringArray(R.array.health_band_zen_array)[zenBand - 1]);
		((TextView) findViewById(R.id.tv_score_value)).setText(String.valueOf(zenScore));
		int[] zones = { R.string.zen_zone_1, R.string.zen_zone_2, R.string.zen_zone_3, R.string.zen_zone_4 };
		((TextView) findViewById(R.id.tv_zensucc_message)).setText(zones[zenBand - 1]);
		findViewById(R.id.tv_zensucc_saved).setVisibility(View.GONE);
		ImageButton doneImageButton = (ImageButton) findViewById(R.id.imb_zensucc_done);
		doneImageButton.setContentDescription(getString(userMeasureMode.equals(globalVariables.USERMODE)
				? R.string.measurementSuccessSave : R.string.measurementSuccessDone));
		doneImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userMeasureMode.equals(globalVariables.USERMODE))
					saveZen();
				else
					finish();
			}
		});
	}

	private void saveZen() {
		HashMap<String, String> keypairs = new HashMap<String, String>();
		keypairs.put("access_token", getSharedPreferences("loginpref", MODE_PRIVATE).getString("login_token", ""));
		keypairs.put("confidence", String.valueOf(globalVariables.GOOD_CONFIDENCE));
		keypairs.put("created_at", String.valueOf(System.currentTimeMillis() / 1000));
		keypairs.put("device_id", serialNumber + "_" + getString(R.string.VersionAlgorithm));
		keypairs.put("health_band", String.valueOf(zenBand));
		keypairs.put("note", "");
		keypairs.put("parameter_1", "0");
		keypairs.put("parameter_2", "0");
		keypairs.put("parameter_3", String.valueOf(zenHeartRate));
		keypairs.put("reading_type", "zen");
		keypairs.put("saved", "1");
		keypairs.put("sigma", String.valueOf((int) zenSdnn));
		keypairs.put("timestamp", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()));
		keypairs.put("total_points", String.valueOf(zenScore));
		keypairs.put("zone", String.valueOf(zenBand));
		new Thread(new PostUrlConnection("readings/add", keypairs, this)).start();
	}

	@Override
	public void onStarted(String service) {
	}

	@Override
	public void onError(String service) {
		Toast.makeText(this, R.string.descBadConnection, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFailed(String service, int errCode) {
		onError(service);
	}

	@Override
	public void onSuccessed(String service, String result) {
		AddScoreResponse response = new Gson().fromJson(result, AddScoreResponse.class);
		if (!"ok".equals(response.getStatus())) {
			onError(service);
			return;
		}
		findViewById(R.id.tv_zensucc_saved).setVisibility(View.VISIBLE);
		findViewById(R.id.imb_zensucc_done).setEnabled(false);
		SharedPreferences.Editor editor = getSharedPreferences("measurepref", MODE_PRIVATE).edit();
		editor.putString("measure_zen", response.getReading().getTotal_points());
		editor.putLong("measure_lastmeasure", response.getReading().getCreate_at());
		editor.commit();
	}
}
