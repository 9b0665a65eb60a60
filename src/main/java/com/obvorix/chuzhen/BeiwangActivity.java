/*
 * Edits the note text for the remark named by the remarkId extra. It sends changes through
 * UrlRequest.updateRemarks with the doctorId from preferences and the patientId extra. The note
 * field holds the last saved text, starting with the remarks extra. back returns note to the
 * caller with result 1 whenever it is non-null, so leaving without saving still hands back the
 * original note.
 */
package com.obvorix.chuzhen;

import android.content.Intent;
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

public class BeiwangActivity extends BaseActivity {

	private EditText edittext_note;

	/**
	 * -1 means no remarkId extra was given, and save does nothing in that case.
	 */
	private int remarkId = -1;
	private String note;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beiwang);

		edittext_note = (EditText) findViewById(R.id.edittext_note);

		remarkId = getIntent().getIntExtra("remarkId", -1);

		note = getIntent().getStringExtra("remarks");

		edittext_note.setText(note);
	}

	@Override
	public void back(View view) {
		if (note != null) {
			Intent i = new Intent();
			i.putExtra("note", note);
			setResult(1, i);
		}
		finish();
	}

	public void save(View view) {
		if (remarkId != -1) {
			// A blank note sends no request and shows no message.
			if (!TextUtils.isEmpty(edittext_note.getText().toString().trim())) {
				// note is updated before the request is sent, so a reply with a code other than 1
				// still leaves the new text in note for a later back.
				note = edittext_note.getText().toString();
				LoadingUtil.showLoading(BeiwangActivity.this);
				// Integer.parseInt throws NumberFormatException if the stored doctorId is null or
				// not a number.
				UrlRequest
						.updateRemarks(
								this,
								Integer.parseInt(PreferenceUtil
										.getString("doctorId")),
								getIntent().getIntExtra("patientId", 0),
								remarkId, edittext_note.getText().toString(),
								new ResponseHandler(BeiwangActivity.this) {
									@Override
									public void onSuccess(int statusCode,
											Header[] headers,
											String responseString) {
										super.onSuccess(statusCode, headers,
												responseString);
										ResponseData data = JSONParseUtil
												.parseJSON(responseString);
										if (data.getCode() == 1) {
											// Leaves through back, which hands the caller the new
											// note with result 1.
											back(null);
										} else {
											ToastUtil.toast(data.getMessage());
										}
									}
								});

			}
		}
	}
}
