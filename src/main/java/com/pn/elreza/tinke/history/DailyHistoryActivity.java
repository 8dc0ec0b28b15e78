/*
 * Shows a day-by-day history of five readings (vita, zen, breath, heart, oxygen) as a scrolling
 * row of bars, with a set of main bars for the selected day and a set of world bars held in static
 * fields. init starts a request to readings/list on a new thread; onSuccessed turns the JSON into
 * VitaValueDaily entries, pads them with empty days, places them in front of dataDisplay and
 * rebuilds the adapter, and scrolling near the start of the list asks for the next older batch.
 * The fields index, sizeIndex, isServiceWorking and isDummyDataWorking tie scrolling, month jumps
 * and loading together, and once placeholder days are in use no new request is started. A
 * five-button filter fades each reading type in the main, world and row bars, slides out from the
 * filter button and closes itself a few seconds after the last tap. The world settings button
 * opens the right drawer of HistoryTinkeMenuTabActivity and wires its sex and smart buttons, whose
 * static views and flags this activity reads and writes.
 */
package com.pn.elreza.tinke.history;

import android.animation.Animator;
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
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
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
 * Acts as its own scroll listener for the bar row, its own callback for the readings request, and
 * its own click listener for the filter buttons, the two filter masks, the filter button and the
 * world settings button.
 */
public class DailyHistoryActivity extends Activity implements HorizontalListView.onScrollListener, HttpCallback,
		View.OnClickListener {

	/**
	 * Main bars show the entry at index; onSuccessed fills them from the newest entry and
	 * onScrolled from the scrolled-to entry.
	 */
	private TinkeCornerLevelBarView mainvitaBarView;
	private TinkeCornerLevelBarView mainzenBarView;
	private TinkeCornerLevelBarView mainbreathBarView;
	private TinkeCornerLevelBarView mainheartView;
	private TinkeCornerLevelBarView mainh2oBarView;

	/**
	 * Public and static, so they outlive this activity unless onDestroy clears them; hiddingBar
	 * fades them along with the main bars.
	 */
	public static TinkeCornerLevelBarView worldvitaBarView;
	public static TinkeCornerLevelBarView worldzenBarView;
	public static TinkeCornerLevelBarView worldbreathBarView;
	public static TinkeCornerLevelBarView worldheartView;
	public static TinkeCornerLevelBarView worldh2oBarView;

	/**
	 * Replaced on every response that parses, including ones whose status is not "ok".
	 */
	public static HistoryDataResponse dailyHistoryResponse;
	/**
	 * Set to true on the first successful load and by the world settings and smart handlers; no
	 * code in this class sets it back to false.
	 */
	public static boolean isSmart = false;
	/**
	 * Static, so it is shared by every instance: true from the moment serviceHistoryMain sends a
	 * request until onSuccessed, onError or onFailed runs.
	 */
	private static boolean isServiceWorking = false;

	private HorizontalListView listView;
	private BarAdapterDaily listAdapter;
	/**
	 * Every day entry the row shows; each new batch is placed in front of the entries already
	 * held, so older days sit at lower positions, and index and sizeIndex both refer into this
	 * list.
	 */
	List<VitaValueDaily> dataDisplay;

	private TextView mainhistorydatenameTextView;
	private TextView mainhistorydateTextView;
	private TextView mainhistorydatemonthTextView;
	private TextView worldhistoryTextView;
	private TextView monthScrollTextView;

	private ImageButton worldSettings; // setting key button

	private ImageButton filterImageButton;
	private ImageButton scrollLeftImageButton;
	private ImageButton scrollRightImageButton;
	private ImageView worldSexImageView;
	private RelativeLayout maskfilter1RelativeLayout;
	private RelativeLayout maskfilter2RelativeLayout;

	private ImageView button1;
	private ImageView button2;
	private ImageView button3;
	private ImageView button4;
	private ImageView button5;

	private ValueAnimator expand1;
	private ValueAnimator expand2;
	private ValueAnimator expand3;
	private ValueAnimator expand4;
	private ValueAnimator expand5;

	private ValueAnimator collapse1;
	private ValueAnimator collapse2;
	private ValueAnimator collapse3;
	private ValueAnimator collapse4;
	private ValueAnimator collapse5;

	private ValueAnimator filter2Expand;
	private ValueAnimator filter2Collapse;

	private RelativeLayout.LayoutParams paramssubmenu1;
	private RelativeLayout.LayoutParams paramssubmenu2;
	private RelativeLayout.LayoutParams paramssubmenu3;
	private RelativeLayout.LayoutParams paramssubmenu4;
	private RelativeLayout.LayoutParams paramssubmenu5;
	private RelativeLayout.LayoutParams paramsBgWrapFilter;

	/**
	 * Five density-independent pixels converted to pixels, added to each expand target; at a
	 * density of 2.0 it is 10 pixels.
	 */
	private int leftmargins;

	private RelativeLayout wrapFilterLinearLayout;
	private ImageView bgWrapFilter;

	/*
	 * call service
	 */
	private RelativeLayout callServiceRelativeLayout;

	/**
	 * Holds 0 or 1; the sex button handler flips it on each tap and chooses the image from it.
	 */
	private int mCountSex = 0;

	/**
	 * True from opening the filter until a collapse; the auto-collapse runnable only collapses
	 * while it is true.
	 */
	private boolean isExpand = false;
	/**
	 * Set by each filter tap so the pending auto-collapse waits another 1500 ms instead of closing
	 * the menu.
	 */
	private boolean isClickFilter = false;

	private AnimationDrawable expandAnimationDrawable;
	private AnimationDrawable collapseAnimationDrawable;
	/**
	 * False until the first successful load has built the initial expand and collapse animators.
	 */
	private boolean isFirstCollapse = false;
	/**
	 * True until the first tap on world settings, which alone loads the user's age and sex into
	 * the drawer controls and fetches the smart data.
	 */
	private boolean isFirstSmart = true;

	/**
	 * False until the first handled scroll, which shows the newest entry's date instead of the
	 * scrolled-to one.
	 */
	private boolean isOpen = false;
	/**
	 * Month label to number and back, used by calculate to find the next or previous month; built
	 * in onCreate after init has already started the first request.
	 */
	Map<String, Integer> monthOnum;
	Map<Integer, String> numOmonth;

	/**
	 * One day and thirty days in milliseconds (86400000 × 30 = 2592000000); getDummyData writes
	 * the same values as literals.
	 */
	final long ONE_DAY = 86400000L;
	final long ONE_MONTH = 2592000000L;

	public DailyHistoryActivity() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dailyhistory);
		init();
		initListenter();
		setupFonts();
		initMappingMonth();
	}

	/**
	 * Both maps use three-letter English month labels and the numbers 1 to 12. A month label from
	 * an entry that is not among these keys makes monthOnum.get return null, and unboxing it in
	 * calculate throws.
	 */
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
		
		
		numOmonth = new HashMap<Integer, String>();
		
		numOmonth.put(1, "Jan");
		numOmonth.put(2, "Feb");
		numOmonth.put(3, "Mar");
		numOmonth.put(4, "Apr");
		numOmonth.put(5, "May");
		numOmonth.put(6, "Jun");
		numOmonth.put(7, "Jul");
		numOmonth.put(8, "Aug");
		numOmonth.put(9, "Sep");
		numOmonth.put(10, "Oct");
		numOmonth.put(11, "Nov");
		numOmonth.put(12, "Dec");
		
		

	}
	
	
	/**
	 * The left and right buttons jump to the first day of the previous or next month; any
	 * exception from calculate or updateIndex is swallowed, so a failed jump leaves the row where
	 * it is.
	 */
	private void initListenter() {

		scrollLeftImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {

					// calculate may also start a request for older data and move index when no
					// earlier month start is loaded.
					updateIndex(calculate("minus"));
				} catch (Exception e) {

				}
			}
		});

		scrollRightImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {

					updateIndex(calculate("plus"));
				} catch (Exception e) {

				}

			}
		});

	}




	int index = 0;
	int sizeIndex = -1;

	/**
	 * Returns the signed offset from index to the target entry, or 0 when no target is found, and
	 * updateIndex scrolls by it. type must be "plus" or "minus"; any other value returns 0.
	 */
	protected int calculate(String type) {

		int idx = 0;
		boolean isFound = false;

		if (type.equals("plus")) {
			// Example: index 5 holds a "Mar" entry, so the scan looks forward for day "01" of
			// "Apr"; if that is at position 12 the result is 7.
			if (index < dataDisplay.size()) {
				
				int tmpIndex = index;
				String findDate = "01";
				String findMonth = "";
				int currentMonthIndex = monthOnum.get(dataDisplay.get(index).getDatemonthval());
				// December wraps to January: 12 + 1 = 13 becomes 1.
				int findMonthIndex = (currentMonthIndex+1) == 13? 1 :(currentMonthIndex+1);
				findMonth = numOmonth.get(findMonthIndex);
				
				
				
				// The scan starts at index itself and stops at the end of dataDisplay; without a
				// match idx stays 0.
				while (isFound == false && tmpIndex < dataDisplay.size()) {
					
					VitaValueDaily listItem = dataDisplay.get(tmpIndex);
					if(listItem.getDate().equals(findDate) && listItem.getDatemonthval().equals(findMonth))
					{										
						isFound =true;
						break;
					}
					tmpIndex++;
				}
				
				if(isFound)
				{	
					idx = tmpIndex-index;
				}

			}else{
				
				// With index at or past the end, the offset is size − 1, so updateIndex asks for
				// position index + size − 1.
				idx = dataDisplay.size() - 1;
			}

		} else if (type.equals("minus")) {
			// A negative index leaves idx at 0, so nothing scrolls.
			if (index < 0) {

			}else{
				
				int tmpIndex = index;
				String findDate = "01";
				String findMonth = "";

				int currentMonthIndex = monthOnum.get(dataDisplay.get(index).getDatemonthval());
				// January wraps to December: 1 − 1 = 0 becomes 12.
				int findMonthIndex = (currentMonthIndex-1) == 0? 12:(currentMonthIndex-1);
				findMonth = numOmonth.get(findMonthIndex);
				
				
				// The backward scan stops before position 0, so the first entry is never checked.
				while (isFound == false && tmpIndex > 0) {
					
					VitaValueDaily listItem = dataDisplay.get(tmpIndex);
					if(listItem.getDate().equals(findDate) && listItem.getDatemonthval().equals(findMonth))
					{										
						isFound =true;
						break;
					}
					tmpIndex--;
				}
				
				if(isFound)
				{
					// The offset is negative here; with index 40 and the month start found at 12
					// it is −28.
					idx = tmpIndex-index;
					
				}else{
					// With no earlier month start loaded and real data in use, an older batch is
					// requested and index is shifted; 0 is returned, so no scroll happens now.
					if(isDummyDataWorking==false)
					{
						if (dataDisplay == null)
							dataDisplay = new ArrayList<VitaValueDaily>();

						dateSeekModel.updateDate();
						serviceHistoryMain(dateSeekModel.typeHistory, dateSeekModel.YYYYMMDD, dateSeekModel.before);
						
						// v is the day of month of whatever date UtilCalendar last held; with
						// index 20, sizeIndex 50 and v 15, index becomes 20 − 50 − 15 + 1 = −44.
						int v = Integer.parseInt(UtilCalendar.getDay());
						index = index-sizeIndex-v+1;
					}
				}
			}
		}

		return idx;
	}

	
	/*
	 * set back press action
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// The static world bars are cleared only when they still belong to this instance, so views
		// set by a newer instance are left alone.
		if (worldvitaBarView != null && worldvitaBarView.getContext() == this) {
			worldvitaBarView = null;
			worldzenBarView = null;
			worldbreathBarView = null;
			worldheartView = null;
			worldh2oBarView = null;
		}
		super.onDestroy();
	}

	/**
	 * Finds the views, zeroes every bar, shows today's date and disables the filter, world
	 * settings, sex and smart buttons until onSuccessed enables them; onError and onFailed leave
	 * them disabled.
	 */
	public void init() {
		listView = (HorizontalListView) findViewById(R.id.hlv1);
		callServiceRelativeLayout = (RelativeLayout) findViewById(R.id.rl_history_progresswheel);
		maskfilter1RelativeLayout = (RelativeLayout) findViewById(R.id.rl_blankfilter1);
		maskfilter2RelativeLayout = (RelativeLayout) findViewById(R.id.rl_blankfilter2);

		mainvitaBarView = (TinkeCornerLevelBarView) findViewById(R.id.history_vita_bar);
		mainvitaBarView.setType("mainvita");
		mainvitaBarView.setValue(0);

		mainzenBarView = (TinkeCornerLevelBarView) findViewById(R.id.history_zen_bar);
		mainzenBarView.setType("mainzen");
		mainzenBarView.setValue(0);

		mainbreathBarView = (TinkeCornerLevelBarView) findViewById(R.id.history_breath_bar);
		mainbreathBarView.setType("mainbreath");
		mainbreathBarView.setValue(0);

		mainheartView = (TinkeCornerLevelBarView) findViewById(R.id.history_heart_bar);
		mainheartView.setType("mainheart");
		mainheartView.setValue(0);

		mainh2oBarView = (TinkeCornerLevelBarView) findViewById(R.id.history_h20_bar);
		mainh2oBarView.setType("mainoxygen");
		mainh2oBarView.setValue(0);

		worldvitaBarView = (TinkeCornerLevelBarView) findViewById(R.id.world_vita_bar);
		worldvitaBarView.setType("worldvita");
		worldvitaBarView.setValue(0);

		worldzenBarView = (TinkeCornerLevelBarView) findViewById(R.id.world_zen_bar);
		worldzenBarView.setType("worldzen");
		worldzenBarView.setValue(0);

		worldbreathBarView = (TinkeCornerLevelBarView) findViewById(R.id.world_breath_bar);
		worldbreathBarView.setType("worldbreath");
		worldbreathBarView.setValue(0);

		worldheartView = (TinkeCornerLevelBarView) findViewById(R.id.world_heart_bar);
		worldheartView.setType("worldheart");
		worldheartView.setValue(0);

		worldh2oBarView = (TinkeCornerLevelBarView) findViewById(R.id.world_h20_bar);
		worldh2oBarView.setType("worldoxygen");
		worldh2oBarView.setValue(0);

		mainhistorydatenameTextView = (TextView) findViewById(R.id.tv_main_historydatename);
		mainhistorydateTextView = (TextView) findViewById(R.id.tv_main_historydate);
		mainhistorydatemonthTextView = (TextView) findViewById(R.id.tv_main_historydatemonth);
		worldhistoryTextView = (TextView) findViewById(R.id.tv_world_history);
		monthScrollTextView = (TextView) findViewById(R.id.tv_history_monthscroll);

		filterImageButton = (ImageButton) findViewById(R.id.imb_filter);
		worldSettings = (ImageButton) findViewById(R.id.imb_worldset);
		scrollLeftImageButton = (ImageButton) findViewById(R.id.imb_scroll_left);
		scrollRightImageButton = (ImageButton) findViewById(R.id.imb_scroll_right);

		worldSexImageView = (ImageView) findViewById(R.id.imv_historysex);

		/*
		 * init filter item
		 */

		wrapFilterLinearLayout = (RelativeLayout) findViewById(R.id.ll_wrap_filter);
		bgWrapFilter = (ImageView) findViewById(R.id.back);

		// The world sex image is his_34 for "m" and his_40 for any other stored value, including a
		// missing one.
		SharedPreferences sharedPrefLogin = getSharedPreferences("loginpref", Context.MODE_PRIVATE);
		String strSex = sharedPrefLogin.getString("login_sex", "");

		worldSexImageView.setImageResource(strSex.equals("m") ? R.drawable.his_34 : R.drawable.his_40);

		filterImageButton.setEnabled(false);
		worldSettings.setEnabled(false);
		HistoryTinkeMenuTabActivity.sexImageButton.setEnabled(false);
		HistoryTinkeMenuTabActivity.smartImageButton.setEnabled(false);

		filterImageButton.setOnClickListener(this);
		worldSettings.setOnClickListener(this);

		maskfilter1RelativeLayout.setOnClickListener(this);
		maskfilter2RelativeLayout.setOnClickListener(this);

		// UtilCalendar holds one shared date that the getters below read; it is set to now so the
		// labels show today.
		UtilCalendar.setCalendar(System.currentTimeMillis());

		mainhistorydatenameTextView.setText(UtilCalendar.getDateShortName3());
		mainhistorydateTextView.setText(UtilCalendar.getDay());
		mainhistorydatemonthTextView.setText(UtilCalendar.getMonthShortName3());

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

		leftmargins = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

		// The same parameter objects are kept so expandFilter can move every button's left margin
		// to the filter button before the expand animation.
		paramssubmenu1 = (RelativeLayout.LayoutParams) button1.getLayoutParams();
		paramssubmenu2 = (RelativeLayout.LayoutParams) button2.getLayoutParams();
		paramssubmenu3 = (RelativeLayout.LayoutParams) button3.getLayoutParams();
		paramssubmenu4 = (RelativeLayout.LayoutParams) button4.getLayoutParams();
		paramssubmenu5 = (RelativeLayout.LayoutParams) button5.getLayoutParams();
		paramsBgWrapFilter = (RelativeLayout.LayoutParams) bgWrapFilter.getLayoutParams();

		// The filter background starts at TinkeMenuActivity.left, the same x that filter2Expand
		// later animates it to.
		paramsBgWrapFilter.setMargins(TinkeMenuActivity.left, 0, 0, 0);

		// Starts the first request; it must come after every view lookup, because the callbacks
		// touch those views.
		initDataDisplay();
	}

	private void setupFonts() {
		Typeface fGothamRoundBook = Typeface.createFromAsset(getAssets(), "fonts/GothamRnd-Book.otf");

		mainhistorydatenameTextView.setTypeface(fGothamRoundBook);
		mainhistorydateTextView.setTypeface(fGothamRoundBook);
		mainhistorydatemonthTextView.setTypeface(fGothamRoundBook);
		worldhistoryTextView.setTypeface(fGothamRoundBook);
	}

	@Override
	public void onScrolled(int FirstVisibleItemIndex, int lastVisibleItemIndex) {

		Log.w("SUWAN", "onScrolled sizeIndex : "+sizeIndex);
		Log.w("SUWAN", "onScrolled index :"+index);
		Log.w("SUWAN", "onScrolled lastVisibleItemIndex :"+lastVisibleItemIndex);
		try {
			if(sizeIndex > 0)
			{
				if(dataDisplay != null)
				{	
					if(index < dataDisplay.size())
					{
						// index is one past the last visible item, so it names the entry just
						// right of the visible window.
						index = lastVisibleItemIndex + 1;
						
						mainvitaBarView.setValue(dataDisplay.get(index).getVitaval());
						mainzenBarView.setValue(dataDisplay.get(index).getZenval());
						mainbreathBarView.setValue(dataDisplay.get(index).getBreath());
						mainheartView.setValue(dataDisplay.get(index).getHeart());
						mainh2oBarView.setValue(dataDisplay.get(index).getH2o());
						mainhistorydatenameTextView.setText(""+dataDisplay.get(index).getDatenameval());
						
						// On the first handled scroll the date and day name come from the newest
						// entry, while the bars and month label still come from index.
						if(isOpen==false)
						{
							mainhistorydateTextView.setText(""+dataDisplay.get((dataDisplay.size()-1)).getDate());
							mainhistorydatenameTextView.setText(""+dataDisplay.get((dataDisplay.size()-1)).getDatenameval());
							isOpen = true;
						}else{
							mainhistorydateTextView.setText(""+dataDisplay.get(index).getDate());
							mainhistorydatenameTextView.setText(""+dataDisplay.get(index).getDatenameval());
						}
						
						mainhistorydatemonthTextView.setText(""+dataDisplay.get(index).getDatemonthval());
						
						// Copies the month label just set into the month scroll text.
						setDynamicMonthScrollText();
						
						// Scrolling to position 8 or lower may request the next older batch.
						checkLastIndexCallService(index);
					}
				}
					
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * For each of the five reading types, reads its static hide flag on HorizontalListView and
	 * sets alpha 0.1 (hidden) or 1.0 (shown) on its filter button, main bar, world bar and bar in
	 * each row. Any exception, such as a row with another layout, is swallowed and leaves the
	 * remaining types unchanged.
	 */
	private void hiddingBar() {
		try {
			if (HorizontalListView.isHideVita) {
				button1.setAlpha(0.1f);
				mainvitaBarView.setAlpha(0.1f);
				worldvitaBarView.setAlpha(0.1f);
				
				// Only the first eight children of the row are changed; each child is a
				// RelativeLayout whose first child holds the bars.
				for (int index = 0; index < 8; index++) {
					if (listView.getChildAt(index) != null) {
						RelativeLayout row = (RelativeLayout) ((RelativeLayout) listView.getChildAt(index));
						// Inside that holder, child 1 is the vita bar, child 0 the zen bar, and
						// child 2 a LinearLayout with the breath, heart and oxygen bars at 0, 1
						// and 2.
						TinkeCornerLevelBarView vitabar = (TinkeCornerLevelBarView) ((RelativeLayout) row.getChildAt(0)).getChildAt(1);
						vitabar.setAlpha(0.1f);

					}
				}

			} else {
				button1.setAlpha(1.0f);
				mainvitaBarView.setAlpha(1.0f);
				worldvitaBarView.setAlpha(1.0f);

				for (int index = 0; index < 8; index++) {
					if (listView.getChildAt(index) != null) {
						RelativeLayout row = (RelativeLayout) ((RelativeLayout) listView.getChildAt(index));
						TinkeCornerLevelBarView vitabar = (TinkeCornerLevelBarView) ((RelativeLayout) row.getChildAt(0)).getChildAt(1);
						vitabar.setAlpha(1.0f);

					}
				}

			}

			if (HorizontalListView.isHideZen) {
				button2.setAlpha(0.1f);
				mainzenBarView.setAlpha(0.1f);
				worldzenBarView.setAlpha(0.1f);
				
				for (int index = 0; index < 8; index++) {
					if (listView.getChildAt(index) != null) {
						RelativeLayout row = (RelativeLayout) ((RelativeLayout) listView.getChildAt(index));
						TinkeCornerLevelBarView zenbar = (TinkeCornerLevelBarView) ((RelativeLayout) row.getChildAt(0)).getChildAt(0);
						zenbar.setAlpha(0.1f);

					}
				}

			} else {
				button2.setAlpha(1.0f);
				mainzenBarView.setAlpha(1.0f);
				worldzenBarView.setAlpha(1.0f);

				for (int index = 0; index < 8; index++) {
					if (listView.getChildAt(index) != null) {
						RelativeLayout row = (RelativeLayout) ((RelativeLayout) listView.getChildAt(index));
						TinkeCornerLevelBarView zenbar = (TinkeCornerLevelBarView) ((RelativeLayout) row.getChildAt(0)).getChildAt(0);
						zenbar.setAlpha(1.0f);

					}
				}
			}

			if (HorizontalListView.isHideBreath) {
				button3.setAlpha(0.1f);
				mainbreathBarView.setAlpha(0.1f);
				worldbreathBarView.setAlpha(0.1f);

				for (int index = 0; index < 8; index++) {
					if (listView.getChildAt(index) != null) {
						RelativeLayout row = (RelativeLayout) ((RelativeLayout) listView.getChildAt(index));

						TinkeCornerLevelBarView zenbar = (TinkeCornerLevelBarView) ((LinearLayout) ((RelativeLayout) row.getChildAt(0)).getChildAt(2)).getChildAt(0);
						zenbar.setAlpha(0.1f);

					}
				}

			} else {
				button3.setAlpha(1.0f);
				mainbreathBarView.setAlpha(1.0f);
				worldbreathBarView.setAlpha(1.0f);

				for (int index = 0; index < 8; index++) {
					if (listView.getChildAt(index) != null) {
						RelativeLayout row = (RelativeLayout) ((RelativeLayout) listView.getChildAt(index));
						TinkeCornerLevelBarView zenbar = (TinkeCornerLevelBarView) ((LinearLayout) ((RelativeLayout) row.getChildAt(0)).getChildAt(2)).getChildAt(0);
						zenbar.setAlpha(1.0f);

					}
				}

			}

			if (HorizontalListView.isHideHeart) {
				button4.setAlpha(0.1f);
				mainheartView.setAlpha(0.1f);
				worldheartView.setAlpha(0.1f);
				
				for (int index = 0; index < 8; index++) {
					if (listView.getChildAt(index) != null) {
						RelativeLayout row = (RelativeLayout) ((RelativeLayout) listView.getChildAt(index));
						TinkeCornerLevelBarView zenbar = (TinkeCornerLevelBarView) ((LinearLayout) ((RelativeLayout) row.getChildAt(0)).getChildAt(2)).getChildAt(1);
						zenbar.setAlpha(0.1f);

					}
				}

			} else {
				button4.setAlpha(1.0f);
				mainheartView.setAlpha(1.0f);
				worldheartView.setAlpha(1.0f);

				for (int index = 0; index < 8; index++) {
					if (listView.getChildAt(index) != null) {
						RelativeLayout row = (RelativeLayout) ((RelativeLayout) listView.getChildAt(index));
						TinkeCornerLevelBarView zenbar = (TinkeCornerLevelBarView) ((LinearLayout) ((RelativeLayout) row.getChildAt(0)).getChildAt(2)).getChildAt(1);
						zenbar.setAlpha(1.0f);

					}
				}

			}

			if (HorizontalListView.isHideOxygen) {
				button5.setAlpha(0.1f);
				mainh2oBarView.setAlpha(0.1f);
				worldh2oBarView.setAlpha(0.1f);
				
				for (int index = 0; index < 8; index++) {
					if (listView.getChildAt(index) != null) {
						RelativeLayout row = (RelativeLayout) ((RelativeLayout) listView.getChildAt(index));
						TinkeCornerLevelBarView zenbar = (TinkeCornerLevelBarView) ((LinearLayout) ((RelativeLayout) row.getChildAt(0)).getChildAt(2)).getChildAt(2);
						zenbar.setAlpha(0.1f);

					}
				}

			} else {
				button5.setAlpha(1.0f);
				mainh2oBarView.setAlpha(1.0f);
				worldh2oBarView.setAlpha(1.0f);

				for (int index = 0; index < 8; index++) {
					if (listView.getChildAt(index) != null) {
						RelativeLayout row = (RelativeLayout) ((RelativeLayout) listView.getChildAt(index));
						TinkeCornerLevelBarView zenbar = (TinkeCornerLevelBarView) ((LinearLayout) ((RelativeLayout) row.getChildAt(0)).getChildAt(2)).getChildAt(2);
						zenbar.setAlpha(1.0f);

					}
				}

			}

			// Redraws the row so the alpha changes show.
			listView.invalidate();

		} catch (Exception e) {

		}

	}

	/**
	 * Sends one request when Wi-Fi or mobile data is connected, otherwise shows the
	 * connection-needed dialog owned by HistoryTinkeMenuTabActivity.
	 */
	private void serviceHistoryMain(String typeHistory, String fullDate, String before) {
		if (isConnection()) {

			// Set before the request. It is cleared when the request succeeds, errors or fails,
			// and until then checkLastIndexCallService requests nothing.
			isServiceWorking = true;

			HashMap<String, String> keypairs = new HashMap<String, String>();
			SharedPreferences sharedPrefLogin = getSharedPreferences("loginpref", Context.MODE_PRIVATE);
			String sharedtoken = sharedPrefLogin.getString("login_token", "");
			keypairs.put("access_token", sharedtoken);

			// local_time and start_date both get the same yyyymmdd value from the date model, and
			// after is always "0".
			keypairs.put("local_time", fullDate);
			keypairs.put("start_date", fullDate);
			keypairs.put("history_type", typeHistory);
			keypairs.put("after", "0");
			keypairs.put("before", before);

			// GetUrlConnection runs on a new thread and reports back through onStarted,
			// onSuccessed, onError or onFailed on this activity.
			GetUrlConnection get = new GetUrlConnection("readings/list", keypairs, this);
			Thread treadHistory = new Thread(get);
			treadHistory.start();
		} else {
			// No flag is set on this path, so a later scroll can try the request again.
			HistoryTinkeMenuTabActivity.badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
			HistoryTinkeMenuTabActivity.badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
			HistoryTinkeMenuTabActivity.badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back), new View.OnClickListener() {
				public void onClick(View v) {
					HistoryTinkeMenuTabActivity.badConTinkeDialogView.dismiss();
				}
			});

			HistoryTinkeMenuTabActivity.badConTinkeDialogView.show();
		}

	}

	private void initDataDisplay() {
		// The date model starts at the current time with 6; its typeHistory, YYYYMMDD and before
		// fields become the request parameters.
		dateSeekModel = new DateSeekModel(System.currentTimeMillis(), 6);
		dataDisplay = new ArrayList<VitaValueDaily>();

		serviceHistoryMain(dateSeekModel.typeHistory, dateSeekModel.YYYYMMDD, dateSeekModel.before);
	}

	/**
	 * Once true, onSuccessed stops merging new batches, and neither checkLastIndexCallService nor
	 * calculate sends another request.
	 */
	private boolean isDummyDataWorking =false;
	/**
	 * Requests the next older batch only when real data is in use, index is 8 or lower and no
	 * request is running.
	 */
	private void checkLastIndexCallService(int index) {


		log("isDummyDataWorking : " + isDummyDataWorking);
		
		if((isDummyDataWorking==false) && index <= 8 && isServiceWorking==false) {
			
			if (dataDisplay == null)
				dataDisplay = new ArrayList<VitaValueDaily>();

			// updateDate is called before the model's fields are read, so every scroll-triggered
			// request gets the model's refreshed values.
			dateSeekModel.updateDate();
			serviceHistoryMain(dateSeekModel.typeHistory, dateSeekModel.YYYYMMDD, dateSeekModel.before);
		}
	}

	@Override
	public void onStarted(String service) {

		// Shows the progress overlay; onSuccessed and onError hide it again.
		callServiceRelativeLayout.setVisibility(View.VISIBLE);

	}

	@Override
	public void onFailed(String service, int code) {
		// Only clears the request flag; the progress overlay stays as it is and no dialog is
		// shown.
		isServiceWorking = false;

	}
	
	 DateSeekModel dateSeekModel;
	
	List<VitaValueDaily> dataTemp = null;
	@Override
	public void onSuccessed(String service, String result) {

		Gson gson = new Gson();
		dataTemp = new ArrayList<VitaValueDaily>();
		try {
			dailyHistoryResponse = new HistoryDataResponse();
			dailyHistoryResponse = gson.fromJson(result, HistoryDataResponse.class);

			// With a status other than "ok" no list is built, but the filter fades, the first-load
			// setup and the button enabling below still run.
			if (dailyHistoryResponse.getStatus().equals("ok")) {
				
				callServiceRelativeLayout.setVisibility(View.GONE);

				List<HistoryDataReading> readings = dailyHistoryResponse.getReadings();
				
				String lastDate = "";
				// lastDate is the day before the first reading; an id ending in 15 gives firstDay
				// 14 and lastDate with the same year and month and day 14.
				if (readings.size() > 0) {
				String firstRaw = readings.get(0).getId();
				
				// The id is read as yyyymmdd: characters 0 to 3 are the year, 4 to 5 the month, 6
				// to 7 the day.
				String firstDay = firstRaw.substring(6, 8);
				firstDay = Integer.toString(Integer.parseInt(firstDay)-1);
				lastDate = firstRaw.substring(0, 4)+firstRaw.substring(4, 6)+firstDay;
						
				
				List<HashMap<String, String>> main = new ArrayList<HashMap<String, String>>();

				
				
				String firstDataDate = readings.get(0).getId();
				
				
				// nine empty days before the first reading
				for (int l = 1; l < 10; l++) {
					
					String s = firstDataDate;
					String date = s.substring(6, 8);
					UtilCalendar.setCalendar(s.substring(0, 4)+s.substring(4, 6)+date);
					long tmpTime1 = UtilCalendar.getLongTMS()/1000;
					// tmpTime1 is in seconds, so 86400 is one day; l = 1 gives nine days before
					// the first reading and l = 9 gives one day before, all with zero values.
					tmpTime1 = tmpTime1-(long)(86400*(10-l));
					UtilCalendar.setCalendar(tmpTime1*1000);
					String datename = UtilCalendar.getDateShortName3();
					String datemonth = UtilCalendar.getMonthShortName();
					int inum = UtilCalendar.getIntDay();
					// The day is zero-padded to two digits, matching the "01" that calculate looks
					// for.
					date = String.format("%02d", UtilCalendar.getIntDay());
					dataTemp.add(new VitaValueDaily(0, 0, 0, 0, 0, date, datename, datemonth));
				
				}
				
				}
				// Each reading adds one entry in the order the server returns them, after the nine
				// padding days.
				for (int index = 0; index < readings.size(); index++) {

							String s = readings.get(index).getId();
							String date = s.substring(6, 8);
							UtilCalendar.setCalendar(s.substring(0, 4)+s.substring(4, 6)+date);
							String datename = UtilCalendar.getDateShortName3();
							String datemonth = UtilCalendar.getMonthShortName();
							// Values are truncated to int; vita and zen come first, then v1, v2
							// and v3 fill the third to fifth positions read back as breath, heart
							// and h2o.
							dataTemp.add(new VitaValueDaily(readings.get(index).getVita().intValue(), readings.get(index).getZen().intValue(),
									readings.get(index).getV1().intValue(), readings.get(index).getV2().intValue(), readings.get(index).getV3().intValue(), date, datename, datemonth));
						
				}
				
				// The main bars, day labels and month label show the newest entry.
				if (dataTemp.size() > 0) {
					mainvitaBarView.setValue(dataTemp.get((dataTemp.size()-1)).getVitaval());
					mainzenBarView.setValue(dataTemp.get((dataTemp.size()-1)).getZenval());
					mainbreathBarView.setValue(dataTemp.get((dataTemp.size()-1)).getBreath());
					mainheartView.setValue(dataTemp.get((dataTemp.size()-1)).getHeart());
					mainh2oBarView.setValue(dataTemp.get((dataTemp.size()-1)).getH2o());
					mainhistorydatenameTextView.setText(""+dataTemp.get((dataTemp.size()-1)).getDatenameval());
					mainhistorydateTextView.setText(""+dataTemp.get((dataTemp.size()-1)).getDate());
					Log.w("SUWAN", "onSuccessed :"+mainhistorydateTextView.getText().toString());
					mainhistorydatemonthTextView.setText(""+dataTemp.get((dataTemp.size()-1)).getDatemonthval());
				}

				// With real data, a first batch becomes dataDisplay as it is; a later batch goes
				// in front of the old entries, for example 25 new and 20 old give 45 and sizeIndex
				// 45.
				if(isDummyDataWorking==false && (dataTemp != null))
				{
					if(dataDisplay.size()==0)
					{
						dataDisplay=dataTemp;
					}else{
						dataTemp.addAll(dataDisplay);
						dataDisplay=dataTemp;
					}
					
					sizeIndex = dataDisplay.size();
				}
				
				
				
				if (dataDisplay != null && dailyHistoryResponse.getReadings() != null) {
					// No data held and no readings returned: thirty days of zero placeholders
					// replace the list and placeholder mode starts.
					if (dataDisplay.size() == 0 && dailyHistoryResponse.getReadings().size() == 0) {

						dataDisplay = getDummyData();
						isDummyDataWorking = true;
					}else{
						
						// With eight or fewer entries held and returned, placeholder days from
						// thirty days ago up to two days before lastDate are put in front so the
						// row has enough days to scroll.
						if (dataDisplay.size() <= 8 && dailyHistoryResponse.getReadings().size() <= 8) {
							log("lastDate : "+lastDate);
							List<VitaValueDaily> listTemp = getDummyData(lastDate);
							listTemp.addAll(dataDisplay);
							
							dataDisplay.clear();
							dataDisplay = listTemp;
							isDummyDataWorking = true;
						}
					}
				}

				// A new adapter is built on every successful load, so the row always shows the
				// current dataDisplay.
				listAdapter = new BarAdapterDaily(this, dataDisplay);
				listView.setAdapter(listAdapter);
				listAdapter.notifyDataSetChanged();

				if (dataDisplay != null) {
				}

				// The scroll listener is set after the adapter, and onScrolled ignores calls until
				// sizeIndex is above 0.
				listView.setOnScrollListener(this);
			}

			// Applies the current hide flags to the new rows.
			hiddingBar();

			if (isFirstCollapse == false) {
				// First-load animators run for 200 ms; when expand1 ends, its listener hides the
				// buttons and background and starts the collapse, so the buttons move out and back
				// while invisible.
				expand1 = ObjectAnimator.ofFloat(button1, "x", TinkeMenuActivity.finalLeft1 + leftmargins);
				expand1.setDuration(200);
				expand1.addListener(new Animator.AnimatorListener() {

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

				expand2 = ObjectAnimator.ofFloat(button2, "x", TinkeMenuActivity.finalLeft2 + leftmargins);
				expand2.setDuration(200);

				expand3 = ObjectAnimator.ofFloat(button3, "x", TinkeMenuActivity.finalLeft3 + leftmargins);
				expand3.setDuration(200);

				expand4 = ObjectAnimator.ofFloat(button4, "x", TinkeMenuActivity.finalLeft4 + leftmargins);
				expand4.setDuration(200);

				expand5 = ObjectAnimator.ofFloat(button5, "x", TinkeMenuActivity.finalLeft5 + leftmargins);
				expand5.setDuration(200);

				// Each collapse moves its button back to the filter button's current left edge.
				collapse1 = ObjectAnimator.ofFloat(button1, "x", filterImageButton.getLeft());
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

				expandFilter();
				isFirstCollapse = true;
			}

			// The request flag is cleared on both the "ok" and the other-status path, but not when
			// an exception skips this point.
			isServiceWorking = false;
			// isPermit is true only during this block and false when it ends.
			HistoryTinkeMenuTabActivity.isPermit = true;

			SharedPreferences sharedPrefLogin = getSharedPreferences("loginpref", Context.MODE_PRIVATE);
			String loginAge = sharedPrefLogin.getString("login_age", "");
			String strSex = sharedPrefLogin.getString("login_sex", "");
			HistoryTinkeMenuTabActivity.sexImageButton.setEnabled(true);
			HistoryTinkeMenuTabActivity.smartImageButton.setEnabled(true);
			HistoryTinkeMenuTabActivity.isDaily = true;

			int mAge = GuestModeActivity.calculateUserAge(loginAge);
			int userAge = mAge;

			HistoryTinkeMenuTabActivity.sexImageButton.setImageResource(strSex.equals("f") ? R.drawable.behind_history_sex_femalestate : R.drawable.behind_history_sex_malestate);
			// mCountSex is 1 for "f" and 0 for every other value. The sex button handler reads it
			// to decide which image to switch to.
			mCountSex = strSex.equals("f") ? 1 : 0;
			isSmart = true;

			HistoryTinkeMenuTabActivity.isMale = strSex.equals("m") ? true : false;
			// This second image call decides the final image: male for "m", female for any other
			// value, even though mCountSex and isMale were set from "f" and "m".
			HistoryTinkeMenuTabActivity.sexImageButton.setImageResource(strSex.equals("m") ? R.drawable.behind_history_sex_malestate : R.drawable.behind_history_sex_femalestate);

			// Ages map to slider positions: 30 gives 12, 19 gives 1, anything under 19 gives 0 and
			// anything over 77 gives 64.
			if (userAge > 77) {
				HistoryTinkeMenuTabActivity.sliderSeekBar.setProgress(64);
			} else if (userAge < 19) {
				HistoryTinkeMenuTabActivity.sliderSeekBar.setProgress(0);
			} else {
				HistoryTinkeMenuTabActivity.sliderSeekBar.setProgress(userAge - 18);
			}

			callServiceRelativeLayout.setVisibility(View.GONE);
			filterImageButton.setEnabled(true);
			worldSettings.setEnabled(true);
			HistoryTinkeMenuTabActivity.isPermit = false;

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds zero-value entries from thirty days ago up to, but not including, yesterday, then
	 * restores UtilCalendar's previous date.
	 */
	private List<VitaValueDaily> getDummyData()
	{
		
		long oldDate = UtilCalendar.getLongTMS();
		List<VitaValueDaily> tempData = new ArrayList<VitaValueDaily>();
		UtilCalendar.setCalendar(System.currentTimeMillis()-86400000L);
		String endDate = UtilCalendar.getStringYYYYMMDD();
		UtilCalendar.setCalendar(System.currentTimeMillis()-2592000000L);
		String startDate = UtilCalendar.getStringYYYYMMDD();

		boolean isFound = false;
		
		// Each pass adds the current day, moves one day ahead and stops when the new date is
		// yesterday; starting at D−30 it adds D−30 to D−2, 29 entries.
		while(isFound==false)
		{
			String day = UtilCalendar.getDay();
			String dateName = UtilCalendar.getDateShortName3();
			String dateMonth = UtilCalendar.getMonthShortName();
			
			tempData.add(new VitaValueDaily(0, 0, 0, 0, 0, day, dateName, dateMonth));
			UtilCalendar.setCalendar(UtilCalendar.getLongTMS()+86400000L);
			String tempDate = UtilCalendar.getStringYYYYMMDD();
			if(tempDate.equals(endDate)) isFound =true;
		}
		
		
		
		
		UtilCalendar.setCalendar(oldDate);
		
		// sizeIndex becomes the placeholder count, which lets onScrolled start handling scrolls.
		sizeIndex = tempData.size();
		
		return tempData;
	}
	
	/**
	 * Like getDummyData, but the list ends two days before lastDate, which must be a yyyymmdd
	 * string that UtilCalendar accepts.
	 */
	private List<VitaValueDaily> getDummyData(String lastDate)
	{
		long oldDate = UtilCalendar.getLongTMS();
		List<VitaValueDaily> tempData = new ArrayList<VitaValueDaily>();
		UtilCalendar.setCalendar(lastDate);
		// endDate is the day before lastDate; the loop adds days from thirty days ago and stops
		// once the next day would be endDate, so with lastDate L the last entry is L−2.
		UtilCalendar.setCalendar(UtilCalendar.getLongTMS()-86400000L);
		String endDate = UtilCalendar.getStringYYYYMMDD();
		UtilCalendar.setCalendar(System.currentTimeMillis()-2592000000L);
		String startDate = UtilCalendar.getStringYYYYMMDD();

		boolean isFound = false;
		
		while(isFound==false)
		{
			
			String day = UtilCalendar.getDay();
			String dateName = UtilCalendar.getDateShortName3();
			String dateMonth = UtilCalendar.getMonthShortName();
			
			tempData.add(new VitaValueDaily(0, 0, 0, 0, 0, day, dateName, dateMonth));
			UtilCalendar.setCalendar(UtilCalendar.getLongTMS()+86400000L);
			String tempDate = UtilCalendar.getStringYYYYMMDD();
			if(tempDate.equals(endDate)) isFound =true;
		}
		
		
	
		UtilCalendar.setCalendar(oldDate);
		sizeIndex = tempData.size();
		return tempData;
	}

	/**
	 * Passes the offset and the target position index + dx to the list; index itself is not
	 * changed here and is set again by the next onScrolled.
	 */
	public void updateIndex(int dx) {
		listView.scrollToIndex(dx, (index + dx));
	}

	/**
	 * Shows the main month label in the month scroll text, or the month UtilCalendar currently
	 * holds when that label is "0".
	 */
	private void setDynamicMonthScrollText() {

		String monthText = "";
	
		if(mainhistorydatemonthTextView!=null) monthText = (String)mainhistorydatemonthTextView.getText();
		
		if(monthText.equals("0")) monthText = UtilCalendar.getMonthShortName3();
		
		monthScrollTextView.setText(monthText);
	}

	@Override
	public void onError(String service) {
		isServiceWorking = false;
		HistoryTinkeMenuTabActivity.badConTinkeDialogView.setTitle(getResources().getString(R.string.titleBadConnection));
		HistoryTinkeMenuTabActivity.badConTinkeDialogView.setMessage(getResources().getString(R.string.descBadConnection));
		HistoryTinkeMenuTabActivity.badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back), new View.OnClickListener() {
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

		// Each filter tap restarts the three-second auto-collapse, marks a tap for the runnable
		// and flips the reading type's static hide flag that HorizontalListView also reads.
		case R.id.button1:
			isClickFilter = true;
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 3000);
			
			HorizontalListView.isHideVita = !HorizontalListView.isHideVita;
			hiddingBar();	
			break;
		case R.id.button2:
			isClickFilter = true;
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 3000);
			
			HorizontalListView.isHideZen = !HorizontalListView.isHideZen;
			hiddingBar();
			break;
		case R.id.button3:
			isClickFilter = true;
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 3000);
			
			HorizontalListView.isHideBreath = !HorizontalListView.isHideBreath;
			hiddingBar();
			break;
		case R.id.button4:
			isClickFilter = true;
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 3000);
			
			HorizontalListView.isHideHeart = !HorizontalListView.isHideHeart;
			hiddingBar();
			break;
		case R.id.button5:
			isClickFilter = true;
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 3000);
			
			HorizontalListView.isHideOxygen = !HorizontalListView.isHideOxygen;
			hiddingBar();
			break;
		// Opens the filter: rebuilds every animator with longer durations, shows the buttons and
		// masks, hides the month controls and the filter button, plays the expand frames and
		// schedules the auto-collapse.
		case R.id.imb_filter:

			// A local with the same 5 dp value as the leftmargins field.
			int leftmargins = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

			wrapFilterLinearLayout.requestLayout();

			expand1 = ObjectAnimator.ofFloat(button1, "x", TinkeMenuActivity.finalLeft1 + leftmargins);
			expand1.setDuration(400);
			expand1.addListener(new Animator.AnimatorListener() {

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

			expand2 = ObjectAnimator.ofFloat(button2, "x", TinkeMenuActivity.finalLeft2 + leftmargins);
			expand2.setDuration(300);

			expand3 = ObjectAnimator.ofFloat(button3, "x", TinkeMenuActivity.finalLeft3 + leftmargins);
			expand3.setDuration(300);

			expand4 = ObjectAnimator.ofFloat(button4, "x", TinkeMenuActivity.finalLeft4 + leftmargins);
			expand4.setDuration(300);

			expand5 = ObjectAnimator.ofFloat(button5, "x", TinkeMenuActivity.finalLeft5 + leftmargins);
			expand5.setDuration(300);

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

			// Only these rebuilt animators call showMonth, so the month controls return after a
			// collapse that follows this branch.
			collapse5.addListener(new Animator.AnimatorListener() {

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

			// The background moves to TinkeMenuActivity.left when opening and to
			// TinkeMenuActivity.left2 when closing.
			filter2Expand = ObjectAnimator.ofFloat(bgWrapFilter, "x", TinkeMenuActivity.left);
			filter2Expand.setDuration(100);

			filter2Collapse = ObjectAnimator.ofFloat(bgWrapFilter, "x", TinkeMenuActivity.left2);
			filter2Collapse.setDuration(100);

			filter2Expand.start();

			button1.setVisibility(View.VISIBLE);
			button2.setVisibility(View.VISIBLE);
			button3.setVisibility(View.VISIBLE);
			button4.setVisibility(View.VISIBLE);
			button5.setVisibility(View.VISIBLE);

			maskfilter1RelativeLayout.setVisibility(View.VISIBLE);
			maskfilter2RelativeLayout.setVisibility(View.VISIBLE);

			HistoryTinkeMenuTabActivity.slideOutMenu();

			hideMonth();

			expandFilter();
			bgWrapFilter.setImageResource(R.drawable.filter_anim_expand);
			expandAnimationDrawable = (AnimationDrawable) bgWrapFilter.getDrawable();
			expandAnimationDrawable.setOneShot(true);
			expandAnimationDrawable.start();
			
			// No earlier callback is removed first, so a runnable still pending from a previous
			// opening also stays queued.
			handler.postDelayed(runnable, 3000);

			isExpand = true;
			// The filter button stays disabled until a mask tap or the auto-collapse enables it.
			filterImageButton.setEnabled(false);

			break;
		// Toggles the right drawer and enables its controls; the first tap only also loads age and
		// sex from the saved login and fetches the smart daily data.
		case R.id.imb_worldset:

			SharedPreferences sharedPrefLogin = getSharedPreferences("loginpref", Context.MODE_PRIVATE);
			String loginAge = sharedPrefLogin.getString("login_age", "");
			String strSex = sharedPrefLogin.getString("login_sex", "");

			HistoryTinkeMenuTabActivity.mNavigate.toggleRightDrawer();
			HistoryTinkeMenuTabActivity.sexImageButton.setEnabled(true);
			HistoryTinkeMenuTabActivity.smartImageButton.setEnabled(true);
			HistoryTinkeMenuTabActivity.sliderSeekBar.setEnabled(true);
			HistoryTinkeMenuTabActivity.isDaily = true;

			if (isFirstSmart) {
				int mAge = GuestModeActivity.calculateUserAge(loginAge);
				int userAge = mAge;

				HistoryTinkeMenuTabActivity.sexImageButton.setImageResource(strSex.equals("f") ? R.drawable.behind_history_sex_femalestate : R.drawable.behind_history_sex_malestate);
				mCountSex = strSex.equals("f") ? 1 : 0;
				isSmart = true;

				HistoryTinkeMenuTabActivity.isMale = strSex.equals("m") ? true : false;
				HistoryTinkeMenuTabActivity.sexImageButton.setImageResource(strSex.equals("m") ? R.drawable.behind_history_sex_malestate : R.drawable.behind_history_sex_femalestate);

				if (userAge > 77) {
					HistoryTinkeMenuTabActivity.sliderSeekBar.setProgress(64);
				} else if (userAge < 19) {
					HistoryTinkeMenuTabActivity.sliderSeekBar.setProgress(0);
				} else {
					HistoryTinkeMenuTabActivity.sliderSeekBar.setProgress(userAge - 18);
				}

				// ใช้ result function
				HistoryTinkeMenuTabActivity.fetchDataResponse("smart", "daily");

				// set world bar
				HistoryTinkeMenuTabActivity.invalidateWorldBar("daily");
				worldSexImageView.setImageResource(strSex.equals("m") ? R.drawable.his_34 : R.drawable.his_40);

				isFirstSmart = false;
			}

			// Both drawer listeners are replaced on every tap of world settings; they do nothing
			// while the drawer is closed.
			HistoryTinkeMenuTabActivity.sexImageButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (HistoryTinkeMenuTabActivity.mNavigate.isClosed()) {

					} else {
						// Switches between female (mCountSex 0 to 1) and male (back to 0), then
						// fetches "normal" daily data and redraws the world bars.
						if (mCountSex == 0) {

							// change image sex to female
							HistoryTinkeMenuTabActivity.isMale = false;
							HistoryTinkeMenuTabActivity.sexImageButton.setImageResource(R.drawable.behind_history_sex_femalestate);
							worldSexImageView.setImageResource(R.drawable.his_40);
							mCountSex++;

						} else {

							// change image sex to male
							HistoryTinkeMenuTabActivity.isMale = true;
							HistoryTinkeMenuTabActivity.sexImageButton.setImageResource(R.drawable.behind_history_sex_malestate);
							worldSexImageView.setImageResource(R.drawable.his_34);
							mCountSex = 0;

						}

						HistoryTinkeMenuTabActivity.fetchDataResponse("normal", "daily");

						HistoryTinkeMenuTabActivity.invalidateWorldBar("daily");

					}
				}
			});

			// Resets sex, age and smart mode from the saved login, the same way as the first world
			// settings tap, and fetches "smart" daily data.
			HistoryTinkeMenuTabActivity.smartImageButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (HistoryTinkeMenuTabActivity.mNavigate.isClosed()) {

					} else {
						SharedPreferences sharedPrefLogin = getSharedPreferences("loginpref", Context.MODE_PRIVATE);
						String loginAge = sharedPrefLogin.getString("login_age", "");
						String strSex = sharedPrefLogin.getString("login_sex", "");

						int mAge = GuestModeActivity.calculateUserAge(loginAge);
						int userAge = mAge;

						HistoryTinkeMenuTabActivity.sexImageButton.setImageResource(strSex.equals("f") ? R.drawable.behind_history_sex_femalestate : R.drawable.behind_history_sex_malestate);
						mCountSex = strSex.equals("f") ? 1 : 0;
						isSmart = true;

						HistoryTinkeMenuTabActivity.isMale = strSex.equals("m") ? true : false;

						HistoryTinkeMenuTabActivity.sexImageButton.setImageResource(strSex.equals("m") ? R.drawable.behind_history_sex_malestate : R.drawable.behind_history_sex_femalestate);

						if (userAge > 77) {
							HistoryTinkeMenuTabActivity.sliderSeekBar.setProgress(64);
						} else if (userAge < 19) {
							HistoryTinkeMenuTabActivity.sliderSeekBar.setProgress(0);
						} else {
							HistoryTinkeMenuTabActivity.sliderSeekBar.setProgress(userAge - 18);
						}

						HistoryTinkeMenuTabActivity.fetchDataResponse("smart", "daily");

						HistoryTinkeMenuTabActivity.invalidateWorldBar("daily");
						worldSexImageView.setImageResource(strSex.equals("m") ? R.drawable.his_34 : R.drawable.his_40);

					}
				}
			});

			break;
		// A mask tap closes the filter at once: it cancels the auto-collapse, moves the background
		// back after 150 ms, collapses the buttons and enables the filter button.
		case R.id.rl_blankfilter1:
			
			
			
			handler.removeCallbacks(runnable);
			// hide menu behind
			Handler hCollapse = new Handler();
			hCollapse.postDelayed(new Runnable() {

				@Override
				public void run() {
					// In this class the masks are made visible only by the imb_filter branch,
					// which also creates filter2Collapse.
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
			filterImageButton.setEnabled(true);

			break;
		case R.id.rl_blankfilter2:
			
			handler.removeCallbacks(runnable);
			// hide menu behind
			Handler hCollapse2 = new Handler();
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
			filterImageButton.setEnabled(true);

			break;
		default:
			break;
		}

	}

	/**
	 * Bound to the looper of the thread that constructs the activity; the auto-collapse runnable
	 * is posted to it.
	 */
	private Handler handler = new Handler();

	// collapses the expanded filter after a delay, postponed while filters are being clicked
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Trace: opening at 0 ms runs this at 3000; a tap at 1000 reposts it for 4000 with a
			// tap marked, so at 4000 it waits until 5500, and at 5500 it collapses if no further
			// tap came.
			if(isClickFilter)
			{
				handler.postDelayed(this, 1500);
				isClickFilter= false;
			}else{
				if(isExpand) 
				{
					resetDelayCollapse();
					handler.removeCallbacks(runnable);
					
				}
			}
			

		}
	};

	/**
	 * Puts every filter button's left margin at the filter button and starts the five expand
	 * animators 50 ms later.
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
	 * Starts the five collapse animators and hides the background at 290 ms and the wrapper at 300
	 * ms, matching the 300 ms collapse duration set when the filter opens.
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
		}, 300);
		
		h2.postDelayed(new Runnable() {

			@Override
			public void run() {
				bgWrapFilter.setVisibility(View.GONE);
			}
		}, 290);

	}
	
	
	/**
	 * Same steps as a mask tap, and also clears isClickFilter so a stale tap cannot delay the next
	 * auto-collapse.
	 */
	private void resetDelayCollapse() {
		Handler hCollapse = new Handler();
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
		filterImageButton.setEnabled(true);


	}

	/**
	 * True when any network whose type name is WIFI or MOBILE, in any letter case, is connected;
	 * other network types are not counted.
	 */
	private boolean isConnection() {
		boolean connected = false;

		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		connected = haveConnectedWifi || haveConnectedMobile;
		return connected;
	}

	/**
	 * Also hides the filter button itself, so it cannot be tapped again while the filter is open.
	 */
	private void hideMonth() {
		scrollLeftImageButton.setVisibility(View.GONE);
		scrollRightImageButton.setVisibility(View.GONE);
		monthScrollTextView.setVisibility(View.GONE);
		worldSettings.setVisibility(View.GONE);
		filterImageButton.setVisibility(View.GONE);
	}

	private void showMonth() {
		scrollLeftImageButton.setVisibility(View.VISIBLE);
		scrollRightImageButton.setVisibility(View.VISIBLE);
		monthScrollTextView.setVisibility(View.VISIBLE);
		worldSettings.setVisibility(View.VISIBLE);
		filterImageButton.setVisibility(View.VISIBLE);
	}
	
	// debug logging hook; produces no output
	private void log(String text) {
	    // Frame 1 of a new stack trace is the caller of log.
	    StackTraceElement element = new Throwable().getStackTrace()[1];
	}
}
