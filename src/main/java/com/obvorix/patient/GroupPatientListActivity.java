/*
 * Shows the patients of one group as a list sorted by pinyin, with a letter sidebar for jumping
 * and a search box. `onCreate` reads the group from the intent, starts `search()` and wires the
 * views. `search()` asks the server for the group's patients: the blacklist group has its own
 * request, and every other group sends its id and the current search text. A successful reply
 * rebuilds `list`, gives each item a sort letter in `filledData` and sorts it. Typing in the box
 * filters `list` locally through `filterData`, while the keyboard's search action asks the server
 * again.
 */
package com.obvorix.patient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.adaptor.SortAdaptor;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.chuzhen.PatientDetailActivity;
import com.obvorix.entity.ItemGroup;
import com.obvorix.entity.ItemPatientCheckIn;
import com.obvorix.entity.ResponseData;
import com.obvorix.uikit.CharacterParser;
import com.obvorix.uikit.PinyinComparator;
import com.obvorix.uikit.SideBar;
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

public class GroupPatientListActivity extends BaseActivity {

	private View search, searching;
	private EditText edittext_search;
	private ListView listView;
	private SideBar sideBar;
	private TextView dialog, textview_title;
	private SortAdaptor adaptor;
	
	/**
	 * Read from the "group" extra in `onCreate`. Its name chooses which request `search()` sends.
	 */
	private ItemGroup group;

	/**
	 * Holds the full sorted result of the last successful search, and `filterData` filters from
	 * it. Each success replaces it with the list `filledData` returns, so the adaptor sees the new
	 * data only through `updateListView`.
	 */
	private List<ItemPatientCheckIn> list = new ArrayList<ItemPatientCheckIn>();

	private CharacterParser characterParser;// 汉字转换成拼音的类
	/**
	 * Orders items after every load and every filter pass.
	 */
	private PinyinComparator pinyinComparator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_patient_list);

		search = findViewById(R.id.relativelayout_search);
		searching = findViewById(R.id.relativelayout_searching);
		edittext_search = (EditText) findViewById(R.id.edittext_search);
		listView = (ListView) findViewById(R.id.listview_care_patient);
		sideBar = (SideBar) findViewById(R.id.sidebar);
		dialog = (TextView) findViewById(R.id.dialog);
		textview_title = (TextView) findViewById(R.id.textview_title);
		
		group = (ItemGroup) getIntent().getSerializableExtra("group");
		textview_title.setText(group.getGroupName() + "患者列表");
		
		// The request is asynchronous. Its callback runs later and uses `characterParser`,
		// `pinyinComparator` and `adaptor`, which are set up below.
		search();

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		sideBar.setTextView(dialog);

		adaptor = new SortAdaptor(this, list);
		listView.setAdapter(adaptor);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// The touched index letter's first character is looked up as a section. A result
				// of -1 means no row has that letter, so the list does not scroll.
				int position = adaptor.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position);
				}

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GroupPatientListActivity.this, PatientDetailActivity.class);
				// Items come from the adaptor rather than `list`, so after filtering the tap opens
				// the row actually shown at that position.
				intent.putExtra("patientId", ((ItemPatientCheckIn) adaptor.getItem(position)).getPatientId());
				intent.putExtra("userReportId", ((ItemPatientCheckIn) adaptor.getItem(position)).getUserReportId());
				startActivity(intent);
			}
		});

		// 根据输入框输入值的改变来过滤搜索
		edittext_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters locally on every keystroke, against `list` from the last server reply.
				// No request is sent.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		edittext_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
            @Override  
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
                // The search key hides the keyboard and reloads from the server, which for
                // ordinary groups sends the box's text as the search term. Returning true consumes
                // the action, and other actions return false for default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {  
                    //隐藏软键盘    
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken() , InputMethodManager.HIDE_NOT_ALWAYS);     
                    search();
                    return true;  
                } 
                return false;  
            }  
        });
		
	}
	
	/**
	 * Does nothing without a group. Otherwise it shows the loading indicator and sends one of two
	 * requests, depending on the group name.
	 */
	private void search() {
		if(group != null) {
			LoadingUtil.showLoading(GroupPatientListActivity.this);
			// The group with this fixed name is loaded through `getBlackList` with only the doctor
			// id. Its group id and the search text are not sent.
			if(group.getGroupName().equals("黑名单")) {
				UrlRequest.getBlackList(this, Integer.parseInt(PreferenceUtil.getString("doctorId")), new ResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						ResponseData data = JSONParseUtil.parseJSON(responseString);
						if(data.getCode() == 1) {
							try {
								JSONArray array = new JSONObject(data.getResult()).getJSONArray("dataList");
								// The old entries are dropped only after the reply parses as a
								// `dataList` array. A `JSONException` leaves the previous list in
								// place.
								list.clear();
								for(int i = 0; i < array.length(); i++) {
									list.add(EntityParseUtil.parseItemPatientCheckIn(array.getJSONObject(i)));
								}
								// `filledData` sets each item's sort letter. The items are then
								// sorted and handed to the adaptor.
								list = filledData(list);
								Collections.sort(list, pinyinComparator);
								adaptor.updateListView(list);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			} else {
				// Any other group sends the doctor id, the group id and the search box text.
				UrlRequest.getPatientList(this, Integer.parseInt(PreferenceUtil.getString("doctorId")), group.getGroupId(), edittext_search.getText().toString(), new ResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						ResponseData data = JSONParseUtil.parseJSON(responseString);
						if(data.getCode() == 1) {
							try {
								JSONArray array = new JSONObject(data.getResult()).getJSONArray("dataList");
								list.clear();
								for(int i = 0; i < array.length(); i++) {
									list.add(EntityParseUtil.parseItemPatientCheckIn(array.getJSONObject(i)));
								}
								list = filledData(list);
								Collections.sort(list, pinyinComparator);
								adaptor.updateListView(list);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					};
				});
			}
		}
	}

	/**
	 * Swaps the idle search bar for the active search row. `cancel` swaps them back.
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
	 * 为ListView填充数据
	 * 
	 * @param list
	 * @return
	 */
	private List<ItemPatientCheckIn> filledData(List<ItemPatientCheckIn> list) {
		// Builds a new list in the same order, setting a sort letter on each item. For example, a
		// name whose pinyin is "zhangsan" gets "Z", and one whose pinyin starts with a digit gets
		// "#".
		List<ItemPatientCheckIn> mSortList = new ArrayList<ItemPatientCheckIn>();

		for (int i = 0; i < list.size(); i++) {
			ItemPatientCheckIn item = list.get(i);
			// 汉字转换成拼音
			if(TextUtils.isEmpty(item.getPatientCall())) {
				item.setSortLetter("");
				mSortList.add(item);
			} else {
				String pinyin = characterParser.getSelling(item.getPatientCall());
				// Only the first character of the pinyin is taken, uppercased.
				String sortString = pinyin.substring(0, 1).toUpperCase();

				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					item.setSortLetter(sortString.toUpperCase());
				} else {
					item.setSortLetter("#");
				}
				
				mSortList.add(item);
			}
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// Builds the rows to show for a filter string, sorts them and pushes them to the adaptor.
		List<ItemPatientCheckIn> filterDateList = new ArrayList<ItemPatientCheckIn>();

		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter shows the whole `list` itself rather than a copy.
			filterDateList = list;
		} else {
			filterDateList.clear();
			for (ItemPatientCheckIn sortModel : list) {
				String name = sortModel.getPatientCall();
				// A name is kept if it contains the filter text, or if its pinyin starts with it,
				// ignoring case. For example, "zh" matches pinyin "zhangsan" because "ZHANGSAN"
				// starts with "ZH".
				if (name.indexOf(filterStr) != -1 || characterParser.getSelling(name).toUpperCase().startsWith(filterStr.toUpperCase())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adaptor.updateListView(filterDateList);
	}
}
