/*
 * Binds a list of VitaValueDaily records to rows of the list_item layout, one row per record. Each
 * row shows five TinkeCornerLevelBarView bars (vita paired with zen, then zen, breath, heart and
 * oxygen) plus a date label and a date-name label. getView inflates a row only when no recycled
 * view is given, caches its children in a ViewHolder stored as the view's tag, and then refills
 * every bar and label from the record at that position. The holder field is shared state:
 * setupFonts styles whichever holder getView last assigned, so it must run after that assignment.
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

public class BarAdapterDaily extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	TextView rowtxt;

	/**
	 * Stored as passed and read by position, so changes other code makes to this list are seen by
	 * getCount and getView on their next call.
	 */
	public List<VitaValueDaily> vitaval;

	/**
	 * The inflater comes from the Context's system service. A null list is accepted here but makes
	 * getCount throw on first use.
	 */
	public BarAdapterDaily(Context c, List<VitaValueDaily> news) {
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
		// Row ids are plain positions, so an id does not follow a record if the list is reordered.
		return position;
	}


	/**
	 * Holder of the row currently being bound; getView sets it on every call before setupFonts
	 * reads it.
	 */
	private ViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// children are looked up.
		if(convertView==null){	
			convertView = mInflater.inflate(R.layout.list_item,null);
			this.holder=createViewHolder(convertView);
			// createViewHolder has already found the vita bar, so it can be typed before the
			// lookups below run again.
			holder.vita_bar.setType("vita");
			// Tagging the holder lets a recycled row skip findViewById on later calls.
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


		// Every bar is retyped and refilled on each call, because a recycled row still shows the
		// values of the record it last held.
		holder.vita_bar.setType("vita");
		// The vita bar receives two values, the record's vita and zen values, while every other
		// bar receives one.
		holder.vita_bar.setValueCompare(((VitaValueDaily) getItem(position)).getVitaval(), ((VitaValueDaily) getItem(position)).getZenval());

		holder.zen_bar.setType("zen");
		holder.zen_bar.setValue(((VitaValueDaily) getItem(position)).getZenval());
		
		holder.breath_bar.setType("breath");
		holder.breath_bar.setValue(((VitaValueDaily) getItem(position)).getBreath());
		
		holder.heart_bar.setType("heart");
		holder.heart_bar.setValue(((VitaValueDaily) getItem(position)).getHeart());
		
		holder.h2o_bar.setType("oxygen");
		holder.h2o_bar.setValue(((VitaValueDaily) getItem(position)).getH2o());
		
		// Concatenating with an empty string turns the date into text whatever its type; a null
		// date shows as "null".
		holder.historydateTextView.setText(""+((VitaValueDaily) getItem(position)).getDate());
		
		log("date text : "+((VitaValueDaily) getItem(position)).getDate());
		
		holder.historydatenameTextView.setText(""+((VitaValueDaily) getItem(position)).getDatenameval());
		
		log("date name : "+((VitaValueDaily) getItem(position)).getDatenameval());
		
		// Must follow the holder assignment above, since setupFonts reads the holder field rather
		// than taking it as a parameter.
		setupFonts();

		return convertView;
	}
	
	/**
	 * Creates five typefaces from assets on every call, so once per row bound, but applies only
	 * GothamRnd-Book, to the two date labels.
	 */
	private void setupFonts(){
		Typeface fGothamRoundLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/GothamRnd-Light.otf");
		Typeface fGothamRoundBook = Typeface.createFromAsset(mContext.getAssets(), "fonts/GothamRnd-Book.otf");
		
		Typeface fHelveticaNeue = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeue.ttf");
		Typeface fHelveticaNeueLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLight.ttf");
		Typeface fHelveticaNeueBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueBold.ttf");
		
		holder.historydateTextView.setTypeface(fGothamRoundBook);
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

	/**
	 * Index 1 of the stack trace is the frame of the method that called log.
	 */
	private void log(String message){
		StackTraceElement stack = new Throwable().getStackTrace()[1];
	}

}
