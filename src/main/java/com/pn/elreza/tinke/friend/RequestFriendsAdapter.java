/*
 * Supplies the pending-request rows to the list, drawing each with a picture, name and country,
 * plus either accept and ignore buttons or a became-friends image. Accepted rows are tracked by
 * position in the static myClick list. The activity's accept listener adds to that list, and
 * removeItem keeps it in step when a row is ignored. Each button's tag holds "position,user_id"
 * for the activity's listeners to parse, so tags are rewritten on every bind. The context passed
 * in must be a RequestFriendsActivity, whose public listeners are attached to every row.
 */
package com.pn.elreza.tinke.friend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pn.elreza.tinke.WelcomeActivity;
import com.pn.elreza.tinke.model.FriendRequestMockData;
import com.elreza.tinke.R;

import java.util.ArrayList;
import java.util.List;

public class RequestFriendsAdapter extends BaseAdapter {

	/**
	 * Reassigned on every getView call, so it only holds the row currently being drawn.
	 */
	private ViewHolder holder;
	private LayoutInflater mInflater;
	private ArrayList<FriendRequestMockData> mUserList;
	private Typeface fGothamRoundLight;
	private DrawableManager drawable;

	private RequestFriendsActivity requestFriendActivity;

	/**
	 * Positions of rows whose accept was sent; it is static so the activity's listener can add to
	 * it, and it is replaced with an empty list each time an adapter is constructed.
	 */
	public static List<Integer> myClick;

	public RequestFriendsAdapter(Context context,
			ArrayList<FriendRequestMockData> userList) {

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mUserList = userList;
		fGothamRoundLight = Typeface.createFromAsset(context.getAssets(),
				"fonts/GothamRnd-Light.otf");
		Typeface.createFromAsset(context.getAssets(),
				"fonts/HelveticaNeueBold.ttf");
		drawable = new DrawableManager();
		// The click listeners need the hosting activity's views and resources, so the context must
		// be that activity
		requestFriendActivity = (RequestFriendsActivity) context;

		 myClick = new ArrayList<Integer>();
		
		 myClick.clear();

	}

	@Override
	public int getCount() {

		return mUserList.size();
	}

	@Override
	public Object getItem(int position) {
		return mUserList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift when removeItem drops a row.
		return position;
	}

	/**
	 * Removes the row and renumbers accepted positions to match: with myClick [1, 4], removing
	 * position 2 gives [1, 3], while removing position 1 drops that entry. Walking backward lets
	 * remove(j), which removes by index because j is an int, run without skipping entries.
	 */
	public void removeItem(int position) {
		mUserList.remove(position);
		for (int j = myClick.size() - 1; j >= 0; j--) {
			int p = myClick.get(j);
			if (p == position) {
				myClick.remove(j);
			} else if (p > position) {
				myClick.set(j, p - 1);
			}
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		String image = ((FriendRequestMockData) getItem(position)).picture;
		String name = ((FriendRequestMockData) getItem(position)).name;
		String country = ((FriendRequestMockData) getItem(position))
				.country;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.friend_request_item, null);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// Tags are reset on every bind, so a recycled view never keeps an earlier row's position.
		holder.acceptImageButton.setTag(position
				+ ","
				+ ((FriendRequestMockData) getItem(position)).user_id);
		holder.acceptImageButton
				.setOnClickListener(requestFriendActivity.acceptClickListener);

		// For each recorded position, the item there is marked a friend only if it is the row
		// being drawn; a position past the list's end throws, and the exception is printed and
		// skipped.
		for (int i : myClick) {
			try{
			if (i == position) {
				((FriendRequestMockData) getItem(i)).setFriends(true);
				
			} else {
				((FriendRequestMockData) getItem(i)).setFriends(false);

			}
			}catch(IndexOutOfBoundsException e){
				e.printStackTrace();
			}
		}

		holder.ignoreImageButton.setTag(position
				+ ","
				+ ((FriendRequestMockData) getItem(position)).user_id);
		holder.ignoreImageButton
				.setOnClickListener(requestFriendActivity.ignoredClickListener);

		// An accepted row hides both buttons and shows the became-friends image; any other row
		// shows the buttons.
		if (((FriendRequestMockData) getItem(position)).isFriends()) {
			holder.becomeFriendsImageView.setVisibility(View.VISIBLE);
			holder.acceptImageButton.setVisibility(View.GONE);
			holder.ignoreImageButton.setVisibility(View.GONE);
		} else {
			holder.becomeFriendsImageView.setVisibility(View.GONE);
			holder.acceptImageButton.setVisibility(View.VISIBLE);
			holder.ignoreImageButton.setVisibility(View.VISIBLE);
		}

		holder.acceptImageButton.setTag(position
				+ ","
				+ ((FriendRequestMockData) getItem(position)).user_id);

		// The picture is requested through DrawableManager, with the welcome screen's base image
		// path in front of the row's picture path.
		drawable.fetchDrawableOnThread(WelcomeActivity.baseImgPath + image,
				holder.imgUserImageView);
		// Upper-cases only the first letter, using the default locale, so "alice" becomes "Alice";
		// the name must be at least one character long.
		holder.nameTextView.setText(name.substring(0, 1).toUpperCase()
				+ name.substring(1));

		holder.countryTextView.setText(country);
		return convertView;
	}

	/**
	 * Looks up the row's views once per inflated layout and applies the light font; getView stores
	 * the holder as the view's tag for reuse.
	 */
	private ViewHolder createViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.imgUserImageView = (ImageView) convertView
				.findViewById(R.id.imv_request_imguser);

		holder.becomeFriendsImageView = (ImageView) convertView
				.findViewById(R.id.imv_request_becomefriends);
		holder.nameTextView = (TextView) convertView.findViewById(R.id.tv_name);

		holder.countryTextView = (TextView) convertView
				.findViewById(R.id.tv_country);
		holder.acceptImageButton = (ImageButton) convertView
				.findViewById(R.id.imb_request_accept);
		holder.ignoreImageButton = (ImageButton) convertView
				.findViewById(R.id.imb_request_ignore);
		holder.friendStateLinearLayout = (LinearLayout) convertView
				.findViewById(R.id.ll_request_wrap);

		holder.nameTextView.setTypeface(fGothamRoundLight);

		holder.countryTextView.setTypeface(fGothamRoundLight);

		return holder;
	}

	class ViewHolder {

		public ImageView imgUserImageView;
		public ImageView becomeFriendsImageView;
		public TextView nameTextView;
		public TextView countryTextView;
		public ImageButton acceptImageButton;
		public ImageButton ignoreImageButton;
		public LinearLayout friendStateLinearLayout;

	}
}
