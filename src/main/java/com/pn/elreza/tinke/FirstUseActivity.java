/*
 * Runs the first-launch screen: it records in shared preferences that first use is done, then
 * shows a single menu button. Clicking the button slides up three choices that lead to login,
 * guest mode or account creation. Views are looked up once in setupMenu and kept in static fields,
 * so the static CancelView can slide the choices back down and restore the bottom bar after 200
 * ms. An odd/even click counter decides whether Changepic opens or closes the menu, and each
 * choice resets it so the next button press opens it again. Login and registration start only when
 * Wi-Fi or mobile data is connected; otherwise a dialog says a connection is needed.
 */
package com.pn.elreza.tinke;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pn.elreza.tinke.register.RegisterActivity;
import com.pn.elreza.tinke.view.TinkeDialogAppExitView;
import com.pn.elreza.tinke.view.TinkeDialogConnectionView;
import com.elreza.tinke.R;

public class FirstUseActivity extends TinkeActivity implements
		View.OnClickListener {

	/**
	 * Static so that the static CancelView can reach them; they hold this activity's views until
	 * onDestroy clears them.
	 */
	private static RelativeLayout bgRelativeLayout, shadowtopRelativeLayout,
			submenu1RelativeLayout, submenu2RelativeLayout,
			submenu3RelativeLayout, footerRelativeLayout,
			menulogoRelativeLayout, blankLeftRelativeLayout;

	private static LinearLayout menubgLinearLayout;

	private static ImageButton menuvitaImageButton;

	private ImageView submenu1ImageButton, submenu2ImageButton,
			submenu3ImageButton;

	private TextView submenu1TextView, submenu2TextView, submenu3TextView,
			helloTextView, startHereTextView;

	private View layoutView;

	private TinkeDialogConnectionView badConTinkeDialogView;

	private TinkeDialogAppExitView appExitView;

	/**
	 * Click counter read by Changepic: an odd value after its increment opens the menu and an even
	 * one closes it. Handlers that close the menu set it to 2, so the next button press makes it 3
	 * and opens again.
	 */
	public int mcount = 0;

	/**
	 * Which menu Changepic last opened; only 1 is ever set here, and it is passed to CancelView so
	 * that row 3 also slides out.
	 */
	public int mchosmenu;

	/**
	 * Set true when the menu button is pressed, and false at the start of every CancelView call
	 * even when the views are already gone.
	 */
	public static boolean menuopen;

	/**
	 * One player per sound; initSound replaces all four together, so a reference taken earlier may
	 * point to a released player.
	 */
	private MediaPlayer mpSettingMenu;
	private MediaPlayer mpSettingSubMenu1;
	private MediaPlayer mpSettingSubMenu2;
	private MediaPlayer mpSettingSubMenu3;

	/**
	 * Sent as the "from" extra to the login, guest mode and register screens.
	 */
	public static String CASE_FROM = "from_first_use";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setupMenu must run before setupFonts, which sets typefaces on the text views that
		// setupMenu finds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_use);
		setupMenu();
		setupFonts();

		// Mode 0 is private mode; commit writes synchronously and returns once the flag has been
		// stored.
		SharedPreferences sharedPref = getSharedPreferences("firstuse", 0);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("firstusepass", true);
		editor.commit();

	}

	@Override
	protected void onDestroy() {
		releaseSound();
		// Clear the static views only while they still belong to this instance.
		if (bgRelativeLayout == findViewById(R.id.rl_firstuse_bg_layout)) {
			bgRelativeLayout = shadowtopRelativeLayout = submenu1RelativeLayout = null;
			submenu2RelativeLayout = submenu3RelativeLayout = footerRelativeLayout = null;
			menulogoRelativeLayout = blankLeftRelativeLayout = null;
			menubgLinearLayout = null;
			menuvitaImageButton = null;
		}
		super.onDestroy();
	}

	/**
	 * Replaces the default back handling: super is not called, so back only shows the exit dialog.
	 * The button listeners are set again on every press; Yes finishes the activity and No hides
	 * the dialog.
	 */
	public void onBackPressed() {

		appExitView.setTitle(getResources().getString(
				R.string.homeAppQuitTitle));
		appExitView.setMessage(getResources().getString(
				R.string.homeAppQuitMessage));
		appExitView.setPositiveButton(getResources().getString(
				R.string.homeAppQuitYes), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		appExitView.setNeutralButton(getResources().getString(
				R.string.homeAppQuitNo), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				appExitView.setShow(false);
				appExitView.dismiss();
			}
		});
		appExitView.show();
	}

	private void setupMenu() {

		// Looks up and caches every view the menu needs; the static ones are what CancelView and
		// onDestroy use later.
		shadowtopRelativeLayout = (RelativeLayout) findViewById(R.id.rl_firstuse_shadowtop);

		submenu1ImageButton = (ImageView) findViewById(R.id.imb_firstuse_submenu1);
		submenu2ImageButton = (ImageView) findViewById(R.id.imb_firstuse_submenu2);
		submenu3ImageButton = (ImageView) findViewById(R.id.imb_firstuse_submenu3);

		helloTextView = (TextView) findViewById(R.id.tv_firstuse_hello);
		startHereTextView = (TextView) findViewById(R.id.tv_firstuse_starthere);

		submenu1TextView = (TextView) findViewById(R.id.txt_firstuse_submenu1);
		submenu2TextView = (TextView) findViewById(R.id.txt_firstuse_submenu2);
		submenu3TextView = (TextView) findViewById(R.id.txt_firstuse_submenu3);

		submenu1RelativeLayout = (RelativeLayout) findViewById(R.id.rl_firstuse_submenu1);
		submenu2RelativeLayout = (RelativeLayout) findViewById(R.id.rl_firstuse_submenu2);
		submenu3RelativeLayout = (RelativeLayout) findViewById(R.id.rl_firstuse_submenu3);

		menulogoRelativeLayout = (RelativeLayout) findViewById(R.id.rl_firstuse_menulogo);
		blankLeftRelativeLayout = (RelativeLayout) findViewById(R.id.rl_firstuse_blankleft);
		// Tapping the logo strip closes the open menu through onClick.
		menulogoRelativeLayout.setOnClickListener(this);

		menuvitaImageButton = (ImageButton) findViewById(R.id.imb_firstuse_menuvita);
		footerRelativeLayout = (RelativeLayout) findViewById(R.id.rl_firstuse_footer);
		menubgLinearLayout = (LinearLayout) findViewById(R.id.ll_firstuse_bgmenu);
		bgRelativeLayout = (RelativeLayout) findViewById(R.id.rl_firstuse_bg_layout);

		layoutView = (View) findViewById(R.id.rl_firstuse_layout);

		badConTinkeDialogView = (TinkeDialogConnectionView) findViewById(R.id.dialog_badconnection);
		appExitView = (TinkeDialogAppExitView) findViewById(R.id.tinkeDialogAppExitFirstUseView);

		// An alpha of 100 out of 255 leaves the bottom bar background about 39% opaque; CancelView
		// sets this value again after swapping the background back.
		menubgLinearLayout.getBackground().setAlpha(100);

		menuvitaImageButton.setOnClickListener(this);
		// Sounds are created here and created again by initSound on every menu click.
		initSound();
	}

	private void setupFonts() {

		// First, create the typefaces from asset
		Typeface fGothamRoundLight = Typeface.createFromAsset(getAssets(),
				"fonts/GothamRnd-Light.otf");

		Typeface fGothamRoundBook = Typeface.createFromAsset(getAssets(),
				"fonts/GothamRnd-Book.otf");

		// Then, apply the appropriate typeface to the respective views
		helloTextView.setTypeface(fGothamRoundLight);
		startHereTextView.setTypeface(fGothamRoundLight);

		submenu1TextView.setTypeface(fGothamRoundBook);
		submenu2TextView.setTypeface(fGothamRoundBook);
		submenu3TextView.setTypeface(fGothamRoundBook);
	}

	private void initSound() {
		// Releasing first means repeated calls do not leave the earlier players allocated.
		releaseSound();
		mpSettingMenu = MediaPlayer.create(this, R.raw.sound2);
		mpSettingSubMenu1 = MediaPlayer.create(this, R.raw.sound5);
		mpSettingSubMenu2 = MediaPlayer.create(this, R.raw.sound4);
		mpSettingSubMenu3 = MediaPlayer.create(this, R.raw.sound3);

	}

	private void releaseSound() {
		// Players that are still null before the first initSound are skipped.
		for (MediaPlayer mp : new MediaPlayer[] { mpSettingMenu, mpSettingSubMenu1,
				mpSettingSubMenu2, mpSettingSubMenu3 }) {
			if (mp != null)
				mp.release();
		}
	}

	/**
	 * Only the menu value matters here; menu 1 fills the three rows with log in, guest mode and
	 * create account. Example: mcount goes from 0 to 1, which is odd, so the menu opens; the next
	 * call makes it 2 and closes the menu.
	 */
	private void Changepic(int picid, int menu) {
		mcount++;
		Handler h1 = new Handler();

		// odd count opens the menu, even count closes it
		if (mcount % 2 != 0) {
			bgRelativeLayout.setVisibility(View.VISIBLE);
			menuvitaImageButton.setImageResource(R.drawable.icons_43);

			// Each animation slides a view up from 500 px below its place and holds the end
			// position. Durations of 200, 100 and 50 ms make the lower rows arrive first.
			final Animation in4 = new TranslateAnimation(0, 0, 500, 0);
			in4.setDuration(200);
			in4.setFillAfter(true);
			final Animation in5 = new TranslateAnimation(0, 0, 500, 0);
			in5.setDuration(100);
			in5.setFillAfter(true);
			final Animation in6 = new TranslateAnimation(0, 0, 500, 0);
			in6.setDuration(50);
			in6.setFillAfter(true);
			if (menu == 1) {
				mchosmenu = 1;
				setupSubMenu(R.drawable.menus13, R.drawable.icons_36,
						R.string.logIn, R.drawable.menus12,
						R.drawable.icons_38, R.string.guestMode,
						R.drawable.menus11, R.drawable.icons_40,
						R.string.createAccount);

				submenu1RelativeLayout.setOnClickListener(this);
				submenu2RelativeLayout.setOnClickListener(this);
				submenu3RelativeLayout.setOnClickListener(this);

				// The logo strip appears once the longest slide, 200 ms, has finished.
				h1.postDelayed(new Runnable() {
					public void run() {
						menulogoRelativeLayout.setVisibility(View.VISIBLE);
					}
				}, 200);

				shadowtopRelativeLayout.startAnimation(in4);
				submenu1RelativeLayout.startAnimation(in4);
				submenu2RelativeLayout.startAnimation(in5);
				submenu3RelativeLayout.startAnimation(in6);

			}
		} else {

			// Even with a zero delay, the hide runs only after the current click handling returns
			// on the main thread.
			h1.postDelayed(new Runnable() {
				public void run() {

					menulogoRelativeLayout.setVisibility(View.GONE);
					shadowtopRelativeLayout.setVisibility(View.GONE);
				}
			}, 0);

			CancelView(mchosmenu);
		}
	}

	/**
	 * Takes a background, icon and text resource id for each row, in row order from top to bottom.
	 */
	private void setupSubMenu(int bgsub1, int imgsub1, int namesub1,
			int bgsub2, int imgsub2, int namesub2, int bgsub3, int imgsub3,
			int namesub3) {
		int marginLeft = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 160, getResources()
						.getDisplayMetrics());

		// Edits each row's existing layout params in place. The icon takes the menu button's width
		// and a left margin equal to the blank left strip plus the button's left offset, which
		// lines it up under the button. Widths read here are non-zero only after layout, which has
		// happened by the time a click calls this method.
		RelativeLayout.LayoutParams paramssubmenu1 = (RelativeLayout.LayoutParams) submenu1ImageButton
				.getLayoutParams();
		paramssubmenu1.width = menuvitaImageButton.getWidth();
		paramssubmenu1.setMargins(
				blankLeftRelativeLayout.getWidth()
						+ menuvitaImageButton.getLeft(), 0, 0, 0);
		RelativeLayout.LayoutParams paramstxtsubmenu1 = (RelativeLayout.LayoutParams) submenu1TextView
				.getLayoutParams();
		// An anchor of 0 clears the right-align rule, and the label then gets a 30 px left margin.
		paramstxtsubmenu1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		paramstxtsubmenu1.setMargins(30, 0, 0, 0);

		RelativeLayout.LayoutParams paramssubmenu2 = (RelativeLayout.LayoutParams) submenu2ImageButton
				.getLayoutParams();
		paramssubmenu2.width = menuvitaImageButton.getWidth();
		paramssubmenu2.setMargins(
				blankLeftRelativeLayout.getWidth()
						+ menuvitaImageButton.getLeft(), 0, 0, 0);
		RelativeLayout.LayoutParams paramstxtsubmenu2 = (RelativeLayout.LayoutParams) submenu2TextView
				.getLayoutParams();
		paramstxtsubmenu2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		paramstxtsubmenu2.setMargins(30, 0, 0, 0);

		RelativeLayout.LayoutParams paramssubmenu3 = (RelativeLayout.LayoutParams) submenu3ImageButton
				.getLayoutParams();
		paramssubmenu3.width = menuvitaImageButton.getWidth();
		paramssubmenu3.setMargins(
				blankLeftRelativeLayout.getWidth()
						+ menuvitaImageButton.getLeft(), 0, 0, 0);
		RelativeLayout.LayoutParams paramstxtsubmenu3 = (RelativeLayout.LayoutParams) submenu3TextView
				.getLayoutParams();
		paramstxtsubmenu3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		paramstxtsubmenu3.setMargins(30, 0, 0, 0);

		// The rows become visible before Changepic starts their slide-in animations.
		shadowtopRelativeLayout.setVisibility(View.VISIBLE);

		submenu1RelativeLayout.setVisibility(View.VISIBLE);
		submenu2RelativeLayout.setVisibility(View.VISIBLE);
		submenu3RelativeLayout.setVisibility(View.VISIBLE);

		submenu1RelativeLayout.setBackgroundResource(bgsub1);
		submenu1ImageButton.setImageResource(imgsub1);
		submenu1TextView.setText(namesub1);

		submenu2RelativeLayout.setBackgroundResource(bgsub2);
		submenu2ImageButton.setImageResource(imgsub2);
		submenu2TextView.setText(namesub2);

		submenu3RelativeLayout.setBackgroundResource(bgsub3);
		submenu3ImageButton.setImageResource(imgsub3);
		submenu3TextView.setText(namesub3);

	}

	/**
	 * Static so it can close the menu without an instance; the early return covers the time after
	 * onDestroy has nulled the shared views.
	 */
	public static void CancelView(int menu) {
		menuopen = false;
		if (shadowtopRelativeLayout == null)
			return;

		// The reverse slides move views 500 px down. Here the top rows are fastest at 50 ms and
		// row 3 is slowest at 200 ms.
		final Animation in4 = new TranslateAnimation(0, 0, 0, 500);
		in4.setDuration(50);
		in4.setFillAfter(true);
		final Animation in5 = new TranslateAnimation(0, 0, 0, 500);
		in5.setDuration(100);
		in5.setFillAfter(true);
		final Animation in6 = new TranslateAnimation(0, 0, 0, 500);
		in6.setDuration(200);

		shadowtopRelativeLayout.startAnimation(in4);
		submenu1RelativeLayout.startAnimation(in4);
		submenu2RelativeLayout.startAnimation(in5);

		// Row 3 slides out only for menu 1.
		if (menu == 1)
			submenu3RelativeLayout.startAnimation(in6);

		Handler h = new Handler();
		// After 200 ms, the longest slide, this hides every menu view and restores the button
		// icon, the transparent footer and the bottom bar background at alpha 100. The null check
		// is repeated because the activity may be destroyed during the delay.
		h.postDelayed(new Runnable() {
			public void run() {

				if (shadowtopRelativeLayout == null)
					return;
				shadowtopRelativeLayout.setVisibility(View.GONE);

				submenu1RelativeLayout.setVisibility(View.GONE);
				submenu2RelativeLayout.setVisibility(View.GONE);
				submenu3RelativeLayout.setVisibility(View.GONE);
				menulogoRelativeLayout.setVisibility(View.GONE);
				menuvitaImageButton.setVisibility(View.VISIBLE);

				menuvitaImageButton
						.setImageResource(R.drawable.icons_white42);

				footerRelativeLayout.setBackgroundColor(0);
				bgRelativeLayout.setVisibility(View.GONE);
				menubgLinearLayout
						.setBackgroundResource(R.drawable.home_bottom_menu);
				menubgLinearLayout.getBackground().setAlpha(100);

			}

		}, 200);
	}

	/**
	 * Returns 0 until the menu has been opened once, and 1 after that.
	 */
	public int getmChosemenu() {
		return mchosmenu;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case (R.id.rl_firstuse_menulogo): {

			// Setting 2 keeps the counter even, so the next menu button press makes it odd and
			// opens the menu.
			mcount = 2;
			Handler h = new Handler();
			Handler h2 = new Handler();

			h.postDelayed(new Runnable() {
				public void run() {
					menulogoRelativeLayout.setVisibility(View.GONE);
				}
			}, 0);
			h2.postDelayed(new Runnable() {
				public void run() {
					shadowtopRelativeLayout.setVisibility(View.GONE);
				}
			}, 0);

			CancelView(mchosmenu);

		}
			break;

		case (R.id.rl_firstuse_submenu1): {

			// Both branches end with fresh players from initSound, so the sound always restarts
			// from the beginning; the other three players are recreated as well.
			if (mpSettingSubMenu1.isPlaying()) {
				mpSettingSubMenu1.release();
				initSound();
				mpSettingSubMenu1.start();
			}

			else {

				initSound();
				mpSettingSubMenu1.start();
			}

			WelcomeActivity wact = new WelcomeActivity();
			mcount = 2;
			CancelView(mchosmenu);
			// Login needs a connection. Without one, the menu has already been closed and a dialog
			// is shown whose only button dismisses it.
			if (haveNetworkConnection(getApplicationContext())) {
				Intent in = new Intent(FirstUseActivity.this,
						LoginActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				in.putExtra("case", WelcomeActivity.CASE2);
				in.putExtra("from", FirstUseActivity.CASE_FROM);
				startActivity(in);
				finish();
			} else {

				badConTinkeDialogView
						.setTitle(getResources().getString(
								R.string.titleConnectionNeeded));
				badConTinkeDialogView.setMessage(getResources().getString(
						R.string.descConnectionNeed));

				badConTinkeDialogView.setNeutralButton(getResources()
						.getString(R.string.back),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								badConTinkeDialogView.dismiss();

							}
						});
				badConTinkeDialogView.show();
			}

		}
			break;

		case (R.id.rl_firstuse_submenu2): {

			if (mpSettingSubMenu2.isPlaying()) {
				mpSettingSubMenu2.release();
				initSound();
				mpSettingSubMenu2.start();
			}

			else {

				initSound();
				mpSettingSubMenu2.start();
			}
			mcount = 2;
			CancelView(mchosmenu);
			// Guest mode is started without a connection check.
			Intent in2 = new Intent(FirstUseActivity.this,
					GuestModeActivity.class);
			in2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			in2.putExtra("from", FirstUseActivity.CASE_FROM);
			startActivity(in2);
			finish();

		}

			break;
		case (R.id.rl_firstuse_submenu3): {
			if (mpSettingSubMenu3.isPlaying()) {
				mpSettingSubMenu3.release();
				initSound();
				mpSettingSubMenu3.start();
			}

			else {

				initSound();
				mpSettingSubMenu3.start();
			}
			mcount = 2;
			CancelView(mchosmenu);
			if (haveNetworkConnection(getApplicationContext())) {
				// Runs before the register screen starts, and only when a connection exists.
				removedRegisterSharedPref();
				Intent in3 = new Intent(FirstUseActivity.this,
						RegisterActivity.class);
				in3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				in3.putExtra("from", FirstUseActivity.CASE_FROM);
				startActivity(in3);
				finish();
			} else {

				badConTinkeDialogView
						.setTitle(getResources().getString(
								R.string.titleConnectionNeeded));
				badConTinkeDialogView.setMessage(getResources().getString(
						R.string.descConnectionNeed));

				badConTinkeDialogView.setNeutralButton(getResources()
						.getString(R.string.back),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								badConTinkeDialogView.dismiss();

							}
						});
				badConTinkeDialogView.show();
			}

		}
			break;

		case (R.id.imb_firstuse_menuvita): {
			if (mpSettingMenu.isPlaying()) {
				mpSettingMenu.release();
				initSound();
				mpSettingMenu.start();
			}

			else {

				initSound();
				mpSettingMenu.start();
			}
			// Opens the menu: Changepic toggles on the counter, and the footer and bottom bar swap
			// backgrounds until CancelView restores them.
			menuopen = true;
			Changepic(R.drawable.img_vita, 1);
			layoutView.setVisibility(View.VISIBLE);
			footerRelativeLayout.setBackgroundResource(R.drawable.menus1);
			menubgLinearLayout.setBackgroundColor(0);
		}
			break;
		}

	}

	/**
	 * Scans every network that ConnectivityManager reports and returns true when a network whose
	 * type name is WIFI or MOBILE, ignoring case, is connected. Example: with Wi-Fi off and mobile
	 * connected the result is true; a network of any other type never counts.
	 */
	private boolean haveNetworkConnection(Context context) {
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
