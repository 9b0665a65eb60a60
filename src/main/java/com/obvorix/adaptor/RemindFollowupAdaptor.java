/*
 * Builds follow-up reminder rows from item_suifang, caching the row's views in a ViewHolder kept
 * as the row's tag. Each bind sets only the day view, always to the same fixed "7天后 随访" text, with
 * the count in large red and the rest in smaller gray.
 */
package com.obvorix.adaptor;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvorix.R;
import com.obvorix.entity.ItemFollowup;

import java.util.List;

public class RemindFollowupAdaptor extends BaseAdapter {
	/**
	 * Holds the row's child views, looked up once per inflated row.
	 */
	static class ViewHolder {
		TextView name;
		TextView sexAge;
		TextView yizhen;
		TextView vip;
		TextView relation;
		TextView plan;
		TextView content;
		TextView day;
		TextView date;

		ImageView avatar;
	}

	private List<ItemFollowup> list;
	private Context mContext;

	public RemindFollowupAdaptor(Context context, List<ItemFollowup> list) {
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the list element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ItemFollowup item = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_suifang, null);

			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.textview_item_name);
			viewHolder.sexAge = (TextView) convertView
					.findViewById(R.id.textview_item_sexage);
			viewHolder.yizhen = (TextView) convertView
					.findViewById(R.id.textview_item_yizhen);
			viewHolder.vip = (TextView) convertView
					.findViewById(R.id.textview_item_vip);
			viewHolder.relation = (TextView) convertView
					.findViewById(R.id.textview_item_relation);
			viewHolder.plan = (TextView) convertView
					.findViewById(R.id.textview_item_suifangjihua);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.textview_item_suifangneirong);
			viewHolder.day = (TextView) convertView
					.findViewById(R.id.textview_day);
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.textview_item_suifangriqi);

			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.imageview_avatar);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The text has six characters: "7天后" spans 0–3 and the space plus "随访" spans 3–6.
		SpannableString spanContent = new SpannableString("7天后 随访");
		// AbsoluteSizeSpan with a plain int takes pixels, so 20 and 16 are not scaled by screen
		// density.
		spanContent.setSpan(new AbsoluteSizeSpan(20), 0, 3,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spanContent.setSpan(new AbsoluteSizeSpan(16), 3, 6,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// The first three characters are drawn in suifang_red and the last three in
		// suifang_text_gray.
		spanContent.setSpan(new ForegroundColorSpan(mContext.getResources()
				.getColor(R.color.suifang_red)), 0, 3,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spanContent.setSpan(
				new ForegroundColorSpan(mContext.getResources().getColor(
						R.color.suifang_text_gray)), 3, 6,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		viewHolder.day.setText(spanContent);

		return convertView;
	}
}
