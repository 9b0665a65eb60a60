/*
 * Runs the first step of changing the account phone number. sendVerifyCode checks the number's
 * format locally and asks the server through UrlRequest.checkPhone to send a code. When the reply
 * code is 1, it starts a 60-second countdown that keeps the send button disabled. nextStep checks
 * the format again, has the server verify the entered code, and on success opens
 * ChangePhone2Activity with the number in the "phone" extra. The timer is built in onCreate,
 * started only from the send reply and cancelled in onDestroy. The send request is kept in
 * checkTask so cancelRequest can stop it.
 */
package com.obvorix.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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

public class ChangePhoneActivity extends BaseActivity {
	private Button button_sendverifycode;
	// 发送验证码后，60秒倒计时
	private CountDownTimer timer;

	/**
	 * Handle of the latest checkPhone request; cancelRequest passes it to
	 * UrlRequest.cancelRequest.
	 */
	private BackgroundTask checkTask;

	private EditText edittext_verifycode, edittext_phonenumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone);
		button_sendverifycode = (Button) findViewById(R.id.button_sendverifycode);
		edittext_phonenumber = (EditText) findViewById(R.id.edittext_phonenumber);
		edittext_verifycode = (EditText) findViewById(R.id.edittext_verifycode);
		// Ticks every second for 60 seconds. onFinish restores the label, re-enables the button
		// and switches back to the ready background, undoing what the successful send reply did.
		timer = new CountDownTimer(60 * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 42300 ms left shows as 42.
				button_sendverifycode.setText(millisUntilFinished / 1000
						+ "秒后重发");
			}

			@Override
			public void onFinish() {
				button_sendverifycode.setText(R.string.sendverifycode);
				button_sendverifycode.setEnabled(true);
				button_sendverifycode
						.setBackgroundResource(R.drawable.shape_sendcode_ready);
			}
		};
	}

	public void nextStep(View view) {
		// Only the number's format is checked here; the entered code itself is judged by the
		// server in checkVerifyCode.
		if (!RegExpUtil.isMobileNO(edittext_phonenumber.getText().toString())) {
			ToastUtil.toast(R.string.account_error);
		} else {
			checkVerifyCode();
		}
	}

	private void checkVerifyCode() {
		LoadingUtil.showLoading(this);
		UrlRequest.checkVerifyCode(this, edittext_phonenumber.getText().toString(),
				edittext_verifycode.getText().toString(), new ResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				ResponseData data = JSONParseUtil.parseJSON(responseString);
				// A reply code of 1 means the code was accepted; any other code shows the server's
				// message and stays on this screen.
				if (data.getCode() == 1) {
					Intent intent = new Intent(ChangePhoneActivity.this, ChangePhone2Activity.class);
					intent.putExtra("phone", edittext_phonenumber.getText().toString());
					startActivity(intent);
				} else {
					ToastUtil.toast(data.getMessage());
				}
			};
		});
	}

	public void sendVerifyCode(View view) {
		if (!RegExpUtil.isMobileNO(edittext_phonenumber.getText().toString())) {
			ToastUtil.toast(R.string.account_error);
		} else {
			LoadingUtil.showLoading(this);
			checkTask = UrlRequest.checkPhone(this, edittext_phonenumber
					.getText().toString(), new ResponseHandler() {
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					super.onSuccess(statusCode, headers, responseString);
					ResponseData data = JSONParseUtil
							.parseJSON(responseString);
					if (data.getCode() == 1) {
						timer.start();
						ToastUtil.toast(R.string.send_verifycode_success);
						// The button stays disabled until the timer's onFinish, so no second code
						// can be requested during the 60 seconds; after a failed send it stays
						// enabled for a retry.
						button_sendverifycode.setEnabled(false);
						button_sendverifycode
								.setBackgroundResource(R.drawable.shape_sendcode_start);
					} else {
						ToastUtil.toast(R.string.send_verifycode_fail);
					}
				};
			});
		}
	}

	@Override
	public void cancelRequest() {
		super.cancelRequest();
		UrlRequest.cancelRequest(this, checkTask);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops pending ticks from touching the button after the activity is gone.
		timer.cancel();
		timer = null;
	}
}
