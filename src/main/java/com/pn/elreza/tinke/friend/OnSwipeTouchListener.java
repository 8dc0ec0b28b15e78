package com.pn.elreza.tinke.friend;

import android.view.MotionEvent;
import android.view.View;

/**
 * Tells a horizontal swipe across a row from a tap on it.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

	/** How far a finger must move sideways, in pixels, to count as a swipe. */
	private static final float SWIPE_DISTANCE = 100;
	/** How far it may move and still count as a tap. */
	private static final float TAP_SLOP = 20;

	private float downX, downY;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			float dy = event.getY() - downY;
			if (Math.abs(dx) > SWIPE_DISTANCE && Math.abs(dx) > Math.abs(dy)) {
				if (dx > 0)
					onSwipeRight(v);
				else
					onSwipeLeft(v);
			} else if (Math.abs(dx) < TAP_SLOP && Math.abs(dy) < TAP_SLOP) {
				onSingleTouch(v);
			}
			return true;
		default:
			return true;
		}
	}

	public void onSwipeRight(View v) {
	}

	public void onSwipeLeft(View v) {
	}

	public void onSingleTouch(View v) {
	}
}
