/*
 * Hands every touch first to its own SliderTouch, which holds the slide state for this list; only
 * when SliderTouch declines does normal ListView scrolling and clicking run.
 */
package com.obvorix.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A plain ListView (no header) whose rows are SliderViews: a leftward drag on a row slides it
 * open to show its holder button, a rightward one closes it.
 */
public class SilderListView extends ListView {

	private final SliderTouch sliderTouch = new SliderTouch();

	public SilderListView(Context context) {
		super(context);
	}

	public SilderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SilderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While a row is sliding super.onTouchEvent is skipped, so the list neither scrolls nor
		// clicks.
		return sliderTouch.onTouchEvent(this, ev) || super.onTouchEvent(ev);
	}
}
