/*
 * Shows five numbered circles that fade in one after another and then start their own animation
 * together. init inflates the layout, collects the circles in a fixed order, numbers them 1 to 5
 * and hides them. startAnimation schedules the staggered fade-ins, and the listener callback for
 * the last fade-in hands off to each circle's own animation.
 */
package com.pn.elreza.tinke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.elreza.tinke.R;

public class TinkeZenMeasureAnimation extends RelativeLayout implements AnimationListener {
	
	private Context mContext;
	/**
	 * Indexed 0 to 4 in the order init fills it; the index sets both the number a circle shows and
	 * its fade-in delay.
	 */
	private TinkeCircleAnimationView[] circlesViewList;
	
	public TinkeZenMeasureAnimation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public TinkeZenMeasureAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public TinkeZenMeasureAnimation(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.anim_view_measure_zen, this);
		mContext = context;
		
		circlesViewList = new TinkeCircleAnimationView[5];
		circlesViewList[0] = (TinkeCircleAnimationView)findViewById(R.id.circle_top_left);
		circlesViewList[1] = (TinkeCircleAnimationView)findViewById(R.id.circle_top_right);
		circlesViewList[2] = (TinkeCircleAnimationView)findViewById(R.id.circle_center);
		circlesViewList[3] = (TinkeCircleAnimationView)findViewById(R.id.circle_bottom_left);
		circlesViewList[4] = (TinkeCircleAnimationView)findViewById(R.id.circle_bottom_right);
		
		for (int i = 0; i < 5; i++) {
			circlesViewList[i].setNumber(i+1);
			circlesViewList[i].setVisibility(View.INVISIBLE);
		}
	}
	
	public void startAnimation() {
		
		for (int i = 0; i < 5; i++) {
			Animation animFadeIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_fadein);
			// Each circle gets its own loaded animation because the offsets differ: index 0 waits
			// 500 ms and index 4 waits 2500 ms, so the circles appear half a second apart.
			animFadeIn.setStartOffset((i*500) + 500);
			// Only the last fade-in, which starts latest, reports back, so onAnimationEnd runs
			// once, after every circle has faded in.
			if (i == 4) {
				animFadeIn.setAnimationListener(this);
			}
			circlesViewList[i].startAnimation(animFadeIn);
			circlesViewList[i].setVisibility(View.VISIBLE);
		} // End For
	} // End startAnimation method
	
	@Override
	public void onAnimationEnd(Animation animation) {
		for (int i = 0; i < 5; i++) {
			circlesViewList[i].startAnimation();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
}
