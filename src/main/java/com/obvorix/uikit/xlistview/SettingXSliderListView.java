/*
 * Routes a mostly horizontal drag on a list row to that row's SliderView, the second child of the
 * row's LinearLayout, and keeps the list from handling those touches. ACTION_DOWN picks the row,
 * ACTION_MOVE hands events to the slider, and ACTION_UP tells it which way to settle.
 */
package com.obvorix.uikit.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.obvorix.uikit.SliderView;

public class SettingXSliderListView extends XListView {

	private SliderView mFocusedItemView;

	public SettingXSliderListView(Context context) {
		super(context);
	}

	public SettingXSliderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SettingXSliderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adapter position of the row that may slide; -1 means no row may slide, the same value
	 * pointToPosition returns for a miss.
	 */
	private int mPosition = -1;

	private boolean isSlider = false;

	float mX = 0, mY = 0;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		float x = ev.getX(), y = ev.getY();

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN : {
				isSlider = false;
				mX = x;
				mY = y;
				int position = pointToPosition((int) x, (int) y);
				if (mPosition != position) {
					mPosition = position;
					if (null != mFocusedItemView) {
						mFocusedItemView.reset();
					}
				}
				if (mPosition != -1) {
					int[] tmpScreenXY = new int[2];
					int firstVisiblePosition = this.getFirstVisiblePosition();
					// getChildAt counts only visible children, so position 12 with first visible
					// 10 is child 2.
					int wantedPosition = mPosition - firstVisiblePosition;

					this.getLocationOnScreen(tmpScreenXY);
					// mY is relative to this list, so the list's screen top is added before
					// comparing with the child's screen position.
					float actualY = mY + tmpScreenXY[1];
					View wantedView = ((LinearLayout) this.getChildAt(wantedPosition)).getChildAt(0);
					wantedView.getLocationOnScreen(tmpScreenXY);
					// a touch on the item's first child does not start a slide
					if (actualY > tmpScreenXY[1] && actualY < tmpScreenXY[1] + wantedView.getHeight()) {
						mPosition = -1;
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP : {
				if (isSlider) {
					isSlider = false;
					if (mFocusedItemView != null) {
						// True when the finger ended left of where it went down.
						mFocusedItemView.adjust(mX - x > 0);
						return true;
					}
				}
				break;
			}
			case MotionEvent.ACTION_MOVE :
				if (mPosition != -1 && Math.abs(mY - y) < 30) {
					// Down at x=200 and a move to x=170 gives 30 > 20, so sliding starts; once
					// sliding, a rightward move over 20 also goes to the slider.
					if (mX - x > 20 || (isSlider && (x - mX) > 20)) {
						int firstVisiblePosition = this.getFirstVisiblePosition();
						int wantedPosition = mPosition - firstVisiblePosition;// display
																				// item
																				// wanted
																				// views

						mFocusedItemView = (SliderView) ((LinearLayout) this.getChildAt(wantedPosition)).getChildAt(1);
						mFocusedItemView.onTouchEvent(ev);
						isSlider = true;
						return true;
					}
				}
				break;
		}

		if (isSlider) {
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
