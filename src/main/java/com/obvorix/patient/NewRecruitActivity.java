/*
 * Collects a recruitment post from six text fields and sends it to the server after the user
 * confirms in a dialog. `publish` builds the dialog the first time and reuses it afterwards. Each
 * call attaches fresh click handlers to the confirm and cancel buttons, then shows the dialog. The
 * request carries the doctor id from preferences and the six field texts in a fixed order.
 */
package com.obvorix.patient;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

public class NewRecruitActivity extends BaseActivity {

	/**
	 * These six fields are sent to `createRecruit` in this order: title, disease, character,
	 * purpose, welfare, advantage.
	 */
	private EditText edittext_title, edittext_disease, edittext_character, edittext_purpose, edittext_welfare, edittext_advantage;
	
	/**
	 * Created on the first `publish` and kept for later calls.
	 */
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_recruit);
		
		edittext_title = (EditText) findViewById(R.id.edittext_title);
		edittext_disease = (EditText) findViewById(R.id.edittext_disease);
		edittext_character = (EditText) findViewById(R.id.edittext_character);
		edittext_purpose = (EditText) findViewById(R.id.edittext_purpose);
		edittext_welfare = (EditText) findViewById(R.id.edittext_welfare);
		edittext_advantage = (EditText) findViewById(R.id.edittext_advantage);
	}
	
	public void publish(View view) {
		if(dialog == null) {
			dialog = new Dialog(this, R.style.Dialog);
			dialog.setContentView(R.layout.dialog_new_recruit);
		}
		// Looked up on every call. Setting the listeners again replaces the previous ones, so a
		// second publish does not stack handlers.
		TextView cancel = (TextView) dialog.findViewById(R.id.textview_cancel);
		TextView assure = (TextView) dialog.findViewById(R.id.textview_assure);
		// Clicking textview_assure dismisses the dialog and sends all six fields as typed. No
		// field is checked for being empty.
		assure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				LoadingUtil.showLoading(NewRecruitActivity.this);
				// The doctor id stored in preferences is parsed as an int, so the stored value
				// must be numeric.
				UrlRequest.createRecruit(NewRecruitActivity.this, Integer.parseInt(PreferenceUtil.getString("doctorId")), edittext_title.getText().toString(), edittext_disease.getText().toString(), edittext_character.getText().toString(), edittext_purpose.getText().toString(), edittext_welfare.getText().toString(), edittext_advantage.getText().toString(), new ResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						ResponseData data = JSONParseUtil.parseJSON(responseString);
						if(data.getCode() == 1) {
							
						}
					}
				});
			}
		});
		// Clicking textview_cancel only dismisses the dialog; nothing is sent.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Shown after both handlers are set, so every button in the visible dialog has a handler.
		dialog.show();
	}
}
