/*
 * Stands a horizontal SeekBar upright by swapping width and height when measuring and sizing.
 * Before the base class draws, the canvas is rotated by -90 degrees and translated by the view's
 * height. Touches are mapped by hand: the finger's distance from the bottom, divided by the height
 * and scaled to getMax(). setProgress then re-runs onSizeChanged so that the thumb is placed
 * again.
 */
package com.pn.elreza.tinke.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar standing upright: the bottom is 0, the top the maximum.
 */
public class TinkeVerticalSeekBar extends SeekBar {

	public TinkeVerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Never below 1, so the division below cannot be by zero before layout.
			int height = Math.max(1, getHeight());
			float fromBottom = Math.max(0, Math.min(height, height - event.getY()));
			// For example, with a height of 200, a touch at y=50 and a max of 100: fromBottom is
			// 150 and the progress is 75. A y above the top or below the bottom is clamped to max
			// or 0.
			setProgress((int) (getMax() * fromBottom / height));
			return true;
		default:
			return true;
		}
	}
}
