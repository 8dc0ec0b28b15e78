package com.pn.elreza.tinke.friend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreza.tinke.R;
import com.pn.elreza.tinke.WelcomeActivity;
import com.pn.elreza.tinke.model.FriendMockData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The friend list: each row shows a friend's picture, name, Vita, Zen and last update. A swipe
 * reveals Unfriend on the swiped row, a tap opens the friend's wall (FriendsActivity's listeners).
 * Sorting is by Vita (mode 0), Zen (1) or name (2), highest scores first.
 */
public class UserAdapter extends BaseAdapter {

	/** True while a finger moves on the list. */
	public static boolean isScroll = false;
	/** A row has been swiped, so its Unfriend button shows; isCancel hides it again. */
	public boolean isSwipe = false;
	public boolean isCancel = false;

	private final FriendsActivity mActivity;
	private final ArrayList<FriendMockData> mData;
	private final LayoutInflater mInflater;
	private final DrawableManager drawable = new DrawableManager();

	public UserAdapter(FriendsActivity activity, ArrayList<FriendMockData> data) {
		mActivity = activity;
		mData = data;
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void sort(final int mode) {
		Collections.sort(mData, new Comparator<FriendMockData>() {
			@Override
			public int compare(FriendMockData a, FriendMockData b) {
				if (mode == 0)
					return b.vita - a.vita;
				if (mode == 1)
					return b.zen - a.zen;
				return a.name.compareToIgnoreCase(b.name);
			}
		});
		notifyDataSetChanged();
	}

	/**
	 * Removes the friend at a position of the list as it is shown, and keeps it sorted.
	 */
	public void removeItem(int position, int sortMode) {
		mData.remove(position);
		isSwipe = false;
		sort(sortMode);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : mInflater.inflate(R.layout.friend_item_list_friends, parent, false);
		FriendMockData friend = mData.get(position);
		row.setTag(position + "," + friend.user_id);
		row.setOnTouchListener(mActivity.mSwipeListener);
		((TextView) row.findViewById(R.id.tv_name)).setText(friend.name);
		((TextView) row.findViewById(R.id.txt_valuevita)).setText(String.valueOf(friend.vita));
		((TextView) row.findViewById(R.id.txt_valuezen)).setText(String.valueOf(friend.zen));
		((TextView) row.findViewById(R.id.tv_date)).setText(friend.datetime);
		drawable.fetchDrawableOnThread(WelcomeActivity.baseImgPath + friend.img_user,
				(ImageView) row.findViewById(R.id.imv_user));
		ImageButton unfriendsImageButton = (ImageButton) row.findViewById(R.id.imb_unfriends);
		if (!isSwipe || isCancel) {
			unfriendsImageButton.setImageDrawable(null);
			unfriendsImageButton.setBackgroundDrawable(null);
			unfriendsImageButton.setEnabled(false);
		}
		row.findViewById(R.id.rl_friend_wrap).setOnClickListener(isSwipe ? mActivity.maskUnfriendsOnClickListener : null);
		row.findViewById(R.id.rl_friend_wrap).setClickable(isSwipe);
		return row;
	}
}
