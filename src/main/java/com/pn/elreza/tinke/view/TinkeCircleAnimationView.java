/*
 * Plays one numbered circle as a looping frame animation set as circleImage's background. The
 * animation is built from 121 drawables looked up by name, played forward and then backward for
 * 242 frames. Frame timing depends on the number set through setNumber, so setNumber must be
 * called before the first startAnimation.
 */
package com.pn.elreza.tinke.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.tinke.R;

public class TinkeCircleAnimationView extends RelativeLayout {

	private ImageView circleImage, circleImage2;
	private TextView numberTextView;
	private int mNumber = -1;
	private Context mContext;
	private AnimationDrawable mBgAnimation;
	/**
	 * Filled only by loadObject; startAnimation uses mBgAnimation instead.
	 */
	AnimationDrawable object = new AnimationDrawable();   
	public TinkeCircleAnimationView(Context context) {
		super(context);
		init(context);
	}

	public TinkeCircleAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TinkeCircleAnimationView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.circle_view, this);
		mContext = context;
		numberTextView = (TextView) findViewById(R.id.tv_circle_id);
		
		circleImage = (ImageView) findViewById(R.id.img_circle);
		circleImage2 = (ImageView) findViewById(R.id.img_circle2);
	}

	public void setNumber(int num) {
		mNumber = num;
		numberTextView.setText(num+"");
	}
	
	private void loadObject(){
		// For example, mNumber 3 gives (6-3)*2400 = 7200, so each frame lasts 7200/240 = 30 ms; an
		// unset value of -1 gives 70 ms. Each call appends another 242 frames.
		int animationDuration  = (6-mNumber)*240*10;
		int id;
		// Frames played forwards, then backwards
		for(int i=1;i<=121;i++)
		{
			id = getResources().getIdentifier("zen_animation_"+i+"_resized", "drawable", mContext.getPackageName());
			object.addFrame(getResources().getDrawable(id), (animationDuration/240));
		}
		
		for(int i=121;i>=1;i--)
		{
			id = getResources().getIdentifier("zen_animation_"+i+"_resized", "drawable", mContext.getPackageName());
			object.addFrame(getResources().getDrawable(id), (animationDuration/240));
		}
	}

	@TargetApi(16)
	public void startAnimation() {
		try {
			circleImage2.setBackground(null);
		} catch (NoSuchMethodError e) {
			circleImage2.setBackgroundDrawable(null);
		}
		// Built once and cached, so timing reflects mNumber at the first start, and a later
		// setNumber changes only the label.
		if(mBgAnimation==null)
			{
				mBgAnimation = createAnimationObject(mContext);
			}
		if (Build.VERSION.SDK_INT < 16) {
			circleImage.setBackgroundDrawable(mBgAnimation);
		} else {
			circleImage.setBackground(mBgAnimation);
		}
		mBgAnimation.start();
	}

	/**
	 * mBgAnimation is null until startAnimation runs, so calling this first throws
	 * NullPointerException.
	 */
	public void stopAnimation() {
		
		mBgAnimation.stop();
	}

	private AnimationDrawable createAnimationObject(Context context) {
		int animationDuration  = (6-mNumber)*240*10;
		AnimationDrawable object = new AnimationDrawable();
		int id;
		// Frames played forwards, then backwards, looping
		for(int i=1;i<=121;i++)
		{
			id = getResources().getIdentifier("zen_animation_"+i+"_resized", "drawable", context.getPackageName());
			// For example, number 2 gives 50 ms frames, so one forward-and-back cycle lasts 242 ×
			// 50 = 12,100 ms.
			object.addFrame(getResources().getDrawable(id), calDuration(mNumber));
		}
		
		for(int i=121;i>=1;i--)
		{
			id = getResources().getIdentifier("zen_animation_"+i+"_resized", "drawable", context.getPackageName());
			object.addFrame(getResources().getDrawable(id), calDuration(mNumber));
		}
		object.setOneShot(false);
		return object;
	}
	
	// Frame duration in milliseconds for the given circle number
	private int calDuration(int number)
	{
		// The values 77, 50, 33, 25 and 16 ms are about 13, 20, 30, 40 and 60 frames per second; 5
		// and the unset value -1 use the default 16.
		int timeFrame = 16;
		switch(number)
		{
			case 1 :
				timeFrame = 77;
				break;
			case 2 :
				timeFrame = 50;
				break;
			case 3 :
				timeFrame = 33;
				break;
			case 4 :
				timeFrame = 25;
				break;
			default:
				timeFrame = 16;
				break;
		}
		return timeFrame;
	}

}
