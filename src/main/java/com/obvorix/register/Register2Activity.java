/*
 * Runs the second step of sign-up: the user picks a password for the phone number passed from the
 * first step. registerDone checks the two password fields, registers the doctor and, on code 1,
 * stores the returned doctorId and logs in with the same number and password. A successful login
 * stores the ids, tokens and an auto-login flag in preferences and opens
 * SupplementaryInfoActivity. cancelRequest cancels the register request and, once it exists, the
 * login request.
 */
package com.obvorix.register;

import android.content.Intent;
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
import com.obvorix.login.LoginActivity;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;
import com.obvorix.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import ytx.org.apache.http.Header;

/**
 * 注册2
 */
public class Register2Activity extends BaseActivity {

    private EditText edittext_password;

    private EditText edittext_password_again;

    private String phone;

    /**
     * Set when each request starts; loginTask stays null until registration succeeds, hence its
     * null check in cancelRequest.
     */
    private BackgroundTask registerAppDoctorTask, loginTask; // 注册，登录


    private String doctorHomePage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);
        // Phone number from the "phone" extra set by Register1Activity; used for both the register
        // and the login request.
        phone = getIntent().getStringExtra("phone");
        edittext_password = (EditText) findViewById(R.id.edittext_password);
        edittext_password_again = (EditText) findViewById(R.id.edittext_password_again);
    }

    /**
     * 效验
     */
    private boolean validate() {
        // Checks stop at the first failure, so only one message shows; e.g. "abc123" and "abc124"
        // pass both length checks and fail on the match.
        boolean isOk = false;
        if (!RegExpUtil.passwordValid(edittext_password.getText().toString())) {
            ToastUtil.toast(R.string.password_error2);
        } else if (!RegExpUtil.passwordValid(edittext_password_again.getText().toString())) {
            ToastUtil.toast(R.string.password_again_error);
        } else if (!TextUtils.equals(edittext_password.getText().toString(), edittext_password_again.getText().toString())) {
            ToastUtil.toast(R.string.password_vary_error);
        } else {
            isOk = true;
        }
        return isOk;
    }

    /**
     * 点击back键
     * @param view
     */
    @Override
    public void back(View view) {
        finish(); // 返回上层
    }

    /**
     * 返回登录页面
     */
    public void login(View view) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 登录请求
     */
    private void loginRequest() {
        // Runs only after a successful registration, reading the password from the field again at
        // this point.
        loginTask = UrlRequest.login(this, phone, edittext_password.getText().toString(), new ResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                ResponseData data = JSONParseUtil.parseJSON(responseString);
                if (data.getCode() == 1) {
                    try {
                        // A missing key throws JSONException, which skips every save and the
                        // navigation after it; values saved before it stay, e.g. with no rcToken
                        // the ids and token are stored but the next screen does not open.
                        JSONObject json = new JSONObject(data.getResult());
                        // doctorId from the login response replaces the one saved after
                        // registration.
                        String doctorId = json.getJSONObject("doctor").getString("doctorId");
                        PreferenceUtil.saveString("doctorId", doctorId);
                        PreferenceUtil.saveString("userId", json.getString("rcUserId"));
                        PreferenceUtil.saveString("token", json.getString("token"));
                        PreferenceUtil.saveString("rcToken", json.getString("rcToken"));
                        PreferenceUtil.saveBoolean("AutoLogin", true);
                        doctorHomePage = json.getJSONObject("doctor").getString("doctorHomePage");
                        // 跳转补充信息页面
                        Intent intent = new Intent(Register2Activity.this, SupplementaryInfoActivity.class);
                        intent.putExtra("phone", phone);
                        // The password and phone are passed on as extras together with
                        // doctorHomePage.
                        intent.putExtra("password", edittext_password.getText().toString());
                        intent.putExtra("doctorHomePage", doctorHomePage);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.toast(data.getMessage());
                }
            }
        });
    }

    /**
     * 点击完成
     * @param view
     */
    public void registerDone(View view) {
        if (validate()) { // 验证输入
            // 注册
            LoadingUtil.showLoading(this);
            registerAppDoctorTask = UrlRequest.registerAppDoctor(this, phone, edittext_password.getText().toString(), new ResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    ResponseData data = JSONParseUtil.parseJSON(responseString);
                    if (data.getCode() == 1) {
                        try {
                            JSONObject json = new JSONObject(data.getResult());
                            // If doctorId is missing the exception is only printed and
                            // loginRequest still runs, since it follows the catch.
                            PreferenceUtil.saveString("doctorId", json.getString("doctorId"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loginRequest();
                    } else {
                        ToastUtil.toast(data.getMessage());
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
        // 注册取消
        UrlRequest.cancelRequest(this, registerAppDoctorTask);
        if (loginTask != null) {
            // 登录取消
            UrlRequest.cancelRequest(this, loginTask);
        }
    }
}
