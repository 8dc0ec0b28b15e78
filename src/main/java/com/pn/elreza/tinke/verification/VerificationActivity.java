package com.pn.elreza.tinke.verification;

import android.os.Bundle;

import com.elreza.tinke.R;
import com.pn.elreza.tinke.TinkeActivity;

/**
 * Verifies a phone number with a PIN, for a new account ("case" register) or a new number in the
 * account settings ("case" setting, which returns "newphone").
 */
public class VerificationActivity extends TinkeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verification);
		if (savedInstanceState == null) {
			// A new number for the account starts in the account's country: step one reads it
			// from the register store, and in this case the later steps from the edit store.
			if (getIntent().hasExtra("countrycode")) {
				String code = getIntent().getStringExtra("countrycode"), name = getIntent().getStringExtra("countryname");
				setRegisterSharedPref("ver_countrycode", code);
				setRegisterSharedPref("ver_countryname", name);
				setEditAccountSharedPref("ver_countrycode", code);
				setEditAccountSharedPref("ver_countryname", name);
			}
			VerificationStepOne stepOne = new VerificationStepOne();
			Bundle args = new Bundle();
			args.putString("case", getIntent().getStringExtra("case"));
			stepOne.setArguments(args);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_verification_container, stepOne).commit();
		}
	}
}
