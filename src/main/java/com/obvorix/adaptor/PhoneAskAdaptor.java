/*
 * Binds phone-consultation requests to list rows, inflating each row once and caching its child
 * views in a ViewHolder stored as the row's tag, so recycled rows are rebound without new lookups.
 * For a request with a patient, getView fills the patient name, gender and age, relationship,
 * description, a recall countdown styled in three spans, a trimmed call time and a type label. It
 * then loads a rounded 45 dp avatar over a gender default. The phone icon opens FreeCallActivity
 * with the patient id, call id, expected minutes and hangup record URL, and the message view opens
 * MedicalRecordActivity with the patient id. A request without a patient blanks the row instead.
 */
package com.obvorix.adaptor;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.chuzhen.FreeCallActivity;
import com.obvorix.chuzhen.MedicalRecordActivity;
import com.obvorix.constants.Constants;
import com.obvorix.entity.ItemPhoneAskNeed;
import com.obvorix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class PhoneAskAdaptor extends BaseAdapter {
	/**
	 * Holds the row's child views, found once when the row is inflated and reused on every rebind.
	 */
	static class ViewHolder {
		TextView name;
		TextView sexAge;
		TextView vip;
		TextView relation;
		TextView description;
		TextView zixun;
		TextView time;
		TextView recallTime;

		ImageView avatar;
		ImageView phone;
	}

	private List<ItemPhoneAskNeed> list;
	private Context mContext;
	private DisplayImageOptions options;// 加载头像
	private int picWidth;
	private int picHeigth;
	private float scale;

	public PhoneAskAdaptor(List<ItemPhoneAskNeed> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;

		// Avatars are cached in memory and on disk and drawn with a corner radius of 22.5 dp, half
		// of the 45 dp side requested below.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer((int) (22.5 * MyApplication.getInstance().getDensity())))
				.build();

		// Screen density turns dp into pixels here and for the text sizes in getView; at density
		// 2.0 the avatar request is 90 by 90 and the countdown uses 20 and 24 px text.
		scale = MyApplication.getInstance().getDensity();

		picWidth = (int) (45 * scale);
		picHeigth = (int) (45 * scale);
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
		// The id is just the position, so it changes when items are added or removed above a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so both click listeners below capture the request bound at this position.
		final ItemPhoneAskNeed item = list.get(position);

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adaptor_phoneask, null);

			viewHolder = new ViewHolder();

			viewHolder.name = (TextView) convertView.findViewById(R.id.textview_item_name);
			viewHolder.sexAge = (TextView) convertView
					.findViewById(R.id.textview_item_sexage);
			viewHolder.vip = (TextView) convertView
					.findViewById(R.id.textview_item_vip);
			viewHolder.relation = (TextView) convertView
					.findViewById(R.id.textview_item_relation);

			viewHolder.description = (TextView) convertView
					.findViewById(R.id.textview_item_description);
			viewHolder.zixun = (TextView) convertView
					.findViewById(R.id.textview_item_message);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.textview_item_time);
			viewHolder.recallTime = (TextView) convertView.findViewById(R.id.textview_item_recalltime);

			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.imageview_avatar);
			viewHolder.phone = (ImageView) convertView.findViewById(R.id.imageview_phone);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Listeners are replaced on every bind, so a recycled row never opens the request it
		// showed before.
		viewHolder.phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, FreeCallActivity.class);
				intent.putExtra("patientId", item.getPatient().getPatientId());
				intent.putExtra("callId", item.getCallId());
				intent.putExtra("expectTelephoneMinute", item.getExpectTelephoneMinute());
				intent.putExtra("hangupCdrUrl", item.getHangupCdrUrl());
				mContext.startActivity(intent);
			}
		});

		viewHolder.zixun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MedicalRecordActivity.class);
				intent.putExtra("patientId", item.getPatient().getPatientId());
				mContext.startActivity(intent);
			}
		});

		if (item.getPatient() != null) {
			viewHolder.name.setText(item.getPatient().getPatientCall());
			// Gender 0 shows 男 and any other value 女.
			viewHolder.sexAge.setText(String.format("%s %s",
					item.getPatient().getGender() == 0 ? "男" : "女",
					item.getPatient().getAgeStr()));
			String relation = item.getPatient().getRelationship();
			viewHolder.relation.setText("与咨询者关系：" + relation);
			viewHolder.description.setText(item.getDescription());
			String restTime = item.getRestTime();
			// Span offsets follow the text layout: two prefix characters, then restTime, then the
			// three-character suffix; with a four-character restTime the spans cover 0–2, 2–6 and
			// 6–9.
			SpannableString spanRecallTime = new SpannableString("请在" + restTime + "内回电");

			// Prefix and suffix are drawn at 10 dp and the remaining time at 12 dp, each converted
			// to pixels with scale.
			spanRecallTime.setSpan(new AbsoluteSizeSpan((int) (10 * scale)), 0, 2,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			spanRecallTime.setSpan(new AbsoluteSizeSpan((int) (12 * scale)), 2,
					2 + restTime.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			spanRecallTime.setSpan(
					new AbsoluteSizeSpan((int) (10 * scale)), 2
							+ restTime.length(), spanRecallTime.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			spanRecallTime.setSpan(new ForegroundColorSpan(mContext.getResources()
					.getColor(R.color.tuwenzixun_adaptor_item_relation)), 0, 2,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			// Only the remaining time is red; the words around it share the relation color.
			spanRecallTime.setSpan(new ForegroundColorSpan(mContext.getResources()
					.getColor(R.color.phone_time_red)), 2, 2 + restTime.length(),
							  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			spanRecallTime.setSpan(
					new ForegroundColorSpan(mContext.getResources().getColor(
							R.color.tuwenzixun_adaptor_item_relation)), 2
							+ restTime.length(), spanRecallTime.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			viewHolder.recallTime.setText(spanRecallTime);
			// Drops the last three characters, so "10:30:00" shows as "10:30"; a value of length 3
			// becomes empty, and null or shorter values are shown unchanged.
			if (item.getTelephoneTime() != null && item.getTelephoneTime().length() > 2)
				viewHolder.time.setText(item.getTelephoneTime().substring(0, item.getTelephoneTime().length() - 3));
			else
				viewHolder.time.setText(item.getTelephoneTime());
			// Type 0 is paid, 1 is VIP, and any other value shows as free.
			if (item.getType() == 0) {
				viewHolder.vip.setText("付费");
			} else if (item.getType() == 1) {
				viewHolder.vip.setText("VIP");
			} else {
				viewHolder.vip.setText("免费");
			}

			Utils.setPatientDefaultAvatarBySex(viewHolder.avatar, item.getPatient().getGender());
			// The request URL is the head portrait address followed by Constants.picHeader, the
			// pixel width, Constants.picHeader2 and the pixel height.
			ImageLoader.getInstance().displayImage(item.getPatient().getHeadPortrait() + Constants.picHeader + picWidth + Constants.picHeader2 + picHeigth,
					viewHolder.avatar, options);
		} else {
			// Without a patient a recycled row keeps nothing of the request it showed before, and
			// neither tap has a patient to open.
			viewHolder.phone.setOnClickListener(null);
			viewHolder.zixun.setOnClickListener(null);
			viewHolder.name.setText("");
			viewHolder.sexAge.setText("");
			viewHolder.relation.setText("");
			viewHolder.description.setText("");
			viewHolder.recallTime.setText("");
			viewHolder.time.setText("");
			viewHolder.vip.setText("");
			// An empty uri cancels the recycled row's load and clears its photo.
			ImageLoader.getInstance().displayImage(null, viewHolder.avatar, options);
		}

		return convertView;
	}
}
