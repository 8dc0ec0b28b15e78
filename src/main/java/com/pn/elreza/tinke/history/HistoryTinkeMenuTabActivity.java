/*
 * Hosts a three-tab history screen (list, daily and monthly child activities) inside a shared
 * frame that also carries a bottom icon menu with slide-up submenus, a right-hand side drawer
 * holding an age slider, and click sounds. Any layout passed to setContentView is inflated into
 * that frame. setupMenu then finds the views and builds the drawer and slider listener, and
 * setupTabMenu adds the tabs. Submenus open and close on the parity of a click counter, and the
 * chosen menu index decides where each submenu row leads. Static fields hold the selected age
 * range, sex, daily or monthly mode and five world-average values. The slider handler fills those
 * values from the daily or monthly response and pushes them into that activity's bar views.
 */
package com.pn.elreza.tinke.history;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.joe.util.SimpleSideDrawer;
import com.pn.elreza.tinke.HomeActivity;
import com.pn.elreza.tinke.MeasurementTinkeActivity;
import com.pn.elreza.tinke.badge.BadgeTinkeMenuTabActivity;
import com.pn.elreza.tinke.bluetooth.SettingActivity;
import com.pn.elreza.tinke.bluetooth.globalvariables.globalVariables;
import com.pn.elreza.tinke.friend.FriendsActivity;
import com.pn.elreza.tinke.shout.AllShoutsActivity;
import com.pn.elreza.tinke.shout.YourShoutsActivity;
import com.pn.elreza.tinke.view.TinkeDialogConnectionView;
import com.pn.elreza.tinke.view.TinkeVerticalSeekBar;
import com.pn.elreza.tinke.vita.MyVitaActivity;
import com.pn.elreza.tinke.zen.MyZenActivity;
import com.elreza.tinke.R;

import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for every menu view and as the tab change listener, so onClick and
 * onTabChanged receive the events wired up in setupMenu, changePic, setupSubmenu and setupTabMenu.
 */
public class HistoryTinkeMenuTabActivity extends TabActivity implements View.OnClickListener, TabHost.OnTabChangeListener {

	/**
	 * Counts submenu toggles. changePic increments it, opens the submenu when the result is odd
	 * and closes it when it is even. Handlers that close a submenu set it to 2, so the next
	 * main-icon tap makes it 3 and opens again.
	 */
	public int mcount = 0;
	private int topY=0;
	private int maxTop=0;
	private int maxBottom=0;
	private int bottomY=0;
	/**
	 * Overlay that setupMenu hides and menuClick shows whenever a main icon is tapped; cancelView
	 * does not change it.
	 */
	private View layoutView;
	
	/**
	 * Upper end of the age range, equal to slider progress plus 20, except that it is forced to 80
	 * when the lower end is 77.
	 */
	private int backAge;
	private static int topdist=0;
	
	/**
	 * Set true by menuClick and false by every cancelView call; public and static, so code outside
	 * this instance can read whether a submenu was last opened or closed.
	 */
	public static boolean ismenuopen;
	
	private static Typeface fGothamRoundLight;
	private static Typeface fGothamRoundBook;
	
	/**
	 * View references are static so the static helpers cancelView, smartDefault, setupThumb,
	 * slideInMenu and slideOutMenu can reach them; each setupMenu call overwrites them with the
	 * newest instance's views.
	 */
	private static RelativeLayout bgRelativeLayout;
	private static RelativeLayout sliderRelativeLayout;
	private static RelativeLayout smartRelativeLayout;
	private static RelativeLayout barSlideRelativeLayout;
	private static RelativeLayout barSlideBottomRelativeLayout;
	private static RelativeLayout sexRelativeLayout;
	private static LinearLayout footerLinearLayout;
	private static LinearLayout menubgLinearLayout;
	private static int topMargins=0;
	private static RelativeLayout.LayoutParams paramsSlide1;
	private static RelativeLayout.LayoutParams paramsSlide2;
	
	private static RelativeLayout wrapMenuRelativeLayout;
	private static RelativeLayout shadowtopRelativeLayout;
	private static RelativeLayout txnamemenuRelativeLayout;
	private TextView txnamemenuTextView;
	private ImageView submenu1ImageButton;
	private ImageView submenu2ImageButton;
	private ImageView submenu3ImageButton;
	private TextView submenu1TextView;
	private TextView submenu2TextView;
	private TextView submenu3TextView;
	private static RelativeLayout submenu1RelativeLayout;
	private static RelativeLayout submenu2RelativeLayout;
	private static RelativeLayout submenu3RelativeLayout;
	private ImageView menulogoImageView;
	private static RelativeLayout menulogoRelativeLayout;
	private static RelativeLayout blankLeftRelativeLayout;
	private static ImageButton menuhistoryImageButton;
	private static ImageButton menuvitaImageButton;
	private static ImageButton menuzenImageButton;
	private static ImageButton menusocialImageButton;
	private static RelativeLayout footerRelativeLayout;
	private static TextView titleTextView;
	
	private MediaPlayer mpNameMenu;
	private MediaPlayer mpMainMenu;
	private MediaPlayer mpSubMenu1;
	private MediaPlayer mpSubMenu2;
	private MediaPlayer mpSubMenu3;
	
	/**
	 * Index of the submenu last laid out by setupSubmenu: 1 for the history icon, 2 vita, 3 zen, 4
	 * social. onClick uses it to pick each row's destination, and cancelView animates the third
	 * row only when it is 4.
	 */
	public int mchosmenu;
	
	/**
	 * Side drawer created in setupMenu; its right behind view holds the age slider, and the slider
	 * only reacts while this drawer is open unless isPermit is set.
	 */
	public static SimpleSideDrawer mNavigate;
	/**
	 * Footer animations built once in setupMenu and replayed by the static slideInMenu and
	 * slideOutMenu helpers.
	 */
	public static TranslateAnimation slideInMenu;
	public static TranslateAnimation slideOutMenu;

	private TextView worldIndexTextView;
	private static TextView spanLifeTextView;
	private TextView yearsTextView;
	
	/**
	 * Drawer controls exposed as public statics; only the slider gets a listener in this class,
	 * while the sex and smart buttons are only looked up.
	 */
	public static TinkeVerticalSeekBar sliderSeekBar;
	public static ImageButton sexImageButton;
	public static ImageButton smartImageButton;
	
	/**
	 * Connection warning view reused by onTabChanged and onClick whenever haveNetworkConnection
	 * reports no link; each use resets its title, message and back button before showing it.
	 */
	public static TinkeDialogConnectionView badConTinkeDialogView;
	
	/**
	 * Lower end of the selected age range, 18 to 78. fetchDataResponse reads world averages under
	 * the key frontAge + 2, so the default 18 reads the entry "20".
	 */
	public static int frontAge = 18;
	/**
	 * World averages for the selected age and sex; fetchDataResponse writes them, and they are
	 * copied into the daily or monthly bar views.
	 */
	public static int worldvita = 0;
	public static int worldbreath = 0;
	public static int worldheart = 0;
	public static int worldoxygen = 0;
	public static int worldzen = 0;
	
	/**
	 * isMale picks the M or F table in fetchDataResponse. isDaily picks which response and which
	 * bar views the slider updates. isPermit lets the slider update while the drawer is closed.
	 */
	public static boolean isMale = true;
	public static boolean isDaily = false;
	public static boolean isPermit = false;
	
	/**
	 * Sets no layout itself; the view tree, menu and tabs exist only after setContentView is
	 * called, and onResume depends on them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Wrap the requested layout inside the shared tab menu frame
		super.setContentView(R.layout.activity_tabmenu);
		RelativeLayout frameLayout = (RelativeLayout) findViewById(R.id.rlhome_layout);
		View view = getLayoutInflater().inflate(layoutResID, null);
		// The requested layout becomes the frame's last child, so it is drawn above the frame's
		// earlier children.
		frameLayout.addView(view);
		
		setupMenu();
		setupFonts();
		setupTabMenu();
	}

	@Override
	protected void onPause() {
		super.onPause();
		finish();
	}

	@Override
	protected void onDestroy() {
		// Releases all five sound players before the framework tears the activity down.
		releaseSound();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		cancelView(mchosmenu);
		SharedPreferences sharedPrefs = getSharedPreferences("loginpref", MODE_PRIVATE);
		String strLogin = sharedPrefs.getString("login_fullname", "");
		// An empty or missing name skips the substring steps and leaves the label empty; for
		// example "xyz" becomes "Xyz".
		if (strLogin.length() > 0) {
			String firstLetter = strLogin.substring(0, 1);
			String remainder = strLogin.substring(1);
			// toUpperCase uses the default locale, so the capital letter follows the device
			// language rules.
			firstLetter = firstLetter.toUpperCase();
			strLogin =firstLetter+remainder; 
		}
		txnamemenuTextView.setText(strLogin);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Looks up the menu, footer and drawer views and wires the four main icons, the name bar and
	 * the logo to onClick. It also builds the footer animations and sounds, then attaches the
	 * drawer content and its slider listener.
	 */
	private void setupMenu() {
		
		// Created before any lookup because setRightBehindContentView below needs a drawer to
		// attach the slider layout to.
		mNavigate=new SimpleSideDrawer(HistoryTinkeMenuTabActivity.this);
		
		shadowtopRelativeLayout=(RelativeLayout)findViewById(R.id.rl_shadowtop);
		txnamemenuRelativeLayout=(RelativeLayout)findViewById(R.id.rl_tinkemenu_txtname);
		txnamemenuTextView=(TextView)findViewById(R.id.txt_tinkemenu_txtname);
		submenu1ImageButton=(ImageView)findViewById(R.id.imb_submenu1);
		submenu2ImageButton=(ImageView)findViewById(R.id.imb_submenu2);
		submenu3ImageButton=(ImageView)findViewById(R.id.imb_submenu3);
		submenu1TextView=(TextView)findViewById(R.id.txt_submenu1);
		submenu2TextView=(TextView)findViewById(R.id.txt_submenu2);
		submenu3TextView=(TextView)findViewById(R.id.txt_submenu3);
		submenu1RelativeLayout=(RelativeLayout)findViewById(R.id.rl_submenu1);
		submenu2RelativeLayout=(RelativeLayout)findViewById(R.id.rl_submenu2);
		submenu3RelativeLayout=(RelativeLayout)findViewById(R.id.rl_submenu3);
		menulogoImageView=(ImageView)findViewById(R.id.imv_menulogo);
		wrapMenuRelativeLayout=(RelativeLayout)findViewById(R.id.rlfirst_layout);
		menulogoRelativeLayout=(RelativeLayout)findViewById(R.id.rl_menulogo);
		txnamemenuRelativeLayout.setOnClickListener(this);
		menulogoRelativeLayout.setOnClickListener(this);
		menuhistoryImageButton=(ImageButton)findViewById(R.id.imb_menuhistory);
		menuhistoryImageButton.setOnClickListener(this);
		menuvitaImageButton=(ImageButton)findViewById(R.id.imb_menuvita);
		menuvitaImageButton.setOnClickListener(this);
		menuzenImageButton=(ImageButton)findViewById(R.id.imb_menuzen);
		menuzenImageButton.setOnClickListener(this);
		menusocialImageButton=(ImageButton)findViewById(R.id.imb_menusocial);
		menusocialImageButton.setOnClickListener(this);
		footerRelativeLayout=(RelativeLayout)findViewById(R.id.rl_footer);
		footerLinearLayout=(LinearLayout)findViewById(R.id.ll_footer);
		menubgLinearLayout=(LinearLayout)findViewById(R.id.ll_bgmenu);
		bgRelativeLayout=(RelativeLayout)findViewById(R.id.rlbg_layout);
		blankLeftRelativeLayout=(RelativeLayout)findViewById(R.id.rl_tinkemenu_blankleft);
		
		// Shared by every offline branch; if the id is missing from the frame, the first offline
		// check throws a NullPointerException.
		badConTinkeDialogView = (TinkeDialogConnectionView) findViewById(R.id.dialog_badconnection);
		
		layoutView=(View)findViewById(R.id.rl_layout);
		layoutView.setVisibility(LinearLayout.GONE); 

		// Dims the menu bar background to alpha 100 of 255; cancelView reapplies the same alpha
		// after resetting the drawable.
		menubgLinearLayout.getBackground().setAlpha(100);
        
        // Slides the footer up from 500 px below into place over 100 ms; fillAfter keeps it at the
        // end position after the animation.
        slideInMenu = new TranslateAnimation(0, 0, 500, 0);
        slideInMenu.setDuration(100);
        slideInMenu.setFillAfter(true);
        
        // Reverse motion over 300 ms, matching the 300 ms delay slideOutMenu waits before hiding
        // the wrapper.
        slideOutMenu = new TranslateAnimation(0, 0, 0, 500);
        slideOutMenu.setDuration(300);
        slideOutMenu.setFillAfter(true);
        
        initSound();
        
        // The slider and drawer label lookups come after this call so they can resolve views from
        // the behind layout.
        mNavigate.setRightBehindContentView(R.layout.history_behind_right);
        worldIndexTextView = (TextView) findViewById(R.id.tv_behind_worldindex);
    	spanLifeTextView = (TextView) findViewById(R.id.tv_behind_spanoflife);
    	yearsTextView = (TextView) findViewById(R.id.tv_behind_years);
        sliderSeekBar = (TinkeVerticalSeekBar) findViewById(R.id.sk_vertical);
        sexImageButton = (ImageButton) findViewById(R.id.imb_behind_sex);
        smartImageButton = (ImageButton) findViewById(R.id.imb_behind_smart);
        sliderRelativeLayout = (RelativeLayout) findViewById(R.id.rl_behind_slider);
        barSlideRelativeLayout = (RelativeLayout) findViewById(R.id.rl_behind_barslide);
        barSlideBottomRelativeLayout = (RelativeLayout) findViewById(R.id.rl_behind_barslide2);
        sexRelativeLayout = (RelativeLayout) findViewById(R.id.rl_behind_sex);
        smartRelativeLayout = (RelativeLayout) findViewById(R.id.rl_behind_smart);
        
        // Must follow the three label lookups above, or setTypeface runs on null views.
        setupFontsBehind();
        
        // Recomputes the age range, label and world averages on every progress change, whether
        // from the user or from setProgress.
        sliderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
    		
    		@Override
    		public void onStopTrackingTouch(SeekBar seekBar) {
    		}
    		
    		@Override
    		public void onStartTrackingTouch(SeekBar seekBar) {
    		}
    		
    		@Override
    		public void onProgressChanged(SeekBar seekBar, int progress,
    				boolean fromUser) {
    			// Ignores changes while the drawer is closed unless isPermit is set, so a
    			// setProgress call from smartDefault updates state only when one of those holds.
    			if(!mNavigate.isClosed() || isPermit) {
    				// backAge is progress + 20; from 23 up the lower end is backAge - 4, below
    				// that it stays 18. Progress 10 gives 30 and 26, progress 2 gives 22 and 18,
    				// and progress 3 gives 23 and 19.
    				int valueProgress = progress + 20;
    				backAge = valueProgress;
    				if(backAge >= 23) {
    					frontAge = backAge - 4;
    				}else {
    					frontAge = 18;
    				}
    				
    				// From progress 62 (backAge 82, frontAge 78) upward, the lower end is capped
    				// at 78 and the label reads 80+.
    				if(frontAge >= 78) {
    					frontAge = 78;
    					spanLifeTextView.setText(80+"+");
    				}else {
    					
    					// At progress 61 (backAge 81) the lower end is 77 and the upper end is
    					// pulled down to 80, so the label reads 77 - 80 instead of 77 - 81.
    					if(frontAge == 77) {
    						backAge = 80;
    						String strBackAge = String.valueOf(backAge);
    						spanLifeTextView.setText(frontAge+" - "+strBackAge);
    					}else {
    						String strBackAge;
    						// Only progress 0 gives backAge 20; any value at or below that is
    						// shown as 20, so the label reads 18 - 20.
    						if(backAge <=20) {
    							strBackAge = "20";
    						}else {
    							strBackAge = String.valueOf(backAge);
    						}
    						spanLifeTextView.setText(frontAge+" - "+strBackAge);
    					}
    					
    				} 
    				// isDaily picks the data source: the daily response and bar views, otherwise
    				// the monthly ones. Nothing is recomputed while the chosen response is still
    				// null.
    				if(isDaily) {
    					if(DailyHistoryActivity.dailyHistoryResponse != null) {
    						// Refreshes the five world values for the new frontAge before they are
    						// copied into the five bars below.
    						fetchDataResponse("normal", "daily");

		    				DailyHistoryActivity.worldvitaBarView.setType("worldvita");
		    				DailyHistoryActivity.worldvitaBarView.setValue(worldvita);
		    				DailyHistoryActivity.worldzenBarView.setType("worldzen");
		    				DailyHistoryActivity.worldzenBarView.setValue(worldzen);
		    				DailyHistoryActivity.worldbreathBarView.setType("worldbreath");
		    				DailyHistoryActivity.worldbreathBarView.setValue(worldbreath);
		    				DailyHistoryActivity.worldheartView.setType("worldheart");
		    				DailyHistoryActivity.worldheartView.setValue(worldheart);
		    				DailyHistoryActivity.worldh2oBarView.setType("worldoxygen");
		    				DailyHistoryActivity.worldh2oBarView.setValue(worldoxygen);
    					}
    				}else {
    					if(MonthlyHistoryActivity.monthlyHistoryResponse != null) {
    						fetchDataResponse("normal", "monthly");
    						
    						MonthlyHistoryActivity.worldvitaBarView.setType("worldvita");
		    				MonthlyHistoryActivity.worldvitaBarView.setValue(worldvita);
		    				MonthlyHistoryActivity.worldzenBarView.setType("worldzen");
		    				MonthlyHistoryActivity.worldzenBarView.setValue(worldzen);
		    				MonthlyHistoryActivity.worldbreathBarView.setType("worldbreath");
		    				MonthlyHistoryActivity.worldbreathBarView.setValue(worldbreath);
		    				MonthlyHistoryActivity.worldheartView.setType("worldheart");
		    				MonthlyHistoryActivity.worldheartView.setValue(worldheart);
		    				MonthlyHistoryActivity.worldh2oBarView.setType("worldoxygen");
		    				MonthlyHistoryActivity.worldh2oBarView.setValue(worldoxygen);
    					}
    				}
    			}
    		}
    	});
	}
	
	/**
	 * Releases any existing players and creates one per menu sound, so each call leaves five fresh
	 * players. MediaPlayer.create returns null when a resource cannot be prepared, and later start
	 * calls would then throw.
	 */
	private void initSound() {

        releaseSound();
        mpNameMenu = MediaPlayer.create(this, R.raw.sound0);
        mpMainMenu = MediaPlayer.create(this, R.raw.sound2);
        mpSubMenu1 = MediaPlayer.create(this, R.raw.sound5);
        mpSubMenu2 = MediaPlayer.create(this, R.raw.sound4);
        mpSubMenu3 = MediaPlayer.create(this, R.raw.sound3);
        
    }

	/**
	 * Gathers the five player fields into an array so null ones, such as before the first
	 * initSound, are skipped.
	 */
	private void releaseSound() {
		MediaPlayer[] players = {mpNameMenu, mpMainMenu, mpSubMenu1, mpSubMenu2, mpSubMenu3};
		for (MediaPlayer mp : players) {
			if (mp != null) {
				mp.release();
			}
		}
	}
	
	/**
	 * Adds three tabs tagged list, daily and monthly, each hosting its own activity through an
	 * intent and using a tab_item view as its indicator; onTabChanged compares against these tags.
	 */
	private void setupTabMenu() {
		final TabHost tabHost = getTabHost();

		View listHistory = null;
		Intent listTabIntent = new Intent().setClass(this, ListHistoryActivity.class);
		listHistory = createTabView(HistoryTinkeMenuTabActivity.this,getString(R.string.tabList));
		TabHost.TabSpec listHistoryworldIndex = tabHost.newTabSpec(
				"list").setIndicator(listHistory)
						.setContent(listTabIntent);

		tabHost.addTab(listHistoryworldIndex);

		View daily = null;
		daily = createTabView(HistoryTinkeMenuTabActivity.this,getString(R.string.tabDaily));
		Intent dailyTabIntent = new Intent()
				.setClass(this, DailyHistoryActivity.class);
		TabHost.TabSpec dailyTab = tabHost.newTabSpec("daily").setIndicator(daily).setContent(dailyTabIntent);

		tabHost.addTab(dailyTab);

		View monthly = null;
		monthly = createTabView(HistoryTinkeMenuTabActivity.this,getString(R.string.tabMonthly));
		Intent monthlyTabIntent = new Intent()
				.setClass(this, MonthlyHistoryActivity.class);
		TabHost.TabSpec monthlyTab = tabHost.newTabSpec("monthly").setIndicator(monthly).setContent(monthlyTabIntent);

		tabHost.addTab(monthlyTab);
		
		
		/** Khai bao listener cho tab. */
		tabHost.setOnTabChangedListener(this);
		
		// Waits one second on the calling thread, then makes daily the starting tab; if the sleep
		// is interrupted, the selection is skipped and only the stack trace is printed.
		try {
			Thread.sleep(1000);
			tabHost.setCurrentTabByTag("daily");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Applies the light typeface to the name label and the book typeface to the three submenu
	 * labels; the typefaces are locals, not the static fields, and need setupMenu's lookups to
	 * have run.
	 */
	private void setupFonts() {
		Typeface fGothamRoundLight = Typeface.createFromAsset(getAssets(),"fonts/GothamRnd-Light.otf");
		Typeface fGothamRoundBook = Typeface.createFromAsset(getAssets(),"fonts/GothamRnd-Book.otf");
		txnamemenuTextView.setTypeface(fGothamRoundLight);
		submenu1TextView.setTypeface(fGothamRoundBook);
		submenu2TextView.setTypeface(fGothamRoundBook);
		submenu3TextView.setTypeface(fGothamRoundBook);
	}
	
	/**
	 * Applies the book typeface to the three drawer labels found in setupMenu.
	 */
	private void setupFontsBehind() {
		Typeface fGothamRoundBook = Typeface.createFromAsset(getAssets(),"fonts/GothamRnd-Book.otf");
		worldIndexTextView.setTypeface(fGothamRoundBook);
		spanLifeTextView.setTypeface(fGothamRoundBook);
		yearsTextView.setTypeface(fGothamRoundBook);
	}

	/**
	 * Inflates one tab indicator, sets its text and light typeface and returns it. titleTextView
	 * is overwritten on each call, so after setupTabMenu it points at the monthly label.
	 */
	private View createTabView(final Context context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_item, null, false);
        titleTextView = (TextView) view.findViewById(R.id.tv_tabitem);
        titleTextView.setText(text);
        Typeface fGothamRoundLight = Typeface.createFromAsset(context.getAssets(), "fonts/GothamRnd-Light.otf"); 
        Typeface.createFromAsset(context.getAssets(), "fonts/GothamRnd-Book.otf");
        titleTextView.setTypeface(fGothamRoundLight);
        return view;
    }

	@Override
	public void onTabChanged(String tabId) {
		final String currentTab = getTabHost().getCurrentTabTag();
		final TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		if(!haveNetworkConnection(getApplicationContext()))
		{
			
			badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
			badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
			badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					badConTinkeDialogView.dismiss();
				}
			});
			badConTinkeDialogView.show();
		}
		if(currentTab.equals("list")) {
			tabWidget.setBackgroundResource(R.drawable.bg);
		}else {
			tabWidget.setBackgroundResource(R.color.elreza_black);
		}
	}
	
	/**
	 * Marks the menu open, toggles the submenu through changePic, shows the overlay and hides the
	 * name bar. It leaves only the tapped icon visible, in its highlighted image, and treats any
	 * index other than 1 to 3 as social.
	 */
	private void menuClick(int picid, int menu , int menubg)
	{
		ismenuopen = true;
		changePic(picid, menu);
		layoutView.setVisibility(LinearLayout.VISIBLE);
		txnamemenuRelativeLayout.setVisibility(RelativeLayout.INVISIBLE);
		if(menu==1)
		{
			menuhistoryImageButton.setImageResource(R.drawable.icons_26);
			menuvitaImageButton.setVisibility(RelativeLayout.INVISIBLE);
			menuzenImageButton.setVisibility(RelativeLayout.INVISIBLE);
			menusocialImageButton.setVisibility(RelativeLayout.INVISIBLE);
		}
		else if(menu==2)
		{
			menuvitaImageButton.setImageResource(R.drawable.icons_27);
			menuhistoryImageButton.setVisibility(RelativeLayout.INVISIBLE);
			menuzenImageButton.setVisibility(RelativeLayout.INVISIBLE);
			menusocialImageButton.setVisibility(RelativeLayout.INVISIBLE);
		}
		else if(menu==3)
		{
			menuzenImageButton.setImageResource(R.drawable.icons_28);
			menuhistoryImageButton.setVisibility(RelativeLayout.INVISIBLE);
			menuvitaImageButton.setVisibility(RelativeLayout.INVISIBLE);
			menusocialImageButton.setVisibility(RelativeLayout.INVISIBLE);
		}
		else
		{
			menusocialImageButton.setImageResource(R.drawable.icons_30);
			menuhistoryImageButton.setVisibility(RelativeLayout.INVISIBLE);
			menuvitaImageButton.setVisibility(RelativeLayout.INVISIBLE);
			menuzenImageButton.setVisibility(RelativeLayout.INVISIBLE);
		}
		// The footer takes the menu-specific background while the menu bar goes transparent;
		// cancelView restores both.
		footerLinearLayout.setBackgroundResource(menubg);
		menubgLinearLayout.setBackgroundColor(Color.TRANSPARENT);
	}
	
	/**
	 * Toggles the submenu on the parity of mcount: odd opens it through setupSubmenu with per-menu
	 * image and label offsets, even hides the logo and shadow and calls cancelView. From 0, a
	 * first tap gives 1 and opens; a second tap on the same icon gives 2 and closes.
	 */
	private void changePic(final int picid, final int menu) {

		mcount = mcount + 1;
        Handler handler1 = new Handler();
        
		if(mcount%2!=0)
		{
			bgRelativeLayout.setVisibility(RelativeLayout.VISIBLE);
			
	        TranslateAnimation slide1 = new TranslateAnimation(0, 0, 500, 0);
	        slide1.setDuration(200);
	        slide1.setFillAfter(true);
	        
			TranslateAnimation slide2 = new TranslateAnimation(0, 0, 500, 0);
	        slide2.setDuration(100);
	        slide2.setFillAfter(true);
	        
	        TranslateAnimation slide3 = new TranslateAnimation(0, 0, 500, 0);
	        slide3.setDuration(50);
	        slide3.setFillAfter(true);
			
			if(menu==1) {
				// The image offset is the icon's left edge plus the blank left column width; the
				// label starts halfway across the menu bar, for example at 540 on a 1080-wide bar.
				// All values are in pixels.
				setupSubmenu(menu, menuhistoryImageButton.getLeft()+blankLeftRelativeLayout.getWidth(), menubgLinearLayout.getWidth()/2, 0,
						R.drawable.menu12, R.drawable.icons_07, R.string.mAchievements, R.drawable.menu11, R.drawable.icons_18, R.string.mHistory, 0, 0, 0, picid);
				submenu1RelativeLayout.setOnClickListener(this);
				submenu2RelativeLayout.setOnClickListener(this);
				
			}else if(menu==2) {
				// Vita labels start 50 px past the zen icon's left edge.
				setupSubmenu(menu, menuvitaImageButton.getLeft()+blankLeftRelativeLayout.getWidth(), menuzenImageButton.getLeft()+50, 0,
						R.drawable.menu22, R.drawable.icons_09, R.string.mMeasureVita, R.drawable.menu21, R.drawable.icons_19, R.string.mMyVita, 0, 0, 0, picid);
				submenu1RelativeLayout.setOnClickListener(this);
				submenu2RelativeLayout.setOnClickListener(this);
				
			}else if(menu==3) {
				// Zen labels are right-aligned, 50 px in from the vita icon's right edge, and only
				// two rows are shown.
				setupSubmenu(menu, menuzenImageButton.getLeft()+blankLeftRelativeLayout.getWidth(), 0, menuvitaImageButton.getRight()-50,
						R.drawable.menu32, R.drawable.icons_11, R.string.mMeasureZen, R.drawable.menu31, R.drawable.icons_20, R.string.mMyZen, 0, 0, 0, picid);
				submenu1RelativeLayout.setOnClickListener(this);
				submenu2RelativeLayout.setOnClickListener(this);
				submenu3RelativeLayout.setVisibility(RelativeLayout.GONE);
				
			}else {
				// Social labels start at half the bar width, or at width / 2.2 when the default
				// language is French: 540 versus 490 on a 1080-wide bar.
				int test=menubgLinearLayout.getWidth()/2;
				if(Locale.getDefault().getLanguage().equals (Locale.FRENCH.getLanguage ())) {
					test=(int) (menubgLinearLayout.getWidth()/2.2);
				}
				setupSubmenu(menu, menusocialImageButton.getLeft()+blankLeftRelativeLayout.getWidth(), test, 0,
						R.drawable.menu43, R.drawable.icons_03, R.string.mMyWall, R.drawable.menu42, R.drawable.icons_13, R.string.mAllShouts, R.drawable.menu41, R.drawable.icons_21, R.string.mFriends, picid);
				submenu1RelativeLayout.setOnClickListener(this);
				submenu2RelativeLayout.setOnClickListener(this);
				submenu3RelativeLayout.setOnClickListener(this);
			}
		}
		else 
		{

			// Both hides are posted to this thread's queue, so they run after the current event
			// has finished rather than inside it.
			handler1.postDelayed(new Runnable() {
                public void run() {
                	menulogoRelativeLayout.setVisibility(RelativeLayout.GONE);
                }
            }, 0);
			
			handler1.postDelayed(new Runnable() {
                public void run() {
                	shadowtopRelativeLayout.setVisibility(RelativeLayout.GONE);
                }
            }, 0);
			
			cancelView(mchosmenu);

		}

	}
	
	/**
	 * Records menu in mchosmenu and stacks two rows for menus 1 to 3 or three rows for menu 4. It
	 * sizes each row image to a main icon's width, places the labels and fills in backgrounds,
	 * icons and texts. It then slides the rows up and shows picid in the logo after 200 ms; the
	 * third-row arguments are used only when menu is 4.
	 */
	private void setupSubmenu(final int menu,int imgmargin, int txtleftmargin,int txtrightmargin,
			int bgsub1, int imgsub1, int namesub1, int bgsub2, int imgsub2, int namesub2, int bgsub3, int imgsub3, int namesub3,
			final int picid) {
		Handler handler1 = new Handler();
		
		bgRelativeLayout.setVisibility(RelativeLayout.VISIBLE);
		
        TranslateAnimation slide1 = new TranslateAnimation(0, 0, 500, 0);
        slide1.setDuration(200);
        slide1.setFillAfter(true);
        
        TranslateAnimation slide2 = new TranslateAnimation(0, 0, 500, 0);
        slide2.setDuration(100);
        slide2.setFillAfter(true);
        
        TranslateAnimation slide3 = new TranslateAnimation(0, 0, 500, 0);
        slide3.setDuration(50);
        slide3.setFillAfter(true);
        
        mchosmenu=menu;
    	// For social, the second row leaves the bottom edge and sits above the third, which takes
    	// the bottom; otherwise the second row is the bottom one.
    	if(menu==4)
    	{
    		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)submenu2RelativeLayout.getLayoutParams();
    		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
    		params2.addRule(RelativeLayout.ABOVE, R.id.rl_submenu3);
    		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)submenu3RelativeLayout.getLayoutParams();
    		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	}
    	else
    	{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)submenu2RelativeLayout.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    		
    	}
    	// Converts imgmargin from dp to pixels using the display density, for example 10 dp
    	// becomes 20 px at density 2.
    	final int imgMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imgmargin, getResources().getDisplayMetrics());
    	RelativeLayout.LayoutParams paramssubmenu1 = (RelativeLayout.LayoutParams)submenu1ImageButton.getLayoutParams();
    	paramssubmenu1.width = menuhistoryImageButton.getWidth();
    	// The margin applied to each row image is imgmargin as passed.
    	paramssubmenu1.setMargins(imgmargin, 0, 0, 0);
    	
    	RelativeLayout.LayoutParams paramstxtsubmenu1 = (RelativeLayout.LayoutParams)submenu1TextView.getLayoutParams();
    	// Zen aligns labels to the right edge with txtrightmargin; the other menus clear that rule
    	// and use txtleftmargin.
    	if(menu==3)
    	{
    		paramstxtsubmenu1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        	paramstxtsubmenu1.setMargins(0, 0, txtrightmargin, 0);
    	}
    	else
    	{
    		// addRule with 0 removes a right-alignment left by an earlier zen opening, because the
    		// same params objects are reused for every menu.
    		paramstxtsubmenu1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
        	paramstxtsubmenu1.setMargins(txtleftmargin, 0, 0, 0);
    	}
    	
    	// Rows are made visible before startAnimation, since an animation on a gone view is not
    	// drawn.
    	shadowtopRelativeLayout.setVisibility(RelativeLayout.VISIBLE);
    	submenu1RelativeLayout.setVisibility(RelativeLayout.VISIBLE);
    	submenu1RelativeLayout.setBackgroundResource(bgsub1);
    	submenu1ImageButton.setImageResource(imgsub1);
    	submenu1TextView.setText(namesub1);
    	submenu1RelativeLayout.setOnClickListener(this);
    	
    	RelativeLayout.LayoutParams paramssubmenu2 = (RelativeLayout.LayoutParams)submenu2ImageButton.getLayoutParams();
    	paramssubmenu2.width = menuvitaImageButton.getWidth();
    	paramssubmenu2.setMargins(imgmargin, 0, 0, 0);
    	
    	RelativeLayout.LayoutParams paramstxtsubmenu2 = (RelativeLayout.LayoutParams)submenu2TextView.getLayoutParams();
    	if(menu==3)
    	{
    		paramstxtsubmenu2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    		paramstxtsubmenu2.setMargins(0, 0, txtrightmargin, 0);
    	}
    	else
    	{
    		paramstxtsubmenu2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
    		paramstxtsubmenu2.setMargins(txtleftmargin, 0, 0, 0);
    	}
    	submenu2RelativeLayout.setVisibility(RelativeLayout.VISIBLE);
    	submenu2RelativeLayout.setBackgroundResource(bgsub2);
    	submenu2ImageButton.setImageResource(imgsub2);
    	submenu2TextView.setText(namesub2);
    	submenu2RelativeLayout.setOnClickListener(this);
    	
    	RelativeLayout.LayoutParams paramssubmenu3 = (RelativeLayout.LayoutParams)submenu3ImageButton.getLayoutParams();
    	paramssubmenu3.width = menuzenImageButton.getWidth();
    	paramssubmenu3.setMargins(imgmargin, 0, 0, 0);
    	
    	RelativeLayout.LayoutParams paramstxtsubmenu3 = (RelativeLayout.LayoutParams)submenu3TextView.getLayoutParams();
    	// The third label is always left-placed, matching the social layout, the only menu that
    	// shows this row.
    	paramstxtsubmenu3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
    	paramstxtsubmenu3.setMargins(txtleftmargin, 0, 0, 0);
    	
    	if(menu==4)
    	{
	    	submenu3RelativeLayout.setVisibility(RelativeLayout.VISIBLE);
	    	submenu3RelativeLayout.setBackgroundResource(bgsub3);
	    	submenu3ImageButton.setImageResource(imgsub3);
	    	submenu3TextView.setText(namesub3);
	    	submenu3RelativeLayout.setOnClickListener(this);
    	}
    	else
    	{
    		// Menus 1 to 3 hide the third row so it does not keep an earlier social label.
    		submenu3RelativeLayout.setVisibility(RelativeLayout.GONE);
    	}
    	
		
        // Shows the menu logo with picid after 200 ms, the length of the slowest row slide.
        handler1.postDelayed(new Runnable() {
            public void run() {
            	menulogoImageView.setImageResource(picid);
            	menulogoRelativeLayout.setVisibility(RelativeLayout.VISIBLE);
            }
        }, 200);
		
    	// The shadow and first row share the 200 ms slide, the second row takes 100 ms and the
    	// third 50 ms, all rising from 500 px below.
    	shadowtopRelativeLayout.startAnimation(slide1);
    	submenu1RelativeLayout.startAnimation(slide1);
    	submenu2RelativeLayout.startAnimation(slide2);
    	if(menu==4)
    	{
    		submenu3RelativeLayout.startAnimation(slide3);
    	}
	}
	
	/**
	 * Slides the shadow and rows down by 500 px over 50, 100 and 200 ms; the third row moves only
	 * for menu 4. A posted runnable then resets the whole menu bar. Static so other classes can
	 * close the menu; it relies on the views stored by setupMenu and needs a thread with a Looper,
	 * because new Handler() requires one.
	 */
	public static void cancelView(int menu)
	{
		ismenuopen = false;
        TranslateAnimation slide1 = new TranslateAnimation(0, 0, 0, 500);
        slide1.setDuration(50);
        slide1.setFillAfter(true);
        
        TranslateAnimation slide2 = new TranslateAnimation(0, 0, 0, 500);
        slide2.setDuration(100);
        slide2.setFillAfter(true);
        
        // This third-row animation has no fillAfter, unlike the other two.
        TranslateAnimation slide3 = new TranslateAnimation(0, 0, 0, 500);
        slide3.setDuration(200);
        
		shadowtopRelativeLayout.startAnimation(slide1);
    	submenu1RelativeLayout.startAnimation(slide1);
    	submenu2RelativeLayout.startAnimation(slide2);
    	if(menu==4)
    	{
    		submenu3RelativeLayout.startAnimation(slide3);
    	}
    	Handler handler = new Handler();
        // A zero delay still defers the reset until after the current message, so it runs after
        // the animations start rather than after they finish.
        handler.postDelayed(new Runnable() {
            public void run() {
            	// Hides the shadow, rows, logo and dark background; restores the name bar and all
            	// four main icons in their white images; and returns the footer and menu bar to
            	// their closed look at alpha 100.
            	shadowtopRelativeLayout.setVisibility(RelativeLayout.GONE);
            	submenu1RelativeLayout.setVisibility(RelativeLayout.GONE);
            	submenu2RelativeLayout.setVisibility(RelativeLayout.GONE);
                submenu3RelativeLayout.setVisibility(RelativeLayout.GONE);
                menulogoRelativeLayout.setVisibility(RelativeLayout.GONE);
                bgRelativeLayout.setVisibility(RelativeLayout.GONE);
                txnamemenuRelativeLayout.setVisibility(RelativeLayout.VISIBLE);
                menuhistoryImageButton.setVisibility(RelativeLayout.VISIBLE);
                menuvitaImageButton.setVisibility(RelativeLayout.VISIBLE);
                menuzenImageButton.setVisibility(RelativeLayout.VISIBLE);
                menusocialImageButton.setVisibility(RelativeLayout.VISIBLE);
                menuhistoryImageButton.setImageResource(R.drawable.icons_white26);
        		menuvitaImageButton.setImageResource(R.drawable.icons_white27);
        		menuzenImageButton.setImageResource(R.drawable.icons_white28);
        		menusocialImageButton.setImageResource(R.drawable.icons_white30);
        		footerLinearLayout.setBackgroundColor(Color.TRANSPARENT);
        		menubgLinearLayout.setBackgroundResource(R.drawable.home_bottom_menu);
                menubgLinearLayout.getBackground().setAlpha(100);
            }
        }, 0);
        
	}
	
	/**
	 * Exposes the last submenu index recorded by setupSubmenu.
	 */
	public int getmChosemenu() {
		return mchosmenu;
	}
	
	/**
	 * Dispatches clicks by view id. The logo closes the submenu, the three rows act according to
	 * mchosmenu, the name bar returns home, and the four main icons open their submenus. Each
	 * sound plays by releasing and recreating the relevant player before start.
	 */
	@SuppressLint("InlinedApi")
	@TargetApi(14)
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.rl_menulogo:
			// Reset to 2 so the next main-icon tap increments to 3, which changePic treats as
			// open.
			mcount = 2;
			Handler handler1 = new Handler();
	        handler1.postDelayed(new Runnable() {
	            public void run() {
	            	menulogoRelativeLayout.setVisibility(RelativeLayout.GONE);
	            }
	        }, 0);
	        
	        Handler handler2 = new Handler();
	        handler2.postDelayed(new Runnable() {
	            public void run() {
	            	shadowtopRelativeLayout.setVisibility(RelativeLayout.GONE);
	            }
	        }, 0);
			
	    	
			cancelView(mchosmenu);
			break;
		case R.id.rl_submenu1:
			if (mpSubMenu1.isPlaying()){
				mpSubMenu1.release();
				mpSubMenu1 = MediaPlayer.create(this, R.raw.sound4);
				mpSubMenu1.start();
			} else {
				 mpSubMenu1.release();
				 mpSubMenu1 = MediaPlayer.create(this, R.raw.sound4);
				 mpSubMenu1.start();
			}	
			
			
			// History: the first row closes the menu and opens the badge screen when online,
			// otherwise it shows the connection dialog with a back button that only dismisses it.
			if(mchosmenu==1)
			{
				mcount = 2;
				cancelView(mchosmenu);
				
				if(haveNetworkConnection(getApplicationContext()))
				{
					Intent inBadges = new Intent(this, BadgeTinkeMenuTabActivity.class);
					inBadges.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(inBadges);
				}
				else
				{

					badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
					badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
					badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back), new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							badConTinkeDialogView.dismiss();
						}
					});
					badConTinkeDialogView.show();
				}
			}
			else if(mchosmenu==2)
			{
				if (mpSubMenu1.isPlaying()){
					mpSubMenu1.release();
					mpSubMenu1 = MediaPlayer.create(this, R.raw.sound4);
					mpSubMenu1.start();
				} else {
					 mpSubMenu1.release();
					 mpSubMenu1 = MediaPlayer.create(this, R.raw.sound4);
					 mpSubMenu1.start();
				}	
				mcount = 2;
				cancelView(mchosmenu);
				Intent inVitaMeasure = new Intent(this, MeasurementTinkeActivity.class);
				inVitaMeasure.putExtra(globalVariables.MEASUREMODE,globalVariables.VITA);
				inVitaMeasure.putExtra("casefrom", "menu");
				inVitaMeasure.putExtra("casein", "menu");
				inVitaMeasure.putExtra(globalVariables.USERMEASUREMODE,globalVariables.USERMODE);
				inVitaMeasure.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(inVitaMeasure);
			}
			else if(mchosmenu==3)
			{
				if (mpSubMenu1.isPlaying()){
					mpSubMenu1.release();
					mpSubMenu1 = MediaPlayer.create(this, R.raw.sound4);
					mpSubMenu1.start();
				} else {
					 mpSubMenu1.release();
					 mpSubMenu1 = MediaPlayer.create(this, R.raw.sound4);
					 mpSubMenu1.start();
				}	
				mcount = 2;
				cancelView(mchosmenu);
				Intent inZenMeasure = new Intent(this, MeasurementTinkeActivity.class);
				inZenMeasure.putExtra(globalVariables.MEASUREMODE,globalVariables.ZEN);
				inZenMeasure.putExtra("casefrom", "menu");
				inZenMeasure.putExtra("casein", "menu");
				inZenMeasure.putExtra(globalVariables.USERMEASUREMODE,globalVariables.USERMODE);
				inZenMeasure.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(inZenMeasure);
			}
			else
			{
				if (mpSubMenu1.isPlaying()){
					mpSubMenu1.release();
					mpSubMenu1 = MediaPlayer.create(this, R.raw.sound5);
					mpSubMenu1.start();
				} else {
					 mpSubMenu1.release();
					 mpSubMenu1 = MediaPlayer.create(this, R.raw.sound5);
					 mpSubMenu1.start();
				}	
				mcount = 2;
				cancelView(mchosmenu);
				if(haveNetworkConnection(getApplicationContext()))
				{
					
					Intent inYourShout = new Intent(this, YourShoutsActivity.class);
					// setFlags replaces any earlier flags with CLEAR_TOP, then addFlags adds
					// REORDER_TO_FRONT on top of it.
					inYourShout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					inYourShout.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					inYourShout.putExtra("casefrom", "menu");
					inYourShout.putExtra("casein", "menu");
					startActivity(inYourShout);
				}
				else
				{
					badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
					badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
					badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back), new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							badConTinkeDialogView.dismiss();
						}
					});
					badConTinkeDialogView.show();
				}
			}
		break;
		case R.id.rl_submenu2:
			if (mpSubMenu2.isPlaying()){
				mpSubMenu2.release();
				mpSubMenu2 = MediaPlayer.create(this, R.raw.sound3);
				mpSubMenu2.start();
			} else {
				 mpSubMenu2.release();
				 mpSubMenu2 = MediaPlayer.create(this, R.raw.sound3);
				 mpSubMenu2.start();
			}	
			// For history, the second row only closes the menu; no screen is started.
			if(mchosmenu==1)
			{
				mcount = 2;
				
				cancelView(mchosmenu);
			}
			else if(mchosmenu==2)
			{
				if (mpSubMenu2.isPlaying()){
					mpSubMenu2.release();
					mpSubMenu2 = MediaPlayer.create(this, R.raw.sound3);
					mpSubMenu2.start();
				} else {
					 mpSubMenu2.release();
					 mpSubMenu2 = MediaPlayer.create(this, R.raw.sound3);
					 mpSubMenu2.start();
				}	
				mcount = 2;
				
				cancelView(mchosmenu);
				Intent inMyVita = new Intent(this, MyVitaActivity.class);
				inMyVita.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				
				startActivity(inMyVita);
			}
			else if(mchosmenu==3)
			{
				if (mpSubMenu2.isPlaying()){
					mpSubMenu2.release();
					mpSubMenu2 = MediaPlayer.create(this, R.raw.sound3);
					mpSubMenu2.start();
				} else {
					 mpSubMenu2.release();
					 mpSubMenu2 = MediaPlayer.create(this, R.raw.sound3);
					 mpSubMenu2.start();
				}	
				mcount = 2;
				
				cancelView(mchosmenu);
				Intent inMyZen = new Intent(this, MyZenActivity.class);
				inMyZen.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(inMyZen);
			}
			else
			{
				if (mpSubMenu2.isPlaying()){
					mpSubMenu2.release();
					mpSubMenu2 = MediaPlayer.create(this, R.raw.sound4);
					mpSubMenu2.start();
				} else {
					 mpSubMenu2.release();
					 mpSubMenu2 = MediaPlayer.create(this, R.raw.sound4);
					 mpSubMenu2.start();
				}	
				mcount = 2;
				cancelView(mchosmenu);
				
				if(haveNetworkConnection(getApplicationContext()))
				{
					Intent inAllShouts = new Intent(this, AllShoutsActivity.class);
					inAllShouts.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(inAllShouts);
					
				}
				else
				{
					badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
					badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
					badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back), new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							badConTinkeDialogView.dismiss();
						}
					});
					badConTinkeDialogView.show();
				}
				
			}
		break;
		case R.id.rl_submenu3:
			// The third row acts only for social, the one menu whose third row setupSubmenu shows;
			// it opens FriendsActivity when online.
			if(mchosmenu!=1 && mchosmenu!=2 && mchosmenu!=3) {
				if (mpSubMenu3.isPlaying()){
					mpSubMenu3.release();
					mpSubMenu3 = MediaPlayer.create(this, R.raw.sound3);
					mpSubMenu3.start();
				} else {
					 mpSubMenu3.release();
					 mpSubMenu3 = MediaPlayer.create(this, R.raw.sound3);
					 mpSubMenu3.start();
				}	
				
				mcount = 2;
				cancelView(mchosmenu);
				
				if(haveNetworkConnection(getApplicationContext()))
				{
					Intent inFriends = new Intent(this, FriendsActivity.class);
					inFriends.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(inFriends);
				}
				else
				{
					badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
					badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
					badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back), new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							badConTinkeDialogView.dismiss();
						}
					});
					badConTinkeDialogView.show();
				}
			}
		break;
		// Recreates all players, plays the name sound and goes home; startActivity then detaches
		// this listener, so further name taps do nothing until another screen is started from
		// here.
		case R.id.rl_tinkemenu_txtname:
			if (mpNameMenu.isPlaying()){
				mpNameMenu.release();
				initSound();
				mpNameMenu.start();
			} else {
				initSound();
				mpNameMenu.start();
			}		
			
			mpNameMenu.start();
			
			Intent inHome;
			
			inHome = new Intent(this, HomeActivity.class);
			inHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			inHome.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			
			startActivity(inHome);
		break;
		// Each main icon stops a playing main sound, rebuilds all players and plays it. It then
		// opens its submenu with a logo image, index 1 to 4 and a footer background.
		case R.id.imb_menuhistory:
			
			if (mpMainMenu.isPlaying()){
				mpMainMenu.stop();
				initSound();
				mpMainMenu.start();
			} else {
				initSound();
				mpMainMenu.start();
			}	
			menuClick(R.drawable.img_progress,1, R.drawable.menu1);
		break;
		case R.id.imb_menuvita:
			
			if (mpMainMenu.isPlaying()){
				mpMainMenu.stop();
				initSound();
				mpMainMenu.start();
			
			} else {
				initSound();
				mpMainMenu.start();
				
			}	
			menuClick(R.drawable.img_vita,2, R.drawable.menu2);
		break;
		case R.id.imb_menuzen:
			
			if (mpMainMenu.isPlaying()){
				mpMainMenu.stop();
				initSound();
				mpMainMenu.start();
			} else {
				initSound();
				mpMainMenu.start();
			}	
			menuClick(R.drawable.img_zen,3, R.drawable.menu3);
		break;
		case R.id.imb_menusocial:
			
			if (mpMainMenu.isPlaying()){
				mpMainMenu.stop();
				initSound();
				mpMainMenu.start();
				
			} else {
				initSound();
				mpMainMenu.start();
				
			}	
			menuClick(R.drawable.img_social,4, R.drawable.menu4);
		break;
		}
	}
	
	@Override
	public void startActivity(Intent intent) {
		if(intent.getComponent() != null
				&& HomeActivity.class.getName().equals(intent.getComponent().getClassName()))
		{
			txnamemenuRelativeLayout.setOnClickListener(null);
		}
		else
		{
			txnamemenuRelativeLayout.setOnClickListener(this);
		}
	    super.startActivity(intent);
	   
	}
	
	/**
	 * Resets the slider to progress 1 and the label to 18 - 20. setProgress can call the change
	 * listener, which under its own conditions recomputes the ages and world values; the setText
	 * after it fixes the label either way.
	 */
	public static void smartDefault(int topmargins) {
		 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		 params.setMargins(0, topmargins, 0, 0);
		 sliderSeekBar.setProgress(1);
		 spanLifeTextView.setText(18 + " - " + 20);
	}
	
	/**
	 * Reads five world averages for the current age and sex from the daily or monthly global
	 * averages. The M or F map is keyed by frontAge + 2 as a string, and its list holds vita,
	 * breath, heart, oxygen and zen at indexes 0 to 4; frontAge 26 reads key "28". Both caseIn
	 * branches choose the source by response alone, with anything other than "daily" meaning
	 * monthly.
	 */
	public static void fetchDataResponse(String caseIn, String response) {
		// A null response, missing key, short list or non-Integer entry throws inside this block.
		// It is caught and printed, and fields not yet assigned keep their earlier values.
		try {
			if(caseIn.equals("normal")) {
				if(response.equals("daily")) {
					if(isMale) {
						worldvita = (Integer)((List)DailyHistoryActivity.dailyHistoryResponse.getGlobal_averages().getM().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(0);
						worldbreath = (Integer)((List)DailyHistoryActivity.dailyHistoryResponse.getGlobal_averages().getM().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(1);
						worldheart = (Integer)((List)DailyHistoryActivity.dailyHistoryResponse.getGlobal_averages().getM().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(2);
						worldoxygen = (Integer)((List)DailyHistoryActivity.dailyHistoryResponse.getGlobal_averages().getM().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(3);
						worldzen = (Integer)((List)DailyHistoryActivity.dailyHistoryResponse.getGlobal_averages().getM().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(4);
						
					}else {
						worldvita = (Integer)((List)DailyHistoryActivity.dailyHistoryResponse.getGlobal_averages().getF().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(0);
						worldbreath = (Integer)((List)DailyHistoryActivity.dailyHistoryResponse.getGlobal_averages().getF().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(1);
						worldheart = (Integer)((List)DailyHistoryActivity.dailyHistoryResponse.getGlobal_averages().getF().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(2);
						worldoxygen = (Integer)((List)DailyHistoryActivity.dailyHistoryResponse.getGlobal_averages().getF().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(3);
						worldzen = (Integer)((List)DailyHistoryActivity.dailyHistoryResponse.getGlobal_averages().getF().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(4);
						
					}
				}else {
					if(isMale) {
						worldvita = (Integer)((List)MonthlyHistoryActivity.monthlyHistoryResponse.getGlobal_averages().getM().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(0);
						worldbreath = (Integer)((List)MonthlyHistoryActivity.monthlyHistoryResponse.getGlobal_averages().getM().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(1);
						worldheart = (Integer)((List)MonthlyHistoryActivity.monthlyHistoryResponse.getGlobal_averages().getM().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(2);
						worldoxygen = (Integer)((List)MonthlyHistoryActivity.monthlyHistoryResponse.getGlobal_averages().getM().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(3);
						worldzen = (Integer)((List)MonthlyHistoryActivity.monthlyHistoryResponse.getGlobal_averages().getM().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(4);
						
					}else {
						worldvita = (Integer)((List)MonthlyHistoryActivity.monthlyHistoryResponse.getGlobal_averages().getF().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(0);
						worldbreath = (Integer)((List)MonthlyHistoryActivity.monthlyHistoryResponse.getGlobal_averages().getF().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(1);
						worldheart = (Integer)((List)MonthlyHistoryActivity.monthlyHistoryResponse.getGlobal_averages().getF().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(2);
						worldoxygen = (Integer)((List)MonthlyHistoryActivity.monthlyHistoryResponse.getGlobal_averages().getF().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(3);
						worldzen = (Integer)((List)MonthlyHistoryActivity.monthlyHistoryResponse.getGlobal_averages().getF().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(4);
						
					}
				}
			}else if(response.equals("daily")){
				if(isMale) {
					worldvita = (Integer)((List)DailyHistoryActivity.dailyHistoryResponse.getGlobal_averages().getM().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(0);
					worldbreath = (Integer)((List)DailyHistoryActivity.dailyHistoryResponse.getGlobal_averages().getM().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(1);
					worldheart = (Integer)((List)DailyHistoryActivity.dailyHistoryResponse.getGlobal_averages().getM().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(2);
					worldoxygen = (Integer)((List)DailyHistoryActivity.dailyHistoryResponse.getGlobal_averages().getM().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(3);
					worldzen = (Integer)((List)DailyHistoryActivity.dailyHistoryResponse.getGlobal_averages().getM().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(4);
					
				}else {
					worldvita = (Integer)((List)DailyHistoryActivity.dailyHistoryResponse.getGlobal_averages().getF().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(0);
					worldbreath = (Integer)((List)DailyHistoryActivity.dailyHistoryResponse.getGlobal_averages().getF().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(1);
					worldheart = (Integer)((List)DailyHistoryActivity.dailyHistoryResponse.getGlobal_averages().getF().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(2);
					worldoxygen = (Integer)((List)DailyHistoryActivity.dailyHistoryResponse.getGlobal_averages().getF().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(3);
					worldzen = (Integer)((List)DailyHistoryActivity.dailyHistoryResponse.getGlobal_averages().getF().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(4);
					
				}
			}else {
				if(isMale) {
					worldvita = (Integer)((List)MonthlyHistoryActivity.monthlyHistoryResponse.getGlobal_averages().getM().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(0);
					worldbreath = (Integer)((List)MonthlyHistoryActivity.monthlyHistoryResponse.getGlobal_averages().getM().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(1);
					worldheart = (Integer)((List)MonthlyHistoryActivity.monthlyHistoryResponse.getGlobal_averages().getM().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(2);
					worldoxygen = (Integer)((List)MonthlyHistoryActivity.monthlyHistoryResponse.getGlobal_averages().getM().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(3);
					worldzen = (Integer)((List)MonthlyHistoryActivity.monthlyHistoryResponse.getGlobal_averages().getM().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(4);
					
				}else {
					worldvita = (Integer)((List)MonthlyHistoryActivity.monthlyHistoryResponse.getGlobal_averages().getF().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(0);
					worldbreath = (Integer)((List)MonthlyHistoryActivity.monthlyHistoryResponse.getGlobal_averages().getF().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(1);
					worldheart = (Integer)((List)MonthlyHistoryActivity.monthlyHistoryResponse.getGlobal_averages().getF().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(2);
					worldoxygen = (Integer)((List)MonthlyHistoryActivity.monthlyHistoryResponse.getGlobal_averages().getF().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(3);
					worldzen = (Integer)((List)MonthlyHistoryActivity.monthlyHistoryResponse.getGlobal_averages().getF().get(String.valueOf(HistoryTinkeMenuTabActivity.frontAge+2))).get(4);
					
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies the five world values into the daily bars for "daily" and into the monthly bars for
	 * anything else, then invalidates each so it redraws. Any exception, such as a
	 * NullPointerException when those static views are unset, is printed and ignored.
	 */
	public static void invalidateWorldBar(String caseIn) {
		try {
			if(caseIn.equals("daily")) {
				DailyHistoryActivity.worldvitaBarView.setType("worldvita");
				DailyHistoryActivity.worldvitaBarView.setValue(worldvita);
				DailyHistoryActivity.worldzenBarView.setType("worldzen");
				DailyHistoryActivity.worldzenBarView.setValue(worldzen);
				DailyHistoryActivity.worldbreathBarView.setType("worldbreath");
				DailyHistoryActivity.worldbreathBarView.setValue(worldbreath);
				DailyHistoryActivity.worldheartView.setType("worldheart");
				DailyHistoryActivity.worldheartView.setValue(worldheart);
				DailyHistoryActivity.worldh2oBarView.setType("worldoxygen");
				DailyHistoryActivity.worldh2oBarView.setValue(worldoxygen);
				
				DailyHistoryActivity.worldvitaBarView.invalidate();
				DailyHistoryActivity.worldzenBarView.invalidate();
				DailyHistoryActivity.worldbreathBarView.invalidate();
				DailyHistoryActivity.worldheartView.invalidate();
				DailyHistoryActivity.worldh2oBarView.invalidate();
			}else {
				MonthlyHistoryActivity.worldvitaBarView.setType("worldvita");
				MonthlyHistoryActivity.worldvitaBarView.setValue(worldvita);
				MonthlyHistoryActivity.worldzenBarView.setType("worldzen");
				MonthlyHistoryActivity.worldzenBarView.setValue(worldzen);
				MonthlyHistoryActivity.worldbreathBarView.setType("worldbreath");
				MonthlyHistoryActivity.worldbreathBarView.setValue(worldbreath);
				MonthlyHistoryActivity.worldheartView.setType("worldheart");
				MonthlyHistoryActivity.worldheartView.setValue(worldheart);
				MonthlyHistoryActivity.worldh2oBarView.setType("worldoxygen");
				MonthlyHistoryActivity.worldh2oBarView.setValue(worldoxygen);
				
				MonthlyHistoryActivity.worldvitaBarView.invalidate();
				MonthlyHistoryActivity.worldzenBarView.invalidate();
				MonthlyHistoryActivity.worldbreathBarView.invalidate();
				MonthlyHistoryActivity.worldheartView.invalidate();
				MonthlyHistoryActivity.worldh2oBarView.invalidate();
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resets only the label to 18 - 20, the text shown for progress 0 through 2, and leaves the
	 * slider position unchanged.
	 */
	public static void setupThumb() {
		spanLifeTextView.setText(18 + " - " + 20);
	}
	
	/**
	 * Makes the menu wrapper visible and slides the footer up with the shared 100 ms animation;
	 * setupMenu must have run first.
	 */
	public static void slideInMenu() {
		 footerRelativeLayout.startAnimation(slideInMenu);
		 wrapMenuRelativeLayout.setVisibility(RelativeLayout.VISIBLE);
	}
	
	/**
	 * Slides the footer down over 300 ms and hides the wrapper only after the same 300 ms, so the
	 * motion is seen before the wrapper disappears.
	 */
	public static void slideOutMenu() {
		 footerRelativeLayout.startAnimation(slideOutMenu);
		 Handler h = new Handler();
	     h.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                wrapMenuRelativeLayout.setVisibility(RelativeLayout.GONE);
	            }
	        }, 300);
	}
	
	/**
	 * Returns true when any network reported by getAllNetworkInfo with the type name WIFI or
	 * MOBILE, compared case-insensitively, is connected. Other types are not counted, and an empty
	 * array gives false. The context is only used to reach the connectivity service.
	 */
	private boolean haveNetworkConnection(Context toastContext) {
	    boolean haveConnectedWifi = false;
	    boolean haveConnectedMobile = false;
	    ConnectivityManager cm = (ConnectivityManager) toastContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo[] netInfo = cm.getAllNetworkInfo();
	    for (NetworkInfo ni : netInfo)
	    {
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
		// Returning true lets the inflated menu be shown.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_settings:
			Intent serverIntent = new Intent(this, SettingActivity.class);
			startActivity(serverIntent);
			
			return true;
		}
		return false;
	}
}
