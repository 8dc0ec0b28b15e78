/*
 * Wraps each subclass layout in a shared frame with a four-button bottom bar and a pop-up submenu
 * of two or three rows. chosenMenu records which submenu is open. openMenu and closeMenu set
 * visibility, icons and backgrounds from parallel tables indexed by menu number minus one. A row
 * tap saves the open menu, closes it, then opens that row's target through openSubmenuTarget.
 * History and Social targets get a network check first, with a dialog when there is none. Each
 * layout pass also recomputes the static filter positions from the bar's size.
 */
package com.pn.elreza.tinke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.tinke.R;
import com.pn.elreza.tinke.badge.BadgeTinkeMenuTabActivity;
import com.pn.elreza.tinke.bluetooth.SettingActivity;
import com.pn.elreza.tinke.bluetooth.globalvariables.globalVariables;
import com.pn.elreza.tinke.friend.FriendsActivity;
import com.pn.elreza.tinke.history.HistoryTinkeMenuTabActivity;
import com.pn.elreza.tinke.shout.AllShoutsActivity;
import com.pn.elreza.tinke.shout.YourShoutsActivity;
import com.pn.elreza.tinke.view.TinkeDialogConnectionView;
import com.pn.elreza.tinke.vita.MyVitaActivity;
import com.pn.elreza.tinke.zen.MyZenActivity;

/**
 * Base of the screens that carry the bottom menu: History (Achievements, History), Vita (Measure,
 * My Vita), Zen (Measure, My Zen) and Social (My Wall, All Shouts, Friends); the name bar leads
 * home and the options menu to the Bluetooth settings. A bar button opens its submenu, and a
 * second tap on it closes it. Subclasses call onClick first from their own.
 */
public class TinkeMenuActivity extends Activity implements View.OnClickListener {

	/**
	 * x positions read by the history screens' filter: where the filter background sits open
	 * (left) and closed (left2), and where its five buttons go when it expands.
	 */
	public static int left, left2, finalLeft1, finalLeft2, finalLeft3, finalLeft4, finalLeft5;

	/**
	 * These tables are indexed by menu minus one, and their order must match SUBMENUS and
	 * openSubmenuTarget: History, Vita, Zen, Social.
	 */
	private static final int[] MENU_BUTTONS = { R.id.imb_menuhistory, R.id.imb_menuvita,
			R.id.imb_menuzen, R.id.imb_menusocial };
	private static final int[] MENU_ICONS = { R.drawable.icons_white26, R.drawable.icons_white27,
			R.drawable.icons_white28, R.drawable.icons_white30 };
	/**
	 * Icon for the open menu's button; closeMenu puts back MENU_ICONS.
	 */
	private static final int[] MENU_CHOSEN_ICONS = { R.drawable.icons_26, R.drawable.icons_27,
			R.drawable.icons_28, R.drawable.icons_30 };
	private static final int[] MENU_LOGOS = { R.drawable.img_progress, R.drawable.img_vita,
			R.drawable.img_zen, R.drawable.img_social };
	private static final int[] MENU_BACKGROUNDS = { R.drawable.menu1, R.drawable.menu2,
			R.drawable.menu3, R.drawable.menu4 };
	/** Per menu, per row: background, icon and name. */
	private static final int[][][] SUBMENUS = {
			{ { R.drawable.menu12, R.drawable.icons_07, R.string.mAchievements },
					{ R.drawable.menu11, R.drawable.icons_18, R.string.mHistory } },
			{ { R.drawable.menu22, R.drawable.icons_09, R.string.mMeasureVita },
					{ R.drawable.menu21, R.drawable.icons_19, R.string.mMyVita } },
			{ { R.drawable.menu32, R.drawable.icons_11, R.string.mMeasureZen },
					{ R.drawable.menu31, R.drawable.icons_20, R.string.mMyZen } },
			{ { R.drawable.menu43, R.drawable.icons_03, R.string.mMyWall },
					{ R.drawable.menu42, R.drawable.icons_13, R.string.mAllShouts },
					{ R.drawable.menu41, R.drawable.icons_21, R.string.mFriends } } };
	/**
	 * Indexed by row, so a tap on All Shouts (row 1) plays sound4.
	 */
	private static final int[] SUBMENU_SOUNDS = { R.raw.sound5, R.raw.sound4, R.raw.sound3 };

	/**
	 * Filled by setupMenu, which setContentView calls; closeMenu in onResume needs them set, so
	 * subclasses must set their layout in onCreate.
	 */
	private RelativeLayout bgRelativeLayout, shadowtopRelativeLayout, menulogoRelativeLayout,
			txnamemenuRelativeLayout;
	/**
	 * The same three row slots serve every menu; two-row menus hide the third.
	 */
	private RelativeLayout[] submenuRelativeLayouts;
	private ImageView[] submenuImageViews;
	private TextView[] submenuTextViews;
	private ImageButton[] menuImageButtons;
	private ImageView menulogoImageView;
	private LinearLayout footerLinearLayout, menubgLinearLayout;
	private View layoutView;
	private TinkeDialogConnectionView menuConnectionDialogView;

	/** The open submenu, 1 to 4, or 0 when none is open. */
	private int chosenMenu;

	/**
	 * The screen's layout goes into rlhome_layout of the menu frame, in place of the tabs that the
	 * tab screens use there.
	 */
	@Override
	public void setContentView(int layoutResID) {
		// The frame is inflated anew on each call, and all views and listeners are bound again.
		super.setContentView(R.layout.activity_tabmenu);
		RelativeLayout home = (RelativeLayout) findViewById(R.id.rlhome_layout);
		home.removeAllViews();
		// Inflating with the parent but not attaching lets the parent's layout params apply before
		// the view is added.
		home.addView(getLayoutInflater().inflate(layoutResID, home, false));
		setupMenu();
	}

	private void setupMenu() {
		bgRelativeLayout = (RelativeLayout) findViewById(R.id.rlbg_layout);
		shadowtopRelativeLayout = (RelativeLayout) findViewById(R.id.rl_shadowtop);
		menulogoRelativeLayout = (RelativeLayout) findViewById(R.id.rl_menulogo);
		menulogoImageView = (ImageView) findViewById(R.id.imv_menulogo);
		txnamemenuRelativeLayout = (RelativeLayout) findViewById(R.id.rl_tinkemenu_txtname);
		footerLinearLayout = (LinearLayout) findViewById(R.id.ll_footer);
		menubgLinearLayout = (LinearLayout) findViewById(R.id.ll_bgmenu);
		layoutView = findViewById(R.id.rl_layout);
		menuConnectionDialogView = (TinkeDialogConnectionView) findViewById(R.id.dialog_badconnection);
		submenuRelativeLayouts = new RelativeLayout[] { (RelativeLayout) findViewById(R.id.rl_submenu1),
				(RelativeLayout) findViewById(R.id.rl_submenu2), (RelativeLayout) findViewById(R.id.rl_submenu3) };
		submenuImageViews = new ImageView[] { (ImageView) findViewById(R.id.imb_submenu1),
				(ImageView) findViewById(R.id.imb_submenu2), (ImageView) findViewById(R.id.imb_submenu3) };
		submenuTextViews = new TextView[] { (TextView) findViewById(R.id.txt_submenu1),
				(TextView) findViewById(R.id.txt_submenu2), (TextView) findViewById(R.id.txt_submenu3) };
		// Built in MENU_BUTTONS order, so index i is menu i + 1.
		menuImageButtons = new ImageButton[MENU_BUTTONS.length];
		for (int i = 0; i < MENU_BUTTONS.length; i++) {
			menuImageButtons[i] = (ImageButton) findViewById(MENU_BUTTONS[i]);
			menuImageButtons[i].setOnClickListener(this);
		}
		for (RelativeLayout submenu : submenuRelativeLayouts)
			submenu.setOnClickListener(this);
		menulogoRelativeLayout.setOnClickListener(this);
		txnamemenuRelativeLayout.setOnClickListener(this);
		// Alpha 100 of 255 dims the bar background; closeMenu sets it again because it loads a new
		// drawable.
		menubgLinearLayout.getBackground().setAlpha(100);

		// Empty when no full name is stored, and the guard below keeps substring from throwing
		// then; "abc" becomes "Abc".
		String name = getSharedPreferences("loginpref", Context.MODE_PRIVATE).getString("login_fullname", "");
		if (name.length() > 0)
			name = name.substring(0, 1).toUpperCase() + name.substring(1);
		((TextView) findViewById(R.id.txt_tinkemenu_txtname)).setText(name);

		// The listener is never removed, so the static positions are recomputed on every layout
		// pass and hold the last laid-out screen's values.
		menubgLinearLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						setFilterPositions();
					}
				});
	}

	/**
	 * The history filter opens over the bar: its background starts at the History button and its
	 * five buttons spread from there evenly across the rest of the bar.
	 */
	private void setFilterPositions() {
		ImageButton history = menuImageButtons[0];
		left = history.getLeft();
		left2 = left;
		// Integer division splits the width right of the History button into five. Width 1000 with
		// left 100 gives step 180 and positions 100, 280, 460, 640, 820.
		int step = (menubgLinearLayout.getWidth() - left) / 5;
		finalLeft1 = left;
		finalLeft2 = left + step;
		finalLeft3 = left + 2 * step;
		finalLeft4 = left + 3 * step;
		finalLeft5 = left + 4 * step;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any open submenu is closed on each return to the screen, so it never shows on coming
		// back.
		closeMenu();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Bar buttons are checked first; each plays sound2.
		for (int i = 0; i < MENU_BUTTONS.length; i++) {
			if (id == MENU_BUTTONS[i]) {
				play(R.raw.sound2);
				// Tapping the open menu's button closes it; another button switches menus.
				if (chosenMenu == i + 1)
					closeMenu();
				else
					openMenu(i + 1);
				return;
			}
		}
		if (id == R.id.rl_submenu1 || id == R.id.rl_submenu2 || id == R.id.rl_submenu3) {
			int row = id == R.id.rl_submenu1 ? 0 : id == R.id.rl_submenu2 ? 1 : 2;
			// Saved before closeMenu resets chosenMenu to 0. Rows are only visible while a menu is
			// open, so this is 1 to 4.
			int menu = chosenMenu;
			play(SUBMENU_SOUNDS[row]);
			closeMenu();
			openSubmenuTarget(menu, row);
		} else if (id == R.id.rl_menulogo) {
			// The logo area closes the menu without a sound.
			closeMenu();
		} else if (id == R.id.rl_tinkemenu_txtname) {
			play(R.raw.sound0);
			Intent inHome = new Intent(this, HomeActivity.class);
			// Brings an existing home screen forward instead of stacking a new one.
			inHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(inHome);
		}
	}

	private void openMenu(int menu) {
		// Resetting first leaves only the new menu's icons, rows and backgrounds in place.
		closeMenu();
		chosenMenu = menu;
		int[][] rows = SUBMENUS[menu - 1];
		bgRelativeLayout.setVisibility(View.VISIBLE);
		layoutView.setVisibility(View.VISIBLE);
		shadowtopRelativeLayout.setVisibility(View.VISIBLE);
		txnamemenuRelativeLayout.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams second = (RelativeLayout.LayoutParams) submenuRelativeLayouts[1].getLayoutParams();
		// With three rows the second sits above the third, and with two it sits at the bottom; an
		// anchor of 0 removes the rule.
		second.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, rows.length == 3 ? 0 : RelativeLayout.TRUE);
		second.addRule(RelativeLayout.ABOVE, rows.length == 3 ? R.id.rl_submenu3 : 0);
		for (int row = 0; row < submenuRelativeLayouts.length; row++) {
			if (row < rows.length) {
				submenuRelativeLayouts[row].setBackgroundResource(rows[row][0]);
				submenuImageViews[row].setImageResource(rows[row][1]);
				submenuTextViews[row].setText(rows[row][2]);
				submenuRelativeLayouts[row].setVisibility(View.VISIBLE);
				// Each visible row slides up from 500 pixels below.
				TranslateAnimation slideUp = new TranslateAnimation(0, 0, 500, 0);
				// The shift halves the duration per row: 200, 100 and 50 ms.
				slideUp.setDuration(200 >> row);
				submenuRelativeLayouts[row].startAnimation(slideUp);
			} else {
				submenuRelativeLayouts[row].setVisibility(View.GONE);
			}
		}
		for (int i = 0; i < menuImageButtons.length; i++)
			menuImageButtons[i].setVisibility(i == menu - 1 ? View.VISIBLE : View.INVISIBLE);
		menuImageButtons[menu - 1].setImageResource(MENU_CHOSEN_ICONS[menu - 1]);
		menulogoImageView.setImageResource(MENU_LOGOS[menu - 1]);
		menulogoRelativeLayout.setVisibility(View.VISIBLE);
		footerLinearLayout.setBackgroundResource(MENU_BACKGROUNDS[menu - 1]);
		// The bar goes transparent so the footer's menu background shows through.
		menubgLinearLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
	}

	private void closeMenu() {
		chosenMenu = 0;
		bgRelativeLayout.setVisibility(View.GONE);
		layoutView.setVisibility(View.GONE);
		shadowtopRelativeLayout.setVisibility(View.GONE);
		menulogoRelativeLayout.setVisibility(View.GONE);
		for (RelativeLayout submenu : submenuRelativeLayouts)
			submenu.setVisibility(View.GONE);
		txnamemenuRelativeLayout.setVisibility(View.VISIBLE);
		for (int i = 0; i < menuImageButtons.length; i++) {
			menuImageButtons[i].setVisibility(View.VISIBLE);
			menuImageButtons[i].setImageResource(MENU_ICONS[i]);
		}
		// Colour 0 is fully transparent.
		footerLinearLayout.setBackgroundColor(0);
		menubgLinearLayout.setBackgroundResource(R.drawable.home_bottom_menu);
		menubgLinearLayout.getBackground().setAlpha(100);
	}

	/**
	 * Measuring and the My screens open at once; achievements, history and the social screens
	 * need the network.
	 */
	private void openSubmenuTarget(int menu, int row) {
		Intent intent;
		// Only History (1) and Social (4) targets need the network; measuring and the My screens
		// open without a check.
		boolean needsNetwork = menu == 1 || menu == 4;
		if (menu == 1) {
			intent = new Intent(this, row == 0 ? BadgeTinkeMenuTabActivity.class : HistoryTinkeMenuTabActivity.class);
		} else if (menu == 2 || menu == 3) {
			if (row == 0) {
				intent = new Intent(this, MeasurementTinkeActivity.class);
				// Vita or Zen mode, in user mode; "casefrom" and "casein" match
				// globalVariables.CASE_FROM and CASE_IN.
				intent.putExtra(globalVariables.MEASUREMODE, menu == 2 ? globalVariables.VITA : globalVariables.ZEN);
				intent.putExtra("casefrom", "menu");
				intent.putExtra("casein", "menu");
				intent.putExtra(globalVariables.USERMEASUREMODE, globalVariables.USERMODE);
			} else {
				intent = new Intent(this, menu == 2 ? MyVitaActivity.class : MyZenActivity.class);
			}
		} else if (row == 0) {
			intent = new Intent(this, YourShoutsActivity.class);
			// setFlags replaces any flags here, and the reorder flag below is added after it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("casefrom", "menu");
			intent.putExtra("casein", "menu");
		} else {
			intent = new Intent(this, row == 1 ? AllShoutsActivity.class : FriendsActivity.class);
		}
		// Every target is brought forward if already running instead of started anew.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		if (!needsNetwork || haveNetworkConnection(this)) {
			startActivity(intent);
		} else {
			menuConnectionDialogView.setTitle(getString(R.string.titleConnectionNeeded));
			menuConnectionDialogView.setMessage(getString(R.string.descConnectionNeed));
			// The dialog's only button dismisses it, and no screen opens.
			menuConnectionDialogView.setNeutralButton(getString(R.string.back), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menuConnectionDialogView.dismiss();
				}
			});
			menuConnectionDialogView.show();
		}
	}

	private void play(int sound) {
		// Each tap makes its own player, released when playback ends; create returns null when the
		// sound can't be prepared, and then nothing plays.
		MediaPlayer player = MediaPlayer.create(this, sound);
		if (player == null)
			return;
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}

	/**
	 * Going home detaches the name bar, so that a second tap does not open home again.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Explicit intents have a component; for an implicit one this is false, so it counts as
		// not home.
		boolean home = intent.getComponent() != null
				&& HomeActivity.class.getName().equals(intent.getComponent().getClassName());
		// Null when a subclass starts an activity before setting its layout.
		if (txnamemenuRelativeLayout != null)
			txnamemenuRelativeLayout.setOnClickListener(home ? null : this);
	}

	private boolean haveNetworkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only connected WIFI or MOBILE networks count; any other type gives false.
		for (NetworkInfo ni : cm.getAllNetworkInfo()) {
			if ((ni.getTypeName().equalsIgnoreCase("WIFI") || ni.getTypeName().equalsIgnoreCase("MOBILE"))
					&& ni.isConnected())
				return true;
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the settings item is handled here; others go to the base class.
		if (item.getItemId() == R.id.action_settings) {
			startActivity(new Intent(this, SettingActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
