/*
 * Shows one patient's health record on a read-only screen. onCreate binds the text views, shows a
 * loading indicator and requests the record using the patient id from the launching intent and the
 * stored doctor id. The anonymous handler parses the reply and, only when its code is 1 and a
 * record parses, writes measurements, history text and flag-driven fixed text into the views.
 * jibingshi folds six flags into one comma-separated line and is static and package-visible, so it
 * works without an instance.
 */
package com.obvorix.chuzhen;

import android.os.Bundle;
import android.widget.TextView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.PatientHealthRecord;
import com.obvorix.entity.ResponseData;
import com.obvorix.utils.EntityParseUtil;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;

import ytx.org.apache.http.Header;

public class PastHistoryMaleActivity extends BaseActivity {

	/**
	 * Assigned in onCreate before the request starts, so the callback can write to them.
	 */
	private TextView textview_guominshi,textview_jibingshi,textview_shoushushi,textview_waishangshi,textview_other,textview_shengao,
	textview_tizhong,textview_bmi,textview_updatedate,textview_leisijibing,textview_yichuanbing,textview_jiazujibing,
	textview_chuanranbing,textview_jingshenbing,textview_zhongliujibing;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_past_history);
		
		textview_updatedate=(TextView)findViewById(R.id.textview_updatedate);
		textview_shengao=(TextView)findViewById(R.id.textview_shengao);
		textview_tizhong=(TextView)findViewById(R.id.textview_tizhong);
		textview_bmi=(TextView)findViewById(R.id.textview_bmi);
		textview_guominshi=(TextView)findViewById(R.id.textview_guominshi);
		textview_jibingshi=(TextView)findViewById(R.id.textview_jibingshi);
		textview_shoushushi=(TextView)findViewById(R.id.textview_shoushushi);
		textview_waishangshi=(TextView)findViewById(R.id.textview_waishangshi);
		textview_other=(TextView)findViewById(R.id.textview_other);
		textview_leisijibing=(TextView)findViewById(R.id.textview_leisijibing);
		textview_yichuanbing=(TextView)findViewById(R.id.textview_yichuanbing);
		textview_jiazujibing=(TextView)findViewById(R.id.textview_jiazujibing);
		textview_chuanranbing=(TextView)findViewById(R.id.textview_chuanranbing);
		textview_jingshenbing=(TextView)findViewById(R.id.textview_jingshenbing);
		textview_zhongliujibing=(TextView)findViewById(R.id.textview_zhongliujibing);
		
		
		// Shown before the request so the wait is visible.
		LoadingUtil.showLoading(this);
		// A missing patientId extra becomes 0. If the stored doctorId is not a decimal integer,
		// parseInt throws NumberFormatException and onCreate stops before any request is sent.
		UrlRequest.patientHealthRecord(this, getIntent().getIntExtra("patientId", 0), Integer.parseInt(PreferenceUtil.getString("doctorId")), new ResponseHandler(this){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String result) {
				super.onSuccess(statusCode, headers, result);
				ResponseData data=JSONParseUtil.parseJSON(result);
				// Any other code leaves every view with its layout text.
				if(data.getCode()==1){
					PatientHealthRecord record=EntityParseUtil.parsePatientHealthRecord(data.getResult());
					// A record that fails to parse also leaves the views untouched.
					if(record!=null){
						textview_updatedate.setText(record.getUpdateDate());
						// %f prints six decimal places, so a floating-point height of 175.5 shows
						// as 175.500000cm; weight and BMI format the same way.
						textview_shengao.setText(String.format("身高 %fcm", record.getHeight()));
						textview_tizhong.setText(String.format("体重 %fkg", record.getWeight()));
						textview_bmi.setText(String.format("BMI %fkg/m2", record.getBmi()));
						textview_guominshi.setText(record.getAllergy());
						textview_jibingshi.setText(jibingshi(record));
						
						textview_shoushushi.setText(record.getSurgery());
						textview_waishangshi.setText(record.getTrauma());
						textview_other.setText(record.getOtherDesc());
						
						
						// Each of these flag checks treats 0 as absent and shows fixed text. Any
						// other value, including a negative one, shows the matching detail string.
						if(record.getHasSimilardisease()==0){
							textview_leisijibing.setText("无");
						}else{
							textview_leisijibing.setText(record.getSimilardisease());
						}
						
						if(record.getHasHeredopathia()==0){
							textview_yichuanbing.setText("无");
						}else{
							textview_yichuanbing.setText(record.getHeredopathia());
						}
						
						if(record.getHasFamilydisease()==0){
							textview_jiazujibing.setText("无");
						}else{
							textview_jiazujibing.setText(record.getFamilydisease());
						}
						
						// Unlike the other flags, this one shows only presence, never a detail
						// string.
						if(record.getHasEpidemic()==0){
							textview_chuanranbing.setText("无");
						}else{
							textview_chuanranbing.setText("有");
						}
						
						if(record.getHasPsychopathy()==0){
							textview_jingshenbing.setText("无");
						}else{
							textview_jingshenbing.setText(record.getPsychopathy());
						}
						
						if(record.getHasTumordisease()==0){
							textview_zhongliujibing.setText("无");
						}else{
							textview_zhongliujibing.setText(record.getTumordisease());
						}
					}
				}
			}
			
		});
	}

	/** The disease history, as this screen and PastHistoryChildActivity show it. */
	static String jibingshi(PatientHealthRecord record){
		// The first entry has no leading comma and each later one starts with one, so the line
		// never begins with a comma. For example, all-zero flags give six entries, each prefixed
		// with 无.
		StringBuilder sb=new StringBuilder();
		if(record.getHasDiabetic()==0) sb.append("无糖尿病");
		else sb.append("有糖尿病");
		
		if(record.getHasHypertension()==0) sb.append(",无高血压");
		else sb.append(",有高血压");
		
		if(record.getHasHeartdisease()==0) sb.append(",无心脏病");
		else sb.append(",有心脏病");
		
		if(record.getHasHepatitis()==0) sb.append(",无肝炎");
		else sb.append(",有肝炎");
		
		if(record.getHasTuberculosis()==0) sb.append(",无肺结核");
		else sb.append(",有肺结核");
		
		// This reads the same flag as the separate infectious-disease view, so both always agree.
		if(record.getHasEpidemic()==0) sb.append(",无传染病");
		else sb.append(",有传染病");
		return sb.toString();
	}

}
