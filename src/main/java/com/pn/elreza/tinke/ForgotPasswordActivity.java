/*
 * A password recovery screen where the user picks a country from a list and types a phone number.
 * One second after either input last changes, a timer thread posts both to "users/phone". The
 * HttpCallback methods then set the state icon and the proceed button from the reply. Submit sends
 * a GET to "users/forgot", and an "ok" reply opens ResetPasswordActivity for a result. Country and
 * phone are kept in the base class's preferences so the form can be refilled when that screen
 * returns RESULT_OK. The single Timer field t is shared by the text watcher and the country pick,
 * so each new schedule cancels the check still pending.
 */
package com.pn.elreza.tinke;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pn.elreza.tinke.connection.GetUrlConnection;
import com.pn.elreza.tinke.connection.HttpCallback;
import com.pn.elreza.tinke.connection.PostUrlConnection;
import com.pn.elreza.tinke.model.response.ForgotPasswordResponse;
import com.pn.elreza.tinke.model.response.RequestPinResponse;
import com.pn.elreza.tinke.view.TinkeDialogConnectionView;
import com.elreza.tinke.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener, list item listener and HTTP callback. Clicks are dispatched by
 * view id and network replies by service path.
 */
public class ForgotPasswordActivity extends Forgot_ResetPasswordActivity implements
		OnItemClickListener, OnClickListener, HttpCallback {

	private String mCountryName;
	private String mCountryCode;
	private String mPhonenumber;
	/**
	 * Maps each country's display name to its code. A LinkedHashMap keeps the resource array's
	 * order, so the dialog list follows that order.
	 */
	private LinkedHashMap<String, String> mCountry;

	/**
	 * Threads that run the POST phone check and the GET PIN request.
	 */
	private Thread checkPhone;
	private Thread reqPIN;

	private String getCountryName;
	private String getCountryCode;
	private String getPhonenumber;

	private String mChosCountry;
	/**
	 * Filled from the "users/forgot" reply and passed to the reset screen as the extra "str".
	 */
	private String mUsername = "";
	private RelativeLayout countryRelativeLayout;
	private RelativeLayout phoneRelativeLayout;
	private ImageButton proceedImageButton;
	private Dialog listDialog;
	private ImageButton closeImageButton;
	private ImageButton clearphonenumber;
	private ImageButton phoneStateImageButton;
	private ProgressBar verifyPhonenumberProgressBar;

	private TextView headForgotTextView;
	private TextView detailForgotTextView;
	private TextView countryTextView;
	private TextView chosCountryTextView;
	private TextView detailPhoneTextView;
	private EditText phoneNumberEditText;
	private TinkeDialogConnectionView badConTinkeDialogView;
	private InputMethodManager imm;

	/**
	 * The pending debounce timer. A cancelled Timer cannot schedule again, so every restart
	 * replaces it with a new instance.
	 */
	private Timer t;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);

		setupMenu();
		setupFonts();
	}

	@Override
	public void onBackPressed() {
		finish();
		removedSharedPref();
	}

	@Override
	protected void onPause() {
		// t is created in onCreate through setupMenu, so it is non-null here, and cancelling drops
		// any check still waiting to fire.
		t.cancel();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		t.cancel();
		super.onDestroy();
	}

	// set up menu
	private void setupMenu() {

		// headline
		headForgotTextView = (TextView) findViewById(R.id.tv_forgotpwd_head);
		detailForgotTextView = (TextView) findViewById(R.id.tv_forgotpwd_headdetail);

		// country selector
		countryTextView = (TextView) findViewById(R.id.tv_forgotpwd_country);
		chosCountryTextView = (TextView) findViewById(R.id.tv_forgotpwd_choscountry);
		detailPhoneTextView = (TextView) findViewById(R.id.tv_forgotpwd_notice);
		phoneNumberEditText = (EditText) findViewById(R.id.edt_forgotpwd_phonenumber);

		closeImageButton = (ImageButton) findViewById(R.id.imb_forgotpwd_btnclose);
		clearphonenumber = (ImageButton) findViewById(R.id.imb_forgotpwd_phone_clear);
		phoneStateImageButton = (ImageButton) findViewById(R.id.imb_forgotpwd_phonestate);
		proceedImageButton = (ImageButton) findViewById(R.id.imb_forgotpwd_submit);
		countryRelativeLayout = (RelativeLayout) findViewById(R.id.rl_forgotpwd_country);
		phoneRelativeLayout = (RelativeLayout) findViewById(R.id.rl_forgotpwd_phonenumber);
		verifyPhonenumberProgressBar = (ProgressBar) findViewById(R.id.pb_forgotpwd_progresswheel);

		// badconnectiondialogview
		badConTinkeDialogView = (TinkeDialogConnectionView) findViewById(R.id.dialog_badconnection);

		closeImageButton.setOnClickListener(this);
		clearphonenumber.setOnClickListener(this);
		countryRelativeLayout.setOnClickListener(this);
		phoneRelativeLayout.setOnClickListener(this);
		proceedImageButton.setOnClickListener(this);

		// state proceedButton
		proceedImageButton.setEnabled(false);

		// Created before the watcher is added, so the first afterTextChanged has a timer to
		// cancel.
		t = new Timer();

		// phonenumber edittext on change text
		phoneNumberEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			        int count) {
				// Hides the old valid or invalid icon as soon as the number is edited.
				phoneStateImageButton.setVisibility(View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
			        int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Debounce: with three digits typed 300 ms apart, each keystroke cancels the
				// previous timer, so only one check runs, one second after the last digit.
				t.cancel();
				t = new Timer();
				t.schedule(new TimerTask() {
					@Override
					public void run() {
						// Runs on the Timer's own thread, and checks only once a country name is
						// shown.
						if (chosCountryTextView.getText().length() > 0) {
							if (!haveNetworkConnection(getApplicationContext())) {
								// The dialog view must be touched on the UI thread.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {

								badConTinkeDialogView
								        .setTitle(getResources()
								                .getString(
								                        R.string.titleConnectionNeeded));
								badConTinkeDialogView
								        .setMessage(getResources()
								                .getString(
								                        R.string.descConnectionNeed));
								badConTinkeDialogView
								        .setNeutralButton(
								                getResources().getString(
								                        R.string.back),
								                new OnClickListener() {

									                @Override
									                public void onClick(View v) {
										                badConTinkeDialogView
										                        .dismiss();
									                }
								                });
								badConTinkeDialogView.show();
									}
								});

							} else {
								// Blocks this timer thread inside Looper.loop until a phone
								// callback quits it.
								checkAvailablePhone();
							}
						}
					}
				}, 1000);
			}
		});

		// get country list from array
		mCountry = new LinkedHashMap<String, String>();
		// Each entry is split on commas into name and code, so an entry without a comma makes
		// countryTmp[1] throw. A repeated name keeps its first position but takes the later code.
		String[] countries = getResources().getStringArray(
		        R.array.country_code_array);
		for (int i = 0; i < countries.length; i++) {
			String countryTmp[] = countries[i].split(",");
			mCountry.put(countryTmp[0], countryTmp[1]);
		}

		// Missing keys come back as "", because getSharedPref uses that default.
		getCountryName = getSharedPref("countryname");
		getCountryCode = getSharedPref("countrycode");
		getPhonenumber = getSharedPref("phone");

		if (getCountryName != "") {
			if (getPhonenumber != "") {
			}
		}

		// Used only to hide the keyboard when submit is pressed.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	// set up font
	private void setupFonts() {
		Typeface.createFromAsset(getAssets(),
		        "fonts/GothamRnd-Light.otf");
		// A single Book typeface is applied to the six text views.
		Typeface fGothamRoundBook = Typeface.createFromAsset(getAssets(),
		        "fonts/GothamRnd-Book.otf");

		headForgotTextView.setTypeface(fGothamRoundBook);
		detailForgotTextView.setTypeface(fGothamRoundBook);
		countryTextView.setTypeface(fGothamRoundBook);
		chosCountryTextView.setTypeface(fGothamRoundBook);
		detailPhoneTextView.setTypeface(fGothamRoundBook);
		phoneNumberEditText.setTypeface(fGothamRoundBook);
	}

	// resetpassword
	private void requestPIN() {

		// prepare parameters for get request
		HashMap<String, String> keypairs = new HashMap<String, String>();
		// The country code is null until a country is picked in onItemClick, the only place it is
		// assigned.
		keypairs.put("country", mCountryCode);
		keypairs.put("phone", phoneNumberEditText.getText().toString());

		// get connection
		GetUrlConnection get = new GetUrlConnection("users/forgot", keypairs,
		        this);
		// The connection runs on its own thread and reports back through the callbacks under
		// "users/forgot".
		reqPIN = new Thread(get);
		reqPIN.start();
	}

	// request post to server.
	private void checkAvailablePhone() {
		// Each Timer owns its own thread, and t is replaced before every schedule, so this thread
		// has no Looper yet; a second prepare on the same thread would throw.
		Looper.prepare();
		// store data
		setSharedPref("phone", phoneNumberEditText.getText().toString());

		// prepare parameters for post request
		HashMap<String, String> keypairs = new HashMap<String, String>();
		keypairs.put("country", mCountryCode);
		keypairs.put("phone", phoneNumberEditText.getText().toString());

		// get connection
		PostUrlConnection post = new PostUrlConnection("users/phone", keypairs,
		        this);
		// Replies arrive through onStarted, onSuccessed, onFailed or onError with the service
		// "users/phone".
		checkPhone = new Thread(post);
		checkPhone.start();

		// loop() does not return until this thread's Looper is quit, which the check's last
		// callback does.
		Looper.loop();
	}

	// open dialog
	private void showdialog() {
		// A new dialog is built on each open, and its list shows the map's keys in array order.
		listDialog = new Dialog(this);
		listDialog.setTitle(R.string.countries);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.listviewdialog, null, false);
		listDialog.setContentView(v);
		listDialog.setCancelable(true);

		ListView list1 = (ListView) listDialog.findViewById(R.id.listview);
		list1.setOnItemClickListener(this);

		list1.setAdapter(new ArrayAdapter<String>(this,
		        android.R.layout.simple_list_item_1, new ArrayList<String>(
		                mCountry.keySet())));

		listDialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position,
	        long id) {
		// The clicked name is shown, saved, and used as the key to look up and save its code.
		mCountryName = adapter.getItemAtPosition(position).toString();

		// display selected country
		chosCountryTextView.setText(adapter.getItemAtPosition(position)
		        .toString());

		setSharedPref("countryname", mCountryName);

		String selected = adapter.getItemAtPosition(position).toString();

		mCountryCode = mCountry.get(selected);
		setSharedPref("countrycode", mCountryCode);

		listDialog.dismiss();

		// This schedule uses the field t, so afterTextChanged, onPause and onDestroy cancel it.
		t.cancel();
		t = new Timer();

		// Same check as in afterTextChanged, but it waits for a non-empty number, so picking a
		// country after typing runs a check one second later.
		t.schedule(new TimerTask() {
			public void run() {
				if (phoneNumberEditText.getText().length() > 0) {
					if (!haveNetworkConnection(getApplicationContext())) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

						badConTinkeDialogView
						        .setTitle(getResources().getString(
						                R.string.titleConnectionNeeded));
						badConTinkeDialogView
						        .setMessage(getResources().getString(
						                R.string.descConnectionNeed));
						badConTinkeDialogView
						        .setNeutralButton(
						                getResources().getString(R.string.back),
						                new OnClickListener() {

							                @Override
							                public void onClick(View v) {
								                badConTinkeDialogView.dismiss();
							                }
						                });
						badConTinkeDialogView.show();
							}
						});

					} else {
						checkAvailablePhone();
					}
				}
			}
		}, 1000);

		// Proceed stays disabled until a phone check reply enables it.
		proceedImageButton.setEnabled(false);
		proceedImageButton.setImageResource(R.drawable.forgot_03);

	}

	// retrieve data
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only handles the reset screen started with REQUEST_CODE. RESULT_OK refills the form from
		// preferences, and RESULT_CANCELED closes this screen as well.
		if (requestCode == REQUEST_CODE) {

			if (resultCode == RESULT_OK) {
				// retrieved data from shared preference
				getCountryName = getSharedPref("countryname");
				getPhonenumber = getSharedPref("phone");

				// if sharedpref is not empty then display the data
				if (getCountryName != "") {
					chosCountryTextView.setText(getCountryName);

					if (getPhonenumber != "")
						phoneNumberEditText.setText(getPhonenumber);
				}
			} else if (resultCode == RESULT_CANCELED) {
				finish();
			}
		}
	}

	/** Handles clicks on the buttons and the country row */
	@Override
	public void onClick(View v) {
		// Routes clicks from the four views registered in setupMenu.
		switch (v.getId()) {
			case R.id.imb_forgotpwd_btnclose:

				// Close clears the stored form before finishing; back does the same in the
				// opposite order.
				removedSharedPref();
				finish();
				break;

			case R.id.rl_forgotpwd_country:
				showdialog();
				break;

			case R.id.imb_forgotpwd_phone_clear:
				phoneNumberEditText.setText("");
				break;

			case R.id.imb_forgotpwd_submit:
				// Hides the keyboard, then either shows the connection dialog or sends the PIN
				// request.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						imm.hideSoftInputFromWindow(
						        phoneNumberEditText.getWindowToken(), 0);
						if (!haveNetworkConnection(getApplicationContext())) {

							badConTinkeDialogView
							        .setTitle(getResources().getString(
							                R.string.titleConnectionNeeded));
							badConTinkeDialogView
							        .setMessage(getResources().getString(
							                R.string.descConnectionNeed));
							badConTinkeDialogView.setNeutralButton(
							        getResources().getString(R.string.back),
							        new OnClickListener() {

								        @Override
								        public void onClick(View v) {
									        badConTinkeDialogView.dismiss();
								        }
							        });
							badConTinkeDialogView.show();

						} else {
							requestPIN();
						}
					}
				});

				break;

			default:
				break;
		}

	}

	// when process is begin
	@Override
	public void onStarted(String service) {
		// As the phone check starts, this shows the progress wheel, hides the clear and state
		// icons, and already enables proceed.
		if (service.equals("users/phone")) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					proceedImageButton.setEnabled(true);
					proceedImageButton.setImageResource(R.drawable.forgot_05);
					clearphonenumber.setVisibility(View.GONE);
					phoneStateImageButton.setVisibility(View.GONE);
					verifyPhonenumberProgressBar.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	// when process is failed
	@Override
	public void onFailed(String service, int code) {
		if (service.equals("users/phone")) {
			// Quits the Looper of the thread that delivers this callback. When that is the timer
			// thread, this ends the loop in checkAvailablePhone.
			Looper.myLooper().quit();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
			verifyPhonenumberProgressBar.setVisibility(View.GONE);
			phoneStateImageButton.setVisibility(View.VISIBLE);
			// A failure shows the same bt_07 icon as a number reported valid.
			phoneStateImageButton.setImageResource(R.drawable.bt_07);
				}
			});
		}
	}

	// when process is success
	@Override
	public void onSuccessed(String service, final String result) {
		// Parses a RequestPinResponse. With status ok, a valid number gives bt_07 and disables
		// proceed, while a number that is not valid gives bt_06 and enables proceed. Status "fail"
		// gives bt_07. Any parse error, or a null status, is caught and only printed.
		if (service.equals("users/phone")) {
			Looper.myLooper().quit();
			runOnUiThread(new Runnable() {
				@Override
				@SuppressLint("HandlerLeak")
				public void run() {
					verifyPhonenumberProgressBar.setVisibility(View.GONE);
					phoneStateImageButton.setVisibility(View.VISIBLE);

					Gson gson = new Gson();
					try {
						RequestPinResponse res = gson.fromJson(result,
						        RequestPinResponse.class);
						if (res.getStatus().equals("ok")) {
							phoneStateImageButton.setVisibility(View.VISIBLE);
							if (res.isValid()) {
								phoneStateImageButton
								        .setImageResource(R.drawable.bt_07);
								proceedImageButton.setEnabled(false);
								proceedImageButton
								        .setImageResource(R.drawable.forgot_03);
							} else {
								new Handler() {
									@Override
									public void handleMessage(Message msg) {
										checkPhone.stop();
									}
								};

								phoneStateImageButton
								        .setImageResource(R.drawable.bt_06);

								proceedImageButton.setEnabled(true);
								proceedImageButton
								        .setImageResource(R.drawable.forgot_05);
							}
						} else if (res.getStatus().equals("fail")) {
							verifyPhonenumberProgressBar
							        .setVisibility(View.GONE);
							phoneStateImageButton
							        .setImageResource(R.drawable.bt_07);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else if (service.equals("users/forgot")) {
			// On status "ok", opens the reset screen with the phone, country code and username.
			// Any other status changes nothing on screen.
			runOnUiThread(new Runnable() {
				@Override
				@SuppressLint("HandlerLeak")
				public void run() {
					Gson gson = new Gson();
					try {
						ForgotPasswordResponse res = gson.fromJson(result,
						        ForgotPasswordResponse.class);
						if (res.getStatus().equals("ok")) {

							mUsername = res.getUsername().toString();

							new Handler() {
								@Override
								public void handleMessage(Message msg) {
									reqPIN.stop();
								}
							};
							// open resetpassword activity
							Intent in = new Intent(getApplicationContext(),
							        ResetPasswordActivity.class);
							in.putExtra("phone", phoneNumberEditText.getText()
							        .toString());
							in.putExtra("countrycode", mCountryCode);
							in.putExtra("str", mUsername);

							// The outcome comes back in onActivityResult under REQUEST_CODE.
							startActivityForResult(in,
							        Forgot_ResetPasswordActivity.REQUEST_CODE);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	public void onError(String service) {
		// Only the phone check quits a Looper, since the PIN request is started from the UI thread
		// and not from a looping timer thread. Both services show the bad connection dialog.
		if (service.equals("users/phone"))
			Looper.myLooper().quit();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
		badConTinkeDialogView.setTitle(getResources().getString(
		        R.string.titleBadConnection));
		badConTinkeDialogView.setMessage(getResources().getString(
		        R.string.descBadConnection));
		badConTinkeDialogView.setNeutralButton(
		        getResources().getString(R.string.back), new OnClickListener() {

			        @Override
			        public void onClick(View v) {
				        badConTinkeDialogView.dismiss();
			        }
		        });
		badConTinkeDialogView.show();
		verifyPhonenumberProgressBar.setVisibility(View.GONE);
			}
		});
	}

	// check network connection
	private boolean haveNetworkConnection(Context context) {
		// Returns true if any network named WIFI or MOBILE is connected; other types are ignored.
		// For example, WiFi disconnected with mobile connected gives true.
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
}
