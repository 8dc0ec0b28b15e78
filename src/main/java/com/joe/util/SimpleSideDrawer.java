package com.joe.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * A drawer that slides in from the right over the activity's screen. Its views join the
 * activity's window, so the activity finds them by id.
 */
public class SimpleSideDrawer {

	/** The drawer's share of the screen's width. */
	private static final float WIDTH = 0.8f;
	private static final int DURATION = 250;

	private final Activity mActivity;
	private View mRightBehindView;

	public SimpleSideDrawer(Activity activity) {
		mActivity = activity;
	}

	public void setRightBehindContentView(int layout) {
		ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
		mRightBehindView = mActivity.getLayoutInflater().inflate(layout, content, false);
		int width = (int) (mActivity.getResources().getDisplayMetrics().widthPixels * WIDTH);
		content.addView(mRightBehindView, new FrameLayout.LayoutParams(width,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		mRightBehindView.setVisibility(View.GONE);
	}

	public boolean isClosed() {
		return mRightBehindView == null || mRightBehindView.getVisibility() != View.VISIBLE;
	}

	public void toggleRightDrawer() {
		if (mRightBehindView == null)
			return;
		boolean open = isClosed();
		int width = mRightBehindView.getLayoutParams().width;
		TranslateAnimation slide = open ? new TranslateAnimation(width, 0, 0, 0)
				: new TranslateAnimation(0, width, 0, 0);
		slide.setDuration(DURATION);
		mRightBehindView.setVisibility(open ? View.VISIBLE : View.GONE);
		mRightBehindView.bringToFront();
		mRightBehindView.startAnimation(slide);
	}
}
