/*
 * List adapter for system notifications that binds title, summary and publish time from each
 * ItemNotification and shows an unread mark, into recycled rows through a ViewHolder.
 */
package com.obvorix.adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvorix.R;
import com.obvorix.entity.ItemNotification;

import java.util.List;

/**
 * 系统通知列表：标题、摘要、发布时间，未读的标"未读"
 */
public class MessageNotificationAdaptor extends BaseAdapter {

	private List<ItemNotification> list;
	private Context mContext;

	public MessageNotificationAdaptor(List<ItemNotification> list, Context mContext) {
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
		ItemNotification item = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated once per new row; recycled rows reuse the ViewHolder from the tag.
			convertView = View.inflate(mContext, R.layout.item_message_notification, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.textview_title);
			holder.summary = (TextView) convertView.findViewById(R.id.textview_summary);
			holder.time = (TextView) convertView.findViewById(R.id.textview_time);
			holder.unread = (TextView) convertView.findViewById(R.id.textview_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Texts are set on every bind, so a recycled row shows only the current notification.
		holder.title.setText(item.getTitle());
		holder.summary.setText(item.getSummary());
		holder.time.setText(item.getPublishTime());
		// 0：未读
		holder.unread.setVisibility(item.getIsRead() == 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView summary;
		TextView time;
		TextView unread;
	}
}
