/*
 * List adapter for phone-consultation records that binds each ItemDianhuazixun from the caller's
 * list into a recycled row, showing call time and duration as the item gives them.
 */
package com.obvorix.adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvorix.R;
import com.obvorix.entity.ItemDianhuazixun;

import java.util.List;

/**
 * 电话咨询记录：通话时间和通话时长
 */
public class DianhuazixunAdaptor extends BaseAdapter {

	private List<ItemDianhuazixun> list;
	private Context mContext;

	public DianhuazixunAdaptor(List<ItemDianhuazixun> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemDianhuazixun item = list.get(position);
		ViewHolder holder = null;
		// A row is inflated only when none is recycled; otherwise its ViewHolder comes back from
		// the tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_counsel_dianhua, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.textview_time);
			holder.duration = (TextView) convertView.findViewById(R.id.textview_duration);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both fields are set on every bind, so a recycled row never keeps the previous record's
		// values.
		holder.time.setText(item.getTelephoneTime());
		// 已是"N分钟"的文字
		holder.duration.setText(item.getDuration());
		return convertView;
	}

	static class ViewHolder {
		TextView time;
		TextView duration;
	}
}
