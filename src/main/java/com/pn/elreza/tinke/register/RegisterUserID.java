/*
 * Checks the user id and password locally, then gathers the values the earlier steps left in the
 * host's register store. Those values go out as one users/register request on a new thread, and
 * the reply comes back through the HttpCallback methods. A reply whose status is not "ok" only
 * shows the user-id hint. An ok reply keeps the login, uploads any chosen photo in the background,
 * clears the register store and opens home with the tutorial on top. The host must be a
 * TinkeActivity, because both onClick and onSuccessed cast getActivity() to one.
 */
package com.pn.elreza.tinke.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elreza.tinke.R;
import com.google.gson.Gson;
import com.pn.elreza.tinke.HomeActivity;
import com.pn.elreza.tinke.LoginActivity;
import com.pn.elreza.tinke.TinkeActivity;
import com.pn.elreza.tinke.bluetooth.globalvariables.globalVariables;
import com.pn.elreza.tinke.connection.HttpCallback;
import com.pn.elreza.tinke.connection.MultipartUrlConnection2;
import com.pn.elreza.tinke.connection.PostUrlConnection;
import com.pn.elreza.tinke.model.response.LoginResponse;
import com.pn.elreza.tinke.tutorial.TutorialTestFunctionActivity;

import java.io.File;
import java.util.HashMap;

/**
 * The last register step: the user id and password. users/register creates the account from
 * everything the steps kept in registerpref, the user is signed in, and the Vita tutorial opens
 * over the home screen.
 */
public class RegisterUserID extends Fragment implements View.OnClickListener, HttpCallback {

	/** The shortest user id and password, as the login screen asks. */
	private static final int MIN_USERID = 6, MIN_PASSWORD = 5;

	/**
	 * Kept so that onCreateView can hand the same inflated layout back each time it is asked.
	 */
	private View view;
	private EditText userIdEditText, passwordEditText, repeatEditText;
	private TextView conditionTextView;
	private ProgressBar registerProgressBar;

	/**
	 * Shows the user-id rule from the start and hides the progress wheel until onStarted reports a
	 * request. Both buttons route to onClick.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_register_userid, container, false);
		userIdEditText = (EditText) view.findViewById(R.id.edt_reguserid_userid);
		passwordEditText = (EditText) view.findViewById(R.id.edt_regpwd_pwd);
		repeatEditText = (EditText) view.findViewById(R.id.edt_regpwd_repeat);
		conditionTextView = (TextView) view.findViewById(R.id.tv_reguserid_condition);
		registerProgressBar = (ProgressBar) view.findViewById(R.id.pb_reguserid_progresswheel);
		conditionTextView.setText(R.string.conditionUserID);
		registerProgressBar.setVisibility(View.GONE);
		((ImageButton) view.findViewById(R.id.imb_reguserid_proceed)).setOnClickListener(this);
		((ImageButton) view.findViewById(R.id.imb_reguserid_btnclose)).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Close cancels and ends the whole host activity, not just this step; any other click is
		// taken as Proceed.
		if (v.getId() == R.id.imb_reguserid_btnclose) {
			getActivity().setResult(getActivity().RESULT_CANCELED, new Intent());
			getActivity().finish();
			return;
		}
		String password = passwordEditText.getText().toString();
		// The checks stop at the first failure and send nothing. The user-id length counts every
		// character, spaces included. For example, "alice" has 5 characters and is refused, while
		// "alice01" has 7 and passes.
		if (userIdEditText.getText().length() < MIN_USERID) {
			conditionTextView.setText(R.string.conditionUserID);
			return;
		}
		// A 4-character password is refused, and so is one that differs from the repeat by any
		// character; both show the same password hint.
		if (password.length() < MIN_PASSWORD || !password.equals(repeatEditText.getText().toString())) {
			conditionTextView.setText(R.string.conditionPassword);
			return;
		}
		// This cast holds only when the host extends TinkeActivity, which supplies the register
		// store read below.
		TinkeActivity activity = (TinkeActivity) getActivity();
		HashMap<String, String> keypairs = new HashMap<String, String>();
		keypairs.put("username", userIdEditText.getText().toString());
		keypairs.put("password", password);
		keypairs.put("name", activity.getRegisterSharedPref("regfullname"));
		// Step two's sex choice is stored as "0" for female. Any other stored value is sent as
		// "m".
		keypairs.put("gender", activity.getRegisterSharedPref("regsex").equals("0") ? "f" : "m");
		keypairs.put("height", activity.getRegisterSharedPref("regheight"));
		keypairs.put("weight", activity.getRegisterSharedPref("regweight"));
		keypairs.put("skin_color", activity.getRegisterSharedPref("regskintone"));
		keypairs.put("par", activity.getRegisterSharedPref("regphylevel"));
		keypairs.put("birthday", activity.getRegisterSharedPref("regbirthday"));
		// The store keeps the country's display name; the server receives its code instead. For
		// example, Thailand becomes TH, and a name that is not in the array becomes an empty
		// string.
		keypairs.put("country", countryCode(activity.getRegisterSharedPref("reg_choscountry")));
		keypairs.put("state", activity.getRegisterSharedPref("reg_state"));
		keypairs.put("city", activity.getRegisterSharedPref("reg_city"));
		keypairs.put("email", activity.getRegisterSharedPref("reg_email"));
		// Phone, phone country and PIN come from the ver_ keys that a register-case verification
		// writes, so this step needs a finished verification before it.
		keypairs.put("phone", activity.getRegisterSharedPref("ver_phonenumber"));
		keypairs.put("phone_country_code", activity.getRegisterSharedPref("ver_countrycode"));
		keypairs.put("pin", activity.getRegisterSharedPref("ver_verifycode"));
		// The request runs off the main thread, and PostUrlConnection reports back to this
		// fragment through its HttpCallback methods.
		new Thread(new PostUrlConnection("users/register", keypairs, this)).start();
	}

	/** The code of a country named in country_code_array ("Name,Code"). */
	private String countryCode(String name) {
		for (String country : getResources().getStringArray(R.array.country_code_array)) {
			// Each entry is split at its commas: index 0 is the name and index 1 the code, so
			// "Thailand,TH" gives TH for Thailand. The first entry whose name matches wins.
			String[] nameCode = country.split(",");
			if (nameCode[0].equals(name))
				return nameCode[1];
		}
		// Reached when no entry matches, including for an empty name.
		return "";
	}

	@Override
	public void onStarted(String service) {
		registerProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(String service) {
		registerProgressBar.setVisibility(View.GONE);
		conditionTextView.setText(R.string.descBadConnection);
	}

	@Override
	public void onFailed(String service, int errCode) {
		// An HTTP error code and a connection error end the same way: the wheel is hidden and the
		// bad-connection text is shown.
		onError(service);
	}

	@Override
	public void onSuccessed(String service, String result) {
		registerProgressBar.setVisibility(View.GONE);
		final LoginResponse response = new Gson().fromJson(result, LoginResponse.class);
		// The constant is compared first, so a reply with no status (null) counts as a refusal
		// instead of throwing.
		if (!"ok".equals(response.getStatus())) {
			// Any refusal shows the user-id hint, whatever the server's reason was.
			conditionTextView.setText(R.string.conditionUserID);
			return;
		}
		final TinkeActivity activity = (TinkeActivity) getActivity();
		// Stores the new login the same way an ordinary sign-in does, so the user is signed in
		// from here on.
		LoginActivity.keepLogin(activity.getApplicationContext(), response);
		// The photo path has to be read here, before removedRegisterSharedPref below empties the
		// register store.
		final String picture = activity.getRegisterSharedPref("regimguser");
		// The upload is skipped when no photo was chosen (empty path) or the file no longer exists
		// at that path.
		if (!picture.equals("") && new File(picture).exists()) {
			// The upload runs on its own thread with the token that was just returned. Nothing
			// waits for it or reads its result, so the screens below open at once.
			new Thread(new Runnable() {
				@Override
				public void run() {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("access_token", response.getAccess_token());
					MultipartUrlConnection2.sendMultipart(
							"https://api.healthapp.example/api/v1/users/upload_picture", params, picture, "picture");
				}
			}).start();
		}
		// Comes after every read of the register store in this method, including the photo path
		// above.
		activity.removedRegisterSharedPref();

		Intent home = new Intent(activity, HomeActivity.class);
		// NEW_TASK together with CLEAR_TASK makes home the root of a fresh task, so the welcome
		// and register screens beneath it are dropped.
		home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Opens the Vita tutorial in user mode, marked "account" for where it came from and where
		// it runs.
		Intent tutorial = new Intent(activity, TutorialTestFunctionActivity.class);
		tutorial.putExtra(globalVariables.MEASUREMODE, globalVariables.VITA_TUTORIAL);
		tutorial.putExtra("casefrom", "account");
		tutorial.putExtra("casein", "account");
		tutorial.putExtra(globalVariables.USERMEASUREMODE, globalVariables.USERMODE);
		// startActivities stacks the intents in array order, so the tutorial shows on top of home
		// and Back from it lands on home.
		activity.startActivities(new Intent[] { home, tutorial });
		activity.finish();
	}
}
