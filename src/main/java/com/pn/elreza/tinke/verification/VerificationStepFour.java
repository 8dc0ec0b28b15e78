/*
 * Runs the PIN-entry step of phone verification. It reads the phone number and country code saved
 * by earlier steps, sends the typed PIN to the "users/verify" service, and shows the outcome with
 * a progress wheel and a state icon. Typing the sixth character starts verification on its own,
 * and Proceed stays disabled until a reply marks the PIN valid. The fragment is its own
 * HttpCallback, so each reply comes back through onStarted, onSuccessed, onFailed or onError.
 * Proceed then opens user-ID registration or returns the new number to the caller, depending on
 * VerificationStepOne.isRegisterCase.
 */
package com.pn.elreza.tinke.verification;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pn.elreza.tinke.TinkeActivity;
import com.pn.elreza.tinke.connection.HttpCallback;
import com.pn.elreza.tinke.connection.PostUrlConnection;
import com.pn.elreza.tinke.model.response.RequestPinResponse;
import com.pn.elreza.tinke.register.RegisterUserID;
import com.pn.elreza.tinke.view.TinkeDialogConnectionView;
import com.elreza.tinke.R;

import java.util.HashMap;

public class VerificationStepFour extends Fragment implements View.OnClickListener, HttpCallback {

	private TextView headTextView, detailTextView, resendTextView;
	private EditText verifycodeEditText;
	private TinkeDialogConnectionView badConTinkeDialogView;
	private ImageButton closeImageButton, proceedImageButton, resendImageButton, clearPINImageButton,
			verifyStateImageButton;
	private ProgressBar verifyPINProgressBar;
	private View view;
	/**
	 * Phone number and country code sent with every request. They are filled once in init from the
	 * register or the edit-account prefs.
	 */
	private String mPhonenumber;

	private String mCountryCode;
	/**
	 * Used only by Proceed, to hide the keyboard before verifying.
	 */
	private InputMethodManager imm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_register_verification_stepfour, container, false);

		// init must run before setupFonts, because setupFonts sets fonts on the text views that
		// init looks up.
		init();
		setupFonts();

		return view;
	}

	private void init() {

		headTextView = (TextView) view.findViewById(R.id.tv_verification_stepfour_head);
		detailTextView = (TextView) view.findViewById(R.id.tv_verification_stepfour_detail);
		resendTextView = (TextView) view.findViewById(R.id.tv_verification_stepfour_resend);
		verifycodeEditText = (EditText) view.findViewById(R.id.edt_verification_stepfour_verifycode);
		badConTinkeDialogView = (TinkeDialogConnectionView) view.findViewById(R.id.dialog_badconnection);
		// The watcher is registered before the buttons and progress bar below are assigned. It
		// relies on the user not typing until init has finished.
		verifycodeEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Each edit checks the whole text, not just the changed characters. A
						// length of exactly 6 starts verification. Any other length resets the
						// state: deleting one digit from 6 to 5, for example, hides the icon and
						// disables Proceed.
						if (verifycodeEditText.getText().length() == 6) {

							clearPINImageButton.setVisibility(View.GONE);
							verifyPINProgressBar.setVisibility(View.VISIBLE);
							// verification web service
							verifyPIN();

						} else {

							verifyStateImageButton.setVisibility(View.GONE);
							clearPINImageButton.setVisibility(View.VISIBLE);
							verifyPINProgressBar.setVisibility(View.GONE);
							// Because of this, a PIN that was already validated must be validated
							// again after any edit.
							proceedImageButton.setEnabled(false);
							proceedImageButton.setImageResource(R.drawable.forgot_03);

						}

					}

				});
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		closeImageButton = (ImageButton) view.findViewById(R.id.imb_verification_stepfour_btnclose);
		closeImageButton.setOnClickListener(this);
		proceedImageButton = (ImageButton) view.findViewById(R.id.imb_verification_stepfour_proceed);
		proceedImageButton.setOnClickListener(this);
		// Proceed starts disabled, and only a valid "ok" reply in onSuccessed enables it.
		proceedImageButton.setEnabled(false);
		resendImageButton = (ImageButton) view.findViewById(R.id.imb_verification_stepfour_resend);
		resendImageButton.setOnClickListener(this);
		clearPINImageButton = (ImageButton) view.findViewById(R.id.imb_verification_stepfour_clearcode);
		clearPINImageButton.setOnClickListener(this);
		verifyStateImageButton = (ImageButton) view.findViewById(R.id.imb_verification_stepfour_verifystate);
		verifyPINProgressBar = (ProgressBar) view.findViewById(R.id.pb_verification_stepfour_progresswheel);

		// The same two keys are read from one of two pref stores, chosen by the static flag that
		// VerificationStepOne sets.
		if (VerificationStepOne.isRegisterCase) {
			mPhonenumber = ((TinkeActivity) getActivity()).getRegisterSharedPref("ver_phonenumber");
			mCountryCode = ((TinkeActivity) getActivity()).getRegisterSharedPref("ver_countrycode");

		} else {
			mPhonenumber = ((TinkeActivity) getActivity()).getEditAccountSharedPref("ver_phonenumber");
			mCountryCode = ((TinkeActivity) getActivity()).getEditAccountSharedPref("ver_countrycode");
		}

		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	private void setupFonts() {
		Typeface fGothamRoundLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GothamRnd-Light.otf");
		Typeface fGothamRoundBook = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GothamRnd-Book.otf");

		headTextView.setTypeface(fGothamRoundLight);
		detailTextView.setTypeface(fGothamRoundLight);
		verifycodeEditText.setTypeface(fGothamRoundBook);
		resendTextView.setTypeface(fGothamRoundBook);
	}

	/**
	 * Asks the server to send a new PIN to the stored number. The request runs on its own thread,
	 * and its reply comes back through the callbacks tagged with the service name "users/send".
	 */
	private void requestPIN() {
		HashMap<String, String> keypairs = new HashMap<String, String>();
		keypairs.put("phone", mPhonenumber);
		keypairs.put("country", mCountryCode);
		PostUrlConnection post = new PostUrlConnection("users/send", keypairs, this);
		Thread test = new Thread(post);
		test.start();
	}

	/**
	 * Posts phone, country and the current text as "pin". It is called by the watcher at 6
	 * characters and again by Proceed. The callbacks match replies by this service string, so the
	 * two must stay identical.
	 */
	private void verifyPIN() {
		HashMap<String, String> keypairs = new HashMap<String, String>();
		keypairs.put("phone", mPhonenumber);
		keypairs.put("country", mCountryCode);
		keypairs.put("pin", verifycodeEditText.getText().toString());
		PostUrlConnection post = new PostUrlConnection("users/verify", keypairs, this);
		Thread test = new Thread(post);
		test.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Close returns RESULT_CANCELED with an empty intent and ends the activity.
		case R.id.imb_verification_stepfour_btnclose:
			Intent returnIntent = new Intent();
			getActivity().setResult(getActivity().RESULT_CANCELED, returnIntent);
			getActivity().finish();
			break;
		case R.id.imb_verification_stepfour_clearcode:
			verifycodeEditText.setText("");

			break;
		case R.id.imb_verification_stepfour_resend:

			// A resend is only sent when Wi-Fi or mobile data is connected. Otherwise the
			// connection-needed dialog is shown, and its Back button just dismisses it.
			if (haveNetworkConnection(getActivity().getApplicationContext())) {
				requestPIN();
			} else {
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

			break;
		case R.id.imb_verification_stepfour_proceed:
			// The keyboard is hidden first, so it does not cover the dialog or the next screen.
			imm.hideSoftInputFromWindow(verifycodeEditText.getWindowToken(), 0);
			if (haveNetworkConnection(getActivity().getApplicationContext())) {
				verifyPIN();
			} else {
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

			((TinkeActivity) getActivity()).setRegisterSharedPref("ver_verifycode",
					verifycodeEditText.getText().toString());
			// The typed code has just been saved under "ver_verifycode" in the register prefs. In
			// registration, RegisterUserID replaces this fragment and is added to the back stack,
			// so Back returns to PIN entry. In account editing, the phone number goes back as the
			// "newphone" extra with RESULT_OK.
			if (VerificationStepOne.isRegisterCase) {
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
						.beginTransaction();
				Fragment RegUserID = new RegisterUserID();

				fragmentTransaction.replace(R.id.fl_verification_container, RegUserID);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			} else {

				Intent returnphoneIntent = new Intent();
				returnphoneIntent.putExtra("newphone", mPhonenumber);
				getActivity().setResult(getActivity().RESULT_OK, returnphoneIntent);
				getActivity().finish();

			}
			break;
		}
	}

	@Override
	public void onStarted(String service) {
		// getActivity() is checked because the request thread can call back after this fragment
		// has lost its activity.
		if (service.equals("users/verify") && getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// While a verify request is running, only the wheel is shown; the clear button
					// and the state icon are hidden.
					clearPINImageButton.setVisibility(View.GONE);
					verifyStateImageButton.setVisibility(View.GONE);
					verifyPINProgressBar.setVisibility(View.VISIBLE);

				}
			});
		}
	}

	@Override
	public void onFailed(String service, int code) {
		// A failure shows the invalid icon but leaves Proceed as it was, and the code argument is
		// not used.
		if (service.equals("users/verify") && getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {

					verifyPINProgressBar.setVisibility(View.GONE);
					verifyStateImageButton.setVisibility(View.VISIBLE);
					verifyStateImageButton.setImageResource(R.drawable.bt_07);
				}
			});
		}

	}

	@Override
	public void onSuccessed(String service, final String result) {
		// Only verify responses change the view. Results of "users/send" from a resend are ignored
		// here and in onStarted and onFailed.
		// In account editing, Proceed finishes the screen before the reply arrives.
		if (service.equals("users/verify") && getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					verifyPINProgressBar.setVisibility(View.GONE);
					verifyStateImageButton.setVisibility(View.VISIBLE);
					// With status "ok", isValid true shows the valid icon and enables Proceed, and
					// false shows the invalid icon and disables it. Status "fail" changes only the
					// icon, and any other status leaves the icon's previous image visible. A null
					// status or an unparsable body throws inside the try block and is only
					// printed.
					Gson gson = new Gson();
					try {
						RequestPinResponse response = gson.fromJson(result, RequestPinResponse.class);
						if (response.getStatus().equals("ok")) {
							verifyStateImageButton.setVisibility(View.VISIBLE);
							if (response.isValid()) {
								verifyStateImageButton.setImageResource(R.drawable.bt_06);
								proceedImageButton.setEnabled(true);
								proceedImageButton.setImageResource(R.drawable.forgot_05);
							} else {
								verifyStateImageButton.setImageResource(R.drawable.bt_07);
								proceedImageButton.setEnabled(false);
								proceedImageButton.setImageResource(R.drawable.forgot_03);
							}

						} else if (response.getStatus().equals("fail")) {
							verifyStateImageButton.setImageResource(R.drawable.bt_07);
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
		// Unlike the other callbacks, this one handles every service, so a failed resend also
		// opens the bad-connection dialog. It also changes the views directly rather than through
		// runOnUiThread.
		if (getActivity() == null)
			return;
		badConTinkeDialogView.setTitle(getResources().getString(R.string.titleBadConnection));
		badConTinkeDialogView.setMessage(getResources().getString(R.string.descBadConnection));
		badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				badConTinkeDialogView.dismiss();
			}
		});
		badConTinkeDialogView.show();

		// Only the wheel is hidden here, so the clear button and the icon keep whatever state the
		// last callback gave them.
		verifyPINProgressBar.setVisibility(View.GONE);

	}

	/**
	 * Returns true when at least one network of type Wi-Fi or mobile reports connected.
	 */
	private boolean haveNetworkConnection(Context context) {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			// Type names are compared ignoring case. Other types, such as ethernet, never count,
			// and an empty array leaves both flags false.
			if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
				if (ni.isConnected()) {
					haveConnectedWifi = true;
				}
			}
			if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
				if (ni.isConnected()) {
					haveConnectedMobile = true;
				}
			}
		}

		return haveConnectedWifi || haveConnectedMobile;

	}

}
