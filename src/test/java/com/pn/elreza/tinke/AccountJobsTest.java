/*
 * Drives the app's real screens under Robolectric, with attachHost running before every test. Each
 * screen is built with Robolectric.buildActivity. The next screen is taken from the shadow's
 * record of started activities and built from that same intent. Helpers chain into flows: logIn
 * starts from the first-use menu, signedIn follows a Host.signUp, and verifyPhone leads to
 * verifyPin and then verifyAndSignUp. Each test checks the outcome both on screen and through
 * Host.call or the loginpref store. Requests run on their own threads, so waits go through
 * Host.await on a condition; the settings test also waits on the clock.
 */
package com.pn.elreza.tinke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elreza.tinke.R;
import com.google.gson.Gson;
import com.pn.elreza.tinke.model.response.LoginResponse;
import com.pn.elreza.tinke.register.RegisterActivity;
import com.pn.elreza.tinke.verification.VerificationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.Host;

/**
 * Getting in and the account: the jobs of the welcome, login, home, register, verification,
 * password and settings screens, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Runs before each test, so every test starts with Host attached before any screen makes a
	 * server call.
	 */
	@Before
	public void attachHost() {
		Host.attach();
	}

	/**
	 * The private (mode 0) store where the app keeps the signed-in login under names such as
	 * login_token and login_fullname.
	 */
	private static SharedPreferences login() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("loginpref", 0);
	}

	/** The access token of the user signed in on the phone. */
	static String token() {
		// Gives an empty string when nobody is signed in, which the refusal and logout checks rely
		// on.
		return login().getString("login_token", "");
	}

	/** The screen the activity opened next, built and shown as the app would. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		// getNextStartedActivity takes the record off the list, so a second call returns the
		// screen that was started after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing opened after " + from.getClass().getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// setup() takes the screen through create, start and resume, so its first requests go out
		// just as they do in the app.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/**
	 * setText goes through the EditText itself, so text watchers fire as they would for typing,
	 * and buttons that enable on input update.
	 */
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
		// Returns without waiting, while the login request may still be under way, so callers
		// await its outcome.
		login.findViewById(R.id.imb_login_proceed).performClick();
		return login;
	}

	@Test
	public void logInKeepsTheTokenAndOpensHomeAndAWrongPasswordIsRefused() {
		// The account is created straight on the backend, without going through the register
		// screens.
		Host.signUp("alice01", "secret", "Alice Ang", "0822222222");

		LoginActivity wrong = logIn("alice01", "wrong!");
		// A refused login shows the fail text and keeps no token.
		Host.await(() -> wrong.findViewById(R.id.tv_login_fail).getVisibility() == View.VISIBLE);
		assertEquals("", login().getString("login_token", ""));

		LoginActivity right = logIn("alice01", "secret");
		// A successful login closes the login screen; that is what the test waits for before
		// reading the stored login.
		Host.await(right::isFinishing);
		assertFalse(login().getString("login_token", "").isEmpty());
		assertEquals("Alice Ang", login().getString("login_fullname", ""));
		next(right, HomeActivity.class);
	}

	@Test
	public void proceedStaysOffForTooShortANameOrPassword() {
		// "alice" has 5 characters, one short of 6, so Proceed stays off without any click.
		LoginActivity login = logIn("alice", "secret");
		assertFalse(login.findViewById(R.id.imb_login_proceed).isEnabled());
		type(login, R.id.edt_login_username, "alice01");
		// "four" has 4 characters, one short of 5; the 5-character "fives" below turns Proceed on.
		type(login, R.id.edt_login_password, "four");
		assertFalse(login.findViewById(R.id.imb_login_proceed).isEnabled());
		type(login, R.id.edt_login_password, "fives");
		assertTrue(login.findViewById(R.id.imb_login_proceed).isEnabled());
	}

	/** A user who has logged in once, and the home screen the login opened. */
	static HomeActivity signedIn(String username, String name, String phone) {
		// The password is always "secret", which later tests type or check against.
		Host.signUp(username, "secret", name, phone);
		LoginActivity login = logIn(username, "secret");
		Host.await(login::isFinishing);
		return next(login, HomeActivity.class);
	}

	@Test
	public void welcomeBackRemembersTheUserAndAsksOnlyThePassword() {
		signedIn("bettyb1", "Betty Bell", "0833333334");
		signedIn("bertie1", "Bertie Boon", "0833333333");
		// Clearing loginpref signs the user out, yet the welcome screen still lists both earlier
		// users. The one who signed in last takes the first slot.
		login().edit().clear().commit();

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Host.await(() -> "Bertie Boon".equals(((TextView) welcome.findViewById(R.id.tv_welcome_username1)).getText().toString()));
		assertEquals("Betty Bell", ((TextView) welcome.findViewById(R.id.tv_welcome_username2)).getText().toString());
		welcome.findViewById(R.id.imv_welcome_user1).performClick();
		LoginActivity login = next(welcome, LoginActivity.class);
		// Picking a remembered user hides the user-name field, so only the password is typed.
		assertEquals(View.GONE, login.findViewById(R.id.rl_login_username).getVisibility());
		type(login, R.id.edt_login_password, "secret");
		login.findViewById(R.id.imb_login_proceed).performClick();
		Host.await(login::isFinishing);
		next(login, HomeActivity.class);

		// targets[i] is the screen that the i-th settings row should open.
		String[] targets = { ForgotPasswordActivity.class.getName(),
				com.pn.elreza.tinke.register.RegisterActivity.class.getName(), LoginActivity.class.getName() };
		int[] rows = { R.id.rl_welcome_submenu1, R.id.rl_welcome_submenu2, R.id.rl_welcome_submenu3 };
		// A fresh welcome screen is built for each row, so one row's click cannot affect the next.
		for (int i = 0; i < rows.length; i++) {
			WelcomeActivity menu = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			menu.findViewById(R.id.imb_welcome_settings).performClick();
			menu.findViewById(rows[i]).performClick();
			assertEquals(targets[i], shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
		// now with both users' pictures kept on the phone
		WelcomeActivity guest = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Still shows the second user after the login above.
		assertEquals("Betty Bell", ((TextView) guest.findViewById(R.id.tv_welcome_username2)).getText().toString());
		guest.findViewById(R.id.imb_welcome_guest).performClick();
		next(guest, GuestModeActivity.class);
	}

	@Test
	public void homeShowsTheFeedItsMenuOpensEveryScreenAndLogOutForgetsTheLogin() {
		HomeActivity home = signedIn("cyrilc1", "Cyril Cole", "0844444444");
		// The greeting holds the first name once the feed has loaded.
		Host.await(() -> ((TextView) home.findViewById(R.id.txt_goodmorning)).getText().toString().contains("Cyril"));
		// Reads the same feed straight from the backend and cuts out the world Vita total. For
		// example, ..."world":{"vita":{"total_points":"62"... gives "62", which must match the
		// text shown.
		String world = Host.call(false, "readings/latest", "access_token", token())
				.replaceAll(".*\"world\":\\{\"vita\":\\{\"total_points\":\"(\\d+)\".*", "$1");
		assertEquals(world, ((TextView) home.findViewById(R.id.txt_worldvita)).getText().toString());

		// targets[menu][row] is the screen for each row of each bar menu. History, Vita and Zen
		// have two rows each and social has three, so rows beyond a menu's length are never
		// clicked.
		Class<?>[][] targets = {
				{ com.pn.elreza.tinke.badge.BadgeTinkeMenuTabActivity.class, com.pn.elreza.tinke.history.HistoryTinkeMenuTabActivity.class },
				{ MeasurementTinkeActivity.class, com.pn.elreza.tinke.vita.MyVitaActivity.class },
				{ MeasurementTinkeActivity.class, com.pn.elreza.tinke.zen.MyZenActivity.class },
				{ com.pn.elreza.tinke.shout.YourShoutsActivity.class, com.pn.elreza.tinke.shout.AllShoutsActivity.class,
						com.pn.elreza.tinke.friend.FriendsActivity.class } };
		int[] bar = { R.id.imb_menuhistory, R.id.imb_menuvita, R.id.imb_menuzen, R.id.imb_menusocial };
		int[] rows = { R.id.rl_submenu1, R.id.rl_submenu2, R.id.rl_submenu3 };
		for (int menu = 0; menu < bar.length; menu++)
			for (int row = 0; row < targets[menu].length; row++) {
				// The bar button is pressed again before every row, so each row is clicked with
				// its menu freshly opened.
				home.findViewById(bar[menu]).performClick();
				home.findViewById(rows[row]).performClick();
				assertEquals(targets[menu][row].getName(),
						shadowOf(home).getNextStartedActivity().getComponent().getClassName());
			}
		// The settings button and the options-menu settings item open two different screens.
		home.findViewById(R.id.imb_menusetting).performClick();
		assertEquals(AccountSettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		shadowOf(home).clickMenuItem(R.id.action_settings);
		assertEquals(com.pn.elreza.tinke.bluetooth.SettingActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Back on home shows the exit dialog instead of leaving.
		home.onBackPressed();
		assertTrue(home.findViewById(R.id.tinkeDialogAppExitHomeView).getVisibility() == View.VISIBLE);

		// Confirming logout clears the token and returns to the welcome screen.
		shadowOf(home).clickMenuItem(R.id.action_logout);
		home.findViewById(R.id.dialog_logout).findViewById(R.id.poistive_btn).performClick();
		assertEquals("", login().getString("login_token", ""));
		next(home, WelcomeActivity.class);
	}

	/** Picks a country in the country list that a screen has just shown. */
	static void chooseCountry(String name) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.listview);
		// Clicks every row whose item equals the name, so the adapter's items must be Strings. If
		// none matches, nothing is clicked and later steps fail.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (name.equals(list.getAdapter().getItem(i)))
				list.performItemClick(list, i, i);
	}

	/**
	 * Asks users/login directly, without the screens, and returns the reply's status: "ok" or
	 * "fail".
	 */
	private static String loginStatus(String username, String password) {
		return new Gson().fromJson(Host.call(true, "users/login", "username", username, "password", password),
				LoginResponse.class).getStatus();
	}

	@Test
	public void forgotAndResetPasswordLetsTheNewPasswordIn() {
		Host.signUp("doraday", "secret", "Dora Day", "0855555555");
		ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
		forgot.findViewById(R.id.rl_forgotpwd_country).performClick();
		chooseCountry("Thailand");
		type(forgot, R.id.edt_forgotpwd_phonenumber, "0855555555");
		// Submit turns on only after both a country and a number are set.
		Host.await(() -> forgot.findViewById(R.id.imb_forgotpwd_submit).isEnabled());
		forgot.findViewById(R.id.imb_forgotpwd_submit).performClick();
		// The reset screen is opened for a result and is built here from that same intent.
		Host.await(() -> shadowOf(forgot).peekNextStartedActivityForResult() != null);
		Intent resetIntent = shadowOf(forgot).getNextStartedActivityForResult().intent;
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, resetIntent).setup().get();
		assertEquals("doraday", ((TextView) reset.findViewById(R.id.tv_resetpwd_headdetail)).getText().toString());

		// The PIN is read from the backend for TH and this number, as the user would receive it.
		type(reset, R.id.edt_resetpwd_code, Host.backend.pinFor("TH", "0855555555"));
		type(reset, R.id.edt_resetpwd_newpass, "newpass");
		reset.findViewById(R.id.imb_resetpwd_submit).performClick();
		Host.await(reset::isFinishing);
		// Even a successful reset ends with RESULT_CANCELED, and the test pins that result code.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(reset).getResultCode());
		// After the reset the new password works and the old one is refused.
		assertEquals("ok", loginStatus("doraday", "newpass"));
		assertEquals("fail", loginStatus("doraday", "secret"));
	}

	@Test
	public void changePasswordNeedsTheOldOneAndTheSameNewOneTwice() {
		signedIn("eddieed", "Eddie Ed", "0866666666");
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		View fail = change.findViewById(R.id.tv_changepass_fail);
		type(change, R.id.edt_changepass_oldpass, "secret");
		type(change, R.id.edt_changepass_newpass, "another");
		type(change, R.id.edt_changepass_repeatnewpass, "anothr");
		// A repeat that differs ("anothr") is caught on the phone: the fail text shows at once,
		// without waiting for any reply.
		change.findViewById(R.id.imb_changepass_submit).performClick();
		assertEquals(View.VISIBLE, fail.getVisibility());

		type(change, R.id.edt_changepass_oldpass, "wrong!");
		type(change, R.id.edt_changepass_repeatnewpass, "another");
		change.findViewById(R.id.imb_changepass_submit).performClick();
		// A wrong old password is refused by the server: the fail text shows, the call-service
		// view is hidden and the screen stays open.
		Host.await(() -> fail.getVisibility() == View.VISIBLE && change.findViewById(R.id.rl_changepass_callservice).getVisibility() == View.GONE);
		assertFalse(change.isFinishing());

		// With the right old password the screen closes and the new password signs in.
		type(change, R.id.edt_changepass_oldpass, "secret");
		change.findViewById(R.id.imb_changepass_submit).performClick();
		Host.await(change::isFinishing);
		assertEquals("ok", loginStatus("eddieed", "another"));
	}

	/** Whether an image button shows the given picture. */
	static boolean shows(View imageButton, int drawable) {
		android.graphics.drawable.Drawable shown = ((android.widget.ImageButton) imageButton).getDrawable();
		// Compares the resource id that the drawable was built from; a button with no drawable
		// counts as false.
		return shown != null && shadowOf(shown).getCreatedFromResId() == drawable;
	}

	/** Step one of a phone verification: Thailand and the number. */
	private static VerificationActivity verifyPhone(Intent intent, String phone) {
		VerificationActivity verification = Robolectric.buildActivity(VerificationActivity.class, intent).setup().get();
		verification.findViewById(R.id.rl_verification_stepone_countrycode).performClick();
		chooseCountry("Thailand");
		type(verification, R.id.edt_verification_stepone_phonenumber, phone);
		return verification;
	}

	/**
	 * The rest of a verification up to its last Proceed: the terms, a wrong PIN refused, the
	 * right one, sent for the country.
	 */
	private static View verifyPin(VerificationActivity verification, String country, String phone) {
		// Step one's Proceed turns on only once the number has been checked.
		Host.await(() -> verification.findViewById(R.id.imb_verification_stepone_proceed).isEnabled());
		verification.findViewById(R.id.imb_verification_stepone_proceed).performClick();
		// Waits until the terms step's views exist, which means step one has been replaced.
		Host.await(() -> verification.findViewById(R.id.imb_verification_steptwo_proceed) != null);
		verification.findViewById(R.id.imb_verification_steptwo_proceed).performClick();
		Host.await(() -> verification.findViewById(R.id.edt_verification_stepfour_verifycode) != null);
		View proceed = verification.findViewById(R.id.imb_verification_stepfour_proceed);
		View state = verification.findViewById(R.id.imb_verification_stepfour_verifystate);

		String pin = Host.backend.pinFor(country, phone);
		// Types a PIN that is certain to be wrong: "111111" if the real one is "000000", otherwise
		// "000000". The state then shows bt_07, the same mark a taken number gets, and Proceed
		// stays off.
		type(verification, R.id.edt_verification_stepfour_verifycode, pin.equals("000000") ? "111111" : "000000");
		Host.await(() -> shows(state, R.drawable.bt_07));
		assertFalse(proceed.isEnabled());
		type(verification, R.id.edt_verification_stepfour_verifycode, pin);
		Host.await(proceed::isEnabled);
		// Returned unclicked, so each caller decides what Proceed leads to.
		return proceed;
	}

	/** A register verification, then the user id and password; returns once signed in. */
	private static void verifyAndSignUp(VerificationActivity verification, String phone, String username) {
		// "TH" matches the Thailand that verifyPhone chose.
		verifyPin(verification, "TH", phone).performClick();
		// After the PIN, the user-id step opens inside the verification activity itself.
		Host.await(() -> verification.findViewById(R.id.edt_reguserid_userid) != null);
		type(verification, R.id.edt_reguserid_userid, username);
		type(verification, R.id.edt_regpwd_pwd, "secret");
		type(verification, R.id.edt_regpwd_repeat, "secret");
		verification.findViewById(R.id.imb_reguserid_proceed).performClick();
		// The user-id step ends its host once the account exists.
		Host.await(verification::isFinishing);
		assertFalse(login().getString("login_token", "").isEmpty());
		// The started screens are read back tutorial first, then home.
		Intent tutorial = shadowOf(verification).getNextStartedActivity();
		assertEquals("account", tutorial.getStringExtra("casefrom"));
		Intent home = shadowOf(verification).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("ok", loginStatus(username, "secret"));
	}

	@Test
	public void verifyingAPhoneRefusesANumberAlreadyTaken() {
		Host.signUp("fionaf1", "secret", "Fiona Fox", "0877777777");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationActivity.class);
		// The register case checks whether the number is free as soon as it is typed.
		intent.putExtra("case", "register");
		VerificationActivity taken = verifyPhone(intent, "0877777777");
		View takenState = taken.findViewById(R.id.imb_verification_stepone_phonestate);
		// A taken number gets the bt_07 mark, and Proceed stays off, so the terms are never
		// reached.
		Host.await(() -> shows(takenState, R.drawable.bt_07));
		assertFalse(taken.findViewById(R.id.imb_verification_stepone_proceed).isEnabled());
	}

	@Test
	public void creatingAnAccountTakesStepsOneToSixThenThePhone() {
		FirstUseActivity firstUse = Robolectric.buildActivity(FirstUseActivity.class).setup().get();
		firstUse.findViewById(R.id.imb_firstuse_menuvita).performClick();
		firstUse.findViewById(R.id.rl_firstuse_submenu3).performClick();
		RegisterActivity register = next(firstUse, RegisterActivity.class);

		View one = register.findViewById(R.id.imb_stepone_proceed);
		// A two-letter name keeps Proceed off; the full name "Jo Jones" turns it on.
		type(register, R.id.edt_stepone_fullname, "Jo");
		assertFalse(one.isEnabled());
		type(register, R.id.edt_stepone_fullname, "Jo Jones");
		assertTrue(one.isEnabled());
		one.performClick();

		Host.await(() -> register.findViewById(R.id.imb_steptwo_proceed) != null);
		register.findViewById(R.id.rl_steptwo_sexfemale).performClick();
		type(register, R.id.edt_height, "165.0C");
		type(register, R.id.edt_weight, "55.0K");
		register.findViewById(R.id.imv_steptwo_skintone3).performClick();
		register.findViewById(R.id.imb_steptwo_proceed).performClick();

		Host.await(() -> register.findViewById(R.id.imb_stepthree_proceed) != null);
		register.findViewById(R.id.rl_stepthree_2).performClick();
		register.findViewById(R.id.imb_stepthree_proceed).performClick();

		Host.await(() -> register.findViewById(R.id.imb_stepfour_proceed) != null);
		// Step four stays off until a birthday has been picked.
		assertFalse(register.findViewById(R.id.imb_stepfour_proceed).isEnabled());
		register.findViewById(R.id.rl_stepfour_birthday).performClick();
		DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, so 5 is June; the profile later reads 15/06/1990.
		birthday.updateDate(1990, 5, 15);
		birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		register.findViewById(R.id.imb_stepfour_proceed).performClick();

		Host.await(() -> register.findViewById(R.id.imb_stepfive_proceed) != null);
		register.findViewById(R.id.rl_stepfive_country).performClick();
		chooseCountry("Thailand");
		type(register, R.id.edt_stepfive_state_province, "Bangkok");
		type(register, R.id.edt_stepfive_city, "Bangkok");
		register.findViewById(R.id.imb_stepfive_proceed).performClick();

		Host.await(() -> register.findViewById(R.id.imb_stepsix_proceed) != null);
		View six = register.findViewById(R.id.imb_stepsix_proceed);
		// An address without "@" keeps step six off.
		type(register, R.id.edt_stepsix_email, "jo.example.com");
		assertFalse(six.isEnabled());
		type(register, R.id.edt_stepsix_email, "jo@example.com");
		assertTrue(six.isEnabled());
		six.performClick();

		// Step six starts the verification for a result; here it is built from that intent.
		Intent verify = shadowOf(register).getNextStartedActivityForResult().intent;
		verifyAndSignUp(verifyPhone(verify, "0811112222"), "0811112222", "jojones");
		// The profile is read back from the backend, showing that the register request carried
		// these values.
		assertEquals("15/06/1990", profile("birthday"));
		assertEquals("Jo Jones", profile("name"));
		assertEquals("TH", profile("country"));
	}

	private static String profile(String field) {
		// The leading .* is greedy, so the match is the last occurrence of the field in the reply.
		// An optional quote is skipped, and the value runs up to the next quote, comma or brace.
		// For example, "par":5, gives 5 and "country":"TH" gives TH.
		return Host.call(false, "users/edit", "access_token", token())
				.replaceAll(".*\"" + field + "\":\"?([^\",}]*).*", "$1");
	}

	@Test
	public void accountSettingsLoadSaveTheProfileLevelAndANewPhone() {
		HomeActivity home = signedIn("hannahh", "Hana Hill", "0899999999");
		home.findViewById(R.id.imb_menusetting).performClick();
		AccountSettingsActivity settings = next(home, AccountSettingsActivity.class);
		EditText name = (EditText) settings.findViewById(R.id.edt_fullname);
		// The form is filled from the server, so the test waits until the name arrives.
		Host.await(() -> name.getText().toString().equals("Hana Hill"));

		// Level 5 is picked on its own screen, and the result is fed back by hand, as the system
		// would deliver it.
		settings.findViewById(R.id.rl_setting_physical_activity_level).performClick();
		Intent levelIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
		PhysicalLevelActivity level = Robolectric.buildActivity(PhysicalLevelActivity.class, levelIntent).setup().get();
		level.findViewById(R.id.rl_stepthree_5).performClick();
		level.findViewById(R.id.imb_stepthree_proceed).performClick();
		shadowOf(settings).receiveResult(levelIntent, shadowOf(level).getResultCode(), shadowOf(level).getResultIntent());
		assertEquals("5", ((TextView) settings.findViewById(R.id.txt_chosphysical_activity_level)).getText().toString());

		// A new phone is verified through VerificationActivity, opened from settings for a result.
		settings.findViewById(R.id.rl_setting_phonenumber).performClick();
		Intent phoneIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
		org.robolectric.android.controller.ActivityController<VerificationActivity> verifying =
				Robolectric.buildActivity(VerificationActivity.class, phoneIntent).setup();
		VerificationActivity verification = verifying.get();
		// The verification opens in the account's own country.
		assertEquals("Thailand", ((TextView) verification.findViewById(R.id.tv_verification_stepone_choscountry)).getText().toString());
		// a number from another country
		verification.findViewById(R.id.rl_verification_stepone_countrycode).performClick();
		// Switching to Japan means the PIN is sent for JP, not TH.
		chooseCountry("Japan");
		type(verification, R.id.edt_verification_stepone_phonenumber, "0800000001");
		verifyPin(verification, "JP", "0800000001").performClick();
		// In the settings case the verification ends with RESULT_OK, and its result is handed back
		// to settings.
		assertEquals(Activity.RESULT_OK, shadowOf(verification).getResultCode());
		shadowOf(settings).receiveResult(phoneIntent, Activity.RESULT_OK, shadowOf(verification).getResultIntent());
		// the finished screen is gone before the reply to Proceed's own check comes back
		verifying.pause().stop().destroy();
		// Waits a full second by the clock, so the late reply reaches the destroyed screen before
		// Save is pressed.
		long replied = System.currentTimeMillis() + 1000;
		Host.await(() -> System.currentTimeMillis() > replied);

		// Save sends the changed name together with the level and phone chosen above.
		name.setText("Hana Hilton");
		settings.findViewById(R.id.imb_save).performClick();
		Host.await(settings::isFinishing);
		assertEquals("Hana Hilton", profile("name"));
		assertEquals("5", profile("par"));
		assertEquals("0800000001", profile("phone"));
		assertEquals("JP", profile("phone_country_code"));
		assertEquals("Hana Hilton", login().getString("login_fullname", ""));
	}

	@Test
	public void aNewPhotoUploadsAndIsServed() throws Exception {
		signedIn("juliaj1", "Julia Jay", "0800000003");
		AccountSettingsActivity settings = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
		Host.await(() -> ((EditText) settings.findViewById(R.id.edt_fullname)).getText().length() > 0);
		settings.findViewById(R.id.imv_imageuser).performClick();
		// Item 1 of the photo dialog leads to the gallery request that follows.
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(settings).getNextStartedActivityForResult().intent;
		// The gallery answers with a picture URI, which makes settings ask for a crop next.
		shadowOf(settings).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(settings).getNextStartedActivityForResult().intent;
		// the system's crop screen writes the picture where the app asked
		java.io.ByteArrayOutputStream picture280x150 = new java.io.ByteArrayOutputStream();
		// Builds a 280 by 150 black JPEG in memory with ImageIO.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(280, 150, java.awt.image.BufferedImage.TYPE_INT_RGB),
				"jpg", picture280x150);
		byte[] jpeg = picture280x150.toByteArray();
		com.pn.elreza.tinke.config.FileConfig.TEMP_DIR.mkdirs();
		// Writes the JPEG at the temporary account-image path, where settings expects the cropped
		// picture.
		java.nio.file.Files.write(com.pn.elreza.tinke.config.FileConfig.TEMP_ACCOUNT_IMAGE.toPath(), jpeg);
		shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, new Intent());

		settings.findViewById(R.id.imb_save).performClick();
		Host.await(settings::isFinishing);
		// The picture's file name comes back under the field "2x" and is also kept in
		// login_imguser.
		String picture = profile("2x");
		assertTrue(picture.endsWith(".jpg"));
		assertEquals(picture, login().getString("login_imguser", ""));
		// Fetches the served file and compares it byte for byte with the JPEG written above.
		try (java.io.InputStream served = new java.net.URL("http://cdn.healthapp.example/" + picture).openStream()) {
			assertTrue(java.util.Arrays.equals(jpeg, served.readAllBytes()));
		}
	}

	@Test
	public void feedbackGoesOutByEmailToSupport() {
		signedIn("ianiani", "Ian Irons", "0800000002");
		AccountSettingsActivity settings = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
		settings.findViewById(R.id.txt_tinke_feedback).performClick();
		// Feedback opens a chooser that wraps a send intent.
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		// The first recipient of the wrapped send intent must be the support address.
		assertEquals("support@healthapp.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}
}
