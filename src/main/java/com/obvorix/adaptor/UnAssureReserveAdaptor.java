/*
 * Shows appointment requests, one row per ItemReserve, with patient details, the request's type,
 * whether it was agreed or refused, and the booked date, weekday and time span. getView inflates
 * the row once, keeps its views in a ViewHolder tag, and on each bind rewrites every text and the
 * agree-dependent colors and background. Avatar picture size and rounded-corner options are
 * computed once in the constructor from screen density.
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

public class UnAssureReserveAdaptor extends BaseAdapter {
	private Context mContext;
	private List<ItemReserve> list;
	private DisplayImageOptions options;
	private int picWidth;
	private int picHeigth;

	public UnAssureReserveAdaptor(Context mContext, List<ItemReserve> list) {
		this.mContext = mContext;
		this.list = list;
		// The radius is 22 dp and the requested size 45 by 45 dp, both turned to pixels with the
		// application's density, for example 44 and 90 at density 2.0.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer((int) (22F * MyApplication.getInstance().getDensity()))).build();
		picWidth = (int) (45F * MyApplication.getInstance().getDensity());
		picHeigth = (int) (45F * MyApplication.getInstance().getDensity());
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the boxed position rather than the ItemReserve at it.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Filled once when a row is inflated and stored as the row's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	static class ViewHolder {
		ImageView avatar; // 头像
		TextView name; // 姓名
		TextView sexAge; // 性别和年龄拼接
		TextView vip; // vip
		TextView assure; // 是否同意预约，已同意／已拒绝
		TextView address; // 家庭住址
		TextView target; // 会员预约目的
		TextView time; // 会员申请时间
		TextView date; // 预约日期
		TextView timeOfDay; // 上午／下午
		TextView weekeday; // 星期几
		View linearlayout_suifang;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final ItemReserve item = list.get(position);

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_unassure_reserve,
					null);

			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.textview_item_name);
			holder.sexAge = (TextView) convertView
					.findViewById(R.id.textview_item_sexage);
			holder.vip = (TextView) convertView
					.findViewById(R.id.textview_item_vip);
			holder.assure = (TextView) convertView
					.findViewById(R.id.textview_item_assure);
			holder.address = (TextView) convertView
					.findViewById(R.id.textview_item_address);
			holder.target = (TextView) convertView
					.findViewById(R.id.textview_item_target);
			holder.time = (TextView) convertView
					.findViewById(R.id.textview_item_time);
			holder.date = (TextView) convertView
					.findViewById(R.id.textview_date);
			holder.weekeday = (TextView) convertView
					.findViewById(R.id.textview_weekday);
			holder.timeOfDay = (TextView) convertView
					.findViewById(R.id.textview_timeofday);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.imageview_avatar);
			holder.linearlayout_suifang = convertView
					.findViewById(R.id.linearlayout_suifang);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(item.getPatientCall());
		// Gender 0 shows as 男 and any other value as 女; gender 0 with age 35 gives "男 35岁".
		holder.sexAge.setText(String.format("%s %d岁",
				item.getGender() == 0 ? "男" : "女", item.getAge()));
		// Any type besides 0 and 1, such as 2 or -1, falls through to the free label.
		if (item.getType() == 0) { // 类型（0：付费 1：VIP 其他:免费）
			holder.vip.setText("付费");
		} else if (item.getType() == 1) {
			holder.vip.setText("VIP");
		} else {
			holder.vip.setText("免费");
		}
		// Both branches set the label, its color, the background and the time-span color, so a
		// recycled row never keeps styling from the row it showed before; only agree 1 counts as
		// agreed.
		if (item.getAgree() == 1) { // 1:已同意 其他:已拒绝
			holder.assure.setText("已同意");
			holder.assure.setTextColor(mContext.getResources().getColor(
					R.color.phone_time_red));
			holder.linearlayout_suifang
					.setBackgroundResource(R.drawable.suifang_blue_rect);
			holder.timeOfDay.setTextColor(mContext.getResources().getColor(
					R.color.black));
		} else {
			// 拒绝
			holder.assure.setText("已拒绝");
			holder.assure.setTextColor(mContext.getResources().getColor(
					R.color.tuwenzixun_adaptor_item_state_background));
			holder.linearlayout_suifang
					.setBackgroundResource(R.drawable.suifang_gray_rect);
			holder.timeOfDay.setTextColor(mContext.getResources().getColor(
					R.color.registerHintTextColor));
		}
		holder.address.setText(item.getAddress());
		holder.target.setText(item.getPurpose());
		holder.time.setText(item.getAppointmentCreateTime());
		holder.date.setText(item.getNewAppointmentDate());
		holder.weekeday.setText(item.getWeek());
		holder.timeOfDay.setText(item.getTimespan());

		// 设置头像
		Utils.setPatientDefaultAvatarBySex(holder.avatar, item.getGender());
		// The gender default is set first and stays until the loader delivers the picture from the
		// built URL.
		ImageLoader.getInstance().displayImage(item.getHeadPortrait() + Constants.picHeader + picWidth + Constants.picHeader2 + picHeigth, holder.avatar, options);

		return convertView;
	}
}
