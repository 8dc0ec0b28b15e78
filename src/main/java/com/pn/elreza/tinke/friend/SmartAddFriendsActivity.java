/*
 * Shows suggested friends in a list. Each resume starts a friends/suggest GET on a new thread; the
 * callbacks show a progress panel while it runs, hide it on error or failure, and on success show
 * either the list or a no-matches panel. A tap on a row's add button posts friends/add for that
 * row's user. Every callback checks the service name, and only friends/suggest changes the screen,
 * so friends/add replies leave it as it is.
 */
package com.pn.elreza.tinke.friend;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elreza.tinke.R;
import com.google.gson.Gson;
import com.pn.elreza.tinke.connection.GetUrlConnection;
import com.pn.elreza.tinke.connection.HttpCallback;
import com.pn.elreza.tinke.connection.PostUrlConnection;
import com.pn.elreza.tinke.model.SearchUser;
import com.pn.elreza.tinke.model.response.SearchFriendResponse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The "Smart" tab: people the user may know (friends/suggest), each added with a request as in
 * the manual search.
 */
public class SmartAddFriendsActivity extends Activity implements HttpCallback {

	private ListView smartListView;
	private RelativeLayout callServiceRelativeLayout, noMatchesRelativeLayout;

	/**
	 * Sends a friend request for the row whose tag is "position,user_id". It uses only the tapped
	 * view, since the adapter calls it on an instance that is not on screen.
	 */
	public View.OnClickListener mBuyButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String tag = (String) v.getTag();
			// The tag must hold a comma: for "3,17" the position 3 goes into the adapter's shared
			// myClick list and the user id is "17"; a tag with no comma makes substring throw.
			AddFriendsAdapter.myClick.add(Integer.parseInt(tag.substring(0, tag.indexOf(","))));
			((ImageView) v.findViewById(R.id.imv_addfriends)).setImageResource(R.drawable.add_friends_requestsent);
			Context context = v.getContext();
			HashMap<String, String> keypairs = new HashMap<String, String>();
			// An empty token is sent when the user has no saved login_token.
			keypairs.put("access_token", context.getSharedPreferences("loginpref", 0).getString("login_token", ""));
			keypairs.put("user_id", tag.substring(tag.indexOf(",") + 1));
			// SmartAddFriendsActivity.this is the outer activity that owns this listener.
			new Thread(new PostUrlConnection("friends/add", keypairs, SmartAddFriendsActivity.this)).start();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_add_friends);
		smartListView = (ListView) findViewById(R.id.lv_smartadd);
		callServiceRelativeLayout = (RelativeLayout) findViewById(R.id.rl_smartadd_callservice);
		noMatchesRelativeLayout = (RelativeLayout) findViewById(R.id.rl_smartadd_nomatches);
		// The no-matches panel stays hidden until a suggest reply decides between it and the list.
		noMatchesRelativeLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		HashMap<String, String> keypairs = new HashMap<String, String>();
		keypairs.put("access_token", getSharedPreferences("loginpref", 0).getString("login_token", ""));
		// This runs on every resume, so the suggestions reload each time the screen comes back
		// into view.
		new Thread(new GetUrlConnection("friends/suggest", keypairs, this)).start();
	}

	@Override
	public void onStarted(String service) {
		if (service.equals("friends/suggest"))
			callServiceRelativeLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(String service) {
		if (service.equals("friends/suggest"))
			callServiceRelativeLayout.setVisibility(View.GONE);
	}

	@Override
	public void onFailed(String service, int errCode) {
		// A failure with an error code is handled like an error: the progress panel is hidden and
		// the list is left as it was.
		onError(service);
	}

	@Override
	public void onSuccessed(String service, String result) {
		if (!service.equals("friends/suggest"))
			return;
		callServiceRelativeLayout.setVisibility(View.GONE);
		SearchFriendResponse response = new Gson().fromJson(result, SearchFriendResponse.class);
		// Both conditions are needed: a reply whose status is "ok" but whose results are empty
		// shows the no-matches panel, not an empty list.
		boolean found = "ok".equals(response.getStatus()) && !response.getResults().isEmpty();
		noMatchesRelativeLayout.setVisibility(found ? View.GONE : View.VISIBLE);
		smartListView.setVisibility(found ? View.VISIBLE : View.GONE);
		// The adapter gets its own copy of the results and the "smart" mode.
		if (found)
			smartListView.setAdapter(new AddFriendsAdapter(this, new ArrayList<SearchUser>(response.getResults()), "smart"));
	}
}
