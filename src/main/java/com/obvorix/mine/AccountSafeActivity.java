/*
 * Shows the signed-in doctor's account and phone number, and opens the screens that change the
 * password or the phone. The data is fetched in onResume rather than onCreate, so it is reloaded
 * each time the screen comes back to the front.
 */
package com.obvorix.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ResponseData;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;

import ytx.org.apache.http.Header;

/**
 * 账户安全
 * 
 */
public class AccountSafeActivity extends BaseActivity {

	private TextView textview_account, textview_phone_number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_safe);

		textview_account = (TextView) findViewById(R.id.textview_account);
		textview_phone_number = (TextView) findViewById(R.id.textview_phone_number);
	}

	/** Loaded on each return too: ChangePhone2Activity comes back here after the phone changed. */
	@Override
	protected void onResume() {
		super.onResume();
		LoadingUtil.showLoading(this);
		// The doctor id stored in preferences is parsed as an int; a missing or non-numeric value
		// makes parseInt throw before any request is sent.
		UrlRequest.doctorUserPhone(this, Integer.parseInt(PreferenceUtil.getString("doctorId")), -1,
				new ResponseHandler(this) {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						
						ResponseData response=JSONParseUtil.parseJSON(responseString);
						// On code 1 the same result string is written to both views; other codes
						// leave them unchanged.
						if(response.getCode()==1){
							textview_account.setText(response.getResult());
							textview_phone_number.setText(response.getResult());
						}
					}
				});
		
	}

	/**
	 * Takes a View so it can serve as a click handler; the view itself is not used.
	 */
	public void changePassword(View view) {
		Intent intent = new Intent(this, ChangePasswordActivity.class);
		startActivity(intent);
	}

	public void changePhone(View view) {
		Intent intent = new Intent(this, ChangePhoneActivity.class);
		startActivity(intent);
	}

}
