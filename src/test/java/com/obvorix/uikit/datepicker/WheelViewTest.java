/*
 * Exercises the picker wheel parts on their own. NumericWheelAdapter(min, max) holds max − min + 1
 * items, and item i is the text of min + i. WheelView reports each setCurrentItem to its change
 * listener with the old and new index. A cyclic wheel wraps an index below 0, and
 * ArrayWheelAdapter returns the array entry at the index.
 */
package com.obvorix.uikit.datepicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Date pickers read the value as min + wheel index, and recompute days in onChanged. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	@Test
	public void indexMapsToValueAndChangesAreReported() {
		NumericWheelAdapter years = new NumericWheelAdapter(2024, 2030);
		// 2030 − 2024 + 1 = 7 items, both ends included.
		assertEquals(7, years.getItemsCount());
		assertEquals("2024", years.getItem(0));
		// Index 3 maps to 2024 + 3 = 2027.
		assertEquals("2027", years.getItem(3));

		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
		wheel.setAdapter(years);
		final List<int[]> changes = new ArrayList<int[]>();
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changes.add(new int[] { oldValue, newValue });
			}
		});
		wheel.setCurrentItem(3);
		assertEquals(3, wheel.getCurrentItem());
		assertEquals("2027", wheel.getTextItem(wheel.getCurrentItem()));
		assertEquals(1, changes.size());
		// A new wheel starts at index 0, so the single reported change is from 0 to 3.
		assertArrayEquals(new int[] { 0, 3 }, changes.get(0));

		// A month wheel is cyclic: one step before index 0 (January) is index 11 (December).
		WheelView months = new WheelView(RuntimeEnvironment.getApplication());
		months.setAdapter(new NumericWheelAdapter(1, 12));
		months.setCyclic(true);
		months.setCurrentItem(-1);
		assertEquals("12", months.getTextItem(months.getCurrentItem()));

		WheelView noon = new WheelView(RuntimeEnvironment.getApplication());
		noon.setAdapter(new ArrayWheelAdapter<String>(new String[] { "上午", "下午", "晚上" }));
		// Index 2 of the three-entry array is its last entry.
		noon.setCurrentItem(2);
		assertEquals("晚上", noon.getTextItem(noon.getCurrentItem()));
	}
}
