/*
 * Shows a user's wall of shouts: a header with picture, name, last-update date and vita/zen level
 * bars, and a list of shout rows below it. onCreate binds the views and reads intent extras that
 * decide whose wall is shown: the signed-in user, from the stored login id, or another user whose
 * id and header data come in the intent. Every onResume checks connectivity and then either starts
 * a background "shouts/list" request or shows the connection dialog. Results come back through the
 * HttpCallback methods: onStarted shows the loading panel, and onSuccessed parses the JSON with
 * Gson into ShoutMockData rows for YourShoutsAdatper. The list built there is what onItemClick
 * reads to pass a tapped shout to CommentsActivity.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pn.elreza.tinke.TinkeMenuActivity;
import com.pn.elreza.tinke.WelcomeActivity;
import com.pn.elreza.tinke.connection.GetUrlConnection;
import com.pn.elreza.tinke.connection.HttpCallback;
import com.pn.elreza.tinke.friend.DrawableManager;
import com.pn.elreza.tinke.model.ShoutMockData;
import com.pn.elreza.tinke.model.WallShout;
import com.pn.elreza.tinke.model.response.MyWallDataResponse;
import com.pn.elreza.tinke.view.TinkeDialogConnectionView;
import com.pn.elreza.tinke.view.TinkeLevelBarView;
import com.elreza.tinke.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Serves as the callback for its own wall request and as the click listener for its list rows.
 */
public class YourShoutsActivity extends TinkeMenuActivity implements
		HttpCallback, AdapterView.OnItemClickListener {

	private SharedPreferences sharedTokenPref;
	private YourShoutsAdatper mShoutsAdatper;
	/**
	 * A new list is built for every successful response, and the adapter made in the same call is
	 * given this list.
	 */
	private ArrayList<ShoutMockData> data;
	private boolean isAddFooter = false;
	/**
	 * Prefix for badge image URLs; the adapter appends a badge name and ".png".
	 */
	public static final String badgePath = "https://api.shouts.example/static/";
	private String name, newname, shortName, picturePath, lastUpdate,
			totalVita, totalZen;
	private String fullName;
	private boolean isFirst = true;

	private TextView title, nameTextView, dateTextView, noShoutsTextView;
	private TinkeLevelBarView vitaBar;
	private TinkeLevelBarView zenBar;
	private ListView shoutsListView;
	private ImageView userImageView;
	private RelativeLayout callServiceRelativeLayout, noShoutsRelativeLayout;
	private TinkeDialogConnectionView badConTinkeDialogView;
	private DrawableManager drawable;
	/**
	 * sharedid is the user whose shouts are requested; caseFrom and caseIn hold the "casefrom" and
	 * "casein" extras that choose where the header data comes from.
	 */
	private String sharedtoken, sharedid, caseFrom, caseIn;

	/**
	 * PARENT as casefrom means the header data arrives in the intent, and casein then tells a
	 * friend's wall (FRIENDS) from the user's own (USER); other casefrom values such as MENU load
	 * the header from the response.
	 */
	public static final String YOURSHOUT_MENU = "menu";
	public static final String YOURSHOUT_USER = "user";
	public static final String YOURSHOUT_FRIENDS = "friends";
	public static final String YOURSHOUT_PARENT = "parent";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_your_shouts);
		// setupMenu must run before setFonts, because setFonts styles the views that setupMenu
		// looks up.
		setupMenu();
		setFonts();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so coming back from CommentsActivity reloads the list.
		if (haveNetworkConnection(getApplicationContext())) {
			getMyWallService();
		} else {
			badConTinkeDialogView
					.setTitle(getResources().getString(
							R.string.titleConnectionNeeded));
			badConTinkeDialogView.setMessage(getResources().getString(
					R.string.descConnectionNeed));
			badConTinkeDialogView.setNeutralButton(
					getResources().getString(R.string.back),
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							badConTinkeDialogView.dismiss();
						}
					});
			badConTinkeDialogView.show();
		}
	}

	@SuppressLint("DefaultLocale")
	private void setupMenu() {

		title = (TextView) findViewById(R.id.tv_title);
		vitaBar = (TinkeLevelBarView) findViewById(R.id.vita_bar);
		zenBar = (TinkeLevelBarView) findViewById(R.id.zen_bar);
		shoutsListView = (ListView) findViewById(R.id.lv_shouts);
		userImageView = (ImageView) findViewById(R.id.img_user);
		nameTextView = (TextView) findViewById(R.id.tv_name);
		dateTextView = (TextView) findViewById(R.id.tv_date);
		noShoutsTextView = (TextView) findViewById(R.id.tv_noshouts);
		callServiceRelativeLayout = (RelativeLayout) findViewById(R.id.rl_shouts_callservice);
		noShoutsRelativeLayout = (RelativeLayout) findViewById(R.id.rl_noshouts);
		badConTinkeDialogView = (TinkeDialogConnectionView) findViewById(R.id.dialog_badconnection);
		drawable = new DrawableManager();
		sharedTokenPref = getSharedPreferences("loginpref", MODE_PRIVATE);

		/**
		 * get intent for your shout menu was selected
		 * */
		Bundle extras = getIntent().getExtras();
		caseFrom = extras.getString("casefrom");
		// Any exception while reading the extras, such as a missing value or a non-numeric vita or
		// zen, is printed, and the fields not yet set stay unset.
		try {
			if (caseFrom.equals(YOURSHOUT_PARENT)) {
				caseIn = extras.getString("casein");
				fullName = extras.getString("fullname");
				// Only the first space becomes a line break, so "First Middle Last" shows "First"
				// on one line and "Middle Last" on the next.
				newname = fullName.replaceFirst(" ", "\n");
				shortName = extras.getString("shortname");
				picturePath = extras.getString("picture");
				lastUpdate = extras.getString("last_update");
				totalVita = extras.getString("vita");
				totalZen = extras.getString("zen");
				// Only the first character is upper-cased; an empty shortName makes substring
				// throw, and the catch below handles it.
				String upperShortname =  shortName.substring(0, 1).toUpperCase()+shortName.substring(1);
				// Tranform
				// image
				drawable.fetchDrawableOnThread(
						WelcomeActivity.baseImgPath + picturePath, userImageView);
				nameTextView.setText(newname);
				dateTextView.setText(lastUpdate);
				vitaBar.setTypeAndValue("vita", (Integer.valueOf(totalVita)));
				zenBar.setTypeAndValue("zen", (Integer.valueOf(totalZen)));
				if (caseIn.equals(YOURSHOUT_FRIENDS)) {
					sharedid = extras.getString("user_id");
					// Names longer than 8 characters are cut to 8 and given an ellipsis, e.g. the
					// 11-character "Alexandrina" becomes "Alexandr...".
					if(upperShortname.length()>8){
						upperShortname = upperShortname.substring(0,8).concat("...");
					}
					title.setText(String.format(getString(R.string.headShouts), upperShortname));
				} else {
					// On the user's own wall the id comes from the stored login, or is empty when
					// none is stored.
					sharedid = sharedTokenPref
							.getString("login_user_id", "");
							title.setText(R.string.headYourShouts);
				}
			} else {
				// The header for this case is filled later in onSuccessed from the user object in
				// the response.
				sharedid = sharedTokenPref.getString("login_user_id",
						"");
				title.setText(R.string.headYourShouts);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setFonts() {

		Typeface fGothamRoundLight = Typeface.createFromAsset(getAssets(),
				"fonts/GothamRnd-Light.otf");
		Typeface fHelveticaNeueBold = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueBold.ttf");
		nameTextView.setTypeface(fGothamRoundLight);
		dateTextView.setTypeface(fGothamRoundLight);
		title.setTypeface(fGothamRoundLight);
		vitaBar.setTextTypeface(fHelveticaNeueBold);
		zenBar.setTextTypeface(fHelveticaNeueBold);
		noShoutsTextView.setTypeface(fGothamRoundLight);
	}

	private void getMyWallService() {
		// request the shouts list of the selected user on a background thread
		sharedtoken = sharedTokenPref.getString("login_token", "");
		HashMap<String, String> keypairs = new HashMap<String, String>();
		keypairs.put("access_token", sharedtoken);
		keypairs.put("user_id", sharedid);
		GetUrlConnection connection = new GetUrlConnection("shouts/list",
				keypairs, this);
		// GetUrlConnection runs on a new thread and reports back through this activity's
		// HttpCallback methods.
		Thread thread = new Thread(connection);
		thread.start();

	}
	
	@Override
	public void onStarted(String service) {
		// While the request runs, only the loading panel is shown.
		callServiceRelativeLayout.setVisibility(View.VISIBLE);
		shoutsListView.setVisibility(View.GONE);
		noShoutsRelativeLayout.setVisibility(View.GONE);

	}

	@Override
	public void onFailed(String service, int code) {
		// The loading panel and the list are hidden, and the no-shouts panel is left as it was.
		callServiceRelativeLayout.setVisibility(View.GONE);
		shoutsListView.setVisibility(View.GONE);
	}

	@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
	@Override
	public void onSuccessed(String service, String result) {

		Gson gson = new Gson();
		data = new ArrayList<ShoutMockData>();
		// Only NullPointerException is caught here, e.g. from a null result or a missing status,
		// user, reading or badge object, and it is passed to onError.
		try {

			MyWallDataResponse mywallres = gson.fromJson(result,
					MyWallDataResponse.class);
			if (mywallres.getStatus().equals("ok")) {
				callServiceRelativeLayout.setVisibility(View.GONE);
				noShoutsTextView.setVisibility(View.GONE);
				shoutsListView.setVisibility(View.VISIBLE);
				/**
				 * this if statement for set show user image from profile case
				 * from menu
				 * */
				if (caseFrom.equals(YOURSHOUT_MENU)
						|| caseIn.equals(YOURSHOUT_USER)) {
					// The header comes from the response only for the user's own wall, either
					// opened from the menu or PARENT with casein USER; friend walls keep the
					// header set from the intent.
					name = mywallres.getUser().getName();
					newname = name.replaceFirst(" ", "\n");
					shortName = mywallres.getUser().getShort_name();
					picturePath = mywallres.getUser().getPicture().get2x();
					// Keeps the first 10 digits as epoch seconds, e.g. 1400000000123 becomes
					// 1400000000. A value shorter than 10 characters is used whole.
					String lastUpdated = String.valueOf(mywallres.getUser().getLast_updated());
					lastUpdate = dateFormatter(Long.parseLong(lastUpdated.substring(0,
							Math.min(10, lastUpdated.length()))));
					totalVita = mywallres.getUser().getVita().getTotal_points();
					// Missing or empty totals fall back to "0", so Integer.valueOf below gets a
					// number.
					if (totalVita == null || totalVita.equals("")) {
						totalVita = "0";
					}
					totalZen = mywallres.getUser().getZen().getTotal_points();
					if (totalZen == null || totalZen.equals("")) {
						totalZen = "0";
					}
					// Tranform image
					drawable.fetchDrawableOnThread(WelcomeActivity.baseImgPath
							+ picturePath, userImageView);
					nameTextView.setText(newname);
					dateTextView.setText(lastUpdate);
					vitaBar.setTypeAndValue("vita",
							(Integer.valueOf(totalVita)));
					zenBar.setTypeAndValue("zen", (Integer.valueOf(totalZen)));
				}

				// prepare data for shout item
				for (WallShout ws : mywallres.getShouts()) {
					String totalPoint = ws.getReading().getTotal_points();
					String breath = ws.getReading().getParameter_1();
					String heart = ws.getReading().getParameter_2();
					String oxygen = ws.getReading().getParameter_3();
					int totalpoint, breathpoint, heartpoint, oxygenpoint;
					// A reading with no total_points counts as no reading, so all four values are
					// 0 and the parameters are not parsed. Otherwise each parameter is parsed as a
					// float and cut toward zero, e.g. "72.9" gives 72.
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

					// The row keeps the shout id, which onItemClick passes on as "shout_id".
					data.add(new ShoutMockData(shortName, ws.getText(),
							dateFormatter(ws.getCreated_at()), ws
									.getShout_type(), ws.getComment_count(), ws
									.getReading().getReading_type(), totalpoint,
							ws.getBadge().getPicture(), heartpoint,
							oxygenpoint, breathpoint, picturePath, ws.getId()));
				}

				mShoutsAdatper = new YourShoutsAdatper(
						YourShoutsActivity.this, data);
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View footerView = mInflater.inflate(R.layout.footer_listview,
						null, false);
				footerView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
				// The footer is added only once per activity; later loads keep it and only replace
				// the adapter.
				if (!isAddFooter) {
					shoutsListView.addFooterView(footerView);
					isAddFooter = true;
				}
				// Each successful load sets a new adapter instead of changing the old one's list.
				shoutsListView.setAdapter(mShoutsAdatper);
				shoutsListView.setOnItemClickListener(this);
			} else {
				// Any status other than "ok" is shown as no shouts. For the user's own wall opened
				// from the menu, the header uses the stored login name and picture, with vita and
				// zen set to zero.
				callServiceRelativeLayout.setVisibility(View.GONE);
				noShoutsRelativeLayout.setVisibility(View.VISIBLE);
				shoutsListView.setVisibility(View.GONE);
				if (caseFrom.equals(YOURSHOUT_MENU)) {
					noShoutsTextView.setText(R.string.noYourShouts);
					fullName = sharedTokenPref.getString(
							"login_fullname",
							"");
					picturePath = sharedTokenPref.getString(
							"login_imguser",
							"");
					newname = fullName.replaceFirst(" ", "\n");
					drawable.fetchDrawableOnThread(WelcomeActivity.baseImgPath
							+ picturePath, userImageView);
					nameTextView.setText(newname);
					dateTextView.setText("");
					vitaBar.setTypeAndValue("vita",(Integer.valueOf(0)));
					zenBar.setTypeAndValue("zen", (Integer.valueOf(0)));
				}else{
					noShoutsTextView.setText(R.string.noShouts);
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			// A missing field in the response is shown as the bad-connection dialog.
			onError(service);
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String dateFormatter(long datelong) {
		// Takes epoch seconds and multiplies them by 1000 for Date's milliseconds. The pattern
		// gives day, short month and two-digit year, with the doubled quote printing one
		// apostrophe; the default locale and time zone apply.
		Date date = new Date(((long) datelong) * 1000);
		SimpleDateFormat formatter = new SimpleDateFormat("dd MMM ''yy"); // set
																			// your
																			// desired
																			// date
																			// format
		String dateString = formatter.format(date);
		return dateString;
	}

	@Override
	public void onError(String service) {
		// onSuccessed also calls this when a response field is missing. Beyond the dialog it only
		// hides the loading panel, leaving the list and no-shouts panel as they were.
		badConTinkeDialogView.setTitle(getResources().getString(
				R.string.titleBadConnection));
		badConTinkeDialogView.setMessage(getResources().getString(
				R.string.descBadConnection));
		badConTinkeDialogView.setNeutralButton(
				getResources().getString(R.string.back),
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						badConTinkeDialogView.dismiss();
					}
				});
		badConTinkeDialogView.show();

		callServiceRelativeLayout.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// position indexes data directly, and each field of that row is copied into a named extra.
		Intent inComments = new Intent(YourShoutsActivity.this,
				CommentsActivity.class);
		// An existing CommentsActivity is moved to the front of the task instead of a new one
		// being created.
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

	/******************************/
	private boolean haveNetworkConnection(Context context) {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The device counts as online when any network whose type name is WIFI or MOBILE is
		// connected; other network types are ignored.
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
