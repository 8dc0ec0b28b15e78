/*
 * Feeds the comment ListView from a list of CommentsMockData, one row per entry in list order.
 * getView inflates a row only when no recycled view is passed in, and it caches the row's child
 * views in a ViewHolder stored as the row's tag. It then fills in the name, the formatted date,
 * the text and the avatar for that position. The typefaces are loaded once in the constructor and
 * set when a holder is created, so recycled rows keep them.
 */
package com.pn.elreza.tinke.shout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pn.elreza.tinke.WelcomeActivity;
import com.pn.elreza.tinke.friend.DrawableManager;
import com.pn.elreza.tinke.model.CommentsMockData;
import com.elreza.tinke.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("DefaultLocale")
public class CommentsAdatper extends BaseAdapter {
	/**
	 * The list is stored as passed in. The activity builds a new adapter for each list response
	 * rather than changing this list.
	 */
	private ArrayList<CommentsMockData> mShoutsList;
	private LayoutInflater mInflater;
	private DrawableManager drawable;
	private Typeface fGothamRoundBook, fGothamRoundLight, fHelveticaNeueBold;

	public CommentsAdatper(Context context,
			ArrayList<CommentsMockData> shoutList) {
		mShoutsList = shoutList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fGothamRoundBook = Typeface.createFromAsset(context.getAssets(),
				"fonts/GothamRnd-Book.otf");
		fGothamRoundLight = Typeface.createFromAsset(context.getAssets(),
				"fonts/GothamRnd-Light.otf");
		fHelveticaNeueBold = Typeface.createFromAsset(context.getAssets(),
				"fonts/HelveticaNeueBold.ttf");

		drawable = new DrawableManager();
	}

	@Override
	public int getCount() {
		return mShoutsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mShoutsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Set List_item
		if (convertView == null) {
			// Inflated without a parent. The holder is attached as a tag so recycled rows can skip
			// the findViewById lookups.
			convertView = mInflater.inflate(R.layout.comments_item_list, null);
			holder = createViewHolder(convertView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String shortName = ((CommentsMockData) getItem(position)).shortName;
		String textComments = ((CommentsMockData) getItem(position)).comment;
		String dateComments = dateFormatter(((CommentsMockData) getItem(position)).createDate);
		String picPath = ((CommentsMockData) getItem(position)).picture;

		// Same capitalization as the header, so "user" becomes "User". shortName must not be
		// empty.
		String upperShortname = shortName.substring(0, 1).toUpperCase()
				+ shortName.substring(1);
		holder.usernameTextView.setText(upperShortname);
		holder.dateTextView.setText(dateComments);
		holder.shoutDetailTextView.setText(textComments);
		// The avatar is fetched on every bind, recycled rows included, into the holder's image
		// view.
		drawable.fetchDrawableOnThread(WelcomeActivity.baseImgPath + picPath,
				holder.imgUserImageView);

		return convertView;
	}

	// get reference view
	private ViewHolder createViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.usernameTextView = (TextView) convertView
				.findViewById(R.id.tv_name);
		holder.dateTextView = (TextView) convertView.findViewById(R.id.tv_date);
		holder.shoutDetailTextView = (TextView) convertView
				.findViewById(R.id.tv_shout_text);
		holder.imgUserImageView = (ImageView) convertView
				.findViewById(R.id.imv_user);

		holder.usernameTextView.setTypeface(fGothamRoundBook);
		holder.dateTextView.setTypeface(fGothamRoundLight);
		holder.shoutDetailTextView.setTypeface(fGothamRoundLight);

		return holder;
	}

	// createDate is in seconds since the epoch
	@SuppressLint("SimpleDateFormat")
	private String dateFormatter(long datelong) {
		// The multiplication is done in long. For example, 86400 becomes 86,400,000 ms, which
		// formats as "02 Jan '70" in UTC. Output uses the device's default time zone and locale,
		// and the doubled quote in the pattern prints a literal apostrophe before the two-digit
		// year.
		Date date = new Date((long) datelong * 1000);

		SimpleDateFormat formatter = new SimpleDateFormat("dd MMM ''yy");
		String dateString = formatter.format(date);

		return dateString;
	}

	class ViewHolder {
		public TextView usernameTextView, dateTextView,
				shoutDetailTextView;

		public ImageView imgUserImageView;
	}
}
