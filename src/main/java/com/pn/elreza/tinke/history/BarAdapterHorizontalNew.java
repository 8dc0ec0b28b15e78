/*
 * Builds rows for a mixed history list whose items are section headers, a footer, or reading
 * entries, choosing a layout from each item's isSection and isFooter flags. Every call inflates a
 * new view for its item instead of reusing convertView, so no row state is carried between
 * positions. The helpers share instance fields: getView stores the inflated view in v,
 * declareSection or declareAttrEntry then look children up in v, and the setupFonts helpers style
 * those children, so that order must hold. The GothamRnd-Book typeface is loaded once per adapter,
 * on the first getView.
 */
package com.pn.elreza.tinke.history;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pn.elreza.tinke.model.history.ExtendsItemList;
import com.pn.elreza.tinke.model.history.HistoryDataListReadingListItem;
import com.pn.elreza.tinke.model.history.ItemList;
import com.pn.elreza.tinke.model.history.SectionItem;
import com.pn.elreza.tinke.view.TinkeCornerLevelBarHorizontalView;
import com.elreza.tinke.R;

import java.util.ArrayList;
import java.util.List;

public class BarAdapterHorizontalNew extends ArrayAdapter<ExtendsItemList> {
	private Context mContext;
	/**
	 * Same list handed to the ArrayAdapter superclass, so getItem(position) and
	 * items.get(position) return the same object.
	 */
	private ArrayList<ExtendsItemList> items;
	private LayoutInflater vi;
	private Typeface fGothamRoundBook=null;
	
	public BarAdapterHorizontalNew(Context context, ArrayList<ExtendsItemList> items) {
		super(context, 0, items);
		mContext = context;
		this.items = items;
		vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Called lazily from getView while fGothamRoundBook is still null.
	 */
	private void initFontSectionStyle(){
		fGothamRoundBook=Typeface.createFromAsset(mContext.getAssets(), "fonts/GothamRnd-Book.otf");
	}
	
	private TextView daysectionView;
	private TextView monthsectionView;
	private TextView yearsectionView;
	
	/**
	 * Needs v to hold an inflated section_listhistory view; otherwise the lookups return null or
	 * throw.
	 */
	private void declareSection(){
		daysectionView=(TextView)v.findViewById(R.id.tv_section_day);
		monthsectionView=(TextView)v.findViewById(R.id.tv_section_month);
		yearsectionView=(TextView)v.findViewById(R.id.tv_section_year);
	}
	
	private View l_barView;
	private TextView timeTextView;
	private TextView noteTextView;
	
	/**
	 * Needs v to hold an inflated list_item_horizontal view.
	 */
	private void declareAttrEntry(){
		l_barView=(View)v.findViewById(R.id.v_itembar_l);
		timeTextView=(TextView)v.findViewById(R.id.tv_itembar_time);
		noteTextView=(TextView)v.findViewById(R.id.tv_itembar_note);
	}
	
	private View v;
	private TinkeCornerLevelBarHorizontalView vita_bar;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(fGothamRoundBook==null) initFontSectionStyle();
		// v only keeps the recycled view when the item is null; every other branch replaces it.
		this.v = convertView;
		ItemList i = items.get(position);
		// A null item skips all binding and returns convertView, which may itself be null.
		if (i != null) {
		    if (i.isSection()) {
		        SectionItem si = (SectionItem)i;
		        // Headers get their own layout with click and long-click listeners cleared and
		        // long-click turned off.
		        this.v = vi.inflate(R.layout.section_listhistory, null);

		        this.v.setOnClickListener(null);
		        this.v.setOnLongClickListener(null);
		        this.v.setLongClickable(false);
		        
		        declareSection();
		        setupFontsSection();
		        
				daysectionView.setText(si.getDay());
				monthsectionView.setText(si.getMonth());
				yearsectionView.setText(si.getYear());
				
				
		    } else if (i.isFooter()){
		    	this.v = vi.inflate(R.layout.footer_listhistory, null); 
		    }else{
		        // Any item that is neither section nor footer is cast to a reading entry; another
		        // ItemList type would throw ClassCastException.
		        HistoryDataListReadingListItem ei = (HistoryDataListReadingListItem)i;
		        this.v = vi.inflate(R.layout.list_item_horizontal, null); 
		        vita_bar = (TinkeCornerLevelBarHorizontalView) v.findViewById(R.id.item_vita_bar_horizontal);
		        vita_bar.setType(((HistoryDataListReadingListItem) getItem(position)).getReading_type());
				vita_bar.setValue(((HistoryDataListReadingListItem) getItem(position)).getTotal_points());
				// These parameters are passed to the bar without string parsing.
				vita_bar.setBreath(((HistoryDataListReadingListItem) getItem(position)).getParameter_1());
				vita_bar.setHeart(((HistoryDataListReadingListItem) getItem(position)).getParameter_2());
				vita_bar.setOxygen(((HistoryDataListReadingListItem) getItem(position)).getParameter_3());
				
				// Must follow the inflate above; setupFontsEntry then needs the labels assigned
				// here.
				declareAttrEntry();
				setupFontsEntry();
				log("timeTextView : "+ei.getTime12());

				timeTextView.setText(ei.getTime12());

				// An empty note hides both the divider and the note label; INVISIBLE keeps their
				// space. getNote must not return null here, because equals is called on it. Since
				// each row is freshly inflated, the non-empty case needs no visibility reset.
				if (ei.getNote().equals("")) {
					l_barView.setVisibility(View.INVISIBLE);
					noteTextView.setVisibility(View.INVISIBLE);
				}else{
					noteTextView.setText(ei.getNote());
				}
		    }
		}
		return v;
	}
	
	private void setupFontsEntry(){
		timeTextView.setTypeface(fGothamRoundBook);
		noteTextView.setTypeface(fGothamRoundBook);
	}
	
	private void log(String message){
		// Index 1 of the stack trace is the frame of the caller.
		StackTraceElement stack = new Throwable().getStackTrace()[1];
	}
	
	private void setupFontsSection(){
		daysectionView.setTypeface(fGothamRoundBook);
		monthsectionView.setTypeface(fGothamRoundBook);
		yearsectionView.setTypeface(fGothamRoundBook);
	}
	
	/**
	 * Static, so one list is shared by all instances of this adapter.
	 */
	public static List<Integer> listInt = new ArrayList<Integer>();
	
}
