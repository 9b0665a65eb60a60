/*
 * Weekly grid adapter with seven fixed rows of three tappable cells, numbered as slots 0 to 20.
 * getView binds each cell through bindSlot, which paints it from hashMap and stores the selection
 * in the view tag. handleClick then shows a conflict dialog for a slot found in timeMap, or else
 * toggles the cell, its tag and its map entry together.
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
import com.obvorix.entity.ItemBusyTime;

import java.util.HashMap;

/**
 * 忙碌时间Adapter：七行（周一到周日），每行上午／下午／晚上三格，点击选中或取消。
 * The caller's map is changed directly; timeMap holds the slots already taken by 门诊/手术时间.
 */
public class BusyTimeAdapter extends BaseAdapter {

	static class ViewHolder {
		TextView weekday, time1, time2, time3;
	}

	private HashMap<String, ItemBusyTime> hashMap;
	private Context mContext;
	private HashMap<Integer, String> timeMap;
	private int[] stringIds = { R.string.Monday, R.string.Tuesday,
			R.string.Wednesday, R.string.Thursday, R.string.Friday,
			R.string.Saturday, R.string.Sunday, };
	private Dialog timeCheckDialog;

	public BusyTimeAdapter(HashMap<String, ItemBusyTime> hashMap,
			Context mContext, HashMap<Integer, String> timeMap) {
		this.hashMap = hashMap;
		this.mContext = mContext;
		this.timeMap = timeMap;
	}

	@Override
	public int getCount() {
		// Always seven rows, one for each day string in stringIds.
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
			// 与门诊、手术时间同一行布局
			convertView = View.inflate(mContext, R.layout.item_menzhen_time, null);
			viewHolder.weekday = (TextView) convertView.findViewById(R.id.textview_weekday);
			viewHolder.time1 = (TextView) convertView.findViewById(R.id.textview_time1);
			viewHolder.time2 = (TextView) convertView.findViewById(R.id.textview_time2);
			viewHolder.time3 = (TextView) convertView.findViewById(R.id.textview_time3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.weekday.setText(mContext.getResources().getString(stringIds[position]));
		// Slot number = row × 3 + column; e.g. Wednesday (row 2) evening (column 2) is slot 8.
		bindSlot(viewHolder.time1, position * 3);
		bindSlot(viewHolder.time2, position * 3 + 1);
		bindSlot(viewHolder.time3, position * 3 + 2);
		return convertView;
	}

	// The tag mirrors the map: 1 is selected, null is not.
	private void bindSlot(TextView view, final int slot) {
		// The listener is replaced on every bind because recycled cells move between rows and must
		// report their new slot.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleClick(v, slot);
			}
		});
		if (hashMap.get(String.valueOf(slot)) != null) {
			view.setBackgroundResource(R.drawable.gou);
			view.setTag(1);
		} else {
			view.setBackgroundColor(Color.WHITE);
			view.setTag(null);
		}
	}

	private void handleClick(View view, int slot) {
		// timeMap is keyed by the Integer slot while hashMap uses the slot as a String, e.g. 8 and
		// "8".
		if (timeMap.get(slot) != null) {
			// 已在门诊或手术时间里设置
			if (timeCheckDialog == null) {
				timeCheckDialog = new Dialog(mContext, R.style.Dialog);
				timeCheckDialog.setContentView(R.layout.dialog_time_set_conflict);
			}
			timeCheckDialog.show();
			TextView textview_message = (TextView) timeCheckDialog.findViewById(R.id.textview_message);
			textview_message.setText(timeMap.get(slot));
			TextView textview_know = (TextView) timeCheckDialog.findViewById(R.id.textview_know);
			textview_know.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					timeCheckDialog.dismiss();
				}
			});
		} else if (view.getTag() == null) {
			view.setBackgroundResource(R.drawable.gou);
			view.setTag(1);
			// The entry records the day and period split back out of the slot, e.g. slot 8 gives
			// ItemBusyTime("2", "2").
			hashMap.put(String.valueOf(slot), new ItemBusyTime(String.valueOf(slot / 3), String.valueOf(slot % 3)));
		} else {
			view.setBackgroundColor(Color.WHITE);
			view.setTag(null);
			hashMap.remove(String.valueOf(slot));
		}
	}
}
