/*
 * Shows the signed-in doctor's message notifications in a pull-to-refresh list that loads in
 * pages, and opens a detail screen for a tapped item. onResume and pull-to-refresh reset page to 0
 * and call getData, while load-more calls getData with the current page. On success, getData
 * clears the shared list only for the first page, appends the parsed items, advances page and
 * turns load-more on or off. onFinish then stops the list's spinners.
 */
package com.obvorix.chuzhen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.adaptor.MessageNotificationAdaptor;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ItemNotification;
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

public class MessageNotificationActivity extends BaseActivity {

    private XListView listView;
    private MessageNotificationAdaptor adaptor;
    /**
     * getData changes this list in place and then calls notifyDataSetChanged on the adaptor built
     * over it.
     */
    private List<ItemNotification> list = new ArrayList<ItemNotification>();
    /**
     * This is an offset rather than a page index: it grows by pageSize after each successful load
     * (0, 20, 40...). A value of 0 makes the next success replace the list instead of appending to
     * it.
     */
    private int page = 0;
    private int pageSize = 20;
    private View textview_nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notification);

        textview_nodata =  findViewById(R.id.textview_nodata);
        listView = (XListView) findViewById(R.id.listview_message_notification);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until getData receives a full first page.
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
        adaptor = new MessageNotificationAdaptor(list,MessageNotificationActivity.this);
        listView.setAdapter(adaptor);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MessageNotificationActivity.this,NotificationDetailActivity.class);
                // Click positions run one ahead of list indexes, so position 1 maps to
                // list.get(0).
                intent.putExtra("messageId",list.get(position - 1).getMessageId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs every time the screen returns to the foreground, so the list reloads from the
        // first page each time.
        LoadingUtil.showLoading(this);
        page = 0;
        getData();
    }

    private void getData() {
        // Integer.parseInt throws NumberFormatException if the stored doctorId is not a number.
        UrlRequest.messageList(MessageNotificationActivity.this
                , Integer.parseInt(PreferenceUtil.getString("doctorId"))
                , page
                , pageSize
                , new ResponseHandler(MessageNotificationActivity.this) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        ResponseData data = JSONParseUtil.parseJSON(responseString);
                        // Any code other than 1 leaves list and page unchanged, and onFinish still
                        // runs.
                        if(data.getCode() == 1){
                            try {
                                if(page == 0){
                                    list.clear();
                                }
                                JSONObject result = new JSONObject(data.getResult());
                                JSONArray dataList = result.getJSONArray("dataList");
                                for (int i = 0; i < dataList.length(); i++) {
                                    list.add(EntityParseUtil.parseItemNotification(dataList.getJSONObject(i)));
                                }
                                adaptor.notifyDataSetChanged();
                                // The offset grows by the count requested, not the count received.
                                // For example, page 0 with 20 items gives 20, and the next request
                                // starts there.
                                page += pageSize;
                                // A short page marks the end: 7 items out of 20 turns load-more
                                // off. Load-more is turned on only when the first page comes back
                                // full, which is when page has just become pageSize. Later full
                                // pages leave the setting as it is.
                                if(dataList.length() != pageSize){
                                    listView.setPullLoadEnable(false);
                                }else if(page == pageSize){
                                    listView.setPullLoadEnable(true);
                                }
                            } catch (JSONException e) {
                                // The error is only logged. page does not advance and the adaptor
                                // is not notified. On page 0 the list has already been cleared,
                                // and any items appended before the error stay in it.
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
                        // The no-data view shows only while the list is empty.
                        if(list.size() <= 0){
                            textview_nodata.setVisibility(View.VISIBLE);
                        }else{
                            textview_nodata.setVisibility(View.GONE);
                        }
                    }
                });

    }
}
