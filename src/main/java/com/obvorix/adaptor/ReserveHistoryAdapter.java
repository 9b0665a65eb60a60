/*
 * Shows past appointment requests in gray rows. It reuses the unconfirmed-request layout, caching
 * its views in a ViewHolder kept as the row's tag, and on every bind forces a gray follow-up frame
 * and a hint-colored time slot. Each row shows the patient name, gender and age, a type label, and
 * whether the request was agreed or refused. It also shows the address, purpose, creation time,
 * appointment date, weekday and time span, plus a rounded 45 dp avatar over a gender default.
 */
package com.obvorix.adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.constants.Constants;
import com.obvorix.entity.ItemReserve;
import com.obvorix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 预约历史，没有按钮，使用灰色显示
 * 
 */
public class ReserveHistoryAdapter extends BaseAdapter {
	/**
	 * Holds the row's child views, looked up once per inflated row.
	 */
	static class ViewHolder {
		TextView address;
		TextView assure;

		TextView date, weekeday, time;

		TextView name, sexAge, vip, target, timeOfDay;

		ImageView avatar;

		View linearlayout_suifang;
	}

	private List<ItemReserve> list;
	private Context mContext;
	private DisplayImageOptions options;// 加载头像
	private int picWidth;
	private int picHeigth;

	public ReserveHistoryAdapter(Context context, List<ItemReserve> list) {
		mContext = context;
		this.list = list;
		// Avatars are cached in memory and on disk with a 22 dp corner radius, against a 45 dp
		// picture size.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(
						new RoundedBitmapDisplayer((int) (22 * MyApplication
								.getInstance().getDensity()))).build();

		// The avatar is requested at 45 dp in pixels, e.g. 135 by 135 at density 3.0.
		picWidth = (int) (45 * MyApplication.getInstance().getDensity());
		picHeigth = (int) (45 * MyApplication.getInstance().getDensity());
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ItemReserve item = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			// History rows use item_unassure_reserve; the gray look comes from the colors and
			// background set in getView, not from a separate layout.
			convertView = View.inflate(mContext,
					R.layout.item_unassure_reserve, null);

			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.textview_item_name);
			viewHolder.sexAge = (TextView) convertView
					.findViewById(R.id.textview_item_sexage);
			viewHolder.vip = (TextView) convertView
					.findViewById(R.id.textview_item_vip);
			viewHolder.assure = (TextView) convertView
					.findViewById(R.id.textview_item_assure);
			viewHolder.address = (TextView) convertView
					.findViewById(R.id.textview_item_address);
			viewHolder.target = (TextView) convertView
					.findViewById(R.id.textview_item_target);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.textview_item_time);
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.textview_date);
			viewHolder.weekeday = (TextView) convertView
					.findViewById(R.id.textview_weekday);
			viewHolder.timeOfDay = (TextView) convertView
					.findViewById(R.id.textview_timeofday);

			viewHolder.avatar = (ImageView) convertView
					.findViewById(R.id.imageview_avatar);

			viewHolder.linearlayout_suifang = convertView
					.findViewById(R.id.linearlayout_suifang);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(item.getPatientCall());
		// Gender 0 shows 男 and anything else 女; %d takes the age as an integer, followed by 岁.
		viewHolder.sexAge.setText(String.format("%s %d岁", item.getGender() == 0 ? "男"
				: "女", item.getAge()));

		// 类型（0：付费 1：VIP 其他:免费）
		if (item.getType() == 0) {
			viewHolder.vip.setText("付费咨询");
		} else if (item.getType() == 1) {
			viewHolder.vip.setText("VIP");
		} else {
			viewHolder.vip.setText("免费");
		}

		// Only an agree value of 1 reads 已同意; any other value, including 0, reads 已拒绝 in a
		// different color.
		if (item.getAgree() == 1) {
			viewHolder.assure.setText("已同意");
			viewHolder.assure.setTextColor(mContext.getResources().getColor(
					R.color.chat_edittext_hint));
		} else {
			viewHolder.assure.setText("已拒绝");
			viewHolder.assure.setTextColor(mContext.getResources().getColor(
					R.color.registerHintTextColor));
		}

		// Set on every bind, so each history row is gray whatever the layout's own background.
		viewHolder.linearlayout_suifang
				.setBackgroundResource(R.drawable.suifang_gray_rect);
		viewHolder.timeOfDay.setTextColor(mContext.getResources().getColor(
				R.color.registerHintTextColor));

		viewHolder.address.setText(item.getAddress());
		viewHolder.target.setText(item.getPurpose());
		viewHolder.time.setText(item.getAppointmentCreateTime());

		viewHolder.date.setText(item.getAppointmentDateStr());
		viewHolder.weekeday.setText(item.getWeek());
		viewHolder.timeOfDay.setText(item.getTimespan());

		Utils.setPatientDefaultAvatarBySex(viewHolder.avatar, item.getGender());
		// The request URL is the head portrait address followed by Constants.picHeader, the pixel
		// width, Constants.picHeader2 and the pixel height.
		ImageLoader.getInstance().displayImage(
				item.getHeadPortrait() + Constants.picHeader + picWidth
						+ Constants.picHeader2 + picHeigth, viewHolder.avatar,
				options);

		return convertView;
	}

}
