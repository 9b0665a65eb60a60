/*
 * List adapter for appointments awaiting confirmation, binding each ItemReserve from the caller's
 * list into a recycled row through a ViewHolder. The avatar first gets a sex-based default image.
 * Universal Image Loader then replaces it with a rounded, cached picture, and the picture's URL
 * asks for a size derived from screen density.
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
 * 未确认预约：患者申请的预约，点击进入确认页面（行内没有按钮）
 */
public class AssureReserveAdaptor extends BaseAdapter {
	private Context mContext;
	private List<ItemReserve> list;
	private DisplayImageOptions options;
	private int picWidth;
	private int picHeigth;

	public AssureReserveAdaptor(Context mContext, List<ItemReserve> list) {
		this.mContext = mContext;
		this.list = list;
		// The 22 dp rounding radius is about half the 45 dp avatar, so the picture shows as a
		// circle; at density 3.0 that is 66 px on a 135 px image.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer((int) (22F * MyApplication.getInstance().getDensity()))).build();
		// Both sizes are cast down to whole pixels, e.g. density 1.5 gives 67 from 67.5.
		picWidth = (int) (45F * MyApplication.getInstance().getDensity());
		picHeigth = (int) (45F * MyApplication.getInstance().getDensity());
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		ImageView avatar; // 头像
		TextView name; // 姓名
		TextView sexAge; // 性别和年龄
		TextView vip; // 付费／VIP／免费
		TextView address; // 预约地址
		TextView target; // 预约目的
		TextView time; // 申请时间
		TextView date; // 预约日期
		TextView weekeday; // 星期几
		TextView timeOfDay; // 时间段
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ItemReserve item = list.get(position);
		// A row is inflated and its views looked up only once; a recycled row brings its
		// ViewHolder back through the tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_assure_reserve, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.imageview_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.textview_item_name);
			holder.sexAge = (TextView) convertView.findViewById(R.id.textview_item_sexage);
			holder.vip = (TextView) convertView.findViewById(R.id.textview_item_vip);
			holder.address = (TextView) convertView.findViewById(R.id.textview_item_address);
			holder.target = (TextView) convertView.findViewById(R.id.textview_item_target);
			holder.time = (TextView) convertView.findViewById(R.id.textview_item_time);
			holder.date = (TextView) convertView.findViewById(R.id.textview_date);
			holder.weekeday = (TextView) convertView.findViewById(R.id.textview_weekday);
			holder.timeOfDay = (TextView) convertView.findViewById(R.id.textview_timeofday);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(item.getPatientCall());
		// Gender 0 shows 男 and every other value shows 女; e.g. gender 1 with age 30 gives "女 30岁".
		holder.sexAge.setText(String.format("%s %d岁", item.getGender() == 0 ? "男" : "女", item.getAge()));
		if (item.getType() == 0) { // 类型（0：付费 1：VIP 其他:免费）
			holder.vip.setText("付费");
		} else if (item.getType() == 1) {
			holder.vip.setText("VIP");
		} else {
			holder.vip.setText("免费");
		}
		holder.address.setText(item.getAddress());
		holder.target.setText(item.getPurpose());
		holder.time.setText(item.getAppointmentCreateTime());
		// 患者申请的日期
		holder.date.setText(item.getAppointmentDateStr());
		holder.weekeday.setText(item.getWeek());
		holder.timeOfDay.setText(item.getTimespan());

		// 设置头像
		Utils.setPatientDefaultAvatarBySex(holder.avatar, item.getGender());
		// The requested size is appended as Constants.picHeader, width, Constants.picHeader2,
		// height, e.g. 90 and 90 at density 2.0.
		ImageLoader.getInstance().displayImage(item.getHeadPortrait() + Constants.picHeader + picWidth + Constants.picHeader2 + picHeigth, holder.avatar, options);
		return convertView;
	}
}
