/*
 * Shows the doctor's past appointments as a paged list with pull-to-refresh and load-more. getData
 * requests one batch at the offset held in page. A refresh resets that offset so the next response
 * replaces the list, while load-more appends to it. Tapping a row opens the accepted or declined
 * detail screen, chosen by the row's agree flag, and onFinish stops the list indicators and
 * toggles the empty-state view.
 */
package com.obvorix.chuzhen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.adaptor.ReserveHistoryAdapter;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ItemReserve;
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

public class ReserveHistoryActivity extends BaseActivity {
	private View textview_nodata;
	private List<ItemReserve> list;
	/**
	 * Used as an item offset, not a page number: it starts at 0 and grows by pageSize after each
	 * successful load, giving 0, 20, 40 and so on.
	 */
	private int page = 0;
	private int pageSize = 20;
	private ReserveHistoryAdapter reserveHistoryAdapter;
	private XListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reserve_history);
		textview_nodata = findViewById(R.id.textview_nodata);
		list = new ArrayList<ItemReserve>();
		listView = (XListView) findViewById(R.id.listview_reserve_history);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until a response returns a full page.
		listView.setPullLoadEnable(false);
		listView.setRefreshTime(DateUtil.getTime());
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// The old rows stay visible until the response arrives, because clearing happens
				// in onSuccess when page is 0.
				page = 0;
				getData();
			}

			@Override
			public void onLoadMore() {
				getData();
			}
		});
		reserveHistoryAdapter = new ReserveHistoryAdapter(this, list);
		listView.setAdapter(reserveHistoryAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position - 1 skips the list view's header row
				if (list.get(position - 1).getAgree() == 1) {
					// An agree value of 1 opens the accepted view, and any other value opens the
					// declined view; both get the row's patientId and appointmentId.
					Intent intent = new Intent(ReserveHistoryActivity.this,
							ReserveDetailAgreeActivity.class);
					intent.putExtra("patientId", list.get(position - 1).getPatientId());
					intent.putExtra("appointmentId", list.get(position - 1)
							.getAppointmentId());
					startActivity(intent);
				} else {
					Intent intent = new Intent(ReserveHistoryActivity.this,
							ReserveDetailRefuseActivity.class);
					intent.putExtra("patientId", list.get(position - 1).getPatientId());
					intent.putExtra("appointmentId", list.get(position - 1)
							.getAppointmentId());
					startActivity(intent);
				}
			}
		});
		LoadingUtil.showLoading(ReserveHistoryActivity.this);
		page = 0;
		getData();
	}

	private void getData() {
		UrlRequest.historyAppointmentList(ReserveHistoryActivity.this,
				Integer.parseInt(PreferenceUtil.getString("doctorId")), page,
				pageSize, new ResponseHandler(ReserveHistoryActivity.this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						ResponseData data = JSONParseUtil
								.parseJSON(responseString);
						if (data.getCode() == 1) {
							try {
								// Clearing only at offset 0 lets load-more responses append to the
								// existing rows.
								if (page == 0) {
									list.clear();
								}
								JSONArray arr = new JSONObject(data.getResult())
										.getJSONArray("dataList");
								for (int i = 0; i < arr.length(); i++) {
									list.add(EntityParseUtil.parseItemReserve(arr
											.getJSONObject(i)));
								}
								reserveHistoryAdapter.notifyDataSetChanged();
								page += pageSize;
								// A short batch means no more pages, so 20 items followed by 7
								// turns load-more off. A full batch turns it on only when page
								// equals pageSize, that is after the first page.
								if (arr.length() != pageSize) {
									listView.setPullLoadEnable(false);
								} else {
									if (page == pageSize) {
										listView.setPullLoadEnable(true);
									}
								}
							} catch (JSONException e) {
								// Items added before a JSON error stay in the list, and page does
								// not advance.
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Both indicators are stopped, whichever gesture started the load.
						listView.stopRefresh();
						listView.stopLoadMore();
						listView.setRefreshTime(DateUtil.getTime());
						// The empty-state view shows only while the list is empty.
						if (list.size() <= 0) {
							textview_nodata.setVisibility(View.VISIBLE);
						} else {
							textview_nodata.setVisibility(View.GONE);
						}
					}
				});
	}
}
