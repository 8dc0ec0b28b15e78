/*
 * A vertical bar whose filled part grows with a points value. init inflates the layout and picks
 * up a spacer and a level image. setValue stores the value and calls the overridden invalidate,
 * which turns the value into layout weights for the two children before the normal redraw.
 */
package com.pn.elreza.tinke.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elreza.tinke.R;

public class YourPointsLevelBarView extends LinearLayout {

	private int mValue;
	private View spaceView;
	/**
	 * Set to the level image of whichever instance ran init last, so it is shared across all
	 * instances.
	 */
	public static ImageView levelView;
	private ImageView mLevelView;
	public int height;

	public YourPointsLevelBarView(Context context) {
		super(context);
		init(context);
	}

	public YourPointsLevelBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	@SuppressLint("NewApi") 
	public YourPointsLevelBarView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.point_level_bar, this);
		
		spaceView = findViewById(R.id.space_point);
		mLevelView = (ImageView) findViewById(R.id.level_point);
		levelView = mLevelView;
		mLevelView.setImageResource(R.drawable.bg_ranking_points);
		setupFonts(context);
	}

	private void setupFonts(Context context) {
		Typeface fGothamRnd_Light = Typeface.createFromAsset(
				context.getAssets(), "fonts/GothamRnd-Light.otf");

		Typeface fGothamRnd_Book = Typeface.createFromAsset(
				context.getAssets(), "fonts/GothamRnd-Book.otf");

		Typeface fHelveticaNeue = Typeface.createFromAsset(
				context.getAssets(), "fonts/HelveticaNeue.ttf");

		Typeface fHelveticaNeueLight = Typeface.createFromAsset(
				context.getAssets(), "fonts/HelveticaNeueLight.ttf");

		Typeface fHelveticaNeueBold = Typeface.createFromAsset(
				context.getAssets(), "fonts/HelveticaNeueBold.ttf");
	}
	
	public void setValue(int value) {
		mValue = value;
		invalidate();
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	public void invalidate() {

		float weight = calculateWeight();
		// The level image is a fixed 100 dp wide, converted to pixels for the current screen
		// density.
		int leftmargins = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
		
		// The spacer and the level image split the height by weight: at 0.75 the spacer takes a
		// quarter and the image three quarters.
		spaceView.setLayoutParams(new LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 0, 1-weight));
		mLevelView.setLayoutParams(new LayoutParams(leftmargins, 0, weight));
		
		super.invalidate();
	}

	private float calculateWeight() {
		// Values of 51 and up map straight to a fraction, so 75 becomes 0.75; 50 and below all
		// show the same half-height bar.
		if (mValue >= 51) {
			return ((float) mValue / 100);
		}
		else if (mValue <= 50) {
			return (0.5f);
		}
		
		return 0f;
	}
	
	 public int getLevelHeight() {
     return height;
	}
}
