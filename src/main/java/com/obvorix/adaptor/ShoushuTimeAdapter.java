/*
 * Builds a weekly grid of selectable time slots: seven weekday rows with three slots each,
 * numbered day index × 3 + column. The caller's hashMap holds the selected slots keyed by that
 * number as a string, and timeMap holds a message for each slot number that conflicts. Tapping a
 * conflicting slot shows a dialog with its message. Tapping any other slot toggles it, updating
 * its background, its tag and the entry in hashMap. Because hashMap is changed in place, the
 * caller sees the selection without any callback.
 */
package com.obvorix.adaptor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvorix.R;
import com.obvorix.entity.ItemShoushuTime;

import java.util.HashMap;

/**
 * 手术时间Adapter
 * 
 */
public class ShoushuTimeAdapter extends BaseAdapter {

	static class ViewHolder {
		TextView weekday, time1, time2, time3;

	}

	/**
	 * Keys are slot numbers in decimal, e.g. "7" for Wednesday's second slot; a non-null value
	 * marks the slot as chosen.
	 */
	private HashMap<String, ItemShoushuTime> hashMap;
	private Context mContext;
	/**
	 * Keyed by the same slot number as an Integer; a non-null message blocks selecting that slot.
	 */
	private HashMap<Integer, String> timeMap;
	/**
	 * Seven weekday labels, Monday first, indexed by row position; getCount returns 7 to match.
	 */
	private int[] stringIds = { R.string.Monday, R.string.Tuesday,
			R.string.Wednesday, R.string.Thursday, R.string.Friday,
			R.string.Saturday, R.string.Sunday, };
	/**
	 * Created on the first conflict and reused afterwards.
	 */
	private Dialog timeCheckDialog;

	public ShoushuTimeAdapter(HashMap<String, ItemShoushuTime> hashMap,
			Context mContext, HashMap<Integer, String> timeMap) {
		this.hashMap = hashMap;
		this.mContext = mContext;
		this.timeMap = timeMap;
	}

	

	@Override
	public int getCount() {
		return 7;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_menzhen_time,
					null);
			viewHolder.weekday = (TextView) convertView
					.findViewById(R.id.textview_weekday);

			viewHolder.time1 = (TextView) convertView
					.findViewById(R.id.textview_time1);
			viewHolder.time2 = (TextView) convertView
					.findViewById(R.id.textview_time2);
			viewHolder.time3 = (TextView) convertView
					.findViewById(R.id.textview_time3);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.weekday.setText(mContext.getResources().getString(
				stringIds[position]));

		viewHolder.time1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The slot number is column plus row × 3, e.g. row 2 in the first column gives 6.
				handleClick(v, 0 + position * 3);
			}
		});

		viewHolder.time2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleClick(v, 1 + position * 3);
			}
		});

		viewHolder.time3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleClick(v, 2 + position * 3);
			}
		});

		// The view tag mirrors the map: 1 when the slot is chosen and null otherwise, and
		// handleClick reads it to decide the toggle direction.
		if (hashMap.get("" + (0 + position * 3)) != null) {
			viewHolder.time1.setBackgroundResource(R.drawable.gou);
			viewHolder.time1.setTag(1);
		} else {
			viewHolder.time1.setBackgroundColor(Color.WHITE);
			viewHolder.time1.setTag(null);
		}

		if (hashMap.get("" + (1 + position * 3)) != null) {
			viewHolder.time2.setBackgroundResource(R.drawable.gou);
			viewHolder.time2.setTag(1);
		} else {
			viewHolder.time2.setBackgroundColor(Color.WHITE);
			viewHolder.time2.setTag(null);
		}

		if (hashMap.get("" + (2 + position * 3)) != null) {
			viewHolder.time3.setBackgroundResource(R.drawable.gou);
			viewHolder.time3.setTag(1);
		} else {
			viewHolder.time3.setBackgroundColor(Color.WHITE);
			viewHolder.time3.setTag(null);
		}

		return convertView;
	}

	private void handleClick(View view, int position) {
		// The conflict check comes first, so a slot with a message in timeMap is never toggled.
		if (this.timeMap.get(position) != null) {
			if (timeCheckDialog == null) {
				timeCheckDialog = new Dialog(mContext, R.style.Dialog);
				timeCheckDialog
						.setContentView(R.layout.dialog_time_set_conflict);
			}
			timeCheckDialog.show();
			TextView textview_message = (TextView) timeCheckDialog
					.findViewById(R.id.textview_message);
			textview_message.setText(timeMap.get(position));
			TextView textview_know = (TextView) timeCheckDialog
					.findViewById(R.id.textview_know);
			// The listener is reset on each show and only closes the shared dialog.
			textview_know.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					timeCheckDialog.dismiss();
				}
			});
		} else {
			if (view.getTag() == null) {
				view.setBackgroundResource(R.drawable.gou);
				view.setTag(1);
				// The stored item splits the slot into day and column, e.g. slot 7 gives ("2",
				// "1"): Wednesday, second column.
				hashMap.put("" + position,
						new ItemShoushuTime(position / 3 + "", position % 3
								+ ""));
			} else {
				view.setBackgroundColor(Color.WHITE);
				view.setTag(null);
				hashMap.remove("" + position);
			}
		}
		
	}

}
