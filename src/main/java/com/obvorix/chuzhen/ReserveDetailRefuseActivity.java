/*
 * Shows the details of a declined appointment: patient summary, purpose, address and date. The
 * "appointmentId" extra selects the appointment, and the "patientId" extra is passed on when the
 * patient's profile is opened. Unlike the accepted view, it has no note field and no chat action.
 */
package com.obvorix.chuzhen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

import ytx.org.apache.http.Header;

public class ReserveDetailRefuseActivity extends BaseActivity {
	private TextView textview_info;
	private TextView textview_purpose;
	private TextView textview_address;
	private TextView textview_date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reserve_detail_refuse);
		textview_info=(TextView) findViewById(R.id.textview_info);
		textview_purpose=(TextView) findViewById(R.id.textview_purpose);
		textview_address=(TextView) findViewById(R.id.textview_address);
		textview_date=(TextView) findViewById(R.id.textview_date);

		LoadingUtil.showLoading(this);
		UrlRequest.appointmentDetail(this, getIntent().getIntExtra("appointmentId", 0), new ResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				ResponseData data=JSONParseUtil.parseJSON(responseString);
				// Views are filled only when the result code is 1; other codes leave them
				// unchanged.
				if(data.getCode()==1){
					// The detail is kept only as a local, since nothing else here reads it later.
					ItemReserveDetail detail=EntityParseUtil.parseItemReserveDetail(data.getResult());
					textview_info.setText(String.format("%s  %s  %d岁", detail.getPatientName(), detail.getGender()==0?"男":"女", detail.getAge()));
					textview_purpose.setText(detail.getPurpose());
					textview_address.setText(detail.getAddress());
					// Shows the original appointment date string without any timespan.
					textview_date.setText(detail.getAppointmentDateStr());
					
				}
			}
		});
	}
	
	public void patientDetail(View v){
		Intent intent=new Intent(this, PatientDetailActivity.class);
		// Passes "patientId" on, or 0 if the extra was absent.
		intent.putExtra("patientId", getIntent().getIntExtra("patientId", 0));
		startActivity(intent);
	}
}
