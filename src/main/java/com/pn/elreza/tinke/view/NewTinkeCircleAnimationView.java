/*
 * Shows a panel of five circles, each a container holding an image with a frame animation and a
 * text label. startAnimation makes the images and labels visible and posts one runnable per circle
 * to a shared Handler. Each runnable starts its drawable once, guarded by its isCircleStart flag,
 * then reposts itself until stopAnimation or restartAnimation removes it and resets the flags. Two
 * private methods slide a chosen circle to the panel centre and back, keeping currentIndex (-1 for
 * none) and isAbort in step. The back slide also clears the "circlepref" shared preferences.
 */
package com.pn.elreza.tinke.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.tinke.R;

public class NewTinkeCircleAnimationView extends RelativeLayout implements View.OnClickListener {
	private Context mContext;	
	
	private int mNumber = -1;

	/**
	 * The five runnables repost through this handler, and stopping them only works through
	 * removeCallbacks on this same instance.
	 */
	private Handler circleHandler = new Handler();

	private AnimationDrawable anim1;
	private AnimationDrawable anim2;
	private AnimationDrawable anim3;
	private AnimationDrawable anim4;
	private AnimationDrawable anim5;
	private int duration1 = 0;
	private int duration2 = 0;
	private int duration3 = 0;
	private int duration4 = 0;
	private int duration5 = 0;
	/**
	 * Each flag stops its runnable from calling start() again on every repost; stop and restart
	 * set them back to false so the next startAnimation restarts the drawable.
	 */
	private boolean isCircleStart1 = false;
	private boolean isCircleStart2 = false;
	private boolean isCircleStart3 = false;
	private boolean isCircleStart4 = false;
	private boolean isCircleStart5 = false;
	/**
	 * Position 0 to 4 of the circle shown at the centre, or -1 when none is; getCircle,
	 * isCircleSelected and BackTranslateAnimation all read it.
	 */
	private int currentIndex = -1;
	/**
	 * Length in milliseconds of both the slide to the centre and the slide back.
	 */
	private int taDuration = 250;
	private boolean isCircleSelected = false;

	/**
	 * Index i holds the container rl_circle_(i+1), so index 2 is the third circle, which the slide
	 * code treats specially.
	 */
	private RelativeLayout[] layoutRelative;

	private ImageView circleImage1;
	private ImageView circleImage2;
	private ImageView circleImage3;
	private ImageView circleImage4;
	private ImageView circleImage5;

	private TextView number1TextView;
	private TextView number2TextView;
	private TextView number3TextView;
	private TextView number4TextView;
	private TextView number5TextView;

	private AnimationDrawable mBgAnimation;

	/**
	 * False once a circle reaches the centre or after stop or restart; true once a slide back has
	 * finished.
	 */
	private boolean isAbort;

	private Context vContext;

	public NewTinkeCircleAnimationView(Context context) {
		super(context);
		vContext = context;
		init(context);
	}

	public NewTinkeCircleAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		vContext = context;
		init(context);
	}

	public NewTinkeCircleAnimationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		vContext = context;
		init(context);
	}

	private void init(Context context) {

		// Inflating into this view attaches the panel as children, so the findViewById lookups
		// below must come after it.
		LayoutInflater.from(context).inflate(R.layout.zth_circle_panel, this);
		mContext = context;

		layoutRelative = new RelativeLayout[5];

		layoutRelative[0] = (RelativeLayout) findViewById(R.id.rl_circle_1);
		layoutRelative[1] = (RelativeLayout) findViewById(R.id.rl_circle_2);
		layoutRelative[2] = (RelativeLayout) findViewById(R.id.rl_circle_3);
		layoutRelative[3] = (RelativeLayout) findViewById(R.id.rl_circle_4);
		layoutRelative[4] = (RelativeLayout) findViewById(R.id.rl_circle_5);

		circleImage1 = (ImageView) findViewById(R.id.z_circle_1);
		circleImage2 = (ImageView) findViewById(R.id.z_circle_2);
		circleImage3 = (ImageView) findViewById(R.id.z_circle_3);
		circleImage4 = (ImageView) findViewById(R.id.z_circle_4);
		circleImage5 = (ImageView) findViewById(R.id.z_circle_5);

		// The cast requires each circle image in the layout to carry an AnimationDrawable; any
		// other drawable throws ClassCastException here, and a missing one fails at stop() below.
		anim1 = (AnimationDrawable) circleImage1.getDrawable();
		anim2 = (AnimationDrawable) circleImage2.getDrawable();
		anim3 = (AnimationDrawable) circleImage3.getDrawable();
		anim4 = (AnimationDrawable) circleImage4.getDrawable();
		anim5 = (AnimationDrawable) circleImage5.getDrawable();

		// Frames stay still until startAnimation posts the runnables.
		anim1.stop();
		anim2.stop();
		anim3.stop();
		anim4.stop();
		anim5.stop();

		number1TextView = (TextView) findViewById(R.id.tv_circle_1);
		number2TextView = (TextView) findViewById(R.id.tv_circle_2);
		number3TextView = (TextView) findViewById(R.id.tv_circle_3);
		number4TextView = (TextView) findViewById(R.id.tv_circle_4);
		number5TextView = (TextView) findViewById(R.id.tv_circle_5);

		for (int i = 0; i < layoutRelative.length; i++) {
			// Each listener carries the container's own position, 0 to 4.
			layoutRelative[i].setOnClickListener(new CircleOnClickListener(i));
		}

		// Registering a listener makes the panel clickable, so taps on its empty area are consumed
		// here instead of reaching parent views.
		this.setOnClickListener(this);
	}

	public void setNumber(int num) {
		mNumber = num;
	}

	/**
	 * Labels the circles 1 to 5.
	 */
	public void setNumber() {

		number1TextView.setText("1");
		number2TextView.setText("2");
		number3TextView.setText("3");
		number4TextView.setText("4");
		number5TextView.setText("5");
	}


	public int getCircle() {
		return currentIndex;
	}
	
	/**
	 * Writes the index without moving any view; a value outside -1 to 4 makes
	 * BackTranslateAnimation index past the array.
	 */
	public void setCircle(int circle) {
		currentIndex = circle;
	}

	public void moveCircle() {

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

			}
		}, 10);
	}


	public boolean isAbort() {
		return isAbort;
	}

	public void setAbort(boolean isAbort) {
		this.isAbort = isAbort;
	}

	public void startAnimation() {

		circleImage1.setVisibility(View.VISIBLE);
		circleImage2.setVisibility(View.VISIBLE);
		circleImage3.setVisibility(View.VISIBLE);
		circleImage4.setVisibility(View.VISIBLE);
		circleImage5.setVisibility(View.VISIBLE);

		number1TextView.setVisibility(View.VISIBLE);
		number2TextView.setVisibility(View.VISIBLE);
		number3TextView.setVisibility(View.VISIBLE);
		number4TextView.setVisibility(View.VISIBLE);
		number5TextView.setVisibility(View.VISIBLE);

		duration1 = 50;
		duration2 = 38;
		duration3 = 48;
		duration4 = 37;
		duration5 = 60;

		// Calling this twice queues a second copy of each runnable, but removeCallbacks clears
		// every pending copy, so one stop still ends them all.
		circleHandler.post(updateCircle1Drawing);
		circleHandler.post(updateCircle2Drawing);
		circleHandler.post(updateCircle3Drawing);
		circleHandler.post(updateCircle4Drawing);
		circleHandler.post(updateCircle5Drawing);
	}

	/**
	 * Restores every container to visible with no background or pending slide, stops the frames
	 * and ends the reposting loops; the images keep whatever visibility they had.
	 */
	public void stopAnimation() {

		isAbort = false;

		for (int i = 0; i < layoutRelative.length; i++) {
			layoutRelative[i].setVisibility(View.VISIBLE);
			// setBackground exists only from API 16; on older platforms the call throws
			// NoSuchMethodError and the deprecated setBackgroundDrawable does the same job.
			try {
				layoutRelative[i].setBackground(null);
			} catch (NoSuchMethodError e) {
				layoutRelative[i].setBackgroundDrawable(null);
			}
			layoutRelative[i].setAnimation(null);
		}

		circleImage1.clearAnimation();
		circleImage2.clearAnimation();
		circleImage3.clearAnimation();
		circleImage4.clearAnimation();
		circleImage5.clearAnimation();

		anim1.stop();
		anim2.stop();
		anim3.stop();
		anim4.stop();
		anim5.stop();

		circleHandler.removeCallbacks(updateCircle1Drawing);
		circleHandler.removeCallbacks(updateCircle2Drawing);
		circleHandler.removeCallbacks(updateCircle3Drawing);
		circleHandler.removeCallbacks(updateCircle4Drawing);
		circleHandler.removeCallbacks(updateCircle5Drawing);

		isCircleStart1 = false;
		isCircleStart2 = false;
		isCircleStart3 = false;
		isCircleStart4 = false;
		isCircleStart5 = false;
	}

	/**
	 * Does the same reset as stopAnimation but also hides the images and looks up the images and
	 * drawables again, so startAnimation afterwards still finds non-null fields.
	 */
	public void restartAnimation() {

		isAbort = false;

		for (int i = 0; i < layoutRelative.length; i++) {
			layoutRelative[i].setVisibility(View.VISIBLE);
			try {
				layoutRelative[i].setBackground(null);
			} catch (NoSuchMethodError e) {
				layoutRelative[i].setBackgroundDrawable(null);
			}
			layoutRelative[i].setAnimation(null);
		}

		// Hidden until the next startAnimation sets them visible again.
		circleImage1.setVisibility(View.INVISIBLE);
		circleImage2.setVisibility(View.INVISIBLE);
		circleImage3.setVisibility(View.INVISIBLE);
		circleImage4.setVisibility(View.INVISIBLE);
		circleImage5.setVisibility(View.INVISIBLE);

		circleHandler.removeCallbacks(updateCircle1Drawing);
		circleHandler.removeCallbacks(updateCircle2Drawing);
		circleHandler.removeCallbacks(updateCircle3Drawing);
		circleHandler.removeCallbacks(updateCircle4Drawing);
		circleHandler.removeCallbacks(updateCircle5Drawing);

		anim1.stop();
		anim2.stop();
		anim3.stop();
		anim4.stop();
		anim5.stop();

		isCircleStart1 = false;
		isCircleStart2 = false;
		isCircleStart3 = false;
		isCircleStart4 = false;
		isCircleStart5 = false;

		circleImage1 = null;
		circleImage2 = null;
		circleImage3 = null;
		circleImage4 = null;
		circleImage5 = null;

		anim1 = null;
		anim2 = null;
		anim3 = null;
		anim4 = null;
		anim5 = null;

		circleImage1 = (ImageView) findViewById(R.id.z_circle_1);
		circleImage2 = (ImageView) findViewById(R.id.z_circle_2);
		circleImage3 = (ImageView) findViewById(R.id.z_circle_3);
		circleImage4 = (ImageView) findViewById(R.id.z_circle_4);
		circleImage5 = (ImageView) findViewById(R.id.z_circle_5);

		anim1 = (AnimationDrawable) circleImage1.getDrawable();
		anim2 = (AnimationDrawable) circleImage2.getDrawable();
		anim3 = (AnimationDrawable) circleImage3.getDrawable();
		anim4 = (AnimationDrawable) circleImage4.getDrawable();
		anim5 = (AnimationDrawable) circleImage5.getDrawable();
	}

	/**
	 * All five runnables follow this pattern: the first run starts the drawable and sets its flag,
	 * later runs only repost, so the runnable stays queued until removeCallbacks.
	 */
	private Runnable updateCircle1Drawing = new Runnable() {

		@Override
		public void run() {

			if (!isCircleStart1) {
				anim1.start();
				isCircleStart1 = true;
			}
			// Posting with no delay puts the runnable straight back at the end of the looper
			// queue.
			circleHandler.post(this);
		}
	};

	private Runnable updateCircle2Drawing = new Runnable() {

		@Override
		public void run() {

			if (!isCircleStart2) {
				anim2.start();
				isCircleStart2 = true;
			}

			circleHandler.post(this);
		}
	};

	private Runnable updateCircle3Drawing = new Runnable() {

		@Override
		public void run() {

			if (!isCircleStart3) {
				anim3.start();
				isCircleStart3 = true;
			}

			circleHandler.post(this);
		}
	};

	private Runnable updateCircle4Drawing = new Runnable() {

		@Override
		public void run() {

			if (!isCircleStart4) {
				anim4.start();
				isCircleStart4 = true;
			}

			circleHandler.post(this);
		}
	};

	private Runnable updateCircle5Drawing = new Runnable() {

		@Override
		public void run() {

			if (!isCircleStart5) {
				anim5.start();
				isCircleStart5 = true;
			}

			circleHandler.post(this);
		}
	};

	/**
	 * Slides the container at index from its own centre to the panel's centre; -1 does nothing.
	 * For a 600x400 panel and a 100x100 circle at (0,0), the target is (300,200) and the circle
	 * centre is (50,50), so it moves by (250,150).
	 */
	private void CenterTranslateAnimation(final int index) {

		if (index != -1) {
			final int xCenter = (int) (getWidth() / 2);
			final int yCenter = (int) (getHeight() / 2);
			final int xLayout = (int) (layoutRelative[index].getX() + (layoutRelative[index].getWidth() / 2));
			final int yLayout = (int) (layoutRelative[index].getY() + (layoutRelative[index].getHeight() / 2));
			TranslateAnimation ta = new TranslateAnimation(0, xCenter - xLayout, 0, yCenter - yLayout);
			ta.setDuration(taDuration);
			// A TranslateAnimation only moves where the view is drawn, so fillAfter keeps the
			// circle drawn at the centre while its layout position stays put; the slide back
			// relies on this to compute the same offset.
			ta.setFillAfter(true);
			ta.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {

					// Only the selected circle and the one at index 2 stay visible. currentIndex
					// changes only here, so getCircle still returns -1 during the 250 ms slide.
					for (int i = 0; i < layoutRelative.length; i++) {
						if (i != index && i != 2)
							layoutRelative[i].setVisibility(View.GONE);
					}

					layoutRelative[index].setBackgroundResource(R.drawable.bg);
					currentIndex = index;
					isAbort = false;
				}
			});
			// Raised so the moving circle is drawn above its siblings.
			layoutRelative[index].bringToFront();
			layoutRelative[index].startAnimation(ta);
		}
	}

	/**
	 * Runs the centre slide in reverse, from the centre offset back to zero, for the circle in
	 * currentIndex; it does nothing when none is selected.
	 */
	private void BackTranslateAnimation() {

		if (getCircle() != -1) {

			int xCenter = (int) (getWidth() / 2);
			int yCenter = (int) (getHeight() / 2);
			int xLayout = (int) (layoutRelative[currentIndex].getX() + (layoutRelative[currentIndex].getWidth() / 2));
			int yLayout = (int) (layoutRelative[currentIndex].getY() + (layoutRelative[currentIndex].getHeight() / 2));

			TranslateAnimation ta = new TranslateAnimation(xCenter - xLayout, 0, yCenter - yLayout, 0);
			ta.setDuration(taDuration);
			ta.setFillBefore(true);
			ta.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					// currentIndex must still hold the circle here, so it is reset only after this
					// line.
					layoutRelative[currentIndex].setAnimation(null);
					currentIndex = -1;
					// Removes every key in the "circlepref" file; commit writes synchronously
					// before isAbort is set.
					SharedPreferences sharedPref = vContext.getSharedPreferences("circlepref", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.clear();
					editor.commit();
					isAbort = true;
				}
			});
			// The background, z-order and visibility changes below take effect as soon as the
			// slide starts, not when it ends.
			layoutRelative[currentIndex].startAnimation(ta);
			layoutRelative[currentIndex].setBackground(null);
			layoutRelative[2].bringToFront();
			for (int i = 0; i < layoutRelative.length; i++) {
				layoutRelative[i].setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Each container's listener keeps its position from init; onClick returns at once when a
	 * circle already sits at the centre.
	 */
	class CircleOnClickListener implements OnClickListener {
		private int index;

		public CircleOnClickListener(int index) {
			this.index = index;
		}

		public void onClick(View v) {
			if (getCircle() != -1) {
				return;
			}
		}
	}

	public void onClick(View v) {

	}

	/**
	 * True from the end of a centre slide until the end of a slide back, or whenever setCircle
	 * stored a value other than -1.
	 */
	public boolean isCircleSelected() {
		return (getCircle() == -1) ? false : true;
	}

}
