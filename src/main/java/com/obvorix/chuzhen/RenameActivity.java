/*
 * Screen for editing the remark name a doctor gives a patient. On create it loads the current
 * remark with selectRemark, keeping remarkId and filling the field. save checks the trimmed text,
 * then sends updatePatientCall with the doctor id from preferences, the patientId extra and
 * remarkId. It closes on code 1 and otherwise shows the server message.
 */
package com.obvorix.chuzhen;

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

import org.json.JSONException;
import org.json.JSONObject;

import ytx.org.apache.http.Header;

/**
 * 修改患者备注名（"patientId"）。The remark id and the current name come from selectRemark when
 * the screen opens; the patient page shows the new name when it resumes.
 */
public class RenameActivity extends BaseActivity {

	private EditText edittext_name;
	/**
	 * Stays 0 until selectRemark answers with code 1, as in MainDiseaseActivity.
	 */
	private int remarkId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rename);

		edittext_name = (EditText) findViewById(R.id.edittext_name);
		LoadingUtil.showLoading(this);
		// The doctor id is parsed from the stored preference string, so a non-numeric stored value
		// throws NumberFormatException here; a missing patientId extra becomes 0.
		UrlRequest.selectRemark(this,
				Integer.parseInt(PreferenceUtil.getString("doctorId")),
				getIntent().getIntExtra("patientId", 0),
				new ResponseHandler(this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						ResponseData data = JSONParseUtil.parseJSON(responseString);
						if (data.getCode() == 1) {
							try {
								JSONObject object = new JSONObject(data.getResult())
										.getJSONObject("patientRemarkObject");
								remarkId = object.getInt("remarkId");
								// patientCall is optional in the reply; without it the field stays
								// empty.
								if (object.has("patientCall"))
									edittext_name.setText(object.getString("patientCall"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	public void save(View view) {
		// A name of only spaces counts as empty, but the untrimmed text is what gets sent.
		if (TextUtils.isEmpty(edittext_name.getText().toString().trim())) {
			ToastUtil.toast("请输入患者名称");
		} else {
			LoadingUtil.showLoading(this);
			UrlRequest.updatePatientCall(this,
					Integer.parseInt(PreferenceUtil.getString("doctorId")),
					getIntent().getIntExtra("patientId", 0), remarkId,
					edittext_name.getText().toString(),
					new ResponseHandler(this) {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							super.onSuccess(statusCode, headers, responseString);
							ResponseData data = JSONParseUtil.parseJSON(responseString);
							// FileSetActivity starts this screen with startActivity, so no result is set.
							if (data.getCode() == 1) {
								// Only code 1 closes the screen; any other code leaves it open and
								// shows the server message.
								finish();
							} else {
								ToastUtil.toast(data.getMessage());
							}
						}
					});
		}
	}
}
