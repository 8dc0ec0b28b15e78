/*
 * Draws one horizontal bar row for a "vita" or "zen" reading. A coloured level segment and a
 * spacer share the row by layout weight, next to the score type, score value, time, note and, for
 * vita only, the breath, heart and oxygen figures. Construction inflates the layout, caches its
 * child views and builds one pair of layout params for each entry in SettingsCustom.listMoc.
 * setValue triggers invalidate, which turns the stored type and value into new weights and
 * attaches them to the spacer and level views. Call setType before setValue, because the weights
 * are computed from mType.
 */
package com.pn.elreza.tinke.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pn.elreza.tinke.history.SettingsCustom;
import com.elreza.tinke.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class TinkeCornerLevelBarHorizontalView extends LinearLayout {
	private String mType;
	private String mTime;
	private String mNote;
	private int mValue;
	private int mBreathValue;
	private int mHeartValue;
	private int mOxygenValue;

	private TextView scoreTypeTextView;
	private TextView scoreValueTextView;
	
	private TextView breathTextView;
	private TextView heartTextView;
	private TextView oxygenTextView;
	
	private TextView timeTextView;
	private TextView noteTextView;
	
	private View spaceView;
	private View levelView;
	
	private ImageView breathImageView;
	private ImageView heartImageView;
	private ImageView oxygenImageView;
	
	/**
	 * Built in initCustomLayouts with one entry per listMoc item; invalidate applies the entries
	 * in turn, so the last entry's params are the ones left on the views.
	 */
	List<CustomLayoutHorizontal> customLayouts = null;
	/**
	 * Only the first two of the seven slots are read, by calculateWeight for values of 40 or less.
	 */
	float[] calWeights = null; // 0번 - vita, 1번 - zen
	
	public TinkeCornerLevelBarHorizontalView(Context context) {
		super(context);
		init(context);
	}
		
	public TinkeCornerLevelBarHorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
	public TinkeCornerLevelBarHorizontalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	} 
	
	/**
	 * Field initializers have already reset both fields to null when this runs, so both builders
	 * run here, the second only if SettingsCustom.listMoc exists.
	 */
	private void init(Context context) {
		if(calWeights == null) 
			initCalWeights();
		
		if(customLayouts == null 
				&& com.pn.elreza.tinke.history.SettingsCustom.listMoc != null) {
			initCustomLayouts();
		}
		
		this.setOrientation(LinearLayout.HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.graph_level_bar_horizontal, this);

		spaceView = findViewById(R.id.space_vita);
		levelView = findViewById(R.id.level_vita);
		
		breathImageView = (ImageView) findViewById(R.id.imv_graphbar_breath);
		heartImageView = (ImageView) findViewById(R.id.imv_graphbar_heart);
		oxygenImageView = (ImageView) findViewById(R.id.imv_graphbar_oxygen);

		scoreTypeTextView = (TextView) findViewById(R.id.tv_graphbar_type);
		scoreValueTextView = (TextView) findViewById(R.id.tv_graphbar_value);
		
		breathTextView = (TextView) findViewById(R.id.tv_graphbar_breath);
		heartTextView = (TextView) findViewById(R.id.tv_graphbar_heart);
		oxygenTextView = (TextView) findViewById(R.id.tv_graphbar_oxygen);
		
		timeTextView = (TextView) findViewById(R.id.tv_itembar_time);
		noteTextView = (TextView) findViewById(R.id.tv_itembar_note);
		
		setupFonts(context);
	}
	
	/**
	 * At construction mType is still null, so calculateWeight returns 0 and each vita or zen entry
	 * starts with level weight 1 and space weight 2.5; entries of any other reading type keep null
	 * params and a null type.
	 */
	private void initCustomLayouts() {
		
		float weight = calculateWeight();
		
		if(customLayouts == null)
			customLayouts = new ArrayList<CustomLayoutHorizontal>();
		for(int idx=0; idx<SettingsCustom.listMoc.size(); idx++) {
			CustomLayoutHorizontal custom = new CustomLayoutHorizontal();
			if(SettingsCustom.listMoc.get(idx).getReading_type().equals("vita")) {
				custom.level = new LinearLayout.LayoutParams(0,
						LayoutParams.MATCH_PARENT, 1-weight);
				custom.space = new LinearLayout.LayoutParams(0,
						LayoutParams.MATCH_PARENT, (float)(2.5+weight));
			
				custom.type = "vita";
			} else if(SettingsCustom.listMoc.get(idx).getReading_type().equals("zen")) {
				custom.level = new LinearLayout.LayoutParams(0,
						LayoutParams.MATCH_PARENT, 1-weight);
				custom.space = new LinearLayout.LayoutParams(0,
						LayoutParams.MATCH_PARENT, (float)(2.5+weight));
				
				custom.type = "zen";
			}
			customLayouts.add(custom);
		}
	}
	
	
	/**
	 * Only the score and vital-sign labels get the bold face; time and note keep the layout's
	 * font.
	 */
	private void setupFonts(Context context) {
		//font
		Typeface fHelveticaNeueBold = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueBold.ttf");
		
		scoreTypeTextView.setTypeface(fHelveticaNeueBold);
		scoreValueTextView.setTypeface(fHelveticaNeueBold);
		breathTextView.setTypeface(fHelveticaNeueBold);
		heartTextView.setTypeface(fHelveticaNeueBold);
		oxygenTextView.setTypeface(fHelveticaNeueBold);
	}
	
	public void setBreath(int breath) {
		mBreathValue = breath;
		breathTextView.setText(""+mBreathValue);
	}
	
	public void setHeart(int heart) {
		mHeartValue = heart;
		heartTextView.setText(""+mHeartValue);
	}
	
	public void setOxygen(int oxygen) {
		mOxygenValue = oxygen;
		oxygenTextView.setText(""+mOxygenValue);
	}
	
	@SuppressLint("DefaultLocale")
	public void setType(String type) {
		mType = type;
		scoreTypeTextView.setText(mType.toUpperCase());

		if (mType.equals("vita"))
			levelView.setBackgroundResource(R.drawable.roundcolor_vita_horizontal);
		else if (mType.equals("zen"))
			levelView.setBackgroundResource(R.drawable.roundcolor_zen_horizontal);
				
		if(mType.equals("vita")) {
			breathImageView.setVisibility(View.VISIBLE);
			heartImageView.setVisibility(View.VISIBLE);
			oxygenImageView.setVisibility(View.VISIBLE);
			breathTextView.setVisibility(View.VISIBLE);
			heartTextView.setVisibility(View.VISIBLE);
			oxygenTextView.setVisibility(View.VISIBLE);
		} else {
			breathImageView.setVisibility(View.GONE);
			heartImageView.setVisibility(View.GONE);
			oxygenImageView.setVisibility(View.GONE);
			breathTextView.setVisibility(View.GONE);
			heartTextView.setVisibility(View.GONE);
			oxygenTextView.setVisibility(View.GONE);
		}
	}

	public void setTime(String time) {
		mTime = time;
		// A null time is shown as the text "null" because of the string concatenation.
		timeTextView.setText(""+mTime);
	}
	
	public void setNote(String note) {
		mNote = note;
		noteTextView.setText(""+mNote);
	}
	
	public void setValue(int number) {
		mValue = number;
		scoreValueTextView.setText(""+mValue);
		// Re-runs the weight computation with the new value, using whatever type was set before.
		invalidate();
	}
	
	
	// "sw" gives the space weight, "lw" the level weight; a zero weight yields 0
	private float factorWeight(String type, float weight, float factor) {
		if(weight != 0) {
			if(type.equals("sw"))
				return (factor-weight);
			if(type.equals("lw"))
				return (weight+factor);
		} else {
			return 0;
		}
		// An unrecognised type string with a non-zero weight also falls through to 0.
		return 0;
	}
	
	
	/**
	 * Writes space = 1.0 - weight and level = weight + 1.2 into each cached params pair before the
	 * normal redraw; for example vita at 75 gives weight 0.75, space 0.25 and level 1.95, vita at
	 * 30 falls back to 0.4 giving 0.6 and 1.6, and with no type both become 0.
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public void invalidate() {
		
		LinearLayout.LayoutParams customSpace = null;
		LinearLayout.LayoutParams customLevel = null;
		float weight = calculateWeight();		
		
		// If customLayouts was never built, or an entry has a null type, the exception is caught
		// and printed, and super.invalidate still runs.
		try {
			for(int idx=0; idx<customLayouts.size(); idx++) {
					
				CustomLayoutHorizontal customTemp  = customLayouts.get(idx);
				customSpace = customTemp.space;
				customLevel = customTemp.level;
				
				if(customTemp != null) {
					if(customTemp.type.equals("vita")) {
						customSpace.weight = factorWeight("sw", weight, 1.0f);
						customLevel.weight = factorWeight("lw", weight, 1.2f);
					} else if(customTemp.type.equals("zen")) {
						customSpace.weight = factorWeight("sw", weight, 1.0f);
						customLevel.weight = factorWeight("lw", weight, 1.2f);
					}
				}
				// The same params objects are mutated on every pass; reattaching them is what
				// makes the new weights take effect.
				spaceView.setLayoutParams(customSpace);
				levelView.setLayoutParams(customLevel);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		super.invalidate();
	}
	
	private void initCalWeights() {
		calWeights = new float[7];
		
		calWeights[0] = 0.4f; // vita
		calWeights[1] = 0.4f; // zen
	}
	
	/**
	 * Vita and zen map values the same way: 41 and up become value/100 (82 gives 0.82), 40 or less
	 * use the fixed calWeights slot, and a missing or other type yields 0.
	 */
	private float calculateWeight() {
		if(mType != null) {
			if(mType.equals("vita")) {
				if(mValue >= 41) {
					return (float)mValue/100f;
				} else if(mValue <= 40){
					return calWeights[0];
				}
			} else if(mType.equals("zen")) {
				if(mValue >= 41) {
					return (float)mValue/100f;
				} else if(mValue<= 40){
					return calWeights[1];
				}
			}
		}
		return 0;
	}
	
}
