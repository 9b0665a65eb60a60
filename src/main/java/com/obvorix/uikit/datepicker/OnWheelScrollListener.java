package com.obvorix.uikit.datepicker;

/**
 * Wheel scrolled listener interface. The onScrollingStarted() method is called
 * when scrolling of wheel view starts
 * onScrollingFinished() method is called when scrolling of wheel view ends
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);
	/**
	 * Callback method to be invoked when scrolling ended.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
