/*
 * Collects an appointment for the conversation named by the discussionId extra. It takes a date
 * and two-hour slot from a bottom wheel dialog, an optional reminder a number of days ahead, an
 * address typed on a separate screen, and a message for the patient. Both dialogs are built on
 * first use and reused, so they keep their wheel positions between openings. doneReserve checks
 * the inputs in order and sends them through UrlRequest.createAppointment. On a success code it
 * hands the chosen time and address back to the caller with result 1.
 */
package com.obvorix.chuzhen;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.obvorix.BaseActivity;
import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.dao.DaoUtil;
import com.obvorix.entity.ItemAsk;
import com.obvorix.entity.ResponseData;
import com.obvorix.uikit.datepicker.ArrayWheelAdapter;
import com.obvorix.uikit.datepicker.NumericWheelAdapter;
import com.obvorix.uikit.datepicker.OnWheelChangedListener;
import com.obvorix.uikit.datepicker.WheelView;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.ToastUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import ytx.org.apache.http.Header;

public class AdditionReserveActivity extends BaseActivity {

	private Switch switch_reserve;
	private View layout, line;

	private TextView textview_shijian, textview_didian;

	private Dialog dialog;

	/**
	 * Holds 1 when the reminder switch is on and 0 when it is off, and is sent as-is with the
	 * appointment.
	 */
	private int remind;

	// 设定日期和时间段
	private String dateString = "", timeSpan = "";

	/**
	 * START_YEAR is replaced by the current year when the time dialog is built, so it is the year
	 * at wheel index 0. Every year computed below is the wheel index plus START_YEAR.
	 */
	private static int START_YEAR = 1990, END_YEAR = 2100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_addition_reserve);

		// doneReserve does nothing at all while itemAsk is null.
		itemAsk = DaoUtil.queryAsk(getIntent().getStringExtra("discussionId"));

		switch_reserve = (Switch) findViewById(R.id.switch_reserve);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// 默认不提醒
			switch_reserve.setChecked(false);
		}
		// The listener reads layout and line, which are looked up a few lines below. This works
		// because the listener only runs on a later toggle, after those lookups.
		switch_reserve
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							layout.setVisibility(View.VISIBLE);
							line.setVisibility(View.VISIBLE);
							remind = 1;
						} else {
							layout.setVisibility(View.GONE);
							line.setVisibility(View.GONE);
							remind = 0;
						}
					}
				});

		layout = findViewById(R.id.relative_layout);
		line = findViewById(R.id.view_line);
		textview_shijian = (TextView) findViewById(R.id.textview_shijian);
		textview_didian = (TextView) findViewById(R.id.textview_didian);
		textview_alarmtime = (TextView) findViewById(R.id.textview_alarmtime);

		edittext_message = (EditText) findViewById(R.id.edittext_message);
	}

	public void timePick(View view) {
		// Built once, so later calls only show it again and the wheels keep the last choice
		// instead of resetting to now.
		if (dialog == null) {
			dialog = new Dialog(this, R.style.Dialog);
			dialog.setContentView(R.layout.addtionresve_timepick_dialog);

			Window win = dialog.getWindow();
			win.setWindowAnimations(R.style.dialogWindowAnim);
			WindowManager.LayoutParams params = win.getAttributes();
			params.gravity = Gravity.BOTTOM;
			params.width = MyApplication.getInstance().getWidth();
			win.setAttributes(params);

			/* 获取手机时前日期 */
			Calendar c = Calendar.getInstance();
			int curYear = c.get(Calendar.YEAR);
			int curMonth = c.get(Calendar.MONTH);
			int curDate = c.get(Calendar.DAY_OF_MONTH);
			int hour = c.get(Calendar.HOUR_OF_DAY);

			// Aligns START_YEAR with the year adapter below, which starts at curYear, so index 0
			// maps back to this year.
			START_YEAR = curYear;
			// Lists the months with 31 and with 30 days, stored as strings to match String.valueOf
			// of the 1-based month. Any month in neither list is February.
			String[] s_big = { "1", "3", "5", "7", "8", "10", "12" };
			String[] s_little = { "4", "6", "9", "11" };
			final List<String> list_big = Arrays.asList(s_big);
			final List<String> list_little = Arrays.asList(s_little);

			final WheelView wv_year = (WheelView) dialog
					.findViewById(R.id.year);
			wv_year.setAdapter(new NumericWheelAdapter(curYear, END_YEAR));
			wv_year.setCyclic(false);
			wv_year.setLabel("年");

			final WheelView wv_month = (WheelView) dialog
					.findViewById(R.id.month);
			wv_month.setAdapter(new NumericWheelAdapter(1, 12));
			wv_month.setCyclic(true);
			wv_month.setLabel("月");
			// Calendar.MONTH is 0-based, which matches the wheel index for the 1 to 12 adapter,
			// where index 0 shows 1.
			wv_month.setCurrentItem(curMonth);

			final WheelView wv_day = (WheelView) dialog.findViewById(R.id.day);
			wv_day.setCyclic(true);
			// 判断大小月及是否闰年,用来确定"日"的数据

			if (list_big.contains(String.valueOf(curMonth + 1))) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 31));
			} else if (list_little.contains(String.valueOf(curMonth + 1))) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 30));
			} else {
				// 闰年
				if ((curYear % 4 == 0 && curYear % 100 != 0)
						|| curYear % 400 == 0)
					wv_day.setAdapter(new NumericWheelAdapter(1, 29));
				else
					wv_day.setAdapter(new NumericWheelAdapter(1, 28));
			}
			wv_day.setLabel("日");
			// The day wheel index is the day minus one, because the adapter starts at 1.
			wv_day.setCurrentItem(curDate - 1);

			final WheelView wv_noon = (WheelView) dialog
					.findViewById(R.id.noon);
			wv_noon.setAdapter(new ArrayWheelAdapter<String>(new String[] {
					"上午", "下午", "晚上" }));
			wv_noon.setCyclic(false);
			// Hours before 12 pick 上午, hours 12 to 17 pick 下午, and 18 or later pick 晚上. For
			// example, hour 15 gives index 1.
			wv_noon.setCurrentItem(hour < 12 ? 0 : hour < 18 ? 1 : 2);

			final WheelView wv_hour = (WheelView) dialog.findViewById(R.id.hour);
			wv_hour.setAdapter(new ArrayWheelAdapter<String>(new String[] {
					"00:00-02:00", "02:00-04:00", "04:00-06:00", "06:00-08:00",
					"08:00-10:00", "10:00-12:00", "12:00-14:00", "14:00-16:00",
					"16:00-18:00", "18:00-20:00", "20:00-22:00", "22:00-24:00" }));
			wv_hour.setCyclic(true);
			// Each slot spans two hours, so hour / 2 is the slot index. Hour 15 gives 7, the
			// 14:00-16:00 slot.
			wv_hour.setCurrentItem(hour / 2);

			// The year only changes the result for February, but the day adapter is rebuilt in
			// every case from the month wheel's current value.
			OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					int year_num = newValue + START_YEAR;
					// 判断大小月及是否闰年,用来确定"日"的数据
					if (list_big.contains(String.valueOf(wv_month
							.getCurrentItem() + 1))) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 31));
					} else if (list_little.contains(String.valueOf(wv_month
							.getCurrentItem() + 1))) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 30));
					} else {
						if ((year_num % 4 == 0 && year_num % 100 != 0)
								|| year_num % 400 == 0)
							wv_day.setAdapter(new NumericWheelAdapter(1, 29));
						else
							wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}
			};
			// newValue is the month index, so adding 1 gives the month number that is checked
			// against the two lists.
			OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					int month_num = newValue + 1;
					int year_num = wv_year.getCurrentItem() + START_YEAR;
					// 判断大小月及是否闰年,用来确定"日"的数据
					if (list_big.contains(String.valueOf(month_num))) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 31));
					} else if (list_little
							.contains(String.valueOf(month_num))) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 30));
					} else {
						if (((year_num % 4 == 0) && (year_num % 100 != 0))
								|| (year_num % 400 == 0))
							wv_day.setAdapter(new NumericWheelAdapter(1, 29));
						else
							wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}
			};
			wv_year.addChangingListener(wheelListener_year);
			wv_month.addChangingListener(wheelListener_month);

			// 根据屏幕密度来指定选择器字体的大小(不同屏幕可能不同)
			int textSize = (int) (14 * MyApplication.getInstance().getDensity());

			wv_year.TEXT_SIZE = textSize;
			wv_month.TEXT_SIZE = textSize;
			wv_day.TEXT_SIZE = textSize;
			wv_noon.TEXT_SIZE = textSize;
			wv_hour.TEXT_SIZE = textSize;

			TextView btn_sure = (TextView) dialog
					.findViewById(R.id.btn_datetime_sure);
			btn_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Wheel indices become a zero-padded date. For example, indices 0, 2 and 4
					// give START_YEAR-03-05.
					dateString = String.format("%d-%02d-%02d", wv_year.getCurrentItem()
							+ START_YEAR, wv_month.getCurrentItem() + 1,
							wv_day.getCurrentItem() + 1);
					
					// The label shows the period and the slot together, while only the slot text
					// is kept in timeSpan for the request.
					String shownTime = String.format("%s%s", wv_noon.getTextItem(wv_noon.getCurrentItem()), wv_hour.getTextItem(wv_hour.getCurrentItem()));
					
					timeSpan = wv_hour.getTextItem(wv_hour.getCurrentItem());
					
					if (dateString != null) {
						textview_shijian.setText(dateString + shownTime);
						textview_shijian
								.setTextColor(getResources()
										.getColor(
												R.color.menzhenshi_address_button_text_color));
					}
				}
			});
		}
		dialog.show();
	}

	// 提醒时间
	private TextView textview_alarmtime;
	private Dialog alarmDialog;

	// 提醒天数
	private int remindDaySpan;

	public void alarmTimePick(View view) {
		// Built once and reused, in the same way as the time dialog.
		if (alarmDialog == null) {
			alarmDialog = new Dialog(this, R.style.Dialog);
			alarmDialog.setContentView(R.layout.addtionreserve_alarm_dialog);

			Window win = alarmDialog.getWindow();
			win.setWindowAnimations(R.style.dialogWindowAnim);
			WindowManager.LayoutParams params = win.getAttributes();
			params.gravity = Gravity.BOTTOM;
			params.width = MyApplication.getInstance().getWidth();
			win.setAttributes(params);

			final WheelView wv_number = (WheelView) alarmDialog
					.findViewById(R.id.number);
			wv_number.setAdapter(new NumericWheelAdapter(1, 10));
			wv_number.setCyclic(false);

			final WheelView wv_unit = (WheelView) alarmDialog
					.findViewById(R.id.unit);
			wv_unit.setAdapter(new ArrayWheelAdapter<String>(new String[] { "天" }));
			wv_unit.setCyclic(false);

			// 根据屏幕密度来指定选择器字体的大小(不同屏幕可能不同)
			int textSize = (int) (14 * MyApplication.getInstance().getDensity());

			wv_number.TEXT_SIZE = textSize;
			wv_unit.TEXT_SIZE = textSize;

			TextView btn_sure = (TextView) alarmDialog
					.findViewById(R.id.btn_datetime_sure);
			btn_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alarmDialog.dismiss();
					// The wheel runs from 1 to 10, so index 0 means one day ahead, and the label
					// then reads 提前1天.
					remindDaySpan = wv_number.getCurrentItem()+1;
					textview_alarmtime.setText(String.format("提前%d%s", wv_number.getCurrentItem()+1, wv_unit.getTextItem(wv_unit
							.getCurrentItem())));	
				}
			});
		}
		alarmDialog.show();
	}

	public void address(View view) {
		Intent intent = new Intent(AdditionReserveActivity.this,
				AddressInputActivity.class);
		// AddressInputActivity returns result 1 with an address extra only when the user saves a
		// non-blank address.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 1 carries data. Other codes, such as leaving that screen through back, leave
		// the shown address as it was.
		if (resultCode == 1) {
			textview_didian.setText(data.getStringExtra("address"));
			textview_didian.setTextColor(getResources().getColor(
					R.color.menzhenshi_address_button_text_color));

		}
	}

	private ItemAsk itemAsk;
	private EditText edittext_message;

	public void doneReserve(View view) {
		if (itemAsk != null) {
			// Checks run in this order and stop at the first missing field: first the time, then
			// the address, then a non-blank message.
			if (TextUtils.isEmpty(dateString)) {
				ToastUtil.toast("请选择预约时间");
			} else if (TextUtils.isEmpty(textview_didian.getText().toString())) {
				ToastUtil.toast("请选择预约地点");
			} else if (TextUtils.isEmpty(edittext_message.getText().toString()
					.trim())) {
				ToastUtil.toast("请给患者留言");
			} else {
				LoadingUtil.showLoading(AdditionReserveActivity.this);
				// Sends the untrimmed message, the reminder flag and the day span. remindDaySpan
				// stays 0 if the reminder dialog was never confirmed.
				UrlRequest.createAppointment(this, itemAsk.getDoctorId(),
						itemAsk.getPatientId(), dateString, timeSpan, textview_didian.getText().toString(), edittext_message.getText().toString(), remind, remindDaySpan, new ResponseHandler(AdditionReserveActivity.this){
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String responseString) {
								super.onSuccess(statusCode, headers, responseString);
								ResponseData data = JSONParseUtil
										.parseJSON(responseString);
								// Only code 1 closes the screen. Any other code keeps it open with
								// the inputs intact.
								if (data.getCode() == 1) {
									// The caller receives the date and the slot joined by a space,
									// for example START_YEAR-03-05 14:00-16:00.
									Intent intent = new Intent().putExtra("time", dateString+" "+timeSpan).putExtra("address", textview_didian.getText().toString());
									setResult(1, intent);									
									finish();
								}
							}
					
				});
			}
		}
	}
}
