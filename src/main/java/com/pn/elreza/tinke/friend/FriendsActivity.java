/*
 * Shows the signed-in user's friend list from the "friends/list" service and lets the user re-sort
 * it, swipe a row to reveal an unfriend button, open a friend's shouts, or move to the request and
 * search screens. Requests run on their own threads and report back through the HttpCallback
 * methods, keyed by service name. onSuccessed parses the list into the static FriendsUtils.data
 * and wraps it in a new UserAdapter stored in FriendsUtils.mFriendAdapter. The sort, swipe and
 * mask handlers all act on that shared adapter, so a list must have loaded before they run. The
 * login token kept in "loginpref" goes with every request and decides in onResume whether to
 * reload.
 */
package com.pn.elreza.tinke.friend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pn.elreza.tinke.TinkeMenuActivity;
import com.pn.elreza.tinke.connection.GetUrlConnection;
import com.pn.elreza.tinke.connection.HttpCallback;
import com.pn.elreza.tinke.connection.PostUrlConnection;
import com.pn.elreza.tinke.model.FriendMockData;
import com.pn.elreza.tinke.model.FriendUser;
import com.pn.elreza.tinke.model.response.FriendDataResponse;
import com.pn.elreza.tinke.shout.YourShoutsActivity;
import com.pn.elreza.tinke.view.TinkeDialogConnectionView;
import com.elreza.tinke.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class FriendsActivity extends TinkeMenuActivity implements HttpCallback, View.OnClickListener {
	private ListView friendListView;
	private ImageButton sortButton, addFriendsImageButton, requestImageButton;
	private TextView requestNumberTextView;
	private RelativeLayout callServiceRelativeLayout;
	/**
	 * Rebuilt on every swipe, so each reveal starts a fresh slide-in.
	 */
	private TranslateAnimation slide1 ;
	/**
	 * isAddFooter makes sure the footer is added to the ListView once, even though
	 * setupFriendListView runs on every successful load.
	 */
	private boolean isFirst, isAddFooter = false;
	private TinkeDialogConnectionView badConTinkeDialogView;
	/**
	 * Cycles through 0, 1 and 2; passed to the adapter's sort and removeItem.
	 */
	private int mSortMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends);

		// Replaces any list left in the static field by an earlier instance, so nothing shows
		// until the service answers.
		FriendsUtils.data = new ArrayList<FriendMockData>();
		initViews();

		mSortMode = 0;
		
		// Without a WIFI or MOBILE connection no request is sent, and the connection dialog is
		// shown instead.
		if ( haveNetworkConnection(getApplicationContext()) ) {
			getFriendsService();
		}else{
			
			badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
			badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
			badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back),
					new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					badConTinkeDialogView.dismiss();
				}
			});
			badConTinkeDialogView.show();
		}

		sortButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon is picked from the mode before the increment. For example, mode 0 shows
				// the zen icon and becomes 1, and mode 2 shows the vita icon and wraps back to 0.
				if (mSortMode == 0) {
					sortButton.setImageResource(R.drawable.sort_zen_state);
				} else if (mSortMode == 1) {
					sortButton.setImageResource(R.drawable.sort_name_state);
				} else {
					sortButton.setImageResource(R.drawable.sort_vita_state);
				}

				mSortMode++;
				if (mSortMode > 2) {
					mSortMode = 0;
				}

				// Re-sorts the shared adapter in place and jumps back to the first row.
				FriendsUtils.mFriendAdapter.sort(mSortMode);
				friendListView.setSelection(0);

			}
		});
		// Stores the token this list was requested with, so onResume can detect a change of login.
		mTempToken = getSharedPreferences("loginpref", 0).getString("login_token", "");
	}
	
	/**
	 * Latest token read in onResume.
	 */
	private String mToken = "";
	/**
	 * Token the current list belongs to.
	 */
	private String mTempToken = "";
	@Override
	protected void onResume() {
		super.onResume();
		// Looks up the views again and re-registers the click listeners and typefaces on every
		// resume.
		initViews();
		SharedPreferences shared = getSharedPreferences("loginpref", 0);
		mToken = shared.getString("login_token", "");
		// reload the list only when the login token has changed
		if (!mTempToken.equalsIgnoreCase(mToken)) {
			mTempToken = mToken;
			if ( haveNetworkConnection(getApplicationContext()) ) {
				getFriendsService();
			}else{
				badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
				badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
				badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back),
						new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						badConTinkeDialogView.dismiss();
					}
				});
				badConTinkeDialogView.show();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Builds a new adapter over the given list, publishes it in FriendsUtils and attaches it to
	 * the ListView. Must run on the UI thread because it changes views.
	 */
	private void setupFriendListView(ArrayList<FriendMockData> data) {
		FriendsUtils.mFriendAdapter = new UserAdapter(this, data);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View footerView = inflater.inflate(R.layout.footer_listview,null, false);
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		if (!isAddFooter) {
			// A footer belongs to the ListView rather than the adapter, so adding it on every
			// reload would stack duplicates.
			friendListView.addFooterView(footerView);
			isAddFooter = true;
		}
		friendListView.setAdapter(FriendsUtils.mFriendAdapter);
		// Sets the adapter's static isScroll flag while a finger is down or moving. Returning
		// false lets the ListView still scroll and handle clicks.
		friendListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE) {
					UserAdapter.isScroll = true;
				} else {
					UserAdapter.isScroll = false;
				}
				return false;
			}
		});
		
		// New adapters start in mode 0, which matches mSortMode's starting value.
		FriendsUtils.mFriendAdapter.sort(0);
	}

	private void initViews() {
		friendListView = (ListView) findViewById(R.id.lv_friends);
		sortButton = (ImageButton) findViewById(R.id.imb_sort);
		addFriendsImageButton = (ImageButton) findViewById(R.id.imb_add_friend);
		requestImageButton = (ImageButton) findViewById(R.id.imb_request);
		requestNumberTextView = (TextView) findViewById(R.id.tv_request);
		callServiceRelativeLayout = (RelativeLayout) findViewById(R.id.rl_friends_callservice);
		badConTinkeDialogView = (TinkeDialogConnectionView) findViewById(R.id.dialog_badconnection);

		addFriendsImageButton.setOnClickListener(this);
		requestImageButton.setOnClickListener(this);

		setFonts();
	}

	/**
	 * Loads two typefaces from the asset folder, one for the title and one for the request count
	 * badge.
	 */
	private void setFonts() {
		Typeface fGothamRoundLight = Typeface.createFromAsset(getAssets(),
				"fonts/GothamRnd-Light.otf");
		Typeface fHelveticaNeueBold = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueBold.ttf");
		TextView text = (TextView) findViewById(R.id.tv_title);
		text.setTypeface(fGothamRoundLight);
		requestNumberTextView.setTypeface(fHelveticaNeueBold);

	}

	/**
	 * Cancels a revealed unfriend button: isCancel is set and the list redrawn.
	 */
	public View.OnClickListener maskUnfriendsOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FriendsUtils.mFriendAdapter.isCancel = true;
			FriendsUtils.mFriendAdapter.notifyDataSetChanged();
			Handler h = new Handler();
			// After 200 ms both isSwipe and isCancel are cleared, so the cancel state only covers
			// the redraw that follows.
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					FriendsUtils.mFriendAdapter.isSwipe = false;
					FriendsUtils.mFriendAdapter.isCancel = false;
				}
			}, 200);
		}
	};

	/**
	 * A swipe in either direction does the same thing: it reveals that row's unfriend button and
	 * puts the adapter into swipe mode.
	 */
	public OnSwipeTouchListener mSwipeListener = new OnSwipeTouchListener() {

		@Override
		public void onSwipeRight(View v) {
			setupSwipe(v);
			FriendsUtils.mFriendAdapter.isSwipe = true;
			FriendsUtils.mFriendAdapter.notifyDataSetChanged();
		}

		@Override
		public void onSwipeLeft(View v) {
			setupSwipe(v);
			FriendsUtils.mFriendAdapter.isSwipe = true;
			FriendsUtils.mFriendAdapter.notifyDataSetChanged();
		}

		@Override
		public void onSingleTouch(View v) {
			// the tag holds "position,user_id"
			String tag = (String) v.getTag();
			// For a tag of "3,42", sPosition is "3" and sUser_id is "42"; a tag without a comma
			// makes indexOf return -1 and substring throw.
			String sPosition = tag.substring(0, tag.indexOf(","));
			String sUser_id = tag.substring(tag.indexOf(",") + 1);
			
			Intent inShouts = new Intent(v.getContext(), YourShoutsActivity.class);
			inShouts.putExtra("casefrom", "parent");
			inShouts.putExtra("casein", "friends");
			// The position indexes FriendsUtils.data directly, so the tag's position has to match
			// the row's index in that list.
			inShouts.putExtra("user_id", FriendsUtils.data.get(Integer.parseInt(sPosition)).user_id);
			inShouts.putExtra("fullname", FriendsUtils.data.get(Integer.parseInt(sPosition)).name);
			inShouts.putExtra("shortname", FriendsUtils.data.get(Integer.parseInt(sPosition)).shortname);
			inShouts.putExtra("picture", FriendsUtils.data.get(Integer.parseInt(sPosition)).img_user);
			inShouts.putExtra("last_update", FriendsUtils.data.get(Integer.parseInt(sPosition)).datetime);
			// vita and zen are ints in the model but are passed as strings.
			inShouts.putExtra("vita", String.valueOf(FriendsUtils.data.get(Integer.parseInt(sPosition)).vita));
			inShouts.putExtra("zen", String.valueOf(FriendsUtils.data.get(Integer.parseInt(sPosition)).zen));
			// setFlags replaces any earlier flags; addFlags then ORs REORDER_TO_FRONT onto
			// CLEAR_TOP.
			inShouts.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			inShouts.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			v.getContext().startActivity(inShouts);
		
		}

	};

	/**
	 * Slides in the unfriend button of the swiped row and binds its click to a remove request for
	 * the user id taken from the row's tag.
	 */
	private void setupSwipe(View v) {
		// Moves the button from 300 pixels to the right back to its place over 500 ms.
		slide1 = new TranslateAnimation(300, 0, 0, 0);
		slide1.setDuration(500);

		String tag = (String) v.getTag();
		String sPosition = tag.substring(0, tag.indexOf(","));
		String sUser_id = tag.substring(tag.indexOf(",") + 1);

		final ImageButton unfriendsImageButton = (ImageButton) v
				.findViewById(R.id.imb_unfriends);
		unfriendsImageButton.setImageResource(R.drawable.unfriend_button);
		unfriendsImageButton.setBackgroundResource(R.drawable.friend_list_bg);
		
		
		unfriendsImageButton.startAnimation(slide1);
		unfriendsImageButton.setEnabled(true);
		unfriendsImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The context comes from the clicked view, because the listener is created inside
				// setupSwipe.
				if ( haveNetworkConnection(v.getContext()) ) {
					removeFriendsService(v.getContext(), sUser_id);
				}else{
					
					badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
					badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
					badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back),
							new View.OnClickListener() {
			
						@Override
						public void onClick(View v) {
							badConTinkeDialogView.dismiss();
						}
					});
					badConTinkeDialogView.show();
					// Returning here keeps the row when offline, because the local removal below
					// never runs.
					return;
				}
				// The row is removed locally only once the remove request has been sent.
				FriendsUtils.mFriendAdapter.removeItem(Integer.parseInt(sPosition), mSortMode);
				unfriendsImageButton.setImageDrawable(null);
				unfriendsImageButton.setBackgroundDrawable(null);
				FriendsUtils.mFriendAdapter.notifyDataSetChanged();
			}
		});

	}
	
	/**
	 * Sends a GET to "friends/list" with the stored access token on a new thread. The answer
	 * arrives through onStarted, onSuccessed or onError.
	 */
	private void getFriendsService() {
		SharedPreferences shared = getSharedPreferences("loginpref", 0);
		String sharedtoken = shared.getString("login_token", "");
		HashMap<String, String> keypairs = new HashMap<String, String>();
		keypairs.put("access_token", sharedtoken);
		GetUrlConnection get = new GetUrlConnection("friends/list", keypairs,
				this);
		Thread test = new Thread(get);
		test.start();
	}
	
	/**
	 * Sends a POST to "friends/remove" with the token and the friend's user id. Its success
	 * response is not parsed, because onSuccessed only handles "friends/list".
	 */
	private void removeFriendsService(Context context,String user_id) {
		SharedPreferences shared = context.getSharedPreferences("loginpref", 0);
		String sharedtoken = shared.getString("login_token", "");
		HashMap<String, String> keypairs = new HashMap<String, String>();
		keypairs.put("access_token", sharedtoken);
		keypairs.put("user_id", user_id);
		PostUrlConnection post = new PostUrlConnection("friends/remove", keypairs,
				this);
		Thread test = new Thread(post);
		test.start();
	}

	@Override
	public void onStarted(String service) {
		// Only the list request swaps the list for the loading layout; remove requests leave the
		// screen unchanged.
		if (service.equals("friends/list")) {
			friendListView.setVisibility(View.GONE);
			callServiceRelativeLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFailed(String service, int code) {
		
	}

	/**
	 * Parses a "friends/list" response into FriendsUtils.data and shows it; other services fall
	 * through without effect.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onSuccessed(String service, String result) {
		Log.d("Conn", result);
		final String jstring = result;
		Gson gson = new Gson();
		boolean equals = service.equals("friends/list");
		try {
			if (equals) {
				
				final FriendDataResponse friendsres = gson.fromJson(jstring,
						FriendDataResponse.class);
				if (friendsres.getStatus().equals("ok")) {
					
					callServiceRelativeLayout.setVisibility(View.GONE);
					// A non-zero request count switches to the badge icon and shows the number,
					// and zero hides the number.
					if (friendsres.getFriend_requests() != 0) {
						requestImageButton
								.setImageResource(R.drawable.addfriends_hasrequest_number_state);
						requestNumberTextView.setVisibility(View.VISIBLE);
						requestNumberTextView.setText(String
								.valueOf(friendsres.getFriend_requests()));
					} else {
						requestImageButton
								.setImageResource(R.drawable.addfriends_norequest_number_state);
						requestNumberTextView.setVisibility(View.GONE);
					}
		
					// Cleared before refilling so that a reload does not append duplicates.
					FriendsUtils.data.clear();
					try {
						
						String cutLongDate;
						long newDate;
						String dateString;
						Date date;
						SimpleDateFormat formatter;
						String vitaTotal;
						String zenTotal;
						int vita;
						int zen;
						
						for (FriendUser fr : friendsres.getFriends()) {
		
							// Keeps the first 10 digits as seconds. For example, 1400000000123
							// becomes "1400000000", times 1000 gives milliseconds for Date. A
							// value with fewer than 10 digits throws, which the outer catch turns
							// into the error dialog.
							cutLongDate = String.valueOf(fr.getLast_updated())
									.substring(0, 10);
							newDate = Long.valueOf(cutLongDate);
							date = new java.util.Date(newDate * (long) 1000);
							// In this pattern '' prints a single apostrophe in front of the
							// two-digit year.
							formatter = new SimpleDateFormat("dd MMM ''yy");
							dateString = formatter.format(date);
		
							vitaTotal = fr.getVita().getTotal_points();
							zenTotal = fr.getZen().getTotal_points();
							// A missing total counts as 0; a non-numeric total throws
							// NumberFormatException, which the outer catch handles.
							vita = vitaTotal == null ? 0 : Integer
									.parseInt(vitaTotal);
							zen = zenTotal == null ? 0 : Integer
									.parseInt(zenTotal);
		
							// Each friend's picture is taken from the 2x variant.
							FriendsUtils.data.add(new FriendMockData(fr.getPicture()
									.get2x(), fr.getName(), fr.getShort_name(),
									vita, zen, dateString, fr.getUser_id(), fr
											.isIs_user()));
		
							Log.d("List friends",
									"No.: " + FriendsUtils.data.size() + " Name: "
											+ fr.getName());
						}
						// The adapter and ListView are built inside runOnUiThread.
						this.runOnUiThread(new Runnable() {
							public void run() {
								
								friendListView.setVisibility(View.VISIBLE);
								setupFriendListView(FriendsUtils.data);
							}
						});
		
					} catch (NullPointerException e) {
						// A friend entry missing nested fields stops the rebuild part-way and
						// shows the error dialog.
						e.printStackTrace();
						showLoadError(service);
					}
		
				} else {
					// A status other than "ok" shows the bad-connection dialog and hides the
					// loading layout.
					badConTinkeDialogView.setTitle(getResources().getString(R.string.titleBadConnection));
					badConTinkeDialogView.setMessage(getResources().getString(R.string.descBadConnection));
					badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back),
							new View.OnClickListener() {
			
						@Override
						public void onClick(View v) {
							badConTinkeDialogView.dismiss();
						}
					});
					badConTinkeDialogView.show();
					callServiceRelativeLayout.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			// Catches parse failures and anything else thrown above, and shows the same error
			// through showLoadError.
			e.printStackTrace();
			showLoadError(service);
		}
	}

	/**
	 * Runs onError through runOnUiThread, because it changes views.
	 */
	private void showLoadError(final String service) {
		runOnUiThread(new Runnable() {
			public void run() {
				onError(service);
			}
		});
	}

	/**
	 * Also serves as the HttpCallback error path: it shows the bad-connection dialog and removes
	 * the loading layout.
	 */
	@Override
	public void onError(String service) {
		badConTinkeDialogView.setTitle(getResources().getString(R.string.titleBadConnection));
		badConTinkeDialogView.setMessage(getResources().getString(R.string.descBadConnection));
		badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back),
				new View.OnClickListener() {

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
		// The superclass gets the click first, before the two buttons handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imb_request:
			Intent inFriendRequest = new Intent(this,
					PendingFriendsTabActivity.class);
			// REORDER_TO_FRONT brings an existing instance of the screen forward instead of
			// stacking a new one.
			inFriendRequest.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(inFriendRequest);
			break;
		case R.id.imb_add_friend:
			Intent inAddFriends = new Intent(this, SearchFriendsTabActivity.class);
			inAddFriends.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(inAddFriends);
			break;
		default:
			break;
		}
	}
	

	// check internet

	private boolean haveNetworkConnection(Context c) {
		// Returns true if any network reported with type name WIFI or MOBILE is connected. Other
		// network types are ignored.
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) c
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
