/*
 * Second screen of password recovery, for the phone number passed in the "phone" extra. A
 * 60-second countdown locks the resend button as soon as the screen opens, and again after each
 * sendVerifyCode reply with code 1. assure first checks both password fields locally, then sends
 * the typed code to checkVerifyCode. Only when that reply's code is 1 does it send the new
 * password through updatePassword. Tasks kept in fields are cancelled in cancelRequest, and the
 * timer is stopped in onDestroy.
 */
package com.obvorix.findpassword;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
 * 找回密码第二步输入验证码
 * 
 * 
 */
public class FindPassword2Activity extends BaseActivity {
	/**
	 * These are the tasks cancelRequest stops; the checkVerifyCode call in assure is not stored in
	 * a field.
	 */
	private BackgroundTask updateTask, checkTask;
	// 手机号
	private String phone;
	// 定时器
	private CountDownTimer timer;
	// 发送验证码按钮
	private Button button_sendverifycode;
	// 验证码
	private EditText edittext_verifycode;
	// 密码
	private EditText edittext_password;
	// 确认密码
	private EditText edittext_password2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password2);
		// 获取注册手机号
		phone = getIntent().getStringExtra("phone");

		button_sendverifycode = (Button) findViewById(R.id.button_sendverifycode);
		edittext_verifycode = (EditText) findViewById(R.id.edittext_verifycode);
		edittext_password = (EditText) findViewById(R.id.edittext_password);
		edittext_password2 = (EditText) findViewById(R.id.edittext_password2);

		// 初始化定时器
		timer = new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division drops the remainder: with 45300 ms left, the button shows 45
				// followed by the suffix.
				button_sendverifycode.setText(millisUntilFinished / 1000 + "秒后重发");
			}

			@Override
			public void onFinish() {
				// This is the only place the button becomes enabled again; its label and ready
				// background are restored at the same time.
				button_sendverifycode.setText(R.string.sendverifycode);
				button_sendverifycode.setEnabled(true);
				button_sendverifycode
						.setBackgroundResource(R.drawable.shape_sendcode_ready);
			}
		};
		// 启动定时器
		timer.start();
		// 禁用发送按钮
		button_sendverifycode.setEnabled(false);
		// 禁用状态发送验证码按钮背景
		button_sendverifycode
				.setBackgroundResource(R.drawable.shape_sendcode_start);

	}

	/**
	 * 校验数据
	 * 
	 * @return true为符合格式
	 */
	private boolean validate() {
		// Checks stop at the first failure, so only one toast shows. The order is the new
		// password's format, then the confirmation's format, then whether the two match. The
		// verification code is not checked here.
		boolean isValidate = false;
		if (!RegExpUtil.passwordValid(edittext_password.getText().toString())) {
			ToastUtil.toast(R.string.password_error2);
		} else if (!RegExpUtil.passwordValid(edittext_password2.getText()
				.toString())) {
			ToastUtil.toast(R.string.password_again_error);
		} else if (!TextUtils.equals(edittext_password.getText().toString(),
				edittext_password2.getText().toString())) {
			ToastUtil.toast(R.string.password_vary_error);
		} else
			isValidate = true;
		return isValidate;

	}

	/***
	 * 发送验证码按钮
	 */
	public void sendVerifyCode(View view) {
		LoadingUtil.showLoading(this);
		// This is the same phone check the first screen uses. The countdown restarts only on code
		// 1; otherwise the button stays enabled for another try.
		checkTask = UrlRequest.checkPhoneExist(this, phone, new ResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				ResponseData data = JSONParseUtil.parseJSON(responseString);
				if (data.getCode() == 1) {
					timer.start();
					button_sendverifycode.setEnabled(false);
					button_sendverifycode
							.setBackgroundResource(R.drawable.shape_sendcode_start);
				}
				ToastUtil.toast(data.getMessage());
			}

		});
	}

	/***
	 * 确认按钮
	 */
	public void assure(View view) {
		// Nothing is sent when validate returns false.
		if (validate()) {
			LoadingUtil.showLoading(this);
			// The password is set only once the code sent to the phone has been checked.
			UrlRequest.checkVerifyCode(this, phone, edittext_verifycode.getText().toString(), new ResponseHandler(this) {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					super.onSuccess(statusCode, headers, responseString);
					ResponseData check = JSONParseUtil.parseJSON(responseString);
					if (check.getCode() == 1) {
						// The new password is read from the field when the code check's reply
						// arrives, not at the moment assure was tapped.
						updateTask = UrlRequest.updatePassword(FindPassword2Activity.this, phone, edittext_password
								.getText().toString(), new ResponseHandler(FindPassword2Activity.this) {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									String responseString) {
								super.onSuccess(statusCode, headers, responseString);
								ResponseData data = JSONParseUtil.parseJSON(responseString);
								// The update's outcome is reported only by this toast; the screen
								// stays open either way.
								ToastUtil.toast(data.getMessage());
							}

						});
					} else {
						ToastUtil.toast(check.getMessage());
					}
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
		// Either task may still be null if its request was never made.
		UrlRequest.cancelRequest(this, updateTask);
		UrlRequest.cancelRequest(this, checkTask);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from touching the button after the screen is gone.
		timer.cancel();
		timer = null;
	}

}
