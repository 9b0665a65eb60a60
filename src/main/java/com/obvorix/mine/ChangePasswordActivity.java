/*
 * Changes the doctor's password in two server calls. assure requires a non-blank old password and
 * a valid, matching new pair, then calls checkOldPassword. Only when that returns code 1 does it
 * set success and start changePassword, which sends the new password and always closes the screen,
 * first showing the server's message if the code is not 1. Both tasks are kept so that
 * cancelRequest can stop them.
 */
package com.obvorix.mine;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.obvorix.utils.PreferenceUtil;
import com.obvorix.utils.ToastUtil;

import ytx.org.apache.http.Header;

public class ChangePasswordActivity extends BaseActivity {

	private EditText edittext_oldpassword, edittext_password,
			edittext_password_again;

	/**
	 * Set once the old password has been accepted; the check request's onFinish reads it to tell
	 * whether the change request has taken over.
	 */
	private boolean success;

	private BackgroundTask checkTask, updateTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		edittext_oldpassword = (EditText) findViewById(R.id.edittext_oldpassword);
		edittext_password = (EditText) findViewById(R.id.edittext_password);
		edittext_password_again = (EditText) findViewById(R.id.edittext_password_again);
	}

	public void assure(View view) {
		final String oldPwd = edittext_oldpassword.getText().toString();
		// The old password is only checked for being blank; it is sent untrimmed.
		if (TextUtils.isEmpty(oldPwd.trim())) {
			ToastUtil.toast("请输入正确的原密码");
		} else if (validate()) {
			LoadingUtil.showLoading(this);
			checkTask = UrlRequest.checkOldPassword(this, Integer
					.parseInt(PreferenceUtil
							.getString("doctorId")), oldPwd,
					new ResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							super.onSuccess(statusCode, headers, responseString);
							ResponseData data = JSONParseUtil
									.parseJSON(responseString);
							if (data.getCode() == 1) {
								success = true;
								changePassword();
							}
						}

						@Override
						public void onFinish() {
							// Once the old password is accepted, the base onFinish is skipped, and
							// the change request's handler takes over that handling.
							if (!success) {
								super.onFinish();
							}
						}

					});
		}

	}

	/**
	 * Both entries must pass RegExpUtil.passwordValid and be equal; the first failing check shows
	 * its own message and returns false.
	 */
	private boolean validate() {
		if (!RegExpUtil.passwordValid(edittext_password.getText().toString())) {
			ToastUtil.toast(R.string.password_error2);
			return false;
		} else if (!RegExpUtil.passwordValid(edittext_password_again.getText()
				.toString())) {
			ToastUtil.toast(R.string.password_again_error);
			return false;
		} else if (!TextUtils.equals(edittext_password.getText().toString(),
				edittext_password_again.getText().toString())) {
			ToastUtil.toast(R.string.password_vary_error);
			return false;
		} else {
			return true;
		}

	}

	private void changePassword() {
		updateTask = UrlRequest.changePassword(this, Integer
				.parseInt(PreferenceUtil
						.getString("doctorId")), edittext_password
				.getText().toString(), new ResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				ResponseData data = JSONParseUtil.parseJSON(responseString);
				if (data.getCode() != 1) {
					ToastUtil.toast(data.getMessage());
				}
				// The screen closes after any successful response, even when the code is not 1.
				finish();
			}

		});
	}
	
	@Override
	public void cancelRequest() {
		super.cancelRequest();
		UrlRequest.cancelRequest(this, checkTask);
		// updateTask exists only once the old password has been accepted, hence the guard.
		if (updateTask != null){
		UrlRequest.cancelRequest(this, updateTask);
		}
	}
}
