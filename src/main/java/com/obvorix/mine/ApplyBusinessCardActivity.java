/*
 * Lets the signed-in doctor enter a contact name, phone and address for a business card
 * application, and loads any existing application first. onCreate asks getCard for the doctorId
 * kept in preferences. When the server answers with code 1 and a non-empty result, the parsed card
 * is stored in card and its values fill the three fields. apply requires all three fields to be
 * non-blank. It then sends addCard while card is still null, or updateCard with the card's
 * application id, and closes the screen on code 1.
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
import com.obvorix.entity.BussinessCard;
import com.obvorix.entity.ResponseData;
import com.obvorix.utils.EntityParseUtil;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;
import com.obvorix.utils.ToastUtil;

import ytx.org.apache.http.Header;

public class ApplyBusinessCardActivity extends BaseActivity {

	private EditText textview_contactor, textview_phone_number,textview_address;
	
	/**
	 * Stays null until getCard returns a non-empty result, so apply uses it to choose between
	 * creating and updating an application.
	 */
	private BussinessCard card;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_business_card);
		
        textview_contactor = (EditText)findViewById(R.id.textview_contactor);
        textview_phone_number = (EditText)findViewById(R.id.textview_phone_number);
        textview_address = (EditText)findViewById(R.id.textview_address);
        
        LoadingUtil.showLoading(this);	
        // The doctor id is stored as a string and parsed on each request; Integer.parseInt throws
        // NumberFormatException if it is missing or not numeric.
        UrlRequest.getCard(this, Integer.parseInt(PreferenceUtil.getString("doctorId")), new ResponseHandler(this){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				ResponseData data = JSONParseUtil.parseJSON(responseString);
				if (data.getCode() == 1){
					// An empty result means there is no earlier application: the fields stay blank
					// and card stays null, so a later apply adds instead of updating.
					if (!TextUtils.isEmpty(data.getResult())){
						card = EntityParseUtil.parseBussinessCard(data.getResult());
						textview_contactor.setText(card.getContactor());
						textview_phone_number.setText(card.getTelephone());
						textview_address.setText(card.getAddress());
					}
				}
			}
        	
        });
		
	}
	
	public void apply(View view){
		// Each field is checked after trimming, so whitespace-only input gets the same prompt, but
		// the untrimmed text is what gets sent.
		if (TextUtils.isEmpty(textview_contactor.getText().toString().trim())){
			ToastUtil.toast("请完善必要信息");
		}else if (TextUtils.isEmpty(textview_phone_number.getText().toString().trim())){
			ToastUtil.toast("请完善必要信息");
		}else if (TextUtils.isEmpty(textview_address.getText().toString().trim())){
			ToastUtil.toast("请完善必要信息");
		}else {
			LoadingUtil.showLoading(this);
			if (card == null){
			UrlRequest.addCard(this, Integer.parseInt(PreferenceUtil.getString("doctorId")), textview_contactor.getText().toString(), textview_phone_number.getText().toString(), textview_address.getText().toString(), new ResponseHandler(this){

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					super.onSuccess(statusCode, headers, responseString);
					ResponseData data = JSONParseUtil.parseJSON(responseString);
					if (data.getCode() == 1){
						finish();
					}
				}
				
			});
			}else{
				// Updates are keyed by the card's own application id, not by the doctor id used
				// for adding.
				UrlRequest.updateCard(this, card.getCardApplicationId(), textview_contactor.getText().toString(), textview_phone_number.getText().toString(), textview_address.getText().toString(), new ResponseHandler(this){

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						ResponseData data = JSONParseUtil.parseJSON(responseString);
						// Only code 1 closes the screen; any other code leaves the form open with
						// the entered values.
						if (data.getCode() == 1){
							finish();
						}
					}
					
				});
			}
		}
	}

}
