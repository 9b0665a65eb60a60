/*
 * Lists follow-ups, one row per item in the list it is given. getView inflates the follow-up row
 * once, looks up its views into a ViewHolder stored as the tag, and gives the row a gray
 * background. On every bind it only sets the day label, to the same styled text for every row.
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

public class UnremindFollowupAdaptor extends BaseAdapter {
	private Context mContext;
	private List<ItemFollowup> list;

	public UnremindFollowupAdaptor(Context mContext, List<ItemFollowup> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView name; // 姓名
		TextView sexAge; // 年龄性别
		TextView yizhen; // 几诊
		TextView vip; // vip
		TextView relation;
		TextView plan; // 随访计划
		TextView content; // 随访内容
		TextView day; // 随访天数
		TextView date; // 随访日期
		ImageView avatar; // 头像
		View linear;

	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_suifang, null);

			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.textview_item_name);
			holder.sexAge = (TextView) convertView
					.findViewById(R.id.textview_item_sexage);
			holder.yizhen = (TextView) convertView
					.findViewById(R.id.textview_item_yizhen);
			holder.vip = (TextView) convertView
					.findViewById(R.id.textview_item_vip);
			holder.relation = (TextView) convertView
					.findViewById(R.id.textview_item_relation);
			holder.plan = (TextView) convertView
					.findViewById(R.id.textview_item_suifangjihua);
			holder.content = (TextView) convertView
					.findViewById(R.id.textview_item_suifangneirong);
			holder.day = (TextView) convertView.findViewById(R.id.textview_day);
			holder.date = (TextView) convertView
					.findViewById(R.id.textview_item_suifangriqi);

			holder.avatar = (ImageView) convertView
					.findViewById(R.id.imageview_avatar);

			holder.linear = convertView
					.findViewById(R.id.linearlayout_suifang);
			// Done only when the row is inflated, since the background is the same for every row
			// and survives recycling.
			holder.linear.setBackgroundResource(R.drawable.suifang_gray_rect);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The text is six characters long: indices 0 to 3 cover "7天后" and 3 to 6 cover the space
		// and "随访", matching the two span ranges below.
		SpannableString ss = new SpannableString("7天后 随访");
		// AbsoluteSizeSpan with a plain int is in pixels, so the number part is 20 px and the rest
		// 16 px regardless of density.
		ss.setSpan(new AbsoluteSizeSpan(20), 0, 3,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(16), 3, 6,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
				R.color.suifang_text_gray)), 0, 3,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// Both ranges get the same gray, so only the size differs between the two parts.
		ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
				R.color.suifang_text_gray)), 3, 6,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		holder.day.setText(ss);

		return convertView;
	}
}
