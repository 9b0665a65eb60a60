/*
 * First screen of password recovery. The user types a phone number, nextStep checks its format
 * locally, then asks the server through UrlRequest.checkPhoneExist. When the reply's code is 1, it
 * opens FindPassword2Activity with the number under the "phone" extra; the server's message is
 * toasted either way. The running request is kept in checkTask so cancelRequest can stop it.
 */
package com.obvorix.findpassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.desmond.asyncmanager.BackgroundTask;
import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ResponseData;
import com.obvorix.register.RegExpUtil;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.ToastUtil;

import ytx.org.apache.http.Header;

/***
 * 找回密码第一步输入手机号
 *
 */
public class FindPassword1Activity extends BaseActivity {
	private BackgroundTask checkTask;
	// 输入手机号
	private EditText edittext_phonenumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password1);
		edittext_phonenumber = (EditText) findViewById(R.id.edittext_phonenumber);
	}

	/**
	 * 返回按钮
	 */
	@Override
	public void back(View view) {
		finish();
	}

	/**
	 * 下一步按钮
	 */
	public void nextStep(View view) {
		// A malformed number stops here with a toast, and no request is sent.
		if (!RegExpUtil.isMobileNO(edittext_phonenumber.getText().toString())) {
			ToastUtil.toast(R.string.account_error);
		} else {
			LoadingUtil.showLoading(this);
			checkTask = UrlRequest.checkPhoneExist(this, edittext_phonenumber
					.getText().toString(), new ResponseHandler(this) {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					super.onSuccess(statusCode, headers, responseString);
					ResponseData data = JSONParseUtil
							.parseJSON(responseString);
					// Any code other than 1 keeps the user on this screen, and only the toast
					// below says why.
					if (data.getCode() == 1) {
						Intent intent = new Intent(FindPassword1Activity.this,
								FindPassword2Activity.class);
						// The number is read from the field again when the reply arrives, so it is
						// whatever the field holds at that moment. The key "phone" must match the
						// one FindPassword2Activity reads.
						intent.putExtra("phone", edittext_phonenumber.getText()
								.toString());
						startActivity(intent);
					}
					ToastUtil.toast(data.getMessage());
				}

			});
		}

	}

	/**
	 * 取消请求
	 */
	@Override
	public void cancelRequest() {
		super.cancelRequest();
		// checkTask is still null until nextStep has passed the format check at least once.
		UrlRequest.cancelRequest(this, checkTask);
	}
}
