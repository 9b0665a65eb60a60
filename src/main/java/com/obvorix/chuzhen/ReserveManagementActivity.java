/*
 * Shows a doctor's reservations in two paged, pull-to-refresh lists, switched by a segmented
 * control. Segment 0 is filled from appointmentList and segment 1 from confirmAppointmentList,
 * both keyed by the stored doctorId. Each list has its own row list, adapter and offset (page or
 * page2), which advances by the page size after each successful reply and goes back to 0 on
 * refresh. onResume reloads whichever list is selected, so coming back from a follow-up screen
 * fetches it again from the start. Tapping a row opens an apply screen for segment 0, or an agree
 * or refuse detail screen for segment 1 depending on the row's agree flag.
 */
package com.obvorix.chuzhen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.adaptor.AssureReserveAdaptor;
import com.obvorix.adaptor.UnAssureReserveAdaptor;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ItemReserve;
import com.obvorix.entity.ResponseData;
import com.obvorix.uikit.SegmentedGroup;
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

/**
 * 预约管理
 */
public class ReserveManagementActivity extends BaseActivity{
	
	private SegmentedGroup segmentedgroup_reserve;
	private TextView textview_liuyiyuyueshijian, textview_nodata;
	private XListView listView, listView2;
	private AssureReserveAdaptor assureReserveAdaptor;
	private UnAssureReserveAdaptor unAssureReserveAdaptor;	
	private List<ItemReserve> list, list2;	
	/**
	 * Rows asked for per call; a reply with exactly this many rows is taken to mean more may
	 * follow.
	 */
	private int pageSize = 20, pageSize2 = 20;
	private int segment = 0;	//0,未确认预约；1，已确认预约
	/**
	 * Offsets rather than page numbers: each holds how many rows have been requested so far, so
	 * after two full pages of 20 it is 40.
	 */
	private int page = 0, page2 = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reserve_management);
				
		segmentedgroup_reserve = (SegmentedGroup) findViewById(R.id.segmentedgroup_reserve);
		segmentedgroup_reserve.getLayoutSelector().setUnselected(R.drawable.radio_uncheck_transparent);
		segmentedgroup_reserve.setUncheckedTextColor(R.color.segment_button_selected_color);
		segmentedgroup_reserve.updateBackground();
		// Switching tabs swaps the visible list and reloads it from offset 0. The second list's
		// rows and adapter are created only on its first selection, so list2 stays null until
		// then.
		segmentedgroup_reserve.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.button1) {
					segment = 0;
					listView.setVisibility(View.VISIBLE);
					listView2.setVisibility(View.GONE);
					textview_liuyiyuyueshijian.setVisibility(View.GONE);
					page = 0;
					updateUnassureReserve();
				}else {
					segment = 1;
					listView2.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					textview_liuyiyuyueshijian.setVisibility(View.VISIBLE);
					if (list2 == null) {
						list2 = new ArrayList<ItemReserve>();
						unAssureReserveAdaptor = new UnAssureReserveAdaptor(ReserveManagementActivity.this, list2);
						listView2.setAdapter(unAssureReserveAdaptor);
					}
					page2 = 0;
					updateAssureReserve();
				}
			}
		});
				
		textview_liuyiyuyueshijian = (TextView) findViewById(R.id.textview_liuyiyuyueshijian);
		textview_nodata = (TextView) findViewById(R.id.textview_nodata);
		list = new ArrayList<ItemReserve>();
		listView = (XListView)findViewById(R.id.listview_reserve);
		listView.setPullRefreshEnable(true);
		// Load-more starts off and is turned on only once a full first page has arrived.
		listView.setPullLoadEnable(false);
		listView.setRefreshTime(DateUtil.getTime());
		listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				page = 0;
				updateUnassureReserve();
			}
			
			@Override
			public void onLoadMore() {
				updateUnassureReserve();
			}
		});	
		assureReserveAdaptor = new AssureReserveAdaptor(this, list);
		listView.setAdapter(assureReserveAdaptor);
		
		listView2 = (XListView)findViewById(R.id.listview_reserve2);
		listView2.setPullRefreshEnable(true);
		listView2.setPullLoadEnable(false);
		listView2.setRefreshTime(DateUtil.getTime());
		listView2.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {		
				page2 = 0;
				updateAssureReserve();
			}
			
			@Override
			public void onLoadMore() {
				updateAssureReserve();	
			}
		});
				
		//跳转到确认预约页面
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Click positions are one ahead of the row list (position 1 is index 0), so one is
				// subtracted before indexing.
				int index = position - 1;
				Intent intent = new Intent(ReserveManagementActivity.this, ReserveApplyActivity.class);			
				intent.putExtra("appointmentId", list.get(index).getAppointmentId());
				intent.putExtra("patientId", list.get(index).getPatientId());
				startActivity(intent);
			}			
		});
		
		//跳转到预约详情页面
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				int index = position - 1;
				if (list2.get(index).getAgree() == 1) {	//1，同意
					Intent intent = new Intent(ReserveManagementActivity.this, ReserveDetailAgreeActivity.class);
					intent.putExtra("appointmentId", list2.get(index).getAppointmentId());
					intent.putExtra("patientId", list2.get(index).getPatientId());
					startActivity(intent);
				}else{	//拒绝
					Intent intent = new Intent(ReserveManagementActivity.this, ReserveDetailRefuseActivity.class);
					intent.putExtra("appointmentId", list2.get(index).getAppointmentId());
					intent.putExtra("patientId", list2.get(index).getPatientId());
					startActivity(intent);
				}
			}
		});
		
		// Selecting button2 fires the checked-change listener, which loads confirmed reservations.
		// onResume then loads them again from offset 0, and that reply replaces the first.
		if (getIntent().getBooleanExtra("segment2", false)) 
			segmentedgroup_reserve.check(R.id.button2);
	}

	private void updateUnassureReserve(){
		LoadingUtil.showLoading(ReserveManagementActivity.this);
		// doctorId is read from preferences and parsed as an int; a stored value that is not a
		// number makes parseInt throw before any request is sent.
		UrlRequest.appointmentList(this, Integer.parseInt(PreferenceUtil.getString("doctorId")), page, pageSize, new ResponseHandler(ReserveManagementActivity.this){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				ResponseData responseData = JSONParseUtil.parseJSON(responseString);
				// Only code 1 changes the list; any other code leaves the rows as they were, and
				// onFinish still resets the pull state.
				if (responseData.getCode() == 1) {
					try {
						JSONObject jsonObject = new JSONObject(responseData.getResult());
						JSONArray jsonArray = jsonObject.getJSONArray("dataList");
						// On a refresh (offset 0) the list is emptied only once its rows have
						// parsed, so a failed refresh keeps the old rows.
						if (page == 0)
							list.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							list.add(EntityParseUtil.parseItemReserve(jsonArray.getJSONObject(i)));
						}
						assureReserveAdaptor.notifyDataSetChanged();
						// Example with pageSize 20: replies of 20, 20 and then 7 rows set page to
						// 20, 40 and 60. Load-more is enabled after the first reply, stays on
						// after the second, and is disabled after the short third.
						page += pageSize;
						if (jsonArray.length() != pageSize) 
							listView.setPullLoadEnable(false);
						else if (page == pageSize) 
							listView.setPullLoadEnable(true);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after the reply is handled, whether or not it parsed, so both pull
				// indicators are stopped and the refresh time is updated either way.
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setRefreshTime(DateUtil.getTime());
				// The shared no-data label is changed only when this list is the selected one, so
				// a late reply for the hidden list leaves it alone.
				if (segment == 0) {
					if (list.size() <= 0) {
						textview_nodata.setVisibility(View.VISIBLE);
						textview_nodata.setText(R.string.meiyouweiquerenyuyue);
					}else 
						textview_nodata.setVisibility(View.GONE);
				}
			}
		});
		
	}
	
	private void updateAssureReserve(){
		LoadingUtil.showLoading(ReserveManagementActivity.this);
		// The reply is placed by the offset it asked for: a second load from 0 sent before the
		// first reply (onCreate's and onResume's) replaces the rows rather than adding them again.
		final int offset = page2;
		UrlRequest.confirmAppointmentList(this, Integer.parseInt(PreferenceUtil.getString("doctorId")), page2, pageSize2, new ResponseHandler(ReserveManagementActivity.this){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);			
				ResponseData responseData = JSONParseUtil.parseJSON(responseString);
				if (responseData.getCode() == 1) {
					try {
						JSONObject jsonObject = new JSONObject(responseData.getResult());
						JSONArray jsonArray = jsonObject.getJSONArray("dataList");
						// As in the unconfirmed list, a refresh empties it only once its rows
						// have parsed.
						if (offset == 0)
							list2.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							list2.add(EntityParseUtil.parseItemReserve(jsonArray.getJSONObject(i)));
						}
						unAssureReserveAdaptor.notifyDataSetChanged();
						// The new offset is built from the offset that was sent, so two
						// overlapping loads from 0 both end at pageSize2 (20), not 40.
						page2 = offset + pageSize2;
						if (jsonArray.length() != pageSize2) 
							listView2.setPullLoadEnable(false);
						else if (page2 == pageSize2) 
							listView2.setPullLoadEnable(true);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				listView2.stopRefresh();
				listView2.stopLoadMore();
				listView2.setRefreshTime(DateUtil.getTime());
				// As in the first list, the label follows this reply only while segment 1 is
				// selected.
				if (segment == 1) {
					if (list2.size() <= 0) {
						textview_nodata.setVisibility(View.VISIBLE);
						textview_nodata.setText(R.string.meiyouyiquerenyuyue);
					}else 
						textview_nodata.setVisibility(View.GONE);
				}
			}
		});
	}
	
	//历史预约
	public void reserveHistory(View view){
		// Takes a View so it can be wired as a click handler; it only opens the history screen.
		Intent intent = new Intent(this, ReserveHistoryActivity.class);
		startActivity(intent);
	}
		

	@Override
	protected void onResume() {	
		super.onResume();
		// Reloads only the selected list, starting from offset 0. The other list is refreshed when
		// its tab is chosen.
		if (segment == 0) {			
			page = 0;
			updateUnassureReserve();
		}else {			
			page2 = 0;
			updateAssureReserve();
		}
	}

}
