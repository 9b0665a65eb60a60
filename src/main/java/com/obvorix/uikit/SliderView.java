/*
 * Slides by scrolling its own content: scrollX 0 is closed and scrollX equal to the holder width
 * is fully open. Drags set scrollX directly in onTouchEvent; shrink and adjust animate through the
 * Scroller that computeScroll advances each frame, and reset jumps without animation.
 */
package com.obvorix.uikit;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.obvorix.R;

/**
 * A list row that can slide left to reveal its holder button (R.id.holder) at the right.
 * It moves only on the ACTION_MOVE events a slider list hands to onTouchEvent and never takes a
 * touch by itself, so in a plain ListView it stays closed.
 */
public class SliderView extends LinearLayout {

	private LinearLayout mViewContent;
	private View mHolder;
	private Scroller mScroller;
	/** Raw X of the last touch seen, so a handed-on move knows how far the finger went. */
	private float mLastX;

	/**
	 * layout is slide_view_merge or slide_view_setting: the content area and the holder.
	 */
	public SliderView(Context context, int layout) {
		super(context);
		setOrientation(HORIZONTAL);
		mScroller = new Scroller(context);
		// Inflated with this row as the root, so view_content and holder become its children and
		// findViewById finds them.
		View.inflate(context, layout, this);
		mViewContent = (LinearLayout) findViewById(R.id.view_content);
		mHolder = findViewById(R.id.holder);
	}

	/**
	 * Puts the row's own view in the content area, which is as wide as the row.
	 */
	public void setContentView(View view) {
		mViewContent.addView(view);
	}

	public boolean isSlideOut() {
		return getScrollX() > 0;
	}

	/**
	 * Closes with an animation.
	 */
	public void shrink() {
		smoothScrollTo(0);
	}

	/**
	 * Closes at once.
	 */
	public void reset() {
		// Stopping the Scroller first keeps computeScroll from moving the row again on the next
		// frame.
		mScroller.forceFinished(true);
		scrollTo(0, 0);
	}

	/**
	 * Settles after a drag: open if the finger went left, closed otherwise.
	 */
	public void adjust(boolean towardsLeft) {
		smoothScrollTo(towardsLeft ? mHolder.getWidth() : 0);
	}

	private void smoothScrollTo(int destX) {
		mScroller.forceFinished(true);
		// Starts from the current scroll, so an interrupted move carries on smoothly over 200 ms.
		mScroller.startScroll(getScrollX(), 0, destX - getScrollX(), 0, 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Records where the touch began, since only moves are handed on later.
			mLastX = ev.getRawX();
		}
		return false;
	}

	/**
	 * Follows a horizontal move handed on by the list, between closed and fully open. Returns
	 * false, so a touch reaching it through the view tree stays with the list.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getRawX();
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// A leftward move raises scrollX: from 0 with mLastX 300 and x 280 the target is 20,
			// then clamped to 0..holder width.
			int scrollX = (int) (getScrollX() + mLastX - x);
			mScroller.forceFinished(true);
			scrollTo(Math.max(0, Math.min(scrollX, mHolder.getWidth())), 0);
		}
		mLastX = x;
		return false;
	}

}
