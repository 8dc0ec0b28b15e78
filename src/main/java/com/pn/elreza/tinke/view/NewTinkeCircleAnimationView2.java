/*
 * Drives a six-circle selection panel inflated from a layout, where slot 0 shows the chosen circle
 * and slots 1–5 are the selectable circles. Taps go through CircleOnClickListener, which either
 * selects a circle with setCircle or clears the selection with NewSelectCircle. startAnimation
 * starts the frame animations on circles 1–5 and posts a CircleDrawingRunnable for each.
 * moveCircle then hides the selection layout and plays the selected circle's animation in slot 0.
 * stopAnimation and restartAnimation cancel the posted runnables and switch the layouts back. All
 * of these methods share currentIndex, the anim and isCircleStart arrays, and circleHandler.
 */
package com.pn.elreza.tinke.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.tinke.R;

public class NewTinkeCircleAnimationView2 extends RelativeLayout {

	/**
	 * These parallel arrays all have six slots indexed 0–5: index 0 is the display slot and 1–5
	 * are the selectable circles.
	 */
	private RelativeLayout[] layoutRelativeCircleNumber;
	private TextView[] numberTextView;
	private ImageView[] circleImage;
	private AnimationDrawable[] anim;
	/**
	 * Per-circle flag so a CircleDrawingRunnable starts its animation only on its first run; only
	 * restartAnimation clears it.
	 */
	private boolean[] isCircleStart;
	private int mNumber = -1;
	private Runnable[] updateCircleDrawing;
	/**
	 * Created on the constructing thread's looper, so every posted CircleDrawingRunnable runs on
	 * that thread.
	 */
	private Handler circleHandler = new Handler();
	/**
	 * A value of 0 means no circle is selected; 1–5 is the selected circle.
	 */
	private int currentIndex = 0;

	/**
	 * Set by the first startAnimation and never reset in this class, so the intro drawables play
	 * once per view instance.
	 */
	private boolean isDisplayFirstTime = false;

	private RelativeLayout layoutRelativeCircle;
	private RelativeLayout layoutRelativeCircleShow;

	private boolean isCircleLock = false;

	private boolean isAbort;

	private Context vContext;

	public NewTinkeCircleAnimationView2(Context context) {
		super(context);
		vContext = context;
		init(context);
	}

	public NewTinkeCircleAnimationView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		vContext = context;
		init(context);
	}

	public NewTinkeCircleAnimationView2(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		vContext = context;
		init(context);
	}

	public void init(Context context) {

		LayoutInflater.from(context).inflate(R.layout.zth_circle_panel, this);

		layoutRelativeCircleNumber = new RelativeLayout[6];
		numberTextView = new TextView[6];
		circleImage = new ImageView[6];
		anim = new AnimationDrawable[6];
		isCircleStart = new boolean[6];
		updateCircleDrawing = new Runnable[6];

		layoutRelativeCircleNumber[0] = (RelativeLayout) findViewById(R.id.rl_circle_0);
		layoutRelativeCircleNumber[1] = (RelativeLayout) findViewById(R.id.rl_circle_1);
		layoutRelativeCircleNumber[2] = (RelativeLayout) findViewById(R.id.rl_circle_2);
		layoutRelativeCircleNumber[3] = (RelativeLayout) findViewById(R.id.rl_circle_3);
		layoutRelativeCircleNumber[4] = (RelativeLayout) findViewById(R.id.rl_circle_4);
		layoutRelativeCircleNumber[5] = (RelativeLayout) findViewById(R.id.rl_circle_5);

		circleImage[0] = (ImageView) findViewById(R.id.z_circle_0);
		circleImage[1] = (ImageView) findViewById(R.id.z_circle_1);
		circleImage[2] = (ImageView) findViewById(R.id.z_circle_2);
		circleImage[3] = (ImageView) findViewById(R.id.z_circle_3);
		circleImage[4] = (ImageView) findViewById(R.id.z_circle_4);
		circleImage[5] = (ImageView) findViewById(R.id.z_circle_5);

		numberTextView[0] = (TextView) findViewById(R.id.tv_circle_0);
		numberTextView[1] = (TextView) findViewById(R.id.tv_circle_1);
		numberTextView[2] = (TextView) findViewById(R.id.tv_circle_2);
		numberTextView[3] = (TextView) findViewById(R.id.tv_circle_3);
		numberTextView[4] = (TextView) findViewById(R.id.tv_circle_4);
		numberTextView[5] = (TextView) findViewById(R.id.tv_circle_5);

		layoutRelativeCircle = (RelativeLayout) findViewById(R.id.rl_circle);
		layoutRelativeCircleShow = (RelativeLayout) findViewById(R.id.rl_circle_show);

		// Each layout ImageView must hold an AnimationDrawable or this cast throws; stopping it
		// keeps it idle until startAnimation or a runnable starts it.
		for (int i = 0; i < anim.length; i++) {
			anim[i] = (AnimationDrawable) circleImage[i].getDrawable();
			anim[i].stop();
			updateCircleDrawing[i] = new CircleDrawingRunnable(i);
		}

		for (int i = 0; i < layoutRelativeCircleNumber.length; i++) {
			layoutRelativeCircleNumber[i]
					.setOnClickListener(new CircleOnClickListener(i));
		}

	}

	public void setNumber(int num) {
		mNumber = num;
	}

	/**
	 * Labels each circle with its own index, "0" through "5".
	 */
	public void setNumber() {
		for (int i = 0; i < numberTextView.length; i++) {
			numberTextView[i].setText(i + "");
		}
	}

	public boolean isCircleSelected() {
		return getCircle() != 0;
	}

	public int getCircle() {
		return currentIndex;
	}

	/**
	 * The value must be 0–5 or the array lookup throws. For example, setCircle(3) shows "3" in
	 * slot 0 and points anim[0] at circle 3's drawable, but circleImage[0] keeps its drawable
	 * until moveCircle.
	 */
	public void setCircle(int circle) {
		currentIndex = circle;
		numberTextView[0].setText(circle + "");
		anim[0] = (AnimationDrawable) circleImage[circle].getDrawable();
	}

	/**
	 * Pending runnables are cancelled first so they don't start circles that are about to be
	 * hidden. For index 0 no branch matches, so slot 0 keeps its current drawable.
	 */
	public void moveCircle() {
		for (int i = 0; i < updateCircleDrawing.length; i++) {
			circleHandler.removeCallbacks(updateCircleDrawing[i]);
		}
		layoutRelativeCircleShow.setVisibility(View.VISIBLE);
		layoutRelativeCircle.setVisibility(View.GONE);
		if (currentIndex == 1) {
			circleImage[0]
					.setImageResource(R.drawable.measure_zen_circle_anim_1);
		} else if (currentIndex == 2) {
			circleImage[0]
					.setImageResource(R.drawable.measure_zen_circle_anim_2);
		} else if (currentIndex == 3) {
			circleImage[0]
					.setImageResource(R.drawable.measure_zen_circle_anim_3);
		} else if (currentIndex == 4) {
			circleImage[0]
					.setImageResource(R.drawable.measure_zen_circle_anim_4);
		} else if (currentIndex == 5) {
			circleImage[0]
					.setImageResource(R.drawable.measure_zen_circle_anim_5);
		}

		// Re-read here because setImageResource replaced the drawable that the old reference
		// pointed to.
		anim[0] = (AnimationDrawable) circleImage[0].getDrawable();
		anim[0].start();
	}

	public boolean isAbort() {
		return isAbort;
	}

	public void setAbort(boolean isAbort) {
		this.isAbort = isAbort;
	}

	public void startAnimation() {
		// The first run uses the intro animations, later runs the regular ones
		if (!isDisplayFirstTime) {
			circleImage[1]
					.setImageResource(R.drawable.measure_zen_circle_anim_1_init);
			circleImage[2]
					.setImageResource(R.drawable.measure_zen_circle_anim_2_init);
			circleImage[3]
					.setImageResource(R.drawable.measure_zen_circle_anim_3_init);
			circleImage[4]
					.setImageResource(R.drawable.measure_zen_circle_anim_4_init);
			circleImage[5]
					.setImageResource(R.drawable.measure_zen_circle_anim_5_init);
			isDisplayFirstTime = true;

		} else {
			circleImage[1]
					.setImageResource(R.drawable.measure_zen_circle_anim_1);
			circleImage[2]
					.setImageResource(R.drawable.measure_zen_circle_anim_2);
			circleImage[3]
					.setImageResource(R.drawable.measure_zen_circle_anim_3);
			circleImage[4]
					.setImageResource(R.drawable.measure_zen_circle_anim_4);
			circleImage[5]
					.setImageResource(R.drawable.measure_zen_circle_anim_5);
		}
		// Both loops start at 1, so slot 0 is driven only by moveCircle.
		for (int i = 1; i < this.circleImage.length; i++) {
			circleImage[i].setVisibility(View.VISIBLE);
			numberTextView[i].setVisibility(View.VISIBLE);
		}
		for (int i = 1; i < this.updateCircleDrawing.length; i++) {
			AnimationDrawable animation = (AnimationDrawable) circleImage[i]
					.getDrawable();
			animation.start();
			// Each runnable first fires after 1000 ms, then keeps running until moveCircle,
			// stopAnimation or restartAnimation removes it.
			circleHandler.postDelayed(updateCircleDrawing[i], 1000);

		}
	}

	public void stopAnimation() {
		isAbort = false;
		// Starts at 1 so slot 0's animation is left running. setBackground exists from API 16, and
		// catching NoSuchMethodError falls back to setBackgroundDrawable on older devices.
		for (int i = 1; i < layoutRelativeCircleNumber.length; i++) {
			try {
				layoutRelativeCircleNumber[i].setBackground(null);
			} catch (NoSuchMethodError e) {
				layoutRelativeCircleNumber[i].setBackgroundDrawable(null);
			}
			layoutRelativeCircleNumber[i].setAnimation(null);
			circleImage[i].clearAnimation();
			((AnimationDrawable) circleImage[i].getDrawable()).stop();
		}
		layoutRelativeCircle.setVisibility(View.VISIBLE);
		layoutRelativeCircleShow.setVisibility(View.GONE);
		// Removing every runnable ends its self re-posting loop.
		for (int i = 0; i < updateCircleDrawing.length; i++) {
			circleHandler.removeCallbacks(updateCircleDrawing[i]);
		}
	}

	/**
	 * Unlike stopAnimation, this covers all six slots including 0 and clears isCircleStart, so the
	 * next posted runnables start each animation again.
	 */
	public void restartAnimation() {
		isAbort = false;
		for (int i = 0; i < layoutRelativeCircleNumber.length; i++) {
			try {
				layoutRelativeCircleNumber[i].setBackground(null);
			} catch (NoSuchMethodError e) {
				layoutRelativeCircleNumber[i].setBackgroundDrawable(null);
			}
			layoutRelativeCircleNumber[i].setAnimation(null);
		}
		layoutRelativeCircle.setVisibility(View.VISIBLE);
		layoutRelativeCircleShow.setVisibility(View.GONE);
		for (int i = 0; i < updateCircleDrawing.length; i++) {
			circleHandler.removeCallbacks(updateCircleDrawing[i]);
		}

		for (int i = 0; i < anim.length; i++) {
			anim[i].stop();
			isCircleStart[i] = false;
			circleImage[i] = null;
			anim[i] = null;
		}

		// Re-fetching the views and re-reading their drawables makes anim[] match the drawables
		// set by startAnimation or moveCircle, not the ones captured in init.
		circleImage[0] = (ImageView) findViewById(R.id.z_circle_0);
		circleImage[1] = (ImageView) findViewById(R.id.z_circle_1);
		circleImage[2] = (ImageView) findViewById(R.id.z_circle_2);
		circleImage[3] = (ImageView) findViewById(R.id.z_circle_3);
		circleImage[4] = (ImageView) findViewById(R.id.z_circle_4);
		circleImage[5] = (ImageView) findViewById(R.id.z_circle_5);

		for (int i = 0; i < anim.length; i++) {
			anim[i] = (AnimationDrawable) circleImage[i].getDrawable();
		}
	}

	/**
	 * This is the reset path: it sets isAbort to true, returns the selection to 0 and clears every
	 * entry in the "circlepref" preferences with a synchronous commit.
	 */
	public void NewSelectCircle() {
		layoutRelativeCircleShow.setVisibility(View.GONE);
		layoutRelativeCircle.setVisibility(View.VISIBLE);
		isAbort = true;
		setCircle(0);
		SharedPreferences circleSettings = vContext.getSharedPreferences(
				"circlepref", Context.MODE_PRIVATE);
		SharedPreferences.Editor circlePref = circleSettings.edit();
		circlePref.clear();
		circlePref.commit();
	}

	public boolean isCircleLock() {
		return isCircleLock;
	}

	public void setCircleLock(boolean isCircleLock) {
		this.isCircleLock = isCircleLock;
	}

	/**
	 * Taps are ignored while isCircleLock is true. With nothing selected, tapping circle 3 selects
	 * it; tapping circle 0, or any circle once one is selected, calls NewSelectCircle.
	 */
	class CircleOnClickListener implements OnClickListener {

		private int index;

		public CircleOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			if (!isCircleLock) {
				if (!isCircleSelected() && index != 0) {
					setCircle(index);
				} else {
					NewSelectCircle();
				}
			}
		}
	}

	class CircleDrawingRunnable implements Runnable {

		private int index;

		public CircleDrawingRunnable(int index) {
			this.index = index;
		}

		@Override
		public void run() {
			// Starts the circle's animation once, then keeps re-posting itself
			if (!isCircleStart[index]) {
				anim[index].start();
				isCircleStart[index] = true;
			}
			// Posted with no delay, so it runs again on each pass of the handler's looper.
			circleHandler.post(this);
		}
	}

}
