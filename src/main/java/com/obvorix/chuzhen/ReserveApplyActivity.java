/*
 * Loads one appointment request by its "appointmentId" extra, fills the text views, and lets the
 * doctor answer it. The loaded detail is kept in a field, and agree and refuse both go through
 * updateAppointment, which needs that detail. updateAppointment sends either the doctor's new
 * date, time span and address or the request's own values. The time dialog and the address screen
 * only fill newDate, newTimeSpan and newAddress, so they must be used before agree or refuse to
 * change what is sent. On a code-1 reply the screen returns to the management list and closes; any
 * other code shows the server message.
 */
package com.obvorix.chuzhen;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ItemReserveDetail;
import com.obvorix.entity.ResponseData;
import com.obvorix.utils.EntityParseUtil;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.ToastUtil;

import ytx.org.apache.http.Header;

/**
 * 确认预约：显示患者的预约申请（"appointmentId"），医生同意、拒绝，或另约时间、另选地点。
 * Without a new time or address the request's own date, time span and address are sent back as
 * appropriate.
 */
public class ReserveApplyActivity extends BaseActivity {

	/**
	 * Filled once from the detail reply; textview_new_date and textview_new_address instead show
	 * the doctor's own picks.
	 */
	private TextView textview_info, textview_purpose, textview_condition, textview_date,
			textview_address, textview_alternate, textview_telephone, textview_new_date,
			textview_new_address;
	private EditText edittext_message;
	/**
	 * Built on the first timePick and reused, so the date picker and spinner keep their last
	 * position between openings.
	 */
	private Dialog dialog;

	/**
	 * Stays null until the detail request returns code 1; agree and refuse do nothing before.
	 */
	private ItemReserveDetail detail;

	// 另约的日期、时间段和地点，为空表示原来的合适
	private String newDate = "", newTimeSpan = "", newAddress = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reserve_apply);
		textview_info = (TextView) findViewById(R.id.textview_info);
		textview_purpose = (TextView) findViewById(R.id.textview_purpose);
		textview_condition = (TextView) findViewById(R.id.textview_condition);
		textview_date = (TextView) findViewById(R.id.textview_date);
		textview_address = (TextView) findViewById(R.id.textview_address);
		textview_alternate = (TextView) findViewById(R.id.textview_alternate);
		textview_telephone = (TextView) findViewById(R.id.textview_telephone);
		textview_new_date = (TextView) findViewById(R.id.textview_new_date);
		textview_new_address = (TextView) findViewById(R.id.textview_new_address);
		edittext_message = (EditText) findViewById(R.id.edittext_message);

		LoadingUtil.showLoading(this);
		// A missing "appointmentId" extra sends 0. The views are filled only when the reply code
		// is 1; otherwise they stay empty and detail stays null.
		UrlRequest.appointmentDetail(this, getIntent().getIntExtra("appointmentId", 0), new ResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				ResponseData data = JSONParseUtil.parseJSON(responseString);
				if (data.getCode() == 1) {
					detail = EntityParseUtil.parseItemReserveDetail(data.getResult());
					// gender 0 shows 男 and any other value shows 女. With age 30 the line ends in
					// "30岁", with two spaces between the three parts.
					textview_info.setText(String.format("%s  %s  %d岁", detail.getPatientName(), detail.getGender() == 0 ? "男" : "女", detail.getAge()));
					textview_purpose.setText(detail.getPurpose());
					textview_condition.setText(detail.getConditionDescription());
					textview_date.setText(detail.getAppointmentDateStr() + " " + detail.getTimespan());
					textview_address.setText(detail.getAddress());
					textview_alternate.setText(detail.getAlternateDesc());
					textview_telephone.setText(detail.getTelephone());
				}
			}
		});
	}

	public void patientDetail(View v) {
		Intent intent = new Intent(this, PatientDetailActivity.class);
		// The patient id comes from this screen's own intent extra, not from the loaded detail,
		// and is 0 if that extra is absent.
		intent.putExtra("patientId", getIntent().getIntExtra("patientId", 0));
		startActivity(intent);
	}

	//另约时间
	public void timePick(View view) {
		if (dialog == null) {
			dialog = new Dialog(this, R.style.Dialog);
			dialog.setContentView(R.layout.dialog_reserve_apply_time);
			final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datepicker);
			final Spinner spinner = (Spinner) dialog.findViewById(R.id.spinner_timespan);
			spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[] {
					"00:00-02:00", "02:00-04:00", "04:00-06:00", "06:00-08:00",
					"08:00-10:00", "10:00-12:00", "12:00-14:00", "14:00-16:00",
					"16:00-18:00", "18:00-20:00", "20:00-22:00", "22:00-24:00" }));
			dialog.findViewById(R.id.textview_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.findViewById(R.id.textview_assure).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// yyyy-MM-dd, as AdditionReserveActivity sends its dates
					newDate = String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
					// The spinner starts at the first span, so confirming without touching it
					// sends "00:00-02:00".
					newTimeSpan = (String) spinner.getSelectedItem();
					textview_new_date.setText(newDate + " " + newTimeSpan);
				}
			});
		}
		dialog.show();
	}

	//另选地点
	public void address(View view) {
		Intent intent = new Intent(this, AddressInputActivity.class);
		// Prefill order: the address already picked here, else the request's address, else empty
		// while the detail has not loaded.
		intent.putExtra("address", TextUtils.isEmpty(newAddress) ? (detail == null ? "" : detail.getAddress()) : newAddress);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// AddressInputActivity returns 1 with "address" only on a save.
		if (resultCode == 1) {
			// Any result of 1 is taken, whatever the request code, and it replaces the earlier
			// pick.
			newAddress = data.getStringExtra("address");
			textview_new_address.setText(newAddress);
		}
	}

	public void agree(View view) {
		updateAppointment(1);
	}

	public void refuse(View view) {
		updateAppointment(0);
	}

	private void updateAppointment(int agree) {
		if (detail == null)
			return;
		// 1 means the original fits. For example, with only a new address picked, dateAppropriate
		// is 1 and addressAppropriate is 0, so the request's date and time span go out together
		// with newAddress.
		int dateAppropriate = TextUtils.isEmpty(newDate) ? 1 : 0;
		int addressAppropriate = TextUtils.isEmpty(newAddress) ? 1 : 0;
		LoadingUtil.showLoading(this);
		// Agree (1) and refuse (0) send the same appointment id, values and message text; only the
		// agree argument differs.
		UrlRequest.updateAppointment(this, getIntent().getIntExtra("appointmentId", 0),
				addressAppropriate, addressAppropriate == 1 ? detail.getAddress() : newAddress,
				dateAppropriate, dateAppropriate == 1 ? detail.getAppointmentDateStr() : newDate,
				dateAppropriate == 1 ? detail.getTimespan() : newTimeSpan,
				edittext_message.getText().toString(), agree, new ResponseHandler(this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						ResponseData data = JSONParseUtil.parseJSON(responseString);
						if (data.getCode() == 1) {
							// 回到预约管理的未确认列表；CLEAR_TOP 让已打开的列表以新的 intent 重建
							Intent intent = new Intent(ReserveApplyActivity.this, ReserveManagementActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							// Closes this screen whether the list was brought forward from the
							// back stack or started fresh.
							finish();
						} else {
							// On failure the screen stays open with the doctor's picks kept, so
							// the answer can be sent again.
							ToastUtil.toast(data.getMessage());
						}
					}
				});
	}
}
