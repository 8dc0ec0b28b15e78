/*
 * Shows the user's pending friend requests and lets them accept or ignore each one. On start and
 * on resume it checks for a Wi-Fi or mobile connection, then fetches pending requests on a
 * background thread. The HttpCallback methods show or hide a loading layout, build the row list
 * and hand it to a new RequestFriendsAdapter kept in FriendsUtils. Row buttons carry a
 * "position,user_id" tag, which the two public listeners parse to post an accept or ignore action
 * and update the adapter. With no connection, a dialog asks for one instead.
 */
package com.pn.elreza.tinke.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pn.elreza.tinke.connection.GetUrlConnection;
import com.pn.elreza.tinke.connection.HttpCallback;
import com.pn.elreza.tinke.connection.PostUrlConnection;
import com.pn.elreza.tinke.model.FriendRequestMockData;
import com.pn.elreza.tinke.model.FriendsRequest;
import com.pn.elreza.tinke.model.response.PendingRequestResponse;
import com.pn.elreza.tinke.view.TinkeDialogConnectionView;
import com.elreza.tinke.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the HttpCallback for all three requests, so each callback method filters on the
 * service path it receives.
 */
public class RequestFriendsActivity extends Activity implements
		HttpCallback, OnClickListener {

	private ListView lv;
	private TextView callServiceTextView;
	private TextView noPendingTextView;
	private TextView trySearchTextView;
	private ImageButton noPendingImageButton;
	private RelativeLayout callServiceRelativeLayout;
	private RelativeLayout noPendingRelativeLayout;
	private TinkeDialogConnectionView badConTinkeDialogView;
	/**
	 * Lets onCreate make the first connection check and request; onResume makes them only after
	 * onCreate has cleared this flag.
	 */
	private boolean isFirst = true;

	/**
	 * Rows built from the last friends/pending response; onSuccessed replaces it with a fresh list
	 * on every call, while the adapter keeps the list it was given.
	 */
	private ArrayList<FriendRequestMockData> dataReq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_friends);

		setupMenu();
		setupFonts();

		if (isFirst) {

			if (haveNetworkConnection(getApplicationContext())) {
				pendingFriendsService();
			} else {
				// When offline, the dialog's back button only dismisses it; no request is retried.
				badConTinkeDialogView.setTitle(getResources().getString(
						R.string.titleConnectionNeeded));
				badConTinkeDialogView.setMessage(getResources().getString(
						R.string.descConnectionNeed));
				badConTinkeDialogView.setNeutralButton(getResources()
						.getString(R.string.back), new OnClickListener() {
					@Override
					public void onClick(View v) {
						RequestFriendsActivity.this.badConTinkeDialogView
								.dismiss();
					}
				});
				badConTinkeDialogView.show();
			}

			isFirst = false;
		}

	}

	/*
	 * Bind the activity's views and listeners
	 */
	private void setupMenu() {

		lv = (ListView) findViewById(R.id.lv_friends);
		callServiceTextView = (TextView) findViewById(R.id.tv_request_callservice);
		noPendingTextView = (TextView) findViewById(R.id.tv_request_nopending);
		trySearchTextView = (TextView) findViewById(R.id.tv_request_trysearch);
		noPendingImageButton = (ImageButton) findViewById(R.id.imb_request_nopending);
		callServiceRelativeLayout = (RelativeLayout) findViewById(R.id.rl_request_callservice);
		noPendingRelativeLayout = (RelativeLayout) findViewById(R.id.rl_request_nopending);
		badConTinkeDialogView = (TinkeDialogConnectionView) findViewById(R.id.dialog_badconnection);

		// This activity's onClick handles only the empty-state button; row buttons get their
		// listeners from the adapter.
		noPendingImageButton.setOnClickListener(this);

	}

	private void setupFonts() {

		Typeface fGothamRoundLight = Typeface.createFromAsset(getAssets(),
				"fonts/GothamRnd-Light.otf");
		callServiceTextView.setTypeface(fGothamRoundLight);
		noPendingTextView.setTypeface(fGothamRoundLight);
		trySearchTextView.setTypeface(fGothamRoundLight);

	}

	@Override
	protected void onResume() {
		super.onResume();
		setupMenu();
		setupFonts();

		if (!isFirst) {
			if (haveNetworkConnection(getApplicationContext())) {
				pendingFriendsService();
			} else {
				badConTinkeDialogView.setTitle(getResources().getString(
						R.string.titleConnectionNeeded));
				badConTinkeDialogView.setMessage(getResources().getString(
						R.string.descConnectionNeed));
				badConTinkeDialogView.setNeutralButton(getResources()
						.getString(R.string.back), new OnClickListener() {
					@Override
					public void onClick(View v) {
						RequestFriendsActivity.this.badConTinkeDialogView
								.dismiss();
					}
				});
				badConTinkeDialogView.show();
			}
		}
	}

	/**
	 * Public so RequestFriendsAdapter can attach it to each row's accept button; the adapter
	 * writes the tag it reads as position, comma, user id.
	 */
	public OnClickListener acceptClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			String textRes = (String) v.getTag();

			// Splits at the first comma: a tag of "3,42" gives position "3" and user_id "42".
			String position = textRes.substring(0, textRes.indexOf(","));
			String user_id = textRes.substring(textRes.indexOf(",") + 1);

			// The position is recorded only when the request can be sent, so the adapter draws
			// the row as accepted only then.
			if (haveNetworkConnection(v.getContext())) {
				RequestFriendsAdapter.myClick.add(Integer.parseInt(position));
				acceptFriendsService(v.getContext(), user_id);
			} else {
				badConTinkeDialogView.setTitle(getResources().getString(
						R.string.titleConnectionNeeded));
				badConTinkeDialogView.setMessage(getResources().getString(
						R.string.descConnectionNeed));
				badConTinkeDialogView.setNeutralButton(getResources()
						.getString(R.string.back), new OnClickListener() {
					@Override
					public void onClick(View v) {
						RequestFriendsActivity.this.badConTinkeDialogView
								.dismiss();
					}
				});
				badConTinkeDialogView.show();
			}
			// Runs whether or not a request was sent, so the list redraws from the current
			// accepted positions.
			FriendsUtils.mRequestFriendAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Public for the same reason as acceptClickListener; ignoring removes the row instead of
	 * marking it accepted.
	 */
	public OnClickListener ignoredClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			String textRes = (String) v.getTag();

			String position = textRes.substring(0, textRes.indexOf(","));
			String user_id = textRes.substring(textRes.indexOf(",") + 1);

			// When online, the row is removed before the request is sent, which shifts every later
			// row and its accepted position down by one. notifyDataSetChanged below redraws the
			// rows so their tags carry the new positions.
			if (haveNetworkConnection(v.getContext())) {
				FriendsUtils.mRequestFriendAdapter.removeItem(Integer
						.parseInt(position));
				ignoredFriendsService(v.getContext(), user_id);
			} else {
				badConTinkeDialogView.setTitle(getResources().getString(
						R.string.titleConnectionNeeded));
				badConTinkeDialogView.setMessage(getResources().getString(
						R.string.descConnectionNeed));
				badConTinkeDialogView.setNeutralButton(getResources()
						.getString(R.string.back), new OnClickListener() {
					@Override
					public void onClick(View v) {
						RequestFriendsActivity.this.badConTinkeDialogView
								.dismiss();
					}
				});
				badConTinkeDialogView.show();
			}
			FriendsUtils.mRequestFriendAdapter.notifyDataSetChanged();
		}

	};

	/**
	 * Creates a new adapter over the given list and stores it in FriendsUtils, where both click
	 * listeners and onSuccessed reach it; the adapter constructor also resets the shared
	 * accepted-positions list.
	 */
	private ArrayList<FriendRequestMockData> setupListView(
			ArrayList<FriendRequestMockData> data) {
		FriendsUtils.mRequestFriendAdapter = new RequestFriendsAdapter(this,
				data);

		lv.setAdapter(FriendsUtils.mRequestFriendAdapter);
		return data;
	}

	/**
	 * Reads the saved login token and sends it as access_token in a GET to friends/pending on a
	 * new thread; the reply arrives through this activity's HttpCallback methods.
	 */
	public void pendingFriendsService() {

		SharedPreferences joinPreferences = getSharedPreferences(
				"loginpref", 0);
		String sharedtoken = joinPreferences.getString(
				"login_token", "");

		HashMap<String, String> keypairs = new HashMap<String, String>();
		keypairs.put("access_token", sharedtoken);

		GetUrlConnection get = new GetUrlConnection(
				"friends/pending", keypairs, this);
		Thread test = new Thread(get);
		test.start();
	}

	/**
	 * Posts action "accepted" for one user to friends/authorize on a new thread; onStarted and
	 * onFailed act only on friends/pending, so no loading layout is shown for this request.
	 */
	private void acceptFriendsService(Context context, String user_id) {
		SharedPreferences joinPreferences = context.getSharedPreferences(
				"loginpref", 0);
		String sharedtoken = joinPreferences.getString(
				"login_token", "");

		HashMap<String, String> keypairs = new HashMap<String, String>();
		keypairs.put("access_token", sharedtoken);
		keypairs.put("user_id", user_id);
		keypairs.put("action",
				"accepted");

		PostUrlConnection post = new PostUrlConnection(
				"friends/authorize", keypairs, this);
		Thread test = new Thread(post);
		test.start();
	}

	/**
	 * Same as acceptFriendsService, with action "ignored".
	 */
	private void ignoredFriendsService(Context context, String user_id) {
		SharedPreferences joinPreferences = context.getSharedPreferences(
				"loginpref", 0);
		String sharedtoken = joinPreferences.getString(
				"login_token", "");

		HashMap<String, String> keypairs = new HashMap<String, String>();
		keypairs.put("access_token", sharedtoken);
		keypairs.put("user_id", user_id);
		keypairs.put("action",
				"ignored");

		PostUrlConnection post = new PostUrlConnection(
				"friends/authorize", keypairs, this);
		Thread test = new Thread(post);
		test.start();
	}

	@Override
	public void onStarted(String service) {
		// Only the pending-list request shows or hides the loading layout.
		if (service.equals("friends/pending")) {
			callServiceRelativeLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFailed(String service, int code) {
		if (service.equals("friends/pending")) {
			callServiceRelativeLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSuccessed(String service, String result1) {
		Gson gson = new Gson();

		dataReq = new ArrayList<FriendRequestMockData>();

		if (service.equals("friends/pending")) {
			try {

				PendingRequestResponse pendingres = gson.fromJson(
						result1, PendingRequestResponse.class);

				// A status other than "ok" leaves the loading layout visible and the list
				// unchanged.
				if (pendingres.getStatus().equals("ok")) {
					callServiceRelativeLayout.setVisibility(View.GONE);
					try {
						List<FriendsRequest> getRequestType = pendingres
								.getPending();
						// An empty list shows the no-pending layout, and the adapter is still
						// rebuilt below over the empty list.
						if (getRequestType.size() == 0) {
							noPendingRelativeLayout.setVisibility(View.VISIBLE);

						} else {
							noPendingRelativeLayout.setVisibility(View.GONE);
						}
						for (FriendsRequest fr : getRequestType) {
							boolean isRequest = true;

							// Each request becomes one row that uses the picture's 2x path; the
							// last argument is always true for rows from this list.
							dataReq.add(new FriendRequestMockData(fr
									.getUser_id(), fr.getName(), fr
									.getCountry(), fr.getPicture().get2x(),
									isRequest));
						}
						// The adapter is built and attached through runOnUiThread, since ListView
						// changes must happen on the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {

								setupListView(dataReq);
							}
						});

						FriendsUtils.mRequestFriendAdapter
								.notifyDataSetChanged();

					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				// Any parsing failure or other exception is only printed, so the current list
				// stays on screen.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onError(String service) {

		// Runs for any service, including the accept and ignore posts, and also hides the loading
		// layout.
		badConTinkeDialogView.setTitle(getResources().getString(
				R.string.titleBadConnection));
		badConTinkeDialogView.setMessage(getResources().getString(
				R.string.descBadConnection));
		badConTinkeDialogView.setNeutralButton(
				getResources().getString(R.string.back),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						RequestFriendsActivity.this.badConTinkeDialogView
								.dismiss();
					}
				});
		badConTinkeDialogView.show();
		callServiceRelativeLayout.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imb_request_nopending:
			// REORDER_TO_FRONT brings an existing SearchFriendsTabActivity forward instead of
			// stacking a new one.
			Intent inSearchFriends = new Intent(this,
					SearchFriendsTabActivity.class);
			inSearchFriends.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(inSearchFriends);
			break;
		}

	}

	/* Check if device is connected to a network or not. */
	private boolean haveNetworkConnection(Context context) {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only networks named WIFI or MOBILE count; a connection of any other type gives false.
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
