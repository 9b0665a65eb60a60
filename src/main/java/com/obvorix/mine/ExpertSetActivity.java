/*
 * Edits the doctor's expertise text, filled in first from the "expert" extra. save rejects input
 * that is blank after trimming and sends the untrimmed text with the stored doctorId through
 * UrlRequest.updateExpert. On a reply code of 1 it returns the text to the caller under "skill"
 * with result code 12 and closes.
 */
package com.obvorix.mine;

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

public class ExpertSetActivity extends BaseActivity {
	private EditText edittext_expert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_set);
		edittext_expert = (EditText) findViewById(R.id.edittext_expert);
		edittext_expert.setText(getIntent().getStringExtra("expert"));
	}

	public void save(View view) {
		// Only this emptiness test trims; spaces around the text are still sent to the server and
		// returned.
		if (TextUtils.isEmpty(edittext_expert.getText().toString().trim())) {
			ToastUtil.toast("擅长疾病不能为空");
		} else {
			LoadingUtil.showLoading(this);
			UrlRequest.updateExpert(
					this,
					Integer.parseInt(PreferenceUtil.getString("doctorId")),
					edittext_expert.getText().toString(), new ResponseHandler() {
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							super.onSuccess(statusCode, headers, responseString);
							ResponseData data = JSONParseUtil
									.parseJSON(responseString);
							// Any other reply code leaves the screen open with the text as typed,
							// and no message is shown here.
							if (data.getCode() == 1) {
								Intent intent = new Intent();
								intent.putExtra("skill", edittext_expert.getText().toString());
								ExpertSetActivity.this.setResult(12, intent);
								ExpertSetActivity.this.finish();
							}
						};
					});
		}
	}
}
