/*
 * List adapter for picture-and-text consultation records that shows only each ItemTuwenzixun's
 * message time in a recycled row.
 */
package com.obvorix.adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvorix.R;
import com.obvorix.entity.ItemTuwenzixun;

import java.util.List;

/**
 * 图文咨询记录：每行一个咨询时间，点击进入聊天
 */
public class TuwenzixunAdaptor extends BaseAdapter {

	private List<ItemTuwenzixun> list;
	private Context mContext;

	public TuwenzixunAdaptor(List<ItemTuwenzixun> list, Context mContext) {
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
		ViewHolder holder = null;
		// Inflated once per row; recycled rows reuse the single-view ViewHolder from the tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_counsel_tuwen, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.textview_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position indexes the caller's list directly, so the list must stay in step with what the
		// ListView was last told.
		holder.time.setText(list.get(position).getMsgTime());
		return convertView;
	}

	static class ViewHolder {
		TextView time;
	}
}
