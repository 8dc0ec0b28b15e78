/*
 * Lets the user set a new password with the PIN sent to their phone, or ask for that PIN again.
 * The phone and country code come from the starting intent and go into every request. Requests run
 * on background threads and report back through the HttpCallback methods. The progress bar shows
 * when a request starts and hides on any outcome. Only a users/reset reply is parsed.
 */
package com.pn.elreza.tinke;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elreza.tinke.R;
import com.google.gson.Gson;
import com.pn.elreza.tinke.connection.GetUrlConnection;
import com.pn.elreza.tinke.connection.HttpCallback;
import com.pn.elreza.tinke.connection.PostUrlConnection;
import com.pn.elreza.tinke.model.response.BaseResponse;

import java.util.HashMap;

/**
 * Sets a new password with the PIN that users/forgot sent to the phone (users/reset). A reset
 * ends the forgot-password flow (RESULT_CANCELED closes that screen too); closing this one goes
 * back to the phone number (RESULT_OK).
 */
public class ResetPasswordActivity extends Forgot_ResetPasswordActivity implements View.OnClickListener,
		HttpCallback {

	private EditText codeEditText, newPassEditText;
	/**
	 * Starts with the password rule; failure and connection messages then replace it, and nothing
	 * here puts the rule back.
	 */
	private TextView conditionTextView;
	private ProgressBar resetProgressBar;
	/**
	 * Read from the "phone" and "countrycode" extras, so either is null if the caller left it out.
	 */
	private String phone, countryCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		phone = getIntent().getStringExtra("phone");
		countryCode = getIntent().getStringExtra("countrycode");
		codeEditText = (EditText) findViewById(R.id.edt_resetpwd_code);
		newPassEditText = (EditText) findViewById(R.id.edt_resetpwd_newpass);
		conditionTextView = (TextView) findViewById(R.id.tv_resetpwd_condition);
		resetProgressBar = (ProgressBar) findViewById(R.id.pb_resetpwd_progresswheel);
		((TextView) findViewById(R.id.tv_resetpwd_headdetail)).setText(getIntent().getStringExtra("str"));
		conditionTextView.setText(R.string.conditionPassword);
		resetProgressBar.setVisibility(View.GONE);
		// All three buttons share this onClick and are told apart by id.
		for (int id : new int[] { R.id.imb_resetpwd_submit, R.id.imb_resetpwd_resend, R.id.imb_resetpwd_btnclose })
			((ImageButton) findViewById(id)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both requests carry country and phone; only the submit request adds pin and password.
		HashMap<String, String> keypairs = new HashMap<String, String>();
		keypairs.put("country", countryCode);
		keypairs.put("phone", phone);
		switch (v.getId()) {
		case R.id.imb_resetpwd_submit:
			// A short password shows failChangePass and sends nothing; the PIN is not checked, so
			// an empty one is sent as "".
			if (newPassEditText.getText().length() < ChangePasswordActivity.MIN_PASSWORD) {
				conditionTextView.setText(R.string.failChangePass);
				return;
			}
			keypairs.put("pin", codeEditText.getText().toString());
			keypairs.put("password", newPassEditText.getText().toString());
			new Thread(new PostUrlConnection("users/reset", keypairs, this)).start();
			break;
		case R.id.imb_resetpwd_resend:
			// Resend repeats the forgot request as a GET; its success only hides the progress bar,
			// because onSuccessed stops at the service check.
			new Thread(new GetUrlConnection("users/forgot", keypairs, this)).start();
			break;
		case R.id.imb_resetpwd_btnclose:
			// Closing goes through onBackPressed so the caller gets RESULT_OK.
			onBackPressed();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onStarted(String service) {
		resetProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(String service) {
		resetProgressBar.setVisibility(View.GONE);
		conditionTextView.setText(R.string.descBadConnection);
	}

	@Override
	public void onFailed(String service, int errCode) {
		// errCode is ignored, so a server failure shows the same bad-connection text as a network
		// error.
		onError(service);
	}

	@Override
	public void onSuccessed(String service, String result) {
		resetProgressBar.setVisibility(View.GONE);
		// The progress bar is hidden before the service check, so a resend also clears it.
		if (!service.equals("users/reset"))
			return;
		// "ok".equals(...) also handles a null status, which counts as failure.
		if ("ok".equals(new Gson().fromJson(result, BaseResponse.class).getStatus())) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			// Any other status keeps the screen open for another try.
			conditionTextView.setText(R.string.failChangePass);
		}
	}
}
