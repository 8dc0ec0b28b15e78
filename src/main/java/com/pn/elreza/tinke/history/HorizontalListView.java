package com.pn.elreza.tinke.history;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list of bars side by side that scrolls sideways. It opens scrolled to the end, with the
 * newest item just past the right edge, since the screen shows the item after the last visible
 * one as the chosen one, and keeps the chosen one in place when a new adapter puts older items
 * in front; every scroll reports the visible range to its listener. The hide flags
 * say which measures the history screens dim.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	public static boolean isHideVita, isHideZen, isHideBreath, isHideHeart, isHideOxygen;

	public interface onScrollListener {
		void onScrolled(int firstVisibleItemIndex, int lastVisibleItemIndex);
	}

	private ListAdapter mAdapter;
	private onScrollListener mScrollListener;
	private int mItemWidth;
	/** How far the items are scrolled left, in pixels; -1 until the first layout. */
	private int mScrollX = -1;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}
	};

	private final GestureDetector mGesture;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollByPixels((int) distanceX);
				return true;
			}
		});
	}

	public void setOnScrollListener(onScrollListener listener) {
		mScrollListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// An adapter that replaces a shown one holds older items in front of the shown ones: the
		// shown item stays where it was.
		if (mAdapter != null && adapter != null && mScrollX >= 0)
			mScrollX += (adapter.getCount() - mAdapter.getCount()) * mItemWidth;
		else
			mScrollX = -1;
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (mAdapter != null)
			mAdapter.registerDataSetObserver(mObserver);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		scrollToIndex(0, position);
	}

	/**
	 * Scrolls so that the item at index is the one just past the right edge.
	 */
	public void scrollToIndex(int dx, int index) {
		if (mItemWidth == 0)
			return;
		mScrollX = (index + 1) * mItemWidth - getWidth() - mItemWidth;
		clampAndLayout();
	}

	private void scrollByPixels(int dx) {
		mScrollX += dx;
		clampAndLayout();
	}

	private int maxScroll() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		return Math.max(0, (count - 1) * mItemWidth - getWidth());
	}

	private void clampAndLayout() {
		mScrollX = Math.max(0, Math.min(mScrollX, maxScroll()));
		requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGesture.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		removeAllViewsInLayout();
		if (mAdapter == null || mAdapter.getCount() == 0)
			return;
		int height = bottom - top;
		if (mItemWidth == 0) {
			View first = mAdapter.getView(0, null, this);
			first.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			mItemWidth = Math.max(1, first.getMeasuredWidth());
		}
		if (mScrollX < 0)
			mScrollX = maxScroll();
		mScrollX = Math.min(mScrollX, maxScroll());
		int first = mScrollX / mItemWidth;
		int last = Math.min(mAdapter.getCount() - 1, (mScrollX + getWidth() - 1) / mItemWidth);
		for (int i = first; i <= last; i++) {
			View child = mAdapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null)
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			addViewInLayout(child, -1, params, true);
			child.measure(MeasureSpec.makeMeasureSpec(mItemWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			int x = i * mItemWidth - mScrollX;
			child.layout(x, 0, x + mItemWidth, height);
		}
		if (mScrollListener != null)
			mScrollListener.onScrolled(first, last);
	}
}
