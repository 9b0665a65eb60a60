/*
 * Shows the details of an accepted appointment and lets the doctor open the patient's profile or
 * start a chat with the patient. onCreate loads the appointment named by the "appointmentId" extra
 * and fills the text views. sendMsg runs a chain of callbacks: fetch patient info, create a RongIM
 * discussion, register it with the server as a text consult, fetch the question for that
 * discussion, store it through DaoUtil, then open ChatActivity. Each step runs only from the
 * success callback of the one before it.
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
import com.obvorix.dao.DaoUtil;
import com.obvorix.entity.ItemPatientDetail;
import com.obvorix.entity.ItemReserveDetail;
import com.obvorix.entity.ResponseData;
import com.obvorix.utils.EntityParseUtil;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ytx.org.apache.http.Header;

public class ReserveDetailAgreeActivity extends BaseActivity {
	private TextView textview_info;
	private TextView textview_purpose;
	private TextView textview_address;
	private TextView textview_date;
	private TextView textview_note;
	
	/**
	 * Set only when the appointment request returns code 1; otherwise it stays null.
	 */
	private ItemReserveDetail detail;
	/**
	 * Filled by sendMsg; supplies the patient's user id for the discussion members and the patient
	 * call for the discussion title.
	 */
	private ItemPatientDetail itemPatientDetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reserve_detail);
		textview_info=(TextView) findViewById(R.id.textview_info);
		textview_purpose=(TextView) findViewById(R.id.textview_purpose);
		textview_address=(TextView) findViewById(R.id.textview_address);
		textview_date=(TextView) findViewById(R.id.textview_date);
		textview_note=(TextView) findViewById(R.id.textview_note);

		LoadingUtil.showLoading(this);
		// A missing "appointmentId" extra falls back to 0, which is sent to the server as is.
		UrlRequest.appointmentDetail(this, getIntent().getIntExtra("appointmentId", 0), new ResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				ResponseData data=JSONParseUtil.parseJSON(responseString);
				// Only result code 1 fills the views; any other code leaves them at their layout
				// defaults.
				if(data.getCode()==1){
					detail=EntityParseUtil.parseItemReserveDetail(data.getResult());
					// For a patient A with gender 0 and age 42 this shows "A  男  42岁"; any gender
					// value other than 0 shows 女.
					textview_info.setText(String.format("%s  %s  %d岁", detail.getPatientName(), detail.getGender()==0?"男":"女", detail.getAge()));
					textview_purpose.setText(detail.getPurpose());
					textview_address.setText(detail.getAddress());
					// Joins the new appointment date and the timespan with one space.
					textview_date.setText(detail.getNewAppointmentDateStr()+" "+detail.getTimespan());
					textview_note.setText(detail.getMessage());
					
				}
			}
		});
	}
	
	public void patientDetail(View v){
		Intent intent=new Intent(this, PatientDetailActivity.class);
		// Passes the "patientId" extra on unchanged, or 0 if it was absent.
		intent.putExtra("patientId", getIntent().getIntExtra("patientId", 0));
		startActivity(intent);
	}
	
	public void sendMsg(View v){
		LoadingUtil.showLoading(this);
		// The "doctorId" preference must hold an integer string, because Integer.parseInt throws
		// NumberFormatException otherwise.
		UrlRequest.patientDetailInfo(this, getIntent().getIntExtra("patientId", 0),Integer.parseInt( PreferenceUtil.getString("doctorId")), new ResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				ResponseData data=JSONParseUtil.parseJSON(responseString);
				if(data.getCode()==1){
				    itemPatientDetail=EntityParseUtil.parsePatientDetail(data.getResult());
				    // A null parse result ends the chain here, so no discussion is created.
				    if(itemPatientDetail==null)return;
					LoadingUtil.showLoading(ReserveDetailAgreeActivity.this);
					// If RongIM has no instance, nothing further happens.
					if (RongIM.getInstance() != null) {
						final List<String> userIds = new ArrayList<String>();
						// Member ids carry a role prefix, so doctorId 7 and patient user id 15
						// give "doctor_7" and "patient_15".
						userIds.add("doctor_" + PreferenceUtil.getString("doctorId"));
						userIds.add("patient_"
								+ (itemPatientDetail == null ? "" : itemPatientDetail.getUserId()));
						RongIM
								.getInstance()
								.getRongIMClient()
								.createDiscussion(
										itemPatientDetail == null ? "" : itemPatientDetail
												.getPatientCall(),
										userIds,
										new RongIMClient.CreateDiscussionCallback() {

											@Override
											public void onSuccess(final String discussionId) {
												LoadingUtil
														.showLoading(ReserveDetailAgreeActivity.this);
												// Registers the new discussion with the server as a
												// text consult between this doctor and this patient.
												UrlRequest.sendTextConsult(
														ReserveDetailAgreeActivity.this, Integer
																.parseInt(PreferenceUtil
																		.getString("doctorId")),
														getIntent().getIntExtra("patientId", 0), discussionId,
														new ResponseHandler(
																ReserveDetailAgreeActivity.this) {
															@Override
															public void onSuccess(
																	int statusCode,
																	Header[] headers,
																	String responseString) {
																super.onSuccess(statusCode,
																		headers, responseString);
																ResponseData data = JSONParseUtil
																		.parseJSON(responseString);
																// The question is fetched only when the server
																// accepts the consult with code 1.
																if (data.getCode() == 1) {
																	getQuestionByDiscussionId(discussionId);
																}
															}
														});
											}

											@Override
											public void onError(RongIMClient.ErrorCode e) {
												// If discussion creation fails, the loading
												// indicator is hidden and no chat opens.
												LoadingUtil.hideLoading();
											}

										});
					}
				}
			}
			
			
			
		});
	}
	
	/**
	 * Fetches the question tied to the discussion, stores it locally, and hands the Runnable that
	 * opens the chat to DaoUtil.
	 */
	private void getQuestionByDiscussionId(final String discussionId){
		UrlRequest.getQuestionByDiscussionId(discussionId, new ResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				ResponseData data=JSONParseUtil.parseJSON(responseString);
				if(data.getCode()==1){
					try {
						// The Runnable given to DaoUtil.createItemAsk starts ChatActivity with the
						// discussion id, so when the chat opens depends on when DaoUtil runs it.
						DaoUtil.createItemAsk(EntityParseUtil.parseItemAsk(new JSONObject(data.getResult())), new Runnable(){
							@Override
							public void run() {
								Intent intent=new Intent(ReserveDetailAgreeActivity.this, ChatActivity.class);
								intent.putExtra("discussionId", discussionId);
								startActivity(intent);
							}
							
						});
					} catch (JSONException e) {
						// Malformed result JSON is only logged, and no chat is opened.
						e.printStackTrace();
					}
				
				}
			}
		});
	}
}
