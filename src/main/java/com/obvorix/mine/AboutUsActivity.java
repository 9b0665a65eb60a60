/*
 * Shows an about page: on creation it requests the content from the server and fills a title and a
 * body text view from the reply. The reply's result field is itself a JSON object string, and its
 * title and content keys are copied into the two views.
 */
package com.obvorix.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ResponseData;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;

import org.json.JSONException;
import org.json.JSONObject;

import ytx.org.apache.http.Header;

/**
 * 关于我们
 * 
 */
public class AboutUsActivity extends BaseActivity {

	private TextView textview_title, textview_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);

		textview_title = (TextView) findViewById(R.id.textview_title);
		textview_content = (TextView) findViewById(R.id.textview_content);

		LoadingUtil.showLoading(this);
		UrlRequest.aboutUs(this, new ResponseHandler(this) {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				
				ResponseData response=JSONParseUtil.parseJSON(responseString);
				// Only code 1 fills the views; any other code leaves them as the layout set them.
				if(response.getCode()==1){
					
					try {
						JSONObject object=new JSONObject(response.getResult());
						// If the content key is missing, the title is already set when getString
						// throws, so the screen shows a title with no body.
						textview_title.setText(object.getString("title"));
						textview_content.setText(object.getString("content"));
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
		});
		
	}

}
