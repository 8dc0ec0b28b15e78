/*
 * Shows the sign-in screen and posts the entered credentials to the "users/login" service. When
 * the intent extras carry case CASE1, the screen greets a remembered user by name and picture and
 * hides the username field; otherwise the user types a username. Text watchers on both fields call
 * chkValidate, which enables the proceed button only when the input is long enough. A tap on
 * proceed checks connectivity and then runs PostUrlConnection on a new thread. Its HttpCallback
 * methods apply their UI changes through runOnUiThread, and on an "ok" status keepLogin stores the
 * session before HomeActivity opens.
 */
package com.pn.elreza.tinke;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pn.elreza.tinke.connection.HttpCallback;
import com.pn.elreza.tinke.connection.PostUrlConnection;
import com.pn.elreza.tinke.database.LastLoginTable;
import com.pn.elreza.tinke.model.response.LoginResponse;
import com.pn.elreza.tinke.view.TinkeDialogConnectionView;
import com.elreza.tinke.R;

import java.util.HashMap;

@SuppressLint("DefaultLocale")
public class LoginActivity extends Activity implements OnClickListener, HttpCallback {

	/**
	 * Expected values of the "from" extra; onBackPressed compares them case-insensitively to
	 * choose the screen to return to.
	 */
	public static String CASE_FROM = "from_login";
	public static String CASE_FROM_FIRST_USE = "from_first_use";

	private RelativeLayout rlusernameRelativeLayout;
	private ImageButton proceedImageButton;
	private ImageButton clearusernameImageButton;
	private ImageButton clearpasswordImageButton;
	private EditText usernameEditText;
	private EditText passwordEditText;
	private ImageView userimgImageView;
	private TextView helloTextView;
	private TextView usernameTextView;
	private TextView forgotpassTextView;
	private TextView proceedTextView;
	private TextView loginFailTextView;
	private RelativeLayout verifyRelativeLayout;
	private TinkeDialogConnectionView badConTinkeDialogView;

	private InputMethodManager imm;

	/**
	 * usernameLogin stays null unless the extras carry case CASE1; chkValidate relies on that null
	 * to decide whether the typed username must meet its length rule. loginname is the name
	 * actually sent to the server.
	 */
	private String usernameLogin, loginname;
	private String fullnameLogin;
	private String genderLogin;
	private String picPathLogin;
	/**
	 * Null when the activity starts without extras, which is why loginService checks it for null
	 * before comparing.
	 */
	private String caseLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setupMenu();
		setupFonts();
	}

	@Override
	public void onBackPressed() {

		// Null "from" simply finishes; "from_login" goes to WelcomeActivity and "from_first_use"
		// to FirstUseActivity. Any other non-null value matches neither branch, so the screen
		// stays open.
		String comeFrom = getIntent().getStringExtra("from");

		if (comeFrom != null) {

			if (comeFrom.equalsIgnoreCase(CASE_FROM)) {
				Intent i = new Intent(this, WelcomeActivity.class);
				startActivity(i);
				finish();
			} else if (comeFrom.equalsIgnoreCase(CASE_FROM_FIRST_USE)) {
				Intent i = new Intent(this, FirstUseActivity.class);
				startActivity(i);
				finish();
			}
		} else {
			finish();
		}
	}

	private void setupMenu() {
		clearusernameImageButton = (ImageButton) findViewById(R.id.imb_login_username_clear);
		clearpasswordImageButton = (ImageButton) findViewById(R.id.imb_login_password_clear);
		proceedImageButton = (ImageButton) findViewById(R.id.imb_login_proceed);
		userimgImageView = (ImageView) findViewById(R.id.imv_login_userimg);
		helloTextView = (TextView) findViewById(R.id.tv_login_hello);
		usernameTextView = (TextView) findViewById(R.id.tv_login_user);
		forgotpassTextView = (TextView) findViewById(R.id.tv_login_forgotpass);
		proceedTextView = (TextView) findViewById(R.id.tv_login_proceed);
		loginFailTextView = (TextView) findViewById(R.id.tv_login_fail);
		usernameEditText = (EditText) findViewById(R.id.edt_login_username);
		// Both watchers re-run chkValidate on every edit, so the button state always matches the
		// current field contents.
		usernameEditText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				chkValidate();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {

			}
		});
		passwordEditText = (EditText) findViewById(R.id.edt_login_password);
		passwordEditText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				chkValidate();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		rlusernameRelativeLayout = (RelativeLayout) findViewById(R.id.rl_login_username);
		verifyRelativeLayout = (RelativeLayout) findViewById(R.id.rl_login_progresswheel);
		forgotpassTextView.setOnClickListener(this);
		proceedImageButton.setOnClickListener(this);
		// Starts disabled; only chkValidate enables it, once the length rules are met.
		proceedImageButton.setEnabled(false);
		clearusernameImageButton.setOnClickListener(this);
		clearpasswordImageButton.setOnClickListener(this);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// Only case CASE1 reads the remembered profile; any other case leaves those fields
			// null, and setupUser then shows the username field.
			caseLogin = extras.getString("case").toString();

			if (caseLogin.equals(WelcomeActivity.CASE1)) {
				fullnameLogin = extras.get("fullname").toString();
				usernameLogin = extras.get("username").toString();
				genderLogin = extras.get("gender").toString();
				picPathLogin = extras.get("picpath").toString();
			}
			setupUser();
		} else {
			rlusernameRelativeLayout.setVisibility(View.VISIBLE);
		}
		// The dialog view and keyboard service are used only from clicks and callbacks, so looking
		// them up after setupUser is enough.
		badConTinkeDialogView = (TinkeDialogConnectionView) findViewById(R.id.dialog_badconnection);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void setupFonts() {
		Typeface fGothamRoundBook = Typeface.createFromAsset(getAssets(),
				"fonts/GothamRnd-Book.otf");
		helloTextView.setTypeface(fGothamRoundBook);
		usernameTextView.setTypeface(fGothamRoundBook);
		forgotpassTextView.setTypeface(fGothamRoundBook);
		proceedTextView.setTypeface(fGothamRoundBook);
		loginFailTextView.setTypeface(fGothamRoundBook);
		usernameEditText.setTypeface(fGothamRoundBook);
		passwordEditText.setTypeface(fGothamRoundBook);
	}

	private void setupUser() {

		if (caseLogin.equals(WelcomeActivity.CASE1)) {
			rlusernameRelativeLayout.setVisibility(View.GONE);
			userimgImageView.setVisibility(View.VISIBLE);
			// Upper-cases only the first character, e.g. fullname "anna" is shown as "Anna!".
			String upperUsername = fullnameLogin.substring(0, 1)
					.toUpperCase() + fullnameLogin.substring(1);
			usernameTextView.setText(upperUsername + "!");
			// decodeFile returns null when the file is missing or not an image; the gender code
			// then picks a default drawable, "m" getting general_m and any other value general_fm.
			Bitmap bm = BitmapFactory.decodeFile(picPathLogin);

			if (bm == null) {

				if (genderLogin.equals("m")) {
					userimgImageView.setImageResource(R.drawable.general_m);
				} else {
					userimgImageView.setImageResource(R.drawable.general_fm);
				}
			} else {
				userimgImageView.setImageBitmap(bm);
			}
		} else {
			rlusernameRelativeLayout.setVisibility(View.VISIBLE);
			userimgImageView.setVisibility(View.GONE);
		}
	}

	private void chkValidate() {

		// Password needs at least 5 characters in every case; the typed username needs at least 6
		// only when no remembered user exists. Example: remembered user with password "abcde"
		// enables the button, while a typed username "alice" (5 characters) keeps it disabled.
		if (((usernameEditText.getText().length() < 6) && (usernameLogin == null))
				|| (passwordEditText.getText().length() < 5)) {
			proceedImageButton.setEnabled(false);
			proceedImageButton.setImageResource(R.drawable.forgot_03);
			proceedTextView
					.setTextColor(getResources().getColor(R.color.elreza_lightgray));
		} else {
			proceedImageButton.setEnabled(true);
			proceedImageButton.setImageResource(R.drawable.forgot_05);
			proceedTextView
					.setTextColor(getResources().getColor(R.color.elreza_lightblue));
		}
	}

	private void loginService() {

		// For a remembered user the stored name is sent and the hidden username field is ignored.
		if (caseLogin != null && caseLogin.equals(WelcomeActivity.CASE1)) {
			loginname = usernameLogin;
		} else {
			loginname = usernameEditText.getText().toString();
		}
		HashMap<String, String> keypairs = new HashMap<String, String>();
		keypairs.put("username", loginname);
		keypairs.put("password", passwordEditText.getText().toString());

		// The request runs on its own thread, keeping network work off the main thread; the
		// outcome arrives through the callback methods below.
		PostUrlConnection post = new PostUrlConnection("users/login", keypairs,
				this);
		Thread test = new Thread(post);
		test.start();
	}

	public void onStarted(String service) {
		runOnUiThread(new Runnable() {

			public void run() {
				// Shows the progress overlay; the "ok", "fail" and error paths below hide it
				// again.
				verifyRelativeLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	public void onFailed(String service, int code) {
	}

	public void onSuccessed(final String service, final String result) {
		LoginActivity.this.runOnUiThread(new Runnable() {

			public void run() {
				Gson gson = new Gson();
				try {
					LoginResponse response = gson.fromJson(result,
							LoginResponse.class);

					// A status other than "ok" or "fail" leaves the progress overlay showing;
					// a parse exception is handled as a connection error.
					if (response.getStatus().equals("ok")) {
						
						// The session is stored before HomeActivity starts and this activity
						// finishes.
						keepLogin(getApplicationContext(), response);
						verifyRelativeLayout.setVisibility(View.GONE);
						loginFailTextView.setVisibility(View.GONE);
						Intent in = new Intent(LoginActivity.this,
								HomeActivity.class);
						// Brings an existing HomeActivity in the task to the front instead of
						// stacking a new instance.
						in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(in);
						finish();
					} else if (response.getStatus().equals("fail")) {
						verifyRelativeLayout.setVisibility(View.GONE);
						// The fields keep their contents, so the user can correct the password and
						// retry.
						loginFailTextView.setVisibility(View.VISIBLE);
					}

				} catch (Exception e) {
					e.printStackTrace();
					onError(service);
				}

			}
		});
	}

	public void onError(String service) {
		runOnUiThread(new Runnable() {

			public void run() {
				// The same dialog view serves both the bad-connection and connection-needed
				// messages, so title, message and button are set again before each show.
				badConTinkeDialogView.setTitle(getResources().getString(
						R.string.titleBadConnection));
				badConTinkeDialogView.setMessage(getResources().getString(
						R.string.descBadConnection));
				badConTinkeDialogView.setNeutralButton(getResources().getString(
						R.string.back), new OnClickListener() {

					public void onClick(View v) {
						badConTinkeDialogView.dismiss();
					}
				});
				badConTinkeDialogView.show();
				verifyRelativeLayout.setVisibility(View.GONE);
			}
		});
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.imb_login_username_clear:
			usernameEditText.setText("");
			break;
		case R.id.imb_login_password_clear:
			passwordEditText.setText("");
			break;
		case R.id.tv_login_forgotpass:
			Intent in1 = new Intent(LoginActivity.this,
					ForgotPasswordActivity.class);
			// Starts the forgot-password screen with FLAG_ACTIVITY_NEW_TASK.
			in1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(in1);
			break;
		case R.id.imb_login_proceed:

			// Hides the keyboard for both fields, since either may hold focus.
			imm.hideSoftInputFromWindow(usernameEditText.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);

			// Only local connectivity is checked here; server or network failures come back later
			// through onError.
			if (haveNetworkConnection(getApplicationContext())) {
				loginService();
			} else {
				badConTinkeDialogView.setTitle(getResources().getString(
						R.string.titleConnectionNeeded));
				badConTinkeDialogView.setMessage(getResources().getString(
						R.string.descConnectionNeed));
				badConTinkeDialogView.setNeutralButton(
						getResources().getString(R.string.back),
						new OnClickListener() {

							public void onClick(View v) {
								badConTinkeDialogView.dismiss();
							}
						});
				badConTinkeDialogView.show();
			}
			break;
		default:
			break;
		}
	}

	private boolean haveNetworkConnection(Context context) {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A network counts only if its type name is "WIFI" or "MOBILE" and it is connected; other
		// types are ignored, so a device with only another kind of network connected gets false.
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
	 * Keeps a signed-in user: the token and profile in loginpref, and the user in last_login.
	 */
	public static void keepLogin(Context context, LoginResponse response) {
		// Mode 0 is MODE_PRIVATE.
		SharedPreferences sharedPref = context.getSharedPreferences("loginpref", 0);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("login_token", response.getAccess_token());
		editor.putString("login_username", response.getUser().getUsername());
		editor.putString("login_user_id", response.getUser().getId());
		editor.putString("login_shortname", response.getUser().getShortName());
		editor.putString("login_country", response.getUser().getCountry());
		editor.putString("login_imguser", response.getUser().getPicture2x());
		editor.putString("login_fullname", response.getUser().getName());
		editor.putString("login_sex", response.getUser().getGender());
		editor.putString("login_age", response.getUser().getBirthday());
		editor.putString("login_phone_country_code", response.getUser().getPhoneCountryCode());						
		editor.putString("regheight", response.getUser().getHeight());
		editor.putString("regweight", response.getUser().getWeight());
		// String.valueOf stores this value as text like the other entries.
		editor.putString("regphylevel", String.valueOf(response.getUser().getPar()));
		// The unit flag is reset to false on every login.
		editor.putBoolean("regunittype", false);
		// commit writes synchronously, so the values are stored before the last-login table is
		// updated and before the caller starts the next screen.
		editor.commit();
		
		// Records this user with the current time as the latest login.
		new LastLoginTable(context)
				.updateLastLoginData(
						response.getUser().getUsername(),
						response.getUser().getName(),
						response.getUser().getGender(),
						response.getUser().getPicture2x(),
						System.currentTimeMillis());
	}
}
