/*
 * Shows one patient's profile header and a searchable, paged list of that patient's collected
 * medical records for the doctor id stored in preferences. onCreate wires the views, then requests
 * the patient detail; only when that returns code 1 does it fill the header and call search() for
 * the first page. search() sends the shared page offset, pageSize and the search box text; its
 * callback clears the list at offset 0, appends otherwise, and advances the offset.
 * Pull-to-refresh and the keyboard search action reset the offset to 0, while load-more keeps it.
 * Tapping a row opens the record detail, passing the loaded patient when there is one.
 */
package com.obvorix.patient;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvorix.BaseActivity;
import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.adaptor.MedicalRecordAdaptor;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.chuzhen.MedicalRecordDetailActivity;
import com.obvorix.chuzhen.PastHistoryChildActivity;
import com.obvorix.constants.Constants;
import com.obvorix.entity.ItemMedicalRecord;
import com.obvorix.entity.ItemPatientDetail;
import com.obvorix.entity.ResponseData;
import com.obvorix.uikit.xlistview.XListView;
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

public class FavoriteMedicalRecordActivity extends BaseActivity {

	private XListView listView;
	/**
	 * Offset of the next record to request, not a page number: it goes 0, 20, 40 as pages of
	 * pageSize arrive, and 0 means the next response replaces the list.
	 */
	private int page;
	private int pageSize;
	/**
	 * Backing list shared with medicalRecordAdaptor; search() changes it in place and then
	 * notifies the adaptor, so it must stay the same object.
	 */
	private List<ItemMedicalRecord> list = new ArrayList<ItemMedicalRecord>();
	private MedicalRecordAdaptor medicalRecordAdaptor = null;

	private EditText edittext_search;

	private View search;
	private View searching;

	private ImageView imageview_detail_avatar;
	private TextView textview_detail_name;// 姓名
	private TextView textview_detail_sexage;// 男 18岁
	private TextView textview_detail_history;// 过敏史
	/**
	 * Null until the detail request succeeds; it is passed on to the detail screen only when set.
	 */
	private ItemPatientDetail patient;
	/**
	 * Avatar size in pixels, 45 dp scaled by screen density (for example 90 at density 2.0),
	 * appended to the image URL to request that size.
	 */
	private int picWidth;
	private int picHeigth;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite_medical_record);

		page = 0;
		pageSize = 20;
		picWidth = (int) (45 * MyApplication.getInstance().getDensity());
		picHeigth = (int) (45 * MyApplication.getInstance().getDensity());
		
		search = findViewById(R.id.relativelayout_search);
		searching = findViewById(R.id.relativelayout_searching);
		
		edittext_search = (EditText) findViewById(R.id.edittext_search);

		listView = (XListView) findViewById(R.id.listview_medical_record);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until search() sees a full first page.
		listView.setPullLoadEnable(false);
		listView.setRefreshTime(DateUtil.getTime());
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				page = 0;
				search();
			}

			@Override
			public void onLoadMore() {
				search();
			}
		});
		medicalRecordAdaptor = new MedicalRecordAdaptor(list, this);
		listView.setAdapter(medicalRecordAdaptor);
		medicalRecordAdaptor.notifyDataSetChanged();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts one so that row position 1 maps to list index 0, because the list view
				// places one row ahead of the data.
				int pos = position - 1;
				Intent intent = new Intent(FavoriteMedicalRecordActivity.this, MedicalRecordDetailActivity.class);
				if(patient != null){
					intent.putExtra("patient", patient);
				}
				intent.putExtra("electronicRecordId", list.get(pos)
						.getElectronicRecordId());
				intent.putExtra("isCollect", list.get(pos).getIsCollect());
				startActivity(intent);
			}
		});

		imageview_detail_avatar = (ImageView) findViewById(R.id.imageview_detail_avatar);
		textview_detail_name = (TextView) findViewById(R.id.textview_detail_name);
		textview_detail_sexage = (TextView) findViewById(R.id.textview_detail_sexage);
		textview_detail_history = (TextView) findViewById(R.id.textview_detail_history);
		
		//个人信息
		LoadingUtil.showLoading(FavoriteMedicalRecordActivity.this);
		// The patient id comes from the launching intent and defaults to 0; the doctor id is
		// parsed from preferences as an int.
		UrlRequest.patientDetailInfo(FavoriteMedicalRecordActivity.this,
				getIntent().getIntExtra("patientId", 0), Integer.parseInt(PreferenceUtil.getString("doctorId")), new ResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);

						ResponseData data = JSONParseUtil.parseJSON(responseString);
						// Only code 1 is handled; any other code leaves the header empty and the
						// record list unloaded until the user refreshes.
						switch (data.getCode()) {
						case 1:
							patient = EntityParseUtil.parsePatientDetail(data
									.getResult());
							if (patient != null) {
								// The gender default is set first, so it shows while the remote
								// image loads and stays if the load fails.
								Utils.setPatientDefaultAvatarBySex(imageview_detail_avatar, patient.getGender());
								// The URL gets the pixel size appended; only disk caching is used,
								// and the 22 dp corner radius is about half the 45 dp size, so the
								// avatar looks round.
								ImageLoader.getInstance().displayImage(
										patient.getHeadPortrait() + Constants.picHeader + picWidth + Constants.picHeader2 + picHeigth,
										imageview_detail_avatar,
										new DisplayImageOptions.Builder()
												.cacheInMemory(false)
												.cacheOnDisk(true)
												.displayer(
														new RoundedBitmapDisplayer(
																(int) (22 * MyApplication
																		.getInstance()
																		.getDensity())))
												.build());
								textview_detail_name.setText(patient.getPatientCall());
								String sex;
								// Gender 0 shows "男"; any other value shows "女".
								if (patient.getGender() == 0) {
									sex = "男";
								} else {
									sex = "女";
								}
								textview_detail_sexage.setText(sex + "  "
										+ patient.getAgeStr());
								String allergySource = "过敏史：" + patient.getAllergies();
								SpannableString allergySpan = new SpannableString(
										allergySource);
								// The label "过敏史：" is four characters, so indices 0 to 4 colour
								// the label with the hint colour and 4 to 4 plus the allergies
								// length colour the allergies red; three characters of allergy
								// text span 4 to 7.
								allergySpan
										.setSpan(
												new ForegroundColorSpan(
														getResources()
																.getColor(
																		R.color.chat_edittext_hint)),
												0, 4,
												Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
								allergySpan.setSpan(new ForegroundColorSpan(Color.RED), 4, 4 + patient.getAllergies().length(),
										Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
								textview_detail_history.setText(allergySpan);
								
								// The first record page is requested only after the patient header
								// has been filled.
								search();
							}
							break;
						}
					}
				});

		//搜索
		edittext_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action is handled; returning false for other actions
				// leaves them to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// A new query restarts from offset 0 so that its results replace the current
					// list.
					page = 0;
					search();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Requests one page of records matching the search box text at the current offset; the
	 * callback does the clearing, appending and advancing of the offset.
	 */
	private void search() {
		LoadingUtil.showLoading(this);
		UrlRequest.collectElectronicRecordList(this, 
				Integer.parseInt(PreferenceUtil.getString("doctorId")), getIntent()
				.getIntExtra("patientId", 0), edittext_search.getText()
				.toString(), page, pageSize, new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);

				ResponseData data = JSONParseUtil.parseJSON(responseString);
				switch (data.getCode()) {
				case 1:
					try {
						// Offset 0 means a fresh query or a refresh, so old rows are dropped
						// before the new ones are appended.
						if (page == 0)
							list.clear();
						JSONArray jsonArray = new JSONObject(
								data.getResult()).getJSONArray("dataList");
						for (int i = 0; i < jsonArray.length(); i++) {
							list.add(EntityParseUtil
									.parseItemMedicalRecord(jsonArray
											.getString(i)));
						}
						medicalRecordAdaptor.notifyDataSetChanged();
						// Advances the offset by a full page whether or not the page was full.
						page = page + pageSize;
						// A short page, such as 7 of 20, means there is no more data, so load-more
						// turns off. It is switched on only after the first full page, when the
						// offset has just become 20; later full pages leave it unchanged.
						if (jsonArray.length() != pageSize) {
							listView.setPullLoadEnable(false);
						} else if (page == pageSize) {
							listView.setPullLoadEnable(true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setRefreshTime(DateUtil.getTime());
			}
		});
	}

	/**
	 * Public with a View parameter, the signature Android needs to bind it as a click handler from
	 * the layout; it swaps the idle search bar for the editable one.
	 */
	public void beginSearch(View view) {
		search.setVisibility(View.GONE);
		searching.setVisibility(View.VISIBLE);
	}
	
	public void cancel(View view) {
		searching.setVisibility(View.GONE);
		search.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Forwards the same patient id this screen was opened with.
	 */
	public void pastHistory(View view){
		Intent intent = new Intent(this, PastHistoryChildActivity.class);
		intent.putExtra("patientId", getIntent().getIntExtra("patientId", 0));
		startActivity(intent);
	}
}
