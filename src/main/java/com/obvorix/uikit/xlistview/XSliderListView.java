package com.obvorix.uikit.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obvorix.uikit.SliderView;

/**
 * An XListView whose rows are SliderViews: a leftward drag on a row slides it open, as in
 * SettingXSliderListView, but the row itself is the SliderView. Header and footer never slide.
 */
public class XSliderListView extends XListView {

	private SliderView mFocusedItemView;

	/** List position of the touched row, or -1 when this touch may not start a slide. */
	private int mPosition = -1;

	private boolean isSlider = false;

	private float mX = 0, mY = 0;

	public XSliderListView(Context context) {
		super(context);
	}

	public XSliderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XSliderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX(), y = ev.getY();

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN : {
				isSlider = false;
				mX = x;
				mY = y;
				int position = pointToPosition((int) x, (int) y);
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
						mFocusedItemView.adjust(mX - x > 0);
						return true;
					}
				}
				break;
			}
			case MotionEvent.ACTION_MOVE : {
				// Same thresholds as SettingXSliderListView: under 30 px vertical drift, over 20 px
				// leftward, or 20 px rightward once sliding.
				if (mPosition != -1 && Math.abs(mY - y) < 30) {
					if (mX - x > 20 || (isSlider && (x - mX) > 20)) {
						View row = getChildAt(mPosition - getFirstVisiblePosition());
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
		if (isSlider) {
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
