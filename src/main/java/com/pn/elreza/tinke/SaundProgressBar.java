/*
 * A ProgressBar subclass whose only constructor takes context and XML attributes, so layouts can
 * declare it.
 */
package com.pn.elreza.tinke;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The tutorial's progress bar.
 */
public class SaundProgressBar extends ProgressBar {

	public SaundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
