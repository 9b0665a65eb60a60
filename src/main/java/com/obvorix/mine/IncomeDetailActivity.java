/*
 * Lists income detail entries for the stored doctor, requested by offset with the intent's "date"
 * and "type" extras. For type 3 it also changes the header text. initViews binds IncomeAdapter to
 * the shared list and starts the first fetch. Refresh resets the offset, load-more reuses the
 * advanced one, and onFinish ends the list animations and decides whether the empty view shows.
 */
package com.obvorix.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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

public class IncomeDetailActivity extends BaseActivity {

	private XListView listview_income_detail;
	private List<Income> list = new ArrayList<Income>();
	private IncomeAdapter adapter;
	
	/**
	 * Offset of the next row to request; onSuccess adds pageSize after parsing, and onRefresh sets
	 * it back to 0.
	 */
	private int page =  0;
	private int pageSize = 20;
	private View textview_nodata;
	
	private TextView textview_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income_detail);
		
		initViews();
	}

	private void initViews() {
		textview_nodata = findViewById(R.id.textview_nodata);
		
		textview_title = (TextView) findViewById(R.id.textview_title);
		// A missing "type" extra yields -1, so the layout's default header stays for every type
		// except 3.
		if(getIntent().getIntExtra("type", -1) == 3){
			textview_title.setText("预约就诊患者姓名");
		}
		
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
		
		
		adapter = new IncomeAdapter(list, this);
		listview_income_detail.setAdapter(adapter);
		LoadingUtil.showLoading(this);
		
		page = 0;
		getData();
	}
	
	private void getData() {
		// The stored doctorId must parse as an int, or parseInt throws and no request is sent.
		int doctorId = Integer.parseInt(PreferenceUtil.getString("doctorId"));
		UrlRequest.incomeDetailList(this, doctorId,page,pageSize,getIntent().getStringExtra("date"), getIntent().getIntExtra("type", -1), new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				ResponseData data = JSONParseUtil.parseJSON(responseString);
				try {
					// Uses the offset as it was when this response arrived, before the increment
					// below, so only the first page wipes earlier rows.
					if(page == 0){
						list.clear();
					}
					
					JSONObject object = new JSONObject(data.getResult());
					JSONArray array = object.getJSONArray("dataList");
					for (int i = 0; i < array.length(); i++) {
						list.add(EntityParseUtil.parseIncome(array.getJSONObject(i)));
					}
					adapter.notifyDataSetChanged();
					
					// Example: after a full first page, page goes from 0 to 20 and equals
					// pageSize, so load-more is enabled. A short page such as 5 items disables it,
					// and later full pages leave it as it was.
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
				
				// Evaluated after both success and parsing are done, so the empty view matches the
				// final row count for refresh and load-more alike.
				if(list.size() <=0 ){
					textview_nodata.setVisibility(View.VISIBLE);
				}else{
					textview_nodata.setVisibility(View.GONE);
				}
			}
		});
		
	}
}
