/*
 * Plays a frame animation in one ImageView by stepping through a caller-supplied drawable list on
 * a Handler loop. setObject supplies the frames. startAnimation rewinds to the first frame and
 * posts a Runnable every 10 ms, and stopAnimation clears the flag and any pending posts. The
 * controls and the Runnable share only the frame index and the isAnimate flag.
 */
package com.pn.elreza.tinke.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elreza.tinke.R;

import java.util.ArrayList;

public class NewTinke1CircleAnimationView extends RelativeLayout {
	
    ArrayList<Drawable> object = new ArrayList<Drawable>();
	
    private Context mContext;
    private ImageView circleImage1;
    @SuppressWarnings("unused")
	private AnimationDrawable mBgAnimation;
    private int mNumber = -1;
    
    /**
     * Bound to the looper of the thread that creates the view, so frame updates run on that
     * thread.
     */
    private Handler circleHandler = new Handler();
    private int animationCounter1 = 0;
    private long globalCounter = 1;
    
    private int duration1 = 0;
    
    private boolean isAnimate = false;
        
	public NewTinke1CircleAnimationView(Context context) {
		super(context);
		init(context);
	}
	
	public NewTinke1CircleAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public NewTinke1CircleAnimationView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.zth_1circle_panel, this);
		mContext = context;
		circleImage1 = (ImageView) findViewById(R.id.z_circle_1);
	}
	
    private void loadObject() {
    }
	
	public void setNumber(int number) {
		mNumber = number;
		loadObject();
	}

	public void startAnimation() {
		// Reset Handler
		animationCounter1 = 0;
		duration1 = 10;
		
		// Dropping pending posts first keeps a repeated start from running two loops at once.
		circleHandler.removeCallbacksAndMessages(null);
		circleHandler.removeCallbacks(updateCircle1Drawing);
		
		isAnimate = true;
		
		circleHandler.postDelayed(updateCircle1Drawing, duration1);
	}
	
	public void stopAnimation() {
		// Stop Handler
		isAnimate = false;
		
		circleHandler.removeCallbacksAndMessages(null);
		circleHandler.removeCallbacks(updateCircle1Drawing);
	}
	
	/**
	 * Update view once every 10 milliseconds.
	 * Consider the number of image frames in each layer
	 */
	private Runnable updateCircle1Drawing = new Runnable() {
		public void run() {
			if(animationCounter1 < object.size()) {
				circleImage1.setImageDrawable(object.get(animationCounter1));
				animationCounter1++;
			} else {
				animationCounter1 = 0;
			}
			
			if(isAnimate) {
				circleHandler.postDelayed(this, duration1);
			} else {
				circleHandler.removeCallbacks(this);
			}
		}
	};
	
	public void setObject(ArrayList<Drawable> object) {
		// The list reference is kept, not copied, so later changes to it show on later ticks.
		this.object = object;
	}

}
