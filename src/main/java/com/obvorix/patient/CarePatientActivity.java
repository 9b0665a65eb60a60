/*
 * Shows the doctor's followed patients in a pull-to-refresh list grouped by the pinyin initial of
 * each name, with a letter side bar for jumping and a search box. search() fetches rows from the
 * server using the box text, the doctorId preference and the offset held in page. Each successful
 * reply replaces the list when page is 0 and is appended otherwise; filledData then gives each row
 * a sort letter before the rows are sorted and passed to the adaptor. Typing filters the loaded
 * rows locally through filterData. The keyboard search action, pull to refresh and a result code
 * of 3 or 1000 from FileSetActivity restart the server fetch at offset 0.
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
import android.widget.TextView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.adaptor.SortAdaptor;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.chuzhen.FileSetActivity;
import com.obvorix.chuzhen.PatientDetailActivity;
import com.obvorix.entity.ItemPatientCheckIn;
import com.obvorix.entity.ResponseData;
import com.obvorix.uikit.CharacterParser;
import com.obvorix.uikit.PinyinComparator;
import com.obvorix.uikit.SideBar;
import com.obvorix.uikit.SliderView;
import com.obvorix.uikit.xlistview.SettingXSliderListView;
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

public class CarePatientActivity extends BaseActivity {

    private View search;
    private View searching;
    private EditText edittext_search;

    private SideBar sideBar;
    private TextView dialog;
    private SortAdaptor adaptor;
    private SettingXSliderListView listView;
    private TextView textview_nodata;

    private CharacterParser characterParser;
    /**
     * Holds every patient loaded so far across pages; search() repoints this field to the list
     * filledData returns, and filterData reads it as the source for local filtering.
     */
    private List<ItemPatientCheckIn> list = new ArrayList<ItemPatientCheckIn>();
    private PinyinComparator pinyinComparator;
    /**
     * An offset rather than a page number: it grows by pageSize after each successful load, so
     * successive requests ask for 0, 20, 40 and so on.
     */
    private int page = 0;
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_care_patient);

        textview_nodata = (TextView) findViewById(R.id.textview_nodata);

        search = findViewById(R.id.relativelayout_search);
        searching = findViewById(R.id.relativelayout_searching);
        edittext_search = (EditText) findViewById(R.id.edittext_search);
        listView = (SettingXSliderListView) findViewById(R.id.listview_care_patient);
        listView.setPullRefreshEnable(true);
        // Load-more starts off and is switched on by search() only once a first reply fills a
        // whole page.
        listView.setPullLoadEnable(false);
        listView.setRefreshTime(DateUtil.getTime());
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at offset 0 so the reply clears and rebuilds the list;
                // load-more keeps the current offset so its reply is appended.
                page = 0;
                search();
            }

            @Override
            public void onLoadMore() {
                search();
            }
        });

        sideBar = (SideBar) findViewById(R.id.sidebar);
        dialog = (TextView) findViewById(R.id.dialog);

        page = 0;
        search();

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar.setTextView(dialog);

        adaptor = new SortAdaptor(CarePatientActivity.this, list);
        listView.setAdapter(adaptor);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adaptor.getPositionForSection(s.charAt(0));
                // getPositionForSection gives -1 when no loaded row has this letter, and the list
                // then stays where it is.
                if (position != -1) {
                    // Adaptor positions exclude the list's header rows, so the header count is
                    // added back to get a ListView position.
                    listView.setSelection(position + listView.getHeaderViewsCount());
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted by one header row, so one is subtracted to index
                // the adaptor; e.g. the first patient arrives as 1 and reads adaptor item 0.
                position -= 1;
                if (view instanceof SliderView) {
                    SliderView sliderView = (SliderView) view;
                    // A tap on a row whose slide menu is open only closes the menu and does not
                    // open the details.
                    if (sliderView.isSlideOut()) {
                        // 展开的时候再次点击应该收回
                        sliderView.shrink();
                        return;
                    }
                }
                Intent intent = new Intent(CarePatientActivity.this, PatientDetailActivity.class);
                intent.putExtra("patientId", ((ItemPatientCheckIn) adaptor.getItem(position)).getPatientId());
                intent.putExtra("userReportId", ((ItemPatientCheckIn) adaptor.getItem(position)).getUserReportId());
                startActivity(intent);
            }
        });

        edittext_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int begin, int before, int count) {
                // Each keystroke filters the already loaded rows locally without a request; only
                // the search action below asks the server.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int begin, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edittext_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Searching with the typed text restarts at offset 0 so the reply replaces the
                    // list rather than being appended to it.
                    page = 0;
                    search();
                    return true;
                }
                return false;
            }
        });

    }

    private void search() {
        LoadingUtil.showLoading(CarePatientActivity.this);
        UrlRequest.doctorAttensionList(
                CarePatientActivity.this,
                Integer.parseInt(PreferenceUtil.getString("doctorId")),
                page,
                pageSize,
                edittext_search.getText().toString(),
                new ResponseHandler() {
                    @Override
                    public void onSuccess(int httpCode, Header[] header, String response) {
                        super.onSuccess(httpCode, header, response);
                        ResponseData responseData = JSONParseUtil.parseJSON(response);
                        // Only a reply code of 1 changes the list; any other code leaves the shown
                        // rows as they were.
                        if (responseData.getCode() == 1) {
                            try {
                                // Offset 0 means a fresh search or refresh, so earlier rows are
                                // dropped before the new page is added.
                                if (page == 0) {
                                    list.clear();
                                }
                                JSONArray dataList = new JSONObject(responseData.getResult()).getJSONArray("dataList");
                                for (int i = 0; i < dataList.length(); i++) {
                                    list.add(EntityParseUtil.parseItemPatientCheckIn(dataList.getJSONObject(i)));
                                }
                                // filledData copies the rows into a new list with sort letters
                                // set; the field is repointed to that list, so the adaptor and
                                // filterData work from the same rows.
                                list = filledData(list);
                                // 根据a-z进行排序
                                Collections.sort(list, pinyinComparator);
                                adaptor.updateListView(list);

                                // page is advanced before the size check, so the next load-more
                                // asks for the following offset.
                                page += pageSize;
                                // A short page means the server has no more rows, so load-more is
                                // switched off. Trace with pageSize 20: a first reply of 20 moves
                                // page to 20 and enables it; a second reply of 20 moves page to 40
                                // and leaves it on; a third reply of 7 moves page to 60 and
                                // disables it.
                                if (dataList.length() != pageSize) {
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
                        // Both pull indicators are stopped whichever action started the request.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        listView.setRefreshTime(DateUtil.getTime());
                        // With no rows, the empty text tells a plain list with no followed
                        // patients apart from a search that matched none, by whether the trimmed
                        // box text is blank.
                        if (list.size() <= 0) {
                            textview_nodata.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(edittext_search.getText().toString().trim())) {
                                textview_nodata.setText(R.string.meiyouguanzhudehuanzhe);
                            } else {
                                textview_nodata.setText(R.string.meiyouxiangguanhuanzhe);
                            }
                        } else {
                            textview_nodata.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Swaps the idle search bar for the editable one; cancel() swaps them back without clearing
     * the typed text or reloading.
     */
    public void beginSearch(View view) {
        search.setVisibility(View.GONE);
        searching.setVisibility(View.VISIBLE);

    }

    public void cancel(View view) {
        searching.setVisibility(View.GONE);
        search.setVisibility(View.VISIBLE);
    }

    private List<ItemPatientCheckIn> filledData(List<ItemPatientCheckIn> list) {
        List<ItemPatientCheckIn> mSortList = new ArrayList<ItemPatientCheckIn>();
        for (int i = 0; i < list.size(); i++) {
            ItemPatientCheckIn item = list.get(i);
            // Rows with no name get an empty sort letter and are still kept.
            if (TextUtils.isEmpty(item.getPatientCall())) {
                item.setSortLetter("");
                mSortList.add(item);
            } else {
                // 汉字转换成拼音
                String pinyin = characterParser.getSelling(item.getPatientCall());
                // Only the first character of the pinyin decides the group; e.g. a name whose
                // pinyin starts with zhang gets Z, and one whose pinyin starts with a digit gets
                // #.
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
        List<ItemPatientCheckIn> filterDateList = new ArrayList<ItemPatientCheckIn>();

        // With an empty filter the whole loaded list is shown; filterDateList is then the list
        // field itself, so the sort below reorders that field in place.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = list;
        } else {
            filterDateList.clear();
            for (ItemPatientCheckIn sortModel : list) {
                String name = sortModel.getPatientCall();
                // A row matches if its name contains the text as typed, or if its pinyin starts
                // with the text ignoring case; e.g. typing zh matches a name whose pinyin begins
                // zhang. Rows with a null name never match a non-empty filter.
                if (name != null && (name.indexOf(filterStr) != -1 || characterParser.getSelling(name).toUpperCase()
                        .startsWith(filterStr.toUpperCase()))) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adaptor.updateListView(filterDateList);
    }

    /**
     * Here position indexes the adaptor's rows, without the one-row shift used for item clicks.
     */
    public void setting(int position) {
        Intent intent = new Intent(CarePatientActivity.this, FileSetActivity.class);
        intent.putExtra("patientId", ((ItemPatientCheckIn) adaptor.getItem(position)).getPatientId());
        intent.putExtra("userReportId",((ItemPatientCheckIn) adaptor.getItem(position)).getUserReportId());
        // Request code 0 is passed; the result code alone decides in onActivityResult whether the
        // list reloads.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 3 or 1000 reloads from offset 0 whatever the request code, so the list
        // reflects changes made on the opened screen.
        if (resultCode == 3 || resultCode == 1000) {
            page = 0;
            search();
        }
    }
}
