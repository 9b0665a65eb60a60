/*
 * Displays paged income records through IncomeTuwenAdapter for the stored doctor, filtered by the
 * intent's "date" and "type" extras. The first fetch starts from initViews. Later fetches come
 * from the list's refresh and load-more callbacks, which share one offset field. onSuccess merges
 * the parsed rows and updates the offset and load-more state, and onFinish ends the animations and
 * toggles the empty view.
 */
package com.obvorix.mine;

import android.os.Bundle;
import android.view.View;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.adaptor.IncomeTuwenAdapter;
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

public class IncomeDetailTuwenActivity extends BaseActivity {

	private XListView listview_income_detail;
	private List<Income> list = new ArrayList<Income>();
	private IncomeTuwenAdapter adapter;
	
	/**
	 * Offset of the next row to request: 0 before the first response and after a refresh, then 20,
	 * 40 and so on.
	 */
	private int page =  0;
	private int pageSize = 20;
	private View textview_nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income_detail_tuwen);
		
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
				// Uses the offset that the previous success already advanced, so this asks for the
				// rows after those shown.
				getData();
			}
		});
		
		
		adapter = new IncomeTuwenAdapter(list, this);
		listview_income_detail.setAdapter(adapter);
		// Shown once before the first request; nothing in this class hides it.
		LoadingUtil.showLoading(this);
		
		page = 0;
		getData();
	}
	
	private void getData() {
		// The stored doctorId must be an integer string, or parseInt throws here.
		int doctorId = Integer.parseInt(PreferenceUtil.getString("doctorId"));
		UrlRequest.incomeDetailList(this, doctorId,page,pageSize,getIntent().getStringExtra("date"), getIntent().getIntExtra("type", -1), new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				ResponseData data = JSONParseUtil.parseJSON(responseString);
				try {
					// Tested before the offset moves, so only a response to the first page empties
					// the list before new rows are added.
					if(page == 0){
						list.clear();
					}
					
					JSONObject object = new JSONObject(data.getResult());
					JSONArray array = object.getJSONArray("dataList");
					for (int i = 0; i < array.length(); i++) {
						list.add(EntityParseUtil.parseIncome(array.getJSONObject(i)));
					}
					adapter.notifyDataSetChanged();
					
					page = page + pageSize;
					// A page shorter than pageSize means the end was reached, so load-more is
					// switched off. Example: 20 items at page 0 give page 20, which matches the
					// second test and turns load-more on, while 12 items turn it off.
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
				
				// Done in onFinish so the empty view reflects the list after any success or parse
				// has been handled.
				if(list.size() <=0 ){
					textview_nodata.setVisibility(View.VISIBLE);
				}else{
					textview_nodata.setVisibility(View.GONE);
				}
			}
		});
		
	}
}
