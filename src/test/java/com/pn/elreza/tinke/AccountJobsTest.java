package com.pn.elreza.tinke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.elreza.tinke.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Host;

/**
 * Getting in and the account: the jobs of the welcome, login, home, register, verification,
 * password and settings screens, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void attachHost() {
		Host.attach();
	}

	private static SharedPreferences login() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("loginpref", 0);
	}

	/** The screen the activity opened next, built and shown as the app would. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing opened after " + from.getClass().getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** From the first-use menu's "Log in", with a user name and password. */
	static LoginActivity logIn(String username, String password) {
		FirstUseActivity firstUse = Robolectric.buildActivity(FirstUseActivity.class).setup().get();
		firstUse.findViewById(R.id.imb_firstuse_menuvita).performClick();
		firstUse.findViewById(R.id.rl_firstuse_submenu1).performClick();
		LoginActivity login = next(firstUse, LoginActivity.class);
		type(login, R.id.edt_login_username, username);
		type(login, R.id.edt_login_password, password);
		login.findViewById(R.id.imb_login_proceed).performClick();
		return login;
	}

	@Test
	public void logInKeepsTheTokenAndOpensHomeAndAWrongPasswordIsRefused() {
		Host.signUp("alice01", "secret", "Alice Ang", "0822222222");

		LoginActivity wrong = logIn("alice01", "wrong!");
		Host.await(() -> wrong.findViewById(R.id.tv_login_fail).getVisibility() == View.VISIBLE);
		assertEquals("", login().getString("login_token", ""));

		LoginActivity right = logIn("alice01", "secret");
		Host.await(right::isFinishing);
		assertFalse(login().getString("login_token", "").isEmpty());
		assertEquals("Alice Ang", login().getString("login_fullname", ""));
		next(right, HomeActivity.class);
	}

	@Test
	public void proceedStaysOffForTooShortANameOrPassword() {
		LoginActivity login = logIn("alice", "secret");
		assertFalse(login.findViewById(R.id.imb_login_proceed).isEnabled());
		type(login, R.id.edt_login_username, "alice01");
		type(login, R.id.edt_login_password, "four");
		assertFalse(login.findViewById(R.id.imb_login_proceed).isEnabled());
		type(login, R.id.edt_login_password, "fives");
		assertTrue(login.findViewById(R.id.imb_login_proceed).isEnabled());
	}
}
