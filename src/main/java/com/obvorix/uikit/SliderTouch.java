/*
 * Follows one gesture: DOWN records the start point and row, MOVE decides whether the gesture is a
 * horizontal slide and hands it to that row's SliderView, and UP lets the row settle open or
 * closed.
 */
package com.obvorix.uikit;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * The row sliding of a list whose rows are SliderViews: a leftward drag on a row slides it open to
 * show its holder button, a rightward one closes it.
 */
public class SliderTouch {

	private SliderView mFocusedItemView;

	/** List position of the touched row, or -1 when this touch may not start a slide. */
	private int mPosition = -1;

	private boolean isSlider = false;

	private float mX = 0, mY = 0;

	/** Drives the touched row; true when the touch is taken for sliding, else the list handles it. */
	public boolean onTouchEvent(ListView list, MotionEvent ev) {
		float x = ev.getX(), y = ev.getY();

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN : {
				isSlider = false;
				mX = x;
				mY = y;
				// -1 when the touch misses every row, which blocks sliding for this touch.
				int position = list.pointToPosition((int) x, (int) y);
				// 点到另一行时收起上一行
				if (mPosition != position) {
					mPosition = position;
					if (null != mFocusedItemView) {
						mFocusedItemView.reset();
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP : {
				if (isSlider) {
					isSlider = false;
					if (mFocusedItemView != null) {
						// mX - x > 0 means the finger ended left of its start, so the row opens;
						// otherwise it closes.
						mFocusedItemView.adjust(mX - x > 0);
						return true;
					}
				}
				break;
			}
			case MotionEvent.ACTION_MOVE : {
				// Under 30 px vertical drift, over 20 px leftward, or 20 px rightward once sliding.
				if (mPosition != -1 && Math.abs(mY - y) < 30) {
					if (mX - x > 20 || (isSlider && (x - mX) > 20)) {
						// getChildAt counts from the top visible row: position 12 with row 10 on
						// top is child 2.
						View row = list.getChildAt(mPosition - list.getFirstVisiblePosition());
						if (row instanceof SliderView) {
							mFocusedItemView = (SliderView) row;
							mFocusedItemView.onTouchEvent(ev);
							isSlider = true;
							return true;
						}
					}
				}
				break;
			}
		}

		// 滑动时列表不滚动也不点击
		return isSlider;
	}
}
