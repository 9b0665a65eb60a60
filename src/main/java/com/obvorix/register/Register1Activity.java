/*
 * Runs the first step of sign-up: checking a phone number, requesting a verification code and
 * verifying it. sendVerifyCode calls checkRegister and, on code 1, starts a 60-second countdown
 * that keeps the send button disabled until it ends. nextStep checks the code length, the number
 * and the agreement checkbox locally, then has the server verify the code and opens
 * Register2Activity with the number. The timer is created in onCreate and cancelled in onDestroy.
 */
package com.obvorix.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.desmond.asyncmanager.BackgroundTask;
import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ResponseData;
import com.obvorix.login.LoginActivity;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.ToastUtil;

import ytx.org.apache.http.Header;

/**
 * 注册1
 */
public class Register1Activity extends BaseActivity {

    private Button button_sendverifycode;

    private EditText edittext_phonenumber;

    private EditText edittext_verifycode;

    private CheckBox checkbox_read;

    /**
     * Only the checkRegister request is kept, so it is the one cancelRequest passes on; the verify
     * request in nextStep is not stored.
     */
    private BackgroundTask checkTask;

    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register1);
        button_sendverifycode = (Button) findViewById(R.id.button_sendverifycode);
        edittext_phonenumber = (EditText) findViewById(R.id.edittext_phonenumber);
        edittext_verifycode = (EditText) findViewById(R.id.edittext_verifycode);
        checkbox_read = (CheckBox) findViewById(R.id.checkbox_read);
        // Counts 60000 ms in 1000 ms ticks; the label shows whole seconds left, e.g. 45500 ms
        // shows "45秒后重发".
        timer = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                button_sendverifycode.setText((millisUntilFinished / 1000) + "秒后重发");
            }
            @Override
            public void onFinish() {
                button_sendverifycode.setText(R.string.sendverifycode);
                // Undoes the disabling done when a code was sent, so the user can request again.
                button_sendverifycode.setEnabled(true);
                button_sendverifycode.setBackgroundResource(R.drawable.shape_sendcode_ready);
            }
        };
    }

    /**
     * 跳转登录页面
     */
    public void login(View view) {
        Intent intent = new Intent(this, LoginActivity.class);
        // If LoginActivity is already in the back stack, the activities above it are closed and
        // that instance is reused instead of a new one being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 点击下一步
     * @param view
     */
    public void nextStep(View view) {
        // Emptiness is checked on the raw text and length on the trimmed text, so spaces alone or
        // fewer than six real characters are rejected; checks run in order and stop at the first
        // failure.
        if (TextUtils.isEmpty(edittext_verifycode.getText().toString()) || edittext_verifycode.getText().toString().trim().length() < 6) {
            ToastUtil.toast(R.string.verifycode_error);
            return;
        }
        if (!RegExpUtil.isMobileNO(edittext_phonenumber.getText().toString())) {
            ToastUtil.toast(R.string.account_error);
            return;
        }
        if (!checkbox_read.isChecked()) {
            ToastUtil.toast("确定已阅读" + getResources().getString(R.string.relatedFile));
            return;
        }
        LoadingUtil.showLoading(this);
        // Number and code are read from the fields when the request is made, and the number is
        // read again at response time for the next screen.
        UrlRequest.checkVerifyCode(this, edittext_phonenumber.getText().toString(), edittext_verifycode.getText().toString(), new ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                ResponseData data = JSONParseUtil.parseJSON(responseString);
                if (data.getCode() == 1) {
                    Intent intent = new Intent(Register1Activity.this, Register2Activity.class);
                    intent.putExtra("phone", edittext_phonenumber.getText().toString());
                    startActivity(intent);
                } else {
                    ToastUtil.toast(data.getMessage());
                }
            }
        });
    }

    /**
     * 发送验证码
     * @param view
     */
    public void sendVerifyCode(View view) {
        if (!RegExpUtil.isMobileNO(edittext_phonenumber.getText().toString())) {
            ToastUtil.toast(R.string.account_error);
            return;
        }
        LoadingUtil.showLoading(this);
        // Both outcomes show the server's message; only code 1 starts the countdown.
        checkTask = UrlRequest.checkRegister(edittext_phonenumber.getText().toString(), new ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                ResponseData data = JSONParseUtil.parseJSON(responseString);
                if (data.getCode() == 1) {
                    timer.start(); // 开始计时
                    ToastUtil.toast(data.getMessage());
                    // Stays disabled until the timer's onFinish re-enables it.
                    button_sendverifycode.setEnabled(false);
                    button_sendverifycode.setBackgroundResource(R.drawable.shape_sendcode_start);
                } else {
                    ToastUtil.toast(data.getMessage());
                }
            }
        });
    }

    /**
     * 取消请求
     */
    @Override
    public void cancelRequest() {
        super.cancelRequest();
        UrlRequest.cancelRequest(this, checkTask);
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the timer no longer updates the button after the activity is
        // destroyed.
        timer.cancel(); // 取消计时
        timer = null;
    }

    /**
     * 查看免责声明
     * @param view
     */
    public void disclaimer(View view) {
        startActivity(new Intent(this, DisclaimerActivity.class));
    }
}
