/*
 * Lists patients with records for the stored doctor id, fetched in pages and sorted by the first
 * letter of each name's spelling, with a side letter bar for jumping and a search box that filters
 * locally. getData() clears the list at offset 0 and appends each page. It then tags every item
 * with a sort letter through filledData, sorts with pinyinComparator and hands the list to the
 * adaptor. Typing in the search box runs filterData over the loaded items without sending a new
 * request. Tapping a row opens FavoriteMedicalRecordActivity for that patient's id.
 */
package com.obvorix.patient;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.adaptor.SortAdaptor;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ItemPatientCheckIn;
import com.obvorix.entity.ResponseData;
import com.obvorix.uikit.CharacterParser;
import com.obvorix.uikit.PinyinComparator;
import com.obvorix.uikit.SideBar;
import com.obvorix.uikit.xlistview.XListView;
import com.obvorix.utils.DateUtil;
import com.obvorix.utils.EntityParseUtil;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ytx.org.apache.http.Header;

public class FavoriteMedicalRecordListActivity extends BaseActivity {

	private SortAdaptor adaptor;
	private XListView listView;

	/**
	 * Loaded items in sorted order. getData reassigns it to the list filledData returns, so the
	 * adaptor is refreshed through updateListView instead of by sharing this reference.
	 */
	private List<ItemPatientCheckIn> list = new ArrayList<ItemPatientCheckIn>();
	private CharacterParser characterParser; // 汉字转换成拼音的类
	private PinyinComparator pinyinComparator; // 根据拼音来排列ListView里面的数据类

	private EditText edittext_search;
	/**
	 * Offset of the next item to request, advanced by pageSize on each successful response; 0
	 * means the next response replaces the list.
	 */
	private int page;
	private int pageSize;
	private TextView textview_nodata;

	private View search;
	private View searching;

	private SideBar sideBar;
	private TextView dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite_medical_record_list);
		page = 0;
		pageSize = 20;

		textview_nodata = (TextView) findViewById(R.id.textview_nodata);

		search = findViewById(R.id.relativelayout_search);
		searching = findViewById(R.id.relativelayout_searching);

		edittext_search = (EditText) findViewById(R.id.edittext_search);

		listView = (XListView) findViewById(R.id.listview_medical_record);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setRefreshTime(DateUtil.getTime());
		listView.setXListViewListener(new XListView.IXListViewListener() {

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

		sideBar = (SideBar) findViewById(R.id.sidebar);
		dialog = (TextView) findViewById(R.id.dialog);

		LoadingUtil.showLoading(FavoriteMedicalRecordListActivity.this);
		// 获取列表
		page = 0;
		// The response is handled only after the parser, comparator and adaptor below are
		// assigned. Its callback uses all three.
		getData();

		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar.setTextView(dialog);
		adaptor = new SortAdaptor(FavoriteMedicalRecordListActivity.this, list);
		listView.setAdapter(adaptor);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adaptor.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position + listView.getHeaderViewsCount());
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(
						FavoriteMedicalRecordListActivity.this,
						FavoriteMedicalRecordActivity.class);
				// Subtracts one for the row ahead of the data and reads the item from the adaptor,
				// so it picks from the list currently shown, which may be filtered, not from the
				// field.
				int pos = position - 1;
				intent.putExtra(
						"patientId",
						((ItemPatientCheckIn) adaptor.getItem(pos)).getPatientId());
				startActivity(intent);
			}
		});

		// 根据输入框输入值的改变来过滤搜索
		edittext_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void beginSearch(View view) {
		search.setVisibility(View.GONE);
		searching.setVisibility(View.VISIBLE);
	}

	public void cancel(View view) {
		searching.setVisibility(View.GONE);
		search.setVisibility(View.VISIBLE);
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param list
	 */
	private List<ItemPatientCheckIn> filledData(List<ItemPatientCheckIn> list) {

		List<ItemPatientCheckIn> mSortList = new ArrayList<ItemPatientCheckIn>();

		for (int i = 0; i < list.size(); i++) {
			ItemPatientCheckIn sortModel = list.get(i);
			// Items without a name get an empty sort letter and skip the spelling lookup.
			if (TextUtils.isEmpty(sortModel.getPatientCall())) {
				sortModel.setSortLetter("");
				mSortList.add(sortModel);
				continue;
			}
			// 获取汉字的拼音首字母
			String pinyin = characterParser.getSelling(sortModel
					.getPatientCall());
			// Takes the first character of the returned spelling, upper-cased: a spelling starting
			// with "z" gives "Z", while one starting with a digit fails the A-Z test and gets "#".
			// Items are changed in place, and the returned list holds the same objects.
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetter(sortString.toUpperCase());
			} else {
				sortModel.setSortLetter("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<ItemPatientCheckIn> filterDateList = new ArrayList<ItemPatientCheckIn>();

		// An empty filter aliases the field list, so the sort below reorders the loaded list
		// itself; a non-empty filter builds a new list.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = list;
		} else {
			filterDateList.clear();
			for (ItemPatientCheckIn sortModel : list) {
				String name = sortModel.getPatientCall();
				// Keeps a name that contains the filter text as typed, or whose spelling starts
				// with it ignoring case; for example, the filter "zh" matches a name whose
				// spelling begins "ZHANG".
				if (name.indexOf(filterStr) != -1
						|| characterParser
								.getSelling(name)
								.toUpperCase()
								.startsWith(filterStr.toUpperCase())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adaptor.updateListView(filterDateList);
		// 没有关联病历
		if (filterDateList.size() <= 0) {
			textview_nodata.setVisibility(View.VISIBLE);
			textview_nodata.setText(R.string.meiyouxiangguanbingli);
		} else {
			textview_nodata.setVisibility(View.GONE);
		}
	}

	/**
	 * Requests one page at the current offset together with the search box text and rebuilds the
	 * sorted list in the callback; callers set page to 0 first to start over.
	 */
	private void getData() {
		UrlRequest.allElectronicRecordList(FavoriteMedicalRecordListActivity.this, 
				Integer.parseInt(PreferenceUtil.getString("doctorId")), page, pageSize,
						edittext_search.getText().toString(), new ResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									String responseString) {
								super.onSuccess(statusCode, headers, responseString);
								ResponseData data = JSONParseUtil
										.parseJSON(responseString);
								switch (data.getCode()) {
								case 1:
									try {
										// Offset 0 means a refresh, so earlier items are dropped.
										if (page == 0)
											list.clear();
										JSONArray jsonArray = new JSONObject(
												data.getResult()).getJSONArray("dataList");
										for (int i = 0; i < jsonArray.length(); i++) {
											list.add(EntityParseUtil
													.parseFavoritePatient(jsonArray
															.getJSONObject(i)));
										}
										// 根据a-z进行排序源数据
										list = filledData(list);
										Collections.sort(list, pinyinComparator);// list中存放数据
										adaptor.updateListView(list);

										page = page + pageSize;
										// A short page turns load-more off; it is turned on only
										// when the first full page has moved the offset to exactly
										// pageSize.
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

								// Checked after success or failure, so an error on the first load
								// also shows the no-data text.
								if (list.size() <= 0) {
									textview_nodata.setVisibility(View.VISIBLE);
									textview_nodata.setText(R.string.meiyoushoucangbingli);
								} else {
									textview_nodata.setVisibility(View.GONE);
								}
							}
						});
	}
}
