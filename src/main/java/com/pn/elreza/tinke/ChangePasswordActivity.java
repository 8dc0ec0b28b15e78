package com.pn.elreza.tinke;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.tinke.R;
import com.google.gson.Gson;
import com.pn.elreza.tinke.connection.HttpCallback;
import com.pn.elreza.tinke.connection.PostUrlConnection;
import com.pn.elreza.tinke.model.response.BaseResponse;

import java.util.HashMap;

/**
 * Changes the password with users/change_password: the old one, and the new one twice.
 */
public class ChangePasswordActivity extends Activity implements View.OnClickListener, HttpCallback {

	/** The shortest password, as the login screen asks. */
	static final int MIN_PASSWORD = 5;

	private EditText oldPassEditText, newPassEditText, repeatPassEditText;
	private TextView failTextView;
	private RelativeLayout callServiceRelativeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		oldPassEditText = (EditText) findViewById(R.id.edt_changepass_oldpass);
		newPassEditText = (EditText) findViewById(R.id.edt_changepass_newpass);
		repeatPassEditText = (EditText) findViewById(R.id.edt_changepass_repeatnewpass);
		failTextView = (TextView) findViewById(R.id.tv_changepass_fail);
		callServiceRelativeLayout = (RelativeLayout) findViewById(R.id.rl_changepass_callservice);
		((TextView) findViewById(R.id.tv_changepass_condition)).setText(R.string.conditionPassword);
		((ImageButton) findViewById(R.id.imb_changepass_submit)).setOnClickListener(this);
		failTextView.setText(R.string.failChangePass);
		failTextView.setVisibility(View.GONE);
		callServiceRelativeLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		String newPassword = newPassEditText.getText().toString();
		if (newPassword.length() < MIN_PASSWORD || !newPassword.equals(repeatPassEditText.getText().toString())) {
			failTextView.setVisibility(View.VISIBLE);
			return;
		}
		failTextView.setVisibility(View.GONE);
		HashMap<String, String> keypairs = new HashMap<String, String>();
		keypairs.put("access_token", getSharedPreferences("loginpref", MODE_PRIVATE).getString("login_token", ""));
		keypairs.put("old_password", oldPassEditText.getText().toString());
		keypairs.put("password", newPassword);
		new Thread(new PostUrlConnection("users/change_password", keypairs, this)).start();
	}

	@Override
	public void onStarted(String service) {
		callServiceRelativeLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(String service) {
		callServiceRelativeLayout.setVisibility(View.GONE);
		failTextView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFailed(String service, int errCode) {
		onError(service);
	}

	@Override
	public void onSuccessed(String service, String result) {
		callServiceRelativeLayout.setVisibility(View.GONE);
		BaseResponse response = new Gson().fromJson(result, BaseResponse.class);
		if ("ok".equals(response.getStatus()))
			finish();
		else
			failTextView.setVisibility(View.VISIBLE);
	}
}
