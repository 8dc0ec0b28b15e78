package com.pn.elreza.tinke.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pn.elreza.tinke.bluetooth.model.BluetoothDeviceModel;
import com.elreza.tinke.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This Activity lists the matching devices detected in the area during
 * discovery. When a device is chosen by the user (or picked automatically),
 * the MAC address of the device is sent back to the parent Activity in the
 * result Intent.
 */
public class DeviceListActivity extends Activity {

    /**
     * Return Intent extra
     */
    public static String EXTRA_DEVICE_ADDRESS = "device_address";

    /**
     * Key for the result extra holding the device name. Both the click path and auto-connect put
     * only the name here.
     */
    public static String EXTRA_DEVICE_NAME = "device_name";

    public static String EXTRA_DEVICE_SIGNAL_STRENGTH = "device_signal_strength";

    /**
     * Member fields
     */
    private BluetoothAdapter mBtAdapter;

    /**
     * Name prefixes a device must start with to be listed. DEVICE_NAME can be replaced from
     * preferences in onCreate; DEVICE_NAME2 never is.
     */
    String DEVICE_NAME = "RN";
    String DEVICE_NAME2 = "Tinke";

    SharedPreferences sp;
    ArrayList<BluetoothDeviceModel> deviceList = new ArrayList<BluetoothDeviceModel>();

    /**
     * Exclusive RSSI floor in dBm. With -100, a device reported at exactly -100 is dropped.
     */
    int MAX_BT_POWER = -100;

    private static final String DEVICE_PREFIX = "ELREZA_DEVICE_PREFIX";

    private static final String AUTO_CONNECT = "ELREZA_BLUETOOTH_AUTO_CONNECT";

    private static final String ELREZA_BLUETOOTH_RANGE = "ELREZA_BLUETOOTH_RANGE";

    private static final String ELREZA_BLUETOOTH_SCANNING_TIMEOUT = "ELREZA_BLUETOOTH_SCANNING_TIMEOUT";

    private ArrayAdapter<String> mPairedDevicesArrayAdapter;

    private ArrayAdapter<String> mNewDevicesArrayAdapter;

    private final Handler mHandler = new Handler();

    private Runnable mTimer2;

    boolean isCounting = false;

    TextView lblBtStatus;

    TextView lblBtScanningTimeout;

    /**
     * Seconds left in the current countdown. The timer decrements it once per second.
     */
    int btScanningTime = 30;

    /**
     * The configured starting value, kept so a rescan can restart the countdown from it.
     */
    private int btScanningVar = 30;

    Button scanButton;

    Button backButton;

    /**
     * The on-click listener for the discovered devices in the list
     */
    private AdapterView.OnItemClickListener mDeviceClickListener
            = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {
            // Cancel discovery because it's costly and we're about to connect
            mBtAdapter.cancelDiscovery();

            // Get the device MAC address, which is the last 17 chars in the View
            String info = ((TextView) v).getText().toString();
            // Rows are built by deviceListUpdate and end with a newline plus the 17-character
            // address, so the address is parsed from the end and any name length works.
            String address = info.substring(info.length() - 17);
            // This takes the reading between "Signal Strength: " and " dBm", e.g. "-65".
            int signalStart = info.lastIndexOf("\nSignal Strength: ");
            String signalStrength = info.substring(signalStart + "\nSignal Strength: ".length(), info.length() - 22);

            Log.d("RSSI", signalStrength);

            // Create the result Intent and include the MAC address
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
            // Like autoConnectToStrongestDevice, this sends the bare name.
            intent.putExtra(EXTRA_DEVICE_NAME, info.substring(0, signalStart));
            intent.putExtra(EXTRA_DEVICE_SIGNAL_STRENGTH, signalStrength);

            // Set result and finish this Activity
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    /**
     * The BroadcastReceiver that listens for discovered devices and
     * changes the title when discovery is finished
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {

                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                if (device != null) {
                    // When no RSSI extra is present this is 0, which passes any negative range
                    // floor.
                    int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) 0);

                    // Only keep devices with a matching name prefix and a strong enough signal
                    if (device.getName() != null) {

                        // A device reported more than once by discovery is added only once.
                        if ((device.getName().startsWith(DEVICE_NAME) || device.getName().startsWith(DEVICE_NAME2)) && rssi > MAX_BT_POWER && !isListed(device.getAddress())) {

                            // Each hit re-sorts and redraws the list. Auto-connect takes element
                            // 0, so BluetoothDeviceModel's ordering decides which device is
                            // chosen.
                            deviceList.add(new BluetoothDeviceModel(device.getName(), device.getAddress(), rssi));
                            deviceListUpdate();

                        }

                    }
                }

                // When discovery is finished, change the Activity title
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {

                lblBtStatus.setText("Status: Scanning Finished...");

                setProgressBarIndeterminateVisibility(false);

                setTitle(R.string.select_device);

                deviceListUpdate();

                if (mNewDevicesArrayAdapter.getCount() == 0) {
                    String noDevices = getResources().getText(R.string.none_found).toString();
                    mNewDevicesArrayAdapter.add(noDevices);
                }

                scanButton.setEnabled(true);

                // Auto-connect can also fire from the countdown timer, so either path may pick the
                // device.
                if (sp.getBoolean(AUTO_CONNECT, false)) {
                    autoConnectToStrongestDevice();
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup the window
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.device_list);


        // Set result CANCELED in case the user backs out
        setResult(Activity.RESULT_CANCELED);

        sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // An empty or missing prefix preference keeps the built-in "RN".
        if (!"".equals(sp.getString(DEVICE_PREFIX, ""))) {
            DEVICE_NAME = sp.getString(DEVICE_PREFIX, "RN");
        }

        if (!"".equals(sp.getString(ELREZA_BLUETOOTH_SCANNING_TIMEOUT, ""))) {
            btScanningTime = Integer.parseInt(sp.getString(ELREZA_BLUETOOTH_SCANNING_TIMEOUT, "30"));
        }

        // Saved before any countdown so the scan button can reset btScanningTime.
        btScanningVar = btScanningTime;

        isCounting = true;

        // The range preference is a negative dBm floor. For example, "-80" keeps devices at -79
        // dBm and stronger.
        if (!"".equals(sp.getString(ELREZA_BLUETOOTH_RANGE, ""))) {
            MAX_BT_POWER = Integer.parseInt(sp.getString(ELREZA_BLUETOOTH_RANGE, "-100"));
        }

        lblBtStatus = (TextView) findViewById(R.id.lblBtStatus);
        lblBtScanningTimeout = (TextView) findViewById(R.id.lblBtScanningTimeout);

        // Initialize the button to perform device discovery
        scanButton = (Button) findViewById(R.id.button_scan);

        // Back cancels through onBackPressed, so the caller gets RESULT_CANCELED with no extras.
        backButton = (Button) findViewById(R.id.btnDeviceListBack);

        scanButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isCounting = true;

                btScanningTime = btScanningVar;

                // The adapter and deviceList must be cleared together. Clicks read adapter text,
                // while auto-connect reads deviceList.
                mNewDevicesArrayAdapter.clear();

                deviceList.clear();

                doDiscovery();

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Initialize array adapters. One for already paired devices and
        // one for newly discovered devices
        mPairedDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
        mNewDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.device_name);

        // Find and set up the ListView for newly discovered devices
        ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
        newDevicesListView.setAdapter(mNewDevicesArrayAdapter);
        newDevicesListView.setOnItemClickListener(mDeviceClickListener);


        // Register for broadcasts when a device is discovered
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);

        this.registerReceiver(mReceiver, filter);

        // Register for broadcasts when discovery has finished
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The same receiver is registered for a second action. The single unregisterReceiver in
        // onDestroy removes both registrations.
        this.registerReceiver(mReceiver, filter);

        // Get the local Bluetooth adapter
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        mNewDevicesArrayAdapter.clear();

        // mBtAdapter must be assigned before this call, because doDiscovery uses it directly.
        doDiscovery();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On old platforms without onBackPressed support, handle back/home here
        if (Build.VERSION.SDK_INT < 5) {
            // Only below API 5, where onBackPressed is not called by the framework. A repeat count
            // of 0 makes a held key act once.
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clean-up timer
        mHandler.removeCallbacks(mTimer2);

        // Make sure we're not doing discovery anymore
        if (mBtAdapter != null) {
            // Discovery belongs to the adapter, not the Activity, so it keeps running unless it is
            // cancelled here.
            mBtAdapter.cancelDiscovery();
        }

        // Unregister broadcast listeners
        this.unregisterReceiver(mReceiver);
    }

    @Override
    protected void onPause() {

        // Stops timer
        mHandler.removeCallbacks(mTimer2);

        // The Runnable is removed before pausing. onResume posts a fresh one that continues from
        // the current btScanningTime.
        super.onPause();
    }

    /**
     * Start device discover with the BluetoothAdapter
     */
    private void doDiscovery() {

        lblBtStatus.setText("Status: Scanning Device...");


        // Indicate scanning in the title
        setProgressBarIndeterminateVisibility(true);

        if (!"".equals(sp.getString(ELREZA_BLUETOOTH_SCANNING_TIMEOUT, ""))) {
            // The timeout preference is re-read on every scan, which overrides the value restored
            // from btScanningVar.
            btScanningTime = Integer.parseInt(sp.getString(ELREZA_BLUETOOTH_SCANNING_TIMEOUT, "30"));
        }


        setTitle(R.string.scanning);

        // Re-enabled only when ACTION_DISCOVERY_FINISHED arrives.
        scanButton.setEnabled(false);

        // Turn on sub-title for new devices

        findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);

        // If we're already discovering, stop it
        if (mBtAdapter.isDiscovering()) {
            // Cancelling first means every scan restarts discovery rather than joining a running
            // one.
            mBtAdapter.cancelDiscovery();
        }

        // Request discover from BluetoothAdapter
        mBtAdapter.startDiscovery();
    }


    /**
     * Finishes with the first entry of the sorted list. An empty list leaves the Activity open.
     * Both callers run on the main thread, so the 500 ms sleep blocks the UI.
     */
    private void autoConnectToStrongestDevice() {

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (deviceList.size() > 0) {

            String info = deviceList.get(0).getDeviceName().toString();
            String address = deviceList.get(0).getAddress().toString();
            String signalStrength = String.valueOf(deviceList.get(0).getSignalStrength());

            // Create the result Intent and include the MAC address
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
            intent.putExtra(EXTRA_DEVICE_NAME, info);
            intent.putExtra(EXTRA_DEVICE_SIGNAL_STRENGTH, signalStrength);

            // Set result and finish this Activity
            setResult(Activity.RESULT_OK, intent);
            finish();

        }

    }

    /**
     * Row format: name, "\nSignal Strength: <rssi> dBm\n", address, e.g. "Tinke\nSignal Strength:
     * -65 dBm\nAA:BB:CC:DD:EE:FF". The click listener slices this format from the end.
     */
    private void deviceListUpdate() {
        Collections.sort(deviceList);
        mNewDevicesArrayAdapter.clear();
        for (BluetoothDeviceModel temp : deviceList) {
            mNewDevicesArrayAdapter.add(temp.getDeviceName() + "\n" + "Signal Strength: " + temp.getSignalStrength() + " dBm" + "\n" + temp.getAddress());
        }
    }

    private boolean isListed(String address) {
        for (BluetoothDeviceModel temp : deviceList) {
            if (temp.getAddress().toString().equals(address)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A new Runnable is built on each resume. onPause removed the previous one, so only one chain
     * runs.
     */
    protected void onResume() {
        super.onResume();

        // Runnable counting down the scanning timeout once per second
        mTimer2 = new Runnable() {
            @Override
            public void run() {

                if (isCounting) {

                    if (btScanningTime > 0) {
                        btScanningTime = btScanningTime - 1;
                        lblBtScanningTimeout.setText("Scanning Timeout: " + btScanningTime);
                    } else {
                        lblBtScanningTimeout.setText("Scanning Timeout: " + btScanningTime);
                        mBtAdapter.cancelDiscovery();
                        isCounting = false;

                        if (sp.getBoolean(AUTO_CONNECT, false)) {
                            autoConnectToStrongestDevice();
                        }

                    }

                }

                // Reposts itself unconditionally. Only removeCallbacks in onPause or onDestroy
                // ends the chain.
                mHandler.postDelayed(this, 1000);

            }
        };

        // Start the countdown timer
        mHandler.postDelayed(mTimer2, 1000);
    }


}
