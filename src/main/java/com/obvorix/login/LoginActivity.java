/*
 * Signs a user in by phone number and password, and prepares shared settings that the rest of the
 * app reads. On creation it stores screen metrics in MyApplication. It then registers the device
 * (until the firstTime flag is stored) and fetches app keys afterwards, or fetches the keys at
 * once when the flag is set. login checks both fields and sends the request; on success it stores
 * the returned ids, tokens and the AutoLogin flag, then opens MainActivity. A stored AutoLogin
 * flag skips the form entirely, and loginTask keeps the pending login so cancelRequest can stop
 * it.
 */
package com.obvorix.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;

import com.desmond.asyncmanager.AsyncManager;
import com.desmond.asyncmanager.BackgroundTask;
import com.desmond.asyncmanager.TaskRunnable;
import com.obvorix.BaseActivity;
import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ResponseData;
import com.obvorix.findpassword.FindPassword1Activity;
import com.obvorix.register.RegExpUtil;
import com.obvorix.register.Register1Activity;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;
import com.obvorix.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import ytx.org.apache.http.Header;

public class LoginActivity extends BaseActivity {
	
	/**
	 * Handle returned by UrlRequest.login and handed back to UrlRequest.cancelRequest; it stays
	 * null until login sends a request.
	 */
	private BackgroundTask loginTask;
	/** 账号 */
	private EditText account;
	/** 密码 */
	private EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		// Screen density and pixel size go onto the application object first so other screens can
		// read them; MainActivity sizes its network error bar from the density.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		MyApplication.getInstance().setDensity(dm.density);
		MyApplication.getInstance().setWidth(dm.widthPixels);
		MyApplication.getInstance().setHeight(dm.heightPixels);
		
		// Registration runs while firstTime is unset, and getAppKey is chained inside its success
		// callback so it runs after deviceId and aesKey are saved. Any code other than 1 saves
		// nothing, so registration is tried again on the next launch.
		if (!PreferenceUtil.getBoolean("firstTime")) {
			UrlRequest.registerDevice(new ResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					super.onSuccess(statusCode, headers, responseString);
					ResponseData responseData = JSONParseUtil.parseJSON(responseString);
					if (responseData.getCode() == 1) {
						JSONObject json;
						try {
							json = new JSONObject(responseData.getResult());
							PreferenceUtil.saveString("deviceId", json.getString("deviceId"));
							PreferenceUtil.saveString("aesKey", json.getString("aesKey"));
							//是否是第一次访问
							PreferenceUtil.saveBoolean("firstTime", true);
							
							getAppKey();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			});
		} else {
			getAppKey();
		}

		account = (EditText) findViewById(R.id.edittext_account);
		password = (EditText) findViewById(R.id.edittext_password);

		/** 进入主页面 */
		if (PreferenceUtil.getBoolean("AutoLogin")) {
			gotoMainPage();
		}
	}
	
	/**
	 * 应用相关key值
	 */
	private void getAppKey() {
		// After the keys are saved, getSubAccount runs on a background task rather than in this
		// callback. Codes other than 1 are ignored without a message.
		UrlRequest.appKey(new ResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				ResponseData responseData = JSONParseUtil.parseJSON(responseString);
				if (responseData.getCode() == 1) {
					JSONObject json;
					try {
						json = new JSONObject(responseData.getResult());
						PreferenceUtil.saveString("qiniuDomain", json.getString("qiniuDomain"));
						PreferenceUtil.saveString("qiniuToken", json.getString("qiniuToken"));
						PreferenceUtil.saveString("ronglianAppKey", json.getString("ronglianAppKey"));
						PreferenceUtil.saveString("ronglianACCOUNTSID", json.getString("ronglianACCOUNTSID"));
						PreferenceUtil.saveString("ronglianAUTHTOKEN", json.getString("ronglianAUTHTOKEN"));
						AsyncManager.runBackgroundTask(new TaskRunnable() {

							@Override
							public Object doLongOperation(Object arg) throws InterruptedException {
								UrlRequest.getSubAccount();
								return null;
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * 注册
	 */
	public void register(View view) {
		/** 进入注册页面 */
		startActivity(new Intent(this, Register1Activity.class));
	}

	/**
	 * 登录
	 */
	public void login(View view) {
		/** 验证账号格式 */
		if (!RegExpUtil.isMobileNO(account.getText().toString())) {
			ToastUtil.toast(R.string.account_error);
			return;
		}

		/** 验证密码 */
		if (!RegExpUtil.passwordValid(password.getText().toString())) {
			ToastUtil.toast(R.string.password_error);
			return;
		}

		// The loading indicator shows before the request; unlike the setup handlers, this handler
		// is given the activity.
		LoadingUtil.showLoading(this);
		loginTask = UrlRequest.login(this, account.getText().toString(), password.getText().toString(),
				new ResponseHandler(this) {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						ResponseData responseData = JSONParseUtil.parseJSON(responseString);
						// Code 1 needs a doctor object with doctorId plus rcUserId, token and
						// rcToken. A missing key throws, skipping the remaining saves and the
						// navigation but keeping values already saved.
						if (responseData.getCode() == 1) {
							JSONObject json;
							try {
								json = new JSONObject(responseData.getResult());
								String doctorId = json.getJSONObject("doctor").getString("doctorId");
								PreferenceUtil.saveString("doctorId", doctorId);
								PreferenceUtil.saveString("userId", json.getString("rcUserId"));
								PreferenceUtil.saveString("token", json.getString("token"));
								PreferenceUtil.saveString("rcToken", json.getString("rcToken"));
								
								//是否自动登录
								PreferenceUtil.saveBoolean("AutoLogin", true);
								
								gotoMainPage();
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						} else {
							ToastUtil.toast(responseData.getMessage());
						}
					}
				});
	}

	/**
	 * 跳转到主页面
	 */
	private void gotoMainPage() {
		Intent toMainActivity = new Intent(LoginActivity.this, MainActivity.class);
		// SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity in the task and clears
		// anything above it instead of stacking another; finish removes this screen so Back does
		// not return to it.
		toMainActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(toMainActivity);
		finish();
	}
	
	/**
	 * 找回密码
	 */
	public void findPassword(View view) {
		Intent intent = new Intent(this, FindPassword1Activity.class);
		startActivity(intent);
	}
	
	@Override
	public void cancelRequest() {
		// The parent cancels its requests first, then the login task; loginTask is still null if
		// no login was sent.
		super.cancelRequest();
		UrlRequest.cancelRequest(LoginActivity.this, loginTask);
	}
	
}
