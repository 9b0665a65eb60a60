/*
 * List adapter that draws each ItemGroup's name, with a check image taken from its isSelected
 * flag, into a recycled row; it holds no selection state of its own.
 */
package com.obvorix.adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvorix.R;
import com.obvorix.entity.ItemGroup;

import java.util.List;

/**
 * 选择分组：分组名，已选的分组打勾。The caller flips isSelected on a tap and notifies.
 */
public class GroupSelectAdapter extends BaseAdapter {

	private List<ItemGroup> list;
	private Context mContext;

	/**
	 * The list is kept by reference, so flags the caller changes show on the next
	 * notifyDataSetChanged.
	 */
	public GroupSelectAdapter(List<ItemGroup> list, Context mContext) {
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
		ItemGroup item = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated only when no row is recycled; the ViewHolder in the tag carries the
			// looked-up views.
			convertView = View.inflate(mContext, R.layout.item_group_select, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.textview_name);
			holder.checkState = (ImageView) convertView.findViewById(R.id.imageview_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(item.getGroupName());
		// Both branches set the image, so a recycled row that was checked for another group is
		// reset.
		if (item.isSelected()) {
			holder.checkState.setImageResource(R.drawable.phonenumber_checked);
		} else {
			holder.checkState.setImageResource(R.drawable.phonenumber_unckeck);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		ImageView checkState;
	}
}
