/*
 * Edits a weekly busy schedule as a grid of 7 days by 3 slots and returns it as a JSON array with
 * result code 3. onCreate parses the busy JSON into hashMap, the selected cells. It parses the
 * operation and outpatient JSON into timeMap, which holds messages saying a slot is already set in
 * that schedule. Both maps use the key day*3+slot and are handed to BusyTimeAdapter. done()
 * rebuilds jsonString from hashMap. back() then builds a readable per-day summary, uploads when
 * the JSON changed, and returns the JSON plus the summary.
 */
package com.obvorix.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.adaptor.BusyTimeAdapter;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ItemBusyTime;
import com.obvorix.entity.ResponseData;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ytx.org.apache.http.Header;

public class BusyTimeActivity extends BaseActivity {
	private BusyTimeAdapter adapter;
	private ListView listView;
	/**
	 * Keys are the string form of day*3+slot, with day 0..6 and slot 0..2. For example, Tuesday
	 * afternoon is key "4".
	 */
	private HashMap<String, ItemBusyTime> hashMap=new HashMap<String, ItemBusyTime>();

	private String jsonString="";
	private String jsonShoushuTime="";
	private String jsonMenzhenTime="";
	private String originalString="";
	/**
	 * Collects the readable summary as one "day:slots;" entry per day that has any selection.
	 */
	private StringBuilder builder=new StringBuilder();
	/**
	 * Indexed by the 0-based day, Monday first, matching the day part of the grid keys.
	 */
	private int[] stringIds={R.string.Monday,R.string.Tuesday,R.string.Wednesday,R.string.Thursday,R.string.Friday,R.string.Saturday,R.string.Sunday};
	/**
	 * Uses the same day*3+slot key, but as an Integer rather than a String.
	 */
	private HashMap<Integer, String > timeMap=new HashMap <Integer, String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_busy_time);



		// originalString keeps the incoming JSON so back() uploads only when done() produced a
		// different string.
		jsonString=originalString=getIntent().getStringExtra("jsonMangluTime");
		jsonShoushuTime=getIntent().getStringExtra("jsonShoushuTime");
		jsonMenzhenTime=getIntent().getStringExtra("jsonMenzhenTime");
		if(jsonString!=null){
			try {
				JSONArray jsonArray=new JSONArray(jsonString);

				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject=jsonArray.getJSONObject(i);
					fillGridData(jsonObject);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if(jsonShoushuTime!=null){
			try {
				JSONArray jsonArray=new JSONArray(jsonShoushuTime);

				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject=jsonArray.getJSONObject(i);
					fillGridDataShoushu(jsonObject);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Outpatient entries are parsed after operation ones, so a slot present in both keeps the
		// outpatient message.
		if(jsonMenzhenTime!=null){
			try {
				JSONArray jsonArray=new JSONArray(jsonMenzhenTime);

				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject=jsonArray.getJSONObject(i);
					fillGridDataMenzhen(jsonObject);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


		listView=(ListView) findViewById(R.id.listview_busytime);
		adapter=new BusyTimeAdapter(hashMap, BusyTimeActivity.this,timeMap);
		listView.setAdapter(adapter);


	}

	// Grid key is day*3+slot, slot 0=morning, 1=afternoon, 2=night
	private void fillGridData(JSONObject JSO) throws JSONException {
		// busyDay is 1-based in the JSON and shifted to 0-based. For example, busyDay "3" with
		// night "1" gives key 2*3+2=8. A non-numeric value throws NumberFormatException, which the
		// JSONException catch in onCreate does not cover.
		int busyDay=Integer.parseInt(JSO.getString("busyDay"))-1;
		int timeOfDay=0;
		if(Integer.parseInt(JSO.getString("morning"))==1){
			timeOfDay=0;
			// ItemBusyTime keeps the 0-based day and slot as strings. done() later uses that day
			// as the index into the rebuilt array.
			hashMap.put(String.valueOf(busyDay*3+timeOfDay), new ItemBusyTime(String.valueOf(busyDay),String.valueOf(timeOfDay)));
		}
		if(Integer.parseInt(JSO.getString("afternoon"))==1){
			timeOfDay=1;
			hashMap.put(String.valueOf(busyDay*3+timeOfDay), new ItemBusyTime(String.valueOf(busyDay),String.valueOf(timeOfDay)));
		}
		if(Integer.parseInt(JSO.getString("night"))==1){
			timeOfDay=2;
			hashMap.put(String.valueOf(busyDay*3+timeOfDay), new ItemBusyTime(String.valueOf(busyDay),String.valueOf(timeOfDay)));
		}
	}
	private  void fillGridDataMenzhen(JSONObject JSO) throws JSONException {
		// Same 1-based to 0-based shift as fillGridData, but it writes into timeMap instead of
		// hashMap.
		int day=Integer.parseInt(JSO.getString("outPatientDay"))-1;
		int timeOfDay=0;
		if(Integer.parseInt(JSO.getString("morning"))==1){
			timeOfDay=0;
			timeMap.put(day*3+timeOfDay,"您已经在门诊时间里设置了该时间，不能再设置!");
		}
		if(Integer.parseInt(JSO.getString("afternoon"))==1){
			timeOfDay=1;
			timeMap.put(day*3+timeOfDay,"您已经在门诊时间里设置了该时间，不能再设置!");
		}
		if(Integer.parseInt(JSO.getString("night"))==1){
			timeOfDay=2;
			timeMap.put(day*3+timeOfDay,"您已经在门诊时间里设置了该时间，不能再设置!");
		}
	}
	private void fillGridDataShoushu(JSONObject JSO) throws JSONException {
		int day=Integer.parseInt(JSO.getString("operationDay"))-1;
		int timeOfDay=0;
		if(Integer.parseInt(JSO.getString("morning"))==1){
			timeOfDay=0;
			timeMap.put(day*3+timeOfDay,"您已经在手术时间里设置了该时间，不能再设置!");
		}
		if(Integer.parseInt(JSO.getString("afternoon"))==1){
			timeOfDay=1;
			timeMap.put(day*3+timeOfDay,"您已经在手术时间里设置了该时间，不能再设置!");
		}
		if(Integer.parseInt(JSO.getString("night"))==1){
			timeOfDay=2;
			timeMap.put(day*3+timeOfDay,"您已经在手术时间里设置了该时间，不能再设置!");
		}
	}
	@Override
	public void back(View v){
		// The summary is built only for non-empty JSON. The ';' after the last day entry is then
		// removed.
		if(jsonString!=null&&jsonString.length()>0){
			createManReadString();
			if(builder.length()>0){
				builder.deleteCharAt(builder.length()-1);
			}
		}

		// No upload happens when originalString is null.
		if(originalString!=null&&!originalString.equals(jsonString)){
			// The result is set only when the server code is 1. onFinish closes the screen whether
			// or not the upload succeeded.
			LoadingUtil.showLoading(BusyTimeActivity.this);
			UrlRequest.updateBusyTime(BusyTimeActivity.this,
					Integer.parseInt(PreferenceUtil.getString("doctorId")),
					jsonString,new ResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					super.onSuccess(statusCode, headers, responseString);

					ResponseData rp = JSONParseUtil.parseJSON(responseString);
					if(rp.getCode()==1){
						setResult(3, new Intent().putExtra("data", jsonString).putExtra("dayString", builder.toString()));
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					finish();
				}
			});
		}else{
			// jsonString is still null here if no extra was passed and done() was never called.
			setResult(3, new Intent().putExtra("data", jsonString).putExtra("dayString", builder.toString()));
			finish();
		}
	}

	public void done(View v){
		// With no selected cells, jsonString becomes "". An original non-empty string then counts
		// as changed, and the empty value is uploaded.
		jsonString="";
		if(hashMap.size()>0){
			JSONArray array=new JSONArray();
			try {
				// Days "1" to "7" are added in order, so the array index equals the 0-based day.
				// createJson depends on this to reach each cell's day object.
				initJsonArray(array,"1");
				initJsonArray(array,"2");
				initJsonArray(array,"3");
				initJsonArray(array,"4");
				initJsonArray(array,"5");
				initJsonArray(array,"6");
				initJsonArray(array,"7");

				Iterator<String> iterator=hashMap.keySet().iterator();
				while(iterator.hasNext()){
					String key=iterator.next();

					ItemBusyTime itemBusyTime=hashMap.get(key);

					// getDay is the 0-based day string stored when the cell was created.
					createJson(array,Integer.parseInt(itemBusyTime.getDay()),itemBusyTime);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonString=array.toString();
		}
		back(null);
	}

	private void initManReadDayString(int i,StringBuilder temp){
		String week=getResources().getString(stringIds[i]);
		// temp is empty at the start of each day, so its length tells whether the day label has
		// already been written. For example, keys 0 and 2 give "Monday:上午,晚上".
		if(hashMap.containsKey(String.valueOf(i*3))){
			temp.append(String.format("%s:上午", week));
		}
		if(hashMap.containsKey(String.valueOf(i*3+1))){
			if(temp.length()>0){
				temp.append(",下午");
			}else{
				temp.append(String.format("%s:下午", week));
			}
		}
		if(hashMap.containsKey(String.valueOf(i*3+2))){
			if(temp.length()>0){
				temp.append(",晚上");
			}else{
				temp.append(String.format("%s:晚上", week));
			}
		}

		if(temp.length()>0){
			builder.append(temp.toString());
			builder.append(";");
			// Clearing temp lets the next day start with its own label.
			temp.delete(0, temp.length());
		}
		
	}

	private void createManReadString(){
		StringBuilder temp=new StringBuilder();
		// Days are visited Monday to Sunday, so the summary is in week order whatever order
		// hashMap iterates in.
		for(int i=0;i<7;i++){
			initManReadDayString(i,temp);
		}

	}

	private void initJsonArray(JSONArray array,String day) throws JSONException {
		JSONObject object=new JSONObject().put("busyDay", day).put("morning", "0")
				.put("afternoon", "0").put("night", "0");
		array.put(object);
	}

	private void createJson(JSONArray array,int index,ItemBusyTime itemBusyTime) throws JSONException {
		// index must be 0..6. The array holds exactly the seven objects added in done().
		JSONObject object=array.getJSONObject(index);
		String timeofday=itemBusyTime.getTimeOfDay();
		if(timeofday.equals("0")){
			object.put("morning", "1");
		}else if(timeofday.equals("1")){
			object.put("afternoon", "1");
		}else{
			object.put("night", "1");
		}
	}
}
