/*
 * Binds ShoutMockData rows to shout_item_list views for the wall ListView. getView reuses recycled
 * rows through a ViewHolder kept in each view's tag; createViewHolder fills that holder once and
 * styles it with two fonts loaded in the constructor. Each row is laid out by shout type. A
 * "reading" shout shows its score type and value, and a vita reading also shows breath, heart and
 * oxygen values. Any other type hides the score and loads a badge image from
 * YourShoutsActivity.badgePath.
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

import com.pn.elreza.tinke.friend.DrawableManager;
import com.pn.elreza.tinke.model.ShoutMockData;
import com.elreza.tinke.R;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class YourShoutsAdatper extends BaseAdapter {

	private Context context;
	private ArrayList<ShoutMockData> mShoutsList;
	private LayoutInflater mInflater;
	private Typeface fGothamRoundLight, fHelveticaNeueBold;
	private DrawableManager drawable;

	/**
	 * Caches a row's child views so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView dateTextView;
		public TextView scoreTypeTextView;
		public TextView scoreValueTextView;
		public TextView breathRateTextView;
		public TextView heartRateTextView;
		public TextView oxygenRateTextView;
		public TextView shoutDetailTextView;
		public TextView commentsCountTextView;
		public ImageView shoutTypeImage;
		public ImageView shoutBadgeImage;
		public FrameLayout bhoScoreView;
		public FrameLayout symbolScoreView;
	}

	/**
	 * The list reference is kept as given; the activity swaps in a new adapter instead of changing
	 * this list.
	 */
	public YourShoutsAdatper(Context context,
			ArrayList<ShoutMockData> shoutList) {
		this.context = context;
		this.mShoutsList = shoutList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The fonts are loaded once per adapter and shared by all rows.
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
		// Ids are just positions; there is no stable id for each shout.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps the visibility from its previous shout, so each branch below sets
		// the visibility of every view it toggles.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.shout_item_list, null);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// set values of views

		if (mShoutsList.get(position).shoutType.equals("reading")) {
			holder.scoreTypeTextView.setVisibility(View.VISIBLE);
			holder.scoreValueTextView.setVisibility(View.VISIBLE);
			holder.shoutBadgeImage.setVisibility(View.INVISIBLE);

			// Only vita readings show the breath, heart and oxygen panels; any other score type is
			// drawn with the zen tab.
			if (mShoutsList.get(position).scoreType.equals("vita")) {
				holder.scoreTypeTextView.setText(mShoutsList.get(position).scoreType
						.toUpperCase());
				holder.shoutTypeImage.setBackgroundResource(R.drawable.tab_vita);
				holder.scoreValueTextView.setText(mShoutsList.get(position).scoreValue
						+ "");

				holder.bhoScoreView.setVisibility(View.VISIBLE);
				holder.symbolScoreView.setVisibility(View.VISIBLE);
				holder.breathRateTextView.setText(mShoutsList.get(position).breathRate
						+ "");
				holder.heartRateTextView.setText(mShoutsList.get(position).heartRate
						+ "");
				holder.oxygenRateTextView.setText(mShoutsList.get(position).oxygenRate
						+ "");

			} else {
				holder.scoreTypeTextView.setText(mShoutsList.get(position).scoreType
						.toUpperCase());
				holder.scoreValueTextView.setText(mShoutsList.get(position).scoreValue
						+ "");
				holder.shoutTypeImage.setBackgroundResource(R.drawable.tab_zen);
				holder.bhoScoreView.setVisibility(View.INVISIBLE);
				holder.symbolScoreView.setVisibility(View.INVISIBLE);
			}
		} else {
			
			holder.scoreTypeTextView.setVisibility(View.INVISIBLE);
			holder.scoreValueTextView.setVisibility(View.INVISIBLE);
			holder.shoutBadgeImage.setVisibility(View.VISIBLE);
			// The badge URL is the prefix, then the row's badge name, then ".png", loaded by
			// DrawableManager into the badge view.
			drawable.fetchDrawableOnThread(YourShoutsActivity.badgePath
					+ mShoutsList.get(position).badgePath + ".png",
					holder.shoutBadgeImage);

			holder.shoutTypeImage.setBackgroundResource(R.drawable.tab_badge);
			holder.bhoScoreView.setVisibility(View.INVISIBLE);
			holder.symbolScoreView.setVisibility(View.INVISIBLE);
		}

		holder.dateTextView.setText(mShoutsList.get(position).createDate);
		holder.shoutDetailTextView.setText(mShoutsList.get(position).text);
		// The count and the comments string are joined by one space, e.g. a count of 3 gives "3 "
		// followed by that string.
		holder.commentsCountTextView.setText(mShoutsList.get(position).commentsCount
				+ " " + context.getString(R.string.comments));

		return convertView;
	}

	/**
	 * set View Holder
	 * */
	private ViewHolder createViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.dateTextView = (TextView) convertView.findViewById(R.id.tv_date);
		holder.scoreTypeTextView = (TextView) convertView
				.findViewById(R.id.tv_score_type);
		holder.scoreValueTextView = (TextView) convertView
				.findViewById(R.id.tv_score_value);
		holder.breathRateTextView = (TextView) convertView
				.findViewById(R.id.tv_breath_rate);
		holder.heartRateTextView = (TextView) convertView
				.findViewById(R.id.tv_heart_rate);
		holder.oxygenRateTextView = (TextView) convertView
				.findViewById(R.id.tv_oxygen_rate);
		holder.shoutDetailTextView = (TextView) convertView
				.findViewById(R.id.tv_shout_text);
		holder.commentsCountTextView = (TextView) convertView
				.findViewById(R.id.tv_comment_count);
		holder.shoutTypeImage = (ImageView) convertView
				.findViewById(R.id.img_shout_type);
		holder.shoutBadgeImage = (ImageView) convertView
				.findViewById(R.id.imv_shout_badge);
		holder.bhoScoreView = (FrameLayout) convertView
				.findViewById(R.id.bho_score);
		holder.symbolScoreView = (FrameLayout) convertView
				.findViewById(R.id.symbol_score);
		// Typefaces are set here once per inflated row because they do not change from one shout
		// to the next.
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
