/*
 * Puts an XListView with three strings into a bare Robolectric activity and checks its header and
 * its click position. The first child must be a LinearLayout with at least two children, there
 * must be exactly one header view, and adapter item "first" must sit at position 1. A real down/up
 * tap on the first data row must then report position 1 to the item click listener.
 */
package com.obvorix.uikit.xlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Every caller's item click handler subtracts 1: the list has exactly one header row. */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

	@Test
	public void headerIsOneLinearLayoutRowSoFirstDataRowIsPositionOne() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XListView listView = new XListView(activity);
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "first", "second", "third" }));
		// A one-element array, so the anonymous listener can write the position it receives.
		final int[] clicked = { -1 };
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked[0] = position;
			}
		});
		activity.setContentView(listView);
		// Idling the main looper runs layout, so the list has child views to inspect and tap.
		shadowOf(Looper.getMainLooper()).idle();

		// SettingXSliderListView casts any touched row to LinearLayout and reads its child 1.
		assertTrue(listView.getChildAt(0) instanceof LinearLayout);
		assertTrue(((LinearLayout) listView.getChildAt(0)).getChildCount() >= 2);
		assertEquals(1, listView.getHeaderViewsCount());
		// Position 1, not 0, holds the first adapter item because the header takes position 0.
		assertEquals("first", listView.getItemAtPosition(1));

		// A real tap on the first data row.
		View row = listView.getChildAt(1);
		// The row spans the list's width, so half its width is its centre; y adds the row's top,
		// since touch coordinates are relative to the list.
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up comes 50 ms after the down at the same point, well inside the long-press timeout,
		// so it counts as a tap; the one-second idle lets the list run its delayed click.
		listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, clicked[0]);
	}
}
