/*
 * Binds a list of AllShoutMockData entries to ListView rows, one shout_allshout_item_list row per
 * entry. The constructor loads three typefaces and one DrawableManager that every row shares.
 * createViewHolder looks up a fresh row's child views and applies those typefaces once, and
 * getView reuses the holder stored in the row's tag on later binds. Each bind picks one of three
 * looks from shoutType and scoreType. It then fills the name, date, text and comment count, and
 * hands the user picture, plus a badge image for non-reading shouts, to DrawableManager.
 */
package com.pn.elreza.tinke.shout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pn.elreza.tinke.WelcomeActivity;
import com.pn.elreza.tinke.friend.DrawableManager;
import com.pn.elreza.tinke.model.AllShoutMockData;
import com.elreza.tinke.R;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class AllShoutAdatper extends BaseAdapter {

	/**
	 * Held by reference to the caller's list; getCount, getItem and getView all read it directly.
	 */
	private ArrayList<AllShoutMockData> mShoutsList;
	private LayoutInflater mInflater;
	private Typeface fGothamRoundBook;
	private Typeface fGothamRoundLight;
	private Typeface fHelveticaNeueBold;
	private DrawableManager drawable;
	private Context context;

	/**
	 * Each typeface is created from assets once here rather than once per row; createViewHolder
	 * applies them to each new row.
	 */
	public AllShoutAdatper(Context context, ArrayList<AllShoutMockData> shoutList) {
		this.context = context;
		this.mShoutsList = shoutList;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fGothamRoundBook = Typeface.createFromAsset(context.getAssets(),
				"fonts/GothamRnd-Book.otf");
		this.fGothamRoundLight = Typeface.createFromAsset(context.getAssets(),
				"fonts/GothamRnd-Light.otf");
		this.fHelveticaNeueBold = Typeface.createFromAsset(context.getAssets(),
				"fonts/HelveticaNeueBold.ttf");
		this.drawable = new DrawableManager();
	}

	@Override
	public int getCount() {
		return this.mShoutsList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mShoutsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids do not stay with an entry if the list
		// changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent drops the row root's layout params. The holder is built
			// only for fresh rows; recycled rows get it back from their tag.
			convertView = this.mInflater.inflate(R.layout.shout_allshout_item_list, null);
			// Create ViewHolder and cache the id's for convertView for speed
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextViews.
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row may still carry another branch's visibility, so each branch sets the
		// score texts, the badge and both frame layouts. shoutType must be non-null, because
		// equals is called on it.
		if (((AllShoutMockData) this.getItem(position)).shoutType.equals("reading")) {// Show score
																	// if shout
																	// type is
																	// reading
			holder.scoreTypeTextView.setVisibility(View.VISIBLE);
			holder.scoreValueTextView.setVisibility(View.VISIBLE);
			holder.shoutBadgeImage.setVisibility(View.INVISIBLE);

			// scoreType must be non-null. Every value other than "vita" gets the tab_zen look; for
			// example "zen" is shown as "ZEN".
			if (mShoutsList.get(position).scoreType.equals("vita")) {// Show
																		// score
																		// as
																		// vita
				holder.scoreTypeTextView.setText(((AllShoutMockData) this.getItem(position)).scoreType.toUpperCase());
				holder.shoutTypeImage.setBackgroundResource(R.drawable.tab_vita);
				// Concatenating with "" turns the int into text, so 85 becomes "85". Passing a
				// bare int to setText would be read as a string resource id.
				holder.scoreValueTextView.setText("" + ((AllShoutMockData) this.getItem(position)).scoreValue);
				holder.bhoScoreView.setVisibility(View.VISIBLE);
				holder.symbolScoreView.setVisibility(View.VISIBLE);
				holder.breathRateTextView.setText("" + ((AllShoutMockData) this.getItem(position)).breathRate);
				holder.heartRateTextView.setText("" + ((AllShoutMockData) this.getItem(position)).heartRate);
				holder.oxygenRateTextView.setText("" + ((AllShoutMockData) this.getItem(position)).oxygenRate);
			} else {// Show score as zen
				holder.scoreTypeTextView.setText(((AllShoutMockData) this.getItem(position)).scoreType.toUpperCase());
				holder.scoreValueTextView.setText("" + ((AllShoutMockData) this.getItem(position)).scoreValue);
				holder.shoutTypeImage.setBackgroundResource(R.drawable.tab_zen);
				holder.bhoScoreView.setVisibility(View.INVISIBLE);
				holder.symbolScoreView.setVisibility(View.INVISIBLE);
			}
		} else {// Show badge if shout type is not reading
			holder.scoreTypeTextView.setVisibility(View.INVISIBLE);
			holder.scoreValueTextView.setVisibility(View.INVISIBLE);
			holder.shoutBadgeImage.setVisibility(View.VISIBLE);
			// The badge address is a fixed static prefix, then the entry's badgePath, then ".png".
			// The badge view is passed along as the target.
			drawable.fetchDrawableOnThread("https://api.shouts.example/static/"
					+ ((AllShoutMockData) this.getItem(position)).badgePath + ".png",
					holder.shoutBadgeImage);
			holder.shoutTypeImage.setBackgroundResource(R.drawable.tab_badge);
			holder.bhoScoreView.setVisibility(View.INVISIBLE);
			holder.symbolScoreView.setVisibility(View.INVISIBLE);
		}
		// username must have at least one character. Only the first character is upper-cased, so
		// "anna" becomes "Anna".
		String upperShortname = ((AllShoutMockData) this.getItem(position)).username.substring(0, 1).toUpperCase()
				+ ((AllShoutMockData) this.getItem(position)).username.substring(1); // First
																// Capital
																// Username
		holder.usernameTextView.setText(upperShortname);
		holder.dateTextView.setText(((AllShoutMockData) this.getItem(position)).createDate);
		holder.shoutDetailTextView.setText(((AllShoutMockData) this.getItem(position)).text);
		// Joins the count and the localized comments string with a space; a count of 3 gives "3 "
		// followed by that string.
		holder.commentsCountTextView.setText(((AllShoutMockData) this.getItem(position)).commentsCount
				+ " "
				+ context.getString(R.string.comments));
		// Runs for every row type: the entry's picture path is appended to
		// WelcomeActivity.baseImgPath.
		drawable.fetchDrawableOnThread(WelcomeActivity.baseImgPath
				+ ((AllShoutMockData) this.getItem(position)).picture, holder.imgUserImageView);
		return convertView;
	}

	/**
	 * Cache of a row's child views, kept in the row's tag so findViewById runs only when a row is
	 * first inflated.
	 */
	class ViewHolder {
		public TextView usernameTextView;
		public TextView dateTextView;
		public TextView scoreTypeTextView;
		public TextView scoreValueTextView;
		public TextView breathRateTextView;
		public TextView heartRateTextView;
		public TextView oxygenRateTextView;
		public TextView shoutDetailTextView;
		public TextView commentsCountTextView;
		public ImageView imgUserImageView;
		public ImageView shoutTypeImage;
		public ImageView shoutBadgeImage;
		public FrameLayout bhoScoreView;
		public FrameLayout symbolScoreView;
	}

	/***************************************************************************************************
	 * Private Method
	 ***************************************************************************************************/

	/**
	 * To Create ViewHolder
	 * 
	 * @param convertView
	 * @return row holder
	 */
	private ViewHolder createViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.usernameTextView = (TextView) convertView.findViewById(R.id.tv_name);
		holder.dateTextView = (TextView) convertView.findViewById(R.id.tv_date);
		holder.scoreTypeTextView = (TextView) convertView.findViewById(R.id.tv_score_type);
		holder.scoreValueTextView = (TextView) convertView.findViewById(R.id.tv_score_value);
		holder.breathRateTextView = (TextView) convertView.findViewById(R.id.tv_breath_rate);
		holder.heartRateTextView = (TextView) convertView.findViewById(R.id.tv_heart_rate);
		holder.oxygenRateTextView = (TextView) convertView.findViewById(R.id.tv_oxygen_rate);
		holder.shoutDetailTextView = (TextView) convertView.findViewById(R.id.tv_shout_text);
		holder.commentsCountTextView = (TextView) convertView.findViewById(R.id.tv_comment_count);
		holder.imgUserImageView = (ImageView) convertView.findViewById(R.id.imv_user);
		holder.shoutTypeImage = (ImageView) convertView.findViewById(R.id.img_shout_type);
		holder.shoutBadgeImage = (ImageView) convertView.findViewById(R.id.imv_shout_badge);
		holder.bhoScoreView = (FrameLayout) convertView.findViewById(R.id.bho_score);
		holder.symbolScoreView = (FrameLayout) convertView.findViewById(R.id.symbol_score);
		// Typefaces set here stay with the row through recycling, since getView never changes
		// them.
		holder.usernameTextView.setTypeface(fGothamRoundBook);
		holder.dateTextView.setTypeface(fGothamRoundLight);
		holder.shoutDetailTextView.setTypeface(fGothamRoundLight);
		holder.commentsCountTextView.setTypeface(fGothamRoundLight);
		holder.scoreTypeTextView.setTypeface(fHelveticaNeueBold);
		holder.scoreValueTextView.setTypeface(fHelveticaNeueBold);
		holder.breathRateTextView.setTypeface(fHelveticaNeueBold);
		holder.heartRateTextView.setTypeface(fHelveticaNeueBold);
		holder.oxygenRateTextView.setTypeface(fHelveticaNeueBold);
		return holder;
	}

}
