/*
 * Shows one patient's header details and a paged, searchable list of their electronic medical
 * records, opening a record's detail screen on tap. onCreate starts two independent requests: one
 * fills the avatar, name, sex/age and allergy line, and the other loads the first page of records.
 * search is the single loader for first load, keyboard search, pull-to-refresh and load-more. The
 * shared page offset and list decide whether a response replaces or extends the rows. The adapter
 * reads the same list object, so each change is followed by notifyDataSetChanged.
 */
package com.obvorix.chuzhen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvorix.BaseActivity;
import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.adaptor.MedicalRecordAdaptor;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.constants.Constants;
import com.obvorix.entity.ItemMedicalRecord;
import com.obvorix.entity.ItemPatientDetail;
import com.obvorix.entity.ResponseData;
import com.obvorix.uikit.xlistview.XListView;
import com.obvorix.uikit.xlistview.XListView.IXListViewListener;
import com.obvorix.utils.DateUtil;
import com.obvorix.utils.EntityParseUtil;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;
import com.obvorix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ytx.org.apache.http.Header;

public class MedicalRecordActivity extends BaseActivity implements
		IXListViewListener {

	private XListView listView;
	private List<ItemMedicalRecord> list = new ArrayList<ItemMedicalRecord>();
	private MedicalRecordAdaptor medicalRecordAdaptor = null;
	private View search;
	private View searching;
	private EditText edittext_search;
	/**
	 * Record offset sent to the server, not a page number: it moves by pageSize after each
	 * successful load (0, 20, 40, ...), and 0 means the next response replaces the list.
	 */
	private int page = 0;
	private int pageSize = 20;
	private TextView textview_nodata;
	private ItemPatientDetail patient;
	private ImageView imageview_detail_avatar;
	private TextView textview_detail_name,textview_detail_sexage,textview_detail_history;
	/**
	 * Avatar size in pixels, worked out once from a 45-unit size times the screen density and
	 * added to the image URL.
	 */
	private int picHeigth, picWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_record);

		picWidth = (int) (45.0f*MyApplication.getInstance().getDensity());
		picHeigth = (int) (45.0f*MyApplication.getInstance()
				.getDensity());
		
		search = findViewById(R.id.relativelayout_search);
		searching = findViewById(R.id.relativelayout_searching);
		edittext_search = (EditText) findViewById(R.id.edittext_search);
		listView = (XListView) findViewById(R.id.listview_medical_record);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setRefreshTime(DateUtil.getTime());
		listView.setXListViewListener(this);
		// The adapter is built on the same list instance that search clears and fills, so list
		// must never be swapped for a new object.
		medicalRecordAdaptor = new MedicalRecordAdaptor(list, this);
		listView.setAdapter(medicalRecordAdaptor);
		medicalRecordAdaptor.notifyDataSetChanged();
		listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position 0 is the list header
                int pos = position - 1;
                // The patient passed here is whatever the detail request has set so far; it is
                // still null if that request has not succeeded.
                Intent intent = new Intent(
                        MedicalRecordActivity.this,
                        MedicalRecordDetailActivity.class);
                intent.putExtra(
                        "electronicRecordId",
                        list.get(pos)
                                .getElectronicRecordId());
                intent.putExtra("patient", patient);
                intent.putExtra("isCollect",list.get(pos).getIsCollect());
                startActivity(intent);
            }
        });
		imageview_detail_avatar = (ImageView) findViewById(R.id.imageview_detail_avatar);
		textview_detail_name = (TextView) findViewById(R.id.textview_detail_name);
		textview_detail_sexage = (TextView) findViewById(R.id.textview_detail_sexage);
		textview_detail_history = (TextView) findViewById(R.id.textview_detail_history);
		textview_nodata = (TextView) findViewById(R.id.textview_nodata);
		
		LoadingUtil.showLoading(this);
		// Runs at the same time as the first record search; the two responses can arrive in either
		// order.
		UrlRequest.patientDetailInfo(this,getIntent().getIntExtra("patientId", 0), Integer.parseInt(PreferenceUtil.getString("doctorId")),
				new ResponseHandler(this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						
						ResponseData data = JSONParseUtil.parseJSON(responseString);
						if (data.getCode() == 1) {
							patient = EntityParseUtil
									.parsePatientDetail(data.getResult());
							// A parse result of null leaves the default header views unchanged.
							if(patient==null)
								return;
							// The sex-based default avatar is set first so something shows while
							// the remote image loads or if it fails.
							Utils.setPatientDefaultAvatarBySex(imageview_detail_avatar, patient.getGender());
							// The URL is the stored portrait address plus two constant fragments
							// carrying the pixel width and height. The image is rounded with a
							// corner radius of about half the 45-unit size.
							ImageLoader
							.getInstance()
							.displayImage(
									patient.getHeadPortrait()
											+ Constants.picHeader
											+ picWidth
											+ Constants.picHeader2
											+ picHeigth,
									imageview_detail_avatar,
									new DisplayImageOptions.Builder()
											.cacheInMemory(false)
											.cacheOnDisk(true)
											.displayer(
													new RoundedBitmapDisplayer(
															(int) (22.0f*MyApplication.getInstance().getDensity())))
											.build());
							
							textview_detail_name.setText(patient.getPatientCall());
							String sex = "男";
							// Gender 0 keeps the first label; any other value shows the second.
							if(patient.getGender()!=0){
								sex = "女";
							}
							textview_detail_sexage.setText(sex+"  "+patient.getAgeStr());
							SpannableString ss = new SpannableString("过敏史："+patient.getAllergies());
							// The fixed label is four characters long, so indices 0 to 4 color the
							// label in the hint color. The span from 4 to 4 plus the allergy
							// length colors only the allergy text red; for example, a 3-character
							// allergy string gives a red span over 4 to 7.
							ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.chat_edittext_hint)), 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							ss.setSpan(new ForegroundColorSpan(Color.RED), 4, patient.getAllergies().length()+4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							textview_detail_history.setText(ss);
						}
					}
				});
		
		// Only the keyboard's search action is handled; returning false for other actions leaves
		// them to the default handling.
		edittext_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
                    imm.hideSoftInputFromWindow(MedicalRecordActivity.this.getCurrentFocus()  
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
                    // A new query restarts at offset 0 so the old rows are cleared when the
                    // response arrives.
                    page = 0;
					search();
                    flag = true;
				}				
				return flag;
			}
		});

		// Initial load uses the empty search box, so it lists all records for this patient.
		page = 0;
		search();
	}

	/**
	 * The query text is read from the box on every call, so refresh and load-more repeat the
	 * current query. The patient id falls back to 0 when the extra is absent.
	 */
	private void search(){
		LoadingUtil.showLoading(this);
		UrlRequest.electronicRecordList(this,
				Integer.parseInt(PreferenceUtil.getString("doctorId")),getIntent().getIntExtra("patientId", 0),edittext_search.getText().toString(),page,pageSize,new ResponseHandler(this){
					
					@Override
					public void onFinish() {
						super.onFinish();
						
						// onFinish runs after every response, success or not, so stopping both
						// spinners here ensures neither stays visible after a failed request.
						listView.stopRefresh();
						listView.stopLoadMore();
						
						listView.setRefreshTime(DateUtil.getTime());
						
						// The empty message depends on the query: an empty box gets the plain
						// no-records text and a non-empty one gets the no-matching-records text.
						if(list.size()<=0){
							textview_nodata.setVisibility(View.VISIBLE);
							if (TextUtils.isEmpty(edittext_search.getText()
									.toString().trim())) 
								textview_nodata.setText(R.string.meiyoubingliben);
							else
								textview_nodata.setText(R.string.meiyouxiangguanbingliben);
						} else {
							textview_nodata.setVisibility(View.GONE);
						}
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						
						ResponseData data = JSONParseUtil.parseJSON(responseString);
						if (data.getCode()==1) {
							try {
								// Clearing waits until a successful response, so a failed refresh
								// keeps the rows already shown.
								if(page==0)
									list.clear();
								
								JSONObject json = new JSONObject(data.getResult());
								
								JSONArray array = json.getJSONArray("dataList");
								for(int i=0;i<array.length();i++){
									list.add(EntityParseUtil.parseItemMedicalRecord(array.getString(i)));
								}
								medicalRecordAdaptor.notifyDataSetChanged();
								
								// Trace with pageSize 20: first load returns 20 rows, page becomes
								// 20 and load-more is turned on; a later load returning 20 gives
								// page 40 and load-more stays on. Any response with fewer (or
								// more) than 20 rows turns it off.
								page = page + pageSize;
								if (array.length() != pageSize) {
									listView.setPullLoadEnable(false);
								} else if (page == pageSize) {
									listView.setPullLoadEnable(true);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
			
		});
	}
	
	/**
	 * Swaps the idle search bar for the editable one and forces the keyboard open on the search
	 * box.
	 */
	public void beginSearch(View view) {
		search.setVisibility(View.GONE);
		searching.setVisibility(View.VISIBLE);
		edittext_search.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Hides the editable bar and keyboard but does not clear the text or reload, so the current
	 * results and query stay in effect.
	 */
	public void cancel(View view) {
		searching.setVisibility(View.GONE);
		search.setVisibility(View.VISIBLE);
		edittext_search.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);  
	}

	public void zhuanfa(View view) {
	}

	/**
	 * Opens the past-history screen for the same patient id this screen received.
	 */
	public void pastHistory(View view) {
		Intent intent = new Intent(this, PastHistoryChildActivity.class);
		intent.putExtra("patientId", getIntent().getIntExtra("patientId", 0));
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Resetting the offset makes the next response replace the list rather than append to it.
		page = 0;
		search();
	}

	@Override
	public void onLoadMore() {
		// Uses the offset left by the last successful load, so the new rows are appended after the
		// existing ones.
		search();
	}




}
