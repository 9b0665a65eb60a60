/*
 * Lists a doctor's closed calls in pages of 20, with pull-to-refresh and load-more. page is the
 * offset sent with each request. onRefresh resets it to 0, so the next successful response
 * replaces the list, while onLoadMore appends to it. Load-more is turned on after a full first
 * page and off after any short page. The empty-state view follows the list size after each
 * request.
 */
package com.obvorix.chuzhen;

import android.os.Bundle;
import android.view.View;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.adaptor.HandledAskAdaptor;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ItemPhoneAskNeed;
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

public class HandledAskActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView					listView;
	private List<ItemPhoneAskNeed>	list;
	private HandledAskAdaptor		adaptor;
	/**
	 * An item offset, not a page number, so it steps by pageSize: 0, 20, 40, and so on.
	 */
	private int							page		= 0;
	private int							pageSize	= 20;
	private View						textview_nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_handled_ask);
		textview_nodata = findViewById(R.id.textview_nodata);
		
		list = new ArrayList<ItemPhoneAskNeed>();
		listView = (XListView) findViewById(R.id.listview_messageask);
		listView.setPullRefreshEnable(true);
		// Starts off and is turned on only once a full first page arrives.
		listView.setPullLoadEnable(false);
		listView.setRefreshTime(DateUtil.getTime());
		listView.setXListViewListener(this);
		adaptor = new HandledAskAdaptor(list,this);
		listView.setAdapter(adaptor);

		LoadingUtil.showLoading(this);
		getData();
	}

	private void getData() {
		UrlRequest.closedCallList(this, Integer.parseInt(PreferenceUtil.getString("doctorId")), page, pageSize, new ResponseHandler(this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				ResponseData responseData = JSONParseUtil.parseJSON(responseString);
				if (responseData.getCode() == 1) {
					try {
						// The list is cleared only on a successful first-page response, so a
						// failed refresh keeps the old rows.
						if (0 == page) {
							list.clear();
						}

						JSONObject jsonObject = new JSONObject(responseData.getResult());
						JSONArray jsonArray = jsonObject.getJSONArray("dataList");
						for (int i = 0; i < jsonArray.length(); i++) {
							list.add(EntityParseUtil.parseItemPhoneAskNeed(jsonArray.getJSONObject(i)));
						}
						adaptor.notifyDataSetChanged();

						// page holds the offset of the next request
						page += pageSize;
						// Example with pageSize 20: a first response of 20 rows makes page 20,
						// which equals pageSize, so load-more turns on. A later 20-row page makes
						// page 40 and leaves it on. Any response with fewer than 20 rows turns it
						// off.
						if (jsonArray.length() != pageSize) {
							listView.setPullLoadEnable(false);
						} else {
							if (page == pageSize) {
								listView.setPullLoadEnable(true);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setRefreshTime(DateUtil.getTime());
				// Checked whenever a request ends. A failed first load leaves the list empty and
				// shows the no-data view.
				if(list.size() <=0)
				textview_nodata.setVisibility(View.VISIBLE);
				else
				textview_nodata.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onRefresh() {
		page = 0;
		getData();
	}

	@Override
	public void onLoadMore() {
		getData();
	}
	
		
}
