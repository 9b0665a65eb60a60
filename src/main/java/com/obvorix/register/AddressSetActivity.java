/*
 * Edits one address passed in the "data" extra and returns it with result code 4. done() reads the
 * field and calls back(). back() uploads with updateWardAddress only when the "update" extra is
 * true and the value differs from the one passed in, then closes after the request finishes.
 * Otherwise it returns the value at once.
 */
package com.obvorix.register;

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

import ytx.org.apache.http.Header;

public class AddressSetActivity extends BaseActivity {

	private EditText edittext_address;
	private String address="";
	private String originalString="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_set);

		edittext_address=(EditText) findViewById(R.id.edittext_address);

		// originalString keeps the incoming value for change detection in back(). Both fields are
		// null when no extra was sent.
		address=originalString=getIntent().getStringExtra("data");
		if(address!=null){
			edittext_address.setText(address);
		}

	}

	@Override
	public void back(View v) {

		if(getIntent().getBooleanExtra("update", false)&&originalString!=null&&!originalString.equals(address)){
			LoadingUtil.showLoading(AddressSetActivity.this);
			UrlRequest.updateWardAddress(AddressSetActivity.this,
					Integer.parseInt(PreferenceUtil.getString("doctorId")),
					address, new ResponseHandler(){
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							super.onSuccess(statusCode, headers, responseString);

							ResponseData rp = JSONParseUtil.parseJSON(responseString);
							if(rp.getCode()==1){
								// The result is set only when the server code is 1, but onFinish
								// closes the screen either way. A failed upload therefore returns
								// without data.
								setResult(4, new Intent().putExtra("data", address));
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();

							finish();
						}
					});
		}else{
			setResult(4, new Intent().putExtra("data", address));
			finish();
		}


	}

	public void done(View v){
		address="";

		if(!TextUtils.isEmpty(edittext_address.getText().toString().trim())){
			// Trimming only decides emptiness. The untrimmed text is what gets stored, and
			// whitespace-only input becomes "".
			address=edittext_address.getText().toString();
		}
		back(null);
	}
}
