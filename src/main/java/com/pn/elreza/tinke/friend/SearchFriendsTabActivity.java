package com.pn.elreza.tinke.friend;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;

import com.elreza.tinke.R;

/**
 * SearchFriendsTabActivity Class manage to provide access to friend adding
 */
public class SearchFriendsTabActivity extends TabActivity  implements OnTabChangeListener{

	/**
	 * Static and overwritten by each createTabView call, so it ends up holding the last tab's
	 * title view.
	 */
	private static TextView titleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_friends_tab);
		setupTabMenu();
	}

	@Override
	protected void onDestroy() {
		titleTextView = null;
		super.onDestroy();
	}

	/**
	 * Setup SearchFriendsTabActivity Activity's tab menu
	 */
	private void setupTabMenu() {
		// Create Intent to launch an Activity for the tab (to be reused)
		final TabHost tabHost = getTabHost();
		Intent intent ;
		View tabView ;
		TabHost.TabSpec spec ;

		// set smart tab Menu
		intent = new Intent().setClass(this, SmartAddFriendsActivity.class);
		tabView = createTabView(this, getString(R.string.tabSmart));
		// The order of addTab sets the tab order, so Smart comes first. The tags "requests" and
		// "ignored" are not looked up by name anywhere in this class.
		spec = tabHost.newTabSpec("requests").setIndicator(tabView).setContent(intent);
		tabHost.addTab(spec);

		// set manual tab Menu
		tabView = createTabView(this, getString(R.string.tabManual));
		intent = new Intent().setClass(this, ManualAddFriendsActivity.class);
		spec = tabHost.newTabSpec("ignored").setIndicator(tabView).setContent(intent);
		tabHost.addTab(spec);
		
		// Registered after both tabs exist, so onTabChanged then runs on each switch.
		tabHost.setOnTabChangedListener((OnTabChangeListener) SearchFriendsTabActivity.this);
		
	}

	/**
	 * Create the tab view
	 *
	 * @param context the context
	 * @param text the tab's label
	 * @return View that contains a tab
	 */
	private static View createTabView(final Context context, final String text) {
		// Create new view object for tab menu
		View view = LayoutInflater.from(context).inflate(R.layout.tab_item, null,false);
		// set tab title
		titleTextView = (TextView) view.findViewById(R.id.tv_tabitem);
		titleTextView.setText(text);
		Typeface fGothamRoundLight;
		// set font
		fGothamRoundLight = Typeface.createFromAsset(context.getAssets(),"fonts/GothamRnd-Light.otf");
		titleTextView.setTypeface(fGothamRoundLight);
		return view;
	}
	
	@Override
	public void onTabChanged(String tabId) {
         // The current tag is read but unused, and every change applies the same strip background.
         final TabHost tabHost = getTabHost();
         tabHost.getCurrentTabTag();
		 final TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);
            tabWidget.setBackgroundResource(R.drawable.bg);
	}

}
