/*
 * Shows a paged list of income records for the stored doctor, filtered by the launching intent's
 * "date" and "type" extras. initViews binds the adapter to the shared list and requests the first
 * page. Each onSuccess appends parsed entries, advances the offset and sets load-more, and
 * onFinish stops the list animations and toggles the empty view.
 */
package com.obvorix.mine;

import android.os.Bundle;
import android.view.View;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.adaptor.HuanzhexinyiIncomeAdapter;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.Income;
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

public class HuanzheXinyiIncomeDetailActivity extends BaseActivity {

	private XListView listview_income_detail;
	/**
	 * Backing list shared with the adapter; it is only cleared and appended to, so
	 * notifyDataSetChanged is enough to redraw.
	 */
	private List<Income> list = new ArrayList<Income>();
	private HuanzhexinyiIncomeAdapter adapter;
	
	/**
	 * A row offset rather than a page number: it grows by pageSize after each parsed response (0,
	 * 20, 40 and so on), and 0 marks the next response as a replacement.
	 */
	private int page =  0;
	private int pageSize = 20;

	private View textview_nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huanzhe_xinyi_income_detail);
		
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
		
		
		adapter = new HuanzhexinyiIncomeAdapter(list, this);
		listview_income_detail.setAdapter(adapter);
		LoadingUtil.showLoading(this);
		
		page = 0;
		getData();
	}
	
	private void getData() {
		// Requires the stored doctorId to be a decimal integer string; anything else makes
		// parseInt throw before any request is made.
		int doctorId = Integer.parseInt(PreferenceUtil.getString("doctorId"));
		UrlRequest.incomeDetailList(this, doctorId,page,pageSize,getIntent().getStringExtra("date"), getIntent().getIntExtra("type", -1), new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				ResponseData data = JSONParseUtil.parseJSON(responseString);
				try {
					// Checked before the offset is advanced, so only a first-page response clears.
					// The clear comes before parsing, so a refresh whose result fails to parse
					// leaves the list empty.
					if(page == 0){
						list.clear();
					}
					
					JSONObject object = new JSONObject(data.getResult());
					JSONArray array = object.getJSONArray("dataList");
					for (int i = 0; i < array.length(); i++) {
						list.add(EntityParseUtil.parseIncome(array.getJSONObject(i)));
					}
					adapter.notifyDataSetChanged();
					
					// Example: a first response of 20 items moves page from 0 to 20, and both
					// checks match, so load-more turns on. A later full page leaves it on, and a
					// page of 7 turns it off.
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
