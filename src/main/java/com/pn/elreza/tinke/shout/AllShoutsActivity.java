/*
 * Shows the timeline fetched with the stored login token and opens a comments screen for a tapped
 * shout. Each onResume looks up the views again and checks for a connected WIFI or MOBILE network.
 * If one is found it starts the timeline request on a new thread; if not, it shows the connection
 * dialog. The request reports back through HttpCallback: onStarted shows the loading layout,
 * onSuccessed turns the JSON reply into AllShoutMockData entries and fills the list with a fresh
 * AllShoutAdatper, and onFailed routes to onError. onItemClick indexes the same data list the
 * adapter was built from.
 */
package com.pn.elreza.tinke.shout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pn.elreza.tinke.TinkeMenuActivity;
import com.pn.elreza.tinke.connection.GetUrlConnection;
import com.pn.elreza.tinke.connection.HttpCallback;
import com.pn.elreza.tinke.model.AllShoutMockData;
import com.pn.elreza.tinke.model.Shout;
import com.pn.elreza.tinke.model.response.AllShoutsResponse;
import com.pn.elreza.tinke.view.TinkeDialogConnectionView;
import com.elreza.tinke.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class AllShoutsActivity extends TinkeMenuActivity implements HttpCallback,
		OnItemClickListener {
	private ListView lvListView;
	private TextView titleTextView;
	private TextView noShoutsTextView;
	private RelativeLayout callServiceRelativeLayout;
	private RelativeLayout noShoutsRelativeLayout;
	private TinkeDialogConnectionView badConTinkeDialogView;
	private AllShoutAdatper mAllShoutsAdatper;
	/**
	 * Lets the footer be added only once, because each later onResume refreshes the list again.
	 */
	private boolean isAddFooter = false;
	private boolean isFirst = true;
	/**
	 * Assigned only in onSuccessed, so it stays null until the first "ok" reply. The adapter
	 * shares this list, so list positions index it directly.
	 */
	private ArrayList<AllShoutMockData> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_shouts);
		setupMenu();
		setupFonts();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen, so the timeline is fetched again each time.
		// setupMenu and setupFonts repeat the onCreate work before badConTinkeDialogView is used.
		super.onResume();
		this.setupMenu();
		this.setupFonts();
		if (this.haveNetworkConnection(this.getApplicationContext())) {
			this.getAllShoutsService();
		} else {
			// With no connection, no request is made. The dialog's only button just dismisses it.
			badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
			badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
			badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back),
					new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							badConTinkeDialogView.dismiss();
						}
					});
			badConTinkeDialogView.show();
		}
	}

	/***********************************************************************************************
	 * Implementation Method
	 ***********************************************************************************************/

	/**
	 * To Setup Menu Bar
	 */
	private void setupMenu() {
		// Must run before setupFonts, which uses titleTextView and noShoutsTextView looked up
		// here.
		this.lvListView = (ListView) findViewById(R.id.lv_allshouts);
		this.titleTextView = (TextView) findViewById(R.id.tv_title);
		this.noShoutsTextView = (TextView) findViewById(R.id.tv_noallshouts);
		this.callServiceRelativeLayout = (RelativeLayout) findViewById(R.id.rl_allshouts_callservice);
		this.noShoutsRelativeLayout = (RelativeLayout) findViewById(R.id.rl_allshouts_noallshouts);
		this.badConTinkeDialogView = (TinkeDialogConnectionView) findViewById(R.id.dialog_badconnection);
		this.lvListView.setOnItemClickListener(this);
	}

	/**
	 * To Setup Fonts
	 */
	private void setupFonts() {
		// The font is reloaded from assets on every call, once per onCreate and once per onResume.
		Typeface fGothamRoundLight = Typeface.createFromAsset(getAssets(),"fonts/GothamRnd-Light.otf");
		this.titleTextView.setTypeface(fGothamRoundLight);
		this.noShoutsTextView.setTypeface(fGothamRoundLight);
	}

	/**
	 * To Call All Shouts Service
	 */
	private void getAllShoutsService() {
		// The token comes from the private "loginpref" preferences; if it is absent, an empty
		// string is sent.
		SharedPreferences sharedPref = getSharedPreferences("loginpref", MODE_PRIVATE);
		String sharedtoken = sharedPref.getString("login_token", "");
		HashMap<String, String> keypairs = new HashMap<String, String>();
		keypairs.put("access_token", sharedtoken);
		// GetUrlConnection is the Runnable given the endpoint path, the query pairs and this
		// activity as callback. Starting it on its own thread keeps the request off the caller's
		// thread.
		GetUrlConnection get = new GetUrlConnection("shouts/timeline", keypairs, this);
		Thread test = new Thread(get);
		test.start();
	}

	/**
	 * To Pass Value to Comment Page
	 * 
	 * @param adapter
	 * @param view
	 * @param position
	 * @param id
	 *            void
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// With no header views, position matches the index in data. REORDER_TO_FRONT brings an
		// existing CommentsActivity forward instead of stacking a new one.
		Intent inComments = new Intent(this, CommentsActivity.class);
		inComments.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		inComments.putExtra("username", data.get(position).username);
		inComments.putExtra("picture", data.get(position).picture);
		inComments.putExtra("text", data.get(position).text);
		inComments.putExtra("createDate", data.get(position).createDate);
		inComments.putExtra("shoutType", data.get(position).shoutType);
		inComments.putExtra("commentsCount", data.get(position).commentsCount);
		inComments.putExtra("scoreType", data.get(position).scoreType);
		inComments.putExtra("scoreValue", data.get(position).scoreValue);
		inComments.putExtra("badgePath", data.get(position).badgePath);
		inComments.putExtra("heartRate", data.get(position).heartRate);
		inComments.putExtra("oxygenRate", data.get(position).oxygenRate);
		inComments.putExtra("breathRate", data.get(position).breathRate);
		inComments.putExtra("shout_id", data.get(position).shout_id);
		startActivity(inComments);
	}

	/**
	 * To Check Netwrok Connection Available
	 * 
	 * @param context
	 * @return true Incase Network is available
	 */
	private boolean haveNetworkConnection(Context context) {
		boolean haveConnection = false;
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true when at least one WIFI or MOBILE entry is connected; other network types
		// are ignored.
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
				if (ni.isConnected()) {
					haveConnectedWifi = true;
				}
			}
			if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
				if (ni.isConnected()) {
					haveConnectedMobile = true;
				}
			}
		}
		haveConnection = haveConnectedWifi || haveConnectedMobile;
		return haveConnection;
	}

	/***********************************************************************************************
	 * HttpCallback Method
	 ***********************************************************************************************/

	/**
	 * On service started, shows the loading view
	 * 
	 * @param service
	 */
	@Override
	public void onStarted(String service) {
		this.callServiceRelativeLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * On service failed
	 * 
	 * @param service
	 * @param statusCode
	 */
	@Override
	public void onFailed(String service, int statusCode) {
		onError(service);
	}

	/**
	 * To Response Result If Service Success
	 * 
	 * @param service
	 * @param result
	 */
	@Override
	public void onSuccessed(String service, String result) {
		Gson gson = new Gson();
		ArrayList<AllShoutMockData> newData = new ArrayList<AllShoutMockData>();
		SharedPreferences sharedPref = getSharedPreferences("loginpref", MODE_PRIVATE);
		String sharedname = sharedPref.getString("login_fullname", "");
		try {
			AllShoutsResponse allShoutsRes = gson.fromJson(result, AllShoutsResponse.class);
			// Only a status of exactly "ok" fills the list. A null reply or null status throws
			// here and is caught below.
			if (allShoutsRes.getStatus().equals("ok")) {
				this.callServiceRelativeLayout.setVisibility(View.GONE);
				for (Shout as : allShoutsRes.getShouts()) {
					String totalPoint = as.getReading().getTotal_points();
					String breath = as.getReading().getParameter_1();
					String heart = as.getReading().getParameter_2();
					String oxygen = as.getReading().getParameter_3();
					int totalpoint;
					int breathpoint;
					int heartpoint;
					int oxygenpoint;
					// A null total_points gives all four numbers the value 0. Otherwise the total
					// must parse as an integer, and the three parameters are parsed as floats and
					// truncated, so "97.6" becomes 97.
					if (totalPoint == null) {
						totalpoint = 0;
						breathpoint = 0;
						heartpoint = 0;
						oxygenpoint = 0;
					} else {
						totalpoint = Integer.parseInt(totalPoint);
						breathpoint = (int) Float.parseFloat(breath);
						heartpoint = (int) Float.parseFloat(heart);
						oxygenpoint = (int) Float.parseFloat(oxygen);
					}
					// Arguments follow the AllShoutMockData constructor order, and created_at goes
					// through dateFormatter. getReading, getUser and getBadge must all be
					// non-null, or the catch below ends handling with no list update.
					newData.add(new AllShoutMockData(as.getUser().getName(), as.getUser().getPicture()
							.get2x(), as.getText(), dateFormatter(as.getCreated_at()), as
							.getShout_type(), as.getComment_count(), as.getReading()
							.getReading_type(), totalpoint, as.getBadge().getPicture(), breathpoint,
							heartpoint, oxygenpoint, as.getId()));
				}
				// Each success replaces data and builds a new adapter, so onItemClick and the rows
				// read the same list.
				data = newData;
				mAllShoutsAdatper = new AllShoutAdatper(this, data);
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View footerView = mInflater.inflate(R.layout.footer_listview, null, false);
				// The footer gets its own no-op click listener, so taps on it do nothing here.
				footerView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				// ListView keeps its footers across setAdapter calls, so without this flag each
				// refresh would stack another footer.
				if (!this.isAddFooter) {
					this.lvListView.addFooterView(footerView);
					this.isAddFooter = true;
				}
				this.lvListView.setAdapter(this.mAllShoutsAdatper);
				// An empty "ok" reply shows the no-shouts layout. Any entries hide it again, for
				// example after a refresh that brings shouts back.
				if (data.size() == 0) {
					this.noShoutsRelativeLayout.setVisibility(View.VISIBLE);
				} else {
					this.noShoutsRelativeLayout.setVisibility(View.GONE);
				}
			} else {
				this.callServiceRelativeLayout.setVisibility(View.GONE);
				// A non-ok response also toggles the no-shouts view. getShouts() must be non-null
				// here, or the NullPointerException catch ends handling.
				if (allShoutsRes.getShouts().size() == 0) {
					this.noShoutsRelativeLayout.setVisibility(View.VISIBLE);
				} else {
					this.noShoutsRelativeLayout.setVisibility(View.GONE);
				}
			}
		} catch (NullPointerException e) {
			// Any null in the reply chain lands here. The loading layout may already be hidden,
			// and the list keeps its previous adapter.
			e.printStackTrace();
		}
	}

	@Override
	public void onError(String service) {
		// onFailed drops the status code and comes here, so every failure shows the same
		// bad-connection dialog and hides the loading layout.
		badConTinkeDialogView.setTitle(getResources().getString(R.string.titleBadConnection));
		badConTinkeDialogView.setMessage(getResources().getString(R.string.descBadConnection));
		badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back),
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						badConTinkeDialogView.dismiss();
					}
				});
		badConTinkeDialogView.show();
		this.callServiceRelativeLayout.setVisibility(View.GONE);
	}

	/**********************************************************************************************************
	 * Private Method
	 **********************************************************************************************************/

	@SuppressLint("SimpleDateFormat")
	private String dateFormatter(long datelong) {
		// created_at is in seconds, and multiplying by 1000 gives the milliseconds Date expects.
		// The pattern gives a two-digit day, a short month name, a literal apostrophe ('' in the
		// pattern) and a two-digit year, using the default locale and time zone.
		Date date = new Date(datelong * 1000);
		SimpleDateFormat formatter = new SimpleDateFormat("dd MMM ''yy");
		String dateString = formatter.format(date);
		return dateString;
	}

}
