package com.pn.elreza.tinke;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elreza.tinke.R;
import com.google.gson.Gson;
import com.pn.elreza.tinke.badge.BadgeTinkeMenuTabActivity;
import com.pn.elreza.tinke.connection.GetUrlConnection;
import com.pn.elreza.tinke.connection.HttpCallback;
import com.pn.elreza.tinke.model.response.WelcomeResponse;
import com.pn.elreza.tinke.view.TinkeBadgeDialogView;
import com.pn.elreza.tinke.view.TinkeDialogAppExitView;
import com.pn.elreza.tinke.view.TinkeDialogLogoutView;

import java.util.HashMap;

/**
 * The hub after logging in: the home feed of users/welcome (greeting, fun fact, the latest Vita
 * and Zen against the world, friend requests and new comments, a new badge), account settings,
 * logging out, and the bottom menu.
 */
public class HomeActivity extends TinkeMenuActivity implements HttpCallback {

	private TextView goodMorningTextView, headBannerTextView, valueVitaTextView, valueZenTextView,
			worldVitaTextView, worldZenTextView, numberFriendsTextView, numberShoutTextView;
	private ProgressBar vitaProgressBar, zenProgressBar;
	private TinkeBadgeDialogView newBadgeDialogView;
	private TinkeDialogLogoutView logoutDialogView;
	private TinkeDialogAppExitView appExitView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		goodMorningTextView = (TextView) findViewById(R.id.txt_goodmorning);
		headBannerTextView = (TextView) findViewById(R.id.txt_headbanner);
		valueVitaTextView = (TextView) findViewById(R.id.txt_valuevita);
		valueZenTextView = (TextView) findViewById(R.id.txt_valuezen);
		worldVitaTextView = (TextView) findViewById(R.id.txt_worldvita);
		worldZenTextView = (TextView) findViewById(R.id.txt_worldzen);
		numberFriendsTextView = (TextView) findViewById(R.id.tv_numberfriends);
		numberShoutTextView = (TextView) findViewById(R.id.tv_numbershout);
		vitaProgressBar = (ProgressBar) findViewById(R.id.pb_home_progresswheelvita);
		zenProgressBar = (ProgressBar) findViewById(R.id.pb_home_progresswheelzen);
		newBadgeDialogView = (TinkeBadgeDialogView) findViewById(R.id.newbadge);
		logoutDialogView = (TinkeDialogLogoutView) findViewById(R.id.dialog_logout);
		appExitView = (TinkeDialogAppExitView) findViewById(R.id.tinkeDialogAppExitHomeView);
		((ImageButton) findViewById(R.id.imb_menusetting)).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		HashMap<String, String> keypairs = new HashMap<String, String>();
		keypairs.put("access_token", getSharedPreferences("loginpref", MODE_PRIVATE).getString("login_token", ""));
		new Thread(new GetUrlConnection("users/welcome", keypairs, this)).start();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.imb_menusetting) {
			startActivity(new Intent(this, AccountSettingsActivity.class));
		}
	}

	@Override
	public void onBackPressed() {
		appExitView.setTitle(getString(R.string.homeAppQuitTitle));
		appExitView.setMessage(getString(R.string.homeAppQuitMessage));
		appExitView.setPositiveButton(getString(R.string.homeAppQuitYes), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		appExitView.setNeutralButton(getString(R.string.homeAppQuitNo), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appExitView.setShow(false);
				appExitView.dismiss();
			}
		});
		appExitView.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_logout) {
			showLogout();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showLogout() {
		logoutDialogView.setTitle(getString(R.string.dLogout));
		logoutDialogView.setMessage(getString(R.string.dMessageLogout));
		logoutDialogView.setPositiveButton(getString(R.string.dConfirmLogout), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logOut();
			}
		});
		logoutDialogView.setNeutralButton(getString(R.string.homeAppQuitNo), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logoutDialogView.dismiss();
			}
		});
		logoutDialogView.show();
	}

	/**
	 * Forgets the login; the user stays remembered on the welcome screen.
	 */
	private void logOut() {
		SharedPreferences.Editor editor = getSharedPreferences("loginpref", MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
		Intent welcome = new Intent(this, WelcomeActivity.class);
		welcome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(welcome);
		finish();
	}

	@Override
	public void onStarted(String service) {
	}

	@Override
	public void onError(String service) {
	}

	@Override
	public void onFailed(String service, int errCode) {
	}

	@Override
	public void onSuccessed(String service, String result) {
		WelcomeResponse welcome;
		try {
			welcome = new Gson().fromJson(result, WelcomeResponse.class);
		} catch (RuntimeException e) {
			return;
		}
		if (welcome == null || !"ok".equals(welcome.getStatus()))
			return;
		goodMorningTextView.setText(welcome.getMessage());
		headBannerTextView.setText(welcome.getFun_facts());
		valueVitaTextView.setText(welcome.getLastestVitaTotalPoints());
		valueZenTextView.setText(welcome.getLastestZenTotalPoints());
		worldVitaTextView.setText(welcome.getWorldVita());
		worldZenTextView.setText(welcome.getWorldZen());
		vitaProgressBar.setProgress(Integer.parseInt(welcome.getLastestVitaTotalPoints()));
		zenProgressBar.setProgress(Integer.parseInt(welcome.getLastestZenTotalPoints()));
		numberFriendsTextView.setText(String.valueOf(welcome.getFriend_requests()));
		numberShoutTextView.setText(welcome.getNew_comments());
		if (welcome.isNew_badge())
			showNewBadge();
	}

	private void showNewBadge() {
		newBadgeDialogView.setTitle(getString(R.string.dCongratulations));
		newBadgeDialogView.setMessage(getString(R.string.dMessageCongratulations));
		newBadgeDialogView.setNeutralButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newBadgeDialogView.dismiss();
				Intent badges = new Intent(HomeActivity.this, BadgeTinkeMenuTabActivity.class);
				badges.putExtra("take_me_to_see", true);
				badges.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(badges);
			}
		});
		newBadgeDialogView.setNegativeButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newBadgeDialogView.dismiss();
			}
		});
		newBadgeDialogView.show();
	}
}
