/*
 * Lets the doctor switch one paid service on or off and set its price; type 1, 2 or 3 in the
 * intent picks the text, phone or appointment service and its request. A price extra of -1 means
 * the service is off, which hides the price row. Toggling the switch sends a default price or -1
 * through updateService, and assure sends the typed price. A success reply closes the screen with
 * the type as result code and the price as an extra, but only once checked is true.
 */
package com.obvorix.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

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
 * 价格调整
 * 
 */
public class AdjustPriceActivity extends BaseActivity {

	private EditText edittext_price;
	private TextView textview_description, textview_title, textview_unit;
	private View anchor;
	private Switch aSwitch;
	/**
	 * This is true once the service started on or a price was confirmed; while it is false, a
	 * success reply updates the row but keeps the screen open.
	 */
	private boolean checked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adjust_price);

		anchor = findViewById(R.id.anchor);
		textview_description = (TextView) findViewById(R.id.textview_description);
		textview_title = (TextView) findViewById(R.id.textview_title);
		textview_unit = (TextView) findViewById(R.id.textview_unit);
		edittext_price = (EditText) findViewById(R.id.edittext_price);
		
		// A missing price extra reads as 0, so the row shows and the switch starts on.
		float price = getIntent().getFloatExtra("price", 0);
		if(price==-1){
			anchor.setVisibility(View.GONE);
		}else{
			anchor.setVisibility(View.VISIBLE);
			edittext_price.setText(String.valueOf(price));
		}

		switch (getIntent().getIntExtra("type", 0)) {
		case 1:
			textview_description.setText(getString(R.string.zhifutuwenzixun));
			textview_unit.setText(getString(R.string.yuanci));
			break;
		case 2:
			textview_description.setText(getString(R.string.zhifudianhuazixun));
			textview_unit.setText(getString(R.string.yuanfenzhong));
			break;
		case 3:
			textview_description.setText(getString(R.string.zhifuyuyuejiuzhen));
			textview_unit.setText(getString(R.string.yuanci));
			break;
		}

		switch (getIntent().getIntExtra("type", 0)) {
		case 1:
			textview_title.setText("是否开启图文咨询服务");
			break;
		case 2:
			textview_title.setText("是否开启电话咨询服务");
			break;
		case 3:
			textview_title.setText("是否开启预约就诊服务");
			break;
		}
		
		aSwitch = (Switch) findViewById(R.id.switch_adjust_package);
		// The switch is set before its listener is attached, so this initial state sends no
		// request.
		if (price==-1) {
			aSwitch.setChecked(false);
			checked=false;
		} else {
			checked=true;
			aSwitch.setChecked(true);
		}
		aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// Turning the switch on sends a default price of 10, 5 or 50 for types 1, 2
					// and 3.
					switch (getIntent().getIntExtra("type", 0)) {
					case 1:
						updateService(10);
						break;
					case 2:
						updateService(5);
						break;
					case 3:
						updateService(50);
						break;
					}
				} else {
					updateService(-1);
				}

			}
		});

	}

	private void updateService(final float price) {
		LoadingUtil.showLoading(AdjustPriceActivity.this);
		// The id is parsed from preferences on each call; a missing or non-numeric id throws here
		// before any request is sent.
		int doctorId=Integer.parseInt(PreferenceUtil.getString("doctorId"));
		ResponseHandler handler=new ResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				
				// The price row is updated before the response code is checked, so it changes even
				// when the server rejects the price. It is hidden while the service is off (-1).
				if(price==-1){
					anchor.setVisibility(View.GONE);
				}else{
					anchor.setVisibility(View.VISIBLE);
					edittext_price.setText(String.valueOf(price));
				}
				
				ResponseData response=JSONParseUtil.parseJSON(responseString);
				// Example: a phone service that started off (-1) is turned on, sends 5 and shows
				// 5.0 but stays open; assure with 8 sets checked, and its success reply returns
				// result 2 with price 8.0.
				if(response.getCode()==1 && checked){
					Intent intent=new Intent();
					intent.putExtra("price", price);
					setResult(getIntent().getIntExtra("type", 0), intent);
					finish();
				}
			}
		};
		
		// Any type other than 1 to 3 sends no request.
		switch (getIntent().getIntExtra("type", 0)) {
		case 1:
			UrlRequest.updateTextCosultPrice(AdjustPriceActivity.this, doctorId, price, handler);
			break;
		case 2:
			UrlRequest.updatePhoneCosultPrice(AdjustPriceActivity.this, doctorId, price, handler);
			break;
		case 3:
			UrlRequest.updateAppointmentPrice(AdjustPriceActivity.this, doctorId, price, handler);
			break;
		}
	}

	/**
	 * A blank price, or text that is not a number, shows a toast. Otherwise checked is set first,
	 * so a successful reply closes the screen with the entered price.
	 */
	public void assure(View view) {
		if (TextUtils.isEmpty(edittext_price.getText().toString().trim())) {
			ToastUtil.toast("请输入价格");
		} else {
			try {
				float price = Float.parseFloat(edittext_price.getText()
						.toString());
				checked = true;
				this.updateService(price);
			} catch (NumberFormatException e) {
				ToastUtil.toast("请输入价格");
			}
		}
	}
	
	

}
