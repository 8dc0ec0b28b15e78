package com.pn.elreza.tinke.bluetooth.globalvariables;

/**
 * Values shared by the measuring screens, the algorithms and the result screens: intent keys and
 * their values, the device's sampling rate and the pages the app links to.
 */
public class globalVariables {

	/** Samples per second of the device's data frames. */
	public static int SAMPLINGFREQ = 83;

	/** Sizes of the signals being processed, set by the estimations. */
	public static int DATA_SIZE = 0;
	public static int LD3_DATA_SIZE = 0;
	public static int HRV_DATA_SIZE = 0;
	public static int DATA_BUFFER_SIZE = 2048;

	public static int GOOD_CONFIDENCE = 1;
	public static int MEDIUM_CONFIDENCE = 2;
	public static int LOW_CONFIDENCE = 3;

	/** Intent keys and values of the measuring mode. */
	public static String MEASUREMODE = "MEASUREMODE";
	public static int ZEN = 1;
	public static int VITA = 2;
	public static int VITA_TUTORIAL = 3;
	public static int ZEN_TUTORIAL = 4;

	public static String USERMEASUREMODE = "USERMEASUREMODE";
	public static String USERMODE = "USERMODE";
	public static String GUESTMODE = "GUESTMODE";

	public static String CASE_FROM = "casefrom";
	public static String CASE_IN = "casein";
	public static String SETTING = "setting";

	/** Intent keys of a measurement's samples and device data. */
	public static String ACIR = "ACIR";
	public static String ACRED = "ACRED";
	public static String ACAMB = "ACAMB";
	public static String DCIR = "DCIR";
	public static String DCRED = "DCRED";
	public static String DCAMB = "DCAMB";
	public static String BATTERY_LEVEL = "BATTERY_LEVEL";
	public static String TINKE_SERIAL_NUMBER = "TINKE_SERIAL_NUMBER";
	public static String TT_LOG_FILE_NAME = "TT_LOG_FILE_NAME";

	/** Pages by language: default, Chinese, French. */
	public static String[] scienceVitaURL = {
			"https://api.service.example/pages/science_vita.html",
			"https://api.service.example/pages/science_vita.html?lang=zh",
			"https://api.service.example/pages/science_vita.html?lang=fr" };
	public static String[] scienceZenURL = {
			"https://api.service.example/pages/science_zen.html",
			"https://api.service.example/pages/science_zen.html?lang=zh",
			"https://api.service.example/pages/science_zen.html?lang=fr" };
	public static String[] termsURL = {
			"https://api.service.example/pages/terms.html",
			"https://api.service.example/pages/terms.html?lang=zh",
			"https://api.service.example/pages/terms.html?lang=fr" };
	public static String[] confidenceURL = {
			"https://api.service.example/pages/confidence.html",
			"https://api.service.example/pages/confidence.html?lang=zh",
			"https://api.service.example/pages/confidence.html?lang=fr" };

	/** Twitter sign-in: the app's consumer, as registered with Twitter. */
	public static String twitter_consumer_key = "tinke-android";
	public static String twitter_consumer_secret = "tinke-android-secret";
	public static String twitter_callback = "oauth://tinke";
	public static String twitter_oauth_verifier = "oauth_verifier";
}
