/*
 * Shows a user's monthly readings as bar charts in a horizontally scrolling list, next to a fixed
 * set of main bars and a set of world bars. onCreate binds the views, applies fonts and starts a
 * background request. The HttpCallback methods then show progress, parse the JSON reply into
 * VitaValueMonthly items and pass them through genMockData, which stores them in mockData and
 * sizeIndex before the adapter is set. onScrolled reads mockData to refill the main bars and the
 * year label, so it does nothing until a reply has arrived. Five filter buttons dim or restore one
 * metric across the main, world and list bars. The filter menu slides open and closes by itself
 * after a quiet period, timed by one Runnable on handler.
 */
package com.pn.elreza.tinke.history;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.Gson;
import com.joe.util.UtilCalendar;
import com.pn.elreza.tinke.TinkeMenuActivity;
import com.pn.elreza.tinke.connection.GetUrlConnection;
import com.pn.elreza.tinke.connection.HttpCallback;
import com.pn.elreza.tinke.history.HorizontalListViewMonthly.onScrollListener;
import com.pn.elreza.tinke.model.HistoryDataReading;
import com.pn.elreza.tinke.model.response.HistoryDataResponse;
import com.pn.elreza.tinke.view.TinkeCornerLevelBarView;
import com.pn.elreza.tinke.view.TinkeDialogConnectionView;
import com.elreza.tinke.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class MonthlyHistory2Activity extends Activity implements
		onScrollListener, HttpCallback, OnClickListener {

	/**
	 * Last parsed reply from the readings service. It is replaced on every successful callback and
	 * is public static, so code outside this activity can reach it.
	 */
	public static HistoryDataResponse monthlyHistoryResponse = null;

	// bar view
	public static TinkeCornerLevelBarView worldvitaBarView;
	/**
	 * World comparison bars. Like the response above they are public static, so they can be
	 * updated without a reference to this activity; init gives each the same start value as its
	 * main counterpart.
	 */
	public static TinkeCornerLevelBarView worldzenBarView;
	public static TinkeCornerLevelBarView worldbreathBarView;
	public static TinkeCornerLevelBarView worldh2oBarView;
	public static TinkeCornerLevelBarView worldheartView;

	// bar view
	private TinkeCornerLevelBarView mainvitaBarView;
	/**
	 * Main bars, refilled by onScrolled from the month it picks: vita, zen, breath, heart and
	 * oxygen, matching filter buttons one to five.
	 */
	private TinkeCornerLevelBarView mainzenBarView;
	private TinkeCornerLevelBarView mainbreathBarView;
	private TinkeCornerLevelBarView mainh2oBarView;
	private TinkeCornerLevelBarView mainheartView;

	private TextView mainhistoryMonthTextView;
	private TextView mainhistoryYearTextView;
	private TextView worldhistoryTextView;
	private TextView monthScrollTextView;
	
	private ImageButton filterImageButton;
	private ImageButton worldSettings;
	private ImageButton scrollLeft;
	private ImageButton scrollRight;
	
	private ImageView worldSexImageView;
	/**
	 * Filter buttons one to five, for vita, zen, breath, heart and oxygen. They sit inside
	 * wrapFilterLinearLayout and slide out from the filter button when the menu opens.
	 */
	private ImageView button1, button2, button3, button4, button5;
	private RelativeLayout callServiceRelativeLayout;

	private TinkeDialogConnectionView badConTinkeDialogView;

	private RelativeLayout wrapFilterLinearLayout;
	private ImageView bgWrapFilter;
	private View imgView;

	private int width1, width2, width3, width4, width5;

	/**
	 * 5 dp in pixels, computed in init. The filter click handler computes the same value into a
	 * local of the same name.
	 */
	private int leftmargins;
	/**
	 * Layout params of the five filter buttons. expandFilter resets their left margins to the
	 * filter button's left edge before the slide-out animators start.
	 */
	private LayoutParams paramssubmenu1, paramssubmenu2, paramssubmenu3,
			paramssubmenu4, paramssubmenu5;
	private LayoutParams paramsBgWrapFilter;
	private ScaleAnimation scaleExpand, scaleCollapse;
	private int left1, left2, left3, left4, left5;
	/**
	 * Rebuilt on every filter-button click. Expand animators move a button's x to
	 * TinkeMenuActivity's matching finalLeft plus 5 dp; collapse animators move it back to the
	 * filter button's left edge.
	 */
	private ValueAnimator expand1, expand2, expand3, expand4, expand5;
	private ValueAnimator collapse1, collapse2, collapse3, collapse4, collapse5;
	/**
	 * Move the filter background's x to TinkeMenuActivity.left when opening and to
	 * TinkeMenuActivity.left2 when closing. filter2Collapse must already exist when
	 * resetDelayCollapse runs.
	 */
	private ValueAnimator filter2Expand, filter2Collapse;
	private AnimationDrawable expandAnimationDrawable;
	private AnimationDrawable collapseAnimationDrawable;

	/**
	 * Horizontal list of monthly bars and its adapter; both are wired up only after an "ok" reply.
	 */
	private HorizontalListViewMonthly listView;
	private BarAdapterMonthly listAdapter;

	private Timer timer;

	/**
	 * Decides what the next tap on the sex button selects. At 0 the tap switches to female and
	 * sets it to 1; any other value switches to male and sets it back to 0.
	 */
	private int mCountSex = 0;
	/**
	 * True while the filter menu is open. Only the filter-button click sets it; that click and
	 * resetDelayCollapse clear it.
	 */
	private boolean isExpand = false;
	/**
	 * Set by each filter toggle. The collapse Runnable consumes it to put off closing by one more
	 * 1500 ms period.
	 */
	private boolean isClickFilter = false;
	private boolean isFirstDelayPass = false;

	/**
	 * Set to true when the smart button in the world settings drawer is tapped; nothing in this
	 * activity clears it.
	 */
	public static boolean isSmart = false;

	/**
	 * Hide flags for the five metrics, flipped by filter buttons one to five. A hidden metric is
	 * drawn at alpha 0.1, a shown one at 1.0.
	 */
	private boolean isHideVita = false;
	private boolean isHideZen = false;
	private boolean isHideBreath = false;
	private boolean isHideOxygen = false;
	private boolean isHideHeart = false;

	public static MotionEvent smartEvent;

	/**
	 * Number of monthly items received. It stays -1 until a reply is parsed, and onScrolled does
	 * nothing while it is not above 0.
	 */
	int sizeIndex = -1;
	/**
	 * Null until the first reply reaches onSuccessed. genMockData treats null as no data yet and
	 * checks connectivity instead.
	 */
	List<VitaValueMonthly> list = null;

	/**
	 * Incremented in onScrolled each time the final list item is the last visible one.
	 */
	int monthBefore = 1;

	/**
	 * handler runs the auto-collapse Runnable, so each click can remove and repost it. handler2
	 * only delays showMonth after an automatic collapse.
	 */
	private Handler handler = new Handler();
	private Handler handler2 = new Handler();

	private MonthlyHistory2Activity historyScreen;

	private TinkeMenuActivity tinkeActivity;

	// collapses the filter menu once no filter button was clicked for a while
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Worked timing: opening the menu posts this for 1500 ms, and with no click it finds
			// isClickFilter false and collapses then. A filter click at 1000 ms reposts it for
			// 2500 ms. There the flag is true, so it reposts itself for 4000 ms and clears the
			// flag, and the menu closes at 4000 ms unless another click sets the flag again.
			if (isClickFilter) {
				handler.postDelayed(this, 1500);
				isClickFilter = false;
			} else {
				// Collapses only if the menu is still open. If the filter button already closed
				// it, the Runnable stops without reposting.
				if (isExpand) {
					resetDelayCollapse();
					// Drops any pending copy so the collapse runs once. showMonth then waits 100
					// ms, the same length as the collapse animators.
					handler.removeCallbacks(runnable);
					handler2.postDelayed(new Runnable() {

						@Override
						public void run() {
							showMonth();
						}
					}, 100);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init needs the inflated layout, and setupFonts needs the text views that init binds. The
		// request starts last, so its callbacks find every view already bound.
		setContentView(R.layout.activity_monthly_history2);
		init();
		setupFonts();
		// Sends "0" as the after value and asks for the monthly history type. The reply comes back
		// through onStarted, onSuccessed, onFailed or onError.
		serviceHistory("0", "monthly");
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * binds the views and listeners, called in onCreate
	 */
	public void init() {

		// The bar types and start values set below (50, 5 for breath, 100 for oxygen) are what the
		// bars show until onScrolled puts data into the main ones.
		listView = (HorizontalListViewMonthly) findViewById(R.id.hlv1_monthly);
		callServiceRelativeLayout = (RelativeLayout) findViewById(R.id.rl_history_progresswheel);
		badConTinkeDialogView = (TinkeDialogConnectionView) findViewById(R.id.dialog_badconnection);

		mainvitaBarView = (TinkeCornerLevelBarView) findViewById(R.id.monthly_vita_bar);
		mainvitaBarView.setType("mainvita");
		mainvitaBarView.setValue(50);

		mainzenBarView = (TinkeCornerLevelBarView) findViewById(R.id.monthly_zen_bar);
		mainzenBarView.setType("mainzen");
		mainzenBarView.setValue(50);

		mainbreathBarView = (TinkeCornerLevelBarView) findViewById(R.id.monthly_breath_bar);
		mainbreathBarView.setType("mainbreath");
		mainbreathBarView.setValue(5);

		mainheartView = (TinkeCornerLevelBarView) findViewById(R.id.monthly_heart_bar);
		mainheartView.setType("mainheart");
		mainheartView.setValue(50);

		mainh2oBarView = (TinkeCornerLevelBarView) findViewById(R.id.monthly_h20_bar);
		mainh2oBarView.setType("mainoxygen");
		mainh2oBarView.setValue(100);


		worldvitaBarView = (TinkeCornerLevelBarView) findViewById(R.id.monthly_world_vita_bar);
		worldvitaBarView.setType("worldvita");
		worldvitaBarView.setValue(50);

		worldzenBarView = (TinkeCornerLevelBarView) findViewById(R.id.monthly_world_zen_bar);
		worldzenBarView.setType("worldzen");
		worldzenBarView.setValue(50);

		worldbreathBarView = (TinkeCornerLevelBarView) findViewById(R.id.monthly_world_breath_bar);
		worldbreathBarView.setType("worldbreath");
		worldbreathBarView.setValue(5);

		worldheartView = (TinkeCornerLevelBarView) findViewById(R.id.monthly_world_heart_bar);
		worldheartView.setType("worldheart");
		worldheartView.setValue(50);

		worldh2oBarView = (TinkeCornerLevelBarView) findViewById(R.id.monthly_world_h20_bar);
		worldh2oBarView.setType("worldoxygen");
		worldh2oBarView.setValue(100);

		mainhistoryMonthTextView = (TextView) findViewById(R.id.tv_main_historydate);
		mainhistoryYearTextView = (TextView) findViewById(R.id.tv_main_historydatemonth);
		worldhistoryTextView = (TextView) findViewById(R.id.tv_world_history);
		monthScrollTextView = (TextView) findViewById(R.id.tv_history_monthscroll);
		filterImageButton = (ImageButton) findViewById(R.id.imb_filter);
		worldSettings = (ImageButton) findViewById(R.id.imb_worldset);
		scrollLeft = (ImageButton) findViewById(R.id.imb_scroll_left);
		scrollRight = (ImageButton) findViewById(R.id.imb_scroll_right);
		worldSexImageView = (ImageView) findViewById(R.id.imv_historysex);


		wrapFilterLinearLayout = (RelativeLayout) findViewById(R.id.ll_wrap_filter);
		bgWrapFilter = (ImageView) findViewById(R.id.back);

		scrollLeft.setOnClickListener(this);
		scrollRight.setOnClickListener(this);
		worldSettings.setOnClickListener(this);

		filterImageButton.setOnClickListener(this);

		button1 = (ImageView) findViewById(R.id.button1);
		button2 = (ImageView) findViewById(R.id.button2);
		button3 = (ImageView) findViewById(R.id.button3);
		button4 = (ImageView) findViewById(R.id.button4);
		button5 = (ImageView) findViewById(R.id.button5);

		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);

		// 5 dp converted to pixels with the screen density, e.g. 10 px at a density of 2.0.
		leftmargins = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				5, getResources().getDisplayMetrics());

		paramssubmenu1 = (LayoutParams) button1.getLayoutParams();
		paramssubmenu2 = (LayoutParams) button2.getLayoutParams();
		paramssubmenu3 = (LayoutParams) button3.getLayoutParams();
		paramssubmenu4 = (LayoutParams) button4.getLayoutParams();
		paramssubmenu5 = (LayoutParams) button5.getLayoutParams();

		// The filter background starts at TinkeMenuActivity.left, the same x that filter2Expand
		// later animates it to.
		paramsBgWrapFilter = (LayoutParams) bgWrapFilter.getLayoutParams();
		paramsBgWrapFilter.setMargins(TinkeMenuActivity.left, 0, 0, 0);

		timer = new Timer();
		// Runs before any reply, while list is still null. On first start it therefore only shows
		// the connection-needed dialog when neither wifi nor mobile is connected.
		genMockData();
	}

	/**
	 * method that used to set all fonts in monthly history
	 */
	private void setupFonts() {

		// Title Fonts
		Typeface FGothamRoundLight = Typeface.createFromAsset(getAssets(),
				"fonts/GothamRnd-Light.otf");
		// Of the faces loaded here, only the rounded book one is applied, to the month, year and
		// world labels.
		Typeface fGothamRoundBook = Typeface.createFromAsset(getAssets(),
				"fonts/GothamRnd-Book.otf");

		Typeface FHelveticaNeue = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeue.ttf");
		Typeface FHelveticaNeueLight = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueLight.ttf");
		Typeface FHeveticaNeueBold = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueBold.ttf");
		
		mainhistoryMonthTextView.setTypeface(fGothamRoundBook);
		mainhistoryYearTextView.setTypeface(fGothamRoundBook);
		worldhistoryTextView.setTypeface(fGothamRoundBook);
	}

	@Override
	public void onScrolled(int FirstVisibleItemIndex, int lastVisibleItemIndex) {
		// Shows the item just after the last visible one, or the last visible one itself when it
		// is already the final item. With 12 items and item 5 last visible, index 6 is shown; with
		// item 11 last visible, index 11 is shown. Any exception is only printed, and bars not yet
		// set keep their old values.
		try {
			if (sizeIndex > 0) {
				if (lastVisibleItemIndex == (sizeIndex - 1)) {
					monthBefore++;
				}

				if (mockData != null) {
					int index = 0;
					if (lastVisibleItemIndex + 1 != mockData.size()) {
						index = lastVisibleItemIndex + 1;
					} else {
						index = lastVisibleItemIndex;
					}

					mainvitaBarView.setValue(mockData.get(index).getVitaval());
					mainzenBarView.setValue(mockData.get(index).getZenval());
					mainbreathBarView.setValue(mockData.get(index)
							.getBreathval());
					mainheartView.setValue(mockData.get(index).getHeartval());
					mainh2oBarView.setValue(mockData.get(index).getH2oval());
					// Concatenating with "" turns the month and year values into text.
					// setDynamicYearScrollText then reads the year back from this label.
					mainhistoryMonthTextView.setText(""
							+ mockData.get(index).getMonthval());
					mainhistoryYearTextView.setText(""
							+ mockData.get(index).getYearval());
				}

				// Must run after the year label is set, because it copies that label's text into
				// the scroll label.
				setDynamicYearScrollText();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * method that used to set the year text of the scroll bar
	 */
	private void setDynamicYearScrollText() {
		String yearText = "";
		if (mainhistoryYearTextView != null) {
			yearText = (String) mainhistoryYearTextView.getText();
		}

		// A year label of "0" is replaced with the current year from UtilCalendar. A null label
		// view leaves the text empty.
		if (yearText.equals("0")) {
			yearText = UtilCalendar.getYear();
		}

		monthScrollTextView.setText(yearText);
	}

	/**
	 * method that used to hide the bars
	 */
	private void hiddingBar() {
		// Reapplies all five hide flags, not only the one that changed, to the main bar, world
		// bar, filter button and up to seven attached list rows. Each row is expected to hold a
		// RelativeLayout whose child 1 is the vita bar, child 0 the zen bar, and child 2 a
		// LinearLayout with the breath, heart and oxygen bars at 0, 1 and 2. Any exception is
		// swallowed, and the metrics after it keep their old alpha.
		try {

			if (isHideVita) {
				button1.setAlpha((float) 0.1);
				mainvitaBarView.setAlpha((float) 0.1);
				worldvitaBarView.setAlpha((float) 0.1);
				
				View child;
				// Only the vita loops skip a missing row and go on. Rows come from
				// listView.getChildAt, so only rows attached at this moment are changed.
				for (int index = 0; index < 7; index++) {
					child = listView.getChildAt(index);
					if(child != null){
						RelativeLayout rl = (RelativeLayout) child;
						
						RelativeLayout rlChild = (RelativeLayout) rl.getChildAt(0);
						TinkeCornerLevelBarView bar = (TinkeCornerLevelBarView) rlChild.getChildAt(1);
						bar.setAlpha((float)0.1);
					}
				}

			} else {
				button1.setAlpha((float) 1.0);
				mainvitaBarView.setAlpha((float) 1.0);
				worldvitaBarView.setAlpha((float) 1.0);

				View child;
				for (int index = 0; index < 7; index++) {
					child = listView.getChildAt(index);

					if(child != null){
						RelativeLayout rl = (RelativeLayout) child;
						
						RelativeLayout rlChild = (RelativeLayout) rl.getChildAt(0);
						TinkeCornerLevelBarView bar = (TinkeCornerLevelBarView) rlChild.getChildAt(1);
						bar.setAlpha((float)1.0);
					}
				}
			}
			
			
			if (isHideZen) {
				button2.setAlpha((float) 0.1);
				mainzenBarView.setAlpha((float) 0.1);
				worldzenBarView.setAlpha((float) 0.1);
				
				View child;
				for (int index = 0; index < 7 && listView.getChildAt(index) != null; index++) {
					child = listView.getChildAt(index);
					// From here on the loops stop at the first missing child.
					RelativeLayout rl = (RelativeLayout) child;
					
					RelativeLayout rlChild = (RelativeLayout) rl.getChildAt(0);
					TinkeCornerLevelBarView bar = (TinkeCornerLevelBarView) rlChild.getChildAt(0);
					bar.setAlpha((float)0.1);
				}
				
			} else {
				button2.setAlpha((float) 1.0);
				mainzenBarView.setAlpha((float) 1.0);
				worldzenBarView.setAlpha((float) 1.0);
				
				View child;
				for (int index = 0; index < 7 && listView.getChildAt(index) != null; index++) {
					child = listView.getChildAt(index);
					RelativeLayout rl = (RelativeLayout) child;
					
					RelativeLayout rlChild = (RelativeLayout) rl.getChildAt(0);
					TinkeCornerLevelBarView bar = (TinkeCornerLevelBarView) rlChild.getChildAt(0);
					bar.setAlpha((float)1.0);
				}
			}
			
			

			if (isHideBreath) {
				button3.setAlpha((float) 0.1);
				mainbreathBarView.setAlpha((float) 0.1);
				worldbreathBarView.setAlpha((float) 0.1);
				
				View child;
				for (int index = 0; index < 7 && listView.getChildAt(index) != null; index++) {
					child = listView.getChildAt(index);
					RelativeLayout rl = (RelativeLayout) child;
					
					RelativeLayout rlChild = (RelativeLayout) rl.getChildAt(0);
					LinearLayout llChild = (LinearLayout)rlChild.getChildAt(2);
					TinkeCornerLevelBarView bar = (TinkeCornerLevelBarView) llChild.getChildAt(0);
					bar.setAlpha((float)0.1);
				}
				
			} else {
				button3.setAlpha((float) 1.0);
				mainbreathBarView.setAlpha((float) 1.0);
				worldbreathBarView.setAlpha((float) 1.0);
				
				View child;
				for (int index = 0; index < 7 && listView.getChildAt(index) != null; index++) {
					child = listView.getChildAt(index);
					RelativeLayout rl = (RelativeLayout) child;
					
					RelativeLayout rlChild = (RelativeLayout) rl.getChildAt(0);
					LinearLayout llChild = (LinearLayout)rlChild.getChildAt(2);
					TinkeCornerLevelBarView bar = (TinkeCornerLevelBarView) llChild.getChildAt(0);
					bar.setAlpha((float)1.0);
				}
			}

			if (isHideHeart) {
				button4.setAlpha((float) 0.1);
				mainheartView.setAlpha((float) 0.1);
				worldheartView.setAlpha((float) 0.1);
				
				View child;
				for (int index = 0; index < 7 && listView.getChildAt(index) != null; index++) {
					child = listView.getChildAt(index);
					RelativeLayout rl = (RelativeLayout) child;
					
					RelativeLayout rlChild = (RelativeLayout) rl.getChildAt(0);
					LinearLayout llChild = (LinearLayout)rlChild.getChildAt(2);
					TinkeCornerLevelBarView bar = (TinkeCornerLevelBarView) llChild.getChildAt(1);
					bar.setAlpha((float)0.1);
				}
			} else {
				button4.setAlpha((float) 1.0);
				mainheartView.setAlpha((float) 1.0);
				worldheartView.setAlpha((float) 1.0);

				View child;
				for (int index = 0; index < 7 && listView.getChildAt(index) != null; index++) {
					child = listView.getChildAt(index);
					RelativeLayout rl = (RelativeLayout) child;
					
					RelativeLayout rlChild = (RelativeLayout) rl.getChildAt(0);
					LinearLayout llChild = (LinearLayout)rlChild.getChildAt(2);
					TinkeCornerLevelBarView bar = (TinkeCornerLevelBarView) llChild.getChildAt(1);
					bar.setAlpha((float)1.0);
				}

			}

			if (isHideOxygen) {
				button5.setAlpha((float) 0.1);
				mainh2oBarView.setAlpha((float) 0.1);
				worldh2oBarView.setAlpha((float) 0.1);
				
				View child;
				for (int index = 0; index < 7 && listView.getChildAt(index) != null; index++) {
					child = listView.getChildAt(index);
					RelativeLayout rl = (RelativeLayout) child;
					
					RelativeLayout rlChild = (RelativeLayout) rl.getChildAt(0);
					LinearLayout llChild = (LinearLayout)rlChild.getChildAt(2);
					TinkeCornerLevelBarView bar = (TinkeCornerLevelBarView) llChild.getChildAt(2);
					bar.setAlpha((float)0.1);
				}
			} else {
				button5.setAlpha((float) 1.0);
				mainh2oBarView.setAlpha((float) 1.0);
				worldh2oBarView.setAlpha((float) 1.0);
				
				View child;
				for (int index = 0; index < 7 && listView.getChildAt(index) != null; index++) {
					child = listView.getChildAt(index);
					RelativeLayout rl = (RelativeLayout) child;
					
					RelativeLayout rlChild = (RelativeLayout) rl.getChildAt(0);
					LinearLayout llChild = (LinearLayout)rlChild.getChildAt(2);
					TinkeCornerLevelBarView bar = (TinkeCornerLevelBarView) llChild.getChildAt(2);
					bar.setAlpha((float)1.0);
				}
			}

		} catch (Exception e) {
		}

	}

	/**
	 * service that used to fetch all history data
	 * 
	 * @param dataDisplay value sent as the "after" parameter
	 * @param typeHistory value sent as the "history_type" parameter
	 */
	private void serviceHistory(String dataDisplay, String typeHistory) {
		// Reads the login token from the "loginpref" preferences, empty if none is saved. It sends
		// the token with the current year followed by the month as both local_time and start_date,
		// plus a fixed before value of "12".
		HashMap<String, String> keypairs = new HashMap<String, String>();

		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences sharedpreference = getSharedPreferences("loginpref",
				0);
		String sharedtoken = sharedpreference
				.getString("login_token", "");

		UtilCalendar.setCalendar(System.currentTimeMillis());
		String fullDate = UtilCalendar.getYear() + UtilCalendar.getMonth();
		String before = "12";

		keypairs.put("access_token", sharedtoken);
		keypairs.put("local_time", fullDate);
		keypairs.put("start_date", fullDate);
		keypairs.put("history_type", typeHistory);
		keypairs.put("after", dataDisplay);
		keypairs.put("before", before);

		GetUrlConnection get = new GetUrlConnection("readings/list", keypairs,
				this);
		// The request runs on a new thread, so this method returns at once and the result arrives
		// through the HttpCallback methods.
		Thread treadHistory = new Thread(get);
		treadHistory.start();
	}

	/**
	 * Copy of list that onScrolled reads. Only genMockData sets it, and only once list is
	 * non-null.
	 */
	List<VitaValueMonthly> mockData;

	/**
	 * Returns list unchanged. Before any reply it is null, and the connection-needed dialog is
	 * shown if there is no wifi or mobile connection. After a reply it is the parsed list, also
	 * stored in mockData with its size in sizeIndex.
	 */
	private List<VitaValueMonthly> genMockData() {
		UtilCalendar.setCalendar(System.currentTimeMillis());

		if (list == null) {
			if (!haveNetworkConnection(getApplicationContext())) {
				badConTinkeDialogView
						.setTitle(getResources().getString(
								R.string.titleConnectionNeeded));
				badConTinkeDialogView.setMessage(getResources().getString(
						R.string.descConnectionNeed));
				badConTinkeDialogView.setNeutralButton("Back",
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								badConTinkeDialogView.dismiss();
							}
						});
				badConTinkeDialogView.show();
			}
		}

		/**
		 * to detect whether list has value or not
		 */
		if (list != null) {
			sizeIndex = list.size();
			mockData = list;
		}
		return list;
	}

	@Override
	public void onStarted(String service) {
		// Shows the progress overlay; an "ok" reply or onError hides it again.
		callServiceRelativeLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFailed(String service, int code) {

	}

	@Override
	public void onSuccessed(String service, String result) {
		Gson gson = new Gson();
		// A fresh list replaces the old one before parsing. From here on list is non-null even if
		// the status is not "ok" or parsing throws, so later genMockData calls skip the
		// connectivity check.
		list = new ArrayList<VitaValueMonthly>();

		// converts the json result into the monthly bar values
		try {
			monthlyHistoryResponse = new HistoryDataResponse();
			monthlyHistoryResponse = gson.fromJson(result,
					HistoryDataResponse.class);

			// Any status other than "ok" leaves the progress overlay shown and sets no adapter.
			if (monthlyHistoryResponse.getStatus().equals("ok")) {

				// The overlay is hidden before the readings are parsed, so a reading that throws
				// leaves it hidden but no adapter set.
				callServiceRelativeLayout.setVisibility(View.GONE);
				for (HistoryDataReading r : monthlyHistoryResponse
						.getReadings()) {

					String s = r.getId();
					// The month's short name and the year come from the reading's id, "yyyyMM".
					// An id shorter than six characters, or a null metric, throws and is only
					// printed, so no adapter is set for that response.
					String month = UtilCalendar.getMonthShortName3(s.substring(4, 6));
					String year = s.substring(0, 4);

					// Each reading's vita, zen, v1, v2 and v3 values are truncated to int and
					// paired with the month short name and year from its id.
					list.add(new VitaValueMonthly(r.getVita().intValue(), r
							.getZen().intValue(), r.getV1().intValue(), r
							.getV2().intValue(), r.getV3().intValue(), month,
							year));

					// Updated per item, so after the loop it equals the number of readings.
					sizeIndex = list.size();
				}

				// list is non-null here, so genMockData only copies it into mockData and sizeIndex
				// and hands back the same list.
				List<VitaValueMonthly> vitaarr = genMockData();

				if (vitaarr != null) {
					// A new adapter and scroll listener are set on every successful reply.
					// onScrolled starts responding once the list has at least one item.
					listAdapter = new BarAdapterMonthly(this, vitaarr);
					listView.setAdapter(listAdapter);
					listView.setOnScrollListener(this);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(String service) {
		// Shows the bad-connection dialog, whose Back button only dismisses it, and hides the
		// progress overlay.
		badConTinkeDialogView.setTitle(getResources().getString(
				R.string.titleBadConnection));
		badConTinkeDialogView.setMessage(getResources().getString(
				R.string.descBadConnection));
		badConTinkeDialogView.setNeutralButton("Back", new OnClickListener() {

			@Override
			public void onClick(View v) {
				badConTinkeDialogView.dismiss();
			}
		});
		badConTinkeDialogView.show();
		callServiceRelativeLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Opens the right drawer of HistoryTinkeMenuTabActivity, switches it to monthly mode and
		// fetches normal data. It then installs fresh click listeners on the drawer's sex and
		// smart buttons, and each tap here replaces the listeners from the previous tap.
		case R.id.imb_worldset:
			SharedPreferences sharedpreference = getSharedPreferences(
					"loginpref", 0);
			final String sex = sharedpreference.getString(
					"login_sex", "");
			
			HistoryTinkeMenuTabActivity.mNavigate.toggleRightDrawer();
			HistoryTinkeMenuTabActivity.isDaily = false;
			HistoryTinkeMenuTabActivity.fetchDataResponse("normal", "monthly");

			// Seeded from the saved sex. A saved "m" gives 1, so the first tap on the sex button
			// shows male and the second female; any other value gives 0, so the first tap shows
			// female.
			mCountSex = sex.equals("m") ? 1 : 0;
			HistoryTinkeMenuTabActivity.sexImageButton
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if (mCountSex == 0) {
								HistoryTinkeMenuTabActivity.isMale = false;
								HistoryTinkeMenuTabActivity.sexImageButton
										.setImageResource(R.drawable.behind_history_sex_femalestate);
								worldSexImageView.setImageResource(R.drawable.his_40);
								mCountSex++;

							} else {
								HistoryTinkeMenuTabActivity.isMale = true;
								HistoryTinkeMenuTabActivity.sexImageButton
										.setImageResource(R.drawable.behind_history_sex_malestate);
								worldSexImageView.setImageResource(R.drawable.his_34);
								mCountSex = 0;

							}

							HistoryTinkeMenuTabActivity.fetchDataResponse("normal", "monthly");
							HistoryTinkeMenuTabActivity.invalidateWorldBar("sex");
						}
					});

			// Resets mCountSex to 0 and sets isSmart. It takes isMale and the button image from
			// the saved sex, rebuilds the thumb, fetches smart monthly data and refreshes the
			// world bars; the world sex image gets the same image the male branch uses.
			HistoryTinkeMenuTabActivity.smartImageButton
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							HistoryTinkeMenuTabActivity.sexImageButton.setImageResource(R.drawable.behind_history_sex_malestate);
							mCountSex = 0;
							isSmart = true;
							HistoryTinkeMenuTabActivity.isMale = sex.equals("m")  ? true : false;;
							HistoryTinkeMenuTabActivity.sexImageButton.setImageResource(sex.equals("m") ? R.drawable.behind_history_sex_malestate : R.drawable.behind_history_sex_femalestate);

							int thumbOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260+53+20, getResources().getDisplayMetrics());
							HistoryTinkeMenuTabActivity.setupThumb();
							HistoryTinkeMenuTabActivity.fetchDataResponse("smart", "monthly");

							HistoryTinkeMenuTabActivity.invalidateWorldBar("smart");
							
							worldSexImageView.setImageResource(R.drawable.his_34);
						}
					});

			break;

		case R.id.button1: // vita

			// Each filter toggle marks a click and restarts the 1500 ms auto-collapse timer before
			// flipping its flag.
			isClickFilter = true;
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 1500);

			isHideVita = !isHideVita;
			// Buttons one and two go through hiddingBar; buttons three to five below change only
			// their own metric inline.
			hiddingBar();

			break;

		case R.id.button2: // zen
			isClickFilter = true;
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 1500);

			isHideZen = !isHideZen;
			hiddingBar();
			break;

		case R.id.button3: // breathe
			isClickFilter = true;
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 1500);

			isHideBreath = !isHideBreath;

			try {

				// Works like hiddingBar's breath branch, but the loop does not check for a missing
				// row. With fewer than seven attached rows, the getChildAt call on the null row
				// throws, and the catch prints it after the earlier rows were changed.
				if (isHideBreath) {
					button3.setAlpha((float) 0.1);
					mainbreathBarView.setAlpha((float) 0.1);
					worldbreathBarView.setAlpha((float) 0.1);

					View child;
					for (int index = 0; index < 7; index++) {
						child = listView.getChildAt(index);
						RelativeLayout rl = (RelativeLayout) child;

						RelativeLayout rlChild = (RelativeLayout) rl
								.getChildAt(0);
						LinearLayout llChild = (LinearLayout) rlChild
								.getChildAt(2);
						TinkeCornerLevelBarView bar = (TinkeCornerLevelBarView) llChild
								.getChildAt(0);
						bar.setAlpha((float) 0.1);
					}

				} else {
					button3.setAlpha((float) 1.0);
					mainbreathBarView.setAlpha((float) 1.0);
					worldbreathBarView.setAlpha((float) 1.0);

					View child;
					for (int index = 0; index < 7; index++) {
						child = listView.getChildAt(index);
						RelativeLayout rl = (RelativeLayout) child;

						RelativeLayout rlChild = (RelativeLayout) rl
								.getChildAt(0);
						LinearLayout llChild = (LinearLayout) rlChild
								.getChildAt(2);
						TinkeCornerLevelBarView bar = (TinkeCornerLevelBarView) llChild
								.getChildAt(0);
						bar.setAlpha((float) 1.0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case R.id.button4: // heart
			isClickFilter = true;
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 1500);

			isHideHeart = !isHideHeart;
			try {
				// Same pattern as the breath case, using the heart bar at position 1 of each row's
				// LinearLayout.
				if (isHideHeart) {
					button4.setAlpha((float) 0.1);
					mainheartView.setAlpha((float) 0.1);
					worldheartView.setAlpha((float) 0.1);

					View child;
					for (int index = 0; index < 7; index++) {
						child = listView.getChildAt(index);
						RelativeLayout rl = (RelativeLayout) child;

						RelativeLayout rlChild = (RelativeLayout) rl
								.getChildAt(0);
						LinearLayout llChild = (LinearLayout) rlChild
								.getChildAt(2);
						TinkeCornerLevelBarView bar = (TinkeCornerLevelBarView) llChild
								.getChildAt(1);
						bar.setAlpha((float) 0.1);
					}
				} else {
					button4.setAlpha((float) 1.0);
					mainheartView.setAlpha((float) 1.0);
					worldheartView.setAlpha((float) 1.0);

					View child;
					for (int index = 0; index < 7; index++) {
						child = listView.getChildAt(index);
						RelativeLayout rl = (RelativeLayout) child;

						RelativeLayout rlChild = (RelativeLayout) rl
								.getChildAt(0);
						LinearLayout llChild = (LinearLayout) rlChild
								.getChildAt(2);
						TinkeCornerLevelBarView bar = (TinkeCornerLevelBarView) llChild
								.getChildAt(1);
						bar.setAlpha((float) 1.0);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;

		case R.id.button5: // oxygen
			isClickFilter = true;
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 1500);

			isHideOxygen = !isHideOxygen;
			try {
				// Same pattern as the breath case, using the oxygen bar at position 2 of each
				// row's LinearLayout.
				if (isHideOxygen) {
					button5.setAlpha((float) 0.1);
					mainh2oBarView.setAlpha((float) 0.1);
					worldh2oBarView.setAlpha((float) 0.1);

					View child;
					for (int index = 0; index < 7; index++) {
						child = listView.getChildAt(index);
						RelativeLayout rl = (RelativeLayout) child;

						RelativeLayout rlChild = (RelativeLayout) rl
								.getChildAt(0);
						LinearLayout llChild = (LinearLayout) rlChild
								.getChildAt(2);
						TinkeCornerLevelBarView bar = (TinkeCornerLevelBarView) llChild
								.getChildAt(2);
						bar.setAlpha((float) 0.1);
					}
				} else {
					button5.setAlpha((float) 1.0);
					mainh2oBarView.setAlpha((float) 1.0);
					worldh2oBarView.setAlpha((float) 1.0);

					View child;
					for (int index = 0; index < 7; index++) {
						child = listView.getChildAt(index);
						RelativeLayout rl = (RelativeLayout) child;

						RelativeLayout rlChild = (RelativeLayout) rl
								.getChildAt(0);
						LinearLayout llChild = (LinearLayout) rlChild
								.getChildAt(2);
						TinkeCornerLevelBarView bar = (TinkeCornerLevelBarView) llChild
								.getChildAt(2);
						bar.setAlpha((float) 1.0);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;

		case R.id.imb_filter:

			// 5 dp in pixels, added to each finalLeft so the opened buttons sit 5 dp further
			// right.
			int leftmargins = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
							.getDisplayMetrics());

			wrapFilterLinearLayout.requestLayout();
			// Recreated on each click, so the collapse targets use filterImageButton's left edge
			// as it is at this click. button1 opens in 400 ms, the others in 300 ms, and all close
			// in 100 ms.
			expand1 = ObjectAnimator.ofFloat(button1, "x",
					TinkeMenuActivity.finalLeft1 + leftmargins);
			expand1.setDuration(400);
			expand1.addListener(new AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});

			expand2 = ObjectAnimator.ofFloat(button2, "x",
					TinkeMenuActivity.finalLeft2 + leftmargins);
			expand2.setDuration(300);
			expand3 = ObjectAnimator.ofFloat(button3, "x",
					TinkeMenuActivity.finalLeft3 + leftmargins);
			expand3.setDuration(300);
			expand4 = ObjectAnimator.ofFloat(button4, "x",
					TinkeMenuActivity.finalLeft4 + leftmargins);
			expand4.setDuration(300);
			expand5 = ObjectAnimator.ofFloat(button5, "x",
					TinkeMenuActivity.finalLeft5 + leftmargins);
			expand5.setDuration(300);

			collapse1 = ObjectAnimator.ofFloat(button1, "x",
					filterImageButton.getLeft());
			collapse1.setDuration(100);
			collapse2 = ObjectAnimator.ofFloat(button2, "x",
					filterImageButton.getLeft());
			collapse2.setDuration(100);
			collapse3 = ObjectAnimator.ofFloat(button3, "x",
					filterImageButton.getLeft());
			collapse3.setDuration(100);
			collapse4 = ObjectAnimator.ofFloat(button4, "x",
					filterImageButton.getLeft());
			collapse4.setDuration(100);
			collapse5 = ObjectAnimator.ofFloat(button5, "x",
					filterImageButton.getLeft());
			collapse5.setDuration(100);

			filter2Expand = ObjectAnimator.ofFloat(bgWrapFilter, "x",
					TinkeMenuActivity.left);
			filter2Expand.setDuration(100);

			filter2Collapse = ObjectAnimator.ofFloat(bgWrapFilter, "x",
					TinkeMenuActivity.left2);
			filter2Collapse.setDuration(100);

			Handler h1 = new Handler();
			final Handler h2 = new Handler();
			// Closing slides the background to left2, slides the tab menu back in, shows the
			// left-side controls, collapses the buttons and plays the collapse frames once.
			// isExpand is flipped last in both branches.
			if (isExpand) {
				filter2Collapse.start();
				HistoryTinkeMenuTabActivity.slideInMenu();
				showMonth();
				collapseFilter();
				bgWrapFilter.setImageResource(R.drawable.filter_anim_collapse);
				collapseAnimationDrawable = (AnimationDrawable) bgWrapFilter
						.getDrawable();
				collapseAnimationDrawable.setOneShot(true);
				collapseAnimationDrawable.start();

				isExpand = false;
			} else {
				// Opening mirrors the close steps, hides the left-side controls and posts the
				// auto-collapse Runnable for 1500 ms. With no filter click in between, the menu
				// then closes by itself.
				filter2Expand.start();
				HistoryTinkeMenuTabActivity.slideOutMenu();
				hideMonth();
				expandFilter();
				bgWrapFilter.setImageResource(R.drawable.filter_anim_expand);

				expandAnimationDrawable = (AnimationDrawable) bgWrapFilter
						.getDrawable();
				expandAnimationDrawable.setOneShot(true);
				expandAnimationDrawable.start();

				handler.postDelayed(runnable, 1500);

				isExpand = true;
			}

			break;

		}
	}

	/**
	 * Makes the menu and its background visible and puts every button's left margin at the filter
	 * button's left edge. The five expand animators start 50 ms later; each was given only an end
	 * x, so it takes its start x from the button at the moment it starts.
	 */
	private void expandFilter() {
		wrapFilterLinearLayout.setVisibility(View.VISIBLE);
		bgWrapFilter.setVisibility(View.VISIBLE);

		paramssubmenu1.setMargins(filterImageButton.getLeft(), 0, 0, 0);
		paramssubmenu2.setMargins(filterImageButton.getLeft(), 0, 0, 0);
		paramssubmenu3.setMargins(filterImageButton.getLeft(), 0, 0, 0);
		paramssubmenu4.setMargins(filterImageButton.getLeft(), 0, 0, 0);
		paramssubmenu5.setMargins(filterImageButton.getLeft(), 0, 0, 0);

		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				expand1.start();
				expand2.start();
				expand3.start();
				expand4.start();
				expand5.start();
			}
		}, 50);
	}

	/**
	 * Starts the five 100 ms collapse animators, hides the background after 100 ms and the whole
	 * menu after 200 ms, so the buttons finish moving before the menu disappears.
	 */
	private void collapseFilter() {
		collapse1.start();
		collapse2.start();
		collapse3.start();
		collapse4.start();
		collapse5.start();

		Handler h = new Handler();
		Handler h2 = new Handler();

		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				wrapFilterLinearLayout.setVisibility(View.GONE);
			}
		}, 200);

		h2.postDelayed(new Runnable() {

			@Override
			public void run() {
				bgWrapFilter.setVisibility(View.GONE);
			}
		}, 100);
	}

	/**
	 * Repeats the filter button's close branch except showMonth, which the Runnable posts
	 * separately, and also clears isClickFilter. filter2Collapse is created only by a
	 * filter-button click, which is also the only place that sets isExpand, so the Runnable's
	 * isExpand check keeps this from running earlier.
	 */
	private void resetDelayCollapse() {
		filter2Collapse.start();
		HistoryTinkeMenuTabActivity.slideInMenu();
		collapseFilter();
		bgWrapFilter.setImageResource(R.drawable.filter_anim_collapse);
		collapseAnimationDrawable = (AnimationDrawable) bgWrapFilter
				.getDrawable();
		collapseAnimationDrawable.setOneShot(true);
		collapseAnimationDrawable.start();

		isExpand = false;
		isClickFilter = false;
	}

	/**
	 * Check if there is any wifi or mobile connectivity
	 */
	private boolean haveNetworkConnection(Context context) {
		// Returns true when any network whose type name is WIFI or MOBILE, compared ignoring case,
		// reports connected; all other types are ignored.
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

	/**
	 * used to hide all left layout
	 */
	private void hideMonth() {
	
		// Hides the month scroll arrows and label, the world settings button and the filter button
		// while the filter menu is open. showMonth brings back the same five views.
		scrollLeft.setVisibility(View.GONE);
		scrollRight.setVisibility(View.GONE);
		monthScrollTextView.setVisibility(View.GONE);
		worldSettings.setVisibility(View.GONE);
		filterImageButton.setVisibility(View.GONE);
	}

	private void showMonth() {
		scrollLeft.setVisibility(View.VISIBLE);
		scrollRight.setVisibility(View.VISIBLE);
		monthScrollTextView.setVisibility(View.VISIBLE);
		worldSettings.setVisibility(View.VISIBLE);
		filterImageButton.setVisibility(View.VISIBLE);
	}
}
