/*
 * Lists the doctor's recruitment posts and opens the detail screen for a tapped one, passing its
 * recruitId. onCreate binds the adaptor to list, then requests the posts for the stored doctorId.
 * It appends each dataList entry and then notifies the adaptor. newRecruit opens the screen for
 * creating a post.
 */
package com.obvorix.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.adaptor.RecruitPatientAdaptor;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ItemRecruit;
import com.obvorix.entity.ResponseData;
import com.obvorix.utils.EntityParseUtil;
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
 * 招募患者
 * RecruitPatientActivity
 */
public class RecruitPatientActivity extends BaseActivity{
	private ListView listView;
	private RecruitPatientAdaptor adaptor; 
	/**
	 * Shared with adaptor. Entries are appended to this same instance, and clicks read it by
	 * position.
	 */
	private List<ItemRecruit> list = new ArrayList<ItemRecruit>();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recruit_patient);
		
		listView = (ListView) findViewById(R.id.listview_recurit);
		adaptor = new RecruitPatientAdaptor(list, this);
		listView.setAdapter(adaptor);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(RecruitPatientActivity.this, RecruitDetailActivity.class);
				// RecruitDetailActivity reads this value under the same "recruitId" key, with 0 as
				// its default.
				intent.putExtra("recruitId", list.get(position).getRecruitId());
				startActivity(intent);
			}
		});
		
		LoadingUtil.showLoading(this);
		
		// doctorId is stored as a string and parsed here. A non-numeric value makes
		// Integer.parseInt throw before any request is sent.
		UrlRequest.doctorRecruitList(this, Integer.parseInt(PreferenceUtil.getString("doctorId")), 
				new ResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						ResponseData data = JSONParseUtil.parseJSON(responseString);
						// A code other than 1 leaves the list unchanged.
						if (data.getCode() == 1) {
							try {
								JSONObject object = new JSONObject(data.getResult());
								JSONArray jsonArray = object.getJSONArray("dataList");
								for (int i=0; i<jsonArray.length(); i++) {
									// Entries are parsed as JSONObjects. A malformed entry throws
									// JSONException, which keeps the entries added before it.
									list.add(EntityParseUtil.parseItemRecruit(jsonArray.getJSONObject(i)));
								}
								adaptor.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	
	/**
	 * Opens the new-post screen. The view argument is not used.
	 */
	public void newRecruit(View view) {
		Intent intent = new Intent(RecruitPatientActivity.this, NewRecruitActivity.class);
		startActivity(intent);
	}
}
