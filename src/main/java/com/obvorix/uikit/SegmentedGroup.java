/*
 * Colours live in fields and reach the buttons only through updateBackground, which runs once
 * after inflation and must be called again after a caller changes a colour or the unchecked
 * background. Each RadioButton child gets its own StateListDrawable plus one shared
 * ColorStateList; other children are skipped.
 */
package com.obvorix.uikit;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obvorix.R;

/**
 * A RadioGroup drawn as segmented buttons: the checked button is filled with the tint colour and
 * has white text, the others show the unselected background and the unchecked text colour.
 */
public class SegmentedGroup extends RadioGroup {

	/**
	 * Field initialisers run after the RadioGroup constructor, so getResources already works here.
	 */
	private int mTintColor = getResources().getColor(R.color.segment_button_selected_color);
	private int mCheckedTextColor = Color.WHITE;
	private int mUncheckedTextColor = mTintColor;
	private LayoutSelector mLayoutSelector = new LayoutSelector();

	public SegmentedGroup(Context context) {
		super(context);
	}

	public SegmentedGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		updateBackground();
	}

	public LayoutSelector getLayoutSelector() {
		return mLayoutSelector;
	}

	/**
	 * colorRes is a colour resource id, e.g. R.color.segment_button_selected_color.
	 */
	public void setUncheckedTextColor(int colorRes) {
		// Buttons already styled keep their old colour until updateBackground runs again.
		mUncheckedTextColor = getResources().getColor(colorRes);
	}

	/**
	 * Restyles every child RadioButton with the current colours and backgrounds.
	 */
	public void updateBackground() {
		// A ColorStateList takes the first state set that matches, and the empty set matches
		// anything, so checked must come first.
		ColorStateList textColors = new ColorStateList(
				new int[][] { { android.R.attr.state_checked }, {} },
				new int[] { mCheckedTextColor, mUncheckedTextColor });
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!(child instanceof RadioButton)) {
				continue;
			}
			RadioButton button = (RadioButton) child;
			StateListDrawable background = new StateListDrawable();
			background.addState(new int[] { android.R.attr.state_checked }, mLayoutSelector.getSelected());
			background.addState(new int[] {}, mLayoutSelector.getUnselected());
			button.setBackground(background);
			// Removes the radio circle so only the background marks the choice.
			button.setButtonDrawable(null);
			button.setTextColor(textColors);
		}
	}

	/**
	 * The backgrounds of checked and unchecked buttons.
	 */
	public class LayoutSelector {

		/**
		 * 0 means no resource set, and getUnselected then builds a white rounded rectangle with a
		 * tint border.
		 */
		private int unselected = 0;

		/**
		 * drawableRes is a drawable resource id used as the unchecked background.
		 */
		public void setUnselected(int drawableRes) {
			unselected = drawableRes;
		}

		private Drawable getSelected() {
			GradientDrawable drawable = new GradientDrawable();
			drawable.setColor(mTintColor);
			drawable.setCornerRadius(4 * getResources().getDisplayMetrics().density);
			return drawable;
		}

		private Drawable getUnselected() {
			if (unselected != 0) {
				return getResources().getDrawable(unselected);
			}
			GradientDrawable drawable = new GradientDrawable();
			drawable.setColor(Color.WHITE);
			// Border of one dp, never under one pixel: density 0.75 gives 1 px, 1.5 gives 1 px,
			// 3.0 gives 3 px.
			drawable.setStroke((int) Math.max(1, getResources().getDisplayMetrics().density), mTintColor);
			drawable.setCornerRadius(4 * getResources().getDisplayMetrics().density);
			return drawable;
		}
	}

}
