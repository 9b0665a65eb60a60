/*
 * Lists a patient's past consultations in two tabs chosen through a SegmentedGroup, each tab
 * backed by its own ListView, adapter and list. The text tab is fetched once in onCreate, and the
 * phone tab is fetched only the first time its segment is selected, guarded by phoneRecordLoad.
 * segment records the visible tab so the request callbacks know which empty-list message, if any,
 * to show in the shared textview_nodata. Both requests send the doctorId from preferences and the
 * patientId intent extra, which defaults to 0.
 */
package com.obvorix.chuzhen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.adaptor.DianhuazixunAdaptor;
import com.obvorix.adaptor.TuwenzixunAdaptor;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ItemDianhuazixun;
import com.obvorix.entity.ItemTuwenzixun;
import com.obvorix.entity.ResponseData;
import com.obvorix.uikit.SegmentedGroup;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ytx.org.apache.http.Header;

/**
 * 咨询记录
 * 
 *
 */
public class CounselingRecordActivity extends BaseActivity{
	private SegmentedGroup segmentedGroup;
	private ListView listview_counsel_tuwen;
	private ListView listview_counsel_dianhua;
	private TextView textview_nodata;
	private TuwenzixunAdaptor adaptorTuwenzixun;
	private DianhuazixunAdaptor adaptorDianhuazixun;
	/**
	 * Filled only by appending in the request callbacks and shared with the adapter, which is
	 * notified after each batch.
	 */
	private List<ItemTuwenzixun> listTuwenzixun = new ArrayList<ItemTuwenzixun>();
	private List<ItemDianhuazixun> listDianhuazixun = new ArrayList<ItemDianhuazixun>();
	/**
	 * 0 while the text tab is showing and 1 for the phone tab; read by the onFinish callbacks.
	 */
	private int segment = 0;
	/**
	 * Set on any onSuccess of phoneRecord, even one whose code is not 1, so later tab switches do
	 * not request again. A reply that never reaches onSuccess leaves it false, and the next switch
	 * retries.
	 */
	private boolean phoneRecordLoad;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_counseling_record);
		segmentedGroup = (SegmentedGroup)findViewById(R.id.segmentedgroup_counsel);
		// Registered before the list views and textview_nodata are looked up, so it relies on no
		// checked change firing until onCreate has assigned them.
		segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.button1){
					segment = 0;//图文咨询
					listview_counsel_dianhua.setVisibility(View.GONE);
					listview_counsel_tuwen.setVisibility(View.VISIBLE);
					if(listTuwenzixun.size() <= 0){
						textview_nodata.setVisibility(View.VISIBLE);
						textview_nodata.setText(R.string.meiyoutuwenzixunjilu);
					}else{
						textview_nodata.setVisibility(View.GONE);
					}
						
				}else{
					segment = 1;//电话咨询
					listview_counsel_tuwen.setVisibility(View.GONE);
					listview_counsel_dianhua.setVisibility(View.VISIBLE);
					// The size check below runs right after the request is started; phoneRecord's
					// onFinish checks again once the reply has been handled.
					if(!phoneRecordLoad){
						phoneRecord();
					}
					if(listDianhuazixun.size() <= 0){
						textview_nodata.setVisibility(View.VISIBLE);
						textview_nodata.setText(R.string.meiyoudianhuazixunjilu);
					}else{
						textview_nodata.setVisibility(View.GONE);
					}
						
				}
			}
		});
		listview_counsel_tuwen = (ListView)findViewById(R.id.listview_counsel_tuwen);
		adaptorTuwenzixun = new TuwenzixunAdaptor(listTuwenzixun, this);
		listview_counsel_tuwen.setAdapter(adaptorTuwenzixun);
		listview_counsel_dianhua = (ListView)findViewById(R.id.listview_counsel_dianhua);
		adaptorDianhuazixun = new DianhuazixunAdaptor(listDianhuazixun, this);
		listview_counsel_dianhua.setAdapter(adaptorDianhuazixun);
		
		listview_counsel_tuwen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CounselingRecordActivity.this, ChatActivity.class);
				// position indexes listTuwenzixun directly, which holds because the adapter is
				// built on that same list.
				intent.putExtra("questionId", listTuwenzixun.get(position).getQuestionId());
				startActivity(intent);
			}
		});
		
		textview_nodata = (TextView)findViewById(R.id.textview_nodata);
		// Called last, after textview_nodata is assigned, since its onFinish writes to that view.
		textRecord();
	}
	
	private void textRecord(){//图文咨询纪录
		LoadingUtil.showLoading(this);
		// Passes the doctorId, the patientId extra (0 if absent) and the fixed arguments 0 and 10.
		UrlRequest.textConsultRecord(this, 
				Integer.parseInt(PreferenceUtil.getString("doctorId")), 
				getIntent().getIntExtra("patientId", 0), 
				0, 10, new ResponseHandler(this){

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
							ResponseData responseData = JSONParseUtil.parseJSON(responseString);
							if(responseData.getCode() == 1){
								try {
									// result is itself a JSON string whose dataList array gives
									// one item per entry, built from questionId and msgTime. A
									// JSONException stops the loop, keeps the items added so far
									// and skips the adapter notification.
									JSONObject jsonObject = new JSONObject(responseData.getResult());
									JSONArray jsonArray = jsonObject.getJSONArray("dataList");
									for(int i = 0; i < jsonArray.length(); i++){
										listTuwenzixun.add(new ItemTuwenzixun(jsonArray.getJSONObject(i).getInt("questionId"), 
												jsonArray.getJSONObject(i).getString("msgTime")));
									}
									adaptorTuwenzixun.notifyDataSetChanged();
								} catch (JSONException e) {
									e.printStackTrace();
								}	
							}
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
						// Checks whichever tab is visible, since the user may have switched while
						// this request was running; the phone branch uses listDianhuazixun as it
						// currently stands.
						if(segment == 0){
							if(listTuwenzixun.size() <= 0){
								textview_nodata.setVisibility(View.VISIBLE);
								textview_nodata.setText(R.string.meiyoutuwenzixunjilu);
							}else{
								textview_nodata.setVisibility(View.GONE);
							}
						}else{
							if(listDianhuazixun.size() <= 0){
								textview_nodata.setVisibility(View.VISIBLE);
								textview_nodata.setText(R.string.meiyoudianhuazixunjilu);
							}else{
								textview_nodata.setVisibility(View.GONE);
							}
						}
						
					}
				});
	}
	
	private void phoneRecord(){//电话咨询纪录
		LoadingUtil.showLoading(this);
		UrlRequest.phoneConsultRecord(this, 
				Integer.parseInt(PreferenceUtil.getString("doctorId")), 
				getIntent().getIntExtra("patientId", 0), 
				0, 10, new ResponseHandler(this){

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						phoneRecordLoad = true;
							ResponseData responseData = JSONParseUtil.parseJSON(responseString);
							if(responseData.getCode() == 1){
								try {
									JSONObject jsonObject = new JSONObject(responseData.getResult());
									JSONArray jsonArray = jsonObject.getJSONArray("dataList");
									for(int i = 0; i < jsonArray.length(); i++){
										// Each row gets telephoneTime and the duration with 分钟
										// appended, e.g. duration 5 becomes "5分钟".
										listDianhuazixun.add(new ItemDianhuazixun(jsonArray.getJSONObject(i).getString("telephoneTime"), 
												jsonArray.getJSONObject(i).getInt("duration") + "分钟"));
									}
									adaptorDianhuazixun.notifyDataSetChanged();
								} catch (JSONException e) {
									e.printStackTrace();
								}	
							}
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
						// Only the phone tab's message is updated here; if the text tab is
						// visible, its state is left alone.
						if(segment == 1){
							if(listDianhuazixun.size() <= 0){
								textview_nodata.setVisibility(View.VISIBLE);
								textview_nodata.setText(R.string.meiyoudianhuazixunjilu);
							}else{
								textview_nodata.setVisibility(View.GONE);
							}	
						}
					}
				});
	}
}
