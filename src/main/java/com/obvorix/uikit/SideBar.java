/*
 * Splits its height evenly among the 27 labels, both when drawing and when mapping a touch back to
 * a label; choose, set by onTouchEvent and read by onDraw, is the highlighted index or -1 for
 * none.
 */
package com.obvorix.uikit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A-Z and # index at the side of a sorted list. Touching or dragging over it reports the
 * letter under the finger and shows it in the TextView given by setTextView.
 */
public class SideBar extends View {

	private static final String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private int choose = -1;
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// 每个字母占的高度
		float singleHeight = (float) height / letters.length;
		paint.setAntiAlias(true);
		// Smaller of 80% of a row and 60% of the width: 540 px tall and 40 px wide gives 20 px
		// rows and min(16, 24) = 16.
		paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.6f));
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#1E88E5") : Color.parseColor("#757575"));
			float x = width / 2f - paint.measureText(letters[i]) / 2f;
			// Dropping the baseline a third of the text size below the row centre roughly centres
			// the letter.
			float y = singleHeight * i + singleHeight / 2f + paint.getTextSize() / 3f;
			canvas.drawText(letters[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With height 540, y = 105 gives 105 / 540 * 27 = 5.25, cast to 5, "F"; a y past the
		// bottom gives 27 or more and is ignored below.
		int c = (int) (event.getY() / getHeight() * letters.length);
		// Lift or cancel clears the highlight and hides the popup wherever the finger is.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		// 手指滑到另一个字母时才通知
		if (c != choose && c >= 0 && c < letters.length) {
			choose = c;
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(letters[c]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			invalidate();
		}
		// Always true so this view keeps receiving the rest of the gesture.
		return true;
	}

}
