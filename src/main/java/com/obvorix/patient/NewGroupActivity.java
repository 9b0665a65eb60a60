/*
 * Creates a new patient group for the logged-in doctor. `done` rejects a blank name and sends the
 * doctor id from preferences together with the typed name. On success it returns result code 2
 * with the name. Otherwise it shows the server's message and stays open.
 */
package com.obvorix.patient;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ResponseData;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;
import com.obvorix.utils.ToastUtil;

import ytx.org.apache.http.Header;

public class NewGroupActivity extends BaseActivity {

	private EditText edittext_group;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_group);
		
		edittext_group = (EditText) findViewById(R.id.edittext_group);
	}
	
	public void done(View view) {
		// Only whitespace counts as empty. The name is sent untrimmed, so surrounding spaces reach
		// the server.
		if(TextUtils.isEmpty(edittext_group.getText().toString().trim())) {
			ToastUtil.toast("分组名称不能为空");
		} else {
			LoadingUtil.showLoading(this);
			UrlRequest.addGroup(this, Integer.parseInt(PreferenceUtil.getString("doctorId")), edittext_group.getText().toString(), new ResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					super.onSuccess(statusCode, headers, responseString);
					ResponseData data = JSONParseUtil.parseJSON(responseString);
					if(data.getCode() == 1) {
						setResult(2, new Intent().putExtra("groupName", edittext_group.getText().toString()));
						// Closing happens only on code 1, so after a failure the user can edit the
						// name and retry.
						finish();
					} else {
						ToastUtil.toast(data.getMessage());
					}
				}
			});
		}
	}
}
