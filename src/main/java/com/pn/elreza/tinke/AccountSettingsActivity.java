/*
 * Loads the signed-in user's profile from the server, lets the user edit it on one screen and
 * posts the changes back; it can also export recent reading history as a CSV file and hand it to
 * an email app. onCreate runs setupMenu, then setupFonts, then getEditAccountService, which starts
 * a background request. Results come back through the HttpCallback methods, and onSuccessed sorts
 * them by service name and by the isGet flag, because loading and saving the profile both report
 * as "users/edit". Export asks for "readings/list" one page at a time, gathers readings into
 * modvita and modzenScore until a page reaches past 30 days, then calls saveCSVFromList. Picture
 * changes go through the camera or gallery, then crop, then a multipart upload that runs before
 * the profile post when Save is pressed.
 */
package com.pn.elreza.tinke;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import au.com.bytecode.opencsv.CSVWriter;

import com.google.gson.Gson;
import com.joe.util.UtilJsonParser;
import com.pn.elreza.tinke.bluetooth.BmiCalculation;
import com.pn.elreza.tinke.config.FileConfig;
import com.pn.elreza.tinke.connection.GetUrlConnection;
import com.pn.elreza.tinke.connection.HttpCallback;
import com.pn.elreza.tinke.connection.MultipartUrlConnection2;
import com.pn.elreza.tinke.connection.PostUrlConnection;
import com.pn.elreza.tinke.database.LastLoginTable;
import com.pn.elreza.tinke.model.HistoryDataListReading;
import com.pn.elreza.tinke.model.response.EditAccountResponse;
import com.pn.elreza.tinke.model.response.HistoryDataListResponse;
import com.pn.elreza.tinke.model.response.UploadPhotoresponse;
import com.pn.elreza.tinke.verification.VerificationActivity;
import com.pn.elreza.tinke.view.CustomHWSView;
import com.pn.elreza.tinke.view.TinkeDialogConnectionView;
import com.elreza.tinke.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every clickable view by switching on its id, onItemClick serves only the
 * country list dialog, and the HttpCallback methods receive the outcome of every GET, POST and
 * history request started here.
 */
public class AccountSettingsActivity extends Activity implements OnItemClickListener,OnClickListener,HttpCallback
{
	/**
	 * Most of these are fixed labels styled in setupFonts, but some also hold data:
	 * birthdateTextView and choscountryTextView show the chosen values, and
	 * changephonenumberTextView's text is what editAccountService sends as "phone".
	 */
	private TextView tinkeversionTextView,headsettingsTextView,headskintoneTextView,detailskintoneTextView,fullnameTextView,birthTextView,
	birthdateTextView,heightTextView,weightTextView,physicalActivityLevelTextView,chosphysicalActivityLevelTextView,countryTextView,choscountryTextView,stateprovinceTextView,
	cityTextView,emailTextView,headprivacyTextView,detailprivacyTextView,headchangephoneTextView,detailchangephoneTextView,highTextView,standardTextView,
	phonenumberTextView,changephonenumberTextView,changpassTextView,exportTextView,headexportTextView,detailexportTextView,callServiceTextView,unitHeightTextView,unitWeightTextView,feedbackTextView,
	noHistoryHeadTextView,noHistoryDetailTextView,noEmailHeadTextView,noEmailDetailTextView,imageuserTextView,maleTextView,femaleTextView;
	private RelativeLayout sexmaleRelativeLayout,sexfemaleRelativeLayout,birthdayRelativeLayout,physicalActivityLevelRelativeLayout,phoneNumberRelativeLayout,countryRelativeLayout,changePassRelativeLayout,
	exportRelativeLayout,callserviceRelativeLayout,standardprivacyRelativeLayout,highprivacyRelativeLayout,noHistoryRelativeLayout,noEmailRelativeLayout;
	private ImageButton cancelImageButton,saveImageButton,clearfullnameImageButton,clearstateImageButton,clearcityImageButton,clearemailImageButton;
	private ImageView imguserImageView,malecheckImageView,femalecheckImageView,skintone1ImageView,skintone2ImageView,skintone3ImageView,skintone4ImageView,
	skintone5ImageView,skintone6ImageView,skintone7ImageView,skintone8ImageView,highcheckImageView,standardcheckImageView;
	private EditText fullnameEditText,heightEditText,weightEditText,stateEditText,cityEditText,emailEditText;
	private ScrollView scWrapContent;
	
	/**
	 * Maps each country display name to its code, filled from "name,code" entries of
	 * country_code_array; insertion order is kept, so the dialog lists countries in array order,
	 * and a repeated name would keep only its last code.
	 */
	private LinkedHashMap<String, String> mCountry;
	private JSONObject readingObj;
	/**
	 * readingArray holds the "readings" array of the latest history page and is passed to
	 * saveCSVFromList, where its length only sizes the title rows.
	 */
	private JSONArray outerArray,readingArray,mainReadingArray;
	private SharedPreferences sharedTokenPref;
	/**
	 * The token is read from "loginpref" with an empty-string default and is sent as access_token
	 * on every request; the full name read here is written into the CSV title row.
	 */
	private String sharedToken,sharedFullname;
	private Dialog listDialog;
	/**
	 * mIsPrivate follows the privacy check marks and becomes "1" or "0" in the post; mIsChangeImg
	 * is set only after a crop returns, and it makes Save upload the picture first; isGet must be
	 * set before each "users/edit" request so onSuccessed can tell a load from a save.
	 */
	private boolean mIsPrivate = false,mIsChangeImg = false,isGet=false;
	/**
	 * The request codes are distinct so onActivityResult can tell which launched activity
	 * returned.
	 */
	private static final int GALLERY_INTENT_REQUEST = 1338;
	private static final int PHONE_INTENT_REQUEST = 1827;
	private static final int PHYSICAL_LEVEL_INTENT_REQUEST = 1;
	/**
	 * Values for statusService: LESS_THAN_30 means the last reading of a full page was still
	 * inside the 30-day window, so another page is requested; MORE_THAN_30 means the window ended
	 * and the CSV is written.
	 */
	private static final int LESS_THAN_30 = 1;
	private static final int MORE_THAN_30 = 2;
	private static final int FINAL = 2;
	private static final int CONTINUE = 1;
	
	private TinkeDialogConnectionView badConTinkeDialogView;
	
	private String mCountryName, mCountryCode;
	private String mFileCSVName, mConvertIsPrivate,mID,mPhoneCountryCode,mShortName,mSkinTone,mUsername,mPhysicalLevel,mNewImgPath,mSex;
	/**
	 * Server-format birthday, set only by the two updateDisplay methods and sent as "birthday"; it
	 * stays null if neither has run.
	 */
	private String mNewBirthday;
	/**
	 * Prefix joined with a picture path from the server, both for the avatar download and for
	 * saveImageFromURL.
	 */
	private String baseImgPath = "http://cdn.healthapp.example/";
	
	private static final int CAMERA_INTENT_REQUEST = 1337;
	private static final int CROP_INTENT_REQUEST = 1339;
	/**
	 * Source image for the crop step, set from the camera output file or the gallery result just
	 * before openCropIntent is called.
	 */
	private Uri mImageUri;
	/**
	 * Multipart field name under which doUploadPhoto sends the cropped image file.
	 */
	private static final String FILE_FIELD = "picture";
	
	/**
	 * Accumulate the vita and zen readings of every fetched history page until the CSV is written;
	 * nothing in this class empties them, so a second export in the same session starts from the
	 * earlier entries, and dateInSet keeps their timestamps from being added twice.
	 */
	private List<ModelVita> modvita = null;
	private List<ModelZenScore> modzenScore = null;
	
	private Bitmap bm;
	private LastLoginTable lastLogin;
	private Date currentDate;
	private DateTime currentDateTime,lastDate;
	private int statusService;

		/**
		 * defaultHeight and defaultWeight keep the raw selector or server value with its trailing
		 * unit letter, and that raw form is what gets posted; displayHeight and displayWeight are
		 * the same text with the last character removed.
		 */
		private String defaultHeight ="",defaultWeight ="";
		private String displayHeight = "0",displayWeight = "0";
		/**
		 * False means imperial: feet for height (value contains "F") or pounds for weight (value
		 * contains "L"); the selector is reopened with this flag so it starts in the same unit.
		 */
		private boolean isMetricHeight = false,isMetricWeight = false;
		private CustomHWSView chws;
		
	private Iterator itrDate;
	private HashSet<String> dateInSet;

		private int[] defaultskin = {R.drawable.set_15,R.drawable.set_16,R.drawable.set_17,R.drawable.set_18,R.drawable.set_19,R.drawable.set_20,
				R.drawable.set_21,R.drawable.set_22};
		private int[] secondskin = {R.drawable.set_25,R.drawable.set_26,R.drawable.set_27,R.drawable.set_28,R.drawable.set_29,R.drawable.set_30,R.drawable.set_31,R.drawable.set_32};
		private  InputMethodManager imm;
	
	/**
	 * Birthday as parsed from the server's day/month/year string, month 1-based; the birthday
	 * click subtracts 1 from the month because DatePickerDialog counts months from 0.
	 */
	private int responseYear,responseMonth,responseDate;

	/**
	 * setupMenu must run before setupFonts, which styles the views and uses the InputMethodManager
	 * that setupMenu looks up; the profile request is started only after both.
	 */
	@SuppressLint("SimpleDateFormat") @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountsettings);
		
		setupMenu();
		setupFonts();
		
		// onCreate already runs on the main thread, so runOnUiThread runs this block at once
		// rather than queuing it.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Without a Wi-Fi or mobile connection no request is made and the screen keeps its
				// layout defaults; the dialog only offers dismissal.
				if(haveNetworkConnection(getApplicationContext())){
					getEditAccountService();
				}else{
					badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
					badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
					badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back), new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							badConTinkeDialogView.dismiss();
							
						}
					});
					
					badConTinkeDialogView.show();
				}
			}
		});
	}
	/**
	 * Hides the soft keyboard for all six text fields, drops focus from the name field and scrolls
	 * to the top, so returning from another activity does not leave an editor open mid-page.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		imm.hideSoftInputFromWindow(fullnameEditText.getWindowToken(),0);
		imm.hideSoftInputFromWindow(heightEditText.getWindowToken(),0);
		imm.hideSoftInputFromWindow(weightEditText.getWindowToken(),0);
		imm.hideSoftInputFromWindow(stateEditText.getWindowToken(),0);
		imm.hideSoftInputFromWindow(cityEditText.getWindowToken(),0);
		imm.hideSoftInputFromWindow(emailEditText.getWindowToken(),0);
		fullnameEditText.clearFocus();
		scWrapContent.smoothScrollTo(0, 0);

	}
	/**
	 * Finds every view, routes clicks to this activity, and sets up the shared state the other
	 * methods rely on: the birthday limits, the country map, the login token, the keyboard
	 * manager, the reading lists and the height/weight selector callbacks.
	 */
	private void setupMenu()
	{
		tinkeversionTextView = (TextView)findViewById(R.id.txt_tinkeversion);
		feedbackTextView = (TextView)findViewById(R.id.txt_tinke_feedback);
		clearfullnameImageButton = (ImageButton)findViewById(R.id.imb_fullname_clear);
		clearfullnameImageButton.setOnClickListener(this);
		clearstateImageButton = (ImageButton)findViewById(R.id.imb_state_province_clear);
		clearstateImageButton.setOnClickListener(this);
		clearcityImageButton = (ImageButton)findViewById(R.id.imb_city_clear);
		clearcityImageButton.setOnClickListener(this);
		clearemailImageButton = (ImageButton)findViewById(R.id.imb_email_clear);
		clearemailImageButton.setOnClickListener(this);
		fullnameEditText = (EditText)findViewById(R.id.edt_fullname);

		heightEditText = (EditText)findViewById(R.id.edt_height);

		weightEditText = (EditText)findViewById(R.id.edt_weight);

		stateEditText = (EditText)findViewById(R.id.edt_state_province);

		cityEditText = (EditText)findViewById(R.id.edt_city);

		emailEditText = (EditText)findViewById(R.id.edt_email);
		scWrapContent = (ScrollView)findViewById(R.id.scrollView1);


		headsettingsTextView = (TextView)findViewById(R.id.txt_headsettings);
		imageuserTextView = (TextView)findViewById(R.id.txt_imageuser);
		imageuserTextView.setOnClickListener(this);
		fullnameTextView = (TextView)findViewById(R.id.txt_fullname);
		maleTextView = (TextView)findViewById(R.id.txt_male);
		femaleTextView = (TextView)findViewById(R.id.txt_female);
		birthTextView = (TextView)findViewById(R.id.txt_birth);
		birthdateTextView = (TextView)findViewById(R.id.txt_birthdate);
		headskintoneTextView = (TextView)findViewById(R.id.txt_head_skintone);
		detailskintoneTextView = (TextView)findViewById(R.id.txt_detail_skintone);
		heightTextView = (TextView)findViewById(R.id.txt_height);
		weightTextView = (TextView)findViewById(R.id.txt_weight);
		unitHeightTextView = (TextView)findViewById(R.id.txt_unit_height);
		unitWeightTextView = (TextView)findViewById(R.id.txt_unit_weight);
		physicalActivityLevelTextView = (TextView)findViewById(R.id.txt_physical_activity_level);
		chosphysicalActivityLevelTextView = (TextView)findViewById(R.id.txt_chosphysical_activity_level);
		countryTextView = (TextView)findViewById(R.id.txt_country);
		choscountryTextView = (TextView)findViewById(R.id.txt_choscountry);
		stateprovinceTextView = (TextView)findViewById(R.id.txt_state_province);
		cityTextView = (TextView)findViewById(R.id.txt_city);
		emailTextView = (TextView)findViewById(R.id.txt_email);
		headprivacyTextView = (TextView)findViewById(R.id.txt_head_privacy);
		detailprivacyTextView = (TextView)findViewById(R.id.txt_detail_privacy);
		standardTextView = (TextView)findViewById(R.id.txt_standard);
		highTextView = (TextView)findViewById(R.id.txt_high);
		changpassTextView = (TextView)findViewById(R.id.txt_changepassword);
		headchangephoneTextView = (TextView)findViewById(R.id.txt_head_changephonenumber);
		detailchangephoneTextView = (TextView)findViewById(R.id.txt_detail_changephonenumber);
		phonenumberTextView = (TextView)findViewById(R.id.txt_phonenumber);
		changephonenumberTextView = (TextView)findViewById(R.id.txt_changephonenumber);
		headexportTextView = (TextView)findViewById(R.id.txt_head_export);
		detailexportTextView = (TextView)findViewById(R.id.txt_detail_export);
		exportTextView = (TextView)findViewById(R.id.txt_export);
		callServiceTextView = (TextView)findViewById(R.id.tv_setting_callservice);
		
		noHistoryHeadTextView = (TextView)findViewById(R.id.tv_setting_nohistory_head);
		noHistoryDetailTextView = (TextView)findViewById(R.id.tv_setting_nohistory_detail);
		noEmailHeadTextView = (TextView)findViewById(R.id.tv_setting_noemail_head);
		noEmailDetailTextView = (TextView)findViewById(R.id.tv_setting_noemail_detail);
		
		cancelImageButton = (ImageButton)findViewById(R.id.imb_cancel);
		cancelImageButton.setOnClickListener(this);
		saveImageButton = (ImageButton)findViewById(R.id.imb_save);
		saveImageButton.setOnClickListener(this);
		
		sexmaleRelativeLayout = (RelativeLayout)findViewById(R.id.rl_sexmale);
		sexmaleRelativeLayout.setOnClickListener(this);
		sexfemaleRelativeLayout = (RelativeLayout)findViewById(R.id.rl_sexfemale);
		sexfemaleRelativeLayout.setOnClickListener(this);
		
		imguserImageView = (ImageView)findViewById(R.id.imv_imageuser); 
		imguserImageView.setOnClickListener(this);
		malecheckImageView = (ImageView)findViewById(R.id.imv_malecheck);
		femalecheckImageView = (ImageView)findViewById(R.id.imv_femalecheck);
		skintone1ImageView = (ImageView)findViewById(R.id.imv_skintone1);
		skintone1ImageView.setOnClickListener(this);
		skintone2ImageView = (ImageView)findViewById(R.id.imv_skintone2);
		skintone2ImageView.setOnClickListener(this);
		skintone3ImageView = (ImageView)findViewById(R.id.imv_skintone3);
		skintone3ImageView.setOnClickListener(this);
		skintone4ImageView = (ImageView)findViewById(R.id.imv_skintone4);
		skintone4ImageView.setOnClickListener(this);
		skintone5ImageView = (ImageView)findViewById(R.id.imv_skintone5);
		skintone5ImageView.setOnClickListener(this);
		skintone6ImageView = (ImageView)findViewById(R.id.imv_skintone6);
		skintone6ImageView.setOnClickListener(this);
		skintone7ImageView = (ImageView)findViewById(R.id.imv_skintone7);
		skintone7ImageView.setOnClickListener(this);
		skintone8ImageView = (ImageView)findViewById(R.id.imv_skintone8);
		skintone8ImageView.setOnClickListener(this);
		
		standardprivacyRelativeLayout = (RelativeLayout)findViewById(R.id.rl_standardprivacy);
		standardprivacyRelativeLayout.setOnClickListener(this);
		highprivacyRelativeLayout = (RelativeLayout)findViewById(R.id.rl_highprivacy);
		highprivacyRelativeLayout.setOnClickListener(this);
		standardcheckImageView = (ImageView)findViewById(R.id.imv_standardcheck);
		highcheckImageView = (ImageView)findViewById(R.id.imv_highcheck);
		
		birthdayRelativeLayout = (RelativeLayout)findViewById(R.id.rl_setting_birthday);
		birthdayRelativeLayout.setOnClickListener(this);
		physicalActivityLevelRelativeLayout = (RelativeLayout)findViewById(R.id.rl_setting_physical_activity_level);
		countryRelativeLayout = (RelativeLayout)findViewById(R.id.rl_setting_country);
		countryRelativeLayout.setOnClickListener(this);
		callserviceRelativeLayout = (RelativeLayout)findViewById(R.id.rl_setting_callservice);
		changePassRelativeLayout = (RelativeLayout)findViewById(R.id.rl_setting_changepassword);
		phoneNumberRelativeLayout = (RelativeLayout)findViewById(R.id.rl_setting_phonenumber);
		exportRelativeLayout = (RelativeLayout)findViewById(R.id.rl_setting_export);
		noHistoryRelativeLayout = (RelativeLayout)findViewById(R.id.rl_setting_nohistory);
		noEmailRelativeLayout = (RelativeLayout)findViewById(R.id.rl_setting_noemail);
		
		exportRelativeLayout.setOnClickListener(this);
		phoneNumberRelativeLayout.setOnClickListener(this);
		physicalActivityLevelRelativeLayout.setOnClickListener(this);
		changePassRelativeLayout.setOnClickListener(this);
		feedbackTextView.setOnClickListener(this);
		
		
		
		chws = (CustomHWSView)findViewById(R.id.customHWSView1);
		
		// The latest allowed birthday is today 18 years ago: pYear is the current year minus 18
		// with today's month and day, and the same values are frozen into max* for clamping in
		// pDateSetListener.
		c = Calendar.getInstance();
		pYear = c.get(Calendar.YEAR)-18;
		pMonth = c.get(Calendar.MONTH);
		pDay = c.get(Calendar.DAY_OF_MONTH);
		
		maxYear = pYear;
		maxMonth = pMonth;
		maxDay = pDay;
		
		mCountry = new LinkedHashMap<String, String>();
		
		// Each entry is split on commas and only the first two parts are used, so an entry without
		// a comma would throw ArrayIndexOutOfBoundsException here.
		final String[] countries = getResources().getStringArray(R.array.country_code_array);	
		for (int i = 0; i < countries.length; i++)
		{
			String[] temp = countries[i].split(",");
			mCountry.put(temp[0], temp[1]);
		}
		
		// Mode 0 is Context.MODE_PRIVATE; empty strings are the defaults when no login data was
		// stored.
		sharedTokenPref = getSharedPreferences("loginpref", 0);
		sharedToken = sharedTokenPref.getString("login_token", "");
		sharedFullname = sharedTokenPref.getString("login_fullname", "");
		
		try 
		{
			outerArray = new JSONArray("[{'value':true,'Id':0,'name':'214'}]");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		badConTinkeDialogView = (TinkeDialogConnectionView)findViewById(R.id.dialog_badconnection);
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// These must exist before any export, because the history handler adds to them without
		// null checks.
		modvita = new ArrayList<>();
		modzenScore = new ArrayList<>();
		dateInSet = new HashSet<>();
		


			chws.setCancelButton(new OnClickListener() {

				@Override
				public void onClick(View view) {

					chws.close(4);
				}
			});

			// On Done the selector's result string decides both the stored value and the unit
			// label; an empty result would make the length-1 substring throw.
			chws.setDoneButton(new OnClickListener() {

				@Override
				public void onClick(View v) {

					chws.close(8);

					if (chws.getCURRENT_INPUT() == CustomHWSView.INPUT_TYPE_HEIGHT) {

						// substring from 0 to the full length keeps the whole result, unit letter
						// included, as the value to post and to reopen the selector with.
						defaultHeight = chws.getSelectorResult().substring(0,
								chws.getSelectorResult().length());
						// Dropping the last character removes the unit letter; for a result "5.7F"
						// displayHeight becomes "5.7", which changeDisplayHeight turns into a
						// feet-and-inches label.
						displayHeight = chws.getSelectorResult().substring(0,
								chws.getSelectorResult().length() - 1);
						

						isMetricHeight = chws.isMetric();
						heightEditText.setText(changeDisplayHeight(displayHeight,
								isMetricHeight));
						// For feet the label stays as set by changeDisplayHeight, which blanks the
						// unit view because the text already carries its units.
						if (!(chws.getSelectorResult().contains("F"))) {
							unitHeightTextView.setText(R.string.unitHeightCm);
						}
					} else {

						defaultWeight = chws.getSelectorResult().substring(0,
								chws.getSelectorResult().length());
						displayWeight = chws.getSelectorResult().substring(0,
								chws.getSelectorResult().length() - 1);

						weightEditText.setText(displayWeight);
						isMetricWeight = chws.isMetric();
						// A weight result containing "L" is in pounds; anything else is labelled
						// in kilograms.
						if (chws.getSelectorResult().contains("L")) {
							unitWeightTextView.setText(R.string.unitWeightLbs);
						} else {
							unitWeightTextView.setText(R.string.unitWeightKg);
						}

					}

				}
			});

			// Tapping the field opens the selector instead of typing: it is set to height mode,
			// the current unit and the raw stored value, and CURRENT_INPUT is what the Done
			// handler reads to know which field to fill.
			heightEditText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					chws.setMetric(isMetricHeight);
					chws.setCURRENT_INPUT(CustomHWSView.INPUT_TYPE_HEIGHT);
					chws.setDefaultValue(CustomHWSView.INPUT_TYPE_HEIGHT,
							defaultHeight);
					chws.show();

				}
			});

			// Same flow as height, but with the weight mode, flag and raw value.
			weightEditText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					chws.setMetric(isMetricWeight);
					chws.setCURRENT_INPUT(CustomHWSView.INPUT_TYPE_WEIGHT);
					chws.setDefaultValue(CustomHWSView.INPUT_TYPE_WEIGHT,
							defaultWeight);
					chws.show();

				}
			});
	
	}
	/**
	 * Loads three typefaces from the app assets (createFromAsset fails if a file is missing) and
	 * applies a weight to each label and field; then hides the keyboard, which depends on imm from
	 * setupMenu.
	 */
	private void setupFonts()
	{
		Typeface fGothamRoundLight = Typeface.createFromAsset(getAssets(), "fonts/GothamRnd-Light.otf");
		Typeface fGothamRoundBook = Typeface.createFromAsset(getAssets(), "fonts/GothamRnd-Book.otf");
		Typeface fGothamRoundBold = Typeface.createFromAsset(getAssets(), "fonts/GothamRnd-Bold.otf");
		headsettingsTextView.setTypeface(fGothamRoundLight);
		imageuserTextView.setTypeface(fGothamRoundLight);
		fullnameTextView.setTypeface(fGothamRoundBook);
		maleTextView.setTypeface(fGothamRoundBook);
		femaleTextView.setTypeface(fGothamRoundBook);
		birthTextView.setTypeface(fGothamRoundBook);
		birthdateTextView.setTypeface(fGothamRoundBook);
		headskintoneTextView.setTypeface(fGothamRoundBold);
		detailskintoneTextView.setTypeface(fGothamRoundLight);
		heightTextView.setTypeface(fGothamRoundBook);
		weightTextView.setTypeface(fGothamRoundBook);
		unitHeightTextView.setTypeface(fGothamRoundBook);
		unitWeightTextView.setTypeface(fGothamRoundBook);
		physicalActivityLevelTextView.setTypeface(fGothamRoundBook);
		chosphysicalActivityLevelTextView.setTypeface(fGothamRoundBook);
		countryTextView.setTypeface(fGothamRoundBook);
		choscountryTextView.setTypeface(fGothamRoundBook);
		stateprovinceTextView.setTypeface(fGothamRoundBook);
		cityTextView.setTypeface(fGothamRoundBook);
		emailTextView.setTypeface(fGothamRoundBook);
		headprivacyTextView.setTypeface(fGothamRoundBold);
		detailprivacyTextView.setTypeface(fGothamRoundLight);
		standardTextView.setTypeface(fGothamRoundBook);
		highTextView.setTypeface(fGothamRoundBook);
		changpassTextView.setTypeface(fGothamRoundBook);
		headchangephoneTextView.setTypeface(fGothamRoundBold);
		detailchangephoneTextView.setTypeface(fGothamRoundLight);
		phonenumberTextView.setTypeface(fGothamRoundBook);
		changephonenumberTextView.setTypeface(fGothamRoundBook);
		headexportTextView.setTypeface(fGothamRoundBold);
		detailexportTextView.setTypeface(fGothamRoundLight);
		exportTextView.setTypeface(fGothamRoundBook);
		fullnameEditText.setTypeface(fGothamRoundBook);
		heightEditText.setTypeface(fGothamRoundBook);
		weightEditText.setTypeface(fGothamRoundBook);
		stateEditText.setTypeface(fGothamRoundBook);
		cityEditText.setTypeface(fGothamRoundBook);
		emailEditText.setTypeface(fGothamRoundBook);
		tinkeversionTextView.setTypeface(fGothamRoundLight);
		feedbackTextView.setTypeface(fGothamRoundBook);
		callServiceTextView.setTypeface(fGothamRoundLight);
		noHistoryHeadTextView.setTypeface(fGothamRoundBold);
		noHistoryDetailTextView.setTypeface(fGothamRoundBook);
		noEmailHeadTextView.setTypeface(fGothamRoundBold);
		noEmailDetailTextView.setTypeface(fGothamRoundBook);
		
		
		
		imm.hideSoftInputFromWindow(fullnameEditText.getWindowToken(),0);
		imm.hideSoftInputFromWindow(heightEditText.getWindowToken(),0);
		imm.hideSoftInputFromWindow(weightEditText.getWindowToken(),0);
		imm.hideSoftInputFromWindow(stateEditText.getWindowToken(),0);
		imm.hideSoftInputFromWindow(cityEditText.getWindowToken(),0);
		imm.hideSoftInputFromWindow(emailEditText.getWindowToken(),0);

	}
	
	/**
	 * Id passed to showDialog for the birthday picker; onPrepareDialog receives it back.
	 */
	private static final int DATE_DIALOG_ID = 0;
	/**
	 * pYear, pMonth and pDay hold the picked birthday with a 0-based month; max* hold the latest
	 * date allowed, set once in setupMenu.
	 */
	private int pYear,pMonth,pDay;
	private int maxYear,maxMonth,maxDay;
	/**
	 * Shared Calendar that onPrepareDialog and both updateDisplay methods overwrite, so its value
	 * at any moment depends on which of them ran last.
	 */
	private Calendar c;
	
	/**
	 * Sets the picker's upper bound to 18 years before whatever date c holds when called, which is
	 * the current time only if no updateDisplay has reset c since setupMenu, and then moves the
	 * picker to the current selection.
	 */
	@Deprecated
	@SuppressLint("NewApi")
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		// Seconds are zeroed and hour and minute kept, so the bound is a point in time on that day
		// rather than its midnight.
		c.set(c.get(Calendar.YEAR)-18, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), 0);
		long time = c.getTimeInMillis();
		
		 ((DatePickerDialog) dialog).getDatePicker().setMaxDate(time);
		((DatePickerDialog) dialog).updateDate(pYear, pMonth, pDay);
	}
	/**
	 * Shows the picked date as day, localized full month name and year, then converts it through
	 * the two SimpleDateFormat patterns into mNewBirthday; on a ParseException the earlier
	 * mNewBirthday is kept.
	 */
	private void updateDisplay()
	{
		c.set(pYear, pMonth, pDay);
		String mMonthstr = c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
		birthdateTextView.setText(
				new StringBuilder()
				.append(pDay).append(" ").append(mMonthstr).append(" ").append(pYear));
		
		// Month is sent 1-based here because pMonth is 0-based from the picker.
		SimpleDateFormat format = new SimpleDateFormat("d/m/yyyy");
		try 
		{
			Date d = format.parse(pDay + "/" + (pMonth+1) + "/" + pYear);
			SimpleDateFormat serverFormat = new SimpleDateFormat("dd/mm/yyyy");
			mNewBirthday = serverFormat.format(d);
		} catch (ParseException e) 
		{
			e.printStackTrace();
		}
	}
	/**
	 * Takes month, day and year as strings in that argument order, so callers with a
	 * day/month/year array pass index 1, then 0, then 2; non-numeric parts throw
	 * NumberFormatException, which onSuccessed catches.
	 */
	private void updateDisplay(String month,String date,String year)
	{
		// The server month is 1-based and Calendar's is 0-based, hence the minus one; the next
		// line reads the month name back from c.
		c.set(Integer.valueOf(year), Integer.valueOf(month)-1, Integer.valueOf(date));
		String mMonthstr = c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
		birthdateTextView.setText(
				new StringBuilder()
				.append(date).append(" ").append(mMonthstr).append(" ").append(year));
				SimpleDateFormat format = new SimpleDateFormat("d/m/yyyy");
				try 
				{
					// Unlike updateDisplay(), the month is used as given because it is already
					// 1-based.
					Date d = format.parse(date + "/" + (Integer.parseInt(month)) + "/" + year);
					SimpleDateFormat serverFormat = new SimpleDateFormat("dd/mm/yyyy");
					mNewBirthday = serverFormat.format(d);
				} catch (ParseException e) 
				{
					e.printStackTrace();
				}
	}
	/**
	 * Runs when the user confirms the date picker; every accepted date goes through updateDisplay,
	 * so the label and mNewBirthday always agree with pYear, pMonth and pDay.
	 */
	private DatePickerDialog.OnDateSetListener pDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth)
		{
			pYear = year;
			pMonth = monthOfYear;
			pDay = dayOfMonth;
			// Clamp the picked date to the latest allowed birthday
			if(year > maxYear || (monthOfYear > maxMonth && year == maxYear) || (dayOfMonth > maxDay && year == maxYear
				&& monthOfYear == maxMonth))
			{
				view.updateDate(maxYear, maxMonth, maxDay);
				pYear = maxYear;
				pMonth = maxMonth;
				pDay = maxDay;
			}
			else
			{
				view.updateDate(pYear, pMonth, pDay);
			}
			// Called after clamping so a clamped date is the one displayed and sent.
			updateDisplay();
		}
	};
	
	/**
	 * 0 selects female and 1 male; mSex is the value sent as "gender", and any other number
	 * changes neither the marks nor mSex.
	 */
	private void sexChk(int sex)
	{
		switch(sex)
	    {                                                                                                                                                                             
	        case 0:                                                                                                                                                        
	        	mSex = "f";
	        	femalecheckImageView.setImageResource(R.drawable.bt_06);
	        	femalecheckImageView.setVisibility(View.VISIBLE);
	        	malecheckImageView.setVisibility(View.INVISIBLE);
	        break;                                                                                                                                                                                                 
	        case 1:                                                                                                                                                        
	        	mSex = "m";
	            malecheckImageView.setImageResource(R.drawable.bt_06);
	            malecheckImageView.setVisibility(View.VISIBLE);
	            femalecheckImageView.setVisibility(View.INVISIBLE);
	        break;
	    }
	}
	/**
	 * Keeps mIsPrivate, the description text and the two check marks in step, so the saved privacy
	 * value always matches what is shown.
	 */
	private void privateChk(boolean isprivate)
	{
		if(isprivate)
		{
			mIsPrivate = true;
			detailprivacyTextView.setText(R.string.detailPrivacyHigh);
    		highcheckImageView.setImageResource(R.drawable.bt_06);
    		highcheckImageView.setVisibility(View.VISIBLE);
    		standardcheckImageView.setVisibility(View.INVISIBLE);
		}
		else
		{
			mIsPrivate = false;
			detailprivacyTextView.setText(R.string.detailPrivacyStandard);
			standardcheckImageView.setImageResource(R.drawable.bt_06);
			standardcheckImageView.setVisibility(View.VISIBLE);
			highcheckImageView.setVisibility(View.INVISIBLE);
		}

	}
	/**
	 * Request code for the email chooser; when it returns OK, onActivityResult resets focus and
	 * scroll and hides the progress panel.
	 */
	private static final int REQ_EXPORT = 8462;
	/**
	 * Writes the collected readings to a CSV file in the temp folder, then looks for an email-like
	 * account on the device: without one it shows the no-email panel, otherwise it offers the file
	 * to an email app. The file holds a title row, a name row, a vita header and rows, then a zen
	 * header and rows, each group newest first. The header of a group is only written if that
	 * group has at least one reading.
	 */
	@SuppressLint("SimpleDateFormat") private void saveCSVFromList(JSONArray jsonarr,List<ModelVita> listVita,List<ModelZenScore> listZen) throws IOException, JSONException
	{
		String[] stringArrayHead1,stringArrayHead2,stringArrayVitaHead,stringArrayVita,stringArrayZenHead,stringArrayZen;
		
		String[][] arrayOfArraysHead1,arrayOfArraysHead2,arrayOfArraysVitaHead,arrayOfArraysVita,arrayOfArraysZenHead,arrayOfArraysZen;
		
		 boolean isFirst = true,isVitaFirst = true,isZenFirst = true;
		 
		
	
			Calendar cal = Calendar.getInstance();
			File dir = new File(FileConfig.TEMP_DIR.getAbsolutePath());

			// mkdirs creates every missing parent directory too; its result is ignored, so a
			// failure surfaces later when the file is created.
			if (!dir.exists()) 
			{
				dir.mkdirs();
			}

			// The name uses the current year, 1-based month and day, so every export on the same
			// day targets the same file.
			mFileCSVName = new StringBuilder().append("Tinke_History_").append(cal.get(Calendar.YEAR))
					.append("_").append(cal.get(Calendar.MONTH) + 1).append("_").append(cal.get(Calendar.DAY_OF_MONTH))
					.append(".csv").toString();

			File file = new File(FileConfig.TEMP_DIR, mFileCSVName);

			// If creation fails the file does not exist and the whole writing block is skipped,
			// but the email step below still runs.
			if (!file.exists())
				file.createNewFile();

			if (file.exists()) 
			{
				// FileWriter without append truncates an existing file, so a repeated export on
				// the same day replaces its content.
				CSVWriter writer = new CSVWriter(new FileWriter(file), ',');
				arrayOfArraysHead1 = new String[jsonarr.length()][];
				arrayOfArraysHead2 = new String[jsonarr.length()][];
				arrayOfArraysVitaHead = new String[jsonarr.length()][];
				arrayOfArraysVita = new String[listVita.size()][];
				arrayOfArraysZenHead = new String[jsonarr.length()][];
				arrayOfArraysZen = new String[listZen.size()][];
				
				// The loop only serves to write the two title rows once, on its first pass; with
				// an empty jsonarr no title rows are written, and each row array is
				// jsonarr.length() long with only index 0 set.
				for (int i = 0; i < jsonarr.length(); i++) 
				{
					JSONObject object = (JSONObject) jsonarr.get(i);
					stringArrayHead1 = new String[jsonarr.length()];
					stringArrayHead2 = new String[jsonarr.length()];
						
					if(isFirst)
					{
						stringArrayHead1[0] = "Tinke History";
						stringArrayHead2[0] = "Name :" + sharedFullname;
						arrayOfArraysHead1[i] = stringArrayHead1;
						writer.writeNext(arrayOfArraysHead1[i]);
						
						arrayOfArraysHead2[i] = stringArrayHead2;
						writer.writeNext(arrayOfArraysHead2[i]);
						isFirst = false;
					}
				}
				// Both comparators parse timestamps with this 12-hour "dd/MM/yyyy hh:mm" pattern;
				// on a ParseException they compare whatever d1 and d2 held from the previous call,
				// null on the first.
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm");
				Comparator<ModelVita> vitaComparator = new Comparator<AccountSettingsActivity.ModelVita>() {
					
					Date d1 = null;
					Date d2 = null;
					
					@SuppressLint("SimpleDateFormat") 
					@Override
					public int compare(ModelVita date1, ModelVita date2) {
						
						
						try {
							d1 = sdf.parse(date1.vita_timestamp);
							d2 = sdf.parse(date2.vita_timestamp);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
						return d1.compareTo(d2);
					}
				};
				// Sorting ascending and then reversing puts the newest reading first in the file.
				Collections.sort(listVita, vitaComparator);
				Collections.reverse(listVita);
				
				if(listVita != null){
					for (int v = 0; v < listVita.size(); v++) 
					{
						try{
						int p1,p2,p3;
						 stringArrayVitaHead = new String[7];
						 stringArrayVita = new String[7];
						
						if(isVitaFirst)
						{
							stringArrayVitaHead[0] = "Time";
							stringArrayVitaHead[1] = "Reading Type";
							stringArrayVitaHead[2] = "Vita Index";
							stringArrayVitaHead[3] = "RR";
							stringArrayVitaHead[4] = "HR";
							stringArrayVitaHead[5] = "SPO2";
							stringArrayVitaHead[6] = "Notes";
							arrayOfArraysVitaHead[v] = stringArrayVitaHead;
							writer.writeNext(arrayOfArraysVitaHead[v]);
							
							isVitaFirst = false;
						}
						// Values are cut at the first dot, so "72.5" is written as "72" and a
						// value with no dot is written whole; a null parameter throws and that row
						// alone is skipped by the catch.
						p1 = listVita.get(v).vita_parameter_1.indexOf(".");
						p2 = listVita.get(v).vita_parameter_2.indexOf(".");
						p3 = listVita.get(v).vita_parameter_3.indexOf(".");
						
						stringArrayVita[0] = listVita.get(v).vita_timestamp;
						stringArrayVita[1] = listVita.get(v).vita_reading_type;
						stringArrayVita[2] = listVita.get(v).vita_total_points;
						stringArrayVita[3] = p1 != -1 ? listVita.get(v).vita_parameter_1.substring(0, p1) :listVita.get(v).vita_parameter_1.substring(0, listVita.get(v).vita_parameter_1.length());
						stringArrayVita[4] = p2 != -1 ? listVita.get(v).vita_parameter_2.substring(0, p2) :listVita.get(v).vita_parameter_2.substring(0, listVita.get(v).vita_parameter_2.length());
						stringArrayVita[5] = p3 != -1 ? listVita.get(v).vita_parameter_3.substring(0, p3) :listVita.get(v).vita_parameter_3.substring(0, listVita.get(v).vita_parameter_3.length());
						stringArrayVita[6] = listVita.get(v).vita_note;
						
						arrayOfArraysVita[v] = stringArrayVita;
						writer.writeNext(arrayOfArraysVita[v]);
						}catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}
			
				// Same ordering as the vita list: ascending by parsed timestamp, then reversed to
				// newest first.
				Comparator<ModelZenScore> zenComparator = new Comparator<AccountSettingsActivity.ModelZenScore>() {
					
					Date d1 = null;
					Date d2 = null;
					
					@Override
					public int compare(ModelZenScore date1, ModelZenScore date2) {
						
						
						try {
							d1 = sdf.parse(date1.zen_timestamp);
							d2 = sdf.parse(date2.zen_timestamp);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
						return d1.compareTo(d2);
					}
				};
				Collections.sort(listZen, zenComparator);
				Collections.reverse(listZen);
				
				if(listZen != null){
					for (int z = 0; z < listZen.size(); z++) 
					{
						try{
						int p1;
						 stringArrayZenHead = new String[6];
						 stringArrayZen = new String[6];
						if(isZenFirst)
						{
							stringArrayZenHead[0] = "Time";
							stringArrayZenHead[1] = "Reading Type";
							stringArrayZenHead[2] = "Zen Index";
							stringArrayZenHead[3] = "HR";
							stringArrayZenHead[4] = "SDNN";
							stringArrayZenHead[5] = "Notes";
							arrayOfArraysZenHead[z] = stringArrayZenHead;
							writer.writeNext(arrayOfArraysZenHead[z]);
							
							isZenFirst = false;
						}
						// zen_parameter_3 is built from an int in ModelZenScore, so it never has a
						// dot and is always written whole.
						p1 = listZen.get(z).zen_parameter_3.indexOf(".");
						
						stringArrayZen[0] = listZen.get(z).zen_timestamp;
						stringArrayZen[1] = listZen.get(z).zen_reading_type;
						stringArrayZen[2] = listZen.get(z).zen_total_points;
						stringArrayZen[3] = p1 != -1 ? listZen.get(z).zen_parameter_3.substring(0, p1) :listZen.get(z).zen_parameter_3.substring(0, listZen.get(z).zen_parameter_3.length());
						stringArrayZen[4] = listZen.get(z).zen_SDNN;
						stringArrayZen[5] = listZen.get(z).zen_note;
						
						arrayOfArraysZen[z] = stringArrayZen;
						writer.writeNext(arrayOfArraysZen[z]);
						}catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}

				writer.close();
			}

		

		// Any device account whose name passes isValidEmail is taken as proof that an email app
		// can send the file.
		boolean havEmail = false;

		Account[] acc = AccountManager.get(this).getAccounts();

		for(Account a : acc)
		{
			if (isValidEmail(a.name))
			{
				havEmail = true;
			}
		}
		
		
		// Hidden before branching so the progress panel shown by onStarted goes away in both
		// outcomes.
		callserviceRelativeLayout.setVisibility(View.GONE);
		
		if(!havEmail)
		{
			noEmailRelativeLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			// The file travels as EXTRA_STREAM with a localized subject; launching with REQ_EXPORT
			// brings the user back through onActivityResult.
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/email");
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Tink\u00e9 " + getString(R.string.mHistory));
			intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(file));
			startActivityForResult(Intent.createChooser(intent, "Send email with"), REQ_EXPORT);
		}
		
	}
	
	/**
	 * Builds a cancelable dialog listing the country names; the array is put into mCountry again,
	 * which keeps the same keys, and a LinkedHashMap keeps the original order when a key is
	 * re-inserted, so the list order is unchanged.
	 */
	private void showdialog(){
		listDialog = new Dialog(this);
		listDialog.setTitle(getString(R.string.countries));
		LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.listviewdialog, null, false);
		listDialog.setContentView(v);
		listDialog.setCancelable(true); 
		
		final String[] countries = getResources().getStringArray(R.array.country_code_array);	
		for (int i = 0; i < countries.length; i++)
		{
			String[] temp = countries[i].split(",");
			mCountry.put(temp[0], temp[1]);
		}
		ListView list1 = (ListView)listDialog.findViewById(R.id.listview);
		list1.setOnItemClickListener(this);
		// The adapter gets a copy of the key set, so positions in onItemClick match mCountry's
		// insertion order.
		list1.setAdapter(new ArrayAdapter(this,android.R.layout.simple_list_item_1, new ArrayList(mCountry.keySet()) ));
		
		listDialog.show();
	}
	/**
	 * Sets both the displayed name and the code that editAccountService sends, then closes the
	 * list.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter,View v,int position,long id)
	{	
		mCountryName = adapter.getItemAtPosition(position).toString();
		choscountryTextView.setText(adapter.getItemAtPosition(position).toString());
		
		// The code comes from the map, so it is null only if the clicked name is no longer a key.
		mCountryCode = mCountry.get(mCountryName);
		
		listDialog.dismiss();
		
	}
	/**
	 * Clears every mark, then draws the white check on the chosen swatch; mSkinTone is set even
	 * for a number outside 1 to 8, in which case no swatch stays marked.
	 */
	private void skintoneChange(int skincheck)
	{
		clearSkinChk();
		mSkinTone = String.valueOf(skincheck);
		switch(skincheck)                                                                                                                                                                         
	    { 
	        case 1:
	        	skintone1ImageView.setImageResource(R.drawable.bt_06_white);
	            break;

	        case 2:
	        	skintone2ImageView.setImageResource(R.drawable.bt_06_white);
	            break;
	        case 3:
	        	skintone3ImageView.setImageResource(R.drawable.bt_06_white);
	            break;
	        case 4:
	        	skintone4ImageView.setImageResource(R.drawable.bt_06_white);
	            break;
	        case 5:
	        	skintone5ImageView.setImageResource(R.drawable.bt_06_white);
	            break;
	        case 6:
	        	skintone6ImageView.setImageResource(R.drawable.bt_06_white);
	            break;
	        case 7:
	        	skintone7ImageView.setImageResource(R.drawable.bt_06_white);
	            break;
	        case 8:
	        	skintone8ImageView.setImageResource(R.drawable.bt_06_white);
	            break;
	    }
	}

	/**
	 * setImageResource(0) removes the foreground image, so only each swatch's own colour remains.
	 */
	private void clearSkinChk()
	{
		int[] is = {R.drawable.set_15,R.drawable.set_16,R.drawable.set_17,R.drawable.set_18,R.drawable.set_19,R.drawable.set_20,R.drawable.set_21,R.drawable.set_22};
		skintone1ImageView.setImageResource(0);
		skintone2ImageView.setImageResource(0);
		skintone3ImageView.setImageResource(0);
		skintone4ImageView.setImageResource(0);
		skintone5ImageView.setImageResource(0);
		skintone6ImageView.setImageResource(0);
		skintone7ImageView.setImageResource(0);
		skintone8ImageView.setImageResource(0);
		
	}

	/**
	 * Sets isGet before the thread starts so the "users/edit" response is handled as a profile
	 * load, then runs the GET on a new thread.
	 */
	@SuppressLint("InlinedApi")
	private void getEditAccountService()
	{
		isGet=true;
		HashMap<String,String> keypairs = new HashMap<String, String>();
		keypairs.put("access_token",sharedToken);
		GetUrlConnection get = new GetUrlConnection("users/edit", keypairs, this);
	    Thread test = new Thread(get);
	    test.start();
	}
	
	/**
	 * Requests one page of history starting at startDate; onSuccessed treats fewer than 30
	 * readings as the last page and otherwise may call this again with a new start date.
	 */
	@SuppressLint("InlinedApi") private void exportCSVService(String startDate){
		HashMap<String,String> keypairs = new HashMap<String, String>();
		keypairs.put("access_token",sharedToken);
		keypairs.put("after","0");
		keypairs.put("before","30");
		keypairs.put("history_type","list");
		// Device time in milliseconds, sent with the page request.
		keypairs.put("local_time",String.valueOf(System.currentTimeMillis()));
		keypairs.put("start_date",startDate);
		GetUrlConnection get = new GetUrlConnection("readings/list", keypairs, this);
	    Thread test = new Thread(get);
	    test.start();
	}
	
	/**
	 * Clears isGet so the "users/edit" response is treated as a save, then posts the whole
	 * profile; values come from the fields and from the state set while loading or editing, so
	 * anything not loaded is sent as null.
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	private void editAccountService()
	{
		isGet = false;
		if(mIsPrivate)
			mConvertIsPrivate = "1";
		else
			mConvertIsPrivate = "0";
		
		HashMap<String,String> keypairs = new HashMap<String, String>();
		keypairs.put("access_token",sharedToken);
		keypairs.put("birthday",mNewBirthday);
		keypairs.put("city",cityEditText.getText().toString());
		keypairs.put("country",mCountryCode);
		keypairs.put("country_code",mCountryCode);
		keypairs.put("email",emailEditText.getText().toString());
		keypairs.put("gender",mSex);
		keypairs.put("id",mID);
		keypairs.put("is_private",mConvertIsPrivate);
		keypairs.put("name",fullnameEditText.getText().toString());
		keypairs.put("phone",changephonenumberTextView.getText().toString());
		keypairs.put("phone_country_code",mPhoneCountryCode);
		keypairs.put("short_name",mShortName);
		keypairs.put("skin_color",mSkinTone);
		keypairs.put("state",stateEditText.getText().toString());
		keypairs.put("username",mUsername);

		// Height, weight and BMI go together: if either field is empty all three are blanked and
		// BMI is sent as "0".
		if(!heightEditText.getText().toString().isEmpty() && !weightEditText.getText().toString().isEmpty()){
			BmiCalculation bmiCalc = new BmiCalculation();
			// BmiCalculation receives the raw values with their unit letters, the same strings
			// posted as height and weight.
			double tmpBMI = bmiCalc.calcBMI(defaultHeight, defaultWeight);
			keypairs.put("height",defaultHeight);
			keypairs.put("weight",defaultWeight);
			keypairs.put("bmi",String.valueOf(tmpBMI));
		}else{
			keypairs.put("height","");
			keypairs.put("weight","");
			keypairs.put("bmi","0");
		}
		
		keypairs.put("par",mPhysicalLevel);
		PostUrlConnection post = new PostUrlConnection("users/edit", keypairs, this);
	    Thread test = new Thread(post);
	    test.start();
		
	}
	
	/**
	 * Sends the cropped image file with the access token as a multipart request and returns the
	 * response body unchanged; it does not return until the request completes.
	 */
	public String doUploadPhoto() {

		String responeString ;
		
		HashMap<String, String> keypairs = new HashMap<String, String>();
		keypairs.put("access_token",sharedToken);

		responeString = MultipartUrlConnection2.sendMultipart("https://api.healthapp.example/api/v1/users/upload_picture", keypairs, FileConfig.TEMP_ACCOUNT_IMAGE.getAbsolutePath(), FILE_FIELD);
		
		return responeString;
	}

	/**
	 * Downloads the uploaded picture by its server path and stores it in the temp folder as a JPEG
	 * at quality 100, named after that path plus ".jpg"; a failed download returns without
	 * writing.
	 */
	private void saveImageFromURL(String img2x) throws IOException {

		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inSampleSize = 1;
		
		bm = LoadImage(baseImgPath+img2x, bmOptions);
		if (bm == null) {
			return;
		}

		if (!FileConfig.TEMP_DIR.exists()) {
			FileConfig.TEMP_DIR.mkdirs();
		}

		// The server path is used as the file name, so any slash in it becomes a subfolder that
		// must exist or the write fails with FileNotFoundException, which is only logged.
		File file = new File(FileConfig.TEMP_DIR, img2x + ".jpg");

		try {
		    OutputStream outStream = null;

			    outStream = new FileOutputStream(file);
			    bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);

		    outStream.flush();
		    outStream.close();

		} catch (FileNotFoundException e) {
		    e.printStackTrace();                    

		} catch (IOException e) {
		    e.printStackTrace();

		}
	}
	
	/**
	 * Decodes a bitmap straight from the HTTP stream; a non-200 response gives a null stream and
	 * so a null bitmap, and an IOException is logged and also yields null.
	 */
	private Bitmap LoadImage(String URL, BitmapFactory.Options options) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = OpenHttpConnection(URL);
			bitmap = BitmapFactory.decodeStream(in, null, options);
			if (in != null) {
				in.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * Returns the response body stream only for HTTP 200; any other status or exception returns
	 * null, and the connection is left for the caller's stream close to release.
	 */
	private InputStream OpenHttpConnection(String strURL) throws IOException {
		InputStream inputStream = null;
		URL url = new URL(strURL);
		URLConnection conn = url.openConnection();

		try {
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setRequestMethod("GET");
			httpConn.connect();

			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = httpConn.getInputStream();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return inputStream;
	}

	/**
	 * Single click handler for every view registered in setupMenu, chosen by view id; unlisted ids
	 * do nothing.
	 */
	@SuppressLint("SimpleDateFormat") @Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		
		case(R.id.imb_cancel):
			
			finish();			
			break;
			
		// Save: hides the keyboard, then either uploads the new picture and posts the profile only
		// if the upload answered "ok", or posts straight away; any exception in this block is only
		// logged.
		case(R.id.imb_save):
			
			
			
			imm.hideSoftInputFromWindow(fullnameEditText.getWindowToken(),0);
			imm.hideSoftInputFromWindow(heightEditText.getWindowToken(),0);
			imm.hideSoftInputFromWindow(weightEditText.getWindowToken(),0);
			imm.hideSoftInputFromWindow(stateEditText.getWindowToken(),0);
			imm.hideSoftInputFromWindow(cityEditText.getWindowToken(),0);
			imm.hideSoftInputFromWindow(emailEditText.getWindowToken(),0);
			
			
			Gson gson = new Gson();
			try{
				
				// When the upload status is not "ok" the profile is not posted at all and the
				// screen stays open.
				if(mIsChangeImg)
				{
					String res = doUploadPhoto();
					String resp = doUploadPhoto();
					UploadPhotoresponse resUpload = gson.fromJson(res, UploadPhotoresponse.class);
					
					if(resUpload.getStatus().equals("ok"))
					{	
						// Keeps the uploaded picture path so the save handler stores it in
						// LastLoginTable instead of the server's returned path.
						mNewImgPath = resUpload.getPicture().get2x();
						try {
							saveImageFromURL(resUpload.getPicture().get2x());
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						if(haveNetworkConnection(getApplicationContext())){
						editAccountService();
						}else{
							badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
							badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
							badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back), new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									badConTinkeDialogView.dismiss();
									
								}
							});
							
							badConTinkeDialogView.show();
						}
					}
				}	
				else{
				// A profile post needs a connection; without one only the dialog is shown.
				if(haveNetworkConnection(getApplicationContext())){
				editAccountService();
				}else{
					badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
					badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
					badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back), new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							badConTinkeDialogView.dismiss();
							
						}
					});
					
					badConTinkeDialogView.show();
				}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			break;
			
		// The picture and its caption share one options dialog: item 0 opens the camera, item 1
		// the gallery, any other item just closes it.
		case(R.id.imv_imageuser):
		case(R.id.txt_imageuser):
			final String[] items = getResources().getStringArray(R.array.image_options);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(items, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			           switch (which) {
			               case 0:
			            	   openCameraIntent();
			                   break;
			
			               case 1:

			            	   openGalleryIntent();
			                   break;
			           default:
			        	   dialog.dismiss();
			        	   break;
			           }
			       }
			});
			AlertDialog alert = builder.create();
			alert.show();
				
			break;

		case(R.id.imb_fullname_clear):
			fullnameEditText.setText("");
			break;
			
		// Clearing focus from the text fields after a choice keeps the keyboard from staying
		// attached to a field the user left.
		case(R.id.rl_sexmale):
			sexChk(1);
			fullnameEditText.clearFocus();
			heightEditText.clearFocus();
			weightEditText.clearFocus();
			stateEditText.clearFocus();
			cityEditText.clearFocus();
			break;
			
		case(R.id.rl_sexfemale):
			sexChk(0);
			fullnameEditText.clearFocus();
			heightEditText.clearFocus();
			weightEditText.clearFocus();
			stateEditText.clearFocus();
			cityEditText.clearFocus();
			break;
			
		// The new picker starts at the birthday loaded from the server, converting its 1-based
		// month to the picker's 0-based month.
		case(R.id.rl_setting_birthday):
			showDialog(DATE_DIALOG_ID);
			new DatePickerDialog(this,pDateSetListener,responseYear, responseMonth-1, responseDate).show();
			
			break;
			
		case(R.id.imv_skintone1):
			skintoneChange(1);
			break;

		case(R.id.imv_skintone2):
			skintoneChange(2);
			break;

		case(R.id.imv_skintone3):
			skintoneChange(3);
			break;

		case(R.id.imv_skintone4):
			skintoneChange(4);
			break;

		case(R.id.imv_skintone5):
			skintoneChange(5);
			break;

		case(R.id.imv_skintone6):
			skintoneChange(6);
			break;

		case(R.id.imv_skintone7):
			skintoneChange(7);
			break;

		case(R.id.imv_skintone8):
			skintoneChange(8);
			break;
			
		// Passes the current level so the next screen can show it, and reads the chosen level back
		// in onActivityResult.
		case(R.id.rl_setting_physical_activity_level):
			
			Intent physicLevel = new Intent(this,PhysicalLevelActivity.class);
			physicLevel.putExtra("physicallevel",mPhysicalLevel);
			startActivityForResult(physicLevel, PHYSICAL_LEVEL_INTENT_REQUEST);
			
			break;
			
		case(R.id.rl_setting_country):
			showdialog();
			break;
			
		case(R.id.imb_state_province_clear):
			stateEditText.setText("");
			break;
			
		case(R.id.imb_city_clear):
			cityEditText.setText("");
			break;
			
		case(R.id.imb_email_clear):
			emailEditText.setText("");
			break;
			
		case(R.id.rl_standardprivacy):
			privateChk(false);
			fullnameEditText.clearFocus();
			heightEditText.clearFocus();
			weightEditText.clearFocus();
			stateEditText.clearFocus();
			cityEditText.clearFocus();
			break;
			
		case(R.id.rl_highprivacy):
			privateChk(true);
			fullnameEditText.clearFocus();
			heightEditText.clearFocus();
			weightEditText.clearFocus();
			stateEditText.clearFocus();
			cityEditText.clearFocus();
			break;
			
		case(R.id.rl_setting_changepassword):
			Intent inchangepass = new Intent(this,ChangePasswordActivity.class);
			inchangepass.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(inchangepass);
			
			break;
			
		// Empties every key in "registerpref" before verification starts, then opens the
		// verification screen in settings mode with the current country.
		case(R.id.rl_setting_phonenumber):
			
			
			SharedPreferences.Editor editor = getSharedPreferences("registerpref", 0).edit();
			editor.clear();
			editor.commit();
			
			Intent inchangephone = new Intent(this,VerificationActivity.class);
			inchangephone.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			inchangephone.putExtra("case", "setting");
			inchangephone.putExtra("countrycode", mCountryCode);
			inchangephone.putExtra("countryname", mCountryName);
			startActivityForResult(inchangephone,PHONE_INTENT_REQUEST);
			
			break;
			
		// The first history page starts at the current time in milliseconds; later pages use dates
		// taken from the readings.
		case(R.id.rl_setting_export):
			if(haveNetworkConnection(getApplicationContext())){
			currentDate = new Date();
			exportCSVService(String.valueOf(currentDate.getTime()));
			}else{
				badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
				badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
				badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back), new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						badConTinkeDialogView.dismiss();
						
					}
				});
				
				badConTinkeDialogView.show();
			}
			break;
			
		// Opens an email chooser with a fixed support recipient and subject; the result is not
		// tracked.
		case(R.id.txt_tinke_feedback):
			
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/email");
			intent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { "support@healthapp.example" });
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Hello Tinke");
			startActivity(intent.createChooser(intent, "Send email with"));
			
			break;
		}
		
		
	}

	/**
	 * Only RESULT_OK results are handled, so cancelling the camera, gallery, crop or any other
	 * screen leaves state unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
	    {    if (requestCode == CAMERA_INTENT_REQUEST)
	        {mImageUri = Uri.fromFile(FileConfig.TEMP_CAPTURE_IMAGE);
	        	openCropIntent();

	        }
	        else if(requestCode == GALLERY_INTENT_REQUEST)
	        {   
	            // The gallery returns a content URI in the result data, which becomes the crop
	            // source.
	            mImageUri = data.getData();
	        	openCropIntent();
	        }
	        else if(requestCode == CROP_INTENT_REQUEST)
	        {
	            // The crop wrote to the account image file; showing it and setting mIsChangeImg
	            // makes the next Save upload that file.
	            Bitmap image = BitmapFactory.decodeFile(FileConfig.TEMP_ACCOUNT_IMAGE.getAbsolutePath());
	            imguserImageView.setImageBitmap(image);
	            mIsChangeImg = true;
	        }
	        else if(requestCode == PHYSICAL_LEVEL_INTENT_REQUEST)
	        {
	        	mPhysicalLevel = data.getStringExtra("physicallevel");
	        	chosphysicalActivityLevelTextView.setText(mPhysicalLevel);
	        }
	        else if(requestCode == PHONE_INTENT_REQUEST)
	        {
	        	// The verified number is only shown here; it reaches the server when Save posts
	        	// the view's text as "phone".
	        	changephonenumberTextView.setText(data.getStringExtra("newphone"));
	        	// The new number is saved with the country it was verified under.
	        	mPhoneCountryCode = getSharedPreferences("editaccountpref", 0).getString("ver_countrycode", mPhoneCountryCode);
	        }
	        else if(requestCode == REQ_EXPORT)
	        {
	        	// After the email chooser returns, keyboards are hidden, focus and selection
	        	// cleared, the page scrolled to the top and the progress panel hidden.
	        	imm.hideSoftInputFromWindow(fullnameEditText.getWindowToken(),0);
				imm.hideSoftInputFromWindow(heightEditText.getWindowToken(),0);
				imm.hideSoftInputFromWindow(weightEditText.getWindowToken(),0);
				imm.hideSoftInputFromWindow(stateEditText.getWindowToken(),0);
				imm.hideSoftInputFromWindow(cityEditText.getWindowToken(),0);
				imm.hideSoftInputFromWindow(emailEditText.getWindowToken(),0);
				fullnameEditText.clearFocus();
				heightEditText.clearFocus();
				weightEditText.clearFocus();
				stateEditText.clearFocus();
				cityEditText.clearFocus();
				fullnameEditText.setSelected(false);
				scWrapContent.smoothScrollTo(0, 0);
				callserviceRelativeLayout.setVisibility(View.GONE);
	        }
	    }
	}
	
	/**
	 * The camera writes full-size output to the capture file rather than returning a thumbnail,
	 * and onActivityResult reads that file.
	 */
	private void openCameraIntent()
	{
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileConfig.TEMP_CAPTURE_IMAGE));
        startActivityForResult(captureIntent, CAMERA_INTENT_REQUEST);
    }
    
    /**
     * Picks from external image storage, narrowed to image types.
     */
    private void openGalleryIntent()
    {
        Intent captureIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        captureIntent.setType("image/*");
        startActivityForResult(captureIntent,GALLERY_INTENT_REQUEST);
    }
    
    /**
     * Launches the crop action on mImageUri; the temp folder is created first because the cropped
     * output is written there.
     */
    private void openCropIntent()
    {
    	if (!FileConfig.TEMP_DIR.exists()) {
    		FileConfig.TEMP_DIR.mkdirs();
    	}
        
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(mImageUri,"image/*");
        cropIntent.putExtra("crop","true");
        cropIntent.putExtra("scale","false");
        // Aspect 280:150 (about 1.87 to 1) and an output of exactly 280 by 150 pixels fix the
        // picture's shape and size.
        cropIntent.putExtra("aspectX",280);
        cropIntent.putExtra("aspectY",150);
        cropIntent.putExtra("outputX",280);
        cropIntent.putExtra("outputY",150);
        // With return-data false the crop result is written to the file below instead of coming
        // back inside the Intent.
        cropIntent.putExtra("return-data",false);
        // This is the same file that onActivityResult decodes and doUploadPhoto sends.
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileConfig.TEMP_ACCOUNT_IMAGE));
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(cropIntent, CROP_INTENT_REQUEST);
    }
	/**
	 * Shows the progress panel, hides the no-history and no-email panels, and hides the keyboard
	 * whenever any request starts; the text depends on whether history or settings are being
	 * fetched.
	 */
	@Override
	public void onStarted(String service) {
		
		callserviceRelativeLayout.setVisibility(View.VISIBLE);
		noHistoryRelativeLayout.setVisibility(View.GONE);
		noEmailRelativeLayout.setVisibility(View.GONE);
		imm.hideSoftInputFromWindow(fullnameEditText.getWindowToken(),0);
		imm.hideSoftInputFromWindow(heightEditText.getWindowToken(),0);
		imm.hideSoftInputFromWindow(weightEditText.getWindowToken(),0);
		imm.hideSoftInputFromWindow(stateEditText.getWindowToken(),0);
		imm.hideSoftInputFromWindow(cityEditText.getWindowToken(),0);
		imm.hideSoftInputFromWindow(emailEditText.getWindowToken(),0);
		
		if(service.equals("readings/list")){
			callServiceTextView.setText(R.string.retrievingHistory);
		}else{
			callServiceTextView.setText(R.string.retrievingSettings);
		}
	}
	@Override
	public void onFailed(String service, int code) {
		
	}
	
	/**
	 * Handles every successful response: "users/edit" with isGet set fills the screen,
	 * "users/edit" without it finishes a save, and any other service is treated as a history page.
	 */
	@Override
	public void onSuccessed(String service, String result)
	{
		Gson gson = new Gson();
		// A new LastLoginTable is made for each response, though only the save path writes to it.
		lastLogin = new LastLoginTable(this);
		try
		{
			boolean isFirstDate = false;
			if (service.equals("users/edit"))
			{
				// isGet is the only way to tell a load from a save here, since both report the
				// same service name.
				if(isGet)
				{
					try
					{
						EditAccountResponse s = gson.fromJson(result,EditAccountResponse.class);
						
						 // Nothing is filled unless the status is "ok"; the progress panel then
						 // stays visible.
						 if(s.getStatus().equals("ok"))
						 {
							fullnameEditText.setText(s.getUser().getName());
							
							imm.hideSoftInputFromWindow(fullnameEditText.getWindowToken(),0);

							// Any gender other than "m" is shown as female.
							if(s.getUser().getGender().equals("m")){
								sexChk(1);
								mSex = "m";
							}else{
								sexChk(0);
								mSex = "f";
							}
							
							String str = s.getUser().getBirthday();
							Log.d("BD","BD:" + str);
							
							try{
								// The birthday is split on slashes as day/month/year; a bad value
								// is only logged and leaves the birthday label and the picker seed
								// unchanged.
								String[] dmy = str.split("/");
								responseDate = Integer.parseInt(dmy[0]);
								responseMonth =  Integer.parseInt(dmy[1]);
								responseYear =  Integer.parseInt(dmy[2]);
							
				
								updateDisplay(dmy[1],dmy[0],dmy[2]);
							}catch(Exception e){
								e.printStackTrace();
							}
							
							// A non-numeric skin colour throws here, and the outer catch then
							// skips the rest of the profile fill.
							skintoneChange(Integer.parseInt(s.getUser().getSkinColor()));
							
							String tmpHeight = s.getUser().getHeight();
							String tmpWeight = s.getUser().getWeight();
							
							try{
								// Units are read from the stored strings: "F" in height means
								// feet, "L" in weight means pounds; the whole block runs only when
								// both values are non-null.
								if(tmpHeight != null && tmpWeight != null){

									if(tmpHeight.contains("F")){
										isMetricHeight = false;
										
									}else{
										isMetricHeight = true;
										unitHeightTextView.setText(R.string.unitHeightCm);
									}
									if(tmpWeight.contains("L")){
										isMetricWeight = false;
										unitWeightTextView.setText(R.string.unitWeightLbs);
									}else{
										isMetricWeight = true;
										unitWeightTextView.setText(R.string.unitWeightKg);
									}
									// The raw values, unit letters included, are kept for
									// reopening the selector and for posting back.
									defaultHeight = s.getUser().getHeight();
									defaultWeight = s.getUser().getWeight();
								
									// An empty value shows "0"; otherwise the last character (the
									// unit letter) is dropped before display.
									if (!tmpHeight.isEmpty()) {
										displayHeight = defaultHeight.substring(0, defaultHeight.length() - 1);
										heightEditText.setText((changeDisplayHeight((displayHeight), isMetricHeight)));
									}else{
										heightEditText.setText("0");
									}
									if (!tmpWeight.isEmpty()) {
										displayWeight = defaultWeight.substring(0, defaultWeight.length() - 1);
										weightEditText.setText(displayWeight);
									}else{
										weightEditText.setText("0");
									}
									// An empty activity level is stored as "0"; the display then
									// hides an empty value and "-1".
									String tmpPar = s.getUser().getPar();
									if(!"".equals(tmpPar)){
										mPhysicalLevel = tmpPar;
									}else{
										mPhysicalLevel =  "0";
									}
								}
								chosphysicalActivityLevelTextView.setText(mPhysicalLevel.isEmpty()||mPhysicalLevel.equals("-1")?"":mPhysicalLevel);
							}catch(Exception e){
								e.printStackTrace();
							}
							
							
							// The code comes from country_code, while the displayed name is found
							// by matching the country field against mCountry's codes; the first
							// name with that code wins, and if none matches mCountryName keeps its
							// previous value.
							mCountryCode = s.getUser().getCountryCode();
							String tempCountry = s.getUser().getCountry();
							String tempResult;
							if (mCountry.containsValue(tempCountry))
							{
								for (String key : mCountry.keySet())
								{
									if (mCountry.get(key).equals(tempCountry))
									{
										tempResult = key;
										mCountryName = tempResult;
										break;
									}	
								}
							} 

							// These values are not shown on screen but must be kept, because
							// editAccountService posts them back unchanged.
							mID = s.getUser().getId();
							
								mIsPrivate = s.getUser().isPrivate();
							mPhoneCountryCode = s.getUser().getPhoneCountryCode();
							mShortName = s.getUser().getShortName();
							mSkinTone = String.valueOf(s.getUser().getSkinColor());
							mUsername = s.getUser().getUsername();
							
							// permitAll removes every StrictMode thread check for the thread
							// running this code, including the check on network access.
							if (android.os.Build.VERSION.SDK_INT > 9) {
							      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
							      StrictMode.setThreadPolicy(policy);
							    }
							
					        try {
					            // The url field must be set before the task starts because
					            // doInBackground reads it rather than taking a parameter.
					            url = new URL(baseImgPath + s.getUser().getPicture2x());
					            imageTask = new DownloadImagesTask()
					                       .execute(imguserImageView);
					        } catch (MalformedURLException e) { 
					            e.printStackTrace();
					        } catch (IOException e) {
					            e.printStackTrace();
					        }
							
							// Filled last, after the country lookup and the other state above, so
							// the text fields show the loaded values.
							choscountryTextView.setText(mCountryName);	
							stateEditText.setText(s.getUser().getState());
							cityEditText.setText(s.getUser().getCity());
							emailEditText.setText(s.getUser().getEmail());
							privateChk(s.getUser().isPrivate());
							changephonenumberTextView.setText(s.getUser().getPhone());
							
							callserviceRelativeLayout.setVisibility(View.GONE);
						 }
						 
					}catch(Exception e){
						e.printStackTrace();
					}
				}else{
					
					// Save path: on "ok" the returned profile is copied into "loginpref" for the
					// rest of the app, LastLoginTable is updated and the screen closes.
					try {
		
						EditAccountResponse s = gson.fromJson(result,EditAccountResponse.class);
						
						 if(s.getStatus().equals("ok"))
						 {
							 
							 SharedPreferences sharedPref = getSharedPreferences("loginpref", 0);
							 SharedPreferences.Editor editor = sharedPref.edit();
							 editor.putString("login_country", s.getUser().getCountry());
							 editor.putString("login_imguser", s.getUser().getPicture2x());
							 editor.putString("login_fullname", s.getUser().getName());
							 editor.putString("login_sex", s.getUser().getGender());
							 editor.putString("login_age", s.getUser().getBirthday());
							 editor.putString("login_phone_country_code", s.getUser().getPhoneCountryCode());
							 editor.putString("regheight", s.getUser().getHeight());
							 editor.putString("regweight", s.getUser().getWeight());
							 editor.putString("regphylevel", String.valueOf(s.getUser().getPar()));
					 
							 // The unit flag is always stored as false, whatever units the profile
							 // uses.
							 editor.putBoolean("regunittype", false);					 
							 editor.commit(); 
						
							callserviceRelativeLayout.setVisibility(View.GONE);
							
							// If a picture was uploaded, mNewImgPath already holds the upload's
							// path and is kept; otherwise the server's current path is used.
							if(!mIsChangeImg)
							{
								mNewImgPath = s.getUser().getPicture2x();
							}
							lastLogin.updateLastLoginData(s.getUser().getUsername(), s.getUser().getName(),
									s.getUser().getGender(), mNewImgPath, System.currentTimeMillis());
					
							finish();
							
						 }
						 
					}catch(Exception e){
						e.printStackTrace();
					}
					
				}
			}
			else
			{
				// History page: zero readings shows the no-history panel; fewer than 30 is the
				// last page and is written at once; a full page is filtered to the last 30 days
				// and may ask for another page.
				try
				{
					HistoryDataListResponse resHistory = gson.fromJson(result,HistoryDataListResponse.class);
					long firstDate = 0l;
					
					currentDateTime = new DateTime();

					if(resHistory.getStatus().equals("ok"))
					{	
						// Fewer than 30 readings means the server had no more, so this page is
						// merged and the CSV is written immediately.
						if(resHistory.getReadings().size()==0){
							callserviceRelativeLayout.setVisibility(View.GONE);
							noHistoryRelativeLayout.setVisibility(View.VISIBLE);
						}else if(resHistory.getReadings().size() < 30){
							
							// The raw JSON is parsed again only to pass the readings array to
							// saveCSVFromList.
							UtilJsonParser jParser = new UtilJsonParser();
							JSONObject jsonObject = jParser.getJSONFromString(result);
							readingArray = jsonObject.getJSONArray("readings");

							for(HistoryDataListReading r : resHistory.getReadings()){
								
								// Readings are deduplicated by timestamp string, so a second
								// reading with the same timestamp is dropped even if its type
								// differs.
								if(!dateInSet.contains(r.getTimestamp())){
									dateInSet.add(r.getTimestamp());
									if(r.getReading_type().equals("vita")){
										modvita.add(new ModelVita(r.getTimestamp(),r.getReading_type(),
												String.valueOf(r.getTotal_points()),r.getParameter_1(),r.getParameter_2(),r.getParameter_3(),r.getNote()));
									}else{
										// parameter_3 must be an integer string here; "72.5" would
										// throw NumberFormatException, and the catch then abandons
										// the whole page without writing the file.
										modzenScore.add(new ModelZenScore(r.getTimestamp(),r.getReading_type(),
												String.valueOf(r.getTotal_points()),Integer.parseInt(r.getParameter_3()),r.getSigma(),r.getNote()));
									}
								}
								
							}   
							
							try {
								saveCSVFromList(readingArray,modvita,modzenScore);
							} catch (IOException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{

							// For a full page, the first reading's created_at is kept as the start
							// date for the next request.
							for(HistoryDataListReading r : resHistory.getReadings()){
								if(!isFirstDate){	
									lastDate = new DateTime(r.getCreated_at());
									firstDate = r.getCreated_at();
									isFirstDate = true;
								}
								
								String timeStamp = r.getTimestamp(); 
		
								// created_at is taken as seconds and multiplied by 1000 for
								// DateTime.
								DateTime dateTimestamp = new DateTime(r.getCreated_at() * 1000L);
								
								// Keep readings from the last 30 days; older ones end the paging
								if(dateTimestamp.isAfter(currentDateTime.plusDays(-30))){
									if(!dateInSet.contains(timeStamp)){
										dateInSet.add(timeStamp);
										if(r.getReading_type().equals("vita")){
											modvita.add(new ModelVita(r.getTimestamp(),r.getReading_type(),
													String.valueOf(r.getTotal_points()),r.getParameter_1(),r.getParameter_2(),r.getParameter_3(),r.getNote()));
										}else{
											modzenScore.add(new ModelZenScore(r.getTimestamp(),r.getReading_type(),
													String.valueOf(r.getTotal_points()),Integer.parseInt(r.getParameter_3()),r.getSigma(),r.getNote()));
										}
									}
									// statusService is overwritten for each reading, so only the
									// last reading of the page decides; if the last reading is 40
									// days old the result is MORE_THAN_30 and the CSV is written.
									statusService = LESS_THAN_30;
								}else{
									statusService = MORE_THAN_30;
								}
									
							}   
		
							if(statusService == LESS_THAN_30){
								// Still inside the window: ask for the next page starting at the
								// first reading's created_at; the lists and dateInSet carry the
								// readings already collected.
								exportCSVService(String.valueOf(firstDate));
							}else{
								UtilJsonParser jParser = new UtilJsonParser();
								JSONObject jsonObject = jParser.getJSONFromString(result);
								readingArray = jsonObject.getJSONArray("readings");
								try {
									saveCSVFromList(readingArray,modvita,modzenScore);
								} catch (IOException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}else{
						// A status other than "ok" is shown as having no history.
						callserviceRelativeLayout.setVisibility(View.GONE);
						noHistoryRelativeLayout.setVisibility(View.VISIBLE);
					}

				}catch(Exception ec){
					ec.printStackTrace();
				}

			}
				
		}
		
		
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Network errors from any request show the bad-connection dialog and hide the progress panel;
	 * nothing is retried.
	 */
	@Override
	public void onError(String service) {
		
		badConTinkeDialogView.setTitle(getResources().getString(R.string.titleBadConnection));
		badConTinkeDialogView.setMessage(getResources().getString(R.string.descBadConnection));
		badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back), new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				badConTinkeDialogView.dismiss();
				
			}
		});
		
		badConTinkeDialogView.show();
		
		callserviceRelativeLayout.setVisibility(View.GONE);
		

	}
	
	/**
	 * Parses a "dd/MM/yyyy HH:mm" string (24-hour clock) and returns seconds since the epoch; a
	 * parse failure leaves date null, and the division then throws NullPointerException.
	 */
	@SuppressLint("SimpleDateFormat")
	private static long convertDateToUnixTimestamp( String dt )
	{
	    Date date = null;
	    DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	    formatter.setTimeZone(TimeZone.getTimeZone("UTC+8"));
	    try { 
	        date = (Date)formatter.parse( dt );
	    } catch (ParseException ex) {
	        ex.printStackTrace();
	    }
	    // Integer division drops the milliseconds.
	    long unixtime = date.getTime() / 1000;
	    return unixtime;
	}
	
	 /**
	  * Returns true only if the whole text matches: 1 to 256 letters, digits or + . _ % - before
	  * the @, a domain label starting with a letter or digit, then at least one dot-separated
	  * label; a name with no dot after the @ fails, and null text throws.
	  */
	 public static Boolean isValidEmail(String text) {
			String email = text;
	        Pattern p = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
	        Matcher m = p.matcher(email);
	        boolean matchFound = m.matches();

	        if (matchFound)
	            return true;
	        else
	            return false;

	    }
	 
	/**
	 * True when any network reporting type WIFI or MOBILE is connected; other network types do not
	 * count.
	 */
	private boolean haveNetworkConnection(Context context) {
	        boolean haveConnectedWifi = false;
	        boolean haveConnectedMobile = false;
	        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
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
	 * Leaves metric values and values without a dot unchanged; for imperial input "5.7" it returns
	 * "5", the feet unit, a space, then "7'", and clears the unit label because the units are
	 * already in the text. Input "5." splits to one part and returns "5" plus the feet unit and a
	 * space.
	 */
	String changeDisplayHeight(String height,boolean isMetric){
		String returnString = "";
		
		if(height.contains(".")){
			String[] splitHeight = height.split("\\.");
			if(isMetric){
				returnString = height;
			}else{
				unitHeightTextView.setText("");
				if (splitHeight.length == 1){
					returnString = splitHeight[0].concat(getString(R.string.unitHeightFt) + " ");
				}else if(splitHeight.length == 2){
					returnString = splitHeight[0].concat(getString(R.string.unitHeightFt) + " ");
					returnString = returnString.concat(splitHeight[1].concat("'"));
				}
			}
		}else{
			returnString = height;
		}
		return returnString;
	}

	/**
	 * imageTask keeps the running avatar download; url is its source, set in onSuccessed before
	 * the task starts.
	 */
	private  AsyncTask<ImageView, Void, Bitmap>  imageTask;
	private URL url;
    
	/**
	 * Downloads the avatar in the background and shows it; on any failure it shows a default
	 * picture chosen by gender.
	 */
	public class DownloadImagesTask extends AsyncTask<ImageView, Void, Bitmap> {



		  ImageView imageView = null;

		  @Override
		  protected Bitmap doInBackground(ImageView... imageViews) {
		    // Keeps the target view for onPostExecute; only the first view passed is used.
		    this.imageView = imageViews[0];
		    return download_Image(url.toString());
		  }


		  @Override
		  protected void onPostExecute(Bitmap result) {
			  if(result == null){
				  // mSex is always set in onSuccessed before the task is started, so it is set
				  // when this runs.
				  if(mSex.equals("m")){
					  imageView.setImageResource(R.drawable.general_m);
				  }else{
					  imageView.setImageResource(R.drawable.general_fm);
				  }
			  
			  }else{
				  imageView.setImageBitmap(result);
			  
			  }

		  }

		  /**
		   * Any exception, including a failed connection, is swallowed and returns null, which
		   * onPostExecute replaces with the default picture.
		   */
		  private Bitmap download_Image(String url) {



		    Bitmap bmp = null;
		    try{
		      URL ulrn = new URL(url);
		      HttpURLConnection con = (HttpURLConnection)ulrn.openConnection();
		      try {
		        InputStream is = con.getInputStream();
		        try {
		          bmp = BitmapFactory.decodeStream(is);
		        } finally {
		          is.close();
		        }
		      } finally {
		        con.disconnect();
		      }


		    }
		    catch ( Exception e) {}

		    return bmp;

		  }


		}




	/**
	 * One vita reading as written to the CSV: timestamp, reading type, total points, three
	 * parameters under the RR, HR and SPO2 headers, and the note.
	 */
	private class ModelVita
	{
		String vita_timestamp;
		String vita_reading_type;
		String vita_total_points;
		String vita_parameter_1;
		String vita_parameter_2;
		String vita_parameter_3;
		String vita_note;
		
		public ModelVita(String timeStamp, String type,String totalPoint,String param1,String param2,String param3,String note) {
			vita_timestamp=timeStamp;
			vita_reading_type=type;
			vita_total_points=totalPoint;
			vita_parameter_1=param1;
			vita_parameter_2=param2;
			vita_parameter_3=param3;
			vita_note = note;
		}
		
	}
	/**
	 * One zen reading as written to the CSV: timestamp, reading type, total points, parameter_3
	 * under the HR header, sigma under SDNN, and the note.
	 */
	private class ModelZenScore
	{
		String zen_timestamp;
		String zen_reading_type;
		String zen_total_points;
		String zen_parameter_3;
		String zen_SDNN;
		String zen_note;
		
		
		public ModelZenScore(String timeStamp, String type,String totalPoint,int param3,String sigma,String note) {
			zen_timestamp=timeStamp;
			zen_reading_type=type;
			zen_total_points=totalPoint;
			// Stored as text so it can be written as a CSV cell; coming from an int, it never has
			// a decimal part.
			zen_parameter_3=String.valueOf(param3);
			zen_SDNN=sigma;
			zen_note = note;
		}
		
	}
}
