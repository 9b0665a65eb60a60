/*
 * Lists the doctor's patient check-ins with pull-to-refresh and load-more paging. `onResume`
 * resets the offset and loads the first page, including on first start, since `onCreate` only
 * wires views. `update()` requests one page at `page`, appends or replaces rows and advances the
 * offset. It turns load-more on or off depending on whether a full page arrived. Tapping a row
 * opens either the check-in detail or the patient detail, chosen by the row's receive flag.
 */
package com.obvorix.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.adaptor.PatientCheckInAdaptor;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.chuzhen.PatientDetailActivity;
import com.obvorix.entity.ItemPatientCheckIn;
import com.obvorix.entity.ResponseData;
import com.obvorix.uikit.xlistview.XListView;
import com.obvorix.uikit.xlistview.XSliderListView;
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

public class PatientCheckInActivity extends BaseActivity {
	
	private XSliderListView listView ;
	private PatientCheckInAdaptor adaptor;
	private View textview_nodata;
	
	/**
	 * Shared with the adaptor, which is told to redraw after each change.
	 */
	private List<ItemPatientCheckIn> list = new ArrayList<>();
	
	/**
	 * `page` is a row offset, not a page number. It grows by `pageSize` after each successful
	 * load.
	 */
	private int page = 0, pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_check_in);
		
		textview_nodata = findViewById(R.id.textview_nodata);
		
		listView = (XSliderListView) findViewById(R.id.listview_patient_checkin);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until a first full page arrives.
		listView.setPullLoadEnable(false);
		listView.setRefreshTime(DateUtil.getTime());
		listView.setXListViewListener(new XListView.IXListViewListener(){
			@Override
			public void onRefresh() {
				// Refresh restarts from offset 0, so the next success replaces the list instead of
				// appending to it.
				page = 0;
				update();
			}
			
			@Override
			public void onLoadMore() {
				update();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 belongs to the list view's header, so the row is at `position - 1`.
				// Rows with receive flag 0 open the check-in detail for a result, and all others
				// open the patient detail.
				if(list.get(position - 1).getIsReceive() == 0) {
					Intent intent = new Intent(PatientCheckInActivity.this, CheckinDetailActivity.class);
					intent.putExtra("patientId", list.get(position - 1).getPatientId());
					startActivityForResult(intent, 0);
				} else {
					Intent intent = new Intent(PatientCheckInActivity.this, PatientDetailActivity.class);
					intent.putExtra("patientId", list.get(position - 1).getPatientId());
					intent.putExtra("userReportId", list.get(position - 1).getUserReportId());
					startActivity(intent);
				}
			}
		});
		adaptor = new PatientCheckInAdaptor(list, this);
		listView.setAdapter(adaptor);
	}
	
	private void update() {
		UrlRequest.userReportList(this, Integer.parseInt(PreferenceUtil.getString("doctorId")), page, pageSize, new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				ResponseData data = JSONParseUtil.parseJSON(responseString);
				if(data.getCode() == 1) {
					try {
						// At offset 0 the old rows are cleared, and only after a code-1 reply. A
						// failed refresh therefore keeps the old rows.
						if(page == 0) {
							list.clear();							
						}
						JSONArray array = new JSONObject(data.getResult()).getJSONArray("dataList");
						for(int i = 0; i < array.length(); i++) {
							list.add(EntityParseUtil.parseItemPatientCheckIn(array.getJSONObject(i)));
						}
						adaptor.notifyDataSetChanged();
						
						// Example: the first load at 0 returns 20 rows, so `page` becomes 20 and
						// load-more turns on. The next load at 20 returns 20, so `page` becomes 40
						// and load-more stays on. A load returning 7 rows turns it off.
						page = page + pageSize;
						if(array.length() != pageSize) {
							listView.setPullLoadEnable(false);
						} else if (page == pageSize) {
							listView.setPullLoadEnable(true);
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
				if(list.size() <= 0) {
					textview_nodata.setVisibility(View.VISIBLE);
				} else {
					textview_nodata.setVisibility(View.GONE);
				}
			}
		});
	}
	
	public void add(View view) {
		Intent intent = new Intent(this, AddPatientActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 from the check-in detail needs no reload here: onResume, which follows,
		// reloads the list from the start.
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen reloads from the start, with the loading indicator shown.
		page = 0;
		LoadingUtil.showLoading(this);
		update();
	}
}
