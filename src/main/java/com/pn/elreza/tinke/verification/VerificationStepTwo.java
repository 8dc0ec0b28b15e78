/*
 * Shows the terms page in a WebView. On Proceed it asks users/send for a PIN, taking the phone and
 * country from the register store or the edit store, as VerificationStepOne.isRegisterCase
 * decides. The callbacks show and hide the progress wheel. Only a reply containing the quoted text
 * "ok" moves on: it replaces this step with VerificationStepFour and adds the change to the back
 * stack, so Back returns to the terms. Errors and failed replies only hide the wheel and leave the
 * user on the terms.
 */
package com.pn.elreza.tinke.verification;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.elreza.tinke.R;
import com.joe.util.UtilLocalization;
import com.pn.elreza.tinke.TinkeActivity;
import com.pn.elreza.tinke.connection.HttpCallback;
import com.pn.elreza.tinke.connection.PostUrlConnection;

import java.util.HashMap;

/**
 * The terms of use; agreeing sends the PIN to the phone (users/send) and goes on to entering it.
 */
public class VerificationStepTwo extends Fragment implements View.OnClickListener, HttpCallback {

	private View view;
	private ProgressBar sendProgressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_register_verification_steptwo, container, false);
		WebView termsWebView = (WebView) view.findViewById(R.id.wv_verification_steptwo_webterm);
		termsWebView.loadUrl(UtilLocalization.getURL(UtilLocalization.ANDROID_TERMS));
		sendProgressBar = (ProgressBar) view.findViewById(R.id.pb_verification_steptwo_progresswheel);
		sendProgressBar.setVisibility(View.GONE);
		((ImageButton) view.findViewById(R.id.imb_verification_steptwo_proceed)).setOnClickListener(this);
		((ImageButton) view.findViewById(R.id.imb_verification_steptwo_btnclose)).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Close cancels and ends the whole verification activity.
		if (v.getId() == R.id.imb_verification_steptwo_btnclose) {
			getActivity().setResult(getActivity().RESULT_CANCELED, new Intent());
			getActivity().finish();
			return;
		}
		TinkeActivity activity = (TinkeActivity) getActivity();
		HashMap<String, String> keypairs = new HashMap<String, String>();
		// A static field of VerificationStepOne, so its value is shared by every verification in
		// the process.
		if (VerificationStepOne.isRegisterCase) {
			keypairs.put("phone", activity.getRegisterSharedPref("ver_phonenumber"));
			keypairs.put("country", activity.getRegisterSharedPref("ver_countrycode"));
		} else {
			keypairs.put("phone", activity.getEditAccountSharedPref("ver_phonenumber"));
			keypairs.put("country", activity.getEditAccountSharedPref("ver_countrycode"));
		}
		// Runs off the main thread; the reply comes back through this fragment's HttpCallback
		// methods.
		new Thread(new PostUrlConnection("users/send", keypairs, this)).start();
	}

	@Override
	public void onStarted(String service) {
		sendProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(String service) {
		sendProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onFailed(String service, int errCode) {
		sendProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onSuccessed(String service, String result) {
		sendProgressBar.setVisibility(View.GONE);
		// A plain substring test rather than a parse, so {"status":"ok"} passes. The null check
		// skips the move when the fragment has left its activity before the reply arrives.
		if (!result.contains("\"ok\"") || getActivity() == null)
			return;
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_verification_container, new VerificationStepFour())
				.addToBackStack(null).commit();
	}
}
