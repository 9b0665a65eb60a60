/*
 * Keeps the selection as currentItem plus a pixel offset, scrollingOffset, that stays under one
 * row height. onTouchEvent moves both, setCurrentItem applies the range or wrap rule and notifies
 * listeners, onDraw paints rows around currentItem shifted by the offset, and onMeasure sizes the
 * view from the adapter texts and label; setLabel only invalidates, so a label set after layout
 * does not widen the view.
 */
package com.obvorix.uikit.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * A picker wheel: shows the adapter's items in a column with the current one in the middle band.
 * Dragging moves it item by item, a fling moves it further, and it settles on a whole item.
 */
public class WheelView extends View {

	/** Visible rows, the current one in the middle. */
	private static final int VISIBLE_ITEMS = 5;

	/** Text size in pixels. Callers set it from the screen density before the wheel is shown. */
	public int TEXT_SIZE;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** How far, in pixels, the items are dragged down from their rest place. */
	private float scrollingOffset;
	private float lastY;
	private VelocityTracker velocityTracker;

	public WheelView(Context context) {
		super(context);
		// 14 dp: at density 3.0 this is 42 px, so a row is 84 px and the wheel 420 px tall.
		TEXT_SIZE = (int) (14 * getResources().getDisplayMetrics().density);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TEXT_SIZE = (int) (14 * getResources().getDisplayMetrics().density);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TEXT_SIZE = (int) (14 * getResources().getDisplayMetrics().density);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A shorter list (e.g. 28 days after 31) moves the current item onto its last entry.
		if (currentItem >= adapter.getItemsCount()) {
			// With an empty adapter setCurrentItem returns early, so currentItem keeps its old
			// value.
			setCurrentItem(adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	/**
	 * Text drawn after the current item, e.g. "年".
	 */
	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves to index (wrapped on a cyclic wheel, kept in range otherwise) and tells the changing
	 * listeners when the current item changes.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (isCyclic) {
			// With 12 items, -1 gives ((-1 % 12) + 12) % 12 = 11 and 13 gives 1.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		// Setting the current index again notifies nobody.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public String getTextItem(int index) {
		return adapter.getItem(index);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemHeight() {
		// Twice the text size leaves half a text height of space above and below each item.
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(TEXT_SIZE);
		float textWidth = 0;
		if (adapter != null) {
			for (int i = 0; i < adapter.getItemsCount(); i++) {
				textWidth = Math.max(textWidth, paint.measureText(adapter.getItem(i)));
			}
		}
		if (label != null) {
			// The label plus a gap of half the text size.
			textWidth += paint.measureText(label) + TEXT_SIZE / 2;
		}
		// One text size of padding on each side; resolveSize lets an exact or smaller parent size
		// win.
		int width = resolveSize((int) textWidth + TEXT_SIZE * 2, widthMeasureSpec);
		int height = resolveSize(VISIBLE_ITEMS * getItemHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;

		// 中间选中区域的上下两条线
		paint.setColor(Color.parseColor("#DDDDDD"));
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);

		paint.setTextSize(TEXT_SIZE);
		// half is 3, so rows -3..3 are drawn: the five visible plus one past each edge that the
		// offset can pull into view.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			float textWidth = paint.measureText(text);
			// Row i sits i rows from the middle plus the offset: with 84 px rows and offset 30,
			// row 1's baseline is 114 px plus a third of the text size below it.
			float baseline = centerY + i * itemHeight + scrollingOffset + TEXT_SIZE / 3f;
			paint.setColor(i == 0 ? Color.BLACK : Color.parseColor("#9E9E9E"));
			canvas.drawText(text, (getWidth() - textWidth) / 2f, baseline, paint);
			if (i == 0 && label != null) {
				canvas.drawText(label, (getWidth() + textWidth) / 2f + TEXT_SIZE / 4f, baseline, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				lastY = y;
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE :
				scrollingOffset += y - lastY;
				lastY = y;
				// 每拖过一整行就换一次当前项
				int steps = (int) (scrollingOffset / getItemHeight());
				if (steps != 0) {
					scrollingOffset -= steps * getItemHeight();
					// A downward drag (positive offset) brings earlier items to the middle, hence
					// the minus.
					setCurrentItem(currentItem - steps);
				}
				// A non-cyclic wheel does not drag past its first or last item.
				if (!isCyclic && ((currentItem == 0 && scrollingOffset > 0)
						|| (currentItem == adapter.getItemsCount() - 1 && scrollingOffset < 0))) {
					scrollingOffset = 0;
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL :
				velocityTracker.computeCurrentVelocity(1000);
				// A fling adds the items it would cover in about 0.15 s; then it settles on a whole item.
				int fling = Math.round((scrollingOffset + velocityTracker.getYVelocity() * 0.15f) / getItemHeight());
				scrollingOffset = 0;
				setCurrentItem(currentItem - fling);
				// Cleared so the next gesture obtains a fresh tracker.
				velocityTracker.recycle();
				velocityTracker = null;
				invalidate();
				break;
		}
		return true;
	}

}
