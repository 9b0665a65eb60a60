/*
 * Lets the doctor edit a patient's main-disease text and save it back to the server. The edit box
 * is filled from the "disease" intent extra, and a remark lookup for the doctor and patient pair
 * runs right away to get the remark id that the update call needs. save sends the box text with
 * that id and closes the screen only when the server replies with code 1.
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

import org.json.JSONException;
import org.json.JSONObject;

import ytx.org.apache.http.Header;

public class MainDiseaseActivity extends BaseActivity {

	private EditText edittext_disease;
	private String disease;
	/**
	 * Set only by the lookup response and keeps its default 0 until then, so a save made before
	 * that reply (or after a parse failure) sends 0.
	 */
	private int remarkId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_disease);

		edittext_disease = (EditText) findViewById(R.id.edittext_disease);
		edittext_disease.setText(getIntent().getStringExtra("disease"));
		LoadingUtil.showLoading(this);
		// The doctor id comes from stored preferences as a string and is parsed here, so a missing
		// or non-numeric value throws NumberFormatException before the request is made.
		UrlRequest.selectRemark(this,
				Integer.parseInt(PreferenceUtil.getString("doctorId")),
				getIntent().getIntExtra("patientId", 0),
				new ResponseHandler(this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						super.onSuccess(statusCode, headers, responseString);

						ResponseData data = JSONParseUtil.parseJSON(responseString);
						// Code 1 is the success value here; any other code leaves remarkId
						// unchanged.
						if (data.getCode() == 1) {
							try {
								JSONObject json = new JSONObject(data
										.getResult());
								JSONObject patientRemarkObject = json
										.getJSONObject("patientRemarkObject");
								remarkId = patientRemarkObject.getInt(
										"remarkId");
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				});
	}

	public void save(View view) {
		// The trimmed text only decides whether to save; the untrimmed text is what gets sent, so
		// leading and trailing spaces are kept.
		if (!TextUtils.isEmpty(edittext_disease.getText().toString().trim())) {
			LoadingUtil.showLoading(this);
			UrlRequest.updateMainDisease(this,
					Integer.parseInt(PreferenceUtil.getString("doctorId")),
					getIntent().getIntExtra("patientId", 0), remarkId,
					edittext_disease.getText().toString(),
					new ResponseHandler(this) {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							super.onSuccess(statusCode, headers, responseString);

							ResponseData data = JSONParseUtil.parseJSON(responseString);
							if (data.getCode() == 1) {
								// The screen stays open on any other code.
								finish();
							}
						}
					});
		}
	}

}
