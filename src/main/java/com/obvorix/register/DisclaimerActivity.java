/*
 * Shows the loading indicator, asks the server for the doctor agreement and, when the reply's code
 * is 1, puts its result text into the content view.
 */
package com.obvorix.register;

import android.os.Bundle;
import android.widget.TextView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ResponseData;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;

import ytx.org.apache.http.Header;

/**
 * 免责声明：显示服务器的医生协议，result 即协议正文
 */
public class DisclaimerActivity extends BaseActivity {

	private TextView textview_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaimer);

		// Looked up before the request starts so the callback can write into it.
		textview_content = (TextView) findViewById(R.id.textview_content);

		LoadingUtil.showLoading(this);
		UrlRequest.getDoctorProtocol(this, new ResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				// The base handler has already run by this point, before the reply is parsed.
				ResponseData data = JSONParseUtil.parseJSON(responseString);
				// Only code 1 counts as success; for any other code the view keeps its layout text
				// and nothing is reported here.
				if (data.getCode() == 1) {
					textview_content.setText(data.getResult());
				}
			}
		});
	}
}
