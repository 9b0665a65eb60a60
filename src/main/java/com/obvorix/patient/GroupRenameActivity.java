/*
 * Renames a patient group. The current name comes in the "groupName" extra and is editable. `done`
 * rejects a blank name and sends the group id and the new name to the server. On a success code it
 * returns result code 1 with the new name.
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
import com.obvorix.utils.ToastUtil;

import ytx.org.apache.http.Header;

public class GroupRenameActivity extends BaseActivity {

	private EditText edittext_groupname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_rename);

		edittext_groupname = (EditText) findViewById(R.id.edittext_groupname);
		edittext_groupname.setText(getIntent().getStringExtra("groupName"));
	}

	/**
	 * The check uses the trimmed text, but the untrimmed text is sent, so "  a " passes and keeps
	 * its spaces. A missing "groupId" extra sends 0.
	 */
	public void done(View view) {
		if(TextUtils.isEmpty(edittext_groupname.getText().toString().trim())) {
			ToastUtil.toast("分组名称不能为空");
		} else {
			LoadingUtil.showLoading(this);
			UrlRequest.updateGroup(this, getIntent().getIntExtra("groupId", 0), edittext_groupname.getText().toString(), new ResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					super.onSuccess(statusCode, headers, responseString);
					ResponseData data = JSONParseUtil.parseJSON(responseString);
					if(data.getCode() == 1) {
						// The caller gets the new name only when the server reports code 1.
						setResult(1, new Intent().putExtra("groupName", edittext_groupname.getText().toString()));
					}
					// Finishes on any successful HTTP reply, including one whose code is not 1. In
					// that case no result is set.
					finish();
				}
			});
		}
	}
}
