/*
 * Cycles three stacked views through an endless chain of animations. Each animation's listener
 * makes the next view visible when it starts. When it ends, the listener hides its own view,
 * brings the next one to the front and starts the next animation on it. The order is full view
 * (slide up), half view (scale), second full view (slide up), then back to the first full view,
 * repeating with no stop method. startSlideShow() hides the other two views and starts the first
 * step.
 */
package com.pn.elreza.tinke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.elreza.tinke.R;

public class TinkeHomeSlideShowView extends RelativeLayout {
	
	private View homeFullView;
	private View homeHalfView;
	private View homeFullView2;
	/**
	 * Two separate slide-up instances are loaded from the same resource because an Animation holds
	 * a single listener, and each step needs its own hand-off.
	 */
	private Animation animateSlideUp;
	private Animation animateScale;
	private Animation animateSlideUp2;

	public TinkeHomeSlideShowView(Context context) {
		super(context);
		init(context);
	}

	public TinkeHomeSlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TinkeHomeSlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * INIT
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.home_slideshow, this);
		
		// find all views
		homeFullView = (View) findViewById(R.id.home_full);
		homeHalfView = (View) findViewById(R.id.home_half);
		homeFullView2 = (View) findViewById(R.id.homeImageView2);
		
		// load animation
		animateSlideUp = AnimationUtils.loadAnimation(context,R.anim.home_slide_up);
		animateScale = AnimationUtils.loadAnimation(context,R.anim.home_scale);
		animateSlideUp2 = AnimationUtils.loadAnimation(context,R.anim.home_slide_up);
		
		// setup animation
		animateSlideUp.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation a) {
				// The half view is shown as soon as the slide begins, so it is already in place
				// while the full view moves away.
				homeHalfView.setVisibility(View.VISIBLE);		
			}
			
			@Override
			public void onAnimationEnd(Animation a) {
				homeFullView.setVisibility(View.INVISIBLE);
				homeHalfView.setVisibility(View.VISIBLE);
				homeHalfView.bringToFront();
				// The half view is raised above the others before its scale animation starts,
				// which passes control to the next listener.
				homeHalfView.startAnimation(animateScale);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
		  });
		
		animateScale.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation a) {
				homeFullView2.setVisibility(View.VISIBLE);		
			}
			
			@Override
			public void onAnimationEnd(Animation a) {
				homeHalfView.setVisibility(View.INVISIBLE);
				homeFullView2.setVisibility(View.VISIBLE);
				homeFullView2.bringToFront();
				// The second full view is raised and starts the second slide-up, whose listener
				// closes the loop.
				homeFullView2.startAnimation(animateSlideUp2);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
		  });

		animateSlideUp2.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation a) {
				homeFullView.setVisibility(View.VISIBLE);		
			}
			
			@Override
			public void onAnimationEnd(Animation a) {
				homeFullView2.setVisibility(View.INVISIBLE);
				homeFullView.setVisibility(View.VISIBLE);
				homeFullView.bringToFront();
				// Restarting the first animation on the first full view begins the next lap of the
				// cycle.
				homeFullView.startAnimation(animateSlideUp);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
		  });
	}
	
	public void startSlideShow(){
		// Only the first full view stays visible when the cycle begins; each listener then shows
		// the next view.
		homeFullView2.setVisibility(View.INVISIBLE);
		homeHalfView.setVisibility(View.INVISIBLE);
		homeFullView.startAnimation(animateSlideUp);
	}
}
