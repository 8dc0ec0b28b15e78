/*
 * Shows a monthly history as a horizontal list of bar groups, plus five "main" bars for the month
 * at the scroll position and five static "world" bars. serviceHistoryMain starts a
 * GetUrlConnection request on a new thread. The onSuccessed callback parses the reply with Gson,
 * pads missing months with zero-valued entries and puts the batch in front of dataDisplay. It then
 * rebuilds the adapter and sets up the tab controls in HistoryTinkeMenuTabActivity. Scrolling to
 * index 8 or lower, or pressing left with no earlier January, asks MonthSeekModel for an earlier
 * window and requests again. Five filter buttons flip static hide flags in
 * HorizontalListViewMonthly; hiddingBar dims the matching bars, and a Handler runnable folds the
 * menu away a few seconds after the last tap.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.joe.util.UtilCalendar;
import com.pn.elreza.tinke.GuestModeActivity;
import com.pn.elreza.tinke.TinkeMenuActivity;
import com.pn.elreza.tinke.connection.GetUrlConnection;
import com.pn.elreza.tinke.connection.HttpCallback;
import com.pn.elreza.tinke.model.HistoryDataReading;
import com.pn.elreza.tinke.model.response.HistoryDataResponse;
import com.pn.elreza.tinke.view.TinkeCornerLevelBarView;
import com.elreza.tinke.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives scroll positions from the list, request callbacks from GetUrlConnection, and clicks
 * from the filter menu, its masks and the world-settings button.
 */
public class MonthlyHistoryActivity extends Activity implements HorizontalListViewMonthly.onScrollListener, HttpCallback, OnClickListener {

	private ImageButton worldSettings, filterImageButton, scrollLeftImageButton, scrollRightImageButton;
	
	private HorizontalListViewMonthly listView;

	private ImageView worldSexImageView, bgWrapFilter;

	/**
	 * Sex toggle state for the world comparison: 1 means female is shown, 0 means male. Each tap
	 * of the tab's sex button flips it.
	 */
	private int mCountSex = 0;

	private TextView mainhistoryMonthTextView, mainhistoryYearTextView, worldhistoryTextView, yearScrollTextView;

	private TinkeCornerLevelBarView mainvitaBarView, mainzenBarView, mainbreathBarView, mainheartView, mainh2oBarView;
	/**
	 * Public static, so code outside this instance can reach these views. They point at the views
	 * of the most recently created instance.
	 */
	public static TinkeCornerLevelBarView worldvitaBarView,worldzenBarView,worldbreathBarView,worldh2oBarView,worldheartView;

	private RelativeLayout maskfilter1RelativeLayout, maskfilter2RelativeLayout, callServiceRelativeLayout;

	/**
	 * Replaced on every successful parse in onSuccessed.
	 */
	public static HistoryDataResponse monthlyHistoryResponse;

	private ImageView button1, button2, button3, button4, button5;
	private AnimationDrawable expandAnimationDrawable, collapseAnimationDrawable;

	/**
	 * Rebuilt on the first successful load and on every filter-button tap. collapseFilter and
	 * expandFilter start whichever instances were built last.
	 */
	private ValueAnimator expand1, expand2, expand3, expand4, expand5, collapse1, collapse2, collapse3, collapse4, collapse5, filter2Expand, filter2Collapse;

	/**
	 * Layout params taken from the five filter buttons in init. expandFilter rewrites their left
	 * margins so each button starts at the filter button.
	 */
	private RelativeLayout.LayoutParams paramssubmenu1, paramssubmenu2, paramssubmenu3, paramssubmenu4, paramssubmenu5;
	private RelativeLayout wrapFilterLinearLayout;
	private RelativeLayout.LayoutParams  paramsBgWrapFilter;

	private BarAdapterMonthly listAdapter;

	/**
	 * isExpand is true while the filter menu is open. isClickFilter records a filter tap so the
	 * auto-collapse runnable waits one extra 1500 ms round.
	 */
	private boolean isExpand    = false;
	private boolean isClickFilter =false;

	/**
	 * isFirstCollapse turns true after the first successful load has played the open-and-close
	 * intro of the menu. isFirstSmart stays true until the first world-settings tap copies the
	 * profile into the tab controls.
	 */
	private boolean isFirstCollapse = false;
	private boolean isFirstSmart = true;
	
	/**
	 * Static, so it is shared by every instance. serviceHistoryMain sets it only when a request
	 * actually starts. onSuccessed (body or catch) and onError clear it. checkLastIndexCallService
	 * will not request while it is true.
	 */
	private static boolean isServiceWorking = false;

	/**
	 * Five density-independent pixels in screen pixels, added to each expand target. At density
	 * 2.0 this is 10 px.
	 */
	private int leftmargins;
	public static boolean isSmart = false;

	MonthSeekModel monthSeekModel;

	/**
	 * calculate relies on later indices holding later months. Each new batch is put in front of
	 * the older one.
	 */
	List<VitaValueMonthly> dataDisplay;

	/**
	 * Maps the three-letter month labels to 1..12, for example "Mar" to 3.
	 */
	Map<String,Integer> monthOnum;

	public static MotionEvent smartEvent;

	/**
	 * Created during construction, so it runs the auto-collapse runnable on the thread that built
	 * the activity.
	 */
	private Handler handler = new Handler();
	
	/**
	 * init needs the content view. setupFonts needs the text views bound by init. init also starts
	 * the first request through initDataDisplay.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monthly_history);
		init();
		initListenter();
		setupFonts();
		initMappingMonth();
	}

	private void initMappingMonth() {
		monthOnum = new HashMap<String, Integer>();
		monthOnum.put("Jan", 1);
		monthOnum.put("Feb", 2);
		monthOnum.put("Mar", 3);
		monthOnum.put("Apr", 4);
		monthOnum.put("May", 5);
		monthOnum.put("Jun", 6);
		monthOnum.put("Jul", 7);
		monthOnum.put("Aug", 8);
		monthOnum.put("Sep", 9);
		monthOnum.put("Oct", 10);
		monthOnum.put("Nov", 11);
		monthOnum.put("Dec", 12);
	}

	/**
	 * Each scroll button computes an offset from the selected index with calculate, then scrolls
	 * by it.
	 */
	private void initListenter() {
		/** 
		 * Listener of left scroll button
		 */
		scrollLeftImageButton.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				updateIndex(calculate("minus"));
			}
		});

		/** 
		 * Listener of right scroll button
		 */
		scrollRightImageButton.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				updateIndex(calculate("plus"));
			}
		});
	}

	/**
	 * Returns how many items to move from this.index. "plus" searches forward for January of the
	 * next year. For example, if index 10 is in year Y and January of Y+1 sits at 16, it returns
	 * 6. With no match it returns 0. "minus" searches backward for January of the previous year
	 * and returns a negative offset. Any other type returns 0. A year label that is not an integer
	 * makes parseInt throw out of the click handler.
	 */
	protected int calculate(String type) {
		int index = 0;
		boolean isFound =false; 
		if(type.equals("plus")){
			// Handle in scope
			if(this.index < dataDisplay.size() ){ 
				int tmpIndex = this.index;
				String findMonth = "Jan" ;
				String findYear = String.valueOf( Integer.parseInt(dataDisplay.get(this.index).getYearval()) + 1 );

				// Scans from the current item up to the last one. The first item that is January
				// of the target year stops the scan.
				while( !isFound && tmpIndex < dataDisplay.size()){
					VitaValueMonthly listItem = dataDisplay.get(tmpIndex);
					if( listItem.getMonthval().equals(findMonth) && listItem.getYearval().equals(findYear))
					{
						isFound = true;
						break;
					}
					tmpIndex++;
				}

				if(isFound)
					index = tmpIndex - this.index;

			}else { // Handle out of scope
				// When the index is at or past the end, the result leads to size - 1 without a search.
				index =  dataDisplay.size() - 1 - this.index;

			}
		}else if(type.equals("minus")){
			// An index outside 0..size-1 gives offset 0, so nothing scrolls.
			if(this.index >= 0 && this.index < dataDisplay.size())
			{
				int tmpIndex = this.index;
				String findMonth = "Jan" ;
				String findYear = String.valueOf(  Integer.parseInt(dataDisplay.get(this.index).getYearval()) - 1 );
				// Stops while tmpIndex is still above 0, so item 0 itself is never checked as the
				// target January.
				while( !isFound && tmpIndex > 0){
					VitaValueMonthly listItem = dataDisplay.get(tmpIndex);
					if( listItem.getMonthval().equals(findMonth) && listItem.getYearval().equals(findYear))
					{
						isFound = true;
						break;
					}
					tmpIndex--;
				}
				
				if(isFound){
					index = tmpIndex - this.index;
				}	
				else{ // no more left scroll
					
					// With no earlier January loaded, the method asks for the previous window
					// instead of scrolling and returns 0.
					if(dataDisplay == null)
						dataDisplay =  new ArrayList<VitaValueMonthly>();

					// Reload data
					monthSeekModel.updateDate();
					// Unlike checkLastIndexCallService, this path does not check isServiceWorking
					// first. A tap during a request starts another one.
					serviceHistoryMain(monthSeekModel.typeHistory, monthSeekModel.YYYYMMDD, monthSeekModel.before);
					// Moves the saved index back by the old list size and 10 more. For example,
					// index 5 with sizeIndex 61 becomes -66.
					this.index = this.index - sizeIndex - 10 ;

				}
			}else{
				index = 0;
			}

		}
		return index;

	}

	/**
	 * Ends the activity directly instead of using the default back handling.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Binds the views and zeroes every bar with its type tag. It disables the controls that need
	 * data until onSuccessed enables them, sets the labels to the current month, and saves the
	 * button layout params. Its last step is the first data request.
	 */
	public void init() {

		listView = (HorizontalListViewMonthly) findViewById(R.id.hlv1_monthly);

		maskfilter1RelativeLayout	= (RelativeLayout) findViewById(R.id.rl_blankfilter1);
		
		maskfilter2RelativeLayout	= (RelativeLayout) findViewById(R.id.rl_blankfilter2);
		
		callServiceRelativeLayout	= (RelativeLayout) findViewById(R.id.rl_history_progresswheel);
		
		mainvitaBarView  = (TinkeCornerLevelBarView) findViewById(R.id.monthly_vita_bar);
		mainvitaBarView.setType("mainvita");
		mainvitaBarView.setValue(0);

		mainzenBarView   = (TinkeCornerLevelBarView) findViewById(R.id.monthly_zen_bar);
		mainzenBarView.setType("mainzen");
		mainzenBarView.setValue(0);

		mainbreathBarView= (TinkeCornerLevelBarView) findViewById(R.id.monthly_breath_bar);
		mainbreathBarView.setType("mainbreath");
		mainbreathBarView.setValue(0);

		mainheartView    = (TinkeCornerLevelBarView) findViewById(R.id.monthly_heart_bar);
		mainheartView.setType("mainheart");
		mainheartView.setValue(0);

		mainh2oBarView   = (TinkeCornerLevelBarView) findViewById(R.id.monthly_h20_bar);
		mainh2oBarView.setType("mainoxygen");
		mainh2oBarView.setValue(0);

		worldvitaBarView   = (TinkeCornerLevelBarView) findViewById(R.id.monthly_world_vita_bar);
		worldvitaBarView.setType("worldvita");
		worldvitaBarView.setValue(0);

		worldzenBarView    = (TinkeCornerLevelBarView) findViewById(R.id.monthly_world_zen_bar);
		worldzenBarView.setType("worldzen");
		worldzenBarView.setValue(0);

		worldbreathBarView = (TinkeCornerLevelBarView) findViewById(R.id.monthly_world_breath_bar);
		worldbreathBarView.setType("worldbreath");
		worldbreathBarView.setValue(0);

		worldheartView     = (TinkeCornerLevelBarView) findViewById(R.id.monthly_world_heart_bar);
		worldheartView.setType("worldheart");
		worldheartView.setValue(0);

		worldh2oBarView    = (TinkeCornerLevelBarView) findViewById(R.id.monthly_world_h20_bar);
		worldh2oBarView.setType("worldoxygen");
		worldh2oBarView.setValue(0);

		mainhistoryMonthTextView  = (TextView) findViewById(R.id.tv_main_historydate);
		mainhistoryYearTextView   = (TextView) findViewById(R.id.tv_main_historydatemonth);
		worldhistoryTextView   	  = (TextView) findViewById(R.id.tv_world_history);
		yearScrollTextView   	  = (TextView) findViewById(R.id.tv_history_yearscroll);
		
		filterImageButton         = (ImageButton) findViewById(R.id.imb_filter);
		worldSettings             = (ImageButton) findViewById(R.id.imb_worldset);

		scrollLeftImageButton     = (ImageButton) findViewById(R.id.imb_scroll_left);
		scrollRightImageButton    = (ImageButton) findViewById(R.id.imb_scroll_right);

		worldSexImageView         = (ImageView)   findViewById(R.id.imv_historysex);

		wrapFilterLinearLayout    = (RelativeLayout) findViewById(R.id.ll_wrap_filter);
		bgWrapFilter              = (ImageView)      findViewById(R.id.back);

		maskfilter1RelativeLayout = (RelativeLayout) findViewById(R.id.rl_blankfilter1);
		maskfilter2RelativeLayout = (RelativeLayout) findViewById(R.id.rl_blankfilter2);

		// Only the stored value "m" selects his_34. Anything else, including the empty default,
		// selects his_40.
		SharedPreferences sharedPrefLogin = getSharedPreferences("loginpref", Context.MODE_PRIVATE);
		String           strSex    = sharedPrefLogin.getString("login_sex", "");
		worldSexImageView.setImageResource((strSex.equals("m"))?R.drawable.his_34:R.drawable.his_40);

		// Disabled until onSuccessed finishes a load, so the filter animators and tab controls are
		// not used before they are built.
		filterImageButton .setEnabled(false);
		worldSettings     .setEnabled(false);

		// The static buttons on HistoryTinkeMenuTabActivity must already exist when this activity
		// is created.
		HistoryTinkeMenuTabActivity.sexImageButton.setEnabled(false);
		HistoryTinkeMenuTabActivity.smartImageButton.setEnabled(false);

		filterImageButton .setOnClickListener(this);
		worldSettings     .setOnClickListener(this);

		maskfilter1RelativeLayout.setOnClickListener(this);
		maskfilter2RelativeLayout.setOnClickListener(this);

		/* Set up month, year text view */
		UtilCalendar.setCalendar(System.currentTimeMillis());
		// The labels read UtilCalendar just after it is set to the current time.
		mainhistoryMonthTextView.setText(UtilCalendar.getMonthShortName3());

		mainhistoryYearTextView.setText( UtilCalendar.getYear() );

		/* Set up the filter buttons */
		button1 = (ImageView) findViewById(R.id.button1);
		button1.setOnClickListener(this);

		button2 = (ImageView) findViewById(R.id.button2);
		button2.setOnClickListener(this);

		button3 = (ImageView) findViewById(R.id.button3);
		button3.setOnClickListener(this);

		button4 = (ImageView) findViewById(R.id.button4);
		button4.setOnClickListener(this);

		button5 = (ImageView) findViewById(R.id.button5);
		button5.setOnClickListener(this);

		// Same value as the local in the imb_filter case.
		leftmargins = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 5 ,getResources().getDisplayMetrics());

		paramssubmenu1 = (RelativeLayout.LayoutParams) button1.getLayoutParams();
		paramssubmenu2 = (RelativeLayout.LayoutParams) button2.getLayoutParams();
		paramssubmenu3 = (RelativeLayout.LayoutParams) button3.getLayoutParams();
		paramssubmenu4 = (RelativeLayout.LayoutParams) button4.getLayoutParams();
		paramssubmenu5 = (RelativeLayout.LayoutParams) button5.getLayoutParams();

		// Places the filter background at TinkeMenuActivity.left from the start.
		paramsBgWrapFilter   = (RelativeLayout.LayoutParams) bgWrapFilter.getLayoutParams();
		paramsBgWrapFilter.setMargins(TinkeMenuActivity.left, 0, 0, 0);
		
		// Must stay last: it starts the network request, and the callback uses the views and
		// params bound above.
		initDataDisplay();
	}

	private void setupFonts() {
		// Only this typeface is applied. The three loads below keep no result.
		Typeface fGothamRoundBook = Typeface.createFromAsset(getAssets(), "fonts/GothamRnd-Book.otf");

		Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue.ttf");
		Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLight.ttf");
		Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueBold.ttf");

		mainhistoryMonthTextView.setTypeface(fGothamRoundBook);
		mainhistoryYearTextView.setTypeface(fGothamRoundBook);

		worldhistoryTextView.setTypeface(fGothamRoundBook);

		// The no-unit setTextSize takes scaled pixels, so these are 17 sp and 13 sp.
		mainhistoryMonthTextView.setTextSize(17);
		mainhistoryYearTextView.setTextSize(13);
	}



	/**
	 * Treats the item just after the last visible one as selected. It shows that item's values and
	 * labels, updates the year label, and may ask for older data. An index past the end throws,
	 * and the catch only prints it.
	 */
	@Override
	public void onScrolled(int FirstVisibleItemIndex, int lastVisibleItemIndex) {
		try {
			// sizeIndex is -1 until the first successful load, so scrolls before then are ignored.
			if(this.sizeIndex > 0 && dataDisplay!= null) {

				// this.index is also the base calculate and updateIndex work from.
				index = lastVisibleItemIndex + 1;

				mainvitaBarView.setValue(dataDisplay.get(index).getVitaval());
				mainzenBarView.setValue(dataDisplay.get(index).getZenval());
				mainbreathBarView.setValue(dataDisplay.get(index).getBreathval());
				mainheartView.setValue(dataDisplay.get(index).getHeartval() );
				mainh2oBarView.setValue(dataDisplay.get(index).getH2oval());

				mainhistoryMonthTextView.setText(""+ dataDisplay.get(index).getMonthval());
				mainhistoryYearTextView.setText(""+ dataDisplay.get(index).getYearval());
				setDynamicYearScrollText();
				checkLastIndexCallService(index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * For each of the five static hide flags, sets alpha 0.1 when hidden and 1 when shown. The
	 * alpha goes on the filter button, the main bar, the world bar, and the matching bar inside
	 * the first 8 list children. Any cast or null failure is swallowed, and the flags after it are
	 * not applied.
	 */
	private void hiddingBar(){
		try {
			if(HorizontalListViewMonthly.isHideVita){
				TinkeCornerLevelBarView s;
				RelativeLayout  s1;
				button1.setAlpha(0.1f);
				mainvitaBarView.setAlpha(0.1f);
				worldvitaBarView.setAlpha(0.1f);
				// Only child positions 0..7 are visited, so children beyond the eighth keep their
				// previous alpha.
				for (int i = 0; i < 8; i++) {
					if(listView.getChildAt(i)!=null){
						s1 = (RelativeLayout)listView.getChildAt(i);
						// Expected child shape: child 0 of each item is a RelativeLayout. Its
						// child 1 is this bar, its child 0 the zen bar, and its child 2 a
						// LinearLayout holding the other three.
						s = (TinkeCornerLevelBarView) ((RelativeLayout) s1.getChildAt(0)).getChildAt(1);
						s.setAlpha(0.1f);
					}
				}
			}else{
				TinkeCornerLevelBarView s;
				RelativeLayout  s1;
				button1.setAlpha(1f);
				mainvitaBarView.setAlpha(1f);
				worldvitaBarView.setAlpha(1f);
				for (int i = 0; i < 8; i++) {
					if(listView.getChildAt(i)!=null){
						s1 = (RelativeLayout)listView.getChildAt(i);
						s = (TinkeCornerLevelBarView) ((RelativeLayout) s1.getChildAt(0)).getChildAt(1);
						s.setAlpha(1f);
					}
				}
			}
			if(HorizontalListViewMonthly.isHideZen){
				TinkeCornerLevelBarView s;
				RelativeLayout  s1;
				button2.setAlpha(0.1f);
				mainzenBarView.setAlpha(0.1f);
				worldzenBarView.setAlpha(0.1f);
				for (int i = 0; i < 8; i++) {
					if(listView.getChildAt(i)!=null){
						s1 = (RelativeLayout)listView.getChildAt(i);
						s = (TinkeCornerLevelBarView) ((RelativeLayout) s1.getChildAt(0)).getChildAt(0);
						s.setAlpha(0.1f);
					}
				}
			}else{
				TinkeCornerLevelBarView s;
				RelativeLayout  s1;
				button2.setAlpha(1f);
				mainzenBarView.setAlpha(1f);
				worldzenBarView.setAlpha(1f);
				for (int i = 0; i < 8; i++) {
					if(listView.getChildAt(i)!=null){
						s1 = (RelativeLayout)listView.getChildAt(i);
						s = (TinkeCornerLevelBarView) ((RelativeLayout) s1.getChildAt(0)).getChildAt(0);
						s.setAlpha(1f);
					}
				}
			}
			if(HorizontalListViewMonthly.isHideBreath){
				TinkeCornerLevelBarView s;
				RelativeLayout  s1;
				button3.setAlpha(0.1f);
				mainbreathBarView.setAlpha(0.1f);
				worldbreathBarView.setAlpha(0.1f);
				for (int i = 0; i < 8; i++) {
					if(listView.getChildAt(i)!=null){
						s1 = (RelativeLayout)listView.getChildAt(i);
							// The third through fifth bars are children 0, 1 and 2 of that inner
							// LinearLayout.
							s = (TinkeCornerLevelBarView) ((LinearLayout) ((RelativeLayout) s1.getChildAt(0)).getChildAt(2)).getChildAt(0);
							s.setAlpha(0.1f);
					}
				}
			}else{
				TinkeCornerLevelBarView s;
				RelativeLayout  s1;
				button3.setAlpha(1f);
				mainbreathBarView.setAlpha(1f);
				worldbreathBarView.setAlpha(1f);
				for (int i = 0; i < 8; i++) {
					if(listView.getChildAt(i)!=null){
						s1 = (RelativeLayout)listView.getChildAt(i);
						s = (TinkeCornerLevelBarView) ((LinearLayout) ((RelativeLayout) s1.getChildAt(0)).getChildAt(2)).getChildAt(0);
						s.setAlpha(1f);

					}
				}
			}
			if(HorizontalListViewMonthly.isHideHeart){
				TinkeCornerLevelBarView s;
				RelativeLayout  s1;
				button4.setAlpha(0.1f);
				mainheartView.setAlpha(0.1f);
				worldheartView.setAlpha(0.1f);
				for (int i = 0; i < 8; i++) {
					if(listView.getChildAt(i)!=null){
						s1 = (RelativeLayout)listView.getChildAt(i);

							s = (TinkeCornerLevelBarView) ((LinearLayout) ((RelativeLayout) s1.getChildAt(0)).getChildAt(2)).getChildAt(1);
							s.setAlpha(0.1f); 

					}
				}
			}else{
				TinkeCornerLevelBarView s;
				RelativeLayout  s1;
				button4.setAlpha(1f);
				mainheartView.setAlpha(1f);
				worldheartView.setAlpha(1f);
				for (int i = 0; i < 8; i++) {
					if(listView.getChildAt(i)!=null){
						s1 = (RelativeLayout)listView.getChildAt(i);
						s = (TinkeCornerLevelBarView) ((LinearLayout) ((RelativeLayout) s1.getChildAt(0)).getChildAt(2)).getChildAt(1);
						s.setAlpha(1f);

					}
				}
			}
			if(HorizontalListViewMonthly.isHideOxygen){
				TinkeCornerLevelBarView s;
				RelativeLayout  s1;
				button5.setAlpha(0.1f);
				mainh2oBarView.setAlpha(0.1f);
				worldh2oBarView.setAlpha(0.1f);
				for (int i = 0; i < 8; i++) {
					if(listView.getChildAt(i)!=null){
						s1 = (RelativeLayout)listView.getChildAt(i);
						s = (TinkeCornerLevelBarView) ((LinearLayout) ((RelativeLayout) s1.getChildAt(0)).getChildAt(2)).getChildAt(2);
						s.setAlpha(0.1f);

					}
				}
			}else{
				TinkeCornerLevelBarView s;
				RelativeLayout  s1;
				button5.setAlpha(1f);
				mainh2oBarView.setAlpha(1f);
				worldh2oBarView.setAlpha(1f);
				for (int i = 0; i < 8; i++) {
					if(listView.getChildAt(i)!=null){
						s1 = (RelativeLayout)listView.getChildAt(i);

						s = (TinkeCornerLevelBarView) ((LinearLayout) ((RelativeLayout) s1.getChildAt(0)).getChildAt(2)).getChildAt(2);
						s.setAlpha(1f);

					}
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Starts a readings request when Wi-Fi or mobile data is connected. Otherwise it shows the
	 * tab's connection dialog and leaves isServiceWorking unchanged.
	 */
	private void serviceHistoryMain(String typeHistory ,String fullDate , String before) {
		if(isConnection()) {
			isServiceWorking = true;
			HashMap<String, String> keypairs          = new HashMap<String ,String>();

			SharedPreferences sharedPrefLogin  = getSharedPreferences("loginpref", Context.MODE_PRIVATE);
			String          sharedtoken        = sharedPrefLogin.getString("login_token", "");

			// Keeps the YYYYMM part of the date. The same value is sent as both local_time and
			// start_date. A date shorter than six characters throws here.
			String s = fullDate.substring(0, 6);  


			keypairs.put("access_token" , sharedtoken);
			keypairs.put("local_time"   , s);
			keypairs.put("start_date"   , s);
			keypairs.put("history_type" , typeHistory);
			keypairs.put("after"        , "0");
			keypairs.put("before"       , before);

			// Runs on a new thread. Results come back through onStarted, onSuccessed, onFailed or
			// onError on this activity.
			GetUrlConnection get = new GetUrlConnection("readings/list", keypairs, this);
			Thread treadHistory = new Thread(get);
			treadHistory.start();

		}else
		{
			HistoryTinkeMenuTabActivity.badConTinkeDialogView.setTitle(this.getResources().getString(R.string.titleConnectionNeeded));
			HistoryTinkeMenuTabActivity.badConTinkeDialogView.setMessage(this.getResources().getString(R.string.descConnectionNeed));
			HistoryTinkeMenuTabActivity.badConTinkeDialogView.setNeutralButton(this.getResources().getString(R.string.back),
					new OnClickListener() 
			{
						@Override
						public void onClick(View v) {
							HistoryTinkeMenuTabActivity.badConTinkeDialogView.dismiss();
						}
			});
			HistoryTinkeMenuTabActivity.badConTinkeDialogView.show();

		}

	}

	/**
	 * Reports true when any network named WIFI or MOBILE is connected. Other network types count
	 * as no connection.
	 */
	private boolean isConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		//Return True When is Connect
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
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
	 * Looks back 5 years from now. dataDisplay must be non-null before the first reply, because
	 * onSuccessed reads its size.
	 */
	private void initDataDisplay() {
		int yearBefore = 5;
		this.monthSeekModel = new MonthSeekModel( System.currentTimeMillis() , yearBefore);
		dataDisplay       = new ArrayList<VitaValueMonthly>();
		// initial
		serviceHistoryMain(monthSeekModel.typeHistory, monthSeekModel.YYYYMMDD, monthSeekModel.before);

	}
	
	/**
	 * Prefetches an earlier window when the selected index is 8 or lower and no request is
	 * running. For example, scrolling to index 7 asks for more. The guard stops repeated scroll
	 * events from stacking requests.
	 */
	private void checkLastIndexCallService(int index) {
		if(index <=8 && !isServiceWorking){ 
			
			if(this.dataDisplay == null)
				this.dataDisplay = new ArrayList<VitaValueMonthly>();
			
			// Moves the seek model to the previous window before its date and count are read.
			monthSeekModel.updateDate();
			
			serviceHistoryMain(monthSeekModel.typeHistory, monthSeekModel.YYYYMMDD, monthSeekModel.before);
		}
	}


	/**
	 * Shows the progress overlay. The success, error and parse-failure paths hide it again.
	 */
	@Override
	public void onStarted(String service) {
		callServiceRelativeLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Has no body, so the overlay and isServiceWorking keep their current values.
	 */
	@Override
	public void onFailed(String service, int code) {

	}

	/**
	 * index is the selected position in dataDisplay. sizeIndex is the list size after the last
	 * successful load, or -1 before one. dataTemp holds the batch being built.
	 */
	int index = 0;
	int sizeIndex = -1;
	List<VitaValueMonthly> dataTemp = null;

	/**
	 * Parses the reply and builds a batch of months. Real readings are padded with leading
	 * zero-valued months; an empty reply gives all placeholders. The batch goes in front of
	 * dataDisplay and the adapter is replaced. On the first load the filter menu plays its intro.
	 * Last, it enables the controls and copies the login age and sex into the tab's
	 * world-comparison controls.
	 */
	@Override
	public void onSuccessed(String service, String result) {
		Gson gson = new Gson();
		dataTemp = new ArrayList<VitaValueMonthly>();
		List<VitaValueMonthly> listInverse = new ArrayList<VitaValueMonthly>();
		try {

			monthlyHistoryResponse = new HistoryDataResponse();
			monthlyHistoryResponse = gson.fromJson(result, HistoryDataResponse.class);
			String tempStart;

			// An empty readings list is handled like a missing one, with placeholder months.
			if(monthlyHistoryResponse.getReadings() != null && !monthlyHistoryResponse.getReadings().isEmpty()){

				// Any status other than "ok" leaves the batch empty. The code below still runs and
				// hides the overlay.
				if(monthlyHistoryResponse.getStatus().equals("ok"))
				{
					callServiceRelativeLayout.setVisibility(View.GONE);

					List<HistoryDataReading> readings = monthlyHistoryResponse.getReadings();
					tempStart = readings.get(0).getId() + "01"; // first day of the first reading's month

					// Fill empty months before the first reading
					for(int i = 0; i <= Integer.parseInt(monthSeekModel.before) - readings.size() ; i++)
					{
						// tempStart advances before each add, so the first placeholder is one step
						// from the first reading's month, never that month. The loop runs before −
						// size + 1 times. For example, before "60" with 48 readings gives 13
						// placeholders. It runs zero times when readings outnumber before.
						tempStart = UtilCalendar.getStringYYYYMMDDAfterLastDay(tempStart);

						// Placeholder month and year come from characters 4–5 and 0–3 of the
						// YYYYMMDD string.
						listInverse.add(new VitaValueMonthly(0, 0, 0, 0, 0, 
								UtilCalendar.getMonthShortName3(tempStart.substring(4, 6))  ,
								tempStart.substring(0, 4)));
					}

					// Inverse data
					for(int i = listInverse.size() - 1; i >= 0 ; i--)
					{
						// Placeholders were collected in step order, so they are copied in reverse
						// ahead of the readings.
						dataTemp.add(listInverse.get(i));
					}

					// Uses at most before readings, in reply order. Any beyond that are dropped.
					for(int i=0; i < Integer.parseInt(monthSeekModel.before); i++)
					{
						if(i < readings.size())
						{
							String s = readings.get(i).getId();
							String year = s.substring(0, 4); 
							String month = s.substring(4 , 6);

							// The no-argument getMonthShortName3 below reads the date just set
							// here.
							UtilCalendar.setCalendar(year + month + "01"); 

							String month3S =  UtilCalendar.getMonthShortName3();

							// Values are cut to int with intValue. v1, v2 and v3 fill the third to
							// fifth value slots.
							dataTemp.add(new VitaValueMonthly(
									readings.get(i).getVita().intValue() ,
									readings.get(i).getZen().intValue(), 
									readings.get(i).getV1().intValue(), 
									readings.get(i).getV2().intValue() ,
									readings.get(i).getV3().intValue() ,	
									month3S, // String month val Jan,Feb, Mar,...
									year //  String Year val 2007,2008,...
									));

						}
					}

					for(int i=0; i<dataTemp.size();i++)
					{
					}

					// The main bars show the last month of this batch.
					if(dataTemp.size() > 0){
						mainvitaBarView.setValue(dataTemp.get(dataTemp.size() - 1 ).getVitaval());
						mainzenBarView.setValue(dataTemp.get(dataTemp.size() - 1 ).getZenval());
						mainbreathBarView.setValue(dataTemp.get(dataTemp.size() - 1 ).getBreathval());
						mainheartView.setValue(dataTemp.get(dataTemp.size() - 1 ).getHeartval());
						mainh2oBarView.setValue(dataTemp.get(dataTemp.size() - 1 ).getH2oval());

						mainhistoryMonthTextView.setText(""+dataTemp.get(dataTemp.size() - 1 ).getMonthval());
						mainhistoryYearTextView.setText(""+ dataTemp.get(dataTemp.size() - 1 ).getYearval() );
					}

				}

			}else{                              
				// Create dummy bar
				// Fill empty data
				tempStart = monthSeekModel.YYYYMMDD;
				// The empty-reply path makes before + 1 placeholders, starting with the seek date
				// itself. For example, before "60" gives 61 zero-valued months. Reversal puts the
				// seek date last.
				for(int i = 0 ; i <= Integer.parseInt(monthSeekModel.before) ; i++)
				{
					listInverse.add(new VitaValueMonthly(0, 0, 0, 0, 0, 
							UtilCalendar.getMonthShortName3(tempStart.substring(4, 6)) ,
							tempStart.substring(0, 4)));

					tempStart =UtilCalendar.getStringYYYYMMDDAfterLastDay(tempStart);

				}
				// Inverse date
				for(int i = listInverse.size() - 1; i >= 0 ; i--)
				{
					dataTemp.add(listInverse.get(i));
				}

				for(int i=0; i<dataTemp.size();i++)
				{
				}
			}

			// The new batch goes in front of the existing months. After addAll, dataDisplay and
			// dataTemp are the same list, so the adapter below gets every loaded month.
			if(dataTemp != null){
				if(dataDisplay.size() == 0)
				{
					dataDisplay = dataTemp;
				}else
				{
					dataTemp.addAll(dataDisplay);
					dataDisplay = dataTemp;
				}
				// Reapplies the current hide flags to the list children present now.
				hiddingBar();
				// First successful load only: builds 200 ms animators and opens the menu. When
				// expand1 ends, it hides the buttons and collapses the menu again, so the menu
				// opens and closes once.
				if(!isFirstCollapse){ 

					expand1 = ObjectAnimator.ofFloat(button1, "x",  TinkeMenuActivity.finalLeft1 + leftmargins);
					expand1.setDuration(200);
					expand1.addListener(new AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animation) {


						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {
							button1.setVisibility(View.INVISIBLE);
							button2.setVisibility(View.INVISIBLE);
							button3.setVisibility(View.INVISIBLE);
							button4.setVisibility(View.INVISIBLE);
							button5.setVisibility(View.INVISIBLE);
							bgWrapFilter.setVisibility(View.INVISIBLE);
							collapseFilter();
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}
					});
					expand2 = ObjectAnimator.ofFloat(button2, "x", TinkeMenuActivity.finalLeft2 + leftmargins );
					expand2.setDuration(200);

					expand3 = ObjectAnimator.ofFloat(button3, "x", TinkeMenuActivity.finalLeft3 + leftmargins  );
					expand3.setDuration(200);

					expand4 = ObjectAnimator.ofFloat(button4, "x", TinkeMenuActivity.finalLeft4 + leftmargins );
					expand4.setDuration(200);

					expand5 = ObjectAnimator.ofFloat(button5, "x", TinkeMenuActivity.finalLeft5 + leftmargins  );
					expand5.setDuration(200);

					/* Collapse animators */
					collapse1 = ObjectAnimator.ofFloat(button1, "x", filterImageButton.getLeft());
					// Collapse targets read filterImageButton.getLeft() now. The value is 0 if the
					// button has not been laid out yet.
					collapse1.setDuration(200);
					collapse2 = ObjectAnimator.ofFloat(button2, "x", filterImageButton.getLeft());
					collapse2.setDuration(200);
					collapse3 = ObjectAnimator.ofFloat(button3, "x", filterImageButton.getLeft());
					collapse3.setDuration(200);
					collapse4 = ObjectAnimator.ofFloat(button4, "x", filterImageButton.getLeft());
					collapse4.setDuration(200);
					collapse5 = ObjectAnimator.ofFloat(button5, "x", filterImageButton.getLeft());
					collapse5.setDuration(200);



					button1.setVisibility(View.INVISIBLE);
					button2.setVisibility(View.INVISIBLE);
					button3.setVisibility(View.INVISIBLE);
					button4.setVisibility(View.INVISIBLE);
					button5.setVisibility(View.INVISIBLE);
					bgWrapFilter.setVisibility(View.INVISIBLE);

					// Needs the expand animators built above. isFirstCollapse then keeps this
					// block from running again.
					expandFilter();
					isFirstCollapse = true;
				}
			}



			// From here on onScrolled accepts positions.
			sizeIndex = dataDisplay.size();

			// Every load replaces the adapter and registers this activity for scroll callbacks
			// again.
			listAdapter = new BarAdapterMonthly(this, dataTemp);


			listView.setAdapter(listAdapter);
			listView.setOnScrollListener(this);
			// Cleared here on success; the failure paths clear it too.
			isServiceWorking = false;
			// isPermit is true only while the tab fetch and world-bar calls below run, and returns
			// to false after them.
			HistoryTinkeMenuTabActivity.isPermit = true;

			SharedPreferences sharedPrefLogin = getSharedPreferences("loginpref", Context.MODE_PRIVATE);

			String          loginAge = sharedPrefLogin.getString("login_age", "");
			String          strSex    = sharedPrefLogin.getString("login_sex", "");

			HistoryTinkeMenuTabActivity.sexImageButton.setEnabled(true);
			HistoryTinkeMenuTabActivity.smartImageButton.setEnabled(true);

			HistoryTinkeMenuTabActivity.isDaily = false;
			HistoryTinkeMenuTabActivity.fetchDataResponse("normal" , "monthly");

			// Age is worked out from the stored login_age string.
			int  mAge = GuestModeActivity.calculateUserAge(loginAge);

			int userAge = mAge;

			// The next image call overrides this one. Only "m" ends with the male image. For an
			// empty value this line picks male, the next picks female, and mCountSex is 0.
			HistoryTinkeMenuTabActivity.sexImageButton.setImageResource((strSex.equals("f"))?R.drawable.behind_history_sex_femalestate:R.drawable.behind_history_sex_malestate);

			// 1 for "f", 0 for anything else. The sex-toggle handler reads it to decide which
			// state the next tap applies.
			mCountSex = (strSex.equals("f"))?1 : 0;

			HistoryTinkeMenuTabActivity.isMale = (strSex.equals("m"))?true:false;
			HistoryTinkeMenuTabActivity.sexImageButton.setImageResource((strSex.equals("m"))?R.drawable.behind_history_sex_malestate:R.drawable.behind_history_sex_femalestate);

			// Maps age to slider progress: over 77 gives 64, 19..77 gives age − 18, and below 19
			// gives 0. For example, 30 gives 12, 77 gives 59, and 78 gives 64.
			if(userAge > 77){
				HistoryTinkeMenuTabActivity.sliderSeekBar.setProgress(64);
			}else if(userAge >= 19){
				HistoryTinkeMenuTabActivity.sliderSeekBar.setProgress(userAge-18);
			}else{
				HistoryTinkeMenuTabActivity.sliderSeekBar.setProgress(0);
			}

			HistoryTinkeMenuTabActivity.fetchDataResponse("smart" , "monthly");
			HistoryTinkeMenuTabActivity.invalidateWorldBar( "monthly");
			worldSexImageView.setImageResource((strSex.equals("m"))?R.drawable.his_34:R.drawable.his_40);

			
			callServiceRelativeLayout.setVisibility(View.GONE);

			filterImageButton .setEnabled(true);
			worldSettings     .setEnabled(true);

			HistoryTinkeMenuTabActivity.isPermit = false;


		} catch (Exception e) {
			// A parse or null failure ends up here. The filter and world buttons stay disabled if
			// it happens before they are enabled. dataDisplay keeps any change already made.
			e.printStackTrace();
			isServiceWorking = false;
			callServiceRelativeLayout.setVisibility(View.GONE);
		}


	}

	/**
	 * Asks the list to scroll by dx to position index + dx. For example, index 10 with dx 6
	 * targets 16. this.index changes only when onScrolled reports the new position.
	 */
	public void updateIndex(int dx)
	{ 
		listView.scrollToIndex(dx, this.index + dx);
	}
	
	
	/*
	 * Mirrors the selected year into the label below the year text view
	 */
	
	private void setDynamicYearScrollText() {
		// Copies the selected year into the label under the scroll buttons. An empty year is used
		// when the year view is absent, and a year of "0" is replaced by UtilCalendar's year.
		String yearText = "";
		if (mainhistoryYearTextView!=null){
			yearText = (String)mainhistoryYearTextView.getText();
		}
		if(yearText.equals("0")){
			yearText = UtilCalendar.getYear();
		}
		yearScrollTextView.setText(yearText);
	}
	

	/**
	 * Clears the request flag so prefetching can try again. It shows the tab's bad-connection
	 * dialog and hides the overlay.
	 */
	@Override
	public void onError(String service) {
		isServiceWorking = false;
		HistoryTinkeMenuTabActivity.badConTinkeDialogView.setTitle(this.getResources().getString(R.string.titleBadConnection));
		HistoryTinkeMenuTabActivity.badConTinkeDialogView.setMessage(this.getResources().getString(R.string.descBadConnection));
		HistoryTinkeMenuTabActivity.badConTinkeDialogView.setNeutralButton(this.getResources().getString(R.string.back),
				new OnClickListener() 
		{
			@Override
			public void onClick(View v) { 
				HistoryTinkeMenuTabActivity.badConTinkeDialogView.dismiss();
			}
		});
		HistoryTinkeMenuTabActivity.badConTinkeDialogView.show();
		
		callServiceRelativeLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping either mask closes the open filter menu. It cancels auto-collapse, slides the
		// background to left2 after 150 ms, slides the tab menu back in, and collapses the
		// buttons. The collapse frames play once, and the filter button works again. The masks are
		// shown only by the imb_filter case, which also builds filter2Collapse.
		case R.id.rl_blankfilter1:
			
			handler.removeCallbacks(runnable);
			Handler hCollapse =new Handler();
			hCollapse.postDelayed(new Runnable() {

				@Override
				public void run() {
					filter2Collapse.start();
				}
			}, 150);
			
			maskfilter1RelativeLayout.setVisibility(View.GONE);
			maskfilter2RelativeLayout.setVisibility(View.GONE);
			HistoryTinkeMenuTabActivity.slideInMenu();
			collapseFilter();
			bgWrapFilter.setImageResource(R.drawable.filter_anim_collapse);
			collapseAnimationDrawable = (AnimationDrawable) bgWrapFilter.getDrawable();
			collapseAnimationDrawable.setOneShot(true);
			collapseAnimationDrawable.start();
			isExpand = false;
			filterImageButton .setEnabled(true);
			break;
		// Opens or closes the right drawer, enables the comparison controls and fetches the normal
		// monthly world data. Only the first time, it also loads the profile age and sex into
		// those controls. The sex and smart listeners are registered again on every tap, each
		// replacing the one before.
		case R.id.imb_worldset:
			SharedPreferences sharedPrefLogin = getSharedPreferences("loginpref", Context.MODE_PRIVATE);

			String          loginAge = sharedPrefLogin.getString("login_age", "");
			String          strSex    = sharedPrefLogin.getString("login_sex", "");


			HistoryTinkeMenuTabActivity.mNavigate.toggleRightDrawer();
			HistoryTinkeMenuTabActivity.sexImageButton.setEnabled(true);
			HistoryTinkeMenuTabActivity.smartImageButton.setEnabled(true);

			HistoryTinkeMenuTabActivity.sliderSeekBar.setEnabled(true);

			HistoryTinkeMenuTabActivity.isDaily = false;
			HistoryTinkeMenuTabActivity.fetchDataResponse("normal" , "monthly");

			if(isFirstSmart){
				int  mAge = GuestModeActivity.calculateUserAge(loginAge);

				int userAge = mAge;

				HistoryTinkeMenuTabActivity.sexImageButton.setImageResource((strSex.equals("f"))?R.drawable.behind_history_sex_femalestate:R.drawable.behind_history_sex_malestate);

				mCountSex = (strSex.equals("f"))?1 : 0;

				HistoryTinkeMenuTabActivity.isMale = (strSex.equals("m"))?true:false;
				HistoryTinkeMenuTabActivity.sexImageButton.setImageResource((strSex.equals("m"))?R.drawable.behind_history_sex_malestate:R.drawable.behind_history_sex_femalestate);

				if(userAge > 77){
					HistoryTinkeMenuTabActivity.sliderSeekBar.setProgress(64);
				}else if(userAge >= 19){
					HistoryTinkeMenuTabActivity.sliderSeekBar.setProgress(userAge-18);
				}else{
					HistoryTinkeMenuTabActivity.sliderSeekBar.setProgress(0);
				}

				HistoryTinkeMenuTabActivity.fetchDataResponse("smart" , "monthly");

				HistoryTinkeMenuTabActivity.invalidateWorldBar( "monthly");
				worldSexImageView.setImageResource((strSex.equals("m"))?R.drawable.his_34:R.drawable.his_40);
				isFirstSmart = false;
			}
			HistoryTinkeMenuTabActivity.sexImageButton.setOnClickListener(new View.OnClickListener() { 

				@Override
				public void onClick(View v) {
					// Acts only while the drawer is open.
					if(!HistoryTinkeMenuTabActivity.mNavigate.isClosed()){


						// With mCountSex 0 it switches to female and sets 1. With 1 it switches to
						// male and sets 0. Then it refetches and redraws the world bars.
						if(mCountSex == 0 ){
							HistoryTinkeMenuTabActivity.isMale = false;
							HistoryTinkeMenuTabActivity.sexImageButton.setImageResource(R.drawable.behind_history_sex_femalestate);
							worldSexImageView.setImageResource(R.drawable.his_40);
							mCountSex++;
						}else{
							HistoryTinkeMenuTabActivity.isMale = true;
							HistoryTinkeMenuTabActivity.sexImageButton.setImageResource(R.drawable.behind_history_sex_malestate);
							worldSexImageView.setImageResource(R.drawable.his_34);
							mCountSex=0;
						}

						HistoryTinkeMenuTabActivity.fetchDataResponse("normal" , "monthly");

						HistoryTinkeMenuTabActivity.invalidateWorldBar( "monthly");
					}
				}
			});

			// Resets the sex and slider to the profile values, marks smart mode in the static
			// isSmart, and fetches the smart data.
			HistoryTinkeMenuTabActivity.smartImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!HistoryTinkeMenuTabActivity.mNavigate.isClosed()){
						SharedPreferences sharedPrefLogin = getSharedPreferences("loginpref", Context.MODE_PRIVATE);

						String          loginAge = sharedPrefLogin.getString("login_age", "");
						String          strSex    = sharedPrefLogin.getString("login_sex", "");

						int  mAge = GuestModeActivity.calculateUserAge(loginAge);

						int userAge = mAge;
						HistoryTinkeMenuTabActivity.sexImageButton.setImageResource((strSex.equals("f"))?R.drawable.behind_history_sex_femalestate:R.drawable.behind_history_sex_malestate);

						mCountSex = (strSex.equals("f"))?1 : 0;
						MonthlyHistoryActivity.isSmart = true;
						HistoryTinkeMenuTabActivity.isMale = (strSex.equals("m"))?true:false;
						HistoryTinkeMenuTabActivity.sexImageButton.setImageResource((strSex.equals("m"))?R.drawable.behind_history_sex_malestate:R.drawable.behind_history_sex_femalestate);

						if(userAge > 77){
							HistoryTinkeMenuTabActivity.sliderSeekBar.setProgress(64);
						}else if(userAge >= 19){
							HistoryTinkeMenuTabActivity.sliderSeekBar.setProgress(userAge-18);
						}else{
							HistoryTinkeMenuTabActivity.sliderSeekBar.setProgress(0);
						}

						HistoryTinkeMenuTabActivity.fetchDataResponse("smart" , "monthly");

						HistoryTinkeMenuTabActivity.invalidateWorldBar( "monthly");
						worldSexImageView.setImageResource((strSex.equals("m"))?R.drawable.his_34:R.drawable.his_40);
					}
				}
			});


			break;
		// Each filter tap restarts the auto-collapse timer and sets isClickFilter. The runnable
		// then fires at 3000 ms, waits another 1500 ms, and collapses about 4.5 s after the last
		// tap.
		case R.id.button1:
			isClickFilter = true;
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 3000);
			
			// Flips a static flag in HorizontalListViewMonthly, so the hidden state outlives this
			// activity instance. hiddingBar then applies it.
			HorizontalListViewMonthly.isHideVita  = !(HorizontalListViewMonthly.isHideVita);
			hiddingBar();
			break;
		case R.id.button2:
			isClickFilter = true;
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 3000);
			HorizontalListViewMonthly.isHideZen     = !(HorizontalListViewMonthly.isHideZen);
			hiddingBar();
			break;
		case R.id.button3:
			isClickFilter = true;
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 3000);
			HorizontalListViewMonthly.isHideBreath = !(HorizontalListViewMonthly.isHideBreath);
			hiddingBar();
			break;
		case R.id.button4:
			isClickFilter = true;
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 3000);
			HorizontalListViewMonthly.isHideHeart  = !(HorizontalListViewMonthly.isHideHeart);
			hiddingBar();
			break;
		case R.id.button5:
			isClickFilter = true;
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 3000);
			HorizontalListViewMonthly.isHideOxygen = !(HorizontalListViewMonthly.isHideOxygen);
			hiddingBar();
			break;
		// Opens the filter menu. It builds the animators again from the current layout, with 400
		// ms for button1 and 300 ms for the rest. It hides the month controls and the filter
		// button, shows the masks and schedules auto-collapse. Without a later filter tap, the
		// runnable collapses the menu at 3000 ms.
		case R.id.imb_filter: 
			int  leftmargins = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 5 ,getResources().getDisplayMetrics());
			wrapFilterLinearLayout.requestLayout();
			/* Expand animators */
			expand1 = ObjectAnimator.ofFloat(button1, "x",  TinkeMenuActivity.finalLeft1 + leftmargins);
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
			expand2 = ObjectAnimator.ofFloat(button2, "x", TinkeMenuActivity.finalLeft2 + leftmargins );
			expand2.setDuration(300);

			expand3 = ObjectAnimator.ofFloat(button3, "x", TinkeMenuActivity.finalLeft3 + leftmargins  );
			expand3.setDuration(300);

			expand4 = ObjectAnimator.ofFloat(button4, "x", TinkeMenuActivity.finalLeft4 + leftmargins );
			expand4.setDuration(300);

			expand5 = ObjectAnimator.ofFloat(button5, "x", TinkeMenuActivity.finalLeft5 + leftmargins  );
			expand5.setDuration(300);

			/* Collapse animators */
			collapse1 = ObjectAnimator.ofFloat(button1, "x", filterImageButton.getLeft());
			collapse1.setDuration(300);
			collapse2 = ObjectAnimator.ofFloat(button2, "x", filterImageButton.getLeft());
			collapse2.setDuration(300);
			collapse3 = ObjectAnimator.ofFloat(button3, "x", filterImageButton.getLeft());
			collapse3.setDuration(300);
			collapse4 = ObjectAnimator.ofFloat(button4, "x", filterImageButton.getLeft());
			collapse4.setDuration(300);
			collapse5 = ObjectAnimator.ofFloat(button5, "x", filterImageButton.getLeft());
			collapse5.setDuration(300);
			// Only collapse5 has this end listener, so the month controls return when the fifth
			// button finishes sliding back.
			collapse5.addListener(new AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {


				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					showMonth();
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
			//  Wrap Filter 
			filter2Expand = ObjectAnimator.ofFloat(bgWrapFilter, "x", TinkeMenuActivity.left);
			// The filter background slides between TinkeMenuActivity.left when open and left2 when
			// closed, over 100 ms.
			filter2Expand.setDuration(100);
			
			filter2Collapse = ObjectAnimator.ofFloat(bgWrapFilter, "x", TinkeMenuActivity.left2);
			filter2Collapse.setDuration(100);

			filter2Expand.start();
			/* Button visibilities */
			button1.setVisibility(View.VISIBLE);
			button2.setVisibility(View.VISIBLE);
			button3.setVisibility(View.VISIBLE);
			button4.setVisibility(View.VISIBLE);
			button5.setVisibility(View.VISIBLE);

			maskfilter1RelativeLayout.setVisibility(View.VISIBLE);
			maskfilter2RelativeLayout.setVisibility(View.VISIBLE);

			HistoryTinkeMenuTabActivity.slideOutMenu();
			hideMonth();
			// Starts the button slide 50 ms later, from margins reset to the filter button's
			// position.
			expandFilter();
			bgWrapFilter.setImageResource(R.drawable.filter_anim_expand);
			expandAnimationDrawable = (AnimationDrawable) bgWrapFilter.getDrawable();
			expandAnimationDrawable.setOneShot(true);
			expandAnimationDrawable.start();
			handler.postDelayed(runnable, 3000);
			isExpand = true;
			// The button is already hidden by hideMonth. This also stops it reacting until a
			// collapse path enables it again.
			filterImageButton .setEnabled(false);
			break;
		// Same closing steps as the first mask.
		case R.id.rl_blankfilter2:
			
			handler.removeCallbacks(runnable);
			Handler hCollapse2 =new Handler();
			hCollapse2.postDelayed(new Runnable() {

				@Override
				public void run() {
					filter2Collapse.start();
				}
			}, 150);
			
			maskfilter1RelativeLayout.setVisibility(View.GONE);
			maskfilter2RelativeLayout.setVisibility(View.GONE);
			HistoryTinkeMenuTabActivity.slideInMenu();
			collapseFilter();
			bgWrapFilter.setImageResource(R.drawable.filter_anim_collapse);
			collapseAnimationDrawable = (AnimationDrawable) bgWrapFilter.getDrawable();
			collapseAnimationDrawable.setOneShot(true);
			collapseAnimationDrawable.start();
			isExpand = false;
			filterImageButton .setEnabled(true);
			break;
		default:
			break;
		}

	}

	/**
	 * Shows the wrapper and background, and stacks all five buttons at the filter button's left
	 * edge. The expand animators start 50 ms later, so the buttons slide out from that point.
	 */
	private void expandFilter () {
		wrapFilterLinearLayout.setVisibility(View.VISIBLE);
		bgWrapFilter.setVisibility(View.VISIBLE);
		paramssubmenu1.setMargins(filterImageButton.getLeft(), 0, 0, 0 );
		paramssubmenu2.setMargins(filterImageButton.getLeft(), 0, 0, 0 );
		paramssubmenu3.setMargins(filterImageButton.getLeft(), 0, 0, 0 );
		paramssubmenu4.setMargins(filterImageButton.getLeft(), 0, 0, 0 );
		paramssubmenu5.setMargins(filterImageButton.getLeft(), 0, 0, 0 );

		Handler h = new Handler();
		h.postDelayed(new Runnable() {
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
	 * Slides all five buttons back. The background hides at 290 ms and the wrapper at 300 ms,
	 * matching the 300 ms collapse animators from the imb_filter case.
	 */
	private void collapseFilter () {
		collapse1.start();
		collapse2.start();
		collapse3.start();
		collapse4.start();
		collapse5.start();
		Handler h = new Handler();
		Handler h2 = new Handler();
		h.postDelayed(new Runnable() {
			public void run() {
				wrapFilterLinearLayout.setVisibility(View.GONE);
			}
		}, 300);
		h2.postDelayed(new Runnable() {
			public void run() {
				bgWrapFilter.setVisibility(View.GONE);  
			}
		}, 290);
	}
	
	/**
	 * Auto-collapse check. If a filter was tapped since the last run, it clears that mark and runs
	 * again in 1500 ms. Otherwise it closes the menu if it is still open.
	 */
	private Runnable runnable = new Runnable() {
	    public void run() {
	       if(isClickFilter) { 
	    	   handler.postDelayed(this, 1500);
	    	   isClickFilter =false;
	       }else if(isExpand){
	    	    resetDelayCollapse();
	   	        handler.removeCallbacks(MonthlyHistoryActivity.this.runnable);
	        }
	    }
	};		
	
	/**
	 * Same steps as the mask handlers, and also clears isClickFilter so the next opening starts
	 * fresh.
	 */
	private void resetDelayCollapse() {
		
		Handler hCollapse =new Handler();
		hCollapse.postDelayed(new Runnable() {

			@Override
			public void run() {
				filter2Collapse.start();
			}
		}, 150);
		
		maskfilter1RelativeLayout.setVisibility(View.GONE);
		maskfilter2RelativeLayout.setVisibility(View.GONE);
		HistoryTinkeMenuTabActivity.slideInMenu();
		collapseFilter();
		bgWrapFilter.setImageResource(R.drawable.filter_anim_collapse);
		collapseAnimationDrawable = (AnimationDrawable) bgWrapFilter.getDrawable();
		collapseAnimationDrawable.setOneShot(true);
		collapseAnimationDrawable.start();
		isExpand = false;
		isClickFilter = false;
		filterImageButton .setEnabled(true);
	}
	
	/**
	 * Hides the scroll buttons, year label, world-settings and filter buttons while the filter
	 * menu is open. showMonth brings them back when collapse5 ends.
	 */
	private void hideMonth(){
		scrollLeftImageButton.setVisibility(View.GONE);
		scrollRightImageButton.setVisibility(View.GONE);
		yearScrollTextView.setVisibility(View.GONE);
		worldSettings.setVisibility(View.GONE);
		filterImageButton.setVisibility(View.GONE);
		
		
	}
	private void showMonth(){
		scrollLeftImageButton.setVisibility(View.VISIBLE);
		scrollRightImageButton.setVisibility(View.VISIBLE);
		yearScrollTextView.setVisibility(View.VISIBLE);
		worldSettings.setVisibility(View.VISIBLE);
		filterImageButton.setVisibility(View.VISIBLE);
		
	}

}
