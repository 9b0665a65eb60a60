// Stand-in for the RongCloud IMKit's message bubble (no registry serves it): holds the view of the
// provider that draws the message, with a plain bubble colour for each side.
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import io.rong.imkit.widget.provider.IContainerItemProvider;

public class ProviderContainerView extends FrameLayout {

	private IContainerItemProvider provider;

	public ProviderContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 同一个提供者的视图复用，换了提供者则重新创建
	 */
	public View inflate(IContainerItemProvider provider) {
		if (provider != this.provider || getChildCount() == 0) {
			removeAllViews();
			addView(provider.newView(getContext(), this));
			this.provider = provider;
		}
		return getChildAt(0);
	}

	// 收到的消息
	public void containerViewLeft() {
		setBackgroundColor(Color.WHITE);
	}

	// 发出的消息
	public void containerViewRight() {
		setBackgroundColor(0xFFC5E1A5);
	}

	public void containerViewCenter() {
		setBackgroundColor(Color.TRANSPARENT);
	}
}
