/*
 * Shows the result of a vital-signs measurement: raw optical buffers arrive as intent extras and
 * go through VitaZenCalculations, and the score, breath rate, heart rate, oxygen value, band and
 * zone are drawn on screen. onCreate first reads sex, age and body data from the "loginpref"
 * preferences, because vitaCalculation feeds them to the algorithm. setupMenu must run before
 * vitaCalculation and setupCalculate, since both write to the views and the band array it loads. A
 * drop-down menu offers discard, retry and save, while guests get only retry and done; saving
 * posts the reading to "readings/add" on a background thread. The HttpCallback methods react by
 * service name and keep the returned id for later note and shout actions, while the menu layouts
 * sit in static fields so the static cancelView can animate them until onDestroy clears them.
 */
package com.pn.elreza.tinke.vita;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.joe.util.UtilLocalization;
import com.pn.elreza.tinke.ConfidenceLevelActivity;
import com.pn.elreza.tinke.FitnessTipsActivity;
import com.pn.elreza.tinke.GuestModeActivity;
import com.pn.elreza.tinke.HomeActivity;
import com.pn.elreza.tinke.MeasurementTinkeActivity;
import com.pn.elreza.tinke.bluetooth.algorithm.FitnessTips;
import com.pn.elreza.tinke.bluetooth.algorithm.VitaZenCalculations;
import com.pn.elreza.tinke.bluetooth.globalvariables.globalVariables;
import com.pn.elreza.tinke.connection.GetUrlConnection;
import com.pn.elreza.tinke.connection.HttpCallback;
import com.pn.elreza.tinke.connection.PostUrlConnection;
import com.pn.elreza.tinke.model.response.AddScoreResponse;
import com.pn.elreza.tinke.model.response.InterpretationResponse;
import com.pn.elreza.tinke.shout.ShoutsActivity;
import com.pn.elreza.tinke.view.TinkeDialogConnectionView;
import com.pn.elreza.tinke.view.TinkeInterruptDialogView;
import com.pn.elreza.tinke.view.TinkeLevelNumberAnimationView;
import com.elreza.tinke.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class VitaSuccessActivity extends Activity implements View.OnClickListener,
		HttpCallback {
	/**
	 * Request code for the shout screen; onActivityResult disables the shout button when that
	 * screen returns RESULT_OK.
	 */
	private static final int REQ_SHOUT = 1582;
	/**
	 * Request code for which onActivityResult finishes this screen unless the result is RESULT_OK.
	 */
	private static final int REQ_FINISH = 5693;
	private static String GUESTMODE = "GUESTMODE";
	private static String USERMODE = "USERMODE";
	/**
	 * Confidence code from the algorithm that selects the high-confidence label in setupCalculate.
	 */
	private static int GOOD_CONFIDENCE = 1;
	private static String TAG = VitaSuccessActivity.class.getSimpleName();
	/**
	 * Default-preference key whose boolean onCreate reads into enableBatteryTest.
	 */
	private static final String BATTERY_TEST_ENABLE = "ELREZA_BATTERY_TEST_ENABLE";
	/**
	 * Default-preference key whose boolean is passed to VitaZenCalculations along with
	 * logFileName.
	 */
	private static final String ELREZA_TEST_LOG_ENABLE = "ELREZA_TEST_TEAM_LOG_ENABLE";
	private ProgressBar callServiceProgressBar, saveServiceProgressBar;
	private ScrollView contentScrollView, addNoteScrollView;
	/**
	 * Static, like the menu layouts below, so that the static cancelView can reach it; each
	 * instance overwrites these in setupMenu.
	 */
	private static RelativeLayout savedRelativeLayout;
	private ImageButton dropdownImageButton, addNoteImageButton,
			shoutImageButton, doneImageButton, checkNoteImageButton,
			crossNoteImageButton;
	private TinkeLevelNumberAnimationView firstNumberDigit,
			secondNumberDigit;
	private TextView confidenceTextView, savedTextView, counterTextView,
			quickNoteTextView, messageTextView, learnmoreTextView,
			headTextView, parameter_1TextView, parameter_2TextView,
			parameter_3TextView;
	private EditText noteEditText;
	private View view;
	private int age;
	private int sex;
	private TinkeDialogConnectionView badConTinkeDialogView;
	/**
	 * Shared menu layouts animated by changePic and cancelView; cancelView returns at once while
	 * shadowtopRelativeLayout is null.
	 */
	private static RelativeLayout menuBgRelativeLayout,
			bottomMenuRelativeLayout, menuRelativeLayout,
			shadowtopRelativeLayout;
	private static RelativeLayout submenu1RelativeLayout,
			submenu2RelativeLayout, submenu3RelativeLayout;
	private ImageView submenu1ImageButton, submenu2ImageButton,
			submenu3ImageButton;
	private TextView submenu1TextView, submenu2TextView, submenu3TextView;
	private RelativeLayout wrapScrollContentRelativeLayout;
	private InputMethodManager imm;
	/**
	 * Current note text, refreshed by the TextWatcher after every edit; the done button sends it
	 * only when it is not empty.
	 */
	private String notes = "";
	/**
	 * Server id of the saved reading, set when "readings/add" succeeds; it stays null until then
	 * and is sent with notes and shouts.
	 */
	private String id;
	/**
	 * Creation time as day/month/year hour:minute, set in setupCalculate and sent as the timestamp
	 * field of a saved reading.
	 */
	private String timestamp;
	private SharedPreferences sharedPrefLogin;
	private String healthBandMessage = "";
	/**
	 * Tap counter for the drop-down button: odd values open the menu and even values close it;
	 * menu actions reset it to 2 so the next tap opens again.
	 */
	private int mCount = 0;
	private SharedPreferences defaultPreferences;
	private TinkeInterruptDialogView signalConditionBadInterrupt;
	/**
	 * Spread value from the algorithm, remapped in vitaCalculation to 11 minus the raw value when
	 * the raw value lies strictly between 0 and 11, else 0.
	 */
	private double sigma;
	/**
	 * Confidence code from the algorithm; only a value equal to GOOD_CONFIDENCE yields the high
	 * label.
	 */
	private int confidence;
	/**
	 * Interpretation zone; getOfflineZone has texts for 1 to 14, 90 and 99, and zone 99 also hides
	 * the learn-more link.
	 */
	private int zone;
	private String resultConfidence;
	private String reading_type;
	// parameter_1 = Breath Rate
	// parameter_2 = Heart Rate
	// parameter_3 = Sp02
	private int parameter_1, parameter_2, parameter_3;
	/**
	 * Score split into two animated digits; only one- and two-digit scores are shown digit by
	 * digit.
	 */
	private int totalPoints;
	/**
	 * One-based index into healthBandArray and the shout band array, clamped into range in
	 * setupCalculate.
	 */
	private int healthBand;
	private ImageView shadowAddNoteImageView;
	/**
	 * Band titles from resources, loaded in setupMenu; its length is the upper bound for
	 * healthBand.
	 */
	private String[] healthBandArray;
	private MediaPlayer mpSettingMenu;
	private MediaPlayer mpSettingSubMenu;
	private String batteryLevel;
	private String tinkeSerialNumber;
	private String confidenceURL = UtilLocalization
			.getURL(UtilLocalization.CONFIDENCE);
	private int measureMode = 0;
	private int userYear, curYear, mAge, mSex;
	private boolean enableBatteryTest = false;
	private String userMeasureMode;
	private String logFileName = "";
	private String strSex = "";
	private String strAge = "";
	private String loginAge = "";
	private String height = "";
	private String weigth = "";
	private int physicalActivity = 0;
	/**
	 * Ratio from FitnessTips passed to the learn-more screen; 0 for guests and after a failed
	 * calculation.
	 */
	private int vo2VitaRatio = 0;
	private boolean isMetric = false;
	private int phrase1 = 0;
	private int phrase2 = 0;
	private int phrase3 = 0;
	private int guestmodeAge = 0;
	/**
	 * Note text confirmed with the check button; the cross button restores it and drops any edits
	 * made since.
	 */
	private String lastSaveNote = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vita_success);
		// Default preferences are needed again in vitaCalculation for the test-log switch, so they
		// are kept in a field.
		defaultPreferences = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		enableBatteryTest = defaultPreferences.getBoolean(BATTERY_TEST_ENABLE,
				false);
		try {
			// A missing extras bundle or measure mode throws here; the outer catch logs it, and
			// sex and age keep their defaults of 0.
			Bundle extras = this.getIntent().getExtras();
			userMeasureMode = extras.getString(globalVariables.USERMEASUREMODE);
			sharedPrefLogin = getSharedPreferences("loginpref",
					Context.MODE_PRIVATE);
			strSex = sharedPrefLogin.getString("login_sex", "");
			loginAge = sharedPrefLogin.getString("login_age", "");
			// Body data for the fitness ratio. If regphylevel is not a number, parsing throws,
			// physicalActivity stays 0 and isMetric is never read, so it stays false.
			try {
				height = sharedPrefLogin.getString("regheight", "0");
				weigth = sharedPrefLogin.getString("regweight", "0");
				physicalActivity = Integer.parseInt(sharedPrefLogin.getString(
						"regphylevel", "0"));
				isMetric = sharedPrefLogin.getBoolean("regunittype", false);
			} catch (Exception e) {
				Log.e("VITA_CALC_ERROR",
						" height / weigth  / physicalActivity is null");
				e.printStackTrace();
			}
			// Signed-in users: any sex other than "f" maps to 1, and age is derived from the
			// stored login age.
			if (userMeasureMode.equals(globalVariables.USERMODE)) {
				// Get Sex
				mSex = strSex.equals("f") ? 0 : 1;

				// Get Age
				mAge = GuestModeActivity.calculateUserAge(loginAge);

				sex = mSex;
				age = mAge;
			} else {
				// Guests: the stored guest age defaults to 18, and sex and age are copied only
				// when a sex is stored and the age is non-zero; otherwise both stay 0.
				strSex = sharedPrefLogin.getString("guestmode_sex", "");
				guestmodeAge = sharedPrefLogin.getInt("guestmode_age", 18);
				if (!strSex.equals("") && guestmodeAge != 0) {
					mSex = strSex.equals("f") ? 0 : 1;
					sex = mSex;
					age = guestmodeAge;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Order matters: setupMenu binds the views and band array that the later calls write to,
		// and vitaCalculation must fill the results before setupCalculate displays them.
		setupMenu();
		setupFonts();
		initSound();
		vitaCalculation();
		setupCalculate();
	}

	/**
	 * Releases any existing players and creates fresh ones for the menu and submenu sounds;
	 * callers start a player right after this, so each tap plays from the beginning.
	 */
	private void initSound(){
		if (mpSettingMenu != null) mpSettingMenu.release();
		if (mpSettingSubMenu != null) mpSettingSubMenu.release();
		mpSettingMenu = MediaPlayer.create(VitaSuccessActivity.this, R.raw.sound1);
		mpSettingSubMenu = MediaPlayer.create(VitaSuccessActivity.this, R.raw.sound5);
	}
	private void vitaCalculation() {
		// Inflating the activity with the data from measuring activity
		Bundle extras = this.getIntent().getExtras();
		// Battery level and serial number come from the measuring screen; the serial number later
		// forms part of the device_id sent with a saved reading.
		batteryLevel = extras.getString(globalVariables.BATTERY_LEVEL);
		tinkeSerialNumber = extras
				.getString(globalVariables.TINKE_SERIAL_NUMBER);

		userMeasureMode = extras.getString(globalVariables.USERMEASUREMODE);
		logFileName = extras.getString(globalVariables.TT_LOG_FILE_NAME);
		String[] buffer_IR_AC_TMP = extras.getStringArray(globalVariables.ACIR);
		String[] buffer_Red_AC_TMP = extras
				.getStringArray(globalVariables.ACRED);
		String[] buffer_Amb_AC_TMP = extras
				.getStringArray(globalVariables.ACAMB);

		String[] buffer_IR_DC_TMP = extras.getStringArray(globalVariables.DCIR);
		String[] buffer_Red_DC_TMP = extras
				.getStringArray(globalVariables.DCRED);
		String[] buffer_Amb_DC_TMP = extras
				.getStringArray(globalVariables.DCAMB);
		measureMode = extras.getInt(globalVariables.MEASUREMODE);

		// The algorithm runs only when all six AC and DC buffers (IR, red and ambient) are
		// present.
		if (buffer_IR_AC_TMP != null && buffer_Red_AC_TMP != null
				&& buffer_Amb_AC_TMP != null && buffer_IR_DC_TMP != null
				&& buffer_Red_DC_TMP != null && buffer_Amb_DC_TMP != null) {
			try {

				// Runs the algorithm with the sex and age worked out in onCreate, the measure
				// mode, and the test-log switch and file name.
				VitaZenCalculations vitaCalc = new VitaZenCalculations(
						buffer_IR_AC_TMP, buffer_Red_AC_TMP,
						buffer_Amb_AC_TMP, buffer_IR_DC_TMP, buffer_Red_DC_TMP,
						buffer_Amb_DC_TMP, sex, age, measureMode,
						defaultPreferences.getBoolean(ELREZA_TEST_LOG_ENABLE,
								false), logFileName);   //Run algorithm

				parameter_1 = vitaCalc.getRr();
				parameter_2 = vitaCalc.getHeartRate();
				parameter_3 = vitaCalc.getSpO2();
				totalPoints = vitaCalc.getHealthScore();
				healthBand = vitaCalc.getHealthBand();

				// Non-positive results are replaced by floor values: breath rate 6, heart rate 30
				// and oxygen 85.
				parameter_1 = (parameter_1 <= 0) ? 6 : parameter_1;
				parameter_2 = (parameter_2 <= 0) ? 30 : parameter_2;
				parameter_3 = (parameter_3 <= 0) ? 85 : parameter_3;

				sigma = vitaCalc.getSigma();

				// Inverts the raw spread so that a smaller spread gives a larger value: raw 3
				// gives 8, raw 10 gives 1 and raw 0.5 gives 10.5. Raw 0, a negative value, or 11
				// and above gives 0, which setupCalculate treats as low confidence.
				sigma = (sigma < 11 && sigma > 0) ? 10 - sigma + 1 : 0;

				confidence = vitaCalc.getPercentConfident();
				zone = vitaCalc.getHealthZone();

				reading_type = "vita";
				// Fitness tips and vo2VitaRatio are worked out only for signed-in users. Guests get no
				// learn-more link and a vo2VitaRatio of 0.
				if (userMeasureMode.equals(globalVariables.USERMODE)) {
					learnmoreTextView.setVisibility(View.VISIBLE);
					// Tips are chosen from the score and zone; the ratio also uses age, sex,
					// height, weight and activity level read in onCreate.
					FitnessTips fitTips = new FitnessTips(totalPoints, zone,
							isMetric);
					phrase1 = fitTips.getPhrase1_index();
					phrase2 = fitTips.getPhrase2_index();
					phrase3 = fitTips.getPhrase3_index();
					vo2VitaRatio = fitTips.calculateVo2VitaRatio(age, sex, height, weigth,
							physicalActivity, totalPoints);
				} else {
					learnmoreTextView.setVisibility(View.INVISIBLE);
					vo2VitaRatio = 0;
				}

			} catch (Exception e) {

				// Any failure in the algorithm or the fitness tips falls back to fixed defaults
				// and resets vo2VitaRatio to 0. Traced through setupCalculate, sigma 1, points 10
				// and confidence 1 still pick the high confidence label, since 1 equals
				// GOOD_CONFIDENCE.
				parameter_1 = 6;
				parameter_2 = 30;
				parameter_3 = 85;
				totalPoints = 10; // Default

				healthBand = 1;
				vo2VitaRatio = 0;

				sigma = 1; // Default
				confidence = 1;
				zone = 1;

				reading_type = "vita";

				e.printStackTrace();
			}
		} else {

			// One or more raw buffers are missing, so the same defaults are used without running
			// the algorithm. vo2VitaRatio keeps its field value here.
			parameter_1 = 6;
			parameter_2 = 30;
			parameter_3 = 85;
			totalPoints = 10; // Default

			healthBand = 1;

			sigma = 1; // Default
			confidence = 1;
			zone = 1;

			reading_type = "vita";
		}

	}

	private void setupCalculate() {

		// Uses the device's default time zone; the value is stored here and sent later by
		// addScoresService.
		Date date = new Date(System.currentTimeMillis() * 1);
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		timestamp = formatter.format(date);

		// Clamps the band into 1..length so that the index healthBand - 1 is valid: 0 becomes 1,
		// and with five titles a band of 7 becomes 5.
		healthBand = (healthBand <= 0) ? 1 : healthBand;
		healthBand = (healthBand > healthBandArray.length) ? healthBandArray.length
				: healthBand;

		// High confidence needs a positive remapped sigma, a non-zero score and confidence equal
		// to GOOD_CONFIDENCE; every other case is labelled low.
		if (sigma > 0 && totalPoints != 0) {
			if (confidence == GOOD_CONFIDENCE) {
				resultConfidence = getString(R.string.confidence_vita_high);
			} else {
				resultConfidence = getString(R.string.confidence_vita_low);
			}
		} else {
			resultConfidence = getString(R.string.confidence_vita_low);
		}

		// The shout message array is indexed with the same band, so it needs at least as many
		// entries as healthBandArray.
		healthBandMessage = getResources().getStringArray(
				R.array.health_band_vita_shout_array)[healthBand - 1];
		headTextView.setText(healthBandArray[healthBand - 1]);

		// Splits the score into two digits: 87 gives 8 and 7, 7 gives 0 and 7, and any other
		// string length, such as 100, shows 0 and 0. Both digit views also receive the whole
		// score.
		String strFirstDigit = "", strSecondDigit = "";
		if (String.valueOf(totalPoints).length() == 2) {
			strFirstDigit = String.valueOf(totalPoints).substring(0, 1);
			strSecondDigit = String.valueOf(totalPoints).substring(1);
		} else if (String.valueOf(totalPoints).length() == 1) {
			strFirstDigit = "0";
			strSecondDigit = String.valueOf(totalPoints);
		} else {
			strFirstDigit = "0";
			strSecondDigit = "0";
		}

		int firstDigit = Integer.parseInt(strFirstDigit);
		int secondDigit = Integer.parseInt(strSecondDigit);

		firstNumberDigit
				.setNumber(this, reading_type, firstDigit, totalPoints);
		secondNumberDigit.setNumber(this, reading_type, secondDigit,
				totalPoints);

		// The resource string is a format pattern that takes the chosen high or low label.
		String mNewConfidence = String.format(
				getResources().getString(R.string.confidence_vita),
				resultConfidence);
		confidenceTextView.setText(mNewConfidence);

		parameter_1TextView.setText(String.valueOf(parameter_1).replace(".0", ""));
		parameter_2TextView.setText(String.valueOf(parameter_2).replace(".0", ""));
		parameter_3TextView.setText(String.valueOf(parameter_3).replace(".0", ""));
		learnmoreTextView.setText(getString(R.string.learnmore_vita));
		// The message starts with the bundled text for the zone; a server interpretation handled
		// in onSuccessed can replace it.
		messageTextView.setText(getOfflineZone(zone));

	}

	@SuppressLint("SimpleDateFormat")
	private void setupMenu() {

		// Binds every view used elsewhere; later methods assume these fields are set, so this must
		// run before them.
		submenu1ImageButton = (ImageView) findViewById(R.id.imb_submenu1);
		submenu2ImageButton = (ImageView) findViewById(R.id.imb_submenu2);
		submenu3ImageButton = (ImageView) findViewById(R.id.imb_submenu3);
		shadowAddNoteImageView = (ImageView) findViewById(R.id.imv_vitasucc_shadownote);

		dropdownImageButton = (ImageButton) findViewById(R.id.imb_vitasucc_menu);
		addNoteImageButton = (ImageButton) findViewById(R.id.imb_vitasucc_addnote);
		shoutImageButton = (ImageButton) findViewById(R.id.imb_vitasucc_shout);
		doneImageButton = (ImageButton) findViewById(R.id.imb_vitasucc_done);
		checkNoteImageButton = (ImageButton) findViewById(R.id.imb_vitasucc_addnote_check);
		crossNoteImageButton = (ImageButton) findViewById(R.id.imb_vitasucc_addnote_cross);

		submenu1TextView = (TextView) findViewById(R.id.txt_submenu1);
		submenu2TextView = (TextView) findViewById(R.id.txt_submenu2);
		submenu3TextView = (TextView) findViewById(R.id.txt_submenu3);

		parameter_1TextView = (TextView) findViewById(R.id.tv_result_breath_rate);
		parameter_2TextView = (TextView) findViewById(R.id.tv_result_heart_rate);
		parameter_3TextView = (TextView) findViewById(R.id.tv_result_oxygen_rate);
		messageTextView = (TextView) findViewById(R.id.tv_vitasucc_message);
		learnmoreTextView = (TextView) findViewById(R.id.tv_vitasucc_learnmore);
		// The learn-more link starts hidden; vitaCalculation shows it only for signed-in users.
		learnmoreTextView.setVisibility(View.INVISIBLE);
		headTextView = (TextView) findViewById(R.id.tv_vitasucc_header);
		confidenceTextView = (TextView) findViewById(R.id.tv_vitasucc_confidence);
		savedTextView = (TextView) findViewById(R.id.tv_vitasucc_saved);
		counterTextView = (TextView) findViewById(R.id.tv_vitasucc_counter);
		quickNoteTextView = (TextView) findViewById(R.id.tv_vitasucc_quicknote);
		noteEditText = (EditText) findViewById(R.id.edt_vitasucc_note);
		contentScrollView = (ScrollView) findViewById(R.id.sv_vitasucc_content);
		callServiceProgressBar = (ProgressBar) findViewById(R.id.pb_vitasucc_callservice);
		saveServiceProgressBar = (ProgressBar) findViewById(R.id.pb_vitasucc_progresswheel);
		view = (View) findViewById(R.id.view);

		wrapScrollContentRelativeLayout = (RelativeLayout) findViewById(R.id.rl_vitasucc_wrap_scroll_content);
		shadowtopRelativeLayout = (RelativeLayout) findViewById(R.id.rl_shadowtop);
		menuBgRelativeLayout = (RelativeLayout) findViewById(R.id.rl_vitasucc_menubg);
		menuRelativeLayout = (RelativeLayout) findViewById(R.id.rl_vitasucc_menu);
		bottomMenuRelativeLayout = (RelativeLayout) findViewById(R.id.rl_vitasucc_bottom_menu);
		submenu1RelativeLayout = (RelativeLayout) findViewById(R.id.rl_submenu1);
		submenu2RelativeLayout = (RelativeLayout) findViewById(R.id.rl_submenu2);
		submenu3RelativeLayout = (RelativeLayout) findViewById(R.id.rl_submenu3);
		savedRelativeLayout = (RelativeLayout) findViewById(R.id.rl_vitasucc_saved);
		addNoteScrollView = (ScrollView) findViewById(R.id.sc_vitasucc_addnote);
		firstNumberDigit = (TinkeLevelNumberAnimationView) findViewById(R.id.lnv_first_digit);
		secondNumberDigit = (TinkeLevelNumberAnimationView) findViewById(R.id.lnv_second_digit);
		badConTinkeDialogView = (TinkeDialogConnectionView) findViewById(R.id.dialog_badconnection);
		signalConditionBadInterrupt = (TinkeInterruptDialogView) findViewById(R.id.tinkeSignalBadInterruptDialogView);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		healthBandArray = getResources().getStringArray(
				R.array.health_band_vita_array);

		// All buttons share this activity as listener, and onClick tells them apart by view id.
		confidenceTextView.setOnClickListener(this);
		learnmoreTextView.setOnClickListener(this);
		dropdownImageButton.setOnClickListener(this);
		addNoteImageButton.setOnClickListener(this);
		shoutImageButton.setOnClickListener(this);
		checkNoteImageButton.setOnClickListener(this);
		crossNoteImageButton.setOnClickListener(this);
		doneImageButton.setOnClickListener(this);

		noteEditText.addTextChangedListener(new TextWatcher() {

			// Updates the counter as the user types, showing the current length out of 45.
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int counter = noteEditText.getText().length();
				counterTextView.setText(getResources().getString(
						R.string.resultNoteChar)
						+ " " + counter + "/45");
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Keeps notes in step with the field, so it still holds the text after the panel is
			// closed.
			public void afterTextChanged(Editable s) {

				notes = noteEditText.getText().toString();

			}

		});
	}

	/**
	 * Loads typefaces from the app's assets and applies them; it needs the views bound by
	 * setupMenu.
	 */
	private void setupFonts() {

		Typeface fGothamRoundLight = Typeface.createFromAsset(getAssets(),
				"fonts/GothamRnd-Light.otf");
		Typeface fGothamRoundBook = Typeface.createFromAsset(getAssets(),
				"fonts/GothamRnd-Book.otf");
		Typeface fGothamRoundBold = Typeface.createFromAsset(getAssets(),
				"fonts/GothamRnd-Bold.otf");

		Typeface fHelveticaNeue = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeue.ttf");
		Typeface fHelveticaNeueLight = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueLight.ttf");
		Typeface fHelveticaNeueBold = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueBold.ttf");

		// setting Gotham Rounded Book
		submenu1TextView.setTypeface(fGothamRoundBook);
		submenu2TextView.setTypeface(fGothamRoundBook);
		submenu3TextView.setTypeface(fGothamRoundBook);
		messageTextView.setTypeface(fGothamRoundBook);

		// setting Helvetica
		parameter_1TextView.setTypeface(fHelveticaNeue);
		parameter_2TextView.setTypeface(fHelveticaNeue);
		parameter_3TextView.setTypeface(fHelveticaNeue);
		learnmoreTextView.setTypeface(fHelveticaNeue);
		headTextView.setTypeface(fHelveticaNeueBold);
		confidenceTextView.setTypeface(fHelveticaNeue);
		savedTextView.setTypeface(fHelveticaNeue);
		counterTextView.setTypeface(fGothamRoundBook);
		quickNoteTextView.setTypeface(fGothamRoundBold);
		noteEditText.setTypeface(fGothamRoundBook);
	}

	/**
	 * Toggles the bottom menu. On odd counts it plays the menu sound, fills the items through
	 * setupSubMenu and slides them up; on even counts cancelView slides them away.
	 */
	private void changePic(final String caseIn) {
		mCount++;
		Handler handler1 = new Handler();
		if (mCount % 2 != 0) {
			if (mpSettingMenu.isPlaying()) {
				mpSettingMenu.release();
				initSound();
				mpSettingMenu.start();
			} else {
				initSound();
				mpSettingMenu.start();
			}
			menuBgRelativeLayout.setVisibility(View.VISIBLE);

			// Each item starts 500 pixels below its place and slides up; durations of 200, 100 and
			// 50 ms stagger the arrival, and setFillAfter keeps the final position.
			TranslateAnimation slide1 = new TranslateAnimation(0, 0, 500, 0);
			slide1.setDuration(200);
			slide1.setFillAfter(true);

			TranslateAnimation slide2 = new TranslateAnimation(0, 0, 500, 0);
			slide2.setDuration(100);
			slide2.setFillAfter(true);

			TranslateAnimation slide3 = new TranslateAnimation(0, 0, 500, 0);
			slide3.setDuration(50);
			slide3.setFillAfter(true);

			// Guests get the same items, but the third is labelled with the done text instead of
			// save.
			if (caseIn.equals(USERMODE)) {
				setupSubMenu(R.drawable.menus13,
						R.drawable.discard,
						getResources().getString(
								R.string.measurementSuccessDiscard),
						R.drawable.menus12, R.drawable.retry,
						getResources().getString(
								R.string.measurementSuccessRetry),
						R.drawable.menus11, R.drawable.save,
						getResources().getString(R.string.measurementSuccessSave), caseIn);
			} else {
				setupSubMenu(R.drawable.menus13,
						R.drawable.discard,
						getResources().getString(
								R.string.measurementSuccessDiscard),
						R.drawable.menus12, R.drawable.retry,
						getResources().getString(
								R.string.measurementSuccessRetry),
						R.drawable.menus11, R.drawable.save,
						getResources().getString(R.string.measurementSuccessDone), caseIn);
			}

			// Items 2 and 3 get listeners in both modes; item 1 gets one only in user mode,
			// further down.
			submenu2RelativeLayout.setOnClickListener(this);
			submenu3RelativeLayout.setOnClickListener(this);

			final RelativeLayout menuBg = menuBgRelativeLayout;
			// Sets the background visible again after 200 ms, matching the longest slide.
			handler1.postDelayed(new Runnable() {
				@Override
				public void run() {
					menuBg.setVisibility(View.VISIBLE);
				}
			}, 200);

			// Guests see no first item, so the remaining two take the 200 and 100 ms slides.
			if (caseIn.equals(USERMODE)) {
				shadowtopRelativeLayout.startAnimation(slide1);
				submenu1RelativeLayout.startAnimation(slide1);
				submenu2RelativeLayout.startAnimation(slide2);
				submenu3RelativeLayout.startAnimation(slide3);
				submenu1RelativeLayout.setOnClickListener(this);
			} else {
				shadowtopRelativeLayout.startAnimation(slide1);
				submenu2RelativeLayout.startAnimation(slide1);
				submenu3RelativeLayout.startAnimation(slide2);
			}
		} else {
			cancelView(caseIn);
		}

	}

	/**
	 * Lays out and fills the menu items, three for signed-in users and two for guests; layout
	 * rules are changed in place on the views' existing LayoutParams.
	 */
	private void setupSubMenu(int bgsub1, int imgsub1, String namesub1,
			int bgsub2, int imgsub2, String namesub2, int bgsub3, int imgsub3,
			String namesub3, String caseIn) {

		// User mode: the shadow sits above item 1; item 2 drops its bottom alignment (addRule with
		// 0 removes a rule) and sits above item 3, which is pinned to the bottom.
		if (caseIn.equals(USERMODE)) {
			RelativeLayout.LayoutParams paramsTemp = (RelativeLayout.LayoutParams) shadowtopRelativeLayout
					.getLayoutParams();
			paramsTemp.addRule(RelativeLayout.ABOVE, R.id.rl_submenu1);

			RelativeLayout.LayoutParams paramssubmenu2bm = (RelativeLayout.LayoutParams) submenu2RelativeLayout
					.getLayoutParams();
			paramssubmenu2bm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			paramssubmenu2bm.addRule(RelativeLayout.ABOVE, R.id.rl_submenu3);

			RelativeLayout.LayoutParams paramssubmenu3bm = (RelativeLayout.LayoutParams) submenu3RelativeLayout
					.getLayoutParams();
			paramssubmenu3bm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		} else {
			// Guest mode: item 1 is hidden, so the shadow sits above item 2.
			RelativeLayout.LayoutParams paramsTemp = (RelativeLayout.LayoutParams) shadowtopRelativeLayout
					.getLayoutParams();
			paramsTemp.addRule(RelativeLayout.ABOVE, R.id.rl_submenu2);
		}

		int pix = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dropdownImageButton.getLeft(), getResources()
						.getDisplayMetrics());

		// Each icon takes the drop-down button's width and a left margin equal to the bottom
		// menu's left plus the button's left, so the icons line up under the button; these
		// positions come from the laid-out views, which a tap always follows.
		RelativeLayout.LayoutParams paramssubmenu1 = (RelativeLayout.LayoutParams) submenu1ImageButton
				.getLayoutParams();
		paramssubmenu1.width = dropdownImageButton.getWidth();
		paramssubmenu1.setMargins(
				bottomMenuRelativeLayout.getLeft()
						+ dropdownImageButton.getLeft(), 0, 0, 0);

		RelativeLayout.LayoutParams paramstxtsubmenu1 = (RelativeLayout.LayoutParams) submenu1TextView
				.getLayoutParams();
		// Labels lose right alignment and start at the bottom menu's left edge.
		paramstxtsubmenu1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		paramstxtsubmenu1.setMargins(bottomMenuRelativeLayout.getLeft(), 0, 0,
				0);

		RelativeLayout.LayoutParams paramssubmenu2 = (RelativeLayout.LayoutParams) submenu2ImageButton
				.getLayoutParams();
		paramssubmenu2.width = dropdownImageButton.getWidth();
		paramssubmenu2.setMargins(
				bottomMenuRelativeLayout.getLeft()
						+ dropdownImageButton.getLeft(), 0, 0, 0);

		RelativeLayout.LayoutParams paramstxtsubmenu2 = (RelativeLayout.LayoutParams) submenu2TextView
				.getLayoutParams();
		paramstxtsubmenu2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		paramstxtsubmenu2.setMargins(bottomMenuRelativeLayout.getLeft(), 0, 0,
				0);

		RelativeLayout.LayoutParams paramssubmenu3 = (RelativeLayout.LayoutParams) submenu3ImageButton
				.getLayoutParams();
		paramssubmenu3.width = dropdownImageButton.getWidth();
		paramssubmenu3.setMargins(
				bottomMenuRelativeLayout.getLeft()
						+ dropdownImageButton.getLeft(), 0, 0, 0);

		RelativeLayout.LayoutParams paramstxtsubmenu3 = (RelativeLayout.LayoutParams) submenu3TextView
				.getLayoutParams();
		paramstxtsubmenu3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		paramstxtsubmenu3.setMargins(bottomMenuRelativeLayout.getLeft(), 0, 0,
				0);

		shadowtopRelativeLayout.setVisibility(View.VISIBLE);
		// Item 1 is filled only in user mode; in guest mode GONE removes it from the layout.
		if (caseIn.equals(USERMODE)) {
			submenu1RelativeLayout.setVisibility(View.VISIBLE);
			submenu1RelativeLayout.setBackgroundResource(bgsub1);
			submenu1ImageButton.setImageResource(imgsub1);
			submenu1TextView.setText(namesub1);
		} else {
			submenu1RelativeLayout.setVisibility(View.GONE);
		}
		submenu2RelativeLayout.setVisibility(View.VISIBLE);
		submenu3RelativeLayout.setVisibility(View.VISIBLE);
		submenu2RelativeLayout.setBackgroundResource(bgsub2);
		submenu3RelativeLayout.setBackgroundResource(bgsub3);

		submenu2ImageButton.setImageResource(imgsub2);
		submenu3ImageButton.setImageResource(imgsub3);

		submenu2TextView.setText(namesub2);
		submenu3TextView.setText(namesub3);
	}

	/**
	 * Static, so it works only on the static layouts and does nothing once they are cleared. Items
	 * slide 500 pixels down over 50, 100 and 200 ms.
	 */
	public static void cancelView(String caseIn) {
		if (shadowtopRelativeLayout == null) return;
		TranslateAnimation slide1 = new TranslateAnimation(0, 0, 0, 500);
		slide1.setDuration(50);
		slide1.setFillAfter(true);

		TranslateAnimation slide2 = new TranslateAnimation(0, 0, 0, 500);
		slide2.setDuration(100);
		slide2.setFillAfter(true);

		TranslateAnimation slide3 = new TranslateAnimation(0, 0, 0, 500);
		slide3.setDuration(200);

		// The shadow is hidden at once, and the items and background are hidden 50 ms later.
		shadowtopRelativeLayout.setVisibility(View.GONE);
		if (caseIn.equals(USERMODE)) {
			submenu1RelativeLayout.startAnimation(slide1);
			submenu2RelativeLayout.startAnimation(slide2);
			submenu3RelativeLayout.startAnimation(slide3);
		} else {
			submenu2RelativeLayout.startAnimation(slide1);
			submenu3RelativeLayout.startAnimation(slide2);
		}

		// The views are captured in finals so the delayed hide still reaches them if onDestroy
		// nulls the static fields first.
		final RelativeLayout sub1 = submenu1RelativeLayout, sub2 = submenu2RelativeLayout,
				sub3 = submenu3RelativeLayout, menuBg = menuBgRelativeLayout;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				sub1.setVisibility(View.GONE);
				sub2.setVisibility(View.GONE);
				sub3.setVisibility(View.GONE);
				menuBg.setVisibility(View.GONE);
			}
		}, 50);
	}

	/**
	 * Posts the reading to "readings/add" on a new thread with this activity as callback;
	 * onStarted, onSuccessed and onFailed handle the same service name.
	 */
	private void addScoresService() {

		String sharedtoken = getSharedPreferences("loginpref",
				Context.MODE_PRIVATE).getString("login_token", "");

		HashMap<String, String> keypairs = new HashMap<String, String>();
		keypairs.put("access_token", sharedtoken);
		keypairs.put("confidence", String.valueOf(confidence));
		// Takes the first ten digits of the millisecond clock, which for any 13-digit value equals
		// whole seconds.
		keypairs.put("created_at", String.valueOf(System.currentTimeMillis()).substring(0,10));
		// device_id joins the serial number and the algorithm version string with an underscore.
		keypairs.put("device_id", tinkeSerialNumber.concat("_").concat(getString(R.string.VersionAlgorithm)));
		keypairs.put("health_band", String.valueOf(healthBand));
		// The note always goes out empty here; a note is added later through "readings/add_note"
		// with the returned id.
		keypairs.put("note", "");
		keypairs.put("parameter_1", String.valueOf(parameter_1));
		keypairs.put("parameter_2", String.valueOf(parameter_2));
		keypairs.put("parameter_3", String.valueOf(parameter_3));
		keypairs.put("reading_type", reading_type);
		keypairs.put("saved","1");
		// sigma is truncated to an int, so a remapped 10.5 is sent as 10.
		keypairs.put("sigma", String.valueOf((int)sigma));
		keypairs.put("timestamp", timestamp);
		keypairs.put("total_points", String.valueOf(totalPoints));
		keypairs.put("zone", String.valueOf(zone));

		PostUrlConnection post = new PostUrlConnection("readings/add", keypairs, this);

		Thread test = new Thread(post);
		test.start();
	}

	/**
	 * Asks "readings/interpretation" for the zone text when a network is available and otherwise
	 * uses the bundled zone text; zone 99 always hides the learn-more link.
	 */
	private void getZoneService() {

		if (haveNetworkConnection(getApplicationContext())) {
			HashMap<String, String> keypairs = new HashMap<String, String>();
			keypairs.put("reading_type", reading_type);
			keypairs.put("zone", String.valueOf(zone));

			GetUrlConnection get = new GetUrlConnection(
					"readings/interpretation", keypairs, this);

			Thread test = new Thread(get);
			test.start();
		} else {
			messageTextView.setText(getOfflineZone(zone));
		}
		if (zone == 99 ) learnmoreTextView.setVisibility(View.INVISIBLE);


	}

	/**
	 * Sends the current note against the id of the saved reading; id is null if "readings/add" has
	 * not succeeded.
	 */
	private void addNoteService() {
		HashMap<String, String> keypairs = new HashMap<String, String>();
		keypairs.put("id", id);
		keypairs.put("note", notes);
		PostUrlConnection post=new PostUrlConnection("readings/add_note",keypairs,this);
		Thread test = new Thread(post);
		test.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Item 1 (discard): plays the sound, closes the menu and returns to the home screen,
		// clearing screens above it.
		case R.id.rl_submenu1:
			if (mpSettingSubMenu.isPlaying()) {
				mpSettingSubMenu.release();
				initSound();
				mpSettingSubMenu.start();
			} else {
				initSound();
				mpSettingSubMenu.start();
			}
			// Resetting the counter to 2 keeps it even, so the next drop-down tap (count 3) opens
			// the menu.
			mCount = 2;
			cancelView(userMeasureMode);
			startActivity(new Intent(this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

			break;
		// Item 2 (retry): starts a new measurement in the same user or guest mode and finishes
		// this screen without saving the result.
		case R.id.rl_submenu2:

			if (mpSettingSubMenu.isPlaying()) {
				mpSettingSubMenu.release();
				initSound();
				mpSettingSubMenu.start();
			} else {
				initSound();
				mpSettingSubMenu.start();
			}
			Intent inRetry = new Intent(this, MeasurementTinkeActivity.class);
			inRetry.putExtra(globalVariables.MEASUREMODE, globalVariables.VITA);
			inRetry.putExtra("casefrom", "menu");
			inRetry.putExtra("casein", "menu");
			inRetry.putExtra(globalVariables.USERMEASUREMODE, userMeasureMode);
			inRetry.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

			startActivity(inRetry);
			finish();

			break;
		// Item 3: signed-in users save the reading when online or see the connection dialog;
		// guests finish with RESULT_CANCELED.
		case R.id.rl_submenu3:
			if (mpSettingSubMenu.isPlaying()) {
				mpSettingSubMenu.release();
				initSound();
				mpSettingSubMenu.start();
			} else {
				initSound();
				mpSettingSubMenu.start();
			}
			mCount = 2;
			cancelView(userMeasureMode);
			if (userMeasureMode.equals(globalVariables.USERMODE)) {
				if (haveNetworkConnection(getApplicationContext())) {
					addScoresService();
				} else {
					badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
					badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
					badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back),new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							badConTinkeDialogView.dismiss();
						}
					});
					badConTinkeDialogView.show();
				}
			} else {
				Intent returnIntent = new Intent();
				setResult(RESULT_CANCELED, returnIntent);
				finish();
			}
			break;

		case R.id.tv_vitasucc_confidence:
			Intent inConfidence = new Intent(this,
					ConfidenceLevelActivity.class);
			inConfidence.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(inConfidence);
			break;
		// Opens the note panel and places the scroll content above it.
		case R.id.imb_vitasucc_addnote:
			savedRelativeLayout.setVisibility(View.GONE);
			addNoteScrollView.setVisibility(View.VISIBLE);
			shadowAddNoteImageView.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams paramsTemp = (RelativeLayout.LayoutParams) wrapScrollContentRelativeLayout
					.getLayoutParams();
			paramsTemp.addRule(RelativeLayout.ABOVE, R.id.sc_vitasucc_addnote);
			break;
		// Passes the shown values, the vo2VitaRatio and the three fitness phrase indices to the
		// tips screen.
		case R.id.tv_vitasucc_learnmore:
			Intent fitness = new Intent(getApplicationContext(),
					FitnessTipsActivity.class);
			fitness.putExtra("breath_point", parameter_1);
			fitness.putExtra("heart_point", parameter_2);
			fitness.putExtra("o2_point", parameter_3);
			fitness.putExtra("total_point", totalPoints);
			fitness.putExtra("reading_type", reading_type);
			fitness.putExtra("vo2max", vo2VitaRatio);
			fitness.putExtra("phrase1", phrase1);
			fitness.putExtra("phrase2", phrase2);
			fitness.putExtra("phrase3", phrase3);
			startActivity(fitness);
			break;
		// Shouting needs a network. The shout screen is opened for a result so that a successful
		// shout can disable the button, and its shout_id extra is null unless the reading was
		// saved.
		case R.id.imb_vitasucc_shout:
			if (haveNetworkConnection(getApplicationContext())) {
				Intent inShout = new Intent(this, ShoutsActivity.class);
				inShout.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				inShout.putExtra("shoutType", "reading");
				inShout.putExtra("scoreType", "vita");
				inShout.putExtra("scoreValue", totalPoints);
				inShout.putExtra("heartRate", parameter_2);
				inShout.putExtra("oxygenRate", parameter_3);
				inShout.putExtra("breathRate", parameter_1);
				inShout.putExtra("shout_id", id);
				inShout.putExtra("healthBand", healthBandMessage);
				startActivityForResult(inShout, REQ_SHOUT);
			} else {
				badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
				badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
				badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back),new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						badConTinkeDialogView.dismiss();
					}
				});
				badConTinkeDialogView.show();
			}
			break;
		// Confirms the note: remembers it for the cross button, hides the keyboard and shows the
		// edited icon only when text is present.
		case R.id.imb_vitasucc_addnote_check:

			lastSaveNote = notes;
			imm.hideSoftInputFromWindow(noteEditText.getWindowToken(), 0);

			if (!(noteEditText.getText().toString().equalsIgnoreCase(""))) {
				addNoteImageButton
						.setBackgroundResource(R.drawable.result_addnote_edit_state);
			} else {
				addNoteImageButton
						.setBackgroundResource(R.drawable.result_addnote_state);
			}

			savedRelativeLayout.setVisibility(View.VISIBLE);
			addNoteScrollView.setVisibility(View.INVISIBLE);
			shadowAddNoteImageView.setVisibility(View.INVISIBLE);

			RelativeLayout.LayoutParams paramsTemp1 = (RelativeLayout.LayoutParams) wrapScrollContentRelativeLayout
					.getLayoutParams();
			paramsTemp1.addRule(RelativeLayout.ABOVE, R.id.rl_vitasucc_saved);
			break;
		// Cancels editing: the field is reset to the last confirmed note, or left empty if there
		// is none, then the panel closes and the icon reflects that text.
		case R.id.imb_vitasucc_addnote_cross:
			noteEditText.setText("");

			if (!lastSaveNote.equalsIgnoreCase(""))
				noteEditText.append(lastSaveNote);

			imm.hideSoftInputFromWindow(noteEditText.getWindowToken(), 0);

			savedRelativeLayout.setVisibility(View.VISIBLE);
			addNoteScrollView.setVisibility(View.INVISIBLE);
			shadowAddNoteImageView.setVisibility(View.INVISIBLE);

			RelativeLayout.LayoutParams paramsTemp2 = (RelativeLayout.LayoutParams) wrapScrollContentRelativeLayout
					.getLayoutParams();
			paramsTemp2.addRule(RelativeLayout.ABOVE, R.id.rl_vitasucc_saved);

			if (!(noteEditText.getText().toString().equalsIgnoreCase(""))) {
				addNoteImageButton
						.setBackgroundResource(R.drawable.result_addnote_edit_state);
			} else {
				addNoteImageButton
						.setBackgroundResource(R.drawable.result_addnote_state);
			}

			break;
		// Sends a non-empty note when online, then opens the history screen and finishes either
		// way; the note request runs on its own thread.
		case R.id.imb_vitasucc_done:
			if (!notes.isEmpty()) {
				if (haveNetworkConnection(getApplicationContext())) {
					addNoteService();
				} else {
					badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
					badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
					badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back),new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							badConTinkeDialogView.dismiss();
						}
					});
					badConTinkeDialogView.show();
				}
			}

			Intent inMyVita = new Intent(this, MyVitaActivity.class);
			inMyVita.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(inMyVita);
			finish();
			break;

		// The drop-down button toggles the menu through changePic.
		case R.id.imb_vitasucc_menu:
			changePic(userMeasureMode);
			break;
		}
	}

	/**
	 * Shows a progress indicator per service; while saving, the confidence line is hidden and the
	 * save spinner takes its place.
	 */
	@Override
	public void onStarted(String service) {
		if (service.equals("readings/interpretation"))
			callServiceProgressBar.setVisibility(View.VISIBLE);
		else if (service.equals("readings/add")) {
			confidenceTextView.setVisibility(View.INVISIBLE);
			saveServiceProgressBar.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Only a failed save is reported: the spinner goes away, the confidence line returns and the
	 * connection dialog appears, while other failures are ignored.
	 */
	@Override
	public void onFailed(String service, int code) {
		if (service.equals("readings/add")) {
			saveServiceProgressBar.setVisibility(View.GONE);
			confidenceTextView.setVisibility(View.VISIBLE);
			badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
			badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
			badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back),new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					badConTinkeDialogView.dismiss();
				}
			});
			badConTinkeDialogView.show();
		}
	}

	/**
	 * Parses the JSON body with Gson according to the service name; any exception, such as a
	 * missing field in the response, is logged and leaves the screen as it was.
	 */
	@Override
	@SuppressLint("SimpleDateFormat")
	public void onSuccessed(String service, String result) {
		Gson gson = new Gson();
		try {
			if (service.equals("readings/add")) {
				AddScoreResponse getRes = gson.fromJson(result,
						AddScoreResponse.class);

				// A save counts only when the status is "ok"; any other status changes nothing.
				if (getRes.getStatus().equals("ok")) {
					confidenceTextView.setVisibility(View.INVISIBLE);
					if (android.os.Build.VERSION.SDK_INT > 9) {
						StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
								.permitAll().build();
						StrictMode.setThreadPolicy(policy);
					}

					Log.d(TAG , "iNet Check" +  this.checkTimeout() );


					// The shout button stays enabled only while an active network is connected or
					// connecting; otherwise it is shown disabled.
					if (this.checkTimeout())
					{
						shoutImageButton
								.setBackgroundResource(R.drawable.result_shout_state);
					}
					else
					{
						shoutImageButton.setBackgroundResource(R.drawable.results_button_shout_active_disabled);
						shoutImageButton.setEnabled(false);
					}

					Log.d(TAG , "iNet Check" +  this.checkTimeout() );

					// Stores the server id needed by notes and shouts, then hides the menu and
					// shows the saved strip with the content above it.
					id = getRes.getReading().getId();
					saveServiceProgressBar.setVisibility(View.GONE);
					menuBgRelativeLayout.setVisibility(View.GONE);
					menuRelativeLayout.setVisibility(View.GONE);
					bottomMenuRelativeLayout.setVisibility(View.GONE);

					RelativeLayout.LayoutParams paramsTemp1 = (RelativeLayout.LayoutParams) wrapScrollContentRelativeLayout
							.getLayoutParams();
					paramsTemp1.addRule(RelativeLayout.ABOVE,
							R.id.rl_vitasucc_saved);
					savedTextView.setVisibility(View.VISIBLE);
					view.setVisibility(View.VISIBLE);
					savedRelativeLayout.setVisibility(View.VISIBLE);

					// Keeps the latest saved score, parameters and creation time in "measurepref";
					// parameter strings lose ".0", so 72.0 is stored as 72, and commit writes
					// synchronously.
					SharedPreferences sharedPref = getSharedPreferences(
							"measurepref", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putString("measure_vita", getRes.getReading().getTotal_points());
					editor.putString("measure_parameter_1", getRes.getReading().getParameter_1().replace(".0", ""));
					editor.putString("measure_parameter_2", getRes.getReading().getParameter_2().replace(".0", ""));
					editor.putString("measure_parameter_3", getRes.getReading().getParameter_3().replace(".0", ""));
					editor.putLong("measure_lastmeasure", getRes.getReading()
							.getCreate_at());
					editor.commit();
				}
			} else if (service.equals("readings/interpretation"))
				try {
					try {
						InterpretationResponse getRes = gson.fromJson(
								result, InterpretationResponse.class);

						// On "ok" the server text replaces the bundled message; learn-more shows
						// only for signed-in users and never for zone 99.
						if (getRes.getStatus().equals("ok"))

						{
							callServiceProgressBar.setVisibility(View.GONE);

							messageTextView.setText(getRes.getInterpretation());
							if (zone == 99) learnmoreTextView.setVisibility(View.INVISIBLE);
							else if (userMeasureMode
									.equals(globalVariables.USERMODE)) {
								learnmoreTextView.setVisibility(View.VISIBLE);
							} else
								learnmoreTextView.setVisibility(View.INVISIBLE);
						} else {
							// A status other than "ok" keeps the current message and hides
							// learn-more.
							callServiceProgressBar.setVisibility(View.GONE);

							learnmoreTextView.setVisibility(View.INVISIBLE);
						}
					} catch (Exception e) {
						// A parse failure falls back to the bundled zone text with the same
						// learn-more rules.
						if (zone == 99) learnmoreTextView.setVisibility(View.INVISIBLE);
						else if (userMeasureMode
								.equals(globalVariables.USERMODE)) {
							learnmoreTextView.setVisibility(View.VISIBLE);
						} else
							learnmoreTextView.setVisibility(View.INVISIBLE);
						messageTextView.setText(getOfflineZone(zone));
						e.printStackTrace();
					}
				} finally {
				}
			else {
				if (result.contains("ok")) {

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(String service) {

	}

	@Override
	protected void onDestroy() {
		// Releases both sound players; because of the ownership check below, destroying an older
		// screen leaves a newer screen's shared menu layouts in place.
		if (mpSettingMenu != null) mpSettingMenu.release();
		if (mpSettingSubMenu != null) mpSettingSubMenu.release();
		// The static layouts are cleared only while they still belong to this instance.
		if (menuBgRelativeLayout != null
				&& menuBgRelativeLayout == findViewById(R.id.rl_vitasucc_menubg)) {
			savedRelativeLayout = null;
			menuBgRelativeLayout = null;
			bottomMenuRelativeLayout = null;
			menuRelativeLayout = null;
			shadowtopRelativeLayout = null;
			submenu1RelativeLayout = null;
			submenu2RelativeLayout = null;
			submenu3RelativeLayout = null;
		}
		super.onDestroy();
	}

	/**
	 * A successful shout greys out and disables the shout button; for REQ_FINISH, any result other
	 * than RESULT_OK closes this screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_SHOUT) {
			if (resultCode == Activity.RESULT_OK)
			{
				shoutImageButton.setBackgroundResource(R.drawable.results_button_shout_disabled);
				shoutImageButton.setEnabled(false);
			}
		} else if (requestCode == REQ_FINISH) {
			if (!(resultCode == Activity.RESULT_OK))
				finish();
		}
	}

	/**
	 * Returns true when any network of type WIFI or MOBILE reports connected; other network types
	 * are not counted.
	 */
	private boolean haveNetworkConnection(Context context) {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo[] netInfo = cm.getAllNetworkInfo();

		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		return haveConnectedWifi || haveConnectedMobile;
	}

	/**
	 * Checks only whether the active network is connected or connecting; a missing active network
	 * or any exception counts as not connected.
	 */
	private boolean checkTimeout() {
		boolean haveConnected = false;
		try {

			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnectedOrConnecting()) {
				haveConnected = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return haveConnected;
	}

	/**
	 * Maps a zone to its bundled text for zones 1 to 14, 90 and 99; any other zone, such as 0 or
	 * 15, gives an empty string.
	 */
	private String getOfflineZone(int zone){
		String message = "";
		switch (zone) {
			case 1:
				message = getString(R.string.vita_zone_1);
				break;
			case 2:
				message = getString(R.string.vita_zone_2);
				break;
			case 3:
				message = getString(R.string.vita_zone_3);
				break;
			case 4:
				message = getString(R.string.vita_zone_4);
				break;
			case 5:
				message = getString(R.string.vita_zone_5);
				break;
			case 6:
				message = getString(R.string.vita_zone_6);
				break;
			case 7:
				message = getString(R.string.vita_zone_7);
				break;
			case 8:
				message = getString(R.string.vita_zone_8);
				break;
			case 9:
				message = getString(R.string.vita_zone_9);
				break;
			case 10:
				message = getString(R.string.vita_zone_10);
				break;
			case 11:
				message = getString(R.string.vita_zone_11);
				break;
			case 12:
				message = getString(R.string.vita_zone_12);
				break;
			case 13:
				message = getString(R.string.vita_zone_13);
				break;
			case 14:
				message = getString(R.string.vita_zone_14);
				break;
			case 99:
				message = getString(R.string.vita_zone_99);
				break;
			case 90:
				message = getString(R.string.vita_zone_90);
				break;
		}
		return message;
	}

}
