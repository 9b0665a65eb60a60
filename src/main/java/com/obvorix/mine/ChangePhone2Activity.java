/*
 * Second step of changing the phone number: the user sets a password twice. doneChange sends it to
 * updatePhoneAndPassword with the "phone" extra from the launching intent. On code 1,
 * AccountSafeActivity is started with CLEAR_TOP and SINGLE_TOP. When an instance of it is already
 * in the task, this clears the activities above that instance, this one included, and reuses it
 * instead of stacking a new copy.
 */
package com.obvorix.mine;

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
import com.obvorix.register.RegExpUtil;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;
import com.obvorix.utils.ToastUtil;

import ytx.org.apache.http.Header;

public class ChangePhone2Activity  extends BaseActivity{
	
	private EditText edittext_password, edittext_password_again;
	
	private BackgroundTask updateTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone2);
		edittext_password = (EditText) findViewById(R.id.edittext_password);
		edittext_password_again = (EditText) findViewById(R.id.edittext_password_again);
	}

	/**
	 * 完成
	 * @param view
	 */
	public void doneChange(View view){
		if (validate()){
			LoadingUtil.showLoading(this);
			// The new phone number is not entered here; it comes from the "phone" extra of the
			// intent that opened this screen.
			updateTask = UrlRequest.updatePhoneAndPassword(this, Integer.parseInt(PreferenceUtil.getString("doctorId")), getIntent().getStringExtra("phone"), edittext_password.getText().toString(), new ResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					super.onSuccess(statusCode, headers, responseString);
					ResponseData data = JSONParseUtil.parseJSON(responseString);
					// Any other code leaves the user on this screen, and no message is shown.
					if (data.getCode() == 1){
						Intent i = new Intent(ChangePhone2Activity.this, AccountSafeActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(i);
					}
				}
				
			});
		}
	}
	
	/**
	 * Same rules as the password change: both entries must pass RegExpUtil.passwordValid and
	 * match, and the first failure shows its message.
	 */
	private boolean validate(){

		if (!RegExpUtil.passwordValid(edittext_password.getText().toString())){
			ToastUtil.toast(R.string.password_error2);
			return false;
		}else if (!RegExpUtil.passwordValid(edittext_password_again.getText().toString())){
			ToastUtil.toast(R.string.password_again_error);
			return false;
		}else if (!TextUtils.equals(edittext_password.getText().toString(), edittext_password_again.getText().toString())){
			ToastUtil.toast(R.string.password_vary_error);
			return false;
		}else{
			return true;
		}
		
	}
	
	@Override
	public void cancelRequest() {
		super.cancelRequest();
		// Stops the pending phone-and-password request along with whatever the base class cancels.
		UrlRequest.cancelRequest(this, updateTask);
	}

}
