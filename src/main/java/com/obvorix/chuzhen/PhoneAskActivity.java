/*
 * Lists the doctor's phone-consult requests in a pull-to-refresh list, 20 items per request.
 * onResume and onRefresh reset the offset to 0 and reload. onLoadMore asks for the next offset.
 * getData appends the parsed items to the list shared with the adapter and turns load-more on or
 * off depending on whether a full page came back.
 */
package com.obvorix.chuzhen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.adaptor.PhoneAskAdaptor;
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

/**
 * 电话咨询需求
 */
public class PhoneAskActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * The adapter reads list directly, so every change is followed by notifyDataSetChanged.
     */
    private PhoneAskAdaptor adaptor;
    private List<ItemPhoneAskNeed> list;
    private XListView listView;

    private int pageSize = 20;
    /**
     * An item offset rather than a page number; it moves forward by pageSize after each successful
     * reply.
     */
    private int page = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_ask);

        list = new ArrayList<>();

        listView = (XListView) findViewById(R.id.listview_messageask);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until the first full page arrives.
        listView.setPullLoadEnable(false);
        listView.setRefreshTime(DateUtil.getTime());
        listView.setXListViewListener(this);
        adaptor = new PhoneAskAdaptor(list, this);
        listView.setAdapter(adaptor);


    }

    private void getData() {

        // The reply is placed by the offset it asked for, whatever page holds when it arrives.
        final int offset = page;
        // The offset is sent as the page argument, with the page size after it.
        UrlRequest.newCallList(this, Integer.parseInt(PreferenceUtil.getString("doctorId")),
                page, pageSize, new ResponseHandler(this) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);

                        ResponseData responseData = JSONParseUtil.parseJSON(responseString);
                        if (responseData.getCode() == 1) {

                            try {

                                // A reply for offset 0 replaces the list; a reply for any later
                                // offset is appended.
                                if (offset == 0)
                                    list.clear();
                                JSONArray array = new JSONObject(responseData.getResult())
                                        .getJSONArray("dataList");
                                for (int i = 0; i < array.length(); i++) {
                                    list.add(EntityParseUtil.parseItemPhoneAskNeed(array.getJSONObject(i)));
                                }

                                adaptor.notifyDataSetChanged();

                                // Advances from the offset that was requested; for example,
                                // replies for 0 and then 20 leave page at 20 and then 40.
                                page = offset + pageSize;
                                // Fewer than 20 items means the last page, so load-more is
                                // disabled. A full page enables it only when page equals pageSize,
                                // that is after the first page; later full pages leave it as it
                                // is.
                                if (array.length() != pageSize)
                                    listView.setPullLoadEnable(false);
                                else {
                                    if (page == pageSize)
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
                    }
                });

    }

    /**
     * click this button to see the handled asks
     * @param view
     */
    public void closeAsk(View view) {
        Intent intent = new Intent(this, HandledAskActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the reply clear the list before the first page is added.
        page = 0;
        getData();
    }

    @Override
    public void onLoadMore() {
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoadingUtil.showLoading(this);
        // Reloads from offset 0 on each resume, so returning from HandledAskActivity shows a fresh
        // first page.
        page = 0;
        getData();
    }
}
