/*
 * List adapter for patient groups, binding each ItemGroup's name and patient count into a recycled
 * item_group row through a ViewHolder.
 */
package com.obvorix.adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvorix.R;
import com.obvorix.entity.ItemGroup;

import java.util.List;

/**
 * 患者页的分组列表：分组名和组内患者数
 */
public class GroupAdaptor extends BaseAdapter {

	private Context mContext;
	private List<ItemGroup> list;

	public GroupAdaptor(Context mContext, List<ItemGroup> list) {
		this.mContext = mContext;
		this.list = list;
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
		// Position indexes the caller's list directly, so the list must not change without
		// notifyDataSetChanged.
		ItemGroup item = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated once per row; recycled rows reuse the ViewHolder stored in the tag.
			convertView = View.inflate(mContext, R.layout.item_group, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.textview_name);
			holder.total = (TextView) convertView.findViewById(R.id.textview_total);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(item.getGroupName());
		// The count is turned into a String first, because an int passed to setText would be taken
		// as a resource id.
		holder.total.setText(String.valueOf(item.getTotal()));
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView total;
	}
}
