package com.pn.elreza.tinke.history;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The monthly history's bar list, with hide flags of its own.
 */
public class HorizontalListViewMonthly extends HorizontalListView {

	public static boolean isHideVita, isHideZen, isHideBreath, isHideHeart, isHideOxygen;

	public interface onScrollListener extends HorizontalListView.onScrollListener {
	}

	public HorizontalListViewMonthly(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
