/*
 * Collects five bank card fields, checks that none is blank, and sends them with the doctor id as
 * a new card. A success reply sets result code 1 before the screen closes, so the opening screen
 * can tell an added card from a cancelled one.
 */
package com.obvorix.mine;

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
import com.obvorix.utils.PreferenceUtil;
import com.obvorix.utils.ToastUtil;

import ytx.org.apache.http.Header;

/**
 * 添加银行卡
 * 
 */
public class AddCardActivity extends BaseActivity {

	private EditText edittext__xingming, edittext__kahao, edittext__kaihuhang,
			edittext__zhihang, edittext__chengshi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_card);

		edittext__xingming = (EditText) findViewById(R.id.edittext__xingming);
		edittext__kahao = (EditText) findViewById(R.id.edittext__kahao);
		edittext__kaihuhang = (EditText) findViewById(R.id.edittext__kaihuhang);
		edittext__zhihang = (EditText) findViewById(R.id.edittext__zhihang);
		edittext__chengshi = (EditText) findViewById(R.id.edittext__chengshi);

	}

	/**
	 * Closes without setting a result, so the caller sees the default cancelled result.
	 */
	@Override
	public void back(View view) {
		finish();
	}

	public void done(View view) {
		// Fields are checked in order after trimming, and the first blank one shows the same toast
		// and stops; for example, a name of only spaces fails here.
		if (TextUtils.isEmpty(edittext__xingming.getText().toString().trim())) {
			ToastUtil.toast("请完善所有信息");
		} else if (TextUtils.isEmpty(edittext__kahao.getText().toString()
				.trim())) {
			ToastUtil.toast("请完善所有信息");
		} else if (TextUtils.isEmpty(edittext__kaihuhang.getText().toString()
				.trim())) {
			ToastUtil.toast("请完善所有信息");
		} else if (TextUtils.isEmpty(edittext__zhihang.getText().toString()
				.trim())) {
			ToastUtil.toast("请完善所有信息");
		} else if (TextUtils.isEmpty(edittext__chengshi.getText().toString()
				.trim())) {
			ToastUtil.toast("请完善所有信息");
		} else {

			LoadingUtil.showLoading(this);
			// The values sent are the untrimmed texts, so any surrounding spaces reach the server.
			UrlRequest.addBankCard(this, Integer.parseInt(PreferenceUtil
					.getString("doctorId")), edittext__xingming.getText()
					.toString(), edittext__kahao.getText().toString(),
					edittext__kaihuhang.getText().toString(), edittext__zhihang
							.getText().toString(), edittext__chengshi.getText()
							.toString(), new ResponseHandler(this) {

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, String responseString) {
							super.onSuccess(statusCode, headers,
									responseString);

							ResponseData response = JSONParseUtil
									.parseJSON(responseString);
							if (response.getCode() == 1) {
								setResult(1);
							}
							// Any reply that reaches onSuccess closes the screen, even one whose
							// code is not 1; that case leaves the result unset.
							finish();
						}
					});
		}
	}
}
