/*
 * Lists the doctor's fans in a pull-to-refresh XListView, loaded in pages of pageSize items by
 * offset. page holds that offset. onRefresh resets it to 0, which makes the next response clear
 * the list, while onLoadMore reuses it, so results are appended. Each success also updates the
 * total and today's new-fan counters and decides whether load-more stays enabled. onFinish stops
 * both spinners and shows the empty view when the list has no items.
 */
package com.obvorix.patient;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.adaptor.FansAdapter;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ItemFans;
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

/**
 * Description:粉丝列表
 *
 */
public class FansListActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView listView;
    private FansAdapter adapter;
    /**
     * Shown after a request whenever the list is empty.
     */
    private View textview_nodata;
    private TextView textview_fans_number;
    private TextView textview_add_number;

    /**
     * Shared with the adapter and changed in place, so notifyDataSetChanged is enough to redraw.
     */
    private List<ItemFans> list = new ArrayList<ItemFans>();
    /**
     * An item offset, not a page number: it goes 0, 20, 40 with the default size.
     */
    private int page = 0;
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_list);

        textview_nodata = findViewById(R.id.textview_nodata);
        textview_fans_number = (TextView) findViewById(R.id.textview_fans_number);
        textview_add_number = (TextView) findViewById(R.id.textview_add_number);

        listView = (XListView) findViewById(R.id.listview_fans);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until the first response returns a full page.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setRefreshTime(DateUtil.getTime());

        adapter = new FansAdapter(list, this);
        listView.setAdapter(adapter);

        LoadingUtil.showLoading(this);
        getData();
    }

    /**
     * 获取粉丝列表
     */
    private void getData(){
        UrlRequest.fansList(this, Integer.parseInt(PreferenceUtil.getString("doctorId")), page, pageSize, new ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                ResponseData data = JSONParseUtil.parseJSON(responseString);
                if (data.getCode() == 1){
                    try {
                        // Only offset 0, meaning the first load or a refresh, clears the old
                        // items, so a refresh replaces the list and load-more appends to it.
                        if (page==0){
                            list.clear();
                        }
                        JSONObject object = new JSONObject(data.getResult());
                        //粉丝数量
                        textview_fans_number.setText("粉丝数："+object.getInt("total"));
                        //今日新增粉丝数
                        textview_add_number.setText("今日新增："+object.getInt("todayNewFans"));

                        // Expects result to be an object with total, todayNewFans and
                        // list.dataList, where dataList is the array of fan objects.
                        JSONArray array = object.getJSONObject("list").getJSONArray("dataList");

                        for (int i = 0 ; i <array.length() ; i++){
                            list.add(EntityParseUtil.parseItemFans(array.getJSONObject(i)));
                        }
                        adapter.notifyDataSetChanged();

                        // Example: a first response of 20 items moves page to 20, which equals
                        // pageSize, so load-more is enabled. A second full page moves it to 40 and
                        // changes nothing. A page of 7 items turns load-more off.
                        page += pageSize;
                        if (array.length() != pageSize){
                            listView.setPullLoadEnable(false);//禁止上拉加载
                        }else{
                            if (page==pageSize){
                                listView.setPullLoadEnable(true);//允许上拉加载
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
                if (list.size()<=0){
                    textview_nodata.setVisibility(View.VISIBLE);
                } else {
                    textview_nodata.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting the offset makes the next response clear the list before adding items.
        page = 0;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Requests from the offset left by the last successful page.
        getData();
    }
}
