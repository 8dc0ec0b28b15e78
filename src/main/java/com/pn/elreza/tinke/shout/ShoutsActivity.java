/*
 * Shows a preview of a shout, either a reading score or a badge, built from the intent extras, and
 * sends it to the "shouts/add" backend endpoint. It can also pass a Facebook id along with the
 * shout and post the same text to Twitter. The shout button runs shoutedService. That call posts
 * the form on a new thread through PostUrlConnection, which reports back through the HttpCallback
 * methods, and then optionally starts the updateTwitterStatus task. Twitter login keeps a request
 * token in static fields, opens WebViewActivity and finishes in onActivityResult, saving the
 * token, secret and a login flag to the "twitter_pref" preferences. Facebook state lives in
 * mFacebook, couterFacebook, isFacebookOn and the "facebookpref" preferences.
 */
package com.pn.elreza.tinke.shout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pn.elreza.tinke.WelcomeActivity;
import com.pn.elreza.tinke.bluetooth.globalvariables.globalVariables;
import com.pn.elreza.tinke.connection.HttpCallback;
import com.pn.elreza.tinke.connection.PostUrlConnection;
import com.pn.elreza.tinke.facebook.DialogError;
import com.pn.elreza.tinke.facebook.Facebook;
import com.pn.elreza.tinke.facebook.FacebookError;
import com.pn.elreza.tinke.facebook.SessionStore;
import com.pn.elreza.tinke.friend.DrawableManager;
import com.pn.elreza.tinke.model.response.BaseResponse;
import com.pn.elreza.tinke.view.TinkeDialogConnectionView;
import com.elreza.tinke.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Receives the backend reply through the HttpCallback methods and handles taps on the shout,
 * Twitter and Facebook buttons through one onClick.
 */
@SuppressLint("DefaultLocale")
public class ShoutsActivity extends Activity implements HttpCallback,View.OnClickListener{

	private TextView titleTextView;
	private TextView usernameTextView;
	private TextView scoreTypeTextView;
	private TextView scoreValueTextView;
	
	private TextView breathRateTextView;
	private TextView heartRateTextView;
	private TextView oxygenRateTextView;
	
	private TextView counterTextView;
	private TextView alsoTextView;
	private EditText textEditText;
	private ImageView imgUserImageView;
	private ImageView shoutTypeImage;
	private ImageView shoutBadgeImage;

	private ProgressDialog pDialog;
	private InputMethodManager imm;

	// for facebook
	private static final String[] PERMISSIONS = new String[] {
			"publish_stream", "read_stream", "offline_access" };

	private Facebook mFacebook;
	
	private ProgressDialog mProgress;
	private ImageButton facebookImageButton;
	private ImageButton twitterImageButton;
	private ImageButton shoutImageButton;
	private FrameLayout bhoScoreView;
	private FrameLayout symbolScoreView;

	/**
	 * Holds the cached Facebook user id, read from "facebookpref" or set by getFbName; it is sent
	 * with the shout only while isFacebookOn is true.
	 */
	private String mFacebook_id = "";
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private boolean isFacebookOn = false;
	/**
	 * Toggle counter for Facebook sharing: 0 means off and 1 means on, kept in step with
	 * isFacebookOn by onFacebookClick and FbLoginDialogListener.
	 */
	private int couterFacebook=0;

	// Twitter
	private static SharedPreferences mSharedPreferences;
	private boolean isUseStoredTokenKey = false;
	private boolean isUseWebViewForAuthentication=false;
	private static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
	private static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
	private static final String PREF_KEY_TWITTER_LOGIN = "is_twitter_loggedin";
	private static final String PREF_USER_NAME = "twitter_user_name";
	/**
	 * Request code used when WebViewActivity is started for the Twitter login.
	 */
	public static final int WEBVIEW_REQUEST_CODE = 100;
	
	private String consumerKey = null;
	private String consumerSecret = null;
	private String callbackUrl = null;
	private String oAuthVerifier = null;
	/**
	 * Static, so every instance of the activity shares this client; loginToTwitter sets it, and
	 * onActivityResult and onCreate use it to exchange the verifier.
	 */
	private static Twitter twitter;
	/**
	 * The request token from loginToTwitter; it must still be set when the verifier comes back, or
	 * getOAuthAccessToken cannot complete the login.
	 */
	private static RequestToken requestToken;
	/**
	 * True when this shout should also be posted to Twitter; set in onTwitterClick or after a
	 * successful login in onActivityResult.
	 */
	private boolean isTwitterSelected=false;
	
	/**
	 * Copies of the shout type and badge path, read later by the updateTwitterStatus background
	 * task.
	 */
	private String globalShoutType= null;
	private String globalBadgePath= null;
	
	private static final String PREF_NAME  = "twitter_pref";
	
	private DrawableManager drawable;
	
	
	private TinkeDialogConnectionView badConTinkeDialogView;
	
	/**
	 * Score text formatted in setupMenu for reading shouts; the Twitter task appends the user's
	 * text to it.
	 */
	private String twitterMessage="";

	private String mShoutType;
	private String mShout_id;
	
	/**
	 * Gate flags in shoutedService: the backend post is skipped while isPressFacebook is true and
	 * the tweet while isPressTweet is true; both are reset on success.
	 */
	private boolean isPressTweet=false;
	private boolean isPressFacebook=false;
	
	
	public void onStarted(String identity) {

		// Disables the button while the request runs, so a second tap cannot send the same shout
		// again; a non-ok reply enables it again.
		shoutImageButton.setEnabled(false);

	}
	
	public void onFailed(String identity, int returnCode) {
		
	}

	
	/**
	 * A reply whose status is "ok" counts as success. On success the press flags are
	 * cleared and the activity returns RESULT_OK to its caller.
	 */
	public void onSuccessed(String identity, String returnXml) {
		
		try {
		
			// A parse failure, including a null result, is caught below and only printed, so the
			// button state does not change.
			if("ok".equals(new Gson().fromJson(returnXml, BaseResponse.class).getStatus())){
				
				Intent returnIntent = new Intent();
				// The result must be set before finish() so the calling activity receives
				// RESULT_OK.
				setResult(RESULT_OK, returnIntent);
				isPressFacebook= false;
				isPressTweet= false;
				finish();
			}
			else
			{
				shoutImageButton.setEnabled(true);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	public void onError(String identity) {

		
		// Reuses the dialog view that is embedded in the layout, filled with the bad-connection
		// texts; its Back button only dismisses it.
		badConTinkeDialogView.setTitle(getResources().getString(R.string.titleBadConnection));
		badConTinkeDialogView.setMessage(getResources().getString(R.string.descBadConnection));
		badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back), 
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						badConTinkeDialogView.dismiss();
				}
		});
		badConTinkeDialogView.show();
	
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.imb_shout_shout:{
				// The keyboard is hidden first so the dialog or the finishing activity is not
				// covered by it.
				imm.hideSoftInputFromWindow(textEditText.getWindowToken(), 0);

				// Connectivity is checked before any post; with no Wi-Fi or mobile link, only the
				// "connection needed" dialog is shown and nothing is sent.
				if(haveNetworkConnection(this.getApplicationContext())){
					
					shoutedService(mShout_id, textEditText.getText().toString());
				}
				else
				{
					badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
					badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
					
					badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back), 
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									badConTinkeDialogView.dismiss();
							}
					});
					badConTinkeDialogView.show();
				}
								
			}
			break;
			
			case R.id.imb_shout_twitter:
				onTwitterClick();
			break;
			
			case R.id.imb_shout_fb:
				onFacebookClick();
			break;
			
			default:
			break;
			}

	}
	
	
	/**
	 * With a valid session, each tap flips sharing on or off; turning it on reloads the cached
	 * facebook_id. With no valid session, the "facebookpref" store is cleared, dropping any old
	 * id, and authorization starts; FbLoginDialogListener then handles the outcome.
	 */
	private void onFacebookClick() {

		if (mFacebook.isSessionValid()) {
			if (couterFacebook==0) {
				couterFacebook++;
				isFacebookOn = true;
				SharedPreferences sharedPref2 = getSharedPreferences(
						"facebookpref", Context.MODE_PRIVATE);
				mFacebook_id = sharedPref2.getString(
						"facebook_id", "");
				facebookImageButton
						.setImageResource(R.drawable.facebook_enable_state);

			} else {
				couterFacebook=0;
				isFacebookOn = false;
				facebookImageButton
						.setImageResource(R.drawable.facebook_disable_state);
			}

		} else {

			SharedPreferences sharedPref = this.getSharedPreferences(
					"facebookpref", Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = sharedPref.edit();

			editor.clear();
			editor.commit();

			mFacebook.authorize(this, PERMISSIONS, -1, new FbLoginDialogListener());

		}

	}
	
	/**
	 * The three handled cases are: not selected and not logged in starts the login; not selected
	 * and logged in selects Twitter; selected and logged in deselects it. Selected but not logged
	 * in matches no branch, so nothing changes.
	 */
	private void onTwitterClick(){
		
		boolean isLoggedIn = mSharedPreferences.getBoolean(PREF_KEY_TWITTER_LOGIN, false);
		
		if(!isTwitterSelected && !isLoggedIn){
			
			twitterImageButton.setImageResource(R.drawable.twitter_disable_state);
			
			// The login result arrives in onActivityResult, which selects Twitter only if the
			// token exchange succeeds.
			loginToTwitter();
		}
		else if(!isTwitterSelected && isLoggedIn){
			
			//select image
			twitterImageButton.setImageResource(R.drawable.twitter_enable_state);
			isTwitterSelected=true;
		}
		else if(isTwitterSelected && isLoggedIn){
			
			isTwitterSelected=false;
			//unselect image
			twitterImageButton.setImageResource(R.drawable.twitter_disable_state);
		}
		
	}
	
	
	/**
	 * onComplete stores the session and sets couterFacebook to 1, so the next tap turns sharing
	 * off. It then fetches the user's name and id. Failure and cancel leave sharing off.
	 */
	private final class FbLoginDialogListener implements
	com.pn.elreza.tinke.facebook.Facebook.DialogListener {
		public void onComplete(Bundle values) {
			SessionStore.save(mFacebook, ShoutsActivity.this);
			couterFacebook=1;
			isFacebookOn = true;
			facebookImageButton
					.setImageResource(R.drawable.facebook_enable_state);
			getFbName();
			// The shout button is enabled again after login completes.
			shoutImageButton
			.setEnabled(true);
			
			
		}

		public void onFacebookError(FacebookError error) {
			Toast.makeText(ShoutsActivity.this, R.string.facebook_connection_failed,
					Toast.LENGTH_SHORT).show();
			isFacebookOn = false;
			facebookImageButton
					.setImageResource(R.drawable.facebook_disable_state);

		}

		public void onError(DialogError error) {

			Toast.makeText(ShoutsActivity.this, R.string.facebook_connection_failed,
					Toast.LENGTH_SHORT).show();
			isFacebookOn = false;
			facebookImageButton
					.setImageResource(R.drawable.facebook_disable_state);

		}

		public void onCancel() {
			isFacebookOn = false;
			facebookImageButton
					.setImageResource(R.drawable.facebook_disable_state);

		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mFbHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mProgress.dismiss();
			if (msg.what == 0) {
				String username = (String)msg.obj;
				if (username.equals(""))
					username = "No Name";
				
				SessionStore.saveName(username, ShoutsActivity.this);
				Toast.makeText(ShoutsActivity.this,
						getString(R.string.facebook_login) + " " + username,
						Toast.LENGTH_SHORT).show();
				
				
			} else {
				Toast.makeText(ShoutsActivity.this, R.string.facebook_login_successful,
						Toast.LENGTH_SHORT).show();
				
			}
		}
	};
	
	/**
	 * Shows the progress dialog, then on a worker thread requests "me". It parses id and name,
	 * caches the id in "facebookpref" and reports to mFbHandler.
	 */
	private void getFbName() {

		mProgress.setMessage("Finalizing ...");
		mProgress.show();

		new Thread() {
			@Override
			public void run() {
				String name = "";
				// Starts as 1, so any exception during the request or parse reports the fallback
				// case with an empty name.
				int what = 1;
				try {
					String me = mFacebook.request("me");
					JSONObject jsonObj = (JSONObject) new JSONTokener(me)
							.nextValue();
					mFacebook_id = jsonObj.getString("id");
					name = jsonObj.getString("name");

					// SharedPreferences

					SharedPreferences sharedPref = ShoutsActivity.this
							.getSharedPreferences("facebookpref",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putString("facebook_id", mFacebook_id);
					editor.commit();

					what = 0;
				} catch (Exception ex) {

					ex.printStackTrace();
				}
				// Every path ends here, so the progress dialog shown above is always dismissed by
				// the handler.
				mFbHandler.sendMessage(mFbHandler.obtainMessage(what, name));
			}
		}.start();
	}
	
	/**
	 * Reads the login token saved in "loginpref" and posts the shout fields on a new thread.
	 * Independently, it tweets when Twitter is selected and logged in. The two posts do not wait
	 * for each other.
	 */
	private void shoutedService(String item_id,String text){

		SharedPreferences sharedTokenPref = getSharedPreferences("loginpref",
				MODE_PRIVATE);
		
		String sharedtoken = sharedTokenPref.getString("login_token", "");
		HashMap<String, String> keypairs = new HashMap<String, String>();

		if (!isPressFacebook) {
			
			// The Facebook object is rebuilt and its stored session restored before the fields are
			// built.
			mFacebook = new Facebook(APP_ID);
			SessionStore.restore(mFacebook, this);

			keypairs.put("access_token", sharedtoken);
			keypairs.put("shout_type", mShoutType);
			keypairs.put("item_id", item_id);
			keypairs.put("text", text);
			// Sends the cached id only when sharing is on; with isFacebookOn false the field is
			// the empty string.
			keypairs.put("facebook_id", isFacebookOn == true ? mFacebook_id != "" ? mFacebook_id : "" : "");

			PostUrlConnection post = new PostUrlConnection("shouts/add",
					keypairs, this);

			Thread test = new Thread(post);
			test.start();
		}
		
		boolean isTwitterLoggedIn = mSharedPreferences.getBoolean(PREF_KEY_TWITTER_LOGIN, false);
		if(isTwitterSelected && isTwitterLoggedIn && !isPressTweet){
			
			
			// Text that is blank after trimming, such as "   ", sends no tweet, although the
			// backend post above still goes out.
			if(text.trim().length()>0)
				new updateTwitterStatus().execute(text);
		}
		
		
		
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shouts);
		
		// Must run before the key check below, which reads the fields it fills.
		initTwitterConfigs();

		// Permitting everything keeps StrictMode from rejecting the network calls made on the main
		// thread, such as the token requests in loginToTwitter and onActivityResult.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		
		// setupMenu must come first, because setupFonts applies typefaces to the views it finds.
		setupMenu();
		setupFonts();

		// With no consumer key or secret, onCreate stops here: the views are ready, but the
		// Twitter preferences are not loaded and no callback is handled.
		if (TextUtils.isEmpty(consumerKey)
				|| TextUtils.isEmpty(consumerSecret)) {

			Toast.makeText(this, "Twitter key and secret not configured",
					Toast.LENGTH_SHORT).show();
			
			return;
		}
		
		
		mSharedPreferences = this.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		
		boolean isLoggedIn = mSharedPreferences.getBoolean(PREF_KEY_TWITTER_LOGIN, false);
		
		if (isLoggedIn) {

			String userName = mSharedPreferences.getString(PREF_USER_NAME, "");

		}
		else
		{
			// Not logged in, so the button starts deselected.
			twitterImageButton.setImageResource(R.drawable.twitter_disable_state);
			Uri uri = getIntent().getData();

		
			// Handles a launch through the OAuth callback URI; the verifier is read from the query
			// parameter named by oAuthVerifier.
			if (uri != null && uri.toString().startsWith(callbackUrl)) {

				String verifier = uri.getQueryParameter(oAuthVerifier);

				try {
					
					AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
					
					long userID = accessToken.getUserId();
					final User user = twitter.showUser(userID);
					String username = user.getName();

					saveTwitterInfo(accessToken);
					
					
				} catch (Exception e) {
					
					// A failed exchange is only logged, and the login flag stays false.
					Log.e("Failed to login Twitter!!", e.getMessage());
				}
			}
		}



		
	}

	/**
	 * Loads three typefaces from the assets and applies them to the views bound in setupMenu.
	 */
	private void setupFonts() {
		
		// Load type face
		Typeface fGothamRoundBook = Typeface.createFromAsset(getAssets(),
				"fonts/GothamRnd-Book.otf");

		Typeface fGothamRoundLight = Typeface.createFromAsset(getAssets(),
				"fonts/GothamRnd-Light.otf");
		
		Typeface fHelveticaNeueBold = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueBold.ttf");
		// Apply type face
		titleTextView.setTypeface(fGothamRoundLight);

		usernameTextView.setTypeface(fGothamRoundBook);
		
		scoreTypeTextView.setTypeface(fHelveticaNeueBold);
		scoreValueTextView.setTypeface(fHelveticaNeueBold);
		
		breathRateTextView.setTypeface(fHelveticaNeueBold);
		heartRateTextView.setTypeface(fHelveticaNeueBold);
		oxygenRateTextView.setTypeface(fHelveticaNeueBold);
		
		textEditText.setTypeface(fGothamRoundBook);
		
		counterTextView.setTypeface(fGothamRoundBook);
		alsoTextView.setTypeface(fGothamRoundBook);

	}

	/**
	 * Binds the views and click listeners, starts the character counter, and fills the preview
	 * from the required extras. It also loads the user's name and picture from "loginpref" and
	 * prepares the Facebook session.
	 */
	private void setupMenu() {

		titleTextView = (TextView) findViewById(R.id.tv_title);
		usernameTextView = (TextView) findViewById(R.id.tv_name);
		scoreTypeTextView = (TextView) findViewById(R.id.tv_score_type);
		scoreValueTextView = (TextView) findViewById(R.id.tv_score_value);
		
		breathRateTextView =    (TextView)findViewById(R.id.tv_breath_rate);
		heartRateTextView =		(TextView)findViewById(R.id.tv_heart_rate);
		oxygenRateTextView =	(TextView)findViewById(R.id.tv_oxygen_rate);
		
		counterTextView = (TextView) findViewById(R.id.tv_shout_counter);
		alsoTextView = (TextView) findViewById(R.id.tv_shout_alsoshared);
		textEditText = (EditText) findViewById(R.id.edt_shout);
		imgUserImageView = (ImageView)findViewById(R.id.imv_user);
		
		shoutTypeImage = (ImageView)findViewById(R.id.img_shout_type);
		shoutBadgeImage = (ImageView)findViewById(R.id.imv_shout_badge);
		
		facebookImageButton = (ImageButton) findViewById(R.id.imb_shout_fb);
		twitterImageButton = (ImageButton) findViewById(R.id.imb_shout_twitter);
		shoutImageButton = (ImageButton) findViewById(R.id.imb_shout_shout);
		
		bhoScoreView = (FrameLayout)findViewById(R.id.bho_score);
		symbolScoreView = (FrameLayout)findViewById(R.id.symbol_score);
		
		badConTinkeDialogView = (TinkeDialogConnectionView)findViewById(R.id.dialog_badconnection);
		
		shoutImageButton.setOnClickListener(this);
		facebookImageButton.setOnClickListener(this);
		twitterImageButton.setOnClickListener(this);
		
		textEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int counter = textEditText.getText().length();
				
				// The counter shows the current length against 100; for example, 42 characters
				// show as "… 42/100". This watcher only displays the count and does not cut the
				// text.
				counterTextView.setText(getResources().getString(R.string.resultNoteChar) + " " + counter + "/100");
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
		
		drawable = new DrawableManager();
		
		// Reads the extras "shoutType", "scoreType", "scoreValue", "badgePath", "healthBand", the
		// three rates and "shout_id"; missing string extras come back null.
		Bundle b = getIntent().getExtras();
		
		String shoutType = b.getString("shoutType");
		String scoreType = b.getString("scoreType");
		int scoreValue = b.getInt("scoreValue");
		String badgePath = b.getString("badgePath");
		String healthBand = b.getString("healthBand");
		
		globalShoutType =shoutType;
		globalBadgePath = badgePath;
		
		int heartRate = b.getInt("heartRate");
		int oxygenRate = b.getInt("oxygenRate");
		int breathRate = b.getInt("breathRate");
		
		String shout_id = b.getString("shout_id");
		
		mShoutType = shoutType;
		mShout_id = shout_id;
		
		// A "reading" shout shows the score. "vita" also shows the breath, heart and oxygen rates
		// and uses the vita share format; every other score type uses the zen format with the rate
		// views hidden.
		if(shoutType.equals("reading")){
			
			scoreTypeTextView.setVisibility(View.VISIBLE);
			scoreValueTextView.setVisibility(View.VISIBLE);
			
			shoutBadgeImage.setVisibility(View.INVISIBLE);
			
			if(scoreType.equals("vita")){
				
				scoreTypeTextView.setText(scoreType.toUpperCase());
				shoutTypeImage.setBackgroundResource(R.drawable.tab_vita);
				scoreValueTextView.setText(scoreValue + "");
				
				bhoScoreView.setVisibility(View.VISIBLE);
				symbolScoreView.setVisibility(View.VISIBLE);
				
				breathRateTextView.setText(breathRate + "");
				heartRateTextView.setText(heartRate + "");
				oxygenRateTextView.setText(oxygenRate + "");
				
				String shareMessageFormat = getResources().getString(R.string.shareTwitterVitaMessage);
				// The share format receives the score value and the health band, in that order.
				twitterMessage = String.format(shareMessageFormat, scoreValue, healthBand);
			}
			else
			{
				scoreTypeTextView.setText(scoreType.toUpperCase());
				scoreValueTextView.setText(scoreValue + "");
				
				shoutTypeImage.setBackgroundResource(R.drawable.tab_zen);
				
				bhoScoreView.setVisibility(View.INVISIBLE);
				symbolScoreView.setVisibility(View.INVISIBLE);
				
				String shareMessageFormat = getResources().getString(R.string.shareTwitterZenMessage);
				twitterMessage = String.format(shareMessageFormat, scoreValue, healthBand);
			}
			
		}
		else
		{
			// Every shout type other than "reading" is shown as a badge, loaded on a background
			// thread from the badge path.
			scoreTypeTextView.setVisibility(View.INVISIBLE);
			scoreValueTextView.setVisibility(View.INVISIBLE);
			
			shoutBadgeImage.setVisibility(View.VISIBLE);
			
			drawable.fetchDrawableOnThread("https://api.shoutapp.example/static/" + badgePath + ".png" ,shoutBadgeImage);
			
			shoutTypeImage.setBackgroundResource(R.drawable.tab_badge);
			
			bhoScoreView.setVisibility(View.INVISIBLE);
			symbolScoreView.setVisibility(View.INVISIBLE);
		
		}
		
		SharedPreferences sharedTokenPref = getSharedPreferences("loginpref",
				MODE_PRIVATE);

		String sharedpic = sharedTokenPref.getString("login_imguser", "");
		String sharedusername = sharedTokenPref.getString("login_username", "");
		String sharedfullname = sharedTokenPref.getString("login_fullname", "");

		// Capitalizes the first letter, so "anna" becomes "Anna"; an empty stored full name makes
		// substring(0, 1) throw.
		String upperShortname = sharedfullname.substring(0, 1).toUpperCase()
				+ sharedfullname.substring(1);
		usernameTextView.setText(upperShortname);
		
		
		drawable.fetchDrawableOnThread(WelcomeActivity.baseImgPath + sharedpic ,imgUserImageView);

		// launch progress facebook dialog
		mProgress = new ProgressDialog(this);

		// Created here with the restored session so that onFacebookClick can test isSessionValid.
		mFacebook = new Facebook(APP_ID);
		
		SessionStore.restore(mFacebook, this);
		
		SharedPreferences sharedPref = this.getSharedPreferences(
				"facebookpref", Context.MODE_PRIVATE);
		mFacebook_id = sharedPref.getString("facebook_id", "");
		
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		

	}
	
	/**
	 * Walks every network the device reports and returns true if any network of type WIFI or
	 * MOBILE is connected. Networks of other types are ignored.
	 */
	private boolean haveNetworkConnection(Context mContext) {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		
		ConnectivityManager cm = (ConnectivityManager) mContext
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
		
		return haveConnectedWifi || haveConnectedMobile ? true : false;
	}
	
	/**
	 * Looks up the display name through the shared client, then stores the token, secret, login
	 * flag and name in one commit. On a TwitterException nothing is written, so the login flag
	 * stays false.
	 */
	private void saveTwitterInfo(AccessToken accessToken) {

		long userID = accessToken.getUserId();

		try {
			User user = twitter.showUser(userID);

			String username = user.getName();

			// Shared Preferences
			SharedPreferences.Editor e = mSharedPreferences.edit();

			e.putString(PREF_KEY_OAUTH_TOKEN, accessToken.getToken());
			e.putString(PREF_KEY_OAUTH_SECRET,
					accessToken.getTokenSecret());
			e.putBoolean(PREF_KEY_TWITTER_LOGIN, true);
			e.putString(PREF_USER_NAME, username);
			e.commit();
			
		} catch (TwitterException e1) {
			
			e1.printStackTrace();
		}

	}
	
	/**
	 * Copies the Twitter key, secret, callback URL and verifier parameter name from
	 * globalVariables.
	 */
	private void initTwitterConfigs() {
		consumerKey =globalVariables.twitter_consumer_key;
		consumerSecret = globalVariables.twitter_consumer_secret;
		callbackUrl =globalVariables.twitter_callback;
		oAuthVerifier = globalVariables.twitter_oauth_verifier;

	}
	
	/**
	 * Does nothing if already logged in. Otherwise it builds a client from the consumer key and
	 * secret and gets a request token for callbackUrl. It then opens WebViewActivity on the
	 * authentication URL; a TwitterException is only printed.
	 */
	private void loginToTwitter() {

		boolean isLoggedIn = mSharedPreferences.getBoolean(PREF_KEY_TWITTER_LOGIN, false);

		if (!isLoggedIn) {

			final ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(consumerKey);
			builder.setOAuthConsumerSecret(consumerSecret);

			final Configuration configuration = builder.build();
			final TwitterFactory factory = new TwitterFactory(configuration);
			twitter = factory.getInstance();

			try {
				
				
				requestToken = twitter.getOAuthRequestToken(callbackUrl);
				
				final Intent intent = new Intent(this, WebViewActivity.class);
				
				intent.putExtra(WebViewActivity.EXTRA_URL,requestToken.getAuthenticationURL());
				
				startActivityForResult(intent, WEBVIEW_REQUEST_CODE);
							
			} catch (TwitterException e) {
				e.printStackTrace();
			}

		}

	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only RESULT_OK is handled; any other result leaves the Twitter state as it was.
		if(resultCode == Activity.RESULT_OK){
			
			// The verifier is read from the result extras under the key named by oAuthVerifier.
			String verifier = data.getExtras().getString(oAuthVerifier);

			try {
				
				AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
				
				long userID = accessToken.getUserId();
				twitter.showUser(userID);

				saveTwitterInfo(accessToken);
				
				twitterImageButton.setImageResource(R.drawable.twitter_enable_state);
				isTwitterSelected=true;
				
				
			} catch (Exception e) {
				
				// Any failure, including a missing extra, is logged and leaves Twitter deselected.
				Log.e("Twitter Login Failed", e.getMessage());
				
				twitterImageButton.setImageResource(R.drawable.twitter_disable_state);
				isTwitterSelected=false;
				
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Posts with its own client built from the token and secret stored in "twitter_pref", not with
	 * the static login client.
	 */
	class updateTwitterStatus extends AsyncTask<String, String, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Posts the shout to Twitter, with the badge image attached for non-reading shouts
		 * */
		protected Void doInBackground(String... args) {

			String status = args[0];

			try {
				ConfigurationBuilder builder = new ConfigurationBuilder();
				builder.setOAuthConsumerKey(consumerKey);
				builder.setOAuthConsumerSecret(consumerSecret);

				// Access Token
				String access_token = mSharedPreferences.getString(PREF_KEY_OAUTH_TOKEN, "");
				// Access Token Secret
				String access_token_secret = mSharedPreferences.getString(PREF_KEY_OAUTH_SECRET, "");

				AccessToken accessToken = new AccessToken(access_token,
						access_token_secret);
				Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);

				// Update status
				StatusUpdate statusUpdate;
				
				
				if(globalShoutType.equals("reading"))
				{
					// Two spaces and the user's text are appended. At 140 characters or more, the
					// message is cut to 136 and "..." added; for example, a 150-character message
					// becomes 139 characters.
					twitterMessage = twitterMessage.concat("  " + status);
					if(twitterMessage.length() >= 140){
						twitterMessage = twitterMessage.substring(0, 136).concat("...");
					}
					statusUpdate = new StatusUpdate(twitterMessage);
				}
				else
				{
					InputStream is = null;
					
					// Badge shouts tweet only the user's text, with the badge PNG attached as
					// "shout.jpg"; if the fetch fails, the stream stays null.
					statusUpdate = new StatusUpdate(status);

					try {
						is = drawable.fetch("https://api.shoutapp.example/static/" + globalBadgePath + ".png");
						
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					statusUpdate.setMedia("shout.jpg", is);
					
				}
				
				twitter.updateStatus(statusUpdate);
				
				
				
			} catch (TwitterException e) {
				// Only a TwitterException is caught, and it is logged at debug level; nothing is
				// reported to the user.
				Log.d("Failed to post!", e.getMessage());
				
			}

			return null;
		}

		protected void onPostExecute(Void result) {
			
		}
	}


}
