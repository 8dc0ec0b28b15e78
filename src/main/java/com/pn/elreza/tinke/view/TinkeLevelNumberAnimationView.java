/*
 * Displays a digit as three layered images (base, shadow and a coloured fill) and animates the
 * fill rising from empty to a given percentage. setNumber looks up the three drawables by name and
 * wraps the fill image in a bottom-anchored clip. It then starts a background task that counts
 * from 0 up to the percentage, sleeping 20 ms between steps. Each published step reaches
 * onProgressUpdate on the UI thread, which sets the clip level to step × 100.
 */
package com.pn.elreza.tinke.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elreza.tinke.R;

public class TinkeLevelNumberAnimationView extends RelativeLayout{

	private ImageView baseView;
	private ImageView levelView;
	private ImageView shadowView;
	private ClipDrawable clipped;
	private AsyncTask<Void, Integer, Void> progressBar;

	/**
	 * The target percentage; the task reads it once when it starts.
	 */
	int levelTotalPoint = 0;
	/**
	 * The current step, shared by the task and the view's fields.
	 */
	int progressCounter = 0;

	public TinkeLevelNumberAnimationView(Context context) {
		super(context);
		init(context);
	}

	public TinkeLevelNumberAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TinkeLevelNumberAnimationView(Context context, AttributeSet attrs,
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
	 * Sets the digit images and animates the fill level
	 * @param context Context
	 * @param measureType (String) : "vita" or "zen"
	 * @param number (Int) : digit to show
	 * @param level : fill level in percent
	 */
	public void setNumber(Context context , String measureType, int number , int level) {

		// Get the id of Image
		int baseResourceId = this.getResources().getIdentifier("base_" + number, "drawable",
				context.getPackageName());
		// Resource names are built from the type and the digit: type "vita" with number 7 gives
		// "vita_7", and any other type gives "zen_7". getIdentifier returns 0 when no drawable has
		// that name.
		int levelResourceId = this.getResources().getIdentifier((measureType.equals("vita") ? "vita_" : "zen_") + number, "drawable",
				context.getPackageName());
		int shadowResourceId = this.getResources().getIdentifier("shadow_" + number, "drawable",
				context.getPackageName());

		// set image
		shadowView.setImageResource(shadowResourceId);
		baseView.setImageResource(baseResourceId);

		Drawable digitDrawable = getResources().getDrawable(levelResourceId);
		// A new ClipDrawable starts at level 0, so the fill is hidden until the first progress
		// update arrives.
		clipped = new ClipDrawable(digitDrawable, Gravity.BOTTOM, ClipDrawable.VERTICAL);
		levelView.setImageDrawable(clipped);
		
		// Set level
		levelTotalPoint = level;
		// Each call starts a fresh task on the shared thread pool, so tasks from repeated calls
		// can run at the same time instead of waiting in a queue.
		progressBar = new UpdateBarTask();
		progressBar.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	
	}
	
	/**
	 * ProgressBar Class
	 */
	private class UpdateBarTask extends AsyncTask<Void, Integer, Void>
	{
		@Override
	    protected Void doInBackground(Void... voids)
	    {
			// The limit is copied at the start, so the loop runs to the level that was set when
			// the task began.
			int limitPoint = levelTotalPoint;
			progressCounter = 0;
	    	// The bound is inclusive, so a level of 60 publishes steps 0 through 60 (61 steps,
	    	// about 1.2 s of sleeping).
	    	for (progressCounter = 0; progressCounter <= limitPoint ; progressCounter++){
	    		try {Thread.sleep(20);
				} catch (InterruptedException e) {}
	    		publishProgress(progressCounter);
	    	}

	        return null;
	    }
		
	    @Override
	    protected void onProgressUpdate(Integer... values)
	    {
	    	// Multiplying the percentage by 100 maps it onto the 0–10000 clip range; step 60 gives
	    	// 6000, which reveals the bottom 60% of the digit.
	    	clipped.setLevel((int)(values[0] * 100));
	    }
	}
}
