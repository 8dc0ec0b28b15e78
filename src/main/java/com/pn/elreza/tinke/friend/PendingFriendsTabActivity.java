/*
 * Hosts two activity tabs, one for friend requests and one for ignored friends, each shown with a
 * custom indicator built by createTabView. Each tab switch resets the tab strip background and
 * asks the shared request adapter in FriendsUtils to refresh. Any exception from that refresh is
 * printed and otherwise ignored.
 */
package com.pn.elreza.tinke.friend;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.elreza.tinke.R;

public class PendingFriendsTabActivity extends TabActivity implements TabHost.OnTabChangeListener {
	
	/**
	 * Static, and overwritten by each createTabView call, so after setup it refers to the last
	 * tab's label.
	 */
	private static TextView titleTextView;
	private static ImageButton titleImageButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pending_friends_tab);
		setupTabMenu();
	}

	private void setupTabMenu ()
	{
		TabHost tabHost = getTabHost();
		//RequestFriends Tab
		Intent intent = new Intent().setClass(this, RequestFriendsActivity.class);
		View tabView = createTabView(this, getString(R.string.tabRequests));
		TabHost.TabSpec spec = tabHost.newTabSpec("requests").setIndicator(tabView).setContent(intent);
		tabHost.addTab(spec);
		
		//IgnoredFriendsTab
		tabView = createTabView(this, getString(R.string.tabIgnored));
		intent = new Intent().setClass(this, IgnoredFriendsActivity.class);
		spec = tabHost.newTabSpec("ignored").setIndicator(tabView).setContent(intent);
		tabHost.addTab(spec);
		
		tabHost.setOnTabChangedListener(this);
	}
	
	/**
	 * Inflates the tab layout with no parent, sets the label and applies the light font. The font
	 * is loaded from assets on each call.
	 */
	private static View createTabView(final Context context, final String tabText) {
		View view = LayoutInflater.from(context).inflate(R.layout.tab_item, null, false);
		titleTextView = (TextView) view.findViewById(R.id.tv_tabitem);
		titleTextView.setText(tabText);
		
		Typeface fGothamRoundLight = Typeface.createFromAsset(context.getAssets(),"fonts/GothamRnd-Light.otf");
		titleTextView.setTypeface(fGothamRoundLight);

		return view;
	}

	@Override
	public void onTabChanged(String tabId) {
		getTabHost().getCurrentTabTag();
		TabWidget tw = (TabWidget) findViewById(android.R.id.tabs);
		tw.setBackgroundResource(R.drawable.bg);
		
		try {
			// Throws if the adapter has not been set yet, and the catch keeps the tab switch
			// going.
			FriendsUtils.mRequestFriendAdapter.notifyDataSetChanged();
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
