package com.obvorix.uikit.datepicker;

/**
 * Wheel changed listener interface. The onChanged() method is called whenever
 * current wheel positions is changed: Wheel view is scrolled Wheel item is
 * selected Wheel selection position is set
 */
public interface OnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 * @param oldValue
	 *            the old value of current item
	 * @param newValue
	 *            the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
