/*
 * Shows the user's readings history as a list of rows grouped under date headers, fetched in pages
 * of up to 30 from the "readings/list" service. onResume clears all state and requests the first
 * page stamped with the current time. onScroll asks for another page from the first shown date
 * once the top row is visible, the last page was full and no request is pending. onSuccessed,
 * called back through HttpCallback, puts the new page in front of the previous content and
 * publishes the rows in SettingsCustom.listMoc. It then sets a fresh adapter and restores the
 * scroll position; isCallService keeps requests from overlapping.
 */
package com.pn.elreza.tinke.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.pn.elreza.tinke.connection.GetUrlConnection;
import com.pn.elreza.tinke.connection.HttpCallback;
import com.pn.elreza.tinke.model.HistoryDataListReading;
import com.pn.elreza.tinke.model.history.ExtendsItemList;
import com.pn.elreza.tinke.model.history.HistoryDataListReadingListItem;
import com.pn.elreza.tinke.model.history.SectionItem;
import com.pn.elreza.tinke.model.response.HistoryDataListResponse;
import com.elreza.tinke.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

public class ListHistoryActivity extends Activity implements HttpCallback, AbsListView.OnScrollListener{
	

	private ListView listHistoryListView;
	private BarAdapterHorizontalNew ba;
	private RelativeLayout callServiceRelativeLayout;
	
	private DateTime currentDateTime;
	private DateTime lastDate;
	
	/**
	 * Reading rows only, in display order; handed to SettingsCustom.listMoc after each ok
	 * response.
	 */
	private ArrayList<HistoryDataListReadingListItem> list = new ArrayList<HistoryDataListReadingListItem>();
	/**
	 * Adapter contents: SectionItem date headers mixed with reading rows, which are separate
	 * objects from the ones in list.
	 */
	private ArrayList<ExtendsItemList> items = new ArrayList<ExtendsItemList>();
    
    /**
     * Copies of list and items taken at the start of an ok response; they are appended after the
     * new page, and restored if processing throws.
     */
    private ArrayList<HistoryDataListReadingListItem> templist = new ArrayList<HistoryDataListReadingListItem>();
	private ArrayList<ExtendsItemList> tempitems = new ArrayList<ExtendsItemList>();
	
	private ArrayList<HistoryDataListReadingListItem> templist2 = new ArrayList<HistoryDataListReadingListItem>();
	private ArrayList<ExtendsItemList> tempitems2 = new ArrayList<ExtendsItemList>();
	

	/**
	 * Date part of the last reading processed. It persists across pages until onResume resets it,
	 * so a header is added only when the date changes, even across a page boundary.
	 */
	private String tempTimestamp = "";
	/**
	 * Date part of the first reading in the latest ok page; the next response compares its new
	 * headers with the value this held before.
	 */
	private String firstTimestamp = "";
	private String lastTimestamp = "";
	/**
	 * First 10 characters of the first reading's created_at, sent as start_date by the
	 * scroll-triggered fetch.
	 */
	private String firstDate = "";
	
	
	/**
	 * Row to select after an update: onScroll sets it to the top visible row, and onSuccessed
	 * replaces it with the number of newly added rows.
	 */
	private int lastSeenItem;
	/**
	 * True while a scroll-triggered request is outstanding; it stops onScroll from starting
	 * another.
	 */
	private boolean isCallService = false;
	private boolean isAddFooter = false;

	private boolean isDateExist = false;
	
	/**
	 * Starts at 0, which matches neither constant, so no scroll fetch happens until an ok response
	 * sets it.
	 */
	private int statusService;
	private static final int CONTINUE = 1;
	private static final int FINAL = 2;
	
	/**
	 * False until the first ok response has been shown; that response scrolls to the bottom
	 * instead of keeping the position.
	 */
	private boolean isFirstSelection = false;
	/**
	 * Set by onScroll before its request; onSuccessed clears it when it reaches that page's last
	 * reading.
	 */
	private boolean isNewFetch = false;
	
	/**
	 * Row count of items after the previous shown response; its difference from the new count is
	 * the number of rows added above.
	 */
	private int tempTotalCount;
	private int currentTotalCount;
	

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_history);
		
		setupMenu();
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Emptied lists and tempTimestamp make each resume reload from the first page, and the
		// next response then has nothing saved to append.
		items.clear();
		tempitems.clear();
		list.clear();
		templist.clear();

		tempTimestamp = "";
		tempTotalCount = 0;
		
		
		// Without a network, nothing is requested and the shared dialog owned by
		// HistoryTinkeMenuTabActivity is shown instead.
		if (haveNetworkConnection(getApplicationContext()))
		{
		Date curDate = new Date();
		long curMillis = curDate.getTime();
		// The first 10 digits of the millisecond clock are the whole seconds: 1234567890123 gives
		// 1234567890.
		serviceListHistory(String.valueOf(curMillis).substring(0,  10));
		}
		else
		{
			HistoryTinkeMenuTabActivity.badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
			HistoryTinkeMenuTabActivity.badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
			HistoryTinkeMenuTabActivity.badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back), new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	HistoryTinkeMenuTabActivity.badConTinkeDialogView.dismiss();
			    }
			});
			
			HistoryTinkeMenuTabActivity.badConTinkeDialogView.show();
		}
	}
	
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	}
	

	private void setupMenu()
	{
		listHistoryListView = (ListView) findViewById(R.id.lv_lishis_listview1);
		callServiceRelativeLayout = (RelativeLayout) findViewById(R.id.rl_lishis_callservice);
		// The activity itself handles scrolling, and scrolling drives paging.
		listHistoryListView.setOnScrollListener(this);
		List<HistoryDataListReadingListItem> listMoc = SettingsCustom.listMoc;
	}
	
	private void serviceListHistory(String startDate){
		HashMap<String, String> keypairs = new HashMap<String, String>();
	    
	    // The token is read on every request; a missing one is sent as an empty string.
	    SharedPreferences loginpref = getSharedPreferences("loginpref", MODE_PRIVATE);
	    String sharedtoken = loginpref.getString("login_token", "");

	    Date curDate = new Date();
	    long curMillis = curDate.getTime();
	    
	    keypairs.put("access_token", sharedtoken);
	    keypairs.put("local_time", String.valueOf(curMillis).substring(0,  10));	
	    keypairs.put("start_date", startDate);
	    keypairs.put("history_type", "list");
	    // before is 30, the same figure that onSuccessed compares the page size against to decide
	    // whether more pages remain.
	    keypairs.put("after", "0");
	    keypairs.put("before", "30");
	    
	    // The request runs on its own thread and reports back through onStarted, onSuccessed,
	    // onFailed or onError on this activity.
	    GetUrlConnection get = new GetUrlConnection("readings/list", keypairs, this);
	    Thread treadHistory = new Thread(get);
	    treadHistory.start();
	}
	
	@Override
	public void onStarted(String service) {
		// Shows the loading indicator; onSuccessed and onError hide it again.
		callServiceRelativeLayout.setVisibility(View.VISIBLE);
	}


	@Override
	public void onFailed(String service, int code) {
		// Only re-enables scroll fetching; the loading indicator is left as it is.
		isCallService = false;
		
	}

	@Override
	@SuppressLint("SimpleDateFormat") 
	public void onSuccessed(String service, String result) {
		
		Gson gson = new Gson();
		
		LayoutInflater mInflater = (LayoutInflater)
		    this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A footer is inflated on every response, but only the first one is attached, guarded by
		// isAddFooter.
		View footerView = mInflater.inflate(
				R.layout.footer_listview, null, false);

		// Captured before the loop overwrites firstTimestamp, so new headers can be compared with
		// the date the previous content started with.
		String prevFirstTimestamp = firstTimestamp;
		boolean isContentSaved = false;

		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		try {	
			
			HistoryDataListResponse res = gson.fromJson(result, HistoryDataListResponse.class);
			
			boolean isFirstDate = false;
			int countItem = 0;
			
			if (res.getStatus().equals("ok")){
				callServiceRelativeLayout.setVisibility(View.GONE);
				
				// The previous content is saved before items and list are rebuilt, so the new page
				// can go in front of it.
				tempitems.clear();
				templist.clear();
				tempitems.addAll(items);
				templist.addAll(list);
				isContentSaved = true;
				
				
				items.clear();
				list.clear();

				// Depends only on page size, so an empty readings array gives FINAL.
				statusService = res.getReadings().size() < 30 ? FINAL : CONTINUE;
				for (HistoryDataListReading r : res.getReadings()) {
					
					countItem++;

					
					
		            // time12 is the parsed timestamp's hour and minute in 12-hour form with an
		            // AM/PM marker.
		            Date dt = new Date(r.getTimestamp());
		            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
		            String time12 = sdf.format(dt);
		            
					// indexOf("") is 0, so this is the text before the first space, the date part;
					// a timestamp with no space makes substring throw into the outer catch.
					String newTimestamp = r.getTimestamp().substring(r.getTimestamp().indexOf(""), r.getTimestamp().indexOf(" "));
					
					// Day comes from characters 0-1, month from 3-4 and year from the last four,
					// so a date part laid out as dd/MM/yyyy yields dd, MM and yyyy.
					String mDay = newTimestamp.substring(0 , 2);
					String mMonth = newTimestamp.substring(3, 5);
					String mYear = newTimestamp.substring(newTimestamp.length() - 4);

					// Rebuilt in month/day/year order for the Date(String) parser, only to get the
					// short month name shown in the header.
					Date ddt = new Date(mMonth+"/"+mDay+"/"+mYear);
		            SimpleDateFormat month_date = new SimpleDateFormat("MMM");
		            String month_name = month_date.format(ddt.getTime());
		            
		            // Only the first reading sets firstDate and firstTimestamp.
		            if (!isFirstDate)
		            {
		            	firstDate = String.valueOf(r.getCreated_at()).substring(0,  10);
		            	firstTimestamp = newTimestamp; 
		            	isFirstDate = true;
		            }
		            

		            if (countItem == res.getReadings().size())
		            {
		            	lastTimestamp = newTimestamp;
		            }
		             
					// A header is added whenever the date part differs from the previous
					// reading's, so each run of same-date readings gets one header.
					if (!tempTimestamp.equals(newTimestamp)) {
						tempTimestamp = newTimestamp;
						items.add(new SectionItem(mDay, month_name, mYear));

						// The new page has reached the date that the previous content started
						// with; that content's leading entry is dropped further down.
						if (prevFirstTimestamp.equals(newTimestamp))
		            	{
		            		isDateExist = true;
		            	}
					}

					if (isNewFetch)
					{
						// On a follow-up fetch the last reading is not added
						if (countItem == res.getReadings().size())
						{
							isNewFetch = false;
						}
						else 
						{
							// Parameters are parsed as doubles and truncated to int, so "7.9"
							// becomes 7.
							items.add(new HistoryDataListReadingListItem(r.getTimestamp(),
									r.getCreated_at(),
									r.getReading_type(), r.getNote(),
									r.getTotal_points(),
									(int) Double.parseDouble(r.getParameter_3()),
									(int) Double.parseDouble(r.getParameter_2()),
									(int) Double.parseDouble(r.getParameter_1()),
									r.getId(),
									time12));
							
									list.add(new HistoryDataListReadingListItem(r.getTimestamp(),
										r.getCreated_at(),
										r.getReading_type(), r.getNote(),
										r.getTotal_points(),
										(int) Double.parseDouble(r.getParameter_3()),
										(int) Double.parseDouble(r.getParameter_2()),
										(int) Double.parseDouble(r.getParameter_1()),
										r.getId(),
										time12));
						}
						
					}
					else
					{
						items.add(new HistoryDataListReadingListItem(r.getTimestamp(),
								r.getCreated_at(),
								r.getReading_type(), r.getNote(),
								r.getTotal_points(),
								(int) Double.parseDouble(r.getParameter_3()),
								(int) Double.parseDouble(r.getParameter_2()),
								(int) Double.parseDouble(r.getParameter_1()),
								r.getId(),
								time12));
						
								list.add(new HistoryDataListReadingListItem(r.getTimestamp(),
									r.getCreated_at(),
									r.getReading_type(), r.getNote(),
									r.getTotal_points(),
									(int) Double.parseDouble(r.getParameter_3()),
									(int) Double.parseDouble(r.getParameter_2()),
									(int) Double.parseDouble(r.getParameter_1()),
									r.getId(),
									time12));
					}
					
					
				}
				
				// New page first, then the previous content; if either saved list is empty,
				// nothing is appended.
				if(tempitems.size()!=0 && templist.size()!=0){
					if(isDateExist){
						// Removes the previous content's first entry, so the date the two pages
						// share keeps only the new page's header.
						tempitems.remove(0);
						isDateExist = false;
					}
					
					items.addAll(tempitems);
					list.addAll(templist);
				}
				
				try{
				if(!isAddFooter){
					listHistoryListView.addFooterView(footerView);
					isAddFooter = true;
				}
				
				// The static now holds this activity's own list object, which the next response
				// clears and refills.
				SettingsCustom.listMoc = list;
				
				if (SettingsCustom.listMoc != null) {
					
					// A new adapter is set on every response rather than the old one being
					// updated.
					ba = new BarAdapterHorizontalNew(this,
							items);
					listHistoryListView.setAdapter(ba);
				
				currentTotalCount = items.size();
				
				if (isFirstSelection)
				{
					// This keeps the old top row in view. With 40 rows before and 70 after, 30
					// rows were added in front, and row 30 is the old first row.
					if (tempTotalCount != currentTotalCount)
					{
						lastSeenItem = currentTotalCount - tempTotalCount;
						tempTotalCount = currentTotalCount;
					}
					
					listHistoryListView.setSelection(lastSeenItem);
				}
				else 
				{
					// First response: jump to the last row and record the count.
					listHistoryListView.setSelection(ba.getCount() - 1);
					tempTotalCount = currentTotalCount;
					isFirstSelection = true;
				}
				
				// Cleared here after an ok response is shown, and when a fetch fails. Until then,
				// onScroll starts no further fetch.
				isCallService = false;
				
				}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			else{
				callServiceRelativeLayout.setVisibility(View.GONE);
				isCallService = false;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// The old content is restored only if the ok branch had saved it, so a response that
			// fails to parse leaves the lists untouched.
			if (isContentSaved) {
				items.clear();
				items.addAll(tempitems);
				list.clear();
				list.addAll(templist);
			}
			isCallService = false;
		}

	}


	@Override
	public void onError(String service) {
		isCallService = false;
		// Uses the same shared dialog as the no-network case, with the bad-connection texts, and
		// hides the loading indicator.
		HistoryTinkeMenuTabActivity.badConTinkeDialogView.setTitle(getResources().getString(R.string.titleBadConnection));
		HistoryTinkeMenuTabActivity.badConTinkeDialogView.setMessage(getResources().getString(R.string.descBadConnection));
		HistoryTinkeMenuTabActivity.badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back), new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	HistoryTinkeMenuTabActivity.badConTinkeDialogView.dismiss();
		    }
		});
		
		HistoryTinkeMenuTabActivity.badConTinkeDialogView.show();
		callServiceRelativeLayout.setVisibility(View.GONE);
	}

	/**
	 * Parses day/month/year hour:minute in the default time zone and returns whole seconds since
	 * the epoch.
	 */
	private static long convertDateToUnixTimestamp(String s) {
		Date date = null;
		DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		try {
			date = formatter.parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long unixtime = 0;
		unixtime = date.getTime() / 1000;
		return unixtime;
	}
	
	/**
	 * True when any reported network of type WIFI or MOBILE is connected; all other types are
	 * ignored.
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
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Remembers the top visible row; onSuccessed reuses it when the row count did not change.
		lastSeenItem = firstVisibleItem;
		
		// Fetches only when the list is at its top row, the last page held a full 30 readings, and
		// no request is outstanding.
		if(firstVisibleItem == 0 
				&& statusService == CONTINUE
				&& !isCallService){
		
		isNewFetch = true;
		serviceListHistory(firstDate);
		isCallService = true;
		}
		
	}
	
	private int scrollStateDetect;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only records the latest scroll state.
		scrollStateDetect = scrollState;
	}
}
