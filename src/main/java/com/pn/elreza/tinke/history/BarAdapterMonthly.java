/*
 * Binds VitaValueMonthly records to list_item rows, one row per month, using the same row layout
 * as the daily list. Each row fills five bars (vita paired with zen, then zen, breath, heart and
 * oxygen) and a month label, and hides the date-name label. Rows are inflated only when no
 * recycled view is given and cache their children in a ViewHolder tag; the holder field carries
 * the current row into setupFonts, which must run after getView assigns it.
 */
package com.pn.elreza.tinke.history;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pn.elreza.tinke.view.TinkeCornerLevelBarView;
import com.elreza.tinke.R;

import java.util.List;

public class BarAdapterMonthly extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	TextView rowtxt;

	private List<VitaValueMonthly> vitaval;

	/**
	 * The list is stored as passed; a null list makes getCount throw on first use.
	 */
	public BarAdapterMonthly(Context c, List<VitaValueMonthly> news) {
		mInflater = (LayoutInflater) c.
		getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = c;
		vitaval=news;
	}

	@Override
	public int getCount() {
		return vitaval.size();
	}

	@Override
	public Object getItem(int position) {
		return vitaval.get(position);

	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they do not follow a record through reordering.
		return position;
	}


	/**
	 * Holder of the row currently being bound, reassigned on every getView call.
	 */
	private ViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No recycled row: inflate one and look up its children.
		if(convertView==null){	
			convertView = mInflater.inflate(R.layout.list_item,null);
			this.holder=createViewHolder(convertView);
			// createViewHolder has already found the vita bar, so it can be typed before the
			// lookups below repeat.
			holder.vita_bar.setType("vita");
			convertView.setTag(this.holder);
			holder.rowtxt = (TextView) convertView.findViewById(R.id.textView1);
			holder.vita_bar = (TinkeCornerLevelBarView) convertView.findViewById(R.id.item_vita_bar);
			holder.zen_bar = (TinkeCornerLevelBarView) convertView.findViewById(R.id.item_zen_bar);
			holder.breath_bar = (TinkeCornerLevelBarView) convertView.findViewById(R.id.item_breath_bar);
			holder.heart_bar = (TinkeCornerLevelBarView) convertView.findViewById(R.id.item_heart_bar);
			holder.h2o_bar = (TinkeCornerLevelBarView) convertView.findViewById(R.id.item_h20_bar);
			holder.historydatenameTextView = (TextView) convertView.findViewById(R.id.tv_history_datename);
			holder.historydateTextView = (TextView) convertView.findViewById(R.id.tv_history_date);

		}else{
			// Recycled row: its children come from the tag set when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}


		// Every bar is refilled on each call, because a recycled row still shows the last record
		// bound to it.
		holder.vita_bar.setType("vita");
		// The vita bar receives the month's vita and zen values as a pair; the other bars receive
		// one value each.
		holder.vita_bar.setValueCompare(((VitaValueMonthly) getItem(position)).getVitaval(), ((VitaValueMonthly) getItem(position)).getZenval());

		holder.zen_bar.setType("zen");
		holder.zen_bar.setValue(((VitaValueMonthly) getItem(position)).getZenval());
		
		holder.breath_bar.setType("breath");
		holder.breath_bar.setValue(((VitaValueMonthly) getItem(position)).getBreathval());
		
		holder.heart_bar.setType("heart");
		holder.heart_bar.setValue(((VitaValueMonthly) getItem(position)).getHeartval());
		
		holder.h2o_bar.setType("oxygen");
		holder.h2o_bar.setValue(((VitaValueMonthly) getItem(position)).getH2oval());
		
		// The empty-string concatenation turns the month value into text; a null shows as "null".
		holder.historydateTextView.setText(""+((VitaValueMonthly) getItem(position)).getMonthval());
		
		// INVISIBLE hides the date-name label but keeps its space, so monthly rows keep the daily
		// row geometry; nothing here shows it again.
		holder.historydatenameTextView.setVisibility(View.INVISIBLE);
		
		setupFonts();

		return convertView;
	}
	
	/**
	 * Creates five typefaces per call but applies only GothamRnd-Book, to the two date labels of
	 * the current holder.
	 */
	private void setupFonts(){
		Typeface fGothamRoundLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/GothamRnd-Light.otf");
		Typeface fGothamRoundBook = Typeface.createFromAsset(mContext.getAssets(), "fonts/GothamRnd-Book.otf");
		
		Typeface fHelveticaNeue = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeue.ttf");
		Typeface fHelveticaNeueLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLight.ttf");
		Typeface fHelveticaNeueBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueBold.ttf");
		
		holder.historydateTextView.setTypeface(fGothamRoundBook);
		// setTextSize with one float argument uses scaled pixels, so the month label is 12sp.
		holder.historydateTextView.setTextSize(12);
		holder.historydatenameTextView.setTypeface(fGothamRoundBook);
	}

	/**
	 * Finds each child of a freshly inflated list_item row by id; an id absent from the layout
	 * leaves that field null.
	 */
	private ViewHolder createViewHolder(View v){
		ViewHolder holder = new ViewHolder();
		holder.rowtxt = (TextView) v.findViewById(R.id.textView1);
		holder.vita_bar = (TinkeCornerLevelBarView) v.findViewById(R.id.item_vita_bar);
		holder.zen_bar = (TinkeCornerLevelBarView) v.findViewById(R.id.item_zen_bar);
		holder.breath_bar = (TinkeCornerLevelBarView) v.findViewById(R.id.item_breath_bar);
		holder.heart_bar = (TinkeCornerLevelBarView) v.findViewById(R.id.item_heart_bar);
		holder.h2o_bar = (TinkeCornerLevelBarView) v.findViewById(R.id.item_h20_bar);
		holder.historydatenameTextView = (TextView) v.findViewById(R.id.tv_history_datename);
		holder.historydateTextView = (TextView) v.findViewById(R.id.tv_history_date);
		return holder;
	}

	class ViewHolder{
		public TextView rowtxt;
		public TextView historydatenameTextView;
		public TextView historydateTextView;
		public TinkeCornerLevelBarView vita_bar;
		public TinkeCornerLevelBarView zen_bar;
		public TinkeCornerLevelBarView breath_bar;
		public TinkeCornerLevelBarView heart_bar;
		public TinkeCornerLevelBarView h2o_bar;
	}

	private void log(String message){
		// Index 1 of the stack trace is the frame of the caller.
		StackTraceElement stack = new Throwable().getStackTrace()[1];
	}

	
	
}
