package com.pn.elreza.tinke.register;

import android.os.Bundle;

import com.elreza.tinke.R;
import com.pn.elreza.tinke.TinkeActivity;

/**
 * Creating an account: hosts the register steps, one to six, and then phone verification.
 */
public class RegisterActivity extends TinkeActivity {

	/** Request code of the phone verification that step six starts. */
	public int REQCODE = 2001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_register_container, new RegisterStepOne()).commit();
		}
	}
}
