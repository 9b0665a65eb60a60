/*
 * Lists reward entries for the stored doctor, built with parseItemReward from the same income
 * detail endpoint and filtered by the intent's "date" and "type" extras. initViews connects
 * RewardAdapter to the shared list and fetches the first page. Responses clear or extend the list
 * according to the offset and adjust load-more. onFinish stops the list animations and shows the
 * empty view when no entries exist.
 */
package com.obvorix.mine;

import android.os.Bundle;
import android.view.View;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.adaptor.RewardAdapter;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ItemReward;
import com.obvorix.entity.ResponseData;
import com.obvorix.uikit.xlistview.XListView;
import com.obvorix.utils.DateUtil;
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

public class IncomeRewardActivity extends BaseActivity {

	private XListView listview_income_detail;
	/**
	 * Shared with RewardAdapter and changed only in place, so notifyDataSetChanged picks up every
	 * change.
	 */
	private List<ItemReward> list = new ArrayList<ItemReward>();
	private RewardAdapter adapter;
	
	/**
	 * Offset, not page index: onSuccess adds pageSize after parsing each response, and onRefresh
	 * sets it back to 0.
	 */
	private int page =  0;
	private int pageSize = 20;
	private View textview_nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income_reward);
		
		initViews();
	}

	private void initViews() {
		textview_nodata = findViewById(R.id.textview_nodata);
		
		listview_income_detail = (XListView) findViewById(R.id.listview_income_detail);
		listview_income_detail.setPullRefreshEnable(true);
		listview_income_detail.setPullLoadEnable(false);
		listview_income_detail.setRefreshTime(DateUtil.getTime());
		listview_income_detail.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				page = 0;
				getData();
			}

			@Override
			public void onLoadMore() {
				getData();
			}
		});
		
		
		adapter = new RewardAdapter(list, this);
		listview_income_detail.setAdapter(adapter);
		LoadingUtil.showLoading(this);
		
		page = 0;
		getData();
	}
	
	private void getData() {
		// Requires the stored doctorId to be a decimal integer string; otherwise parseInt throws
		// before anything is sent.
		int doctorId = Integer.parseInt(PreferenceUtil.getString("doctorId"));
		UrlRequest.incomeDetailList(this, doctorId,page,pageSize,getIntent().getStringExtra("date"), getIntent().getIntExtra("type", -1), new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				ResponseData data = JSONParseUtil.parseJSON(responseString);
				try {
					// The list is cleared before parsing, so a first-page response whose result
					// cannot be parsed leaves no entries and the empty view shows.
					if(page == 0){
						list.clear();
					}
					
					JSONObject object = new JSONObject(data.getResult());
					JSONArray array = object.getJSONArray("dataList");
					for (int i = 0; i < array.length(); i++) {
						list.add(EntityParseUtil.parseItemReward(array.getJSONObject(i)));
					}
					adapter.notifyDataSetChanged();
					
					// Example: 20 entries at page 0 give page 20, and since that equals pageSize
					// load-more is enabled. A later page of 20 leaves it on, and a page of 8
					// disables it.
					page = page + pageSize;
					if(array.length() != pageSize){
						listview_income_detail.setPullLoadEnable(false);
					}else if(page == pageSize){
						listview_income_detail.setPullLoadEnable(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				listview_income_detail.stopRefresh();
				listview_income_detail.stopLoadMore();
				listview_income_detail.setRefreshTime(DateUtil.getTime());
				
				if(list.size() <=0 ){
					textview_nodata.setVisibility(View.VISIBLE);
				}else{
					textview_nodata.setVisibility(View.GONE);
				}
			}
		});
		
	}
}
