/*
 * Lists the doctor's withdrawal records, loaded once in onCreate. The request for the stored
 * doctorId returns a dataList array. Each entry is parsed into a WithdrawRecord and appended to
 * the list the adapter was built with, and then the adapter is told to redraw. If the list is
 * still empty when the request finishes, a no-data view is shown.
 */
package com.obvorix.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.adaptor.WithdrawRecordAdapter;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ResponseData;
import com.obvorix.entity.WithdrawRecord;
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

public class ExtractRecordActivity extends BaseActivity {
	/**
	 * The same list object is given to the adapter, and the reply appends to it rather than
	 * replacing it.
	 */
	private List<WithdrawRecord> list = new ArrayList<WithdrawRecord>();

	private View textview_nodata;
	private ListView listview_withdraw_record;

	private WithdrawRecordAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extract_record);
		textview_nodata = findViewById(R.id.textview_nodata);
		listview_withdraw_record = (ListView) findViewById(R.id.listview_withdraw_record);
		adapter = new WithdrawRecordAdapter(list, this);
		listview_withdraw_record.setAdapter(adapter);
		LoadingUtil.showLoading(this);
		UrlRequest.extractRecord(this,
				Integer.parseInt(PreferenceUtil.getString("doctorId")),
				new ResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						ResponseData data = JSONParseUtil
								.parseJSON(responseString);
						if (data.getCode() == 1) {
							try {
								JSONObject result = new JSONObject(data
										.getResult());
								JSONArray dataList = result
										.getJSONArray("dataList");
								// Records are appended in the server's order. A JSONException
								// partway through keeps the entries already added but skips the
								// redraw.
								for (int i = 0; i < dataList.length(); i++) {
									list.add(EntityParseUtil
											.parseWithdrawRecord(dataList
													.getJSONObject(i)));
								}
								adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// This check sits in onFinish rather than onSuccess, so the placeholder
						// also appears when the reply code is not 1 or parsing fails, not only for
						// an empty dataList.
						if (list.size() <= 0) {
							textview_nodata.setVisibility(View.VISIBLE);
						}
					}
				});
	}
}
