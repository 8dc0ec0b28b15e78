/*
 * Shows one score as a type label, a numeric value and a background image revealed from the bottom
 * up in proportion to the value. setTypeAndValue chooses the image from the type string and sets
 * both labels. It then wraps the image in a vertical clip so that only part of its height is
 * drawn. setTextTypeface restyles the two labels.
 */
package com.pn.elreza.tinke.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.tinke.R;

public class TinkeLevelBarView extends RelativeLayout {
	
	private TextView scoreTypeTextView;
	private TextView scoreValueTextView;
	private ImageView levelView;

	public TinkeLevelBarView(Context context) {
		super(context);
		init(context);
	}

	public TinkeLevelBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TinkeLevelBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Initial
	 * @param context
	 */
	private void init(Context context){
		// With attachToRoot set to true, the inflated children are added directly to this layout.
		LayoutInflater.from(context).inflate(R.layout.list_level_bar, this,
                true);
		
		scoreTypeTextView = (TextView) findViewById(R.id.tv_score_type);
		scoreValueTextView = (TextView) findViewById(R.id.tv_score_value);
		levelView = (ImageView) findViewById(R.id.img_level);
	}
	
	
	@SuppressLint("DefaultLocale")
	public void setTypeAndValue(String type,int value){
		
		Drawable imgDrawable;
		
		// select image
		if (type.equals("vita")){
			imgDrawable = getResources().getDrawable(R.drawable.vita_bg);
		}else{
			imgDrawable = getResources().getDrawable(R.drawable.zen_bg);
		} 
		
		// set image
		ClipDrawable firstSymbolDrawable = new ClipDrawable(imgDrawable, Gravity.BOTTOM, ClipDrawable.VERTICAL);
		scoreTypeTextView.setText(type.toUpperCase());
		scoreValueTextView.setText("" + value);
		
		levelView.setImageDrawable(firstSymbolDrawable);
		// Values below 50 are raised to 50 before scaling by 100. For example, 30 gives level 5000
		// (half the height) and 72 gives 7200, while the text label still shows the raw value.
		firstSymbolDrawable.setLevel((value < 50 ? 50 : value)* 100);
		
	}
	
    public void setTextTypeface(Typeface font){
    	scoreTypeTextView.setTypeface(font);
    	scoreValueTextView.setTypeface(font);
    }
	
}
