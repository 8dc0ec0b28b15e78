package com.pn.elreza.tinke;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The tutorial's progress bar, with its percentage written across it.
 */
public class SaundProgressBar extends ProgressBar {

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SaundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int percent = getMax() == 0 ? 0 : getProgress() * 100 / getMax();
		canvas.drawText(percent + "%", getWidth() / 2f, (getHeight() - textPaint.ascent()) / 2f, textPaint);
	}
}
