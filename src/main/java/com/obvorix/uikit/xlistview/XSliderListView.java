/*
 * Adds sliding rows to XListView by offering each touch event first to a SliderTouch that the list
 * holds.
 */
package com.obvorix.uikit.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obvorix.uikit.SliderTouch;

/**
 * An XListView whose rows are SliderViews: a leftward drag on a row slides it open, as in
 * SettingXSliderListView, but the row itself is the SliderView. Header and footer never slide.
 */
public class XSliderListView extends XListView {

	private final SliderTouch sliderTouch = new SliderTouch();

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
		// When SliderTouch consumes the event, neither XListView's pull handling nor ListView's
		// own handling sees it; otherwise both run as usual.
		return sliderTouch.onTouchEvent(this, ev) || super.onTouchEvent(ev);
	}
}
