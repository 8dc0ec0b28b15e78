/*
 * Runs a guided tutorial for a Bluetooth measuring device in one of two modes read from the
 * launching intent: a chart-based VITA_TUTORIAL and a circle-animation ZEN_TUTORIAL that first
 * plays a demo activity. Incoming bytes are queued by writeToQueue. Each MESSAGE_READ on mHandler2
 * decodes the reply packets and the 16-byte data packets, feeds the chart and the signal lists,
 * and on the first measurement packet posts a fixed timeline of header animations on delayed
 * handlers. A one-second check started in onResume ends the run: it sends the terminate command,
 * disconnects and shows a retry, take-for-real or exit dialog. Connecting needs setupBluetooth
 * before bluetoothConnect, and every shutdown path sends the terminate command before it
 * disconnects.
 */
package com.pn.elreza.tinke.tutorial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.joe.util.UtilLocalization;
import com.pn.elreza.tinke.MeasurementTinkeActivity;
import com.pn.elreza.tinke.SaundProgressBar;
import com.pn.elreza.tinke.bluetooth.BluetoothRfcommClientTutorial;
import com.pn.elreza.tinke.bluetooth.ByteQueue;
import com.pn.elreza.tinke.bluetooth.CommProtocol;
import com.pn.elreza.tinke.bluetooth.DeviceListActivity;
import com.pn.elreza.tinke.bluetooth.FlatLineChartNewView;
import com.pn.elreza.tinke.bluetooth.algorithm.FIRFilter;
import com.pn.elreza.tinke.bluetooth.globalvariables.globalVariables;
import com.pn.elreza.tinke.bluetooth.helper.PreferencesHelper;
import com.pn.elreza.tinke.bluetooth.model.TinkeDataModel;
import com.pn.elreza.tinke.bluetooth.signalquality.SignalQualityCheckingProcess;
import com.pn.elreza.tinke.view.LoadAnimationObject;
import com.pn.elreza.tinke.view.NewTinke1CircleAnimationView;
import com.pn.elreza.tinke.view.NewTinkeCircleAnimationView2;
import com.pn.elreza.tinke.view.TinkeDialogTutorialView;
import com.elreza.tinke.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One activity instance keeps all tutorial state in plain fields. mHandler2, the delayed
 * runnables, the mTimer2 check and UpdateBarTask all read and write them, so changing one flag can
 * affect the timeline, the chart and the end dialog together. The lint suppression covers
 * mHandler2, an anonymous Handler subclass held in a field.
 */
@SuppressLint("HandlerLeak")
public class TutorialTestFunctionActivity extends Activity {

	/**
	 * Used as the wake lock tag in onCreate.
	 */
	private static String TAG = TutorialTestFunctionActivity.class
			.getSimpleName();

	/**
	 * Header texts come in pairs such as headerLine1TextView and headerLine1SlideTextView. Each
	 * tutorial state slides one of a pair out to the left while the other slides in from the right
	 * with the next text, so the two alternate from state to state.
	 */
	private TextView headerLine1TextView, headerLine1SlideTextView,
			headerLine2TextView, headerLine2SlideTextView,
			headerBottomTextView, headerBottom2TextView, headerBottomTextView2,
			headerBottom2TextView2, exampleTextView, zenHeaderTextView;
	private ImageView connectBTImageView, animTuningImageView,
			animGraphImageView, arrowTopImageView, arrowBottomImageView,
			arrowBottom2ImageView, arrowZen, newConnectBTImageView,
			fingerSelectCircle;
	/**
	 * The pair and enable buttons, together with connectBTextView and newConnectBTImageView, form
	 * the prompt shown when Bluetooth is off or no device address is saved. bluetoothConnect hides
	 * them again once it finds a saved address.
	 */
	private ImageButton pairBTImageButton, connectBTImageButton;
	private TextView connectBTextView;

	/**
	 * Frame animation currently running in animGraphImageView. startAnimationState3 creates it and
	 * startAnimationState6 stops and replaces it, so state 6 must come after state 3.
	 */
	private AnimationDrawable animGraph;
	/**
	 * Only the bar for the current mode moves: UpdateBarTask sets its maximum to 600 and publishes
	 * one step every 100 ms.
	 */
	private SaundProgressBar mVitaProgressBar, mZenProgressBar;

	private NewTinke1CircleAnimationView animCircleExample;
	private NewTinkeCircleAnimationView2 circlesLayout;
	private RelativeLayout zenHeaderRelativeLayout, wrapHeaderRelativeLayout,
			wrapHeaderRelativeLayout2, zenAnimationRelativeLayout;

	/**
	 * A single dialog view in the layout, filled in and shown either by the mTimer2 end check or
	 * by startZenAnimationState13.
	 */
	private TinkeDialogTutorialView dialogConfirm;

	/**
	 * Each animation object is built once in setupMenu. Several views can run the same object at
	 * once, as in startAnimationState5, so those views move together on one shared timing.
	 */
	private TranslateAnimation slideinwrapheader1, slideoutwrapheader1,
			slideoutheader1, slideinheader2, slideinwrapheader2,
			slideinbottomheader1, slideoutbottomheader1;
	/**
	 * These two flags make sure UpdateBarTask starts at most once per resume; onResume sets both
	 * back to false.
	 */
	private boolean isExcute1 = false;
	private boolean isExcute2 = false;
	private boolean isHeadSlide = false;
	private boolean isDescSlide = false;
	/**
	 * Set once the end dialog is shown. The mTimer2 check keeps running every second, and this
	 * flag stops it from building and showing the dialog again.
	 */
	private boolean isDialogShow = false;
	/**
	 * Becomes true in VITA_TUTORIAL once the vita bar reaches its maximum. With 600 steps of 100
	 * ms, that is about 60 seconds after the first measurement packet.
	 */
	private boolean isVitaTutorialFinish = false;
	/**
	 * Minimum number of queued bytes before a packet read :<br>
	 * 7 - Response packet from request send<br>
	 * 192 - After the power response has been received<br>
	 */
	private int PACKREAD_DECISION = TINKE_BLUETOOTH_ACK_PACKET_SIZE;

	static String MEASUREMODE = "MEASUREMODE";
	static int ZEN = 1;

	static int VITA = 2;

	protected static final boolean USE_SENDING_PROTOCOL = true;

	Context context;
	SharedPreferences sp;
	Resources res;
	/**
	 * When caseFrom equals "account", the exit button opens TutorialSuccessActivity. The pair
	 * button in bluetoothConnect and onResume after a pause both clear it, after which exit simply
	 * finishes.
	 */
	String caseFrom, caseIn, signalInputType;
	// Bluetooth Message Type (between BluetoothRfcommClient and Handler)
	public static final int MESSAGE_STATE_CHANGE = 1;
	/**
	 * Posted by writeToQueue after every write into mByteQueue; mHandler2 then decodes whatever
	 * whole packets are queued.
	 */
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	/**
	 * In onActivityResult, this request code finishes the activity unless the result is RESULT_OK.
	 */
	public static final int REQ_FINISH = 7385;

	// Key Names received from the BluetoothRfcommClient
	public static final String DEVICE_NAME = "device_name";
	/**
	 * Bundle keys read from MESSAGE_DEVICE_NAME and MESSAGE_TOAST messages in mHandler2.
	 */
	public static final String TOAST = "toast";

	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE = 1;
	/**
	 * REQUEST_ENABLE_BT returns from the system enable prompt and REQUEST_ZEN_DEMO from
	 * TutorialZenDemoActivity. onActivityResult finishes the activity for any code it does not
	 * list.
	 */
	private static final int REQUEST_ENABLE_BT = 2;
	private static final int REQUEST_ZEN_DEMO = 3;

	public static String ACIR = "ACIR",
			ACRED = "ACRED",
			ACAMB = "ACAMB",
			DCIR = "DCIR",
			DCRED = "DCRED",
			DCAMB = "DCAMB",
			FACIR = "FACIR",
			FACRED = "FACRED",
			SERIALNO = "SERIALNO", 
			BATTERRY_VOLTAGE = "BATTERRY_VOLTAGE";
	
	/**
	 * Decoded channel values, stored as decimal strings. The AC and DC IR and red lists grow on
	 * each "41" packet, and the two ambient lists on "55" and accepted "66" packets.
	 * fct2CheckingProcess reads the newest entries, resetBluetoothVariable replaces every list
	 * with a new one, and the end paths clear the four IR and red lists.
	 */
	ArrayList<String> btAcIrSignal = new ArrayList<String>(),
			btAcRedSignal = new ArrayList<String>(),
			btAcAmbSignal = new ArrayList<String>(),
			btDcIrSignal = new ArrayList<String>(),
			btDcRedSignal = new ArrayList<String>(),
			btDcAmbSignal = new ArrayList<String>(),
			btFAcIrSignal = new ArrayList<String>(),
			btFAcRedSignal = new ArrayList<String>();

	ArrayList<TinkeDataModel> dl = new ArrayList<TinkeDataModel>();

	/**
	 * Running total of bytes taken from mByteQueue. The carried-over bytes in mSplitPacket are
	 * added to bytesRead only after this sum, so they are not counted twice.
	 */
	private long dataRate = 0;

	/**
	 * Set by an accepted "66" packet, or by a "11" packet once the vita timeline has been posted.
	 * While it is true, mTimer2 ends the run on its next tick whatever the status code.
	 */
	private boolean lastPackage = false;
	/**
	 * Counts reconnect attempts after STATE_LOST. It returns to 0 only when the limit is reached
	 * and the pairing prompt is shown.
	 */
	private int connectionRetryCount = 0;

	/**
	 * With 5 attempts 1000 ms apart, a device that keeps dropping gets about five seconds of
	 * retries before the user is asked to pair again.
	 */
	private static int BLUETOOTH_RECONNECT_MAX = 5;
	private static int BLUETOOTH_RECONNECT_DELAY = 1000;

	/**
	 * Mode from the launching intent. onCreate reads it before setupMenu, because setupMenu
	 * chooses the chart or the circle layout from it.
	 */
	private int measureMode = 0;

	/**
	 * Holds the status code of the latest decoded data packet. It starts as "00", so the mTimer2
	 * end test cannot fire before data arrives unless lastPackage is set, because the test needs
	 * "41" or "55".
	 */
	private String userMode, 
			measurementFlag = "00";

	/**
	 * A data packet is 16 bytes, from a 0xFF header to a 0x0D end byte. An acknowledgement reply
	 * is 7 bytes, which is also the starting PACKREAD_DECISION.
	 */
	private static final int TINKE_BLUETOOTH_PACKET_SIZE = 16;
	private static final int TINKE_BLUETOOTH_ACK_PACKET_SIZE = 7;

	PreferencesHelper sp2;
	/**
	 * Recreated with capacity 2048 on every bluetoothConnect, which drops any bytes left from an
	 * earlier connection. writeToQueue fills it and mHandler2 drains it.
	 */
	private ByteQueue mByteQueue;
	/**
	 * Reallocated as 8192 zero bytes on every MESSAGE_READ. Any position past the bytes actually
	 * read therefore holds zero and cannot match a 0x36 or 0xFF header.
	 */
	private byte[] mReceiveBuffer;
	/** The start of a data packet that the last read cut off; it goes before the next read. */
	private byte[] mSplitPacket = new byte[0];

	/**
	 * Counts back presses and is never reset, so after the first warning toast every later press
	 * leaves the activity.
	 */
	private int exitCount = 0;

	// The maximum value (y-axis or the height) of the chart.
	private static final double MAXIMUM_CHART_VALUE = 4096.0;
	/**
	 * Band-pass FIR filter built from FIRFilter's coefficient set. Each measurement packet feeds
	 * it one sample, so its output depends on the samples that came before.
	 */
	private FIRFilter firFilter = new FIRFilter(FIRFilter.getBP_5Hz_cff_140912());

	// Checking variables
	protected static final int TRANSIENT_RANGE = 150;
	/**
	 * Counts measurement packets kept off the chart; after TRANSIENT_RANGE (150) of them, every
	 * later filtered value is charted. resetBluetoothVariable leaves it alone, so the skip happens
	 * once per activity instance.
	 */
	private int transientCount = 0;
	/**
	 * Last value pushed to the chart; set to "0.00" for the non-measurement status codes.
	 */
	private String lastAcIrValue = "0.00";
	public FlatLineChartNewView lineChart = null;

	/**
	 * Supplies the request byte arrays that sendBluetoothCommand writes: serial, battery,
	 * tutorial, vita, zen and terminate.
	 */
	CommProtocol btRequest = new CommProtocol();

	/**
	 * Keeps a reference to the most recent command actually written.
	 */
	byte[] lastCommandBytes;
	/**
	 * Set when a serial or a power reply has been decoded.
	 */
	boolean isSerialCheck = false;
	boolean isPowercheck = false;

	// Checking for new packet
	private boolean isNewPacket = false;
	/**
	 * isNewPacket becomes true on the first "11" packet and lets a later "66" packet end the run.
	 * isChartDrawn makes startDrawChart run once per activity instance.
	 */
	private boolean isChartDrawn = false;

	// FCT Signal Quality Checking Process
	SignalQualityCheckingProcess fct2Process = new SignalQualityCheckingProcess();
	
	/**
	 * Passed to dataLossChecking together with each packet's sequence number.
	 */
	private int PACKETLOSS_THRESHOLD = 100;
	
	/**
	 * Result of the latest fingerDetect check. It starts true; once it is false, the next mTimer2
	 * tick ends the run if the status is "41" or "55".
	 */
	private boolean isFingerCheckOk = true;

	/**
	 * Set by onPause so that the next onResume resets the measurement state.
	 */
	private boolean isGoToBacground = false;

	private String mConnectedDeviceName = null;
	private BluetoothDevice device;
	/**
	 * Runs the mTimer2 end check and the delayed reconnects; onDestroy removes all of its
	 * callbacks.
	 */
	private final Handler mHandler = new Handler();
	int testInt = 0;

	/**
	 * h1 to h8 carry the VITA_TUTORIAL timeline posted from mHandler2. onDestroy clears h1 to h8,
	 * so none of those states fires after the activity is gone.
	 */
	Handler h1 = new Handler();
	Handler h2 = new Handler();
	Handler h3 = new Handler();
	Handler h4 = new Handler();
	Handler h5 = new Handler();
	Handler h6 = new Handler();
	Handler h7 = new Handler();
	Handler h8 = new Handler();
	Handler h9 = new Handler();
	Handler h10 = new Handler();
	Handler h11 = new Handler();

	/**
	 * hz2 to hz12 carry the ZEN_TUTORIAL timeline, one state per handler, and onDestroy clears all
	 * of them.
	 */
	Handler hz2 = new Handler();
	Handler hz3 = new Handler();
	Handler hz4 = new Handler();
	Handler hz5 = new Handler();
	Handler hz6 = new Handler();
	Handler hz7 = new Handler();
	Handler hz8 = new Handler();
	Handler hz9 = new Handler();
	Handler hz10 = new Handler();
	Handler hz11 = new Handler();
	Handler hz12 = new Handler();

	/**
	 * One-shot guards for the timeline. isAnim1Pass and isAnim2Pass keep states 1 and 2 from being
	 * posted twice, and isAnim3Pass guards the whole series from state 3 on.
	 * resetBluetoothVariable clears flags 1 to 9 so the series can be posted again. isInterrupt,
	 * set by mTimer2, stops startZenAnimationState13 from showing a second dialog.
	 */
	boolean isAnim1Pass = false, isAnim2Pass = false, isAnim3Pass = false,
			isAnim4Pass = false, isAnim5Pass = false, isAnim6Pass = false,
			isAnim7Pass = false, isAnim8Pass = false, isAnim9Pass = false,
			isAnim10Pass = false, isAnim11Pass = false, isAnim12Pass = false,
			isAnim13Pass = false, isInterrupt = false;

	/**
	 * isDemoZenAnimationCalled is set when TutorialZenDemoActivity is launched. onActivityResult
	 * uses it to choose between starting the demo and connecting.
	 */
	boolean isFirstPhaseAnimationPass = false, isFirstZenAnimation = false;
	boolean isDemoZenAnimationCalled = false, isBluetoothEnabled = false;

	/**
	 * Reads the mode extras, binds the views and fonts, then branches. With no adapter the
	 * activity ends. With Bluetooth off it shows an enable button whose result returns through
	 * onActivityResult. Otherwise VITA_TUTORIAL connects at once, and ZEN_TUTORIAL first runs the
	 * zen demo and connects only when the demo returns RESULT_OK. The periodic end check is
	 * started by onResume, not here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tutorial_test_function);

		// Get Measuremode
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras, because getExtras is used directly.
		measureMode = extras.getInt(globalVariables.MEASUREMODE);
		userMode = extras.getString(globalVariables.USERMEASUREMODE);
		caseIn = extras.getString(globalVariables.CASE_IN);
		caseFrom = extras.getString(globalVariables.CASE_FROM);

		// setupMenu must run before setupFonts and the visibility call below, because they use the
		// views it looks up.
		setupMenu();
		setupFonts();

		this.sp = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());

		this.res = getResources();

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// Check bluetooth availability
		if (mBluetoothAdapter == null) {
			// A duration of 1 is Toast.LENGTH_LONG. Because of finish(), the else branch never
			// runs, so mWakeLock stays null.
			Toast.makeText(this, R.string.bt_unavailable, 1).show();
			finish();
		} else {

			// Keep the screen on while measuring
			PowerManager pm = (PowerManager) this
					.getSystemService(POWER_SERVICE);
			// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on. disconnectBluetooth, onPause and
			// onDestroy release it, and onResume acquires it again.
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
			mWakeLock.acquire();

			@SuppressWarnings("unused")
			Typeface fHelveticaNeue = Typeface.createFromAsset(getAssets(),
					"fonts/HelveticaNeue.ttf");
			Typeface fGothamRoundLight = Typeface.createFromAsset(getAssets(),
					"fonts/GothamRnd-Light.otf");

			connectBTextView = (TextView) findViewById(R.id.tv_connect_bt);
			connectBTImageButton = (ImageButton) findViewById(R.id.imb_connect_bt);
			newConnectBTImageView = (ImageView) findViewById(R.id.imv_con_bluetooth);
			pairBTImageButton = (ImageButton) findViewById(R.id.imb_pair_bt);
			wrapHeaderRelativeLayout.setVisibility(View.INVISIBLE);

			// With Bluetooth off, only the enable prompt is shown; connecting waits until
			// REQUEST_ENABLE_BT returns RESULT_OK in onActivityResult.
			if (!mBluetoothAdapter.isEnabled()) {
				connectBTImageButton.setVisibility(View.VISIBLE);
				connectBTextView.setVisibility(View.VISIBLE);
				connectBTextView.setTypeface(fGothamRoundLight);
				connectBTextView
						.setText(getResources().getString(R.string.bt_enable));
				newConnectBTImageView
						.setBackgroundResource(R.drawable.s9);
				connectBTImageButton.bringToFront();
				connectBTextView.bringToFront();

				connectBTImageButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent enableIntent = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);
						isBluetoothEnabled = true;
						startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
					}
				});

			} else {

				if (measureMode == globalVariables.VITA_TUTORIAL) {

					connectBTImageView.bringToFront();
					// Creates and connects the client only once. The connection result arrives
					// later as MESSAGE_STATE_CHANGE on mHandler2.
					if (mRfcommClient == null) {

						setupBluetooth();
						connectBTImageView
								.setBackgroundResource(R.drawable.s5_01_new);
						bluetoothConnect();

					}
				} else if (measureMode == globalVariables.ZEN_TUTORIAL) {

					// ZEN_TUTORIAL does not connect yet: the demo activity runs first, and its
					// REQUEST_ZEN_DEMO result starts the connection.
					connectBTImageView.setVisibility(View.INVISIBLE);

					startZenTutorialAnimation();

				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Sends the terminate command, then closes the link, pausing 250 ms after each step on the
	 * main thread. It then drops every pending timer and timeline callback and releases the wake
	 * lock.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		tinkeBluetoothStopCommand();
		try {
			Thread.sleep(250);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		disconnectBluetooth();
		try {
			Thread.sleep(250);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}

		mHandler.removeCallbacks(mTimer2);
		// Stop the Bluetooth RFCOMM services
		if (mRfcommClient != null) {
			tinkeBluetoothStopCommand();
			mRfcommClient.stop();
		}

		// Clearing these handlers cancels the end check, any pending reconnects and every
		// scheduled tutorial state.
		mHandler.removeCallbacksAndMessages(null);
		for (Handler h : new Handler[] { h1, h2, h3, h4, h5, h6, h7, h8,
				hz2, hz3, hz4, hz5, hz6, hz7, hz8, hz9, hz10, hz11, hz12 }) {
			h.removeCallbacksAndMessages(null);
		}

		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}

	}

	private void sendMessage(String message) {
		// Check that we're actually connected (state 3) before trying anything

		if (mRfcommClient.getState() != BluetoothRfcommClientTutorial.STATE_CONNECTED) {
			Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT)
					.show();
			finish();
			return;
		}

		// Check that there's actually something to send
		if (message.length() > 0) {
			// Get the message bytes and tell the RFCOMM client to write
			byte[] send = message.getBytes();
			mRfcommClient.write(send);

		}

	}

	/**
	 * Writes a command only while the client reports STATE_CONNECTED and the array is non-empty;
	 * otherwise it does nothing. Any exception is caught and printed, including the
	 * NullPointerException raised when mRfcommClient has not been created yet, so the shutdown
	 * paths can call this in any state.
	 */
	private void sendBluetoothCommand(byte[] command) {

		try {
			// State 3: connected
			if (mRfcommClient.getState() == BluetoothRfcommClientTutorial.STATE_CONNECTED
					&& command.length > 0) {

				// Remember the last command sent
				lastCommandBytes = new byte[command.length];
				// The field ends up pointing at the caller's array, not a copy.
				lastCommandBytes = command;
				// Send command to BT
				mRfcommClient.write(command);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The Handler that gets information back from the BluetoothRfcommClient
	 */
	private final Handler mHandler2 = new Handler() {

		// Handles the client's messages on the main thread, where this handler was created with
		// the activity. A state change starts either the request sequence for the mode or the
		// reconnect logic, and MESSAGE_READ decodes the queued bytes. Several branches sleep 125
		// to 500 ms between commands, holding the thread for that time.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:

				switch (msg.arg1) {
				case BluetoothRfcommClientTutorial.STATE_CONNECTED:
					// Connected

					isMeasure = true;

					// VITA asks for the serial number first. Its reply handler below then asks for
					// battery power and the data mode.
					if (measureMode == globalVariables.VITA) {

						sendBluetoothCommand(btRequest.sendSerialNoRequest());
						try {
							Thread.sleep(125);
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}

						sendBluetoothCommand(btRequest
								.sendBatteryPowerRequest());
						try {
							Thread.sleep(125);
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}

						isMeasure = true;

					} else if (measureMode == globalVariables.VITA_TUTORIAL) {
						// In VITA_TUTORIAL the first connection also slides in the first tutorial
						// header, then sends the tutorial mode request.
						connectBTImageView
								.setBackgroundResource(R.drawable.s6_1);

						if (!isAnim1Pass) {
							startAnimationState1();
							isAnim1Pass = true;
						}

						try {
							Thread.sleep(125);
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}

						sendBluetoothCommand(btRequest.sendTutorialModeRequest());

						try {
							Thread.sleep(125);
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}

						isMeasure = true;

					} else if (measureMode == globalVariables.ZEN_TUTORIAL) {

						// onCreate hid the connect image in ZEN_TUTORIAL, so it is shown again
						// here before the same tutorial request is sent.
						connectBTImageView.setVisibility(View.VISIBLE);
						connectBTImageView
								.setBackgroundResource(R.drawable.s6_1);
						connectBTImageView.bringToFront();

						if (!isAnim1Pass) {
							startAnimationState1();
							isAnim1Pass = true;
						}

						try {
							Thread.sleep(125);
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}

						sendBluetoothCommand(btRequest.sendTutorialModeRequest());

						circlesLayout.bringToFront();

					} else if (measureMode == globalVariables.ZEN) {

						try {
							Thread.sleep(125);
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}

						sendBluetoothCommand(btRequest.sendTutorialModeRequest());

						try {
							Thread.sleep(125);
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}

					} else {
						sendBluetoothCommand(btRequest.sendTutorialModeRequest());
					}
					break;

				case BluetoothRfcommClientTutorial.STATE_LOST:

					// Reconnect bluetooth if connection failed
					if (connectionRetryCount < BLUETOOTH_RECONNECT_MAX) {
						// Each lost event schedules one fresh client and connect 1000 ms later.
						// With a limit of 5, the sixth lost event shows the pairing prompt instead
						// and resets the counter.
						connectionRetryCount++;
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								setupBluetooth();
								bluetoothConnect();
							}
						}, BLUETOOTH_RECONNECT_DELAY);
					} else {

						connectionRetryCount = 0;

						connectBTImageView.setVisibility(View.INVISIBLE);

						Typeface fHelveticaNeue = Typeface.createFromAsset(
								getAssets(), "fonts/HelveticaNeue.ttf");
						Typeface fGothamRoundLight = Typeface.createFromAsset(
								getAssets(), "fonts/GothamRnd-Light.otf");

						connectBTextView.setVisibility(View.VISIBLE);
						pairBTImageButton.setVisibility(View.VISIBLE);
						newConnectBTImageView.setVisibility(View.VISIBLE);
						newConnectBTImageView
								.setBackgroundResource(R.drawable.s9);
						connectBTextView.setText(getResources().getString(
								R.string.bt_pairing));
						connectBTextView.setTypeface(fGothamRoundLight);
						connectBTextView.bringToFront();
						pairBTImageButton.bringToFront();

						// Pressing pair opens DeviceListActivity; the chosen device comes back
						// through REQUEST_CONNECT_DEVICE.
						pairBTImageButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Launch the DeviceListActivity to see devices
								// and do scan
								Intent serverIntent = new Intent(
										TutorialTestFunctionActivity.this,
										DeviceListActivity.class);
								startActivityForResult(serverIntent,
										REQUEST_CONNECT_DEVICE);

							}
						});

					}

					break;
				}
				break;
			case MESSAGE_WRITE:
				break;

			// Runs after each writeToQueue call. Nothing is read until the queue holds at least
			// PACKREAD_DECISION bytes, so an early message may do nothing and leave its bytes for
			// a later one.
			case MESSAGE_READ:

				if (isMeasure) {
					
					isMeasure = true;
					isCount = true;
					mReceiveBuffer = new byte[8192];

					String lastBtStatus = "";

					// Read packet
					int bytesAvailable = mByteQueue.getBytesAvailable();
					if (bytesAvailable >= PACKREAD_DECISION) {
						try {
							// New bytes are capped so that the carried-over prefix plus the new
							// read still fit in 8192 bytes; with a 10-byte prefix, at most 8182
							// bytes are read.
							int bytesToRead = Math.min(bytesAvailable,
									mReceiveBuffer.length - mSplitPacket.length);
							// The unfinished packet kept from the previous message goes first, so
							// a packet split across two reads is decoded whole.
							System.arraycopy(mSplitPacket, 0, mReceiveBuffer, 0, mSplitPacket.length);
							int bytesRead = mByteQueue.read(mReceiveBuffer, mSplitPacket.length,
									bytesToRead);

							dataRate += bytesRead;
							// From here bytesRead counts the prefix plus the new bytes, the valid
							// length of mReceiveBuffer; for example, 8 carried plus 184 read gives
							// 192.
							bytesRead += mSplitPacket.length;
							// Index just past the last complete data packet found; the carry-over
							// search below starts no earlier than this.
							int lastPacketEnd = 0;

							// Tries every offset of the buffer as the start of a reply or data
							// packet; offsets past bytesRead hold zeros and match nothing.
							for (int packBuff = 0; packBuff < mReceiveBuffer.length; packBuff++) {

								// Acknowledge packet
								if (mReceiveBuffer[packBuff] == 0x36
										&& (mReceiveBuffer[packBuff + TINKE_BLUETOOTH_ACK_PACKET_SIZE
												- 1] == 0x0D)) {

									byte[] tmpByte = new byte[TINKE_BLUETOOTH_ACK_PACKET_SIZE];

									for (int i = 0; i < tmpByte.length; i++) {
										tmpByte[i] = mReceiveBuffer[packBuff
												+ i];
									}
								}

								// Power
								// "6PR H L k"
								if ((mReceiveBuffer[packBuff] == 0x36)
										&& (mReceiveBuffer[packBuff + 1] == 0x50)
										&& (mReceiveBuffer[packBuff + 2] == 0x52)) {
									// Power reply starting with the "6PR" bytes noted above. The
									// length scan counts bytes up to the 0x0D end byte, at most
									// 200. The count is at least 1 because the first byte is 0x36,
									// so the block below runs for every such header.
									int packetPayloadSize = 0;
									for (int idx = 0; idx < 200; idx++) {
										if (mReceiveBuffer[packBuff + idx] == 0x0D) {
											break;
										} else {
											packetPayloadSize++;
										}
									}

									if (packetPayloadSize > 0) {

										String powerValue_str = String
												.valueOf((long) (((mReceiveBuffer[3]) << 8 & 0xF00)
														| ((mReceiveBuffer[4]) & 0xFF)));

										// After the power reply the read threshold rises from 7 to
										// 192 bytes, which is twelve 16-byte data packets, so
										// later messages decode data in batches.
										PACKREAD_DECISION = 192;
										isPowercheck = true;

									}
								}

								// Serial Number
								// 6SR H00-15 k
								if ((mReceiveBuffer[packBuff] == 0x36)
										&& (mReceiveBuffer[packBuff + 1] == 0x53)
										&& (mReceiveBuffer[packBuff + 2] == 0x52)) {
									// Serial reply with the "6SR" header; as with power, the
									// length count is at least 1, so the block always runs.
									int packetPayloadSize = 0;
									for (int idx = 0; idx < 200; idx++) {
										if (mReceiveBuffer[packBuff + idx] == 0x0D) {
											break;
										} else {
											packetPayloadSize++;
										}
									}
									if (packetPayloadSize > 0) {

										int length = 5;
										String serial = "";
										for (int i = 3; i < (3 + length); i++) {
											serial += String.valueOf(
													(char) (mReceiveBuffer[packBuff
															+ i] & 255))
													.toUpperCase();
										}
										for (int i = (3 + length); i < 11; i++) {
											String str = Integer
													.toHexString(mReceiveBuffer[packBuff
															+ i] & 0xFF);
											if (str.length() == 1) {
												serial += "0";
											}
											serial += str;
										}
										serial.toUpperCase();

										// Serial received: ask for battery
										// power, then for sampling data
										sendBluetoothCommand(btRequest
												.sendBatteryPowerRequest());

										// These two sleeps put 500 ms between the battery request
										// and the data mode request. The data mode is vita unless
										// measureMode is ZEN.
										try {
											Thread.sleep(250);
										} catch (InterruptedException ex) {
											ex.printStackTrace();
										}

										try {
											Thread.sleep(250);
										} catch (InterruptedException ex) {
											ex.printStackTrace();
										}

										// Send next command request to get data
										if (measureMode == globalVariables.VITA) {
											sendBluetoothCommand(btRequest.sendVitaModeRequest());
										} else if (measureMode == globalVariables.ZEN) {
											sendBluetoothCommand(btRequest.sendZenModeRequest());
										} else {
											sendBluetoothCommand(btRequest
													.sendVitaModeRequest());
										}

										try {
											Thread.sleep(250);
										} catch (InterruptedException ex) {
											ex.printStackTrace();
										}
									}

								} else if (mReceiveBuffer[packBuff] == (byte) 0xFF
										&& mReceiveBuffer[packBuff + TINKE_BLUETOOTH_PACKET_SIZE
												- 1] == 0x0D) {
									// lastPacketEnd moves past each data packet found, so the
									// carry-over below never keeps bytes that were already
									// decoded.
									lastPacketEnd = packBuff + TINKE_BLUETOOTH_PACKET_SIZE;

									// Received Packet
									byte[] tmpByte = new byte[TINKE_BLUETOOTH_PACKET_SIZE];

									for (int i = 0; i < tmpByte.length; i++) {
										tmpByte[i] = mReceiveBuffer[packBuff
												+ i];
									}

									if (tmpByte.length > 0) {

										// Layout by offset: 0 is the header, 1 the status code and
										// 2 the sequence count (0 to 255). Five 12-bit values of
										// two bytes each follow, low byte first, using only the
										// low four bits of the second byte: DC IR at 3, AC IR at
										// 5, DC red at 7, AC red at 9 and another AC IR value at
										// 11. For example, bytes 0x34 then 0x02 give 0x234 = 564.
										// The status is compared as a hex string, so a byte of
										// 0x41 gives "41".
										int idx = 0;

										// HEADER
										String Header = Integer.toHexString(
												tmpByte[idx])
												.toUpperCase();
										idx++;

										// Finger detect
										String FingerDetect = Integer
												.toHexString(tmpByte[idx])
												.toUpperCase();
										idx++;

										// Packet count
										String packetCount = String
												.valueOf((long) (tmpByte[idx] & 0xFF));
										idx++;

										// DC only IR
										String dcIr = String.valueOf(((tmpByte[idx + 1]) << 8 & 0x0F00) | (tmpByte[idx] & 0xFF));
										idx += 2;

										// AC only IR
										String acIr = String.valueOf(((tmpByte[idx + 1]) << 8 & 0x0F00) | (tmpByte[idx] & 0xFF));
										idx += 2;

										// DC only Red
										String dcRed = String.valueOf(((tmpByte[idx + 1]) << 8 & 0x0F00) | (tmpByte[idx] & 0xFF));
										idx += 2;

										// AC only Red
										String acRed = String.valueOf(((tmpByte[idx + 1]) << 8 & 0x0F00) | (tmpByte[idx] & 0xFF));
										idx += 2;

										// For "41" packets this value is replaced below by the
										// filtered chart value.
										String fAcIr = String.valueOf(((tmpByte[idx + 1]) << 8 & 0x0F00) | (tmpByte[idx] & 0xFF));
										idx++;

										// Measurement - "41"
										if (FingerDetect.equalsIgnoreCase("41")) {

											// Status "41" is a measurement sample. The connect
											// image is removed and the sample is filtered for the
											// chart. The first such packet also starts the
											// progress bar and the timed tutorial script for the
											// current mode.
											connectBTImageView
													.setVisibility(View.GONE);
											// Filtered AC IR for the chart
											fAcIr = String
													.valueOf(firFilter
															.filter(MAXIMUM_CHART_VALUE
																	- Double.parseDouble(acIr)));
											
											// The chart value is the FIR output for
											// MAXIMUM_CHART_VALUE minus the raw AC IR, which flips
											// the signal; a raw value of 1000 enters the filter as
											// 3096.
											String filteredAcIr = fAcIr;
											
											String executeAcRed = acRed;
											String executeDcIr = dcIr;
											String executeDcRed = dcRed;
											
											if(measureMode == globalVariables.VITA_TUTORIAL){
												mVitaProgressBar
												.setVisibility(View.VISIBLE);
												lineChart
												.setVisibility(View.VISIBLE);
												// The progress task starts only on the first "41"
												// packet after each resume.
												if(!isExcute1){
												
												progressCounter = 0;
												progressBar = new UpdateBarTask().execute();
												isExcute1 = true;
												
												}
												
												
												if(!isHeadSlide){

													isHeadSlide = true;

												}
												
												if(!isDescSlide){
													
													isDescSlide = true;
												}
												// Posts VITA states 3 to 9 at 4, 8, 18, 24, 28, 32
												// and 42 seconds after the first measurement packet,
												// each on its own handler so onDestroy can cancel
												// them. Only isAnim3Pass gates this block; of the
												// later flags, only isAnim9Pass is read elsewhere,
												// in the "11" branch.
												if(!isAnim3Pass){
													h2.postDelayed(new Runnable() {

																@Override
																public void run() {
																	startAnimationState3();
																}
															},
															4000);
												isAnim3Pass = true;

												h3.postDelayed(new Runnable() {

																@Override
																public void run() {
																	startAnimationState4();
																}
															},
															8000);
												isAnim4Pass = true;

												h4.postDelayed(new Runnable() {

																@Override
																public void run() {
																	startAnimationState5();
																}
															},
															18000);
												isAnim5Pass = true;													

												h5.postDelayed(new Runnable() {

																@Override
																public void run() {
																	startAnimationState6();
																}
															},
															24000);
												isAnim6Pass = true;
												
												h6.postDelayed(new Runnable() {

																@Override
																public void run() {
																	startAnimationState7();
																}
															},
															28000);
												isAnim7Pass = true;

												h7.postDelayed(new Runnable() {

																@Override
																public void run() {
																	startAnimationState8();
																}
															},
															32000);
												isAnim8Pass = true;
												
												h8.postDelayed(new Runnable() {

															@Override
															public void run() {
																startAnimationState9();
															}
														},
														42000);
												isAnim9Pass = true;												

												}
												
												
											}else{
												// Any mode other than VITA_TUTORIAL uses the zen bar
												// and keeps the line chart hidden, although the
												// chart code below still receives values.
												lineChart
												.setVisibility(View.GONE);
											
											if (!isExcute2) {

												mZenProgressBar
														.setVisibility(View.VISIBLE);
												progressCounter = 0;
												progressBar = new UpdateBarTask().execute();
												isExcute2 = true;

											}

											// Posts zen states 3 to 13 at 2, 8, 13, 19, 24, 30,
											// 35, 41, 46, 62 and 64 seconds. The last state ends
											// the tutorial with the success dialog unless mTimer2
											// has already interrupted the run.
											if (!isAnim3Pass) {

												hz2.postDelayed(
														new Runnable() {

															@Override
															public void run() {
																startZenAnimationState3();

															}
														}, 2000);
												isAnim3Pass = true;

												hz3.postDelayed(
														new Runnable() {

															@Override
															public void run() {
																startZenAnimationState4();
															}
														}, 8000);
												isAnim4Pass = true;

												hz4.postDelayed(
														new Runnable() {

															@Override
															public void run() {
																startZenAnimationState5();
															}
														}, 13000);
												isAnim5Pass = true;

												hz5.postDelayed(
														new Runnable() {

															@Override
															public void run() {
																startZenAnimationState6();
															}
														}, 19000);
												isAnim6Pass = true;

												hz6.postDelayed(
														new Runnable() {

															@Override
															public void run() {
																startZenAnimationState7();
															}
														}, 24000);
												isAnim7Pass = true;

												hz7.postDelayed(
														new Runnable() {

															@Override
															public void run() {
																startZenAnimationState8();
															}
														}, 30000);
												isAnim8Pass = true;

												hz8.postDelayed(
														new Runnable() {

															@Override
															public void run() {
																startZenAnimationState9();
															}
														}, 35000);
												isAnim9Pass = true;

												hz9.postDelayed(
														new Runnable() {

															@Override
															public void run() {
																startZenAnimationState10();
															}
														}, 41000);
												isAnim10Pass = true;

												hz10.postDelayed(
														new Runnable() {

															@Override
															public void run() {
																startZenAnimationState11();
															}
														}, 46000);
												isAnim11Pass = true;

												hz11.postDelayed(
														new Runnable() {

															@Override
															public void run() {
																startZenAnimationState12();
															}
														}, 62000);
												isAnim12Pass = true;

												hz12.postDelayed(
														new Runnable() {

															@Override
															public void run() {
																startZenAnimationState13();
															}
														}, 64000);
												isAnim13Pass = true;

											}
										}
											
											// Chart global
											if (transientCount >= TRANSIENT_RANGE) {
												// The chart skips the first TRANSIENT_RANGE
												// measurement packets: packets 1 to 150 only raise
												// transientCount, and packet 151 is the first one
												// charted.
												lineChart
														.addGlobalGraphQueue(filteredAcIr);
												lastAcIrValue = filteredAcIr;
											} else {
												transientCount++;
											}
											
											// Drawing starts on the first measurement packet,
											// whether or not that packet is charted.
											if (!isChartDrawn) {
												lineChart
														.startDrawChart();
												isChartDrawn = true;
											}

											// Add signal to array
											btAcIrSignal.add(acIr);
											// The lists receive raw decoded values; only the chart
											// sees the filtered AC IR.
											btAcRedSignal.add(executeAcRed);
											btDcIrSignal.add(executeDcIr);
											btDcRedSignal.add(executeDcRed);


										} else if (FingerDetect
												.equalsIgnoreCase("11")) {
											// Finger on
											isNewPacket = true;

											// The finger is marked as detected here. isNewPacket,
											// just set, later allows a "66" packet to end the run.
											if (!isFingerDetect) {
												isFingerDetect = true;
											}
											// isFingerUp is set after every decoded packet, so
											// every "11" packet except one decoded first comes
											// through here. It restarts the lists and clears the
											// animation flags. If the vita script has already been
											// posted, it also sets lastPackage, which ends the run
											// at the next mTimer2 tick.
											if (isFingerUp) {
												if (isAnim9Pass) {
													lastPackage = true;
												}
												resetBluetoothVariable();
												isFingerUp = false;
											}

											lastAcIrValue = "0.00";

											// Chart global
											if (measureMode == globalVariables.VITA_TUTORIAL) {
												// Non-measurement codes put a flat 0.00 on the chart
												// in VITA_TUTORIAL.
												lineChart.addGlobalGraphQueue(lastAcIrValue);
											}

										} else if (FingerDetect.equalsIgnoreCase("22")) {
											// Finger off
											if (isFingerDetect) {

												// The finger-off hint (state 2) is posted once, 4 s
												// after a "22" that follows a "11".
												if (!isAnim2Pass) {
													h1.postDelayed(
															new Runnable() {

																@Override
																public void run() {
																	startAnimationState2();
																}
															},
															4000);
													isAnim2Pass = true;
												}

												isFingerDetect = false;
											}

											lastAcIrValue = "0.00";

											// Chart global
											if (measureMode == globalVariables.VITA_TUTORIAL) {
												lineChart.addGlobalGraphQueue(lastAcIrValue);
											}

										} else if (FingerDetect.equalsIgnoreCase("33")) {
											// Chart global
											lastAcIrValue = "0.00";

											if (measureMode == globalVariables.VITA_TUTORIAL) {
												lineChart.addGlobalGraphQueue(lastAcIrValue);
											}
											
										} else if (FingerDetect.equalsIgnoreCase("55")) {
											// "55" hides the chart and stores the red channel
											// values in the ambient lists.
											lineChart.setVisibility(View.INVISIBLE);

											lastAcIrValue = "0.00";

											// Add signal to array
											btAcAmbSignal.add(acRed);
											btDcAmbSignal.add(dcRed);

										} else if (FingerDetect.equalsIgnoreCase("66")) {

											// "66" counts only after a "11" has been seen. It then
											// stores the ambient values, sets lastPackage and, in
											// VITA_TUTORIAL, stops chart drawing.
											if (isNewPacket) {
												// Add signal to array
												btAcAmbSignal.add(acRed);
												btDcAmbSignal.add(dcRed);

												lastPackage = true;

												if (measureMode == globalVariables.VITA_TUTORIAL) {
													// Chart global
													lineChart.stopDrawChart();
												}

											}

										}

										// Marks that a packet has been decoded, for the "11"
										// branch. The quality checks and measurementFlag are then
										// updated from this packet.
										isFingerUp = true;

										String currentBtStatus = FingerDetect;
										if (!lastBtStatus.equalsIgnoreCase(currentBtStatus)) {
											lastBtStatus = currentBtStatus;
										}

										// Signal Quality Checking
										fct2CheckingProcess(Integer.parseInt(packetCount));

										// Update Measurement Finger
										// Status
										measurementFlag = FingerDetect;

									}

								} else if ((mReceiveBuffer[packBuff] == 0x36)
										&& (mReceiveBuffer[packBuff + 1] == 0x50)
										&& (mReceiveBuffer[packBuff + 2] == 0x52)) {
									// Power
									int packetPayloadSize = 0;
									// A power reply also reaches this branch, because it fails the
									// serial and data tests in this chain. Here it only sets
									// isPowercheck again; the first power block has already raised
									// the read threshold.
									for (int idx = 0; idx < 200; idx++) {
										if (mReceiveBuffer[packBuff + idx] == 0x0D) {
											break;
										} else {
											packetPayloadSize++;
										}
									}

									if (packetPayloadSize > 0) {
										String powerValue_str = String
												.valueOf((long) (((mReceiveBuffer[3]) << 8 & 0xF00)
														| ((mReceiveBuffer[4]) & 0xFF)));
										isPowercheck = true;
									}

								} else if ((mReceiveBuffer[packBuff] == 0x36)
										&& (mReceiveBuffer[packBuff + 1] == 0x53)
										&& (mReceiveBuffer[packBuff + 2] == 0x52)) {
									// Serial Number
									int packetPayloadSize = 0;
									for (int idx = 0; idx < 200; idx++) {
										if (mReceiveBuffer[packBuff + idx] == 0x0D) {
											break;
										} else {
											packetPayloadSize++;
										}
									}
									if (packetPayloadSize > 0) {

										int length = 5;
										String serial = "";
										for (int i = 3; i < (3 + length); i++) {
											serial += String.valueOf(
													(char) (mReceiveBuffer[packBuff
															+ i] & 255))
													.toUpperCase();
										}
										for (int i = (3 + length); i < packetPayloadSize; i++) {
											String str = Integer
													.toHexString(mReceiveBuffer[packBuff
															+ i] & 0xFF);
											if (str.length() == 1) {
												serial += "0";
											}
											serial += str;
										}
										isSerialCheck = true;
									}
								}

							}

							// A data packet whose end has not arrived yet is kept for the next read.
							int split = Math.max(lastPacketEnd, bytesRead - TINKE_BLUETOOTH_PACKET_SIZE + 1);
							// Looks for a 0xFF header in the tail that could start an unfinished
							// packet; a packet starting at bytesRead − 15 or later cannot have all
							// 16 bytes. Example: with bytesRead 200 and the last packet ending at
							// 192, split is 192. A 0xFF there keeps 8 bytes for the next message;
							// with no 0xFF the carry-over is empty.
							while (split < bytesRead && mReceiveBuffer[split] != (byte) 0xFF)
								split++;
							mSplitPacket = Arrays.copyOfRange(mReceiveBuffer, split, bytesRead);

						} catch (InterruptedException e) {
							// Thrown by ByteQueue.read; mSplitPacket then keeps its previous
							// content for the next message.
							e.printStackTrace();
						}

					}

				}
				break;

			case MESSAGE_DEVICE_NAME:
				mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
				break;

			case MESSAGE_TOAST:
				Toast.makeText(TutorialTestFunctionActivity.this,
						msg.getData().getString(TOAST), Toast.LENGTH_SHORT)
						.show();
				break;

			}
		}
	};

	/**
	 * Creates the RFCOMM client that reports back to mHandler2.
	 */
	private void setupBluetooth() {
		mRfcommClient = new BluetoothRfcommClientTutorial(this, mHandler2, this);

	}

	/**
	 * Sets up a new 2048-byte queue and an empty carry-over, then either connects to the saved
	 * device address or shows the pairing prompt. Connect is called on mRfcommClient, so
	 * setupBluetooth must have created it first.
	 */
	private void bluetoothConnect() {

		mByteQueue = new ByteQueue(2048);
		mSplitPacket = new byte[0];

		context = this;
		sp2 = new PreferencesHelper();
		String bluetoothAddress = PreferencesHelper
				.getBluetoothAddressKey(context);

		// A saved address hides the prompt and connects directly; without one, the pairing prompt
		// is shown.
		if (!bluetoothAddress.equalsIgnoreCase("")) {

			// MAC ADDRESS OK
			newConnectBTImageView.setVisibility(View.INVISIBLE);
			connectBTextView.setVisibility(View.INVISIBLE);
			pairBTImageButton.setVisibility(View.INVISIBLE);
			connectBTImageButton.setVisibility(View.INVISIBLE);

			BluetoothDevice device = mBluetoothAdapter
					.getRemoteDevice(bluetoothAddress);

			try {
				// Exceptions from connect are discarded here.
				mRfcommClient.connect(device);
			} catch (Exception e) {
			}
		} else {

			Typeface fHelveticaNeue = Typeface.createFromAsset(getAssets(),
					"fonts/HelveticaNeue.ttf");
			Typeface fGothamRoundLight = Typeface.createFromAsset(getAssets(),
					"fonts/GothamRnd-Light.otf");

			connectBTImageView.setVisibility(View.INVISIBLE);
			connectBTextView.setVisibility(View.VISIBLE);
			pairBTImageButton.setVisibility(View.VISIBLE);
			newConnectBTImageView.setVisibility(View.VISIBLE);
			newConnectBTImageView.setBackgroundResource(R.drawable.s9);
			connectBTextView.setText(getResources().getString(
					R.string.bt_pairing));
			connectBTextView.setTypeface(fGothamRoundLight);
			connectBTextView.bringToFront();
			pairBTImageButton.bringToFront();

			pairBTImageButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Launch the DeviceListActivity to see devices and do scan
					Intent serverIntent = new Intent(
							TutorialTestFunctionActivity.this,
							DeviceListActivity.class);
					// Clearing the case strings makes the end dialog's exit button just finish
					// instead of opening TutorialSuccessActivity.
					caseIn = "";
					caseFrom = "";
					startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);

				}
			});

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// onBackPressed exists only from API level 5, so on older versions back and home presses
		// are sent to it here.
		if (Build.VERSION.SDK_INT < 5
				&& (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
				&& event.getRepeatCount() == 0) {
			this.onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// The first press only warns. The second sends the terminate command, waits 500 ms,
		// disconnects, waits 250 ms and finishes.
		this.exitCount++;
		if (this.exitCount == 1) {
			Toast.makeText(this, R.string.back_pressed, 0).show();
		} else if (this.exitCount > 1) {

			tinkeBluetoothStopCommand();

			try {
				Thread.sleep(500);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}

			disconnectBluetooth();

			try {
				Thread.sleep(250);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}

			finish();
		}
	}

	/**
	 * Cancels the end check, waits 250 ms, then sends the tutorial terminate request; every mode
	 * branch sends the same request. Nothing is sent unless the client is connected.
	 */
	public void tinkeBluetoothStopCommand() {

		mHandler.removeCallbacks(mTimer2);
		try {
			Thread.sleep(250);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}

		if (measureMode == globalVariables.VITA) {
			sendBluetoothCommand(btRequest.sendTutorialModeTerminate());
		} else if (measureMode == globalVariables.ZEN) {

			sendBluetoothCommand(btRequest.sendTutorialModeTerminate());
		} else if (measureMode == globalVariables.VITA_TUTORIAL) {
			sendBluetoothCommand(btRequest.sendTutorialModeTerminate());
		} else if (measureMode == globalVariables.ZEN_TUTORIAL) {
			sendBluetoothCommand(btRequest.sendTutorialModeTerminate());
		} else {
			sendBluetoothCommand(btRequest.sendTutorialModeTerminate());
		}

	}

	/**
	 * Stops the RFCOMM client and releases the wake lock. Every caller in this class sends the
	 * terminate command before calling it.
	 */
	private void disconnectBluetooth() {

		mHandler.removeCallbacks(mTimer2);

		// Stop the Bluetooth RFCOMM client
		if (mRfcommClient != null) {
			mRfcommClient.stop();
		}

		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}

	/**
	 * The adapter is null on devices without Bluetooth, which onCreate checks first.
	 * setupBluetooth creates the client and replaces it on every reconnect.
	 */
	private BluetoothAdapter mBluetoothAdapter = null;
	private BluetoothRfcommClientTutorial mRfcommClient = null;

	// Wake lock variable
	protected PowerManager.WakeLock mWakeLock;

	/**
	 * Continues setup after the enable prompt, the device picker or the zen demo; any request code
	 * not listed finishes the activity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ_FINISH:
			if (resultCode != Activity.RESULT_OK)
				finish();
			break;
		case REQUEST_CONNECT_DEVICE:
			// When DeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {

				// Get the device MAC address
				String address = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				String name = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_NAME);

				// The picked device is saved so bluetoothConnect can find it. In ZEN_TUTORIAL the
				// demo runs first if it has not yet, and connecting waits for the REQUEST_ZEN_DEMO
				// result.
				PreferencesHelper.saveBluetoothAddressKey(this, address);
				PreferencesHelper.saveBluetoothNameKey(this, name);

				if (measureMode == globalVariables.VITA_TUTORIAL) {
					connectBTImageView
							.setBackgroundResource(R.drawable.s5_01_new);
					connectBTImageView.setVisibility(View.VISIBLE);
					connectBTImageView.bringToFront();
					setupBluetooth();
					bluetoothConnect();
				} else if (measureMode == globalVariables.ZEN_TUTORIAL) {

					if (!isDemoZenAnimationCalled) {
						startZenTutorialAnimation();

					} else {
						// Reuses the existing client, so this path depends on setupBluetooth
						// having run earlier.
						connectBTImageView
								.setBackgroundResource(R.drawable.s5_01_new);
						connectBTImageView.setVisibility(View.VISIBLE);
						connectBTImageView.bringToFront();
						bluetoothConnect();
					}
				}

			}
			break;
		case REQUEST_ENABLE_BT:
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK) {

				if (measureMode == globalVariables.VITA_TUTORIAL) {
					connectBTImageView.bringToFront();
					if (mRfcommClient == null) {

						setupBluetooth();

						connectBTImageView
								.setBackgroundResource(R.drawable.s5_01_new);
						bluetoothConnect();

					}

				} else if (measureMode == globalVariables.ZEN_TUTORIAL) {

					// Same choice as after picking a device: run the demo once, otherwise connect
					// with a fresh client.
					if (!isDemoZenAnimationCalled) {
						startZenTutorialAnimation();
					} else if (isDemoZenAnimationCalled) {
						setupBluetooth();
						bluetoothConnect();
					} else {

						pairBTImageButton.setVisibility(View.INVISIBLE);
						connectBTImageButton.setVisibility(View.INVISIBLE);
						connectBTextView.setVisibility(View.INVISIBLE);
						connectBTImageView
								.setBackgroundResource(R.drawable.s5_01_new);
						connectBTImageView.setVisibility(View.VISIBLE);
						connectBTImageView.bringToFront();
						setupBluetooth();
						bluetoothConnect();
					}

				}
			} else {
				// User did not enable Bluetooth or an error occured
				Toast.makeText(this, R.string.bt_not_enabled_leaving,
						Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		case REQUEST_ZEN_DEMO:
			// If the demo ends with RESULT_OK, connect; any other result ends the tutorial.
			if (resultCode == Activity.RESULT_OK) {
				connectBTImageView.setBackgroundResource(R.drawable.s5_01_new);
				connectBTImageView.setVisibility(View.VISIBLE);
				connectBTImageView.bringToFront();
				setupBluetooth();
				bluetoothConnect();

			} else {
				finish();
			}
			break;
		default:
			finish();
			break;
		}

	}

	@Override
	protected void onPause() {
		// Stops the end check and fully closes the connection, so no data arrives while paused.
		// isGoToBacground tells the next onResume to reset the run.
		mHandler.removeCallbacks(mTimer2);
		isGoToBacground = true;
		if (mRfcommClient != null) {
			tinkeBluetoothStopCommand();
			try {
				Thread.sleep(125);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			disconnectBluetooth();
			try {
				Thread.sleep(125);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			mRfcommClient.stop();

		}

		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back from the background resets the lists and animation flags and clears the case
		// strings.
		if (isGoToBacground) {
			resetBluetoothVariable();
			caseIn = "";
			caseFrom = "";
			isTutorialAnimationPlayed = true;
			isTutorialAnimationPlayed = true;
			isGoToBacground = false;
		}
		// Lets the next first "41" packet start the progress task again.
		isExcute1 = false;
		isExcute2 = false;
		if (mWakeLock != null && !mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
		// Each resume builds a new end-check runnable. onPause has already removed the previous
		// one from mHandler, so only one copy runs.
		mTimer2 = new Runnable() {

			@Override
			public void run() {

				if (isMeasure) {

					// In VITA_TUTORIAL, a full bar (600 of 600) marks the tutorial as finished.
					if (mVitaProgressBar.getProgress() >= mVitaProgressBar
							.getMax()) {
						if (measureMode == globalVariables.VITA_TUTORIAL) {
							isVitaTutorialFinish = true;

						}

					}
					// && binds tighter than ||. So lastPackage alone ends the run, while a failed
					// finger check or a finished bar ends it only when the latest status is "41"
					// or "55". Example: with isFingerCheckOk false, status "11" keeps waiting,
					// while status "41" ends the run.
					if (lastPackage
							|| (!isFingerCheckOk || isVitaTutorialFinish)
							&& (measurementFlag.equalsIgnoreCase("41") || measurementFlag
									.equalsIgnoreCase("55"))) {

						// isInterrupt stops the zen script's final state from showing its own
						// dialog. The four measurement lists are cleared on every tick that meets
						// the condition.
						isInterrupt = true;

						btAcIrSignal.clear();
						btAcRedSignal.clear();
						btDcIrSignal.clear();
						btDcRedSignal.clear();
												
						// Dialog
						if(!isDialogShow){
						
						// Stops decoding, cancels the progress task and clears the bottom header.
						// It then terminates and disconnects before building the dialog.
						isMeasure = false;
						progressBar.cancel(true);
						fingerSelectCircle.clearAnimation();
						wrapHeaderRelativeLayout2
						.clearAnimation();
						wrapHeaderRelativeLayout2
						.setVisibility(View.GONE);
						

						try {
							Thread.sleep(125);
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}

						tinkeBluetoothStopCommand();

						try {
							Thread.sleep(125);
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}

						disconnectBluetooth();
						
						// The success text is used only when isVitaTutorialFinish is true;
						// otherwise the interrupt text is shown.
						if(isVitaTutorialFinish){
						dialogConfirm.setMessage(getResources()
								.getString(R.string.tutorialSuccess));
						}else{
							dialogConfirm.setMessage(getResources()
									.getString(R.string.tutorialInterrupt));
						}
							
						dialogConfirm

						.setPositiveButton(
								getResources()
										.getString(
												R.string.tutorial_activity_dialog_retry),
								new View.OnClickListener() {

									@Override
									public void onClick(
											View v) {

										// Retry restarts this activity with the same mode and user
										// mode, with "menu" for both case extras.
										Intent inRetry = new Intent(
												TutorialTestFunctionActivity.this,
												TutorialTestFunctionActivity.class);
										inRetry.putExtra(
												globalVariables.MEASUREMODE,
												measureMode);
										inRetry.putExtra(
												"casefrom",
												"menu");
										inRetry.putExtra(
												"casein",
												"menu");
										inRetry.putExtra(
												globalVariables.USERMEASUREMODE,
												userMode);
										inRetry.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										inRetry.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
										finish();
										startActivity(inRetry);

									}
								});
						dialogConfirm

						.setNeutralButton(
								getResources()
										.getString(
												R.string.tutorial_activity_dialog_takeforreal),
								new View.OnClickListener() {

									@Override
									public void onClick(
											View v) {
										// Take-for-real opens MeasurementTinkeActivity in the
										// matching real mode: VITA for VITA_TUTORIAL and ZEN for
										// any other mode.
										Intent inTakeforReal = new Intent(
												TutorialTestFunctionActivity.this,
												MeasurementTinkeActivity.class);
										inTakeforReal
												.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
										inTakeforReal
												.putExtra(
														globalVariables.MEASUREMODE,
														measureMode == globalVariables.VITA_TUTORIAL ? globalVariables.VITA
																: globalVariables.ZEN);
										inTakeforReal
												.putExtra(
														"casefrom",
														"menu");
										inTakeforReal
												.putExtra(
														"casein",
														"menu");
										inTakeforReal
												.putExtra(
														globalVariables.USERMEASUREMODE,
														userMode);
										inTakeforReal
												.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
										finish();
										startActivity(inTakeforReal);
									}
								});
						dialogConfirm

						.setNegativeButton(
								getResources()
										.getString(
												R.string.tutorial_activity_dialog_exit),
								new View.OnClickListener() {

									@Override
									public void onClick(
											View v) {
										// Exit opens TutorialSuccessActivity only when caseFrom is
										// "account"; otherwise it just finishes.
										if (caseFrom
												.equals("account")) {
											Intent inExit = new Intent(
													TutorialTestFunctionActivity.this,
													TutorialSuccessActivity.class);
											inExit.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
											inExit.putExtra(
													globalVariables.MEASUREMODE,
													measureMode == globalVariables.VITA_TUTORIAL ? globalVariables.VITA_TUTORIAL
															: globalVariables.ZEN_TUTORIAL);
											finish();
											startActivity(inExit);

										} else {
											finish();

										}
									}
								});
						dialogConfirm.show();
						isDialogShow = true;
						progressCounter = 0;
						}
					}
				}

				// The check reschedules itself every second, even after isMeasure turns false,
				// until onPause or onDestroy removes it.
				mHandler.postDelayed(this, 1000);

			}
		};

		mHandler.postDelayed(mTimer2, 1000);
	}

	// Checks every second whether the tutorial has ended
	private Runnable mTimer2;

	/**
	 * isMeasure gates both MESSAGE_READ decoding and the end check. It is set on connection and
	 * cleared when the end dialog is built.
	 */
	boolean isMeasure = false, isPlot = false, isCount = false;

	/**
	 * Stops decoding and the end check, then closes the client without sending the terminate
	 * command.
	 */
	public void forceCounterStop() {
		isMeasure = false;
		isCount = false;

		if (mRfcommClient != null) {
			mRfcommClient.stop();
		}
	}

	/**
	 * Entry point for incoming bytes: appends them to mByteQueue and posts one MESSAGE_READ, so
	 * mHandler2 decodes them on its own thread. If the queue throws InterruptedException, it is
	 * ignored and the message is still posted.
	 */
	public void writeToQueue(byte[] buffer, int length) {
		try {
			mByteQueue.write(buffer, 0, length);
		} catch (InterruptedException e) {
		}
		mHandler2.sendMessage(mHandler2.obtainMessage(MESSAGE_READ));
	}

	/**
	 * isFingerDetect records a "11" that no "22" has yet followed. isFingerUp is handled in the
	 * packet loop, and isTutorialAnimationPlayed is only ever set, in onResume.
	 */
	boolean isFingerDetect = false, isFingerUp = false,
			isTutorialAnimationPlayed = false;

	/**
	 * Starts a fresh run without disconnecting: measuring resumes, every signal list is replaced,
	 * and animation flags 1 to 9 are cleared so the script can be posted again. Flags 10 to 13,
	 * transientCount, isChartDrawn, lastPackage and isDialogShow keep their values.
	 */
	private void resetBluetoothVariable() {
		isMeasure = true;
		isCount = true;

		dl = null;

		btAcIrSignal = null;
		btAcRedSignal = null;
		btAcAmbSignal = null;

		btDcIrSignal = null;
		btDcRedSignal = null;
		btDcAmbSignal = null;

		btFAcIrSignal = null;
		btFAcRedSignal = null;

		dl = new ArrayList<TinkeDataModel>();

		btAcIrSignal = new ArrayList<String>();
		btAcRedSignal = new ArrayList<String>();
		btAcAmbSignal = new ArrayList<String>();

		btDcIrSignal = new ArrayList<String>();
		btDcRedSignal = new ArrayList<String>();
		btDcAmbSignal = new ArrayList<String>();

		btFAcIrSignal = new ArrayList<String>();
		btFAcRedSignal = new ArrayList<String>();

		isAnim1Pass = false;
		isAnim2Pass = false;
		isAnim3Pass = false;
		isAnim4Pass = false;
		isAnim5Pass = false;
		isAnim6Pass = false;
		isAnim7Pass = false;
		isAnim8Pass = false;
		isAnim9Pass = false;

	}

	/**
	 * Binds the views and prepares the layout for the mode. VITA_TUTORIAL removes the zen circle
	 * example and arrow and shows a widened chart; any other mode hides the chart and stops the
	 * circles. It also builds every shared animation, each 2000 ms long with setFillAfter, so
	 * views stay where the animation leaves them.
	 */
	private void setupMenu() {
		exampleTextView = (TextView) findViewById(R.id.tv_measure_example);
		headerLine1TextView = (TextView) findViewById(R.id.tv_measure_header_line1);
		headerLine1SlideTextView = (TextView) findViewById(R.id.tv_measure_header2_line1);
		headerLine2TextView = (TextView) findViewById(R.id.tv_measure_header_line2);
		headerLine2SlideTextView = (TextView) findViewById(R.id.tv_measure_header2_line2);

		headerBottomTextView = (TextView) findViewById(R.id.tv_measure_header_bottom1_line1);
		headerBottomTextView2 = (TextView) findViewById(R.id.tv_measure_header_bottom1_line2);
		headerBottom2TextView = (TextView) findViewById(R.id.tv_measure_header_bottom2_line1);
		headerBottom2TextView2 = (TextView) findViewById(R.id.tv_measure_header_bottom2_line2);

		zenHeaderTextView = (TextView) findViewById(R.id.tv_measure_zentitle_success);

		connectBTImageView = (ImageView) findViewById(R.id.imv_connect_bt);
		animTuningImageView = (ImageView) findViewById(R.id.imv_anim_tuning);
		animGraphImageView = (ImageView) findViewById(R.id.imv_measure_vita_graph1);
		arrowTopImageView = (ImageView) findViewById(R.id.imv_measure_arrow_top);
		arrowBottomImageView = (ImageView) findViewById(R.id.imv_measure_arrow);
		arrowBottom2ImageView = (ImageView) findViewById(R.id.imv_measure_arrow_zen);
		arrowZen = (ImageView) findViewById(R.id.imv_measure_zenarrow);

		lineChart = (FlatLineChartNewView) findViewById(R.id.lineChartView1);

		animCircleExample = (NewTinke1CircleAnimationView) findViewById(R.id.circle_example);
		circlesLayout = (NewTinkeCircleAnimationView2) findViewById(R.id.circlesLayout);

		mVitaProgressBar = (SaundProgressBar) findViewById(R.id.vita_progressbar);
		mZenProgressBar = (SaundProgressBar) findViewById(R.id.zen_progressbar);

		zenHeaderRelativeLayout = (RelativeLayout) findViewById(R.id.rl_measure_textzen_success);
		wrapHeaderRelativeLayout = (RelativeLayout) findViewById(R.id.rl_measure_wrapheader);

		wrapHeaderRelativeLayout2 = (RelativeLayout) findViewById(R.id.rl_measure_wrapheader_bottom);

		zenAnimationRelativeLayout = (RelativeLayout) findViewById(R.id.rl_measure_zenanimation);

		mVitaProgressBar = (SaundProgressBar) findViewById(R.id.vita_progressbar);
		mZenProgressBar = (SaundProgressBar) findViewById(R.id.zen_progressbar);

		dialogConfirm = (TinkeDialogTutorialView) findViewById(R.id.dialog_confirm);

		// The parent of measurementLinearLayout is the container from which the VITA branch
		// removes the zen-only views.
		View measurementLinearLayout = findViewById(R.id.measurementLinearLayout);
		ViewGroup measurementParentLayout = (ViewGroup) measurementLinearLayout
				.getParent();

		fingerSelectCircle = (ImageView) findViewById(R.id.zenFingerImageView);

		connectBTImageView.setBackgroundResource(R.drawable.s5_01_new);

		if (measureMode == globalVariables.VITA_TUTORIAL) {

			measurementParentLayout.removeView(animCircleExample);
			measurementParentLayout.removeView(arrowZen);
			lineChart.setVisibility(View.VISIBLE);
			lineChart.setScaleX(1.3f);
			lineChart.chartUpdate();

		} else {

			circlesLayout.setNumber();
			circlesLayout.setVisibility(View.INVISIBLE);
			circlesLayout.stopAnimation();

			lineChart.setVisibility(View.INVISIBLE);
		}

		// TranslateAnimation takes fromX, toX, fromY and toY in pixels. Slide-ins start 1200 px
		// off screen (above, right or below) and end in place; slide-outs go the other way, to the
		// left, up or down.
		slideinwrapheader1 = new TranslateAnimation(0, 0, -1200f, 0);
		slideinwrapheader1.setDuration(2000);
		slideinwrapheader1.setFillAfter(true);

		slideoutwrapheader1 = new TranslateAnimation(0, 0, 0, -1200f);
		slideoutwrapheader1.setDuration(2000);
		slideoutwrapheader1.setFillAfter(true);

		slideoutheader1 = new TranslateAnimation(0, -1200f, 0, 0);
		slideoutheader1.setDuration(2000);
		slideoutheader1.setFillAfter(true);

		slideinheader2 = new TranslateAnimation(1200f, 0, 0, 0);
		slideinheader2.setDuration(2000);
		slideinheader2.setFillAfter(true);

		fadeinheader3 = new AlphaAnimation(0.0f, 1.0f);
		fadeinheader3.setDuration(2000);
		fadeinheader3.setFillAfter(true);

		fadeoutheader3 = new AlphaAnimation(1.0f, 0.0f);
		fadeoutheader3.setDuration(2000);
		fadeoutheader3.setFillAfter(true);

		slideinwrapheader2 = new TranslateAnimation(0, 0, -1200f, 0);
		slideinwrapheader2.setDuration(2000);
		slideinwrapheader2.setFillAfter(true);

		slideinbottomheader1 = new TranslateAnimation(0, 0, 1200f, 0);
		slideinbottomheader1.setDuration(2000);
		slideinbottomheader1.setFillAfter(true);

		slideoutbottomheader1 = new TranslateAnimation(0, 0, 0, 1200f);
		slideoutbottomheader1.setDuration(2000);
		slideoutbottomheader1.setFillAfter(true);

	}

	private AlphaAnimation fadeoutheader3, fadeinheader3;

	/**
	 * Applies the rounded light font to the header texts; setupMenu must have bound these views
	 * first.
	 */
	private void setupFonts() {
		Typeface fGothamRoundLight = Typeface.createFromAsset(getAssets(),
				"fonts/GothamRnd-Light.otf");
		headerLine1TextView.setTypeface(fGothamRoundLight);
		headerLine2TextView.setTypeface(fGothamRoundLight);
		headerLine1SlideTextView.setTypeface(fGothamRoundLight);
		headerLine2SlideTextView.setTypeface(fGothamRoundLight);

		headerBottomTextView.setTypeface(fGothamRoundLight);
		headerBottomTextView2.setTypeface(fGothamRoundLight);
		headerBottom2TextView.setTypeface(fGothamRoundLight);

		zenHeaderTextView.setTypeface(fGothamRoundLight);

	}

	/**
	 * State 1, on the first connection: shows the first header text and drops the header block in
	 * from 1200 px above.
	 */
	private void startAnimationState1() {
		headerLine1TextView.setVisibility(View.VISIBLE);
		headerLine1TextView.setText(R.string.tutorialState1);
		wrapHeaderRelativeLayout.startAnimation(slideinwrapheader1);

		headerLine1TextView.bringToFront();
		wrapHeaderRelativeLayout.bringToFront();
		wrapHeaderRelativeLayout.invalidate();

	}

	/**
	 * State 2, posted 4 s after the finger is lifted. It swaps the header text sideways, lifts the
	 * header block out after 2 s and clears the new text after 2.5 s.
	 */
	private void startAnimationState2() {

		headerLine1SlideTextView.setVisibility(View.VISIBLE);
		headerLine1SlideTextView.setText(R.string.tutorialState2);
		headerLine1TextView.startAnimation(slideoutheader1);
		headerLine1SlideTextView.startAnimation(slideinheader2);

		// These local handlers have the same names as the fields h1 and h2, so onDestroy's
		// clearing of the fields does not cancel the posts made here.
		Handler h1 = new Handler();
		Handler h2 = new Handler();

		h1.postDelayed(new Runnable() {

			@Override
			public void run() {
				wrapHeaderRelativeLayout.startAnimation(slideoutwrapheader1);

			}
		}, 2000);

		h2.postDelayed(new Runnable() {

			@Override
			public void run() {
				headerLine1SlideTextView.setText("");
			}
		}, 2500);

	}

	/**
	 * State 3, 4 s into measuring. It starts the example graph animation and shows the two-line
	 * bottom hint with its arrow, fading it in and fading it out again after 2 s.
	 */
	private void startAnimationState3() {

		animGraphImageView.setVisibility(View.VISIBLE);
		exampleTextView.setVisibility(View.VISIBLE);
		animGraphImageView.setImageResource(R.drawable.measure_vita_anim_graph2);
		animGraph = (AnimationDrawable) animGraphImageView.getDrawable();
		animGraph.start();

		wrapHeaderRelativeLayout2.setVisibility(View.VISIBLE);

		headerBottomTextView.setVisibility(View.VISIBLE);
		headerBottomTextView.setText(R.string.tutorialState3_1);
		headerBottomTextView2.setVisibility(View.VISIBLE);
		headerBottomTextView2.setText(R.string.tutorialState3_2);

		arrowBottomImageView.setVisibility(View.VISIBLE);

		// 15 dp converted to pixels for the display density; at a density of 2.0 this is 30 px.
		int marginsTop = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 15, getResources()
						.getDisplayMetrics());

		RelativeLayout.LayoutParams arrowparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		arrowparams.addRule(RelativeLayout.ALIGN_TOP,
				R.id.tv_measure_header_bottom1_line2);
		arrowparams.addRule(RelativeLayout.RIGHT_OF,
				R.id.tv_measure_header_bottom1_line2);
		arrowparams.setMargins(0, marginsTop, 0, 0);
		arrowBottomImageView.setLayoutParams(arrowparams);

		wrapHeaderRelativeLayout2.startAnimation(fadeinheader3);

		Handler h1 = new Handler();

		h1.postDelayed(new Runnable() {

			@Override
			public void run() {
				wrapHeaderRelativeLayout2.startAnimation(fadeoutheader3);
			}
		}, 2000);

	}

	/**
	 * State 4 at 8 s: restores a two-line header with an arrow left of its second line and drops
	 * it in from above.
	 */
	private void startAnimationState4() {
		wrapHeaderRelativeLayout.setVisibility(View.VISIBLE);
		headerLine1TextView.clearAnimation();
		headerLine1TextView.setVisibility(View.VISIBLE);
		headerLine2TextView.setVisibility(View.VISIBLE);
		headerLine1SlideTextView.setText("");
		headerLine2SlideTextView.setText("");
		arrowTopImageView.setVisibility(View.VISIBLE);

		headerLine1TextView.setText(R.string.tutorialState4_1);
		headerLine2TextView.setText(R.string.tutorialState4_2);
		int marginsTop = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 15, getResources()
						.getDisplayMetrics());
		RelativeLayout.LayoutParams arrowparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		arrowparams.addRule(RelativeLayout.ALIGN_TOP,
				R.id.tv_measure_header_line2);
		arrowparams.addRule(RelativeLayout.LEFT_OF,
				R.id.tv_measure_header_line2);
		arrowparams.setMargins(0, marginsTop, 0, 0);
		arrowTopImageView.setLayoutParams(arrowparams);

		wrapHeaderRelativeLayout.startAnimation(slideinwrapheader2);

	}

	/**
	 * State 5 at 18 s slides both header lines and the arrow out to the left and a new line in
	 * from the right. After 2 s the old lines are emptied and the arrow is removed.
	 */
	private void startAnimationState5() {

		headerLine1SlideTextView.setVisibility(View.VISIBLE);
		headerLine1SlideTextView.setText(R.string.tutorialState5);
		headerLine1TextView.startAnimation(slideoutheader1);
		headerLine2TextView.startAnimation(slideoutheader1);
		arrowTopImageView.startAnimation(slideoutheader1);

		Handler h1 = new Handler();

		h1.postDelayed(new Runnable() {

			@Override
			public void run() {
				headerLine1TextView.clearAnimation();
				headerLine1TextView.setText("");
				headerLine2TextView.clearAnimation();
				headerLine2TextView.setText("");
				arrowTopImageView.clearAnimation();
				arrowTopImageView.setVisibility(View.GONE);
			}
		}, 2000);
		headerLine1SlideTextView.startAnimation(slideinheader2);

	}

	/**
	 * State 6 at 24 s replaces the example graph animation and brings the first header line back
	 * in. animGraph must already be set by state 3, which is posted 20 s earlier.
	 */
	private void startAnimationState6() {

		animGraph.stop();
		animGraph = null;

		animGraphImageView.setVisibility(View.VISIBLE);
		// Clearing the image first drops the old drawable before the new frame animation is loaded
		// and started.
		animGraphImageView.setImageResource(0);
		animGraphImageView.setImageResource(R.drawable.measure_vita_anim_graph1);
		animGraph = (AnimationDrawable) animGraphImageView.getDrawable();
		animGraph.start();

		headerLine2TextView.setVisibility(View.GONE);
		headerLine1TextView.setText(R.string.tutorialState6);
		headerLine1TextView.startAnimation(slideinheader2);
		headerLine1SlideTextView.startAnimation(slideoutheader1);

		Handler h1 = new Handler();

		h1.postDelayed(new Runnable() {

			@Override
			public void run() {
				headerLine1SlideTextView.setVisibility(View.GONE);			}
		}, 2000);

	}

	/**
	 * States 7, 8 and 9 (at 28, 32 and 42 s) alternate the two header lines, each time hiding the
	 * line that slid out after 2 s.
	 */
	private void startAnimationState7() {

		headerLine1SlideTextView.setText(R.string.tutorialState7);
		headerLine1SlideTextView.setVisibility(View.VISIBLE);
		headerLine1SlideTextView.startAnimation(slideinheader2);
		headerLine1TextView.startAnimation(slideoutheader1);

		Handler h1 = new Handler();

		h1.postDelayed(new Runnable() {

			@Override
			public void run() {
				headerLine1TextView.setVisibility(View.GONE);
			}
		}, 2000);

	}

	/**
	 * State 8 mirrors state 7, with the roles of the two lines swapped.
	 */
	private void startAnimationState8() {

		headerLine1TextView.setText(R.string.tutorialState8);
		headerLine1TextView.setVisibility(View.VISIBLE);
		headerLine1TextView.startAnimation(slideinheader2);
		headerLine1SlideTextView.startAnimation(slideoutheader1);

		Handler h1 = new Handler();

		h1.postDelayed(new Runnable() {

			@Override
			public void run() {
				headerLine1SlideTextView.setVisibility(View.GONE);
			}
		}, 2000);

	}

	/**
	 * State 9 shows the last VITA text; the run then waits for the bar to fill and for mTimer2 to
	 * show the dialog.
	 */
	private void startAnimationState9() {

		headerLine1SlideTextView.setText(R.string.tutorialState9);
		headerLine1SlideTextView.setVisibility(View.VISIBLE);
		headerLine1SlideTextView.startAnimation(slideinheader2);
		headerLine1TextView.startAnimation(slideoutheader1);

		Handler h1 = new Handler();

		h1.postDelayed(new Runnable() {

			@Override
			public void run() {
			}
		}, 2000);
		
		
	}

	/**
	 * Zen state 3 at 2 s loads the circle drawables into the example view, starts it and slides
	 * the bottom hint up from below.
	 */
	private void startZenAnimationState3() {

		LoadAnimationObject o1 = new LoadAnimationObject();
		ArrayList<Drawable> o2 = o1.loadObject(this);
		animCircleExample.setObject(o2);
		animCircleExample.setVisibility(View.VISIBLE);
		animCircleExample.startAnimation();

		wrapHeaderRelativeLayout2.setVisibility(View.VISIBLE);
		headerBottomTextView.setVisibility(View.VISIBLE);
		headerBottomTextView.setText(R.string.zenTutorialState3);
		headerBottomTextView2.setVisibility(View.GONE);

		wrapHeaderRelativeLayout2.startAnimation(slideinbottomheader1);

	}

	/**
	 * Zen states 4 to 10 alternate the two bottom text lines: the new line slides in from the
	 * right, and the old one slides out to the left and is hidden after the delay.
	 */
	private void startZenAnimationState4() {

		headerBottom2TextView.setVisibility(View.VISIBLE);
		headerBottom2TextView.setText(R.string.zenTutorialState4);
		headerBottom2TextView.startAnimation(slideinheader2);
		headerBottomTextView.startAnimation(slideoutheader1);

		Handler h1 = new Handler();

		h1.postDelayed(new Runnable() {

			@Override
			public void run() {
				headerBottomTextView.setVisibility(View.GONE);
			}
		}, 2000);

	}

	/**
	 * Zen state 5 at 13 s swaps the roles of the two lines relative to state 4.
	 */
	private void startZenAnimationState5() {

		headerBottomTextView.setVisibility(View.VISIBLE);
		headerBottomTextView.setText(R.string.zenTutorialState5);
		headerBottomTextView.startAnimation(slideinheader2);
		headerBottom2TextView.startAnimation(slideoutheader1);

		Handler h1 = new Handler();

		h1.postDelayed(new Runnable() {

			@Override
			public void run() {
				headerBottom2TextView.setVisibility(View.GONE);
			}
		}, 2000);

	}

	private void startZenAnimationState6() {

		Handler handler2 = new Handler();
		Handler handler3 = new Handler();
		Handler handler4 = new Handler();
		Handler handler5 = new Handler();

		handler5.postDelayed(new Runnable() {

			@Override
			public void run() {

				Display display = getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				int width = size.x;
				int px;

				Resources r = getResources();
				px = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, measurePXZenArrow(width),
						r.getDisplayMetrics());

				int Circlepx;

				Circlepx = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP,
						170,
						r.getDisplayMetrics());

				RelativeLayout.LayoutParams zenarrowparams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				zenarrowparams.setMargins(Circlepx / 2, Circlepx / 2,
						Circlepx / 2, (Circlepx / 2) - px);

			}
		}, 1200);

		// Zen state 6 at 19 s swaps the bottom lines the same way.
		headerBottom2TextView.setVisibility(View.VISIBLE);
		headerBottom2TextView.setText(R.string.zenTutorialState6);
		headerBottom2TextView.startAnimation(slideinheader2);
		headerBottomTextView.startAnimation(slideoutheader1);

		Handler h1 = new Handler();

		h1.postDelayed(new Runnable() {

			@Override
			public void run() {
				headerBottomTextView.setVisibility(View.GONE);
			}
		}, 2000);

	}

	/**
	 * Zen state 7 at 24 s also hides the zen arrow before swapping lines.
	 */
	private void startZenAnimationState7() {

		arrowZen.setVisibility(View.GONE);
		headerBottomTextView.setVisibility(View.VISIBLE);
		headerBottomTextView.setText(R.string.zenTutorialState7);
		headerBottomTextView.startAnimation(slideinheader2);
		headerBottom2TextView.startAnimation(slideoutheader1);
		Handler h1 = new Handler();

		h1.postDelayed(new Runnable() {

			@Override
			public void run() {
				Point size = new Point();
				WindowManager w = getWindowManager();

				if (Build.VERSION.SDK_INT >= 11) {

					w.getDefaultDisplay().getSize(size);

				} else {
					Display d = w.getDefaultDisplay();
					d.getWidth();
					d.getHeight();

				}

				RelativeLayout.LayoutParams arrowanimationparams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

				headerBottom2TextView.setVisibility(View.GONE);
			}
		}, 2000);

	}

	/**
	 * Zen state 8 at 30 s brings the bottom block to the front before its swap and hides the old
	 * line after only 1 s.
	 */
	private void startZenAnimationState8() {

		headerBottom2TextView.setVisibility(View.VISIBLE);
		wrapHeaderRelativeLayout2.bringToFront();
		headerBottom2TextView.setText(R.string.zenTutorialState8);

		headerBottom2TextView.startAnimation(slideinheader2);
		headerBottomTextView.startAnimation(slideoutheader1);
		Handler h1 = new Handler();

		h1.postDelayed(new Runnable() {

			@Override
			public void run() {
				headerBottomTextView.setVisibility(View.GONE);
			}
		}, 1000);

	}

	/**
	 * Zen state 9 at 35 s adds the bottom arrow to the right of the first bottom line and pads the
	 * block by 20 dp.
	 */
	private void startZenAnimationState9() {

		headerBottomTextView.setVisibility(View.VISIBLE);
		arrowBottomImageView.setVisibility(View.VISIBLE);
		headerBottomTextView.setText(R.string.zenTutorialState9);

		headerBottomTextView.startAnimation(slideinheader2);
		arrowBottomImageView.startAnimation(slideinheader2);
		headerBottom2TextView.startAnimation(slideoutheader1);

		int marginsTop = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
						.getDisplayMetrics());

		// The arrow's top offset is a fraction of the text height: 3/10 when getIndex returns 1,
		// otherwise 4/5. For a 100 px line that is 30 or 80 px; integer division truncates, so a
		// 25 px line gives 7 or 20.
		int i1 = 0;
		if (UtilLocalization.getIndex() == 1)
			i1 = headerBottomTextView.getHeight() * 3 / 10;
		else
			i1 = headerBottomTextView.getHeight() * 4 / 5;
		RelativeLayout.LayoutParams arrowparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		arrowparams.addRule(RelativeLayout.RIGHT_OF,
				R.id.tv_measure_header_bottom1_line1);
		arrowparams.setMargins(0, i1, 0, 0);
		arrowBottomImageView.setLayoutParams(arrowparams);

		headerBottomTextView.setPadding(0, 0, 0, marginsTop);
		wrapHeaderRelativeLayout2.setPadding(0, marginsTop, 0, 0);

		Handler h1 = new Handler();

		h1.postDelayed(new Runnable() {

			@Override
			public void run() {
				headerBottom2TextView.setVisibility(View.GONE);
				arrowBottomImageView.setVisibility(View.GONE);
			}
		}, 2000);

	}

	/**
	 * Zen state 10 at 41 s swaps the lines and slides the arrow out, then 4 s later slides the
	 * whole bottom block down off screen.
	 */
	private void startZenAnimationState10() {

		int marginsTop = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
						.getDisplayMetrics());

		headerBottom2TextView.setVisibility(View.VISIBLE);
		wrapHeaderRelativeLayout2.setPadding(0, marginsTop, 0, 0);
		headerBottom2TextView.setText(R.string.zenTutorialState10);

		headerBottom2TextView.startAnimation(slideinheader2);
		arrowBottomImageView.startAnimation(slideoutheader1);
		headerBottomTextView.startAnimation(slideoutheader1);

		Handler h1 = new Handler();

		h1.postDelayed(new Runnable() {

			@Override
			public void run() {
				wrapHeaderRelativeLayout2.startAnimation(slideoutbottomheader1);
			}
		}, 4000);

	}

	/**
	 * Zen states 11 and 12, at 46 and 62 s, show the title block and then change its text.
	 */
	private void startZenAnimationState11() {

		zenHeaderRelativeLayout.setVisibility(View.VISIBLE);
		zenHeaderTextView.setText(R.string.zenTutorialState11);

	}

	private void startZenAnimationState12() {

		zenHeaderTextView.setText(R.string.zenTutorialState12);

	}

	/**
	 * Zen state 13 at 64 s clears the measurement lists. If mTimer2 has not already ended the run,
	 * it then terminates, disconnects and shows the success dialog with the same three buttons as
	 * the end check.
	 */
	private void startZenAnimationState13() {

		btAcIrSignal.clear();
		btAcRedSignal.clear();
		btDcIrSignal.clear();
		btDcRedSignal.clear();
		if (!isInterrupt) {
			try {
				Thread.sleep(125);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}

			tinkeBluetoothStopCommand();

			try {
				Thread.sleep(125);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}

			disconnectBluetooth();

			dialogConfirm.bringToFront();
			dialogConfirm.setMessage(getResources().getString(
					R.string.tutorialSuccess));

			dialogConfirm.setPositiveButton(
					getString(R.string.tutorial_activity_dialog_retry),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent inRetry = new Intent(
									TutorialTestFunctionActivity.this,
									TutorialTestFunctionActivity.class);
							inRetry.putExtra(globalVariables.MEASUREMODE, measureMode);
							inRetry.putExtra("casefrom", "menu");
							inRetry.putExtra("casein", "menu");
							inRetry.putExtra(globalVariables.USERMEASUREMODE,
									userMode);
							inRetry.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							inRetry.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							finish();
							startActivity(inRetry);
						}
					});

			dialogConfirm.setNeutralButton(
					getString(R.string.tutorial_activity_dialog_takeforreal),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent inTakeforReal = new Intent(
									TutorialTestFunctionActivity.this,
									MeasurementTinkeActivity.class);
							inTakeforReal
									.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							inTakeforReal
									.putExtra(
											globalVariables.MEASUREMODE,
											measureMode == globalVariables.VITA_TUTORIAL ? globalVariables.VITA
													: globalVariables.ZEN);
							inTakeforReal
									.putExtra("casefrom", "menu");
							inTakeforReal
									.putExtra("casein", "menu");
							inTakeforReal.putExtra(
									globalVariables.USERMEASUREMODE, userMode);
							inTakeforReal.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							finish();
							startActivity(inTakeforReal);
						}
					});

			dialogConfirm.setNegativeButton(
					getString(R.string.tutorial_activity_dialog_exit),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (caseFrom.equals("account")) {
								Intent inExit = new Intent(
										TutorialTestFunctionActivity.this,
										TutorialSuccessActivity.class);
								inExit.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								inExit.putExtra(
										globalVariables.MEASUREMODE,
										measureMode == globalVariables.VITA_TUTORIAL ? globalVariables.VITA_TUTORIAL
												: globalVariables.ZEN_TUTORIAL);
								finish();
								startActivity(inExit);

							} else {
								finish();
							}
						}
					});
			dialogConfirm.show();
			isDialogShow = true;

		}

	}

	/**
	 * Runs the quality checks on each decoded data packet. dataLossChecking gets the sequence
	 * number, always 0 to 255 from the packet byte. The finger check uses the newest 10 DC IR
	 * values, the saturation check the newest 30 AC IR values, and the IR/red check 10 of each.
	 * Only the fingerDetect result is kept here, in isFingerCheckOk.
	 */
	private void fct2CheckingProcess(int packetSequence) {
		// Checking Process - FCT2

		if (packetSequence >= 0) {
			fct2Process.dataLossChecking(packetSequence,
					PACKETLOSS_THRESHOLD);

		}

		// The size test uses the DC red list while the window is taken from DC IR. Both are
		// appended, replaced and cleared together, so their sizes match.
		final int NUMBER_OF_FINGER_CHECK_DATA = 10;
		if (btDcRedSignal.size() >= NUMBER_OF_FINGER_CHECK_DATA) {
			String[] tmp = new String[NUMBER_OF_FINGER_CHECK_DATA];
			for (int i = 0; i < NUMBER_OF_FINGER_CHECK_DATA; i++) {
				// Windows are copied oldest first: with 12 entries, tmp[0] gets entry 2 and tmp[9]
				// gets entry 11, the newest.
				tmp[9 - i] = btDcIrSignal.get(btDcIrSignal.size() - i - 1);
			}

			isFingerCheckOk = fct2Process.fingerDetect(tmp);

		}

		if (btAcIrSignal.size() >= 30) {
			String[] tmp = new String[30];
			for (int i = 0; i < 30; i++) {
				tmp[29 - i] = btAcIrSignal.get(btAcIrSignal.size() - i - 1);
			}
			fct2Process.acSaturationCheck(tmp);
		}

		if (btDcIrSignal.size() >= 10 && btDcRedSignal.size() >= 10) {
			String[] tmpIR = new String[10];
			String[] tmpRed = new String[10];
			for (int i = 0; i < 10; i++) {
				tmpIR[9 - i] = btDcIrSignal.get(btDcIrSignal.size() - i - 1);
			}
			for (int i = 0; i < 10; i++) {
				tmpRed[9 - i] = btDcRedSignal.get(btDcRedSignal.size() - i - 1);
			}

			fct2Process.irRedCheck(tmpIR, tmpRed);
		}

	}

	/**
	 * Maps a display width in pixels to an arrow offset in dp: 540 gives 7, 720 gives 9, 800 gives
	 * 10, 1080 gives 11, and any other width gives 6.
	 */
	private int measurePXZenArrow(int width) {

		int i = 6;

		switch (width) {
		case 800:
			i = 10;
			break;

		case 720:
			i = 9;
			break;

		case 540:
			i = 7;
			break;
		case 1080:
			i = 11;
			break;
		default:
			i = 6;
			break;

		}

		return i;
	}

	/**
	 * Handle to the running UpdateBarTask; mTimer2 cancels it when the run ends.
	 */
	private AsyncTask<Void, Integer, Void> progressBar;

	/**
	 * Current bar step. UpdateBarTask writes it on its background thread, and the code that starts
	 * the task and the end check reset it.
	 */
	int progressCounter = 0;

	/**
	 * Fills the current mode's progress bar from 0 to 600 in 100 ms steps, about 60 s. In
	 * VITA_TUTORIAL, reaching 600 is what marks the tutorial finished.
	 */
	private class UpdateBarTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			int max;

			if (measureMode == globalVariables.VITA_TUTORIAL) {
				mVitaProgressBar.setMax(600);
				max = 600;
			} else {
				mZenProgressBar.setMax(600);
				max = 600;
			}

			progressCounter = 0;
			// The loop publishes 601 values, 0 to 600 inclusive, so the bar ends exactly at its
			// maximum.
			while (progressCounter <= max) {

				// Sleep for 100 milliseconds to show the progress slowly.
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {

				}

				// cancel(true) interrupts the sleep. The exception is ignored, and this test ends
				// the loop before another step is published.
				if (isCancelled()) {
					break;
				}

				publishProgress(progressCounter);
				progressCounter++;
			}
			return null;

		}

		/**
		 * Runs on the UI thread and moves only the current mode's bar.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			if (measureMode == globalVariables.VITA_TUTORIAL) {
				mVitaProgressBar.setProgress(values[0]);
			} else {
				mZenProgressBar.setProgress(values[0]);
			}
		}
	}

	/**
	 * Launches the zen demo and records that it ran. A RESULT_OK answer under REQUEST_ZEN_DEMO
	 * starts the Bluetooth connection.
	 */
	private void startZenTutorialAnimation() {

		Intent i = new Intent(this, TutorialZenDemoActivity.class);
		isDemoZenAnimationCalled = true;
		startActivityForResult(i, REQUEST_ZEN_DEMO);

	}

}
