/*
 * Presents the income detail rows for the stored doctor through IncomeAdapter, fetched in
 * offset-based pages filtered by the intent's "date" and "type" extras. The response handler
 * rebuilds or extends the shared list, moves the offset forward and sets load-more. onFinish stops
 * the list animations and shows the empty view when no rows exist.
 */
package com.obvorix.mine;

import android.os.Bundle;
import android.view.View;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.adaptor.IncomeAdapter;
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

public class IncomeDetailTaocanActivity extends BaseActivity {

	private XListView listview_income_detail;
	private List<Income> list = new ArrayList<Income>();
	private IncomeAdapter adapter;
	
	private int page =  0;
	/**
	 * Rows per request; it is also the length that signals more data may follow, since only a full
	 * page keeps load-more on.
	 */
	private int pageSize = 20;
	private View textview_nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income_detail_taocan);
		
		initViews();
	}

	private void initViews() {
		textview_nodata = findViewById(R.id.textview_nodata);
		
		listview_income_detail = (XListView) findViewById(R.id.listview_income_detail);
		listview_income_detail.setPullRefreshEnable(true);
		// Load-more starts disabled and is enabled only by a first response that fills a whole
		// page.
		listview_income_detail.setPullLoadEnable(false);
		listview_income_detail.setRefreshTime(DateUtil.getTime());
		listview_income_detail.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Resetting the offset makes the next successful response clear the list, so
				// refreshed rows replace the old ones instead of repeating them.
				page = 0;
				getData();
			}

			@Override
			public void onLoadMore() {
				getData();
			}
		});
		
		
		adapter = new IncomeAdapter(list, this);
		listview_income_detail.setAdapter(adapter);
		LoadingUtil.showLoading(this);
		
		page = 0;
		getData();
	}
	
	private void getData() {
		// parseInt needs the stored doctorId to be a decimal integer string, otherwise it throws
		// before the request.
		int doctorId = Integer.parseInt(PreferenceUtil.getString("doctorId"));
		UrlRequest.incomeDetailList(this, doctorId,page,pageSize,getIntent().getStringExtra("date"), getIntent().getIntExtra("type", -1), new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				ResponseData data = JSONParseUtil.parseJSON(responseString);
				try {
					// The offset still holds its pre-request value here, so a load-more response
					// appends while a first-page response starts over.
					if(page == 0){
						list.clear();
					}
					
					JSONObject object = new JSONObject(data.getResult());
					JSONArray array = object.getJSONArray("dataList");
					for (int i = 0; i < array.length(); i++) {
						list.add(EntityParseUtil.parseIncome(array.getJSONObject(i)));
					}
					adapter.notifyDataSetChanged();
					
					// Example: page 0 with 20 items becomes 20, and since it equals pageSize
					// load-more is enabled. Page 20 with 20 items becomes 40 with no change, and
					// then 3 items make 60 and disable it.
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
