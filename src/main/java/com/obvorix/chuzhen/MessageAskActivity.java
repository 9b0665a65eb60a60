/*
 * Lists the doctor's patient questions from a live local Realm query and refreshes that store from
 * the server on every resume. onResume fetches the list for the doctor id kept in preferences and
 * saves the parsed items. The query's change listener then refreshes the adapter and the
 * empty-state view. Tapping a row lowers the app-wide unread count by that row's count, clears it
 * locally, marks replies read on the server, and looks the question up by discussion id to either
 * mark it closed or open the chat.
 */
package com.obvorix.chuzhen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obvorix.BaseActivity;
import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.adaptor.MessageAskAdaptor;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.dao.DaoUtil;
import com.obvorix.entity.ItemAsk;
import com.obvorix.entity.ResponseData;
import com.obvorix.utils.EntityParseUtil;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ytx.org.apache.http.Header;

public class MessageAskActivity extends BaseActivity {

    private ListView listView;
    private MessageAskAdaptor adaptor;
    /**
     * A live result shared by the adapter, the change listener and the click handler. The adapter
     * sees newly saved items without being given a new list.
     */
    private RealmResults<ItemAsk> realmResults;
    private View textview_nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_ask);

        textview_nodata = findViewById(R.id.textview_nodata);
        // Runs before the query so the empty view reflects the local store as soon as the screen
        // opens.
        checkHasMessage();

        realmResults = DaoUtil.queryAsk(new RealmChangeListener() {
            @Override
            public void onChange() {
                adaptor.notifyDataSetChanged();
                // When the result is empty, the store itself is asked whether any question exists,
                // instead of relying on this result's size.
                if (realmResults.size() <= 0) {
                    checkHasMessage();
                } else {
                    textview_nodata.setVisibility(View.GONE);
                }
            }
        });
        listView = (ListView) findViewById(R.id.listview_messageask);
        adaptor = new MessageAskAdaptor(this, realmResults);
        listView.setAdapter(adaptor);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's unread count is subtracted before clearMessageCount runs, because the
                // live row may read 0 afterwards. For example, a total of 7 with a row of 3 leaves
                // 4.
                MyApplication.getInstance().setTextNum(MyApplication.getInstance().getTextNum() - realmResults.get(position).getUnReadCount());
                DaoUtil.clearMessageCount(realmResults.get(position).getDiscussionId());
                getQuestionByDiscussionId(realmResults.get(position).getDiscussionId());

                // Nothing beyond the base handler's work is done with this reply.
                UrlRequest.setReadPatientReply(MessageAskActivity.this, realmResults.get(position).getDoctorId(), realmResults.get(position).getQuestionId(), new ResponseHandler(MessageAskActivity.this) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoadingUtil.showLoading(this);
        UrlRequest.allQuestionList(this, Integer.parseInt(PreferenceUtil.getString("doctorId")), new ResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                ResponseData data = JSONParseUtil.parseJSON(responseString);
                if (data.getCode() == 1) {
                    try {
                        JSONArray array = new JSONObject(data.getResult()).getJSONArray("list");
                        List<ItemAsk> list = new ArrayList<ItemAsk>();
                        for (int x = 0; x < array.length(); x++) {
                            list.add(EntityParseUtil.parseItemAsk(array.getJSONObject(x)));
                        }
                        // Saving only a non-empty list means an empty server reply leaves the
                        // local questions as they were.
                        if (list.size() > 0) {
                            DaoUtil.saveItemAskList(list);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The live query outlives the screen: its listener goes with the screen.
        realmResults.removeChangeListeners();
        super.onDestroy();
    }

    /**
     * 按讨论组ID查询问诊，已关闭则标记关闭，否则进入聊天
     */
    private void getQuestionByDiscussionId(final String discussionId) {
        LoadingUtil.showLoading(this);
        UrlRequest.getQuestionByDiscussionId(discussionId, new ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                ResponseData data = JSONParseUtil.parseJSON(responseString);
                if (data.getCode() == 1) {
                    try {
                        ItemAsk itemAsk = EntityParseUtil.parseItemAsk(new JSONObject(data.getResult()));
                        // A closed question (isclosed 1) is only marked closed locally, and the
                        // chat does not open. Any other value opens ChatActivity with the same
                        // discussion id.
                        if (itemAsk.getIsclosed() == 1) {
                            DaoUtil.closeItemAsk(itemAsk);
                        } else {
                            Intent intent = new Intent(MessageAskActivity.this, ChatActivity.class);
                            intent.putExtra("discussionId", discussionId);
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void checkHasMessage() {
        // Shows the empty-state view exactly when the local store holds no question.
        if (DaoUtil.existAsk()) {
            textview_nodata.setVisibility(View.GONE);
        } else {
            textview_nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the closing screen without extras.
     */
    public void closeAsk(View view) {
        Intent intent = new Intent(this, AskCloseActivity.class);
        startActivity(intent);
    }
}
