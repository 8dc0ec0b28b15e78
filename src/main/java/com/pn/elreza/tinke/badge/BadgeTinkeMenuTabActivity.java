/*
 * Hosts a two-tab screen (badges and points) inside a shared frame with a bottom bar of four main
 * buttons, each opening an animated submenu whose entries start other activities. setContentView
 * builds the frame, adds the tabs, looks up the menu views and loads fonts; onResume collapses any
 * open submenu and rebuilds the same state. Opening and closing depend on two shared counters: the
 * parity of mcount chooses between setupSubmenu and cancelView, and mchosmenu (1 to 4) records
 * which submenu is shown, so onClick knows what each entry means. The menu views are static so
 * that the static cancelView can reach them, which means setupMenu must have run before onResume
 * or any click.
 */
package com.pn.elreza.tinke.badge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.pn.elreza.tinke.HomeActivity;
import com.pn.elreza.tinke.MeasurementTinkeActivity;
import com.pn.elreza.tinke.bluetooth.SettingActivity;
import com.pn.elreza.tinke.bluetooth.globalvariables.globalVariables;
import com.pn.elreza.tinke.friend.FriendsActivity;
import com.pn.elreza.tinke.history.HistoryTinkeMenuTabActivity;
import com.pn.elreza.tinke.shout.AllShoutsActivity;
import com.pn.elreza.tinke.shout.YourShoutsActivity;
import com.pn.elreza.tinke.view.TinkeDialogConnectionView;
import com.pn.elreza.tinke.vita.MyVitaActivity;
import com.pn.elreza.tinke.zen.MyZenActivity;
import com.elreza.tinke.R;

import java.util.List;
import java.util.Locale;

public class BadgeTinkeMenuTabActivity extends TabActivity implements
		OnClickListener, OnTabChangeListener {

	public static boolean isMale = true, isDaily = false;
	private ImageView menulogoImageView;
	/**
	 * Static so the static cancelView can animate and hide them; each setupMenu call reassigns
	 * them to the views of the activity that ran it.
	 */
	private static RelativeLayout menulogoRelativeLayout,
			txnamemenuRelativeLayout, shadowtopRelativeLayout;
	private static LinearLayout footerLinearLayout;
	private static RelativeLayout blankLeftRelativeLayout;
	private static ImageButton menuhistoryImageButton, menuvitaImageButton,
			menuzenImageButton, menusocialImageButton;
	private ImageView submenu1ImageButton, submenu2ImageButton,
			submenu3ImageButton;
	private TextView txnamemenuTextView, submenu1TextView, submenu2TextView,
			submenu3TextView;
	public static ImageButton smartImageButton, sexImageButton;
	public static ImageView sliderImageView;
	private static RelativeLayout submenu1RelativeLayout,
			submenu2RelativeLayout, submenu3RelativeLayout;
	private static LinearLayout menubgLinearLayout;
	private static RelativeLayout bgRelativeLayout;
	/**
	 * Filled in setupMenu and reused for every "connection needed" message; its title, message and
	 * button are reset before each show.
	 */
	public static TinkeDialogConnectionView badConTinkeDialogView;

	/**
	 * mcount parity decides what changePic does: odd opens a submenu, even closes it. onResume and
	 * every submenu tap reset it to 2, so the next main-button tap makes it 3 and opens. mchosmenu
	 * is set by setupSubmenu to 1 (history), 2 (vita), 3 (zen) or 4 (social) and stays 0 until a
	 * submenu is first opened.
	 */
	public int mcount = 0, mchosmenu;
	/**
	 * Set to true by menuClick and back to false by cancelView.
	 */
	public static boolean ismenuopen = false;
	private View layoutView;
	private static TextView titleTextView;
	/**
	 * Holds the single most recent task returned in onResume.
	 */
	private List<RunningTaskInfo> taskInfo;
	/**
	 * True only when the top activity of that task is HomeActivity, compared by exact class name.
	 */
	public static boolean isHomeActivity = false;

	/**
	 * One player per tappable area, recreated together by initSound; the taps below release and
	 * replace single players as they play them.
	 */
	private MediaPlayer mpMainMenu, mpSubMenu1, mpSubMenu2, mpSubMenu3,
			mpNameMenu;

	/**
	 * Builds no layout itself; the frame, tabs and menu are set up when setContentView is called
	 * with a content layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * The given layout id is not used as the whole screen. The tab-menu frame is set first, and
	 * the given layout is placed inside rlhome_layout. setupMenu must come before setupFonts
	 * because setupFonts uses the text views that setupMenu looks up.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.activity_tabmenu);
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rlhome_layout);
		// With a null parent the inflated root's layout_* attributes are not applied, and addView
		// then gives it default layout params.
		View view = getLayoutInflater().inflate(layoutResID, null);
		relativeLayout.addView(view);
		setupTabMenu();
		setupMenu();
		setupFonts();
	}

	/**
	 * A relaunch that uses FLAG_ACTIVITY_REORDER_TO_FRONT can reach an existing instance here
	 * instead of through onCreate. setIntent makes getIntent return the new intent, and the
	 * take_me_to_see extra selects the tab tagged "badges".
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (getIntent().getBooleanExtra("take_me_to_see", false)) {
			getTabHost().setCurrentTabByTag("badges");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The activity is finished each time it leaves the foreground, so returning to it creates
		// a new instance.
		finish();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting the count to 2 means the first main-button tap after resuming makes it 3,
		// which is odd, and opens a submenu.
		mcount = 2;
		// Collapses whichever submenu was open and restores the four main buttons before the views
		// are looked up again.
		cancelView(mchosmenu);
		setupMenu();
		setupFonts();

		// getRunningTasks(1) returns at most one entry, the most recent task; get(0) assumes the
		// list is not empty.
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		taskInfo = am.getRunningTasks(1);

		ComponentName componentInfo = taskInfo.get(0).topActivity;
		String packageName = componentInfo.getPackageName();

		isHomeActivity = taskInfo
				.get(0)
				.topActivity
				.getClassName()
				.equals("com.pn.elreza.tinke.HomeActivity");

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	/**
	 * Looks up every menu view, wires the name bar, logo and four main buttons to onClick, hides
	 * the submenu overlay, dims the menu background and shows the stored user name. It runs on
	 * every setContentView and onResume.
	 */
	@SuppressLint("DefaultLocale")
	private void setupMenu() {
		shadowtopRelativeLayout = (RelativeLayout) findViewById(R.id.rl_shadowtop);
		txnamemenuRelativeLayout = (RelativeLayout) findViewById(R.id.rl_tinkemenu_txtname);
		txnamemenuTextView = (TextView) findViewById(R.id.txt_tinkemenu_txtname);
		submenu1ImageButton = (ImageView) findViewById(R.id.imb_submenu1);
		submenu2ImageButton = (ImageView) findViewById(R.id.imb_submenu2);
		submenu3ImageButton = (ImageView) findViewById(R.id.imb_submenu3);
		submenu1TextView = (TextView) findViewById(R.id.txt_submenu1);
		submenu2TextView = (TextView) findViewById(R.id.txt_submenu2);
		submenu3TextView = (TextView) findViewById(R.id.txt_submenu3);
		submenu1RelativeLayout = (RelativeLayout) findViewById(R.id.rl_submenu1);
		submenu2RelativeLayout = (RelativeLayout) findViewById(R.id.rl_submenu2);
		submenu3RelativeLayout = (RelativeLayout) findViewById(R.id.rl_submenu3);
		menulogoImageView = (ImageView) findViewById(R.id.imv_menulogo);
		menulogoRelativeLayout = (RelativeLayout) findViewById(R.id.rl_menulogo);
		txnamemenuRelativeLayout.setOnClickListener(this);
		menulogoRelativeLayout.setOnClickListener(this);
		menuhistoryImageButton = (ImageButton) findViewById(R.id.imb_menuhistory);
		menuhistoryImageButton.setOnClickListener(this);
		menuvitaImageButton = (ImageButton) findViewById(R.id.imb_menuvita);
		menuvitaImageButton.setOnClickListener(this);
		menuzenImageButton = (ImageButton) findViewById(R.id.imb_menuzen);
		menuzenImageButton.setOnClickListener(this);
		menusocialImageButton = (ImageButton) findViewById(R.id.imb_menusocial);
		menusocialImageButton.setOnClickListener(this);
		footerLinearLayout = (LinearLayout) findViewById(R.id.ll_footer);
		menubgLinearLayout = (LinearLayout) findViewById(R.id.ll_bgmenu);
		bgRelativeLayout = (RelativeLayout) findViewById(R.id.rlbg_layout);
		blankLeftRelativeLayout = (RelativeLayout) findViewById(R.id.rl_tinkemenu_blankleft);
		layoutView = (View) findViewById(R.id.rl_layout);
		badConTinkeDialogView = (TinkeDialogConnectionView) findViewById(R.id.dialog_badconnection);

		// The overlay stays hidden until menuClick makes it visible.
		layoutView.setVisibility(View.GONE);
		// Alpha runs from 0 to 255, so 100 leaves the bar about 39% opaque; cancelView applies the
		// same value when it restores the drawable.
		menubgLinearLayout.getBackground().setAlpha(100);

		// The name comes from the private "loginpref" preferences and defaults to "" when absent.
		String username = getSharedPreferences("loginpref",
				Context.MODE_PRIVATE).getString("login_fullname", "");
		// The length check keeps substring off an empty name. For example, "anna" becomes "Anna",
		// while "" is shown unchanged.
		if (username.length() > 0) {
			username = username.substring(0, 1).toUpperCase() + username.substring(1);
		}
		txnamemenuTextView.setText(username);

		initSound();
	}

	/**
	 * Releases any existing players before creating new ones, so that calls from every onResume
	 * and every main-button tap do not pile up native players. After this call each field holds a
	 * fresh, unstarted player.
	 */
	private void initSound() {
		releaseSound(mpNameMenu);
		releaseSound(mpMainMenu);
		releaseSound(mpSubMenu1);
		releaseSound(mpSubMenu2);
		releaseSound(mpSubMenu3);
		mpNameMenu = MediaPlayer.create(BadgeTinkeMenuTabActivity.this,
				R.raw.sound0);
		mpMainMenu = MediaPlayer.create(BadgeTinkeMenuTabActivity.this,
				R.raw.sound2);
		mpSubMenu1 = MediaPlayer.create(BadgeTinkeMenuTabActivity.this,
				R.raw.sound5);
		mpSubMenu2 = MediaPlayer.create(BadgeTinkeMenuTabActivity.this,
				R.raw.sound4);
		mpSubMenu3 = MediaPlayer.create(BadgeTinkeMenuTabActivity.this,
				R.raw.sound3);
	}

	/**
	 * The fields are null on the first initSound call, before any player has been created.
	 */
	private void releaseSound(MediaPlayer mp) {
		if (mp != null) {
			mp.release();
		}
	}

	/**
	 * Adds two tabs tagged "badges" and "points", each showing an activity through an intent;
	 * onNewIntent selects tabs by these tags. The change listener is registered last, so the first
	 * tab selected while the tabs are added does not run onTabChanged.
	 */
	private void setupTabMenu() {

		TabHost mTabHost = getTabHost();
		Intent mTabIntent;
		mTabIntent = new Intent().setClass(this, BadgesActivity.class);
		View tabView = createTabView(BadgeTinkeMenuTabActivity.this,
				getString(R.string.tabBagdes));
		TabSpec tabBadges = mTabHost.newTabSpec("badges")
				.setIndicator(tabView).setContent(mTabIntent);
		mTabHost.addTab(tabBadges);

		tabView = createTabView(BadgeTinkeMenuTabActivity.this,
				getString(R.string.tabPoints));
		mTabIntent = new Intent().setClass(this, PointsActivity.class);
		TabSpec tabRanking = mTabHost.newTabSpec("points")
				.setIndicator(tabView).setContent(mTabIntent);
		mTabHost.addTab(tabRanking);

		mTabHost.setOnTabChangedListener(this);

	}

	/**
	 * Builds both typefaces from the assets on each call: the light face for the user name and the
	 * book face for the three submenu labels.
	 */
	private void setupFonts() {
		// init type face
		Typeface fGothamRoundLight = Typeface.createFromAsset(getAssets(),
				"fonts/GothamRnd-Light.otf");
		Typeface fGothamRoundBook = Typeface.createFromAsset(getAssets(),
				"fonts/GothamRnd-Book.otf");

		txnamemenuTextView.setTypeface(fGothamRoundLight);
		submenu1TextView.setTypeface(fGothamRoundBook);
		submenu2TextView.setTypeface(fGothamRoundBook);
		submenu3TextView.setTypeface(fGothamRoundBook);
	}

	/**
	 * Inflates one tab indicator with its label in the light typeface. Because it is static it
	 * writes the static titleTextView, which ends up pointing to the label of the last tab
	 * created.
	 */
	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tab_item,
				null, false);
		titleTextView = (TextView) view.findViewById(R.id.tv_tabitem);
		titleTextView.setText(text);

		// init type face
		Typeface fGothamRoundLight = Typeface.createFromAsset(
				context.getAssets(), "fonts/GothamRnd-Light.otf");

		titleTextView.setTypeface(fGothamRoundLight);

		return view;
	}

	/**
	 * Runs on each tab switch. It logs the new tag, resets the tab bar background and, when no
	 * Wi-Fi or mobile network is connected, shows the connection dialog. The tab still changes
	 * either way.
	 */
	@Override
	public void onTabChanged(String tabId) {
		Log.d("TabChange", getTabHost().getCurrentTabTag());
		String str = (getTabHost().getCurrentTabTag());

		TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		tabWidget.setBackgroundResource(R.drawable.bg);
		if (!haveNetworkConnection(getApplicationContext())) {
			badConTinkeDialogView.setTitle(getResources().getString(
					R.string.titleConnectionNeeded));
			badConTinkeDialogView.setMessage(getResources().getString(
					R.string.descConnectionNeed));
			badConTinkeDialogView.setNeutralButton(getResources().getString(
					R.string.back), new OnClickListener() {
				@Override
				public void onClick(View v) {
					badConTinkeDialogView.dismiss();
				}
			});
			badConTinkeDialogView.show();
		}

		if (str.equals("list")) {
		}

	}

	/**
	 * Opens or closes a submenu through changePic, then shows the overlay and hides the name bar.
	 * The pressed main button gets its highlighted icon and the other three are hidden. menu is 1
	 * for history, 2 for vita, 3 for zen, and any other value takes the social branch.
	 */
	private void menuClick(int picid, int menu, int menubg) {
		ismenuopen = true;
		changePic(picid, menu);
		layoutView.setVisibility(View.VISIBLE);
		txnamemenuRelativeLayout.setVisibility(View.INVISIBLE);
		if (menu == 1) {
			menuhistoryImageButton.setImageResource(R.drawable.icons_26);
			menuvitaImageButton.setVisibility(View.INVISIBLE);
			menuzenImageButton.setVisibility(View.INVISIBLE);
			menusocialImageButton.setVisibility(View.INVISIBLE);
		} else if (menu == 2) {
			menuvitaImageButton.setImageResource(R.drawable.icons_27);
			menuhistoryImageButton.setVisibility(View.INVISIBLE);
			menuzenImageButton.setVisibility(View.INVISIBLE);
			menusocialImageButton.setVisibility(View.INVISIBLE);
		} else if (menu == 3) {
			menuzenImageButton.setImageResource(R.drawable.icons_28);
			menuhistoryImageButton.setVisibility(View.INVISIBLE);
			menuvitaImageButton.setVisibility(View.INVISIBLE);
			menusocialImageButton.setVisibility(View.INVISIBLE);
		} else {
			menusocialImageButton.setImageResource(R.drawable.icons_30);
			menuhistoryImageButton.setVisibility(View.INVISIBLE);
			menuvitaImageButton.setVisibility(View.INVISIBLE);
			menuzenImageButton.setVisibility(View.INVISIBLE);
		}
		footerLinearLayout.setBackgroundResource(menubg);
		// Color 0 is fully transparent and replaces the dimmed drawable; cancelView puts that
		// drawable back.
		menubgLinearLayout.setBackgroundColor(0);

	}

	/**
	 * Bumps mcount and acts on its parity. An odd value opens the submenu for menu with positions
	 * taken from the laid-out main buttons; an even value closes it. Example: after onResume
	 * mcount is 2, so a tap makes it 3 and opens, and a second tap on a main button makes it 4 and
	 * closes.
	 */
	private void changePic(int picid, int menu) {
		mcount++;
		Handler h1 = new Handler();

		// an odd count opens the submenu, an even count closes it
		if (mcount % 2 != 0) {
			bgRelativeLayout.setVisibility(View.VISIBLE);
			TranslateAnimation anim1 = new TranslateAnimation(0, 0, 500, 0);
			anim1.setDuration(200);
			anim1.setFillAfter(true);

			TranslateAnimation anim2 = new TranslateAnimation(0, 0, 500, 0);
			anim2.setDuration(100);
			anim2.setFillAfter(true);
			TranslateAnimation anim3 = new TranslateAnimation(0, 0, 500, 0);
			anim3.setDuration(50);
			anim3.setFillAfter(true);
			if (menu == 1) {

				// The icon margin is the left spacer's width plus the pressed button's left edge,
				// so the submenu icons line up under that button. Labels start at half the menu
				// bar's width.
				setupSubmenu(
						menu,
						blankLeftRelativeLayout.getWidth()
								+ menuhistoryImageButton.getLeft(),
						menubgLinearLayout.getWidth() / 2,
						0,
						R.drawable.menu12,
						R.drawable.icons_07,
						R.string.mAchievements,
						R.drawable.menu11,
						R.drawable.icons_18,
						R.string.mHistory,
						0,
						0,
						0, picid);
				submenu1RelativeLayout.setOnClickListener(this);
				submenu2RelativeLayout.setOnClickListener(this);

			} else if (menu == 2) {
				// Vita labels start 50 px to the right of the zen button's left edge.
				setupSubmenu(menu,
						blankLeftRelativeLayout.getWidth()
								+ (int) menuvitaImageButton.getLeft(),
						menuzenImageButton.getLeft() + 50, 0, R.drawable.menu22,
						R.drawable.icons_09, R.string.mMeasureVita,
						R.drawable.menu21, R.drawable.icons_19,
						R.string.mMyVita, 0, 0, 0, picid);
				submenu1RelativeLayout.setOnClickListener(this);
				submenu2RelativeLayout.setOnClickListener(this);
			} else if (menu == 3) {
				// Zen labels are right-aligned with a right margin 50 px short of the vita
				// button's right edge, and the third row is hidden because zen has only two
				// entries.
				setupSubmenu(
						menu,
						blankLeftRelativeLayout.getWidth()
								+ (int) menuzenImageButton.getLeft(),
						0,
						menuvitaImageButton.getRight() - 50,
						R.drawable.menu32,
						R.drawable.icons_11,
						R.string.mMeasureZen,
						R.drawable.menu31,
						R.drawable.icons_20,
						R.string.mMyZen,
						0, 0, 0, picid);
				submenu1RelativeLayout.setOnClickListener(this);
				submenu2RelativeLayout.setOnClickListener(this);
				submenu3RelativeLayout.setVisibility(View.GONE);
			} else {
				// The social labels normally start at half the bar width. For a French locale they
				// start at width / 2.2 instead; for a 720 px bar that is 327 px rather than 360
				// px.
				int wall_text_leftmargin = menubgLinearLayout.getWidth() / 2;
				if (Locale.getDefault().getLanguage()
						.equals(Locale.FRENCH.getLanguage())) {
					wall_text_leftmargin = (int) (menubgLinearLayout.getWidth() / 2.2);
				}
				setupSubmenu(menu,
						blankLeftRelativeLayout.getWidth()
								+ (int) menusocialImageButton.getLeft(),
						wall_text_leftmargin, 0, R.drawable.menu43,
						R.drawable.icons_03, R.string.mMyWall,
						R.drawable.menu42, R.drawable.icons_13,
						R.string.mAllShouts, R.drawable.menu41,
						R.drawable.icons_21, R.string.mFriends, picid);
				submenu1RelativeLayout.setOnClickListener(this);
				submenu2RelativeLayout.setOnClickListener(this);
				submenu3RelativeLayout.setOnClickListener(this);
			}

		} else {

			// The zero-delay post hides the logo and shadow on the next pass of the message loop,
			// after the current click has been handled.
			h1.postDelayed(new Runnable() {
				@Override
				public void run() {
					menulogoRelativeLayout.setVisibility(View.GONE);
					shadowtopRelativeLayout.setVisibility(View.GONE);
				}
			}, 0);

			cancelView(mchosmenu);

		}

	}

	/**
	 * Arranges and shows the submenu rows for menu (three rows for 4, two otherwise) and records
	 * menu in mchosmenu for onClick. Margins are applied in pixels. The same layout params objects
	 * persist between openings, so each rule this method depends on is set or cleared on every
	 * call.
	 */
	private void setupSubmenu(int menu, int submenu1margin,
			int submenu1textleftmargin, int submenu1textrightmargin,
			int submenu1bg, int submenu1icon, int submenu1name,
			int submenu2bg, int submenu2icon, int submenu2name,
			int submenu3bg, int submenu3icon, int submenu3name, int picid) {
		Handler h1 = new Handler();
		bgRelativeLayout.setVisibility(View.VISIBLE);
		TranslateAnimation anim1 = new TranslateAnimation(0, 0, 500, 0);
		anim1.setDuration(200);
		anim1.setFillAfter(true);

		TranslateAnimation anim2 = new TranslateAnimation(0, 0, 500, 0);
		anim2.setDuration(100);
		anim2.setFillAfter(true);
		TranslateAnimation anim3 = new TranslateAnimation(0, 0, 500, 0);
		anim3.setDuration(50);
		anim3.setFillAfter(true);

		mchosmenu = menu;

		if (menu == 4) {
			LayoutParams paramssubmenu34 = (LayoutParams) submenu2RelativeLayout
					.getLayoutParams();
			// addRule with 0 removes a rule. Here row two stops hugging the bottom and sits above
			// row three, which takes the bottom instead.
			paramssubmenu34.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			paramssubmenu34.addRule(RelativeLayout.ABOVE, R.id.rl_submenu3);

			LayoutParams paramssubmenu33 = (LayoutParams) submenu3RelativeLayout
					.getLayoutParams();
			paramssubmenu33.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		} else {
			LayoutParams paramssubmenu35 = (LayoutParams) submenu2RelativeLayout
					.getLayoutParams();
			paramssubmenu35.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}

		int submenu1marginpx = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, submenu1margin, getResources()
						.getDisplayMetrics());

		LayoutParams paramssubmenu1 = (LayoutParams) submenu1ImageButton
				.getLayoutParams();
		// Each icon column takes the width of a main button so that the icons match the bar above.
		paramssubmenu1.width = menuhistoryImageButton.getWidth();
		paramssubmenu1.setMargins(submenu1margin, 0, 0, 0);

		LayoutParams paramstxtsubmenu1 = (LayoutParams) submenu1TextView
				.getLayoutParams();

		// Only zen right-aligns its labels; the other menus clear that rule with 0 so that a
		// previous zen opening does not leave it in place.
		if (menu == 3) {
			paramstxtsubmenu1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			paramstxtsubmenu1.setMargins(0, 0, submenu1textrightmargin, 0);
		} else {
			paramstxtsubmenu1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			paramstxtsubmenu1.setMargins(submenu1textleftmargin, 0, 0, 0);
		}

		shadowtopRelativeLayout.setVisibility(View.VISIBLE);
		submenu1RelativeLayout.setVisibility(View.VISIBLE);
		submenu1RelativeLayout.setBackgroundResource(submenu1bg);
		submenu1ImageButton.setImageResource(submenu1icon);
		submenu1TextView.setText(submenu1name);
		submenu1RelativeLayout.setOnClickListener(this);

		LayoutParams paramssubmenu2 = (LayoutParams) submenu2ImageButton
				.getLayoutParams();
		paramssubmenu2.width = menuvitaImageButton.getWidth();
		paramssubmenu2.setMargins(submenu1margin, 0, 0, 0);

		LayoutParams paramstxtsubmenu2 = (LayoutParams) submenu2TextView
				.getLayoutParams();

		if (menu == 3) {
			paramstxtsubmenu2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			paramstxtsubmenu2.setMargins(0, 0, submenu1textrightmargin, 0);
		} else {

			paramstxtsubmenu2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			paramstxtsubmenu2.setMargins(submenu1textleftmargin, 0, 0, 0);
		}
		submenu2RelativeLayout.setVisibility(View.VISIBLE);
		submenu2RelativeLayout.setBackgroundResource(submenu2bg);
		submenu2ImageButton.setImageResource(submenu2icon);
		submenu2TextView.setText(submenu2name);
		submenu2RelativeLayout.setOnClickListener(this);

		LayoutParams paramssubmenu3 = (LayoutParams) submenu3ImageButton
				.getLayoutParams();
		paramssubmenu3.width = menuzenImageButton.getWidth();
		paramssubmenu3.setMargins(submenu1margin, 0, 0, 0);

		LayoutParams paramstxtsubmenu3 = (LayoutParams) submenu3TextView
				.getLayoutParams();
		paramstxtsubmenu3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		paramstxtsubmenu3.setMargins(submenu1textleftmargin, 0, 0, 0);

		// Only the social menu has a third entry; for the other menus the row is hidden.
		if (menu == 4) {
			submenu3RelativeLayout.setVisibility(View.VISIBLE);
			submenu3RelativeLayout.setBackgroundResource(submenu3bg);
			submenu3ImageButton.setImageResource(submenu3icon);
			submenu3TextView.setText(submenu3name);
			submenu3RelativeLayout.setOnClickListener(this);

		} else {
			submenu3RelativeLayout.setVisibility(View.GONE);
		}

		// The 200 ms delay matches the longest slide-in, so the menu's picture and logo appear as
		// the rows finish moving.
		h1.postDelayed(new Runnable() {
			@Override
			public void run() {
				menulogoImageView.setImageResource(picid);
				menulogoRelativeLayout.setVisibility(View.VISIBLE);
			}
		}, 200);
		// Each TranslateAnimation starts 500 px below the final position and slides into place.
		// fillAfter keeps the rows at their end position, and the different durations (200, 100
		// and 50 ms) make the rows arrive at different times.
		shadowtopRelativeLayout.startAnimation(anim1);
		submenu1RelativeLayout.startAnimation(anim1);
		submenu2RelativeLayout.startAnimation(anim2);
		if (menu == 4) {
			submenu3RelativeLayout.startAnimation(anim3);
		}

	}

	/**
	 * Slides the shadow and rows 500 px down and then, in a zero-delay post, hides the submenu,
	 * logo and overlay. It also restores the name bar, the four main buttons with their white
	 * icons and the dimmed bar background. It uses only static fields, so it acts on the views set
	 * by the latest setupMenu. new Handler() binds to the calling thread's Looper, so callers must
	 * be on a thread that has one, such as the main thread.
	 */
	public static void cancelView(int menu) {

		ismenuopen = false;
		TranslateAnimation anim1 = new TranslateAnimation(0, 0, 0, 500);
		anim1.setDuration(50);
		anim1.setFillAfter(true);

		TranslateAnimation anim2 = new TranslateAnimation(0, 0, 0, 500);
		anim2.setDuration(100);
		anim2.setFillAfter(true);

		TranslateAnimation anim3 = new TranslateAnimation(0, 0, 0, 500);
		anim3.setDuration(200);

		shadowtopRelativeLayout.startAnimation(anim1);
		submenu1RelativeLayout.startAnimation(anim1);
		submenu2RelativeLayout.startAnimation(anim2);
		if (menu == 4) {
			submenu3RelativeLayout.startAnimation(anim3);
		}

		Handler h1 = new Handler();
		h1.postDelayed(new Runnable() {

			@Override
			public void run() {
				shadowtopRelativeLayout.setVisibility(View.GONE);
				submenu1RelativeLayout.setVisibility(View.GONE);
				submenu2RelativeLayout.setVisibility(View.GONE);
				submenu3RelativeLayout.setVisibility(View.GONE);
				menulogoRelativeLayout.setVisibility(View.GONE);
				bgRelativeLayout.setVisibility(View.GONE);
				txnamemenuRelativeLayout.setVisibility(View.VISIBLE);

				menuhistoryImageButton.setVisibility(View.VISIBLE);
				menuvitaImageButton.setVisibility(View.VISIBLE);
				menuzenImageButton.setVisibility(View.VISIBLE);
				menusocialImageButton.setVisibility(View.VISIBLE);

				menuhistoryImageButton.setImageResource(R.drawable.icons_white26);
				menuvitaImageButton.setImageResource(R.drawable.icons_white27);
				menuzenImageButton.setImageResource(R.drawable.icons_white28);
				menusocialImageButton.setImageResource(R.drawable.icons_white30);

				footerLinearLayout.setBackgroundColor(0);
				menubgLinearLayout.setBackgroundResource(R.drawable.home_bottom_menu);
				menubgLinearLayout.getBackground().setAlpha(100);
			}
		}, 0);

	}

	/**
	 * Returns 0 until a submenu has been opened.
	 */
	public int getmChosemenu() {
		return mchosmenu;
	}

	/**
	 * Routes taps by view id. Submenu entries are read through mchosmenu, so their meaning depends
	 * on which main button opened the submenu.
	 */
	@SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rl_menulogo:

			// Resetting to 2 makes the next main-button tap open a submenu, because changePic will
			// see 3.
			mcount = 2;
			Handler h1 = new Handler();
			Handler h2 = new Handler();
			h1.postDelayed(new Runnable() {
				@Override
				public void run() {
					menulogoRelativeLayout.setVisibility(View.GONE);
				}
			}, 0);
			h2.postDelayed(new Runnable() {

				@Override
				public void run() {
					shadowtopRelativeLayout.setVisibility(View.GONE);

				}
			}, 0);
			cancelView(mchosmenu);

			break;

		// First entry: 1 reopens this activity, 2 starts a vita measurement, 3 starts a zen
		// measurement, and any other value opens the user's own shouts. The first and last targets
		// require a Wi-Fi or mobile connection and otherwise show the dialog.
		case R.id.rl_submenu1:
			if (mchosmenu == 1) {
				// The old player is released and may not be used again, so a new one is created
				// for this entry's sound and started.
				if (mpSubMenu1.isPlaying()) {
					mpSubMenu1.release();
					mpSubMenu1 = MediaPlayer.create(
							BadgeTinkeMenuTabActivity.this, R.raw.sound4);
					mpSubMenu1.start();
				} else {
					mpSubMenu1.release();
					mpSubMenu1 = MediaPlayer.create(
							BadgeTinkeMenuTabActivity.this, R.raw.sound4);
					mpSubMenu1.start();
				}
				// Reset to 2 before closing so that the next main-button tap counts as an opening.
				mcount = 2;
				cancelView(mchosmenu);
				if (haveNetworkConnection(getApplicationContext())) {
					Intent inBadges = new Intent(
							BadgeTinkeMenuTabActivity.this,
							BadgeTinkeMenuTabActivity.class);
					// With REORDER_TO_FRONT an existing instance of the target is moved to the
					// front instead of creating a new one; for this class that delivery goes to
					// onNewIntent.
					inBadges.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

					startActivity(inBadges);
				} else {
					badConTinkeDialogView.setTitle(getResources().getString(
							R.string.titleConnectionNeeded));
					badConTinkeDialogView.setMessage(getResources().getString(
							R.string.descConnectionNeed));
					badConTinkeDialogView.setNeutralButton(getResources()
							.getString(R.string.back), new OnClickListener() {
						@Override
						public void onClick(View v) {
							badConTinkeDialogView.dismiss();
						}
					});
					badConTinkeDialogView.show();
				}

			} else if (mchosmenu == 2) {
				if (mpSubMenu1.isPlaying()) {
					mpSubMenu1.release();
					mpSubMenu1 = MediaPlayer.create(
							BadgeTinkeMenuTabActivity.this, R.raw.sound4);
					mpSubMenu1.start();
				} else {
					mpSubMenu1.release();
					mpSubMenu1 = MediaPlayer.create(
							BadgeTinkeMenuTabActivity.this, R.raw.sound4);
					mpSubMenu1.start();
				}
				mcount = 2;
				cancelView(mchosmenu);

				Intent inVitaMeasure = new Intent(
						BadgeTinkeMenuTabActivity.this,
						MeasurementTinkeActivity.class);
				// The extras passed to the measurement screen are its mode (vita), where it was
				// opened from, and the user mode.
				inVitaMeasure.putExtra(globalVariables.MEASUREMODE,
						globalVariables.VITA);
				inVitaMeasure.putExtra("casefrom", "menu");
				inVitaMeasure.putExtra("casein", "menu");
				inVitaMeasure.putExtra(globalVariables.USERMEASUREMODE,
						globalVariables.USERMODE);
				inVitaMeasure.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

				startActivity(inVitaMeasure);
			} else if (mchosmenu == 3) {

				if (mpSubMenu1.isPlaying()) {
					mpSubMenu1.release();
					mpSubMenu1 = MediaPlayer.create(
							BadgeTinkeMenuTabActivity.this, R.raw.sound4);
					mpSubMenu1.start();
				} else {
					mpSubMenu1.release();
					mpSubMenu1 = MediaPlayer.create(
							BadgeTinkeMenuTabActivity.this, R.raw.sound4);
					mpSubMenu1.start();
				}
				mcount = 2;
				cancelView(mchosmenu);
				Intent inZenMeasure = new Intent(
						BadgeTinkeMenuTabActivity.this,
						MeasurementTinkeActivity.class);
				inZenMeasure.putExtra(globalVariables.MEASUREMODE,
						globalVariables.ZEN);
				inZenMeasure.putExtra("casefrom", "menu");
				inZenMeasure.putExtra("casein", "menu");
				inZenMeasure.putExtra(globalVariables.USERMEASUREMODE,
						globalVariables.USERMODE);
				inZenMeasure.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

				startActivity(inZenMeasure);
			} else {
				if (mpSubMenu1.isPlaying()) {
					mpSubMenu1.release();
					mpSubMenu1 = MediaPlayer.create(
							BadgeTinkeMenuTabActivity.this, R.raw.sound5);
					mpSubMenu1.start();
				} else {
					mpSubMenu1.release();
					mpSubMenu1 = MediaPlayer.create(
							BadgeTinkeMenuTabActivity.this, R.raw.sound5);
					mpSubMenu1.start();
				}
				mcount = 2;
				cancelView(mchosmenu);
				if (haveNetworkConnection(getApplicationContext())) {

					Intent inYourShout = new Intent(this,
							YourShoutsActivity.class);
					// setFlags replaces all flags, so it must come before addFlags; in the other
					// order REORDER_TO_FRONT would be lost.
					inYourShout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					inYourShout.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					inYourShout.putExtra("casefrom", "menu");
					inYourShout.putExtra("casein", "menu");

					startActivity(inYourShout);

				} else {
					badConTinkeDialogView.setTitle(getResources().getString(
							R.string.titleConnectionNeeded));
					badConTinkeDialogView.setMessage(getResources().getString(
							R.string.descConnectionNeed));
					badConTinkeDialogView.setNeutralButton(getResources()
							.getString(R.string.back), new OnClickListener() {
						@Override
						public void onClick(View v) {
							badConTinkeDialogView.dismiss();
						}
					});
					badConTinkeDialogView.show();
				}

			}

			break;

		// Second entry: 1 opens the history tabs (network required), 2 opens MyVita, 3 opens
		// MyZen, and any other value opens all shouts (network required).
		case R.id.rl_submenu2:

			if (mchosmenu == 1) {
				if (mpSubMenu2.isPlaying()) {
					mpSubMenu2.release();
					mpSubMenu2 = MediaPlayer.create(
							BadgeTinkeMenuTabActivity.this, R.raw.sound3);
					mpSubMenu2.start();
				} else {
					mpSubMenu2.release();
					mpSubMenu2 = MediaPlayer.create(
							BadgeTinkeMenuTabActivity.this, R.raw.sound3);
					mpSubMenu2.start();
				}
				mcount = 2;
				cancelView(mchosmenu);
				if (haveNetworkConnection(getApplicationContext())) {

					Intent inHistory = new Intent(
							BadgeTinkeMenuTabActivity.this,
							HistoryTinkeMenuTabActivity.class);
					inHistory.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

					startActivity(inHistory);
				} else {
					badConTinkeDialogView.setTitle(getResources().getString(
							R.string.titleConnectionNeeded));
					badConTinkeDialogView.setMessage(getResources().getString(
							R.string.descConnectionNeed));
					badConTinkeDialogView.setNeutralButton(getResources()
							.getString(R.string.back), new OnClickListener() {
						@Override
						public void onClick(View v) {
							badConTinkeDialogView.dismiss();
						}
					});
					badConTinkeDialogView.show();
				}

			} else if (mchosmenu == 2) {

				if (mpSubMenu2.isPlaying()) {
					mpSubMenu2.release();
					mpSubMenu2 = MediaPlayer.create(
							BadgeTinkeMenuTabActivity.this, R.raw.sound3);
					mpSubMenu2.start();
				} else {
					mpSubMenu2.release();
					mpSubMenu2 = MediaPlayer.create(
							BadgeTinkeMenuTabActivity.this, R.raw.sound3);
					mpSubMenu2.start();
				}
				mcount = 2;
				cancelView(mchosmenu);
				Intent inMyVita = new Intent(BadgeTinkeMenuTabActivity.this,
						MyVitaActivity.class);
				inMyVita.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

				startActivity(inMyVita);

			} else if (mchosmenu == 3) {

				if (mpSubMenu2.isPlaying()) {
					mpSubMenu2.release();
					mpSubMenu2 = MediaPlayer.create(
							BadgeTinkeMenuTabActivity.this, R.raw.sound3);
					mpSubMenu2.start();
				} else {
					mpSubMenu2.release();
					mpSubMenu2 = MediaPlayer.create(
							BadgeTinkeMenuTabActivity.this, R.raw.sound3);
					mpSubMenu2.start();
				}
				mcount = 2;
				cancelView(mchosmenu);
				Intent inMyZen = new Intent(BadgeTinkeMenuTabActivity.this,
						MyZenActivity.class);
				inMyZen.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

				startActivity(inMyZen);

			} else {
				if (mpSubMenu2.isPlaying()) {
					mpSubMenu2.release();
					mpSubMenu2 = MediaPlayer.create(
							BadgeTinkeMenuTabActivity.this, R.raw.sound4);
					mpSubMenu2.start();
				} else {
					mpSubMenu2.release();
					mpSubMenu2 = MediaPlayer.create(
							BadgeTinkeMenuTabActivity.this, R.raw.sound4);
					mpSubMenu2.start();
				}
				mcount = 2;
				cancelView(mchosmenu);
				if (haveNetworkConnection(getApplicationContext())) {

					Intent inAllShouts = new Intent(
							BadgeTinkeMenuTabActivity.this,
							AllShoutsActivity.class);
					inAllShouts.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(inAllShouts);

				} else {
					badConTinkeDialogView.setTitle(getResources().getString(
							R.string.titleConnectionNeeded));
					badConTinkeDialogView.setMessage(getResources().getString(
							R.string.descConnectionNeed));
					badConTinkeDialogView.setNeutralButton(getResources()
							.getString(R.string.back), new OnClickListener() {
						@Override
						public void onClick(View v) {
							badConTinkeDialogView.dismiss();
						}
					});
					badConTinkeDialogView.show();
				}

			}

			break;

		// The third row is shown only for the social menu, so menus 1 to 3 do nothing here.
		// Otherwise it opens the friends list when a network is connected.
		case R.id.rl_submenu3:

			if (mchosmenu == 1 || mchosmenu == 2 || mchosmenu == 3) {

			} else {
				if (mpSubMenu3.isPlaying()) {
					mpSubMenu3.release();
					mpSubMenu3 = MediaPlayer.create(
							BadgeTinkeMenuTabActivity.this, R.raw.sound3);
					mpSubMenu3.start();
				} else {
					mpSubMenu3.release();
					mpSubMenu3 = MediaPlayer.create(
							BadgeTinkeMenuTabActivity.this, R.raw.sound3);
					mpSubMenu3.start();
				}
				mcount = 2;
				cancelView(mchosmenu);
				if (haveNetworkConnection(getApplicationContext())) {

					Intent inFriends = new Intent(
							BadgeTinkeMenuTabActivity.this,
							FriendsActivity.class);
					inFriends.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

					startActivity(inFriends);

				} else {
					badConTinkeDialogView.setTitle(getResources().getString(
							R.string.titleConnectionNeeded));
					badConTinkeDialogView.setMessage(getResources().getString(
							R.string.descConnectionNeed));
					badConTinkeDialogView.setNeutralButton(getResources()
							.getString(R.string.back), new OnClickListener() {
						@Override
						public void onClick(View v) {
							badConTinkeDialogView.dismiss();
						}
					});
					badConTinkeDialogView.show();
				}
			}

			break;

		// The name bar plays its sound and returns to HomeActivity. CLEAR_TOP removes the
		// activities above an existing HomeActivity in the task, and REORDER_TO_FRONT brings it
		// forward. initSound replaces mpNameMenu, so start plays on the new player.
		case R.id.rl_tinkemenu_txtname:

			if (mpNameMenu.isPlaying()) {
				mpNameMenu.release();
				initSound();
				mpNameMenu.start();
			} else {
				initSound();
				mpNameMenu.start();
			}
			mpNameMenu.start();

			Intent inHome = new Intent(BadgeTinkeMenuTabActivity.this,
					HomeActivity.class);
			inHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			inHome.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

			startActivity(inHome);
			break;

		// Each main button recreates the sounds, plays the main-menu sound on the new mpMainMenu,
		// then opens or closes its submenu with its picture, menu number and footer background.
		case R.id.imb_menuhistory:
			if (mpMainMenu.isPlaying()) {
				mpMainMenu.stop();
				initSound();
				mpMainMenu.start();
			} else {
				initSound();

				mpMainMenu.start();
			}
			menuClick(R.drawable.img_progress, 1, R.drawable.menu1);
			break;

		case R.id.imb_menuvita:
			if (mpMainMenu.isPlaying()) {
				mpMainMenu.release();
				initSound();
				mpMainMenu.start();
			} else {
				initSound();

				mpMainMenu.start();
			}
			menuClick(R.drawable.img_vita, 2, R.drawable.menu2);
			break;

		case R.id.imb_menuzen:
			if (mpMainMenu.isPlaying()) {
				mpMainMenu.stop();
				initSound();

				mpMainMenu.start();
			} else {
				initSound();

				mpMainMenu.start();
			}
			menuClick(R.drawable.img_zen, 3, R.drawable.menu3);
			break;
		case R.id.imb_menusocial:
			if (mpMainMenu.isPlaying()) {
				mpMainMenu.stop();
				initSound();

				mpMainMenu.start();
			} else {
				initSound();

				mpMainMenu.start();
			}
			menuClick(R.drawable.img_social, 4, R.drawable.menu4);
			break;

		default:
			break;
		}
	}

	/**
	 * Every launch from this activity, the menu taps and settings included, passes through here.
	 * After starting HomeActivity the name bar's listener is removed so that it cannot be tapped
	 * again; any other target restores it. Implicit intents have no component and take the
	 * restoring branch.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		if (intent.getComponent() != null
				&& HomeActivity.class.getName().equals(
						intent.getComponent().getClassName())) {
			txnamemenuRelativeLayout.setOnClickListener(null);
		} else {
			txnamemenuRelativeLayout.setOnClickListener(this);

		}
	}

	/**
	 * Returns the history button's left edge within its parent, in pixels, and 0 until the button
	 * has been laid out.
	 */
	public static int getHistoryMenu() {
		return menuhistoryImageButton.getLeft();
	}

	/**
	 * Scans every network the system reports and returns true when any network of type WIFI or
	 * MOBILE is connected; other types do not count.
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated options menu be shown.
		return true;
	}

	/**
	 * Only the settings item is handled, opening SettingActivity; returning false for any other
	 * item lets the platform continue its normal handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.action_settings:
			Intent serverIntent = new Intent(BadgeTinkeMenuTabActivity.this,
					SettingActivity.class);
			startActivity(serverIntent);
			handled = true;
			break;
		}
		return handled;
	}

}
