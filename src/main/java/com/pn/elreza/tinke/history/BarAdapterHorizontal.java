/*
 * Binds HistoryDataListReading records to rows of the list_item_horizontal layout, one row per
 * reading. Each row shows a TinkeCornerLevelBarHorizontalView filled from the reading's type,
 * total points and three parameters, plus a time label and a note label. Rows are inflated only
 * when no recycled view is given and keep their children in a ViewHolder tag; the holder field
 * then carries the current row into setupFonts, so setupFonts must run after getView assigns it.
 */
package com.pn.elreza.tinke.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pn.elreza.tinke.model.HistoryDataListReading;
import com.pn.elreza.tinke.view.TinkeCornerLevelBarHorizontalView;
import com.elreza.tinke.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class BarAdapterHorizontal extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	TextView rowtxt;

	private List<HistoryDataListReading> vitaval;

	/**
	 * The list is stored as passed; a null list makes getCount throw on first use.
	 */
	public BarAdapterHorizontal(Context c, List<HistoryDataListReading> news) {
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
		// Row ids are positions, not record ids.
		return position;
	}


	private ViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){	
			convertView = mInflater.inflate(R.layout.list_item_horizontal,null);
			// createViewHolder finds only the time and note labels, so the bar is looked up
			// separately below.
			this.holder=createViewHolder(convertView);
			
			convertView.setTag(this.holder);
			holder.vita_bar = (TinkeCornerLevelBarHorizontalView) convertView.findViewById(R.id.item_vita_bar_horizontal);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.tv_itembar_time);
			holder.noteTextView = (TextView) convertView.findViewById(R.id.tv_itembar_note);

		}else{
			// Recycled row: its cached children come from the tag.
			holder = (ViewHolder) convertView.getTag();
		}

		
		// The bar's type comes from the reading itself instead of a fixed string.
		holder.vita_bar.setType(((HistoryDataListReading) getItem(position)).getReading_type());
		holder.vita_bar.setValue(((HistoryDataListReading) getItem(position)).getTotal_points());
		// Each parameter arrives as a string and is parsed to int; a null or non-numeric string
		// throws NumberFormatException and this row cannot be built.
		holder.vita_bar.setBreath(Integer.parseInt(((HistoryDataListReading) getItem(position)).getParameter_1()));
		holder.vita_bar.setHeart(Integer.parseInt(((HistoryDataListReading) getItem(position)).getParameter_2()));
		holder.vita_bar.setOxygen(Integer.parseInt(((HistoryDataListReading) getItem(position)).getParameter_3()));
		
		// created_at is a millisecond time, shown as a 12-hour clock in GMT.
		holder.timeTextView.setText(convertDateTimetoAMPM(((HistoryDataListReading) getItem(position)).getCreated_at()));
		
		holder.noteTextView.setText(((HistoryDataListReading) getItem(position)).getNote());
		
		
		// Reads the holder field, so it must stay after the holder is set above.
		setupFonts();
		
		return convertView;
	}
	
	private void log(String message){
		// Index 1 of the stack trace is the frame of the caller.
		StackTraceElement stack = new Throwable().getStackTrace()[1];
	}
	
	/**
	 * Creates five typefaces per call but applies only GothamRnd-Book, to the time and note
	 * labels.
	 */
	private void setupFonts(){
		Typeface fGothamRoundLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/GothamRnd-Light.otf");
		Typeface fGothamRoundBook = Typeface.createFromAsset(mContext.getAssets(), "fonts/GothamRnd-Book.otf");
		
		Typeface fHelveticaNeue = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeue.ttf");
		Typeface fHelveticaNeueLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLight.ttf");
		Typeface fHelveticaNeueBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueBold.ttf");
		
		holder.timeTextView.setTypeface(fGothamRoundBook);
		holder.noteTextView.setTypeface(fGothamRoundBook);
	}

	private ViewHolder createViewHolder(View v){
		ViewHolder holder = new ViewHolder();
		holder.timeTextView = (TextView) v.findViewById(R.id.tv_itembar_time);
		holder.noteTextView = (TextView) v.findViewById(R.id.tv_itembar_note);
		return holder;
	}

	/**
	 * For this layout only vita_bar, timeTextView and noteTextView get assigned; the other fields
	 * stay null.
	 */
	class ViewHolder{
		public TinkeCornerLevelBarHorizontalView vita_bar;
		public TinkeCornerLevelBarHorizontalView zen_bar;
		public TinkeCornerLevelBarHorizontalView breath_bar;
		public TinkeCornerLevelBarHorizontalView heart_bar;
		public TinkeCornerLevelBarHorizontalView h2o_bar;
		public TextView rowtxt;
		public TextView timeTextView;
		public TextView noteTextView;
	}
	/**
	 * Formats as hour.minutes plus an am/pm marker, always in GMT whatever the device zone; for
	 * example 0 gives "12.00 AM" and 46,800,000 (13:00 GMT) gives "1.00 PM". The marker text
	 * follows the default locale.
	 */
	@SuppressLint("SimpleDateFormat")
	private String convertDateTimetoAMPM(long datetime){
		SimpleDateFormat f = new SimpleDateFormat("h.mm aa");
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		String newDate = f.format(datetime);
		return newDate;
	}


}
