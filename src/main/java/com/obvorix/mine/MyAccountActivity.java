/*
 * Shows a doctor's income for one chosen month, split into six service rows with counts and
 * amounts, and also the lifetime total and account balance. onCreate binds the views and starts at
 * the current calendar month, then fillData requests that month's figures. onResume separately
 * loads the lifetime total and balance. previousMonth and nextMonth move the shared year and month
 * fields and refill the screen. The date string built in fillData, together with a numeric type
 * code (0, 1, 3, 6, 9 or 10), tells each detail screen which month and category to open.
 */
package com.obvorix.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ResponseData;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.NumberUtil;
import com.obvorix.utils.PreferenceUtil;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ytx.org.apache.http.Header;

/**
 * 我的钱包
 */
public class MyAccountActivity extends BaseActivity {

	private TextView textview_date;
	private TextView textview_total;
	private TextView textview_left;
	private View linearlayout_tuwenzixun;
	private TextView textview_tuwenzixun_title;
	private TextView textview_tuwenzixun;
	private View linearlayout_dianhuazixun;
	private TextView textview_dianhuazixun_title;
	private TextView textview_dianhuazixun;
	private View linearlayout_yuyue;
	private TextView textview_yuyue_title;
	private TextView textview_yuyue;
	private View linearlayout_huanzhexinyi;
	private TextView textview_xinyi_title;
	private TextView textview_xinyi;
	private View linearlayout_taocan;
	private TextView textview_taocan_title;
	private TextView textview_taocan;
	private View linearlayout_jiangli;
	private TextView textview_jiangli_title;
	private TextView textview_jiangli;
	private TextView textview_monthTotal;

	/**
	 * The month on screen, with months numbered 1 to 12; previousMonth and nextMonth change these.
	 */
	private int year;
	private int month;
	/**
	 * Set by fillData in the form yyyy-MM-01 and read by every detail click handler, so a detail
	 * screen opens on the month currently shown.
	 */
	private String date;

	/**
	 * The month when the screen was created; nextMonth will not move past it.
	 */
	private int currentYear;
	private int currentMonth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		textview_date = (TextView) findViewById(R.id.textview_date);
		linearlayout_tuwenzixun = findViewById(R.id.linearlayout_tuwenzixun);
		linearlayout_dianhuazixun = findViewById(R.id.linearlayout_dianhuazixun);
		linearlayout_yuyue = findViewById(R.id.linearlayout_yuyue);
		linearlayout_huanzhexinyi = findViewById(R.id.linearlayout_huanzhexinyi);
		linearlayout_taocan = findViewById(R.id.linearlayout_taocan);
		linearlayout_jiangli = findViewById(R.id.linearlayout_jiangli);
		textview_monthTotal = (TextView) findViewById(R.id.textview_monthTotal);
		textview_tuwenzixun_title = (TextView) findViewById(R.id.textview_tuwenzixun_title);
		textview_tuwenzixun = (TextView) findViewById(R.id.textview_tuwenzixun);
		textview_dianhuazixun_title = (TextView) findViewById(R.id.textview_dianhuazixun_title);
		textview_dianhuazixun = (TextView) findViewById(R.id.textview_dianhuazixun);
		textview_yuyue_title = (TextView) findViewById(R.id.textview_yuyue_title);
		textview_yuyue = (TextView) findViewById(R.id.textview_yuyue);
		textview_xinyi_title = (TextView) findViewById(R.id.textview_xinyi_title);
		textview_xinyi = (TextView) findViewById(R.id.textview_xinyi);
		textview_taocan_title = (TextView) findViewById(R.id.textview_taocan_title);
		textview_taocan = (TextView) findViewById(R.id.textview_taocan);
		textview_jiangli_title = (TextView) findViewById(R.id.textview_jiangli_title);
		textview_jiangli = (TextView) findViewById(R.id.textview_jiangli);

		textview_total = (TextView) findViewById(R.id.textview_total);
		textview_left = (TextView) findViewById(R.id.textview_left);

		Calendar cal = Calendar.getInstance();
		year = currentYear = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to match the 1-to-12 numbering used by
		// fillData and the month buttons.
		month = currentMonth = cal.get(Calendar.MONTH) + 1;

		resetData();
		fillData();

		linearlayout_tuwenzixun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Type 0 (图文咨询) opens its own detail screen directly instead of going through
				// gotoDetail.
				Intent intent = new Intent(MyAccountActivity.this, IncomeDetailTuwenActivity.class);
				intent.putExtra("date", date);
				intent.putExtra("type", 0);
				startActivity(intent);
			}
		});
		linearlayout_dianhuazixun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoDetail(1);
			}
		});
		linearlayout_yuyue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoDetail(3);
			}
		});
		linearlayout_huanzhexinyi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Type 10 is the case that gotoDetail sends to a separate screen.
				gotoDetail(10);
			}
		});
		linearlayout_taocan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyAccountActivity.this, IncomeDetailTaocanActivity.class);
				intent.putExtra("date", date);
				// Types 6 and 9 also open their own screens, and each still passes its code in the
				// type extra.
				intent.putExtra("type", 6);
				startActivity(intent);
			}
		});
		linearlayout_jiangli.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyAccountActivity.this, IncomeRewardActivity.class);
				intent.putExtra("date", date);
				intent.putExtra("type", 9);
				startActivity(intent);
			}
		});
	}

	/** The totals are loaded on each return too, so the balance after a withdrawal shows. */
	@Override
	protected void onResume() {
		super.onResume();
		// The stored doctorId must be numeric text, because Integer.parseInt throws
		// NumberFormatException otherwise.
		UrlRequest.incomeTotal(this,
				Integer.parseInt(PreferenceUtil.getString("doctorId")), new ResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						ResponseData data = JSONParseUtil.parseJSON(responseString);
						// Only result code 1 updates the views; any other code leaves the previous
						// total and balance shown.
						if (data.getCode() == 1) {
							try {
								JSONObject jObj = new JSONObject(data.getResult());

								textview_total.setText("累计收入：" + NumberUtil.dotAfter2(jObj.getDouble("total")));
								String left = "账户余额：" + NumberUtil.dotAfter2(jObj.getDouble("accountBalance"));
								SpannableString spanString = new SpannableString(left);
								// Characters 0 to 5 cover the five-character label 账户余额： (four
								// characters plus a full-width colon), so the label and the amount
								// after it get different colors.
								spanString.setSpan(new ForegroundColorSpan(getResources().getColor(
										R.color.pasthistory_text)), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
								spanString.setSpan(
										new ForegroundColorSpan(getResources().getColor(
												R.color.add_visit_dialog_button_orange)), 5, left.length(),
										Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
								textview_left.setText(spanString);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Needs the row views already bound, which is why onCreate calls it only after all the
	 * findViewById lookups.
	 */
	private void resetData() {
		textview_monthTotal.setText("0.00");
		textview_tuwenzixun_title.setText("图文咨询（0次）");
		textview_tuwenzixun.setText("0.00元");
		textview_dianhuazixun_title.setText("电话咨询（0次）");
		textview_dianhuazixun.setText("0.00元");
		textview_xinyi_title.setText("患者感谢（0次）");
		textview_xinyi.setText("0.00元");
		textview_yuyue_title.setText("预约就诊（0次）");
		textview_yuyue.setText("0.00元");
		textview_taocan_title.setText("套餐服务（0次）");
		textview_taocan.setText("0.00元");
		textview_jiangli_title.setText("奖励补贴（0次）");
		textview_jiangli.setText("0.00元");
	}

	/**
	 * Code 10 goes to the 患者感谢 screen and every other code goes to the generic income detail
	 * screen; both get the same date and type extras.
	 */
	private void gotoDetail(int type) {
		if (type == 10) {
			Intent intent = new Intent(MyAccountActivity.this, HuanzheXinyiIncomeDetailActivity.class);
			intent.putExtra("date", date);
			intent.putExtra("type", type);
			startActivity(intent);
		} else {
			Intent intent = new Intent(MyAccountActivity.this, IncomeDetailActivity.class);
			intent.putExtra("date", date);
			intent.putExtra("type", type);
			startActivity(intent);
		}
	}

	/**
	 * Takes a View so it can be used as a click handler; it passes no month, because withdrawal
	 * does not depend on the month shown.
	 */
	public void withdraw(View v) {
		Intent intent = new Intent(MyAccountActivity.this, WithdrawActivity.class);
		startActivity(intent);
	}

	/**
	 * Has no lower limit. Month 1 of year Y steps back to month 12 of year Y−1 and then reloads.
	 */
	public void previousMonth(View v) {
		month--;
		if (month < 1) {
			month = 12;
			year--;
		}
		fillData();
	}

	public void nextMonth(View v) {
		// Advances only while the shown month is earlier than the starting month. For example,
		// with the start at month 3 of year Y and month 12 of Y−1 shown, year < currentYear is
		// true, month becomes 13 and wraps to 1 of Y. Once the start month is reached, the tap
		// does nothing.
		if (year < currentYear || (year == currentYear && month < currentMonth)) {
			month++;
			if (month > 12) {
				month = 1;
				year++;
			}
			fillData();
		}
	}

	private void fillData() {
		// Blank every row and the month total first. Types missing from the response's list, or a
		// failed request, then show zero instead of keeping the previous month's figures.
		resetData();
		// Pads the month to two digits, so year Y with month 3 gives Y-03-01; this is the string
		// the server request and the detail screens receive.
		date = String.format("%d-%s-01", year, month < 10 ? "0" + month : "" + month);
		// The header shows the month without padding, for example 3月.
		textview_date.setText(year + "年" + month + "月共计收入(元):");

		LoadingUtil.showLoading(MyAccountActivity.this);
		UrlRequest.monthIncome(this,
				Integer.parseInt(PreferenceUtil.getString("doctorId")), date, new ResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						ResponseData data = JSONParseUtil.parseJSON(responseString);
						// A JSONException stops the loop partway through. Rows filled before the
						// bad entry keep their new values, and the rest stay at the zeros set by
						// resetData.
						if (data.getCode() == 1) {
							try {
								JSONObject jObj = new JSONObject(data.getResult());
								textview_monthTotal.setText("" + NumberUtil.dotAfter2(jObj.getDouble("monthTotal")));
								JSONArray jArr = jObj.getJSONArray("list");
								for (int i = 0; i < jArr.length(); i++) {
									JSONObject sub = jArr.getJSONObject(i);
									int type = sub.getInt("type");
									// Uses the same type codes as the click handlers. Unknown
									// types are skipped, and if a type appears twice, the later
									// entry overwrites the earlier one.
									switch (type) {
									case 0:
										// times is shown as the count in the row title, and income
										// is shown as the amount with 元 added.
										textview_tuwenzixun_title.setText("图文咨询（" + sub.getInt("times") + "次）");
										textview_tuwenzixun.setText(NumberUtil.dotAfter2(sub.getDouble("income")) + "元");
										break;
									case 1:
										textview_dianhuazixun_title.setText("电话咨询（" + sub.getInt("times") + "次）");
										textview_dianhuazixun.setText(NumberUtil.dotAfter2(sub.getDouble("income")) + "元");
										break;
									case 10:
										textview_xinyi_title.setText("患者感谢（" + sub.getInt("times") + "次）");
										textview_xinyi.setText(NumberUtil.dotAfter2(sub.getDouble("income")) + "元");
										break;
									case 6:
										textview_taocan_title.setText("套餐服务（" + sub.getInt("times") + "次）");
										textview_taocan.setText(NumberUtil.dotAfter2(sub.getDouble("income")) + "元");
										break;
									case 3:
										textview_yuyue_title.setText("预约就诊（" + sub.getInt("times") + "次）");
										textview_yuyue.setText(NumberUtil.dotAfter2(sub.getDouble("income")) + "元");
										break;
									case 9:
										textview_jiangli_title.setText("奖励补贴（" + sub.getInt("times") + "次）");
										textview_jiangli.setText(NumberUtil.dotAfter2(sub.getDouble("income")) + "元");
										break;
									default:
										break;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

	}
}
