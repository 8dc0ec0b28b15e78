/*
 * Shows a digit as stacked base, shadow and coloured fill images, with the fill clipped from the
 * bottom to a fixed percentage. It uses the same layout and lookup steps as the animated version,
 * but sets the final clip level at once instead of stepping up to it.
 */
package com.pn.elreza.tinke.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elreza.tinke.R;

public class TinkeLevelNumberView extends RelativeLayout{

	private ImageView baseView;
	private ImageView levelView;
	private ImageView shadowView;
	private ClipDrawable clipped;

	int levelTotalPoint = 0;

	public TinkeLevelNumberView(Context context) {
		super(context);
		init(context);
	}

	public TinkeLevelNumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TinkeLevelNumberView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * init
	 * @param context
	 */
	private void init(Context context) {

		LayoutInflater.from(context).inflate(R.layout.level_score,
				this, true);

		baseView = (ImageView) findViewById(R.id.img_base);
		levelView = (ImageView) findViewById(R.id.img_level);
		shadowView = (ImageView) findViewById(R.id.img_shadow);

	}

	/**
	 * For number 3 and type "zen", the drawables looked up are base_3, zen_3 and shadow_3; any
	 * type other than "vita" uses the zen prefix.
	 */
	public void setNumber(Context context , String measureType, int number , int level) {

		// Get the id of Image
		int baseResourceId = this.getResources().getIdentifier("base_" + number, "drawable",
				context.getPackageName());
		int levelResourceId = this.getResources().getIdentifier((measureType.equals("vita") ? "vita_" : "zen_") + number, "drawable",
				context.getPackageName());
		int shadowResourceId = this.getResources().getIdentifier("shadow_" + number, "drawable",
				context.getPackageName());

		// set image
		shadowView.setImageResource(shadowResourceId);
		baseView.setImageResource(baseResourceId);

		// When the lookup returns 0, getDrawable throws Resources.NotFoundException, so the digit
		// must have a matching fill drawable.
		Drawable digitDrawable = getResources().getDrawable(levelResourceId);
		clipped = new ClipDrawable(digitDrawable, Gravity.BOTTOM, ClipDrawable.VERTICAL);
		levelView.setImageDrawable(clipped);
		
		// Set level
		levelTotalPoint = level;
		// The percentage is scaled by 100 without clamping: level 45 gives 4500, which shows the
		// bottom 45% of the fill.
		clipped.setLevel(levelTotalPoint * 100);
		
	}
}
