/*
 * Shows the doctor's callback numbers and returns the tapped one to the caller. The list field is
 * the adaptor's data: getData replaces its contents from the server, a result from the add screen
 * appends one entry, and each change is followed by notifyDataSetChanged. A row tap reads the
 * entry at the same position in that list.
 */
package com.obvorix.chuzhen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.adaptor.PhoneNumberAdaptor;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ItemPhoneNumber;
import com.obvorix.entity.ResponseData;
import com.obvorix.uikit.SilderListView;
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
 * 选择回拨号码：列出医生的号码，可新增、滑动删除。点一行以 result 1 返回该号码（String extra "phone"）。
 */
public class SelectPhoneNumberActivity extends BaseActivity {

	private SilderListView listView;
	private PhoneNumberAdaptor adaptor;
	/**
	 * Read by the item click and filled by getData and onActivityResult; every change is made in
	 * place on this one list.
	 */
	private List<ItemPhoneNumber> list = new ArrayList<ItemPhoneNumber>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_phone_number);

		listView = (SilderListView) findViewById(R.id.listview_phone_number);
		// The adaptor casts its context to Activity for the loading indicator.
		adaptor = new PhoneNumberAdaptor(list, this);
		listView.setAdapter(adaptor);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("phone", list.get(position).getPhone());
				setResult(1, intent);
				finish();
			}
		});

		getData();
	}

	private void getData() {
		LoadingUtil.showLoading(this);
		// doctorId is stored as a string and parsed here; a non-numeric value throws before any
		// request is made.
		UrlRequest.phoneList(this, Integer.parseInt(PreferenceUtil.getString("doctorId")), new ResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				ResponseData data = JSONParseUtil.parseJSON(responseString);
				if (data.getCode() == 1) {
					try {
						// Each load replaces the whole list, as in GroupManagementActivity.
						list.clear();
						// result is a JSON object whose "list" array holds one object per number.
						JSONArray jsonArray = new JSONObject(data.getResult()).getJSONArray("list");
						for (int i = 0; i < jsonArray.length(); i++) {
							list.add(EntityParseUtil.parseItemPhoneNumber(jsonArray.getJSONObject(i)));
						}
						adaptor.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	//新增号码
	public void newPhoneNumber(View view) {
		Intent intent = new Intent(this, NewPhoneNumberActivity.class);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// NewPhoneNumberActivity returns 1 with the number the server created under "phone".
		if (resultCode == 1) {
			// Appended locally without a reload, so the new number shows at the end until the next
			// getData.
			list.add((ItemPhoneNumber) data.getSerializableExtra("phone"));
			adaptor.notifyDataSetChanged();
		}
	}
}
